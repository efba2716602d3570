/*
 * Lists subjects for a membership practice screen. Each row offers three entries: sequential
 * practice, a chapter list and a browse mode. Progress shown on a row comes from two sources: the
 * subject's completed count from the model, and the last browsed order saved in PrefUtils. The
 * browse entry first sends an HTTP request with the subject id and the zx id. It opens the browse
 * screen only when the server answers with code 200; otherwise it shows a toast. The type and zx
 * id given to the constructor are passed on to the screens that are launched.
 */
package com.brinetor.iloveteacher.userInfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exercise.model.SubjectItem;
import com.brinetor.question.vip.BrowseQuestionActivity;
import com.brinetor.question.vip.DoVipExerciseActivity;
import com.brinetor.question.vip.VipExerciseActivity;

import java.util.List;

public class MyVipPracticeAdapter extends RecyclerView.Adapter<MyVipPracticeAdapter.ChapterHolder> {
    private Context context;
    private List<SubjectItem> subjects;
    private String type;
    private String zxId;
    private PrefUtils prefUtils;

    /**
     * Keeps the caller's list itself, not a copy, so edits to it show up only after the adapter is
     * notified.
     */
    public MyVipPracticeAdapter(Context context, List<SubjectItem> chapters, String type, String zxId) {
        this.context = context;
        this.subjects = chapters;
        this.type = type;
        this.zxId = zxId;
        this.prefUtils = new PrefUtils(context);
    }

    private void bindChapter(ChapterHolder holder, int position) {
        final SubjectItem subject = this.subjects.get(position);

        holder.titleView.setText(subject.getName());
        holder.totalView.setText(String.valueOf(subject.getTotality()));

        // Browse progress is the last order stored for this subject id. The normal progress below
        // uses the model's completed count, and both use the subject's totality as the
        // denominator.
        int lastPracticeOrder = prefUtils.getVipLastOrder(subject.getId());

        holder.browseProgressView.setText(String.valueOf(lastPracticeOrder));
        holder.browseTotalView.setText(String.valueOf(subject.getTotality()));

        holder.normalProgressView.setText(String.valueOf(subject.getComlpate()));
        holder.normalTotalView.setText(String.valueOf(subject.getTotality()));

        // A hidechapter of 1 removes the chapter entry from the row; any other value shows it.
        if(subject.getHidechapter() == 1) {
            holder.chapterListView.setVisibility(View.GONE);
        }else{
            holder.chapterListView.setVisibility(View.VISIBLE);
        }

        holder.normalPartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All extras here are strings, including edu_flag and the completed count. The
                // chapter flag and subject type are fixed at "0".
                Intent mainintent = new Intent(context, DoVipExerciseActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("name", subject.getName());
                bundle.putString("edu_flag", subject.getEdu_flag()+"");
                bundle.putString("edu_id", subject.getId());
                bundle.putString("completecount", subject.getComlpate()+"");
                bundle.putString("chapter_flag", "0");
                bundle.putString("subjecttype", "0");
                bundle.putString("zx_id", zxId);

                mainintent.putExtras(bundle);

                context.startActivity(mainintent);
            }
        });

        holder.chapterListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainintent = new Intent(context, VipExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("subjectid", subject.getId());//科目id
                // Unlike the practice launch, this one passes edu_flag as an int, so each
                // receiving activity must read the type it is given.
                bundle.putInt("edu_flag", subject.getEdu_flag());
                bundle.putString("name", subject.getName());
                bundle.putString("zx_id", zxId);
                mainintent.putExtras(bundle);
                context.startActivity(mainintent);
            }
        });

        holder.browsePartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest request = new HttpRequest(ApiEndpoints.adsVipZxBrowseUrl);
                // Each row of params is one name/value pair: first the subject id, then the zx id.
                String[][] params = new String[2][2];

                params[0][0] = "edu_id";
                params[0][1] = subject.getId();
                params[1][0] = "zx_id";
                params[1][1] = zxId;

                request.put(context, PaperIds.class, params , new ResultCallback<PaperIds>() {
                    @Override
                    public void callback(PaperIds result) {
                        // Only code 200 leads to the browse screen. Its extras are put on the
                        // Intent directly, and type is passed only here. Any other code shows the
                        // server's message instead.
                        if (result.getCode() == 200) {
                            Intent mainintent = new Intent(context, BrowseQuestionActivity.class);
                            mainintent.putExtra("edu_id", subject.getId());
                            mainintent.putExtra("type", type);
                            mainintent.putExtra("zx_id", zxId);
                            context.startActivity(mainintent);
                        }else {
                            AppCtx.getInstance().getToastUtils().showStringCentered(result.getMsg(), 1);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // Every request failure prints the stack trace and shows the same fixed
                        // toast, whatever the exception was.
                        ex.printStackTrace();
                        AppCtx.getInstance().getToastUtils().showStringCentered("您还不是会员！", 1);
                    }
                });
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterHolder holder, int position) {
        bindChapter(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.subjects != null ? this.subjects.size() : 0;
    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterHolder(LayoutInflater.from(this.context).inflate(R.layout.question_item_subject_list, parent, false));
    }

    public class ChapterHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView totalView;
        View chapterListView;
        View browsePartView;
        TextView browseProgressView;
        TextView browseTotalView;
        View normalPartView;
        TextView normalProgressView;
        TextView normalTotalView;

        public ChapterHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.txt_subject_title);
            totalView = itemView.findViewById(R.id.txt_total);

            chapterListView = itemView.findViewById(R.id.chapter_list);

            browsePartView = itemView.findViewById(R.id.browse_part);
            browseProgressView = itemView.findViewById(R.id.txt_browse_progress);
            browseTotalView = itemView.findViewById(R.id.txt_browse_total);

            normalPartView = itemView.findViewById(R.id.normal_part);
            normalProgressView = itemView.findViewById(R.id.txt_normal_progress);
            normalTotalView = itemView.findViewById(R.id.txt_normal_total);
        }
    }
}
