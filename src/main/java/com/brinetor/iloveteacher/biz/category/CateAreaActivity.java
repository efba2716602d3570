/*
 * Shows a list of areas read from a bundled raw resource and closes on the back button. The raw
 * text is split on '&', and Gson parses the second segment into the list given to AreaAdapter
 * along with an AreaSelectListener. onCreate wires the views, data and listeners in that order,
 * then pads the header on KitKat and later.
 */
package com.brinetor.iloveteacher.biz.category;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.category.adapter.AreaAdapter;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description 区域信息选择界面
 */
public class CateAreaActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private ListView listView;

	@Override
	public void onResume() {
		super.onResume();
		// Page-start here pairs with page-end in onPause under the same page name for analytics
		// tracking.
		MobclickAgent.onPageStart("CateAreaActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CateAreaActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_area);
		// initView has to come first because initData and addListener use the views it looks up.
		initView();
		initData();
		addListener();
		// 4.4及以上版本为状态栏留出顶部空间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setview();
		}
	}

	@Override
	public void setview() {
		LinearLayout heardLayout = (LinearLayout) findViewById(R.id.rl);
		// The top padding equals the status bar height, which pushes the header content below the
		// bar.
		heardLayout.setPadding(0, com.brinetor.iloveteacher.common.utils.StatusBarUtil.getStatusBarHeight(CateAreaActivity.this),0, 0);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_area_back);
		listView = (ListView) findViewById(R.id.lv_area);
	}

	@Override
	public void initData() {
		String jsonFromRaw = StreamUtil.readToString(getResources().openRawResource(
				R.raw.area));
		// data[1] is the text between the first and second '&'; a resource without any '&' makes
		// this index throw.
		String[] data = jsonFromRaw.split("&");
		Gson gson = new Gson();
		// AreaListType supplies the generic list type that Gson needs to build the elements.
		List areaList = (List) gson.fromJson(data[1], new AreaListType(this).getType());

		AreaAdapter adapter = new AreaAdapter(areaList, CateAreaActivity.this,
				new AreaSelectListener(this));

		listView.setAdapter(adapter);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; list taps go through the listener passed to the
		// adapter.
		switch (v.getId()) {
		case R.id.iv_area_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
