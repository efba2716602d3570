/*
 * Handles the server reply to the address update sent by SaveAddressClickListener. On code 200 it
 * broadcasts the edited name, phone and full address with Confirmation_order.changeAddressAction,
 * then closes the UpdataAddress screen. On any other code or an error, it re-enables the save
 * button and dismisses the loading dialog, and the screen stays open.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.widget.Toast;

import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.course.live.bean.UpAddress_Bean;

class SaveAddressCallback implements ResultCallback<UpAddress_Bean> {
    final SaveAddressClickListener parent;
    final String name;
    final String phone;
    final String address;

    SaveAddressCallback(final SaveAddressClickListener parent, final String name, final String phone, final String address) {
        this.parent = parent;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    @Override
    public void callback(UpAddress_Bean data) {
        // Done before any branch, so every reply leaves the button usable again after the click
        // listener disabled it.
        parent.activity.saveButton.setEnabled(true);
        // Any code other than 200 shows the server's msg, and the screen stays open as on failure.
        if (data.code != 200) {
            Toast.makeText(parent.activity.getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show();
            DialogUtil.dismissTopDialog();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("addressid", parent.activity.addressId);
        intent.putExtra("change_name", name);
        intent.putExtra("change_phone", phone);
        // Rebuilds the shown address from the region chosen at click time plus the street text;
        // for example, A, B, C and "12 Road" give "A B C 12 Road".
        intent.putExtra("change_address", parent.postProvince + " " + parent.postCity + " " + parent.postDistrict + " " +
                address);
        intent.setAction(Confirmation_order.changeAddressAction);
        parent.activity.sendBroadcast(intent);
        Toast.makeText(parent.activity.getApplicationContext(), "\u4fee\u6539\u6210\u529f\uff01", Toast
                .LENGTH_SHORT).show();
        DialogUtil.dismissTopDialog();
        // The screen closes only on this success path.
        parent.activity.finish();
    }

    @Override
    public void onError(Exception exception) {
        exception.printStackTrace();
        DialogUtil.dismissTopDialog();
        parent.activity.saveButton.setEnabled(true);
    }
}
