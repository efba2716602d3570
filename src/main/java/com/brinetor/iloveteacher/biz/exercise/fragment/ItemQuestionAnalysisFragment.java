/*
 * Read-only analysis page for one question. From the chapter and question ids, it loads the
 * question row, its order number, the user's saved answer and two sets of answer statistics from
 * AnswerStore, then fills the title, options, answer, explanation and figures. All of this happens
 * in onCreateView through loadData. There the option lists are built before the answer letters are
 * highlighted, because highlighting indexes the option icons. The adapter-type argument chooses
 * whether the answer is shown alone or next to the user's answer.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.OptionBinder;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemQuestionAnalysisFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_CHAPTER_ID = "param1";
    private static final String ARG_QUESTION_ID = "param2";
    private static final String ARG_TYPE_NAME = "param3";
    private static final String ARG_SOURCE_NAME = "param4";
    private static final String ARG_ADAPTERTYPE = "param5";

    private String chapterId;
    private String questionId;
    private String sourceFlag;
    private String typeLabel;
    /**
     * True shows only the correct answer; false shows it alongside the user's answer.
     */
    private boolean isSimple;

    /**
     * Fixed type name handed to the title renderer; typeLabel, not this, is the text shown in the
     * header.
     */
    private final String typeName = "不定项选择题";
    private AnswerStore dbHelper;
    private Map<String, Object> questionData;
    private View rootView;
    private TextView indexText;
    private TextView ordersText;
    private TextView analysisTitleText;
    private LinearLayout optionContainer;
    private List<LinearLayout> optionRows;
    /**
     * highlightUserAnswers treats index 0 as option A, 1 as B and so on.
     */
    private List<ImageView> optionIcons;
    private TextView answerText;
    private TextView analysisText;
    private TextView countText;
    private TextView errorCountText;
    private TextView correctCountText;
    private TextView avgCountText;
    private TextView errorRateText;
    private String answer;
    private String userAnswer;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ItemQuestionAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ItemQuestionAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    public static ItemQuestionAnalysisFragment newInstance(String chapterId, String questionId, String typeName, String sourceName, boolean adapterType) {
        ItemQuestionAnalysisFragment fragment = new ItemQuestionAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHAPTER_ID, chapterId);
        args.putString(ARG_QUESTION_ID, questionId);
        args.putString(ARG_TYPE_NAME, typeName);
        args.putString(ARG_SOURCE_NAME, sourceName);
        args.putBoolean(ARG_ADAPTERTYPE, adapterType);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemQuestionAnalysisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chapterId = bundle.getString(ARG_CHAPTER_ID);
            questionId = bundle.getString(ARG_QUESTION_ID);
            typeLabel = bundle.getString(ARG_TYPE_NAME);
            sourceFlag = bundle.getString(ARG_SOURCE_NAME);
            isSimple = bundle.getBoolean(ARG_ADAPTERTYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_question_analysis, container, false);
        bindViews();
        loadData();
        setupListeners();
        return rootView;
    }

    private void bindViews() {
        indexText = (TextView) rootView.findViewById(R.id.title_text);
        ordersText = (TextView) rootView.findViewById(R.id.title_tip_text);
        analysisTitleText = (TextView) rootView.findViewById(R.id.analysis_title);
        optionContainer = (LinearLayout) rootView.findViewById(R.id.item_exercise_option_for_type2ll);
        answerText = (TextView) rootView.findViewById(R.id.correct_answer);
        analysisText = (TextView) rootView.findViewById(R.id.analysis_answer);
        countText = (TextView) rootView.findViewById(R.id.done_count);
        errorCountText = (TextView) rootView.findViewById(R.id.wrong_count);
        correctCountText = (TextView) rootView.findViewById(R.id.right_count);
        avgCountText = (TextView) rootView.findViewById(R.id.avg_done_count);
        errorRateText = (TextView) rootView.findViewById(R.id.wrong_percent);
    }

    private void loadData() {
        dbHelper = new AnswerStore(getActivity());
        // questionData must hold "title", "answer" and "questionanalysis"; each is read with
        // toString, so a missing key fails in loadData.
        questionData = dbHelper.getQuestion(questionId, chapterId);
        indexText.setText(typeLabel);
        Map xh = dbHelper.getQuestionOrder(chapterId, questionId);
        // The order map must hold an "orders" entry; AnswerImageUtil formats it together with
        // sourceFlag.
        String xhText = xh.get("orders").toString();
        AnswerImageUtil.showOrders(getActivity(), xhText, sourceFlag, ordersText);

        Question bean = new Question();
        // One Question instance converts both the title JSON here and the analysis JSON below, and
        // each result is rendered into its own TextView.
        QuestionTextRenderer qtr = new QuestionTextRenderer(getActivity(), bean.jsonToBean(questionData.get("title").toString()), analysisTitleText, typeName);
        qtr.render();

        //选项
        optionRows = new ArrayList<>();
        optionIcons = new ArrayList<>();
        // Fresh lists are created on every loadData call and handed to OptionBinder, whose last
        // argument is null here.
        renderOptions();

        answer = questionData.get("answer").toString();
        // The saved user answer is read separately from questionData; the value "default" turns
        // highlighting off.
        userAnswer = dbHelper.getUserAnswer(chapterId, questionId);
        highlightUserAnswers();

        //答案
        if (isSimple) {
            AnswerImageUtil.showAnswer(getActivity(), answerText, answer);
        } else {
            AnswerImageUtil.showAnswerWithUserAnswer(getActivity(), answerText, answer, userAnswer);
        }

        // The explanation is rendered with an empty type name.
        QuestionTextRenderer ctr = new QuestionTextRenderer(getActivity(), bean.jsonToBean(questionData.get("questionanalysis").toString()), analysisText, "");
        ctr.render();
        //统计
        Map chapterCount = dbHelper.getDoneStatistics(chapterId, questionId);
        Map avgCount = dbHelper.getTotalStatistics(chapterId, questionId);
        // count and error come from the done statistics, and the correct figure is their
        // difference: count 5 and error 2 show "3次". Both must be integer strings.
        String count = chapterCount.get("count").toString();
        countText.setText(count + "次");
        String errorCount = chapterCount.get("error").toString();
        errorCountText.setText(errorCount + "次");
        String correctCount = Integer.valueOf(count) - Integer.valueOf(errorCount) + "次";
        correctCountText.setText(correctCount);
        // The total figure is parsed as a float and shown truncated: "12.7" shows "12次".
        float totalCount = Float.valueOf(avgCount.get("count").toString());
        avgCountText.setText((int) totalCount + "次");
        // The rate is errors over count as a percentage with two decimals: 10 errors in 40 gives
        // "25.00%". A count of zero skips the division and shows "0%".
        if (totalCount > 0) {
            float totalErrorCount = Float.valueOf(avgCount.get("error").toString());
            float errorRate = totalErrorCount / totalCount * 100;
            DecimalFormat format = new DecimalFormat("0.00");
            errorRateText.setText(format.format(errorRate) + "%");
        } else {
            errorRateText.setText("0%");
        }
    }

    private void renderOptions() {
        OptionBinder.bindOptions(getActivity(), optionContainer, optionRows, optionIcons, questionData, null);
    }

    private void setupListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void setOptionLevel(int posInRadioGroup, int level) {
        // Level 2 is the marked state used for every highlighted option; posInRadioGroup must be
        // below optionIcons.size().
        optionIcons.get(posInRadioGroup).setImageLevel(level);
    }

    private void highlightUserAnswers() {
        // Runs only when the saved answer is not "default". The letters walked come from answer,
        // so each option named in the correct answer is marked.
        if (!"default".equals(userAnswer) && answer != null) {
            char[] userAnswerArray = answer.toCharArray();

            for (int i = 0; i < userAnswerArray.length; i++) {
                String answerStr = String.valueOf(userAnswerArray[i]);
                // Letters A to F map to positions 0 to 5; any other character, lower case
                // included, is skipped.
                switch (answerStr) {
                    case "A":
                        setOptionLevel(0, 2);
                        break;
                    case "B":
                        setOptionLevel(1, 2);
                        break;
                    case "C":
                        setOptionLevel(2, 2);
                        break;
                    case "D":
                        setOptionLevel(3, 2);
                        break;
                    case "E":
                        setOptionLevel(4, 2);
                        break;
                    case "F":
                        setOptionLevel(5, 2);
                        break;
                }
            }
        }
    }
}
