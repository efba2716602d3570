/*
 * Shows a paged, pull-to-refresh list of orders fetched through OrderRequestUtil with the fixed
 * order parameter "0". page is shared by every path: load-more increments it, and pull-down and
 * the ORDER_CHANGED receiver reset it to 1. OrderAllCallback replaces the rows on page 1, appends
 * on later pages and undoes the increment after a failed later page. The receiver registered in
 * initView must be unregistered in onDestroy.
 */
package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.OrderListAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import androidx.core.content.ContextCompat;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单列表
 */
public class Order_all_info extends BaseFragment {

    PullToRefreshListView listView;

    Handler handler = new OrderAllHandler(this);
    CustomBlankView blankView;
    OrderListAdapter adapter;
    List<OrderList.Data> orders;

    int page = 1;
    private OrderAllHelper helper;
    @Override
    protected void initView(View view) {
        // The receiver is registered through getActivity(), so initView must run while the
        // fragment is attached.
        helper = new OrderAllHelper(this);
        helper.register();
        listView = (PullToRefreshListView) view.findViewById(R.id.order_listview);
        blankView = (CustomBlankView) view.findViewById(R.id.order_detail_list_all_blankView);
        listView.setOnRefreshingListener(new OrderAllRefreshingListener(this));
        listView.setOnPullToRefreshListener(new OrderAllPullListener(this));
        // The adapter is built on this one list, and later replies only clear it and add to it.
        orders = new ArrayList<OrderList.Data>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void addListener() {
    }

    /**
     * 请求数据
     */
    @Override
    protected void initData() {
        // Requests whatever page currently holds, so listeners change page before calling this.
        OrderRequestUtil.loadOrders(getActivity(), orderPar, page, new OrderAllCallback(this));
    }

    /**
     * The fixed order parameter for this list, sent with every page.
     */
    private final String orderPar = "0";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when initView never ran and helper was never made.
        if (helper != null) {
            helper.unregister();
        }
    }

    static class OrderAllHandler extends Handler {
        final Order_all_info fragment;

        OrderAllHandler(Order_all_info fragment) {
            this.fragment = fragment;
        }
    }

    /** Loads the list again from the first page when an order has changed. */
    static class OrderAllHelper extends BroadcastReceiver {
        final Order_all_info fragment;

        OrderAllHelper(Order_all_info fragment) {
            this.fragment = fragment;
        }

        void register() {
            // RECEIVER_NOT_EXPORTED means only broadcasts from within the app reach this receiver.
            ContextCompat.registerReceiver(fragment.getActivity(), this,
                    new IntentFilter(OrderRequestUtil.ORDER_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        void unregister() {
            fragment.getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragment.page = 1;
            fragment.initData();
        }
    }

    static class OrderAllRefreshingListener implements PullToRefreshListView.OnLoadingMoreListener {
        final Order_all_info fragment;

        OrderAllRefreshingListener(Order_all_info fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadingMore() {
            fragment.page++;
            fragment.initData();
        }
    }

    static class OrderAllPullListener implements PullToRefreshListView.OnRefreshListener {
        final Order_all_info fragment;

        OrderAllPullListener(Order_all_info fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.page = 1;
            fragment.initData();
        }
    }

    /** The first page replaces the orders, a further page is appended; none shows the blank view. */
    static class OrderAllCallback implements ResultCallback<OrderList> {
        final Order_all_info fragment;

        OrderAllCallback(Order_all_info fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(OrderList list) {
            // Refresh and load-more share this callback, so both indicators are ended whichever
            // one started the request.
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadingMoreComplete();
            if (fragment.page == 1) {
                fragment.orders.clear();
            }
            fragment.orders.addAll(list.data);
            fragment.blankView.setVisibility(fragment.orders.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter is created on the first reply only. Afterwards notifyDataSetChanged is
            // enough, because the adapter holds the same orders list.
            if (fragment.adapter == null) {
                fragment.adapter = new OrderListAdapter(fragment.getActivity(), fragment.orders);
                fragment.listView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // Undoes the load-more increment so the same page is asked for again: a failed page 4
            // leaves page at 3, and the next load-more asks for 4. Page 1 is never lowered.
            if (fragment.page > 1) fragment.page--;
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadingMoreComplete();
        }
    }
}
