/*
 * Lists cached courseware grouped by course in a RecyclerView, with a selection mode for picking
 * courses by id. The list of selected ids is shared by selectAll, clearSelection, setSelectionMode
 * and the row click handler. selectAll, clearSelection and the click handler report changes
 * through onSelectionChanged, passing that same list instance. Outside selection mode, a row click
 * goes to onCourseClick instead.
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

public class MyCourseWareCacheAdapter extends RecyclerView.Adapter<MyCourseWareCacheAdapter.Holder> {
    private Context context;
    private List<CourseCache> courses;
    private OnCacheActionListener listener;
    /**
     * Ids of the selected courses; a row is drawn as selected when its id is in this list. The
     * listener receives this list itself, not a copy, so it sees later changes.
     */
    private List<String> selectedIds = new ArrayList<>();
    private boolean selectionMode;

    public MyCourseWareCacheAdapter(Context context) {
        this.context = context;
    }

    public void setCourses(List<CourseCache> data) {
        this.courses = data;
        notifyDataSetChanged();
    }

    /**
     * Adds only ids not already present, so repeated calls leave no duplicates. Courses must have
     * been set before this is called.
     */
    public void selectAll() {
        for (CourseCache entity : courses) {
            if (!selectedIds.contains(entity.id)) {
                selectedIds.add(entity.id);
            }
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedIds);
        }
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedIds);
        }
    }

    /**
     * Leaving selection mode empties the selection without calling onSelectionChanged.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public interface OnCacheActionListener {
        void onCourseClick(CourseCache data);

        void onSelectionChanged(List<String> data);
    }

    public void setOnCacheActionListener(OnCacheActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.course_item_cache, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int i) {
        final CourseCache cache = courses.get(i);
        holder.title.setText(cache.name);
        // Integer division treats totalSize as kilobytes. For example, 3500 gives 3 and shows 3MB,
        // while 800 gives 0 and falls back to 800KB; sizes are floored, so 2047 shows 1MB.
        int mb = cache.totalSize / 1024;
        String size = mb >= 1 ? mb + "MB" : cache.totalSize + "KB";
        holder.desc.setText("共" + cache.fileCount + "个课件," + size);
        if (selectionMode) {
            holder.selectTag.setVisibility(View.VISIBLE);
            holder.selectTag.setActivated(selectedIds.contains(cache.id));
            holder.jumpTag.setVisibility(View.GONE);
        } else {
            holder.selectTag.setVisibility(View.GONE);
            holder.jumpTag.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the id and updates this row's tag in place rather than redrawing the
                    // list, then reports the whole selection.
                    if (selectionMode) {
                        if (selectedIds.contains(cache.id)) {
                            selectedIds.remove(cache.id);
                            holder.selectTag.setActivated(false);
                        } else {
                            selectedIds.add(cache.id);
                            holder.selectTag.setActivated(true);
                        }
                        listener.onSelectionChanged(selectedIds);
                    } else {
                        listener.onCourseClick(cache);
                    }

                }
            });
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        View root;
        ImageView selectTag;
        TextView title;
        TextView desc;
        View jumpTag;

        public Holder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            selectTag = itemView.findViewById(R.id.select_tag);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            jumpTag = itemView.findViewById(R.id.jump_tag);
        }
    }
}
