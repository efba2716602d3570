/*
 * Shows the analysis of one locally stored question in a ViewPager, with back, favorite and share
 * buttons. onCreate applies the skin theme; on API 19 and up it also draws a status-bar-high strip
 * in the theme colour and pads the root layout below it. It then calls initViews, loadIntentData
 * and bindListeners in that order. loadIntentData reads the question id, title and count extras
 * and parses a map from type code to type name out of a raw resource. It then calls loadQuestion,
 * which picks at most one analysis fragment by the stored question type and sets the favorite
 * icon. The favorite button calls the server first and changes the local store and icon only on a
 * success code.
 */
package com.brinetor.question.exercise;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.utils.ShareUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.question.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.question.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.question.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.question.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一道试题的解析页面(横向滚动)
 */
public class AnalysisOneActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView timeText;
    private ImageView answerButton;
    private ImageView collectButton;
    private ImageView shareButton;
    private ViewPager viewPager;
    private int theme;
    /**
     * Received as a string extra and passed unchanged to whichever analysis fragment is created.
     */
    private String count;
    private String questionId;
    /**
     * Local database helper. It supplies the question row and the collected flag that drives the
     * favorite icon and the add-or-delete choice.
     */
    private DBQuestionUtils questionStore;
    private ToastUtils toastUtils;
    private String title;
    /**
     * Maps numeric question type codes to display names. It is filled from the second
     * "&"-separated part of the raw questiontypes resource, and each fragment receives the name
     * for its code.
     */
    private Map<Integer, String> questionTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the themecolor
        // attribute read below resolves against it.
        theme = new SkinSettings(this).getTheme();
        this.setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_analysis_one);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // With a translucent status bar the window draws behind it. A coloured view of the
            // status bar's height is therefore added to the decor view, and the root layout is
            // pushed down by the same height.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight(this));
            int[] attrs = {
                    R.attr.themecolor
            };
            TypedArray ta = obtainStyledAttributes(attrs);
            // getColor falls back to opaque black when the current theme does not define
            // themecolor.
            int backgroundColor = ta.getColor(0, 0xFF000000);
            tv.setBackgroundColor(backgroundColor);
            tv.setLayoutParams(lp);
            ((ViewGroup) getWindow().getDecorView()).addView(tv);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
            linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // Order matters: loadQuestion, reached from loadIntentData, uses viewPager and
        // collectButton found in initViews. bindListeners then attaches this activity to the
        // buttons found there.
        initViews();
        loadIntentData();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-level analytics under a fixed page name; onPause ends the same name, so the
        // pair stays balanced.
        MobclickAgent.onPageStart("AnalysisOneActivity"); //统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnalysisOneActivity");
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_exercise_back);
        timeText = (TextView) findViewById(R.id.txt_actionbar_exercise_time);
        answerButton = (ImageView) findViewById(R.id.img_actionbar_exercise_answer);
        collectButton = (ImageView) findViewById(R.id.img_actionbar_exercise_collection);
        shareButton = (ImageView) findViewById(R.id.img_actionbar_exercise_share);
        // The timer text uses the disabled colour and the answer button is disabled. bindListeners
        // attaches no listener to either of them.
        timeText.setTextColor(getResources().getColor(R.color.txt_disable));
        answerButton.setEnabled(false);
        viewPager = (ViewPager) findViewById(R.id.viewpager_analysis_one_container);
    }

    public void loadIntentData() {
        questionStore = new DBQuestionUtils(this);
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras with questionid, title and count. getExtras
        // returns null when an intent has no extras, so bundle.getString would then throw.
        questionId = bundle.getString("questionid");
        title = bundle.getString("title");
        count = bundle.getString("count");

        toastUtils = AppCtx.getInstance().getToastUtils();

        // The raw file is split on "&" and only index 1 is parsed. For "a&{...}" the split gives
        // ["a", "{...}"] and the JSON part is used. A file with no "&" yields one element, and
        // reading index 1 throws.
        String string = StreamUtils.readStream(getResources().openRawResource
                (R.raw.questiontypes)).split("&")[1];
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the Map<Integer, String> generic type for Gson, which then
        // converts JSON object keys such as "3" into Integer keys.
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        questionTypes = gson.fromJson(string, type);

        loadQuestion(questionId);
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * The pager always gets at most one fragment, chosen by the stored question type. A type
     * outside 1–16, 18 and 19 leaves the list empty, so the pager shows nothing.
     */
    private void loadQuestion(String questionId) {
        Map<String, Object> question = questionStore.queryQuestion(questionId);
        // The type value may be any object, but its string form must be a plain integer such as
        // "3", or Integer.valueOf throws. A row without a "type" entry throws a
        // NullPointerException before the switch runs.
        int type = Integer.valueOf(question.get("type").toString());

        List<Fragment> list = new ArrayList<>();
        switch (type) {
            // Types 1, 2, 3, 8, 13, 16, 18 and 19 use dedicated fragments and pass false as the last
            // argument. All other listed types use SubjectiveAnalysisFragment. A code missing from
            // questionTypes passes null as the type name.
            case 1://单选
                list.add(RadioAnalysisFragment.newInstance(questionId, title, count, questionTypes
                        .get(type), false, false));
                break;
            case 2://多选
                list.add(MultiselectAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false, false));
                break;
            case 3://判断
                list.add(JudgmentAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false, false));
                break;
            case 4:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 5:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 6:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 7:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 8://综合
            case 16:
            case 18:
            case 19:
                list.add(SeriesAnalysisFragment.newInstance(questionId, title, count, questionTypes
                        .get(type), false));
                break;
            case 9:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 10:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 11:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 12:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            // For type 13 the list gets one MultiselectAnalysisFragment built the same way as for
            // type 2, with questionTypes.get(13) as its type name.
            case 13://多选
                list.add(MultiselectAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false, false));
                break;
            case 14:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
            case 15:
                list.add(SubjectiveAnalysisFragment.newInstance(questionId, title, count,
                        questionTypes.get(type), false));
                break;
        }

        // The adapter receives the list as built, which may be empty. With one fragment the pager
        // has a single page and nothing to swipe to.
        ViewpagerAdapter fragmentAdapter = new ViewpagerAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(fragmentAdapter);
        // The initial icon comes from the local collected flag only; no server request is made
        // when the question loads.
        updateCollectIcon(questionId, collectButton);
    }

    /**
     * 根据收藏或未收藏状态更新收藏icon
     *
     * @param qid
     * @param collectButton
     */
    private void updateCollectIcon(String qid, ImageView collectButton) {
        // Level 2 marks a collected question and level 1 an uncollected one. toggleFavorite sets
        // the same two levels after a server success.
        if (questionStore.isCollected(qid)) {
            collectButton.setImageLevel(2);
        } else {
            collectButton.setImageLevel(1);
        }
    }

    /**
     * 收藏、取消收藏
     *
     * @param isCollected
     */
    private void toggleFavorite(boolean isCollected, final String questionId) {
        if (isCollected) {// 当前是收藏状态，就做取消收藏操作
            // In both branches the local store, toast and icon change only when the server returns
            // SUCCESS_CODE. Any other code, and any error (both onError bodies are empty), leaves
            // all three unchanged with no message.
            FavoriteApi.deleteFavorite(this, questionId, new RequestCallback() {
                @Override
                public void callback(Object obj) {
                    // The callback object is cast straight to DeleteFavResponse, so the delete
                    // request must deliver that type or the cast throws.
                    handleDeleteResponse((DeleteFavResponse) obj);
                }

                public void handleDeleteResponse(DeleteFavResponse response) {
                    int code = response.getCode();
                    if (code == FavoriteApi.SUCCESS_CODE) {
                        // The local row is removed before the toast and icon update, so the next
                        // click's isCollected check sees the new state and chooses add.
                        questionStore.deleteCollection(questionId);
                        toastUtils.showResString(R.string.cancelCollect, Toast.LENGTH_SHORT);
                        collectButton.setImageLevel(1);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {// 当前是非收藏状态，就做收藏操作
            // This branch mirrors the delete branch: on success it inserts locally, shows the
            // collected toast and sets icon level 2.
            FavoriteApi.addFavorite(this, questionId, new RequestCallback() {
                @Override
                public void callback(Object obj) {
                    handleAddResponse((AddFavResponse) obj);
                }

                public void handleAddResponse(AddFavResponse response) {
                    int code = response.getCode();
                    if (code == FavoriteApi.SUCCESS_CODE) {
                        // Inserting locally makes the next click read isCollected as true and take
                        // the delete branch.
                        questionStore.insertCollection(questionId);
                        toastUtils.showResString(R.string.collectSuccess, Toast.LENGTH_SHORT);
                        collectButton.setImageLevel(2);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_actionbar_exercise_back) {
            finish();
        } else if (id == R.id.img_actionbar_exercise_collection) {
            // Whether to add or delete is decided from the local store's flag at the moment of the
            // click, not from the icon level.
            toggleFavorite(questionStore.isCollected(questionId), questionId);
        } else if (id == R.id.img_actionbar_exercise_share) {
            // Shares the question by id with the fixed kind string "1" and the title taken from
            // the intent extras.
            ShareUtil.fetchAndShareWithTitle(this, questionId, "1", title);
        }
    }
}
