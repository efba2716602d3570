/*
 * Shows a composite question's shared stem above a ViewPager that holds one answerable
 * ItemQuestionFragment per child question. The stem and children come from AnswerStore; when the
 * parent question is not stored, it instead starts an ExamApi fetch with a
 * SeriesQuestionLoadCallback behind a progress dialog. onCreateView binds the views, loads the
 * data and then hands touches on the title label to a SeriesQuestionTouchListener. loadData
 * computes base heights for the header and pager, adjustHeights moves height between them by an
 * offset, and setCurrentPage lets outside code switch the visible child question.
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
import android.widget.ScrollView;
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
 * 练习  题干及小题分页
 */
public class SeriesQuestionFragment extends Fragment {
    private String questionId;
    private String subjectName;
    private String orderText;
    private String sourceName;
    private TextView titleView;
    RelativeLayout headerLayout;
    private TextView titleLabel;
    /**
     * The class never assigns these int fields, although adjustHeights reads headerHeight and
     * pagerHeight, so they stay zero unless set from outside.
     */
    int scrollOffset;
    int pageOffset;
    int pagerHeight;
    int headerHeight;
    int contentOffset;
    int headerBaseHeight;
    int pagerBaseHeight;
    private boolean showAnalysis;
    ViewPager pager;
    private View rootView;
    private AnswerStore database;
    private Map<String, Object> questionData;
    private List<Map<String, Object>> questionList;
    private ScrollView scrollView;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesQuestionFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * @param id 问题id
     */
    public static SeriesQuestionFragment newInstance(String id, String edition, String subject, String title, boolean
            isChose) {
        // In onCreate, param2 (edition) is read back as subjectName, param3 (subject) as orderText
        // and param4 (title) as sourceName.
        SeriesQuestionFragment fragment = new SeriesQuestionFragment();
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
                .fragment_series_question, container,
                false);
        bindViews();
        loadData();
        bindTouch();
        return rootView;
    }

    private void bindViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.question_scroll);
        titleView = (TextView) rootView.findViewById(R.id.title_layout);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id
                .header_layout);
        titleLabel = (TextView) rootView.findViewById(R.id.title_label);
        pager = (ViewPager) rootView.findViewById(R.id.question_pager);
    }

    final void loadData() {
        // 60 plus the status bar height is converted as a single dp value. With a value of 24 at
        // density 3, that is 84dp, about 252 px.
        headerBaseHeight = DensityUtil.dpToPx(
                getActivity(), 60 + StatusBarUtil.getStatusBarHeight(getActivity()));
        // The screen height minus 60dp: a 1920 px screen at density 3 gives about 1920 - 180 =
        // 1740 px.
        pagerBaseHeight = getActivity().getResources().getDisplayMetrics()
                .heightPixels - DensityUtil.dpToPx(
                getActivity(), 60);
        database = new AnswerStore(getActivity());
        // String.valueOf turns a null id into the text "null" rather than passing null to the
        // query.
        questionData = database.queryQuestion(String.valueOf(questionId));
        if (questionData == null) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();
            ExamApi.fetchQuestion(getActivity(), questionId, dialog, new SeriesQuestionLoadCallback(this));
        } else {
            // Children are looked up by the parent id, and their order becomes the page order in
            // the pager.
            questionList = database.queryChildren(String.valueOf(questionId));
            Question question = new Question();
            new QuestionTextRenderer(getActivity(),
                    question.jsonToBean(questionData.get("title").toString()),
                    titleView, sourceName).render();
            showQuestionPages(questionList);

        }
    }

    private void bindTouch() {
        // Runs after bindViews and loadData, because titleLabel must already be found.
        titleLabel.setOnTouchListener(new SeriesQuestionTouchListener(
                this));
    }

    private void showQuestionPages(List<Map<String, Object>> dataList) {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Shadows the field, so each page is built with its child's questionid, not the parent id.
        String questionId;
        // An empty child list gives an adapter with no pages. Each row must have both questionid
        // and id entries.
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> data = dataList.get(i);
            questionId = data.get("questionid").toString();
            String parentItemId = data.get("id").toString();
            ItemQuestionFragment item = ItemQuestionFragment
                    .newInstance(questionId, parentItemId, subjectName, orderText, showAnalysis);
            fragments.add(item);
        }
        // The child fragment manager keeps the nested page fragments tied to this fragment's
        // lifecycle.
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(
                getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
    }

    /**
     * 设置分页
     */
    public void setCurrentPage(int index) {
        // The index must be within the adapter's page range; the ViewPager takes care of any
        // scroll animation.
        pager.setCurrentItem(index);
    }

    final void adjustHeights(int offset) {
        // The header grows by offset and the pager shrinks by the same amount, keeping their sum
        // fixed. For example, headerHeight 240, pagerHeight 1500 and offset 100 give 340 and 1400.
        // Both views need a LinearLayout parent for these params to apply.
        LinearLayout.LayoutParams headerParams = new LinearLayout
                .LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight + offset);
        headerLayout.setLayoutParams(headerParams);
        LinearLayout.LayoutParams pagerParams = new LinearLayout
                .LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight - offset);
        pager.setLayoutParams(pagerParams);
    }
}
