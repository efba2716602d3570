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
 * Unlike the other order lists, this one creates no helper and has no onDestroy cleanup.
 */
public class Order_no_Deliver extends BaseFragment {
    PullToRefreshListView listView;

    Handler handler = new OrderNoDeliverHandler(this);
    CustomBlankView blankView;
    OrderListAdapter adapter;
    List<OrderList$Data> orders;

    int page = 1;

    @Override
    protected View initView() {

        View view = View.inflate(getActivity(), 2130968694, null);
        listView = (PullToRefreshListView) view.findViewById(2131624339);
        blankView = (CustomBlankView) view.findViewById(R.id.order_detail_list_all_blankView);
        listView.setOnRefreshingListener(new OrderNoDeliverRefreshingListener(this));
        listView.setOnPullToRefreshListener(new OrderNoDeliverPullListener(this));
        orders = new ArrayList<OrderList$Data>();
        return view;
    }

    /**
     * Sends status "10" with the current page, which starts at 1 and is not reset here.
     */
    @Override
    protected void initData() {
        //未发货
        OrderRequestUtil.loadOrders(getActivity(), "10", page, new OrderNoDeliverCallback(this));
    }

}
