/*
 * Shows the analysis of one subjective question: the exam title, the recorded position out of
 * questionCount, the question text with year and province, and the rendered analysis. It plugs
 * into BaseQuestionAnalysisFragment through getLayoutId, initView, initData and initListeners, and
 * reads its arguments in onCreate. initData loads the question row from DBQuestionUtils and ends
 * by saving a chapter record for it.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.base.BaseQuestionAnalysisFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class SubjectiveAnalysisFragment extends BaseQuestionAnalysisFragment {

    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_QUESTION_TYPE = "param4";
    private static final String ARG_IS_JOB = "param5";

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String questionType;

    private TextView titleBarTitle;
    private TextView positionView;
    private TextView questionView;
    private TextView yearView;
    private TextView analysisView;

    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            questionType = getArguments().getString(ARG_QUESTION_TYPE);
            // isJob is not declared here, so it is inherited from the base class. In initData it
            // decides which id is saved.
            isJob = getArguments().getBoolean(ARG_IS_JOB);
        }
    }

    /**
     * The values go into the arguments Bundle, which onCreate reads back with the same keys.
     */
    public static SubjectiveAnalysisFragment newInstance(String questionId, String examTitle, String questionCount, String questionType, boolean isJob) {
        SubjectiveAnalysisFragment fragment = new SubjectiveAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_EXAM_TITLE, examTitle);
        args.putString(ARG_QUESTION_COUNT, questionCount);
        args.putString(ARG_QUESTION_TYPE, questionType);
        args.putBoolean(ARG_IS_JOB, isJob);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        dbUtils = new DBQuestionUtils(getActivity());
        // The row must exist and hold "title", "year", "province", "questionanalysis" and "cover",
        // since each is read with toString.
        questionDetail = dbUtils.queryQuestion(questionId);
        titleBarTitle.setText(examTitle);

        // "0" is passed as the default. The record's "orders" value is shown against questionCount
        // as the current position.
        String recordOrder = dbUtils.queryHistoryOrDefault(questionId, "0").get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), recordOrder, questionCount, positionView);

        Question questionBean = new Question();
        QuestionStringFormat formatter = new QuestionStringFormat(getActivity(), questionBean.jsonToBean(questionDetail.get("title").toString()), questionView, questionType);
        formatter.renderPlain();

        String year = questionDetail.get("year").toString();
        String region = questionDetail.get("province").toString();
        if (year.length() > 0 && region.length() > 0) {
            yearView.setText(("(" + year + "," + region + ")"));
        }
        // The analysis JSON is rendered like the question text, but with an empty type string
        // instead of questionType.
        QuestionStringFormat analysisFormatter = new QuestionStringFormat(getActivity(), questionBean.jsonToBean(questionDetail.get("questionanalysis").toString()), analysisView, "");
        analysisFormatter.renderPlain();

        // With isJob, the record is saved under the row's own "questionid" column; otherwise it is
        // saved under the questionId argument. Both calls pass the row's "cover" and an empty
        // third value.
        if (isJob) {
            String itemId = questionDetail.get("questionid").toString();
            saveChapterRecord(questionDetail.get("cover").toString(), itemId, "");
        } else {
            saveChapterRecord(questionDetail.get("cover").toString(), questionId, "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_subjective_analysis;
    }

    @Override
    public void initView(View rootView) {
        titleBarTitle = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        questionView = (TextView) rootView.findViewById(R.id.txt_fragment_subjective_question);
        yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        analysisView = (TextView) rootView.findViewById(R.id.txt_show_analysis_content);
    }

    /**
     * Nothing to wire, since this view only displays.
     */
    @Override
    public void initListeners() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubjectiveAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SubjectiveAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }
}
