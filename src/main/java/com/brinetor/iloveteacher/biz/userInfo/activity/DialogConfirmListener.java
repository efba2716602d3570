package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.course.live.bean.UpAddress_Bean;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Confirm button of the delete dialog; posts the chosen row's id.
 */
class DialogConfirmListener implements DialogUtil.OnClickRightListener {
    
    final ListView_Address_Adapter adapter;
    final int position;
    
    DialogConfirmListener(ListView_Address_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClickRight() {
        // Stored on the activity before posting; position must still be a valid index into
        // adapter.addresses, or get throws.
        adapter.activity.selectedAddressId = adapter.addresses.get(position).id;
        String url = ApiUrls.updateAddressUrl;
        String[][] args = {
            { "id", adapter.activity.selectedAddressId }
        };
        new HttpRequest(url).post(adapter.activity.getApplication(), UpAddress_Bean.class, args,
                                  new UpdateAddressCallback(this));
    }
}
