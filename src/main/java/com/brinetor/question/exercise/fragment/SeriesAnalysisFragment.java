/*
 * Shows one question series in analysis mode: the series stem with its year and province at the
 * top, and a ViewPager below it with one analysis page per sub-item. onCreate reads the arguments
 * that newInstance wrote. onCreateView then finds the views and loads the series row and its item
 * rows from DBQuestionUtils by seriesId. It renders the stem and builds the pager, where each
 * item's "type" value picks the page class. A drag handle resizes the stem area and the pager
 * against each other, starting from the heights captured when the finger goes down.
 */
package com.brinetor.question.exercise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exercise.base.BaseQuestionAnalysisFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesAnalysisFragment extends Fragment {

    /**
     * newInstance writes these keys and onCreate reads them, so a key changed in one place must
     * change in the other, or the value reads back as null or false.
     */
    private static final String ARG_SERIES_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_SERIES_TYPE = "param4";
    private static final String ARG_IS_FAVORITE = "param5";

    private String seriesId;
    private String examTitle;
    private String questionCount;
    private String seriesType;
    private boolean isFavorite;

    private View rootView;
    private TextView titleView;
    private TextView yearView;
    private RelativeLayout titleContainer;
    private TextView slidingView;
    private ViewPager viewPager;

    /**
     * Drag state: the start Y and both base heights are set on ACTION_DOWN, and every ACTION_MOVE
     * measures its delta from that start. Each move therefore sets sizes from the press position
     * rather than adding to the previous move. The two bounds are raw screen pixels set in
     * initData.
     */
    private int touchStartY;
    private int touchCurrentY;
    private int touchDeltaY;
    private int touchTopBound;
    private int touchBottomBound;
    private int containerHeight;
    private int pagerHeight;

    private DBQuestionUtils dbUtils;
    private Map<String, Object> questionDetail;
    private List<Map<String, Object>> questionItems;
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            seriesId = args.getString(ARG_SERIES_ID);
            examTitle = args.getString(ARG_EXAM_TITLE);
            questionCount = args.getString(ARG_QUESTION_COUNT);
            seriesType = args.getString(ARG_SERIES_TYPE);
            isFavorite = args.getBoolean(ARG_IS_FAVORITE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_fragment_series_analysis, container, false);
        // initView must run first, as initData and setupSlidingTouch both use the view fields it
        // fills.
        initView();
        initData();
        setupSlidingTouch();
        return rootView;
    }

    // Dragging the handle resizes the stem area against the item pager.
    private void setupSlidingTouch() {
        slidingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        containerHeight = titleContainer.getHeight();
                        pagerHeight = viewPager.getHeight();
                        touchStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = (int) event.getRawY();
                        // Example: a press at raw Y 800 followed by a move to 860 gives a delta of
                        // 60, so the stem area becomes 60 px taller and the pager 60 px shorter
                        // than they were at the press. A move back above 800 gives a negative
                        // delta and the reverse.
                        touchDeltaY = touchCurrentY - touchStartY;
                        // Sizes change only while the finger is strictly between the bounds.
                        // Outside them, moves are ignored and the last applied sizes stay, with no
                        // clamping to the bound.
                        if (touchCurrentY > touchTopBound && touchCurrentY < touchBottomBound) {
                            updateLayoutHeights(touchDeltaY);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which keeps the handle receiving the MOVE
                // events that follow its DOWN.
                return true;
            }
        });
    }

    /**
     * Builds the analysis page for one item from its "type" string: "2" gives the judgment page,
     * "3" the radio page, "4" the subjective page, and "1" or any other value the multi page. Each
     * page gets the item's "questionid" and "id" plus the series title and count. Only the
     * subjective page is created without isFavorite.
     */
    private Fragment createAnalysisFragment(Map<String, Object> questionItem) {
        BaseQuestionAnalysisFragment fragment;
        try {
            String type = questionItem.get("type").toString();
            switch (type) {
                case "2":
                    fragment = ItemJudgmentAnalysisFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, "判断题", isFavorite);
                    break;
                case "3":
                    fragment = ItemRadioAnalysisFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, "单选题", isFavorite);
                    break;
                case "4":
                    fragment = ItemSubjectiveAnalysisFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, "简答题");
                    break;
                case "1":
                default:
                    fragment = ItemMultiAnalysisFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, isFavorite);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = ItemMultiAnalysisFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, isFavorite);
        }
        return fragment;
    }

    /**
     * Pages are added in list order, so a pager index equals the matching index in questionItems.
     */
    private void setupViewPager(List<Map<String, Object>> items) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = createAnalysisFragment(items.get(i));
            fragments.add(fragment);
        }
        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Re-applies a position stored by setCurrentPosition when the view is built again. 0 is
        // skipped because a new adapter already starts there.
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * isFavorite is the favorite flag passed on to judgment, radio and multi pages.
     */
    public static SeriesAnalysisFragment newInstance(String seriesId, String examTitle, String questionCount, String seriesType, boolean isFavorite) {
        SeriesAnalysisFragment fragment = new SeriesAnalysisFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERIES_ID, seriesId);
        args.putString(ARG_EXAM_TITLE, examTitle);
        args.putString(ARG_QUESTION_COUNT, questionCount);
        args.putString(ARG_SERIES_TYPE, seriesType);
        args.putBoolean(ARG_IS_FAVORITE, isFavorite);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The press-time heights are the base, so the two heights always sum to containerHeight +
     * pagerHeight. Fresh LinearLayout.LayoutParams with MATCH_PARENT width replace the previous
     * ones, so any margins or weight those carried are dropped.
     */
    private void updateLayoutHeights(int deltaY) {
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight + deltaY));
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight - deltaY));
    }

    private void initData() {
        int marginDp = 60;
        // Both bounds come out in pixels. The top one is dpToPx of the status-bar height plus 60,
        // and the bottom one is the screen height minus 60 dp, for example 1920 - 180 = 1740 px at
        // a density of 3.
        touchTopBound = DensityUtils.dpToPx(getActivity(), StatusBarUtil.getStatusBarHeight(getActivity()) + marginDp);
        touchBottomBound = getActivity().getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(getActivity(), marginDp);

        dbUtils = new DBQuestionUtils(getActivity());
        // String.valueOf turns a null seriesId, as when no arguments were set, into the text
        // "null", which is then used as the lookup key.
        questionDetail = dbUtils.queryQuestion(String.valueOf(seriesId));
        questionItems = dbUtils.queryQuestionItems(String.valueOf(seriesId));

        Question questionBean = new Question();
        QuestionStringFormat formatter = new QuestionStringFormat(getActivity(), questionBean.jsonToBean(questionDetail.get("title").toString()), titleView, seriesType);
        formatter.renderPlain();

        String year = questionDetail.get("year").toString();
        String region = questionDetail.get("province").toString();
        // The line is shown only when both year and province are non-empty; otherwise yearView
        // keeps the text from its layout. The row must hold both columns, since each is read with
        // toString.
        if (year.length() > 0 && region.length() > 0) {
            yearView.setText("(" + year + "," + region + ")");
        }
        setupViewPager(questionItems);
    }

    private void initView() {
        titleView = (TextView) rootView.findViewById(R.id.txt_fragment_series_question);
        yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        titleContainer = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_series_question);
        slidingView = (TextView) rootView.findViewById(R.id.txt_fragment_series_sliding);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_items_container);
    }

    /**
     * Needs the view, since viewPager is only set in onCreateView. The stored value lets
     * setupViewPager restore the page if the view is rebuilt.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesAnalysisFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesAnalysisFragment");
        MobclickAgent.onResume(getActivity());
    }
}
