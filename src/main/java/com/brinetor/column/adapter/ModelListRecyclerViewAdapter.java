/*
 * Binds ModelList.DataItem entries to RecyclerView rows. Each row shows a cover image loaded
 * through ImageRequestManager, like and read counts, title, column title with author, and creation
 * time. Tapping a row opens SectionsDetailActivity with the item id as "class_id". A null data
 * list yields zero rows.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.R;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.column.adapter.ViewHolder.ModelListViewHolder;
import com.brinetor.column.model.ModelList;
import com.brinetor.column.ui.acitvity.SectionsDetailActivity;

import java.util.List;

public class ModelListRecyclerViewAdapter extends RecyclerView.Adapter<ModelListViewHolder>{

    private Context context;
    private List<ModelList.DataItem> data;

    public ModelListRecyclerViewAdapter(Context mcontext, List<ModelList.DataItem> data) {
        this.context = mcontext;
        this.data = data;
    }

    @Override public void onBindViewHolder(final ModelListViewHolder holder, final int position) {

        final ModelList.DataItem item = data.get(position);

        // The placeholder is set first and the view is tagged with the URL. The response sets the
        // bitmap only while the tag still matches, so a late response for a recycled holder is
        // ignored.
        holder.picIcon.setImageResource(R.drawable.column_column_loading);
        holder.picIcon.setTag(item.getModule_img());

        ImageRequestManager.getInstance()
                .loadImageWithListener(item.getModule_img(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a load failure the placeholder is kept.
                        holder.picIcon.setImageResource(R.drawable.column_column_loading);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        if (((String) (holder.picIcon.getTag())).equals(item.getModule_img())) {
                            holder.picIcon.setImageBitmap(imageContainer.getBitmap());
                        }
                    }
                });

        holder.goodCount.setText("" + item.getLike_num());
        holder.number.setText(item.getView_num() + "人阅读");
        holder.modelName.setText(item.getTitle());
        // Column title and author share one line, separated by "   - -".
        holder.userName.setText(item.getModule_title() + "   - -" + item.getAuthor());
        holder.createTime.setText(item.getCreated_time());

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // 跳转音体
                Intent intent = new Intent(context, SectionsDetailActivity.class);
                intent.putExtra("class_id", item.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override public ModelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item layout's own layout params
        // are applied inside the RecyclerView.
        return new ModelListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(com.brinetor.column.R.layout.column_model_list_item, parent, false));
    }

    @Override public int getItemCount() {
        if (data!=null){
            return data.size();
        }
        return 0;
    }

}
