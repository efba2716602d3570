/*
 * Lets the user edit an existing delivery address and send it to the update endpoint. The name,
 * phone, street address, region and record id arrive as Intent extras and pre-fill the form.
 * Tapping the region row opens a popup with linked province, city and district wheels. A province
 * change flows through updateCities into updateDistricts, and each step resets the wheel below it
 * to item 0 and refreshes the inherited current* selection fields. On save, SaveClickListener uses
 * the region passed in for any part the wheels left null or empty, checks the input and posts
 * seven key/value pairs.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.ChooseAddress_BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.UpAddress_Bean;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.PhoneUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.common.widgets.wheel.OnWheelChangedListener;
import com.brinetor.iloveteacher.common.widgets.wheel.WheelView;
import com.brinetor.iloveteacher.common.widgets.wheel.adapters.WheelAdapter;
import com.brinetor.iloveteacher.net.config.ApiUrls;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Array;

public class UpdataAddress extends ChooseAddress_BaseActivity implements View.OnClickListener,OnWheelChangedListener{
    private TypedArray styleAttrs;
    private TextView regionHint;
    TextView saveButton;
    /**
     * Region parts and record id read from the Intent; SaveClickListener falls back to province,
     * city and userDist when the matching wheel selection is null or empty.
     */
    String userDist,addressId,province, city;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	/**
	 * Inflated once in initViews; each region tap reuses this same view for the popup and its
	 * wheels.
	 */
	View popupView;
	private int theme;
	private TextView titleText,cancelButton;
	private ImageView backImage;
	private WheelView provinceWheel, cityWheel, districtWheel;
	private LinearLayout regionLayout;
	EditText nameEditText, phoneEditText,addressEditText;
	TextView addressText;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdataAddress");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdataAddress");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that views inflated afterwards pick up its
		// attributes.
		theme = new ThemeHelper(this).getThemeId();
		setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(2130968609);
		// From API 19 the status bar turns translucent, and a TextView as tall as the status bar
		// is added to the decor view as its backdrop, coloured from a theme attribute or black if
		// unset.
		if (Build.VERSION.SDK_INT >= 19) {//android 4.4 之后有效
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
			TypedArray typedArray = obtainStyledAttributes(new int[]{2130772162});
            tv.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
			tv.setLayoutParams(params);
			((ViewGroup)getWindow().getDecorView()).addView(tv);
			adjustStatusBarPadding();
		}
		initViews();
		setListeners();
	}
	/**
	 * Pushes the title bar down by the status bar height so the translucent bar overlapping the
	 * content does not cover it.
	 */
	public void adjustStatusBarPadding() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_layout);
		relativeLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
	}

	public void initViews() {
		titleText = (TextView) findViewById(R.id.titlebar);
		titleText.setText("修改收货地址");
		backImage = (ImageView) findViewById(R.id.imgback);
        saveButton = (TextView) findViewById(R.id.savejob);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
		saveButton.setTextSize(15);
		backImage.setOnClickListener(new BackClickListener(this));


		// The extra keys here must match the ones the launching screen uses, spelled exactly as
		// they stand.
		Intent intent=getIntent();
		province=intent.getStringExtra("provenice");
		city=intent.getStringExtra("usercity");
		userDist=intent.getStringExtra("userdist");
		addressId=intent.getStringExtra("id");
		nameEditText = (EditText) findViewById(R.id.et_dename);
		phoneEditText = (EditText) findViewById(R.id.et_dephone);
		addressEditText = (EditText) findViewById(R.id.et__deaddress);
		regionLayout = (LinearLayout) findViewById(R.id.region_layout);

		saveButton.setText("保存");
		regionHint = (TextView) findViewById(R.id.region_hint);
        addressText=(TextView)findViewById(R.id.text__deaddress);
		phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		nameEditText.setText(intent.getStringExtra("userdename"));

		phoneEditText.setText(intent.getStringExtra("userdephone"));
		addressEditText.setText(intent.getStringExtra("useraddress"));
		addressText.setVisibility(View.VISIBLE);
		// Shows the region joined by single spaces: province A, city B and district C give "A B
		// C". Because of the two spaces this text always has a length of at least 2, so the
		// save-time length check on it passes once this line has run.
		addressText.setText(province + " " + city + " " + userDist);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取系统服务来初始化对象
		popupView = inflater.inflate(2130968884, null, false);
		// Focusable, so the popup takes input while it is open.
		popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(new AddressPopupDismissListener(this));
		styleAttrs = obtainStyledAttributes(new int[]{
				2130771994, 2130771971});
	}


	public void setListeners() {
		regionLayout.setOnClickListener(new RegionClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	/**
	 * Shows the region popup against the save button; RegionClickListener calls this before the
	 * wheels are bound.
	 */
	final void showPopupWindow() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB000000));
		popupWindow.setAnimationStyle(2131296485);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(128);
		popupWindow.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0);
		popupWindow.showAsDropDown(saveButton, 0, DensityUtil.dip2px(UpdataAddress.this, 30));
	}

	/**
	 * Finds the three wheels and the cancel button inside the popup view, and registers this
	 * activity as their change listener and click handler. It then fills the wheels.
	 */
	final void initPopupWheels(View view) {
		provinceWheel = (WheelView) view.findViewById(R.id.province);
		cityWheel = (WheelView) view.findViewById(R.id.city);
		districtWheel = (WheelView) view.findViewById(R.id.district);
		cancelButton = (TextView) view.findViewById(R.id.popup_cities_cancle);

		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		cancelButton.setOnClickListener(this);
		setupWheelAdapters();
	}

	/**
	 * Province data must be loaded and the province adapter set before updateCities reads the
	 * selected province index.
	 */
	private void setupWheelAdapters() {
		initProvinceData();
		provinceWheel.setViewAdapter(new WheelAdapter<>(this, provinceNames));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		updateCities();
		updateDistricts();
	}

	/**
	 * Uses the city wheel index to pick currentCity from the current province's list, or an empty
	 * string when that province has no list. It then rebuilds the district wheel at item 0. For
	 * example, cities {X, Y} at index 1 give currentCity Y, and Y's first district plus its zip
	 * code become current.
	 */
	private void updateDistricts() {
		int position = cityWheel.getCurrentItem();
		currentCity = citiesMap.get(currentProvince) == null ? "" : citiesMap.get(currentProvince)[position];
		String[] areas = districtsMap.get(currentCity);
		if (areas == null) {
			// A single blank entry makes sure areas[0] exists for a city with no district list.
			areas = new String[]{""};
		}
		districtWheel.setViewAdapter(new WheelAdapter<>(this, areas));
		districtWheel.setCurrentItem(0);
		currentDistrict = areas[0];
		currentZipCode = zipCodesMap.get(currentDistrict);
	}

	/**
	 * Same cascade one level up: it sets currentProvince, resets the city wheel to 0 and then
	 * refreshes the districts, which read currentProvince.
	 */
	private void updateCities() {
		int position = provinceWheel.getCurrentItem();
		currentProvince = provinceNames[position];
		String[] cities = citiesMap.get(currentProvince);
		if (cities == null) {
			cities = new String[]{""};
		}
		cityWheel.setViewAdapter(new WheelAdapter<>(this, cities));
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	/**
	 * Keeps the current selection fields in step with the wheels. A district wheel change assigns
	 * currentDistrict and currentZipCode here; province and city changes reset them in updateDistricts.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		} else if (wheel == districtWheel) {
			// newValue indexes the district list of currentCity; a city with no list gives an
			// empty district.
			currentDistrict = districtsMap.get(currentCity) == null ? "" : districtsMap.get(currentCity)[newValue];
			currentZipCode = zipCodesMap.get(currentDistrict);
		}

	}


	@Override
	public void onClick(View v) {
		// Only the popup's cancel button is sent here; the back, region and save views each use
		// their own listener class.
		switch (v.getId()) {
			case R.id.popup_cities_cancle:
				popupWindow.dismiss();
				break;
		}
	}

	/**
	 * The nested listeners are static and hold the activity through an explicit field rather than
	 * an implicit outer reference.
	 */
	static class BackClickListener implements View.OnClickListener {
		final UpdataAddress activity;

		BackClickListener(UpdataAddress activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class RegionClickListener implements View.OnClickListener {
		final UpdataAddress activity;

		RegionClickListener(UpdataAddress activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The popup is shown first, and then its wheels are bound and refilled from the
			// province data.
			activity.showPopupWindow();
			activity.initPopupWheels(activity.popupView);
		}
	}

	/**
	 * Builds and posts the update request, reading the form fields and the selection state
	 * straight from the activity.
	 */
	static class SaveClickListener implements View.OnClickListener {
		private String districtName;
		private String cityName;
		private String provinceName;
		final UpdataAddress activity;

		SaveClickListener(UpdataAddress activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String userName = activity.nameEditText.getText().toString();
			String userPhone = activity.phoneEditText.getText().toString();
			String userAddress = activity.addressEditText.getText().toString();
			// Picker values take priority. If the popup never opened, currentProvince is null and
			// the Intent's province is sent. Once it has opened, the wheel's value is sent even if
			// the user left it unchanged.
			if (activity.currentProvince == null || activity.currentProvince.equals("")) {
				provinceName = activity.province;
			} else {
				provinceName = activity.currentProvince;
			}
			if (activity.currentCity == null || activity.currentCity.equals("")) {
				cityName = activity.city;
			} else {
				cityName = activity.currentCity;
			}
			if (activity.currentDistrict == null || activity.currentDistrict.equals("")) {
				districtName = activity.userDist;
			} else {
				districtName = activity.currentDistrict;
			}
			String url = ApiUrls.UPDATE_ADDRESS;
			boolean isPhone = PhoneUtil.isPhoneNumber(userPhone);
			// Any empty field shows the fill-in message first. Only fully filled forms reach the
			// PhoneUtil check, and a failing number shows the phone message.
			if (userName.length() < 1 || userPhone.length() < 1 || userAddress.length() < 1 || activity.addressText.length() < 1) {
				Toast.makeText(activity.getApplicationContext(), "请填写正确的信息!", Toast.LENGTH_SHORT).show();
			} else if (isPhone) {
				// Equivalent to new String[7][2]: one name/value row per form parameter the
				// endpoint receives.
				String[][] params = (String[][]) Array.newInstance(String.class, new int[]{7, 2});
				params[0][0] = "linkname";
				params[0][1] = userName;
				params[1][0] = "id";
				params[1][1] = activity.addressId;
				params[2][0] = "linkphone";
				params[2][1] = userPhone;
				params[3][0] = "postprovince";
				params[3][1] = provinceName;
				params[4][0] = "postcity";
				params[4][1] = cityName;
				params[5][0] = "postdist";
				params[5][1] = districtName;
				params[6][0] = "postaddress";
				params[6][1] = userAddress;
				// Disabling the button and showing the progress dialog before posting stops a
				// second tap from sending another request while this one is pending.
				activity.saveButton.setEnabled(false);
				DialogUtil.showProgressDialog(activity, "努力提交中...");
				// The response is parsed as UpAddress_Bean and passed to UpdateAddressCallback,
				// which is given this listener.
				new HttpRequest(url).post(activity.getApplication(), UpAddress_Bean.class, params, new UpdateAddressCallback(this));
			} else {
				Toast.makeText(activity.getApplicationContext(), "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
