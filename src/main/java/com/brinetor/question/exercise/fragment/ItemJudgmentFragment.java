/*
 * Shows one true/false question and records the user's choice. onCreate reads the ids, title,
 * count, type and exercise flag from the arguments bundle. onCreateView then finds the views,
 * loads the question row and any stored answer through DBQuestionUtils, and attaches click
 * handling to the two option containers. A tap on the right or wrong container writes "A" or "B"
 * with a result code to the store, marks that option's image, locks both options for a moment and
 * then tells the RefreshCallback, if one is set. The parallel lists optionImages and
 * optionContainers hold the right option at index 0 and the wrong one at index 1.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.RefreshCallback;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemJudgmentFragment extends Fragment implements View.OnClickListener {
    private TextView statusBarTitle;
    private TextView statusBarPosition;
    private TextView questionText;
    private TextView yearText;
    private ImageView rightButton;
    private LinearLayout rightContainer;
    private ImageView wrongButton;
    private LinearLayout wrongContainer;
    /**
     * Set only through setListener and cleared in onDetach; it lives in a field, not in the
     * arguments bundle, so a fragment rebuilt by the platform starts without one.
     */
    private RefreshCallback listener;
    /**
     * Bundle keys shared by newInstance and onCreate; each put must use the same key as its
     * matching get.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_QUESTION_TYPE = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_QUESTION_ITEM_ID = "param6";
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private String questionId;
    private String examTitle;
    private String questionCount;
    private String questionType;
    /**
     * Trimmed copy of the row's answer, compared with "A" or "B" in toResultCode; it stays null
     * when no row is found.
     */
    private String correctAnswer;
    private boolean isExercise;
    private String questionItemId;
    private TextView answerText;
    private TextView analysisText;
    private View rootView;
    private DBQuestionUtils dbUtils;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionContainers;
    private Map<String, Object> questionData;

    /**
     * Stores the choice first, then repaints: every image goes back to level 1 and only the tapped
     * one at index num is raised to level 2, so switching from right to wrong leaves just one
     * option marked.
     */
    private void submitAnswer(int num, String userAnswer, String questionid, String questionItemId) {
        dbUtils.updateAnswer(userAnswer, toResultCode(userAnswer), questionid, questionItemId);
        resetImages(optionImages);
        setOptionLevel(num, 2);
    }

    // Blocks the options briefly so a quick double tap is not recorded twice.
    private void disableOptions() {
        for (int i = 0; i < optionContainers.size(); i++) {
            optionContainers.get(i).setEnabled(false);
        }
        // 190 ms in total with 100 ms ticks; onTick does nothing and only onFinish matters,
        // re-enabling the same containers that were disabled above.
        new CountDownTimer(190, 100) {
            @Override public void onTick(long millisUntilFinished) {
            }

            @Override public void onFinish() {
                for (int i = 0; i < optionContainers.size(); i++) {
                    optionContainers.get(i).setEnabled(true);
                }
            }
        }.start();
    }

    // "1" marks a correct answer, "2" a wrong one.
    private String toResultCode(String option) {
        // correctAnswer was trimmed in initData, so a stored answer of "A " still yields "1" for a
        // tap on the right option; with no row loaded, correctAnswer is null, equals returns false
        // and the result is "2".
        return option.equals(correctAnswer) ? "1" : "2";
    }

    public static ItemJudgmentFragment newInstance(String questionId, String questionItemId, String exam_title,
            String question_count
            , String type
            , boolean isExercise) {
        // Values travel in the arguments bundle because the platform keeps the arguments when it
        // recreates the fragment, while plain fields are reset.
        ItemJudgmentFragment fragment = new ItemJudgmentFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. The item id goes under
        // ARG_QUESTION_ITEM_ID, out of argument order.
        args.putString(ARG_QUESTION_ID            , questionId);
        args.putString(ARG_QUESTION_ITEM_ID, questionItemId);
        args.putString(ARG_EXAM_TITLE             , exam_title);
        args.putString(ARG_QUESTION_COUNT      , question_count);
        args.putString(ARG_QUESTION_TYPE     , type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        fragment.setArguments(args);
        return fragment;
    }

    private void restoreAnswerState() {
        // Clearing first means any option not matched below is shown at level 1; only "A" (index
        // 0) and "B" (index 1) light an option, and null or any other stored value leaves both
        // cleared.
        resetImages(optionImages);
        String historyAnswer = dbUtils.queryAnswer(questionId, questionItemId);
        if (historyAnswer != null) {
            switch (historyAnswer) {
                case OPTION_A:
                    setOptionLevel(0, 2);
                    break;
                case OPTION_B:
                    setOptionLevel(1, 2);
                    break;
            }
        }
    }

    private void resetImages(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            // Level 1 is the state every option returns to; level 2 marks the chosen one.
            images.get(i).setImageLevel(1);
        }
    }

    private void setOptionLevel(int num, int level) {
        // num indexes optionImages directly, so only 0 and 1 are valid here.
        optionImages.get(num).setImageLevel(level);
    }

    public void initData() {
        // Built before the null check so the lists exist even without a row; the order right then
        // wrong must match the indices used in onClick and restoreAnswerState.
        optionImages = new ArrayList<>();
        optionImages.add(rightButton);
        optionImages.add(wrongButton);
        optionContainers = new ArrayList<>();
        optionContainers.add(rightContainer);
        optionContainers.add(wrongContainer);
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        // With no row, the text views keep their layout defaults and no stored answer is restored,
        // though the click handlers are still bound afterwards.
        if (questionData == null)
            return;
        correctAnswer = questionData.get("answer").toString().trim();


        statusBarTitle.setText(examTitle);

        // The history row's orders value is passed with questionCount to SpanTextHelper, which
        // writes the status bar position; the row must carry an orders entry, as toString is
        // called on it directly.
        String cursorValue = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), cursorValue, questionCount, statusBarPosition);

        // Shows the raw answer value, untrimmed, unlike correctAnswer.
        answerText.setText(questionData.get("answer").toString());

        Question questionAnalysis = new Question();
        // The analysis is rendered with an empty type label, while the title below gets
        // questionType.
        new QuestionStringFormat(getActivity(), questionAnalysis.jsonToBean(
                questionData.get("questionanalysis").toString()), analysisText, "")
                .renderPlain();

        // Runs after the lists and dbUtils are set, both of which it needs.
        restoreAnswerState();

        Question questionObject = new Question();
        new QuestionStringFormat(getActivity(), questionObject.jsonToBean(questionData.get("title").toString())
                , questionText, questionType)
                .renderPlain();

        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        // The source line appears only when both parts are non-empty, written as
        // "(year,province)"; otherwise yearText keeps its layout text.
        if (year.length() > 0 && province.length() > 0)
            yearText.setText("(" + year + "," + province + ")");
    }

    public void initView() {

        // Runs before initData, which writes into every view found here.
        statusBarTitle = rootView.findViewById(R.id.txt_question_status_bar_title);
        statusBarPosition = rootView.findViewById(R.id.txt_question_status_bar_position);
        questionText = rootView.findViewById(R.id.txt_fragment_judgment_question);
        
        yearText = rootView.findViewById(R.id.txt_fragment_radio_year);
        
        rightContainer = rootView.findViewById(R.id.container_fragment_judgment_option_right);
        rightButton = rootView.findViewById(R.id.btn_fragment_judgment_option_right);
        wrongContainer = rootView.findViewById(R.id.container_fragment_judgment_option_wrong);
        wrongButton = rootView.findViewById(R.id.btn_fragment_judgment_option_wrong);
        
        
        answerText = rootView.findViewById(R.id.txt_item_question_answer);
        analysisText = rootView.findViewById(R.id.txt_item_question_analysis);
        LinearLayout questionAnalysisAnswer = (LinearLayout) rootView.findViewById(R.id.linear_item_question_analysis_answer);
        // Outside exercise mode the answer and analysis block is removed from the layout (GONE),
        // though initData still fills its text views.
        if (!isExercise)
            questionAnalysisAnswer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The answer is written and painted before the short lock, and the callback comes last so
        // it follows the stored change.
        if (id == R.id.container_fragment_judgment_option_right) {
            submitAnswer(0, OPTION_A, questionId, questionItemId);
            disableOptions();
            notifyAnswered();
        } else if (id == R.id.container_fragment_judgment_option_wrong) {
            submitAnswer(1, OPTION_B, questionId, questionItemId);
            disableOptions();
            notifyAnswered();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments every field stays null and isExercise stays false.
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            questionType = getArguments().getString(ARG_QUESTION_TYPE);
            isExercise = getArguments().getBoolean(ARG_IS_EXERCISE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.question_fragment_item_judgment, container, false);
        initView();
        initData();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // notifyAnswered checks for null, so a tap after detach just skips the callback.
        listener = null;
    }

    public void bindListeners() {
        rightContainer.setOnClickListener(this);
        wrongContainer.setOnClickListener(this);
    }

    public void notifyAnswered() {
        if (listener != null)
            listener.refresh();
    }

    public ItemJudgmentFragment setListener(RefreshCallback listener) {
        this.listener = listener;
        // Returns this so the call can be chained onto newInstance.
        return this;
    }
}
