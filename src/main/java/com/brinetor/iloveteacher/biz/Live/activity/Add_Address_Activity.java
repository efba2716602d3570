/*
 * Lets the user enter a receiver name, phone, street address and a province/city/district area,
 * then posts them as an add-address request. The area comes from a bottom popup with three
 * cascading wheels. Their data, selection fields and lookup maps are inherited from
 * ChooseAddress_BaseActivity, and loadAddressData fills them each time the popup opens. Wheel
 * scrolling updates the selected names through onChanged, and closing the popup copies them into
 * areaDisplay. Saving validates the inputs, disables the save button and sends the request; the
 * callback then either finishes the screen or re-enables the button.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.ChooseAddress_BaseActivity;
import com.brinetor.course.live.bean.data_bean;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.widgets.wheel.OnWheelChangedListener;
import com.brinetor.base.widgets.wheel.WheelView;
import com.brinetor.base.widgets.wheel.adapters.ArrayWheelAdapter;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class Add_Address_Activity extends ChooseAddress_BaseActivity implements OnClickListener, OnWheelChangedListener {

    private LayoutInflater inflater;
    private TextView titleView;
    private ImageView backButton;
    TextView saveButton;
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    private LinearLayout areaLayout;
    private TextView areaText;
    TextView areaDisplay;
    /**
     * Created once in initViews and reused; popupView is built along with it and bound to the
     * wheels again on every opening.
     */
    private PopupWindow areaPopup;
    View popupView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private TextView popupConfirm;
    private int themeId;
    private TypedArray typedArray;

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
        themeId = new SkinSettings(this).getThemeResId();
        // Set before super.onCreate so the layout and the colorPrimary lookup use the chosen
        // theme.
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);

        // On API 19+ the status bar is made translucent and an opaque view in the theme's primary
        // color is laid over it; the title is then padded down by the same height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            TextView view = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight(this));
            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            int color = typedArray.getColor(0, Color.BLACK);
            view.setBackgroundColor(color);
            view.setLayoutParams(layoutParams);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.addView(view);


            initStatusBar();
        }

        initViews();
        initListeners();
    }

    public void initStatusBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        titleView.setText("\u6dfb\u52a0\u6536\u8d27\u5730\u5740");

        backButton = (ImageView) findViewById(R.id.title_back);
        saveButton = (TextView) findViewById(R.id.right_button);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("\u4fdd\u5b58");
        saveButton.setTextSize(15);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = (EditText) findViewById(R.id.receiver_name_input);
        phoneInput = (EditText) findViewById(R.id.receiver_phone_input);
        addressInput = (EditText) findViewById(R.id.receiver_address_input);
        areaLayout = (LinearLayout) findViewById(R.id.area_layout);
        areaText = (TextView) findViewById(R.id.area_textview);
        areaDisplay = (TextView) findViewById(R.id.area_display);
        // The phone input type brings up a phone keypad for this field.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popupwindow_chooseaddress, null, false);
        // The last argument makes the popup focusable, so it takes touch and key focus while
        // shown.
        areaPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        areaPopup.setOnDismissListener(new PopupDismissListener(this));
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String receiverName = nameInput.getText().toString();
                String receiverPhone = phoneInput.getText().toString();
                String receiverAddress = addressInput.getText().toString();
                String[][] params;
                // The area values come from the inherited selection fields that the wheels last
                // set, not from the text in areaDisplay.
                String postprovince = selectedProvince;
                String postcity = selectedCity;
                String postarea = selectedDistrict;
                String url = ApiEndpoints.liveAddAddressUrl;
                boolean isPhone = ApiRequestUtils.isValidMobile(receiverPhone);
                // Emptiness is checked before the phone format, so an empty phone shows the
                // general message rather than the phone one.
                if (receiverName.length() < 1 || receiverPhone.length() < 1 || receiverAddress.length() < 1
                        || areaDisplay.length() < 1)
                    Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u4fe1\u606f!", Toast.LENGTH_SHORT).show();
                else {
                    if (!isPhone)
                        Toast.makeText(getApplicationContext(), "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7!", Toast.LENGTH_SHORT).show();
                    else {
                        // Six key/value pairs in the form the request expects; the district goes
                        // under postdist.
                        params = new String[6][2];
                        params[0][0] = "linkname";
                        params[0][1] = receiverName;
                        params[1][0] = "postdist";
                        params[1][1] = postarea;
                        params[2][0] = "linkphone";
                        params[2][1] = receiverPhone;
                        params[3][0] = "postprovince";
                        params[3][1] = postprovince;
                        params[4][0] = "postcity";
                        params[4][1] = postcity;
                        params[5][0] = "postaddress";
                        params[5][1] = receiverAddress;
                        // Disabled before submitting so repeated taps cannot send the same address
                        // twice; in this class only SaveAddressCallback.onError turns it back on,
                        // since success closes the screen.
                        saveButton.setEnabled(false);
                        HttpRequest request = new HttpRequest(url);
                        request.submit(getApplication(), data_bean.class, params, new SaveAddressCallback(Add_Address_Activity.this));
                    }
                }
            }
        });
        typedArray = obtainStyledAttributes(new int[]{R.attr.text_gray_p2, R.attr.text_gray_color});
    }

    public void initListeners() {
        areaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is shown first and the wheels are then bound and refilled, so each
                // opening reloads the address data and resets the city and district wheels to
                // their first entries.
                showPopup();
                initWheelViews(popupView);
            }
        });
    }

    final void showPopup() {
        // Color.BLACK is 0xFF000000, so masking with 0x0B000000 leaves black at alpha 11 of 255, a
        // nearly clear backdrop.
        ColorDrawable dw = new ColorDrawable(Color.BLACK & 0x0B000000);
        areaPopup.setBackgroundDrawable(dw);
        areaPopup.setAnimationStyle(R.style.areapick_animation);
        areaPopup.setFocusable(true);
        // Outside touches dismiss the popup, which also triggers PopupDismissListener, so the
        // picked area is shown even without tapping confirm.
        areaPopup.setOutsideTouchable(true);
        areaPopup.setSoftInputMode(128);
        areaPopup.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0);
        areaPopup.showAsDropDown(saveButton, 0, DensityUtils.dip2px(this, 30));
    }

    final void initWheelViews(View popupView) {
        provinceWheel = (WheelView) popupView.findViewById(R.id.province);
        cityWheel = (WheelView) popupView.findViewById(R.id.city);
        districtWheel = (WheelView) popupView.findViewById(R.id.ccode);
        popupConfirm = (TextView) popupView.findViewById(R.id.popup_confirm);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        // The confirm text is routed to this activity's onClick.
        popupConfirm.setOnClickListener(this);

        setupWheels();
    }


    private void setupWheels() {
        // The inherited data must be loaded before provinces is given to the adapter and before
        // the cascade reads the maps.
        loadAddressData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(this, provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        updateCityWheel();
        updateDistrictWheel();
    }

    private void updateDistrictWheel() {
        // Read after the city wheel's adapter and position are set, so it is an index into the
        // current province's city array.
        int cityIndex = cityWheel.getCurrentItem();

        // A province without cities yields an empty city name, so the district lookup below falls
        // back unless districtMap has an entry for the empty string.
        selectedCity = cityMap.get(selectedProvince) == null ? "" : cityMap.get(selectedProvince)[cityIndex];
        String[] cityCodes = districtMap.get(selectedCity);
        if (cityCodes == null) {
            // A one-item placeholder keeps the wheel non-empty and makes cityCodes[0] safe to
            // read; the selected district is then the empty string.
            cityCodes = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cityCodes));
        districtWheel.setCurrentItem(0);
        selectedDistrict = cityCodes[0];
        // Null when the district has no entry in zipcodeMap.
        selectedZipcode = zipcodeMap.get(selectedDistrict);
    }

    private void updateCityWheel() {
        int pCurrent = provinceWheel.getCurrentItem();
        // selectedProvince must be set here before updateDistrictWheel, which looks up cities
        // by it.
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);

        // Same placeholder rule as for districts: a province without cities shows one blank row.
        if (cities == null) {
            cities = new String[]{""};
        }

        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        // Reset to the first city before the district update, which reads this position.
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue,
                        int newValue) {

        // A province change cascades to city and district, and a city change refreshes district;
        // each sets the district name and zip code, as does scrolling the district wheel.
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            // newValue is the district wheel's new index into the current city's district array;
            // when that array is missing, the district becomes empty.
            selectedDistrict = districtMap.get(selectedCity) == null ? "" : districtMap.get(selectedCity)[newValue];
            selectedZipcode = zipcodeMap
                    .get(selectedDistrict);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button is handled; dismissing hands the selection to
            // PopupDismissListener.
            case R.id.popup_confirm:
                areaPopup.dismiss();
                break;

            default:
                break;
        }
    }

    /** Shows the area picked on the wheels once the popup closes. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        final Add_Address_Activity activity;

        PopupDismissListener(Add_Address_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // The names are joined with single spaces, e.g. province A, city B and district C
            // become "A B C".
            activity.areaDisplay.setText(activity.selectedProvince + " " + activity.selectedCity + " " + activity.selectedDistrict);
        }
    }

    /** Answer to the add-address request: closes the screen, or lets the user save again. */
    static class SaveAddressCallback implements ResultCallback<data_bean> {
        final Add_Address_Activity activity;

        SaveAddressCallback(Add_Address_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void callback(data_bean bean) {
            Toast.makeText(activity.getApplicationContext(), "\u6dfb\u52a0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
            // Success shows a toast and closes the screen, so the save button is not re-enabled
            // here.
            activity.finish();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // Re-enabling lets the user retry after a failed request, with the entered fields
            // kept.
            activity.saveButton.setEnabled(true);
        }
    }
}
