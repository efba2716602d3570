/*
 * Lists the saved questions of one class and lets the user open or delete each one. getPageData
 * reads the classid and classname extras, requests saveDetailUrl plus classId, waits a fixed 1500
 * ms and returns detailBean as it stands then. Row listeners reach the activity through the
 * adapter. A tap loads the question through QuestionLoadTask, and a delete goes through a confirm
 * dialog before a post to deleteQuestionUrl. Both the back key and the back button start My_save
 * and finish this screen.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.TextBaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.UpAddress_Bean;
import com.brinetor.iloveteacher.biz.Live.SwipeLayout;
import com.brinetor.iloveteacher.biz.collection.model.My_save_detail_Bean;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.iloveteacher.task.QuestionLoadTask;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class My_Save_Detail extends TextBaseActivity {

    private TextView titleView;
    private ImageView backButton;

    My_save_detail_Bean detailBean;
    ListView listView;
    private String className;
    private String classId;

    Question question;
    String questionId;

    ArrayList<Integer> selectedPositions = new ArrayList<>();
    ArrayList<SwipeLayout> swipeLayouts = new ArrayList<>();

    MyhistoryListviewAdapter adapter;


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_Save_Detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_Save_Detail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setStatusBarPadding();
        }

        initViews();
    }

    public void setStatusBarPadding() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_view);
        rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts My_save and finishes this screen. The method returns false for every
        // key, including back after it has been handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(My_Save_Detail.this, My_save.class);
                startActivity(intent);
                finish();

                break;
            default:
                break;


        }

        return false;
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        // className is assigned only in loadDetail, so the title shows whatever className holds
        // when initViews runs.
        titleView.setText(className);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(My_Save_Detail.this, My_save.class);
                startActivity(i);
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_layout_my_save_detail);
    }


    @Override
    protected View createHeaderView() {
        return View.inflate(this, R.layout.activity_my_save_detail, null);
    }

    @Override
    protected Object getPageData() {
        return loadDetail();
    }

    private Object loadDetail() {
        Intent intent = getIntent();
        // classId comes from the classid extra and is appended to the URL. For example, classid 12
        // requests saveDetailUrl followed by 12.
        classId = intent.getStringExtra("classid");
        className = intent.getStringExtra("classname");
        String url = ApiUrls.saveDetailUrl + classId;
        String[][] params = new String[][]{new String[]{"id", classId}};
        HttpRequest request = new HttpRequest(url);
        request.get(this, My_save_detail_Bean.class, null, new SaveDetailCallback(this));
        // The sleep is the only wait: detailBean is returned as it stands after 1500 ms, whether
        // or not the reply has been handled.
        SystemClock.sleep(1500);
        return detailBean;
    }

    static class QuestionItemClickListener implements View.OnClickListener {
        final MyhistoryListviewAdapter adapter;
        final int position;

        QuestionItemClickListener(MyhistoryListviewAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // The row's position indexes detailBean's data, and the item is cast to Question. The
            // question is then handed to QuestionLoadTask together with a QuestionClickTask built
            // around this listener.
            Question question = (Question) adapter.activity.detailBean.getData().get(position);
            new QuestionLoadTask(adapter.activity, new QuestionClickTask(this, question)).execute(new Question[][]{{question}});
        }
    }

    static class DeleteClickListener implements View.OnClickListener {
        final MyhistoryListviewAdapter adapter;
        final int position;

        DeleteClickListener(MyhistoryListviewAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // The adapter shows the confirm dialog for this row's position.
            adapter.showDeleteDialog(position);
        }
    }

    static class DeleteDialogCancelListener implements DialogUtil.OnClickLeftListener {
        final MyhistoryListviewAdapter adapter;

        DeleteDialogCancelListener(MyhistoryListviewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClickLeft() {
            // Cancel closes the dialog and clears dialogShowing on the adapter.
            DialogUtil.dismissDialog();
            adapter.dialogShowing = false;
        }
    }

    static class DeleteDialogConfirmListener implements OnClickRightListener {
        final MyhistoryListviewAdapter adapter;
        final int position;

        DeleteDialogConfirmListener(MyhistoryListviewAdapter adapter, int i) {
            this.adapter = adapter;
            this.position = i;
        }

        @Override
        public void onClickRight() {
            // The confirmed row's id is kept in questionId and sent as questionid. The id is read
            // from the adapter's questions list, not from detailBean.
            adapter.activity.questionId = ((Question) adapter.questions.get(position)).getId();
            String url = ApiUrls.deleteQuestionUrl;
            // The post uses the application context, and AddressCallback receives this listener.
            new HttpRequest(url).post(adapter.activity.getApplication(), UpAddress_Bean.class, new String[][]{new String[]{"questionid", adapter.activity.questionId}}, new AddressCallback(this));
        }
    }
}
