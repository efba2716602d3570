/*
 * Right-button handler of the delete dialog. It records the chosen address id on the owning
 * activity and posts that id to the delete-address endpoint. The nested callback then updates the
 * list. The position captured at construction is used twice: to read the id now, and to remove the
 * row when the server replies.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.course.live.bean.UpAddress_Bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;

class DialogConfirmListener implements DialogUtil.OnClickRightListener {
    
    final ListView_Address_Adapter adapter;
    final int position;
    
    DialogConfirmListener(ListView_Address_Adapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClickRight() {
        // This overwrites the activity's selectedAddressId with the id of this row.
        adapter.activity.selectedAddressId = adapter.addresses.get(position).id;
        String url = ApiEndpoints.liveDelAddressUrl;
        String[][] args = {
            { "id", adapter.activity.selectedAddressId }
        };
        new HttpRequest(url).post(adapter.activity.getApplication(), UpAddress_Bean.class, args,
                                  new UpdateAddressCallback(this));
    }

    /** The address is deleted on the server: its row goes from the list. */
    static class UpdateAddressCallback implements ResultCallback<UpAddress_Bean> {
        final DialogConfirmListener listener;

        UpdateAddressCallback(DialogConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        public void callback(UpAddress_Bean bean) {
            // The dialog is dismissed and deleting is reset on success and on error, so either
            // outcome leaves the adapter idle.
            DialogUtil.dismissDialog();
            ListView_Address_Adapter adapter = listener.adapter;
            adapter.deleting = false;
            // The row is removed only when code is 200. The server message is shown in every reply
            // that reaches this method, success or not.
            if (bean.code == 200) {
                adapter.addresses.remove(listener.position);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showMessage(adapter.activity, bean.msg);
        }

        @Override
        public void onError(Exception e) {
            // On a failed request nothing is removed and no message is shown.
            e.printStackTrace();
            DialogUtil.dismissDialog();
            listener.adapter.deleting = false;
        }
    }
}
