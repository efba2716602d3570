/*
 * Right-button handler for the MineAdapter delete dialog. It builds key/value parameters naming
 * one wrong-question item and posts them to ApiUrls.WRONG_DELETE, with DeleteWrongResponse as the
 * response type and a DeleteCallback handling the result.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import com.brinetor.iloveteacher.biz.wrong.model.DeleteWrongResponse;
import com.brinetor.iloveteacher.biz.wrong.model.WrongQuestionItem;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.iloveteacher.net.request.RequestHelper;

import java.lang.reflect.Array;

class Adapter_List_Wrong_Mine_1$5 implements OnClickRightListener {
    final MineAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_1$5(MineAdapter mineAdapter, int i) {
        this.adapter = mineAdapter;
        this.position = i;
    }

    @Override
    public void onClickRight() {
        // Each row holds one pair, with the key in column 0 and the value in column 1.
        String[][] strArr = (String[][]) Array.newInstance(String.class, new int[]{4, 2});
        strArr[1][0] = "edu_id";
        // The item is read from the adapter list when the dialog is confirmed, at the position
        // captured for this dialog.
        strArr[1][1] = ((WrongQuestionItem) this.adapter.items.get(this.position)).getEdu_id();
        strArr[2][0] = "edu_flag";
        strArr[2][1] = ((WrongQuestionItem) this.adapter.items.get(this.position)).getEdu_flag();
        strArr[3][0] = "paperid";
        strArr[3][1] = ((WrongQuestionItem) this.adapter.items.get(this.position)).getPaperid();
        // DeleteCallback is given this listener, which carries both the adapter and the position.
        new RequestHelper(ApiUrls.WRONG_DELETE).post(this.adapter.context, DeleteWrongResponse.class, strArr, new DeleteCallback(this));
    }
}
