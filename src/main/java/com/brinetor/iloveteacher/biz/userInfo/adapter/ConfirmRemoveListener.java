/*
 * Right-button handler of the favourite-removal confirmation. It reads the class id of the row at
 * position and sends it to the favourite-class endpoint. On a reply, the nested callback closes
 * the dialog, clears confirmShowing, and removes the row only when the code is 200. The server's
 * message is toasted for any reply code.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import com.brinetor.base.model.simpleResponse_bean;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.http.HttpRequest;

class ConfirmRemoveListener implements DialogUtil.OnClickRightListener {

    final MyFavoriteClassAdapter adapter;
    final int position;

    ConfirmRemoveListener(MyFavoriteClassAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClickRight() {
        // position is the row index captured when the dialog was opened; the class id is read only
        // now, when the user confirms.
        String itemId = adapter.items.get(position).getClassid();
        String[][] params = new String[2][2];
        params[0][0] = "classid";
        params[0][1] = itemId;
        HttpRequest request = new HttpRequest(ApiEndpoints.appFavoriteClassUrl);
        request.send(adapter.context, simpleResponse_bean.class, params, new FavoriteRemoveCallback(this));
    }

    /** The class is no longer a favourite: its row goes from the list. */
    static class FavoriteRemoveCallback implements ResultCallback<simpleResponse_bean> {
        final ConfirmRemoveListener listener;

        FavoriteRemoveCallback(ConfirmRemoveListener listener) {
            this.listener = listener;
        }

        @Override
        public void callback(simpleResponse_bean bean) {
            DialogUtil.dismissDialog();
            MyFavoriteClassAdapter adapter = listener.adapter;
            adapter.confirmShowing = false;
            // Any other code keeps the row, and the toast below still shows the server's message.
            if (bean.code == 200) {
                adapter.items.remove(listener.position);
                adapter.notifyDataSetChanged();
            }
            ToastUtils.showMessage(adapter.context, bean.msg);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            DialogUtil.dismissDialog();
            // On a request error the dialog closes and the flag is cleared, but no toast is shown
            // and the list stays as it was.
            listener.adapter.confirmShowing = false;
        }
    }
}
