/*
 * Shows a pull-to-refresh, load-more list of live courses from the course list endpoint, filtered
 * by the exam subject, level and class type read from ExamPrefs. initData requests the first page
 * with no page parameter, replaces the shared list, builds a new ClassListAdapter and switches
 * between the list and the blank view. loadMore appends the page held in pageNumber and advances
 * it, and the footer's status records the paging state. initData and both listeners rely on the
 * views, footer and ExamPrefs that initView assigns.
 */
package com.brinetor.course.live.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.brinetor.course.live.prefs.ExamPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FreeFragment_second extends BaseFragment {
    private IRecyclerView recyclerView;
    private ClassListAdapter adapter;
    /**
     * Shared by initData, which clears and refills it, and loadMore, which appends to it; the
     * adapter is built over this same list, so notifyDataSetChanged shows appended items.
     */
    private List<ClassItemData> dataList = new ArrayList();
    /**
     * Written by loadMore only; initData builds its request in a local variable of the same name.
     */
    private String url;
    private CustomBlankView blankView;
    private String searchKey = "";
    private String tempKey = "";
    /**
     * Next page for loadMore to request; it starts at 2 because initData's request carries no page
     * parameter and fills the first page.
     */
    private int pageNumber = 2;
    private LoadMoreFooterView footerView;
    private ExamPrefs examParams;
    private UserInfo cacheHelper;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng pairs onPageStart with the onPageEnd in onPause by the same page name string, so
        // the two strings must stay equal.
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("FreeFragment_second");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("FreeFragment_second");
    }

    /**
     * Resets paging before re-fetching, so the next load-more asks for page 2 again.
     */
    public void reload() {
        pageNumber = 2;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment_recommend_fragment_second;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (IRecyclerView) view.findViewById(R.id.lv_recommend);
        blankView = (CustomBlankView) view.findViewById(R.id.iv_empty_free);

        recyclerView.setHasFixedSize(true);// 设置固定大小
        // 创建线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // The footer's status holds the paging state that the load-more listener checks and that
        // loadMore's callbacks set.
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        examParams = new ExamPrefs(getActivity());
        cacheHelper = new UserInfo(getActivity());
    }

    @Override
    protected void addListener() {
        // 设置下拉刷新监听器
        recyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Posted to the view's queue so the work runs on the UI thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Hides the footer left over from an earlier load-more, such as an end
                            // or error state.
                            footerView.setStatus(LoadMoreFooterView.Status.GONE);
                            initData();
                            pageNumber = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        });
        // 设置加载更多监听器
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMore starts only when the footer permits it, and the footer is marked
                // LOADING before the request goes out.
                if (footerView.canLoadMore()) {
                    footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {

        final int examSubject = examParams.getExamSubject();// 科目ID
        final int examLevel = examParams.getExamLevel();// 级别
        final int classType = examParams.getClassType();// 分类ID
        // With pageNumber 2 and classType 3 the query starts "?page=2&examtype=2&classtype=3",
        // followed by the subject and level; examtype is fixed at 2.
        url = ApiEndpoints.liveCourseListUrl + "?page=" + pageNumber + "&examtype=2" + "&classtype=" + classType + "&examsubject="
                + examSubject + "&examlevel=" + examLevel;

        new HttpRequest(url).request(getActivity(), Recommend_Bean.class, null, new HttpCallback() {
            @Override
            public void callback(Object result) {
                Recommend_Bean recommend_Bean = (Recommend_Bean) result;
                // On success with items, they are appended and the page advances; for example, a
                // page-2 result of 10 items leaves pageNumber at 3.
                if (recommend_Bean.code == 200) {
                    if (recommend_Bean.getData().size() != 0) {
                        dataList.addAll(recommend_Bean.getData());
                        adapter.notifyDataSetChanged();
                        footerView.setStatus(LoadMoreFooterView.Status.GONE);
                        pageNumber++;
                        url = ApiEndpoints.liveCourseListUrl + "?page=" + pageNumber + "&examtype=2&classtype=" + classType
                                + "&examsubject=" + examSubject + "&examlevel=" + examLevel;
                    }
                }

                // A non-200 code or an empty page marks the end of the list, so the footer shows
                // THE_END.
                if (recommend_Bean.code != 200 || recommend_Bean.getData().size() == 0) {
                    footerView.setStatus(LoadMoreFooterView.Status.THE_END);//FOOTERVIEW不可用
                }
            }

            @Override
            public void onError(Exception e) {
                // pageNumber is not advanced here, so a later load-more asks for the same page
                // again.
                footerView.setStatus(LoadMoreFooterView.Status.ERROR);
            }
        });
    }

    @Override
    protected void initData() {
        final int examSubject = examParams.getExamSubject();// 科目ID
        final int examLevel = examParams.getExamLevel();// 级别
        final int classType = examParams.getClassType();// 分类ID
        // No page parameter is sent, so the server returns the first page.
        String url = ApiEndpoints.liveCourseListUrl + "?examtype=2" + "&classtype=" + classType + "&examsubject=" + examSubject
                + "&examlevel=" + examLevel;

        // Uses the application context, unlike loadMore, which passes the activity.
        new HttpRequest(url).request(AppCtx.getContext(), Recommend_Bean.class, null, new HttpCallback() {
            @Override
            public void callback(Object result) {
                Recommend_Bean recommend_Bean = (Recommend_Bean) result;
                recyclerView.setRefreshing(false);
                if (recommend_Bean != null) {
                    // Clearing before adding replaces the list instead of appending, so a refresh
                    // does not duplicate rows.
                    dataList.clear();

                    dataList.addAll(recommend_Bean.getData());

                    if (recyclerView != null) {
                        // A new adapter is built on each load; loadMore notifies whichever adapter
                        // was created last.
                        adapter = new ClassListAdapter(dataList,
                                getActivity(), "courselist");
                        recyclerView.setIAdapter(adapter);
                    }
                    if (blankView != null) {

                        // An empty first page hides the list and shows the blank view instead.
                        if (recommend_Bean.data.size() == 0) {
                            blankView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            recyclerView.setRefreshing(false);
                        } else {// 有数据
                            recyclerView.setVisibility(View.VISIBLE);
                            blankView.setVisibility(View.INVISIBLE);
                        }
                    }

                }
                // The footer is hidden after every successful response, whether or not the result
                // was null.
                footerView.setStatus(LoadMoreFooterView.Status.GONE);//FOOTERVIEW不可用
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Stops the pull-to-refresh spinner on failure as well as on success.
                recyclerView.setRefreshing(false);
                footerView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        });
    }

}
