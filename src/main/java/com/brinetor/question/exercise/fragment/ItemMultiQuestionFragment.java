/*
 * Lets the user answer a multiple-choice question with any number of correct options and saves
 * every change at once. selectedOptions holds one flag per letter A to F; an option tap toggles
 * its flag, repaints that option and rewrites the stored answer, built as the selected letters in
 * A to F order with a result code. When the view is built, initData loads the question row, binds
 * the options with the toggle listener and then restores the stored answer into both the flags and
 * the images, so later taps continue from it. The answer and analysis block is shown only in
 * exercise mode.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemMultiQuestionFragment extends Fragment implements View.OnClickListener {
    private TextView titleText;
    private TextView positionText;
    private TextView questionText;
    private LinearLayout optionsContainer;
    private TextView answerText;
    private TextView analysisText;
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_QUESTION_ITEM_ID = "param2";
    private static final String ARG_EXAM_TITLE = "param3";
    private static final String ARG_QUESTION_COUNT = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";
    private String questionId;
    private String examTitle;
    private String questionCount;
    private String correctAnswer;
    /**
     * Indexed 0 to 5 for A to F; allocated in initData and updated by both applySelectedOptions
     * and the option click listener.
     */
    private boolean[] selectedOptions;
    private boolean isExercise;
    private String questionItemId;
    private View rootView;
    private DBQuestionUtils dbUtils;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionContainers;
    private Map<String, Object> questionData;
    private final String defaultTitle = "不定项选择题";

    private void applySelectedOptions() {
        // Images are cleared here but selectedOptions is not, so this relies on the flags being
        // freshly allocated in initData.
        resetImages(optionImages);
        String historyAnswer = dbUtils.queryAnswer(questionId, questionItemId);
        if (historyAnswer != null) {
            // The "default" stored for an empty selection is lowercase, so none of its letters
            // match "ABCDEF" or the cases below and nothing is restored; "BD" sets flags 1 and 3
            // and raises images 1 and 3.
            for (int i = 0; i < historyAnswer.toCharArray().length; i++) {
                char current = historyAnswer.toCharArray()[i];
                // indexOf gives the flag index for A to F and -1 for any other character, which is
                // skipped.
                int index = "ABCDEF".indexOf(current);
                if (index >= 0) {
                    selectedOptions[index] = true;
                }
                switch (String.valueOf(current)) {
                    case OPTION_A:
                        setOptionLevel(0, 2);
                        break;
                    case OPTION_B:
                        setOptionLevel(1, 2);
                        break;
                    case OPTION_C:
                        setOptionLevel(2, 2);
                        break;
                    case OPTION_D:
                        setOptionLevel(3, 2);
                        break;
                    case OPTION_E:
                        setOptionLevel(4, 2);
                        break;
                    case OPTION_F:
                        setOptionLevel(5, 2);
                        break;
                }
            }
        }
    }

    private void resetImages(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setImageLevel(1);
        }
    }
    private void setOptionLevel(int num, int level) {
        // num must be below the number of rendered options, as optionImages is indexed directly.
        optionImages.get(num).setImageLevel(level);
    }

    // An empty selection is stored as "default".
    private void saveAnswer(String questionid, String questionitemid) {
        // Rebuilt from all six flags on each tap, so the store always holds the whole current
        // selection.
        String userAnswer = buildSelectedKey();
        if (userAnswer.length() == 0)
            userAnswer = "default";
        // An empty selection is saved as "default" with the result code toResultCode gives for it.
        dbUtils.updateAnswer(userAnswer, toResultCode(userAnswer), questionid, questionitemid);
    }

    private void initData() {
        // Six flags, one per letter A to F, all false until applySelectedOptions reads the stored
        // answer.
        selectedOptions = new boolean[6];
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        titleText.setText(examTitle);

        String cursorValue = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), cursorValue, questionCount, positionText);

        // Compared as an exact string in toResultCode, so it must list its letters in A to F order
        // with nothing between them to match a built key.
        correctAnswer = questionData.get("answer").toString();

        Question questionObject = new Question();
        new QuestionStringFormat(getActivity(), questionObject.jsonToBean(questionData.get("title").toString())
                , questionText, defaultTitle)
                .renderPlain();

        // Created empty right before bindOptionClicks hands them to the binder; setOptionLevel
        // later indexes optionImages by letter position.
        optionContainers = new ArrayList<>();
        optionImages = new ArrayList<>();
        bindOptionClicks();

        answerText.setText(questionData.get("answer").toString());

        new QuestionStringFormat(getActivity(), new Question().jsonToBean(
                questionData.get("questionanalysis").toString()), analysisText, "")
                .renderPlain();

        // Runs last, once the options are bound and their images exist to repaint.
        applySelectedOptions();
    }

    private void initView() {

        titleText = rootView.findViewById(R.id.txt_question_status_bar_title);
        positionText = rootView.findViewById(R.id.txt_question_status_bar_position);
        questionText = rootView.findViewById(R.id.txt_fragment_item_question);
        optionsContainer = rootView.findViewById(R.id.container_item_question_options);

        LinearLayout questionAnalysisAnswer = (LinearLayout) rootView.findViewById(R.id.linear_item_question_analysis_answer);
        answerText = rootView.findViewById(R.id.txt_item_question_answer);
        analysisText = rootView.findViewById(R.id.txt_item_question_analysis);

        // The answer and analysis are still filled in initData; only the block's visibility
        // changes.
        if (!isExercise)
            questionAnalysisAnswer.setVisibility(View.GONE);
    }

    private String buildSelectedKey() {
        // Letters are appended in fixed A to F order whatever the tap order, e.g. tapping C then A
        // gives "AC".
        StringBuilder builder = new StringBuilder();
        if (selectedOptions[0])
            builder.append(OPTION_A);
        if (selectedOptions[1])
            builder.append(OPTION_B);
        if (selectedOptions[2])
            builder.append(OPTION_C);
        if (selectedOptions[3])
            builder.append(OPTION_D);
        if (selectedOptions[4])
            builder.append(OPTION_E);
        if (selectedOptions[5])
            builder.append(OPTION_F);
        return builder.toString();
    }

    private void bindOptionClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Option views are tagged 1..6 for A..F.
                int index;
                // Each option view must carry an Integer tag from 1 to 6; the cast unboxes it and
                // the switch maps it to the tag minus one.
                switch ((int) v.getTag()) {
                    case 1:
                        index = 0;
                        break;
                    case 2:
                        index = 1;
                        break;
                    case 3:
                        index = 2;
                        break;
                    case 4:
                        index = 3;
                        break;
                    case 5:
                        index = 4;
                        break;
                    case 6:
                        index = 5;
                        break;
                    default:
                        index = -1;
                        break;
                }
                // A tap toggles: the first selects the option (level 2), the second clears it
                // (level 1), and either way the whole selection is saved.
                selectedOptions[index] = !selectedOptions[index];
                if (selectedOptions[index])
                    setOptionLevel(index, 2);
                else
                    setOptionLevel(index, 1);
                saveAnswer(questionId, questionItemId);
            }
        };
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionContainers, optionImages, questionData,
                listener);
    }

    // "1" marks a correct answer, "2" a wrong one.
    private String toResultCode(String option) {
        // With correctAnswer "ABD", selecting A, B and D builds "ABD" and gives "1"; A and B alone
        // build "AB" and give "2".
        return correctAnswer.equals(option) ? "1" : "2";
    }

    public static ItemMultiQuestionFragment newInstance(String questionid, String questionitemid, String exam_title,
            String question_count, boolean isExercise) {
        ItemMultiQuestionFragment fragment = new ItemMultiQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionid);
        args.putString(ARG_QUESTION_ITEM_ID, questionitemid);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Option taps are handled by the listener built in bindOptionClicks, not here.
     */
    @Override
    public void onClick(View v) {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and isExercise stays false, which hides the answer
        // block.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            isExercise = getArguments().getBoolean(ARG_IS_EXERCISE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run before initData, which writes into the views it finds.
        rootView = inflater.inflate(R.layout.question_fragment_item_question, container, false);
        initView();
        initData();
        onViewReady();
        return rootView;
    }

    private void onViewReady() {
    }

    @Override public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so Umeng pairs the two
        // calls.
        MobclickAgent.onPageEnd("ItemMultiQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemMultiQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }
}
