/*
 * Shows a caller-supplied list of public-class entries as cards with a picture, title, description
 * and an optional tag. The list is held by reference, so when the caller changes it, the caller
 * must also notify the adapter. Tapping a card logs the home_gongkaike analytics event. It then
 * passes the entry's type, viewtype and sourceid to ContentRouter to open the content.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.utils.ContentRouter;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.model.PublicClass;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PublicClassAdapter extends RecyclerView.Adapter<PublicClassAdapter.Holder> {
    private List<PublicClass.Item> items;
    private Context context;

    public PublicClassAdapter(Context context, List<PublicClass.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The entry is captured as final so the click handler routes with the data bound to this
        // position.
        final PublicClass.Item entry = items.get(position);
        holder.title.setText(entry.title);
        holder.desc.setText(entry.desc);
        ImageLoadUtils.load(context, holder.pic, entry.pic);
        // A null or empty tag hides the label with INVISIBLE, which keeps its layout space; a
        // non-empty tag makes it visible again on a recycled card.
        if (TextUtils.isEmpty(entry.tag)) {
            holder.tag.setVisibility(View.INVISIBLE);
        } else {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(entry.tag);
        }

        // The listener is replaced on every bind, so a recycled card routes to its current entry,
        // not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "home_gongkaike");
                ContentRouter.route(context, entry.type, entry.viewtype, entry.sourceid, null);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.item_main_pub_class, parent, false);
        return new Holder(root);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cards rather than an exception.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View root;
        ImageView pic;
        TextView title, desc, tag;

        public Holder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; the title view uses the id title_.
            root = itemView.findViewById(R.id.root);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title_);
            desc = (TextView) itemView.findViewById(R.id.desc);
            tag = (TextView) itemView.findViewById(R.id.tag);
        }
    }
}
