/*
 * Displays one multiple-choice question from the wrong-answer set and lets the user answer it
 * again. onCreate reads the arguments and onCreateView wires the views. The question row is then
 * loaded from the local database, and if the row is missing the paper is fetched and cached first.
 * Each tap on an option row flips a six-slot selection array and saves the chosen letters as an
 * unjudged answer. Submitting saves the same letters as judged, locks the options, marks the
 * correct letters, shows the analysis with optional statistics from QuestionCache, and may ask
 * WrongApi to delete the wrong-question record. When the fragment reopens, restoreAnswerState uses
 * the stored history to bring back either the in-progress selection or the judged view.
 */
package com.brinetor.question.wrong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.brinetor.question.wrong.data.QuestionCache;
import com.brinetor.question.wrong.data.WrongApi;
import com.brinetor.question.wrong.model.DeleteWrongResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多选题测试组件
 */
public class MultiselectWrongFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so each value must use the same
     * constant on both sides.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_PAPER_ID = "param5";
    private static final String ARG_EDU_FLAG = "param6";
    private static final String ARG_EDU_ID = "param7";
    private static final String ARG_FLAG = "param8";
    /**
     * Option letters for indexes 0 to 5. Their order sets the order in which getSelectedAnswer
     * joins letters, so A and C always give "AC" and never "CA".
     */
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String type;
    private String paperId;
    private String eduFlag;
    private String eduId;
    /**
     * removeWrongRecordIfCorrect returns at once when this is greater than 1.
     */
    private int flag;
    private TextView questionText;
    private TextView yearText;
    private LinearLayout optionsContainer;
    /**
     * One slot per option, A at 0 through F at 5. It is created in initData, flipped by option
     * taps and read by getSelectedAnswer.
     */
    private boolean[] selectedOptions;
    private TextView submitButton;
    private DBQuestionUtils dbUtils;
    /**
     * Row from queryQuestion. The code reads answer, title, year, province and questionanalysis
     * from it, and the whole row is handed to the options binder.
     */
    private Map<String, Object> questionData;
    private View rootView;
    /**
     * Both lists are filled by QuestionOptionsBinder.bindOptions. In this class image level 1 is
     * the unmarked state, and level 2 marks both a selection and a correct answer.
     */
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;
    private LinearLayout analysisContainer;
    private TextView rightAnswerText;
    private LinearLayout wrongStatsLayout;
    private TextView doneCountText;
    private TextView errorRateText;
    private TextView commonMistakeText;
    private TextView analysisText;
    /**
     * Trimmed correct-answer letters. This stays null until the question row is loaded, and while
     * it is null a tap on submit does nothing.
     */
    private String answer;

    /**
     * Called once from onCreateView, after initData. This is safe even while the question is still
     * being fetched, because the click checks answer first.
     */
    private void bindSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // answer is still null while the paper is being cached, so the tap is ignored.
                if (answer == null) return;
                // Passing "1" as isJudge makes restoreAnswerState reopen this question in the
                // judged view. The save must come before showAnalysis and
                // removeWrongRecordIfCorrect, because both read the stored answer or result back
                // from the database.
                saveAnswer(questionId, "1");
                submitButton.setVisibility(View.GONE);
                disableOptions();
                // This resets every image and marks only the correct letters, so it replaces the
                // user's selection marks.
                highlightCorrectAnswer();
                showAnalysis();
                removeWrongRecordIfCorrect();
            }
        });
    }

    /**
     * Joins the selected letters in A-to-F order. For example, B and D selected gives "BD", and
     * nothing selected gives "". It reads all six slots.
     */
    private String getSelectedAnswer() {
        StringBuilder userAnswer = new StringBuilder();

        if (selectedOptions[0]) {
            userAnswer.append(OPTION_A);
        }
        if (selectedOptions[1]) {
            userAnswer.append(OPTION_B);
        }
        if (selectedOptions[2]) {
            userAnswer.append(OPTION_C);
        }
        if (selectedOptions[3]) {
            userAnswer.append(OPTION_D);
        }
        if (selectedOptions[4]) {
            userAnswer.append(OPTION_E);
        }
        if (selectedOptions[5]) {
            userAnswer.append(OPTION_F);
        }
        return userAnswer.toString();
    }

    /**
     * Sends a delete request only when flag is at most 1, the auto-delete preference is on and the
     * stored result is "1". Both callbacks are empty, so whether the request succeeds or fails
     * changes nothing here.
     */
    private void removeWrongRecordIfCorrect() {
        if (flag > 1) {
            return;
        }
        if (!AppCtx.getInstance().getPrefUtils().isAutoDeleteWrong()) {
            return;
        }
        // Reads the result that saveAnswer has just written. Here "1" means the whole answer
        // string matched.
        Map<String, Object> questionHistory = dbUtils.queryHistoryOrDefault(questionId, "0");
        if (!questionHistory.get("result").toString().equals("1")) {
            return;
        }
        WrongApi.deleteWrongQuestion(getActivity(), paperId, eduFlag, eduId, questionId, new ResultCallback<DeleteWrongResponse>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void callback(DeleteWrongResponse data) {
            }
        });
    }

    /**
     * Compares whole strings. If the correct answer is "ACD", selecting A, C and D gives "ACD" and
     * so "1", while selecting only A and C gives "AC" and so "2".
     */
    private String getResultFlag(String userAnswer) {
        return answer.equals(userAnswer) ? "1" : "2";
    }

    /**
     * Puts every value into the arguments Bundle, which onCreate unpacks.
     */
    public static MultiselectWrongFragment newInstance(String id, String exam_title, String question_count, String type, String paperid, String edu_flag, String edu_id, int flag) {
        MultiselectWrongFragment fragment = new MultiselectWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putString(ARG_PAPER_ID, paperid);
        args.putString(ARG_EDU_FLAG, edu_flag);
        args.putString(ARG_EDU_ID, edu_id);
        args.putInt(ARG_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the saved state of the question. An unjudged answer, or the "default" marker, brings
     * back the selection and leaves submit available. An answer saved through submit reopens the
     * judged view instead.
     */
    private void restoreAnswerState() {
        resetImages(optionImages);
        Map<String, Object> answerHistory = dbUtils.queryHistoryOrDefault(questionId, "0");
        String answer = answerHistory.get("answer").toString();
        String isjudge = answerHistory.get("isjudge").toString();
        if (answer == null || answer.equals("default") || !isjudge.equals("1")) {
            resetImages(optionImages);
            // split("") yields single characters, so "BD" becomes B and D. The "default" marker
            // splits into lowercase letters, which match no case, so nothing gets marked.
            String[] myanswer = answer != null ? answer.split("") : new String[]{};
            for (int i = 0; i < myanswer.length; i++) {
                String s = myanswer[i];
                int num = -1;
                // Any character outside A to F leaves num at -1 and is skipped.
                switch (s) {
                    case OPTION_A:
                        num = 0;
                        break;
                    case OPTION_B:
                        num = 1;
                        break;
                    case OPTION_C:
                        num = 2;
                        break;
                    case OPTION_D:
                        num = 3;
                        break;
                    case OPTION_E:
                        num = 4;
                        break;
                    case OPTION_F:
                        num = 5;
                        break;
                }
                if (num > -1) {
                    // setOptionLevel ignores an index that has no image, but the selection slot is
                    // still set to true.
                    setOptionLevel(num, 2);
                    selectedOptions[num] = true;
                }
            }
        } else {
            // Same view as after a submit click, except that nothing is saved again.
            submitButton.setVisibility(View.GONE);
            disableOptions();
            highlightCorrectAnswer();
            showAnalysis();
        }
    }

    /**
     * Sets every image to level 1. The parameter shadows the field, and every caller passes the
     * field.
     */
    private void resetImages(List<ImageView> optionImages) {
        for (int i = 0; i < optionImages.size(); i++) {
            ImageView image = optionImages.get(i);
            image.setImageLevel(1);
        }
    }

    /**
     * A question with fewer than six options has fewer images, so an index past the end is
     * ignored.
     */
    private void setOptionLevel(int num, int level) {
        if (num >= optionImages.size()) {
            return;
        }
        optionImages.get(num).setImageLevel(level);
    }

    /**
     * Option taps pass isJudge "0" and submit passes "1". The result flag is worked out on every
     * call, so an in-progress choice also gets a "1" or "2" result.
     */
    private void saveAnswer(String questionId, String isJudge) {
        String userAnswer = getSelectedAnswer();
        String resultFlag = getResultFlag(userAnswer);
        dbUtils.updateAnswerWithJudge(userAnswer, resultFlag, questionId, "0", isJudge);
    }

    /**
     * Disabled rows do not fire their click listeners, so selections freeze after judging.
     */
    private void disableOptions() {
        for (int i = 0; i < optionLayouts.size(); i++) {
            LinearLayout option = optionLayouts.get(i);
            option.setEnabled(false);
        }
    }

    /**
     * Marks each correct letter after a reset. For example, "ACD" marks indexes 0, 2 and 3, and
     * any other character is ignored.
     */
    private void highlightCorrectAnswer() {
        resetImages(optionImages);
        if (answer == null) return;
        String[] array = answer.split("");
        for (int i = 0; i < array.length; i++) {
            String s = array[i];
            switch (s) {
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

    private void showAnalysis() {
        analysisContainer.setVisibility(View.VISIBLE);
        String myAnswer = dbUtils.queryAnswer(questionId, "0");
        // An empty stored answer is replaced with the same "default" marker that the unanswered
        // case uses before it reaches SpanTextHelper.
        if (myAnswer.equals("")) myAnswer = "default";
        SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, answer, myAnswer);
        Question bean = new Question();
        // The analysis JSON is turned into a Question and rendered into analysisText. An empty
        // type is passed here, where the title rendering passes type.
        QuestionStringFormat stringFormat = new QuestionStringFormat(getActivity(), bean.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        stringFormat.renderPlain();

        boolean hasData = true;
        QuestionCache questionCache = QuestionCache.getInstance(getActivity());
        Question question = questionCache.getQuestion(questionId);
        // Statistics appear only when QuestionCache holds an entry for this id; otherwise their
        // layout is hidden.
        if (question == null) {
            hasData = false;
        }
        if (hasData) {
            wrongStatsLayout.setVisibility(View.VISIBLE);
            String cuowulv = question.getCuowulv();
            String truecount = question.getTruecount();
            String errorcount = question.getErrorcount();
            String ycx = question.getYcx();
            int donenum = 0;
            // The done count is truecount plus errorcount: "12" and "3" show as "15次". A null or
            // non-numeric count throws, the exception is caught, and 0 is shown.
            try {
                Integer truecountnum = Integer.valueOf(truecount);
                Integer errorcountnum = Integer.valueOf(errorcount);
                donenum = truecountnum + errorcountnum;
            } catch (Exception e) {
                e.printStackTrace();
            }
            doneCountText.setText(donenum + "次");
            // The error rate text is shown as stored, with "%" appended.
            errorRateText.setText(cuowulv + "%");
            commonMistakeText.setText(ycx);
        } else {
            wrongStatsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Can run twice: once from onCreateView, and again after the paper cache completes. Each run
     * recreates the selection array, the lists and the database helper.
     */
    private void initData() {
        selectedOptions = new boolean[6]; // 初始化选项状态都为未选中
        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        if (questionData == null) {
            // If the question is not in the local database yet, the paper is cached first and
            // initData runs again while the fragment is attached. That second run rebuilds the
            // lists and the database helper.
            ExamApi.cachePaperQuestions(getActivity(), questionId, new ExamApi.CacheCallback() {
                @Override
                public void onComplete() {
                    if (getActivity() != null) initData();
                }
            });
        } else {
            // Trimming keeps surrounding whitespace from making the equals check in getResultFlag
            // fail.
            answer = questionData.get("answer").toString().trim();
            Question question = new Question();
            QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, type);
            questionStringFormat.renderPlain();

            String year = questionData.get("year").toString();
            String province = questionData.get("province").toString();
            // The source label is set only when both year and province are non-empty.
            if (year.length() > 0 && province.length() > 0) {
                yearText.setText("(" + year + "," + province + ")");
            }

            // A view tag of 1 to 6 maps to selection index 0 to 5.
            View.OnClickListener optionListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = -1;
                    int tag = (Integer) v.getTag();
                    switch (tag) {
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
                    }
                    // 切换选项状态
                    selectedOptions[index] = !selectedOptions[index];
                    // The image level follows the new selection state.
                    if (selectedOptions[index]) {
                        setOptionLevel(index, 2);
                    } else {
                        setOptionLevel(index, 1);
                    }
                    // Saving on every tap, as unjudged, lets restoreAnswerState bring back a
                    // partial selection after the fragment is recreated.
                    saveAnswer(questionId, "0");
                }
            };

            // Fills optionLayouts and optionImages. This must run before restoreAnswerState, which
            // marks images from these lists.
            QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, optionListener);
            restoreAnswerState();
        }
    }

    /**
     * Must run before initData, which writes into these views. The analysis panel stays hidden
     * until the question is judged.
     */
    private void initView() {
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_multiselect_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_multiselect_options);
        submitButton = (TextView) rootView.findViewById(R.id.txt_wrong_submit);
        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        rightAnswerText = analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        wrongStatsLayout = analysisContainer.findViewById(R.id.linear_glob_wrong);
        doneCountText = analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        commonMistakeText = analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisText = analysisContainer.findViewById(R.id.txt_show_analysis_content);
        analysisContainer.setVisibility(View.GONE);
    }

    /**
     * Arguments come through newInstance.
     */
    public MultiselectWrongFragment() {

    }

    /**
     * Without arguments, the string fields stay null and flag stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            type = getArguments().getString(ARG_TYPE);
            paperId = getArguments().getString(ARG_PAPER_ID);
            eduFlag = getArguments().getString(ARG_EDU_FLAG);
            eduId = getArguments().getString(ARG_EDU_ID);
            flag = getArguments().getInt(ARG_FLAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_multiselect_wrong, container, false);
        initView();
        initData();
        // The submit listener is attached after initData has set up the data it uses.
        bindSubmitClick();
        return rootView;
    }

    /**
     * Closes the analytics page session that onResume opened under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MultiselectWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MultiselectWrongFragment");
        MobclickAgent.onResume(getActivity());
    }
}
