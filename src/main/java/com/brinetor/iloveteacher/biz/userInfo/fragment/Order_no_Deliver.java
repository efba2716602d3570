/*
 * Shows a paged, pull-to-refresh list of orders requested through OrderRequestUtil with the fixed
 * order parameter "10". Load-more increments page, pull-down sets it to 1, and initData requests
 * the current page. OrderNoDeliverCallback clears the rows on page 1, appends on later pages,
 * creates the adapter once and lowers page again after a failed later page.
 */
package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.os.Handler;
import android.view.View;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.OrderListAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;
import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Order_no_Deliver extends BaseFragment {
    PullToRefreshListView listView;

    Handler handler = new OrderNoDeliverHandler(this);
    CustomBlankView blankView;
    OrderListAdapter adapter;
    List<OrderList.Data> orders;

    int page = 1;

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.order_listview);
        blankView = (CustomBlankView) view.findViewById(R.id.order_detail_list_all_blankView);
        listView.setOnRefreshingListener(new OrderNoDeliverRefreshingListener(this));
        listView.setOnPullToRefreshListener(new OrderNoDeliverPullListener(this));
        // The adapter is built on this one list, and the callback only clears it and adds to it.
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
     * Requests the current page, so listeners set page before calling this.
     */
    @Override
    protected void initData() {
        //未发货
        OrderRequestUtil.loadOrders(getActivity(), "10", page, new OrderNoDeliverCallback(this));
    }

    static class OrderNoDeliverHandler extends Handler {
        final Order_no_Deliver fragment;

        OrderNoDeliverHandler(Order_no_Deliver fragment) {
            this.fragment = fragment;
        }
    }

    static class OrderNoDeliverRefreshingListener implements PullToRefreshListView.OnLoadingMoreListener {
        final Order_no_Deliver fragment;

        OrderNoDeliverRefreshingListener(Order_no_Deliver fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadingMore() {
            fragment.page++;
            fragment.initData();
        }
    }

    static class OrderNoDeliverPullListener implements PullToRefreshListView.OnRefreshListener {
        final Order_no_Deliver fragment;

        OrderNoDeliverPullListener(Order_no_Deliver fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            fragment.page = 1;
            fragment.initData();
        }
    }

    /** The first page replaces the orders, a further page is appended; none shows the blank view. */
    static class OrderNoDeliverCallback implements ResultCallback<OrderList> {
        final Order_no_Deliver fragment;

        OrderNoDeliverCallback(Order_no_Deliver fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(OrderList list) {
            // Pull-down and load-more share this callback, so both indicators are ended.
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadingMoreComplete();
            if (fragment.page == 1) {
                fragment.orders.clear();
            }
            fragment.orders.addAll(list.data);
            fragment.blankView.setVisibility(fragment.orders.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter is made once on the first reply; afterwards it is only notified, because
            // it holds this same orders list.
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
            // Lowers page after a failed later page so the next load-more retries it: a failed
            // page 2 leaves page at 1, and the next load-more asks for 2 again.
            if (fragment.page > 1) fragment.page--;
            fragment.listView.onRefreshComplete();
            fragment.listView.onLoadingMoreComplete();
        }
    }
}
