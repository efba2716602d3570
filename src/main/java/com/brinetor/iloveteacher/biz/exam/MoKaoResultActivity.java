/*
 * Shows the score sheet for a mock paper. initData reads the score, full mark, time and ranking
 * from the launching intent's extras, fills the views bound by initView, and styles the page in
 * one of four tiers from the score ratio. A new AnswerStore supplies the right and wrong counts
 * and the rows of the answer grid. The status-bar strip made in onCreate has to exist before
 * initData, because the tier styling colours it. Taps close the screen, open AnalysisActivity for
 * the wrong questions or for all of them, or record a share for the paper id.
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
import android.widget.GridView;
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
import com.brinetor.iloveteacher.common.widgets.RoundPB;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 模考卷成绩
 */
public class MoKaoResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImg;
    private TextView levelTxt;
    private TextView titleTxt2;
    private LinearLayout layout;
    private TextView titleTxt;
    private TextView timeTxt;
    private TextView scoreTxt;
    private TextView totalTxt;
    private GridView mGridView;
    private LinearLayout wrongLayout;
    private LinearLayout sumLayout;
    private TextView PaiMingTxt;
    private TextView PeopleCountTxt;
    private TextView winCountTxt;
    private TextView minTxt;
    private TextView maxTxt;
    private Button finishTxt;

    /**
     * Created in initData. loadResultList depends on it, so the grid can only be filled after that
     * point.
     */
    private AnswerStore dataManager;

    /**
     * Shown in the title view and passed on as the "title" extra to AnalysisActivity from both
     * analysis branches.
     */
    String examTitle;

    /**
     * Read from the "paperid" extra and used only as the id in ShareUtil.recordShare.
     */
    private String paperId;
    /**
     * Read once from AnswerStore in initData. onClick compares the two counts to choose between a
     * toast and opening the wrong-question analysis.
     */
    private int wrongCount;
    private int rightCount;

    private List<Map<String, Object>> resultList;

    private RoundPB progressBar;
    private ImageView levelImg;
    private RelativeLayout middle;
    private FrameLayout bottom;

    /**
     * Created on every API level so applyScoreLevel can always colour it, but it is attached to
     * the decor view only from API 19 on.
     */
    private TextView statusBar;

    /**
     * Replaced with a new instance on each tap that finds the two counts equal.
     */
    private ToastUtil toastHelper;

    private RelativeLayout head;
    private ScrollView rootScroll;

    @Override
    public void onResume() {
        // Scrolls back to the top each time the screen returns to the foreground. rootScroll is
        // bound in onCreate, which runs before the first onResume.
        rootScroll.smoothScrollTo(0, 0);
        super.onResume();
        // Paired with onPageEnd in onPause to time this page for analytics.
        MobclickAgent.onPageStart("MoKaoResultActivity");
        // 友盟统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoKaoResultActivity"); // 友盟统计
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mokaoresult);
        // Has to exist before initData, since applyScoreLevel sets its colour. Below API 19 it is
        // never shown.
        statusBar = new TextView(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, the translucent status bar lets the strip, sized to the status
            // bar height, show the tier colour behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            statusBar.setLayoutParams(lp);
            ViewGroup group = (ViewGroup) this.getWindow().getDecorView();
            group.addView(statusBar);
        }
        // Views are bound first, then filled and styled by initData, then given click listeners.
        initView();
        initData();
        addListener();
        if (Build.VERSION.SDK_INT >= 19) {
            // Adds the top padding only where the translucent flag was set above.
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout bar = (LinearLayout) findViewById(R.id.bar);
        // Moves the bar's content below the translucent status bar by its height.
        bar.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }

    @Override
    public void initView() {
        // Each cast has to match the view type in activity_mokaoresult, or a ClassCastException is
        // thrown.
        backImg = (ImageView) findViewById(R.id.result_left_img);
        titleTxt2 = (TextView) findViewById(R.id.result_txt_title2);
        levelTxt = (TextView) findViewById(R.id.level_txt);
        layout = (LinearLayout) findViewById(R.id.bg);
        titleTxt = (TextView) findViewById(R.id.result_txt_title);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        scoreTxt = (TextView) findViewById(R.id.score_txt);
        totalTxt = (TextView) findViewById(R.id.total_txt);
        mGridView = (GridView) findViewById(R.id.result_gridview);
        wrongLayout = (LinearLayout) findViewById(R.id.result_wrong_Layout);
        sumLayout = (LinearLayout) findViewById(R.id.result_sum_Layout);
        PaiMingTxt = (TextView) findViewById(R.id.paiming);
        PeopleCountTxt = (TextView) findViewById(R.id.paiming_people_count);
        winCountTxt = (TextView) findViewById(R.id.win_count);
        minTxt = (TextView) findViewById(R.id.min);
        maxTxt = (TextView) findViewById(R.id.max);
        finishTxt = (Button) findViewById(R.id.koaread_finish);
        progressBar = (RoundPB) findViewById(R.id.rpb);
        levelImg = (ImageView) findViewById(R.id.level_img);
        bottom = (FrameLayout) findViewById(R.id.bt);
        middle = (RelativeLayout) findViewById(R.id.target);
        head = (RelativeLayout) findViewById(R.id.title_header);
        rootScroll = (ScrollView) findViewById(R.id.rootScroll);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // The caller must supply extras, because getExtras returns null without them. All values
        // are read as Strings.
        Bundle bundle = intent.getExtras();
        paperId = bundle.getString("paperid");
        examTitle = bundle.getString("title");
        String time = bundle.getString("time");
        String scoreGet = bundle.getString("personalscore");
        String manfen = bundle.getString("totalscore");
        String pmResult = bundle.getString("paiming");
        String pmWin = bundle.getString("wincount");
        String total = bundle.getString("total");
        String max = bundle.getString("maxscore");
        String min = bundle.getString("minscore");
        // The header and finish-button texts are set in code here, not taken from the extras.
        titleTxt2.setText("成绩单");
        finishTxt.setText("完成考试");
        dataManager = new AnswerStore(MoKaoResultActivity.this);
        // 设置界面显示
        titleTxt.setText(examTitle);
        wrongCount = dataManager.getWrongCount();
        rightCount = dataManager.getRightCount();
        timeTxt.setText("用时 " + time);
        scoreTxt.setText(scoreGet);
        totalTxt.setText("满分 " + manfen);
        // A null or non-numeric score or full mark throws here, before the ranking texts and grid
        // are filled.
        float scoreF = Float.valueOf(scoreGet);
        float manfenF = Float.valueOf(manfen);

        // For a full mark of 50, a score of 0 gives level 0, 20 gives level 1 (below 30), 40 gives
        // level 2 (30 up to below 45) and 48 gives level 3. A negative score matches no branch and
        // the default styling stays.
        if (scoreF == 0) {
            applyScoreLevel(0);
        } else if (scoreF > 0 && scoreF < manfenF * 0.6) {
            applyScoreLevel(1);
        } else if (scoreF >= manfenF * 0.6 && scoreF < manfenF * 0.9) {
            applyScoreLevel(2);
        } else if (scoreF >= manfenF * 0.9) {
            applyScoreLevel(3);
        }


        // The rank is followed by a slash, and the total sits in the next view, so 7 and 120 read
        // as 7/120.
        PaiMingTxt.setText(pmResult + "/");
        PeopleCountTxt.setText(total);
        winCountTxt.setText(pmWin);
        minTxt.setText(min);
        maxTxt.setText(max);
        /** 数据来源(获取相应答题数据) */
        resultList = loadResultList();
        // The grid shows the AnswerStore rows. A tap on an item is handled by the listener that
        // addListener sets.
        ResultGridAdapter gridAdapter = new ResultGridAdapter(MoKaoResultActivity.this,
                resultList);
        mGridView.setAdapter(gridAdapter);
    }

    /**
     * 应用分数等级
     */
    @TargetApi(16)
    private void applyScoreLevel(int level) {
        switch (level) {
            case 0:
                statusBar.setBackgroundColor(Color.parseColor("#626262"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_nozero));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_1_3));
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
                        R.drawable.test_bg_1_3));
                head.setBackgroundColor(Color.parseColor("#626262"));

                levelTxt.setText("ㄒoㄒ求安慰");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_1));
                levelImg.setImageLevel(1);
                break;
            case 2:
                statusBar.setBackgroundColor(Color.parseColor("#0fab90"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_2));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_zero));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_2_3));
                head.setBackgroundColor(Color.parseColor("#0fab90"));
                levelTxt.setText("(>_<)求鼓励");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_3));
                levelImg.setImageLevel(2);
                break;
            case 3:
                statusBar.setBackgroundColor(Color.parseColor("#fe4544"));
                layout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_3));
                middle.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.score_frame_perfect));
                bottom.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.test_bg_3_3));
                head.setBackgroundColor(Color.parseColor("#fe4544"));
                levelTxt.setText("∩_∩炫耀一下");
                levelTxt.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_imageview_level_4));
                levelImg.setImageLevel(3);
                break;

            default:
                break;
        }
    }

    private List<Map<String, Object>> loadResultList() {
        // Delegates to the AnswerStore created in initData, so this must run after it.
        return dataManager.getResultList();
    }

    @Override
    public void addListener() {
        backImg.setOnClickListener(this);
        levelTxt.setOnClickListener(this);
        wrongLayout.setOnClickListener(this);
        sumLayout.setOnClickListener(this);
        finishTxt.setOnClickListener(this);
        // Item taps on the grid are passed to a listener that is given this activity.
        mGridView.setOnItemClickListener(new MoKaoResultItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Shared by the two analysis branches, which send the same extras except for showAll.
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.result_left_img:
                finish();
                break;
            case R.id.result_wrong_Layout:
                // Equal right and wrong counts give only a toast. Otherwise AnalysisActivity opens
                // with showAll false, starting at position 0.
                if (wrongCount == rightCount) {
                    toastHelper = new ToastUtil(this);
                    toastHelper.showToast(R.string.toast_no_wrongquestion_exam_result, 1);
                } else {
                    intent = new Intent(MoKaoResultActivity.this,
                            AnalysisActivity.class);
                    bundle = new Bundle();
                    bundle.putBoolean("showAll", false);
                    bundle.putString("title", examTitle);
                    bundle.putInt("targetPosition", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Follows startActivity so the custom enter and exit animations replace the
                    // default transition.
                    overridePendingTransition(
                            R.anim.exercise_result_wrong_analysis_in,
                            R.anim.exercise_back_out);
                }
                break;

            case R.id.result_sum_Layout:
                intent = new Intent(MoKaoResultActivity.this,
                        AnalysisActivity.class);
                bundle = new Bundle();
                // showAll true asks the analysis screen for every question, not only the wrong
                // ones.
                bundle.putBoolean("showAll", true);
                bundle.putString("title", examTitle);
                bundle.putInt("targetPosition", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.exercise_result_wrong_analysis_in,
                        R.anim.exercise_back_out);
                break;
            case R.id.level_txt:
                // Records a share for the paper id with the fixed second argument "4".
                ShareUtil.recordShare(this, paperId, "4");
                break;
            case R.id.koaread_finish:
                // Closes the screen the same way as the back image. This button is never disabled
                // here.
                finish();
                break;
            default:
                break;
        }
    }
}
