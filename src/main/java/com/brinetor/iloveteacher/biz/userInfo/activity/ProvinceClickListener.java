/*
 * Handles a row click in the province list. It records the choice on the activity, redraws the
 * class list adapter, starts ProvinceTask on a new thread and closes the filter popup.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.iloveteacher.biz.userInfo.UserInfoStore;

class ProvinceClickListener implements View.OnClickListener{
	final ChooseProvinceAdapter adapter;
	final int position;

	ProvinceClickListener(ChooseProvinceAdapter adapter,int n) {
		this.adapter=adapter;
		this.position = n;
	}

	public void onClick(View v) {

		UserInfoStore.putInt(adapter.activity, "", 1);
		// Positions are 0-based and the stored value is 1-based: row 0 becomes "1" and row 4
		// becomes "5".
		adapter.activity.selectedProvince = String.valueOf(position + 1);
		adapter.activity.Adapter.notifyDataSetChanged();
		// ProvinceTask is given this listener and runs off the main thread.
		new Thread(new ProvinceTask(this)).start();
		adapter.activity.dismissPopup();

	}
}
