/*
 * Shows the score screen for a finished exercise and routes the user onward from it. initData
 * reads the launch extras, takes the objective-question total and correct count from
 * DBQuestionUtils, and turns them into a whole-number percentage for the CircleBar. It then picks
 * one of three result backgrounds, each with a day and night variant, and fills the answer grid
 * from the stored history. A recommended-course banner is then fetched through ExamApi. onCreate
 * must run initView before initData, because initData writes into the views and the TypedArray
 * that initView looks up, and addListener wires the clicks last. Every click either finishes the
 * screen or opens AnalysisActivity or DoExerciseActivity, passing the title and the edu, chapter
 * and count extras.
 */
package com.brinetor.question.exercise;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brinetor.base.analytics.AnalyticsAgent;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.ContentRouter;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.CircleBar;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.RecommendClassList;
import com.brinetor.question.exercise.adapter.GridResultAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class ExerciseResultActivity extends BaseQuestionActivity implements OnClickListener {
    private DBQuestionUtils dbUtils;
    private ImageView imgBack;
    private TextView titleText;
    private ImageView imgShare;
    private LinearLayout subjectiveLayout;
    private TextView actionbarTitleText;
    private LinearLayout reportLayout;
    private TextView accuracyText;
    private TextView trueCountText;
    private TextView totalCountText;
    private GridView grid;
    private TextView wrongQuestionText;
    private TextView allQuestionText;
    private TextView bottomText;
    private String exerciseTitle;
    private int trueCount;
    private int questionTotal;
    private String accuracy;
    /**
     * Rows from queryAllHistory; the same list is handed to GridResultAdapter, so a grid position
     * is an index into it.
     */
    private List<Map<String, Object>> list;
    private boolean isExercise;
    private String eduId;
    private String eduFlag;
    private String chapterFlag;
    private String completecount;
    private String subjecttype;
    private ToastUtils toast;
    private RelativeLayout layoutbgicon;
    private FrameLayout flframicon;
    private RelativeLayout rlTopBg;
    /**
     * Colours read in initView in the order they were requested: indices 0 to 2 are the top-bar
     * colours for result levels 1 to 3, and index 3 is the progress-ring colour.
     */
    private TypedArray attributes;
    /**
     * Skin type read in initData; the value 1 selects the night drawables for the bottom button
     * and dims the recommendation banner.
     */
    private int nightStatus;
    private CircleBar barView;
    private ScrollView scroll;
    private String exerciseId;
    private TextView tvExerciseTime;
    private LinearLayout linearExercicseResultSeeWrong;
    private LinearLayout linearExercicseResultSeeAll;
    private ImageView imgExerciseRecommend;

    /**
     * Applies result level 1, 2 or 3 (low, middle, high rate) to the report panel, icon frame and
     * top bar. A skin type of 1 picks the night drawables. Any other flag leaves all three views
     * unchanged.
     */
    @TargetApi(16)
    private void setResultBackground(int flag) {
        SkinSettings skinSettings = new SkinSettings(this);
        int type = skinSettings.getSkinType();
        switch (flag) {
            case 1:
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_one));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_one));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_one));
                }
                // Each level takes its top colour from the TypedArray index matching its position
                // in initView's attribute list, here index 0.
                rlTopBg.setBackgroundColor(attributes.getColor(0, Color.BLACK));
                break;
            case 2:
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green_night));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_two));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_two));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_two));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_two));
                }
                rlTopBg.setBackgroundColor(attributes.getColor(1, Color.BLACK));
                break;
            case 3:
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red_night));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_three));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_three));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red));
                    layoutbgicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_three));
                    flframicon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_three));
                }
                rlTopBg.setBackgroundColor(attributes.getColor(2, Color.BLACK));
                break;
        }
    }

    /**
     * Reads every stored history row from the local question database; dbUtils is only created in
     * initData, so this can only be called after that point.
     */
    private List<Map<String, Object>> getDatas() {
        return dbUtils.queryAllHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_layout_exercise_result);
        initView();
        initData();
        addListener();

    }

    @Override
    public void onResume() {
        // Scrolls back to the top on every resume, so coming back from the analysis screen shows
        // the score area again.
        scroll.smoothScrollTo(0, 0);
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ExerciseResultActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ExerciseResultActivity");
    }

    @Override
    public void initView() {
        // The order of this attribute array fixes the indices that setResultBackground and the
        // progress colour read; reordering it changes which colour each level gets.
        attributes = obtainStyledAttributes(new int[]{R.attr.bg_examresult_black, R.attr.bg_examresult_green,
                R.attr.bg_examresult_red, R.attr.progressbar_Cricle});
        imgBack = (ImageView) findViewById(R.id.img_result_back);
        titleText = (TextView) findViewById(R.id.txt_result_title);
        imgShare = (ImageView) findViewById(R.id.img_result_share);
        subjectiveLayout = (LinearLayout) findViewById(R.id.report_all_subjective);
        actionbarTitleText = (TextView) findViewById(R.id.txt_question_status_bar_titles);
        reportLayout = (LinearLayout) findViewById(R.id.report);
        accuracyText = (TextView) findViewById(R.id.txt_result_accuracy);
        trueCountText = (TextView) findViewById(R.id.txt_result_true_count);
        totalCountText = (TextView) findViewById(R.id.txt_result_total_count);
        grid = (GridView) findViewById(R.id.grid_result);
        wrongQuestionText = (TextView) findViewById(R.id.txt_result_wrong_question);
        allQuestionText = (TextView) findViewById(R.id.txt_result_all_question);
        bottomText = (TextView) findViewById(R.id.btn_result_bottom);

        layoutbgicon = (RelativeLayout) findViewById(R.id.rl_bg_icon);
        flframicon = (FrameLayout) findViewById(R.id.fl_fram_icon);
        rlTopBg = (RelativeLayout) findViewById(R.id.rl_top_bg);
        scroll = (ScrollView) findViewById(R.id.exam_scroll);

        centerLayout = (LinearLayout) findViewById(R.id.ll_exercise_center);
        barView = (CircleBar) findViewById(R.id.circle_progress);
        // Index 3 is the fourth requested attribute, the progress-ring colour.
        barView.setProgessColor(attributes.getColor(3, Color.BLACK));
        tvExerciseTime = (TextView) findViewById(R.id.tv_exercise_time);
        linearExercicseResultSeeWrong = (LinearLayout) findViewById(R.id.linear_exercise_result_see_wrong);
        linearExercicseResultSeeAll = (LinearLayout) findViewById(R.id.linear_exercise_result_see_all);
        imgExerciseRecommend = (ImageView)findViewById(R.id.img_result_recommend);
    }

    private LinearLayout centerLayout;

    @Override
    public void initData() {
        // The "id" extra must parse as an integer, because its value decides how the bottom button
        // is styled just below.
        Bundle bundle = getIntent().getExtras();
        exerciseId = bundle.getString("id");
        exerciseTitle = bundle.getString("title");
        isExercise = bundle.getBoolean("isExercise");
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        String time = bundle.getString("time");
        completecount = bundle.getString("completecount");
        subjecttype = bundle.getString("subjecttype");
        SkinSettings skinSettings = new SkinSettings(this);
        nightStatus = skinSettings.getSkinType();
        // A positive id disables the bottom button and gives it the grey style. An id of zero or
        // less keeps it enabled with the result style. A disabled view delivers no clicks, so the
        // redo branch in onClick can only run for ids of zero or less.
        if (Integer.valueOf(exerciseId) > 0) {
            bottomText.setEnabled(false);
            if (nightStatus == 1) {
                bottomText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey_night));
            } else {
                bottomText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_classdetail_greey));
            }
        } else {
            if (nightStatus == 1) {
                bottomText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_result_night));
            } else {
                bottomText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_result));
            }
        }
        dbUtils = new DBQuestionUtils(this);
        actionbarTitleText.setText(exerciseTitle);
        // The total counts objective questions only, and the percentage and level thresholds below
        // are all measured against it.
        questionTotal = dbUtils.countObjective();

        subjectiveLayout.setVisibility(View.VISIBLE);
        trueCount = dbUtils.countCorrect();
        // The cast to float keeps integer division from producing 0. For 7 of 10 correct the value
        // is 7 / 10f * 100 = 70.0, which becomes "70". For 2 of 3 it is 66.66…, truncated to "66".
        // If the total is 0 and none are correct, the float result is NaN, and casting NaN to int
        // gives "0".
        accuracy = String.valueOf((int) (trueCount / (float) questionTotal * 100));
        // The same truncated percentage string is parsed back to an int for both the ring fill and
        // the number it shows.
        barView.setPercent(Integer.parseInt(accuracy));
        barView.setfenshu(Integer.parseInt(accuracy));
        barView.settext("%");
        trueCountText.setText(trueCount + "");
        totalCountText.setText("/" + questionTotal + "道");
        // Background level by correct rate: below 60%, 60% to 90%, 90% and above
        if (trueCount < 0.6 * questionTotal) {
            setResultBackground(1);
        } else if (trueCount >= 0.6 * questionTotal && trueCount < 0.9 * questionTotal) {
            setResultBackground(2);
        } else if (trueCount >= 0.9 * questionTotal && questionTotal != 0) {
            setResultBackground(3);
        }
        // This runs after dbUtils has been created above, which getDatas depends on.
        list = getDatas();
        GridResultAdapter adapter = new GridResultAdapter(this, list);
        grid.setAdapter(adapter);
        tvExerciseTime.setText(time);
        loadRecommendCourse();
    }
    /**
     * Requests courses recommended for the current eduId and eduFlag. Only a 200 code with a
     * non-empty list shows the banner, using the first entry. Any other result hides the banner.
     */
    public void loadRecommendCourse(){
        ExamApi.getRecommendClassesByEdu(this, eduId, eduFlag, new ResultCallback<RecommendClassList>() {
            @Override
            public void callback(final RecommendClassList result) {
                if(result.code==200){
                    if(result.data!=null&&result.data.size()>0){
                        imgExerciseRecommend.setVisibility(View.VISIBLE);
                        // The loading placeholder is shown while the banner downloads and stays in
                        // place if the download fails.
                        imgExerciseRecommend.setImageResource(R.drawable.img_course_loading);
                        // Only the first recommendation is used, both for the banner image and, in
                        // the click handler, for routing.
                        String url = result.data.get(0).newbanner;
                        ImageRequestManager.getInstance().loadImageWithListener(url, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (nightStatus == 1) {
                                    // In the night skin, the error placeholder gets the same
                                    // colour filter that a loaded banner gets.
                                    imgExerciseRecommend.setColorFilter(0x80000000);
                                }
                                imgExerciseRecommend.setImageResource(R.drawable.img_course_loading);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                                if (nightStatus == 1) {
                                    imgExerciseRecommend.setImageBitmap(response.getBitmap());
                                    imgExerciseRecommend.setColorFilter(0x80000000);
                                } else {
                                    imgExerciseRecommend.setImageBitmap(response.getBitmap());
                                }
                            }
                        });
                        imgExerciseRecommend.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the captured result again, so the tap routes to the same
                                // entry whose banner was loaded.
                                RecommendClassList.Data data = result.data.get(0);
                                // Logs the tap as a course-recommendation event, with the course's
                                // sourceid as the class id, before routing.
                                AnalyticsAgent.onEventWithParam(ExerciseResultActivity.this, "paper_courserecommend", "class_detail",
                                        "classid", data.sourceid+"");
                                ContentRouter.route(ExerciseResultActivity.this,data.type+"",data.viewtype+"",
                                        data.sourceid+"",null);
                            }
                        });
                    }else{
                        imgExerciseRecommend.setVisibility(View.GONE);
                    }
                }else{
                    imgExerciseRecommend.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Exception e) {
                // A failed request is only logged; the banner keeps whatever visibility the layout
                // gives it.
                e.printStackTrace();
            }
        });
    }
    @Override
    public void addListener() {
        imgBack.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        linearExercicseResultSeeWrong.setOnClickListener(this);
        linearExercicseResultSeeAll.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        // Tapping a grid cell opens the full analysis (showAll true) positioned at that cell's
        // index.
        grid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExerciseResultActivity.this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", true);
                bundle.putString("title", exerciseTitle);
                bundle.putInt("targetPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_result_back) {
            finish();
        } else if (viewId == R.id.img_result_share) {
            MobclickAgent.onEvent(this, "share_lianxiResult");
            ShareManager.getInstance().shareNewsContent(ExerciseResultActivity.this, "0", ShareType.QuestionReport);
        } else if (viewId == R.id.linear_exercise_result_see_wrong) {
            // Equal counts mean no objective question was answered wrong, so a toast is shown in
            // place of an empty wrong-answer analysis.
            if (questionTotal == trueCount) {
                toast = new ToastUtils(this);
                toast.showResString(R.string.noWrong, 1);
            } else {
                Intent intent = new Intent(this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                // showAll false asks the analysis screen for the wrong answers only, starting at
                // the first one.
                bundle.putBoolean("showAll", false);
                bundle.putString("title", exerciseTitle);
                bundle.putInt("targetPosition", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        } else if (viewId == R.id.linear_exercise_result_see_all) {
            Intent intent = new Intent(this, AnalysisActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAll", true);
            bundle.putString("title", exerciseTitle);
            bundle.putInt("targetPosition", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (viewId == R.id.btn_result_bottom) {
            // A redo is started only for exercises. The id is reset to "0" and the edu, chapter,
            // count and subject extras from this screen are passed on, so the new attempt covers
            // the same scope.
            if (isExercise) {
                Intent intent = new Intent(this, DoExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", "0");
                bundle.putString("name", exerciseTitle);
                bundle.putString("edu_flag", eduFlag);
                bundle.putString("edu_id", eduId);
                bundle.putString("chapter_flag", chapterFlag);
                bundle.putString("completecount", completecount);
                bundle.putString("subjecttype", subjecttype);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
            // The result screen finishes whether or not a redo was started, so it does not stay in
            // the back stack.
            finish();
        }
    }
}
