/*
 * Screen with a back button and three rows, each of which starts a separate activity from the
 * column package: downloaded items, purchased columns and the account screen. onCreate runs the
 * BaseActivity hooks in a fixed order. The status bar padding is applied only on API 19 and above.
 * After that, initView does all the wiring, while initData and addListener are left empty.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.column.ui.acitvity.MyAccountActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.MyDownloadedActivity;
import com.brinetor.iloveteacher.R;

public class MyColumnInAppActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_column);
		// Padding is applied only on API 19 and above. Older devices keep the layout unshifted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
		initView();
		initData();
		addListener();
	}

	@Override
	public void setview() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		// Shifts the root layout down by the status bar height. The view with id layout must be a
		// LinearLayout or the cast fails.
		layout.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
	}

	@Override
	public void initView() {
		TextView titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
		titleText.setText("我的师说");
		ImageView backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever screen started this one.
				MyColumnInAppActivity.this.finish();
			}
		});
		// Each row only starts its activity and leaves this screen in the back stack, so back
		// returns here.
		LinearLayout downloadLayout = (LinearLayout) findViewById(R.id.my_column_download);
		downloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyColumnInAppActivity.this, MyDownloadedActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout buyLayout = (LinearLayout) findViewById(R.id.my_column_buy);
		buyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyColumnInAppActivity.this, MyColumnActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout accountLayout = (LinearLayout) findViewById(R.id.my_account);
		accountLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyColumnInAppActivity.this, MyAccountActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void addListener() {

	}
}
