/*
 * Binds one child row of a batch-download list and switches its trailing widget to match a numeric
 * download status: a selectable checkbox, a text label or a state icon. The constructor caches the
 * widgets, and updateStatus decides which of the three is visible each time it is called.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;

public class BatchDownloadChildViewHolder extends RecyclerView.ViewHolder {
    public View itemRoot;
    public RelativeLayout doneLayout;
    public RelativeLayout doingLayout;
    public View bottomView;
    public TextView titleText;
    public TextView timeText;
    public TextView lengthText;
    public TextView sizeText;
    public TextView positionText;
    public TextView stateText;
    public ImageView stateIcon;
    public CheckBox checkBox;
    /**
     * rowType and rowIndex are never assigned in this class, so they stay 0 until a caller sets
     * them.
     */
    public int rowType;
    public int rowIndex;

    public BatchDownloadChildViewHolder(@NonNull View itemView) {
        super(itemView);
        itemRoot = itemView;
        doneLayout = itemView.findViewById(R.id.rl_listitem_done);
        doingLayout = itemView.findViewById(R.id.rl_listitem_doing);
        bottomView = itemView.findViewById(R.id.view_bottom);
        checkBox = itemView.findViewById(R.id.chbChild);
        stateText = itemView.findViewById(R.id.tv_states);
        titleText = itemView.findViewById(R.id.tv_information_title);
        timeText = itemView.findViewById(R.id.tv_listen_child_time);
        lengthText = itemView.findViewById(R.id.tv_listen_child_long);
        sizeText = itemView.findViewById(R.id.tv_listen_child_size);
        positionText = itemView.findViewById(R.id.tv_listen_child_posisiton);
        stateIcon = itemView.findViewById(R.id.iv_states);
    }

    // status is the downloader's numeric status code
    public void updateStatus(int status, float progress) {
        // Reset to the idle look first, because the holder is recycled across rows and a previous
        // status would otherwise leave its label or icon showing; codes not listed below fall to
        // default and keep this look.
        stateIcon.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        switch (status) {
            // Status 0 keeps the look the reset already set: checkbox visible, label and icon
            // hidden.
            case 0:
                stateIcon.setVisibility(View.GONE);
                stateText.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Every status that shows a label also hides the checkbox, so the row cannot be
                // selected while it is queued, connected, downloading, paused, starting or in
                // error.
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("队列中");
                break;
            case 2:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("已连接");
                break;
            case 3:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                // The float is appended as is, so 42.5f shows "42.5%" and 50f shows "50.0%".
                stateText.setText(progress + "%");
                break;
            case -2:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("暂停");
                break;
            case -1:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("网络错误");
                break;
            case 6:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("开始下载");
                break;
            // -4 shows the same network-error label as -1.
            case -4:
                checkBox.setVisibility(View.GONE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("网络错误");
                break;
            case -3:
                // -3 is the only case that shows stateIcon; the label and the checkbox are both
                // hidden.
                stateIcon.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
