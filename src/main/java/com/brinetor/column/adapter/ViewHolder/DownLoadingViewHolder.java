/*
 * Binds one row of an in-progress download list and redraws it for a numeric download status.
 * Either the size area, showing the amount done over the total, or a single status label is
 * visible at a time. The start icon changes for the paused and finished states. updateStatus takes
 * the status, a progress percentage and the total size.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;
import com.brinetor.column.util.FileSizeUtil;

public class DownLoadingViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView startIcon;
    public TextView nameText;
    public ImageView deleteIcon;
    public TextView progressText;
    public TextView sizeText;
    public TextView pauseText;
    public LinearLayout sizeLayout;

    public DownLoadingViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        startIcon = itemView.findViewById(R.id.iv_startdownload);
        nameText = itemView.findViewById(R.id.tv_name);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        progressText = itemView.findViewById(R.id.tv_progress);
        sizeLayout = itemView.findViewById(R.id.ll_size);
        sizeText = itemView.findViewById(R.id.tv_size);
        pauseText = itemView.findViewById(R.id.tv_pause);
    }

    // status is the downloader's numeric status code
    public void updateStatus(int status, float progress,long totalsize) {
        // Restore the defaults first because rows are recycled: loading icon, size area shown,
        // label hidden; unlisted codes keep this look.
        startIcon.setImageResource(R.drawable.z_icon_download_loading);
        sizeLayout.setVisibility(View.VISIBLE);
        pauseText.setVisibility(View.GONE);
        switch (status) {
            case 1:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("等待中...");
                break;
            case 2:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("已连接上");
                //已连接
                break;
            case 6:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("连接中...");
                break;
            case 3:
                sizeLayout.setVisibility(View.VISIBLE);
                pauseText.setVisibility(View.GONE);
                // Only status 3 fills the size texts; the other cases hide the size area without
                // clearing it, so the last numbers stay in those views.
                sizeText.setText("/"+FileSizeUtil.formatSize(totalsize));
                // The amount done is derived from the percentage: totalsize 2000 and progress 25
                // give 2000*25/100 = 500.0, cast to 500 and then formatted; the product is float
                // arithmetic because progress is a float.
                progressText.setText(FileSizeUtil.formatSize((long) ((totalsize*progress)/100)));
                break;
            case -2:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("已暂停,点击下载");
                // Paused (-2) and finished (-3) replace the loading icon that was set at the top
                // of the method.
                startIcon.setImageResource(R.drawable.z_icon_download_green);
                //暂停
                break;
            case -1:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("网络错误");
                break;
            case -3:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("下载完成");
                startIcon.setImageResource(R.drawable.z_icon_success_download);
                break;
            // -4 shows the same network-error label as -1.
            case -4:
                sizeLayout.setVisibility(View.GONE);
                pauseText.setVisibility(View.VISIBLE);
                pauseText.setText("网络错误");
                break;
            default:
                break;
        }
    }


}
