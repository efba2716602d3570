/*
 * ResultCallback that fills OrderDetailActivity's views from the first entry of a loaded
 * OrderList. It dismisses the loading dialog on both success and error. It writes straight into
 * the activity's view fields, so it must run on the UI thread after those views exist.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.userInfo.bean.OrderList;
import com.brinetor.base.utils.DialogUtil;

/**
 * Fills the order detail screen with the order (a class order has no cover); a tap on the waybill
 * number copies it.
 */
class OrderDetailCallback implements ResultCallback<OrderList> {
    final OrderDetailActivity activity;

    OrderDetailCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(OrderList list) {
        // Dismissed first, so the dialog closes even if the binding below throws.
        DialogUtil.dismissDialog();
        // Only data.get(0) is shown; an empty data list throws here, after the dialog has already
        // gone.
        OrderList.Data order = list.data.get(0);
        activity.bookNameView.setText(order.names);
        activity.authorView.setText(order.author);
        activity.publisherView.setText(order.publisher);
        // Example: prices "12.5", product_num "2" and money "25" show as "￥12.5", "x2" and "￥25".
        // The total is shown as sent and is not computed.
        activity.priceView.setText("￥" + order.prices);
        activity.quantityView.setText("x" + order.product_num);
        activity.totalPriceView.setText("￥" + order.money);
        activity.orderTimeView.setText(order.createtime);
        // Without urls, the cover keeps whatever image it already had.
        if (order.urls != null) {
            ImageRequestManager.getInstance().loadImage(order.urls, activity.coverImage,
                    R.mipmap.default_class, R.mipmap.default_class);
        }
        activity.statusView.setText(order.fahuostatus);
        activity.receiverView.setText(order.linkname);
        activity.phoneView.setText(order.linkphone);
        activity.addressView.setText(order.postaddress);
        activity.postcodeView.setText(order.postcode);
        activity.payTimeView.setText(order.paytime);
        activity.orderNumberView.setText(order.kuaidicode);
        // Set again on every successful load. CopyOrderNumberListener is given this callback, not
        // the activity.
        activity.orderNumberView.setOnClickListener(new CopyOrderNumberListener(this));
        activity.remarkView.setText(order.remark);
    }

    @Override
    public void onError(Exception e) {
        // On failure the views stay as they were, and only the trace is printed.
        e.printStackTrace();
        DialogUtil.dismissDialog();
    }
}
