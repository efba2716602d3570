/*
 * Hosts an exam screen with two pages stacked in one FrameLayout, and tab taps switch which page
 * is visible and enabled, tracked in isFirstVisible. The pages are new ExamFirstPage and
 * ExamSecondPage instances built with a reference to this fragment. They are torn down and rebuilt
 * by refreshPages, by onResume when the matching flag allows it, and after a region filter is
 * cleared in the province popup. onPause sets firstFlag and secondFlag to true, and results for
 * request codes 1042 and 1043 can overwrite them before the next onResume, which decides whether
 * the visible page is rebuilt. The region filter lives in provinceQueryString and cityQueryString,
 * and the popup built in showProvincePopup lets the user pick or clear one.
 */
package com.brinetor.iloveteacher.biz.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.question.exam.adapter.ExamListAdapter;
import com.brinetor.question.exam.adapter.ProvinceAdapter;
import com.brinetor.question.exam.model.examlist_right;
import com.brinetor.base.widgets.ContentPage;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_main_exam extends Fragment implements View.OnClickListener {


	private TextView tabFirst;
	private TextView tabSecond;
	private String param1;
	private String param2;
	private UserSession userPrefs;
	/**
	 * Province names handed to showProvincePopup when the region selector is tapped; this class
	 * never assigns it.
	 */
	List<String> list;
	String adcode;
	List<examlist_right.Examlist> examList;
	ListView rightListView;
	FrameLayout contentLayout;
	private LinearLayout tabLayout;

	// 所有的 viewpage
	ContentPage firstPage;
	ContentPage secondPage;
	ListView leftListView;
	// 考试列表
	ExamListAdapter examAdapter;
	private View rootView;
	// 地点布局
	PopupWindow popupWindow;
	// 地点列表布局
	LinearLayout locationLayout;
	FrameLayout cityLayout;
	private ImageView imgEmpty2;
	ImageView cityIvEmpty;
	// 地点过滤串
	String provinceQueryString = "";
	String cityQueryString = "";
	private TextView selectRegion;
	/**
	 * Both flags start false, so the first onResume after creation rebuilds nothing.
	 */
	private boolean firstFlag;
	private boolean secondFlag;
	/**
	 * Selects which page setupPages makes visible and which page refreshPages and onResume
	 * rebuild.
	 */
	private boolean isFirstVisible = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			param1 = getArguments().getString("param1");
			param2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fragment_main_exam, container, false);
		initViews();
		setupPages();
		setListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_main_exam");
		MobclickAgent.onResume(getActivity());
		// Only the visible page is rebuilt. It is removed from contentLayout first because
		// createFirstPage adds a new page without removing the old one.
		if (firstPage != null && firstFlag && isFirstVisible) {
			firstPage.removeAllViews();
			contentLayout.removeView(firstPage);
			createFirstPage();
		}
		if (examAdapter != null) {
			examAdapter.notifyDataSetChanged();
		}
		if (secondPage != null && secondFlag && !isFirstVisible) {
			secondPage.removeAllViews();
			contentLayout.removeView(secondPage);
			createSecondPage();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1042:
			// A null Intent or a missing extra both count as true. Only an explicit flag=false
			// stops the first page from being rebuilt on the next onResume.
			firstFlag = data == null || data.getBooleanExtra("flag", true);
			break;
		case 1043:
			secondFlag = data == null || data.getBooleanExtra("flag", true);
			break;

		default:
			break;
		}
	}

	/**
	 * 重新创建当前显示的页
	 */
	public void refreshPages() {
		// Unlike onResume, this ignores firstFlag and secondFlag and always rebuilds whichever
		// page is visible.
		if (firstPage != null && isFirstVisible) {
			firstPage.removeAllViews();
			contentLayout.removeView(firstPage);
			createFirstPage();
		}

		if (secondPage != null && !isFirstVisible) {
			secondPage.removeAllViews();
			contentLayout.removeView(secondPage);
			createSecondPage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_main_exam");
		MobclickAgent.onPause(getActivity());
		// Android delivers onActivityResult before onResume, so these defaults hold unless a
		// result for 1042 or 1043 clears them in between.
		firstFlag = true;
		secondFlag = true;
	}

	public void initViews() {
		tabLayout = (LinearLayout) rootView.findViewById(R.id.fragment_main_exam_tab);
		tabFirst = (TextView) rootView.findViewById(R.id.fragment_main_exam_tab_one);
		tabSecond = (TextView) rootView.findViewById(R.id.fragment_main_exam_tab_two);
		contentLayout = (FrameLayout) rootView.findViewById(R.id.fragment_main_exam_framelayout);
		selectRegion = (TextView) rootView.findViewById(R.id.tv_city);

		// Both layouts are inflated with no parent, so they stay detached until a page adds them;
		// the popup's clear handler later removes them from firstPage and secondPage.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		locationLayout = (LinearLayout) inflater.inflate(R.layout.item_exam_location, null);
		leftListView = (ListView) locationLayout.findViewById(R.id.leftlistview);
		imgEmpty2 = (ImageView) locationLayout.findViewById(R.id.leftlistview_empty_image);
		// imgEmpty2 is shown in place of leftListView whenever the list's adapter has no rows.
		leftListView.setEmptyView(imgEmpty2);

		cityLayout = (FrameLayout) inflater.inflate(R.layout.item_exam_location_city, null);
		rightListView = (ListView) cityLayout.findViewById(R.id.rightlisview);
		cityIvEmpty = (ImageView) cityLayout.findViewById(R.id.contentlistview_empty_image);
	}

	/**
	 * 设置 两个观看页
	 */
	public void setupPages() {

		userPrefs = AppCtx.getInstance().getUserSession();
		// Both pages are created and added on every call, so a caller must first remove any
		// existing pages from contentLayout, as the popup's clear handler does.
		createFirstPage();
		createSecondPage();

		// Visibility follows isFirstVisible, so a rebuild keeps whichever tab was selected.
		if (isFirstVisible) {
			firstPage.setVisibility(View.VISIBLE);
			secondPage.setVisibility(View.INVISIBLE);
		} else {
			firstPage.setVisibility(View.INVISIBLE);
			secondPage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 第一页
	 */
	private void createFirstPage() {

		// Each call builds a new page holding this fragment and the activity, and stacks it in
		// contentLayout.
		firstPage = new ExamFirstPage(this, getActivity());
		contentLayout.addView(firstPage);
	}

	/**
	 * 第二页
	 */
	private void createSecondPage() {

		secondPage = new ExamSecondPage(this, getActivity());
		contentLayout.addView(secondPage);
	}

	/**
	 * 此方法就是用于 下拉列表 选择地区
	 */
	private void showProvincePopup(List<String> items, final boolean isProvince, String checkedItem) {
		// The popup opens when items is null or has at least one entry; only an empty list
		// produces the toast instead.
		if (items == null || items.size() >= 1) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = mLayoutInflater.inflate(R.layout.popwindow_province_item, null);
			// The final true makes the popup focusable.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			ListView listviw = (ListView) contentView.findViewById(R.id.lv_popwindow_selector);
			listviw.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
			listviw.setDividerHeight(DensityUtil.dip2px(getActivity(), 2));
			ProvinceAdapter mProvinceAdapter = new ProvinceAdapter(getActivity(), items, checkedItem);
			listviw.setAdapter(mProvinceAdapter);
			// Row taps go to ProvinceItemClickListener, which gets the same list and whether the
			// popup is in province or city mode.
			listviw.setOnItemClickListener(new ProvinceItemClickListener(this, isProvince, items));

			ImageView imgIcon = (ImageView) contentView.findViewById(R.id.iv_hintpointericon);
			// The pointer icon beside the all-provinces row shows only when no item is checked,
			// i.e. checkedItem is empty.
			if (checkedItem.length() > 0) {
				imgIcon.setVisibility(View.INVISIBLE);
			} else {
				imgIcon.setVisibility(View.VISIBLE);
			}
			TextView text = (TextView) contentView.findViewById(R.id.tv_needed_part);
			text.setText("全部省份");
			RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rl_layout);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the filter for the popup's current mode is cleared. The province filter
					// is cleared when opened from the first tab.
					if (isProvince) {
						provinceQueryString = "";
					} else {
						cityQueryString = "";
					}
					popupWindow.dismiss();
					// locationLayout and cityLayout are detached from the old pages before those
					// pages are dropped, because a view can have only one parent.
					firstPage.removeView(locationLayout);
					secondPage.removeView(cityLayout);
					contentLayout.removeView(firstPage);
					contentLayout.removeView(secondPage);

					// Re-creates both pages and reapplies visibility from isFirstVisible.
					setupPages();
				}
			});
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setSoftInputMode(128);
			// Drops the popup below selectRegion, offset 16 pixels down.
			popupWindow.showAsDropDown(selectRegion, 0, 16);
		} else {
			AppCtx.getInstance().getToastUtil().show("这里不区分省份哦！", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置监听
	 */
	public void setListeners() {
		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		selectRegion.setOnClickListener(this);
		rightListView.setOnItemClickListener(new RightListItemClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tab one shows the first page and the left list, hides and disables the second page and
		// the right list, and shows the region selector.
		case R.id.fragment_main_exam_tab_one:
			tabLayout.setBackgroundResource(R.drawable.bg_tabone);
			tabFirst.setTextColor(getResources().getColor(R.color.bluebg));
			tabSecond.setTextColor(getResources().getColor(R.color.black));
			leftListView.setVisibility(View.VISIBLE);
			leftListView.setEnabled(true);
			rightListView.setVisibility(View.INVISIBLE);
			rightListView.setEnabled(false);
			firstPage.setEnabled(true);
			firstPage.setVisibility(View.VISIBLE);
			secondPage.setEnabled(false);
			secondPage.setVisibility(View.INVISIBLE);
			isFirstVisible = true;
			selectRegion.setVisibility(View.VISIBLE);
			break;
		case R.id.fragment_main_exam_tab_two:
			if (examAdapter != null) {
				examAdapter.notifyDataSetChanged();
			}
			tabLayout.setBackgroundResource(R.drawable.bg_tabtwo);
			tabFirst.setTextColor(getResources().getColor(R.color.black));
			tabSecond.setTextColor(getResources().getColor(R.color.bluebg));
			leftListView.setVisibility(View.INVISIBLE);
			leftListView.setEnabled(false);
			rightListView.setVisibility(View.VISIBLE);
			rightListView.setEnabled(true);
			firstPage.setEnabled(false);
			firstPage.setVisibility(View.INVISIBLE);
			secondPage.setEnabled(true);
			secondPage.setVisibility(View.VISIBLE);
			isFirstVisible = false;
			// GONE, unlike INVISIBLE, frees the selector's space while tab two is showing.
			selectRegion.setVisibility(View.GONE);
			break;
		// 点击选择地点
		case R.id.tv_city:
			// The selector is hidden on tab two, so this check passes on tab one and the popup
			// always opens in province mode with provinceQueryString as the checked item.
			if (isFirstVisible) {
				showProvincePopup(list, isFirstVisible, provinceQueryString);
			}
			break;

		default:
			break;
		}
	}
}
