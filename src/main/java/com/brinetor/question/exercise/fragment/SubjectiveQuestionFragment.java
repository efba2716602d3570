/*
 * Shows one subjective question read from the local question database, with a progress label, the
 * question's year and province, and, in exercise mode only, a resizable answer and analysis panel
 * at the bottom of the screen. The factory methods put the id, title, count, type and mode flags
 * into the arguments, onCreate reads them back, and onCreateView then runs initView, initData and
 * initListeners in that order. When the question is not in the database yet, initData asks the
 * inherited listener for a URL, caches the questions through ExamApi and stops without filling in
 * the views. Dragging or tapping the panel header shares the recorded height and touch fields with
 * adjustAnalysisHeight, so that the panel and the scroll view trade height.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.model.ContentItem;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.exercise.util.SpanTextHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SubjectiveQuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubjectiveQuestionFragment extends BaseQuestionFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_IS_HOMEWORK = "param6";

    private TextView titleView;
    private TextView titleView2;
    private TextView questionView;
    private TextView yearView;
    private ScrollView scrollView;
    private LinearLayout analysisLayout;

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String questionType;
    private boolean isExercise;
    private boolean isHomework;

    private DBQuestionUtils questionUtils;
    private View rootView;

    private Map<String, Object> questionData;

    /**
     * Panel and scroll heights are captured on ACTION_DOWN; every later resize in the same gesture
     * works from these snapshots and not from the current sizes.
     */
    private int analysisHeight;
    private int minAnalysisHeight;
    private int scrollHeight;
    private int touchStartY;
    private int curTouchY;
    private int touchDeltaY;
    private int screenHeight;
    /**
     * Computed at the end of initData as two fifths of the screen height, and used as the expanded
     * panel height when the header is tapped.
     */
    private int halfScreenHeight;

    /**
     * set the analysis part data and visibility
     */
    private void showAnalysis() {
        // set analysis seperator line
        View separatorLine = analysisLayout.findViewById(R.id.view_gradient_line);
        // Display type 0 uses the day gradient; every other value uses the night one.
        if (getDisplayType() == 0) {
            separatorLine.setBackgroundResource(R.drawable.gradient);
        }
        else {
            separatorLine.setBackgroundResource(R.drawable.gradient_night);
        }

        // set title and content
        LinearLayout answerContainer = (LinearLayout) analysisLayout.findViewById(R.id.linear_analysis_answerCantainer);
        // The answer container is hidden, but the answer text is still filled in below, so showing
        // the container again is enough to reveal it.
        answerContainer.setVisibility(View.GONE);
        TextView answerText = (TextView) analysisLayout.findViewById(R.id.txt_analysis_answer);
        answerText.setText(questionData.get("answer").toString());

        TextView analysisText = (TextView) analysisLayout.findViewById(R.id.txt_analysis_content);
        Question q = new Question();
        // The analysis is stored as JSON and is parsed into content items before it is rendered
        // into the text view.
        List<ContentItem> contents = q.jsonToBean(questionData.get("questionanalysis").toString());
        QuestionStringFormat formater = new QuestionStringFormat(getActivity(), contents, analysisText, "");
        formater.renderPlain();


        // set touch listener to adjust height
        LinearLayout titleLayout = (LinearLayout) analysisLayout.findViewById(R.id.btn_see_analysis);
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollHeight = scrollView.getHeight();
                        analysisHeight = analysisLayout.getHeight();
                        // Raw screen coordinates are used because the header moves as the panel
                        // resizes, which would shift coordinates taken relative to the view.
                        touchStartY = (int) event.getRawY();
                        // Starting curTouchY at the down position means that a tap with no move
                        // events counts as zero movement on ACTION_UP.
                        curTouchY = touchStartY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        curTouchY = (int)event.getRawY();
                        touchDeltaY = curTouchY - touchStartY;
                        adjustAnalysisHeight(touchDeltaY);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Movement under 10 pixels counts as a tap, which toggles the panel. A
                        // drag has already resized the panel during the move events, so nothing
                        // more happens here.
                        if (Math.abs(touchStartY - curTouchY) < 10) {
                            // Example with a 1920-pixel screen, so the threshold is 768: a
                            // 100-pixel panel over a 1500-pixel scroll view becomes a 768-pixel
                            // panel and a scroll view of 1500 - (768 - 100) = 832.
                            if (analysisHeight < halfScreenHeight) {
                                RelativeLayout.LayoutParams aLp = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        halfScreenHeight
                                );
                                aLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(aLp);

                                RelativeLayout.LayoutParams sLp = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        scrollHeight - (halfScreenHeight-analysisHeight)
                                );
                                scrollView.setLayoutParams(sLp);
                            }
                            else {
                                // Collapses to a 26dp header strip, and the scroll view grows by
                                // the whole captured panel height.
                                RelativeLayout.LayoutParams aLp = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        DensityUtils.dp2px(getActivity(), 26)
                                );
                                aLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                analysisLayout.setLayoutParams(aLp);

                                RelativeLayout.LayoutParams sLp = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        scrollHeight + analysisHeight
                                );
                                scrollView.setLayoutParams(sLp);
                            }

                        }
                        break;
                }
                // Consuming every event, ACTION_DOWN included, is what keeps the move and up
                // events for this gesture coming to this listener.
                return true;
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id            question id
     * @param exam_title    examination title
     * @param question_count how many questions are there
     * @return A new instance of fragment SubjectiveQuestionFragment.
     */
    public static SubjectiveQuestionFragment newInstance(
            String id, String exam_title, String question_count, String type, boolean isExercise) {
        SubjectiveQuestionFragment fragment = new SubjectiveQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        // Homework mode is always off here; use newInstanceWithHomework to turn it on.
        args.putBoolean(ARG_IS_HOMEWORK, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create subjective question fragment for homework
     * @param id            question id
     * @param exam_title    title of the exam
     * @param question_count    question count
     * @param type          question type
     * @param isExercise    is it in exerise mode
     * @param isHomework    is it in homework mode
     * @return              subjective question
     */
    public static SubjectiveQuestionFragment newInstanceWithHomework(
            String id, String exam_title, String question_count, String type, boolean isExercise, boolean isHomework) {
        SubjectiveQuestionFragment fragment = new SubjectiveQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putBoolean(ARG_IS_HOMEWORK, isHomework);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A downward drag gives a positive deltaY, which shrinks the panel and grows the scroll view
     * by the same amount; an upward drag does the opposite. For example, with a 400-pixel panel,
     * dragging up 100 pixels gives deltaY = -100, so the panel becomes 500 and the scroll view
     * loses 100. If the new panel height would be at or below minAnalysisHeight, neither view
     * changes.
     */
    private void adjustAnalysisHeight(int deltaY) {
        // resize the analysis panel and the scroll view by the drag offset
        int analysisNewHeight = analysisHeight - deltaY;
        if (analysisNewHeight <= minAnalysisHeight) return;
        RelativeLayout.LayoutParams aLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                analysisNewHeight
        );
        // New LayoutParams replace the old ones entirely, so the bottom alignment must be added
        // again each time or the panel would lose its place at the bottom.
        aLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        analysisLayout.setLayoutParams(aLp);

        int scrollNewHeight = scrollHeight + deltaY;
        RelativeLayout.LayoutParams sLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                scrollNewHeight
        );
        scrollView.setLayoutParams(sLp);
    }

    /**
     * questionUtils may still be null if initData has not run, so it is created on demand from
     * AppCtx.getContext() rather than from getActivity().
     */
    public void markCurrentDone() {
        if (questionUtils == null) {
            questionUtils = new DBQuestionUtils(AppCtx.getContext());
        }
        // Sets the "done" field to "1" for this fragment's own question.
        questionUtils.updateAnswer("done", "1", questionId, "0");
    }

    /**
     * Same write as markCurrentDone, but for any question id given by the caller.
     */
    public void markDone(String qid) {
        if (questionUtils == null) {
            questionUtils = new DBQuestionUtils(AppCtx.getContext());
        }
        questionUtils.updateAnswer("done", "1", qid, "0");
    }

    // initialize data logic
    @Override
    public void initData() {
        questionUtils = new DBQuestionUtils(getActivity());
        questionData = questionUtils.queryQuestion(questionId);
        // Not cached locally yet: the question set is fetched into the database, and on completion
        // a refresh broadcast is sent. The method returns early, so the views stay empty in this
        // call.
        if (questionData == null) {
            String url = listener.resolveQuestion(this.questionId);
            // Homework questions are cached through the exam endpoint; all others go through the
            // paper endpoint.
            if (isHomework) {
                ExamApi.cacheExamQuestions(getActivity(), url, new ExamApi.CacheCallback() {
                    @Override
                    public void onComplete() {
                        sendRefreshBroadcast();
                    }
                });
            }
            else {
                ExamApi.cachePaperQuestions(getActivity(), url, new ExamApi.CacheCallback() {
                    @Override
                    public void onComplete() {
                        sendRefreshBroadcast();
                    }
                });
            }
            return;
        }
        // set title
        this.titleView.setText(this.examTitle);
        // Falls back to a default history row, so the "orders" value read on the next line is
        // expected to be present.
        Map<String, Object> history = questionUtils.queryHistoryOrDefault(questionId, "0");
        String orders = history.get("orders").toString();
        SpanTextHelper.setOrderProgressText(getActivity(), orders, questionCount, titleView2);

        Question q = new Question();
        List<ContentItem> contents = q.jsonToBean(this.questionData.get("title").toString());
        QuestionStringFormat strFormater = new QuestionStringFormat(
                getActivity(),
                contents,
                questionView,
                this.questionType
        );
        strFormater.renderPlain();

        // fill in year and province
        String year = questionData.get("year").toString();
        String province = questionData.get("province").toString();
        String placeText = "";
        // Year and province are shown only when both are non-empty; for example, year "2018" and
        // province "P" give "(2018,P)". Otherwise yearView keeps its layout text.
        if (year.length() > 0 && province.length() > 0) {
            placeText = "(" + year + "," + province + ")";
            yearView.setText(placeText);
        }
        // The analysis panel and its touch handling exist only in exercise mode.
        if (isExercise) {
            showAnalysis();
            analysisLayout.setVisibility(View.VISIBLE);
        }
        else {
            analysisLayout.setVisibility(View.GONE);
        }

        // init height
        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        // Integer division runs first: 1920 / 5 * 2 = 768, and 1001 / 5 * 2 = 400 because 1001 / 5
        // truncates to 200.
        halfScreenHeight = screenHeight / 5 * 2;
    }

    // initialize view
    @Override
    public void initView() {
        this.titleView = (TextView) rootView.findViewById(R.id.txt_question_status_bar_title);
        this.titleView2 = (TextView) rootView.findViewById(R.id.txt_question_status_bar_position);
        this.questionView = (TextView) rootView.findViewById(R.id.txt_fragment_subjective_question);
        this.yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        this.scrollView = (ScrollView) rootView.findViewById(R.id.scroll_question_content);
        this.analysisLayout = (LinearLayout) rootView.findViewById(R.id.layout_analysis);
        // Converted to pixels once, because adjustAnalysisHeight compares it with pixel heights.
        minAnalysisHeight = DensityUtils.dp2px(getActivity(), 18);
    }

    // bind listeners
    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    public SubjectiveQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = this.getArguments();
            questionId = args.getString(ARG_ID);
            examTitle = args.getString(ARG_EXAM_TITLE);
            questionCount = args.getString(ARG_QUESTION_COUNT);
            questionType = args.getString(ARG_TYPE);
            // A missing flag reads as false, so a fragment built without these arguments behaves
            // as neither exercise nor homework.
            isExercise = args.getBoolean(ARG_IS_EXERCISE);
            isHomework = args.getBoolean(ARG_IS_HOMEWORK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_subjective_question, container, false);
        // trigger logic
        initView();
        // Must run after initView, because initData writes to the views that initView looks up.
        initData();
        initListeners();
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same
        // "SubjectiveQuestionFragment" name.
        MobclickAgent.onPageEnd("SubjectiveQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SubjectiveQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }
}
