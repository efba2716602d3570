package com.brinetor.iloveteacher.biz.userInfo.fragment;

import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean$Data;
import com.brinetor.iloveteacher.biz.userInfo.bean.Delete_History;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Confirm button of the delete dialog.
 */
class MySaveQuestionFragment$MyhistoryListviewAdatpter$5 implements OnClickRightListener {
    final MySaveHistoryAdapter adapter;
    final int position;

    MySaveQuestionFragment$MyhistoryListviewAdatpter$5(MySaveHistoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClickRight() {
        // The id is read at click time from the item now at position, so the list must not have
        // shifted since the dialog opened.
        String id = ((My_Save_Bean$Data) adapter.items.get(position)).id;
        HttpRequest request = new HttpRequest(ApiUrls.DELETE_SAVE_QUESTION_URL);
        String[][] data = new String[][]{{"id", id}};
        request.submit(adapter.fragment.getActivity(), Delete_History.class, data, new DeleteHistoryCallback(this));
    }
}
