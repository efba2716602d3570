/*
 * Binds exam entries to ListView rows from question_item_exam_match. Each row shows the start
 * time, the title, a colored state label, a participant count line and the user's sign-up or
 * attendance status. The texts are chosen from the entry's examstatus: for states 1 and 2 the
 * status line follows baomingstatus, and for state 3 it follows isjoin. Tapping a row passes the
 * paper id to AnalyticsAgent and then opens MokaoDetailActivity with that id in the "id" extra.
 */
package com.brinetor.question.exam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.question.R;
import com.brinetor.question.exam.MokaoDetailActivity;
import com.brinetor.question.exam.model.examlist_right;

import java.util.List;

public class Right_ListView_Adapter extends BaseAdapter {
    private Context context;
    private List<examlist_right.Data.Examlist> exams;

    class ExamViewHolder {
        TextView closeView;
        TextView joinNumberView;
        TextView joinStatusView;
        TextView nameView;
        TextView timeView;
        TextView typeView;

        ExamViewHolder() {
        }
    }

    public Right_ListView_Adapter(Context context, List<examlist_right.Data.Examlist> exams) {
        this.exams = exams;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.exams != null ? this.exams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.exams != null ? this.exams.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return this.exams != null ? (long) position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ExamViewHolder examViewHolder;
        if (convertView == null) {
            examViewHolder = new ExamViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.question_item_exam_match, parent, false);
            examViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_exam_type);
            examViewHolder.closeView = (TextView) convertView.findViewById(R.id.tv_exam_isclose);
            examViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_exam_time);
            examViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_exam_name);
            examViewHolder.joinStatusView = (TextView) convertView.findViewById(R.id.tv_isjoin);
            examViewHolder.joinNumberView = (TextView) convertView.findViewById(R.id.tv_exam_joinnumber);
            convertView.setTag(examViewHolder);
        } else {
            examViewHolder = (ExamViewHolder) convertView.getTag();
        }
        // The list is read by position without a null check. getCount reports 0 for a null list,
        // so no row is requested in that case.
        final examlist_right.Data.Examlist exam = this.exams.get(position);
        // Text fields are written only when the entry has a title. Otherwise none of the TextViews
        // is set here, though the click listener below is still attached.
        if (exam.title != null) {
            examViewHolder.timeView.setText(exam.starttime);
            examViewHolder.nameView.setText(exam.title);
            int baoming = exam.baomingstatus;
            int examstatus = exam.examstatus;
            int isjoin = exam.isjoin;
            // examstatus picks the label, its color and the count suffix. Values other than 1, 2
            // or 3 fall to default and set none of them.
            switch (examstatus) {
                case 1:
                    examViewHolder.typeView.setText("\u8fdb\u884c\u4e2d");
                    examViewHolder.typeView.setTextColor(Color.parseColor("#ff8454"));
                    // baomingnumber is joined to a fixed suffix by string concatenation; for
                    // example, a value of 12 gives "12" followed by the suffix.
                    examViewHolder.joinNumberView.setText(exam.baomingnumber + "\u4eba\u6b63\u5728\u8003\u8bd5");
                    // Only 0 and 1 set the status text. Any other baomingstatus leaves that view's
                    // text unchanged.
                    switch (baoming) {
                        case 0:
                            examViewHolder.joinStatusView.setText("\u672a\u62a5\u540d");
                            break;
                        case 1:
                            examViewHolder.joinStatusView.setText("\u5df2\u62a5\u540d");
                            break;
                    }
                    break;
                case 2:
                    examViewHolder.typeView.setText("\u672a\u5f00\u59cb");
                    // States 2 and 3 take their color from resources, while state 1 parses a fixed
                    // hex color on each bind.
                    examViewHolder.typeView.setTextColor(this.context.getResources().getColor(R.color.theme));
                    examViewHolder.joinNumberView.setText(exam.baomingnumber + "\u4eba\u5df2\u62a5\u540d");
                    switch (baoming) {
                        case 0:
                            examViewHolder.joinStatusView.setText("\u672a\u62a5\u540d");
                            break;
                        case 1:
                            examViewHolder.joinStatusView.setText("\u5df2\u62a5\u540d");
                            break;
                    }
                    break;
                case 3:
                    examViewHolder.typeView.setText("\u5df2\u7ed3\u675f");
                    examViewHolder.typeView.setTextColor(this.context.getResources().getColor(R.color.txt_gray));
                    examViewHolder.joinNumberView.setText(exam.baomingnumber + "\u4eba\u53c2\u52a0\u8003\u8bd5");
                    // Ended exams report attendance from isjoin instead of baomingstatus, again
                    // only for the values 0 and 1.
                    switch (isjoin) {
                        case 0:
                            examViewHolder.joinStatusView.setText("\u672a\u53c2\u52a0");
                            break;
                        case 1:
                            examViewHolder.joinStatusView.setText("\u5df2\u53c2\u52a0");
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Set on every bind so that a recycled row's old listener is replaced. exam is captured
        // per call, so each row reports and opens its own paper id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsAgent.onEventWithParam(Right_ListView_Adapter.this.context, "mocklist", "mock_detail", "paperid", exam.paperid);
                Intent intent = new Intent(Right_ListView_Adapter.this.context, MokaoDetailActivity.class);
                intent.putExtra("id", exam.paperid);
                Right_ListView_Adapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }
}
