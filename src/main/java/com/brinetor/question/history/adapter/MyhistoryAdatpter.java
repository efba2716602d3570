/*
 * List adapter that shows practice-history records as swipeable rows. Each row shows a title and
 * subtitle, a start time, and its total and correct counts. Tapping the row content opens either
 * an exam or an exercise screen, depending on the record's paperid. The row's small delete action
 * is passed to an OnDeleteClickListener that the host activity registers. selectedPositions and
 * swipeLayouts record which rows have reported open, so that onCloseAll can close them all. The
 * data list is held by reference, so the host's edits show after notifyDataSetChanged.
 */
package com.brinetor.question.history.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.widgets.SwipeLayout;
import com.brinetor.question.R;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.history.model.My_history_Bean;

import java.util.ArrayList;
import java.util.List;

public class MyhistoryAdatpter extends BaseAdapter {
	/**
	 * Holds the row positions whose swipe layout reported open. They are boxed Integers, so a
	 * removal must pass an Integer to remove by value rather than by index.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<>();
	/**
	 * Holds the swipe layouts that reported open, so onCloseAll can smoothly close every one of
	 * them.
	 */
	private ArrayList<SwipeLayout> swipeLayouts = new ArrayList<>();

	private Context context;
	private List<My_history_Bean.Data.History> datas;

    private OnDeleteClickListener deleteListener = null;

    /**
     * The callback receives the record's starttime (as historyid), the adapter's whole data list
     * and the row position.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(String historyid, final List<My_history_Bean.Data.History> data, int position);
    }


    public MyhistoryAdatpter(Context mcontext,
            List<My_history_Bean.Data.History> datas) {
        this.context = mcontext;
        this.datas = datas;
    }

    /**
     * Opens the exam screen only when paperid is non-null, non-empty and not the literal text
     * "null"; otherwise it does nothing.
     */
    private void openExam(My_history_Bean.Data.History history) {
        String paperid = history.getPaperid();
        if (paperid != null && !paperid.equals("") && !paperid.equals("null")) {
            Intent intent = new Intent(context, ExamActivity.class);
            intent.putExtra("fromHistory", true);
            intent.putExtra("paperid", paperid);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the exercise screen, passing the record's fields in a Bundle, only when id is
     * non-null, non-empty and not the literal text "null".
     */
    private void openExercise(My_history_Bean.Data.History history) {
        String id = history.getId();
        if (id != null && !id.equals("") && !id.equals("null")) {
            Intent intent = new Intent(context, DoExerciseActivity.class);
            Bundle b = new Bundle();
            b.putString("id", id);
            b.putString("name", history.getName());
            b.putString("edu_flag", history.getEdu_flag());
            b.putString("edu_id", history.getEdu_id());
            b.putString("chapter_flag", history.getChapter_flag());
            b.putString("type", history.getType());
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

    /**
     * A paperid that parses to a number above 0 opens the exam, while any other value opens the
     * exercise; for example, "12" opens the exam and "0" opens the exercise. The checks
     * short-circuit, so null, "" and "null" never reach the parse. Any other paperid must be a
     * decimal integer, because Integer.valueOf throws NumberFormatException on anything else.
     */
    private void openDetail(My_history_Bean.Data.History history) {
        String paperid = history.getPaperid();
        if (paperid != null && !paperid.equals("") && !paperid.equals("null")
                && Integer.valueOf(paperid) > 0) {
            openExam(history);
        } else {
            openExercise(history);
        }
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (datas != null) {
            return datas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (datas != null) {
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View view = null;
        // A new row is inflated only when no recycled view is given; the ViewHolder is stored as
        // its tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context,
                    R.layout.question_item_listview_my_history, null);
            holder.title = (TextView) view.findViewById(R.id.tv_top_name);
            holder.subtitle = (TextView) view.findViewById(R.id.tv_bottom_name);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.result = (TextView) view.findViewById(R.id.tv_right_wrong);
            holder.deleteSmall = (TextView)view.findViewById(R.id.tv_delete_small);
            holder.detailContent = (RelativeLayout) view.findViewById(R.id.liner_MyHistory_detail_content);
            holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipelayout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final My_history_Bean.Data.History history = datas.get(position);
        // When type is null or empty, the title is blank and the name goes into the subtitle
        // brackets. Otherwise, for name "A" and type "B", the title is A and the subtitle is 【B】.
        if (history.type == null || history.type.equals("")) {
            holder.title.setText("");
            holder.subtitle.setText("【" + history.name + "】");
        } else {
            holder.title.setText(history.name);
            holder.subtitle.setText("【" + history.type + "】");
        }
        holder.time.setText(history.starttime_new);
        // For example, a totalcount of 10 and a truecount of 7 give "共10题,答对7题".
        holder.result.setText("共" + history.getTotalcount() + "题,"
                + "答对" + history.getTruecount() + "题");
        // The click listeners are set again on every bind, so a recycled row always acts on the
        // record it currently shows.
        holder.detailContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(history);
            }
        });

        holder.deleteSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener is registered, the delete tap does nothing.
                if(deleteListener!=null){
                    deleteListener.onDeleteClick(history.starttime, datas, position);
                }
            }
        });


        // The open or closed state is restored from selectedPositions, because a recycled layout
        // may still show another row's state.
        if (selectedPositions.contains(position)) {
            holder.swipeLayout.open();
        } else {
            holder.swipeLayout.close();
        }
        // The listener is replaced on each bind and captures this bind's position, so the open and
        // close events update the entry for the row shown now.
        holder.swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // Integer.valueOf makes remove work by value, dropping this position rather than
                // the element stored at that index.
                selectedPositions.remove(Integer.valueOf(position));
                swipeLayouts.remove(swipeLayout);

            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                selectedPositions.add(Integer.valueOf(position));
                swipeLayouts.add(swipeLayout);
            }

            @Override
            public void onDrag(SwipeLayout swipeLayout) {

            }

            @Override
            public void onCloseAll(SwipeLayout swipeLayout) {
                for (SwipeLayout layout : swipeLayouts) {
                    layout.smoothClose();
                }
            }

        });
        // 最后统一将滑动项置为关闭
        holder.swipeLayout.close();

        return view;
    }



    /**
     * Caches one row's views; it is stored as that row's tag.
     */
    class ViewHolder {
        TextView title, subtitle,time,result,deleteSmall;
        SwipeLayout swipeLayout;
        RelativeLayout detailContent;
    }



    /**
     * Only one listener is kept, and each call replaces the last one; passing null stops delete
     * taps from being forwarded.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener mdel_history) {
        this.deleteListener = mdel_history;
    }

}
