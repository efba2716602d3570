/*
 * Renders one question, found by the id passed through the fragment arguments. It looks the
 * question up in the QuestionManager singleton, with the question's history item from the same
 * singleton. initView finds the widgets. initData draws the title and the year/place label, then
 * builds an option manager for objective types and wires a submit button for multi-select.
 * resetState decides from the mode and the history item whether to show the analysis block. An
 * answer counts as chosen once it is no longer the literal "default". Answers go to AnswerReporter
 * with "1" for an exact match with the correct answer and "2" otherwise.
 */
package com.brinetor.question.vip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinetor.question.R;
import com.brinetor.question.exam.model.ResultDataQuestionsItemGlbstats;
import com.brinetor.question.exercise.base.BaseQuestionAnalysisFragment;
import com.brinetor.question.exercise.model.HistoryItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.brinetor.question.vip.AnswerReporter;
import com.brinetor.question.vip.JudgeOptionManager;
import com.brinetor.question.vip.MultiOptionManager;
import com.brinetor.question.vip.OptionManager;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.QuestionProvider;
import com.brinetor.question.vip.RadioOptionManager;
import com.brinetor.question.vip.config.Mode;
import com.brinetor.question.vip.config.Option;
import com.brinetor.question.vip.config.QuestionType;

import java.text.DecimalFormat;

public class NormalQuestionFragment extends BaseQuestionAnalysisFragment implements QuestionProvider {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String ARG_ID = "id";

    /**
     * Null until initData finds the question in QuestionManager. The submit handler, isMultiOption
     * and resetState dereference it.
     */
    private Question question;
    private String questionId;//题目Id，唯一定位一道题

    private QuestionType questionType; //题型
    private TextView questionText;
    private TextView yearText;

    /**
     * Set only in clearAnswer, for DanXuan, DuoXuan, BuDingXiang and PanDuan. For other types it
     * keeps its earlier value, which is null on a fresh fragment.
     */
    private OptionManager optionManager;
    private LinearLayout optionsContainer;
    private TextView submitView;


    private View analysisContainer;
    private TextView rightAnswerView;
    private View globalPart; //全局统计
    private TextView globalCountView;
    private TextView errorRateView;
    private View ycxPart;//易错项
    private TextView ycxView;
    private TextView analysisView;


    public NormalQuestionFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the id in the arguments Bundle, so it is read again in onCreate when the fragment is
     * recreated.
     */
    public static NormalQuestionFragment newInstance(String id) {
        NormalQuestionFragment fragment = new NormalQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the id matches no QuestionType.
     */
    public QuestionType parseQuestionType(String typeId) {
        return QuestionType.getType(typeId);
    }

    /**
     * 客观题时禁用并隐藏选项
     */
    @Override
    public void refreshView() {
        if (QuestionType.isObjective(questionType)) {
            optionManager.hide();
        }
    }

    @Override
    public OptionManager getOptionManager() {
        return optionManager;
    }

    @Override
    public QuestionType getQuestionType() {
        return questionType;
    }

    /**
     * Despite its name, this reports only whether the type is objective, not whether anything was
     * answered. initData and resetState use it to decide whether options are shown.
     */
    @Override
    public boolean isAnswered() {
        //判断题型是否为客观题
        boolean isObjective = QuestionType.isObjective(getQuestionType());
        return isObjective;
    }

    /**
     * 是否将当前题目设置为多项选择
     */
    @Override
    public boolean isMultiOption() {
        // For example, DuoXuan in PRACTICE with a history answer of "default" gives true. After
        // submit the answer is no longer "default" and isSubmit is true, so the result is false. A
        // missing history item also gives false.
        boolean multiOption = questionType == QuestionType.DuoXuan
                || questionType == QuestionType.BuDingXiang;
        Mode mode = QuestionManager.getInstance().getMode();
        HistoryItem item = QuestionManager.getInstance().findHistoryItem(question.getId(), question.getQuestionid());
        boolean isPractice = (mode == Mode.PRACTICE) && (item != null) && (item.getAnswer().equals("default") || !item.isSubmit());
        return multiOption && isPractice;
    }


    /**
     * Needs initView to have run, since it writes to the views found there.
     */
    @Override
    public void initData() {
        //根据ID的到题目
        question = getQuestion();
        // When the question is not cached yet, this starts a load for the id and returns without
        // rendering anything.
        if (question == null) {
            QuestionManager.getInstance().loadQuestions(getActivity(), questionId);
            return;
        }

        QuestionType type = parseQuestionType(question.getType());
        // questionType must be set before isAnswered, clearAnswer and isMultiOption run below,
        // because all three branch on it.
        questionType = type;
        //设置题目文本
        QuestionStringFormat qsf = new QuestionStringFormat(getActivity(),
                question.getTitle(), questionText, type.getTypeName());
        qsf.renderPlain();

        String year = question.getYear();
        String place = question.getProvince();
        // Shown only when both year and province are non-empty, as "(year,place)". Otherwise the
        // label keeps its existing text.
        if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(place)) {
            yearText.setText("(" + year + "," + place + ")");
        }
        //----------------------------------------------- 客观题
        if (isAnswered()) {
            optionsContainer.setVisibility(View.VISIBLE);
            // Builds the option manager for this type and binds it into optionsContainer.
            clearAnswer();//响应各题型的事件
        } else {
            optionsContainer.setVisibility(View.GONE);
        }
        // The button appears only while a multi-select question is still open in practice mode;
        // see isMultiOption.
        submitView.setVisibility(isMultiOption() ? View.VISIBLE : View.GONE);
        // 多选题提交
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionManager != null) {
                    // Resets the option visuals and hides the button, so the same selection cannot
                    // be submitted twice.
                    optionManager.resetOptionStatus();
                    optionManager.clear();
                    submitView.setVisibility(View.GONE);
                }
                String questionid = question.getId();
                String samllId = question.getQuestionid();
                HistoryItem item = QuestionManager.getInstance().findHistoryItem(questionid, samllId);
                // An untouched answer of "default" becomes "", so an empty selection is reported
                // and compared as an empty string. Marking it submitted is what makes resetState
                // show the analysis next.
                if (item.getAnswer().equals("default")) {
                    item.setAnswer("");
                }
                item.setSubmit(true);
                // resetState runs before reporting, so the analysis is visible no matter what the
                // report call does.
                resetState();
                // Exact string comparison: a correct answer "AC" with a chosen "AC" gives "1", and
                // a chosen "A" gives "2".
                AnswerReporter.getInstance().reportAnswer(requireContext(), question.getId(), question.getQuestionid(), item.getAnswer(),
                        TextUtils.equals(question.getAnswer(), item.getAnswer()) ? "1" : "2");
            }
        });


        // Brings the options and analysis in line with the stored history on every render,
        // including a revisit of an answered question.
        resetState();
    }

    /***********************************************************初始化*************************************************************************************/

    @Override
    public void initView(View baseView) {
        questionText = (TextView) baseView.findViewById(R.id.txt_question);
        yearText = (TextView) baseView.findViewById(R.id.txt_year);
        optionsContainer = (LinearLayout) baseView.findViewById(R.id.container_options);
        submitView = (TextView) baseView.findViewById(R.id.txt_submit);
        // Submit and analysis start hidden. initData and resetState reveal them when the state
        // calls for it.
        submitView.setVisibility(View.GONE);
        analysisContainer = baseView.findViewById(R.id.container_analysis);
        analysisContainer.setVisibility(View.GONE);
        rightAnswerView = (TextView) baseView.findViewById(R.id.txt_rightAnswer);
        globalPart = baseView.findViewById(R.id.global_part);
        globalCountView = (TextView) baseView.findViewById(R.id.txt_beizuoda);
        errorRateView = (TextView) baseView.findViewById(R.id.txt_cuowulv);
        ycxPart = baseView.findViewById(R.id.ycx_part);
        ycxView = (TextView) baseView.findViewById(R.id.txt_yicuoxiang);
        analysisView = (TextView) baseView.findViewById(R.id.txt_analysis);

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_browse_question;
    }

    @Override
    public Question getQuestion() {
        // With no id, there is nothing to look up. Otherwise the result is null until
        // QuestionManager has loaded the question.
        if (questionId == null) {
            return null;
        }
        return QuestionManager.getInstance().getQuestion(questionId);
    }

    @Override
    public void showAnswer() {
        // Redraws through initData only when an id is present.
        if (!TextUtils.isEmpty(questionId)) {
            initData();
        }
    }

    /**
     * 根据题型创建选项管理器
     */
    @Override
    public void clearAnswer() {
        // Creates a new manager on each call, replacing any earlier one. Radio and judge managers
        // report and refresh right after a click. The multi manager waits for the submit button.
        if (questionType == QuestionType.DanXuan) {
            optionManager = new RadioOptionManager(getActivity(), question) {
                @Override
                public void onClick(Option option) {
                    super.onClick(option);
                    resetState();
                    AnswerReporter.getInstance().reportAnswer(requireContext(), question.getId(), question.getQuestionid(), option.getValue(),
                            TextUtils.equals(question.getAnswer(), option.getValue()) ? "1" : "2");
                }
            };
        } else if (questionType == QuestionType.DuoXuan || questionType == QuestionType.BuDingXiang) {
            optionManager = new MultiOptionManager(getActivity(), question);
        } else if (questionType == QuestionType.PanDuan) {
            optionManager = new JudgeOptionManager(getActivity(), question) {
                @Override
                public void onClick(Option option) {
                    super.onClick(option);
                    resetState();
                    AnswerReporter.getInstance().reportAnswer(requireContext(), question.getId(), question.getQuestionid(), option.getValue(),
                            TextUtils.equals(question.getAnswer(), option.getValue()) ? "1" : "2");
                }
            };
        }
        // Types with no matching branch leave optionManager as it was, and nothing is bound in
        // that case.
        if (optionManager != null) {
            optionManager.bindLayout(optionsContainer);
        }
    }


    /**
     * 初始化时，时刻改变UI，根据当前的状态，刷新UI
     */
    @Override
    public void resetState() {
        // Hidden first, so every early return below leaves the analysis hidden.
        analysisContainer.setVisibility(View.GONE);
        Mode mode = QuestionManager.getInstance().getMode();
        HistoryItem item = QuestionManager.getInstance().findHistoryItem(question.getId(), question.getQuestionid());
        String mj = item.getAnswer();

        // Analysis is shown in BROWSE mode, or for subjective types in PRACTICE. Objective types
        // in PRACTICE show it only once the history answer is no longer "default".
        if (mode == Mode.BROWSE ||
                (mode == Mode.PRACTICE && !QuestionType.isObjective(questionType))
                || ((mode == Mode.PRACTICE && QuestionType.isObjective(questionType) && !mj.equals("default")))) {
            // A practice multi-select not yet submitted only restores its current selection and
            // returns, keeping the analysis hidden. The cast holds because clearAnswer builds a
            // MultiOptionManager for exactly these two types.
            if ((mode == Mode.PRACTICE) && (questionType == QuestionType.DuoXuan || questionType == QuestionType.BuDingXiang) && !item.isSubmit()) {

                ((MultiOptionManager) getOptionManager()).applyAnswer(item.getAnswer());
                return;
            }
            if (isAnswered()) {
               // Once the analysis is up, objective options are cleared and hidden, so no further
               // answer can be picked.
               getOptionManager().clear();
                getOptionManager().hide();
            }
            analysisContainer.setVisibility(View.VISIBLE);
            //设置对错对错文本
            {
                boolean isShow = QuestionType.isObjective(questionType);
                if (isShow) {
                    rightAnswerView.setVisibility(View.VISIBLE);//对错状态
                    SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerView,
                            question.getAnswer(),item.getAnswer());
                } else {
                    rightAnswerView.setVisibility(View.GONE);
                }
            }
            //设置解析
            {
                QuestionStringFormat qsf = new QuestionStringFormat(getActivity(), question.getQuestionanalysis(), analysisView, "");
                qsf.renderPlain();
            }
            // Without a sub-question id, the record uses the question id with an empty second id.
            // Otherwise the sub-question id goes first and the question id second.
            if (TextUtils.isEmpty(question.getQuestionid())) {
                saveChapterRecord(question.getCover(), question.getId(), "");
            } else {
                saveChapterRecord(question.getCover(), question.getQuestionid(), question.getId());
            }

            {
                //如果是全局的统计，则显示
                if (question.getGlbstats() != null) {
                    globalPart.setVisibility(View.VISIBLE);
                    ResultDataQuestionsItemGlbstats glb = question.getGlbstats();
                    globalCountView.setText(glb.getCount() + "次");

                    // A zero count skips the division and shows "0%". For example, count 200 and
                    // error 37 give 37 / 200 × 100 = 18.5, shown as "18.50%".
                    float fCount = Float.valueOf(glb.getCount());
                    if (fCount > 0) {
                        float fError = Float.valueOf(glb.getError());
                        float cuowuLv = (fError / fCount) * 100;
                        DecimalFormat format = new DecimalFormat("0.00");
                        String strLv = format.format(cuowuLv);
                        String tt = strLv + "%";
                        errorRateView.setText(tt);
                    } else {
                        errorRateView.setText("0%");
                    }
                    // The error-prone-option row is shown for single-choice questions only.
                    if (questionType == QuestionType.DanXuan) {
                        ycxPart.setVisibility(View.VISIBLE);
                        ycxView.setText(glb.getYcx());//单选
                    } else {
                        ycxPart.setVisibility(View.GONE);
                    }

                } else {
                    globalPart.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception here is printed and swallowed, so teardown cannot fail onDestroy. That
        // includes a null optionManager for types that never created one; in that case the
        // container views are not cleared.
        try {
            questionType = null;
            question = null;
            optionManager.release2();
            optionManager = null;
            optionsContainer.removeAllViews();
            ((ViewGroup) analysisContainer).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
