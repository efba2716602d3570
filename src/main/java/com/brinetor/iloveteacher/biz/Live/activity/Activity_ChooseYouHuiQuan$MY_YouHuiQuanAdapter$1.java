package com.brinetor.iloveteacher.biz.Live.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Tapping a row toggles that coupon and keeps at most one selected. For example, tapping row 2
 * twice selects it and then clears the selection.
 */
class Activity_ChooseYouHuiQuan$MY_YouHuiQuanAdapter$1 implements View.OnClickListener {
   final  YouHuiQuanAdapter adapter;

    final  String price;

    final  String id;

    final  int position;


    Activity_ChooseYouHuiQuan$MY_YouHuiQuanAdapter$1(YouHuiQuanAdapter adapter, int position, String price, String id) {
        this.adapter = adapter;
        this.position = position;
        this.price = price;
        this.id = id;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        // Read before clearing, because the loop below also resets this flag.
        boolean checked = adapter.activity.checked[position];
        //选中、全部改为没有选中
        for (int s = 0; s < adapter.activity.checked.length; s++) {
            adapter.activity.checked[s] = false;
        }
        // Tapping the selected coupon deselects it: position -1, price "0" and an empty id.
        if (checked) {
            adapter.activity.selectedPosition = -1;
            adapter.activity.selectedPrice = "0";
            adapter.activity.selectedId = "";
        } else {
            adapter.activity.checked[position] = true;
            adapter.activity.selectedPosition=position;
            adapter.activity.selectedPrice =price ;
            adapter.activity.selectedId =id;
        }

        adapter.activity.adapter.notifyDataSetChanged();
        //把选中的金额  id  还有选中的位置传回去
        adapter.activity.resultIntent.putExtra("instanceid",adapter.activity.selectedId);
        adapter.activity.resultIntent.putExtra("price",adapter.activity.selectedPrice);
        adapter.activity.resultIntent.putExtra("discountPosition", adapter.activity.selectedPosition);
        // The result is refreshed on every tap, so finishing in any way returns the latest choice.
        adapter.activity.setResult(100,adapter.activity.resultIntent);

    }
}
