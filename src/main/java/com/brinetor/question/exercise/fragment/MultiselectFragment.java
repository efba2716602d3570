/*
 * Presents one multiple-choice question for answering. The user toggles any of up to six options,
 * and each toggle is written straight to DBQuestionUtils with a right/wrong flag. onCreateView
 * runs initView, initData and initListeners in that order. initData loads the question row, and if
 * the row is absent it asks ExamApi to cache the questions and returns without rendering.
 * selectedFlags, optionImages and rightAnswer are shared by the click handler, restoreOptionImages
 * and saveSelection. In exercise mode a bottom analysis panel appears that can be dragged to
 * resize it or tapped to switch between expanded and collapsed, with the scroll view resized
 * against it, and onResume overlays a first-use gesture hint once.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionOptionsBinder;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多选题内容界面
 */
public class MultiselectFragment extends BaseQuestionFragment implements View.OnClickListener {

    /**
     * These Bundle keys are written by both factory methods and read in onCreate.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_IS_HOMEWORK = "param6";
    private static final String OPTION_A = "A";
    private static final String OPTION_B = "B";
    private static final String OPTION_C = "C";
    private static final String OPTION_D = "D";
    private static final String OPTION_E = "E";
    private static final String OPTION_F = "F";

    private DBQuestionUtils dbUtils;

    private String questionId, examTitle, questionCount, questionType;

    /**
     * When true, initData sets up and shows the analysis panel, and when false it hides the panel.
     */
    private boolean isExercise;

    /**
     * Chooses which ExamApi cache call runs when the question row is missing.
     */
    private boolean isHomework;

    private Map<String, Object> questionData;

    private TextView titleView;

    private TextView positionView;

    private TextView questionView;

    private TextView yearView;

    private LinearLayout optionsContainer;

    /**
     * 图片选项视图集合
     */
    private List<ImageView> optionImages;

    /**
     * 布局选项视图集合
     */
    private List<LinearLayout> optionViews;

    /**
     * 选项是否被选
     */
    private boolean[] selectedFlags;

    private LinearLayout analysisLayout;

    private ScrollView scrollView;

    /**
     * The drag state is captured on ACTION_DOWN. analysisHeight and scrollHeight stay fixed for
     * the whole gesture, so every move measures from the starting sizes.
     */
    private int touchStartY, touchCurrentY, dragOffset, minAnalysisHeight, analysisHeight, scrollHeight;

    /**
     * Both are set at the end of initData. halfScreenHeight is the expanded height of the analysis
     * panel.
     */
    private int screenHeight, halfScreenHeight;

    private String rightAnswer;

    private PopupWindow popupWindow;

    /**
     * Inflated in onCreateView and used as the parent for all view lookups. onResume casts it to
     * RelativeLayout.
     */
    private View rootView;

    /**
     * 获取被选的选项类型
     */
    private String getSelectedOptions() {
        // Letters are always appended in A to F order, whatever order the options were clicked in.
        // For example, clicking D and then B gives "BD".
        StringBuilder options = new StringBuilder();
        if (selectedFlags[0]) {
            options.append("A");
        }
        if (selectedFlags[1]) {
            options.append("B");
        }
        if (selectedFlags[2]) {
            options.append("C");
        }
        if (selectedFlags[3]) {
            options.append("D");
        }
        if (selectedFlags[4]) {
            options.append("E");
        }
        if (selectedFlags[5]) {
            options.append("F");
        }
        return options.toString();
    }

    private void setupAnalysisPanel() {
        View line = analysisLayout.findViewById(R.id.view_gradient_line);
        // A display type of 0 selects the day gradient, and any other value selects the night
        // gradient.
        if (getDisplayType() == 0) {
            line.setBackgroundResource(R.drawable.gradient);
        } else {
            line.setBackgroundResource(R.drawable.gradient_night);
        }
        TextView answer = analysisLayout.findViewById(R.id.txt_analysis_answer);
        answer.setText(questionData.get("answer").toString());
        TextView analysis = analysisLayout.findViewById(R.id.txt_analysis_content);
        Question question = new Question();
        List<ContentItem> contents = question.jsonToBean(questionData.get("questionanalysis").toString());
        new QuestionStringFormat(getActivity(), contents, analysis, "").renderPlain();
        LinearLayout layout = analysisLayout.findViewById(R.id.btn_see_analysis);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The handler returns true for every event so that this view keeps the whole
                // gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The scroll view and panel heights are taken at touch-down and used as
                        // the baseline for both the drag and the tap toggle.
                        scrollHeight = scrollView.getHeight();
                        analysisHeight = analysisLayout.getHeight();
                        touchStartY = (int) event.getRawY();
                        touchCurrentY = touchStartY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = (int) event.getRawY();
                        // The offset is negative when the finger moves up, which makes
                        // moveAnalysisPanel grow the panel.
                        dragOffset = touchCurrentY - touchStartY;
                        moveAnalysisPanel(dragOffset);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release less than 10 px from the start counts as a tap and toggles the
                        // panel. A longer move leaves the size set by the last drag.
                        if (Math.abs(touchStartY - touchCurrentY) < 10) {
                            // A panel shorter than halfScreenHeight expands to it, and the scroll
                            // view shrinks by the height gained. For example, with scroll 1500,
                            // panel 100 and half 768, the panel becomes 768 and the scroll becomes
                            // 832.
                            if (analysisHeight < halfScreenHeight) {
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, halfScreenHeight);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(layoutParams);
                                RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight - (halfScreenHeight - analysisHeight));
                                scrollView.setLayoutParams(scrollLayoutParams);
                            } else {
                                // A panel at or above halfScreenHeight collapses to a 26 dp strip,
                                // and the scroll view grows by the old panel height.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 26));
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(layoutParams);
                                RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight + analysisHeight);
                                scrollView.setLayoutParams(scrollLayoutParams);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 与正确答案相同返回 "1"，否则返回 "2"
     */
    private String toAnswerFlag(String options) {
        // This is exact string equality, so the saved "BD" matches only an answer stored as "BD".
        // "default" gives "2" unless the answer itself is "default".
        return rightAnswer.equals(options) ? "1" : "2";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The homework flag is always false here, so a missing question falls back to
     * ExamApi.cachePaperQuestions.
     */
    public static MultiselectFragment newInstance(String id, String exam_title, String question_count, String type, boolean isExercise) {
        MultiselectFragment fragment = new MultiselectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putBoolean(ARG_IS_HOMEWORK, false);
        fragment.setArguments(args);
        return fragment;
    }

    public static MultiselectFragment newInstanceWithHomework(String id, String exam_title, String question_count, String type, boolean isExercise, boolean isHomework) {
        MultiselectFragment fragment = new MultiselectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putBoolean(ARG_IS_HOMEWORK, isHomework);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 根据保存的答案复原选项的被选状态
     */
    private void restoreOptionImages() {
        // Every image is reset to level 1 first, so options that are not in the saved answer show
        // as unselected.
        resetOptionImages(optionImages);
        String answer = dbUtils.queryAnswer(questionId, "0");
        if (answer != null) {
            char[] flags = answer.toCharArray();
            for (int i = 0; i < flags.length; i++) {
                // Only the uppercase letters A to F set a flag. The "default" marker saved for an
                // empty selection is lowercase and leaves every flag false.
                int index = "ABCDEF".indexOf(flags[i]);
                if (index >= 0) {
                    selectedFlags[index] = true;
                }
                String flag = String.valueOf(flags[i]);
                switch (flag) {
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

    /**
     * 复原图片选项集合中的所有选项到未选状态
     *
     * @param images 图片选项集合
     */
    private void resetOptionImages(List<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setImageLevel(1);
        }
    }

    /**
     * 拖拽解析面板时移动面板
     *
     * @param poorY 在Y轴坐标上的不同
     */
    private void moveAnalysisPanel(int poorY) {
        // The new panel height is the starting height minus the drag. For example, 300 with a drag
        // of -100 gives 400, and the scroll view's height changes by the same offset.
        int height = analysisHeight - poorY;
        // The panel is not resized once it would reach minAnalysisHeight, which is 18 dp.
        if (height <= minAnalysisHeight) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        analysisLayout.setLayoutParams(layoutParams);
        int scrollLayoutHeight = scrollHeight + poorY;
        RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollLayoutHeight);
        scrollView.setLayoutParams(scrollLayoutParams);
    }

    /**
     * 设置选项的图标变化
     *
     * @param num   选项序号
     * @param level 图片级别号
     */
    private void setOptionLevel(int num, int level) {
        // Level 1 draws an unselected option and level 2 a selected one. Unlike the analysis
        // screen, num is not bounds-checked here.
        optionImages.get(num).setImageLevel(level);
    }

    private void saveSelection(String questionid) {
        String options = getSelectedOptions();
        // An empty selection is stored as "default" and flagged "2".
        if (options.length() == 0) {
            options = "default";
        }
        String right_wrong = toAnswerFlag(options);
        dbUtils.updateAnswer(options, right_wrong, questionid, "0");
    }

    @Override
    public void initData() {
        // Room for six flags, matching the fixed checks in getSelectedOptions.
        selectedFlags = new boolean[6];
        optionImages = new ArrayList<>();
        optionViews = new ArrayList<>();
        dbUtils = new DBQuestionUtils(getActivity());
        questionData = dbUtils.queryQuestion(questionId);
        if (questionData == null) {
            // The listener field here comes from the base class. The local View.OnClickListener
            // below is not in scope yet.
            String url = listener.resolveQuestion(questionId);
            if (isHomework) {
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
            // The return leaves every view unfilled and the analysis panel unconfigured. The
            // refresh broadcast after caching is the only follow-up.
            return;
        }
        rightAnswer = questionData.get("answer").toString().trim();


        titleView.setText(examTitle);
        // queryHistoryOrDefault supplies the "orders" value for the position text.
        Map<String, Object> history_question = dbUtils.queryHistoryOrDefault(questionId, "0");
        String orders = history_question.get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), orders, questionCount, positionView);
        Question question = new Question();
        List<ContentItem> contents = question.jsonToBean(questionData.get("title").toString());
        new QuestionStringFormat(getActivity(), contents, questionView, questionType).renderPlain();

        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        if (year.length() > 0 && province.length() > 0) {
            yearView.setText("(" + year + "," + province + ")");
        }
        // From here on this local shadows the base-class listener field.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's int tag runs from 1 to 6 and is mapped to option index 0 to 5.
                int tag = (int) v.getTag();
                int num = -1;
                switch (tag) {
                    case 1:
                        num = 0;
                        break;
                    case 2:
                        num = 1;
                        break;
                    case 3:
                        num = 2;
                        break;
                    case 4:
                        num = 3;
                        break;
                    case 5:
                        num = 4;
                        break;
                    case 6:
                        num = 5;
                        break;
                }
                selectedFlags[num] = !selectedFlags[num];
                if (selectedFlags[num]) {
                    setOptionLevel(num, 2);
                } else {
                    setOptionLevel(num, 1);
                }
                // Each toggle saves immediately, so the database always holds the current
                // selection.
                saveSelection(questionId);


            }
        };

        // optionImages and optionViews must be filled here before restoreOptionImages indexes into
        // them.
        QuestionOptionsBinder.bindOptions(getActivity(), optionsContainer, optionViews, optionImages, questionData, listener);
        restoreOptionImages();

        if (isExercise) {
            setupAnalysisPanel();
            analysisLayout.setVisibility(View.VISIBLE);
        } else {
            analysisLayout.setVisibility(View.GONE);
        }

        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        // Integer division runs first. For example, with 1920 px, 1920 / 5 = 384 and times 2 gives
        // 768, two fifths of the screen.
        halfScreenHeight = screenHeight / 5 * 2;

    }

    @Override
    public void initView() {
        titleView = rootView.findViewById(R.id.txt_question_status_bar_title);
        positionView = rootView.findViewById(R.id.txt_question_status_bar_position);
        questionView = rootView.findViewById(R.id.txt_fragment_multiselect_question);
        yearView = rootView.findViewById(R.id.txt_fragment_radio_year);
        optionsContainer = rootView.findViewById(R.id.container_multiselect_options);
        scrollView = rootView.findViewById(R.id.scroll_question_content);
        analysisLayout = rootView.findViewById(R.id.layout_analysis);

        // 18 dp converted to pixels, the smallest height a drag may leave the panel.
        minAnalysisHeight = DensityUtils.dp2px(getActivity(), 18);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString(ARG_ID);
            examTitle = bundle.getString(ARG_TITLE);
            questionCount = bundle.getString(ARG_QUESTION_COUNT);
            questionType = bundle.getString(ARG_TYPE);
            isExercise = bundle.getBoolean(ARG_IS_EXERCISE);
            isHomework = bundle.getBoolean(ARG_IS_HOMEWORK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up before initData writes into them, and initData needs initView's
        // lookups to have run.
        rootView = inflater.inflate(R.layout.question_fragment_multiselect, container, false);
        initView();
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MultiselectFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MultiselectFragment");
        MobclickAgent.onResume(getActivity());
        final PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        // The overlay covers the whole root, disappears when tapped, and the flag is cleared at
        // once so the hint is added only on the first resume.
        if (prefUtils.isFirstDoMultiselect()) {
            final RelativeLayout rootLayout = (RelativeLayout) rootView;
            final View floatHintView = LayoutInflater.from(getActivity()).inflate(R.layout.question_layout_gesture, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            floatHintView.setLayoutParams(layoutParams);
            floatHintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(floatHintView);
                }
            });
            rootLayout.addView(floatHintView);
            prefUtils.setFirstDoMultiselect(false);
        }
    }
}
