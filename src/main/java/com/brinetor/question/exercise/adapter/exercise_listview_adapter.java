/*
 * Shows chapters as swipeable rows, each with a title, a done/total count with a progress bar, and
 * an importance rating. Tapping a row opens DoExerciseActivity for that chapter, and swiping
 * reveals a clear action. Clearing goes through a confirmation dialog and a PUT request, and on a
 * 200 reply the registered OnClearListener is told so the owner can reload. setData supplies the
 * chapter list and the edu flag, which both the launch extras and the clear request carry. The
 * adapter also tracks open rows and swipe layouts so that starting to open one row closes the
 * others.
 */
package com.brinetor.question.exercise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.exam.model.SignUpResponse;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.model.ChapterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class exercise_listview_adapter extends BaseAdapter {
    private List<ChapterItem> chapters;
    private Context context;
    /**
     * Positions whose swipe layout reported onOpen; getView reopens a recycled row when its
     * position is in this list.
     */
    private ArrayList<Integer> openedPositions = new ArrayList<Integer>();
    /**
     * Layouts currently open, all closed together when another row starts to open.
     */
    private ArrayList<SwipeLayout> openedLayouts = new ArrayList<SwipeLayout>();
    private String eduFlag;
    private OnClearListener clearListener;
    /**
     * Passed to DoExerciseActivity as subjecttype; it stays "0" unless setSubjectType is called.
     */
    private String subjectType = "0";

    public exercise_listview_adapter(Context context) {
        this.context = context;
    }

    /**
     * Caches a row's child views in the view's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleText;
        ProgressBar progressBar;
        TextView progressText;
        RatingBar ratingBar;
        LinearLayout mainLayout;
        TextView deleteText;
        SwipeLayout swipeLayout;
    }

    // 防止重复弹出清除确认框
    private boolean clearing = false;

    public void showClearDialog(final String edu_id, final int position) {
        // The guard is cleared by either dialog button, so a second tap on a delete text while the
        // dialog is up does nothing.
        if (clearing) {
            return;
        } else {
            clearing = true;
        }
        DialogUtil.showCustomDialog(context, "确定清除做题量？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
                clearing = false;
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                DialogUtil.dismissDialog();
                clearing = false;
                String url = ApiEndpoints.practiceDeleteScoreUrl;
                // Two key/value rows: the chapter id and the edu flag last given to setData.
                String[][] params = new String[2][2];
                params[0][0] = "edu_id";
                params[0][1] = edu_id;

                params[1][0] = "edu_flag";
                params[1][1] = eduFlag;

                new HttpRequest(url).put(context, SignUpResponse.class, params, new ResultCallback<SignUpResponse>() {
                    @Override
                    public void callback(final SignUpResponse data) {
                        // Only 200 notifies clearListener; 201 shows a failure toast, and any
                        // other code is ignored without a message.
                        int status = data.code;
                        switch (status) {
                        case 200: {
                            ToastUtils.showMessage(context, "清除成功");
                            if (clearListener != null)
                                clearListener.onCleared();
                            break;
                        }
                        case 201: {
                            ToastUtils.showMessage(context, "清除失败");
                            break;
                        }

                        default:
                            break;
                        }

                    }

                    // Network errors only print a stack trace; the user sees no message.
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    @Override
    public int getCount() {
        // With no data set yet the count is 0, so getView is never asked for a row and its
        // unchecked chapters access is not reached.
        if (chapters != null) {
            return chapters.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if (chapters != null) {
            return chapters.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        if (chapters != null) {
            return position;
        } else
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.question_item_list_exercise, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
            holder.progressText = (TextView) convertView.findViewById(R.id.txt_progress);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.my_progress);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_list_chapter);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);

            holder.deleteText = (TextView) convertView.findViewById(R.id.tv_delete_small);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_message_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.deleteText.setText("清除");

        final ChapterItem item = chapters.get(position);
        holder.titleText.setText(item.getName());
        holder.progressText.setText(item.getCompletecount() + "/" + item.getTotalcount());
        holder.progressBar.setMax(item.getTotalcount());
        holder.progressBar.setProgress(item.getCompletecount());
        String important = item.improtant;

        // A missing or empty importance shows one star; otherwise the text is parsed, so "3" gives
        // three stars and non-numeric text throws NumberFormatException.
        if (important == null || important.equals("")) {
            holder.ratingBar.setRating(1f);
        } else
            holder.ratingBar.setRating(Integer.parseInt(item.improtant));
        // Listeners are set again on every bind because recycled views keep the previous ones;
        // each one captures this call's position and item.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DoExerciseActivity.class);
                Bundle b = new Bundle();
                // id and chapter_flag are fixed at "0" and "1" for every row; only name, edu_id
                // and completecount come from the chapter.
                b.putString("id", "0");
                b.putString("name", chapters.get(position).getName());

                b.putString("edu_flag", eduFlag);
                b.putString("edu_id", chapters.get(position).getId());
                b.putString("completecount", String.valueOf(chapters.get(position).getCompletecount()));
                b.putString("chapter_flag", "1");
                b.putString("subjecttype", subjectType);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(item.getId(), position);
            }
        });
        // Restores the open state for this position on a recycled view, which may have been open
        // while showing another row.
        if (openedPositions.contains(position)) {
            holder.swipeLayout.open();
        } else
            holder.swipeLayout.close();
        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                openedPositions.add(position);
                openedLayouts.add(swipeLayout);
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // Casting to Integer makes List.remove(Object) remove the value instead of the
                // element at index position.
                openedPositions.remove((Integer) position);
                openedLayouts.remove(swipeLayout);
            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // 收起其它已展开的条目
                Iterator<SwipeLayout> iterator = openedLayouts.iterator();
                while (iterator.hasNext()) {
                    SwipeLayout s = iterator.next();
                    s.smoothClose();
                }
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }
        });
        holder.swipeLayout.close();
        return convertView;
    }

    public interface OnClearListener {
        void onCleared();
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.clearListener = onClearListener;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * Does not call notifyDataSetChanged, so the list redraws with the new chapters only after the
     * caller does.
     */
    public void setData(List<ChapterItem> chapters, String eduFlag) {
        this.chapters = chapters;
        this.eduFlag = eduFlag;
    }

}
