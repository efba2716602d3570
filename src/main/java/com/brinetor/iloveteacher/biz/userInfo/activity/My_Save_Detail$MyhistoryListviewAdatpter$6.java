package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.biz.Live.Bean.UpAddress_Bean;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Right button of the delete dialog. It stores the question id on the activity, then posts it to
 * deleteQuestionUrl, and AddressCallback handles the reply.
 */
class My_Save_Detail$MyhistoryListviewAdatpter$6 implements OnClickRightListener {
    final MyhistoryListviewAdapter adapter;
    final int position;

    My_Save_Detail$MyhistoryListviewAdatpter$6(MyhistoryListviewAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClickRight() {
        // Reads adapter.questions, not detailBean, so position must be a valid index into that
        // list.
        adapter.activity.questionId = ((Question) adapter.questions.get(position)).getId();
        String url = ApiUrls.deleteQuestionUrl;
        new HttpRequest(url).post(adapter.activity.getApplication(), UpAddress_Bean.class, new String[][]{new String[]{"questionid", adapter.activity.questionId}}, new AddressCallback(this));
    }
}
