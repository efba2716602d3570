/*
 * Activity that shows the activity_collection_list layout and reports page start and end to
 * MobclickAgent analytics; the BaseActivity hooks initView, initData and addListener, and the
 * setview method, are left empty.
 */
package com.brinetor.iloveteacher.biz.collection;

import android.os.Bundle;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CollectionListActivity extends BaseActivity
{
	
	@Override
	public void onResume() {
		super.onResume();
		// Start on resume and end on pause use the same page name, so each visible period is
		// paired up.
		MobclickAgent.onPageStart("CollectionListActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CollectionListActivity");
	}
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_list);
	}

	public void setview()
	{
	}

	@Override
	public void initView()
	{
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void addListener()
	{
	}

}
