package com.brinetor.iloveteacher.biz.Live;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Row click handler. The row's price and instance id are captured when the row is bound.
 */
class Activity_ChooseYouHuiQuan$MY_YouHuiQuanAdapter$1 implements View.OnClickListener {
    final DiscountAdapter adapter;
    final int position;
    final String price;
    final String instanceId;

    Activity_ChooseYouHuiQuan$MY_YouHuiQuanAdapter$1(DiscountAdapter discountAdapter, int itemPosition, String itemPrice, String itemInstanceId) {
        adapter = discountAdapter;
        position = itemPosition;
        price = itemPrice;
        instanceId = itemInstanceId;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // This is read before the loop below, which clears every entry, this one included.
        boolean isCheck = adapter.activity.checkedStates[position];
        for (int i = 0; i < adapter.activity.checkedStates.length; i++) {
            adapter.activity.checkedStates[i] = false;
        }
        // Tapping the checked row clears the selection (position -1, price "0", empty id). Any
        // other tap makes this row the only checked one.
        if (isCheck) {
            adapter.activity.selectedPosition = -1;
            adapter.activity.selectedPrice = "0";
            adapter.activity.selectedInstanceId = "";
        } else {
            adapter.activity.checkedStates[position] = true;
            adapter.activity.selectedPosition = position;
            adapter.activity.selectedPrice = price;
            adapter.activity.selectedInstanceId = instanceId;
        }
        adapter.activity.adapter.notifyDataSetChanged();

        // The result is rewritten on every tap, so finishing by either button returns the latest
        // choice.
        adapter.activity.resultIntent.putExtra("instanceid", adapter.activity.selectedInstanceId);
        adapter.activity.resultIntent.putExtra("price", adapter.activity.selectedPrice);
        adapter.activity.resultIntent.putExtra("discountPosition", adapter.activity.selectedPosition);

        // 返回到结算页面
        adapter.activity.setResult(100, adapter.activity.resultIntent);
    }
}
