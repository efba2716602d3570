/*
 * Shows the user's classes in a refreshable list that loads more pages as the user scrolls, and
 * lets each row be pinned, unpinned or deleted. loadClassList fetches the first page with no page
 * parameter, replaces classList, builds a new adapter and connects the adapter's row actions to
 * cancelTop, deleteClass and setTop. loadNextPage appends later pages using the page counter, and
 * a pull-to-refresh resets that counter to 2. classList is shared by the adapter and every
 * handler, so each change to it is followed by notifyDataSetChanged. sortAndRefresh puts it in the
 * element type's natural order after a first load and after a pin.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.commonbean;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.JoinQQGroupActivity;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.MyClassAdapter;
import com.brinetor.course.live.bean.DeleteZeroClassResponse;
import com.brinetor.course.live.bean.MyClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的课程页面
 */
public class My_Class extends BaseActivity {

    private MyClassAdapter adapter;
    private CustomBlankView emptyView;
    private PrefUtils prefUtils;
    /**
     * Set by deleteClass before its dialog opens, and cleared on cancel, on a non-200 reply, on
     * success and on error; while it is true, further delete requests return at once.
     */
    private boolean deleting;
    /**
     * Handed to each new adapter and changed in place: loadClassList clears and refills it,
     * loadNextPage appends, deleteClass removes by position, and sortAndRefresh reorders it.
     */
    private List<MyClass.Data.ClassList> classList = new ArrayList<>();
    /**
     * The load-more footer; onRefresh, onLoadMore and loadNextPage set its status, and its
     * canRetry() decides whether a scroll starts another page load.
     */
    private LoadMoreFooterView footerView;
    /** 下一页的页码 */
    private int page = 2;

    /**
     * Left empty; initView and the load callback set up every listener.
     */
    @Override
    public void addListener() {

    }

    /**
     * Requests the first page only, so the next page to ask for is 2. A success replaces the list
     * and the adapter instead of appending, which is why cancelTop calls this to refresh after an
     * unpin.
     */
    private void loadClassList(){
        String url = ApiEndpoints.liveMineUrl + "?version=" + AppVersionUtils.getVersion(this) + "&devicetype=2&status=1";
        new HttpRequest(url).post(this, MyClass.class, null, new ResultCallback<MyClass>() {
            @Override
            public void callback(final MyClass myClass) {
                // Stops the pull-to-refresh spinner on success; onError stops it as well.
                recyclerView.setRefreshing(false);
                // Clearing before addAll drops rows that loadNextPage appended earlier, so after
                // this call only the first page is shown.
                classList.clear();
                classList.addAll(myClass.data.classlist);
                // A new adapter is built on every load, so the action listener below has to be set
                // again each time; onResume notifies whichever adapter is current.
                adapter = new MyClassAdapter(classList,My_Class.this);
                recyclerView.setIAdapter(adapter);
                // The empty view shows only when the first page has no rows; otherwise it goes
                // INVISIBLE, which keeps its layout space.
                if(myClass.data.classlist.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.INVISIBLE);
                }

                // Collections.sort uses the element type's compareTo, so the rows appear in that
                // order and not in the order the server sent.
                sortAndRefresh();

                // Sends each row action to this activity. The position given to onDeleteClass is
                // used as an index into classList.
                adapter.setActionListener(new MyClassAdapter.ClassActionListener() {
                    @Override
                    public void onCancelTop(String classid) {
                        cancelTop(classid);
                    }

                    @Override
                    public void onDeleteClass(String classid, int position) {
                        deleteClass(classid,position);

                    }

                    @Override
                    public void onSetTop(MyClass.Data.ClassList item) {
                        setTop(item);

                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // On failure only the spinner stops; the list, the adapter and the empty view keep
                // whatever the previous load showed.
                e.printStackTrace();
                recyclerView.setRefreshing(false);
            }
        });
    }
    /**
     * Assigned in initView, which onCreate runs before initData, so it is already set when
     * loadClassList's callback uses it.
     */
    private IRecyclerView recyclerView;
    @Override
    public void initView() {
        recyclerView = (IRecyclerView) findViewById(R.id.lv_myvideo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Fetched once here; the refresh, load-more and next-page code all change its status.
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        // 标题
        TextView title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        title.setText("我的课程");
        // 返回键
        ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (CustomBlankView) findViewById(R.id.iv_empty);
        View join_qq_group = findViewById(R.id.join_qq_group);
        LinearLayout ll_calender = (LinearLayout) findViewById(R.id.ll_calender);
        View logistics = findViewById(R.id.logistics);
        join_qq_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(My_Class.this, JoinQQGroupActivity.class));
            }
        });
        ll_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(My_Class.this, ClassCalendarActivity.class));

            }
        });
        logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(My_Class.this, My_information.class));

            }
        });
        // Created only if it is not already set; nothing else in this class reads it.
        if(prefUtils == null){
            prefUtils = new PrefUtils(this);
        }

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting to the view's queue runs the refresh work after the current listener
                // call returns.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The footer is hidden before the reload. page is reset to 2 as soon
                            // as the request is sent, not when the reply comes back.
                            footerView.setStatus(LoadMoreFooterView.Status.GONE);
                            loadClassList();
                            page = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load starts only when canRetry() allows it. The status becomes LOADING until
                // loadNextPage's callback sets GONE, THE_END or ERROR.
                if (footerView.canRetry()) {
                    footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                    loadNextPage();
                }
            }
        });
    }
    @Override
    public void initData() {
        loadClassList();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set first, initView then binds the views, and
        // initData's request callback uses those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_class);
        initView();
        initData();
        addListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Class");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Class");
        // adapter stays null until the first load succeeds; notifying it redraws the rows when the
        // user comes back from another screen.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 对数据排序,并重新刷新界面
     */
    private void sortAndRefresh(){
        // Sorts in place the same list the adapter was given, so one notify shows the new order.
        Collections.sort(classList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 取消置顶
     */
    public void cancelTop(String classid){
        // Parameters are key/value pairs; the class id is sent under the key "id".
        String[][] params = new String[][]{{"id", classid}};
        new HttpRequest(ApiEndpoints.liveCancelTopUrl).put(this, commonbean.class, params, new ResultCallback<commonbean>() {
            @Override
            public void callback(commonbean simpleResponse_bean) {
                // Only codes 200 and 201 are handled, and any other code does nothing. On 200 the
                // first page is reloaded instead of changing the item locally, so any pages
                // appended by loadNextPage are dropped.
                switch (simpleResponse_bean.code){
                    case 200:
                        loadClassList();
                        ToastUtils.showToast(My_Class.this,"取消置顶成功");
                        break;
                    case 201:
                        ToastUtils.showToast(My_Class.this,"取消置顶失败");
                        break;
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * 删除课程
     */
    public void deleteClass(final String classid, final int position){
        // Ignores the call while an earlier delete dialog or request is still pending.
        if(deleting)
            return;
        deleting = true;
        DialogUtil.showCustomDialog(this, "确定删除此课程吗?", "取消", "确定", new DialogUtil.OnClickLeftListener() {
            @Override
            public void onClickLeft() {
                // Cancel closes the dialog and clears the flag, so the next delete can open a
                // dialog again.
                DialogUtil.dismiss();
                deleting = false;
            }
        }, new DialogUtil.OnClickRightListener() {
            @Override
            public void onClickRight() {
                String[][] params = new String[][]{{"classid", classid}};
                // Sends the class id under the key "classid", with the application as the request
                // context.
                new HttpRequest(ApiEndpoints.liveDeleteZeroClassUrl).put(getApplication(), DeleteZeroClassResponse.class, params, new ResultCallback<DeleteZeroClassResponse>() {
                    @Override
                    public void callback(DeleteZeroClassResponse deleteZeroClassResponse) {
                        // Any code other than 200 shows the server's msg and keeps the row.
                        if (deleteZeroClassResponse.code != 200) {
                            ToastUtils.showToast(My_Class.this, deleteZeroClassResponse.msg);
                            deleting = false;
                            DialogUtil.dismiss();
                            return;
                        }
                        // Removes by the position captured when the row action fired; for example,
                        // with 5 rows and position 4, the last row is removed.
                        classList.remove(position);
                        adapter.notifyDataSetChanged();
                        // When the last row is gone, the list is hidden and the empty view is
                        // shown in its place.
                        if(classList.size() == 0){
                            recyclerView.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        deleting = false;
                        DialogUtil.dismiss();
                    }

                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                        deleting = false;
                        DialogUtil.dismiss();
                    }
                });

            }
        });
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(){
        // Same endpoint as loadClassList with a page parameter added; page starts at 2, so the
        // first call asks for page=2.
        String url = ApiEndpoints.liveMineUrl + "?page=" + page + "&version=" + AppVersionUtils.getVersion(this) + "&devicetype=2&status=1";
        new HttpRequest(url).post(this, MyClass.class, null, new ResultCallback<MyClass>() {
            @Override
            public void callback(final MyClass myClass) {
                // An empty page, or any code other than 200, ends paging: the footer switches to
                // THE_END and page stays the same.
                if (myClass.code == 200 && myClass.getData().classlist.size() != 0) {
                    footerView.setStatus(LoadMoreFooterView.Status.GONE);
                    classList.addAll(myClass.data.classlist);
                    adapter.notifyDataSetChanged();
                    // The counter moves on only after a non-empty page: once page 2 arrives, the
                    // next call asks for page 3.
                    page += 1;
                } else {
                    footerView.setStatus(LoadMoreFooterView.Status.THE_END);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // ERROR leaves page unchanged, so the next load-more asks for the same page again.
                footerView.setStatus(LoadMoreFooterView.Status.ERROR);
            }
        });
    }

    /**
     * 进行置顶操作
     */
    public void setTop(final MyClass.Data.ClassList item){
        // The class is sent under the key "id", the same as in cancelTop.
        String[][] params = new String[][]{{"id", item.classid}};
        new HttpRequest(ApiEndpoints.liveSetTopUrl).put(this, commonbean.class, params, new ResultCallback<commonbean>() {
            @Override
            public void callback(commonbean simpleResponse_bean) {
                switch (simpleResponse_bean.code){
                    case 200:
                        ToastUtils.showToast(My_Class.this,"置顶成功");
                        // The item is pinned locally, with no reload: topstate becomes 1 and
                        // controltime becomes the current time in milliseconds, and then
                        // sortAndRefresh moves the row according to compareTo.
                        item.setTopstate(1);
                        item.setControltime(System.currentTimeMillis());
                        sortAndRefresh();
                        break;
                    case 201:
                        ToastUtils.showToast(My_Class.this,"置顶失败");
                        break;
                }
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
            }
        });
    }
}
