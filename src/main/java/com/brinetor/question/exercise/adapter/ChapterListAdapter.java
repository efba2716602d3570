/*
 * Binds chapter rows for a ListView-style list. Each row shows the chapter title and two counts
 * against the chapter total, each with a progress bar. The normal-practice count comes from the
 * chapter item, and the browse count comes from PrefUtils. PrefUtils also supplies the stored
 * question count behind the "new" tag and the last-practiced chapter id behind the last-practice
 * tag. Tapping either button marks the chapter as last practiced, starts DoExerciseActivity or
 * PracticeActivity, and stores the chapter's current total for later comparison. Count colours
 * come from two theme attributes resolved once in the constructor.
 */
package com.brinetor.question.exercise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.PracticeActivity;
import com.brinetor.question.exercise.model.ChapterItem;

import java.util.List;

@SuppressLint("ResourceType")
public class ChapterListAdapter extends BaseAdapter {

    private List<ChapterItem> chapters;
    private Context context;
    private PrefUtils prefs;
    /**
     * The index order matches the attribute array built in the constructor: 0 is txt_theme and 1
     * is txt_second; getColor falls back to black if an attribute cannot be resolved.
     */
    private final TypedArray styleAttrs;

    /**
     * Caches a row's child views, found once when the row is inflated and kept in the row's tag
     * for reuse.
     */
    class ChapterViewHolder {
        TextView titleText;
        View newQuestionTag;

        View lastPracticeTag;
        View normalPracticeButton;
        TextView normalPracticeCount;
        TextView normalPracticeTotal;
        ProgressBar normalPracticeProgress;

        View browsePracticeButton;
        TextView browsePracticeCount;
        TextView browsePracticeTotal;
        ProgressBar browsePracticeProgress;
    }


    public ChapterListAdapter(Context context, List<ChapterItem> data) {
        this.context = context;
        this.chapters = data;
        prefs = new PrefUtils(context);
        styleAttrs = context.obtainStyledAttributes(new int[]{
                R.attr.txt_theme,
                R.attr.txt_second
        });
    }

    /**
     * Clears and refills, in place, the same list object passed to the constructor, so the
     * caller's reference sees the new contents too; that list must be non-null and mutable.
     */
    public void replaceData(List<ChapterItem> data) {
        this.chapters.clear();
        this.chapters.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing rather than failing.
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return chapters != null ? chapters.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return chapters != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        // A recycled row arrives with its holder in the tag; only a fresh row is inflated and has
        // its views looked up.
        if (convertView == null) {
            holder = new ChapterViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_chapter_list, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.chapter_title);
            holder.newQuestionTag = convertView.findViewById(R.id.new_question_tag);

            holder.lastPracticeTag = convertView.findViewById(R.id.last_practice_tag);

            holder.normalPracticeButton = convertView.findViewById(R.id.normal_practice_button);
            holder.normalPracticeCount = (TextView) convertView.findViewById(R.id.normal_practice_count);
            holder.normalPracticeTotal = (TextView) convertView.findViewById(R.id.normal_practice_total);
            holder.normalPracticeProgress = (ProgressBar) convertView.findViewById(R.id.normal_practice_progress);

            holder.browsePracticeButton = convertView.findViewById(R.id.browse_practice_button);
            holder.browsePracticeCount = (TextView) convertView.findViewById(R.id.browse_practice_count);
            holder.browsePracticeTotal = (TextView) convertView.findViewById(R.id.browse_practice_total);
            holder.browsePracticeProgress = (ProgressBar) convertView.findViewById(R.id.browse_practice_progress);

            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        final ChapterItem chapter = chapters.get(position);
        final String eduFlag = chapter.getEdu_flag();
        holder.titleText.setText(chapter.getName());
        final int totalCount = chapter.getTotalcount();

        // 显示new标识
        int studiedCount = prefs.getChapterQuestionCount(chapter.getId(), eduFlag);
        // The stored count is the total saved at the chapter's last tap. For example, a stored 45
        // against a current total of 50 shows the tag, because questions were added. A stored 0
        // (never opened) or a stored 50 hides it.
        if (studiedCount > 0 && studiedCount < totalCount) {
            holder.newQuestionTag.setVisibility(View.VISIBLE);
        } else {
            holder.newQuestionTag.setVisibility(View.GONE);
        }

        // 显示上次学到的文字
        String lastPracticeTagName = prefs.getChapterLastPracticeId(false);
        // Compares against the id saved by either button's click, so after a launch and a rebind
        // only that chapter shows the tag.
        if (lastPracticeTagName.equals(chapter.getId())) {
            holder.lastPracticeTag.setVisibility(View.VISIBLE);
        } else {
            holder.lastPracticeTag.setVisibility(View.GONE);
        }

        final int browseCount = prefs.getPracticeLastOrder(chapter.getId());
        holder.browsePracticeTotal.setText("/" + totalCount);
        holder.normalPracticeTotal.setText("/" + totalCount);
        // Counts above zero use the theme colour and zero uses the secondary colour; each row sets
        // both branches because recycled rows keep old colours.
        if (chapter.getCompletecount() > 0) {
            holder.normalPracticeCount.setTextColor(styleAttrs.getColor(0, Color.BLACK));
        } else {
            holder.normalPracticeCount.setTextColor(styleAttrs.getColor(1, Color.BLACK));
        }
        if (browseCount > 0) {
            holder.browsePracticeCount.setTextColor(styleAttrs.getColor(0, Color.BLACK));
        } else {
            holder.browsePracticeCount.setTextColor(styleAttrs.getColor(1, Color.BLACK));
        }
        holder.normalPracticeCount.setText(String.valueOf(chapter.getCompletecount()));
        holder.browsePracticeCount.setText(String.valueOf(browseCount));
        // Max is set before progress because ProgressBar clamps progress to the current max; a
        // recycled row with a smaller old max would otherwise cut the bar short.
        holder.normalPracticeProgress.setMax(totalCount);
        holder.browsePracticeProgress.setMax(totalCount);
        holder.normalPracticeProgress.setProgress(chapter.getCompletecount());
        holder.browsePracticeProgress.setProgress(browseCount);
        // Listeners are replaced on every bind so a recycled row never launches the chapter it
        // showed before.
        holder.normalPracticeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recording the chapter before launching is what moves the last-practice tag to
                // this chapter on the next bind.
                prefs.setChapterLastPracticeId(chapter.getId(), false);
                prefs.setChapterLastPracticeFlag(eduFlag, false);

                Intent intent = new Intent(context, DoExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "0");
                bundle.putString("name", chapters.get(position).getName());
                bundle.putString("edu_flag", eduFlag);
                bundle.putString("edu_id", chapters.get(position).getId());
                bundle.putString("completecount", String.valueOf(chapters.get(position).getCompletecount()));// 已经完成的个数
                // "1" is sent here for chapter practice, while SubjectListAdapter sends "0" from
                // its subject rows.
                bundle.putString("chapter_flag", "1");
                bundle.putString("subjecttype", "");
                // 章节练习
                intent.putExtras(bundle);

                context.startActivity(intent);
                // 保存某章节的题目数量
                prefs.setChapterQuestionCount(chapter.getId(), eduFlag, totalCount);
            }
        });

        // 浏览模式
        holder.browsePracticeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefs.setChapterLastPracticeId(chapter.getId(), false);
                prefs.setChapterLastPracticeFlag(eduFlag, false);

                // Browse mode passes only edu_id and edu_flag, both as strings.
                Intent intent = new Intent(context, PracticeActivity.class);
                intent.putExtra("edu_id", chapter.getId());
                intent.putExtra("edu_flag", eduFlag);
                context.startActivity(intent);
                // 保存某章节的题目数量
                prefs.setChapterQuestionCount(chapter.getId(), eduFlag, totalCount);
            }
        });
        return convertView;
    }


}
