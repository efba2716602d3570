package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.view.View;
import android.widget.ListView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.iloveteacher.data.AnswerRecorder;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * Lists saved questions; each row opens a detail page or offers deletion.
 */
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

        // The first resume only sets the flag; each later one reloads the list, so it is fetched
        // again after returning from another screen.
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
}
