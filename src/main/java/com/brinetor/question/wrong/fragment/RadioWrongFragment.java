/*
 * Displays one single-choice question from the wrong-answer set. A single tap on an option is
 * final and no submit step exists. The tap saves the letter with its result, locks the options,
 * marks the correct letter and shows the analysis with optional statistics from QuestionCache.
 * After that, WrongApi may be asked to delete the wrong-question record. The question row comes
 * from the local database, and if it is missing the paper is fetched and cached first. When the
 * fragment reopens with a stored answer, it goes straight to the judged view.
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
import com.brinetor.base.utils.PrefUtils;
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
 * 单选题测试界面
 */
public class RadioWrongFragment extends Fragment {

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
     * Letters for option indexes 0 to 5, which are also the values saved as the user's answer.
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
    private DBQuestionUtils dbUtils;
    /**
     * Assigned in initData and read by removeWrongRecordIfCorrect, which only runs after initData
     * has loaded the question.
     */
    private PrefUtils prefUtils;
    private Map<String, Object> questionData;
    private View rootView;
    /**
     * Both lists are filled by QuestionOptionsBinder.bindOptions. Image level 1 is unmarked and
     * level 2 is marked.
     */
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;
    // 解析界面的信息
    private TextView analysisText;
    private LinearLayout analysisContainer;
    private TextView rightAnswerText;
    private LinearLayout wrongStatsLayout;
    private TextView doneCountText;
    private TextView errorRateText;
    private TextView commonMistakeText;
    /**
     * Trimmed correct answer. It stays null until the question row is loaded.
     */
    private String answer;

    public static RadioWrongFragment newInstance(String id, String exam_title, String question_count, String type, String paperid, String edu_flag, String edu_id, int flag) {
        RadioWrongFragment fragment = new RadioWrongFragment();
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
     * Any stored answer other than "default" counts as already answered and opens the judged view.
     * Otherwise the options stay enabled and unmarked.
     */
    private void restoreAnswerState() {
        resetImages(optionImages);
        String userAnswer = dbUtils.queryAnswer(questionId, "0");
        if (userAnswer == null || userAnswer.equals("default")) return;
        disableOptions();
        highlightCorrectAnswer();
        showAnalysis();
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
     * Stores the letter with result "1" or "2" and marks the chosen option. In the click path,
     * highlightCorrectAnswer runs right after this and resets the mark, so only the correct option
     * stays marked.
     */
    private void saveAnswer(int num, String userAnswer,String questionId) {// 保存答案至数据库
        dbUtils.updateAnswer(userAnswer, getResultFlag(userAnswer), questionId, "0");
        resetImages(optionImages);
        setOptionLevel(num, 2);
    }

    /**
     * Disabled rows do not fire their click listeners, so the first choice is final.
     */
    private void disableOptions() {
        for (int i = 0; i < optionLayouts.size(); i++) {
            LinearLayout option = optionLayouts.get(i);
            option.setEnabled(false);
        }
    }

    /**
     * Switches on the whole string, so only a single letter marks an option. "C" marks index 2,
     * while a longer or unknown value marks nothing.
     */
    private void highlightCorrectAnswer() {
        resetImages(optionImages);
        if (answer == null) return;
        switch (answer) {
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

    /**
     * Unlike the multiple-choice fragment, the stored answer is passed on exactly as read, with no
     * replacement for an empty value.
     */
    private void showAnalysis() {
        analysisContainer.setVisibility(View.VISIBLE);
        String myAnswer = dbUtils.queryAnswer(questionId, "0");
        SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerText, answer, myAnswer);
        Question question = new Question();
        QuestionStringFormat stringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        stringFormat.renderPlain();

        // Statistics appear only when QuestionCache holds an entry for this id; otherwise their
        // layout is hidden.
        boolean hasData = true;
        QuestionCache questionCache = QuestionCache.getInstance(getActivity());
        Question questionEntity = questionCache.getQuestion(questionId);
        if (questionEntity == null) {
            hasData = false;
        }
        if (hasData) {
            wrongStatsLayout.setVisibility(View.VISIBLE);
            String cuowulv = questionEntity.getCuowulv();
            String truecount = questionEntity.getTruecount();
            String errorcount = questionEntity.getErrorcount();
            String ycx = questionEntity.getYcx();
            int donenum = 0;
            // The done count is truecount plus errorcount: "7" and "2" show as "9次". A null or
            // non-numeric count is caught and shows 0.
            try {
                Integer truecountnum = Integer.valueOf(truecount);
                Integer errorcountnum = Integer.valueOf(errorcount);
                donenum = truecountnum + errorcountnum;
            } catch (Exception e) {
                e.printStackTrace();
            }
            doneCountText.setText(donenum + "次");
            errorRateText.setText(cuowulv + "%");
            commonMistakeText.setText(ycx);
        } else {
            wrongStatsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Can run a second time, after the paper cache completes, and each run rebuilds the lists and
     * the helpers.
     */
    private void initData() {
        prefUtils = AppCtx.getInstance().getPrefUtils();
        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        if (questionData == null) {
            // If the question is not cached locally, the paper is fetched and initData runs again
            // while the fragment is attached.
            ExamApi.cachePaperQuestions(getActivity(), questionId, new ExamApi.CacheCallback() {
                @Override
                public void onComplete() {
                    if (getActivity() != null) initData();
                }
            });
        } else {
            // Trimming keeps surrounding whitespace from breaking the equals check in
            // getResultFlag and the letter switch in highlightCorrectAnswer.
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

            // Each tap saves and judges at once; the steps after the switch lock and reveal the
            // question.
            View.OnClickListener optionListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags 1 to 6 map to letters A to F. Any other tag saves nothing, but the
                    // options are still locked and the analysis is still shown.
                    int tag = (Integer) v.getTag();
                    switch (tag) {// 按钮点击事件设置
                        case 1:
                            saveAnswer(0, OPTION_A,questionId);
                            break;
                        case 2:
                            saveAnswer(1, OPTION_B,questionId);
                            break;
                        case 3:
                            saveAnswer(2, OPTION_C,questionId);
                            break;
                        case 4:
                            saveAnswer(3, OPTION_D,questionId);
                            break;
                        case 5:
                            saveAnswer(4, OPTION_E,questionId);
                            break;
                        case 6:
                            saveAnswer(5, OPTION_F,questionId);
                            break;
                    }
                    disableOptions();
                    highlightCorrectAnswer();
                    showAnalysis();
                    // Runs after saveAnswer, so the stored result it checks is the one just
                    // written.
                    removeWrongRecordIfCorrect();
                }
            };

            // Fills the option lists. This must run before restoreAnswerState, which marks images
            // from them.
            QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, optionListener);
            restoreAnswerState();
        }
    }

    /**
     * Must run before initData, which writes into these views. The analysis panel stays hidden
     * until the question is answered.
     */
    private void initView() {
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_objective_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_radio_options);
        analysisContainer = (LinearLayout) rootView.findViewById(R.id.container_analysis);
        rightAnswerText = analysisContainer.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisText = analysisContainer.findViewById(R.id.txt_show_analysis_content);
        wrongStatsLayout = analysisContainer.findViewById(R.id.linear_glob_wrong);
        doneCountText = analysisContainer.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateText = analysisContainer.findViewById(R.id.txt_show_analysis_cuowulv);
        commonMistakeText = analysisContainer.findViewById(R.id.txt_show_analysis_yicuoxiang);
        analysisContainer.setVisibility(View.GONE);
    }

    /**
     * Sends a delete request only when flag is at most 1, auto-delete is on and the stored result
     * is "1". Both callbacks are empty, so the outcome of the request changes nothing here.
     */
    private void removeWrongRecordIfCorrect() {
        if (flag > 1) {
            return;
        }
        if (!prefUtils.isAutoDeleteWrong()) {
            return;
        }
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
     * Returns "1" only for an exact match. If answer is "B", then "B" gives "1" and "C" gives "2".
     */
    private String getResultFlag(String userAnswer) {
        return answer.equals(userAnswer) ? "1" : "2";
    }

    public RadioWrongFragment() {
        // Required empty public constructor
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
        rootView = inflater.inflate(R.layout.question_fragment_radio_wrong, container, false);
        initView();
        // initView must come first, because initData writes into the views it finds.
        initData();
        return rootView;
    }

    /**
     * Closes the analytics page session that onResume opened under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RadioWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RadioWrongFragment");
        MobclickAgent.onResume(getActivity());
    }
}
