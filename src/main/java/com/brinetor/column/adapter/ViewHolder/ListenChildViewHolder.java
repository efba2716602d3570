/*
 * Binds one row of a listen list that carries a download control at its end. The constructor
 * caches the row's widgets, including the done and doing layouts. updateStatus then chooses, for a
 * numeric download status, whether the row shows the download icon, a progress or state label, or
 * a state icon. It uses the same status-to-view mapping as the batch-download child row, with the
 * download icon in place of the checkbox.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;

public class ListenChildViewHolder extends RecyclerView.ViewHolder {
    public View itemRoot;
    public RelativeLayout doneLayout;
    public RelativeLayout doingLayout;
    public View bottomView;
    public TextView titleText;
    public ImageView downloadIcon;
    public ImageView detailIcon;
    public TextView timeText;
    public TextView lengthText;
    public TextView sizeText;
    public TextView positionText;
    public TextView progressText;
    public ImageView stateIcon;
    public RelativeLayout doingMiddleLayout;

    /**
     * Lookups happen once here; a missing ID leaves its field null, so binding code must only
     * touch widgets present in the inflated layout.
     */
    public ListenChildViewHolder(@NonNull View itemView) {
        super(itemView);
        itemRoot = itemView;
        doingLayout = itemView.findViewById(R.id.rl_listitem_doing);
        doingMiddleLayout = itemView.findViewById(R.id.rl_listitem_doing_middle);
        doneLayout = itemView.findViewById(R.id.rl_listitem_done);
        bottomView = itemView.findViewById(R.id.view_bottom);
        titleText = itemView.findViewById(R.id.tv_listen_child_title);
        timeText = itemView.findViewById(R.id.tv_listen_child_time);
        lengthText = itemView.findViewById(R.id.tv_listen_child_long);
        sizeText = itemView.findViewById(R.id.tv_listen_child_size);
        positionText = itemView.findViewById(R.id.tv_listen_child_posisiton);
        downloadIcon = itemView.findViewById(R.id.iv_download);
        detailIcon = itemView.findViewById(R.id.iv_detail);
        stateIcon = itemView.findViewById(R.id.iv_states);
        progressText = itemView.findViewById(R.id.tv_show_progress);
    }

    // status is the downloader's numeric status code
    public void updateStatus(int status, float progress) {
        // Reset to the download icon alone before the switch, so a recycled holder drops the label
        // or icon of its previous row; default leaves this look.
        stateIcon.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.VISIBLE);
        switch (status) {
            // Status 0 matches the reset look.
            case 0:
                stateIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Every status that shows a label hides the download icon, so no download control
                // is offered while an item is queued, running, paused or failed.
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("队列中");
                break;
            case 2:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("已连接");
                //已连接
                break;
            case 3:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                // progress is concatenated as a float with no rounding, so 7f reads "7.0%".
                progressText.setText(progress + "%");
                break;
            case -2:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("暂停");
                //暂停
                break;
            case -1:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("网络错误");
                break;
            case 6:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("开始下载");
                break;
            // -4 repeats the -1 network-error label.
            case -4:
                downloadIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText("网络错误");
                break;
            case -3:
                // -3 alone shows stateIcon and hides both the label and the download icon.
                stateIcon.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
}
