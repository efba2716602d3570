package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

/**
 * Click on an address row: marks it selected and copies its details for confirm.
 */
class ChooseAddressActivity$ListView_Address_Adapter$2 implements View.OnClickListener {
    final AddressAdapter adapter;
    final int position;

    ChooseAddressActivity$ListView_Address_Adapter$2(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.adapter.setSelectedPosition(position);
        // Redraws the list so the selection mark moves to the clicked row.
        adapter.activity.adapter.notifyDataSetChanged();
        adapter.activity.selectedPosition = position;
        // Reads the row's on-screen text, so it relies on the clicked row still being visible.
        adapter.activity.selectAddress(position);
    }
}
