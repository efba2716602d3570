/*
 * Handles the right-hand button of the delete confirmation dialog for one row of
 * HistoryListAdapter by sending the server request that matches that row's id. The response goes
 * to a callback that is given this listener.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.biz.userInfo.bean.Delete_History;
import com.brinetor.iloveteacher.biz.userInfo.bean.OpenClass;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.http.HttpRequest;

// Dialog listener
class DeleteConfirmListener implements DialogUtil.OnClickRightListener {
    final HistoryListAdapter adapter;
    final int position;

    DeleteConfirmListener(HistoryListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClickRight() {

        String itemId = adapter.data.get(position).id;
        // An id of "0" posts the open-class request with no parameters, using the activity as
        // context. Any other id is posted as the "id" parameter of a single-history delete, using
        // the application context.
        if (itemId.equals("0")) {
            new HttpRequest(ApiEndpoints.isOpenClassUrl)
                    .post(adapter.activity, OpenClass.class, null,
                            new DeleteOpenClassCallback(this));
        } else {
            HttpRequest p = new HttpRequest(
                    ApiEndpoints.deleteOneHistoryUrl);
            String[][] param1 = new String[][]{{"id", itemId},};
            p.post(adapter.activity.getApplication(),
                    Delete_History.class, param1,
                    new DeleteHistoryCallback(this));
        }
    }
}
