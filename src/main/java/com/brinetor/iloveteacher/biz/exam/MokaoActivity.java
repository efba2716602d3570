/*
 * Runs a timed mock exam screen. onCreate finds the views, reads the paper id, name, time limit
 * and history flag from the intent, loads the question-type names and asks ExamApi for the paper;
 * later steps run from callbacks that are given this activity. fetchQuestions requests question
 * details in batches of up to five ids. saveAnswers numbers every question into the AnswerStore
 * and itemPositions, and buildFragments creates one page per top-level question plus a final
 * answer-card page. Back asks for confirmation unless the exam comes from history; confirming
 * calls submitPaper, which commits, persists and uploads the answers with the time used.
 */
package com.brinetor.iloveteacher.biz.exam;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.collection.api.CollectionApi;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exam.model.PaperId;
import com.brinetor.iloveteacher.biz.exercise.fragment.CardFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.CountdownListener;
import com.brinetor.iloveteacher.biz.exercise.fragment.CountdownListener2;
import com.brinetor.iloveteacher.biz.exercise.fragment.JudgmentFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.MultiselectFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.QuestionJumpListener;
import com.brinetor.iloveteacher.biz.exercise.fragment.RadioQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.iloveteacher.biz.exercise.fragment.SubmitListener;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerSubmitter;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.CountDownHelper;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.data.AnswerStore;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模考考试界面
 */
public class MokaoActivity extends FragmentActivity implements
        View.OnClickListener, QuestionJumpListener, SubmitListener, CountdownListener, CountdownListener2 {
    private ImageView ivBack;
    TextView tvTime;
    ImageView ivLast;
    ImageView ivFavorite;
    ImageView ivShare;
    ViewPager vpContainer;

    // 用来专门保存所有的Fragment
    List<Fragment> fragments;
    // 题目序号计数
    private int index;

    // 计时器
    CountDownHelper timer;
    // Handler，用来接收计时器的消息
    private Handler mHandler;
    // 答题卡界面
    CardFragment carFragment;
    // 用来保存每一道题所在的ViewPager页面及套题中的位置(方便跳转)
    private Map<Integer, Point> itemPositions;

    ToastUtil dataRepository;

    // 答案存储器
    AnswerStore answerStore;

    // 考试开始的时间
    private String startTime;
    // 试卷标题
    private String paperTitle;
    // 来源
    private String paperSource;
    // 试卷Id
    private String paperId;

    // 试卷名称
    private String paperName;
    // 考试时间（秒）
    int timeLimit = 7200; // 默认考试时间

    // 试卷中的题目集合
    List<PaperId> paperIds;

    // 试题分类
    private Map<Integer, String> typeNames; // 题目类型转换

    private String examKey; // 考试标识信息

    // 做题记录
    private UserSession paperRepository;

    /**
     * Read from the "isSignUp" extra. When true, the back icon and back key close the screen
     * without asking. Every question page receives the flag, and the answer card receives its
     * negation.
     */
    private boolean isExamHistory; // 是否是从考试记录

    String resultTime; // 作答时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mokao);

        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so on older versions the layout is left
        // untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 通过系统状态栏高度设置paddingtop
            TextView tvStatusBar = new TextView(this);
            // Content drawn under a translucent status bar would be hidden, so a strip of
            // status-bar height in the theme colour is added to the decor view, and the main
            // layout is padded down by the same height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            tvStatusBar.setBackgroundColor(getResources().getColor(R.color.colorActionTheme));
            tvStatusBar.setLayoutParams(params);
            ((ViewGroup) getWindow().getDecorView()).addView(tvStatusBar);
            LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
            layoutMain.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // Order matters. loadData writes to tvTime, so the views must be found first, and
        // listeners are bound only after the paper request has been sent.
        initViews();
        loadData();
        bindListeners();
    }

    public void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivLast = (ImageView) findViewById(R.id.iv_last);
        ivFavorite = (ImageView) findViewById(R.id.iv_favorite);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        vpContainer = (ViewPager) findViewById(R.id.vp_container);
    }

    public void loadData() {
        // getExtras returns null for an intent without extras, so this screen must be started with
        // a bundle.
        Bundle bundle = getIntent().getExtras();
        paperId = bundle.getString("paperid"); // 获取试卷Id
        paperName = bundle.getString("name"); // 获取考试名称
        // Bundle.getInt returns 0 when "time" is missing, which replaces the 7200-second field
        // default.
        timeLimit = bundle.getInt("time"); // 考试时间
        isExamHistory = bundle.getBoolean("isSignUp"); // 是否是考试记录
        resultTime = bundle.getString("resultTime"); // 作答时间
        paperRepository = AppCtx.getInstance().getUserSession();
        dataRepository = AppCtx.getInstance().getToastUtil();
        answerStore = new AnswerStore(this);

        paperRepository.clearPaper(paperId);

        // Shows the whole time limit until the countdown actually starts.
        tvTime.setText(CountDownHelper.formatTime(timeLimit));
        // The timer sends its messages to this handler. The handler keeps this activity, which
        // SubmitConfirmListener reaches as host.activity.
        mHandler = new MokaoHandler2(this);
        timer = new CountDownHelper(mHandler);
        // Only the second '&'-separated part of the raw resource is parsed, as a JSON map from
        // type number to type name; a text without '&' makes index 1 throw.
        String rawStr = StreamUtil.readText(getResources().openRawResource(R.raw.question_type));
        String json = rawStr.split("&")[1];
        Gson gson = new Gson();
        typeNames = gson.fromJson(json, new OptionTypeToken(this).getType());

        // 获取试卷
        DialogUtil.showLoadingDialog(this, "");
        // The paper is fetched asynchronously. Setup continues in PaperIdsCallback, which is given
        // this activity, while the loading dialog stays open.
        ExamApi.getPaper(this, paperId, new PaperIdsCallback(this));
    }

    public void bindListeners() {
        ivBack.setOnClickListener(this);
        ivLast.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Page changes are handled by PageChangeListener, which is given this activity.
        vpContainer.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Takes only top-level ids in paper order, so a set contributes its own id rather than those
     * of its sub-questions.
     */
    private List<String> collectPaperIds(List<PaperId> paperIds) {
        List<String> idLists = new ArrayList<String>();
        for(int i = 0; i < paperIds.size(); i++) {
            idLists.add(paperIds.get(i).getId());
        }
        return idLists;
    }

    /**
     * Called with the collected ids. With none, pages are built at once from the paperIds field,
     * which must already be set, and the countdown starts. Otherwise one request is sent per
     * batch, and each callback gets its batch index i.
     */
    final void fetchQuestions(List<String> idLists) {
        // questionsIds集合
        if (idLists.size() == 0) {
            buildFragments(paperIds);
            timer.start(timeLimit);
        } else {
            List<String> idStrings = splitIdBatches(idLists);
            for (int i = 0; i < idStrings.size(); i++) {
                ExamApi.getQuestions(MokaoActivity.this, idStrings.get(i), new QuestionLoadCallback(this, i));
            }
        }
    }

    // 每5个id拼成一个以逗号分隔的字符串
    private List<String> splitIdBatches(List<String> idLists){
        // Example: with 12 ids count is 2, so ids 0-4 and 5-9 form two comma-joined batches and
        // ids 10-11 form a third. With 3 ids only the remainder batch is built, and empty input
        // gives an empty list.
        int count = idLists.size() / 5;
        List<String> idStrings = new ArrayList<String>();
        for (int j = 0; j < count; j++) {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 5; k ++) {
                sb.append(idLists.get(j * 5 + k)).append(",");
            }
            // Drops the comma appended after the last id of the batch.
            sb.deleteCharAt(sb.length() - 1);
            idStrings.add(sb.toString());
        }
        // Handles the leftover ids that do not fill a whole batch of five.
        if(count * 5 < idLists.size()){
            //含有余数
            StringBuilder sb = new StringBuilder();
            for (int j = count * 5; j < idLists.size(); j ++){
                sb.append(idLists.get(j)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            idStrings.add(sb.toString());
        }
        return idStrings;
    }

    /**
     * Clears the store, then numbers every answerable question from 1 in paper order, expanding
     * sets (type 8) into their sub-questions. Example: [single, set of 3, judgment] gets numbers
     * 1, 2-4 and 5, and itemPositions maps the zero-based keys 0→(0,0), 1→(1,0), 2→(1,1), 3→(1,2)
     * and 4→(2,0). Afterwards index holds the total question count.
     */
    final void saveAnswers(List<PaperId> paperIds) {
        QuestionTypeMapper mapper = new QuestionTypeMapper(this);
        answerStore.clearAll();
        itemPositions = new HashMap<Integer, Point>();
        index = 0;
        for (int i = 0; i < paperIds.size(); i++) {
            PaperId paperId = paperIds.get(i);
            // 题目编号（题目Id）
            String paperId_ = paperId.getId();
            // 非套题时为0
            String questionId = "0";
            // 题目序号
            String questionOrder;
            // 题型
            String type = paperId.getType();

            // Integer.valueOf throws NumberFormatException if the type is not numeric.
            if (Integer.valueOf(type) == 8) { // 如果是套题的话
                // 套题中的小题
                List<PaperId> questionids_ = paperId.getItems();
                for (int j = 0; j < questionids_.size(); j++) {
                    // For a sub-question the store gets its questionid first, its id second and
                    // the fixed type "1". A plain question gets its id first, "0" second and the
                    // mapped type.
                    PaperId ids = questionids_.get(j);
                    paperId_ = ids.getId();
                    questionOrder = String.valueOf(++index);
                    // 保存每一道题的信息
                    answerStore.saveQuestion(ids.getQuestionid(), paperId_, questionOrder, "1");
                    // 保存每一道题的分值
                    answerStore.saveScore(ids.getScore(), ids.getQuestionid(), ids.getId());
                    // 第i道题在ViewPager里的位置
                    itemPositions.put(index - 1, new Point(i, j));
                }
            } else {
                questionOrder = String.valueOf(++index);
                // 保存每一道题的信息
                answerStore.saveQuestion(paperId_, questionId, questionOrder, mapper.mapType(type));
                // 保存每一道题的分值
                answerStore.saveScore(paperId.getScore(), paperId_, questionId);
                // Questions outside a set always sit at sub-page 0 of their page.
                itemPositions.put(index - 1, new Point(i, 0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 点击返回
                // 不是考试记录时提示确认退出
                if(!isExamHistory) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
            case R.id.iv_last: // 点击最后一题
                // The answer card is appended after the question pages, so the last page is the
                // card.
                vpContainer.setCurrentItem(fragments.size() - 1);
                break;
            case R.id.iv_favorite: // 点击收藏
                // Page i matches paperIds.get(i), and the card's page index equals
                // paperIds.size(), so favourite does nothing on the card.
                int selectedPosition = vpContainer.getCurrentItem() ;
                if (selectedPosition >= paperIds.size()) {
                    break;
                }
                String id = paperIds.get(selectedPosition).getId();
                boolean favorite = answerStore.isFavorite(id);
                toggleCollection(favorite, id);
                break;
            case R.id.iv_share: // 点击分享
                int selectedPosition1 = vpContainer.getCurrentItem();
                // As with favourite, the card page is skipped; only top-level question pages can
                // be shared.
                if (selectedPosition1 >= paperIds.size()) {
                    break;
                }
                String questionId = paperIds.get(selectedPosition1).getId();
                // Shares by the top-level question id, with the fixed "1" and the paper name.
                ShareUtil.recordShare(this, questionId, "1", paperName);
                break;
        }
    }

    /**
     * Level 2 marks a favourite and level 1 a non-favourite; the picture changes only if the
     * view's drawable is a level-list.
     */
    private void updateFavoriteIcon(String id, ImageView ivFavorite) {
        if (answerStore.isFavorite(id)) {
            ivFavorite.setImageLevel(2);
        } else {
            ivFavorite.setImageLevel(1);
        }
    }

    /**
     * An id already in favourites is removed from the collection, any other id is added; each
     * request's callback is given this activity and the id.
     */
    private void toggleCollection(boolean favorite, String id) {
        if (favorite) {
            CollectionApi.removeCollection(this, id, new CollectAddCallback(this, id));
        } else {
            CollectionApi.addCollection(this, id, new CollectRemoveCallback(this, id));
        }
    }

    // 确认是否退出
    private void confirmExit() {
        // Cancel only closes the dialog. Confirm stops the countdown, closes the dialog and
        // submits the paper.
        DialogUtil.showTwoButtonDialogRes(this, R.string.dialog_title_wram, R.string.dialog_message_exitexam,
                R.string.btn_dialog_cancle,
                new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismissDialog();
                    }
                },
                new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        timer.stop();
                        DialogUtil.dismissDialog();
                        submitPaper();
                    }
                });
    }

    /**
     * 拼装Fragment
     */
    final void buildFragments(List<PaperId> paperIds) {

        // 记录用户考试开始时间
        long currentTime = System.currentTimeMillis();
        Date startTime1 = new Date(currentTime);
        // The start time is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone and
        // later sent with the answers.
        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime1);

        // Pages are added in paper order, so page i normally corresponds to paperIds.get(i).
        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < paperIds.size(); i++) {
            // Type 1 gets a radio page, 2 and 13 multiselect, 3 judgment and 8 a set page. Types
            // 4-7, 9-12, 14 and 15 get the subjective page, and any other type adds no page. Every
            // page receives the top-level id, the paper name, the current index, the type name and
            // the history flag.
            int paperId_QuestionType = Integer.valueOf(paperIds.get(i).getType()); // 获取题目的类型

            if (paperId_QuestionType == 1) {
                // 单选
                Fragment df = RadioQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 2) {
                // 多选
                Fragment df = MultiselectFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 3) {
                // 判断
                Fragment df = JudgmentFragment.newInstance(
                        paperIds.get(i).getId(), paperName,
                        String.valueOf(index), typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 4) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 5) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 6) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if(paperId_QuestionType == 7){
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 8) {
                // 套题
                Fragment df = SeriesQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 9) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 10) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 11) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 12) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 13) {
                Fragment df = MultiselectFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 14) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            } else if (paperId_QuestionType == 15) {
                Fragment df = SubjectiveQuestionFragment.newInstance(
                        paperIds.get(i).getId(), paperName, String.valueOf(index),
                        typeNames.get(paperId_QuestionType), isExamHistory);
                fragments.add(df);
            }
            // A subjective first question is marked as done by its id as soon as its page is
            // created.
            if (i == 0 && fragments.get(0) instanceof SubjectiveQuestionFragment) {
                // 第一题是主观题时直接标记
                ((SubjectiveQuestionFragment) fragments.get(i)).markDoneById(paperIds.get(0).getId());
            }
        }
        // The card is always the last page; its last argument is true only for a live exam, not
        // for one from history.
        carFragment = CardFragment.newInstance(paperName, "提交并查看结果", !isExamHistory);
        fragments.add(carFragment);
        // The adapter gets the same list, card included, so page indexes match positions in
        // fragments.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        vpContainer.setAdapter(adapter);

        // 设置收藏图标
        if (paperIds.size() > 0) {
            // The first page is showing once the adapter is set, so its favourite state is applied
            // here.
            updateFavoriteIcon(paperIds.get(0).getId(), ivFavorite);
        }
    }

    @Override
    public void submitPaper() {
        answerStore.commit();

        // timer.stop returns a value that toSeconds turns into the seconds used; that number is
        // sent with the answers as a string.
        int useTimeSeconds = CountDownHelper.toSeconds(timer.stop()); // 考试用时（秒）
        String useTime = CountDownHelper.formatTime(useTimeSeconds); // 考试用时（时分秒）

        // 获取所有的答案
        List<Map<String, Object>> answers = answerStore.getAnswers();

        // The answers are read after commit and before persist.
        answerStore.persist();

        // 上传答案
        DialogUtil.showLoadingDialog(this, "");
        // Sends, in order: exam key, start time set in buildFragments, seconds used, the store's
        // total, title, source, paper id, an empty string, the answers, and a callback holding
        // this activity; the loading dialog is left open for that callback.
        AnswerSubmitter.submit(this, examKey, startTime, String.valueOf(useTimeSeconds),
                String.valueOf(answerStore.getTotal()), paperTitle, paperSource, paperId, "",
                answers, new SubmitResultCallback(this));
    }


    @Override
    public void onAnswerTimeout() {
        // A single-question timeout and a set timeout both lead to the same startCountdown.
        startCountdown();
    }

    @Override
    public void jumpToQuestion(int questionNum) {
        // itemPositions is filled only by saveAnswers, so that must run first. questionNum is
        // zero-based, and in the saveAnswers example 2 gives page 1, sub-page 1.
        Point point = itemPositions.get(questionNum); // 用题号获取在ViewPager上的位置
        vpContainer.setCurrentItem(point.x); // 设置ViewPager显示第几页

        Fragment fragment = fragments.get(point.x);
        // Only set pages have sub-pages to move to; on other pages point.y is ignored.
        if (fragment instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment)fragment).setCurrentPage(point.y);
        }
    }

    @Override
    public void onSeriesTimeout() {
        startCountdown();
    }

    // 开始倒计时
    private void startCountdown() {
        // Each call creates and starts a new timer with this activity and the values 200 and 100;
        // this method does not stop timers started earlier.
        new AnswerCountDownTimer(this, 200, 100).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same rule as the back icon: a live exam asks before leaving, a history view just
                // closes.
                if(!isExamHistory) {
                    confirmExit();
                } else {
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported to the analytics agent under the
        // same name, so the two calls stay paired.
        MobclickAgent.onPageStart("MokaoActivity"); // 统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MokaoActivity");
    }

}
