/*
 * Opens My_Cache_Detail for the tapped cached course, passing its course id as the "bigclassid"
 * extra.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.download.entity.BigFileState;

/**
 * 缓存项目单击事件
 */
class CacheItemClickListener implements View.OnClickListener {
	final MyCacheAdapter adapter;
	final BigFileState state;

	CacheItemClickListener(MyCacheAdapter adapter, BigFileState state) {
		super();
		this.adapter = adapter;
		this.state = state;
	}

	public void onClick(View v) {
		String bigclassid = state.bigclassid;
		Intent intent = new Intent(adapter.activity, My_Cache_Detail.class);
		intent.putExtra("bigclassid", bigclassid);
		adapter.activity.startActivity(intent);
	}

}
