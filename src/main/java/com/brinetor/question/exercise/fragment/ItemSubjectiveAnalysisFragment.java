/*
 * Shows a subjective question in review mode: the title, optional year and province, and the
 * analysis, loaded from one question row. onCreate restores the ids from the arguments packed by
 * newInstance, initView caches the widgets, and initData fills them and then saves a chapter
 * record for the question. There are no options and no answer statistics here.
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

import java.util.Map;

public class ItemSubjectiveAnalysisFragment extends BaseQuestionAnalysisFragment {
    /**
     * Private keys shared only by newInstance and onCreate; the same string can hold a different
     * field in another fragment.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_QUESTION_ITEM_ID = "param5";
    private String questionId, examTitle, questionCount, type, questionItemId;
    private TextView statusBarTitle, statusBarPosition, questionText, yearText, analysisText;

    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionData;

    public static ItemSubjectiveAnalysisFragment newInstance(String questionId, String questionItemId, String exam_title,
                                                             String question_count, String type) {
        ItemSubjectiveAnalysisFragment fragment = new ItemSubjectiveAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_QUESTION_ITEM_ID, questionItemId);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

        // A new DBQuestionUtils is created each time initData runs.
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        // With no row, the method stops before writing any text and before saveChapterRecord, so
        // no visit is recorded.
        if (questionData == null) {
            return;
        }
        statusBarTitle.setText(examTitle);
        String historyJson = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), historyJson, questionCount, statusBarPosition);

        Question question = new Question();

        QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, type);
        questionStringFormat.renderPlain();

        // Both year and province must be non-empty to show "(year,province)".
        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        if (year.length() > 0 && province.length() > 0) {
            yearText.setText("(" + year + "," + province + ")");
        }

        // The analysis is rendered with an empty type, while the title above uses the fragment's
        // type.
        QuestionStringFormat questionStringFormatAnalysis = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        questionStringFormatAnalysis.renderPlain();
        // Comes last, so a record is saved only after the whole page has rendered without
        // throwing; it passes the row's "cover" value and both ids.
        saveChapterRecord(questionData.get("cover").toString(),questionId,questionItemId);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View rootView) {
        // The year field reuses the radio layout's id name inside the subjective layout.
        statusBarTitle = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        statusBarPosition = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_subjective_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        analysisText = (TextView) rootView.findViewById(R.id.txt_show_analysis_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all the ids stay null and the database lookups use null keys.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_item_subjective_analysis;
    }


}
