/*
 * Caches the widgets of one row in a model list, looked up once when the holder is built so
 * binding code can set them through public fields.
 */
package com.brinetor.column.adapter.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.column.R;

public class ModelListViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout mainLayout;
    public TextView modelName;
    public TextView userName;
    public TextView createTime;
    public TextView number;
    public TextView goodCount;
    public ImageView picIcon;

    /**
     * The row's root is not stored here; use the base class's itemView, or mainLayout for the
     * ll_model_list_main container.
     */
    public ModelListViewHolder(@NonNull View itemView) {
        super(itemView);
        modelName = itemView.findViewById(R.id.tv_modelname);
        userName = itemView.findViewById(R.id.tv_modeluser);
        createTime = itemView.findViewById(R.id.tv_modeltime);
        number = itemView.findViewById(R.id.tv_modelnumber);
        goodCount = itemView.findViewById(R.id.tv_modelgood);
        mainLayout = itemView.findViewById(R.id.ll_model_list_main);
        picIcon = itemView.findViewById(R.id.iv_model_list_pic);

    }
}
