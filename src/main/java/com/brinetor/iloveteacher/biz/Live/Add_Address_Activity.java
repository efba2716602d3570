/*
 * Lets the user enter a delivery contact name, phone number and street detail, pick province, city
 * and district on three linked wheels in a bottom popup, and post the result to the add-address
 * endpoint. The wheel choices are held in the currentProvince, currentCity, currentDistrict and
 * currentCode fields inherited from ChooseAddress_BaseActivity, and the submit handler reads them
 * from there. Changing the province rebuilds the city wheel, which in turn rebuilds the district
 * wheel, so the fields stay consistent after any province or city change. The popup and its view
 * are built once in initViews, and its wheels are wired and refilled each time the address row is
 * tapped.
 */
package com.brinetor.iloveteacher.biz.Live;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.ChooseAddress_BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.data_bean;
import com.brinetor.iloveteacher.common.utils.AccountApi;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.widgets.wheel.WheelView;
import com.brinetor.iloveteacher.common.widgets.wheel.OnWheelChangedListener;
import com.brinetor.iloveteacher.common.widgets.wheel.adapters.ArrayWheelAdapter;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class Add_Address_Activity extends ChooseAddress_BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private TextView titleView;
    private ImageView backButton;
    private LinearLayout addressLayout;
    private TextView addressText;
    private Button submitButton;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * Inflated once in initViews and reused for every opening of the popup, so the wheel views
     * found in it are the same objects each time.
     */
    View popupView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private TextView confirmButton;
    EditText nameEdit;
    EditText phoneEdit;
    EditText addressDetailEdit;
    TextView regionLabel;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Add_Address_Activity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Add_Address_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__address);
        // Below API 19 the translucent flag is unavailable, so the coloured strip and the header
        // padding are both skipped.
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar, filled by a coloured view of the status bar's height
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView statusBarTextView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            statusBarTextView.setBackgroundColor(getResources().getColor(R.color.grea));
            statusBarTextView.setLayoutParams(params);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(statusBarTextView);
            // Pushes the header down by the same status bar height so it isn't drawn under the
            // coloured strip.
            setStatusBarPadding();
        }
        initViews();
        initListeners();
    }

    public void setStatusBarPadding() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.my_order_detail_ll);
        headerLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_content_tv);
        titleView.setText("添加收货地址");
        backButton = (ImageView) findViewById(R.id.title_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = (EditText) findViewById(R.id.xiugai_name);
        phoneEdit = (EditText) findViewById(R.id.xiugai_dianhua);
        addressDetailEdit = (EditText) findViewById(R.id.addressDetailEdit);
        addressLayout = (LinearLayout) findViewById(R.id.buxuan_address_LinearLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        addressText = (TextView) findViewById(R.id.buxuan_address);
        regionLabel = (TextView) findViewById(R.id.region);
        // Gives the phone field a phone keypad; the number's format is checked only on submit.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        inflater = (LayoutInflater) getSystemService("layout_inflater");
        popupView = inflater.inflate(R.layout.activity_address, null, false);
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String detail = addressDetailEdit.getText().toString();
                String province = currentProvince;
                String city = currentCity;
                String district = currentDistrict;
                String url = ApiEndpoints.liveAddAddressUrl;
                boolean isValidPhone = AccountApi.isMobileNumber(phone);
                // Province and city must be non-empty, but district isn't checked, since it can be
                // the empty placeholder that updateDistrictWheel uses for a city with no district
                // list.
                if (name.length() >= 1 && phone.length() >= 1 && detail.length() >= 1 && province.length() >= 1 && city.length() >= 1) {
                    // The format check runs only once every required field is filled, so an empty
                    // form gets the general message rather than the phone one.
                    if (!isValidPhone) {
                        Toast.makeText(getApplicationContext(), "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sent as name/value pairs whose keys differ from the field names; for
                        // example, the district goes out as postdist and the street detail as
                        // postaddress.
                        String[][] params = new String[][]{{"linkname", name}, {"postdist", district}, {"linkphone", phone}, {"postprovince", province}, {"postcity", city}, {"postaddress", detail}};
                        HttpRequest request = new HttpRequest(url);
                        // The response is parsed into data_bean and handled by SubmitCallback.
                        request.post(getApplication(), data_bean.class, params, new SubmitCallback(this));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请填写正确的信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initListeners() {
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupView already exists from initViews, so the wheels can be set up after the
                // popup is shown; each tap reloads the province data and rebuilds the wheel
                // adapters.
                showPopup();
                initPopupViews(popupView);
            }
        });
    }

    final void showPopup() {
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0b000000));
        popupWindow.setAnimationStyle(R.style.MenuShowAndHideAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(128);
        popupWindow.showAtLocation(submitButton, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(submitButton, 0, DensityUtil.dip2px(Add_Address_Activity.this, 30));
    }

    final void initPopupViews(View view) {
        provinceWheel = (WheelView) view.findViewById(R.id.id_province);
        cityWheel = (WheelView) view.findViewById(R.id.id_city);
        districtWheel = (WheelView) view.findViewById(R.id.id_district);
        confirmButton = (TextView) view.findViewById(R.id.btn_address_confirm);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        confirmButton.setOnClickListener(this);
        setupWheels();
    }

    private void setupWheels() {
        // Must run before provinceNames is read on the next line.
        loadProvinceData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // The city wheel is filled first because updateDistrictWheel reads the city wheel's
        // position and currentProvince, which updateCityWheel sets.
        updateCityWheel();
        updateDistrictWheel();
    }

    /**
     * Rebuilds the district wheel for the city currently under the city wheel and resets it to the
     * first entry. It also sets currentDistrict and currentCode to that first entry, since a
     * wheel already on its first entry reports no change.
     */
    private void updateDistrictWheel() {
        int cityIndex = cityWheel.getCurrentItem();
        String[] cityList = cityMap.get(currentProvince);
        // cityIndex is in range because updateCityWheel has just reset the city wheel to 0. When
        // the province has no city list, the city becomes empty.
        currentCity = cityList == null ? "" : cityList[cityIndex];
        String[] districts = districtMap.get(currentCity);
        // A one-entry placeholder keeps the wheel non-empty and keeps districts[0] valid for a
        // city with no districts.
        if (districts == null) {
            districts = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
        districtWheel.setCurrentItem(0);
        currentDistrict = districts[0];
        currentCode = districtCodeMap.get(currentDistrict);
    }

    private void updateCityWheel() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // Sets currentProvince before the city lookup, which is keyed by province name.
        currentProvince = provinceNames[provinceIndex];
        String[] cities = cityMap.get(currentProvince);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Resetting to 0 before updateDistrictWheel keeps its index in range. For example, if the
        // old province left the city wheel at 5 and the new province has 3 cities, reading index 5
        // would overrun the new list.
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are matched by identity against the three fields assigned in initPopupViews.
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            String[] districtList = districtMap.get(currentCity);
            // newValue indexes the same array the district wheel was built from, since both come
            // from districtMap.get(currentCity).
            currentDistrict = districtList == null ? "" : districtList[newValue];
            currentCode = districtCodeMap.get(currentDistrict);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address_confirm:
                // Confirm only closes the popup; the chosen region is already held in the current*
                // fields that the submit handler reads.
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
