/*
 * Confirms a class-code activation using the data handed over by the code-entry screen. Three
 * flags derived from that data decide which optional sections are shown: examinee identity, a
 * study level chosen on another screen, and a postal address. The same flags decide which sections
 * submitActivation validates and sends, so the display and the request always stay in step. The
 * address is picked with three cascading wheels in a popup, driven by provinces, cityMap,
 * districtMap, zipcodeMap and the selected* fields of ChooseAddress_BaseActivity. Dismissing the
 * popup writes the choice into areaView as space-separated text, and submission later splits that
 * text back into its parts.
 */
package com.brinetor.course.live.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.ChooseAddress_BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.wheel.OnWheelChangedListener;
import com.brinetor.base.widgets.wheel.WheelView;
import com.brinetor.base.widgets.wheel.adapters.ArrayWheelAdapter;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.QueryActiveCode;

/**
 * 听课码确认激活
 */
public class ExchangeClassConfirmActivity extends ChooseAddress_BaseActivity
    implements OnWheelChangedListener,
    View.OnClickListener {

	private TextView codeView;
	private TextView classNameView;
	private View greenLine;
	private View userInfoView;
	private EditText nameInput;
	private EditText idCardInput;
	private LinearLayout xueduanLayout;
	/**
	 * Its text shows the chosen level's name, while its tag holds the level id that gets
	 * submitted.
	 */
	private TextView xueduanView;
	private View addressLayout;
	private EditText addressNameInput;
	private EditText addressPhoneInput;
	private View provinceView;
	private TextView areaView;
	private EditText addressDetailInput;
	/**
	 * Created once in initViews and reused each time the address picker opens.
	 */
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private View popupView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private TextView confirmButton;
	private View submitButton;
	/**
	 * Set from the "data" extra in loadActiveData and read by the three section predicates and by
	 * submission.
	 */
	private QueryActiveCode.Data activeData;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity_exchange_class_confirm);
		initViews();
		loadActiveData();
		bindListeners();
	}

	/**
	 * The popup is full width, as tall as its content and focusable. It wraps a view inflated once
	 * with no parent.
	 */
	public void initViews() {
		TextView titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
		ImageView backView = (ImageView) findViewById(R.id.img_actionbar_main_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("确认激活");
		codeView = (TextView) findViewById(R.id.code);
		classNameView = (TextView) findViewById(R.id.classname);
		greenLine = findViewById(R.id.line_green);
		userInfoView = findViewById(R.id.user_info);
		nameInput = (EditText) findViewById(R.id.edit_name);
		idCardInput = (EditText) findViewById(R.id.edit_id_card);
		xueduanLayout = (LinearLayout) findViewById(R.id.ll_xueduan);
		xueduanView = (TextView) findViewById(R.id.tv_xueduan);
		addressLayout = findViewById(R.id.address);
		addressNameInput = (EditText) findViewById(R.id.address_name);
		addressPhoneInput = (EditText) findViewById(R.id.address_phone);
		provinceView = findViewById(R.id.province);
		areaView = (TextView) findViewById(R.id.area);
		addressDetailInput = (EditText) findViewById(R.id.address_detail);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.course_popup_choose_address, null, false);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
		    true);
		submitButton = findViewById(R.id.submit);
	}

	/**
	 * Must run after initViews because it writes into the views found there.
	 */
	public void loadActiveData() {
		activeData = (QueryActiveCode.Data) getIntent().getSerializableExtra("data");
		codeView.setText(activeData.class_active_code);
		classNameView.setText(activeData.classname);
		userInfoView.setVisibility(needsAgreement() ? View.VISIBLE : View.GONE);
		initXueduan();
		addressLayout.setVisibility(hasHandout() ? View.VISIBLE : View.GONE);
		// The green divider appears when at least one optional section is visible.
		if (needsAgreement() || hasExamList() || hasHandout()) {
			greenLine.setVisibility(View.VISIBLE);
		} else {
			greenLine.setVisibility(View.GONE);
		}
	}

	private void initXueduan() {
		if (hasExamList()) {
			xueduanLayout.setVisibility(View.VISIBLE);
			xueduanLayout.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent(ExchangeClassConfirmActivity.this, Activity_ChooseXueDuan.class);
					// The level list is sent as its toString text. Request code 300 is the one
					// onActivityResult matches.
					intent.putExtra("levellists", activeData.examlist.toString());
					startActivityForResult(intent, 300);
				}
			});
		} else {
			xueduanLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the wheels and the confirm button of the address popup.
	 */
	private void bindPopupViews(View view) {
		// Uses the ids of the inflated popup layout, which is why lookups go through the given
		// view rather than the activity.
		provinceWheel = (WheelView) view.findViewById(R.id.id_province);
		cityWheel = (WheelView) view.findViewById(R.id.id_city);
		districtWheel = (WheelView) view.findViewById(R.id.id_district);
		confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		confirmButton.setOnClickListener(this);
		// Wheel contents depend on the address data that initWheels loads first.
		initWheels();
	}

	private boolean needsAgreement() {
		return activeData != null
		    && activeData.need_agreement != null
		    && activeData.need_agreement.equals("1");
	}

	private boolean hasExamList() {
		return activeData != null
		    && activeData.examlist != null
		    && activeData.examlist.size() > 0;
	}

	private boolean hasHandout() {
		return activeData != null
		    && activeData.handout != null
		    && activeData.handout.equals("1");
	}

	/**
	 * Loads the province data and fills the wheels.
	 */
	private void initWheels() {
		// The inherited loader must fill provinces and the maps before any adapter is built from
		// them.
		loadAddressData();
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, provinces));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		// updateCityWheel already ends by calling updateDistrictWheel, so this call repeats that
		// work for the same city.
		updateCityWheel();
		updateDistrictWheel();
	}

	public void bindListeners() {
		provinceView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Each opening rebuilds the wheels from the address data, and the city and
				// district wheels go back to their first entries.
				bindPopupViews(popupView);
				showPopup();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override public void onDismiss() {
				// Fires on every dismissal, including an outside touch, so areaView always
				// reflects the wheels' current picks. For example, province P with an empty city
				// and district gives "P  ".
				areaView.setText(selectedProvince + " " + selectedCity + " " + selectedDistrict);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				submitActivation();
			}
		});
	}

	private void showPopup() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0b000000));
		popupWindow.setAnimationStyle(R.style.PopupNewsAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(128);
		// classNameView only supplies the window to attach to, and the popup sits at the bottom of
		// the screen with no offset.
		popupWindow.showAtLocation(classNameView, Gravity.BOTTOM, 0, 0);
	}

	private void submitActivation() {
		String examName = "";
		String examLevel = "";
		String linkName = "";
		String linkPhone = "";
		String postArea = "";
		String postAddress = "";
		// each parameter has a fixed row; rows of skipped sections stay null
		String[][] str = new String[10][2];
		str[0][0] = "code";
		str[0][1] = activeData.class_active_code;
		if (needsAgreement()) {
			examName = nameInput.getText().toString().trim();
			if (examName.length() == 0) {
				DialogUtil.showToast(this, "请输入报考人姓名");
				return;
			}
			String idCard = idCardInput.getText().toString().trim();
			// Only the length is checked: 18 characters are required, and their content is not.
			if (idCard.length() != 18) {
				DialogUtil.showToast(this, "请输入正确的身份证号");
				return;
			}
			str[1][0] = "idcard";
			str[1][1] = idCard;
			str[2][0] = "examname";
			str[2][1] = examName;
		}
		if (hasExamList()) {
			// The tag is set only by onActivityResult, so submission stops until a level has been
			// returned from the chooser.
			if (xueduanView.getTag() == null || TextUtils.isEmpty(xueduanView.getTag().toString())) {
				DialogUtil.showToast(this, "请先选择学段");
				return;
			}
			examLevel = xueduanView.getTag().toString();
			str[3][0] = "examlevel";
			str[3][1] = examLevel;
		}
		if (hasHandout()) {
			linkName = addressNameInput.getText().toString().trim();
			linkPhone = addressPhoneInput.getText().toString().trim();
			postArea = areaView.getText().toString().trim();
			postAddress = addressDetailInput.getText().toString().trim();
			if (TextUtils.isEmpty(linkName) || TextUtils.isEmpty(linkPhone) || TextUtils.isEmpty(postArea)
			    || TextUtils.isEmpty(postAddress)) {
				DialogUtil.showToast(this, "请先完善地址");
				return;
			}
			// Example: "P C D" yields province P, city C and district D. "P  " trims to "P" and
			// yields city and district as empty strings.
			String[] area = postArea.split(" ");
			str[4][0] = "linkname";
			str[4][1] = linkName;
			str[5][0] = "linkphone";
			str[5][1] = linkPhone;
			str[6][0] = "postprovince";
			str[6][1] = area[0];
			str[7][0] = "postcity";
			str[7][1] = area.length > 1 ? area[1] : "";
			str[8][0] = "postdist";
			str[8][1] = area.length > 2 ? area[2] : "";
			str[9][0] = "postaddress";
			str[9][1] = postAddress;
		}
		// Every validation path returns before this point, so the dialog only opens for a request
		// that is actually sent.
		DialogUtil.showLoadingDialog(this, "努力加载中");
		HttpRequest r = new HttpRequest(ApiEndpoints.weeklyConfirmActiveCodeUrl);
		r.put(this,
			BaseResponse.class,
			str,
			new ResultCallback<BaseResponse>() {
				@Override public void callback(BaseResponse baseResponse) {
					DialogUtil.dismissTopDialog();
					if (baseResponse.code == 200) {
						ToastUtils.showMessage(ExchangeClassConfirmActivity.this, "激活成功，请在我的课程查看");
						// Finishing reveals the code-entry screen, which is still on the back
						// stack.
						finish();
					} else {
						ToastUtils.showMessage(ExchangeClassConfirmActivity.this, baseResponse.msg);
					}
				}

				@Override public void onError(Exception e) {
					e.printStackTrace();
					DialogUtil.dismissTopDialog();
					// Unlike the rejection path, a transport failure shows a fixed message instead
					// of server text.
					ToastUtils.showMessage(ExchangeClassConfirmActivity.this, "激活失败");
				}
			});
	}

	/**
	 * The wheels cascade. A province change rebuilds the cities and, through them, the districts,
	 * and a city change rebuilds the districts. A district change only updates the selected
	 * district by index and looks up its zip code.
	 */
	@Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCityWheel();
		} else if (wheel == cityWheel) {
			updateDistrictWheel();
		} else if (wheel == districtWheel) {
			selectedDistrict = districtMap.get(selectedCity)[newValue];
			selectedZipcode = zipcodeMap.get(selectedDistrict);
		}
	}

	/**
	 * Updates the city wheel.
	 */
	private void updateCityWheel() {
		// get current position of province wheel
		int provinceIndex = provinceWheel.getCurrentItem();
		// set selected province
		selectedProvince = provinces[provinceIndex];
		// get cities based on current province
		String[] cities = cityMap.get(selectedProvince);
		// A province without cities gets one empty entry, so the wheel has a row and index 0 stays
		// valid.
		if (cities == null) {
			cities = new String[] { "" };
		}
		// set adapter for city wheel
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		cityWheel.setCurrentItem(0);
		updateDistrictWheel();
	}

	/**
	 * Updates the district wheel
	 */
	private void updateDistrictWheel() {
		// get current position of city wheel
		int cityIndex = cityWheel.getCurrentItem();
		// set selected city
		selectedCity = cityMap.get(selectedProvince) == null ? "" : cityMap.get(selectedProvince)[cityIndex];
		// get districts based on current city
		String[] districts = districtMap.get(selectedCity);
		if (districts == null) {
			districts = new String[] { "" };
		}
		// set adapter for district wheel
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
		districtWheel.setCurrentItem(0);
		// set selected district
		if (districts.length != 0) {
			// selectedDistrict follows the first entry until the district wheel is moved.
			selectedDistrict = districts[0];
		}
	}

	@Override public void onClick(View v) {
		// Dismissing the popup fires the dismiss listener that writes the area text.
		if (v.getId() == R.id.btn_confirm) {
			popupWindow.dismiss();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the chooser closes without a result, and then the previous level
		// choice is kept. The result code itself is not checked.
		if (data != null) {
			if (requestCode == 300) {
				String xueduan = data.getStringExtra("xueduan");
				String xueduanid = data.getStringExtra("xueduanid");
				xueduanView.setText(xueduan);
				xueduanView.setTag(xueduanid);
			}
		}
	}
}
