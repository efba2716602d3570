/*
 * Shows a subjective practice question together with its analysis, both read from AnswerStore;
 * when the question is not stored, it instead starts an ExamApi fetch with a
 * SubjectiveLoadCallback behind a progress dialog. onCreateView binds the four text views before
 * loadData fills them with the title argument, the order label, the rendered stem and the rendered
 * analysis. Nothing is saved to the store here.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 练习  主观题  解析页
 */
public class SubjectiveAnalysisFragment extends Fragment {

    private String questionId;
    private String titleText;
    private String subjectName;
    private String sourceName;
    private TextView titleView;
    private TextView orderView;
    private TextView questionView;
    private TextView analysisView;
    private View rootView;
    private AnswerStore database;
    private Map<String, Object> questionData;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SubjectiveAnalysisFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubjectiveAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * @param id 问题id
     */
    public static SubjectiveAnalysisFragment newInstance(String id, String title, String edition, String subject) {
        // Only four arguments are used here, with no showAnalysis flag. In onCreate, param3
        // (edition) is read as subjectName and param4 (subject) as sourceName.
        SubjectiveAnalysisFragment fragment = new SubjectiveAnalysisFragment();
        Bundle args = new Bundle();
        args.putString("param1", id);
        args.putString("param2", title);
        args.putString("param3", edition);
        args.putString("param4", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field stays null, and loadData then queries with a null id.
        if (getArguments() != null) {
            questionId = getArguments().getString("param1");
            titleText = getArguments().getString("param2");
            subjectName = getArguments().getString("param3");
            sourceName = getArguments().getString("param4");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        // The layout must contain question_title, question_order, question_content and
        // question_analysis, because bindViews looks up all four.
        rootView = inflater.inflate(R.layout
                .fragment_subjective_question, container, false);
        bindViews();
        loadData();
        initListeners();
        return rootView;
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.question_title);
        orderView = (TextView) rootView.findViewById(R.id.question_order);
        questionView = (TextView) rootView.findViewById(R.id.question_content);
        analysisView = (TextView) rootView.findViewById(R.id.question_analysis);
    }

    final void loadData() {
        database = new AnswerStore(getActivity());
        questionData = database.queryQuestion(questionId);
        // Null means the question is not stored locally. The dialog is passed to the API call, and
        // the rendering below is skipped.
        if (questionData == null) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();
            ExamApi.fetchQuestion(getActivity(), questionId, dialog, new SubjectiveLoadCallback(this));
        } else {
            titleView.setText(titleText);

            // Expects queryRecord with key "0" to return a map holding orders. Its text drives the
            // order label shown through AnswerImageUtil.
            String orders = database.queryRecord(this.questionId, "0").get("orders").toString();

            // 序号
            AnswerImageUtil.showOrder(getActivity(), orders, subjectName, orderView);

            // 题目
            Question question = new Question();
            // One Question instance converts both the title and the questionanalysis JSON. Each
            // converted result goes straight to its own renderer, and the analysis is rendered
            // with an empty source name.
            new QuestionTextRenderer(getActivity(),
                    question.jsonToBean(questionData.get("title").toString()),
                    questionView, sourceName).render();

            // 解析
            new QuestionTextRenderer(getActivity(),
                    question.jsonToBean(questionData.get("questionanalysis").toString()), analysisView, "").render();
        }
    }

    private void initListeners() {
    }
}
