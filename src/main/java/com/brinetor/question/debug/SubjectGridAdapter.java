/*
 * Grid adapter that shows each SubjectItem's name and icon, reusing cells through a ViewHolder
 * kept in the view's tag. Each bind first sets a default icon. When the item has an image url, it
 * then requests the image through ImageRequestManager and shows the bitmap only if the cell still
 * carries that url. A null list counts as empty.
 */
package com.brinetor.question.debug;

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
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class SubjectGridAdapter extends BaseAdapter {

    private Context context;
    private List<SubjectItem> subjects;

    public SubjectGridAdapter(Context context, List<SubjectItem> data) {
        this.context = context;
        this.subjects = data;
    }

    /**
     * A null list yields zero cells, so the grid never calls getView and getView's unguarded
     * subjects.get is not reached.
     */
    @Override public int getCount() {
        if (subjects != null) {
            return subjects.size();
        }
        return 0;
    }

    @Override public Object getItem(int position) {
        if (subjects != null) {
            return subjects.get(position);
        }
        return null;
    }

    /**
     * The id is just the position; it carries no identity from SubjectItem.
     */
    @Override public long getItemId(int position) {
        if (subjects != null) {
            return position;
        }
        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates only when the grid offers no recycled view. The holder is stored in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.question_item_grid_main_exercise, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_item_grid_main_exercise);
            viewHolder.title = (TextView) convertView.findViewById(R.id.txt_item_grid_main_exercise);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubjectItem subjectItem = subjects.get(position);

        viewHolder.title.setText(subjectItem.getName());
        // The default icon is set before any load, so a recycled cell does not keep the previous
        // subject's image while the new one is fetched.
        viewHolder.icon.setImageResource(R.drawable.ico_course);
        final String url = subjectItem.getImgurl();
        if (url != null) {
            // The url in the icon's tag records which image this cell now expects; onResponse
            // compares against it.
            viewHolder.icon.setTag(url);
            ImageRequestManager.getInstance()
                    .loadImageWithListener(url, new ImageLoader.ImageListener() {
                        @Override public void onErrorResponse(VolleyError volleyError) {
                            // On a failed request the icon switches from the default to the
                            // img_course_loading drawable.
                            viewHolder.icon.setImageResource(R.drawable.img_course_loading);
                        }

                        @Override public void onResponse(ImageLoader.ImageContainer imageContainer,
                                                         boolean b) {
                            // the view may have been recycled for another url meanwhile
                            if (((String) viewHolder.icon.getTag()).equals(url)) {
                                viewHolder.icon.setImageBitmap(imageContainer.getBitmap());
                            }
                        }
                    });
        }

        return convertView;
    }

    /**
     * Created once per inflated cell and kept as its tag; it holds the two child views that
     * getView fills.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
