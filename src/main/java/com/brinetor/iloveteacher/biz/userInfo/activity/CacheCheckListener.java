/*
 * Toggles one cached course row's checkbox, storing the choice in the activity's shared
 * checkedStates array at this row's position and refreshing the delete button's selected count.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

/*
 * 每项的checkbox监听事件
 * */
class CacheCheckListener implements View.OnClickListener {
	final MyCacheAdapter adapter;
	final int position;
	final CacheItemHolder holder;

	CacheCheckListener(MyCacheAdapter adapter, int pos, CacheItemHolder holder) {
		super();
		this.adapter = adapter;
		this.position = pos;
		this.holder = holder;
	}

	public void onClick(View v) {
		int index = 0;
		// Image level 1 shows the unchecked box and level 2 the checked one.
		if (adapter.activity.checkedStates[position]) {
			adapter.activity.checkedStates[position] = false;
			holder.checkImage.setImageLevel(1);
		} else {
			adapter.activity.checkedStates[position] = true;
			holder.checkImage.setImageLevel(2);
		}
		// The count is rebuilt from the whole array so it stays right after select-all; e.g.
		// [true,false,true] gives "删除(2)".
		for (int i = 0; i < adapter.activity.checkedStates.length; i++) {
			if (adapter.activity.checkedStates[i]) {
				index++;
			}
		}
		adapter.activity.deleteButton.setText("删除(" + index + ")");
	}

}
