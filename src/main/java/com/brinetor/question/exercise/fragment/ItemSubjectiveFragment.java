/*
 * Presents a subjective question for answering, showing the title, optional year and province,
 * and, in exercise mode, the analysis. onCreateView inflates the layout and then runs initView,
 * initData and onAfterInit in order, using arguments that onCreate restored from newInstance.
 * Nothing is answered by tapping; instead, the host marks a sub-item or a whole question as done
 * through two public methods that write the "done" state straight to the answer table. Those
 * methods work even before a view exists.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.base.app.AppCtx;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;

import java.util.Map;

public class ItemSubjectiveFragment extends Fragment {
    /**
     * Private keys used only by this class's newInstance and onCreate; "param6" holds the item id
     * here.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_QUESTION_ITEM_ID = "param6";
    private String questionId, examTitle, questionCount, type, questionItemId;
    private boolean isExercise;
    private TextView statusBarTitle, statusBarPosition, questionText, yearText, analysisText;

    private View rootView;

    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionData;

    public static ItemSubjectiveFragment newInstance(String questionId, String questionItemId, String exam_title,
                                                     String question_count, String type, boolean isExercise) {
        ItemSubjectiveFragment fragment = new ItemSubjectiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putString(ARG_QUESTION_ITEM_ID, questionItemId);
        fragment.setArguments(args);
        return fragment;
    }


    public void initData() {

        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        // With no row, the method returns before filling any text, so the view shows only its
        // layout defaults.
        if (questionData == null) {
            return;
        }
        statusBarTitle.setText(examTitle);
        String historyJson = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), historyJson, questionCount, statusBarPosition);
        Question question = new Question();

        QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, type);
        questionStringFormat.renderPlain();

        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        if (year.length() > 0 && province.length() > 0) {
            yearText.setText("(" + year + "," + province + ")");
        }

        // A separate Question is used to parse the analysis JSON, and it is rendered with an empty
        // type.
        QuestionStringFormat questionStringFormatAnalysis = new QuestionStringFormat(getActivity(), new Question().jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        questionStringFormatAnalysis.renderPlain();
    }


    public void initView() {
        statusBarTitle = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        statusBarPosition = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_subjective_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        // The analysis text sits inside this layout, which is hidden outside exercise mode while
        // still being filled by initData.
        LinearLayout layoutAnswerAnalysis = (LinearLayout) rootView.findViewById(R.id.linear_item_question_analysis_answer);
        analysisText = (TextView) rootView.findViewById(R.id.txt_item_question_analysis);

        if (!isExercise) {//如果不是做题模式，就不显示答案解析
            layoutAnswerAnalysis.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            type = getArguments().getString(ARG_TYPE);
            isExercise = getArguments().getBoolean(ARG_IS_EXERCISE);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView needs rootView set here, and initData needs the widgets found by initView.
        rootView = inflater.inflate(R.layout.question_fragment_item_subjective,
                container, false);
        initView();
        initData();
        onAfterInit();
        return rootView;

    }

    /**
     * 处理大题多小题的标记，标记完成
     */
    public void markItemDone(String questionId,String questionItemId) {
        // dbUtils is created on first use with the application context, because this can be called
        // before onCreateView or after initData has been skipped.
        if (dbUtils==null)
        dbUtils = new DBQuestionUtils(AppCtx.getContext());
        // Writes the answer "done" with result code "1" for the given item, using the same
        // updateAnswer call the radio fragment uses for a letter.
        dbUtils.updateAnswer("done", "1", questionId, questionItemId);
    }

    /**
     * 处理无小题的大题，标记完成
     */
    public void markQuestionDone(String questionId) {
        if (dbUtils==null)
            dbUtils = new DBQuestionUtils(AppCtx.getContext());
        // Uses the fixed item id "0" as the key for a question that has no sub-items.
        dbUtils.updateAnswer("done", "1", questionId, "0");
    }


    /**
     * Empty hook called at the end of onCreateView.
     */
    public void onAfterInit() {

    }

}
