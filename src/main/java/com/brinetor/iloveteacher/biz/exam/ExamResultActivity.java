/*
 * Shows the result of a submitted exam. initData reads the score, full mark, time and ranking from
 * the launching intent's extras and writes them into the views that initView bound. It then picks
 * one of four visual styles from the ratio of score to full mark. A new AnswerStore supplies the
 * right and wrong counts, the rows of the result grid and the value of the circular progress bar.
 * onCreate has to bind the views and create the status-bar strip before initData runs, because
 * initData writes into both. After that, taps close the screen, open AnalysisActivity for the
 * wrong questions or for all of them, or record a share for the exam id.
 */
package com.brinetor.iloveteacher.biz.exam;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.data.AnswerStore;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exercise.AnalysisActivity;
import com.brinetor.iloveteacher.biz.exercise.adapter.ResultGridAdapter;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.widgets.MyGridview;
import com.brinetor.iloveteacher.common.widgets.RoundPB;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 考试成绩单
 */
public class ExamResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView levelTxt;
    private TextView shareTxt;
    private LinearLayout layout;
    private TextView titleTxt;
    private TextView timeTxt;
    private TextView scoreTxt;
    private TextView maxScoreTxt;// 满分
    private MyGridview mGridView;
    private LinearLayout wrongLayout;
    private LinearLayout sumLayout;
    private TextView PaiMingTxt;
    private TextView PeopleCountTxt;
    private TextView winCountTxt;
    private TextView minTxt;
    private TextView maxTxt;
    private Button finishTxt;

    /**
     * Created in initData and read through loadResultList, so it exists only after initData has
     * run.
     */
    private AnswerStore dataManager;

    /**
     * Shown in the title view and passed on as the "title" extra by both AnalysisActivity branches
     * of onClick.
     */
    String examTitle;

    /**
     * Has to parse as an integer in initData. It is also the id passed to ShareUtil.recordShare
     * when the level label is tapped.
     */
    private String examId;
    private String eduFlag;
    private String eduId;
    private String chapterFlag;
    private String examType;
    /**
     * Read once from AnswerStore in initData. onClick compares the two counts to decide whether
     * the wrong-question analysis opens, and rightCount also becomes the progress bar value.
     */
    private int wrongCount;
    private int rightCount;

    private List<Map<String, Object>> resultList;

    private RoundPB progressBar;
    private ImageView levelImg;
    private RelativeLayout middle;
    private FrameLayout bottom;

    /**
     * Created on every API level so that applyScoreLevel can always colour it, but it is attached
     * to the window only from API 19 on.
     */
    private TextView statusBar;

    /**
     * Replaced with a new instance on each tap that finds the two answer counts equal.
     */
    private ToastUtil toastHelper;

    private RelativeLayout head;
    private ScrollView rootScroll;

    @Override
    public void onResume() {
        // Scrolls back to the top on every resume, including a return from AnalysisActivity.
        // rootScroll is bound in onCreate, which always runs before the first onResume.
        rootScroll.smoothScrollTo(0, 0);
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the foreground
        // period.
        MobclickAgent.onPageStart("ExamResultActivity");
        // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamResultActivity"); // 友盟统计
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examresult);
        // Must exist before initData, because applyScoreLevel sets its background. Below API 19 it
        // is never attached, so that colour has no visible effect.
        statusBar = new TextView(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the status bar is made translucent. A strip as tall as the status bar is
            // then added to the decor view, so the level colour shows behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            statusBar.setLayoutParams(lp);
            ViewGroup group = (ViewGroup) this.getWindow().getDecorView();
            group.addView(statusBar);
        }
        // The order matters: initData writes into the views bound here, and addListener attaches
        // to those same views.
        initView();
        initData();
        addListener();
        if (Build.VERSION.SDK_INT >= 19) {
            // Runs under the same API 19 check as the translucent flag, so the bar padding is
            // added only when content can be drawn under the status bar.
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout bar = (LinearLayout) findViewById(R.id.bar);
        // Pushes the bar's content down by the status bar height so it starts below the
        // translucent status bar.
        bar.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    public void initView() {
        // Each cast has to match the view type in activity_examresult, otherwise a
        // ClassCastException is thrown here.
        backImg = (ImageView) findViewById(R.id.result_left_img);
        levelTxt = (TextView) findViewById(R.id.level_txt);
        layout = (LinearLayout) findViewById(R.id.bg);
        titleTxt = (TextView) findViewById(R.id.result_txt_title);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        scoreTxt = (TextView) findViewById(R.id.score_txt);
        maxScoreTxt = (TextView) findViewById(R.id.result_total);
        PaiMingTxt = (TextView) findViewById(R.id.paiming);
        PeopleCountTxt = (TextView) findViewById(R.id.paiming_people_count);
        winCountTxt = (TextView) findViewById(R.id.win_count);
        minTxt = (TextView) findViewById(R.id.min);
        maxTxt = (TextView) findViewById(R.id.max);
        mGridView = (MyGridview) findViewById(R.id.result_gridview);
        wrongLayout = (LinearLayout) findViewById(R.id.result_wrong_Layout);
        sumLayout = (LinearLayout) findViewById(R.id.result_sum_Layout);
        finishTxt = (Button) findViewById(R.id.koaread_finish);
        progressBar = (RoundPB) findViewById(R.id.rpb);
        levelImg = (ImageView) findViewById(R.id.level_img);
        bottom = (FrameLayout) findViewById(R.id.bt);
        middle = (RelativeLayout) findViewById(R.id.target);
        shareTxt = (TextView) findViewById(R.id.share_txt);
        head = (RelativeLayout) findViewById(R.id.title_header);
        rootScroll = (ScrollView) findViewById(R.id.rootScroll);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // getExtras returns null when the intent has no extras, so the caller must always supply
        // them. Every value, numeric ones included, is read as a String.
        Bundle bundle = intent.getExtras();
        examId = bundle.getString("id");
        examTitle = bundle.getString("title");
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        examType = bundle.getString("type");
        String time = bundle.getString("time");
        String scoreGet = bundle.getString("personalscore");
        String manfen = bundle.getString("totalscore");
        String submitCount = bundle.getString("count");
        bundle.getString("lastscore");
        String pmResult = bundle.getString("paiming");
        String pmWin = bundle.getString("wincount");
        String total = bundle.getString("total");
        String max = bundle.getString("maxscore");
        String min = bundle.getString("minscore");


        // examId must be an integer string, or Integer.valueOf throws NumberFormatException. Any
        // positive id disables the finish button and switches its background colour.
        if (Integer.valueOf(examId) > 0) {
            finishTxt.setEnabled(false);
            finishTxt.setBackgroundColor(this.getResources().getColor(
                    R.color.theme_page_collect_nol));
        }


        dataManager = new AnswerStore(ExamResultActivity.this);
        wrongCount = dataManager.getWrongCount();
        rightCount = dataManager.getRightCount();
        // 设置界面显示
        titleTxt.setText(examTitle);

        timeTxt.setText("用时:" + time);
        scoreTxt.setText(scoreGet);
        shareTxt.setText("作答 " + submitCount + "次");
        maxScoreTxt.setText("满分 " + manfen);
        // Both extras must parse as floats. A null or non-numeric value throws here, before the
        // level styling, ranking texts and grid are set up.
        float scoreF = Float.valueOf(scoreGet);
        float manfenF = Float.valueOf(manfen);

        // With a full mark of 100, a score of 0 gives level 0, 45 gives level 1, 75 gives level 2
        // and 95 gives level 3. A negative score matches no branch and keeps the layout's default
        // look. With a full mark of 0, any positive score falls through to level 3.
        if (scoreF == 0) {
            applyScoreLevel(0);
        } else if (scoreF > 0 && scoreF < manfenF * 0.6) {
            applyScoreLevel(1);
        } else if (scoreF >= manfenF * 0.6 && scoreF < manfenF * 0.9) {
            applyScoreLevel(2);
        } else if (scoreF >= manfenF * 0.9) {
            applyScoreLevel(3);
        }
        // The rank and the total go into separate views, so 12 and 300 read as "12/" followed by
        // "300".
        PaiMingTxt.setText(pmResult + "/");
        PeopleCountTxt.setText(total);
        winCountTxt.setText(pmWin);
        minTxt.setText(min);
        maxTxt.setText(max);

        // 数据来源(获取相应答题数据)
        resultList = loadResultList();
        // The grid rows come straight from AnswerStore. Item taps are handled by the listener that
        // addListener installs.
        ResultGridAdapter gridAdapter = new ResultGridAdapter(
                ExamResultActivity.this, resultList);
        mGridView.setAdapter(gridAdapter);

        // 设置圆形进度条颜色和进度
        progressBar.setCricleProgressColor(Color.parseColor("#FCE504"));
        // The track colour has the same RGB as the progress colour with an alpha byte of 0x33 in
        // front, so the ring behind the arc is translucent.
        progressBar.setCricleColor(Color.parseColor("#33FCE504"));
        // Set to the raw count of right answers, not to a percentage.
        progressBar.setProgress(rightCount);

    }

    /**
     * Restyles the status strip, page background, score frame, bottom panel, header and level
     * label for the tier chosen in initData. Levels 0 and 1 differ only in the image level, and
     * each tier sets levelImg to its own level plus one. Any other value reaches default and
     * changes nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyScoreLevel(int level) {
        switch (level) {
            case 0:
                statusBar.setBackgroundColor(Color.parseColor("#626262"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_nozero));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1_2));
                head.setBackgroundColor(Color.parseColor("#626262"));
                levelTxt.setText("ㄒoㄒ求安慰");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_1));
                levelImg.setImageLevel(1);
                break;
            case 1:
                statusBar.setBackgroundColor(Color.parseColor("#626262"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_nozero));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1_2));
                head.setBackgroundColor(Color.parseColor("#626262"));
                levelTxt.setText("ㄒoㄒ求安慰");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_1));
                levelImg.setImageLevel(2);
                break;
            case 2:
                statusBar.setBackgroundColor(Color.parseColor("#0fab90"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_2));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_zero));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_2_2));
                head.setBackgroundColor(Color.parseColor("#0fab90"));
                levelTxt.setText("(>_<)求鼓励");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_3));
                levelImg.setImageLevel(3);
                break;
            case 3:
                statusBar.setBackgroundColor(Color.parseColor("#fe4544"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_3));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_perfect));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_3_2));
                head.setBackgroundColor(Color.parseColor("#fe4544"));
                levelTxt.setText("∩_∩炫耀一下");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_4));
                levelImg.setImageLevel(4);
                break;

            default:
                break;
        }
    }

    private List<Map<String, Object>> loadResultList() {
        // Delegates to the AnswerStore created in initData, so this must not be called earlier.
        return dataManager.getResultList();
    }

    @Override
    public void addListener() {
        backImg.setOnClickListener(this);
        levelTxt.setOnClickListener(this);
        wrongLayout.setOnClickListener(this);
        sumLayout.setOnClickListener(this);
        finishTxt.setOnClickListener(this);
        // Grid item taps go to a separate listener that is given this activity.
        mGridView.setOnItemClickListener(new ExamResultItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Shared by the two analysis branches below, which fill in the same three extras and
        // differ only in showAll.
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.result_left_img:
                finish();
                break;
            case R.id.result_wrong_Layout:
                // When the right and wrong counts are equal, only a toast appears. Otherwise
                // AnalysisActivity opens with showAll false and starts at position 0.
                if (wrongCount == rightCount) {
                    toastHelper = new ToastUtil(this);
                    toastHelper.showToast(R.string.toast_no_wrongquestion_exam_result, 1);
                } else {
                    intent = new Intent(ExamResultActivity.this,
                            AnalysisActivity.class);
                    bundle = new Bundle();
                    bundle.putBoolean("showAll", false);
                    bundle.putString("title", examTitle);
                    bundle.putInt("targetPosition", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Called right after startActivity so the custom enter and exit animations
                    // replace the default transition.
                    overridePendingTransition(
                            R.anim.exercise_result_wrong_analysis_in,
                            R.anim.exercise_back_out);
                }
                break;

            case R.id.result_sum_Layout:
                intent = new Intent(ExamResultActivity.this,
                        AnalysisActivity.class);
                bundle = new Bundle();
                // Same extras as the wrong-question branch except that showAll is true, so every
                // question is listed.
                bundle.putBoolean("showAll", true);
                bundle.putString("title", examTitle);
                bundle.putInt("targetPosition", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.exercise_result_wrong_analysis_in,
                        R.anim.exercise_back_out);
                break;
            case R.id.level_txt:
                // Records a share for this exam id with the fixed second argument "2".
                ShareUtil.recordShare(this, examId, "2");
                break;
            case R.id.koaread_finish:
                // Closes the screen just like the back image. Once initData has disabled this
                // button for a positive examId, it receives no clicks.
                finish();
                break;
            default:
                break;
        }
    }
}
