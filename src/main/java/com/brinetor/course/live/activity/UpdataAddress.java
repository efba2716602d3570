/*
 * Screen for editing an existing delivery address. initViews fills the form and the region label
 * from the launching intent and builds a popup holding three linked wheels. bindClickListeners
 * opens that popup from chooseLayout and attaches SaveAddressClickListener to the save button.
 * Wheel changes cascade from province to city to district, writing selectedProvince, selectedCity,
 * selectedDistrict and selectedZipcode. Dismissing the popup copies that selection into
 * addressText. Several fields are package-private because SaveAddressClickListener and
 * SaveAddressCallback read them directly.
 */
package com.brinetor.course.live.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brinetor.base.app.ChooseAddress_BaseActivity;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.widgets.wheel.OnWheelChangedListener;
import com.brinetor.base.widgets.wheel.WheelView;
import com.brinetor.base.widgets.wheel.adapters.ArrayWheelAdapter;
import com.brinetor.course.R;
import com.umeng.analytics.MobclickAgent;

public class UpdataAddress extends ChooseAddress_BaseActivity implements OnClickListener,
        OnWheelChangedListener {

    private WheelView provinceWheel, cityWheel, districtWheel;

    private TextView titleText, confirmButton, provinceText;
    /**
     * Package-private so the save listener can check addressText and the callback can re-enable
     * saveButton.
     */
    TextView saveButton, addressText;

    EditText nameEdit, phoneEdit, addressEdit;
    private EditText streetEdit, zipEdit;

    private LinearLayout chooseLayout;

    private LayoutInflater layoutInflater;

    private TypedArray styledAttributes;

    private ImageView backButton;

    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Values from the launching intent; the save listener falls back to them when a wheel
     * selection is null or empty.
     */
    String addressId;
    String provinceName, cityName, districtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_activity_add_address);
        // initViews must run first, because bindClickListeners attaches to chooseLayout and
        // saveButton, which initViews looks up.
        initViews();
        bindClickListeners();

    }


    /** Binds picker's views. */
    private void bindPickerViews(View view) {
        // Runs on each chooseLayout tap after the popup is shown; it looks the wheels up in
        // popupView and rebuilds their data through initWheels.
        provinceWheel = (WheelView) view.findViewById(R.id.id_province);
        cityWheel = (WheelView) view.findViewById(R.id.id_city);
        districtWheel = (WheelView) view.findViewById(R.id.id_district);
        confirmButton = (TextView) view.findViewById(R.id.btn_confirm);

        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        confirmButton.setOnClickListener(this);

        initWheels();
    }

    /** Initializes wheels and adapters. */
    private void initWheels() {
        // Called before provinces is read for the adapter and before the maps are read by the
        // updates below.
        loadAddressData();

        ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
                UpdataAddress.this, provinces);
        provinceWheel.setViewAdapter(provinceAdapter);

        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);

        // updateCityWheel already ends by calling updateDistrictWheel, so the district wheel is
        // rebuilt twice here for the same city.
        updateCityWheel();
        updateDistrictWheel();

    }

    private void showPopup() {
        ColorDrawable dw = new ColorDrawable(0x0b000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopupNewsAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setSoftInputMode(128);

        popupWindow.showAtLocation(saveButton, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(saveButton, 0, DensityUtils.dpToPx(UpdataAddress.this, 30));

    }

    /** Updates the district wheel */
    private void updateDistrictWheel() {
        // Takes the city at the city wheel's position for selectedProvince. A province with no
        // city list gives "", which then finds no districts.
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince) == null ? "" : cityMap.get(selectedProvince)[pCurrent];
        String[] areas = districtMap.get(selectedCity);

        // A one-item blank array keeps the wheel non-empty and keeps areas[0] below readable.
        if (areas == null) {
            areas = new String[]{""};
        }
        ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(
                this, areas);
        districtWheel.setViewAdapter(areaAdapter);
        districtWheel.setCurrentItem(0);
        // The district resets to the first entry whenever the city changes, and the zipcode
        // follows it.
        selectedDistrict = areas[0];
        selectedZipcode = zipcodeMap.get(selectedDistrict);
    }

    /** Updates the city wheel */
    private void updateCityWheel() {
        // Same cascade one level up. The city wheel resets to position 0 and districts are rebuilt
        // from it, so changing province always lands on that province's first city and first
        // district.
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinces[pCurrent];
        String[] cities = cityMap.get(selectedProvince);

        if (cities == null) {
            cities = new String[]{""};
        }

        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
                this, cities);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    public void bindClickListeners() {

        chooseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap re-runs bindPickerViews, so the selected values are re-derived from the
                // wheels' current positions.
                showPopup();
                bindPickerViews(popupView);
            }
        });

        // The listener keeps this activity and reads its form fields at click time.
        saveButton.setOnClickListener(new SaveAddressClickListener(this));
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("\u4fee\u6539\u6536\u8d27\u5730\u5740");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);

        // The action bar's settings slot is reused as the save button.
        saveButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("\u4fdd\u5b58");
        saveButton.setTextSize(15);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent data = getIntent();
        // Extra keys must match those the caller puts; a missing one is null and appears as "null"
        // in addressText below, since string concatenation prints null that way.
        provinceName = data.getStringExtra("provenice");
        cityName = data.getStringExtra("usercity");
        districtName = data.getStringExtra("userdist");
        addressId = data.getStringExtra("id");
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_pho);
        addressEdit = (EditText) findViewById(R.id.et_addr);
        chooseLayout = (LinearLayout) findViewById(R.id.ll_choose);
        saveButton.setText("\u4fdd\u5b58");
        provinceText = (TextView) findViewById(R.id.tv_provence);
        addressText = (TextView) findViewById(R.id.tv_addresschoosed);
        phoneEdit.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        nameEdit.setText(data.getStringExtra("userdename"));
        phoneEdit.setText(data.getStringExtra("userdephone"));
        addressEdit.setText(data.getStringExtra("useraddress"));
        addressText.setVisibility(View.VISIBLE);
        addressText.setText(provinceName + " " + cityName + " " + districtName);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once; the same view and popup are reused for every opening.
        popupView = layoutInflater.inflate(R.layout.course_popup_choose_address, null, false);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onDismiss() {
                // This runs on every dismissal, whether from confirm or an outside tap.
                // selectedDistrict is set when the district wheel is rebuilt or turned.
                addressText.setVisibility(View.VISIBLE);
                addressText.setText(selectedProvince + " " + selectedCity + " " +
                        selectedDistrict);
            }
        });

        styledAttributes = UpdataAddress.this.obtainStyledAttributes(new int[]{
                R.attr.drawable_button_green, R.attr.bg_disable_button});
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            // Only the district wheel uses newValue directly; the other two rebuild from the
            // wheels' current items.
            selectedDistrict = districtMap.get(selectedCity)[newValue];
            selectedZipcode = zipcodeMap.get(selectedDistrict);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the popup's confirm button is routed here; dismissing then triggers the onDismiss
        // update of addressText.
        if (v.getId() == R.id.btn_confirm) {
            popupWindow.dismiss();

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the two calls
        // bracket the time on this screen.
        MobclickAgent.onPageEnd("UpdataAddress");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdataAddress");
    }
}
