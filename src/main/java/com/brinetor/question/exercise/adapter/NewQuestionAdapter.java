/*
 * Binds a list of new-question subjects to grid rows showing "name (count)". On a tap, it starts
 * DoExerciseActivity with a Bundle describing a practice over that whole subject. The context and
 * the list are kept by reference from the constructor, and each row reads the list by position
 * when it is bound.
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
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.model.NewQuestionList;

import java.util.List;

/**
 * Rows of this week's new questions: one subject each with its count; a tap practises the subject.
 */
public class NewQuestionAdapter extends RecyclerView.Adapter<NewQuestionAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports zero, so nothing is ever bound.
     */
    private List<NewQuestionList.Item> items;

    public NewQuestionAdapter(Context context, List<NewQuestionList.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.question_item_grid_main_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's item; a recycled holder gets a new
        // listener on its next bind.
        final NewQuestionList.Item item = items.get(position);
        // Example: name "Algebra" with totality 12 shows "Algebra (12)".
        holder.title.setText(item.name + " (" + item.totality + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Every extra is a string, so numeric fields go through String.valueOf; id,
                // chapter_flag and subjecttype are fixed at "0" for every row.
                bundle.putString("id", "0");
                bundle.putString("name", item.name);
                bundle.putString("edu_flag", String.valueOf(item.edu_flag));
                bundle.putString("edu_id", item.edu_id);
                bundle.putString("completecount", String.valueOf(item.comlpate));
                bundle.putString("chapter_flag", "0");
                bundle.putString("subjecttype", "0");
                Intent intent = new Intent(context, DoExerciseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_item_grid_main_exercise);
        }
    }
}
