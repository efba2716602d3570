package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

/**
 * Edit button of one address row. position is fixed when the row is bound.
 */
class ChooseAddressActivity$ListView_Address_Adapter$3 implements View.OnClickListener {
    final AddressAdapter adapter;
    final int position;

    ChooseAddressActivity$ListView_Address_Adapter$3(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.editAddress(position);
    }
}
