/*
 * Runs a paged practice session over wrong questions kept in the local question table. initData
 * reads that table, writes one history row per answerable unit and fills a ViewPager with one
 * fragment per question, chosen by its type. Selecting the last page fetches the next server page,
 * saves it through SaveQuestionsTask and appends the new rows to both the index and the pager. The
 * toolbar's favorite, share and report actions act on the question at the pager's current index in
 * questionList, so the pager pages and the list entries must stay aligned. When a sub-question
 * fragment reports a submission, the server-side wrong record may be deleted.
 */
package com.brinetor.question.wrong;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.db.SaveQuestionsTask;
import com.brinetor.question.exercise.base.BaseAnalysisActivity;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.fragment.ItemMultiWrongFragment;
import com.brinetor.question.wrong.fragment.JudgmentWrongFragment;
import com.brinetor.question.wrong.fragment.MultiselectWrongFragment;
import com.brinetor.question.wrong.fragment.RadioWrongFragment;
import com.brinetor.question.wrong.fragment.SeriesWrongFragment;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.brinetor.question.wrong.model.WrongQuestionDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题训练界面，可实现查看报错，收藏，分享，下一页、上一页
 */
public class DoWrongActivity extends BaseAnalysisActivity implements View.OnClickListener, ItemMultiWrongFragment.AnswerSubmitListener {

    ViewpagerAdapter pagerAdapter;
    View rightPageView;
    ImageView backButton;//返回按钮
    TextView timeView;//显示做题时间
    ImageView answerButton;//答题卡
    ImageView collectButton;
    ImageView shareButton;//分享
    ImageView findErrorButton;//纠错
    TextView titleView;//标题控件
    TextView positionView;//题目位置控件
    ViewPager pager;
    /**
     * Rotations of the view about its own centre, from 0 to 180 degrees and back. Their duration
     * of 300 ms is set in initData.
     */
    RotateAnimation expandAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    RotateAnimation collapseAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    private String name, paperId, eduId, eduFlag;
    private int pageIndex;
    /**
     * Taken from the intent. deleteWrongRecord does nothing when this value is above 1.
     */
    private int flag;
    int flagCount = 0;

    private int themeId;

    /**
     * 80dp converted to pixels with rounding, using the system display density. Example: density
     * 2.0 gives (int)(160 + 0.5) = 160.
     */
    static final int ITEM_SIZE = (int) (Resources.getSystem().getDisplayMetrics().density * 80 + 0.5);
    /**
     * Maps a history number minus one to a Point of (index in questionList, item index within that
     * question).
     */
    private Map<Integer, Point> positionMap;
    private PrefUtils prefs;

    private DBQuestionUtils dbUtils;
    private ToastUtils toast;
    private Map<Integer, String> typeNames;
    private List<Map<String, Object>> questionList;
    private List<Fragment> fragments = new ArrayList<>();
    private int questionCounter = 0;
    /**
     * Number of questionList rows already indexed. Later builds start from this row.
     */
    private int indexedCount = 0;
    private int pageNo = 1;//错题分页加载时当前第几页

    private void toggleFavorite(boolean isFavorited, final String questionId) {
        // The local favorite row and the icon are changed only after the server returns its
        // success code. On an error, nothing changes locally.
        if (isFavorited) {
            FavoriteApi.deleteFavorite(this, questionId, new ResultCallback<DeleteFavResponse>() {
                @Override
                public void callback(DeleteFavResponse response) {
                    int code = response.getCode();
                    if (code == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.deleteCollection(questionId);
                        toast.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
                        // Icon level 1 means not collected and level 2 means collected, the same
                        // as in updateCollectIcon.
                        collectButton.setImageLevel(1);
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            FavoriteApi.addFavorite(this, questionId, new ResultCallback<AddFavResponse>() {
                @Override
                public void callback(AddFavResponse response) {
                    int code = response.getCode();
                    if (code == FavoriteApi.SUCCESS_CODE) {
                        dbUtils.insertCollection(questionId);
                        toast.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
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
     * 目录
     */
    private void buildQuestionIndex(List<Map<String, Object>> data, boolean isInit) {
        // Writes a history row for every answerable unit. Each item of a composite question gets
        // its own row. History numbers start at 1 because of the pre-increment, while positionMap
        // keys start at 0. Example: a single question at 0 becomes "1" -> (0,0), and a composite
        // at 1 with three items becomes "2".."4" -> (1,0)..(1,2). positionMap is replaced on an
        // initial build; later builds index only the rows after those already indexed.
        DBQuestionUtils db = new DBQuestionUtils(this);
        ObjectiveQuestionScanner scanner = new ObjectiveQuestionScanner(this);
        if (isInit) {
            db.clearHistory();
            questionCounter = 0;
            positionMap = new HashMap<>();
        }
        // An appending build assumes that rows already indexed keep their positions in the newly
        // queried list, because it skips the first indexedCount rows.
        for (int i = isInit ? 0 : indexedCount; i < data.size(); i++) {
            Map<String, Object> map = data.get(i);
            String type = map.get("type").toString();
            int typeValue = Integer.valueOf(type);
            // These four type codes mark composite questions, the same set that fillPager shows
            // with SeriesWrongFragment.
            if (typeValue == 8 || typeValue == 16 || typeValue == 18 || typeValue == 19) {
                //composite question items
                List<Map<String, Object>> items = db.queryQuestionItems(map.get("id").toString());
                for (int j = 0; j < items.size(); j++) {
                    Map<String, Object> stringObjectMap = items.get(j);
                    // The last argument is the slot that checkObjective fills for single
                    // questions. Items of type "4" get "0" and all other items get "1".
                    if (stringObjectMap.get("type").toString().equals("4")) {
                        db.insertHistory(stringObjectMap.get("questionid").toString(), stringObjectMap.get
                                ("id").toString(), String.valueOf(++questionCounter), "0");
                    } else {
                        db.insertHistory(stringObjectMap.get("questionid").toString(), stringObjectMap.get
                                ("id").toString(), String.valueOf(++questionCounter), "1");
                    }
                    positionMap.put(questionCounter - 1, new Point(i, j));
                }
            } else {
                //single question
                db.insertHistory(map.get("id").toString(), "0", String.valueOf(++questionCounter), scanner
                        .checkObjective(type));
                positionMap.put(questionCounter - 1, new Point(i, 0));
            }
        }
        // Storing the full size means the next appending call indexes only rows added after this
        // one.
        indexedCount = data.size();
    }

    /**
     * pageNo is not rolled back after an error or an empty page, so the next call asks for the
     * page after it. Only code 200 with at least one question leads to a save. Once the questions
     * are saved, the whole table is read back and its new rows are indexed and paged.
     */
    private void loadMoreQuestions() {
        pageNo++;
        WrongApi.getWrongQuestionDetail(this, paperId, eduFlag, eduId, pageNo, new ResultCallback<WrongQuestionDetail>() {
            @Override
            public void callback(WrongQuestionDetail response) {
                if (response.getCode() == 200) {
                    if (response.getData().size() > 0) {
                        // The response list is copied into an array because execute takes its
                        // arguments as varargs.
                        Question[] questions = new Question[(response.getData().size())];
                        for (int i = 0; i < response.getData().size(); i++) {
                            questions[i] = (response.getData().get(i));
                        }
                        new SaveQuestionsTask(DoWrongActivity.this, new SaveQuestionsTask.QuestionsSaveCallback
                                () {
                            @Override
                            public void onQuestionsSaved() {
                                // The whole table is read again. Both following calls run in
                                // appending mode, so only rows beyond those already handled are
                                // indexed and given pages.
                                questionList = dbUtils.queryAllQuestions();
                                buildQuestionIndex(questionList, false);
                                fillPager(questionList, false);

                            }
                        }).execute(questions);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Adds one fragment per question not yet in the pager according to its type. Types without a
     * case add no fragment. Every fragment receives the current questionCounter as a string.
     */
    private void fillPager(List<Map<String, Object>> questionList, boolean isInitial) {
        if (isInitial)
            fragments = new ArrayList<>();
        // Starts from the number of fragments already built, so an appending call creates pages
        // only for new rows.
        for (int i = fragments.size(); i < questionList.size(); i++) {
            Map<String, Object> stringObjectMap = questionList.get(i);
            int type = Integer.valueOf(stringObjectMap.get("type").toString());
            switch (type) {
                case 8:
                case 16:
                case 18:
                case 19:
                    fragments.add(SeriesWrongFragment.newInstance(stringObjectMap.get("id").toString(),
                            name, String.valueOf(questionCounter), typeNames.get(type), paperId, eduFlag, eduId));
                    break;
                case 1:
                    fragments.add(RadioWrongFragment.newInstance(stringObjectMap.get("id").toString(),
                            name, String.valueOf(questionCounter), typeNames.get(type), paperId, eduFlag, eduId,
                            flag));
                    break;
                case 3:
                    fragments.add(JudgmentWrongFragment.newInstance(stringObjectMap.get("id").toString(),
                            name, String.valueOf(questionCounter), typeNames.get(type), paperId, eduFlag, eduId,
                            flag));
                    break;
                case 2:
                case 13:
                    fragments.add(MultiselectWrongFragment.newInstance(stringObjectMap.get("id").toString(), name,
                            String.valueOf(questionCounter), typeNames.get(type), paperId, eduFlag, eduId, flag));
                    break;
            }
            // Each new fragment is also handed to the adapter so the pager shows the page.
            pagerAdapter.addFragment(fragments.get(i));
        }
        // On the first fill, the icon is set for the first question. If the intent asked for a
        // later start page, the pager jumps there and the icon is set for that question.
        if (isInitial) {
            updateCollectIcon(questionList.get(0).get("id").toString(), collectButton);
            if (pageIndex > 0) {
                pager.setCurrentItem(pageIndex);
                updateCollectIcon(questionList.get(pageIndex).get("id").toString(), collectButton);
            }
        } else {
            // After an append, the pager is returned smoothly to the page the user is on.
            pager.setCurrentItem(pageIndex, true);
        }
        // Progress is shown as the one-based page against the number of loaded questions. Example:
        // pageIndex 4 with 20 questions shows 5 and 20.
        SpanTextHelper.setOrderProgressText(this, String.valueOf(pageIndex + 1), String
                .valueOf(DoWrongActivity.this.questionList.size()), this.positionView);
    }

    private void updateCollectIcon(String id, ImageView collectIcon) {
        if (dbUtils.isCollected(id)) {
            collectIcon.setImageLevel(2);
        } else {
            collectIcon.setImageLevel(1);
        }
    }

    private void deleteWrongRecord(String paperid, String edu_flag, String edu_id, String id) {
        if (flag > 1)
            return;
        //判断是否需要删除错题
        if (prefs.isAutoDeleteWrong()) {
            WrongApi.deleteWrongQuestion(this, paperid, edu_flag, edu_id, id, new ResultCallback<DeleteWrongResponse>() {
                @Override
                public void callback(DeleteWrongResponse response) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        findErrorButton.setOnClickListener(this);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // pageIndex is updated first because fillPager later returns the pager to this
                // page after an append.
                pageIndex = position;
                Fragment pageFragment = fragments.get(position);
                if (pageFragment instanceof SubjectiveQuestionFragment) {
                    ((SubjectiveQuestionFragment) pageFragment).markCurrentDone();
                }
                SpanTextHelper.setOrderProgressText(DoWrongActivity.this, String.valueOf(pageIndex + 1), String
                        .valueOf(DoWrongActivity.this.questionList.size()), DoWrongActivity.this.positionView);
                // The icon is updated only when the position has a matching row in questionList.
                if (position < questionList.size()) {
                    updateCollectIcon(questionList.get(position).get("id").toString(), collectButton);

                }
                // Reaching the last loaded page requests the next server page. Each time this page
                // is selected again, another request is made with the next page number.
                if (position == questionList.size() - 1) {
                    loadMoreQuestions();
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

    @Override
    public void initData() {
        prefs = AppCtx.getInstance().getPrefUtils();
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");//试卷名称
        pageIndex = bundle.getInt("position");
        flag = bundle.getInt("flag");//清除错题标志
        eduFlag = bundle.getString("edu_flag");
        eduId = bundle.getString("edu_id");
        paperId = bundle.getString("paperid");//试卷ID
        // Defaults to page 1 when the intent gives none. loadMoreQuestions increments this value
        // before each request.
        pageNo = bundle.getInt("page", 1);
        titleView.setText(name);
        expandAnimation.setFillAfter(true);
        expandAnimation.setDuration(300);
        collapseAnimation.setDuration(300);
        // The adapter is attached before fillPager runs, because fillPager adds pages to it and
        // then moves the pager.
        pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        dbUtils = new DBQuestionUtils(this);
        toast = new ToastUtils(this);
        String typeString = StreamUtils.readStreamAsUtf8(getResources().openRawResource(R.raw.questiontypes));
        // The raw resource holds text separated by "&". The second segment is parsed as JSON that
        // maps type codes to type names for the fragments.
        typeNames = new Gson().fromJson(typeString.split("&")[1], new TypeToken<Map<Integer, String>>() {
        }.getType());
        // Index building and pager filling both need dbUtils and typeNames, which are set up
        // above.
        questionList = dbUtils.queryAllQuestions();
        buildQuestionIndex(questionList, true);
        fillPager(questionList, true);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
        timeView = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
        answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
        collectButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
        shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
        findErrorButton = (ImageView) findViewById(R.id.img_actionbar_exercise_find_error);
        titleView = (TextView) findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) findViewById(R.id.txt_question_status_bar_position);
        // The time display and the answer card button are shown disabled on this screen.
        timeView.setTextColor(getResources().getColor(R.color.txt_disable));
        answerButton.setEnabled(false);
        pager = (ViewPager) findViewById(R.id.viewpager_exam_container);
        rightPageView = LayoutInflater.from(this).inflate(R.layout.item_pager_right, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            finish();

        } else if (id == R.id.img_actionbar_exercise_collection) {
            // Each toolbar action finds its question id from the pager's current index in
            // questionList.
            int cur = pager.getCurrentItem();
            String questionId = questionList.get(cur).get("id").toString();
            // The local favorite table decides whether this tap removes or adds the favorite.
            boolean isFavorited = dbUtils.isCollected(questionId);
            toggleFavorite(isFavorited, questionId);

        } else if (id == R.id.img_actionbar_exercise_share) {
            int cur = pager.getCurrentItem();
            String questionId = questionList.get(cur).get("id").toString();
            ShareManager.getInstance().shareContentWithTitle(this, questionId, ShareType.Question, name);

        } else if (id == R.id.img_actionbar_exercise_find_error) {
            int cur = pager.getCurrentItem();
            String questionId = questionList.get(cur).get("id").toString();
            showReport(findErrorButton, questionId);


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SkinSettings skins = new SkinSettings(this);
        themeId = skins.getThemeResId();
        // The skin theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_do_wrong);
        // Views must exist before initData fills them, and listeners are added last, once the
        // pager and questionList are ready.
        initView();
        initData();
        addListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        //挂起友盟窗口
        MobclickAgent.onPageEnd("DoWrongActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动友盟统计
        MobclickAgent.onPageStart("DoWrongActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onAnswerSubmitted(String paperid, String edu_flag, String edu_id, String id) {
        // The wrong record is removed only when every item of the question is answered correctly.
        // Example: three items with three correct answers leads to deletion, while two correct
        // answers keeps the record.
        if (dbUtils.countCorrectObjective(id) == dbUtils.queryQuestionItems(id).size()) {
            deleteWrongRecord(paperid, edu_flag, edu_id, id);
        }
    }
}
