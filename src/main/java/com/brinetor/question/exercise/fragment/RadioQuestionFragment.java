/*
 * Shows one single-choice question for answering. A tap on an option stores the letter with a
 * right or wrong result, redraws the option images, briefly disables the options and notifies the
 * host's ProgressListener. onCreateView runs initView, initData and initListeners in that order on
 * the inflated root. If the question is not yet stored locally, initData resolves its URL, starts
 * caching and returns without rendering. In exercise mode, a bottom analysis panel is shown;
 * tapping its handle toggles its height and dragging resizes it, and the question scroll view
 * shrinks or grows to match.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RadioQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RadioQuestionFragment extends BaseQuestionFragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. KEY_ID
    private static final String KEY_ID = "param1";          //试题的id
    private static final String KEY_TITLE = "param2";       //大标题
    private static final String KEY_COUNT = "param3";       //总共有多少题
    private static final String KEY_TYPE = "param4";        //试题的类型，如：单选（ABC）或（ABCD）
    /**
     * In exercise mode the analysis panel is shown and wired for dragging; otherwise it is hidden.
     */
    private static final String KEY_EXERCISE = "param5";    //是否为练习页面
    /**
     * Chooses between exam caching and paper caching when the question is missing; newInstance
     * always stores false here.
     */
    private static final String KEY_HOMEWORK = "param6";

    private String questionId; //试题id
    private String examTitle; //大标题
    private String questionCount; // 一共多少题
    private String questionType; // 题的类型，如：单选ABC、单选ABCD
    private boolean isExercise; //是否为练习
    private boolean isHomework; //是否为作业

    private DBQuestionUtils dbUtils;
    /**
     * The host activity, cast in onAttach and cleared in onDetach, so it is null while the
     * fragment is detached.
     */
    private ProgressListener listener2;

    private TextView positionView;
    private TextView yearView;
    private TextView questionView;

    private TextView titleView;

    private LinearLayout optionsContainer;
    private List<ImageView> optionImages;
    private List<LinearLayout> optionLayouts;

    private LinearLayout analysisLayout;
    private ScrollView contentScroll;

    /**
     * Null when the question is not yet cached locally; initData then stops early.
     */
    private Map<String, Object> questionData;

    /**
     * Inflated in onCreateView before initView runs, because every findViewById goes through it.
     */
    private View rootView;
    private String correctAnswer;

    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    /**
     * Set at the end of initData and read only by the touch handler.
     */
    private int screenHeight;
    /**
     * Despite the name, this is two fifths of the screen height, because the division happens
     * first. For example, 1918 px gives 1918/5 = 383, then 383*2 = 766.
     */
    private int halfScreenHeight;

    /**
     * Smallest panel height, 18dp in pixels, that a drag may shrink the panel to.
     */
    private int minPanelHeight;
    /**
     * Captured on ACTION_DOWN so that every move during one gesture is measured from the sizes at
     * touch start.
     */
    private int analysisHeight;
    private int contentHeight;

    /**
     * Raw screen coordinates. The handle moves with the panel, so raw values keep the reference
     * point fixed.
     */
    private int touchStartY;
    private int touchY;
    private int touchDeltaY;

    public RadioQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @param id             题目的id
     * @param exam_title     大标题
     * @param question_count 题目数量
     * @param type           问题类型 如 单选 多选
     * @param isExercise     是否为练习页面
     * @return A new instance of fragment RadioQuestionFragment.
     */
    public static RadioQuestionFragment newInstance(String id, String exam_title, String question_count, String type, boolean isExercise) {
        RadioQuestionFragment fragment = new RadioQuestionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putString(KEY_TITLE, exam_title);
        args.putString(KEY_COUNT, question_count);
        args.putString(KEY_TYPE, type);
        args.putBoolean(KEY_EXERCISE, isExercise);
        args.putBoolean(KEY_HOMEWORK, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, except that the caller supplies the homework flag.
     */
    public static RadioQuestionFragment newInstanceWithHomework(String id, String exam_title, String question_count, String type, boolean isExercise, boolean isHomework) {
        RadioQuestionFragment fragment = new RadioQuestionFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putString(KEY_TITLE, exam_title);
        args.putString(KEY_COUNT, question_count);
        args.putString(KEY_TYPE, type);
        args.putBoolean(KEY_EXERCISE, isExercise);
        args.putBoolean(KEY_HOMEWORK, isHomework);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Colours the gradient strip for display type 0 or the other type, fills the raw answer text,
     * renders the analysis, and installs the drag and tap handler on the handle.
     */
    private void setupAnalysisDrag() {
        final View gradientLine = analysisLayout.findViewById(R.id.view_gradient_line); //渐变条
        if(getDisplayType() == 0) {
            gradientLine.setBackgroundResource(R.drawable.gradient);
        } else {
            gradientLine.setBackgroundResource(R.drawable.gradient_night);
        }
        TextView rightAnswerText = (TextView) analysisLayout.findViewById(R.id.txt_analysis_answer);
        rightAnswerText.setText(questionData.get("answer").toString());
        final TextView contentText = (TextView) analysisLayout.findViewById(R.id.txt_analysis_content);
        new QuestionStringFormat(getActivity(), new Question().jsonToBean(questionData.get("questionanalysis").toString()), contentText, "").renderPlain();

        final LinearLayout seeButton = (LinearLayout) analysisLayout.findViewById(R.id.btn_see_analysis);
        seeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Saves the current heights and the start point; moveAnalysisPanel and the tap
                    // toggle both work from these values.
                    case MotionEvent.ACTION_DOWN:
                        // record start point
                        contentHeight = contentScroll.getHeight();
                        analysisHeight = analysisLayout.getHeight();
                        touchStartY = (int) event.getRawY();
                        touchY = touchStartY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // update view
                        touchY = (int) event.getRawY();
                        touchDeltaY = touchY - touchStartY;
                        // An upward drag gives a negative delta, which makes the panel taller and
                        // the content shorter by the same amount.
                        moveAnalysisPanel(touchDeltaY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under 10 px counts as a tap. A panel shorter than
                        // halfScreenHeight expands to it. For example, panel 100, content 1000 and
                        // half 766 give panel 766 and content 1000-666 = 334. Otherwise the panel
                        // collapses to 26dp and the content grows by the panel's height at touch
                        // start.
                        int distance = Math.abs(touchStartY - touchY);
                        if (distance < 10) { // 点击处理
                            if (analysisHeight < halfScreenHeight) {
                                RelativeLayout.LayoutParams analysisParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        halfScreenHeight);
                                analysisParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(analysisParams);

                                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        contentHeight - (halfScreenHeight - analysisHeight));
                                contentScroll.setLayoutParams(contentParams);
                            } else {
                                int titleHeight = DensityUtils.dpToPx(getActivity(), 26);
                                RelativeLayout.LayoutParams analysisParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        titleHeight);
                                analysisParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(analysisParams);

                                RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        contentHeight + analysisHeight);
                                contentScroll.setLayoutParams(contentParams);
                            }
                        }
                    default:
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what keeps the later MOVE and
                // UP events of the gesture arriving here.
                return true;
            }
        });
    }

    /**
     * Sets all images to level 1, then marks the stored answer with level 2. A null answer or any
     * value outside A–F leaves every option at level 1.
     */
    private void refreshSelection() {
        resetOptionImages(optionImages);

        String answer = dbUtils.queryAnswer(questionId, "0");
        if (answer == null) {
            return;
        }
        switch (answer) {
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

    private void resetOptionImages(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setImageLevel(1);
        }
    }

    /**
     * Resizes the panel and the content in opposite directions, so their combined height stays
     * constant. For example, analysisHeight 300 and off -50 give a panel of 350 and content
     * reduced by 50.
     */
    private void moveAnalysisPanel(int off) {
        int panelHeight = analysisHeight - off;
        // Refuses any move that would bring the panel down to minPanelHeight or below. For
        // example, 300 - 250 = 50 is rejected when minPanelHeight is 54.
        if (panelHeight <= minPanelHeight) {
            return;
        }
        // for panel
        RelativeLayout.LayoutParams analysisParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                panelHeight);
        analysisParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        analysisLayout.setLayoutParams(analysisParams);
        // for content
        int contentHeightTmp = contentHeight + off;
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                contentHeightTmp);
        contentScroll.setLayoutParams(contentParams);
    }

    private void setOptionImageLevel(int num, int level) {
        if (num >= optionImages.size()) {
            return;
        }
        optionImages.get(num).setImageLevel(level);
    }

    /**
     * Writes the letter and its result under questionId, then redraws so that only the chosen
     * option, at index num, shows level 2.
     */
    private void saveAnswer(int num, String userAnswer, String qestionid) {
        String result = resultOf(userAnswer);
        dbUtils.updateAnswer(userAnswer, result, qestionid, "0");
        resetOptionImages(optionImages);
        setOptionImageLevel(num, 2);
    }

    /**
     * Returns "1" for an exact, case-sensitive match with the trimmed correct answer and "2" for
     * anything else.
     */
    private String resultOf(String useranswer) {
        if (correctAnswer.equals(useranswer)) {
            return "1";
        } else {
            return "2";
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 防止答题时，点击太快选项乱变
     */
    private void disableOptionsTemporarily() {
        // avoid click too fast
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setEnabled(false);
        }
        new CountDownTimer(190, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                for (int i = 0; i < optionLayouts.size(); i++) {
                    optionLayouts.get(i).setEnabled(true);
                }

            }
        }.start();
    }

    /**
     * Tells the host that an answer was given; does nothing while detached.
     */
    public void notifyAnswered() {
        if (listener2 != null) {
            listener2.release();
        }
    }

    /**
     * Loads the question, then either triggers caching or renders it, wires the option clicks and
     * sets up the analysis panel.
     */
    @Override
    public void initData() {
        optionImages = new ArrayList<>();
        optionLayouts = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        if(questionData == null) {
            // This listener is the inherited field; the local variable of the same name declared
            // below does not exist yet at this point.
            final String url = listener.resolveQuestion(questionId);
            if(isHomework) {
                // Both cache paths broadcast a refresh when done. This fragment renders nothing in
                // the meantime, and the screen heights stay 0.
                ExamApi.cacheExamQuestions(getActivity(), url, new ExamApi.CacheCallback() {
                    @Override
                    public void onComplete() {
                        sendRefreshBroadcast();
                    }
                });
            } else {
                ExamApi.cachePaperQuestions(getActivity(), url, new ExamApi.CacheCallback() {
                    @Override
                    public void onComplete() {
                        sendRefreshBroadcast();
                    }
                });
            }
            return;
        }
        correctAnswer = questionData.get("answer").toString().trim();

        titleView.setText(examTitle);
        String orderStr = dbUtils.queryHistoryOrDefault(questionId, "0").get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), orderStr, questionCount, positionView);

        Question question = new Question();
        new QuestionStringFormat(getActivity(), question.jsonToBean(questionData.get("title").toString()), questionView, questionType).renderPlain();

        String year = questionData.get("year").toString();
        String reigon = questionData.get("province").toString();
        if(year.length() > 0 && reigon.length() > 0) {
            yearView.setText("(" + year + "," + reigon + ")");
        }

        // Option tags 1–6 map to indexes 0–5 and letters A–F. A tag outside that range saves
        // nothing, but the options are still disabled and the host is still notified.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch ((int) v.getTag()) {
                    case 1:
                        saveAnswer(0, OPTION_A, questionId);
                        break;
                    case 2:
                        saveAnswer(1, OPTION_B, questionId);
                        break;
                    case 3:
                        saveAnswer(2, OPTION_C, questionId);
                        break;
                    case 4:
                        saveAnswer(3, OPTION_D, questionId);
                        break;
                    case 5:
                        saveAnswer(4, OPTION_E, questionId);
                        break;
                    case 6:
                        saveAnswer(5, OPTION_F, questionId);
                        break;
                    default:
                        break;
                }
                disableOptionsTemporarily();
                notifyAnswered();
            }
        };
        // Binding fills optionImages and optionLayouts, which refreshSelection and
        // disableOptionsTemporarily rely on.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionLayouts, optionImages, questionData, listener);
        refreshSelection();

        if (isExercise) {
            analysisLayout.setVisibility(View.VISIBLE);
            setupAnalysisDrag();
        } else {
            analysisLayout.setVisibility(View.GONE);
        }

        // Computed after the panel setup; this is still early enough because only later touch
        // events read these values.
        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        halfScreenHeight = screenHeight / 5 * 2;
    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);

        questionView = (TextView) rootView.findViewById(R.id.txt_fragment_objective_question);

        optionsContainer = (LinearLayout) rootView.findViewById(R.id.container_radio_options);

        contentScroll = (ScrollView) rootView.findViewById(R.id.scroll_question_content);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.layout_analysis);

        minPanelHeight = DensityUtils.dpToPx(getActivity(), 18);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener2 = (ProgressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnQuestionSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(KEY_ID);
            examTitle = getArguments().getString(KEY_TITLE);
            questionCount = getArguments().getString(KEY_COUNT);
            questionType  = getArguments().getString(KEY_TYPE);
            isExercise = getArguments().getBoolean(KEY_EXERCISE);
            isHomework = getArguments().getBoolean(KEY_HOMEWORK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_fragment_radio_question, container, false);
        initView();
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener2 = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RadioQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RadioQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
