/*
 * Shows one subjective question. It reads the question map for questionId from a local
 * AnswerStore, renders the stem into a TextView through QuestionTextRenderer, sets the answer
 * status, and can fill and show the answer/analysis panel. Instances come from newInstance, whose
 * Bundle arguments onCreate copies into fields. onCreateView then inflates the layout and calls
 * bindViews, loadData and setupViews in that order. When no local copy exists, loading is handed
 * to ExamApi with a progress dialog and a callback holding this fragment. adjustHeightForScroll
 * trades height between the panel and the scroll view, and markDone/markDoneById flag a question
 * as done in the store.
 */
package com.brinetor.iloveteacher.biz.exercise.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.exam.api.ExamApi;
import com.brinetor.iloveteacher.biz.exercise.model.ContentItem;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.AnswerImageUtil;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.db.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

// 主观题答题页，负责题干、答案与解析展示。
public class SubjectiveQuestionFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys for the question id, title, answer time, source and analysis flag, in that
     * order, matching the five newInstance parameters and the reads in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    private String questionId;
    private String title;
    private String answerTime;
    private String source;
    private boolean showAnalysis;
    /**
     * Created in loadData, or on demand in markDone/markDoneById with the application context when
     * those run before the view exists.
     */
    private AnswerStore cache;
    /**
     * Question map from the store; it stays null until loadData finds a local copy, and
     * showAnalysis reads its answer and questionanalysis entries.
     */
    private Map<String, Object> questionData;
    private int screenHeight;
    private View rootView;

    // 标题/状态/题干/滚动区/答案解析区
    private TextView titleView;
    private TextView statusView;
    private TextView contentView;
    ScrollView scrollView;
    LinearLayout analysisLayout;
    /**
     * Smallest height in pixels that the analysis panel may shrink to; bindViews sets it from
     * 18dp.
     */
    private int minGap;

    int lastPosition;
    /**
     * contentHeight and scrollBaseHeight are the starting heights that adjustHeightForScroll
     * subtracts from and adds to, and answerViewHeight is set in loadData.
     */
    int answerViewHeight, contentHeight, scrollBaseHeight;

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart here must stay identical to the one passed to
        // onPageEnd in onPause so Umeng pairs the two calls.
        MobclickAgent.onPageStart("SubjectiveQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubjectiveQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    

    int maxOffset, minOffset;

    /**
     * The arguments Bundle is kept when the framework recreates the fragment, while constructor
     * parameters are not, so the no-argument constructor must stay.
     */
    public static SubjectiveQuestionFragment newInstance(String param1, String param2, String param3, String param4, boolean param5) {
        SubjectiveQuestionFragment fragment = new SubjectiveQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putBoolean(ARG_PARAM5, param5);
        fragment.setArguments(args);
        return fragment;
    }

    public SubjectiveQuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: strings are null and showAnalysis is
        // false.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_PARAM1);
            title = getArguments().getString(ARG_PARAM2);
            answerTime = getArguments().getString(ARG_PARAM3);
            source = getArguments().getString(ARG_PARAM4);
            showAnalysis = getArguments().getBoolean(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subjective_question, container, false);
        rootView = view;
        // bindViews must run before loadData, because loadData sets text on titleView and
        // statusView and hides analysisLayout.
        bindViews();
        loadData();
        setupViews();
        return view;
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.ftest_page_title);
        statusView = (TextView) rootView.findViewById(R.id.mqt_test_status);
        contentView = (TextView) rootView.findViewById(R.id.subjective);
        scrollView = (ScrollView) rootView.findViewById(R.id.subjective_scrollview);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.mqt_answer_analysis_layout);
        minGap = DensityUtil.dip2px(getActivity(), 18);
    }

    /**
     * 加载本地题目数据，无本地数据则异步加载
     */
    final void loadData() {
        // A new store is created on every call, which replaces any store markDone made earlier.
        cache = new AnswerStore(getActivity());
        questionData = cache.getQuestion(questionId);
        if (questionData == null) {
            // 本地无数据，异步加载
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();
            ExamApi.loadQuestion(getActivity(), questionId, dialog, new ExamLoadCallback(this));
            return;
        }
        // 有数据则直接渲染题干
        titleView.setText(title);

        // Status comes from the record stored under this question and the key "0", the same key
        // markDone writes under.
        Map<String, Object> stats = cache.getRecord(questionId, "0");
        String orders = stats.get("orders").toString();
        AnswerImageUtil.showStatus(getActivity(), orders, answerTime, statusView);

        Question question = new Question();
        // The stem is stored as a JSON array of content items, and jsonToBean turns it into the
        // list the renderer draws, with source passed through.
        String stemJson = questionData.get("title").toString();
        List<ContentItem> contentItems = question.jsonToBean(stemJson);
        new QuestionTextRenderer(getActivity(), contentItems, contentView, source).render();

        // When the flag is false the panel is set to GONE rather than INVISIBLE, so it takes no
        // space in the layout.
        if (showAnalysis) {
            showAnalysis();
        } else {
            analysisLayout.setVisibility(View.GONE);
        }

        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        // Integer division happens before the multiply: 1920px gives 1920/5 = 384, times 2 = 768,
        // and 1924px also gives 768.
        answerViewHeight = screenHeight / 5 * 2;
    }

    /**
     * 展示答案与解析，并绑定触摸监听
     */
    private void showAnalysis() {
        View correctAnswer = analysisLayout.findViewById(R.id.mqt_correct_answer);
        // This view is hidden, while the answer text view below is still filled.
        correctAnswer.setVisibility(View.GONE);

        TextView correctAnswerText = (TextView) analysisLayout.findViewById(R.id.mqt_correct_answer_text);
        correctAnswerText.setText(questionData.get("answer").toString());

        TextView answerAnalysisText = (TextView) analysisLayout.findViewById(R.id.mqt_answer_analysis_text);
        // The analysis uses the same JSON content-item format as the stem and is rendered with an
        // empty source.
        String analysisJson = questionData.get("questionanalysis").toString();
        List<ContentItem> analysisItems = new Question().jsonToBean(analysisJson);
        new QuestionTextRenderer(getActivity(), analysisItems, answerAnalysisText, "").render();

        View analysisView = analysisLayout.findViewById(R.id.mqt_answer_analysis);
        // AnalysisTouchListener is given this fragment and handles touches on the analysis view.
        analysisView.setOnTouchListener(new AnalysisTouchListener(this));
    }

    
    /**
     * 根据拖动距离调整答案解析区与滚动区高度
     */
    private void adjustHeightForScroll(int changeInPosition) {
        // Dragging by changeInPosition pixels moves height from the panel to the scroll view. With
        // contentHeight 600 and a change of 200, the panel becomes 400 and the scroll view becomes
        // scrollBaseHeight + 200, so their sum stays the same.
        int analysisHeight = contentHeight - changeInPosition;
        // A move that would leave the panel at minGap or less resizes neither view, and a negative
        // change grows the panel with no upper limit.
        if (analysisHeight > minGap) {
            RelativeLayout.LayoutParams analysisParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, analysisHeight);
            // Fresh params replace the old ones, so the bottom alignment has to be added again on
            // every resize.
            analysisParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            analysisLayout.setLayoutParams(analysisParams);

            int scrollHeight = scrollBaseHeight + changeInPosition;
            // These params carry no rules, so the scroll view sits at the top of the
            // RelativeLayout.
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, scrollHeight);
            scrollView.setLayoutParams(scrollParams);
        }
    }

    private void setupViews() {
        // 暂无需额外事件绑定
    }

    @Override
    public void onClick(View v) {
        // 主观题暂无点击事件
    }

    public void markDone() {
        if (cache == null) {
            cache = new AnswerStore(AppCtx.getContext());
        }
        // Writes done = "1" for this fragment's questionId under the record key "0", the key
        // loadData reads the status from.
        cache.update("done", "1", questionId, "0");
    }

    /**
     * Does the same write as markDone for any given id, which shadows the field; it works before
     * onCreateView because the store is created on demand.
     */
    public void markDoneById(String questionId) {
        if (cache == null) {
            cache = new AnswerStore(AppCtx.getContext());
        }
        cache.update("done", "1", questionId, "0");
    }
}
