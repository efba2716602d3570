/*
 * Runs a timed practice session over questions fetched for the intent's parameters, using one of
 * two QuestionApi calls chosen by chapter_flag. Fetched questions are stored locally first; only
 * after that save completes are history rows numbered, pages built and the count-up timer started.
 * The pager shows one page per top-level question and then a final answer-card page, so page i <
 * questions.length always maps to questions[i]. The card's number clicks navigate through
 * positionMap, filled while numbering. Finishing submits the history with the elapsed time and
 * correct count, saves the response, then opens VipResultActivity.
 */
package com.brinetor.question.vip;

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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.CountdownHelper;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.db.SaveRecordTask;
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
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoVipExerciseActivity extends BaseQuestionActivity implements
        View.OnClickListener, ProgressListener, CardFragment.OnNumClickListener, CardFragment.OnFinishListener, BaseQuestionFragment.QuestionLackListener {
    private ImageView backImage;
    private ViewPager viewPager;
    private TextView timeText;
    private ImageView answerImage, collectImage, shareImage;
    /**
     * String extras copied from the launching intent; startTime is filled only when the pages are
     * built, as yyyy-MM-dd HH:mm:ss.
     */
    private String zxId, eduId, eduFlag, completeCount, subjectType, title,
            chapterFlag, startTime;
    /**
     * Top-level questions in page order, kept so page indexes can be turned back into question
     * ids.
     */
    private Question[] questions;
    private List<Fragment> fragments;
    private DBQuestionUtils dbUtils;
    /**
     * Maps a numeric type code to its display name; used for page headers and the empty-result
     * message.
     */
    private Map<Integer, String> typeNames;
    private ToastUtils toast;
    /**
     * Running count of numbered items; a series question adds one per sub-item, so after
     * saveQuestionRecords it can exceed questions.length.
     */
    private int questionNo;

    private CountdownHelper examTimer;
    /**
     * Set once the empty-result dialog is shown, so the back key finishes at once instead of
     * asking for confirmation.
     */
    private boolean noQuestions;
    private CardFragment cardFragment;
    private Handler timeHandler;
    /**
     * Zero-based item number to Point(x = page index, y = sub-item index within that page).
     */
    private Map<Integer, Point> positionMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_do_vip_exercise);
        // initView must run first, because initData writes to timeText and addListener attaches
        // listeners to the views it looks up.
        initView();
        initData();
        addListener();
    }

    @Override
    public void release() {
        autoAdvancePage();
    }

    /**
     * 短暂延时后自动跳转到下一题
     */
    private void autoAdvancePage() {
        // Waits 200 ms in total; ticks do nothing and only onFinish moves the pager. On the last
        // page the next index is past the end, and ViewPager clamps it to the last page.
        new CountDownTimer(200, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next);
            }
        }.start();
    }

    private void submitCallback() {
        // Sent after both a successful and a failed submission.
        Intent updateIntent = new Intent();
        updateIntent.setAction("CardFragment");
        AppCtx.getContext().sendBroadcast(updateIntent);
    }

    @Override
    public void initData() {
        // The intent must carry extras; chapter_flag and subjecttype are dereferenced later, so
        // they must not be null either.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("name");
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        chapterFlag = bundle.getString("chapter_flag");
        completeCount = bundle.getString("completecount");
        subjectType = bundle.getString("subjecttype");
        zxId = bundle.getString("zx_id");
        toast = AppCtx.getInstance().getToastUtils();
        dbUtils = new DBQuestionUtils(this);

        // The raw resource is split on "&" and only the second segment is parsed as a JSON map, so
        // the resource needs at least two segments.
        String[] strings = StreamUtils.readStreamAsUtf8(
                getResources().openRawResource(R.raw.questiontypes)).split("&");
        this.typeNames = new Gson().fromJson(strings[1],
                new TypeToken<Map<Integer, String>>() {
                }.getType());

        this.timeText.setText("00:00");
        // Only messages with what == 1111 change the clock; their obj is shown as text, and any
        // other message is ignored.
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1111)
                    timeText.setText(msg.obj.toString());
            }
        };

        examTimer = new CountdownHelper(timeHandler);

        // Dismissed either by the fetch error handler or by loadQuestions once the questions are
        // saved or found empty.
        DialogUtil.showLoading(this, "努力出题中");

        // Exactly "0" selects the first endpoint; every other value selects the variant. Both send
        // results to loadQuestions.
        if (chapterFlag.equals("0")) {
            QuestionApi.fetchZxQuestions(this, zxId, eduFlag, eduId, completeCount, subjectType, new ResultCallback<Question[]>() {

                @Override
                public void callback(Question[] result) {
                    loadQuestions(result);
                }

                @Override
                public void onError(Exception e) {
                    toast.showResString(R.string.getQuestionsFailed, 1);
                    DialogUtil.dismiss();
                }
            });
        } else {
            QuestionApi.fetchZxQuestionsVariant(this, zxId, eduFlag, eduId, completeCount, subjectType, new ResultCallback<Question[]>() {
                @Override
                public void callback(Question[] result) {
                    loadQuestions(result);
                }

                @Override
                public void onError(Exception e) {
                    toast.showResString(R.string.getQuestionsFailed, 1);
                    DialogUtil.dismiss();
                }
            });
        }
    }

    @Override
    public String resolveQuestion(String questionId) {
        return null;
    }

    private void loadQuestions(Question[] questions) {
        // Stored before the branch so the save callback can read it back from the field.
        this.questions = questions;
        if (questions == null || questions.length == 0) {
            DialogUtil.dismiss();
            showEmptyDialog(chapterFlag, subjectType);
        } else {
            // Old questions are cleared before the new set is saved. The callback numbers items
            // before building pages, because buildFragments reads questionNo and the card needs
            // positionMap. Only then does timing start at zero.
            dbUtils.clearQuestions();
            new SaveQuestionsTask(this, new SaveQuestionsTask.QuestionsSaveCallback() {
                @Override
                public void onQuestionsSaved() {
                    saveQuestionRecords(DoVipExerciseActivity.this.questions);
                    buildFragments(DoVipExerciseActivity.this.questions);
                    examTimer.startCountUp(0);
                    DialogUtil.dismiss();
                }
            }).execute(new Question[][]{questions});
        }
    }

    @Override
    public void addListener() {
        this.backImage.setOnClickListener(this);
        this.timeText.setOnClickListener(this);
        this.answerImage.setOnClickListener(this);
        this.collectImage.setOnClickListener(this);
        this.shareImage.setOnClickListener(this);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A subjective page is marked done as soon as it is shown.
                Fragment f = fragments.get(position);
                if (f instanceof SubjectiveQuestionFragment) {
                    SubjectiveQuestionFragment sq = (SubjectiveQuestionFragment) f;
                    sq.markCurrentDone();
                }
                // The card page disables all three toolbar buttons and gets icon level 3, so the
                // click handlers only ever see question pages.
                if (position == DoVipExerciseActivity.this.fragments.size() - 1) {
                    cardFragment.refreshAdapter();
                    answerImage.setEnabled(false);
                    collectImage.setEnabled(false);
                    shareImage.setEnabled(false);
                    collectImage.setImageLevel(3);
                } else {
                    updateCollectIcon(questions[position].getId(),
                            collectImage);
                    answerImage.setEnabled(true);
                    collectImage.setEnabled(true);
                    shareImage.setEnabled(true);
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
     * Uses its own DBQuestionUtils instance and clears earlier history first. Example: [type 1,
     * type 8 with 3 sub-items] gives numbers 1..4 and positionMap {0:(0,0), 1:(1,0), 2:(1,1),
     * 3:(1,2)}. A non-numeric type makes Integer.valueOf throw.
     */
    private void saveQuestionRecords(Question[] questions) {
        DBQuestionUtils dbUtils = new DBQuestionUtils(this);
        ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(this);
        dbUtils.clearHistory();
        positionMap = new HashMap<>();
        questionNo = 0;
        for (int i = 0; i < questions.length; i++) {
            Question item = questions[i];
            String type = item.getType();
            int questionType = Integer.valueOf(type);
            switch (questionType) {
                // 组合题：按子题逐条编号
                case 8:
                case 16:
                case 18:
                case 19:
                    List<Question> seriesItems = item.getItems();
                    for (int j = 0; j < seriesItems.size(); j++) {
                        // Each sub-item row stores the sub-item's question id and id, and its flag
                        // is fixed at "1".
                        dbUtils.insertHistory(seriesItems.get(j).getQuestionid(),
                                seriesItems.get(j).getId(), String.valueOf(++questionNo), "1");
                        // questionNo was pre-incremented, so questionNo - 1 gives the zero-based
                        // key that onNumClick receives.
                        positionMap.put(questionNo - 1, new Point(i, j));
                    }
                    break;
                default:
                    // Rows for other types get "0" as the second id, and their flag comes from the
                    // scanner's check of the type code.
                    String answerFlag = scanner.checkObjective(type);
                    dbUtils.insertHistory(item.getId(), "0", String.valueOf(++questionNo),
                            answerFlag);
                    positionMap.put(questionNo - 1, new Point(i, 0));
                    break;
            }
        }
    }

    /**
     * Builds one page per question in array order, then appends the card page, so fragments.size()
     * == questions.length + 1.
     */
    private void buildFragments(Question[] questions) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        startTime = formatter.format(date);
        fragments = new ArrayList<>();

        for (Question question : questions) {
            // Always false here, so every page is built with morePage off.
            boolean morePage = false;
            int questionType = Integer.valueOf(question.getType());
            // Codes 1 and 3 get single-choice and judgment pages; 2 and 13 share the multiselect
            // page; 8, 16, 18 and 19 get series pages. Every other code, listed or not, gets a
            // subjective page.
            switch (questionType) {
                case 1:
                    fragments.add(RadioQuestionFragment.newInstance(question.getId(), title,
                            String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                case 3:
                    fragments.add(JudgmentFragment.newInstance(question.getId(),
                            title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                case 2:
                    fragments.add(MultiselectFragment.newInstance(question.getId(),
                            title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                case 13:
                    fragments.add(MultiselectFragment.newInstance(question.getId(),
                            title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                case 8:
                    fragments.add(SeriesQuestionFragment.newInstance(question.getId(),
                            title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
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
                    fragments.add(SubjectiveQuestionFragment.newInstance(question.getId(), title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                case 16:
                case 18:
                case 19:
                    fragments.add(SeriesQuestionFragment.newInstance(question.getId(), title,
                            String.valueOf(questionNo), typeNames.get(questionType), morePage));
                    break;
                default:
                    fragments.add(SubjectiveQuestionFragment.newInstance(question.getId(), title, String.valueOf(questionNo), typeNames.get(questionType), morePage));
            }
        }
        cardFragment = CardFragment.newInstance(title, "提交并查看结果", true);
        fragments.add(cardFragment);
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Setting the adapter does not call onPageSelected for the first page, so its done-marking
        // and favorite icon are applied here by hand.
        if (fragments.get(0) instanceof SubjectiveQuestionFragment) {
            SubjectiveQuestionFragment s = (SubjectiveQuestionFragment) (fragments
                    .get(0));
            s.markDone(questions[0].getId());
        }
        updateCollectIcon(questions[0].getId(), collectImage);
    }

    /**
     * Icon level 1 means not collected and 2 means collected; level 3 is used only for the card
     * page.
     */
    private void updateCollectIcon(String questionId, ImageView collectImg) {
        boolean collected = dbUtils.isCollected(questionId);
        if (collected) {
            collectImg.setImageLevel(2);
        } else {
            collectImg.setImageLevel(1);
        }
    }

    /**
     * With a non-empty subject type, a positive chapter id gives the chapter message and zero or
     * less gives the subject message. Example: chapterId "5" and subjectTypeId "3" produce the
     * chapter message with typeNames.get(3). If parsing fails, the default message is kept. Both
     * dialogs close the activity when confirmed.
     */
    private void showEmptyDialog(String chapterId, String subjectTypeId) {
        String message = "没有题目";
        int nearbyCount = subjectTypeId.length();
        if (nearbyCount > 0) {
            try {
                int chapter = Integer.valueOf(chapterId);
                if (chapter > 0) {
                    message = "该章节下无" + typeNames.get(Integer.valueOf(subjectTypeId));
                } else {
                    message = "该科目下无" + typeNames.get(Integer.valueOf(subjectTypeId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            noQuestions = true;
            DialogUtil.showSingleButtonDialog(this, message, getString(R.string.ensure),
                    new DialogUtil.OnClickRightListener() {

                        @Override
                        public void onClickRight() {
                            DialogUtil.dismiss();
                            finish();
                        }
                    });
        } else {
            noQuestions = true;
            DialogUtil.showSingleButtonDialog(this, "没有题目", getString(R.string.ensure),
                    new DialogUtil.OnClickRightListener() {

                        @Override
                        public void onClickRight() {
                            DialogUtil.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Back and timer clicks are handled even before pages exist; the remaining buttons return
        // early until fragments is built.
        if (v == backImage) {
            confirmQuit();
        } else if (v == timeText) {
            // Pausing stops the current helper and keeps its elapsed seconds. Resuming starts a
            // new helper counting up from that value, so time spent in the dialog is not counted.
            final int seconds = CountdownHelper.parseSeconds(examTimer.stopTimer());
            DialogUtil.showSingleButtonDialog(this, getString(R.string.rest), getString(R.string.continueDo),
                    new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            examTimer = new CountdownHelper(timeHandler);
                            examTimer.startCountUp(seconds);
                            DialogUtil.dismiss();
                        }
                    });
        } else if (fragments == null) {
            return;
        } else if (v == answerImage) {
            // Jumps to the card page, which is always last.
            viewPager.setCurrentItem(fragments.size() - 1);
        } else if (v == collectImage) {
            // The current item is a question page here, because the button is disabled on the card
            // page, so the index is valid in questions.
            int index = viewPager.getCurrentItem();
            String questionId = questions[index].getId();
            boolean collect = dbUtils.isCollected(questionId);
            toggleFavorite(collect, questionId);
        } else if (v == shareImage) {
            int index = viewPager.getCurrentItem();
            String questionId = questions[index].getId();
            ShareManager.getInstance().shareContentWithTitle(this, questionId, ShareType.Question, title);
        }
    }

    /**
     * 按当前收藏状态收藏或取消收藏此题
     *
     * @param collect 此题当前是否已收藏
     */
    private void toggleFavorite(boolean collect, final String questionId) {
        // The local record and icon change only when the server returns SUCCESS_CODE. Errors are
        // swallowed, so the displayed state stays as it was.
        if (collect) {
            FavoriteApi.deleteFavorite(this, questionId, new ResultCallback<DeleteFavResponse>() {
                @Override
                public void callback(DeleteFavResponse result) {
                    if (result.getCode() == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.deleteCollection(questionId);
                        toast.showResString(R.string.cancelCollect, 0);
                        collectImage.setImageLevel(1);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            FavoriteApi.addFavorite(this, questionId, new ResultCallback<AddFavResponse>() {
                @Override
                public void callback(AddFavResponse result) {
                    if (result.getCode() == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.insertCollection(questionId);
                        toast.showResString(R.string.collectSuccess, 0);
                        collectImage.setImageLevel(2);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Override
    public void initView() {
        backImage = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
        timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
        answerImage = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
        collectImage = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
        shareImage = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
        viewPager = (ViewPager) findViewById(R.id.viewpager_exam_container);
    }

    @Override
    public void onFinish() {
        // Subjective items are marked before history is queried and correct answers counted, so
        // both reflect that update.
        dbUtils.markSubjectiveAnswered();
        int duration = CountdownHelper.parseSeconds(examTimer.stopTimer());
        // Elapsed time formatted for the result page, while the raw seconds are what gets
        // submitted.
        final String  examItemId = CountdownHelper.formatSeconds(duration);
        List<Map<String, Object>> items = dbUtils.queryAllHistory();
        DialogUtil.showLoading(this, "努力交卷中");
        QuestionApi.submitRecordWithZx(this, zxId, chapterFlag, startTime, String.valueOf(duration),
                String.valueOf(dbUtils.countCorrect()), eduFlag, eduId, null, null,
                items, new ResultCallback<RecordResponse>() {
                    @Override
                    public void callback(RecordResponse result) {
                        // The response data is saved locally first; only when that finishes is the
                        // result page opened and this activity closed.
                        new SaveRecordTask(DoVipExerciseActivity.this,
                                new SaveRecordTask.RecordSaveCallback() {
                                    @Override
                                    public void onRecordSaved() {
                                        DialogUtil.dismiss();
                                        submitCallback();
                                        Intent intent = new Intent(DoVipExerciseActivity.this, VipResultActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", title);
                                        bundle.putString("edu_flag", DoVipExerciseActivity.this.eduFlag);
                                        bundle.putString("edu_id", DoVipExerciseActivity.this.eduId);
                                        bundle.putString("zx_id", DoVipExerciseActivity.this.zxId);
                                        bundle.putString(
                                                "chapter_flag",
                                                DoVipExerciseActivity.this.chapterFlag);
                                        bundle.putString("subjecttype",
                                                DoVipExerciseActivity.this.subjectType);
                                        // Adds the number of top-level questions to the incoming
                                        // count. Example: "10" with 5 questions gives "15".
                                        if (questions != null & completeCount != null) {
                                            String oldCount = String.valueOf(Integer.valueOf(completeCount) + questions.length);
                                            bundle.putString("completecount", oldCount);
                                        }
                                        bundle.putString("time", examItemId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_right_in,
                                                R.anim.push_left_out);
                                        finish();
                                    }
                                }).execute(result.data);
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the activity stays open after the loading dialog is
                        // dismissed.
                        submitCallback();
                        DialogUtil.dismiss();
                    }
                });
    }

    private void confirmQuit() {
        // The left button only closes the dialog; the right one stops the timer and finishes.
        DialogUtil.showCustomDialogByResId(this, R.string.ensureQuit,
                R.string.cancel, R.string.ensure,
                new DialogUtil.OnClickLeftListener() {

                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismiss();
                    }
                },
                new DialogUtil.OnClickRightListener() {

                    @Override
                    public void onClickRight() {
                        examTimer.stopTimer();
                        DialogUtil.dismiss();
                        finish();
                    }
                });
    }


    @Override
    public void onNumClick(int qNo) {
        Point point = positionMap.get(qNo);
        if(point == null) {
            return;
        }
        viewPager.setCurrentItem(point.x);
        Fragment fragment = fragments.get(point.x);
        if(fragment instanceof SeriesQuestionFragment){
            SeriesQuestionFragment f = (SeriesQuestionFragment) fragment;
            f.setCurrentPosition(point.y);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before questions exist, or when there are none, back finishes directly; otherwise it
        // asks for confirmation. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noQuestions) {
                finish();
            } else {
                confirmQuit();
            }
        }
        return false;
    }
}
