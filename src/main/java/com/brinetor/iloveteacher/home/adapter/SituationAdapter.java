/*
 * Binds a caller-owned list of SituationItem into layout_main_exam_situation rows, handing all
 * display and click handling to SituationHolder. Every row passes the same analytics event id,
 * kaoqingkaodian, which the holder logs when the row is tapped.
 */
package com.brinetor.iloveteacher.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.model.SituationItem;

import java.util.List;

public class SituationAdapter extends RecyclerView.Adapter<SituationHolder> {
    private Context context;
    private List<SituationItem> items;

    public SituationAdapter(Context context, List<SituationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SituationHolder holder, int position) {
        // The fixed event id passed here is the one SituationHolder logs on every tap in this
        // list.
        holder.bind(context, items.get(position), "kaoqingkaodian");
    }

    @Override
    public SituationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_main_exam_situation, parent, false);
        return new SituationHolder(root);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (items != null) {
            return items.size();
        }
        return 0;
    }
}
