/*
 * Asks for confirmation before deleting an order. The left button only closes the dialog. The
 * right button closes it and calls OrderRequestUtil.deleteOrder with the order's id and product
 * type.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.view.View;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.base.utils.DialogUtil;

class OrderDeleteClickListener implements View.OnClickListener{

    final OrderListAdapter adapter;
    final OrderList.Data data;

    OrderDeleteClickListener(OrderListAdapter adapter, OrderList.Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showCustomDialog(adapter.context, "亲，确定删除吗？",
                adapter.context.getString(R.string.cancel),
                adapter.context.getString(R.string.confirm),
                new DialogUtil.OnClickLeftListener() {
                    @Override
                    public void onClickLeft() {
                        DialogUtil.dismissDialog();
                    }
                }, new DialogUtil.OnClickRightListener() {
                    @Override
                    public void onClickRight() {
                        DialogUtil.dismissDialog();
                        // Here this is the anonymous right-button listener, not
                        // OrderDeleteClickListener, so OrderDeleteCallback receives that inner
                        // object.
                        OrderRequestUtil.deleteOrder(adapter.context, data.getId(), data.getProduct_type(), new OrderDeleteCallback(this));
                    }
                });
    }
}
