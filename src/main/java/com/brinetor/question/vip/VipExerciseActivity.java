/*
 * Lists the exercise chapters of a VIP course. It reads a subject, an edu flag, a name and a zx id
 * from the launching intent and shows the name as the title. On each resume it asks QuestionApi
 * for the chapter list and shows it through a VipExerciseAdapter.
 */
package com.brinetor.question.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.model.ChapterItem;
import com.brinetor.question.exercise.model.Exercise_list;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.vip.adapter.VipExerciseAdapter;

import java.util.List;

public class VipExerciseActivity extends BaseQuestionActivity {
    private ListView listView;
    private String subjectId;
    private String eduFlag;
    private String courseName;
    private String zxId;
    private TextView titleView;
    private List<ChapterItem> chapters;

    private void loadExercises() {
        // Runs on every onResume, and each success replaces the adapter with a fresh one.
        QuestionApi.fetchExerciseListByZx(this,zxId,subjectId,eduFlag, new ResultCallback<Exercise_list>() {
            @Override
            public void callback(Exercise_list object) {
                // Only code 200 fills the list. Any other code shows the server message as a toast
                // and leaves the previous list in place.
                if (object.getCode() == 200) {
                    chapters = object.getData().getFs();
                    listView.setAdapter(new VipExerciseAdapter(VipExerciseActivity.this, chapters, eduFlag, zxId));
                } else {
                    ToastUtils.showMessage(VipExerciseActivity.this, object.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged, and the list keeps whatever it showed before.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("subjectid");
        // edu_flag arrives as an int and is kept as a string, so a missing extra becomes "0".
        eduFlag = String.valueOf(intent.getIntExtra("edu_flag", 0));
        courseName = intent.getStringExtra("name");
        zxId = intent.getStringExtra("zx_id");
        titleView.setText(courseName);

    }

    @Override
    public void initView() {
        ImageView imageView = findViewById(R.id.img_actionbar_main_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.txt_actionbar_main_title);
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_vip_exercise);
        // initView must run before initData, because initData writes the title into titleView.
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the chapters every time the screen
        // returns to the foreground.
        loadExercises();
    }
}
