/*
 * Drives a three-level expandable list of chapters, sections and knowledge points held as one flat
 * list of MultilevelItemWrapper rows, where each row's level (1, 2 or 3) picks which of three
 * sub-layouts in a shared item view is shown. Expanding splices a row's children into the flat
 * list right after it, and collapsing removes them. Chapter children are fetched from the server
 * while a chapter's child list is empty and are kept on the wrapper after that. Progress stars,
 * lock icons and last-practice tags come from row data and PrefUtils, and opening an unlocked
 * point writes the last-practice ids back. Locked rows open VIPDetailActivity, and resetLocks
 * clears lock flags across the loaded rows.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.VIPDetailActivity;
import com.brinetor.question.R;
import com.brinetor.question.exercise.TestPointDetailActivity;
import com.brinetor.question.exercise.model.ChapterItem;
import com.brinetor.question.exercise.model.TestPointList;
import com.brinetor.question.exercise.model.TestPointListDot;
import com.brinetor.question.exercise.model.TestPointListItem;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;
import com.brinetor.question.exercise.util.TestPointListBuilder;

import java.util.ArrayList;
import java.util.List;

public class TestPointAdapter extends RecyclerView.Adapter<TestPointAdapter.Holder>
{
    private Context context;
    /**
     * The flat list the RecyclerView shows; it is the caller's list itself, and insertItems and
     * removeChildren change it in place.
     */
    private List<MultilevelItemWrapper<TestPointListItemWrapper>> items;

    /**
     * Source of the chapter question count and of the last-practice ids that drive the "new"
     * marker and the last-practice tags.
     */
    private PrefUtils prefUtils;

    public TestPointAdapter(Context context, List<MultilevelItemWrapper<TestPointListItemWrapper>> items)
    {
        this.context = context;
        this.items = items;
        prefUtils = new PrefUtils(context);
    }

    /**
     * Fills the chapter sub-layout. Every view it touches is set on both branches, because the
     * holder is reused for other levels and other chapters.
     */
    private void bindChapterItem(Holder holder, MultilevelItemWrapper<TestPointListItemWrapper> wrapper)
    {
        ChapterItem chapter = wrapper.getData().chapter;

        //展开状态
        holder.chapterOpenTag.setActivated(wrapper.isExpand());

        int dot_lock = chapter.getDot_lock();

        // Lock value 1 shows the lock icon. INVISIBLE rather than GONE keeps its space so the row
        // does not shift. The same lock view is also set by the section and point binders.
        if (dot_lock == 1)
        {
            holder.chapterSectionLock.setVisibility(View.VISIBLE);
        }else
        {

            holder.chapterSectionLock.setVisibility(View.INVISIBLE);
        }

        //章节规定总题目数
        int totalcount = chapter.getTotalcount();
        //已做过的题目数量
        int record = prefUtils.getChapterQuestionCount(chapter.getId(), chapter.getEdu_flag());
        // The "new" marker shows only while some but not all questions are done: with totalcount
        // 20, a record of 0 or 20 hides it and a record of 5 shows it.
        if (record > 0 && record < totalcount)
        {
            //章节有题目没做
            holder.chapterNew.setVisibility(View.VISIBLE);
        }else
        {
            //章节题目已全部做完、章节全部点没做
            holder.chapterNew.setVisibility(View.GONE);
        }

        //最后一次练习
        if (prefUtils.getChapterLastPracticeId(true).equals(chapter.getId()))
        {
            holder.chapterLastPracticeTag.setVisibility(View.VISIBLE);
        }else {
            holder.chapterLastPracticeTag.setVisibility(View.GONE);
        }

        holder.chapterTitle.setText(chapter.getName());

        // Chapter progress comes from the server's passed and total point counts, not from the
        // local question count used above.
        int passed_count = chapter.getDot_passed();

        holder.chapterDoneCount.setText(String.valueOf(passed_count));

        int dot_count = chapter.getDot_count();
        holder.chapterTotal.setText(String.valueOf(dot_count));

        // A zero total is divided as 1, so the percentage is 0 instead of a division by zero. The
        // float division is truncated to a whole percent: 3 of 7 gives 42.86, so 42.
        int proportion = dot_count == 0 ? 1 : dot_count;
        int differValue = (int) ((float)passed_count / proportion * 100);

        // All five stars are reset to grey first, since a recycled holder may still show red stars
        // from its previous row.
        holder.chapterStar1.setImageResource(R.drawable.jindu_pray);
        holder.chapterStar2.setImageResource(R.drawable.jindu_pray);
        holder.chapterStar3.setImageResource(R.drawable.jindu_pray);
        holder.chapterStar4.setImageResource(R.drawable.jindu_pray);
        holder.chapterStar5.setImageResource(R.drawable.jindu_pray);

        // Each 20-point band turns one more star red: 42 lights three and 100 lights five, while 0
        // leaves all grey, and so does any value over 100.
        if (differValue > 0 && differValue <= 20)
        {
            holder.chapterStar1.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 20 && differValue <= 40)
        {
            holder.chapterStar1.setImageResource(R.drawable.jindu_red);
            holder.chapterStar2.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 40 && differValue <= 60)
        {
            holder.chapterStar1.setImageResource(R.drawable.jindu_red);
            holder.chapterStar2.setImageResource(R.drawable.jindu_red);
            holder.chapterStar3.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 60 && differValue <= 80)
        {
            holder.chapterStar1.setImageResource(R.drawable.jindu_red);
            holder.chapterStar2.setImageResource(R.drawable.jindu_red);
            holder.chapterStar3.setImageResource(R.drawable.jindu_red);
            holder.chapterStar4.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 80 && differValue <= 100)
        {
            holder.chapterStar1.setImageResource(R.drawable.jindu_red);
            holder.chapterStar2.setImageResource(R.drawable.jindu_red);
            holder.chapterStar3.setImageResource(R.drawable.jindu_red);
            holder.chapterStar4.setImageResource(R.drawable.jindu_red);
            holder.chapterStar5.setImageResource(R.drawable.jindu_red);
        }

    }

    /**
     * Fills the section sub-layout the same way bindChapterItem does, but counts progress from the
     * section's own point list instead of stored totals.
     */
    private void bindSectionItem(Holder holder, MultilevelItemWrapper<TestPointListItemWrapper> wrapper)
    {
        TestPointListItem section = wrapper.getData().section;

        //展开状态
        holder.sectionOpenTag.setActivated(wrapper.isExpand());

        int dot_lock = section.dot_lock;

        if (dot_lock == 1)
        {
            holder.chapterSectionLock.setVisibility(View.VISIBLE);
        }else {

            holder.chapterSectionLock.setVisibility(View.INVISIBLE);
        }


        //最后一次练习
        if (prefUtils.getSectionLastPracticeId(true).equals(section.id))
        {
            holder.sectionLastPracticeTag.setVisibility(View.VISIBLE);
        }else {
            holder.sectionLastPracticeTag.setVisibility(View.GONE);
        }

        // The line under the section shows only while the section is expanded, and is kept
        // INVISIBLE otherwise so the row height stays the same.
        holder.sectionOpenLine.setVisibility(wrapper.isExpand() ? View.VISIBLE : View.INVISIBLE);

        holder.sectionTitle.setText(section.name);

        int newSectionCount = 0;
        // Counts points whose passed flag is 1; with 2 of 5 passed, the ratio 40 lights two stars
        // below.
        for (TestPointListDot dot : section.dots)
        {
            if (dot.passed == 1)
            {
                newSectionCount++;
            }
        }

        holder.sectionDoneCount.setText(String.valueOf(newSectionCount));

        int sectionCount = section.dots.size();
        holder.sectionTotal.setText(String.valueOf(sectionCount));

        int proportion = sectionCount == 0 ? 1 : sectionCount;
        int differValue = (int) ((float)newSectionCount / proportion * 100);

        holder.sectionStar1.setImageResource(R.drawable.jindu_pray);
        holder.sectionStar2.setImageResource(R.drawable.jindu_pray);
        holder.sectionStar3.setImageResource(R.drawable.jindu_pray);
        holder.sectionStar4.setImageResource(R.drawable.jindu_pray);
        holder.sectionStar5.setImageResource(R.drawable.jindu_pray);

        if (differValue > 0 && differValue <= 20)
        {
            holder.sectionStar1.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 20 && differValue <= 40)
        {
            holder.sectionStar1.setImageResource(R.drawable.jindu_red);
            holder.sectionStar2.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 40 && differValue <= 60)
        {
            holder.sectionStar1.setImageResource(R.drawable.jindu_red);
            holder.sectionStar2.setImageResource(R.drawable.jindu_red);
            holder.sectionStar3.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 60 && differValue <= 80)
        {
            holder.sectionStar1.setImageResource(R.drawable.jindu_red);
            holder.sectionStar2.setImageResource(R.drawable.jindu_red);
            holder.sectionStar3.setImageResource(R.drawable.jindu_red);
            holder.sectionStar4.setImageResource(R.drawable.jindu_red);
        }else if (differValue > 80 && differValue <= 100)
        {
            holder.sectionStar1.setImageResource(R.drawable.jindu_red);
            holder.sectionStar2.setImageResource(R.drawable.jindu_red);
            holder.sectionStar3.setImageResource(R.drawable.jindu_red);
            holder.sectionStar4.setImageResource(R.drawable.jindu_red);
            holder.sectionStar5.setImageResource(R.drawable.jindu_red);
        }
    }

    /**
     * Fills the point sub-layout with a 1-based number from the row's z coordinate, the name, the
     * last-practice tag, the mastered label and either a lock icon or an explanation icon.
     */
    private void bindDotItem(Holder holder, MultilevelItemWrapper<TestPointListItemWrapper> wrapper)
    {
        TestPointListDot dot = wrapper.getData().dot;

        // z counts from 0, so z 0 puts "1、" before the name.
        String prefix = (wrapper.getCoordinate().getZ() + 1) + "、";

        holder.testPointTitle.setText(prefix + dot.name);

        // The tag shows only when this point's id equals the stored last-practised point id, which
        // the point click listener writes.
        if (prefUtils.getTestPointLastPractice(true).equals(dot.id))
        {
            holder.dotLastPracticeTag.setVisibility(View.VISIBLE);
        }else {
            holder.dotLastPracticeTag.setVisibility(View.GONE);
        }

        //知识点掌握状态标签
        if (dot.passed == 1)
        {
            holder.understandTag.setVisibility(View.VISIBLE);
            holder.understandDesc.setTextColor(Color.parseColor("#3eccb3"));
            holder.understandDesc.setText("已掌握");
        }else
        {
            holder.understandTag.setVisibility(View.GONE);
            holder.understandDesc.setTextColor(Color.parseColor("#999999"));
            holder.understandDesc.setText("未掌握");
        }

        //知识点锁定状态标签
        int dot_lock = dot.dot_lock;
        if (dot_lock == 1)
        {
            holder.dotLockUnlock.setImageResource(R.drawable.icon_lock);
        }else
        {
            holder.dotLockUnlock.setImageResource(R.drawable.kaodian_jiangjie);
        }

        // Point rows show their lock state through the icon above, so this hides the shared lock
        // view that a chapter or section bind may have left visible.
        holder.chapterSectionLock.setVisibility(View.INVISIBLE);

    }

    /**
     * 收集当前位置所在章节下的全部知识点
     */
    private ArrayList<TestPointListItemWrapper> getDotsInChapter(int startIndex, String dotId)
    {
        // Walks up from startIndex to row 0 and keeps the first level-1 row it meets, which is the
        // nearest chapter above the clicked point. It then collects the data of every row in each
        // section's child list under that chapter, in order, whether or not those rows are on
        // screen. Any failure along the way is caught, and the list collected so far, possibly
        // empty, is returned.
        ArrayList<TestPointListItemWrapper> list = new ArrayList<>();

        MultilevelItemWrapper<TestPointListItemWrapper> chapterItem = null;
        try {
            for (int i = startIndex; i >= 0; i--) {
                MultilevelItemWrapper<TestPointListItemWrapper> wrapper = items.get(i);
                if (wrapper.getLevel() == 1 && chapterItem == null) {
                    chapterItem = wrapper;
                }
            }

            for (MultilevelItemWrapper<TestPointListItemWrapper> chapter : chapterItem.getChildList()) {
                for (MultilevelItemWrapper<TestPointListItemWrapper> section : chapter.getChildList()) {
                    TestPointListItemWrapper dotItem = section.getData();
                    list.add(dotItem);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fetches a chapter's knowledge tree by its id and edu_flag and, on success, turns
     * result.data.list into section rows under the chapter and expands it. The response arrives
     * later through the callback, so nothing changes on screen until then. A non-200 code shows
     * the server's message, and a failed request shows a fixed toast.
     */
    private void loadChildren(String chapterId, String eduFlag, MultilevelItemWrapper<TestPointListItemWrapper> wrapper, int index)
    {
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceChapterKnowledgeUrl);
        String[][] params = new String[][]{
                new String[]{"id", chapterId},
                new String[]{"edu_flag", eduFlag},
        };
        request.put(context, TestPointList.class, params, new ResultCallback<TestPointList>() {
            @Override
            public void callback(TestPointList result) {
                if (result.code == 200)
                {
                    // Only a response that finds the child list still empty builds children. If an
                    // earlier click's response already filled it, this result is dropped, so the
                    // sections are not added twice.
                    if (wrapper.getChildList().size() == 0) {
                        List<MultilevelItemWrapper<TestPointListItemWrapper>> sectionList =
                                TestPointListBuilder.buildSectionItems(index, wrapper.getData(), result.data.list);
                        wrapper.setChildList(sectionList);
                        // The chapter's position is looked up again now, since rows above it may
                        // have changed; the sections go in directly after it. Rows are compared by
                        // identity, as equals compares only coordinates.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) == wrapper) {
                                toggleExpand(wrapper, i);
                                break;
                            }
                        }
                    }
                }else {
                    ToastUtils.showMessage(context, result.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showMessage(context, "加载失败");
            }
        });
    }

    /**
     * 向给定位置插入列表条目
     */
    public void insertItems(List<MultilevelItemWrapper<TestPointListItemWrapper>> itemList, int parentIndex)
    {
        // Rows go directly after parentIndex, in order. Nothing is redrawn here, so callers must
        // notify the adapter, as toggleExpand does.
        items.addAll(parentIndex + 1, itemList);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int size = 0;
        if (items != null)
        {
            size = items.size();
        }
        return size;
    }

    /**
     * Returns false and changes nothing for a row without children. Otherwise it removes or
     * inserts the children according to the state before the flip, then flips the state and
     * redraws the whole list, so pos must be the row's current index in items.
     */
    public boolean toggleExpand(MultilevelItemWrapper<TestPointListItemWrapper> wrapper, int pos)
    {
        //如果有子节点
        if (wrapper.isHasChild())
        {
            //如果展开的，则移除
            if (wrapper.isExpand())
            {
                //删除子项
                removeChildren(wrapper);
            }else {
                //插入当前位置下面
                insertItems(wrapper.getChildList(), pos);
            }

            //展开切换
            wrapper.setExpand(!wrapper.isExpand());

            //通知数据刷新
            notifyDataSetChanged();

            return true;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position)
    {
        // The wrapper, data and position captured here are used by the click listeners below,
        // which are set again on every bind so they match the row bound last.
        MultilevelItemWrapper<TestPointListItemWrapper> wrapper = items.get(position);
        TestPointListItemWrapper data = wrapper.getData();
        int level = wrapper.getLevel();

        // Only the sub-layout for this level is visible and enabled, so one item view type serves
        // all three levels. A level outside 1 to 3 leaves the layouts as the previous bind set
        // them.
        switch (level)
        {
            case 1:
                holder.chapterLayout.setVisibility(View.VISIBLE);
                holder.sectionLayout.setVisibility(View.INVISIBLE);
                holder.dotLayout.setVisibility(View.INVISIBLE);

                holder.chapterLayout.setEnabled(true);
                holder.sectionLayout.setEnabled(false);
                holder.dotLayout.setEnabled(false);

                bindChapterItem(holder, wrapper);

                break;

            case 2:
                holder.chapterLayout.setVisibility(View.INVISIBLE);
                holder.sectionLayout.setVisibility(View.VISIBLE);
                holder.dotLayout.setVisibility(View.INVISIBLE);

                holder.chapterLayout.setEnabled(false);
                holder.sectionLayout.setEnabled(true);
                holder.dotLayout.setEnabled(false);

                bindSectionItem(holder, wrapper);

                break;

            case 3:
                holder.chapterLayout.setVisibility(View.INVISIBLE);
                holder.sectionLayout.setVisibility(View.INVISIBLE);
                holder.dotLayout.setVisibility(View.VISIBLE);

                holder.chapterLayout.setEnabled(false);
                holder.sectionLayout.setEnabled(false);
                holder.dotLayout.setEnabled(true);

                bindDotItem(holder, wrapper);

                break;
        }

        // An unlocked chapter whose children are already present only toggles. One with no
        // children loads them first and expands when the response arrives, so the server is asked
        // only while the child list is empty.
        holder.chapterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wrapper.getData().chapter.getDot_lock() == 1) {
                    context.startActivity(new Intent(context, VIPDetailActivity.class));
                } else {
                    List<MultilevelItemWrapper<TestPointListItemWrapper>> children = wrapper.getChildList();
                    if (children != null && children.size() > 0) {
                        toggleExpand(wrapper, position);
                    } else {
                        loadChildren(data.chapter.getId(), data.chapter.getEdu_flag(), wrapper, position);
                    }
                }
            }
        });

        // A locked section opens VIPDetailActivity; otherwise it toggles, and toggleExpand does
        // nothing if the section has no children.
        holder.sectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展开、收缩
                if (wrapper.getData().section.dot_lock == 1) {
                    context.startActivity(new Intent(context, VIPDetailActivity.class));
                } else {
                    toggleExpand(wrapper, position);
                }
            }
        });

        // Opening an unlocked point passes every point of its chapter as "dots" and this point's
        // index in that list as "position". With no matching id the index stays 0, and with a
        // repeated id the last match wins.
        holder.dotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //知识点锁住时进入会员页
                if (wrapper.getData().dot.dot_lock == 1) {
                    context.startActivity(new Intent(context, VIPDetailActivity.class));
                }else

                //如果知识点没锁住，进入练习
                {
                    Intent intent = new Intent(context, TestPointDetailActivity.class);
                    Bundle bundle = new Bundle();
                    ArrayList<TestPointListItemWrapper> dots = getDotsInChapter(position, data.dot.id);
                    int dotPosition = 0;
                    for (int i = 0; i < dots.size(); i++)
                    {
                        if (dots.get(i).dot.id.equals(data.dot.id))
                        {
                            dotPosition = i;
                        }
                    }
                    bundle.putParcelableArrayList("dots", dots);
                    bundle.putInt("position", dotPosition);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    // After the screen is started, the subject, chapter, section and point ids are
                    // stored as last practised. The bind methods read them back to place the
                    // last-practice tags the next time rows are drawn.
                    prefUtils.setSubjectLastPracticeId(data.subjectId);
                    prefUtils.setSubjectLastPracticeFlag(data.subjectFlag, true);
                    prefUtils.setChapterLastPracticeId(data.chapterId, true);
                    prefUtils.setChapterLastPracticeFlag(data.chapterFlag, true);

                    prefUtils.setSectionLastPracticeId(data.sectionId, true);
                    prefUtils.setSectionLastPracticeFlag(data.sectionFlag, true);
                    prefUtils.setTestPointLastPractice(data.dot.id, true);

                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, which holds all three level sub-layouts;
        // onBindViewHolder chooses which one shows.
        View view = LayoutInflater.from(context).inflate(R.layout.question_item_test_point, viewGroup, false);
        return new Holder(view);
    }


    /**
     * 删除展开的子项
     */
    public void removeChildren(MultilevelItemWrapper<TestPointListItemWrapper> wrapper)
    {
        // Removes the row's children and, for each child that has children, its grandchildren too,
        // marking that child collapsed so it is closed the next time it appears. Each removal uses
        // List.remove(Object), which drops the first element equal to the given one and does
        // nothing if there is none.
        for (MultilevelItemWrapper<TestPointListItemWrapper> chapter : wrapper.getChildList())
        {
            if (chapter.isHasChild())
            {
                for (MultilevelItemWrapper<TestPointListItemWrapper> section : chapter.getChildList())
                {
                    items.remove(section);
                }
                chapter.setExpand(false);
            }
            items.remove(chapter);
        }
    }

    /**
     * Clears the lock flag of every row in the flat list and, for chapters and sections with
     * children, of all rows in their child lists, whether shown or not. A chapter whose children
     * were never loaded keeps its own flag. A full redraw follows so the lock icons update.
     */
    public void resetLocks() {
        for (int i = 0; i < items.size(); i++)
        {
            MultilevelItemWrapper<TestPointListItemWrapper> item = items.get(i);

            if (item.getLevel() == 1 && item.getChildList().size() > 0)
            {
                //设置章节解锁
                item.getData().chapter.setDot_lock(0);

                List<MultilevelItemWrapper<TestPointListItemWrapper>> sections = item.getChildList();
                for (int j = 0; j < sections.size(); j++)
                {
                    MultilevelItemWrapper<TestPointListItemWrapper> section = sections.get(j);
                    //设置小节解锁
                    section.getData().section.dot_lock = (0);

                    //设置知识点解锁
                    for (int k = 0; k < section.getChildList().size(); k++)
                    {
                        section.getChildList().get(k).getData().dot.dot_lock = 0;
                    }
                }
            }

            if (item.getLevel() == 2 && item.getChildList().size() > 0)
            {
                //设置小节解锁
                item.getData().section.dot_lock = (0);

                //设置知识点解锁
                for (int n = 0; n < item.getChildList().size(); n++)
                {
                    item.getChildList().get(n).getData().dot.dot_lock = 0;
                }
            }

            if (item.getLevel() == 3)
            {
                item.getData().dot.dot_lock = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of all three sub-layouts of one item view; chapterSectionLock is shared by
     * chapter and section rows, and point rows hide it.
     */
    protected class Holder extends RecyclerView.ViewHolder
    {
        //章节
        View chapterLayout;
        ImageView chapterOpenTag;
        TextView chapterTitle;
        View chapterNew;
        View chapterLastPracticeTag;

        ImageView chapterStar1;
        ImageView chapterStar2;
        ImageView chapterStar3;
        ImageView chapterStar4;
        ImageView chapterStar5;

        TextView chapterDoneCount;
        TextView chapterTotal;

        View chapterSectionLock;

        //小节
        View sectionLayout;
        ImageView sectionOpenTag;
        TextView sectionTitle;
        View sectionLastPracticeTag;

        ImageView sectionStar1;
        ImageView sectionStar2;
        ImageView sectionStar3;
        ImageView sectionStar4;
        ImageView sectionStar5;

        TextView sectionDoneCount;
        TextView sectionTotal;

        View sectionOpenLine;

        //知识点
        View dotLayout;
        TextView testPointTitle;
        View understandTag;
        TextView understandDesc;
        ImageView dotLockUnlock;
        View dotLastPracticeTag;

        public Holder(@NonNull View itemView) {
            super(itemView);

            chapterLayout = itemView.findViewById(R.id.level1);
            chapterOpenTag = itemView.findViewById(R.id.chapter_open_tag);
            chapterTitle = itemView.findViewById(R.id.chapter_title);
            chapterNew = itemView.findViewById(R.id.chapter_new);
            chapterLastPracticeTag = itemView.findViewById(R.id.chapter_last_practice_tag);
            chapterStar1 = itemView.findViewById(R.id.star_1);
            chapterStar2 = itemView.findViewById(R.id.star_2);
            chapterStar3 = itemView.findViewById(R.id.star_3);
            chapterStar4 = itemView.findViewById(R.id.star_4);
            chapterStar5 = itemView.findViewById(R.id.star_5);
            chapterDoneCount = itemView.findViewById(R.id.chapter_done_count);
            chapterTotal = itemView.findViewById(R.id.chapter_total);
            chapterSectionLock = itemView.findViewById(R.id.chapter_section_lock);

            sectionLayout = itemView.findViewById(R.id.level2);
            sectionOpenTag = itemView.findViewById(R.id.section_open_tag);
            sectionTitle = itemView.findViewById(R.id.section_title);
            sectionLastPracticeTag = itemView.findViewById(R.id.section_last_practice_tag);
            sectionStar1 = itemView.findViewById(R.id.section_star_1);
            sectionStar2 = itemView.findViewById(R.id.section_star_2);
            sectionStar3 = itemView.findViewById(R.id.section_star_3);
            sectionStar4 = itemView.findViewById(R.id.section_star_4);
            sectionStar5 = itemView.findViewById(R.id.section_star_5);
            sectionDoneCount = itemView.findViewById(R.id.section_done_count);
            sectionTotal = itemView.findViewById(R.id.section_total);
            sectionOpenLine = itemView.findViewById(R.id.section_open_line);

            dotLayout = itemView.findViewById(R.id.level3);
            testPointTitle = itemView.findViewById(R.id.test_point_title);
            understandTag = itemView.findViewById(R.id.understand_tag);
            understandDesc = itemView.findViewById(R.id.understand_desc);
            dotLockUnlock = itemView.findViewById(R.id.dot_lock_unlock);
            dotLastPracticeTag = itemView.findViewById(R.id.dot_last_practice_tag);
        }
    }
}
