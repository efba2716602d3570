/*
 * Asks for confirmation before marking an order received. The left button only closes the dialog.
 * The right button closes it and asks OrderRequestUtil to set the order's status, sending the
 * order id and product type.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.view.View;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;
import com.brinetor.base.utils.DialogUtil;

class OrderReceiveClickListener implements View.OnClickListener{

    final OrderListAdapter adapter;
    final OrderList.Data data;

    OrderReceiveClickListener(OrderListAdapter adapter, OrderList.Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showCustomDialog(adapter.context, "亲，确定收货吗？",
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
                        // The status sent is the fixed string 30. As in the delete listener, this
                        // refers to the anonymous right-button listener that is handed to
                        // OrderReceiveCallback.
                        OrderRequestUtil.updateOrderStatus(adapter.context, data.getId(), "30", data.getProduct_type(), new OrderReceiveCallback(this));
                    }
                });
    }
}
