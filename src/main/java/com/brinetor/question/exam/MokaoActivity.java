/*
 * Runs a timed mock exam. The launching intent supplies the paper, the time limit and the sign-up
 * flag, and the paper's question id list is fetched and handed to the inherited loadPapers step.
 * Once the first question group is fetched and saved to the local database, a ViewPager is built
 * with a description page first, one fragment per question, and the answer card last. A
 * CountdownHelper posts the remaining time to a Handler, which submits on its own at "00:00".
 * Submission from the quit dialog, the card or the timer reads the stored answers, clears the
 * history table and posts the record.
 */
package com.brinetor.question.exam;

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

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.fragment.DescriptionFragment;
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
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 模考大赛
 */
public class MokaoActivity extends BaseExamActivity implements View.OnClickListener, ProgressListener,
        CardFragment.OnNumClickListener, CardFragment.OnFinishListener,
        BaseQuestionFragment.QuestionLackListener{

    private PrefUtils prefs;
    private ToastUtils toast3;
    private DBQuestionUtils dbUtils;

    private ImageView backButton, answerButton, collectionButton, shareButton;
    private TextView timeText;
    private ViewPager viewPager;

    //试卷题目id列表
    private List<PaperId> paperIds;

    private List<Fragment> fragments;     //viewpager的数据源
    private CardFragment cardFragment;

    private CountdownHelper countDown; // 倒计时
    private Handler timerHandler;
    /**
     * Holds the limit in seconds: 7200 until initData replaces it with the "time" extra, and
     * Bundle.getInt gives 0 when that key is absent.
     */
    private int timeLimit = 7200; // 倒计时时间限制
    /**
     * Set only by the timer Handler when the display reaches "00:00"; onFinish then reports the
     * full timeLimit instead of the measured time.
     */
    private boolean timeUp = false; // 时间是否到了

    /**
     * When true, back leaves at once without the submit dialog; the flag is passed to every
     * question fragment and, negated, to the answer card.
     */
    private boolean signUp;
    private String paperId, sessionId, startTime, resultTime, extraInfo;
    private String subject, times, scores, notes;
    private String paperTitle, examName, examId;        //答卷标题

    /**
     * Set when the question list cannot be used, so that back closes the screen directly instead
     * of offering to submit.
     */
    private boolean paperLoadFailed = false;            //标记试卷加载失败

    /**
     * 添加或取消收藏
     * @param isFav
     * @param id
     */
    private void toggleFavorite(boolean isFav, final String id) {
        // 请求收藏/取消收藏
        if (isFav) {
            // The question is already a favorite, so it is removed on the server first; the local
            // row is deleted and the icon set to level 1 only when the server returns the success
            // code.
            FavoriteApi.deleteFavorite(this, id /* 题目id */, new ResultCallback<DeleteFavResponse>() {
                @Override
                public void callback(DeleteFavResponse response) {
                    if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.deleteCollection(id /* 题目id */);

                        toast3.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
                        collectionButton.setImageLevel(1);
                    }
                }

                @Override
                public void onError(Exception e) {

                }});
        } else {
            // The question is not yet a favorite: the server add must succeed before the local row
            // is inserted and the icon switched to level 2.
            FavoriteApi.addFavorite(this, id /* 题目id */, new ResultCallback<AddFavResponse>() {
                @Override
                public void callback(AddFavResponse response) {
                    if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.insertCollection(id /* 题目id */);

                        toast3.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
                        collectionButton.setImageLevel(2);
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 退出答题弹框
     */
    private void showQuitDialog() {
        // The left button only closes the dialog so the exam goes on; the right button stops the
        // timer and submits through onFinish.
        DialogUtil.showCustomDialogByResId(
                MokaoActivity.this,
                R.string.quit,
                R.string.cancel,
                R.string.postPaper,

                new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismiss();
                    }
                },

                new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {

                        countDown.stopTimer();

                        DialogUtil.dismiss();
                        onFinish();
                    }
                }
        );
    }

    @Override
    public void onPapersLoaded() {
        // Passes the inherited idGroups on to loadPaper.
        loadPaper(idGroups);
    }

    /**
     * 加载第一组题目并保存到数据库
     * @param ids
     */
    private void loadPaper(final List<String> ids) {
        // With no group to load, this closes the loading dialog and marks the failure, so the back
        // button exits without the submit dialog.
        if (ids == null || ids.size() <= 0) {
            toast3.showStringCentered("请求的题目不存在", Toast.LENGTH_SHORT);
            DialogUtil.dismiss();
            paperLoadFailed = true;
            return;
        }

        // Only the first group is fetched here. The pager is built and the countdown started only
        // after SaveQuestionsTask has written the questions, so the time spent loading is not
        // counted against the limit.
        ExamApi.getPaperQuestions(this, ids.get(0), new ResultCallback<PaperQuestions>() {
            @Override
            public void callback(PaperQuestions response) {
                new SaveQuestionsTask(MokaoActivity.this, new SaveQuestionsTask.QuestionsSaveCallback() {
                    @Override
                    public void onQuestionsSaved() {
                        buildFragments(paperIds);

                        countDown.startCountdown(timeLimit);
                        DialogUtil.dismiss();
                    }
                }).execute(new Question[][]{response.getData()});
            }

            @Override
            public void onError(Exception e) {
                // Only the loading dialog closes: fragments stays null, so onClick ignores every
                // button except back.
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * Viewpager滑动到下一页
     */
    private void advancePage() {
        // A 200 ms timer whose ticks do nothing, used only to delay the move to the next page by
        // 200 ms.
        new CountDownTimer(200, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int pageId = viewPager.getCurrentItem();
                viewPager.setCurrentItem(pageId + 1);
            }

        }.start();
    }

    /**
     * 根据题目类型创建出不同的Fragment放在Viewpager里
     */
    private void buildFragments(List<PaperId> paperIds) {
        // startTime records when the pager was built, as "yyyy-MM-dd HH:mm:ss" local time, and is
        // sent with the submission.
        long time = System.currentTimeMillis();
        Date curDate = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = format.format(curDate);

        fragments = new ArrayList<Fragment>();

        // The description occupies page 0, so the question at paperIds index i sits on page i + 1;
        // every index conversion in this class relies on that offset.
        fragments.add(DescriptionFragment.newInstance(examName,subject,times,scores,notes));
        for (int i=0; i<paperIds.size(); i++) {
            // The type string must be numeric, or Integer.valueOf throws NumberFormatException.
            // The parsed int is also the key for the typeNames label.
            int type = Integer.valueOf(paperIds.get(i).getType());

            switch (type) {

                // Type 1 uses the radio fragment, 2 and 13 the multiselect fragment, 3 the
                // judgment fragment, and 8, 16, 18 and 19 the series fragment; any other value,
                // listed or not, falls to the subjective fragment.
                case 1:
                    fragments.add(RadioQuestionFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;

                case 2:
                    fragments.add(MultiselectFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;

                case 3:
                    fragments.add(JudgmentFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;

                case 8:
                case 16:
                case 18:
                case 19:
                    fragments.add(SeriesQuestionFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                case 15:
                default:
                    fragments.add(SubjectiveQuestionFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;

                case 13:
                    fragments.add(MultiselectFragment.newInstance(paperIds.get(i).getId(), examName,
                            String.valueOf(questionCount), typeNames.get(type), signUp));
                    break;
            }
        }

        // The pager opens on the description page, so the question-only buttons start disabled and
        // the collection icon shows level 3.
        if (fragments.size() > 0) {
            if (fragments.get(0) instanceof DescriptionFragment) {
                answerButton.setEnabled(false);
                collectionButton.setEnabled(false);
                shareButton.setEnabled(false);
                collectionButton.setImageLevel(3);
            }
        }

        // The card is added last, so its page index is fragments.size() - 1; the answer button and
        // onPageSelected both rely on this.
        cardFragment = CardFragment.newInstance(examName, "提交并查看结果", !signUp);
        fragments.add(cardFragment);

        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), fragments));
    }

    /**
     * 更新收藏图标
     * @param id
     * @param img
     */
    private void updateCollectionIcon(String id, ImageView img) {
        // Level 2 means collected and level 1 means not collected; level 3 is used elsewhere for
        // pages that are not questions.
        if (dbUtils.isCollected(id)) {
            img.setImageLevel(2);
        } else {
            img.setImageLevel(1);
        }
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                Fragment cur = fragments.get(position);
                // Landing on a subjective question marks it done through markCurrentDone, since it
                // has no choice to pick.
                if (cur instanceof SubjectiveQuestionFragment) {
                    ((SubjectiveQuestionFragment) cur).markCurrentDone();
                }

                // On the card page the adapter is refreshed so it shows the answers given so far,
                // and the per-question buttons are disabled.
                if (position == fragments.size() - 1) {
                    cardFragment.refreshAdapter();

                    answerButton.setEnabled(false);
                    collectionButton.setEnabled(false);
                    shareButton.setEnabled(false);
                    collectionButton.setImageLevel(3);
                } else if (position == 0) {
                    answerButton.setEnabled(false);
                    collectionButton.setEnabled(false);
                    shareButton.setEnabled(false);
                    collectionButton.setImageLevel(3);
                } else {
                    // Page n shows paperIds[n - 1]; for example, page 3 takes its favorite state
                    // from paperIds[2].
                    updateCollectionIcon(paperIds.get(position - 1).getId(), collectionButton);
                    answerButton.setEnabled(true);
                    collectionButton.setEnabled(true);
                    shareButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onNumClick(int pos) {
        // In the inherited point, x is used as the paperIds index, hence page x + 1, and y as the
        // position inside a series fragment. For example, (4, 2) opens page 5 and, if that page is
        // a series, moves it to sub-question 2.
        Point p = questionPositions.get(pos);

        viewPager.setCurrentItem(p.x + 1);

        Fragment item = fragments.get(p.x + 1);
        if (item instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment) item).setCurrentPosition(p.y);
        }
    }

    @Override
    public void initData() {
        // getExtras returns null when the intent has no extras, so the launcher must supply them
        // or the key reads below throw.
        Bundle bundle = this.getIntent().getExtras();

        // 从上一个页面接收到的以下数据：
        paperId = bundle.getString("paperid");
        examName = bundle.getString("name");
        timeLimit = bundle.getInt("time");
        signUp = bundle.getBoolean("isSignUp");
        resultTime = bundle.getString("resultTime");
        subject = bundle.getString("subject");
        times = bundle.getString("times");
        scores = bundle.getString("scores");
        notes = bundle.getString("notes");

        prefs = AppCtx.getInstance().getPrefUtils();
        toast3 = AppCtx.getInstance().getToastUtils();
        dbUtils = new DBQuestionUtils(this);

        prefs.setMokaoPaperId(paperId);

        // 页面上显示的需要计时的时间
        timeText.setText(CountdownHelper.formatSeconds(timeLimit));

        // 倒计时的Handler
        timerHandler = new Handler () {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1111) {
                    String msgTime = msg.obj.toString();
                    timeText.setText(msgTime);

                    // Reaching "00:00" stops the timer, sets timeUp so that onFinish reports the
                    // full limit, and submits the paper.
                    if (msgTime.equals("00:00")) {
                        timeText.setText("00:00");
                        countDown.stopTimer();

                        timeUp = true;

                        onFinish(); // 时间到了自动提交
                    }
                }
            }
        };
        countDown = new CountdownHelper(timerHandler);

        DialogUtil.showLoading(this,"努力出题中");
        ExamApi.getPaperIds(this, paperId, new ResultCallback<PaperIds>() {
            @Override
            public void callback(PaperIds response) {
                // On code 200 the old local questions are cleared before the new id list is stored
                // and handed to loadPapers. Any other code marks the load as failed.
                if (response.getCode() == 200) {
                    dbUtils.clearQuestions();

                    paperIds = response.getData();
                    loadPapers(paperIds);
                } else {
                    DialogUtil.dismiss();
                    toast3.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
                    paperLoadFailed = true;
                }
            }

            // A network error closes the loading dialog and shows a toast.
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
                toast3.showResString(R.string.getPaperFailed, Toast.LENGTH_LONG);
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

        viewPager = (ViewPager) findViewById(R.id.viewpager_mokao_container);
    }

    @Override
    public void release() {
        // Moves the pager one page forward after the 200 ms delay in advancePage.
        advancePage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            // Back leaves at once when loading failed or the user is signed up; otherwise the
            // dialog lets the user submit first.
            if (paperLoadFailed) {
                finish();
            } else {
                if (!signUp) {
                    showQuitDialog();
                } else {
                    finish();
                }
            }
        } else if (fragments == null) {
            return;
        } else if (id == R.id.img_actionbar_exercise_answer) {
            // Jumps to the answer card, which is always the last page.
            viewPager.setCurrentItem(fragments.size() - 1);
        } else if (id == R.id.img_actionbar_exercise_collection) {
            // 取得当前显示的题目id
            int toColQid = viewPager.getCurrentItem() - 1;
            final String questionId = paperIds.get(toColQid).getId();

            // 判断是收藏还是取消收藏
            boolean isFav = dbUtils.isCollected(questionId);
            toggleFavorite(isFav, questionId);
        } else if (id == R.id.img_actionbar_exercise_share) {
            // 取得当前显示的题目id
            int toSharePos = viewPager.getCurrentItem() - 1;
            final String shareQuestionId = paperIds.get(toSharePos).getId();
            ShareManager.getInstance().shareContentWithTitle(this, shareQuestionId, ShareType.Question, examName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.question_activity_mokao);

        // initView must run first because initData writes to timeText and addListener attaches
        // listeners to the views.
        initView();
        initData();
        addListener();
    }

    @Override
    public void onFinish() {
        // 写入数据库
        dbUtils.markSubjectiveAnswered();

        // 停止计时并取得做题时间，转换为整型
        int timeToSubmit = CountdownHelper.parseSeconds(countDown.stopTimer());
        CountdownHelper.formatSeconds(timeToSubmit);

        // 取得题目结果集
        List<Map<String, Object>> answerJson = dbUtils.queryAllHistory();

        // The history is cleared right after being read, so answerJson holds the only copy of the
        // answers for this request.
        dbUtils.clearHistory();

        // After a timeout the reported time is exactly timeLimit rather than the measured value.
        if (timeUp) {
            timeToSubmit = timeLimit;
        }

        DialogUtil.showLoading(this, "努力交卷中");
        QuestionApi.submitRecord(this, examId, startTime, String.valueOf(timeToSubmit), String.valueOf(dbUtils.countCorrect()),
                sessionId, extraInfo, paperId, "0", answerJson, new ResultCallback<RecordResponse>() {
            @Override
            public void callback(final RecordResponse response) {
                // submitCallback runs before the response code is checked.
                submitCallback();
                if (response.code == 200) {
                    DialogUtil.dismiss();
                    // On success the message tells the user when results can be viewed
                    // (resultTime), and confirming it closes the exam.
                    DialogUtil.showSingleButtonDialog(MokaoActivity.this, "请  " + resultTime + "  之后点击大赛查看考试成绩单", "确定",
                            new DialogUtil.OnClickRightListener() {

                                @Override
                                public void onClickRight() {
                                    DialogUtil.dismiss();
                                    finish();
                                }
                            });
                } else {
                    DialogUtil.dismiss();
                    toast3.showStringCentered("提交做题结果失败", Toast.LENGTH_SHORT);
                    submitCallback();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                DialogUtil.dismiss();
                submitCallback();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rules as the toolbar back button.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if (paperLoadFailed) {
                finish();
            } else {
                if (!signUp) {
                    showQuitDialog();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onPageEnd here pairs with onPageStart in onResume under the same
        // page name.
        MobclickAgent.onPageEnd("MokaoActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MokaoActivity");
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the activity is torn down.
        countDown.stopTimer();
        super.onDestroy();
    }

    @Override
    public String resolveQuestion(String qid) {
        // Delegates lookup of the question group to the inherited loadGroupForId.
        return loadGroupForId(qid);
    }

}
