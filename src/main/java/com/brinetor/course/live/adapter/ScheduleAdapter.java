/*
 * RecyclerView adapter for CourseCalendar.Item entries. Each row shows begin and end time, class
 * name and chapter name, and tapping it opens the live class room through
 * LiveRoomLauncher.openClassRoom with the item's class id. setItems replaces the whole list and
 * refreshes every row. The first row hides its header line so the timeline starts at the first
 * entry.
 */
package com.brinetor.course.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.widgets.customcalendar.CourseCalendar;
import com.brinetor.course.R;
import com.brinetor.course.live.utils.LiveRoomLauncher;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    /**
     * Starts as an empty list so the count is 0 before setItems is called. A null passed to
     * setItems is also reported as zero rows.
     */
    private ArrayList<CourseCalendar.Item> items = new ArrayList<>();

    private Context context;

    public ScheduleAdapter(Context context){
        this.context = context;
    }

    public void setItems(ArrayList<CourseCalendar.Item> data){
        items = data;
        // The whole list is swapped at once, so no finer range is known and every row is rebound.
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CourseCalendar.Item item = items.get(position);
        // This is based on position, so only the row currently at index 0 hides its line.
        // INVISIBLE keeps the line's space so the rows stay aligned.
        if (position == 0){
            holder.headerLine.setVisibility(View.INVISIBLE);
        }else{
            holder.headerLine.setVisibility(View.VISIBLE);
        }
        holder.startTimeText.setText(item.getBegintime());
        holder.endTimeText.setText(item.getEndtime());
        holder.titleText.setText(item.getClassname());
        holder.subTitleText.setText(item.getChaptername());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured when the row was bound, so each tap opens that row's
                // class.
                LiveRoomLauncher.openClassRoom(context, item.getClassid());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // without adding the view; RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.course_item_class_calendar, parent,false));
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        View headerLine;
        TextView startTimeText;
        TextView endTimeText;
        TextView titleText;
        TextView subTitleText;
        public ViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.linear_task);
            headerLine = itemView.findViewById(R.id.line_header);
            startTimeText = (TextView) itemView.findViewById(R.id.txt_start_time);
            endTimeText = (TextView) itemView.findViewById(R.id.txt_end_time);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            subTitleText = (TextView) itemView.findViewById(R.id.txt_sub_title);
        }
    }
}
