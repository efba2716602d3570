/*
 * Shows a single-choice question in review mode: it loads the question row, the user's stored
 * answer and shared answer statistics, and fills a read-only view with them. onCreate reads the
 * ids and flags from the arguments that newInstance packed. initView caches the widgets that
 * initData later fills. initData then renders the title and analysis and binds the options without
 * a click listener. It marks the chosen and correct options, prints either the correct answer
 * alone or a right/wrong result, and computes an error rate from the global stats before saving a
 * chapter record.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemRadioAnalysisFragment extends BaseQuestionAnalysisFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; each value must be written and read under
     * the same constant, and the keys are private to this class.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_IS_FAV = "param5";
    private static final String ARG_QUESTION_ITEM_ID = "param6";
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    private String questionId, examTitle, questionCount, questionItemId, type;
    private boolean isFav;
    private TextView statusBarTitle, statusBarPosition;

    private TextView questionText, yearText;
    private LinearLayout optionsContainer;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;
    /**
     * Letter "A"–"F" read from the answer table, or "default", which updateOptionImages treats as
     * nothing to mark.
     */
    private String savedAnswer;
    private String rightAnswer;
    private TextView rightAnswerText, analysisText, practiceCountText,
            wrongAnswerText, correctCountText, answerCountText, errorRateText, commonMistakeText;
    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionData;

    /**
     * Marks options by drawable level: the stored pick gets level 3, then the correct answer gets
     * level 2. Because the correct answer is applied second, a right pick ends at level 2. For
     * example, saved "B" and right "C" set image 1 to 3 and image 2 to 2, while saved "A" and
     * right "A" leave image 0 at 2. Letters outside A–F, or null, change nothing.
     */
    private void updateOptionImages() {

        if ("default".equals(savedAnswer)) {
            return;
        }
        if (savedAnswer != null) {
            switch (savedAnswer) {
                case OPTION_A:
                    setOptionImageLevel(0, 3);
                    break;
                case OPTION_B:
                    setOptionImageLevel(1, 3);
                    break;
                case OPTION_C:
                    setOptionImageLevel(2, 3);
                    break;
                case OPTION_D:
                    setOptionImageLevel(3, 3);
                    break;
                case OPTION_E:
                    setOptionImageLevel(4, 3);
                    break;
                case OPTION_F:
                    setOptionImageLevel(5, 3);
                    break;
            }
        }
        // Runs after the saved-answer pass on purpose, so the correct option's level overrides the
        // user's when both point at the same image.
        if (rightAnswer != null) {
            switch (rightAnswer) {
                case OPTION_A:
                    setOptionImageLevel(0, 2);
                    break;
                case OPTION_B:
                    setOptionImageLevel(1, 2);
                    break;
                case OPTION_C:
                    setOptionImageLevel(2, 2);
                    break;
                case OPTION_D:
                    setOptionImageLevel(3, 2);
                    break;
                case OPTION_E:
                    setOptionImageLevel(4, 2);
                    break;
                case OPTION_F:
                    setOptionImageLevel(5, 2);
                    break;

            }
        }
    }

    /**
     * Skips any index past the bound images, so a right answer of "E" on a four-option question is
     * ignored rather than throwing.
     */
    private void setOptionImageLevel(int num, int level) {
        if (num >= optionImages.size()) {
            return;
        }
        optionImages.get(num).setImageLevel(level);
    }

    /**
     * Packs the ids, exam title, question count, type and favourite flag into the arguments so
     * they are restored with the fragment; onCreate reads them back.
     */
    public static ItemRadioAnalysisFragment newInstance(String quesitonId, String questionItemId, String exam_title,
                                                        String question_count, String type, boolean isFav) {
        ItemRadioAnalysisFragment fragment = new ItemRadioAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, quesitonId);
        args.putString(ARG_QUESTION_ITEM_ID, questionItemId);

        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_FAV, isFav);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());

        // The question row must exist here; every later get(...).toString() on it assumes the
        // "answer", "title", "year", "province", "questionanalysis" and "cover" keys are present.
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        // Trimmed so that stray whitespace in the stored answer still matches the bare letters
        // used in updateOptionImages.
        rightAnswer = questionData.get("answer").toString().trim();
        savedAnswer = dbUtils.queryAnswer(questionId, questionItemId);
        statusBarTitle.setText(examTitle);

        // Reads the "orders" value from the history row, or from the default row when there is no
        // history, and uses it with questionCount to build the position text in the status bar.
        String historyJson = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), historyJson, questionCount, statusBarPosition);

        Question question = new Question();

        QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, type);
        questionStringFormat.renderPlain();

        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        // Year and province are shown together as "(year,province)" only when both are non-empty;
        // otherwise yearText keeps its layout text.
        if (year.length() > 0 && province.length() > 0) {
            yearText.setText("(" + year + "," + province + ")");
        }

        // 构建 options 列表用于 QuestionOptionsBinder
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, null);
        // Must run after bindOptions, which receives the option image list that
        // setOptionImageLevel reads; a null click listener is passed there, so the review cannot
        // change the answer.
        updateOptionImages();
        // In favourites mode only the correct answer is shown; otherwise the helper is given both
        // the correct and the saved answer to build a result line.
        if (isFav){
            SpanTextHelper.setRightAnswerText(getActivity(),rightAnswerText, rightAnswer);

        }else {
            SpanTextHelper.setAnswerResultText(getActivity(),rightAnswerText, rightAnswer, savedAnswer);
        }

        QuestionStringFormat questionStringFormatAnalysis = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        questionStringFormatAnalysis.renderPlain();
        Map<String, Object> questionStats = dbUtils.queryGlobalStats(questionId, questionItemId);
        // The stored count is parsed as a float so that the rate below uses floating-point
        // division; it is shown as a whole number followed by "次".
        float count = Float.valueOf(questionStats.get("count").toString());
        answerCountText.setText((int) count + "次");
        // The error rate is error / count × 100, formatted to two decimals: count 8 and error 2
        // give 0.25 → "25.00%". A count of 0 takes the else branch so there is no division by
        // zero.
        if (count > 0) {
            float error = Float.valueOf(questionStats.get("error").toString());
            float correct = error / count;
            DecimalFormat df = new DecimalFormat("0.00");

            correct = correct * 100;
            errorRateText.setText(df.format(correct) + "%");
        } else {
            errorRateText.setText("0%");
        }
        // Shows the "ycx" stats field as plain text.
        commonMistakeText.setText(questionStats.get("ycx").toString());
        // Records this question as visited, passing the row's "cover" value and both ids.
        saveChapterRecord(questionData.get("cover").toString(), questionId, questionItemId);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View rootView) {
        // Only caches widget references; the text is filled later in initData. practiceCountText,
        // wrongAnswerText and correctCountText are looked up here as well.
        statusBarTitle = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        statusBarPosition = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);

        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_objective_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_radio_options);

        rightAnswerText = (TextView) rootView.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisText = (TextView) rootView.findViewById(R.id.txt_show_analysis_content);
        practiceCountText = (TextView) rootView.findViewById(R.id.txt_show_analysis_zuodabenti);
        wrongAnswerText = (TextView) rootView.findViewById(R.id.txt_show_analysis_huidacuowu);
        correctCountText = (TextView) rootView.findViewById(R.id.txt_show_analysis_huidazhengque);
        answerCountText = (TextView) rootView.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = (TextView) rootView.findViewById(R.id.txt_show_analysis_cuowulv);
        commonMistakeText = (TextView) rootView.findViewById(R.id.txt_show_analysis_yicuoxiang);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, and every id stays null.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);

            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            type = getArguments().getString(ARG_TYPE);
            isFav = getArguments().getBoolean(ARG_IS_FAV);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_item_radio_analysis;
    }

}
