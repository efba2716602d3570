/*
 * Shows the score screen after a set of questions. It reads the question count, the correct count
 * and the per-question answers from AnswerStore, fills the score area and the result grid, and
 * picks one of three colour themes from the share of correct answers. onCreate must run initView
 * before initData, because initData writes into the views that initView looks up. initData must
 * run before addListener, so the click handlers see the loaded counts, title and launch extras. On
 * KitKat and later, a TextView the height of the status bar is laid over the window and the root
 * layout is padded down, so the theme colour shows behind the status bar.
 */
package com.brinetor.iloveteacher.biz.exercise;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.exercise.adapter.ResultGridAdapter;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class ExerciseResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView shareButton;
    private LinearLayout scoreLayoutHigh;
    private TextView timeText;
    private TextView percentText;
    private TextView correctText;
    private TextView totalText;
    private GridView resultGrid;
    private TextView analysisButton;
    private TextView fullAnalysisButton;
    private Button redoButton;
    private RelativeLayout resultPanel;
    private FrameLayout resultFrame;
    private RelativeLayout bottomPanel;
    private ScrollView scrollView;
    private LinearLayout scoreLayoutLow;
    private TextView emptyText;
    private TextView nameText;
    private LinearLayout emptyLayout;
    /**
     * Integer percent as text, truncated rather than rounded: 2 of 3 gives 66.66… and becomes
     * "66".
     */
    private String percentValue;
    /**
     * correctCount and totalCount are read once in initData and reused by onClick to decide
     * whether there are wrong answers to analyse.
     */
    private int correctCount;
    private int totalCount;
    /**
     * Launch id kept as a string; it goes to the share record, and when it is above zero the redo
     * button stays disabled.
     */
    private String id;
    /**
     * Decides whether redo opens a new DoExerciseActivity before finishing, or only finishes.
     */
    private boolean isExercise;
    private AnswerStore dbHelper;
    String title;
    private ToastUtil loadingDialog;
    /**
     * eduFlag, eduId, chapterFlag and type are copied from the launch extras and passed on
     * unchanged to DoExerciseActivity when redo is pressed.
     */
    private String eduFlag;
    private String eduId;
    private String chapterFlag;
    private String type;

    private List<Map<String, Object>> resultList;

    /**
     * Coloured band behind the translucent status bar. It is created on every SDK but only added
     * to the window on KitKat and later, so on older devices its colour changes are not visible.
     */
    private TextView statusBarView;

    /**
     * 确保每次进入本页面时位于当前页面顶部
     */
    @Override
    public void onResume() {
        scrollView.smoothScrollTo(0, 0);
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name, so each visit is
        // measured as one span.
        MobclickAgent.onPageStart("ExerciseResultActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExerciseResultActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_result);

        // The band is created before initData because both the empty-result branch and
        // showResultLevel set its colour.
        statusBarView = new TextView(this);

        //设置状态栏透明(适配4.4及以上的版本)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // A translucent status bar lets window content draw under it; the band added to the
            // decor view then fills that strip.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Full width and exactly the status-bar height reported by StatusBarUtil.
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            StatusBarUtil.getStatusBarHeight(this));

            statusBarView.setLayoutParams(params);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarView);
        }

        initView();
        initData();
        addListener();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            // Same SDK check as above: the root padding is only needed when the translucent flag
            // and the band are in place.
            setview();
        }
    }

    @Override
    public void setview() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Pushes the content down by the status-bar height so its top is not hidden under the
        // band.
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.exercise_result_back);
        titleText = (TextView) findViewById(R.id.exercise_result_title);
        shareButton = (TextView) findViewById(R.id.share_btn);
        scoreLayoutLow = (LinearLayout) findViewById(R.id.score_layout_low);
        emptyText = (TextView) findViewById(R.id.title_low);
        scoreLayoutHigh = (LinearLayout) findViewById(R.id.score_layout_high);
        nameText = (TextView) findViewById(R.id.title_text);
        percentText = (TextView) findViewById(R.id.percent_tv);
        correctText = (TextView) findViewById(R.id.correct_num);
        totalText = (TextView) findViewById(R.id.score_num);
        resultGrid = (GridView) findViewById(R.id.result_gridview);
        analysisButton = (TextView) findViewById(R.id.analysis);
        fullAnalysisButton = (TextView) findViewById(R.id.full_analysis);
        redoButton = (Button) findViewById(R.id.redo);
        resultPanel = (RelativeLayout) findViewById(R.id.result_panel);
        resultFrame = (FrameLayout) findViewById(R.id.frame_result);
        bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
        scrollView = (ScrollView) findViewById(R.id.scrollvew);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_ll);
        timeText = (TextView) findViewById(R.id.time_text);

    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        // id must parse as a decimal integer. Any value above zero disables redo and greys it out,
        // and a disabled button receives no clicks, so the redo case in onClick is not reached.
        if (Integer.valueOf(id) > 0) {
            redoButton.setEnabled(false);
            redoButton.setBackgroundColor(getResources().getColor(R.color.exercise_common_button_unable));
        }
        title = bundle.getString("title");

        isExercise = bundle.getBoolean("isExercise");
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        type = bundle.getString("type");
        String time = bundle.getString("time");

        dbHelper = new AnswerStore(this);
        nameText.setText(title);
        totalCount = dbHelper.getQuestionCount();

        // With no questions, the low-score layout showing only the title replaces the score
        // layout, and grey is applied here directly, because the level selection below matches no
        // branch when the total is zero.
        if (totalCount > 0) {
            scoreLayoutHigh.setVisibility(View.VISIBLE);
            scoreLayoutLow.setVisibility(View.INVISIBLE);
        } else {
            scoreLayoutHigh.setVisibility(View.INVISIBLE);
            scoreLayoutLow.setVisibility(View.VISIBLE);
            emptyText.setText(title);
            statusBarView.setBackgroundColor(Color.parseColor("#626262"));
            bottomPanel.setBackgroundColor(Color.parseColor("#626262"));
        }
        correctCount = dbHelper.getCorrectCount();
        // Example: 7 of 10 gives 70.0 and shows "70%". With 0 of 0, the float division gives NaN,
        // and casting NaN to int yields 0, so the page shows "0%".
        float percent = ((float) correctCount / totalCount) * 100;
        percentValue = String.valueOf((int) percent);
        percentText.setText(percentValue + "%");
        correctText.setText(correctCount + "");
        totalText.setText("/" + totalCount + "道");

        // Thresholds are 60% and 90% of the total. With 10 questions, 5 correct is below 6 and
        // gives level 1; 7 correct lies in [6, 9) and gives level 2; 9 or 10 correct gives level
        // 3. With 0 questions every branch is false and no level is applied.
        if (correctCount < (totalCount * 0.6)) {
            showResultLevel(1);
        } else if (correctCount >= (totalCount * 0.6) && correctCount < (totalCount * 0.9)) {
            showResultLevel(2);
        } else if (correctCount >= (totalCount * 0.9) && totalCount != 0) {
            showResultLevel(3);
        }

        // One map per question from the store feeds the grid adapter.
        resultList = loadResultItems();
        ResultGridAdapter resultAdapter = new ResultGridAdapter(this, resultList);
        resultGrid.setAdapter(resultAdapter);

        // The time extra is shown as given, without formatting.
        timeText.setText(time);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showResultLevel(int level) {
        // Levels 1, 2 and 3 set grey, green and red on every themed view plus the share button
        // text and background; any other value changes nothing.
        switch (level) {
            case 1:
                statusBarView.setBackgroundColor(Color.parseColor("#626262"));
                scoreLayoutHigh.setBackgroundDrawable(getResources().getDrawable(R.drawable.score_shape_gray));
                resultPanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_shape_gray));
                resultFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.exercise_result_frame_gray));
                bottomPanel.setBackgroundColor(Color.parseColor("#626262"));
                shareButton.setText("ㄒoㄒ求安慰");
                shareButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_gray));
                break;
            case 2:
                statusBarView.setBackgroundColor(Color.parseColor("#0fab90"));
                scoreLayoutHigh.setBackgroundDrawable(getResources().getDrawable(R.drawable.score_shape_green));
                resultPanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_shape_green));
                resultFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.exercise_result_frame_green));
                bottomPanel.setBackgroundColor(Color.parseColor("#0fab90"));
                shareButton.setText("(>_<)求鼓励");
                shareButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_green));
                break;
            case 3:
                statusBarView.setBackgroundColor(Color.parseColor("#fe4544"));
                scoreLayoutHigh.setBackgroundDrawable(getResources().getDrawable(R.drawable.score_shape_red));
                resultPanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_shape_red));
                resultFrame.setBackgroundDrawable(getResources().getDrawable(R.drawable.exercise_result_frame_red));
                bottomPanel.setBackgroundColor(Color.parseColor("#fe4544"));
                shareButton.setText("∩_∩炫耀一下");
                shareButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_red));
                break;
        }
    }

    private List<Map<String, Object>> loadResultItems() {
        // Returns the store's answer list as it is, with no filtering or sorting.
        List<Map<String, Object>> result = dbHelper.getAnswerList();
        return result;
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        analysisButton.setOnClickListener(this);
        fullAnalysisButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Grid item clicks go to a separate listener that receives this activity.
        resultGrid.setOnItemClickListener(new ResultItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercise_result_back:
                finish();
                break;
            case R.id.analysis:
                // Equal counts mean no wrong answers, so a toast replaces the analysis screen;
                // with zero questions both counts are 0 and the toast is shown as well.
                if (totalCount == correctCount) {
                    loadingDialog = new ToastUtil(this);
                    loadingDialog.show(R.string.noWrong, Toast.LENGTH_LONG);
                } else {
                    // Same target as full_analysis below, but with showAll false; targetPosition 0
                    // opens at the first item.
                    Intent analysisIntent = new Intent(this, AnalysisActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("showAll", false);
                    bundle1.putString("title", title);
                    bundle1.putInt("targetPosition", 0);
                    analysisIntent.putExtras(bundle1);
                    startActivity(analysisIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            case R.id.full_analysis:
                Intent fullAnalysisIntent = new Intent(this, AnalysisActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("showAll", true);
                bundle2.putString("title", title);
                bundle2.putInt("targetPosition", 0);
                fullAnalysisIntent.putExtras(bundle2);
                startActivity(fullAnalysisIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.redo:
                // A new attempt starts with id "0" and the same edu, chapter and type extras. The
                // screen finishes in both cases, so redo outside an exercise simply closes it.
                if (isExercise) {
                    Intent exerciseIntent = new Intent(this, DoExerciseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "0");
                    bundle.putString("name", title);
                    bundle.putString("edu_flag", eduFlag);
                    bundle.putString("edu_id", eduId);
                    bundle.putString("chapter_flag", chapterFlag);
                    bundle.putString("type", type);
                    exerciseIntent.putExtras(bundle);
                    startActivity(exerciseIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                finish();
                break;
            case R.id.share_btn:
                // Records a share for this id with the fixed code "2"; nothing else on this screen
                // changes.
                ShareUtil.recordShare(ExerciseResultActivity.this, id, "2");
                break;
        }
    }
}
