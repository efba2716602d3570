package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Row click handler that opens editing for the address at the position fixed when the row was
 * bound.
 */
class Activity_ControlAddress$ListView_Address_Adapter$2
        implements View.OnClickListener {
    final ListView_Address_Adapter adapter;
    final int position;

    Activity_ControlAddress$ListView_Address_Adapter$2(ListView_Address_Adapter paramListView_Address_Adapter, int paramInt) {
        this.adapter = paramListView_Address_Adapter;
        this.position = paramInt;
    }

    @Override
    public void onClick(View view) {
        this.adapter.editAddress(this.position);
    }
}
