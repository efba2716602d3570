/*
 * RecyclerView adapter for in-progress downloads: each row shows the item's title and passes its
 * status, progress and total to the holder's updateStatus. The list is held by reference, so the
 * caller's changes appear after it notifies the adapter.
 */
package com.brinetor.column.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.adapter.ViewHolder.DownLoadingViewHolder;
import com.brinetor.column.model.DownloadingItem;

import java.util.List;

/**
 * 正在下载的音频及其下载状态
 */
public class DownLoadingAdapter extends RecyclerView.Adapter<DownLoadingViewHolder> {

    private Context context;
    private List<DownloadingItem> items;

    public DownLoadingAdapter(Context context, List<DownloadingItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DownLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownLoadingViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.column_downloadingitem, parent, false));
    }

    @Override
    public void onBindViewHolder(DownLoadingViewHolder holder, int position) {
        DownloadingItem item = items.get(position);
        holder.nameText.setText(item.title);
        // How status is drawn is left entirely to the holder.
        holder.updateStatus(item.status, item.progress, item.total);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
