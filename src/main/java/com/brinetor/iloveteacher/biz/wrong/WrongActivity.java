/*
 * Runs a practice session over the questions stored in DBQuestionUtils, one ViewPager page per
 * question, and moves to the next page shortly after an answer. onCreate runs initViews, initData
 * and initListeners in that order. initData hands the caller's flag back as result 1022, numbers
 * every answerable item in prepareQuestions, and then builds the pages in createFragments, which
 * passes each page questionCount. As ProgressListener and QuestionLackListener, the activity
 * reacts to release, onAnswered and onAnswerConfirmed by starting a DelayTimer that advances the
 * pager. The collect icon follows the page shown and is switched through FavoriteApi, whose
 * callbacks update the local record and the icon.
 */
package com.brinetor.iloveteacher.biz.wrong;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.util.ObjectiveQuestionScanner;
import com.brinetor.question.favorite.api.FavoriteApi;
import com.brinetor.question.favorite.model.AddFavResponse;
import com.brinetor.question.favorite.model.DeleteFavResponse;
import com.brinetor.question.exercise.fragment.JudgmentFragment;
import com.brinetor.question.exercise.fragment.MultiselectFragment;
import com.brinetor.question.exercise.fragment.RadioQuestionFragment;
import com.brinetor.question.exercise.fragment.SeriesQuestionFragment;
import com.brinetor.question.exercise.fragment.SubjectiveQuestionFragment;
import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.utils.ShareUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongActivity extends FragmentActivity implements View.OnClickListener, ProgressListener,
        BaseQuestionFragment.QuestionLackListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView prevButton;
    ImageView collectButton;
    private ImageView shareButton;
    ViewPager viewPager;
    List<Fragment> fragments;
    List<Map<String, Object>> questionList;
    private int questionCount;// 题目总数
    /**
     * Maps the zero-based running number of each answerable item to its place: x is its index in
     * questionList, y is its sub-question index inside a type-8 question, and y is 0 for any other
     * type.
     */
    private Map<Integer, Point> positionMap;
    private Map<Integer, String> typeNameMap;
    private String paperName;
    private int startPosition;
    DBQuestionUtils database;
    ToastUtils helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_question);
        // From KitKat on, the status bar is translucent. A view of status-bar height in
        // actionbar_bg_1 is added to the decor view to fill it, and the title bar is padded down
        // by that height so it is not hidden under the status bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView tv=new TextView(this);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,StatusBarUtil.getStatusBarHeight(this));
            tv.setBackgroundColor(getResources().getColor(R.color.actionbar_bg_1));
            tv.setLayoutParams(lp);
            ((ViewGroup)(getWindow().getDecorView())).addView(tv);
            LinearLayout v=(LinearLayout)findViewById(R.id.title_layout_ll);
            v.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
        }

        // initData needs the views from initViews, and the page listener is set only after
        // createFragments has given the pager its adapter.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.button_back);
        titleView = (TextView) findViewById(R.id.title_text);
        prevButton = (ImageView) findViewById(R.id.button_history);
        collectButton = (ImageView) findViewById(R.id.title_collect_but);
        shareButton = (ImageView) findViewById(R.id.button_share);
        titleView.setTextColor(this.getResources().getColor(R.color.white));
        prevButton.setEnabled(false);

        viewPager = (ViewPager) findViewById(R.id.question_vp);
    }

    private void initData() {

        Bundle bundle = this.getIntent().getExtras();
        paperName = bundle.getString("name");
        // A missing "position" extra falls back to 0, which leaves the pager on its first page;
        // getExtras must not be null.
        startPosition = bundle.getInt("position",0);
        int flag = bundle.getInt("flag");
        Intent data = new Intent();
        data.putExtra("flag", flag);
        // The result is set before any answering, so the caller receives code 1022 with the same
        // flag however the activity ends, the back button included.
        setResult(1022, data);

        database = new DBQuestionUtils(this);
        helper = new ToastUtils(this);

        InputStream inputStream = this.getResources().openRawResource(R.raw.question_type);
        String value = StreamUtils.readString(inputStream);
        // The raw file needs at least one "&", since values[1] is read; only the second
        // "&"-separated part is parsed into typeNameMap.
        String[] values = value.split("&");
        String values1 = values[1];
        Gson gson = new Gson();
        // The TypeMapToken subclass carries the Map<Integer, String> type, so Gson builds a map
        // keyed by integer question type.
        typeNameMap = gson.fromJson(values1, new TypeMapToken(this).getType());
        questionList = database.queryAllQuestions();
        // prepareQuestions must come before createFragments, because it sets questionCount, which
        // every page is given.
        prepareQuestions(questionList);
        createFragments(questionList);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void prepareQuestions(List<Map<String, Object>> questionList) {
        DBQuestionUtils database = new DBQuestionUtils(this);
        ObjectiveQuestionScanner typeMapper = new ObjectiveQuestionScanner(this);
        // clearHistory runs before any insertHistory, on a separate DBQuestionUtils instance from
        // the field.
        database.clearHistory();
        positionMap = new HashMap<Integer, Point>();
        questionCount = 0;
        // 为每道小题登记序号，并记录它在题目列表中的位置
        for (int i = 0; i < questionList.size(); i++) {
            Map<String, Object> questionMap = questionList.get(i);
            String type = questionMap.get("type").toString();
            // Worked example: types [1, 8 with 3 sub-questions, 3] give numbers 1 to 5,
            // positionMap {0:(0,0), 1:(1,0), 2:(1,1), 3:(1,2), 4:(2,0)} and questionCount 5. A
            // type-8 question with no sub-questions gets no number.
            if (Integer.valueOf(type) == 8) {
                List<Map<String, Object>> subQuestions = database.queryQuestionItems(questionMap.get("id").toString());
                for (int j = 0; j < subQuestions.size(); j++) {
                    // Each sub-question row stores its parent id, its own id, its one-based number
                    // and answer type "1". The map key is that number minus one.
                    database.insertHistory(subQuestions.get(j).get("questionid").toString(), subQuestions.get(j).get("id").toString(), String.valueOf(++questionCount), "1");
                    positionMap.put(questionCount - 1, new Point(i, j));
                }
            } else {
                // A non-series question gets "0" as item id, and its answer type comes from
                // checkObjective for its type.
                database.insertHistory(questionMap.get("id").toString(), "0", String.valueOf(++questionCount), typeMapper.checkObjective(type));
                positionMap.put(questionCount - 1, new Point(i, 0));
            }
        }
    }

    private void createFragments(List<Map<String, Object>> questionList) {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < questionList.size(); i++) {
            Map<String, Object> questionMap = questionList.get(i);
            String type = questionMap.get("type").toString();
            int value = Integer.valueOf(type);
            // Type 1 gets the radio page, types 2 and 13 the multiselect page, type 3 the judgment
            // page and type 8 the series page. Types 4 to 7, 9 to 12, 14 and 15 all get the
            // subjective page. A type outside 1 to 15 gets no page. Every page receives the total
            // questionCount and true as its last argument.
            if (value == 1) {
                fragments.add(RadioQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value),true));
            } else if (value == 2) {
                fragments.add(MultiselectFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value),true));
            } else if (value == 3) {
                fragments.add(JudgmentFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value),true));
            } else if (value == 4) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 5) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 6) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 7) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 8) {
                fragments.add(SeriesQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),typeNameMap.get(value),true));
            } else if (value == 9) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 10) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 11) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 12) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 13) {
                fragments.add(MultiselectFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount), typeNameMap.get(value),true));
            } else if (value == 14) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            } else if (value == 15) {
                fragments.add(SubjectiveQuestionFragment.newInstance(questionMap.get("id").toString(), paperName, String.valueOf(questionCount),
                        typeNameMap.get(value),true));
            }
        }
        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Only a positive start position moves the pager; 0 keeps the first page.
        if(startPosition>0){
            viewPager.setCurrentItem(startPosition);
        }
        // The icon starts out matching the page the pager opened on; questionList must not be
        // empty here.
        updateCollectIcon(questionList.get(viewPager.getCurrentItem()).get("id").toString(), collectButton);
    }



    private void updateCollectIcon(String questionId, ImageView collectButton) {
        // Level 2 marks a collected question and level 1 one that is not; the drawable picks its
        // image by level.
        boolean hasCollected = database.isCollected(questionId);
        if (hasCollected) {
            collectButton.setImageLevel(2);
        } else {
            collectButton.setImageLevel(1);
        }
    }


    private void toggleCollection(boolean collected, String questionId) {
        // A collected question is deleted from the favourites and any other is added. Only the
        // callback changes the icon, and it does so only on success.
        if (collected) {
            FavoriteApi.deleteFavorite(this, questionId, new CollectSuccessCallback(this, questionId));
        } else {
            FavoriteApi.addFavorite(this, questionId, new CollectCancelCallback(this, questionId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.title_collect_but:
                int currentItem = viewPager.getCurrentItem();
                // The collected state is read from the local store at click time, so a second
                // click before the reply comes back sends the same request again.
                String questionId = questionList.get(currentItem).get("id").toString();
                boolean collected = database.isCollected(questionId);
                toggleCollection(collected, questionId);
                break;
            case R.id.button_share:
                currentItem = viewPager.getCurrentItem();
                // Shares the question on the current page with the fixed "1" argument and the
                // paper name.
                ShareUtil.fetchAndShareWithTitle(this, questionList.get(currentItem).get("id").toString(), "1", paperName);
                break;
        }
    }

    /** Every page's question is read from the device's store, so none has to be fetched. */
    @Override
    public String resolveQuestion(String itemId) {
        return null;
    }

    @Override
    public void release() {
        // release, onAnswered and onAnswerConfirmed all do the same thing: a short pause, then the
        // next page.
        startCountdown();
    }

    public void onAnswered() {
        startCountdown();
    }

    public void onAnswerConfirmed() {
        startCountdown();
    }

    private void startCountdown() {
        // Each call creates its own 200 ms timer with 100 ms ticks, so two calls within 200 ms
        // both fire and move the pager two pages.
        DelayTimer timer = new DelayTimer(this, 200L, 100L);
        timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start/end and resume/pause are reported in pairs to the Umeng analytics agent under
        // this class's name.
        MobclickAgent.onPageStart("WrongActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WrongActivity");
        MobclickAgent.onPause(this);
    }

    static class TypeMapToken extends TypeToken<Map<Integer, String>> {
        TypeMapToken(Object owner) {
        }
    }

    /** The collect icon follows the question shown. */
    static class PageChangeListener implements ViewPager.OnPageChangeListener {
        final WrongActivity activity;

        PageChangeListener(WrongActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is used directly as an index into questionList to find the id of the
            // question shown.
            activity.updateCollectIcon(activity.questionList.get(position).get("id").toString(), activity.collectButton);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The question is no longer a favourite: the local record and the icon follow. */
    static class CollectSuccessCallback implements ResultCallback<DeleteFavResponse> {
        final WrongActivity activity;
        final String questionId;

        CollectSuccessCallback(WrongActivity activity, String questionId) {
            this.activity = activity;
            this.questionId = questionId;
        }

        @Override
        public void callback(DeleteFavResponse response) {
            // Only the success code changes anything: the local collection row is deleted and the
            // icon drops to level 1. Any other code leaves both unchanged.
            if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
                activity.database.deleteCollection(questionId);
                activity.collectButton.setImageLevel(1);
            }
        }

        @Override
        public void onError(Exception e) {
            // A failed request is only printed; the icon keeps its old level and the local record
            // is untouched.
            e.printStackTrace();
        }
    }

    /** The question is a favourite now: the local record and the icon follow. */
    static class CollectCancelCallback implements ResultCallback<AddFavResponse> {
        final WrongActivity activity;
        final String questionId;

        CollectCancelCallback(WrongActivity activity, String questionId) {
            this.activity = activity;
            this.questionId = questionId;
        }

        @Override
        public void callback(AddFavResponse response) {
            // On the success code the question is inserted into the local collection and the icon
            // rises to level 2; any other code leaves both as they were.
            if (response.getCode() == FavoriteApi.SUCCESS_CODE) {
                activity.database.insertCollection(questionId);
                activity.collectButton.setImageLevel(2);
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /** A short pause after an answer, then the next question shows. */
    static class DelayTimer extends CountDownTimer {
        final WrongActivity activity;

        DelayTimer(WrongActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // On the last page the ViewPager clamps the index to its last item, so the page stays
            // where it is.
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
        }
    }
}
