/*
 * Shows the live-course list for one exam type, with a row of filter tags above it. initData
 * requests the tags and then the class list. The list request posts examtype and the selected tag
 * id, puts the results in a new adapter and toggles an empty view. Pull-to-refresh, a tag click, a
 * purchase-success broadcast and the refresh-list broadcast all lead back to refreshData. Both
 * receivers are registered in onCreate and released in onDestroy, and page analytics start in
 * onResume and end in onPause.
 */
package com.brinetor.course.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.FlowLayout;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshBase;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshRecyclerView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.ClassListAdapter;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.ClassListForHome;
import com.brinetor.course.live.bean.Tags;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class ClassListFragment extends BaseFragment {

    /**
     * Shared backing list: each successful response clears and refills it before a new adapter
     * wraps it.
     */
    private List<ClassItemData> classList = new ArrayList<ClassItemData>();
    //课程列表 recyclerview适配器
    private ClassListAdapter adapter;
    private PullToRefreshRecyclerView recyclerView;
    /**
     * Created and registered in onCreate; onDestroy unregisters it only if it is non-null.
     */
    private ClassRefreshReceiver refreshReceiver;
    //空布局
    private CustomBlankView emptyView;
    /*报考类型*/
    private String examType;
    /**
     * Bundle key under which newInstance stores the exam type that onCreate reads back.
     */
    private static final String ARG_EXAM_TYPE = "param1";
    /*刷新课程列表的广播action*/
    public static final String ACTION_REFRESH_CLASS_LIST = "com.brinetor.ClassListFragment";

    /*tag布局*/
    private FlowLayout fl_recommend;
    /*选中的tag_id*/
    private int tag_id = 0;
    private PurchaseSuccessReceiver purchaseReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.course_fragment_class_list;
    }

    @Override
    protected void initData() {
        //初始化tag
        initTags();
        // The first list load posts tags=0, the initial tag_id, whichever tag the tag request
        // later highlights.
        refreshData();
    }

    /**
     * Single entry point for reloading the list, used by pull-to-refresh, tag selection and both
     * broadcast receivers.
     */
    protected void refreshData() {
        initClassList();
    }

    @Override
    protected void addListener() {
        //课程列表下拉刷新 监听事件
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshData();
            }
        });
    }

    @Override
    protected void initView(View view) {
        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.lv_recommend);
        emptyView = (CustomBlankView) view.findViewById(R.id.iv_empty_free);
        fl_recommend = (FlowLayout) view.findViewById(R.id.filter);
        // A one-column vertical grid lays the classes out as a plain vertical list.
        recyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1, LinearLayoutManager.VERTICAL, false));

    }


    /**
     * 更新课程列表 网络请求接口
     */
    private void initClassList() {
        // Parameters are name-value rows, one per field; for example examType "x" with tag 2 sends
        // examtype "x" and tags "2".
        String[][] params = new String[2][2];
        params[0][0] = "examtype";
        params[0][1] = examType;
        params[1][0] = "tags";
        params[1][1] = tag_id + "";
        HttpRequest request = new HttpRequest(ApiEndpoints.liveRecommendUrl);
        // The response is parsed into ClassListForHome and handed to callback, or onError on
        // failure.
        request.post(AppCtx.getContext(), ClassListForHome.class, params, new ResultCallback<ClassListForHome>() {
            @Override
            public void callback(ClassListForHome classListForHome) {
                // The spinner is stopped first so it ends even when the response is null.
                recyclerView.onRefreshComplete();
                if (classListForHome != null) {
                    classList.clear();
                    classList.addAll(classListForHome.data.classlist);
                    // A new adapter is built on each response instead of updating the old one.
                    adapter = new ClassListAdapter(classList, getActivity(), "courselist");

                    if (recyclerView != null) {
                        recyclerView.getRefreshableView()
                                .setAdapter(adapter);
                    }
                    if (emptyView != null) {
                        // An empty class list hides the recycler view and shows the blank view;
                        // any non-empty result turns the list back on.
                        if (classListForHome.data.classlist.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            recyclerView.setRefreshing(false);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the previous list stays in place and only the spinner is stopped.
                e.printStackTrace();
                recyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * 刷新课程列表
     */
    private class ClassRefreshReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter filter = new IntentFilter(ACTION_REFRESH_CLASS_LIST);
            // Registers on the hosting activity, so the fragment must be attached when onCreate
            // runs and still attached in onDestroy.
            getActivity().registerReceiver(this, filter);
        }

        public void unregister() {
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is acted on only while pull-to-refresh is enabled, and the spinner is
            // shown before the reload starts.
            if (recyclerView.isPullToRefreshEnabled()) {
                recyclerView.startRefreshing();
                refreshData();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // examType stays null when the fragment was created without arguments.
        if (getArguments() != null) {
            examType = getArguments().getString(ARG_EXAM_TYPE);
        }
        purchaseReceiver = new PurchaseSuccessReceiver();
        // Listens for the BUYCLASSSUCCESS action so a completed purchase reloads the list.
        purchaseReceiver.register("BUYCLASSSUCCESS");
        //注册刷新课程列表监听
        refreshReceiver = new ClassRefreshReceiver();
        refreshReceiver.register();
    }

    /**
     * Keeps the exam type in the arguments Bundle so it survives fragment re-creation and is read
     * back in onCreate.
     */
    public static ClassListFragment newInstance(String param) {
        ClassListFragment fragment = new ClassListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EXAM_TYPE, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the purchase receiver that onCreate registered.
        purchaseReceiver.unregister("BUYCLASSSUCCESS");
        if (refreshReceiver != null) {
            refreshReceiver.unregister();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-timing session started in onResume under the same page name.
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("ClassListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // The page name must match the one in onPause for the start and end to pair up.
        MobclickAgent.onPageStart("ClassListFragment");
    }


    private class PurchaseSuccessReceiver extends BroadcastReceiver {

        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().registerReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets reloads the list with the current exam type and
            // tag.
            refreshData();
        }
    }

    /*初始化标签布局*/
    private void initTags() {
        HttpRequest tagRequest = new HttpRequest(ApiEndpoints.liveTagsUrl);
        tagRequest.post(getActivity(), Tags.class, null, new ResultCallback<Tags>() {
            @Override
            public void callback(Tags tagsData) {
                // Only code 200 shows the tag row; any other code or a request error hides it.
                if (tagsData.code == 200) {
                    fl_recommend.setVisibility(View.VISIBLE);
                    showTags(tagsData.data);
                } else {
                    fl_recommend.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                fl_recommend.setVisibility(View.GONE);
            }
        });
    }

    /*进行标签布局*/
    private void showTags(final List<Tags.TagItem> tags) {
        // Each tag is 35dp tall with a 10dp bottom margin; all but the last also get a 10dp right
        // margin so the last tag ends flush.
        int Margin = DensityUtils.dp2px(getActivity(), 35);
        int padding = 0;
        int padding_tag = DensityUtils.dp2px(getActivity(), 10);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Margin);
        params.setMargins(padding, padding, padding_tag, DensityUtils.dp2px(getActivity(), 10));

        ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, Margin);
        newParams.setMargins(padding, padding, padding, DensityUtils.dp2px(getActivity(), 10));
        padding_tag = DensityUtils.dp2px(getActivity(), 10);
        int padding_tb = DensityUtils.dp2px(getActivity(), 6);
        // Clearing first lets a repeated tag response replace the row instead of adding to it.
        fl_recommend.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final Tags.TagItem tagItem = tags.get(i);
            TextView textView = new TextView(getActivity());  //创建了一个textview

            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setLines(1);
            // The first tag starts green with white text, and the rest get a gray border with dark
            // text.
            if (i == 0) {
                textView.setTextColor(Color.WHITE);  //文本为白色
                textView.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.bg_shape_green_4px)); //选中标签背景

            } else {
                textView.setTextColor(Color.parseColor("#474d5b"));
                textView.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.bg_shape_gray_border_4px)); //未选中标签背景
            }
            textView.setText(tagItem.nm);
            // The whole TagItem is stored as the tag so selectTag can compare ids.
            textView.setTag(tagItem);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids 0 to 4 each log their own analytics event; other ids log nothing but
                    // still select the tag.
                    switch (tagItem.id) {
                        case 0:
                            MobclickAgent.onEvent(getActivity(), "class_filter_all");
                            break;
                        case 1:
                            MobclickAgent.onEvent(getActivity(), "class_filter_jiaocaixitongban");
                            break;
                        case 2:
                            MobclickAgent.onEvent(getActivity(), "class_filter_kaoqingbeikao");
                            break;
                        case 3:
                            MobclickAgent.onEvent(getActivity(), "class_filter_ganhuo");
                            break;
                        case 4:
                            MobclickAgent.onEvent(getActivity(), "class_filter_kemutixing");
                            break;
                    }
                    selectTag(tagItem.id);
                }
            });
            // 10dp side padding and 6dp top and bottom padding around the text.
            textView.setPadding(padding_tag, padding_tb, padding_tag, padding_tb);
            if (i == tags.size() - 1) {
                fl_recommend.addView(textView, newParams);
            } else {
                fl_recommend.addView(textView, params);
            }
        }
        fl_recommend.justifyRows();
    }

    private void selectTag(int id) {
        int count = fl_recommend.getChildCount();
        int padding_left = DensityUtils.dp2px(getActivity(), 10);
        int padding_tb = DensityUtils.dp2px(getActivity(), 6);

        // Walks every tag view and highlights those whose id matches; each match stores the id in
        // tag_id and reloads the list, so tapping tag 3 posts tags "3".
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) fl_recommend.getChildAt(i);
            // Every child is a TextView tagged with a TagItem, since showTags adds nothing else
            // after clearing the row.
            Tags.TagItem tagItem = (Tags.TagItem) textView.getTag();
            if (tagItem.id == id) {
                textView.setTextColor(Color.WHITE);  //文本为白色
                textView.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.bg_shape_green_4px)); //选中标签背景
                tag_id = id;
                refreshData();
            } else {
                textView.setTextColor(Color.parseColor("#474d5b"));
                textView.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.bg_shape_gray_border_4px)); //未选中标签背景
            }
            // Padding is set again because setting a background drawable can replace the view's
            // padding.
            textView.setPadding(padding_left, padding_tb, padding_left, padding_tb);
        }
    }


}
