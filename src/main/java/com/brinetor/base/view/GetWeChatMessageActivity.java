/*
 * Shows a small screen that, as soon as it is created, sends a PUT with the openId and scene
 * extras from the launching intent. Both the close and see-message views only finish the activity.
 * A non-200 reply shows the server message as a toast, and a request error finishes the screen.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinetor.base.R;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.ToastUtils;

public class GetWeChatMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_we_chat_message);
        View seeMessage = findViewById(R.id.see_message);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is sent once per onCreate, so a recreated activity sends it again.
        requestMessage();
    }

    private void requestMessage() {
        String openId = getIntent().getStringExtra("openId");
        // scene falls back to 0 when the extra is absent, and openId is null when its extra is
        // missing.
        int scene = getIntent().getIntExtra("scene", 0);
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.subscribeMsgUrl);
        String[][] data = new String[2][2];
        data[0][0] = "openid";
        data[0][1] = openId;
        data[1][0] = "scene";
        data[1][1] = String.valueOf(scene);
        httpRequest.put(this, BaseResponse.class, data, new ResultCallback<BaseResponse>() {
            @Override
            public void callback(BaseResponse baseResponse) {
                if (baseResponse.code != 200) {
                    ToastUtils.showMessage(GetWeChatMessageActivity.this, baseResponse.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                finish();
            }
        });
    }
}
