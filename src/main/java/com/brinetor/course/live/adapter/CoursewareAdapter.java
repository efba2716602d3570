/*
 * Binds a list of string-keyed maps to ListView rows, showing each map's "fName" and "fInfo"
 * strings and choosing an icon from its "fImg" value. getView inflates a row only when the list
 * offers no recycled view, and it keeps the row's child views in a holder stored as the view's
 * tag.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.course.R;

import java.util.List;
import java.util.Map;

public class CoursewareAdapter extends BaseAdapter {

    private Activity activity;
    private List<Map<String,Object>> items;
    public CoursewareAdapter(Activity activity, List<Map<String,Object>> List){
        this.activity = activity;
        this.items = List;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getItem or getView for a
        // position in that case.
        return items == null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoursewareViewHolder holder;
        Map<String,Object> map = items.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.course_item_coueseware,null);
            holder = new CoursewareViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.textview_choose);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_couseware);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
            // The holder goes into the tag so that a recycled row can skip the findViewById
            // lookups in the else branch.
            convertView.setTag(holder);
        }
        else{
            holder = (CoursewareViewHolder) convertView.getTag();
        }
        String fileName = (String)map.get("fName");//文件名
        String fileInfo = (String)map.get("fInfo");//大小
        String fileImage = (String)map.get("fImg");
        holder.nameText.setText(fileName);
        holder.sizeText.setText(fileInfo);
        // Only "other" and "fold" set a drawable. For any other value the icon view keeps the
        // drawable it already has, which on a recycled row is the icon of the row it showed
        // before.
        if (fileImage.equals("other")){
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_document));
        }else if (fileImage.equals("fold")){
            holder.icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.download_folder));
        }
        return convertView;
    }

    /**
     * 复用ViewHolder
     */
    static class CoursewareViewHolder{
        TextView nameText;
        ImageView icon;
        TextView sizeText;
    }
}
