/*
 * Binds subject rows in a RecyclerView. Each row shows the title and the subject total, a browse
 * count read from PrefUtils and a completed count from the subject item, with the total repeated
 * beside both counts. Each row has three entry points. Normal practice opens DoExerciseActivity
 * with a bundle of string extras. The chapter-list button opens ExerciseActivity with subjectid,
 * an int edu_flag and the name. Browse opens PracticeActivity with edu_id and edu_flag. Rows are
 * inflated in onCreateViewHolder and are filled and given fresh listeners in onBindViewHolder.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.ExerciseActivity;
import com.brinetor.question.exercise.PracticeActivity;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    /**
     * The list is held by reference, and a null list yields zero items.
     */
    private List<SubjectItem> subjects;
    private Context context;
    private PrefUtils prefs;

    public SubjectListAdapter(Context context, List<SubjectItem> items) {
        this.context = context;
        this.subjects = items;
        this.prefs = new PrefUtils(context);
    }

    /**
     * Looks up the row's views once per inflated row, so that binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView totalText;

        View chapterListButton;

        View browseButton;

        TextView browseProgressText;
        TextView browseTotalText;

        View normalButton;

        TextView normalProgressText;
        TextView normalTotalText;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txt_subject_title);
            totalText = (TextView) itemView.findViewById(R.id.txt_total);

            chapterListButton = itemView.findViewById(R.id.chapter_list);

            browseButton = itemView.findViewById(R.id.browse_part);
            browseProgressText = (TextView) itemView.findViewById(R.id.txt_browse_progress);
            browseTotalText = (TextView) itemView.findViewById(R.id.txt_browse_total);

            normalButton = itemView.findViewById(R.id.normal_part);
            normalProgressText = (TextView) itemView.findViewById(R.id.txt_normal_progress);
            normalTotalText = (TextView) itemView.findViewById(R.id.txt_normal_total);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubjectItem subject = subjects.get(position);
        holder.titleText.setText(subject.getName());
        // The total is converted once and shown in three places: the headline total and beside
        // each count.
        final String totalStr = String.valueOf(subject.getTotality());
        holder.totalText.setText(totalStr);


        // This uses the same preference lookup ChapterListAdapter uses for its chapters' browse
        // counts, here keyed by the subject id.
        int browseProgress = prefs.getPracticeLastOrder(subject.getId());
        holder.browseProgressText.setText(String.valueOf(browseProgress));
        holder.browseTotalText.setText(totalStr);

        holder.normalProgressText.setText(String.valueOf(subject.getComlpate()));
        holder.normalTotalText.setText(totalStr);

        // Listeners are set on every bind because holders are reused, and each captures the
        // subject for this position.
        holder.normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DoExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "0");
                bundle.putString("name", subject.getName());
                // The int flag is concatenated into a string, so 2 becomes "2", matching the
                // string extras the chapter list sends to the same activity.
                bundle.putString("edu_flag", subject.getEdu_flag() + "");
                bundle.putString("edu_id", subject.getId());
                bundle.putString("completecount", subject.getComlpate() + "");// 已经完成的个数
                // "0" is sent here, while ChapterListAdapter sends "1" for chapter practice.
                bundle.putString("chapter_flag", "0");
                bundle.putString("subjecttype", "0");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.chapterListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subjectid", subject.getId());
                // edu_flag is put as an int here, unlike the string extras elsewhere;
                // TestPointListActivity reads these same three keys with getString and getInt in
                // that form.
                bundle.putInt("edu_flag", subject.getEdu_flag());
                bundle.putString("name", subject.getName());

                Intent intent = new Intent(context, ExerciseActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        holder.browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PracticeActivity.class);
                intent.putExtra("edu_id", subject.getId());
                intent.putExtra("edu_flag", subject.getEdu_flag() + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.question_item_subject_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of failing.
        return subjects != null ? subjects.size() : 0;
    }

}
