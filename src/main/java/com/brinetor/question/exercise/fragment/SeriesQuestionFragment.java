/*
 * Shows one question series for answering: the stem with its year and province on top, and a
 * ViewPager of answer pages below it, one per sub-item. If DBQuestionUtils has no row for the
 * series, initData asks ExamApi to cache it instead (the exam-question path for homework, the
 * paper path otherwise) and sends a refresh broadcast when that finishes. Judgment and radio pages
 * get this fragment as their RefreshCallback. Their refresh() advances the pager after a short
 * delay, and the host ProgressListener gets release() after the last page. Subjective pages are
 * marked done whenever they are shown.
 */
package com.brinetor.question.exercise.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.question.R;
import com.brinetor.question.db.DBQuestionUtils;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exercise.ProgressListener;
import com.brinetor.question.exercise.RefreshCallback;
import com.brinetor.question.exercise.base.BaseQuestionFragment;
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesQuestionFragment extends BaseQuestionFragment implements RefreshCallback {

    private static final String ARG_SERIES_ID = "param1";
    private static final String ARG_EXAM_TITLE = "param2";
    private static final String ARG_QUESTION_COUNT = "param3";
    private static final String ARG_SERIES_TYPE = "param4";
    /**
     * newInstance and newHomeworkInstance write these keys and onCreate reads them, so all three
     * must agree.
     */
    private static final String ARG_IS_EXERCISE = "param5";
    private static final String ARG_IS_HOMEWORK = "param6";

    private String seriesId;
    private String examTitle;
    private String questionCount;
    private String seriesType;
    private boolean isExercise;
    private boolean isHomework;

    private View rootView;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView yearView;
    private RelativeLayout titleContainer;
    private TextView slidingView;
    private ViewPager viewPager;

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
    /**
     * This field hides the base class's own listener field, which is why initData reaches the base
     * one as super.listener. It holds the host activity as a ProgressListener from onAttach until
     * onDetach.
     */
    private ProgressListener listener;
    private int currentPosition;
    /**
     * Holds the pages in item order and is filled by setupViewPager. It stays null when the series
     * had to be fetched, since no pager is built then.
     */
    private List<Fragment> fragments;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a ClassCastException when the host activity is not a
            // ProgressListener, rather than later in scheduleNextPage.
            listener = (ProgressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnQuestionSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            seriesId = args.getString(ARG_SERIES_ID);
            examTitle = args.getString(ARG_EXAM_TITLE);
            questionCount = args.getString(ARG_QUESTION_COUNT);
            seriesType = args.getString(ARG_SERIES_TYPE);
            isExercise = args.getBoolean(ARG_IS_EXERCISE);
            isHomework = args.getBoolean(ARG_IS_HOMEWORK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_fragment_series_question, container, false);
        // initView must run before initData and initListeners, which use its view fields. The page
        // listener set in initListeners also reads fragments and questionItems.
        initView();
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void refresh() {
        // Called back by the judgment and radio pages that were given setListener(this). It only
        // schedules the move to the next page.
        scheduleNextPage();
    }

    /**
     * Uses the same type mapping as the analysis view, with a multi page also as the fallback when
     * reading "type" or building a page throws. Only judgment and radio pages receive this
     * fragment through setListener, so only they can trigger the automatic advance.
     */
    private Fragment createQuestionFragment(Map<String, Object> questionItem) {
        Fragment fragment;
        try {
            String type = questionItem.get("type").toString();
            switch (type) {
                case "2":
                    fragment = ItemJudgmentFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, "判断题", isExercise).setListener(this);
                    break;
                case "3":
                    fragment = ItemRadioFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, isExercise, "单选题").setListener(this);
                    break;
                case "4":
                    fragment = ItemSubjectiveFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, "简答题", isExercise);
                    break;
                case "1":
                default:
                    fragment = ItemMultiQuestionFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, isExercise);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fragment = ItemMultiQuestionFragment.newInstance(questionItem.get("questionid").toString(), questionItem.get("id").toString(), examTitle, questionCount, isExercise);
        }
        return fragment;
    }

    // Moves to the next item after a short delay.
    private void scheduleNextPage() {
        // Fires onFinish once, about 200 ms after start; the 100 ms ticks do nothing. Each call
        // creates its own timer, so two quick refreshes advance two pages.
        CountDownTimer timer = new CountDownTimer(200, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int currentItem = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentItem + 1);
                // Release happens when leaving the last page, not on arriving at it. With 3 pages,
                // from index 1 the move goes to 2, and 2 >= 3 is false. From index 2,
                // setCurrentItem(3) leaves the pager on its last page, and 3 >= 3 calls release.
                // The null check covers a timer that finishes after onDetach cleared the listener.
                if (currentItem + 1 >= fragments.size() && listener != null) {
                    listener.release();
                }
            }
        };
        timer.start();
    }

    private void setupViewPager(List<Map<String, Object>> items) {
        fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = createQuestionFragment(items.get(i));
            fragments.add(fragment);
        }
        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Re-applies a position stored by setCurrentPosition; 0 is skipped because a new adapter
        // starts there. This runs inside initData, before initListeners registers the page
        // listener, so that listener does not mark the restored page done.
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition);
        }
        // The page listener does not exist yet when the first page appears, so a subjective first
        // page is marked done here with its item's "questionid" and "id".
        if (fragments != null && fragments.size() > 0 && fragments.get(0) instanceof ItemSubjectiveFragment) {
            Map<String, Object> item = items.get(0);
            String itemId = item.get("id").toString();
            String questionId = item.get("questionid").toString();
            ((ItemSubjectiveFragment) fragments.get(0)).markItemDone(questionId, itemId);
        }
    }

    /**
     * A non-homework instance: isHomework is fixed to false, so a missing series is loaded through the
     * paper cache.
     */
    public static SeriesQuestionFragment newInstance(String seriesId, String examTitle, String questionCount, String seriesType, boolean isExercise) {
        SeriesQuestionFragment fragment = new SeriesQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERIES_ID, seriesId);
        args.putString(ARG_EXAM_TITLE, examTitle);
        args.putString(ARG_QUESTION_COUNT, questionCount);
        args.putString(ARG_SERIES_TYPE, seriesType);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putBoolean(ARG_IS_HOMEWORK, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isHomework picks the exam-question cache instead of the paper cache when the series is not
     * stored locally.
     */
    public static SeriesQuestionFragment newHomeworkInstance(String seriesId, String examTitle, String questionCount, String seriesType, boolean isExercise, boolean isHomework) {
        SeriesQuestionFragment fragment = new SeriesQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SERIES_ID, seriesId);
        args.putString(ARG_EXAM_TITLE, examTitle);
        args.putString(ARG_QUESTION_COUNT, questionCount);
        args.putString(ARG_SERIES_TYPE, seriesType);
        args.putBoolean(ARG_IS_EXERCISE, isExercise);
        args.putBoolean(ARG_IS_HOMEWORK, isHomework);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both heights use the press-time base, so their sum stays containerHeight + pagerHeight. New
     * params with MATCH_PARENT width replace the old ones.
     */
    private void updateLayoutHeights(int deltaY) {
        titleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight + deltaY));
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pagerHeight - deltaY));
    }

    /**
     * viewPager must already exist, so this works only once onCreateView has run. The stored value
     * is applied again if the pager is rebuilt.
     */
    public void setCurrentPosition(int position) {
        viewPager.setCurrentItem(position);
        currentPosition = position;
    }

    @Override
    public void initData() {
        int marginDp = 60;
        touchTopBound = DensityUtils.dpToPx(getActivity(), StatusBarUtil.getStatusBarHeight(getActivity()) + marginDp);
        touchBottomBound = getActivity().getResources().getDisplayMetrics().heightPixels - DensityUtils.dpToPx(getActivity(), marginDp);

        dbUtils = new DBQuestionUtils(getActivity());
        // A null result means the series is not stored locally. String.valueOf passes a null
        // seriesId on as the text "null".
        questionDetail = dbUtils.queryQuestion(String.valueOf(seriesId));

        if (questionDetail == null) {
            // Not cached locally yet: load it, then refresh.
            String url = super.listener.resolveQuestion(seriesId);
            if (isHomework) {
                ExamApi.cacheExamQuestions(getActivity(), url, new ExamApi.CacheCallback() {
                    @Override
                    public void onComplete() {
                        // This branch sets no adapter and renders no stem, so questionItems and
                        // fragments stay null. sendRefreshBroadcast, inherited from the base
                        // class, is the only follow-up.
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
        } else {
            // The series was found locally, so this branch loads its items, renders the stem from
            // the JSON "title", shows year and province only when both are non-empty, and builds
            // the pager. The row must hold "title", "year" and "province", since each is read with
            // toString.
            questionItems = dbUtils.queryQuestionItems(String.valueOf(seriesId));

            Question questionBean = new Question();
            QuestionStringFormat formatter = new QuestionStringFormat(getActivity(), questionBean.jsonToBean(questionDetail.get("title").toString()), titleView, seriesType);
            formatter.renderPlain();

            String year = questionDetail.get("year").toString();
            String region = questionDetail.get("province").toString();
            if (year.length() > 0 && region.length() > 0) {
                yearView.setText("(" + year + "," + region + ")");
            }
            setupViewPager(questionItems);
        }
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView_fragment_series_question);
        titleView = (TextView) rootView.findViewById(R.id.txt_fragment_series_question);
        yearView = (TextView) rootView.findViewById(R.id.txt_fragment_radio_year);
        titleContainer = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_series_question);
        slidingView = (TextView) rootView.findViewById(R.id.txt_fragment_series_sliding);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_items_container);
    }

    @Override
    public void initListeners() {
        // Dragging the handle resizes the stem area against the item pager.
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
                        // The delta is measured from the press. For example, a press at 800 and a
                        // move to 860 give 60, so the stem area becomes 60 px taller and the pager
                        // 60 px shorter than at the press.
                        touchDeltaY = touchCurrentY - touchStartY;
                        // Moves outside the strictly-between bounds are ignored, leaving the last
                        // sizes in place without clamping.
                        if (touchCurrentY > touchTopBound && touchCurrentY < touchBottomBound) {
                            updateLayoutHeights(touchDeltaY);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // fragments and questionItems share indexes, so position picks both the page and
                // its row. A subjective page is marked done each time it is selected, including
                // when the user returns to it.
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ItemSubjectiveFragment) {
                    Map<String, Object> item = questionItems.get(position);
                    String itemId = item.get("id").toString();
                    String questionId = item.get("questionid").toString();
                    ((ItemSubjectiveFragment) fragment).markItemDone(questionId, itemId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a pending timer's onFinish sees null and skips release after the
        // fragment leaves its activity.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesQuestionFragment");
        MobclickAgent.onResume(getActivity());
    }
}
