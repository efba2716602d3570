/*
 * Holds cached widget references for one row of a downloaded-items list, with no binding logic of
 * its own; text, icons and listeners are set through the public fields.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;

public class DownLoadedViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public CheckBox startCheckBox;
    public TextView nameText;
    public TextView timeText;
    public ImageView deleteIcon;
    public TextView progressText;
    public TextView sizeText;
    public ImageView lookIcon;
    public TextView durationText;

    public DownLoadedViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        // startCheckBox is looked up from the bt_startdownload ID, so that view must be a CheckBox
        // or a subclass, or the assignment cast fails when the holder is built.
        startCheckBox = itemView.findViewById(R.id.bt_startdownload);
        nameText = itemView.findViewById(R.id.tv_name);
        timeText = itemView.findViewById(R.id.tv_time);
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        progressText = itemView.findViewById(R.id.tv_progress);
        sizeText = itemView.findViewById(R.id.tv_size);
        lookIcon = itemView.findViewById(R.id.iv_look);
        durationText = itemView.findViewById(R.id.tv_duration);

    }


}
