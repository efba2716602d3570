/*
 * Binds recommended column items into a RecyclerView: each row shows title, price, subtitle,
 * creation time and an optional new-class tag, and loads a cover image asynchronously through the
 * shared ImageRequestManager. The mode given to the constructor picks what a row tap does. Mode 1
 * opens the column detail screen with the id and title and colours the time text. Any other mode
 * opens the introduction screen with only the id. Holders are reused by RecyclerView, so a bind
 * overwrites what an earlier item left in the views.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.R;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.column.ui.acitvity.ColumnDetailActivity;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;

import java.util.List;

public class ColumnListRecyclerViewAdapter extends RecyclerView.Adapter<ColumnListRecyclerViewAdapter.ColumnListViewHolder> {
    private Context context;
    private List<RecommendColumn.DataItem> columns;
    /**
     * A value of 1 selects the detail-screen behaviour in onBindViewHolder; every other value
     * selects the introduction screen.
     */
    private int mode;

    public ColumnListRecyclerViewAdapter(Context mcontext, List<RecommendColumn.DataItem> data, int state) {
        this.context = mcontext;
        this.columns = data;
        this.mode = state;
    }

    @Override
    public void onBindViewHolder(final ColumnListViewHolder holder, final int position) {
        final RecommendColumn.DataItem item = columns.get(position);

        holder.title.setText(item.getTitle());
        holder.price.setText(item.getPrice_text());
        holder.subTitle.setText(item.getSub_title());
        holder.createTime.setText(item.getCreated_time());
        // The tag view is shown only for a non-null, non-empty new-class title; otherwise it is
        // hidden.
        if (item.getNewclass_title() != null && !item.getNewclass_title().equals("")) {
            holder.newClass.setText(item.getNewclass_title());
            holder.newClassTag.setVisibility(View.VISIBLE);
        } else {
            holder.newClassTag.setVisibility(View.GONE);
        }
        // The placeholder is set first so that a recycled row does not keep the previous item's
        // cover while the new one loads.
        holder.image.setImageResource(R.drawable.column_column_loading);
        // The URL is stored as the view's tag so the asynchronous callback can check whether this
        // holder still shows the same item.
        holder.image.setTag(item.getImg_mesne());
        ImageRequestManager.getInstance().loadImageWithListener(item.getImg_mesne(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                holder.image.setImageResource(R.drawable.column_column_loading);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Between request and response the holder may have been rebound to another row
                // with a different URL. The bitmap is applied only when the tag still matches, so
                // a late response cannot paint the wrong cover.
                if (((String) holder.image.getTag()).equals(item.getImg_mesne())) {
                    holder.image.setImageBitmap(imageContainer.getBitmap());
                }
            }
        });
        if (mode == 1) {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ColumnDetailActivity.class);
                    intent.putExtra("column_id", item.getId());
                    intent.putExtra("column_name", item.getTitle());
                    context.startActivity(intent);
                }
            });
            // Creation times containing the marker text get the accent colour and all others get
            // gray. Both branches set the colour because the holder may be reused.
            if (item.getCreated_time().contains("今日更新")) {
                holder.createTime.setTextColor(context.getResources().getColor(com.brinetor.column.R.color.color_ff6b49));
            } else {
                holder.createTime.setTextColor(context.getResources().getColor(com.brinetor.column.R.color.txt_gray));
            }
        } else {
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ColumnIntroduceActivity.class);
                    intent.putExtra("column_id", item.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ColumnListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.brinetor.column.R.layout.item_fragment_column_column, parent, false);
        return new ColumnListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (columns != null) {
            return columns.size();
        }
        return 0;
    }

    /**
     * Looks up the row's views once per holder so that each bind can reach them without searching
     * the view tree again.
     */
    class ColumnListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, subTitle, price, createTime, newClass, newClassTag;
        LinearLayout mainLayout;

        public ColumnListViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img_item_fragment_column);
            title = (TextView) itemView.findViewById(R.id.txt_item_fragment_column_title);
            price = (TextView) itemView.findViewById(R.id.txt_item_fragment_column_price);
            subTitle = (TextView) itemView.findViewById(R.id.txt_item_fragment_column_second_title);
            createTime = (TextView) itemView.findViewById(R.id.txt_item_fragment_column_create_time);
            newClass = (TextView) itemView.findViewById(R.id.txt_item_fragment_column_new_class);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_maincolumn);
            newClassTag = (TextView) itemView.findViewById(R.id.tv_newclass);


        }
    }
}
