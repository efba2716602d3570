package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;
import android.widget.Toast;

import com.brinetor.iloveteacher.biz.Live.Bean.UpAddress_Bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.PhoneUtil;
import com.brinetor.iloveteacher.net.config.ApiUrls;
import com.brinetor.base.http.HttpRequest;

import java.lang.reflect.Array;

/**
 * Save button: checks the form, then posts the updated address.
 */
class UpdataAddress$4 implements View.OnClickListener {
    private String districtName;
    private String cityName;
    private String provinceName;
    final UpdataAddress activity;

    UpdataAddress$4(UpdataAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String userName = activity.nameEditText.getText().toString();
        String userPhone = activity.phoneEditText.getText().toString();
        String userAddress = activity.addressEditText.getText().toString();
        // Each region part falls back to the caller's original value when the picker left it null
        // or empty, so an untouched picker resends the original region.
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
        // All four fields must be non-empty. Only then does the phone format decide between
        // sending and the phone error toast.
        if (userName.length() < 1 || userPhone.length() < 1 || userAddress.length() < 1 || activity.addressText.length() < 1) {
            Toast.makeText(activity.getApplicationContext(), "请填写正确的信息!", Toast.LENGTH_SHORT).show();
        } else if (isPhone) {
            // Seven rows of two: column 0 holds the form field name and column 1 its value.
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
            // Save is disabled and a progress dialog is shown to block repeat submits. Nothing
            // here turns them back, so the response handler has to.
            activity.saveButton.setEnabled(false);
            DialogUtil.showProgressDialog(activity, "努力提交中...");
            new HttpRequest(url).post(activity.getApplication(), UpAddress_Bean.class, params, new UpdateAddressCallback(this));
        } else {
            Toast.makeText(activity.getApplicationContext(), "请填写正确的手机号!", Toast.LENGTH_SHORT).show();
        }
    }
}
