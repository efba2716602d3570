/*
 * Lists cached courses in a single level, showing each course's name and duration, plus playback
 * progress when a record of type 3 exists. Selection is a list of course ids that row clicks
 * toggle in selection mode; outside that mode a click is passed on as a course click. The adapter
 * registers itself with the ClassRecordData given to the constructor and redraws the whole list
 * whenever that observable notifies. Its callback uses the CourseWareActionListener interface
 * declared in MyNormalCourseWareCacheDetailAdapter.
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

import com.brinetor.base.classrecord.ClassRecord;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.course.R;
import com.brinetor.course.purchased.model.CourseCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 课程缓存适配器（单级列表）
 * 显示课程时长与播放进度，播放记录变化时刷新列表
 */
public class MyNormalCourseCacheDetailAdapter extends RecyclerView.Adapter<MyNormalCourseCacheDetailAdapter.Holder> implements Observer {

    /**
     * 课程操作回调接口
     */
    public interface CourseActionListener {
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
    /**
     * Typed with MyNormalCourseWareCacheDetailAdapter's interface, so setListener takes that
     * listener type.
     */
    private MyNormalCourseWareCacheDetailAdapter.CourseWareActionListener listener; // 操作回调
    private ClassRecordData classRecord; // 播放记录数据

    /**
     * 构造方法
     * @param context 上下文
     * @param classRecord 播放记录数据
     */
    public MyNormalCourseCacheDetailAdapter(Context context, ClassRecordData classRecord) {
        this.context = context;
        this.classRecord = classRecord;
        // Registering here is what makes update() run when records change. classRecord must be
        // non-null or the constructor throws.
        this.classRecord.addObserver(this);
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    @NonNull
    public MyNormalCourseCacheDetailAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_item_normal_course_cache_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final CourseCache course = courses.get(position);

        // 设置课程信息
        holder.nameText.setText(course.name);
        holder.durationText.setText(course.duration);

        // 根据选择模式设置选择标签可见性
        if (selectable) {
            holder.selectTag.setVisibility(View.VISIBLE);
            // The mark is set from selectedIds on every bind so recycled rows show the right
            // state.
            holder.selectTag.setActivated(selectedIds.contains(course.id));
        } else {
            holder.selectTag.setVisibility(View.GONE);
        }

        // 设置点击事件
        if (listener != null) {
            // The handler is installed only when a listener exists at bind time. setListener does
            // not refresh, so rows bound earlier get it only when next bound.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        // 可选择模式下，切换选择状态
                        if (selectedIds.contains(course.id)) {
                            selectedIds.remove(course.id);
                            // Only this row's mark is changed in place, without a list refresh.
                            // The listener then gets the adapter's own id list, not a copy.
                            holder.selectTag.setActivated(false);
                        } else {
                            selectedIds.add(course.id);
                            holder.selectTag.setActivated(true);
                        }
                        listener.onSelectionChanged(selectedIds);
                    } else {
                        // 非选择模式下，触发课程点击事件
                        listener.onCourseClick(course);
                    }
                }
            });
        }

        // 加载观看记录
        ClassRecord record = classRecord.getRecord(course.id);
        if (record == null) {
            // 无播放记录
            holder.dotView.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        } else {
            holder.dotView.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            // Only type 3 records show progress; other types hide the dot and text again. Progress
            // is truncated to a whole percent and raised to at least 1: 0.004 gives 0, shown as
            // 1%, and 0.456 gives 45%.
            if (record.getType() == 3) {
                int progress = (int) (record.getProgress() * 100);
                if (progress == 0) {
                    progress = 1;
                }
                holder.progressText.setText("播放至" + progress + "%");
            } else {
                holder.dotView.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
            }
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
            // The contains check keeps each id once, even when selectAll follows single picks.
            // courses must have been set first.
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
        // Leaving selection mode clears the ids without calling the listener, unlike
        // clearSelection.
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
    public void setListener(MyNormalCourseWareCacheDetailAdapter.CourseWareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any notification from the observed record data redraws every row; the argument is not
        // used.
        notifyDataSetChanged();
    }

    /**
     * 课程项视图持有者
     */
    public class Holder extends RecyclerView.ViewHolder {
        View rootView; // 根布局
        ImageView selectTag; // 选择标签

        TextView nameText; // 课程名称
        TextView durationText; // 课程时长

        View dotView;
        TextView progressText;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            selectTag = itemView.findViewById(R.id.select_tag);
            nameText = itemView.findViewById(R.id.classname);
            durationText = itemView.findViewById(R.id.video_duration);
            dotView = itemView.findViewById(R.id.dot);
            progressText = itemView.findViewById(R.id.video_progress);
        }
    }
}
