/*
 * Shows the analysis of a two-option (right/wrong) question read from the local question database.
 * The base class inflates the layout, then calls initView and initData. initData loads the
 * question row and renders the title, position, question text, source, option marks, answer text,
 * analysis and answer statistics. Its last step hands the cover URL to saveChapterRecord so the
 * base class can offer the video explanation. Arguments from newInstance are read in onCreate,
 * which runs before the view is built.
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
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemJudgmentAnalysisFragment extends BaseQuestionAnalysisFragment {

    private static final String ARG_QUESTION_ID = "param1";
    private static final String ARG_TITLE = "param2";
    private static final String ARG_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_FAV = "param5";

    private String questionId;
    private String questionItemId;
    private String examTitle;
    private String questionCount;
    private String questionType;
    private boolean isFav;

    private TextView titleView;
    private TextView positionView;
    private TextView questionView;
    private TextView yearView;
    private LinearLayout rightContainer;
    private ImageView rightIcon;
    private LinearLayout wrongContainer;
    private ImageView wrongIcon;
    private TextView rightAnswerView;
    private TextView analysisView;
    private TextView answeredView;
    private TextView wrongAnswerView;
    private TextView timesAnsweredView;
    private TextView errorRateView;
    private TextView correctAnswerView;

    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionData;
    /**
     * Value from queryAnswer; "default" means no option icon is marked.
     */
    private String correctOption;
    private List<ImageView> optionIcons;
    private List<LinearLayout> optionContainers;
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";

    /**
     * Trimmed answer column of the question row.
     */
    private String answerKey;

    public ItemJudgmentAnalysisFragment() {
        // Required empty public constructor
    }

    public static ItemJudgmentAnalysisFragment newInstance(String questionId, String questionItemId, String title,
                                                           String count, String type, boolean isFav) {
        ItemJudgmentAnalysisFragment fragment = new ItemJudgmentAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        // The item id is stored under the literal key param6, which onCreate reads back.
        args.putString("param6", questionItemId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_COUNT, count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_FAV, isFav);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks icons by image level: the icon for correctOption gets level 3, then the icon for
     * answerKey gets level 2. The order matters: when both are "A", icon 0 ends at level 2. Values
     * other than A or B leave the icons untouched.
     */
    private void updateOptionIcons() {
        //  不用处理
        if (correctOption.equals("default")) {
            return;
        }
        switch (correctOption) {
            case OPTION_A:
                setOptionIconLevel(0, 3);

                break;
            case OPTION_B:
                setOptionIconLevel(1, 3);
                break;
            default:
                break;
        }
        switch (answerKey) {
            case OPTION_A:
                setOptionIconLevel(0, 2);
                break;
            case OPTION_B:
                setOptionIconLevel(1, 2);
                break;
            default:
                break;

        }
    }

    /**
     * level is the icon index (0 right, 1 wrong), and status is the drawable level to show.
     */
    private void setOptionIconLevel(int level, int status) {
        optionIcons.get(level).setImageLevel(status);
    }

    @Override
    public void initData() {
        // The index order must match the mapping in updateOptionIcons: A is the right option, B
        // the wrong one.
        optionIcons = new ArrayList<>();
        optionIcons.add(rightIcon);
        optionIcons.add(wrongIcon);

        optionContainers = new ArrayList<>();
        optionContainers.add(rightContainer);
        optionContainers.add(wrongContainer);

        dbUtils = new DBQuestionUtils(getActivity());
        // Row read for the keys answer, title, year, province, questionanalysis and cover.
        questionData = dbUtils.queryQuestionItem(questionItemId, questionId);

        answerKey = questionData.get("answer").toString().trim();

        correctOption = dbUtils.queryAnswer(questionId, questionItemId);

        titleView.setText(examTitle);

        // Position in the sequence from the history row, shown against questionCount.
        String order = dbUtils.queryHistoryOrDefault(questionId, questionItemId).get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), order, questionCount, positionView);

        Question question = new Question();
        QuestionStringFormat questionFormat =
                new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()),
                        questionView, questionType);
        questionFormat.renderPlain();

        String year = questionData.get("year").toString();
        String area = questionData.get("province").toString();
        // The source is shown only when both year and province are non-empty, as
        // "(year,province)".
        if (year.length() > 0 && area.length() > 0) {
            yearView.setText("(" + year + "," + area + ")");
        }
        updateOptionIcons();

        // Favorites show only answerKey; otherwise correctOption is passed as well.
        if (isFav) {
            SpanTextHelper.setRightAnswerText(getActivity(), rightAnswerView, answerKey);
        } else {
            SpanTextHelper.setAnswerResultText(getActivity(), rightAnswerView, answerKey, correctOption);
        }

        QuestionStringFormat analysisFormat = new QuestionStringFormat(getActivity(),
                question.jsonToBean(questionData.get("questionanalysis").toString()), analysisView,
                "");
        analysisFormat.renderPlain();

        Map<String, Object> stats = dbUtils.queryGlobalStats(questionId, questionItemId);
        // Counts arrive as strings. For example, count 8 and error 3 show "8次", and 3/8*100 = 37.5
        // shows as "37.50%".
        float answerTimes = Float.valueOf(stats.get("count").toString());
        timesAnsweredView.setText((int) answerTimes + "次");
        // Zero answers shows "0%" without dividing.
        if (answerTimes > 0) {
            float wrong = Float.valueOf(stats.get("error").toString());
            float rate = (wrong / answerTimes) * 100;
            DecimalFormat df = new DecimalFormat("0.00");
            errorRateView.setText(df.format(rate) + "%");
        } else {
            errorRateView.setText(0 + "%");
        }

        // An empty cover hides the video area; otherwise the cover is bound to request the video
        // for these ids.
        saveChapterRecord(questionData.get("cover").toString(), questionId, questionItemId);
    }

    @Override
    public void initView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        questionView = (TextView) rootView.findViewById(R.id.txt_fragment_judgment_question);
        yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        rightContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_right);
        rightIcon = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_right);
        wrongContainer = (LinearLayout) rootView.findViewById(R.id.container_fragment_judgment_option_wrong);
        wrongIcon = (ImageView) rootView.findViewById(R.id.btn_fragment_judgment_option_wrong);

        rightAnswerView = (TextView) rootView.findViewById(R.id.txt_show_analysis_rightAnswer);
        analysisView = (TextView) rootView.findViewById(R.id.txt_show_analysis_content);
        answeredView = (TextView) rootView.findViewById(R.id.txt_show_analysis_zuodabenti);
        wrongAnswerView = (TextView) rootView.findViewById(R.id.txt_show_analysis_huidacuowu);
        timesAnsweredView = (TextView) rootView.findViewById(R.id.txt_show_analysis_beizuoda);
        errorRateView = (TextView) rootView.findViewById(R.id.txt_show_analysis_cuowulv);
        correctAnswerView = (TextView) rootView.findViewById(R.id.txt_show_analysis_huidazhengque);
    }

    @Override
    public void initListeners() {

    }

    /**
     * Runs before onCreateView, so the ids are set when initData queries the database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            questionId = args.getString(ARG_QUESTION_ID);
            questionItemId = args.getString("param6");
            examTitle = args.getString(ARG_TITLE);
            questionCount = args.getString(ARG_COUNT);
            questionType = args.getString(ARG_TYPE);
            isFav = args.getBoolean(ARG_FAV);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_fragment_item_judgment_analysis;
    }


}
