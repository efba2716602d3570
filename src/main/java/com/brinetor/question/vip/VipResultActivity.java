/*
 * Shows the result of a VIP practice session. onCreate runs initView, initData and addListener in
 * that order. initData reads the launch extras and counts objective and correct answers from the
 * local question database. It then shows the truncated percentage, picks one of three score
 * themes, fills the grid from stored history and requests a recommended course. Clicks either open
 * AnalysisActivity for all answers, wrong answers or one tapped item, share the report, or restart
 * the exercise in DoVipExerciseActivity and close this screen.
 */
package com.brinetor.question.vip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.exercise.adapter.GridResultAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

@SuppressLint("ResourceType")
public class VipResultActivity extends BaseQuestionActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView shareButton;
    private String title;
    private LinearLayout reportAllSubjectiveLayout;
    private TextView titleText;
    private DBQuestionUtils questionUtils;
    private LinearLayout reportLayout;
    private GridView resultGrid;
    private TextView trueCountText;
    private TextView totalCountText;
    private LinearLayout seeWrongButton;
    private LinearLayout seeAllButton;
    private TextView bottomButton;
    private int themeMode;//1:夜间模式
    /**
     * trueCount and totalCount come from the database in initData, and onClick compares them
     * later.
     */
    private int trueCount;
    private int totalCount;
    private String eduFlag;
    private List<Map<String, Object>> resultList;
    private ImageView recommendImage;
    private String eduId;
    private String zxId;
    private String chapterFlag;
    private String percent;
    private String subjectType;
    private String completeCount;
    private RelativeLayout bgIconLayout;
    private RelativeLayout topBgLayout;
    private FrameLayout iconFrame;
    private CircleBar circleBar;
    private TextView timeText;
    /**
     * Indices 0–2 hold the black, green and red result colours, and index 3 holds the circle
     * progress colour, in the order requested in initView.
     */
    private TypedArray styledAttrs;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyResultTheme(int errorForMark) {

        int skinType = new SkinSettings(this).getSkinType();

        switch (errorForMark) {
            case 1:
                if (skinType == 1) {//夜间模式
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_one));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_one));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_one));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(0, Color.BLACK));
                break;
            case 2:
                if (skinType == 1) {//夜间模式
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_two));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_two));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_two));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_two));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(1, Color.BLACK));
                break;
            case 3:
                if (skinType == 1) {//夜间模式
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_three));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_correct_rate_three));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_three));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_correct_rate_three));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(2, Color.BLACK));
                break;
        }
    }



    /**
     * Returns every stored history row. Grid positions match this list's order and are passed on
     * as targetPosition.
     */
    private List<Map<String, Object>> loadResultList() {
        return questionUtils.queryAllHistory();
    }

    /**
     * Only a 200 reply with at least one entry shows the image: a loading placeholder first, then
     * the first entry's banner. Any other reply hides it, and a network error leaves the
     * visibility as it was.
     */
    public void loadRecommendClass() {
        ExamApi.getRecommendClassesByEdu(this, eduId, eduFlag, new ResultCallback<RecommendClassList>() {
            @Override
            public void callback(final RecommendClassList result) {
                if (result.code == 200) {
                    final List<RecommendClassList.Data> recomend = result.data;
                    if (recomend != null && recomend.size() > 0) {
                        recommendImage.setVisibility(View.VISIBLE);
                        recommendImage.setImageResource(R.drawable.img_course_loading);
                        String imageUrl = result.data.get(0).newbanner;
                        ImageRequestManager.getInstance().loadImageWithListener(imageUrl, new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // In night mode the image is tinted with Integer.MIN_VALUE, which
                                // read as ARGB is 0x80000000, half-transparent black.
                                if (themeMode == 1) {
                                    recommendImage.setColorFilter(Integer.MIN_VALUE);
                                }
                                recommendImage.setImageResource(R.drawable.img_course_loading);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                                if (themeMode == 1) {
                                    recommendImage.setImageBitmap(imageContainer.getBitmap());
                                    recommendImage.setColorFilter(Integer.MIN_VALUE);
                                } else {
                                    recommendImage.setImageBitmap(imageContainer.getBitmap());
                                }
                            }
                        });

                        recommendImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first entry is read again on click, and its type, viewtype
                                // and sourceid are passed to the router as strings.
                                RecommendClassList.Data data = result.data.get(0);
                                AnalyticsAgent.onEventWithParam(VipResultActivity.this, "paper_courserecommend", "class_detail", "classid", "" + data.sourceid);
                                ContentRouter.route(VipResultActivity.this, "" + data.type, "" + data.viewtype, "" + data.sourceid, null);
                            }
                        });
                        return;
                    }
                }
                recommendImage.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seeWrongButton.setOnClickListener(this);
        seeAllButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VipResultActivity.this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", true);

                bundle.putString("title", title);
                bundle.putInt("targetPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        title = bundle.getString("title");
        eduFlag = bundle.getString("edu_flag");
        zxId = bundle.getString("zx_id");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        String time = bundle.getString("time");
        completeCount = bundle.getString("completecount");
        subjectType = bundle.getString("subjecttype");

        SkinSettings settings = new SkinSettings(this);
        themeMode = settings.getSkinType();
        if (themeMode == 1) {
            bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_result_night));
        } else {
            bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shape_result));
        }
        questionUtils = new DBQuestionUtils(this);
        titleText.setText(title);
        totalCount = questionUtils.countObjective();
        reportAllSubjectiveLayout.setVisibility(View.VISIBLE);

        trueCount = questionUtils.countCorrect();
        // Float division, truncated toward zero: 7 of 9 gives 77. With no objective questions, 0/0
        // is NaN, which casts to 0.
        percent = String.valueOf((int) (((float) trueCount / totalCount) * 100));
        circleBar.setPercent(Integer.parseInt(percent));
        circleBar.setfenshu(Integer.parseInt(percent));
        circleBar.settext("%");
        trueCountText.setText(trueCount + "");
        totalCountText.setText("/" + totalCount + "道");
        // With 10 questions, 5 correct gives theme 1, 6 gives theme 2 (6 ≥ 6.0) and 9 gives theme
        // 3. With 0 questions and 0 correct, no branch applies a theme, so the layout keeps its
        // default look.
        if (trueCount < totalCount * 0.6) {
            applyResultTheme(1);
        } else if (trueCount >= totalCount * 0.6 && trueCount < totalCount * 0.9) {
            applyResultTheme(2);
        } else if (trueCount >= totalCount * 0.9) {
            if (totalCount != 0) {
                applyResultTheme(3);
            }
        }
        resultList = loadResultList();
        GridResultAdapter gridResultAdapter = new GridResultAdapter(this, resultList);
        resultGrid.setAdapter(gridResultAdapter);

        timeText.setText(time);

        // Started last, after all local data is on screen.
        loadRecommendClass();
    }

    @Override
    public void initView() {
        // The attribute order here fixes the indices used with styledAttrs.
        styledAttrs = obtainStyledAttributes(new int[]{R.attr.bg_examresult_black, R.attr.bg_examresult_green, R.attr.bg_examresult_red, R.attr.progressbar_Cricle});
        backButton = (ImageView) findViewById(R.id.img_result_back);
        shareButton = (ImageView) findViewById(R.id.img_result_share);
        reportAllSubjectiveLayout = (LinearLayout) findViewById(R.id.report_all_subjective);
        titleText = (TextView) findViewById(R.id.txt_question_status_bar_titles);
        reportLayout = (LinearLayout) findViewById(R.id.report);
        trueCountText = (TextView) findViewById(R.id.txt_result_true_count);
        totalCountText = (TextView) findViewById(R.id.txt_result_total_count);
        resultGrid = (GridView) findViewById(R.id.grid_result);
        bottomButton = (TextView) findViewById(R.id.btn_result_bottom);
        bgIconLayout = (RelativeLayout) findViewById(R.id.rl_bg_icon);
        iconFrame = (FrameLayout) findViewById(R.id.fl_fram_icon);
        topBgLayout = (RelativeLayout) findViewById(R.id.rl_top_bg);
        circleBar = (CircleBar) findViewById(R.id.circle_progress);
        circleBar.setProgessColor(styledAttrs.getColor(3, Color.BLACK));
        timeText = (TextView) findViewById(R.id.tv_exercise_time);
        seeWrongButton = (LinearLayout) findViewById(R.id.linear_exercise_result_see_wrong);
        seeAllButton = (LinearLayout) findViewById(R.id.linear_exercise_result_see_all);
        recommendImage = (ImageView) findViewById(R.id.img_result_recommend);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_result_back) {
            finish();
        } else if (id == R.id.img_result_share) {
            MobclickAgent.onEvent(this, "share_lianxiResult");
            ShareManager.getInstance().shareNewsContent(VipResultActivity.this, "0", ShareType.QuestionReport);
        } else if (id == R.id.linear_exercise_result_see_wrong) {
            // When every objective answer is correct, a toast is shown instead of opening an
            // analysis screen.
            if (totalCount == trueCount) {
                new ToastUtils(this).showResString(R.string.noWrong, Toast.LENGTH_LONG);
            } else {
                Intent wrongIntent = new Intent(VipResultActivity.this, AnalysisActivity.class);
                Bundle wrongBundle = new Bundle();
                // Same screen as "see all" but with showAll false, starting at position 0.
                wrongBundle.putBoolean("showAll", false);
                wrongBundle.putString("title", title);
                wrongBundle.putInt("targetPosition", 0);
                wrongIntent.putExtras(wrongBundle);
                this.startActivity(wrongIntent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        } else if (id == R.id.linear_exercise_result_see_all) {
            Intent intent = new Intent(VipResultActivity.this, AnalysisActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAll", true);
            bundle.putString("title", title);
            bundle.putInt("targetPosition", 0);
            intent.putExtras(bundle);
            this.startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (id == R.id.btn_result_bottom) {
            // Reopens the exercise with id "0" and the session extras passed through. finish takes
            // this result screen off the back stack.
            Intent i = new Intent(VipResultActivity.this, DoVipExerciseActivity.class);
            Bundle b = new Bundle();
            b.putString("id", "0");
            b.putString("name", title);
            b.putString("edu_flag", eduFlag);
            b.putString("zx_id", zxId);
            b.putString("edu_id", eduId);
            b.putString("chapter_flag", chapterFlag);
            b.putString("completecount", completeCount);
            b.putString("subjecttype", subjectType);
            i.putExtras(b);
            this.startActivity(i);
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because findViewById needs it. addListener comes
        // last, once the views exist and the data is shown.
        setContentView(R.layout.question_activity_vip_result);

        initView();

        initData();

        addListener();
    }

}
