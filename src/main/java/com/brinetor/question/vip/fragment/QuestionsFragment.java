/*
 * Shows a composite question as a fixed header above a pager that holds one page per sub-question.
 * onCreateView binds the views, fills the header and pager from the question that QuestionManager
 * has cached, and then wires the listeners. Dragging the sliding handle moves height from the
 * pager to the header, or back again. Every page change is passed to the hosting activity, which
 * must implement ItemSelectedListener, through selectPosition.
 */
package com.brinetor.question.vip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brinetor.question.exercise.model.Question;
import com.brinetor.question.exercise.util.QuestionStringFormat;
import com.brinetor.question.vip.OptionManager;
import com.brinetor.question.vip.QuestionManager;
import com.brinetor.question.vip.QuestionProvider;
import com.brinetor.question.vip.config.QuestionType;

import java.util.ArrayList;
import java.util.List;

public class QuestionsFragment extends Fragment implements QuestionProvider {

    /**
     * Argument key that carries the composite question id from newInstance to onCreate.
     */
    private static final String ARG_QUESTION_ID = "param1";

    private ViewPager itemsPager;
    private List<Fragment> fragments;

    //比例显示控件
    private View rootView;
    private TextView titleView;
    private TextView yearProvinceView;
    private RelativeLayout seriesContainer;
    private TextView slidingView;

    //窗口高度变量
    private int headerHeight;
    private int pagerHeight;
    private int touchStartY;
    private int currentY;
    private int deltaY;
    /**
     * Bounds on the finger's raw screen Y within which a drag resizes the layouts. They are set in
     * initData.
     */
    private int minY;
    private int maxY;


    private String questionId;

    private Question question;
    private List<Question> items;
    /**
     * Index of the selected sub-question page. It is kept so that refresh and a rebuilt pager
     * return to the same page.
     */
    private int currentPosition = 0;

    private QuestionType questionType;

    public QuestionsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates one SubQuestionFragment per item, each given the parent id and its own index. The
     * child fragment manager is used because these pages are nested inside this fragment.
     */
    private void setupPager(List<Question> items) {
        fragments = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            fragments.add(SubQuestionFragment.newInstance(questionId, i));
        }

        ViewpagerAdapter adapter = new ViewpagerAdapter(getChildFragmentManager(), fragments);

        itemsPager.setAdapter(adapter);
        // Reports the current page to the host immediately, because the pager's own page-change
        // listener is registered later, in setListeners.
        showPage(currentPosition);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QuestionsFragment.
     */
    public static QuestionsFragment newInstance(String questionId) {
        QuestionsFragment fragment = new QuestionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Moves deltaY pixels from the pager to the header so that their total height stays the same.
     * Example: with a header of 300 and a pager of 900, dragging down 100 gives 400 and 800, and
     * dragging up 100 gives 200 and 1000.
     */
    private void resizeLayouts(int deltaY) {
        seriesContainer.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeight + deltaY));
        itemsPager.setLayoutParams(new LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                pagerHeight - deltaY));
    }


    public void setListeners() {

        slidingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headerHeight = seriesContainer.getHeight();
                        pagerHeight = itemsPager.getHeight();
                        // Raw Y is measured in screen coordinates, so it does not change when the
                        // handle itself moves as the layouts resize.
                        touchStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentY = (int) event.getRawY();
                        // The delta is measured from the touch-down point, not from the previous
                        // move, so each move sets absolute sizes from the recorded starting
                        // heights.
                        deltaY = (currentY - touchStartY);
                        // Both bounds are exclusive. Once the finger leaves the band, the layouts
                        // keep the last size applied inside it.
                        if (currentY > minY && currentY < maxY)
                            resizeLayouts(deltaY);
                        break;
                }

                // Consuming every event, including ACTION_DOWN, lets the handle keep receiving the
                // MOVE events of the same gesture.
                return true;
            }
        });

        itemsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Records the position and notifies the host. After onDetach the listener is null, and then
     * only the position is stored.
     */
    public void selectPosition(int position) {
        currentPosition = position;
        if (listener != null)
            listener.onItemSelected(position);
    }

    /**
     * Calls selectPosition explicitly, so the host is told about the page even when no page-change
     * callback fires, for example before setListeners has run.
     */
    public void showPage(int num) {
        itemsPager.setCurrentItem(num);
        selectPosition(num);
    }

    @Override
    public Question getQuestion() {
        // Without an id there is nothing to look up. Otherwise the cached question, or null, comes
        // from QuestionManager.
        if (questionId == null)
            return null;

        return QuestionManager.getInstance().getQuestion(questionId);
    }

    @Override
    public void showAnswer() {
        // Runs initData again, which recalculates the drag bounds, redraws the header and builds a
        // new pager at the current position.
        if (!TextUtils.isEmpty(questionId)) {
            initData();
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void resetState() {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public OptionManager getOptionManager() {
        return null;
    }

    @Override
    public boolean isMultiOption() {
        return false;
    }

    /**
     * Sends the current position to the host again without changing the page.
     */
    public void refresh() {
        selectPosition(currentPosition);
    }

    public void initData() {
        // minY converts 60 plus the status bar height value through dip2px. maxY is the screen
        // height minus 60dp.
        minY = DensityUtils.dip2px(getActivity(), 60 + StatusBarUtil.getStatusBarHeight(getActivity()));
        maxY = getActivity().getResources().getDisplayMetrics().heightPixels - DensityUtils.dip2px(getActivity(), 60);

        question = getQuestion();
        // When the question is not cached yet, loading is requested and the header and pager are
        // left unfilled in this call.
        if (question == null)
            QuestionManager.getInstance().loadQuestions(getActivity(), questionId);
        else {
            questionType = QuestionType.getType(question.getType());
            items = question.getItems();
            QuestionStringFormat format = new QuestionStringFormat(getActivity(),
                    question.getTitle(), titleView, questionType.getTypeName());
            format.renderPlain();

            String year = question.getYear();
            String province = question.getProvince();
            // The "(year,province)" suffix is shown only when both values are non-empty.
            if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(province)) {
                yearProvinceView.setText("(" + year + "," + province + ")");
            }

            setupPager(items);
        }
    }

    public void initView() {
        titleView = rootView.findViewById(R.id.txt_fragment_series_question);
        yearProvinceView = rootView.findViewById(R.id.txt_fragment_radio_year);
        seriesContainer = rootView.findViewById(R.id.relative_fragment_series_question);
        slidingView = rootView.findViewById(R.id.txt_fragment_series_sliding);
        itemsPager = rootView.findViewById(R.id.viewpager_items_container);
    }

    @Override
    public QuestionType getQuestionType() {
        return questionType;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive the position of the selected sub-question.
     */
    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    private ItemSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement ItemSelectedListener; any other context makes attachment
        // fail with a RuntimeException.
        if (context instanceof ItemSelectedListener) {
            listener = (ItemSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionId = getArguments().getString(ARG_QUESTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.question_fragment_qustions, container, false);

        // initView must run first because initData writes into the views it finds, and
        // setListeners needs slidingView and itemsPager to exist.
        initView();
        initData();
        setListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
