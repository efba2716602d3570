package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

/**
 * Tapping a row hands the chosen address back to the caller and closes the screen.
 */
class Activity_ChooseAddress$ListView_Address_Adapter$1 implements View.OnClickListener {
   final AddressListAdapter adapter;

    final  int position;

    final  String address;


    Activity_ChooseAddress$ListView_Address_Adapter$1(AddressListAdapter adapter, int position, String address) {
        this.adapter = adapter;
        this.position = position;
        this.address = address;
    }

    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity,Confirmation_order.class);
        intent.putExtra("username_choose", adapter.addresses.get(position).linkname);
        intent.putExtra("userphone_choose", adapter.addresses.get(position).linkphone);
        intent.putExtra("useraddress_choose", address);
        intent.putExtra("addressid", adapter.addresses.get(position).id);
        // Result code 200 marks an address pick, distinct from the 300 and 100 used by the other
        // pickers.
        adapter.activity.setResult(200, intent);
        adapter.activity.finish();
    }
}
