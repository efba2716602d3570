package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Address_Bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Click handler for an address row's set-default control. isDefault and position are fixed when
 * the row is bound.
 */
class Activity_ControlAddress$ListView_Address_Adapter$1
        implements View.OnClickListener {
    final ListView_Address_Adapter adapter;
    final String isDefault;
    final int position;

    Activity_ControlAddress$ListView_Address_Adapter$1(ListView_Address_Adapter paramListView_Address_Adapter, String paramString1, int paramInt) {
        this.adapter = paramListView_Address_Adapter;
        this.isDefault = paramString1;
        this.position = paramInt;
    }

    @Override
    public void onClick(View view) {
        // Only a row whose flag is "0" sends a request, so tapping the current default does
        // nothing.
        if (this.isDefault.equals("0")) {
            DialogUtil.showLoading(this.adapter.activity, "努力设置中...");
            // The list is changed locally right after the request is sent, before the server
            // answers.
            this.adapter.activity.setDefaultAddress(((Address_Bean.Data) this.adapter.list.get(this.position)).id);
            ((Address_Bean.Data) this.adapter.list.get(this.position)).isdefault = "1";
            // Clears the old default only when selectedPosition is set (not -1) and still inside
            // the list.
            if ((this.adapter.selectedPosition != -1) && (this.adapter.selectedPosition < this.adapter.list.size())) {
                ((Address_Bean.Data) this.adapter.list.get(this.adapter.selectedPosition)).isdefault = "0";
            }
            this.adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
