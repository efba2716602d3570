/*
 * Shows the report for a finished exam: a circular score bar, a color tier chosen from the score,
 * rank and win counts, min/max and last scores, a grid of answered questions, and an optional
 * recommended course. onCreate runs initView, initData and addListener in that order. initView
 * binds the views and resolves theme colors. initData fills them from the intent extras and the
 * local question database. addListener wires the clicks. The score's share of the total picks one
 * of four looks through applyResultTheme, and skin type 1 switches to night drawables. Clicks open
 * AnalysisActivity, share the report, restart the exercise or close the screen, and the
 * recommendation is requested by paper id with callbacks that fill or hide its views.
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
import com.brinetor.base.widgets.MyGridview;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.RecommendClassList;
import com.brinetor.question.exercise.AnalysisActivity;
import com.brinetor.question.exercise.DoExerciseActivity;
import com.brinetor.question.exercise.adapter.GridResultAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Acts as the one click listener for the back, share, wrong-question, all-question and bottom
 * views, and onClick tells them apart by view id.
 */
public class ExamResultActivity extends BaseQuestionActivity implements
        View.OnClickListener
{

    private ImageView backButton, shareButton, starImage;
    private RelativeLayout answerBackground, topBackground;
    private LinearLayout reportLayout, wrongQuestionLayout, allQuestionLayout,
            contentLayout;
    private FrameLayout rateBackground;
    private TextView titleText, timeText, firstCountText, secondCountText,
            winCountText, minScoreText, maxScoreText, lastScoreText,
            doneCountText, bottomButton;
    /**
     * Read from the intent in initData: eduFlag, eduId, chapterFlag and type go unchanged to
     * DoExerciseActivity from the bottom button, examId goes to the share call, and paperId
     * selects the recommended course.
     */
    private String title, examId, eduFlag, eduId, chapterFlag, paperId, type;
    private MyGridview resultGrid;
    /**
     * Created in initData before countObjective, countCorrect and loadRecords use it.
     */
    private DBQuestionUtils dbUtils;
    private List<Map<String, Object>> records;
    /**
     * Counts from the local database; when they are equal, onClick treats the exam as having no
     * wrong answers and shows a toast instead of the wrong-question analysis.
     */
    private int rightCount, totalCount;
    private ToastUtils toastUtils;
    /**
     * fromHistory comes from the intent and disables the bottom button; canRedo decides whether
     * the bottom button starts the exercise again before this screen finishes.
     */
    private boolean canRedo, fromHistory;
    private CircleBar progressBar;
    private String exerciseId;
    /**
     * Skin type read once in initView; value 1 selects night drawables for the bottom button and
     * the dimming color filter on the recommendation image.
     */
    private int nightMode;
    private ScrollView scrollView;
    /**
     * Resolved in initView from four attributes: indexes 0 to 2 give the top bar colors of the
     * tiers, index 3 the progress bar color, with Color.BLACK when an attribute gives no color.
     */
    private TypedArray styleArray;
    private ImageView recommendImage;
    private View recommendLine;

    /**
     * Applies one of four tiers as chosen in initData: 0 for a zero score, 1 below 60 percent of
     * the total, 2 from 60 up to below 90 percent, 3 from 90 percent. Each tier sets the report,
     * answer and rate backgrounds, takes night drawables when the skin type is 1, colors the top
     * bar from styleArray and sets the star image level to i + 1. Tiers 0 and 1 share every
     * background and differ only in star level, and any other i changes nothing. TargetApi is
     * there because View.setBackground needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void applyResultTheme(
            int i)
    {
        int skinType = new SkinSettings(ExamResultActivity.this).getSkinType();
        switch (i)
        {
        case 0:
            if (skinType == 1) {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_1));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.n_pracitice_report_rate_bg_1));
            } else {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_1));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_rate_bg_1));
            }
            // Tiers 0 and 1 both color the top bar from styleArray index 0.
            topBackground.setBackgroundColor(styleArray.getColor(0, Color.BLACK));
            starImage.setImageLevel(1);
            break;
        case 1:
            if (skinType == 1) {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_black_night));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_1));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.n_pracitice_report_rate_bg_1));
            } else {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_black));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_1));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_rate_bg_1));
            }
            topBackground.setBackgroundColor(styleArray.getColor(0, Color.BLACK));
            starImage.setImageLevel(2);
            break;
        case 2:
            if (skinType == 1) {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_green_night));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_rate_bg_2));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.n_pr_correct_rate_two));
            } else {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_green));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_2));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_rate_bg_2));
            }
            // The green tier uses index 1, and the red tier below uses index 2.
            topBackground.setBackgroundColor(styleArray.getColor(1, Color.BLACK));
            starImage.setImageLevel(3);
            break;
        case 3:
            if (skinType == 1) {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_red_night));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_3));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.n_pracitice_report_rate_bg_3));
            } else {
                reportLayout.setBackground(
                        getResources().getDrawable(R.drawable.drawable_exercise_result_red));
                answerBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_answer_bg_3));
                rateBackground.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.pracitice_report_rate_bg_3));
            }
            topBackground.setBackgroundColor(styleArray.getColor(2, Color.BLACK));
            starImage.setImageLevel(4);
            break;
        }

    }

    /**
     * Returns every history row from the local database as a list of maps, which backs the result
     * grid; dbUtils must already exist, as initData ensures.
     */
    private List<Map<String, Object>> loadRecords()
    {
        return dbUtils.queryAllHistory();
    }

    @Override public void addListener()
    {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wrongQuestionLayout.setOnClickListener(this);
        allQuestionLayout.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        // A tapped cell opens the full analysis with showAll true and the cell position as
        // targetPosition; that position indexes the same records list that backs the grid.
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Intent intent = new Intent(ExamResultActivity.this,
                        AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", true);
                bundle.putString("title", title);
                bundle.putInt("targetPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
    }

    /**
     * Reads identifiers and score strings from the intent extras, styles the bottom button, counts
     * objective and correct answers, picks the theme tier and fills the progress bar from the
     * score, fills the rank and min/max texts, binds the history grid and starts the
     * recommendation request. Needs initView first, since every view, nightMode and styleArray are
     * used here, and the intent must carry extras.
     */
    @Override public void initData()
    {
        Bundle bundle = getIntent().getExtras();
        examId = bundle.getString("id");
        title = bundle.getString("title");
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        paperId = bundle.getString("paperid");
        // Defaults to false when the extra is absent.
        fromHistory = bundle.getBoolean("fromHistory", false);
        type = bundle.getString("type");

        String time = bundle.getString("time");
        String score = bundle.getString("personalscore");
        String totalscore = bundle.getString("totalscore");
        String count = bundle.getString("count");
        String lastscore = bundle.getString("lastscore");
        String rank = bundle.getString("paiming");
        String winCount = bundle.getString("wincount");
        String total = bundle.getString("total");
        String big = bundle.getString("maxscore");
        String small = bundle.getString("minscore");
        // A result opened from history gets a disabled bottom button with a grey background, and
        // otherwise it stays enabled with the result background; both branches take the night
        // drawable when nightMode is 1.
        if (fromHistory) {
            bottomButton.setEnabled(false);
            if (nightMode == 1) {
                bottomButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_shape_classdetail_greey_night));

            } else {
                bottomButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_shape_classdetail_greey));
            }
        } else {
            if (nightMode == 1) {
                bottomButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.bg_shape_result_night));

            } else {
                bottomButton.setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.bg_shape_result));
            }
        }
        // Created here, before the counts and loadRecords, which both need it.
        dbUtils = new DBQuestionUtils(this);
        totalCount = dbUtils.countObjective();
        rightCount = dbUtils.countCorrect();

        titleText.setText(title);
        timeText.setText("用时:" + time);
        doneCountText.setText(count + "次");
        lastScoreText.setText(lastscore + "分");
        // A missing score counts as 0 and a missing total as 100; a string that is not a number
        // makes Float.valueOf throw NumberFormatException.
        float personalScores = score == null ? 0
                : Float.valueOf(score);
        float totalScores = totalscore == null ? 100
                : Float.valueOf(totalscore);
        // Tier by share of the total: with total 100, a score of 0 gives tier 0, 45 gives tier 1,
        // 75 gives tier 2 and 90 or more gives tier 3. A negative score matches no branch, so the
        // layout's own backgrounds stay.
        if (personalScores == 0) {
            applyResultTheme(0);
        } else if (personalScores > 0
                && personalScores < totalScores * 0.6) {
            applyResultTheme(1);
        } else if (personalScores
                >= totalScores * 0.6
                && personalScores < totalScores * 0.9) {
            applyResultTheme(2);
        } else if (personalScores >= totalScores
                * 0.9) {
            applyResultTheme(3);
        }
        // The percent is rounded from the ratio, so 45 of 150 gives 30.0 and then 30. A total of 0
        // or less skips it, because that float division would give an infinite or NaN result.
        if (totalScores > 0) {
            progressBar.setPercent((Math.round(personalScores * 100
                    / totalScores)));
        }
        // The raw score goes into the bar with a fixed suffix text.
        progressBar.setfenshu(personalScores);
        progressBar.settext("分");

        // Rank and total sit in two texts, the first ending with a slash, so together they read as
        // rank/total.
        firstCountText.setText(rank + "/");
        secondCountText.setText(total);
        winCountText.setText(winCount);

        // Min and max keep their layout text when the extras are missing.
        if (small != null) {
            minScoreText.setText(small);
        }
        if (big != null) {
            maxScoreText.setText(big);
        }
        records = loadRecords();
        GridResultAdapter adapter = new GridResultAdapter(this, records);
        resultGrid.setAdapter(adapter);
        // Everything else on the report is filled before this request starts; only the
        // recommendation views wait for its callback.
        loadRecommendClass();
    }

    /**
     * Asks ExamApi for courses recommended for paperId. A 200 code with a non-empty list shows the
     * recommendation image and divider, loads the first course's banner over a placeholder and
     * makes the image open that course. Any other reply hides both views. An exception only prints
     * its stack trace and leaves both views as they were.
     */
    public void loadRecommendClass()
    {
        ExamApi.getRecommendClassesByPaper(this, paperId,
                new ResultCallback<RecommendClassList>()
                {
                    @Override public void callback(
                            final RecommendClassList recommendClassList)
                    {
                        if (recommendClassList.code == 200 && recommendClassList.data
                                != null
                                && recommendClassList.data.size() > 0) {
                            recommendImage.setVisibility(View.VISIBLE);
                            recommendLine.setVisibility(View.VISIBLE);
                            // 设置默认图片
                            recommendImage.setImageResource(R.drawable.img_course_loading);
                            // Only the first recommended course is used, both for the banner and
                            // for the click target.
                            String url = recommendClassList.data.get(0).newbanner;
                            ImageRequestManager.getInstance()
                                    .loadImageWithListener(url,
                                            new ImageLoader.ImageListener()
                                            {
                                                @Override
                                                public void onErrorResponse(
                                                        VolleyError error)
                                                {
                                                    // A failed load keeps the placeholder, dimmed in
                                                    // night mode by the same color filter a loaded
                                                    // banner gets.
                                                    if (nightMode == 1) {
                                                        recommendImage.setColorFilter(
                                                                Integer.MIN_VALUE);
                                                    }
                                                    recommendImage.setImageResource(
                                                            R.drawable.img_course_loading);
                                                }

                                                @Override public void onResponse(
                                                        ImageLoader.ImageContainer container,
                                                        boolean isImmediate)
                                                {
                                                    // Both branches set the bitmap; night mode adds the
                                                    // same color filter as the error path.
                                                    if (nightMode == 1) {
                                                        recommendImage
                                                                .setImageBitmap(
                                                                        container.getBitmap());
                                                        recommendImage.setColorFilter(
                                                                Integer.MIN_VALUE);
                                                    } else {
                                                        recommendImage
                                                                .setImageBitmap(
                                                                        container.getBitmap());

                                                    }
                                                }
                                            });

                            // Set right after the image request starts, so tapping works while the
                            // banner is still loading or after it failed.
                            recommendImage.setOnClickListener(
                                    new View.OnClickListener()
                            {
                                @Override public void onClick(View view)
                                {
                                    RecommendClassList.Data data = recommendClassList.data
                                            .get(0);
                                    // Logs the course click with its source id before routing; the
                                    // empty-string concatenations turn the fields into the strings
                                    // that ContentRouter.route takes.
                                    AnalyticsAgent.onEventWithParam(
                                            ExamResultActivity.this,
                                            "paper_courserecommend",
                                            "class_detail", "classid",
                                            "" + data.sourceid);
                                    ContentRouter.route(ExamResultActivity.this,
                                            data.type + "", data.viewtype + "",
                                            data.sourceid + "", null);
                                }
                            });

                        } else {
                            recommendImage.setVisibility(View.GONE);
                            recommendLine.setVisibility(View.GONE);
                        }
                    }

                    @Override public void onError(Exception e)
                    {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Resolves the theme attributes, binds every view by id and reads the skin type. The progress
     * bar color comes from styleArray index 3, so the array is obtained before the bar is set up,
     * and initData relies on every field set here.
     */
    @Override public void initView()
    {
        styleArray = obtainStyledAttributes(new int[] { R.attr.bg_examresult_black,
                        R.attr.bg_examresult_green, R.attr.bg_examresult_red,
                        R.attr.progressbar_Cricle });
        backButton = (ImageView) this.findViewById(R.id.img_result_back);
        shareButton = (ImageView) this.findViewById(R.id.img_result_share);
        reportLayout = (LinearLayout) this.findViewById(R.id.report);
        titleText = (TextView) this
                .findViewById(R.id.txt_question_status_bar_title);
        timeText = (TextView) this
                .findViewById(R.id.txt_question_status_bar_time);
        doneCountText = (TextView) this
                .findViewById(R.id.txt_exam_result_yizuojice);
        lastScoreText = (TextView) this
                .findViewById(R.id.txt_exam_result_shangcidefen);
        firstCountText = (TextView) this.findViewById(R.id.txt_result_first_count);
        secondCountText = (TextView) this
                .findViewById(R.id.txt_result_second_count);
        winCountText = (TextView) this.findViewById(R.id.tv_exam_persong);
        minScoreText = (TextView) this.findViewById(R.id.tv_exercise_small);
        maxScoreText = (TextView) this.findViewById(R.id.tv_exercise_big);
        resultGrid = (MyGridview) this.findViewById(R.id.grid_result);
        wrongQuestionLayout = (LinearLayout) this
                .findViewById(R.id.txt_result_wrong_question);
        allQuestionLayout = (LinearLayout) this
                .findViewById(R.id.txt_result_all_question);
        bottomButton = (TextView) this.findViewById(R.id.btn_result_bottom);
        starImage = (ImageView) this.findViewById(R.id.iv_tr_starts);
        answerBackground = (RelativeLayout) this.findViewById(R.id.rl_bg_icon);
        rateBackground = (FrameLayout) this.findViewById(R.id.fl_fram_icon);
        topBackground = (RelativeLayout) this.findViewById(R.id.rl_top_bg);
        scrollView = (ScrollView) this.findViewById(R.id.exam_scroll);
        recommendImage = (ImageView) findViewById(R.id.img_result_recommend);
        recommendLine = findViewById(R.id.line_result_recommend);
        progressBar = (CircleBar) this.findViewById(R.id.circle_progress_exam);
        progressBar
                .setProgessColor(styleArray.getColor(3, Color.BLACK));

        nightMode = new SkinSettings(this).getSkinType();
    }

    /**
     * Back closes the screen, and share logs an event and shares by examId. The wrong-question
     * view opens AnalysisActivity with showAll false unless every objective answer was right, and
     * the all-question view opens it with showAll true. The bottom button may restart the
     * exercise.
     */
    @Override public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.img_result_back) {
            finish();
        } else if (id == R.id.img_result_share) {
            MobclickAgent.onEvent(this, "share_examResult");
            ShareManager.getInstance().shareNewsContent(this, examId,
                    ShareType.QuestionReport);
        } else if (id == R.id.txt_result_wrong_question) {
            // Equal counts mean nothing was answered wrong, for example 20 objective and 20
            // correct; a new ToastUtils is created for each such tap.
            if (totalCount == rightCount) {
                toastUtils = new ToastUtils(this);
                toastUtils.showResString(R.string.noWrong,
                        Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(this, AnalysisActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showAll", false);
                bundle.putString("title", title);
                bundle.putInt("targetPosition", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        } else if (id == R.id.txt_result_all_question) {
            Intent intent = new Intent(this, AnalysisActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAll", true);
            bundle.putString("title", title);
            bundle.putInt("targetPosition", 0);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        } else if (id == R.id.btn_result_bottom) {
            // When redo is allowed, starts DoExerciseActivity with id "0", the title as name and
            // the stored eduFlag, eduId, chapterFlag and type. The screen finishes either way, so
            // with redo off the button only closes it.
            if (canRedo) {
                Intent i = new Intent(this, DoExerciseActivity.class);
                Bundle b = new Bundle();
                b.putString("id", "0");
                b.putString("name", title);
                b.putString("edu_flag", eduFlag);
                b.putString("edu_id", eduId);
                b.putString("chapter_flag", chapterFlag);
                b.putString("type", type);
                i.putExtras(b);
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
            finish();
        }
    }

    /**
     * The order matters: initData writes into views found by initView, and addListener attaches to
     * those views and to the grid whose adapter initData sets.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.question_layout_exam_result);

        initView();
        initData();
        addListener();
    }

    /**
     * Ends the analytics page begun in onResume under the same page name.
     */
    @Override public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ExamResultActivity");
    }

    /**
     * Scrolls back to the top on every resume, the first one included, so the report opens at its
     * header each time.
     */
    @Override public void onResume()
    {
        scrollView.smoothScrollTo(0, 0);
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ExamResultActivity");
    }
}
