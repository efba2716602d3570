/*
 * Shows one question stem read from the local question database, with its year and region when
 * both are present, above a ViewPager that has one child fragment per sub-item. onCreate reads the
 * arguments that newInstance packed. onCreateView then finds the views, loads the data, and
 * attaches the drag handler, in that order. If the question is not stored locally, the paper is
 * fetched first and loading is retried. Dragging the sliding text moves height from the stem area
 * to the pager, or back. onResume and onPause report page start and end to analytics.
 */
package com.brinetor.question.wrong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesWrongFragment extends Fragment {
    private PrefUtils prefUtils;
    private ScrollView scrollView;
    private TextView questionText;
    private TextView yearText;
    private RelativeLayout questionLayout;
    private TextView slidingText;
    private ViewPager viewPager;
    private DBQuestionUtils dbQuestionUtils;
    private Map<String, Object> question;

    /**
     * Drag state, all in raw screen pixels: the touch-down Y, the latest Y, and their difference.
     */
    private int dragStartY;
    private int currentY;
    private int dragDelta;
    private int minY;
    private int maxY;
    /**
     * These heights are captured at touch-down, and each move offsets from them rather than from
     * the previous move.
     */
    private int initialLayoutHeight;
    private int initialPagerHeight;
    private View rootView;
    /**
     * Bundle keys shared by newInstance and onCreate, which must use the same key for each value.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_TYPE = "param4";
    private static final String ARG_PAPER_ID = "param5";
    private static final String ARG_EDU_FLAG = "param6";
    private static final String ARG_EDU_ID = "param7";

    private String questionId;
    private String examTitle;
    private String questionCount;
    private String type;
    private String paperId;
    private String eduFlag;
    private String eduId;
    private List<Map<String, Object>> items;

    /**
     * Takes the seven values as strings and stores them as fragment arguments, which are kept if
     * the system recreates the fragment.
     */
    public static SeriesWrongFragment newInstance(String id, String exam_title, String question_count, String type
            , String paperid, String edu_flag, String edu_id) {
        SeriesWrongFragment fragment = new SeriesWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_EXAM_TITLE, exam_title);
        args.putString(ARG_QUESTION_COUNT, question_count);
        args.putString(ARG_TYPE, type);
        args.putString(ARG_PAPER_ID, paperid);
        args.putString(ARG_EDU_FLAG, edu_flag);
        args.putString(ARG_EDU_ID, edu_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null.
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_ID);
            examTitle = getArguments().getString(ARG_EXAM_TITLE);
            questionCount = getArguments().getString(ARG_QUESTION_COUNT);
            type = getArguments().getString(ARG_TYPE);
            paperId = getArguments().getString(ARG_PAPER_ID);
            eduFlag = getArguments().getString(ARG_EDU_FLAG);
            eduId = getArguments().getString(ARG_EDU_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.question_fragment_series_wrong, container, false);

        // initView must run first, because initData writes to the text views and pager and
        // setupDragListener needs slidingText.
        initView();
        initData();
        setupDragListener();
        return rootView;
    }

    private void initView() {

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_fragment_series_question);
        questionText = (TextView) rootView.findViewById(R.id.txt_fragment_series_question);
        yearText = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        questionLayout = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_series_question);
        slidingText = (TextView) rootView.findViewById(R.id.txt_fragment_series_sliding);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_items_container);
    }

    private void initData() {
        prefUtils = AppCtx.getInstance().getPrefUtils();
        // minY adds 60 to the status bar height and converts the sum with dip2px. maxY is the
        // screen height minus dip2px(60). For example, if dip2px(60) is 180 on a 2000-pixel
        // screen, maxY is 1820.
        minY = DensityUtils.dip2px(getActivity(), StatusBarUtil.getStatusBarHeight(getActivity()) + 60);
        maxY = getActivity().getResources().getDisplayMetrics().heightPixels - DensityUtils.dip2px(getActivity(), 60);
        dbQuestionUtils = new DBQuestionUtils(getActivity());
        question = dbQuestionUtils.queryQuestion(String.valueOf(questionId));
        // With no local copy, the paper is fetched and initData runs again from the top while the
        // fragment is still attached. The return keeps the rest from running without a question.
        if (question == null) {
            // Not cached locally yet: load it, then retry
            ExamApi.cachePaperQuestions(getActivity(), questionId, new ExamApi.CacheCallback() {
                @Override
                public void onComplete() {
                    // The callback can arrive after the fragment has left its activity, so a retry
                    // happens only while it is still attached.
                    if (getActivity() != null) initData();
                }
            });
            return;
        }
        items = dbQuestionUtils.queryQuestionItems(String.valueOf(questionId));
        // The stored title is JSON; it is parsed into a Question and rendered as plain text into
        // questionText.
        new QuestionStringFormat(getActivity(), new Question().jsonToBean(question.get("title").toString()), questionText, type).renderPlain();//显示题干
        // Both keys must be present, or toString throws. The label is shown only when both values
        // are non-empty, e.g. "(2020,X)".
        String year = question.get("year").toString();
        String province = question.get("province").toString();
        if (year.length() > 0 && province.length() > 0) {
            yearText.setText("(" + year + "," + province + ")");//显示年份地区
        }
        setupViewPager(items);
    }

    //新建viewpager适配器
    private void setupViewPager(List<Map<String, Object>> items) {
        // Every page fragment is created up front; an empty item list leaves the pager with no
        // pages.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < items.size(); i++) {
            fragmentList.add(createItemFragment(items.get(i)));
        }
        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
    }

    private Fragment createItemFragment(Map<String, Object> item) {
        Fragment fragment;
        try {


            // Only type "2" gives ItemJudgmentWrongFragment, which takes the item id as its last
            // argument. Type "1", any other type and any exception all give
            // ItemMultiWrongFragment.
            switch (item.get("type").toString()) {

                case "1":
                    fragment = ItemMultiWrongFragment.newInstance(item.get("questionid").toString(), item.get("id").toString(), examTitle, questionCount, paperId, eduFlag, eduId);
                    break;
                case "2":
                    fragment = ItemJudgmentWrongFragment.newInstance(item.get("questionid").toString(), examTitle, questionCount, paperId, eduFlag, eduId,item.get("id").toString());
                    break;
                default:
                    fragment = ItemMultiWrongFragment.newInstance(item.get("questionid").toString(), item.get("id").toString(), examTitle, questionCount, paperId, eduFlag, eduId);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = ItemMultiWrongFragment.newInstance(item.get("questionid").toString(), item.get("id").toString(), examTitle, questionCount, paperId, eduFlag, eduId);

        }

        return fragment;
    }


    private void setupDragListener() {
        slidingText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and MOVE are handled; lifting the finger leaves the sizes where the
                // last move set them.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialLayoutHeight = questionLayout.getHeight(); // 保存当前布局的初始高度
                        initialPagerHeight = viewPager.getHeight();
                        dragStartY = (int) event.getRawY(); // 记录初始触摸的Y轴坐标
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentY = (int) event.getRawY(); // 当前触摸的Y轴坐标
                        dragDelta = currentY - dragStartY; // 拖拽的位移量
                        // The bound is on the finger position, not on the resulting heights. Moves
                        // outside the band are skipped, so the layout keeps its last in-band size.
                        if (currentY > minY && currentY < maxY) {
                            updateLayoutHeights(dragDelta);
                        }
                        break;
                }
                // Returning true consumes the gesture so that MOVE events keep arriving.
                return true;
            }
        });
    }

    private void updateLayoutHeights(int delta) {
        // Both heights change by the same delta in opposite directions, so their sum stays the
        // same. With 400 and 1000 at touch-down, a 150-pixel drag down gives 550 and 850. The new
        // params replace any margins or weight these views had.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, initialLayoutHeight + delta);
        questionLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, initialPagerHeight - delta);
        viewPager.setLayoutParams(layoutParams1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with onPageStart and onResume in onResume, so each visible period is reported
        // once.
        MobclickAgent.onPageEnd("SeriesWrongFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesWrongFragment");
        MobclickAgent.onResume(getActivity());
    }
}
