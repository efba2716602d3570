/*
 * Preview page for a question bank that shows one analysis page per question in a ViewPager.
 * initData reads the "from" extra and the type-name table, creates an empty pager, and clears
 * stored history and collections before requesting the questions for that source. On response,
 * PreviewQuestionsCallback stores each question's global answer statistics in the local database
 * and then calls buildFragments. buildFragments picks a fragment class per question type, adds the
 * fragments to the list given to the pager adapter, and calls notifyDataSetChanged.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.fragment.JudgmentAnalysisFragment;
import com.brinetor.question.exercise.fragment.MultiselectAnalysisFragment;
import com.brinetor.question.exercise.fragment.RadioAnalysisFragment;
import com.brinetor.question.exercise.fragment.SeriesAnalysisFragment;
import com.brinetor.question.exercise.fragment.SubjectiveAnalysisFragment;
import com.brinetor.question.exam.model.ResultDataQuestionsItemGlbstats;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.model.RecordResponse;
import com.brinetor.iloveteacher.biz.userInfo.bean.PriviewQuestion_Bean;
import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.utils.StreamUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class See_Questions extends FragmentActivity {

    private TextView titleView;
    private ImageView backButton;

    List<Fragment> fragments;
    private ViewpagerAdapter pagerAdapter;

    ViewPager viewPager;

    /**
     * Source code read from the launching intent's "from" extra, 0 when absent, and sent unchanged
     * as the request's "from" parameter.
     */
    int sourceType = 0;
    private Map<Integer, String> typeNames;
    String url = ApiEndpoints.practicePreviewQuestionsUrl;
    Question[] questions;
    private DBQuestionUtils dataHelper;

    /**
     * Number of pages built, which is lower than questions.length when some question types map to
     * no fragment.
     */
    private int fragmentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            adjustStatusBarPadding();
        }
        initView();
        initData();
        addListener();
    }


    public void adjustStatusBarPadding() {
        LinearLayout topLayout = (LinearLayout) this
                .findViewById(R.id.my_topbar_ly);
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("预览题库");
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new QuestionsBackListener(this));
        viewPager = (ViewPager) findViewById(R.id.intelligent_vp);

    }

    public void initData() {
        sourceType = this.getIntent().getIntExtra("from", 0);
        // Only the text after the first "&" and before any second one is parsed; the resource must
        // contain at least one "&", or indexing [1] throws ArrayIndexOutOfBoundsException.
        String data = StreamUtils.readString(getResources().openRawResource(
                R.raw.question_type_names)).split("&")[1];

        // Gson turns the JSON object's keys into Integer map keys, so names are looked up by
        // numeric question type.
        typeNames = new Gson().fromJson(data,
                new QuestionTypeToken(this).getType());

        // The pager, typeNames and dataHelper must all exist before requestQuestions, since the
        // response callback uses each of them.
        initPager();

        dataHelper = new DBQuestionUtils(this);
        // Stored history and collections are cleared before the request is sent, so they are
        // cleared even if the request fails.
        dataHelper.clearHistory();
        dataHelper.clearCollection();

        requestQuestions();
    }

    private void addListener() {
        viewPager.addOnPageChangeListener(new QuestionPageChangeListener(this));
    }

    final void requestQuestions() {
        HttpRequest p = new HttpRequest(
                url);

        String[][] param1 = new String[][]{{"from", String.valueOf(sourceType)},};

        p.get(
                this, PriviewQuestion_Bean.class, param1,
                new PreviewQuestionsCallback(this));
    }


    /**
     * 填充所有的fragment
     */
    final void buildFragments() {
        // 有哪些就填充哪些对应的fragment
        for (int i = 0, size = questions.length; i < size; i++) {
            Question question = questions[i];
            String questionId = question.getId();
            // The type arrives as a string; non-numeric text throws NumberFormatException and
            // stops the loop.
            int type = Integer.parseInt(question.getType());
            // Type 1 gets a radio page, 2 and 13 multiselect, 3 judgment, 8 series, and 4 to 7, 9
            // to 12, 14 and 15 subjective. Any other type adds no page. The name shown comes from
            // typeNames and is null for a type the table lacks.
            switch (type) {
                case 1:
                    fragments.add(RadioAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false, false));
                    break;
                case 2:
                    fragments.add(MultiselectAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false, false));
                    break;
                case 3:
                    fragments.add(JudgmentAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false, false));
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false));
                    break;
                case 8:
                    fragments.add(SeriesAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false));
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false));
                    break;
                case 13:
                    fragments.add(MultiselectAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false, false));
                    break;
                case 14:
                case 15:
                    fragments.add(SubjectiveAnalysisFragment.newInstance(questionId, String.valueOf(questionId), "", typeNames.get(type), false));
                    break;

            }
        }
        // PagerAdapter requires this call after its data changes; ViewPager throws
        // IllegalStateException if the page count changes without it.
        pagerAdapter.notifyDataSetChanged();
        fragmentCount = fragments.size();

    }

    /**
     * 初始化viewPager
     */
    public void initPager() {
        fragments = new ArrayList<>();
        pagerAdapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("See_Questions");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("See_Questions");
        MobclickAgent.onPause(this);
    }

    /**
     * Captures the generic type Map<Integer, String> for Gson through a TypeToken subclass; the
     * owner argument is ignored.
     */
    static class QuestionTypeToken extends TypeToken<Map<Integer, String>> {
        QuestionTypeToken(Object owner) {
        }
    }

    /**
     * Registered on the pager in addListener; its three callbacks have empty bodies, so scrolling
     * and page selection change no activity state.
     */
    static class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {
        final See_Questions activity;

        QuestionPageChangeListener(See_Questions activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** The questions of the bank, stored for the analysis pages to read, each get a page. */
    static class PreviewQuestionsCallback implements ResultCallback<PriviewQuestion_Bean> {
        final See_Questions activity;

        PreviewQuestionsCallback(See_Questions activity) {
            this.activity = activity;
        }

        @Override
        public void callback(PriviewQuestion_Bean bean) {
            // The response's array replaces the activity's questions and is read both by the loop
            // below and by buildFragments.
            activity.questions = bean.getData();
            activity.dataHelper.countSavedQuestions(activity.questions);
            // The analysis pages read each question's answer counts from the stored global stats.
            activity.dataHelper.clearGlobalStats();
            // GlobalStats is an inner class, so one outer RecordResponseData instance is needed to
            // create them and is reused for every record.
            RecordResponse.RecordResponseData record = new RecordResponse().new RecordResponseData();
            for (Question question : activity.questions) {
                // A question's own stats use item id "0", while each sub-item keeps the parent
                // question id with its own id. For example, item i2 of question q7 gives q7 and
                // i2, and q7 itself gives q7 and 0.
                activity.dataHelper.insertGlobalStats(globalStats(record, question.getGlbstats(), question.getId(), "0"));
                if (question.getItems() != null) {
                    for (Question item : question.getItems()) {
                        activity.dataHelper.insertGlobalStats(globalStats(record, item.getGlbstats(), question.getId(), item.getId()));
                    }
                }
            }
            // Pages are built only after all stats are stored, and only on success; onError builds
            // none.
            activity.buildFragments();
        }

        static RecordResponse.RecordResponseData.GlobalStats globalStats(RecordResponse.RecordResponseData record,
                ResultDataQuestionsItemGlbstats counts, String questionId, String itemId) {
            RecordResponse.RecordResponseData.GlobalStats stats = record.new GlobalStats();
            // Each count arrives as a string; parseInt throws NumberFormatException for null or
            // non-numeric text, which ends the callback before buildFragments runs.
            stats.count = Integer.parseInt(counts.getCount());
            stats.error = Integer.parseInt(counts.getError());
            stats.a_count = Integer.parseInt(counts.getA_count());
            stats.b_count = Integer.parseInt(counts.getB_count());
            stats.c_count = Integer.parseInt(counts.getC_count());
            stats.d_count = Integer.parseInt(counts.getD_count());
            stats.e_count = Integer.parseInt(counts.getE_count());
            stats.f_count = Integer.parseInt(counts.getF_count());
            stats.ycx = counts.getYcx();
            stats.questionid = questionId;
            stats.questionitemid = itemId;
            return stats;
        }

        @Override
        public void onError(Exception e) {
            // On failure the stack trace is printed and the pager stays empty.
            e.printStackTrace();
        }
    }
}
