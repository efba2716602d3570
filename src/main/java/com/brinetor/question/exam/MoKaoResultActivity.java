/*
 * Shows the score report for a finished mock exam. onCreate inflates the layout and then calls
 * initView, initData and addListener in that order. initView binds the views and resolves the
 * theme colours. initData reads the scores passed as intent extras, fills the texts and the
 * circular progress, picks one of four visual bands, fills the answer grid from the local question
 * database and requests a recommended course banner. onClick and the grid item listener open
 * AnalysisActivity in different modes or start sharing. The SkinSettings skin type, where 1 means
 * night mode, selects the night drawables for the band styling and the dimming overlay for the
 * banner.
 */
package com.brinetor.question.exam;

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
import android.widget.ScrollView;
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
import com.brinetor.question.homework.adapter.HomeworkGridAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class MoKaoResultActivity extends BaseQuestionActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView shareButton;
    private LinearLayout wrongQuestionLayout;
    private LinearLayout allQuestionLayout;
    private LinearLayout errorListLayout;
    private ImageView recommendImage;
    private TextView statusBarTitle;
    private TextView statusBarTime;
    private TextView accuracyText;
    private TextView scoreText;
    private TextView firstCountText;
    private TextView secondCountText;
    private TextView winCountText;
    private TextView minScoreText;
    private TextView maxScoreText;
    private ScrollView scrollView;
    private LinearLayout reportLayout;
    /**
     * Theme colours resolved in initView: indexes 0, 1 and 2 are the top background colours for
     * the low, middle and high bands, and index 3 is the progress ring colour.
     */
    private TypedArray styledAttrs;
    private GridView resultGrid;

    /**
     * Paper id from the extras, used both to fetch recommended courses and as the share target.
     */
    private String paperId;
    private String examTitle;
    /**
     * Rows from the question database backing the answer grid; a clicked grid position is passed
     * on as targetPosition.
     */
    private List<Map<String, Object>> resultItems;
    /**
     * Two counts read from the question database in initData; onClick compares them before opening
     * the wrong-question analysis.
     */
    private int wrongCount;
    private int totalCount;
    private DBQuestionUtils questionDb;
    private ToastUtils toastUtils;
    private RelativeLayout topBgLayout;
    private FrameLayout iconFrame;
    private RelativeLayout bgIconLayout;
    private ImageView expressionImage;
    private ImageView starsImage;
    private ImageView crownImage;
    private CircleBar circleBar;

    /**
     * Skin type cached in initView; the banner image listener treats 1 as night mode.
     */
    private int themeMode;


    @Override
    public void initView() {
        // The indexes used with getColor below follow the order of this array, so reordering the
        // attributes changes which colour each band and the ring receive.
        styledAttrs = obtainStyledAttributes(
                new int[]{R.attr.bg_examresult_black,
                        R.attr.bg_examresult_green,
                        R.attr.bg_examresult_red,
                        R.attr.progressbar_Cricle});
        backButton = (ImageView) findViewById(R.id.img_result_back);
        titleText = (TextView) findViewById(R.id.txt_result_title);
        shareButton = (ImageView) findViewById(R.id.img_result_share);
        reportLayout = (LinearLayout) findViewById(R.id.report);
        statusBarTitle = (TextView) findViewById(R.id.txt_question_status_bar_title);
        statusBarTime = (TextView) findViewById(R.id.txt_question_status_bar_time);
        accuracyText = (TextView) findViewById(R.id.txt_result_accuracy);
        scoreText = (TextView) findViewById(R.id.txt_result_);
        firstCountText = (TextView) findViewById(R.id.txt_result_first_count);
        secondCountText = (TextView) findViewById(R.id.txt_result_second_count);
        winCountText = (TextView) findViewById(R.id.tv_exam_persong);
        minScoreText = (TextView) findViewById(R.id.tv_exercise_small);
        maxScoreText = (TextView) findViewById(R.id.tv_exercise_big);
        resultGrid = (GridView) findViewById(R.id.grid_result);
        wrongQuestionLayout = (LinearLayout) findViewById(R.id.txt_result_wrong_question);
        allQuestionLayout = (LinearLayout) findViewById(R.id.txt_result_all_question);
        recommendImage = (ImageView) findViewById(R.id.img_result_recommend);
        starsImage = (ImageView) findViewById(R.id.iv_tr_starts);
        bgIconLayout = (RelativeLayout) findViewById(R.id.rl_bg_icon);
        iconFrame = (FrameLayout) findViewById(R.id.fl_fram_icon);
        topBgLayout = (RelativeLayout) findViewById(R.id.rl_top_bg);
        scrollView = (ScrollView) findViewById(R.id.exam_scroll);
        expressionImage = (ImageView) findViewById(R.id.iv_mokao_pic);
        crownImage = (ImageView) findViewById(R.id.iv_crown);
        circleBar = (CircleBar) findViewById(R.id.circle_progress_mokao);
        // Index 3 is the progress ring colour; Color.BLACK is used when the theme does not define
        // the attribute.
        circleBar.setProgessColor(styledAttrs.getColor(3, Color.BLACK));
        SkinSettings skinSettings = new SkinSettings(this);
        // Cached here because the image callbacks run later and need the mode without reading
        // settings again.
        themeMode = skinSettings.getSkinType();
        errorListLayout = (LinearLayout) findViewById(R.id.txt_result_errorlist);
    }

    @Override
    public void initData() {

        Bundle extras = this.getIntent().getExtras();
        // Every score arrives as a String extra; a missing key yields null, and the two values
        // parsed below have fallbacks.
        paperId = extras.getString("paperid");
        examTitle = extras.getString("title");
        String time = extras.getString("time");
        String accuracyRate = extras.getString("personalscore");
        String scoreCount = extras.getString("totalscore");
        String ranking = extras.getString("paiming");
        String personCount = extras.getString("wincount");
        String totalCount = extras.getString("total");
        String maxCount = extras.getString("maxscore");
        String minCount = extras.getString("minscore");
        // A missing personal score counts as 0, and a missing total counts as 100, which makes the
        // personal score read as a percentage. Float.valueOf throws NumberFormatException for text
        // that is not a number.
        float accuracyRateFloat = 0;
        if (accuracyRate != null) {
            accuracyRateFloat = Float.valueOf(accuracyRate);
        }
        float scoreCountFloat = 100;
        if (scoreCount != null) {
            scoreCountFloat = Float.valueOf(scoreCount);

        }

        titleText.setText("成绩单");

        //让 圆形进度条 动起来
        int i = Math.round((accuracyRateFloat * 100 / scoreCountFloat));
        // The ring gets the personal score as a rounded percent of the total, e.g. 45 out of 60
        // gives round(4500 / 60) = 75.
        circleBar.setPercent(i);
        circleBar.setfenshu(0);
        circleBar.settext("");
        questionDb = new DBQuestionUtils(this);

        statusBarTitle.setText(examTitle);
        // The field is written through this.totalCount because the local String totalCount
        // declared above shadows it.
        wrongCount = questionDb.countObjective();
        this.totalCount = questionDb.countCorrect();

        statusBarTime.setText("用时 " + time);
        accuracyText.setText(accuracyRate);
        scoreText.setText(scoreCount);
        firstCountText.setText(ranking + "/");
        // This shows the "total" extra held in the local string, not the database count held in
        // the field.
        secondCountText.setText(totalCount);
        winCountText.setText(personCount);
        minScoreText.setText(minCount);
        maxScoreText.setText(maxCount);


        // Bands are relative to the total score, e.g. with a total of 60 the cut-offs are 36 and
        // 54, so a score of 45 selects band 2. A negative score matches no branch, so
        // controlStatus is not called and the layout keeps its default look.
        if (accuracyRateFloat == 0) {
            controlStatus(0);
        } else if ((accuracyRateFloat > 0) && (accuracyRateFloat < 0.6 * scoreCountFloat)) {
            controlStatus(1);
        } else if (accuracyRateFloat >= 0.6 * scoreCountFloat && accuracyRateFloat < 0.9 * scoreCountFloat) {
            controlStatus(2);
        } else if (accuracyRateFloat >= 0.9 * scoreCountFloat) {
            controlStatus(3);
        }


        // Must run after questionDb is created above, since the grid rows come from that database.
        resultItems = loadResultItems();
        HomeworkGridAdapter adapter = new HomeworkGridAdapter(this, resultItems);
        resultGrid.setAdapter(adapter);
        //加载 推荐课程
        loadRecommendCourse();
    }

    /**
     * setBackground exists only from API level 16; the annotation tells lint that this method uses
     * it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void controlStatus(int switchStatus) {
        // Reads the skin type again rather than using themeMode; both come from the same
        // SkinSettings call.
        int type = new SkinSettings(this).getSkinType();
        switch (switchStatus) {
            // Cases 0 and 1 apply identical styling; only the thresholds in initData tell them
            // apart.
            case 0://0分
                crownImage.setVisibility(View.GONE);
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_mock_exam_report_expression_1));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pracitice_report_rate_bg_1));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.mock_exam_report_expression_1));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pracitice_report_rate_bg_1));
                }
                // The top background colour comes from the theme, here index 0, while the other
                // views use fixed drawables.
                topBgLayout.setBackgroundColor(styledAttrs.getColor(0, Color.BLACK));
                // Sets the stars image's drawable level to 1, 2 or 3 for the lowest to highest
                // bands.
                starsImage.setImageLevel(1);
                break;
            case 1://低于60%
                crownImage.setVisibility(View.GONE);
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_mock_exam_report_expression_1));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pracitice_report_rate_bg_1));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_one));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.mock_exam_report_expression_1));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pracitice_report_rate_bg_1));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(0, Color.BLACK));
                starsImage.setImageLevel(1);
                break;
            case 2://60%到90%
                crownImage.setVisibility(View.GONE);
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_two));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_mock_exam_report_expression_2));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pracitice_report_rate_bg_2));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_green));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_two));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.mock_exam_report_expression_2));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pracitice_report_rate_bg_2));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(1, Color.BLACK));
                starsImage.setImageLevel(2);
                break;
            case 3://90%及以上
                // The crown is shown only in this band, and its drawable also follows the night or
                // day choice.
                crownImage.setVisibility(View.VISIBLE);
                if (type == 1) {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red_night));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pr_bg_pic_three));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_mock_exam_report_expression_3));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_pracitice_report_rate_bg_3));
                    crownImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_crown));
                } else {
                    reportLayout.setBackground(getResources().getDrawable(R.drawable.drawable_exercise_result_red));
                    bgIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.pr_bg_pic_three));
                    expressionImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.mock_exam_report_expression_3));
                    iconFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.pracitice_report_rate_bg_3));
                    crownImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.crown));
                }
                topBgLayout.setBackgroundColor(styledAttrs.getColor(2, Color.BLACK));
                starsImage.setImageLevel(3);
                break;
        }
    }

    //加载答题卡
    private List<Map<String, Object>> loadResultItems() {
        // Returns the database rows as they are, with no filtering or sorting here.
        return questionDb.queryAllHistory();
    }

    /**
     * 获取推荐试题课程
     **/
    public void loadRecommendCourse() {
        // The callback acts only on the first recommended class; a result with a code other than
        // 200, or with no data, hides the banner.
        ExamApi.getRecommendClassesByPaper(this, paperId, new ResultCallback<RecommendClassList>() {

            @Override
            public void callback(final RecommendClassList rcommendClassList) {
                if (rcommendClassList.code == 200) {// 请求成功

                    List<RecommendClassList.Data> data = rcommendClassList.data;
                    // Both null and an empty list hide the banner and skip loading and the click
                    // handler.
                    if (data == null || data.size() <= 0) {
                        recommendImage.setVisibility(View.GONE);
                        return;
                    }
                    recommendImage.setVisibility(View.VISIBLE);
                    // A placeholder is shown while the banner downloads, and the error listener
                    // restores it if the download fails.
                    recommendImage.setImageResource(R.drawable.img_course_loading);
                    // Only the first entry's newbanner URL is loaded, matching the entry that the
                    // click handler routes to.
                    String imageUrl = rcommendClassList.data.get(0).newbanner;

                    ImageRequestManager.getInstance().loadImageWithListener(imageUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (themeMode == 1) { // 夜间模式
                                recommendImage.setImageBitmap(response.getBitmap());
                                recommendImage.setColorFilter(0x80000000); // 半透明遮罩
                            } else { // 日间模式
                                recommendImage.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The night overlay is also applied to the placeholder, so in night
                            // mode the fallback is dimmed like a loaded banner.
                            if (themeMode == 1) { // 夜间模式
                                recommendImage.setColorFilter(0x80000000); // 半透明遮罩
                            }
                            recommendImage.setImageResource(R.drawable.img_course_loading);
                        }
                    });

                    // 点击跳转推荐课程
                    recommendImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the first entry from the result captured by the callback, so
                            // the click routes to the same class whose banner is shown.
                            RecommendClassList.Data data2 = rcommendClassList.data.get(0);
                            // The source id is logged as the classid parameter before navigating,
                            // and +"" converts it to a String.
                            AnalyticsAgent.onEventWithParam(MoKaoResultActivity.this, "paper_courserecommend", "class_detail", "classid", data2.sourceid + "");
                            // ContentRouter receives type, viewtype and sourceid as Strings and
                            // null for the last argument.
                            ContentRouter.route(MoKaoResultActivity.this, data2.type + "", data2.viewtype + "", data2.sourceid + "", null);
                        }
                    });

                } else {
                    recommendImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception ex) {
                // A request failure only logs the stack trace; the banner's visibility stays as
                // the layout set it.
                ex.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wrongQuestionLayout.setOnClickListener(this);
        allQuestionLayout.setOnClickListener(this);
        errorListLayout.setOnClickListener(this);
        // A grid cell opens the full analysis starting at the tapped question, unlike the buttons
        // in onClick, which all start at position 0.
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MoKaoResultActivity.this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", true);
                bundle.putString("title", examTitle);
                bundle.putInt("targetPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_layout_emokao_result);

        // initView must run first because initData writes to the bound views and reads
        // styledAttrs. addListener comes last because the listeners use examTitle and the counts
        // set in initData.
        initView();
        initData();
        addListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_result_back) {
            // Finishing the activity returns to the previous screen.
            MoKaoResultActivity.this.finish();
        } else if (id == R.id.img_result_share) {
            MobclickAgent.onEvent(this, "share_mokaoResult");
            // The paper id is the shared content, tagged with the MokaoResult share type.
            ShareManager.getInstance().shareNewsContent(MoKaoResultActivity.this, paperId, ShareType.MokaoResult);
        } else if (id == R.id.txt_result_wrong_question) {
            // When the two database counts are equal, a toast with R.string.noWrong is shown and
            // analysis is not opened. Otherwise analysis starts at position 0 with showAll set to
            // false.
            if (wrongCount == totalCount) {
                toastUtils = new ToastUtils(this);
                toastUtils.showResString(R.string.noWrong, Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(MoKaoResultActivity.this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", false);
                bundle.putString("title", examTitle);
                bundle.putInt("targetPosition", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        } else if (id == R.id.txt_result_all_question) {
            // Opens the analysis for all questions from the first one.
            Intent intent = new Intent(MoKaoResultActivity.this, AnalysisActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAll", true);
            bundle.putString("title", examTitle);
            bundle.putInt("targetPosition", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else if (id == R.id.txt_result_errorlist) {
            // Same as the full analysis above, plus isHomework set to false and isSort set to
            // true.
            Intent intent = new Intent(MoKaoResultActivity.this, AnalysisActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAll", true);
            bundle.putString("title", examTitle);
            bundle.putInt("targetPosition", 0);
            bundle.putBoolean("isHomework", false);
            bundle.putBoolean("isSort", true);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name matches the one passed to onPageStart in onResume, so the analytics page
        // session is paired.
        MobclickAgent.onPageEnd("MoKaoResultActivity");
    }

    @Override
    public void onResume() {
        // Scrolls the report back to the top each time the screen returns to the foreground,
        // before the superclass resume runs.
        scrollView.smoothScrollTo(0, 0);
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MoKaoResultActivity");
    }
}
