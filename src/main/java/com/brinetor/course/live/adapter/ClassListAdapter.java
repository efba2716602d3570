/*
 * Shows class cards in a RecyclerView, inflating each from item_class and handing all binding to
 * ClassListViewHolder together with the activity and an analytics event id.
 */
package com.brinetor.course.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.course.R;
import com.brinetor.course.live.bean.ClassItemData;

import java.util.List;

public class ClassListAdapter extends RecyclerView.Adapter<ClassListViewHolder> {
    private Activity activity;
    private List<ClassItemData> items;
    /**
     * Passed through to every card, where it names the analytics event logged when the card opens
     * class details.
     */
    private String eventId = "";

    public ClassListAdapter(List<ClassItemData> data, Activity activity,String eventId) {
        items = data;
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onBindViewHolder(ClassListViewHolder holder, int position) {
        ClassItemData item = items.get(position);
        // The holder is passed as its own holder argument, so bind fills its own views; the
        // activity also serves as the Context that the card's click casts back to Activity.
        holder.bind(activity, holder, item,eventId);
    }

    @Override
    public ClassListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_class, parent, false);
        ClassListViewHolder viewHolder = new ClassListViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if(items != null) return items.size();
        return 0;
    }

}
