/*
 * Shared ResultCallback for requests that change an order. It always toasts the server's message.
 * Only on code 200 does it send the ORDER_CHANGED broadcast, limited to this app's package.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.biz.userInfo.util.OrderRequestUtil;

/**
 * Answer to a request that changes an order: shows the server's message; when it is done, every order list loads
 * again (ORDER_CHANGED).
 */
class OrderDeleteCallback implements ResultCallback<simpleResponse_bean> {

    OrderDeleteCallback(Object listener) {
    }

    @Override
    public void callback(simpleResponse_bean bean) {
        ToastUtils.showMessage(AppCtx.getContext(), bean.msg);
        if (bean.code == 200) {
            // setPackage limits delivery to receivers inside this app.
            AppCtx.getContext().sendBroadcast(new Intent(OrderRequestUtil.ORDER_CHANGED)
                    .setPackage(AppCtx.getContext().getPackageName()));
        }
    }

    @Override
    public void onError(Exception e) {
        // An error shows no toast and sends no broadcast.
        e.printStackTrace();
    }
}
