/*
 * Runs a timed exam screen. initData reads the paper id and name from the launching intent, loads
 * question-type titles from a raw resource, shows a loading dialog and asks ExamApi for the
 * paper's question ids. The package-visible methods fetchQuestionBatches, fillAnswerSheet and
 * initFragments carry that work on: they request questions in batches of five, record one
 * answer-sheet entry per answerable item, and build one pager page per question plus a final
 * answer card. answerPositions links answer numbers to pages so the card can jump back. A
 * CountDownHelper on a shared Handler counts against a 7200-second budget until submitExam or the
 * exit dialog stops it.
 */
package com.brinetor.iloveteacher.biz.exam;

import android.content.Intent;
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
import android.view.Window;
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
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own toolbar clicks and to the question-jump, submit and countdown callbacks of
 * the fragments it hosts.
 */
public class ExamActivity extends FragmentActivity implements View.OnClickListener, QuestionJumpListener, SubmitListener, CountdownListener, CountdownListener2{
    List<Fragment> fragments;
    private ImageView backButton;
    TextView timerView;
    ImageView cardButton;
    ImageView collectButton;
    ImageView shareButton;
    CardFragment cardFragment;
    ViewPager viewPager;
    /**
     * Maps a zero-based answer number to Point(x = pager page index, y = sub-question index inside
     * a series page, else 0); fillAnswerSheet fills it and jumpToQuestion reads it.
     */
    private Map<Integer, Point> answerPositions;
    /**
     * Question type number to display title, parsed from the second '&'-separated part of the raw
     * categories resource.
     */
    private Map<Integer, String> typeTitles;
    private String studentId;
    private String paperId;
    private String gradeId;
    private String subjectId;
    String examName;
    List<PaperId> paperItems;
    AnswerStore answerSheet;
    private String startTime;
    CountDownHelper countdown;
    Handler handler;
    /**
     * Running count of answer entries; once fillAnswerSheet has run it holds the total, and
     * initFragments passes that total to every page.
     */
    private int answerCount;
    ToastUtil accountPrefs;

    private UserSession examCache;
    private Intent resultIntent;

    /**
     * Seconds left in the exam, starting at two hours (7200 s, matching the 120:00 label set in
     * initData); each pause subtracts the elapsed time.
     */
    int remainingSeconds = 7200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        //检测当前系统版本是否是4.4及以上，如果是，就让状态栏为全透明
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setFlags(bits, bits);
            // A plain view, sized to the status bar height and painted the toolbar colour, is
            // added to the decor view so the translucent bar shows that colour.
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight(this));
            textView.setBackgroundColor(getResources().getColor(R.color.color_toolbar));
            textView.setLayoutParams(layoutParams);
//            将View添加进DecorView中
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(textView);
            //将顶部标题栏包围进状态栏以下
            LinearLayout rootLayoutParams = (LinearLayout) findViewById(R.id.lin1);
            rootLayoutParams.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // Order matters: initData writes to timerView and bindListeners attaches to every view, so
        // both need initViews to have run first.
        initViews();
        initData();
        bindListeners();
    }
//    初始化控件
    public void initViews(){
        backButton = (ImageView) findViewById(R.id.back) ;
        timerView = (TextView) findViewById(R.id.tv_exam_time);
        cardButton = (ImageView) findViewById(R.id.answerCardView);
        collectButton = (ImageView) findViewById(R.id.collectView);
        shareButton = (ImageView) findViewById(R.id.shareView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }
//    初始化数据
    public void initData(){
        // Requires the launching intent to carry extras with "paperid" and "name".
        final Bundle examMeta = getIntent().getExtras();
        paperId = examMeta.getString("paperid");
        examName = examMeta.getString("name");
        examCache = AppCtx.getInstance().getUserSession();
        accountPrefs = AppCtx.getInstance().getPrefs();
        answerSheet = new AnswerStore(this);
        // Result code 1042 is set up front with flag=false, so leaving without submitting reports
        // no submission; submitExam later overwrites flag with true.
        resultIntent = new Intent();
        resultIntent.putExtra("flag", false);
        setResult(1042, resultIntent);
        timerView.setText("120:00");
        handler = new ExamHandler(this);
        // The handler is shared: the pause dialog in onClick later builds a fresh CountDownHelper
        // on this same handler.
        countdown = new CountDownHelper(handler);
        // Only the part after the first '&' (index 1) is parsed, so the resource needs at least
        // one '&'.
        String[] data = StreamUtil.readStream(getResources().openRawResource(R.raw.categories)).split("&");
        typeTitles = new Gson().fromJson(data[1],new TypeTitlesToken(this).getType());
        DialogUtil.showLoadingDialog(this, "努力出题中");
        // The reply arrives asynchronously in PaperIdsCallback, which is given this activity.
        ExamApi.fetchPaperIds(this, paperId,new PaperIdsCallback(this));
    }

//    视图绑定监听事件
    public void bindListeners(){
        backButton.setOnClickListener(this);
        timerView.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Turns the top-level paper items into their ids in paper order; sub-items of series questions
     * are not included.
     */
    private List<String> collectIds(List<PaperId> paperItems) {
        List<String> ids = new ArrayList<>();
        for(int i = 0; i < paperItems.size(); i ++) {
            PaperId item = paperItems.get(i);
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * With no ids it skips the network, builds the pages at once and starts the full countdown;
     * otherwise it sends one fetchQuestions request per batch string, each callback tagged with
     * its batch index i.
     */
    final void fetchQuestionBatches(List<String> ids) {
        if(ids.size() == 0) {
            initFragments(paperItems);
            countdown.start(remainingSeconds);
            return;
        }

        List<String> idsJombo = splitIntoBatches(ids);
        for(int i = 0; i < idsJombo.size(); i ++) {
            ExamApi.fetchQuestions(this, idsJombo.get(i),new QuestionBatchCallback(this, i));
        }
    }

    /**
     * Joins ids into comma-separated strings of at most five. Example: 12 ids give batchCount 2,
     * so ids 0-4 and 5-9 form the first two strings and the remainder branch adds ids 10-11 as a
     * third. An empty list gives no strings.
     */
    private List<String> splitIntoBatches(List<String> ids) {
        int batchSize = 5;
        int questionCount = ids.size();
        int batchCount = questionCount / batchSize;

        List<String> idsJombo = new ArrayList<>();
        for(int i = 0; i < batchCount; i ++) {
            StringBuilder buffer = new StringBuilder();
            for(int j = 0; j < batchSize; j ++) {
                buffer.append(ids.get(i * batchSize + j)).append(",");
            }
            // Drops the trailing comma the inner loop leaves.
            buffer.deleteCharAt(buffer.length() - 1);
            idsJombo.add(buffer.toString());
        }

        // True only when the count is not a multiple of five; for exactly 10 ids no extra batch is
        // made.
        if(batchCount * batchSize < ids.size()) {
            StringBuilder buffer = new StringBuilder();
            for(int j = batchCount * batchSize; j < ids.size(); j ++) {
                buffer.append(ids.get(j)).append(",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            idsJombo.add(buffer.toString());
        }

        return idsJombo;
    }

    /**
     * Rebuilds the answer sheet from scratch: it clears the store and the position map, then
     * numbers entries from 1 in paper order, with each series sub-question counted as an entry of
     * its own.
     */
    final void fillAnswerSheet(List<PaperId> paperItems) {
        QuestionTypeMapper mapper = new QuestionTypeMapper(this);
        answerSheet.clear();
        answerPositions = new HashMap<>();
        answerCount = 0;

        for(int i = 0; i < paperItems.size(); i ++) {
            PaperId item = paperItems.get(i);
            String typeId = item.getType();
            // type 8: a series question whose sub-questions each get their own answer entry
            if(Integer.valueOf(typeId) == 8) {
                List<PaperId> subitems = item.getItems();
                for(int j = 0; j < subitems.size(); j ++) {
                    PaperId subitem = subitems.get(j);
                    // Series sub-entries are keyed by the sub-item's question id plus its own id
                    // and use the fixed type string "1".
                    answerSheet.addItem(subitem.getQuestionid(), subitem.getId(),
                            String.valueOf(++ answerCount),"1");
                    answerSheet.setScore(subitem.getScore(),subitem.getQuestionid(),subitem.getId());
                    // Keys are zero-based. Example: if items 0 and 1 are single questions (keys 0
                    // and 1) and item 2 is a series with three sub-items, keys 2, 3 and 4 map to
                    // Point(2,0), Point(2,1) and Point(2,2).
                    answerPositions.put(answerCount - 1, new Point(i, j));
                }
                // Skips the single-question entry below, so a series item gets no entry for
                // itself.
                continue;
            }

            // Single questions use sub-id "0" and the type string that QuestionTypeMapper maps
            // from the paper type.
            answerSheet.addItem(item.getId(), "0",
                    String.valueOf(++ answerCount), mapper.mapType(typeId));
            answerSheet.setScore(item.getScore(),item.getId(),String.valueOf(0));
            answerPositions.put(answerCount - 1, new Point(i, 0));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showExitDialog();
                break;
            case R.id.tv_exam_time:
                // Pausing: the compound assignment subtracts the elapsed seconds from
                // remainingSeconds and captures the result before the timer is stopped. Example:
                // with 7200 left and 300 elapsed, 6900 remains, and Continue restarts from 6900.
                final int leftSeconds = remainingSeconds -= countdown.getElapsedSeconds();
                countdown.stopAndGetElapsed();
                String leftTip = getString(R.string.hint_when_exam_continued);
                DialogUtil.showSingleButtonDialog(this, leftTip, getString(R.string.btn_continue),new OnClickRightListener() {

                    @Override
                    public void onClickRight() {
                        // Instead of resuming the stopped helper, a new one on the same handler
                        // starts from leftSeconds.
                        countdown = new CountDownHelper(handler);
                        countdown.start(leftSeconds);
                        DialogUtil.dismissDialog();
                    }

                });

                break;
            case R.id.answerCardView:
                // The answer card is always the last page, added after all question pages.
                viewPager.setCurrentItem(fragments.size() - 1);
                break;
            case R.id.collectView:
                int nowPosition = viewPager.getCurrentItem();
                // Pages at or past paperItems.size() hold the answer card, which has no question
                // to collect or share.
                if(nowPosition >= paperItems.size()) {
                    break;
                }
                String nowQid = paperItems.get(nowPosition).getId();
                toggleCollection(answerSheet.hasAnswer(nowQid), nowQid);
                break;
            case R.id.shareView:
                int nowPosition2 = viewPager.getCurrentItem();
                if(nowPosition2 >= paperItems.size()) {
                    break;
                }
                ShareUtil.submitShare(this,paperItems.get(nowPosition2).getId(),"1",examName);
                break;
        }
    }

    /**
     * Sets image level 2 when the answer store has an entry for qid and level 1 otherwise; the
     * drawable for each level comes from the view's resources.
     */
    private void updateAnswerIcon(String qid, ImageView targetView) {
        if(answerSheet.hasAnswer(qid)) {
            targetView.setImageLevel(2);
        } else {
            targetView.setImageLevel(1);
        }
    }

    /**
     * Calls remove when isCollected is true and add otherwise; both callbacks receive qid along
     * with this activity.
     */
    private void toggleCollection(boolean isCollected, String qid) {
        if(isCollected) {
            CollectionApi.remove(this, qid,new CollectRemoveCallback(this, qid));
        } else {
            CollectionApi.add(this, qid,new CollectAddCallback(this, qid));
        }
    }

    /**
     * The left button only closes the dialog. The right button stops the timer, closes the dialog
     * and finishes, keeping the flag=false result set in initData.
     */
    private void showExitDialog() {
        DialogUtil.showTwoButtonDialogRes(this, R.string.btn_cancel, R.string.hint_exam_discarded, R.string.btn_ok, new OnClickLeftListener() {

            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }

        }, new OnClickRightListener() {

            @Override
            public void onClickRight() {
                countdown.stopAndGetElapsed();
                DialogUtil.dismissDialog();
                finish();
            }

        });
    }

    @Override
    public void submitExam() {
        resultIntent.putExtra("flag", true);
        setResult(1042, resultIntent);
        answerSheet.markSubmitted();
        int seconds = CountDownHelper.toSecondsFromMillis(countdown.stopAndGetElapsed());
        String duration = CountDownHelper.formatDuration(seconds);
        List<Map<String, Object>> eAnswer = answerSheet.getAnswerList();
        // The correct count is read before the request so the callback gets it together with the
        // duration.
        int rightNum = answerSheet.getCorrectCount();
        DialogUtil.showLoadingDialog(this, "努力交卷中");
        AnswerSubmitter.submit(this, studentId, startTime, String.valueOf(seconds),
                String.valueOf(answerSheet.getAnswerCount()), subjectId, gradeId, paperId, null, eAnswer,new SubmitResultCallback(this, rightNum, duration));

    }


    @Override
    public void onStartCountdown() {
        startCountdown();
    }

    @Override
    public void jumpToQuestion(int position) {
        // position must be a key put by fillAnswerSheet; any other key gives null here.
        Point target = answerPositions.get(position);
        viewPager.setCurrentItem(target.x);
        Fragment fragment = fragments.get(target.x);
        // For a series page, the inner pager also moves to sub-question y.
        if(fragment instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment) fragment).setCurrentPage(target.y);
        }
    }

    @Override
    public void onRestartCountdown() {
        startCountdown();
    }

    private void startCountdown() {
        // Both fragment countdown callbacks end here, each starting a new ExamCountdownTimer for
        // this activity with the arguments 200 and 100.
        new ExamCountdownTimer(this, 200L, 100L).start();
    }

    /**
     * Records the start time as a local "yyyy-MM-dd HH:mm:ss" string for submitExam, then builds
     * one page per paper item by numeric type: 1 radio; 2 and 13 multiselect; 3 judgment; 8
     * series; 4-7, 9-12, 14 and 15 subjective. Any other type adds no page. Every page gets
     * examName, the total answerCount, the type's title and false.
     */
    final void initFragments(List<PaperId> paperItems) {
//        加载题目内容
        long startTimestamp = System.currentTimeMillis();
        Date startDate= new Date(startTimestamp);
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = simpleDateFormat.format(startDate);
        fragments = new ArrayList<Fragment>();
        for (int i=0;i<paperItems.size();i++) {
            int type1 = Integer.valueOf(paperItems.get(i).getType());
            if(type1==1){
                RadioQuestionFragment rf5 = RadioQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(rf5);
            }else if(type1==2){
                MultiselectFragment mf6 = MultiselectFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(mf6);
            }else if(type1==3){
                JudgmentFragment jf7 = JudgmentFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(jf7);
            }else if(type1==4){
                SubjectiveQuestionFragment sf8= SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf8);
            }else if(type1==5){
                SubjectiveQuestionFragment sf2 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf2);
            }else if(type1==6){
                SubjectiveQuestionFragment sf1 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf1);
            }else if(type1==7){
                SubjectiveQuestionFragment sf3 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf3);
            }else if(type1==8){
                SeriesQuestionFragment seriesQuestionFragment = SeriesQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(seriesQuestionFragment);
            }else if(type1==9){
                SubjectiveQuestionFragment sf5 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf5);
            }else if(type1==10){
                SubjectiveQuestionFragment sf11 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf11);
            }else if(type1==11){
                SubjectiveQuestionFragment sf12 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf12);
            }else if(type1==12){
                SubjectiveQuestionFragment sf14 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf14);
            }else if(type1==13){
                MultiselectFragment mf13 = MultiselectFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(mf13);
            }else if(type1==14){
                SubjectiveQuestionFragment sf15 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf15);
            }else if(type1==15){
                SubjectiveQuestionFragment sf16 = SubjectiveQuestionFragment.newInstance(paperItems.get(i).getId(), examName,String.valueOf(answerCount),typeTitles.get(type1),false);
                fragments.add(sf16);
            }
            // Only the first page, when it is subjective, is marked via markDoneById with its own
            // id; fragments.get(0) relies on item 0 having produced a page.
            if(i == 0&&fragments.get(0) instanceof SubjectiveQuestionFragment) {
                ((SubjectiveQuestionFragment) fragments.get(0)).markDoneById(paperItems.get(0).getId());
            }
        }

//        加载答题卡
        cardFragment = CardFragment.newInstance(examName, "提交并查看结果",true);
        // Added last, so its index is fragments.size() - 1, which the card button uses.
        fragments.add(cardFragment);

        QuestionPagerAdapter adapter = new QuestionPagerAdapter(
                this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // An empty paper leaves only the answer card, so the collect icon is set only when a first
        // question exists.
        if(paperItems.size() > 0) {
            updateAnswerIcon(paperItems.get(0).getId(), collectButton);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog instead of closing; super.onKeyDown is not called for any
        // key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page record under the same page name that onPause closes.
        MobclickAgent.onPageStart("ExamActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamActivity");
    }

}
