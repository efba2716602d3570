/*
 * Opens My_information_detail for one order, passing the order id and product type captured when
 * this listener was built, under the extras orderid and product_type.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.My_information_detail;

class MyInformationClickListener implements View.OnClickListener {

    final MyInformationAdapter adapter;
    final String orderId;
    final String productType;

    MyInformationClickListener(MyInformationAdapter adapter, String orderId, String productType) {
        this.adapter = adapter;
        this.orderId = orderId;
        this.productType = productType;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, My_information_detail.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("product_type", productType);
        adapter.context.startActivity(intent);
    }
}
