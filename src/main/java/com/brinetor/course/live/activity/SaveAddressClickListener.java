/*
 * Validates the address form of UpdataAddress and sends it to the server as a PUT. Province, city
 * and district prefer the wheel selections and fall back to the values the screen was opened with.
 * The chosen values are kept in fields so SaveAddressCallback can rebuild the displayed address.
 * Before the request the save button is disabled and a loading dialog is shown; the callback
 * undoes both.
 */
package com.brinetor.course.live.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ApiRequestUtils;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.course.live.bean.UpAddress_Bean;

class SaveAddressClickListener implements OnClickListener {
    final UpdataAddress activity;

    SaveAddressClickListener(final UpdataAddress activity) {
        this.activity = activity;
    }

    /**
     * Overwritten on every click before validation and read later by SaveAddressCallback, so they
     * always match the click that sent the request.
     */
    String postProvince;
    String postCity;
    String postDistrict;

    @Override
    public void onClick(View v) {
        String name = activity.nameEdit.getText().toString();
        String phone = activity.phoneEdit.getText().toString();
        String address = activity.addressEdit.getText().toString();
        // A null or empty selection falls back to the value from the launching intent; for
        // example, selectedProvince "" with provinceName "X" posts "X".
        if (activity.selectedProvince != null && !activity.selectedProvince.equals("")) {
            postProvince = activity.selectedProvince;
        } else {
            postProvince = activity.provinceName;
        }
        if (activity.selectedCity != null && !activity.selectedCity.equals("")) {
            postCity = activity.selectedCity;
        } else {
            postCity = activity.cityName;
        }
        if (activity.selectedDistrict != null && !activity.selectedDistrict.equals("")) {
            postDistrict = activity.selectedDistrict;
        } else {
            postDistrict = activity.districtName;
        }

        String updateAddressUrl = ApiEndpoints.liveUpdAddressUrl;

        boolean isValidMobile = ApiRequestUtils.isValidMobile(phone);

        // All three inputs and the shown region text must be non-empty, otherwise a generic toast
        // is shown. The phone format is checked only after that.
        if (name.length() >= 1 && phone.length() >= 1 && address.length() >= 1
                && activity.addressText.length() >= 1) {
            if (isValidMobile) {

                // Keys are the server's field names; id ties the update to the address this screen
                // was opened for.
                String[][] params = {
                        {"linkname", name},
                        {"id", activity.addressId},
                        {"linkphone", phone},
                        {"postprovince", postProvince},
                        {"postcity", postCity},
                        {"postdist", postDistrict},
                        {"postaddress", address}
                };
                // Disabled until the callback answers, so repeated taps cannot send several
                // requests.
                activity.saveButton.setEnabled(false);

                DialogUtil.showLoadingDialog(activity, "\u52aa\u529b\u63d0\u4ea4\u4e2d...");

                HttpRequest addAdressRequest = new HttpRequest(updateAddressUrl);
                // The callback also gets the raw name, phone and street so it can broadcast them
                // on success.
                addAdressRequest.put(activity.getApplication(), UpAddress_Bean.class, params, new SaveAddressCallback(this, name, phone, address));


            } else {
                Toast.makeText(activity.getApplicationContext(), "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7!", Toast
                        .LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u4fe1\u606f!", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
