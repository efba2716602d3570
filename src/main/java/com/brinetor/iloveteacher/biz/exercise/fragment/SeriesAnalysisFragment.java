/*
 * Shows a composite question's shared stem above a ViewPager that holds one
 * ItemQuestionAnalysisFragment per child question. The stem and children come from AnswerStore;
 * when the parent question is not stored, it instead starts an ExamApi fetch with a
 * SeriesAnalysisLoadCallback behind a progress dialog. onCreateView binds the views, loads the
 * data and then attaches a SeriesAnalysisTouchListener to the title label. loadData also computes
 * base heights for the header and pager, and adjustHeights shifts height from the pager to the
 * header by a given offset. Every page receives the same subject, order text and showAnalysis
 * flag.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 练习  题目解析
 */
public class SeriesAnalysisFragment extends Fragment {
    private String questionId;
    private String subjectName;
    private String orderText;
    private String sourceName;
    private TextView titleView;
    RelativeLayout headerLayout;
    private TextView titleLabel;
    private boolean showAnalysis;
    /**
     * The class never assigns headerHeight or pagerHeight, although adjustHeights reads them, so
     * they stay zero unless they are set from outside.
     */
    int pagerHeight;
    int fullHeight;
    int spareHeight;
    int spareOffset;
    int headerHeight;
    int headerBaseHeight;
    int pagerBaseHeight;
    ViewPager pager;
    private View rootView;
    private AnswerStore database;
    private Map<String, Object> questionData;
    private List<Map<String, Object>> analysisList;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesAnalysisFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * @param id 问题id
     */
    public static SeriesAnalysisFragment newInstance(String id, String edition, String subject, String title, boolean
            isChose) {
        // In onCreate, param2 (edition) is read back as subjectName, param3 (subject) as orderText
        // and param4 (title) as sourceName.
        SeriesAnalysisFragment fragment = new SeriesAnalysisFragment();
        Bundle args = new Bundle();
        args.putString("param1", id);
        args.putString("param2", edition);
        args.putString("param3", subject);
        args.putString("param4", title);
        args.putBoolean("param5", isChose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString("param1");
            subjectName = bundle.getString("param2");
            orderText = bundle.getString("param3");
            sourceName = bundle.getString("param4");
            showAnalysis = bundle.getBoolean("param5");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout
                .fragment_series_analysis, container,
                false);
        bindViews();
        loadData();
        bindTouch();
        return rootView;
    }


    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_layout);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id
                .header_layout);
        titleLabel = (TextView) rootView.findViewById(R.id.title_label);
        pager = (ViewPager) rootView.findViewById(R.id.question_pager);
    }

    final void loadData() {
        // The status bar height is added to 60 before conversion, so both are scaled as dp. With a
        // value of 24 at density 3, that is 84dp, about 252 px.
        headerBaseHeight = DensityUtil.dpToPx(
                getActivity(), 60 + StatusBarUtil.getStatusBarHeight(getActivity()));
        // The screen height minus 60dp: a 1920 px screen at density 3 gives about 1920 - 180 =
        // 1740 px.
        pagerBaseHeight = getActivity().getResources().getDisplayMetrics()
                .heightPixels - DensityUtil.dpToPx(
                getActivity(), 60);
        database = new AnswerStore(getActivity());
        // String.valueOf turns a null id into the text "null", so the query never receives a null
        // reference.
        questionData = database.queryQuestion(String.valueOf(questionId));
        if (questionData == null) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();
            ExamApi.fetchQuestion(getActivity(), questionId, dialog, new SeriesAnalysisLoadCallback(this));
        } else {

            // Children are looked up by the parent id, and the order of this list becomes the page
            // order.
            analysisList = database.queryChildren(String.valueOf(questionId));
            Question question = new Question();
            new QuestionTextRenderer(getActivity(),
                    question.jsonToBean(questionData.get("title").toString()),
                    titleView, sourceName).render();
            showAnalysisPages(analysisList);
        }
    }

    private void bindTouch() {
        // Must run after bindViews, because titleLabel is null until then.
        titleLabel.setOnTouchListener(new SeriesAnalysisTouchListener(
                this));
    }

    private void showAnalysisPages(List<Map<String, Object>> dataList) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Shadows the field: each page gets its child row's questionid, not the parent id.
        String questionId;
        // An empty child list produces an adapter with no pages. Each row must have both
        // questionid and id entries.
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> data = dataList.get(i);
            questionId = data.get("questionid").toString();
            String parentItemId = data.get("id").toString();
            ItemQuestionAnalysisFragment item = ItemQuestionAnalysisFragment
                    .newInstance(questionId, parentItemId, subjectName, orderText, showAnalysis);
            fragments.add(item);
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(
                getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
    }

    /**
     * The header grows by offset and the pager shrinks by the same amount, so their sum stays
     * fixed. For example, headerHeight 240, pagerHeight 1500 and offset 100 give 340 and 1400. The
     * LinearLayout params only take effect if both views sit in a LinearLayout.
     */
    private void adjustHeights(int offset) {
        LinearLayout.LayoutParams headerParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight + offset);
        headerLayout.setLayoutParams(headerParams);
        LinearLayout.LayoutParams pagerParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                pagerHeight - offset);
        pager.setLayoutParams(pagerParams);
    }
}
