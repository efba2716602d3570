/*
 * RecyclerView adapter over a list of SubjectItem. Each row shows the subject name and, when
 * tapped, starts ExerciseActivity with the subject's id, edu_flag and name in the intent extras.
 * The list is held by reference and never copied, so changes the caller makes later appear once
 * the adapter is notified.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

/**
 * Rows of the module practice: one subject each; a tap opens the subject's chapters.
 */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
    private Context context;
    private List<SubjectItem> subjects;

    public ChapterAdapter(Context context, List<SubjectItem> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, so the row keeps the layout params from
        // the grid item layout.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.question_item_grid_main_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new listener is set on every bind and captures this position's subject. A recycled row
        // therefore never opens the subject it showed before.
        final SubjectItem subject = subjects.get(position);
        holder.title.setText(subject.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The keys are subjectid, edu_flag and name. The opened screen has to read the
                // same keys with the same types, with edu_flag as an int.
                bundle.putString("subjectid", subject.getId());
                bundle.putInt("edu_flag", subject.getEdu_flag());
                bundle.putString("name", subject.getName());
                Intent intent = new Intent(context, ExerciseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return subjects != null ? subjects.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_item_grid_main_exercise);
        }
    }
}
