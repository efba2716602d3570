/*
 * Shows one series of wrongly answered questions: a rendered stem at the top and a swipeable pager
 * with one ItemQuestionWrongFragment per wrong question. onCreate unpacks the seven string
 * arguments from newInstance. onCreateView then inflates the layout, looks up the views, loads
 * data and attaches the touch listener, in that order. Data comes from the local AnswerStore when
 * it holds the series; otherwise a progress dialog is shown and ExamApi.loadSeries is given a
 * LoadCallback for this fragment. applyPagerOffset shifts height between the top container and the
 * pager, starting from two stored base heights.
 */
package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.exercise.util.QuestionTextRenderer;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.brinetor.iloveteacher.storage.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 错题ViewPager界面
 */
public class SeriesWrongFragment extends Fragment {

    /**
     * Bundle keys by position: param1 to param7 become seriesId, subjectId, gradeId, title, stage,
     * versionId and editionId in onCreate, so callers of newInstance must pass the values in that
     * order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";

    private String seriesId;
    private String subjectId;
    private String gradeId;
    private String title;
    private String stage;
    private String versionId;
    private String editionId;

    private View rootView;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView tipView;
    RelativeLayout topContainer;
    ViewPager viewPager;

    int topBaseHeight;
    int pagerBaseHeight;
    int extraOne, extraTwo, extraThree;
    /**
     * Pixel values computed in loadData. topMargin is dipToPx applied to 60 plus the status bar
     * height, and contentHeight is the screen height in pixels minus dipToPx of 60.
     */
    int topMargin, contentHeight;

    private UserSession sessionUser;
    private AnswerStore wrongStore;
    private Map<String, Object> detail;
    /**
     * Rows of the series' wrong questions read from the store. setupPager calls toString on each
     * row's "questionid" and "id" entries, so both must be present and non-null.
     */
    private List<Map<String, Object>> wrongList;

    /**
     * Reports the page start to Umeng analytics under a fixed name. onPause sends the matching
     * page end, so the two names must stay identical.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SeriesWrongFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SeriesWrongFragment");
        MobclickAgent.onPause(getActivity());
    }


    public SeriesWrongFragment() {
        // Required empty public constructor
    }

    /**
     * Stores every argument in a Bundle so the framework can hand them back when it re-creates the
     * fragment; a null value is stored and later read back as null.
     */
    public static SeriesWrongFragment newInstance(String param1, String param2, String param3, String param4,
                                                  String param5, String param6, String param7) {
        SeriesWrongFragment fragment = new SeriesWrongFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
        args.putString(ARG_PARAM7, param7);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all seven fields stay null, and String.valueOf in loadData then passes
        // seriesId to the store as the text "null".
        if (getArguments() != null) {
            seriesId = getArguments().getString(ARG_PARAM1);
            subjectId = getArguments().getString(ARG_PARAM2);
            gradeId = getArguments().getString(ARG_PARAM3);
            title = getArguments().getString(ARG_PARAM4);
            stage = getArguments().getString(ARG_PARAM5);
            versionId = getArguments().getString(ARG_PARAM6);
            editionId = getArguments().getString(ARG_PARAM7);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_series_wrong, container, false);
        // bindViews must run before loadData, because loadData renders into titleView and sets the
        // adapter on viewPager; bindListeners likewise needs tipView to be found first.
        bindViews();
        loadData();
        bindListeners();
        return rootView;
    }

    private void bindViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.swrong_scroll_view);
        titleView = (TextView) rootView.findViewById(R.id.swrong_tv_title);
        topContainer = (RelativeLayout) rootView.findViewById(R.id.swrong_topContainer);
        tipView = (TextView) rootView.findViewById(R.id.swrong_tipView);
        viewPager = (ViewPager) rootView.findViewById(R.id.swrong_viewPager);
    }

    /**
     * Tries the local store first and only falls back to the network when no series record exists.
     * In that network branch this method neither renders the stem nor builds the pager.
     */
    final void loadData() {
        sessionUser = AppCtx.getInstance().getUserSession();
        topMargin = DensityUtil.dipToPx(
                getActivity(), 60 + StatusBarUtil.getStatusBarHeight(getActivity()));
        contentHeight = getActivity().getResources().getDisplayMetrics().heightPixels
                - DensityUtil.dipToPx(getActivity(), 60);
        wrongStore = new AnswerStore(getActivity());
        detail = wrongStore.querySeries(String.valueOf(seriesId));
        // 本地没有数据时从服务器加载
        if(detail == null) {
            // The dialog is shown before the request starts and is handed to loadSeries; nothing
            // in this method dismisses it.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.show();
            ExamApi.loadSeries(getActivity(), seriesId, dialog, new LoadCallback(this));
        }
        else {
            wrongList = wrongStore.queryWrongList(String.valueOf(seriesId));
            // The stored "title" entry is JSON text for a Question and must be present, because
            // toString on a missing entry throws NullPointerException. The renderer draws it into
            // titleView together with the title argument.
            Question series = new Question().jsonToBean(detail.get("title").toString());
            QuestionTextRenderer stemRenderer =
                    new QuestionTextRenderer(getActivity(), series, titleView, title);
            stemRenderer.render();
            setupPager(wrongList);
        }
    }

    private void bindListeners() {
        tipView.setOnTouchListener(new TouchListener(this));
    }

    /**
     * Creates one page per row, in list order, passing the row's question id and record id plus
     * the five context arguments. An empty list yields an adapter with no pages.
     */
    private void setupPager(List<Map<String, Object>> wrongList) {
        List<Fragment> fragments = new ArrayList<>();
        Map<String, Object> map;
        for(int i = 0; i < wrongList.size(); i++) {
            map = wrongList.get(i);
            fragments.add(ItemQuestionWrongFragment.newInstance(
                    map.get("questionid").toString(), map.get("id").toString(),
                    subjectId, gradeId, stage, versionId, editionId));
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        QuestionPagerAdapter mAdapter = new QuestionPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Moves height between the two stacked views: the top container grows by translationY and the
     * pager shrinks by the same amount, so their sum stays topBaseHeight + pagerBaseHeight. With
     * base heights 200 and 800 and an offset of 50, the views become 250 and 750 tall; a negative
     * offset shifts height the other way. A width of -1 is MATCH_PARENT.
     */
    private void applyPagerOffset(int translationY) {
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, topBaseHeight + translationY));
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(-1, pagerBaseHeight - translationY));
    }

}
