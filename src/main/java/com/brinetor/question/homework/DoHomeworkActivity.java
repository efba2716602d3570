/*
 * Runs one homework session: it fetches the job's question ids, stores the question details
 * locally, shows one pager page per question plus a final answer card, times the session and
 * submits the result. initData posts the job id, and on success the ids go to the inherited
 * loadPapers. onPapersLoaded then requests the details, and once SaveQuestionsTask has stored
 * them, setupFragments builds the pages and the count-up timer starts. The pager index and the
 * paperIds index match on every question page, and the card always sits at the end. Submitting
 * from the card (onFinish) uploads a record built from the local database and opens the result
 * screen.
 */
package com.brinetor.question.homework;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveRecordTask;
import com.brinetor.question.exam.BaseExamActivity;
import com.brinetor.question.exam.model.PaperId;
import com.brinetor.question.exam.model.PaperIds;
import com.brinetor.question.exam.model.PaperQuestions;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.fragment.CardFragment;
import com.brinetor.question.exercise.fragment.JudgmentFragment;
import com.brinetor.question.exercise.fragment.MultiselectFragment;
import com.brinetor.question.exercise.fragment.RadioQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.homework.model.HomeWordRecord;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers itself for its own view clicks, for answer-card number taps and submission, and for
 * question lookups; idGroups, questionCount, typeNames and questionPositions are read here but not
 * declared in this class.
 */
public class DoHomeworkActivity extends BaseExamActivity implements View.OnClickListener, ProgressListener, CardFragment.OnNumClickListener, CardFragment.OnFinishListener, BaseQuestionFragment.QuestionLackListener {
    /**
     * Same instance as the last entry of fragments; its list is refreshed each time that page is
     * selected.
     */
    private CardFragment cardFragment;

    private ImageView backButton;
    private TextView timeText;
    private ImageView answerButton;
    private ImageView collectionButton;
    private ImageView shareButton;
    private ViewPager viewPager;
    private ToastUtils toast4;
    private DBQuestionUtils dbUtils;
    /**
     * Ids in pager order; the pager has one page more than this list, because the answer card
     * follows the questions.
     */
    private List<PaperId> paperIds;
    private String jobId;
    private String classId;
    private CountdownHelper timer;
    private Handler timerHandler;
    private PrefUtils prefUtils;
    private String difficulty;
    private String jobName;
    /**
     * Null until setupFragments runs, which onClick uses to ignore answer and share taps while
     * questions load.
     */
    private List<Fragment> fragments;
    /**
     * Session start as yyyy-MM-dd HH:mm:ss text, set when the pages are built and sent as the
     * record's start time.
     */
    private String startTime;

    /**
     * Confirm-to-leave dialog shared by the back icon and the back key; cancelling only closes it,
     * while confirming stops the timer and finishes without submitting.
     */
    private void showQuitDialog() {
        DialogUtil.showCustomDialogByResId(this, R.string.ensureQuitHomework, R.string.cancel, R.string.ensure, new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissTopDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                timer.stopTimer();
                DialogUtil.dismissTopDialog();
                finish();
            }
        });
    }


    @Override
    public String resolveQuestion(String id) {
        // Delegates to the inherited group lookup for this question id.
        return loadGroupForId(id);
    }

    @Override
    public void onPapersLoaded() {
        // idGroups is filled by the inherited paper loading started in initData; the details are
        // fetched from it only after that has finished.
        loadQuestions(idGroups);
    }

    /**
     * 从网络中获取详细的题目信息
     */
    private void loadQuestions(List<String> urls){
        // A null or empty group list ends loading with a message and no pages, which leaves
        // fragments null.
        if (urls == null || urls.size() <= 0){
            toast4.showStringCentered("请求的题目不存在", Toast.LENGTH_SHORT);
            DialogUtil.dismissTopDialog();
            return;
        }

        // Only the first group is sent: for a list like [g0, g1], just g0 becomes the ids query
        // value.
        String url = urls.get(0);
        HttpRequest getPapersTask = new HttpRequest(ApiEndpoints.homeworkQuestionsUrl);
        String[][] querys = new String[1][2];
        querys[0][0] = "ids";
        querys[0][1] = url;

        getPapersTask.put(this, PaperQuestions.class, querys, new ResultCallback<PaperQuestions>(){

			@Override
			public void callback(PaperQuestions data) {
                // Details are written to the local database before any page is built, and the
                // clock starts from zero only then, so loading time is not counted.
                new SaveQuestionsTask(DoHomeworkActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {
                    @Override
                    public void onQuestionsSaved() {
                        setupFragments(paperIds);
                        timer.startCountUp(0);
                        DialogUtil.dismissTopDialog();
                    }
                }).execute(data.getData());
			}

			@Override
			public void onError(Exception e) {
                // On failure the loading dialog closes without any pages being built.
                e.printStackTrace();
                DialogUtil.dismissTopDialog();
			}
        });
    }

    private void advanceToNextPage(){
        // Waits 200 ms, ignoring the ticks every 100 ms, and then moves one page forward; it is
        // reached through release().
        new CountDownTimer(200, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int pos = viewPager.getCurrentItem();
                viewPager.setCurrentItem(pos + 1);
            }
        }.start();
    }

    /**
     * 根据请求回来的题目信息设置题目的相关页面
     */
    private void setupFragments(List<PaperId> paperQuestionIds){
        // This local long shadows the field; only the formatted text is stored.
        long startTime = System.currentTimeMillis();
        Date start = new Date(startTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.startTime = simpleDateFormat.format(start);

        CardFragment cardFragment;
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < paperQuestionIds.size(); i ++){
            PaperId paperId = paperQuestionIds.get(i);
            // Integer.valueOf throws NumberFormatException if the type is not a decimal number.
            int questionType = Integer.valueOf(paperId.getType());
            // Types 1 and 3 get their own fragments, 2 and 13 share the multiselect one, and 8,
            // 16, 18 and 19 use the series one. Every other value, including 17, falls to the
            // subjective one, so type 16, for example, builds a SeriesQuestionFragment. Each
            // fragment gets the same title, count and flags, plus a label looked up by the type.
            switch (questionType){
                case 1:
                    fragments.add(RadioQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 2:
                    fragments.add(MultiselectFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 3:
                    fragments.add(JudgmentFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 4:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 5:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 6:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 7:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 8:
                    fragments.add(SeriesQuestionFragment.newHomeworkInstance(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 9:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 10:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 11:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 12:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 13:
                    fragments.add(MultiselectFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 14:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 15:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 16:
                    fragments.add(SeriesQuestionFragment.newHomeworkInstance(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 18:
                    fragments.add(SeriesQuestionFragment.newHomeworkInstance(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                case 19:
                    fragments.add(SeriesQuestionFragment.newHomeworkInstance(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
                default:
                    fragments.add(SubjectiveQuestionFragment.newInstanceWithHomework(paperId.getId(), jobName, String.valueOf(questionCount), typeNames.get(questionType), false, true));
                    break;
            }

            // The page-change listener marks subjective pages only when they are selected, so a
            // subjective first page is marked here by its id.
            if (i == 0){
                if (fragments.get(0) instanceof SubjectiveQuestionFragment){
                    ((SubjectiveQuestionFragment) fragments.get(0)).markDone(paperQuestionIds.get(0).getId());
                }
            }
        }

        // 添加解析交卷的界面
        cardFragment = CardFragment.newInstance(jobName, "提交并查看结果", true);
        // The card goes last, after every question, so fragments.size() - 1 is its index
        // everywhere else.
        fragments.add(cardFragment);
        this.cardFragment = cardFragment;

        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        // Collecting is turned off for homework, and the icon is shown at image level 3.
        collectionButton.setEnabled(false);
        collectionButton.setImageLevel(3);
        shareButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a subjective page marks it done, matching what setupFragments does for
                // page 0.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof SubjectiveQuestionFragment) {
                    ((SubjectiveQuestionFragment) fragment).markCurrentDone();
                }

                // On the card page the answer and share icons are disabled; the card has no
                // paperIds entry to share, and the answer icon only jumps to the card.
                if (position == fragments.size() - 1) {
                    DoHomeworkActivity.this.cardFragment.refreshAdapter();
                    answerButton.setEnabled(false);
                    shareButton.setEnabled(false);
                } else {
                    answerButton.setEnabled(true);
                    shareButton.setEnabled(true);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            showQuitDialog();
        } else if (id == R.id.txt_actionbar_exercise_time) {
            // Tapping the clock pauses it; the elapsed seconds are kept so that counting can
            // resume from them.
            final int seconds = CountdownHelper.parseSeconds(timer.stopTimer());
            DialogUtil.showSingleButtonDialog(this, getString(R.string.rest), getString(R.string.continueDo), new DialogUtil.OnClickRightListener() {

                @Override
                public void onClickRight() {
                    // A fresh helper on the same handler resumes counting up from the saved
                    // seconds, so the pause is not counted; this branch runs even before the
                    // questions load.
                    timer = new CountdownHelper(timerHandler);
                    timer.startCountUp(seconds);
                    DialogUtil.dismissTopDialog();
                }
            });
        } else if (fragments == null) {
            return;
        } else if (id == R.id.img_actionbar_exercise_answer) {
            viewPager.setCurrentItem(fragments.size() - 1);
        } else if (id == R.id.img_actionbar_exercise_share) {
            int index = viewPager.getCurrentItem();
            // The pager position equals the paperIds index on every question page; on the card
            // page, where this would be out of range, share is disabled.
            String paperId = paperIds.get(index).getId();
            ShareManager.getInstance().shareContentWithTitle(this, paperId, ShareType.Question, jobName);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Extras: job id, job name, class id and difficulty; the job id drives both the question
        // request and the submission.
        jobId = intent.getStringExtra("id");
        jobName = intent.getStringExtra("jobname");
        classId = intent.getStringExtra("classid");
        difficulty = intent.getStringExtra("nandu");

        prefUtils = AppCtx.getInstance().getPrefUtils();
        toast4 = AppCtx.getInstance().getToastUtils();
        dbUtils = new DBQuestionUtils(this);

        timeText.setText("00:00");
        // Updates the clock text; the timer posts messages with what 1111 and the formatted time
        // in obj, and other codes are ignored.
        timerHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1111:
                        String time = msg.obj.toString();
                        timeText.setText(time);
                        break;
                }
            }

        };

        // Created now but started only after the questions are saved.
        timer = new CountdownHelper(timerHandler);

        // The loading dialog stays up through the id request, the paper loading and the detail
        // save; each path that ends loading dismisses it.
        DialogUtil.showLoadingDialog(this, "努力出题中");
        HttpRequest getPapersTask = new HttpRequest(ApiEndpoints.homeworkWorkQuestionsUrl);
        String[][] querys = new String[1][2];
        querys[0][0] = "jobid";
        querys[0][1] = jobId;
        getPapersTask.post(this, PaperIds.class, querys, new ResultCallback<PaperIds>() {

            @Override
            public void callback(PaperIds data) {
                int code = data.getCode();
                if (code == 200){
                    // Questions from any earlier session are cleared from the local database
                    // before the new ones load.
                    dbUtils.clearQuestions();
                    paperIds = data.getData();
                    // Continues in the inherited loadPapers, which leads to onPapersLoaded.
                    loadPapers(paperIds);
                } else {
                    // A non-200 code is handled like a network error: the dialog closes and the
                    // failure message is shown.
                    DialogUtil.dismissTopDialog();
                    toast4.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissTopDialog();
                toast4.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
            }

        });

    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
        timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
        answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
        collectionButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
        shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
        viewPager = (ViewPager) findViewById(R.id.viewpager_do_homework_container);
    }

    @Override
    public void release() {
        // Release moves to the next page after the short delay in advanceToNextPage.
        advanceToNextPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_do_homework);

        // Views must be found first, because initData writes to timeText and addListener wires
        // them up.
        initView();
        initData();
        addListener();
    }

    @Override
    public void onFinish() {
        // On card submission, subjective answers are marked answered before the history and the
        // correct count are read from the database.
        dbUtils.markSubjectiveAnswered();

        // The timer is stopped here; the elapsed seconds become both the duration field and the
        // formatted time passed to the result screen.
        final int seconds = CountdownHelper.parseSeconds(timer.stopTimer());
        final String formattedTime = CountdownHelper.formatSeconds(seconds);

        List<Map<String, Object>> result = dbUtils.queryAllHistory();
        DialogUtil.showLoadingDialog(DoHomeworkActivity.this, "努力交作业中");
        // 上传结果
        HttpRequest postRecordTask = new HttpRequest(ApiEndpoints.homeworkPracticeUrl);
        HomeWordRecord record = new HomeWordRecord();
        record.setStarttime(startTime);
        record.setDuration(String.valueOf(seconds));
        // The score is the count of correct answers in the local database, sent as text.
        record.setScore(String.valueOf(dbUtils.countCorrect()));
        record.setResult(result);
        record.setJobid(jobId);
        Gson gson = new Gson();
        // The whole record is serialized with Gson and sent as a single "data" query value.
        String resultJson = gson.toJson(record, HomeWordRecord.class);
        String[][] querys = new String[1][2];
        querys[0][0] = "data";
        querys[0][1] = resultJson;

        postRecordTask.put(DoHomeworkActivity.this, RecordResponse.class, querys, new ResultCallback<RecordResponse>() {

            @Override
            public void callback(final RecordResponse response) {
                // On success the local stats are cleared before the response is saved, and the
                // result screen opens only after SaveRecordTask finishes.
                dbUtils.clearPersonalStats();
                dbUtils.clearGlobalStats();
                new SaveRecordTask(DoHomeworkActivity.this, new SaveRecordTask.RecordSaveCallback() {
                    @Override
                    public void onRecordSaved() {
                        Intent intent = new Intent();
                        // Broadcast with action HOMEWORKPOSTSUCCESS so that registered receivers
                        // can react to the submission.
                        intent.setAction("HOMEWORKPOSTSUCCESS");
                        sendBroadcast(intent);
                        DialogUtil.dismissTopDialog();

                        submitCallback();
                        Intent resultIntent = new Intent(DoHomeworkActivity.this, HomewrokResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("jobid", jobId);
                        bundle.putString("title", jobName);
                        bundle.putString("time", formattedTime);
                        bundle.putString("nandu", difficulty);
                        RecordResponse.RecordResponseData.ExamResult result = response.data.examresult;
                        bundle.putFloat("personalscore", result.personalscore);
                        bundle.putString("totalscore", String.valueOf(result.totalscore));
                        bundle.putString("count", String.valueOf(result.count));
                        bundle.putString("lastscore", String.valueOf(result.lastscore));
                        bundle.putString("paiming", String.valueOf(result.paiming));
                        bundle.putString("total", String.valueOf(result.total));
                        // wincount is total minus rank: with 30 entrants and rank 5, it is 25.
                        bundle.putString("wincount", String.valueOf(result.total - result.paiming));
                        bundle.putString("maxscore", String.valueOf(result.maxscore));
                        bundle.putString("minscore", String.valueOf(result.minscore));
                        bundle.putSerializable("honor", response.data.honor);
                        resultIntent.putExtras(bundle);
                        startActivity(resultIntent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        // This screen finishes, so going back from the result does not return to
                        // the answered homework.
                        finish();
                    }
                }).execute(response.data);
            }

            @Override
            public void onError(Exception e) {
                // On upload failure the dialog closes and submitCallback still runs, but the
                // screen stays open and the stopped timer is not restarted.
                DialogUtil.dismissTopDialog();
                submitCallback();
            }


        });
    }

    @Override
    public void onNumClick(int position) {

        // Each card number maps to a Point whose x is the pager page and y the sub-question within
        // it; for example, (4, 2) opens page 4 and, if that page is a series question, its item 2.
        Point location = questionPositions.get(position);
        viewPager.setCurrentItem(location.x);

        Fragment fragment = fragments.get(location.x);
        if (fragment instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment) fragment).setCurrentPosition(location.y);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the quit dialog; super.onKeyDown is never called, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause are reported to the analytics SDK under this screen's name, paired
        // with onResume.
        MobclickAgent.onPageEnd("DoHomeworkActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DoHomeworkActivity");
        MobclickAgent.onResume(this);
    }
}
