/*
 * Lists teaching types from a raw resource, marks the one stored in the user session as selected,
 * and sends item taps to TypeItemClickListener. initData loads the list before reading the saved
 * type id and flagging the matching items. Only then is CategoryAdapter built, so the adapter
 * shows the pre-selection immediately.
 */
package com.brinetor.iloveteacher.biz.category;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.category.adapter.CategoryAdapter;
import com.brinetor.iloveteacher.biz.category.model.Item_List_Category;
import com.brinetor.iloveteacher.common.utils.StreamUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description 教学类型信息选择界面
 */
public class CateTypeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ListView listView;
	List<Item_List_Category> categories;
	CategoryAdapter adapter;
	UserSession prefs;
	/**
	 * Stays -1 until initData copies the saved type id into it.
	 */
	int selectedId = -1;

	@Override
	public void onResume() {
		super.onResume();
		// Page-start here pairs with page-end in onPause under the same name for analytics
		// tracking.
		MobclickAgent.onPageStart("CateTypeActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CateTypeActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_type);
		// initView runs before initData and addListener because both of them use the list view.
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
		heardLayout.setPadding(0, com.brinetor.iloveteacher.common.utils.StatusBarUtil.getStatusBarHeight(this), 0,0);
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_type_back);
		listView = (ListView) findViewById(R.id.lv_type);
	}

	@Override
	public void initData() {
		prefs = AppCtx.getInstance().getUserSession();
		// loadTypes has to run before markSelected, because it is what fills categories.
		loadTypes();
		selectedId = prefs.getTypeId();
		// Ids below 1 count as no choice, so for example a stored 0 leaves every item unmarked.
		if (selectedId >= 1) {
			markSelected(categories, true, selectedId);
		}
		adapter = new CategoryAdapter(categories, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(this);
		// Item taps are handed to a listener that receives this activity.
		listView.setOnItemClickListener(new TypeItemClickListener(this));
	}

	/**
	 * 读取种类数据
	 */
	private void loadTypes() {
		String jsonFromRaw = StreamUtil.readToString(getResources().openRawResource(
				R.raw.teachertype));
		// Only the segment between the first and second '&' is parsed; a resource without '&'
		// makes data[1] throw.
		String[] data = jsonFromRaw.split("&");
		Gson gson = new Gson();
		categories = gson.fromJson(data[1], new TeacherTypeListType(this).getType());
	}

	/**
	 * 标记选中项
	 * 
	 * @param categories
	 *            数据源
	 * @param isSelected
	 *            选中状态
	 * @param targetId
	 *            目标id
	 */
	final void markSelected(List<Item_List_Category> categories, boolean isSelected, int targetId) {
		// Sets the flag on every item whose id equals targetId and leaves the others as they are.
		for (int i = 0; i < categories.size(); i++) {
			Item_List_Category item = categories.get(i);
			if (targetId == item.getId()) {
				item.setSelected(isSelected);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button just closes this screen.
		case R.id.iv_type_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
