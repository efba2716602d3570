/*
 * Lists the saved questions fetched from the server, with a blank view and a detail screen for
 * each item. initData requests the list and passes the reply to SaveQuestionListCallback, and
 * onResume repeats that request on every resume after the first. The listeners all work through a
 * MySaveHistoryAdapter. A row tap opens My_Save_Detail, and the delete control opens a confirm
 * dialog: its right button submits the item's id for deletion and its left button closes it.
 */
package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean;
import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean$Data;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Save_Detail;
import com.brinetor.iloveteacher.biz.userInfo.bean.Delete_History;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.data.AnswerRecorder;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class MySaveQuestionFragment extends BaseFragment {
    ListView listView;
    CustomBlankView blankView;
    MySaveHistoryAdapter adapter;
    AnswerRecorder answerRecorder;

    /* 标示是否已经初始化过 */
    private boolean initialized;

    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), 2130968730, null);
        listView = (ListView) view.findViewById(2131624420);
        blankView = (CustomBlankView) view.findViewById(R.id.my_save_blankView);
        answerRecorder = new AnswerRecorder(getActivity());
        return view;
    }

    @Override
    protected void initData() {
        String url = ApiUrls.SAVE_QUESTION_LIST_URL;
        HttpRequest request = new HttpRequest(url);
        request.load(getActivity(), My_Save_Bean.class, null, new SaveQuestionListCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MySaveQuestionFragment");
        MobclickAgent.onResume(getActivity());

        // The first resume only sets the flag, so the list is requested again only on later
        // resumes, for example on coming back from My_Save_Detail.
        if (initialized) {
            initData();
        } else {
            initialized = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySaveQuestionFragment");
        MobclickAgent.onPause(getActivity());
    }

    static class DeleteClickListener implements View.OnClickListener {
        final MySaveHistoryAdapter adapter;
        final int position;

        DeleteClickListener(MySaveHistoryAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The position is the row index captured when this listener was made.
            adapter.showDeleteDialog(position);
        }
    }

    static class SavedItemClickListener implements View.OnClickListener {
        final MySaveHistoryAdapter adapter;
        final My_Save_Bean$Data item;

        SavedItemClickListener(MySaveHistoryAdapter adapter, My_Save_Bean$Data item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The detail screen receives the item's id under "classid" and its name under
            // "classname".
            Intent intent = new Intent(adapter.fragment.getActivity(), My_Save_Detail.class);
            intent.putExtra("classid", item.id);
            intent.putExtra("classname", item.name);
            adapter.fragment.startActivity(intent);
        }
    }

    static class DeleteDialogCancelListener implements DialogUtil.OnClickLeftListener {
        final MySaveHistoryAdapter adapter;

        DeleteDialogCancelListener(MySaveHistoryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClickLeft() {
            // Closing the dialog and clearing deleteDialogShowing happen together, so the flag
            // reads false once the dialog is gone.
            DialogUtil.dismissDialog();
            adapter.deleteDialogShowing = false;
        }
    }

    static class DeleteDialogConfirmListener implements OnClickRightListener {
        final MySaveHistoryAdapter adapter;
        final int position;

        DeleteDialogConfirmListener(MySaveHistoryAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClickRight() {
            // The id is read at the captured position when the button is pressed, so the adapter's
            // items must still hold that row at that index. The id is sent as the only data row,
            // and the reply goes to DeleteHistoryCallback.
            String id = ((My_Save_Bean$Data) adapter.items.get(position)).id;
            HttpRequest request = new HttpRequest(ApiUrls.DELETE_SAVE_QUESTION_URL);
            String[][] data = new String[][]{{"id", id}};
            request.submit(adapter.fragment.getActivity(), Delete_History.class, data, new DeleteHistoryCallback(this));
        }
    }
}
