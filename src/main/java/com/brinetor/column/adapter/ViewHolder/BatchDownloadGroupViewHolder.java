/*
 * Caches the widgets of one group header row in a batch-download list: a status icon, a group
 * checkbox, the group name and a trailing divider.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;

public class BatchDownloadGroupViewHolder extends RecyclerView.ViewHolder {
    public ImageView statusIcon;
    public CheckBox groupCheckBox;
    public TextView groupName;
    public View endDivider;

    /**
     * No root reference is kept; the base class's itemView still gives access to the whole row.
     */
    public BatchDownloadGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        endDivider = itemView.findViewById(R.id.end_divider);
        statusIcon = itemView.findViewById(R.id.iv_status);
        groupCheckBox = itemView.findViewById(R.id.chbGroup);
        groupName = itemView.findViewById(R.id.tvGroup);
    }
}
