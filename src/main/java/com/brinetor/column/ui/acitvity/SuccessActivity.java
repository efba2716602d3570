/*
 * Confirms a completed column purchase and offers a shortcut to that column. onCreate reads the
 * column id and title from the launching intent before calling initView. initView sets up the
 * header and broadcasts the BUYCOLUMNSUCCESS action through the application context. The
 * go-to-listen button then opens ColumnDetailActivity for the same column.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.column.R;

public class SuccessActivity extends BaseActivity {

	private TextView titleView;

	private ImageView backButton;

	private TextView goToListenView;

	private int columnId;
	private String columnTitle;

	@Override
	public void addListener() {
		goToListenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SuccessActivity.this,
						ColumnDetailActivity.class);
				// The title that was read under column_title is passed on under column_name.
				intent.putExtra("column_id", columnId);
				intent.putExtra("column_name", columnTitle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
		titleView.setText("支付成功");
		backButton = (ImageView) this
				.findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		goToListenView = (TextView) findViewById(R.id.tv_gotolisten);
		// 发送刷新的广播
		Intent intent = new Intent();
		intent.setAction("BUYCOLUMNSUCCESS");
		// initView is called only from onCreate, so the broadcast is sent once each time this
		// screen is created.
		AppCtx.getContext().sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_activity_success);
		// 获取上个页面传递过来的专栏信息
		Intent intent = getIntent();
		// The id is 0 when none was sent, and the title is null if the column_title extra is
		// missing.
		columnId = intent.getIntExtra("column_id", 0);
		columnTitle = intent.getStringExtra("column_title");
		initView();
		initData();
		addListener();
	}

}
