/*
 * Lists cached course files in a single level with each item's name and size, and lets the user
 * pick items by id in selection mode. A row click toggles the id in selectedIds and reports the
 * list when selectable, and otherwise reports the clicked course. Either way, a listener must be
 * set before the row is bound. It inflates the same row layout as MyNormalCourseCacheDetailAdapter
 * but binds only the name, size and select mark.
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

import com.brinetor.course.R;
import com.brinetor.course.purchased.model.CourseCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件缓存适配器（单级列表）
 * 显示课件文件大小，支持选择模式
 */
public class MyNormalCourseWareCacheDetailAdapter extends RecyclerView.Adapter<MyNormalCourseWareCacheDetailAdapter.Holder> {

    /**
     * 课程操作回调接口
     */
    public interface CourseWareActionListener {
        /**
         * 选择状态变化回调
         * @param selectedItems 当前选中的课程ID列表
         */
        void onSelectionChanged(List<String> selectedItems);

        /**
         * 点击课程项回调
         * @param courseData 课程数据
         */
        void onCourseClick(CourseCache courseData);
    }

    private Context context;
    private List<CourseCache> courses; // 课程数据列表
    private List<String> selectedIds = new ArrayList<>(); // 存储选中的课程ID
    private boolean selectable; // 是否处于可选择模式
    private CourseWareActionListener listener; // 操作回调

    /**
     * 构造方法
     * @param context 上下文
     */
    public MyNormalCourseWareCacheDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    @NonNull
    public MyNormalCourseWareCacheDetailAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item_normal_course_cache_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final CourseCache course = courses.get(position);

        // 设置课程信息
        holder.nameText.setText(course.name);

        // Size is shown in whole MB when at least 1 MiB and in KB otherwise, both truncated.
        // 3,500,000 bytes gives 3417 then 3, shown as 3MB. 500,000 bytes gives 0 MB, so the KB
        // branch shows 488KB. Under 1024 bytes shows 0KB.
        int i = course.totalSize / 1024 / 1024;
        String durationText = null;
        if (i >= 1) {
            durationText = i + "MB";
        } else {
            durationText = course.totalSize / 1024 + "KB";
        }

        holder.durationText.setText(durationText);

        // 根据选择模式设置选择标签可见性
        if (selectable) {
            holder.selectTag.setVisibility(View.VISIBLE);
            // The mark state comes from selectedIds on each bind so recycled rows are redrawn
            // correctly.
            holder.selectTag.setActivated(selectedIds.contains(course.id));
        } else {
            holder.selectTag.setVisibility(View.GONE);
        }

        // 设置点击事件
        if (listener != null) {

            // Installed only if a listener is set at bind time. In selection mode a click flips
            // just this row's mark, without a refresh.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        // 可选择模式下，切换选择状态
                        if (selectedIds.contains(course.id)) {
                            selectedIds.remove(course.id);
                            holder.selectTag.setActivated(false);
                        } else {
                            selectedIds.add(course.id);
                            holder.selectTag.setActivated(true);
                        }
                        // The listener receives the adapter's own list, not a copy.
                        listener.onSelectionChanged(selectedIds);
                    } else {
                        // 非选择模式下，触发课程点击事件
                        listener.onCourseClick(course);
                    }
                }
            });
        }
    }

    /**
     * 清除所有选择
     */
    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedIds);
        }
    }

    /**
     * 设置数据
     * @param dataList 新的课程数据列表
     */
    public void setData(List<CourseCache> dataList) {
        this.courses = dataList;
        notifyDataSetChanged();
    }

    /**
     * 选择所有课程
     */
    public void selectAll() {
        for (CourseCache course : courses) {
            // The contains check keeps each id once. courses must be set before this is called.
            if (!selectedIds.contains(course.id)) {
                selectedIds.add(course.id);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedIds);
        }
    }

    /**
     * 设置是否处于可选择模式
     * @param selectable 是否可选择
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // Clears the ids without notifying the listener, unlike clearSelection.
        if (!selectable) {
            // 取消选择模式时，清空选择
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 设置操作回调
     * @param listener 回调监听器
     */
    public void setListener(CourseWareActionListener listener) {
        this.listener = listener;
    }

    /**
     * 课程项视图持有者
     */
    public class Holder extends RecyclerView.ViewHolder {
        View rootView; // 根布局
        ImageView selectTag; // 选择标签

        TextView nameText; // 课程名称
        TextView durationText; // 文件大小

        public Holder(@NonNull View itemView) {
            super(itemView);
            // Only the name, size and select views are looked up, although the layout is shared
            // with the course adapter.
            rootView = itemView.findViewById(R.id.root);
            selectTag = itemView.findViewById(R.id.select_tag);
            nameText = itemView.findViewById(R.id.classname);
            durationText = itemView.findViewById(R.id.video_duration);
        }
    }
}
