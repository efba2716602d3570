/*
 * Runs one exercise session: it loads questions from the server, records one local answer row per
 * answerable item, and shows one pager page per question followed by an answer-card page. Loading
 * uses either a positive exercise id or a paper, parent and type combination. A Handler fed by
 * CountDownHelper writes the elapsed time into the header, and tapping the time pauses it behind a
 * dialog. The question fragments and the answer card call back through the jump, submit and
 * countdown interfaces, and submitAnswers posts the stored answers and opens the result screen.
 * saveAnswerRecords fills positionMap, which goToQuestion needs, and it always runs before
 * setupPager.
 */
package com.brinetor.iloveteacher.biz.exercise;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerSubmitter;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTypeMapper;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.CountDownHelper;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ToastUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoExerciseActivity extends FragmentActivity implements View.OnClickListener, QuestionJumpListener, SubmitListener, CountdownListener, CountdownListener2 {

    String exerciseId;
    String paperId;
    String exerciseName;
    String parentId;
    private UserSession userSession;
    private ImageView backButton;
    TextView timeText;
    ImageView lastPageButton;
    ImageView favoriteButton;
    ImageView shareButton;

    List<Fragment> fragments;
    ViewPager pager;
    /**
     * Also holds the per-question collected flag, which updateFavoriteIcon reads and
     * toggleCollection writes after a successful request.
     */
    AnswerStore answerDb; // 本地存储答案数据库操作类
    ToastUtil toastUtil;
    /**
     * Top-level questions in pager order: page i shows questions[i], and the page at index
     * questions.length is the answer card.
     */
    Question[] questions;

    /**
     * Wall-clock time at which the pager was built, formatted as yyyy-MM-dd HH:mm:ss and sent with
     * the submission.
     */
    private String startTime;
    String chapterFlag;
    CardFragment cardFragment;
    /**
     * Maps a question type code to its display name, parsed from a raw resource; used for fragment
     * titles and the hint dialog text.
     */
    private Map<Integer, String> typeNames;
    String exerciseType;

    /**
     * Maps a zero-based flat item number to (page index, sub-item index). A series question adds
     * one entry per sub-item, and any other question adds a single entry with y = 0.
     */
    private Map<Integer, Point> positionMap;
    Handler handler;
    CountDownHelper timer;
    /**
     * Total number of answerable items, with each series sub-item counted separately; every
     * question fragment receives this value.
     */
    private int itemCount;
    /**
     * Set when the hint dialog is shown, so that the Back key finishes at once instead of asking
     * for confirmation.
     */
    private boolean finishAllowed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968618);

        // On API 19 and above the status bar is translucent and the layout extends beneath it. A
        // plain view of status-bar height is added to the decor view as a coloured strip, and the
        // top nav bar is padded down by the same height so its content stays visible.
        if (Build.VERSION.SDK_INT >= 19) {

            Window window = getWindow();

            // 设置透明状态栏,这样才能让 ContentView 向上

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            /** 添加布局背景 */
            TextView mTextView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, StatusBarUtil.getStatusBarHeight(this));
            mTextView.setBackgroundColor(getResources().getColor(2131296335));

            mTextView.setLayoutParams(params);
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            // 向 ContentView 中添加假 View
            mContentView.addView(mTextView);
            final LinearLayout contentView = (LinearLayout) findViewById(R.id.top_nav_bar);
            contentView.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);


        }
        // initViews must come first because loadIntentData writes to timeText and its callbacks
        // use pager. The page listener reads cardFragment and questions, which exist only after a
        // load succeeds.
        initViews();
        loadIntentData();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.bt_back);
        timeText = (TextView) findViewById(R.id.et_countdown);
        lastPageButton = (ImageView) findViewById(R.id.bt_last_page_Button);
        favoriteButton = (ImageView) findViewById(R.id.btn_favorite);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        pager = (ViewPager) findViewById(R.id.pager);
    }

    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        exerciseId = bundle.getString("");
        exerciseName = bundle.getString("name");
        paperId = bundle.getString("");
        parentId = bundle.getString("");
        chapterFlag = bundle.getString("chapter_flag");
        exerciseType = bundle.getString("type");
        userSession = AppCtx.getInstance().getUserSession();
        toastUtil = AppCtx.getInstance().getToastUtil();
        answerDb = new AnswerStore(this);
        InputStream ins = getResources().openRawResource(2131099653);
        // Only the text after the first '&' is parsed as JSON. If the resource contains no '&',
        // indexing [1] throws.
        String str = StreamUtil.readString(ins).split("&")[1];
        typeNames = new Gson().fromJson(str, new TypeToken<HashMap<Integer, String>>() {
        }.getType());
        timeText.setText("00:00");
        // msg.arg1 counts tenths of a second. For example, 754 gives 75 seconds, shown as 01:15.
        // Both parts are zero-padded to two digits.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                int minute = (msg.arg1 / 10) / 60;
                int second = (msg.arg1 / 10) % 60;
                timeText.setText((minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
            }
        };
        timer = new CountDownHelper(handler);
        // A positive id reloads an existing exercise, and any other value requests new questions
        // by paper, parent and type. Integer.valueOf throws on a missing or non-numeric extra.
        if (Integer.valueOf(exerciseId) > 0) {
            DialogUtil.showLoadingDialog(this, "");
            AnswerSubmitter.loadExercise(this, exerciseId, new JsonResponseHandler() {
                public void onFailure(String tip) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showError(DoExerciseActivity.this, tip);
                    // With no questions there is nothing to show, so the screen closes right after
                    // the error toast.
                    finish();
                }
                public void onSuccess(JsonElement json) {
                    DialogUtil.dismissDialog();
                    final Gson gson = new Gson();
                    questions = gson.fromJson(json, Question[].class);
                    saveAnswerRecords(questions);
                    setupPager(questions);
                }
            });
        } else {
            DialogUtil.showLoadingDialog(this, "");
            AnswerSubmitter.loadQuestions(this, paperId, parentId, exerciseType, new JsonResponseHandler() {
                @Override
                public void onFailure(String tip) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showError(DoExerciseActivity.this, tip);
                    // The hint dialog's button finishes the activity, so a failed request also
                    // ends the session.
                    showHintDialog(exerciseId, exerciseType);
                }

                public void onSuccess(JsonElement json) {
                    DialogUtil.dismissDialog();
                    // A JSON object instead of an array means no question list came back, so the
                    // pager is never built.
                    if (json.isJsonObject()) {
                        showHintDialog(exerciseId, exerciseType);
                        return;
                    }
                    final Gson gson = new Gson();
                    questions = gson.fromJson(json, Question[].class);
                    saveAnswerRecords(questions);
                    setupPager(questions);
                }
            });
        }
    }

    /**
     * Shows a one-button dialog whose button finishes the activity. The text is the display name
     * for typeText, or empty when typeText is empty. A non-empty typeText and idText must both be
     * numeric, and an unknown type code makes the text the string "null" through concatenation.
     */
    private void showHintDialog(String idText, String typeText) {
        if (typeText.length() > 0) {
            String text = "";
            if (Integer.valueOf(idText) > 0) {
                text += typeNames.get(Integer.valueOf(typeText));
            } else {
                text += typeNames.get(Integer.valueOf(typeText));
            }
            // Set before the dialog appears, so pressing Back while it is open finishes directly.
            finishAllowed = true;
            DialogUtil.showSingleButtonDialog(this, text, getString(2131558458), new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                    finish();
                }
            });
        } else {
            finishAllowed = true;
            DialogUtil.showSingleButtonDialog(this, "", getString(2131558458), new DialogUtil.OnClickRightListener() {
                @Override
                public void onClickRight() {
                    DialogUtil.dismissDialog();
                    finish();
                }
            });
        }

    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        lastPageButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Every page change calls refresh on the answer card, whichever page is selected.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                cardFragment.refresh();
                // The answer card, the page after the last question, has no question of its own.
                if (arg0 < questions.length) {
                    updateFavoriteIcon(questions[arg0].getId(), favoriteButton);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Rebuilds the answer rows and positionMap for the given questions and resets itemCount. A
     * type 8 question adds one row per sub-item, keyed by the sub-item's question id and own id,
     * with type "1". Any other question adds one row with sub id "0" and the type translated by
     * QuestionTypeMapper. Example: [single, series of 3, single] gives sequence numbers 1, 2–4 and
     * 5, positionMap {0:(0,0), 1:(1,0), 2:(1,1), 3:(1,2), 4:(2,0)}, and itemCount 5.
     */
    private void saveAnswerRecords(Question[] questions) {
        final int length = questions.length;
        AnswerStore db = new AnswerStore(this);
        final QuestionTypeMapper mapper = new QuestionTypeMapper(this);
        db.clear();
        positionMap = new HashMap<Integer, Point>();
        // Resetting here means a repeated load starts numbering again from 1, not from the
        // previous total.
        itemCount = 0;
        String type;
        for (int i = 0; i < length; i++) {
            Question q = questions[i];
            type = q.getType();
            if (Integer.valueOf(type) == 8) {
                final List<Question> items = q.getItems();
                for (int j = 0, S = items.size(); j < S; j++) {
                    // Because of the pre-increment, stored sequence numbers start at 1 while
                    // positionMap keys (itemCount - 1) start at 0.
                    db.insertAnswer(items.get(j).getQuestionid(), items.get(j).getId(), String.valueOf(++itemCount), "1");
                    positionMap.put(itemCount - 1, new Point(i, j));
                }
            } else {
                type = mapper.mapType(type);
                db.insertAnswer(q.getId(), "0", String.valueOf(++itemCount), type);
                positionMap.put(itemCount - 1, new Point(i, 0));
            }
        }
    }

    /**
     * Builds one fragment per question, chosen by numeric type: 1 uses RadioQuestionFragment, 2
     * and 13 MultiselectFragment, 3 JudgmentFragment, and 8 SeriesQuestionFragment. Types 4–7,
     * 9–12, 14 and 15 use SubjectiveQuestionFragment, and a type outside 1–15 adds no fragment.
     * The answer card is appended last. It expects at least one question, because questions[0] is
     * read at the end.
     */
    final void setupPager(Question[] questions) {
        // 首先将开始答题时间保存下来
        long curDate = System.currentTimeMillis();
        Date date = new Date(curDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 将用户开始答题的时间记录下来
        startTime = format.format(date);

        fragments = new ArrayList<Fragment>();
        final int S = questions.length;
        for (int i = 0; i < S; i++) {
            final int type = Integer.valueOf(questions[i].getType());
            if (type == 1) {
                fragments.add(RadioQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 2) {
                fragments.add(MultiselectFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 3) {
                fragments.add(JudgmentFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 4) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 5) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 6) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 7) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 8) {
                fragments.add(SeriesQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 9) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 10) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 11) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 12) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 13) {
                fragments.add(MultiselectFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 14) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            } else if (type == 15) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questions[i].getId(), exerciseName, String.valueOf(itemCount), typeNames.get(type), true));
            }
        }
        // The card is kept in a field as well as in the list, so the page listener can refresh it.
        cardFragment = CardFragment.newInstance(exerciseName, "提交并查看结果", true);
        fragments.add(cardFragment);

        final QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

        if (fragments.get(0) instanceof SubjectiveQuestionFragment) {
            ((SubjectiveQuestionFragment) fragments.get(0)).markDoneById(questions[0].getId());
        }

        // onPageSelected does not run for the initial page, so the first question's favourite icon
        // is set here directly.
        updateFavoriteIcon(questions[0].getId(), favoriteButton);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back: {
                showExitDialog();
                break;
            }
            // timer.stop returns the elapsed count, which is kept while the dialog is open. The
            // button then starts a fresh CountDownHelper on the same handler from that value, so
            // time spent in the dialog is not counted.
            case R.id.et_countdown: {
                final int elapsedSeconds = CountDownHelper.toSeconds(timer.stop());
                DialogUtil.showSingleButtonDialog(this, getString(2131558513), getString(2131558453), new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        timer = new CountDownHelper(handler);
                        timer.resumeFrom(elapsedSeconds);
                        DialogUtil.dismissDialog();
                    }
                });
                break;
            }
            case R.id.bt_last_page_Button: {
                // The answer card is always the last fragment.
                pager.setCurrentItem(fragments.size() - 1);
                break;
            }
            case R.id.btn_favorite: {
                final int currentPage = pager.getCurrentItem();
                // The answer-card page has no question, so favourite and share do nothing there.
                if (currentPage >= questions.length) {
                    break;
                }
                final String questionId = questions[currentPage].getId();
                // The current state comes from the local store, not from the server.
                final boolean isFavorite = answerDb.isCollected(questionId);
                toggleCollection(isFavorite, questionId);
                break;
            }
            case R.id.btn_share: {
                int currentPage = pager.getCurrentItem();
                if (currentPage >= questions.length) {
                    break;
                }
                ShareUtil.submitShare(this, questions[currentPage].getId(), "1", exerciseName);
                break;
            }
        }
    }

    /**
     * Image level 2 marks a collected question and level 1 an uncollected one, matching the levels
     * toggleCollection sets.
     */
    private void updateFavoriteIcon(final String qid, ImageView img) {
        final boolean isFavorite = answerDb.isCollected(qid);

        if (isFavorite) {
            img.setImageLevel(2);
        } else {
            img.setImageLevel(1);
        }
    }

    /**
     * Sends a remove or an add request depending on the current state. The local flag and icon
     * change only in the success callback, so a failed request leaves both unchanged and only
     * shows the error. The icon updated is favoriteButton, whichever page is current when the
     * response arrives.
     */
    private void toggleCollection(boolean isFavorite, final String questionId) {
        if (isFavorite) {
            CollectionApi.removeCollection(this, questionId, new TextJsonResponseHandler() {

                @Override
                public void onFailure(String tip) {
                    ToastUtil.showError(DoExerciseActivity.this, tip);
                }

                public void onSuccess(String body) {
                    ToastUtil.showMessage(DoExerciseActivity.this, "已取消收藏!");
                    answerDb.setCollected(questionId, "0");
                    favoriteButton.setImageLevel(1);
                }
            });
        } else {
            CollectionApi.addCollection(this, questionId, new JsonResponseHandler() {
                @Override
                public void onFailure(String tip) {
                    ToastUtil.showError(DoExerciseActivity.this, tip);
                }

                @Override
                public void onSuccess(JsonElement json) {
                    ToastUtil.showMessage(DoExerciseActivity.this, "收藏成功!");
                    answerDb.setCollected(questionId, "1");
                    favoriteButton.setImageLevel(2);
                }
            });
        }
    }

    /**
     * The left button only closes the dialog. The right button stops the timer and leaves without
     * submitting anything.
     */
    private void showExitDialog() {
        DialogUtil.showTwoButtonDialogRes(this, 2131558459, 2131558442, 2131558458, new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                DialogUtil.dismissDialog();
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                timer.stop();
                DialogUtil.dismissDialog();
                finish();
            }
        });
    }

    /**
     * Makes the last-page button unclickable on each 100 ms tick, and clickable again when the 200
     * ms timer finishes. It runs after every next or previous question move.
     */
    private void startTimer() {
        new CountDownTimer(200L, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                lastPageButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                lastPageButton.setClickable(true);
            }
        }.start();
    }

    @Override
    public void onNextQuestion() {
        startTimer();
    }

    @Override
    public void onPreviousQuestion() {
        startTimer();
    }

    /**
     * questionCount is the zero-based flat number used as a positionMap key. For example, with a
     * three-item series on page 1 that starts at flat number 1, 3 maps to (1, 2): the pager moves
     * to page 1 and the series fragment to its third sub-item. A number with no entry yields a
     * null Point and throws.
     */
    @Override
    public void goToQuestion(int questionCount) {
        final Point p = positionMap.get(questionCount);
        pager.setCurrentItem(p.x);
        final Fragment fragment = fragments.get(p.x);
        if (fragment instanceof SeriesQuestionFragment) {
            ((SeriesQuestionFragment) fragment).setCurrentPage(p.y);
        }
    }

    /**
     * Saves pending answers, stops the timer, and posts the answer list with the start time,
     * elapsed seconds and answered count. On success it stores the result, opens
     * TestResultActivity and finishes. On failure only the loading dialog closes, and the timer
     * stays stopped.
     */
    @Override
    public void submitAnswers() {
        answerDb.saveAnswers();
        final int elapsedSeconds = CountDownHelper.toSeconds(timer.stop());
        final String totalTime = CountDownHelper.formatTime(elapsedSeconds);
        final List<Map<String, Object>> answers = answerDb.getAnswerList();

        // Read before the request and carried into the result bundle as "total".
        final int trueAnswer = answerDb.getTotalCount();
        DialogUtil.showLoadingDialog(this, "");
        AnswerSubmitter.submitAnswers(this, chapterFlag, startTime, String.valueOf(elapsedSeconds), String.valueOf(answerDb.getAnsweredCount()), paperId, parentId, null, null, answers, new JsonResponseHandler() {
            public void onFailure(String exception) {
                DialogUtil.dismissDialog();
            }

            public void onSuccess(JsonElement json) {
                // 保存提交答案的结果信息
                DialogUtil.dismissDialog();
                Gson gson = new Gson();
                SubmitAnswerResult result = gson.fromJson(json, SubmitAnswerResult.class);
                answerDb.saveResult(result);
                Intent intent = new Intent(DoExerciseActivity.this, TestResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("right", result.getRightcount());
                bundle.putInt("total", trueAnswer);
                bundle.putString("time", totalTime);
                bundle.putString("", paperId);
                // A chapterFlag of "0" sends only the star difficulty; chapterFlag must be
                // non-null. Otherwise exerciseType is parsed as an int: type 4 adds several
                // further score values, and every other type sends difficulty alone.
                // ExerciseActivity always passes "0", so a possibly empty type from there is never
                // parsed.
                if (chapterFlag.equals("0")) {
                    bundle.putInt("_diffculty", result.getStardiffculty());
                } else {
                    int type = Integer.parseInt(exerciseType);
                    switch (type) {
                        case 4:
                            bundle.putInt("_diffculty", result.getStardiffculty());
                            bundle.putInt("", result.getReview());
                            bundle.putInt("", result.getPattern());
                            bundle.putInt("", result.getComprehension());
                            bundle.putInt("", result.getAnalysis());
                            bundle.putInt("", result.getGiproblem());
                            bundle.putInt("", result.getCalculationsimplification());
                            bundle.putInt("", result.getAbstractimage());
                            break;
                        case 7:
                            bundle.putInt("_diffculty", result.getStardiffculty());
                            break;
                        case 8:
                            bundle.putInt("_diffculty", result.getStardiffculty());
                            break;
                        default:
                            bundle.putInt("_diffculty", result.getStardiffculty());
                            break;
                    }

                }
                intent.putExtras(bundle);
                startActivity(intent);
                finish();//提交成功后，销毁当前界面
            }
        });
    }

    /**
     * Back finishes directly once finishAllowed is set, and otherwise asks for confirmation
     * through showExitDialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (finishAllowed) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
        }
        return false;
    }

    /**
     * Page start here and page end in onPause keep the analytics page tracking paired around the
     * visible time.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DoExerciseActivity");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoExerciseActivity");
    }
}
