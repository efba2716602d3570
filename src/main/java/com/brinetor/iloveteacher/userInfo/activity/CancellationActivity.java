/*
 * Screen that lets a signed-in user cancel their account. onCreate inflates the layout, wires the
 * back arrow and title, then hooks the cancel button, which sends a PUT to the cancellation
 * endpoint. On a 200 response the stored token, login flag and user id are cleared, and the
 * account screen opens in a fresh task. Any other code shows the server's message, and a failed
 * request shows a fixed error toast.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.iloveteacher.R;

/**
 * @ 功 能： 注销账号
 */

public class CancellationActivity extends BaseActivity {
    @Override
    public void addListener() {
        findViewById(R.id.bt_cancellation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
    }

    /**
     * Nothing is loaded here; the screen does nothing until the button is tapped.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ImageView backButton = findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = findViewById(R.id.txt_actionbar_main_title);
        title.setText("注销账号");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);
        // initView must run after setContentView because its findViewById lookups search the
        // inflated layout; called earlier they would return null and the listener setup would
        // throw.
        initView();
        initData();
        addListener();
    }

    private void cancelAccount() {
        // The reply is parsed as a BaseResponse and handed to callback, or to onError if the
        // request fails.
        new HttpRequest(ApiEndpoints.weeklyCancellationUrl).put(CancellationActivity.this, BaseResponse.class, null, new ResultCallback<BaseResponse>() {
            @Override
            public void callback(BaseResponse baseResponse) {
                // Only code 200 counts as success; any other code leaves the stored login
                // untouched and shows msg from the response.
                if (baseResponse.code == 200) {
                    ToastUtils.showMessage(CancellationActivity.this, "注销成功");
                    // The account is gone: sign out as the settings' logout does and open the account screen.
                    PrefUtils prefUtils = new PrefUtils(CancellationActivity.this);
                    prefUtils.setToken("");
                    prefUtils.setLoginState(false);
                    prefUtils.setUserId("");
                    Intent intent = new Intent(CancellationActivity.this, UserAccountActivity.class);
                    // CLEAR_TASK with NEW_TASK removes every activity in the current task,
                    // including this one, so Back cannot return to signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage(CancellationActivity.this, baseResponse.msg);
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Stored credentials stay unchanged here, so the user remains signed in.
                ToastUtils.showMessage(CancellationActivity.this, "注销失败");
            }
        });
    }
}
