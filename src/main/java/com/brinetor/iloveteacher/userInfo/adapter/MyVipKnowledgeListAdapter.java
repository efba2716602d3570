/*
 * Shows a RecyclerView of subjects that have at least one test point and opens a practice screen
 * when a row is tapped. The constructor filters the subjects once into its own list. Each bind
 * reads the last-practiced subject id from PrefUtils to mark that row. A tap either opens the
 * general subject list, or stores the subject's test point count in preferences and then opens
 * that subject's test point list.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.activity.GongjiSubjectListActivity;
import com.brinetor.question.exercise.TestPointListActivity;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.ArrayList;
import java.util.List;

public class MyVipKnowledgeListAdapter extends RecyclerView.Adapter<MyVipKnowledgeListAdapter.Holder> {
    private Context context;
    private List<SubjectItem> items;
    private PrefUtils prefUtils;

    /**
     * Copies only subjects whose dot count is above zero into a new list, so rows without test
     * points never appear and later edits to the caller's list are not seen. The argument must be
     * non-null, since size() is called on it. For example, dot counts of 0, 5 and 2 leave two
     * rows.
     */
    public MyVipKnowledgeListAdapter(Context context, List<SubjectItem> items) {
        this.context = context;
        prefUtils = new PrefUtils(context);
        this.items = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            SubjectItem item = items.get(i);
            if (item.getDot_count() > 0) {
                this.items.add(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SubjectItem item = items.get(position);

        // The stored id is read on every bind, so the marker moves to another row only after the
        // rows are rebound.
        String lastPracticeId = prefUtils.getSubjectLastPracticeId();
        holder.lastPracticeView.setVisibility(lastPracticeId.equals(item.getId()) ? View.VISIBLE : View.GONE);

        holder.titleView.setText(item.getName());
        holder.dotCountView.setText(String.valueOf(item.getDot_count()));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dyntype of 1 opens the general subject list with no extras. Any other value
                // goes to this subject's own test point list.
                if(item.getDyntype() == 1){
                    context.startActivity(new Intent(context, GongjiSubjectListActivity.class));
                }else{
                    // Stores the count under the subject id and its edu flag before the activity
                    // is started.
                    prefUtils.setSubjectTestPointCount(item.getId(), String.valueOf(item.getEdu_flag()), item.getDot_count());

                    Bundle bundle = new Bundle();
                    bundle.putString("subjectid", item.getId());
                    bundle.putInt("edu_flag", item.getEdu_flag());
                    bundle.putString("name", item.getName());

                    Intent mainintent = new Intent(context, TestPointListActivity.class);
                    mainintent.putExtras(bundle);
                    context.startActivity(mainintent);
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gongjisubject, parent, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        View lastPracticeView;
        TextView dotCountView;

        public Holder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.subject_name);
            lastPracticeView = itemView.findViewById(R.id.subject_last_practice);
            dotCountView = itemView.findViewById(R.id.dot_count);
            rootView = itemView.findViewById(R.id.root);
        }
    }
}
