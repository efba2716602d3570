/*
 * Presents one single-choice question for answering. The user's pick is written to the database at
 * once, marked on screen, and reported to the host through RefreshCallback. onCreateView runs
 * initView, initData and onAfterInit in that order, using the arguments onCreate read from
 * newInstance. initData renders the question, answer and analysis, binds the option rows with a
 * shared click listener, and restores any earlier pick. After a click, the options are disabled
 * for a brief moment so that one tap is saved once before the host is notified.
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
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemRadioFragment extends Fragment {
    /**
     * Set by the host through setListener and cleared in onDetach, so notifyAnswered never reaches
     * a host that has already been detached.
     */
    private RefreshCallback listener;

    /**
     * These keys are private to this class; here "param2" holds the item id, unlike the analysis
     * fragment, so the values only round-trip through this class's own newInstance and onCreate.
     */
    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_QUESTION_ITEM_ID = "param2";
    private static final String ARG_EXAM_TITLE = "param3";
    private static final String ARG_QUESTION_COUNT = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_TYPE = "param6";

    // Option type constants
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    private View rootView;

    private String questionId, examTitle, questionCount, questionItemId, type;
    private boolean isExercise;
    private TextView statusBarTitle, statusBarPosition;

    private TextView answerText,analysisText;
    private TextView yearText, questionText;
    private LinearLayout optionsContainer;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;
    private String rightAnswer;
    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionData;

    /**
     * 恢复已保存的答案选择状态
     */
    private void restoreSavedAnswer() {
        // Clears every option to level 1 first, so only the stored pick is marked after a rebuild.
        resetImageLevels(optionImages);
        // Read fresh from the database rather than kept in a field; a stored letter outside A–F,
        // such as "default", leaves all options at level 1.
        String savedAnswer = dbUtils.queryAnswer(questionId, questionItemId);
        if (savedAnswer != null) {
            switch (savedAnswer) {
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
                default:
                    break;
            }
        }
    }

    /**
     * 重置所有选项图片为默认状态 (level 1)
     */
    private void resetImageLevels(List<ImageView> imageViews) {
        // Works on whatever list it is handed; an empty list does nothing.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setImageLevel(1);
        }
    }

    /**
     * 设置指定位置选项图片的级别
     */
    private void setOptionImageLevel(int num, int level) {
        // The caller must pass an index below the number of bound option images, because this
        // method has no range check.
        optionImages.get(num).setImageLevel(level);
    }

    /**
     * 统一处理选项选择的核心逻辑
     *
     * @param position     选项位置 (0-5)
     * @param userAnswer   选项字符串 (A-F)
     * @param questionid   题目ID
     * @param questionitemid 题目子项ID
     */
    private void onOptionSelected(int position, String userAnswer, String questionid, String questionitemid) {
        // 提交答案到数据库
        dbUtils.updateAnswer(userAnswer, getResultCode(userAnswer), questionid, questionitemid);

        // 更新UI状态
        resetImageLevels(optionImages);
        // Runs after the database write and the reset, so exactly one option shows level 2 once
        // the selection has been saved.
        setOptionImageLevel(position, 2);
    }



    /**
     * Stores the ids, title, count, exercise flag and type as arguments; onCreate reads them back
     * before the view is built.
     */
    public static ItemRadioFragment newInstance(String quesitonId, String questionItemId, String exam_title,
                                                String question_count, boolean isExercise, String type) {
        ItemRadioFragment fragment = new ItemRadioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, quesitonId);
        args.putString(ARG_QUESTION_ITEM_ID, questionItemId);

        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns this fragment so it can be chained directly after newInstance.
     */
    public ItemRadioFragment setListener(RefreshCallback listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Needs the widgets from initView. The option lists start empty here and are handed to
     * bindOptions below.
     */
    public void initData() {

        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());

        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);
        // With no question row, the method returns before binding options, so the page shows no
        // options and clicks cannot occur.
        if (questionData == null) {
            return;
        }
        // Trimmed copy used by getResultCode; the raw value is still what answerText displays.
        rightAnswer = questionData.get("answer").toString().trim();
        statusBarTitle.setText(examTitle);

        String historyJson = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), historyJson, questionCount, statusBarPosition);

        Question question = new Question();

        QuestionStringFormat questionStringFormat = new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionText, type);
        questionStringFormat.renderPlain();
        // Shown untrimmed; the answer and analysis layout is hidden unless the fragment is in
        // exercise mode.
        answerText.setText(questionData.get("answer").toString());


        Question questionAnalysis = new Question();

        QuestionStringFormat questionAnalysisFormat = new QuestionStringFormat(getActivity(), questionAnalysis.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        questionAnalysisFormat.renderPlain();


        // Both year and province must be non-empty to show "(year,province)".
        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        if (year.length() > 0 && province.length() > 0) {
            yearText.setText("(" + year + "," + province + ")");
        }

        // 统一的选项点击监听器
        View.OnClickListener optionClickListener = v -> {
            // Each option view must carry an Integer tag from 1 to 6. The cast throws if the tag
            // is another type, and unboxing throws if the tag is null.
            int optionId = (int) v.getTag();
            // Tag n maps to position n−1 and the nth letter: tag 3 saves "C" and marks image 2. A
            // tag outside 1–6 saves nothing, but still disables the options and notifies the
            // listener.
            switch (optionId) {
                case 1:
                    onOptionSelected(0, OPTION_A, questionId, questionItemId);

                    break;
                case 2:
                    onOptionSelected(1, OPTION_B, questionId, questionItemId);
                    break;
                case 3:
                    onOptionSelected(2, OPTION_C, questionId, questionItemId);
                    break;
                case 4:
                    onOptionSelected(3, OPTION_D, questionId, questionItemId);
                    break;
                case 5:
                    onOptionSelected(4, OPTION_E, questionId, questionItemId);
                    break;
                case 6:
                    onOptionSelected(5, OPTION_F, questionId, questionItemId);
                    break;
            }

            // Blocks a second tap while this click is being handled; the rows are enabled again
            // when the timer finishes.
            disableOptionsBriefly();

            // Tells the host that an answer was saved so it can refresh; this is skipped if no
            // listener was set.
            notifyAnswered();
        };

        // The same listener is shared by every option row; it is bound before restoreSavedAnswer
        // so that the image list is filled first.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, optionClickListener);
        // Runs only on a fresh view; later changes come through onOptionSelected.
        restoreSavedAnswer();
    }
    /**
     * 禁用所有选项，并在指定延迟后重新启用。
     */
    private void disableOptionsBriefly() {
        // Every row in optionLayouts is disabled, not only the one that was tapped.
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setEnabled(false);
        }

        // The timer finishes after 190 ms, with a tick interval of 100 ms; onTick does nothing and
        // only onFinish matters.
        new CountDownTimer(190, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                for (int i = 0; i < optionLayouts.size(); i++) {
                    optionLayouts.get(i).setEnabled(true);
                }
            }
        }.start();
    }


    private String getResultCode(String userAnswer) {
        // Compares against the trimmed correct answer: a match yields "1" and anything else yields
        // "2", and that code is stored with the answer.
        return rightAnswer.equals(userAnswer) ? "1" : "2";
    }


    /**
     * Uses rootView, so it can only be called after onCreateView has inflated the layout.
     */
    public void initView() {
        statusBarTitle = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        statusBarPosition = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);

        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_objective_question);
        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_radio_options);

        LinearLayout layoutAnswerAnalysis = (LinearLayout) rootView.findViewById(R.id.linear_item_question_analysis_answer);
        answerText = (TextView) rootView.findViewById(R.id.txt_item_question_answer);
        analysisText = (TextView) rootView.findViewById(R.id.txt_item_question_analysis);

        // The answer and analysis are still filled by initData even when this layout is hidden.
        if (!isExercise) {//如果不是做题模式，就不显示答案解析
            layoutAnswerAnalysis.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and isExercise stays false, which hides the answer
        // section.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
            questionItemId = getArguments().getString(ARG_QUESTION_ITEM_ID);

            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            isExercise = getArguments().getBoolean(ARG_IS_EXERCISE);
            type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: the widgets must exist before initData writes to them, and
        // onAfterInit runs last as a hook.
        rootView = inflater.inflate(R.layout.question_fragment_item_radio,
                container, false);
        initView();
        initData();
        onAfterInit();

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host callback so a late click cannot call a detached host.
        listener = null;
    }

    public void notifyAnswered() {
        // Only reached after a click, and only while a listener is attached.
        if (listener != null)
            listener.refresh();
    }

    /**
     * Empty hook called at the end of onCreateView, after the view has been filled.
     */
    public void onAfterInit() {

    }

}
