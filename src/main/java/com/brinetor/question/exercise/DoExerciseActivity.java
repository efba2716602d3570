/*
 * Runs one timed practice session. If the "id" extra is positive it reloads that exercise's
 * history; otherwise it requests new questions from the question API. The questions are saved
 * locally, and then one pager page is built per top-level question, followed by a final
 * answer-card page. Once SaveQuestionsTask completes, buildPositionMap, setupFragments and the
 * count-up timer run in that order; the fields questions, fragments, positionMap and sequenceCount
 * carry the shared state between those steps and the click handlers. On submit, the answers are
 * read back from the local history table and sent to the server, the returned record is saved, and
 * the result screen opens.
 */
package com.brinetor.question.exercise;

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

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveRecordTask;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.fragment.CardFragment;
import com.brinetor.question.exercise.fragment.JudgmentFragment;
import com.brinetor.question.exercise.fragment.MultiselectFragment;
import com.brinetor.question.exercise.fragment.RadioQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.exercise.model.HistoryResponse;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在做题界面
 */
public class DoExerciseActivity extends BaseQuestionActivity implements
        View.OnClickListener, ProgressListener, CardFragment.OnNumClickListener,
        CardFragment.OnFinishListener, BaseQuestionFragment.QuestionLackListener {

    private ImageView answerButton;
    private ImageView backButton;
    private TextView timeText;
    private ImageView collectButton;
    private ImageView shareButton;

    /**
     * Count-up clock that reports to timerHandler; the rest dialog replaces it with a new instance
     * that resumes from the elapsed seconds.
     */
    private CountdownHelper timer;
    private Handler timerHandler;
    /**
     * Page list where index i shows questions[i] for every i below questions.length, and the last
     * entry is cardFragment; it stays null until setupFragments runs, which onClick checks before
     * touching pages.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;

    private CardFragment cardFragment;

    private String exerciseId;
    private String exerciseName;
    private String eduFlag, eduId;
    private String chapterFlag, completeCount, subjectType;

    /**
     * Maps a numeric question type code to its display name, parsed in initData from a bundled raw
     * resource.
     */
    private Map<Integer, String> typeNames;
    /**
     * Maps a zero-based answer-card number to a Point whose x is the page index and whose y is the
     * sub-question index (0 for a question without sub-questions).
     */
    private Map<Integer, Point> positionMap;
    private Question[] questions;
    /**
     * Wall-clock time captured when the pages are built; it is sent with the submitted record.
     */
    private String startTime;
    /**
     * Running count of answerable items, where each sub-question of a composite question counts
     * once; after buildPositionMap it holds the total.
     */
    private int sequenceCount;

    private PrefUtils prefUtils;
    private ToastUtils toastUtils;
    private DBQuestionUtils dbUtils;

    /**
     * Set once the empty-data dialog is shown, so the Back key closes the screen without the quit
     * confirmation.
     */
    private boolean noQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData writes to timeText, and addListener
        // attaches handlers to the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_do_exercise);
        initView();
        initData();
        addListener();
    }

    /**
     * 收藏或取消收藏题目
     *
     * @param exist      题目是否已收藏
     * @param questionId 题目id
     */
    private void toggleFavorite(boolean exist, final String questionId) {
        // exist selects a remote delete or a remote add. The local collection table and the icon
        // change only when the server code equals SUCCESS_CODE, and errors are swallowed, so the
        // icon then keeps its old level (1 = not collected, 2 = collected).
        if (exist) {
            FavoriteApi.deleteFavorite(DoExerciseActivity.this, questionId,
                    new ResultCallback<DeleteFavResponse>() {
                        @Override
                        public void callback(DeleteFavResponse result) {
                            if (result.getCode() == FavoriteApi.SUCCESS_CODE) {
                                dbUtils.deleteCollection(questionId);
                                toastUtils.showResString(
                                        R.string.cancelCollect, Toast.LENGTH_SHORT);
                                collectButton.setImageLevel(1);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            FavoriteApi.addFavorite(DoExerciseActivity.this, questionId,
                    new ResultCallback<AddFavResponse>() {
                        @Override
                        public void callback(AddFavResponse result) {
                            if (result.getCode() == FavoriteApi.SUCCESS_CODE) {
                                dbUtils.insertCollection(questionId);
                                toastUtils.showResString(
                                        R.string.collectSuccess, Toast.LENGTH_SHORT);
                                collectButton.setImageLevel(2);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }
    }

    /**
     * 再次确认是否关闭答题界面
     */
    private void confirmQuit() {
        // The left button only closes the dialog; the right button stops the timer before the
        // activity finishes.
        DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit,
                R.string.cancel, R.string.ensure, new DialogUtil.OnClickLeftListener() {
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

    /**
     * 提交后发送广播
     */
    private void submitCallback() {
        // Broadcast with action "CardFragment", sent after a submission whether it succeeded or
        // failed.
        Intent intent = new Intent();
        intent.setAction("CardFragment");
        AppCtx.getContext().sendBroadcast(intent);
    }

    /**
     * 创建位置属性图
     *
     * @param questions
     */
    private void buildPositionMap(Question[] questions) {
        // Empties the local history table and refills it with one row per answerable item,
        // numbered from 1 in order, while recording where each number lives in the pager.
        DBQuestionUtils dbUtils = new DBQuestionUtils(this);
        ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(this);
        dbUtils.clearHistory();

        positionMap = new HashMap<Integer, Point>();
        sequenceCount = 0;

        for (int i = 0; i < questions.length; i++) {

            Question question = questions[i];
            String type = question.getType();
            // Integer.valueOf throws NumberFormatException if the type is not numeric.
            int typeCode = Integer.valueOf(type);
            // 是否是复合题
            if (typeCode == 8 || typeCode == 16 || typeCode == 18
                    || typeCode == 19) {
                List<Question> subQuestions = question.getItems();

                for (int j = 0; j < subQuestions.size(); j++) {
                    dbUtils.insertHistory(subQuestions.get(j).getQuestionid(),
                            subQuestions.get(j).getId(),
                            String.valueOf(++sequenceCount), "1");
                    // sequenceCount was pre-incremented in the insert, so subtracting one makes
                    // the map key zero-based.
                    positionMap.put(sequenceCount - 1, new Point(i, j));
                }

            } else {
                // Non-composite rows are stored with "0" as the second value and the string
                // returned by the scanner for this type code.
                String answer = scanner.checkObjective(type);
                dbUtils.insertHistory(question.getId(), "0",
                        String.valueOf(++sequenceCount), answer);
                positionMap.put(sequenceCount - 1, new Point(i, 0));
            }
        }
    }

    /**
     * 跳转至下一页
     */
    private void scheduleNextPage() {
        // Waits 200 ms and then advances one page; onTick does nothing. The current item is read
        // when the timer finishes, so the move is relative to whatever page is showing at that
        // moment.
        CountDownTimer cd = new CountDownTimer(200, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position + 1);
            }
        };
        cd.start();
    }

    /**
     * 加载题目内容成功
     *
     * @param result
     */
    private void loadQuestions(Question[] result) {
        // Stores the result even when it is null or empty. Clearing the saved question table comes
        // before the save task, whose callback then runs the same ordered setup that the history
        // path in initData uses.
        questions = result;
        if (result != null && result.length != 0) {

            dbUtils.clearQuestions();
            new SaveQuestionsTask(DoExerciseActivity.this,
                    new SaveQuestionsTask.QuestionsSaveCallback() {
                        @Override
                        public void onQuestionsSaved() {

                            buildPositionMap(questions);
                            setupFragments(questions);
                            timer.startCountUp(0);
                            DialogUtil.dismissTopDialog();

                        }
                    }).execute(result);

        } else {
            DialogUtil.dismissTopDialog();
            showEmptyDialog(chapterFlag, subjectType);
        }
    }

    /**
     * 设定答题界面
     *
     * @param questions
     */
    private void setupFragments(Question[] questions) {

        // Start time is formatted as "yyyy-MM-dd HH:mm:ss" using the device's default time zone.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTime = sdf.format(date);

        fragments = new ArrayList<Fragment>();
        Fragment questionFragment;

        for (Question question : questions) {

            // Type code picks the page class: 1 single choice, 2 and 13 multiselect, 3 judgment,
            // 8/16/18/19 series (the same set treated as composites in buildPositionMap), and any
            // other code subjective.
            int typeCode = Integer.valueOf(question.getType());
            // 判断题型
            switch (typeCode) {
                case 1:
                    // Every page receives String.valueOf(sequenceCount), which is the total that
                    // buildPositionMap leaves, so that method has to run first.
                    questionFragment = RadioQuestionFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 2:
                    questionFragment = MultiselectFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 3:
                    questionFragment = JudgmentFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 8:
                    questionFragment = SeriesQuestionFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 13:
                    questionFragment = MultiselectFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 16:
                    questionFragment = SeriesQuestionFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 18:
                    questionFragment = SeriesQuestionFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                case 19:
                    questionFragment = SeriesQuestionFragment.newInstance(
                            question.getId(), exerciseName,
                            String.valueOf(sequenceCount),
                            typeNames.get(typeCode), false);
                    break;
                default:
                    questionFragment = SubjectiveQuestionFragment
                            .newInstance(question.getId(), exerciseName,
                                    String.valueOf(sequenceCount),
                                    typeNames.get(typeCode), false);
                    break;
            }

            fragments.add(questionFragment);

        }
        // The answer card is appended last, so its page index equals questions.length.
        cardFragment = CardFragment.newInstance(exerciseName, "提交并查看结果", true);
        fragments.add(cardFragment);

        ViewpagerAdapter adapter = new ViewpagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Page 0 is shown without a page-change callback, so a subjective first question is marked
        // here rather than in onPageSelected.
        if (fragments.get(0) instanceof SubjectiveQuestionFragment) {
            ((SubjectiveQuestionFragment) fragments.get(0)).markDone(questions[0].getId());
        }

        // Reads element 0 of both lists; both callers reach this point only with a non-empty
        // question array.
        updateCollectIcon(questions[0].getId(), collectButton);

    }

    private void updateCollectIcon(String questionId, ImageView icon) {
         // Reads the local collection table rather than the server, and sets image level 2 for
         // collected or 1 otherwise.
         if (dbUtils.isCollected(questionId)){
             icon.setImageLevel(2);
         }else {
             icon.setImageLevel(1);
         }
    }

    /**
     * 显示空数据对话框
     */
    private void showEmptyDialog(String chapterFlag, String subjectType) {
        // Default message, which is kept if subjectType is empty or a parse below fails.
        String content = "没有题目";
        // A non-empty subjectType names the missing type: a positive chapterFlag gives the chapter
        // wording, anything else gives the subject wording. Both branches close the activity once
        // the dialog is confirmed.
        if (subjectType.length() > 0) {
            try {
                if (Integer.valueOf(chapterFlag) > 0) {
                    content = "该章节下无" + typeNames.get(Integer.valueOf(subjectType));
                } else {
                    content = "该科目下无" + typeNames.get(Integer.valueOf(subjectType));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            noQuestions = true;
            DialogUtil.showSingleButtonDialog(this, content,
                    getString(R.string.ensure), new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            DialogUtil.dismissTopDialog();
                            finish();
                        }
                    });
        } else {
            noQuestions = true;
            DialogUtil.showSingleButtonDialog(this, "没有题目",
                    getString(R.string.ensure), new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            DialogUtil.dismissTopDialog();
                            finish();
                        }
                    });
        }


    }

    /**
     * 添加点击事件监听器
     */
    @Override
    public void addListener() {
        // The activity handles clicks for all five toolbar views in onClick.
        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {

                // Page indexes match the fragments list built in setupFragments.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof SubjectiveQuestionFragment) {
                    ((SubjectiveQuestionFragment) fragment).markCurrentDone();
                }
                // On the card page, answer, collect and share are disabled, the collect icon
                // switches to level 3, and the card refreshes so it shows the latest answers.
                if (position == fragments.size() - 1) {
                    cardFragment.refreshAdapter();
                    answerButton.setEnabled(false);
                    collectButton.setEnabled(false);
                    shareButton.setEnabled(false);
                    collectButton.setImageLevel(3);
                } else {
                    // Any other page index is also a valid index into questions, so the collect
                    // icon is updated for that question and the buttons are re-enabled.
                    updateCollectIcon(questions[position].getId(), collectButton);
                    answerButton.setEnabled(true);
                    collectButton.setEnabled(true);
                    shareButton.setEnabled(true);
                }

            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int aroundOrOff) {

            }
        });
    }

    /**
     * 对自定义点击事件进行响应
     */
    @Override
    public void onNumClick(int num) {
        // num is a zero-based card number, and an unmapped number is ignored. Example: with the
        // map from buildPositionMap, num 2 opens page 1 and then moves the series page to
        // sub-question 1.
        Point position = positionMap.get(num);
        if (position == null) {
            return;
        }
        viewPager.setCurrentItem(position.x);
        Fragment fragment = fragments.get(position.x);
        if (fragment instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment) fragment).setCurrentPosition(position.y);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // All extras are read as strings; "id" must be numeric because it is parsed below to
        // choose the loading path.
        Bundle data = getIntent().getExtras();
        exerciseId = data.getString("id");
        exerciseName = data.getString("name");
        eduFlag = data.getString("edu_flag");
        eduId = data.getString("edu_id");
        chapterFlag = data.getString("chapter_flag");
        completeCount = data.getString("completecount");
        subjectType = data.getString("subjecttype");

        prefUtils = AppCtx.getInstance().getPrefUtils();
        toastUtils = AppCtx.getInstance().getToastUtils();
        dbUtils = new DBQuestionUtils(this);

        // 解析题型名称
        String[] results = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.questiontypes)).split("&");
        Gson gson = new Gson();
        typeNames = gson.fromJson(results[1], new TypeToken<Map<Integer, String>>() {
        }.getType());

        timeText.setText("00:00");
        // Only messages whose what is 1111 update the clock label, which shows the string form of
        // obj.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1111) {
                    timeText.setText(msg.obj.toString());
                }
            }
        };
        timer = new CountdownHelper(timerHandler);

        // A positive id reloads the questions of an earlier exercise; zero or negative fetches a
        // new set using the edu, completed-count and subject-type parameters.
        if (Integer.valueOf(exerciseId) > 0) {
            DialogUtil.showLoadingDialog(this, "努力出题中");
            QuestionApi.fetchHistory(DoExerciseActivity.this,
                    exerciseId, new ResultCallback<HistoryResponse>() {

                        @Override
                        public void callback(HistoryResponse result) {

                            // The history path repeats loadQuestions inline: an empty check,
                            // clearing the table, then the ordered setup after saving.
                            questions = result.getData().getHistory();
                            if (questions == null
                                    || questions.length == 0) {
                                DialogUtil.dismissTopDialog();
                                showEmptyDialog(chapterFlag, subjectType);
                                return;
                            }

                            dbUtils.clearQuestions();
                            new SaveQuestionsTask(
                                    DoExerciseActivity.this,
                                    new SaveQuestionsTask.QuestionsSaveCallback() {
                                        @Override
                                        public void onQuestionsSaved() {
                                            buildPositionMap(questions);
                                            setupFragments(questions);
                                            timer.startCountUp(0);
                                            DialogUtil.dismissTopDialog();
                                        }
                                    }).execute(questions);
                        }

                        @Override
                        public void onError(Exception e) {
                            // After a failure no pages exist, so fragments stays null and the
                            // answer, collect and share clicks do nothing.
                            DialogUtil.dismissTopDialog();
                            toastUtils.showResString(
                                    R.string.getQuestionsFailed, Toast.LENGTH_LONG);
                        }
                    });

        } else {
            DialogUtil.showLoadingDialog(this, "努力出题中");
            QuestionApi.fetchQuestions(DoExerciseActivity.this,
                    eduFlag, eduId, completeCount, subjectType,
                    new ResultCallback<Question[]>() {
                        @Override
                        public void callback(Question[] result) {
                            loadQuestions(result);
                        }

                        @Override
                        public void onError(Exception e) {
                            // The toast is shown before the loading dialog is dismissed; the
                            // screen stays open and stays empty.
                            toastUtils.showResString(R.string.getQuestionsFailed,
                                    Toast.LENGTH_LONG);
                            DialogUtil.dismissTopDialog();
                        }
                    });
        }
    }

    /**
     * 初始化界面视图
     */
    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
        timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
        answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
        collectButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
        shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);

        viewPager = (ViewPager) findViewById(R.id.viewpager_exam_container);
    }

    /**
     * 切换到下一题
     */
    @Override
    public void release() {
        // Progress callback from the question pages; it moves to the next page after the short
        // delay in scheduleNextPage.
        scheduleNextPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            confirmQuit();

        } else if (id == R.id.txt_actionbar_exercise_time) {
            // Rest: the timer stops and its value is converted to seconds. Continuing starts a new
            // helper counting up from that point, for example from 125 if the session had run
            // 2:05.
            final int elapsed = CountdownHelper.parseSeconds(timer.stopTimer());
            DialogUtil.showSingleButtonDialog(this, getString(R.string.rest),
                    getString(R.string.continueDo), new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            timer = new CountdownHelper(timerHandler);
                            timer.startCountUp(elapsed);
                            DialogUtil.dismissTopDialog();
                        }
                    });

        } else if (fragments == null) {
            return;
        } else if (id == R.id.img_actionbar_exercise_answer) {
            // Jumps straight to the answer card, which is the last page.
            viewPager.setCurrentItem(fragments.size() - 1);

        } else if (id == R.id.img_actionbar_exercise_collection) {
            // The current page index doubles as the questions index; these buttons are disabled on
            // the card page, where no question matches.
            int position = viewPager.getCurrentItem();
            final String questionId = questions[position]
                    .getId();
            boolean exist = dbUtils.isCollected(questionId);
            toggleFavorite(exist, questionId);

        } else if (id == R.id.img_actionbar_exercise_share) {
            int pos = viewPager.getCurrentItem();
            final String questionID = questions[pos]
                    .getId();
            ShareManager.getInstance().shareContentWithTitle(
                    DoExerciseActivity.this, questionID, ShareType.Question, exerciseName);
        }
    }

    /**
     * 交卷
     */
    @Override
    public void onFinish() {
        // Subjective items are marked as answered before the history rows are read. The duration
        // is taken by stopping the timer and is kept both as seconds for the server and as
        // formatted text for the result screen.
        dbUtils.markSubjectiveAnswered();
        int duration = CountdownHelper.parseSeconds(timer.stopTimer());
        final String time = CountdownHelper.formatSeconds(duration);
        List<Map<String, Object>> answerData = dbUtils.queryAllHistory();
        DialogUtil.showLoadingDialog(this, "努力交卷中");
        // The correct count comes from the local history table; the two null arguments go to the
        // API as they are.
        QuestionApi.submitRecord(DoExerciseActivity.this, chapterFlag, startTime,
                String.valueOf(duration), String.valueOf(dbUtils.countCorrect()),
                eduFlag, eduId, null, null, answerData, new ResultCallback<RecordResponse>() {

                    @Override
                    public void callback(final RecordResponse result) {

                        // Both local statistics tables are cleared before the server's returned
                        // record is saved in their place.
                        dbUtils.clearPersonalStats();
                        dbUtils.clearGlobalStats();
                        new SaveRecordTask(DoExerciseActivity.this,
                                new SaveRecordTask.RecordSaveCallback() {
                                    @Override
                                    public void onRecordSaved() {
                                        DialogUtil.dismissTopDialog();
                                        // Only after the record is saved does the activity
                                        // broadcast, open the result screen with the session
                                        // parameters and finish.
                                        submitCallback();
                                        Intent intent = new Intent(
                                                DoExerciseActivity.this,
                                                ExerciseResultActivity.class);
                                        Bundle data = new Bundle();
                                        data.putString("id", exerciseId);
                                        data.putString("title", exerciseName);
                                        data.putBoolean("isExercise", true);
                                        data.putString("edu_flag", eduFlag);
                                        data.putString("edu_id", eduId);
                                        data.putString("chapter_flag", chapterFlag);
                                        data.putString("subjecttype", subjectType);
                                        // The completed count passed on is the previous count plus
                                        // the number of top-level questions; for example "20" with
                                        // 5 questions becomes "25". Integer.valueOf throws if
                                        // completeCount is not numeric.
                                        if (questions != null && completeCount != null) {
                                            int count = Integer.valueOf(completeCount);
                                            data.putString("completecount", String.valueOf(count
                                                    + questions.length));
                                        }
                                        data.putString("time", time);
                                        intent.putExtras(data);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_right_in,
                                                R.anim.push_left_out);
                                        finish();
                                    }
                                }).execute(result.data);
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the broadcast still goes out and the loading dialog closes,
                        // but the screen stays open with the timer already stopped.
                        submitCallback();
                        DialogUtil.dismissTopDialog();
                    }
                });

    }

    /**
     * 设置监听再次确认事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes at once after the empty-data dialog; otherwise it asks for confirmation. The
        // method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noQuestions) {
                finish();
            } else {
                confirmQuit();
            }
        }
        return false;
    }

    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page-view record under this activity's name, paired with the start in
        // onResume.
        MobclickAgent.onPageEnd("DoExerciseActivity");
    }

    /**
     * 页面统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the Umeng page-view record that onPause ends.
        MobclickAgent.onPageStart("DoExerciseActivity");
    }

    @Override
    public String resolveQuestion(String id) {
        // Returns null for every id.
        return null;
    }


}
