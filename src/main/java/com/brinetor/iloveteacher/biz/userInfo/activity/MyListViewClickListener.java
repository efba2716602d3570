/*
 * Click handler for one row of the class list. It starts Activity_MyVideo_Details through the
 * adapter's context, passing the row's class id, class name and time span, along with the state
 * value given at construction.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.course.live.bean.MyVideo_Bean;

class MyListViewClickListener implements View.OnClickListener{
	final MyListViewAdapter adapter;
	final MyVideo_Bean.Data data;
	final int state;

	MyListViewClickListener(MyListViewAdapter adapter,MyVideo_Bean.Data data,int state) {
		this.adapter = adapter;
		this.data = data;
		this.state = state;
	}

	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, Activity_MyVideo_Details.class);
		intent.putExtra("classid", data.classid);
		intent.putExtra("state", state);
		intent.putExtra("bigclassname", data.classname);
		// begintime and endtime are put together with nothing between them into one extra.
		intent.putExtra("bigclasstime", data.begintime+""+data.endtime);
		adapter.context.startActivity(intent);

	}
}
