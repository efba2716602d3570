/*
 * Fills a grid of subjects, each cell showing a name and an icon loaded by URL through the shared
 * Volley ImageRequestManager. Cells are recycled through a GridHolder kept in the view tag. Each
 * bind first shows the default course icon and then starts an asynchronous load. The icon view's
 * own tag stores the URL the cell currently expects, and the load callback compares against it, so
 * a recycled cell does not show a bitmap meant for another subject.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.iloveteacher.R;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class SubjectGridAdapter extends BaseAdapter {
    private List<SubjectItem> subjects;
    private Context context;

    public SubjectGridAdapter(Context context, List<SubjectItem> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        if (subjects != null) {
            return subjects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (subjects != null) {
            return subjects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (subjects != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GridHolder holder;
        View root;
        // A new cell is inflated and its holder stored in the tag, while a recycled cell reads the
        // holder back from that tag.
        if (convertView == null) {
            holder = new GridHolder();
            root = LayoutInflater.from(context).inflate(R.layout.item_grid_main_exercise, parent, false);
            holder.icon = (ImageView) root.findViewById(R.id.img_item_grid_main_exercise);
            holder.title = (TextView) root.findViewById(R.id.txt_item_grid_main_exercise);
            root.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
            root = convertView;
        }
        final SubjectItem subjectItem = subjects.get(position);
        holder.title.setText(subjectItem.getName());
        // The default icon is set before loading, so a recycled cell does not keep the previous
        // subject's image while the new one loads. With a null URL, the default icon stays.
        holder.icon.setImageResource(R.drawable.ico_course);
        final String imgUrl = subjectItem.getImgurl();
        if (imgUrl != null) {
            // The expected URL is recorded before the request starts, so the response can check
            // whether this cell has since been rebound to a different subject.
            holder.icon.setTag(imgUrl);
            ImageRequestManager.getInstance().loadImageWithListener(imgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a load error, the cell shows the img_course_loading image.
                    holder.icon.setImageResource(R.drawable.img_course_loading);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // skip bitmaps for a recycled view that now shows another url
                    if (((String) holder.icon.getTag()).equals(imgUrl)) {
                        holder.icon.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }
        return root;
    }

    class GridHolder {
        ImageView icon;
        TextView title;
    }
}
