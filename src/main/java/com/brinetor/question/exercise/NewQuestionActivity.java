/*
 * Shows this week's new questions. On each resume it sends the saved exam level as "status" to the
 * new-questions endpoint. On code 200 it shows either an empty view or the update date, question
 * count and a list of questions. onCreate only finds views, sets the back button and title, and
 * pads the root below the status bar on API 19 and up. initData is called from onResume, so data
 * loads on first display and again each time the screen returns.
 */
package com.brinetor.question.exercise;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.adapter.NewQuestionAdapter;
import com.brinetor.question.exercise.model.NewQuestionList;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewQuestionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView dateText;
    private TextView countText;
    /**
     * contentLayout and emptyView are toggled as a pair: after a 200 response exactly one of them
     * is visible. Until then both keep their XML visibility.
     */
    private LinearLayout contentLayout;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_new_question);
        initView();
        addListener();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setview();
        }
    }

    public void setview() {
        ViewGroup linearLayout = (ViewGroup) findViewById(R.id.question_activity_new_question);
        //沉浸状态栏
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_new_question);
        dateText = (TextView) findViewById(R.id.txt_new_question_date);
        countText = (TextView) findViewById(R.id.txt_new_question_count);
        contentLayout = (LinearLayout) findViewById(R.id.ll_new);
        emptyView = (TextView) findViewById(R.id.tv_none);
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("本周新题");
    }

    @Override
    public void initData() {
        // The exam level from preferences is sent as the "status" request parameter.
        int status = new PrefUtils(this).getExamLevel();
        new HttpRequest(ApiEndpoints.practiceNewQuestionsUrl).sendRequest(this,
                NewQuestionList.class, new String[][]{{"status", status + ""}}, new RequestCallback() {
                    @Override
                    public void callback(Object obj) {
                        handleList((NewQuestionList) obj);
                    }

                    public void handleList(NewQuestionList list) {
                        // A response with any other code changes no view, so the screen keeps its
                        // previous state.
                        if (list.code == 200) {
                            // An update time of 0 means there are no new questions: the content
                            // area is hidden and the empty view shown instead.
                            if (list.data.upd_date == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // upd_date is treated as seconds and multiplied by 1000 for Date's
                                // milliseconds. It is then formatted as two-digit month and day,
                                // joined by a hyphen, in the device's default time zone.
                                String updDate = new SimpleDateFormat("MM-dd").format(new Date
                                        (list.data.upd_date * 1000));
                                dateText.setText(updDate);
                                // The count is turned into a string, because setText with an int
                                // would look it up as a string resource id.
                                countText.setText(list.data.count + "");
                                recyclerView.setLayoutManager(new LinearLayoutManager
                                        (NewQuestionActivity.this, LinearLayoutManager.VERTICAL,
                                                false));
                                // A new adapter is built from the nested question list on every
                                // successful response, replacing the previous one.
                                recyclerView.setAdapter(new NewQuestionAdapter
                                        (NewQuestionActivity.this, list.data.data));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors are only logged; the views stay as they were and no message is
                        // shown.
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the data on first display and every time
        // the screen comes back into view.
        initData();
    }

}
