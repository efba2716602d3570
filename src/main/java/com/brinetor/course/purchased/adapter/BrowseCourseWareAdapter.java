/*
 * Shows a list of FileInfo entries as rows with an icon, the name and a second line chosen by the
 * entry's type, and reports row taps to an optional OnFileClickListener. The list is held by
 * reference and is given either at construction or later through setFiles, which redraws every
 * row; a null list shows zero rows. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder through the view references cached in Holder.
 */
package com.brinetor.course.purchased.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.model.FileInfo;
import com.brinetor.course.R;

import java.util.List;

public class BrowseCourseWareAdapter extends RecyclerView.Adapter<BrowseCourseWareAdapter.Holder> {

    private Context context;
    /**
     * Held by reference, not copied; stays null when the one-argument constructor is used, and
     * getItemCount then reports zero rows.
     */
    private List<FileInfo> files;
    private OnFileClickListener listener;

    public BrowseCourseWareAdapter(Context context){
        this.context=context;

    }

    public BrowseCourseWareAdapter(Context context,List<FileInfo> files){
        this.context=context;
        this.files =files;
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FileInfo fileInfo = files.get(position);
        holder.nameText.setText(fileInfo.getName());

        // 0: 压缩包, 1: 文件夹, 2: 文件
        switch (fileInfo.getType()){
            case 1:
                holder.iconView.setImageResource(R.drawable.download_folder);
                holder.sizeText.setText(fileInfo.getSubDirNum()+"个文件夹和"+fileInfo.getSubFileNum()+"个文件");
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.icon_document);
                holder.sizeText.setText(fileInfo.getSize());
                break;
            case 0:
                holder.iconView.setImageResource(R.drawable.icon_zip);
                holder.sizeText.setText(fileInfo.getSize());
                break;
        }



        // The handler is attached only if a listener is already set when the row is bound, so
        // setListener has to come before binding, or be followed by a redraw, for taps to be
        // reported.
        if(listener!=null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFileClick(fileInfo);
                }
            });
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.course_item_browse_coursewarse,parent,false));
    }


    public void setFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        return files != null?files.size():0;
    }


    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameText;
        TextView sizeText;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            iconView = (ImageView) itemView.findViewById(R.id.file_icon);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
        }
    }


    /**
     * 文件条目点击的回调
     */
    public interface OnFileClickListener {
        void onFileClick(FileInfo fileInfo);
    }
}
