/*
 * Shows a multiple-choice question in review mode: the question, its options with no click
 * handling, the correct answer, the analysis and answer statistics. initView, initData,
 * initListeners and getLayoutId override hooks of BaseQuestionAnalysisFragment. initData reads the
 * question row, the user's stored answer and global stats through DBQuestionUtils, and finishes by
 * calling saveChapterRecord with the row's cover value. Options are highlighted by the letters of
 * the correct answer, not the user's, and only when the stored answer is something other than
 * "default". Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.base.BaseQuestionAnalysisFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemMultiAnalysisFragment extends BaseQuestionAnalysisFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView positionText;
    private TextView questionText;
    private LinearLayout optionsContainer;
    private TextView rightAnswerText;
    private TextView analysisText;
    private TextView practiceText;
    private TextView wrongCountText;
    private TextView rightCountText;
    private TextView answeredCountText;
    private TextView errorRateText;
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_QUESTION_ITEM_ID = "param2";
    private static final String ARG_EXAM_TITLE = "param3";
    private static final String ARG_QUESTION_COUNT = "param4";
    private static final String ARG_IS_FAV = "param5";
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";
    private String questionId;
    private String examTitle;
    private String questionCount;
    private boolean isFav;
    private String correctAnswer;
    /**
     * The user's stored answer from queryAnswer; "default" means nothing has been chosen, and in
     * that case no option is highlighted.
     */
    private String answerStatus;
    private String questionItemId;
    private DBQuestionUtils dbUtils;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionContainers;
    private Map<String, Object> questionData;
    /**
     * Fixed type label passed when rendering the title, in place of a per-question type argument.
     */
    private final String defaultTitle = "不定项选择题";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void renderOptions() {
        // No click listener is passed, since this screen only reviews the answer; the binder gets
        // the two lists that markSelectedOptions later indexes by letter position.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionContainers, optionImages, questionData,
                null);
    }

    public static ItemMultiAnalysisFragment newInstance(String questionid, String questionitemid, String exam_title,
            String question_count, boolean isFav) {
        ItemMultiAnalysisFragment fragment = new ItemMultiAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionid);
        args.putString(ARG_QUESTION_ITEM_ID, questionitemid);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putBoolean(ARG_IS_FAV, isFav);
        fragment.setArguments(args);
        return fragment;
    }

    // Highlights the options of the correct answer unless the question is still unanswered.
    private void markSelectedOptions() {
        if (answerStatus.equals("default"))
            return;
        if (correctAnswer != null) {
            // Each letter lights its own option, e.g. correctAnswer "ACD" raises indices 0, 2 and
            // 3; lowercase letters, letters past F and separators match no case and are skipped.
            for (char current : correctAnswer.toCharArray()) {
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
    private void setOptionLevel(int num, int level) {
        // Skips letters beyond the options actually rendered, e.g. an "E" in the answer of a
        // four-option question gives index 4 with size 4 and is ignored.
        if (num >= optionImages.size())
            return;
        optionImages.get(num).setImageLevel(level);
    }

    @Override
    public void initData() {
        dbUtils = new DBQuestionUtils(getActivity());
        // The row must exist here: every get below is dereferenced directly, with no null check.
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        titleText.setText(examTitle);

        String cursorValue = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), cursorValue, questionCount, positionText);

        Question questionObject = new Question();
        new QuestionStringFormat(getActivity(), questionObject.jsonToBean(questionData.get("title").toString())
                , questionText, defaultTitle)
                .renderPlain();

        // Created empty just before renderOptions hands them to the binder; markSelectedOptions
        // then relies on optionImages holding one entry per option in A to F order.
        optionContainers = new ArrayList<>();
        optionImages = new ArrayList<>();
        renderOptions();

        // Kept untrimmed, so every character, whitespace included, is walked by
        // markSelectedOptions.
        correctAnswer = questionData.get("answer").toString();

        answerStatus = dbUtils.queryAnswer(questionId, questionItemId);

        markSelectedOptions();

        // In the favourites view only the correct answer is shown; otherwise SpanTextHelper also
        // receives answerStatus, the user's stored answer.
        if (isFav)
            SpanTextHelper.setRightAnswerText(getActivity(), rightAnswerText, correctAnswer);
        else
            SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, correctAnswer, answerStatus);

        // The analysis is rendered with an empty type label, while the title above used
        // defaultTitle.
        new QuestionStringFormat(getActivity(), questionObject.jsonToBean(
                questionData.get("questionanalysis").toString()), analysisText, "")
                .renderPlain();

        Map<String, Object> statsObject = dbUtils.queryGlobalStats(questionId, questionItemId);
        // count and error are parsed from their string form as floats, so the division below is
        // floating point; count is shown truncated to an int with a fixed suffix.
        float totalCount = Float.valueOf(statsObject.get("count").toString());
        answeredCountText.setText((int) totalCount + "次");
        // A zero count skips the division and shows "0%"; otherwise e.g. 3 errors out of 8 gives
        // 37.5, formatted as "37.50%" with exactly two decimals.
        if (totalCount > 0) {
            float wrongCount = Float.valueOf(statsObject.get("error").toString());
            float errorRate = wrongCount / totalCount * 100;
            DecimalFormat df = new DecimalFormat("0.00");
            errorRateText.setText(df.format(errorRate) + "%");
        } else {
            errorRateText.setText("0%");
        }

        // Runs last, after every view is filled; the row's cover value is passed with the two ids.
        saveChapterRecord(questionData.get("cover").toString(), questionId, questionItemId);
    }

    @Override
    public void initView(View view) {
        // The ids are looked up in the layout returned by getLayoutId.
        titleText = (TextView) view.findViewById(R.id.txt_question_status_bar_title);
        positionText = (TextView) view.findViewById(R.id.txt_question_status_bar_position);
        questionText = (TextView) view.findViewById(R.id.txt_fragment_item_question);

        optionsContainer = (LinearLayout) view.findViewById(R.id.container_item_question_options);

        rightAnswerText = (TextView) view.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisText = (TextView) view.findViewById(R.id.txt_show_analysis_content);
        practiceText = (TextView) view.findViewById(R.id.txt_show_analysis_zuodabenti);
        wrongCountText = (TextView) view.findViewById(R.id.txt_show_analysis_huidacuowu);
        rightCountText = (TextView) view.findViewById(R.id.txt_show_analysis_huidazhengque);
        answeredCountText = (TextView) view.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = (TextView) view.findViewById(R.id.txt_show_analysis_cuowulv);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the ids null and isFav false, which selects the
        // answer-with-status display.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            isFav = getArguments().getBoolean(ARG_IS_FAV);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so Umeng pairs the two
        // calls.
        MobclickAgent.onPageEnd("ItemMultiAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemMultiAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override public int getLayoutId() {
        return R.layout.question_fragment_item_question_analysis;
    }


}
