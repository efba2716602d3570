/*
 * Lists cached courses with a title and a count and size line, and works in two modes. Normally a
 * tap opens the course through the listener, while in selection mode a tap toggles the course id
 * in selectedIds and reports the whole selection. selectAll, clearSelection and setSelectionMode
 * change the selection in bulk and redraw, and each row reads selectedIds when it is bound to show
 * its tick.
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

public class MyCourseCacheAdapter extends RecyclerView.Adapter<MyCourseCacheAdapter.Holder> {

    private Context context;
    private List<CourseCache> courses;
    /**
     * Ids of the selected courses, kept free of duplicates by the contains checks; the listener
     * receives this list itself, not a copy.
     */
    private List<String> selectedIds = new ArrayList<>();
    private boolean selectionMode;
    private MyCourseWareCacheAdapter.OnCacheActionListener listener;

    public MyCourseCacheAdapter(Context context){
        this.context = context;
    }



    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final CourseCache course = courses.get(position);
        holder.titleText.setText(course.name);
        // Integer division truncates, e.g. a totalSize of 1500 shows 1.
        holder.descText.setText("共"+course.fileCount+"个视频,"+course.totalSize/1024+"MB");

        if(selectionMode){
            holder.selectTag.setVisibility(View.VISIBLE);
            holder.selectTag.setActivated(selectedIds.contains(course.id));
            holder.jumpTag.setVisibility(View.GONE);
        }else{
            holder.selectTag.setVisibility(View.GONE);
            holder.jumpTag.setVisibility(View.VISIBLE);

        }

        // The handler is attached only if a listener is set when the row is bound, so
        // setSelectionListener has to be called before binding or be followed by a redraw.
        if(listener!=null){
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode the tick is updated on this holder directly instead of
                    // through a redraw, and the listener then gets the updated list.
                    if(selectionMode){
                        if(selectedIds.contains(course.id)){
                            selectedIds.remove(course.id);
                            holder.selectTag.setActivated(false);
                        }else{
                            selectedIds.add(course.id);
                            holder.selectTag.setActivated(true);
                        }
                        listener.onSelectionChanged(selectedIds);
                    }else{
                        listener.onCourseClick(course);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return courses!=null?courses.size():0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.course_item_cache,parent,false));
    }

    public void setCourses(List<CourseCache> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Iterates courses, so setCourses must have been called first; ids already selected are not
     * added again.
     */
    public void selectAll(){
        for(CourseCache course:courses){
            if(!selectedIds.contains(course.id)){
                selectedIds.add(course.id);
            }
        }
        notifyDataSetChanged();
        if(listener!=null){
            listener.onSelectionChanged(selectedIds);
        }
    }

    public void clearSelection(){
        selectedIds.clear();
        notifyDataSetChanged();
        if(listener!=null){
            listener.onSelectionChanged(selectedIds);
        }
    }

    /**
     * Turning the mode off empties the selection without calling the listener; every row is
     * redrawn to swap the select tag and the jump tag.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if(!selectionMode)selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(MyCourseWareCacheAdapter.OnCacheActionListener listener) {
        this.listener = listener;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView selectTag;
        TextView titleText;
        TextView descText;
        View jumpTag;

        public Holder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            selectTag = (ImageView) itemView.findViewById(R.id.select_tag);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            jumpTag = itemView.findViewById(R.id.jump_tag);
        }
    }

    public interface SelectionListener{
        void onCourseClick(CourseCache course);
        void onSelectionChanged(List<String> selectedIds);
    }
}
