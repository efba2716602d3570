package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.os.Handler;
import android.view.View;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.adapter.OrderListAdapter;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList$Data;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.common.widgets.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已完成订单列表
 */
public class Order_Commpleted extends BaseFragment {

    PullToRefreshListView listView;

    Handler handler = new OrderCompletedHandler(this);
    CustomBlankView blankView;
    OrderListAdapter adapter;
    List<OrderList$Data> orders;

    int page = 1;
    private OrderCompletedHelper helper;
    @Override
    protected View initView() {
        // The helper is registered here and unregistered in onDestroy, so the two calls must stay
        // paired.
        helper = new OrderCompletedHelper(this);
        helper.register();
        View view = View.inflate(getActivity(), 2130968694, null);
        listView = (PullToRefreshListView) view.findViewById(2131624339);
        blankView = (CustomBlankView) view.findViewById(R.id.order_detail_list_all_blankView);
        listView.setOnRefreshingListener(new OrderCompletedRefreshingListener(this));
        listView.setOnPullToRefreshListener(new OrderCompletedPullListener(this));
        orders = new ArrayList<OrderList$Data>();
        return view;
    }

    /**
     * 请求数据
     */
    @Override
    protected void initData() {
        OrderRequestUtil.loadOrders(getActivity(), orderPar, page, new OrderCompletedCallback(this));
    }

    /**
     * Status value sent with every request for this list; each order fragment sends its own.
     */
    private final String orderPar = "30";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // helper is null if initView never ran.
        if (helper != null) {
            helper.unregister();
        }
    }

}
