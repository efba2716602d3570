/*
 * Click handler for one address row: a click passes the position captured at construction to the
 * adapter's editAddress.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class EditAddressClickListener implements View.OnClickListener {
    
    final ListView_Address_Adapter adapter;
    final int position;
    
    EditAddressClickListener(ListView_Address_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        adapter.editAddress(position);
    }
}
