/*
 * Opens OrderDetailActivity for the tapped order, passing its id under orderId and its product
 * type under product_type. The id key's casing differs from the orderid used by
 * MyInformationClickListener.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.userInfo.activity.OrderDetailActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;

class OrderDetailClickListener implements View.OnClickListener {

    final OrderListAdapter adapter;
    final OrderList.Data data;

    OrderDetailClickListener(OrderListAdapter adapter, OrderList.Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, OrderDetailActivity.class);
        intent.putExtra("orderId", data.getId());
        intent.putExtra("product_type", data.getProduct_type());
        adapter.context.startActivity(intent);
    }
}
