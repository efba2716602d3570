/*
 * Adapter for the address list of My_Address. getView binds name, phone and an address line of
 * province, city, district and street separated by spaces. It wires the edit and delete buttons to
 * listeners that call editAddress and showDeleteDialog with the row position. editAddress hands
 * the row's fields to UpdataAddress.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinetor.course.live.activity.UpdataAddress;
import com.brinetor.course.live.bean.Address_Bean;
import com.brinetor.iloveteacher.R;
import com.brinetor.base.utils.DialogUtil;

import java.util.List;

/**
 * The rows of My_Address: each address with its edit and delete buttons. A delete asks first; while
 * its dialog is open, deleting is true and further delete taps are ignored.
 */
class ListView_Address_Adapter extends BaseAdapter {
    final My_Address activity;
    final List<Address_Bean.Data> addresses;
    /**
     * Not cleared anywhere in this class; while it is true, showDeleteDialog returns at once.
     */
    boolean deleting;

    ListView_Address_Adapter(My_Address activity, List<Address_Bean.Data> addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both buttons get fresh listeners on every bind, so a recycled row acts on its current
        // position.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_my_address, null);
        Address_Bean.Data address = addresses.get(position);
        ((TextView) view.findViewById(R.id.address_name)).setText(address.linkname);
        ((TextView) view.findViewById(R.id.address_phone)).setText(address.linkphone);
        ((TextView) view.findViewById(R.id.address_text)).setText(address.postprovince + " " + address.postcity
                + " " + address.postdist + " " + address.postaddress);
        view.findViewById(R.id.address_edit).setOnClickListener(new EditAddressClickListener(this, position));
        view.findViewById(R.id.address_delete).setOnClickListener(new DeleteAddressClickListener(this, position));
        return view;
    }

    void showDeleteDialog(int position) {
        // The flag is set before the dialog is shown, so the guard holds from the first tap on.
        if (deleting) {
            return;
        }
        deleting = true;
        DialogUtil.showCustomDialog(activity, "确定删除该收货地址吗？", "取消", "确定",
                new DialogCancelListener(this), new DialogConfirmListener(this, position));
    }

    /** The extra keys are the ones UpdataAddress reads. */
    void editAddress(int position) {
        // Read by position at tap time, so the extras reflect the list's current contents.
        Address_Bean.Data address = addresses.get(position);
        Intent intent = new Intent(activity, UpdataAddress.class);
        intent.putExtra("id", address.id);
        intent.putExtra("userdename", address.linkname);
        intent.putExtra("userdephone", address.linkphone);
        intent.putExtra("provenice", address.postprovince);
        intent.putExtra("usercity", address.postcity);
        intent.putExtra("userdist", address.postdist);
        intent.putExtra("useraddress", address.postaddress);
        activity.startActivity(intent);
    }
}
