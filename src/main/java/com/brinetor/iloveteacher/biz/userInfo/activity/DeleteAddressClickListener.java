/*
 * Click handler for one address row: a click asks the adapter to show the delete confirmation
 * dialog for the position captured when the handler was built.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class DeleteAddressClickListener implements View.OnClickListener {
    
    final ListView_Address_Adapter adapter;
    final int position;
    
    DeleteAddressClickListener(ListView_Address_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        adapter.showDeleteDialog(position);
    }
}
