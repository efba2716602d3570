/*
 * Shows the test-point exercise list for one subject. The subject id, edu_flag, title and a mode
 * flag come from the launching intent's extras and are sent to QuestionApi. When the fetch
 * succeeds, TestPointListBuilder turns the response into multilevel items for a TestPointAdapter,
 * and an optional recommend banner is shown or hidden. When it fails, a toast is shown. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy. While it is
 * registered, a pay-success broadcast asks the adapter, once it exists, to reset its locks.
 */
package com.brinetor.question.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.ContentRouter;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.question.R;
import com.brinetor.question.exercise.adapter.TestPointAdapter;
import com.brinetor.question.exercise.model.Data_exercise_list;
import com.brinetor.question.exercise.model.Exercise_list;
import com.brinetor.question.exercise.model.TestPointListItemWrapper;
import com.brinetor.question.exercise.util.QuestionApi;
import com.brinetor.question.exercise.util.TestPointListBuilder;

import java.util.List;

public class TestPointListActivity extends BaseQuestionActivity {
    private RecyclerView recyclerView;
    private TextView titleText;
    private ImageView backButton;
    private ImageView recommendImage;
    private View dividerLine;
    private TestPointAdapter adapter;
    private String subjectId;
    private String eduFlag;
    /**
     * Registered for this activity's whole lifetime, so that a payment finished on another screen
     * can refresh this list's locks.
     */
    private PayResultReceiver payResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_test_point_list);
        // The receiver is registered before the data request starts, so a pay-success broadcast
        // arriving mid-fetch is still caught; onReceive then just skips the still-null adapter.
        payResultReceiver = new PayResultReceiver();
        payResultReceiver.register();
        initView();
        // initData must run after initView because it writes to titleText and later sets the
        // adapter on recyclerView.
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; the receiver is an inner class that holds this
        // activity, so it must be removed here.
        payResultReceiver.unregister();
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dividerLine = findViewById(R.id.line);
        recommendImage = (ImageView) findViewById(R.id.img_recommend);
    }

    @Override
    public void initData() {
        Bundle args = getIntent().getExtras();
        subjectId = args.getString("subjectid");
        // The extra is stored as an int and turned into a string for the API and builder, so 3
        // becomes "3", and an absent extra yields 0, giving "0".
        eduFlag = String.valueOf(args.getInt("edu_flag"));
        String title = args.getString("name");
        // Falls back to false when the launcher did not supply the flag.
        boolean gongjiMode = args.getBoolean("isGongji", false);
        titleText.setText(title);
        // 获取考点练习列表
        QuestionApi.fetchExerciseListByMode(this, subjectId, eduFlag, gongjiMode, new ResultCallback<Exercise_list>() {

            @Override
            public void callback(Exercise_list list) {
                // The builder receives the subject id and edu_flag alongside the chapter data, so
                // each built item carries the context it needs for its own launch.
                List<MultilevelItemWrapper<TestPointListItemWrapper>> data = TestPointListBuilder.buildChapterItems(
                        list.getData().getFs(),
                        subjectId,
                        eduFlag);
                // The adapter is created only on success, so it stays null after a failed fetch;
                // PayResultReceiver depends on that null check.
                adapter = new TestPointAdapter(TestPointListActivity.this, data);
                recyclerView.setAdapter(adapter);

                // The recommend field may be null, and showRecommend then hides the banner.
                showRecommend(list.getData().recommend);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showMessage(TestPointListActivity.this, getString(R.string.getSubjectsInfoFailed));
                e.printStackTrace();
            }

        });
    }

    /**
     * Shows or hides the banner image and its divider line together, so the list never has a
     * divider with no banner beside it.
     */
    private void showRecommend(final Data_exercise_list.RecommendClass recommend) {
        if (recommend == null) {
            recommendImage.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            recommendImage.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(this, recommendImage, recommend.newbanner);
            recommendImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each field is concatenated onto an empty string to make a string argument,
                    // so a numeric 5 becomes "5" and a null field becomes "null".
                    ContentRouter.route(TestPointListActivity.this,
                            "" + recommend.type,
                            "" + recommend.viewtype,
                            "" + recommend.sourceid,
                            null
                    );
                }
            });
        }
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Listens for the pay-success action and clears the adapter's locks so that newly paid content
     * opens without reloading the screen.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        public void register() {
            IntentFilter filter = new IntentFilter();
            // The action string must match the sender's broadcast action exactly, or nothing is
            // received.
            filter.addAction("VipConfirmOrderActivity.pay_vip_success");
            registerReceiver(this, filter);
        }

        public void unregister() {
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive before the list has loaded or after a failed load.
            if (adapter != null) {
                adapter.resetLocks();
            }
        }
    }
}
