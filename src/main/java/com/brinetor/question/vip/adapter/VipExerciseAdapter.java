/*
 * Lists chapters as rows showing name, completed/total progress and an importance rating. Tapping
 * a row opens DoVipExerciseActivity for that chapter. The edu flag and zx id given to the
 * constructor are passed on unchanged with every row's launch. Rows reuse their inflated views
 * through a tagged holder.
 */
package com.brinetor.question.vip.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.exercise.model.ChapterItem;
import com.brinetor.question.vip.DoVipExerciseActivity;

import java.util.List;

public class VipExerciseAdapter extends BaseAdapter {

    private Context context;
    private List<ChapterItem> chapters;
    private String eduFlag;
    private String zxId;

    public VipExerciseAdapter(Context context, List<ChapterItem> data, String edu_flag, String zx_id) {
        this.context = context;
        this.chapters = data;
        eduFlag = edu_flag;
        zxId = zx_id;
    }

    @Override
    public int getCount() {
        // A null chapter list is treated as empty rather than failing.
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return chapters != null ? chapters.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return chapters != null ? i : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExerciseViewHolder holder = null;
        if (view == null) {
            holder = new ExerciseViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.question_item_vip_exercise, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.txt_title);
            holder.progressText = (TextView) view.findViewById(R.id.txt_progress);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.my_progress);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_list_chapter);
            view.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) view.getTag();
        }


        // getView reads the list directly, so it relies on getCount having bounded i to the list
        // size.
        final ChapterItem chapter = chapters.get(i);
        holder.title.setText(chapter.getName());
        // With 3 of 10 done, the text reads "3/10" and the bar is at 3 out of a maximum of 10.
        holder.progressText.setText(chapter.getCompletecount() + "/" + chapter.getTotalcount());
        holder.progressBar.setMax(chapter.getTotalcount());
        holder.progressBar.setProgress(chapter.getCompletecount());
        String important = chapter.improtant;
        // Null or empty importance falls back to a rating of 1. Otherwise the string must parse as
        // an integer, or Integer.parseInt throws NumberFormatException; for example "3" gives
        // three stars.
        if (important != null && !important.equals("")) {
            holder.ratingBar.setRating(Integer.parseInt(chapter.improtant));
        } else {
            holder.ratingBar.setRating(1);
        }

        // The listener is replaced on each bind, so a recycled row launches the chapter it
        // currently shows, not the one it was first inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All extras are strings, completecount included. chapter_flag and subjecttype are
                // always the fixed values "1" and "0".
                Intent intent = new Intent(context, DoVipExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", chapter.getName());
                bundle.putString("edu_flag", eduFlag);
                bundle.putString("edu_id", chapter.getId());
                bundle.putString("completecount", String.valueOf(chapter.getCompletecount()));
                bundle.putString("chapter_flag", "1");
                bundle.putString("subjecttype", "0");
                bundle.putString("zx_id", zxId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ExerciseViewHolder {
        TextView title;
        TextView progressText;
        ProgressBar progressBar;
        RatingBar ratingBar;
    }
}
