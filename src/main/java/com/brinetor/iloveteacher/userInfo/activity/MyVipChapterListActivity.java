/*
 * Lists the chapters or sub-subjects of a VIP subject. The title, type and id come from the
 * launching intent, and a request to adsVipZxSubjectsUrl returns the rows, which fill a vertical
 * RecyclerView through MyVipPracticeAdapter. The type and id are passed on to the adapter along
 * with the data.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyVipPracticeAdapter;
import com.brinetor.iloveteacher.userInfo.bean.MyVipPractice;

public class MyVipChapterListActivity extends BaseActivity {
	private TextView titleText;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vip_chapter_list);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData runs again on every resume, so the list is fetched anew whenever the activity
		// returns to the foreground, including right after onCreate.
		initData();
	}

	@Override
	public void initView() {
		findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void initData() {
		String title = getIntent().getStringExtra("title");
		final String type = getIntent().getStringExtra("type");
		final String id = getIntent().getStringExtra("id");
		// A missing or empty title falls back to the "VIP题库" label.
		if (TextUtils.isEmpty(title)) {
			titleText.setText("VIP题库");
		} else {
			titleText.setText(title);
		}
		// http请求获得子辅导
		HttpRequest httpRequest = new HttpRequest(ApiEndpoints.adsVipZxSubjectsUrl);
		// Two name/value pairs are sent: "type" and "zx_id", both taken from the intent as given.
		String[][] params = new String[2][2];
		params[0][0] = "type";
		params[0][1] = type;
		params[1][0] = "zx_id";
		params[1][1] = id;
		httpRequest.put(this, MyVipPractice.class, params, new ResultCallback<MyVipPractice>() {
			@Override
			public void callback(MyVipPractice t) {
				// Only code 200 replaces the adapter. Any other code shows the server's msg and
				// keeps whatever list was shown before.
				if (t.code == 200) {
					MyVipPracticeAdapter adapter = new MyVipPracticeAdapter(MyVipChapterListActivity.this, t.data,
							type, id);
					recyclerView.setAdapter(adapter);
				} else {
					ToastUtils.showMessage(MyVipChapterListActivity.this, t.msg);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// A failed request shows a generic toast and leaves the current list in place.
				ToastUtils.showMessage(MyVipChapterListActivity.this, "请求失败");
			}
		});
	}

	@Override
	public void addListener() {

	}
}
