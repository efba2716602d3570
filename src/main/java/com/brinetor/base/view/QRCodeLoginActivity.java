/*
 * Confirms a QR-code login. It reads a serializable QRLogin from the launching intent's code
 * extra, and when the user taps login it sends that object's uuid and token in a PUT. Success
 * toasts and closes the screen. A non-200 reply toasts the server message and a request error
 * toasts a generic failure; both leave the screen open for another try.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brinetor.base.R;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.QRLogin;

public class QRCodeLoginActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    View loginButton;
    View cancelButton;
    /**
     * Stays null unless the intent carried a QRLogin under the code key.
     */
    private QRLogin qrLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_login);
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("确认登录");
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        // A missing bundle or extra throws here and is caught, leaving qrLogin null so the login
        // button does nothing.
        try {
            qrLogin = (QRLogin) getIntent().getExtras().getSerializable("code");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitLogin() {
        // Guards against the null left by a failed read in onCreate.
        if (qrLogin == null) return;
        // Disabled while the request is in flight to block duplicate submissions; both callbacks
        // turn it back on.
        loginButton.setEnabled(false);
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.qrLoginUrl);
        //扫码登陆需要的参数有：uuid，token
        String[][] data = new String[2][2];
        data[0][0] = "uuid";
        data[0][1] = qrLogin.uuid;
        data[1][0] = "token";
        data[1][1] = qrLogin.token;
        httpRequest.put(QRCodeLoginActivity.this, BaseResponse.class, data, new ResultCallback<BaseResponse>() {

            @Override
            public void callback(BaseResponse baseResponse) {
                // Re-enabled even on success, just before finish.
                loginButton.setEnabled(true);
                if (baseResponse.code == 200) {
                    Toast.makeText(QRCodeLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(QRCodeLoginActivity.this, baseResponse.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                loginButton.setEnabled(true);
                Toast.makeText(QRCodeLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.login) {
            submitLogin();
        } else if (id == R.id.cancel) {
            finish();
        }
    }
}
