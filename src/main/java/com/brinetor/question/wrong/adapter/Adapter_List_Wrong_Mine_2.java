/*
 * A swipeable list of question titles, where revealing a row's delete action and confirming it
 * calls the remote delete API with the paper info from setPaperInfo, and removes the row only when
 * the result code is 200. The deleting flag lets just one delete be in progress, from the first
 * confirmation dialog until cancel, success or error. Tapping a title clears the local question
 * table and QuestionCache, then saves the whole list with SaveQuestionsTask and passes the tapped
 * position to the OnItemDeleteListener. Positions and layouts that report onOpen are tracked, so
 * that starting to open a row smoothly closes the others and rebinding can restore a row's state.
 */
package com.brinetor.question.wrong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.wrong.data.QuestionCache;
import com.brinetor.question.wrong.model.DeleteWrongResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Adapter_List_Wrong_Mine_2 extends BaseAdapter {

    /**
     * Positions whose row reported onOpen, read in getView to open or close a recycled row;
     * entries are removed by Integer value on close.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Rows currently open; onStartOpen walks this list and smooth-closes each entry, so opening
     * one row closes the rest.
     */
    private ArrayList<SwipeLayout> openSwipeLayouts = new ArrayList<>();

    /**
     * The caller's list itself, not a copy, so a successful delete also removes the item from the
     * caller's list.
     */
    List<Question> questions;
    Context context;
    /**
     * Called after a title tap finishes saving; it must be set with setOnItemDeleteListener before
     * any title is tapped.
     */
    OnItemDeleteListener deleteListener;
    private String eduFlag;
    private String eduId;
    private String paperId;//试卷ID
    private String paperName;
    /**
     * True from the moment a delete is requested until cancel, a finished response or an error;
     * taps in between return at once.
     */
    private boolean deleting;

    public Adapter_List_Wrong_Mine_2(Context context, List<Question> questions) {
        this.context = context;
        this.questions = questions;
    }


    /**
     * Shows a confirmation dialog; the left button cancels, and the right one sends the delete
     * request for the question at position, using the paper and edu fields set by setPaperInfo.
     */
    public void deleteQuestion(final int position) {
        if (deleting) return;
        deleting = true;
        DialogUtil.showCustomDialog(context, "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissTopDialog();
                deleting = false;
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // The id is read when the user confirms, using the position captured when the row
                // was last bound.
                String questionId = questions.get(position).getId();
                com.brinetor.question.wrong.data.WrongApi.deleteWrongQuestion(context, paperId, eduFlag, eduId, questionId, new ResultCallback<DeleteWrongResponse>() {
                    @Override
                    public void callback(DeleteWrongResponse result) {
                        // Any other code leaves the list untouched but still clears the flag and
                        // closes the dialog.
                        if (result.code == 200) {
                            // remove(int) shifts later items down one place; notifyDataSetChanged
                            // rebinds the rows so their click handlers capture the new positions.
                            questions.remove(position);
                            notifyDataSetChanged();
                        }
                        deleting = false;
                        DialogUtil.dismissTopDialog();
                    }

                    @Override
                    public void onError(Exception ex) {
                        deleting = false;
                        DialogUtil.dismissTopDialog();
                    }
                });
            }
        });
    }

    @Override
    public int getCount() {
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (questions != null) {
            return questions.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes whenever an earlier item is removed.
        if (questions != null) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        View itemView;
        // A new row caches its three views in an ItemHolder tag; a recycled row reuses them
        // instead of calling findViewById again.
        if (convertView == null) {
            holder = new ItemHolder();
            itemView = View.inflate(context, R.layout.question_item_list_fragment_wrong_mine_child, null);
            holder.titleView = (TextView) itemView.findViewById(R.id.txt_wrong_mine_child);
            holder.deleteView = (TextView) itemView.findViewById(R.id.tv_delete_small);
            holder.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipelayout);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemHolder) itemView.getTag();
        }

        Question item = questions.get(position);
        List<ContentItem> titleHtml = item.getTitle();
        // Renders the title's content items into the row's TextView as plain text.
        QuestionStringFormat tcTitleFormat = new QuestionStringFormat(context, titleHtml, holder.titleView, "");
        tcTitleFormat.renderPlain();

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showLoadingDialog(context,"努力加载中");

                DBQuestionUtils db = new DBQuestionUtils(context);
                // The local table is emptied first, so after saving it holds exactly the current
                // list.
                db.clearQuestions();

                //本地批量保存题目
                Question[] questionsArr = new Question[questions.size()];
                // Copied into an array because SaveQuestionsTask.execute takes the questions as
                // varargs.
                for (int i = 0; i < questions.size(); i++) {
                    questionsArr[i] = questions.get(i);
                }
                // The cache is only cleared here and is not refilled from the list.
                QuestionCache.getInstance(context).clear();
                new SaveQuestionsTask(context, new SaveQuestionsTask.QuestionsSaveCallback() {
                    @Override
                    public void onQuestionsSaved() {
                        DialogUtil.dismissTopDialog();
                        // Runs once the background save reports completion and hands on the tapped
                        // row's position.
                        deleteListener.onItemDelete((position));
                    }
                }).execute(questionsArr);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteQuestion(position);
            }
        });

        // Reopens a recycled row if its position is recorded as open, and closes it otherwise.
        if (selectedPositions.contains(position)) {
            holder.swipeLayout.open();
        } else {
            holder.swipeLayout.close();
        }


        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onStartOpen(SwipeLayout sl) {
                Iterator<SwipeLayout> iterator = openSwipeLayouts.iterator();
                while (iterator.hasNext()) {
                    SwipeLayout layout = iterator.next();
                    layout.smoothClose();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout sl) {

            }

            @Override
            public void onOpen(SwipeLayout sl) {
                selectedPositions.add(position);
                openSwipeLayouts.add(sl);

            }

            @Override
            public void onClose(SwipeLayout sl) {
                // The cast makes this remove(Object), removing the value; without it, remove(int)
                // would treat position as an index.
                selectedPositions.remove((Integer) (position));
                openSwipeLayouts.remove(sl);
            }
        });

        holder.swipeLayout.close();

        return itemView;
    }

    /**
     * Note the parameter order: eduId comes before eduFlag. These values are sent with each delete
     * request.
     */
    public void setPaperInfo(String eduId, String eduFlag, String paperId, String paperName) {
        this.eduFlag = eduFlag;
        this.eduId = eduId;
        this.paperId = paperId;
        this.paperName = paperName;
    }

    class ItemHolder {
        TextView titleView;
        TextView deleteView;
        SwipeLayout swipeLayout;
    }


    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Receives the list position of a tapped title once the questions have been saved locally.
     */
    public interface OnItemDeleteListener {
        public void onItemDelete(int position);
    }
}
