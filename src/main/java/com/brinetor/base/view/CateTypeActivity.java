/*
 * Shows the exam types read from one raw JSON resource, marks the type stored in preferences as
 * selected, and when a row is tapped stores that type's id and closes. onCreate calls initView,
 * initData and addListener in that order, because the listener relies on the list, adapter and
 * prefUtils that initData sets up. The flagging works the same way as on the subject screen.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.CategoryAdapter2;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.Item_List_Category;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

public class CateTypeActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	private ListView listView;
	private List<Item_List_Category> categories;//考试类型
	private CategoryAdapter2 adapter;
	private PrefUtils prefUtils;
	/**
	 * Stored exam type read in initData; -1 until then. Only values of 1 or more count as a
	 * selection to flag.
	 */
	private int selectedId=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_type);
		initView();
		initData();
		addListener();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CateTypeActivity");	
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CateTypeActivity");
	}
	@Override
	public void initView() {
		backButton = (ImageView)findViewById(R.id.img_cate_type_back);
		listView = (ListView)findViewById(R.id.list_cate_type);
		
	}
	
	@Override
	public void addListener() {
		
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
	                long id) {
				  // Unflags the previously stored type first, so after the tap only the new type
				  // is flagged when the adapter refreshes, just before the screen finishes.
				  if (selectedId >= 1)
					  setCategorySelected(categories, false, selectedId);
		            setCategorySelected(categories, true, categories.get(position).getId());
		            prefUtils.setExamType(categories.get(position).getId());
		            adapter.notifyDataSetChanged();
		            finish();
			}
		});
	}
	@Override
	public void initData() {
		prefUtils = AppCtx.getInstance().getPrefUtils();
		// Here the list is loaded before the stored type is read. Either order works, since both
		// happen before any flagging.
		loadTypes();
		selectedId = prefUtils.getExamType();
		if (selectedId >= 1) {
			setCategorySelected(categories, true, selectedId);
		}
		adapter = new CategoryAdapter2(categories, this);
		listView.setAdapter(adapter);
	}
	
	private void loadTypes() {
		InputStream is = getResources().openRawResource(R.raw.type);
		// The text is split on '&' and only the second piece is parsed. A resource with no '&'
		// makes index 1 throw.
		String jsonString = StreamUtils.readStreamAsUtf8(is).split("&")[1];
		Gson gson =  new Gson();
		categories = gson.fromJson(jsonString, new TypeToken<List<Item_List_Category>>(){}.getType());  //转换为List
	}
	/**
	 * Walks the whole list and sets the flag on each item whose id equals id. If no item matches,
	 * nothing changes.
	 */
	private void setCategorySelected(List<Item_List_Category> categories,
			boolean selected, int id) {
		for (int i = 0; i < categories.size(); i++) {
			Item_List_Category category = categories.get(i);
			if (id == category.getId()) {
				category.setSelected(selected);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_cate_type_back) {
			finish();
		}
	}
}
