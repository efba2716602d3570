/*
 * Entry screen for signed-out users. The banner and register button open RegisterActivity, the
 * login link opens LoginWithCodeActivity, and a WeChat button starts OAuth through the WeChat SDK;
 * all four are blocked until the agreement checkbox is ticked. A "WXLOGIN" broadcast carrying an
 * auth code makes loginWithWxCode exchange that code for a session, while a "CANCLELOGIN"
 * broadcast only re-enables the button; both receivers live from onCreate to onDestroy. initData
 * replaces the banner image and button labels with server guide content when it loads.
 */
package com.brinetor.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.GuideInfo;
import com.brinetor.base.model.LoginResponse;
import com.brinetor.base.model.LoginResponseData;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ImageLoadUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.utils.UserLoginCheckUtil;
import com.brinetor.base.widgets.RoundImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.AnalyticsConfig;

public class UserAccountActivity extends BaseActivity implements View.OnClickListener
{
    private RoundImageView banner;
    private Button registerButton;
    private TextView loginText, privacyText, agreementText;
    private CheckBox agreeCheckBox;
    private View wxLoginView;

    private WxLoginReceiver wxLoginReceiver;
    private CancelLoginReceiver cancelLoginReceiver;

    /**
     * From API 33 (TIRAMISU) the receivers are registered as not exported, so broadcasts from
     * other apps can't reach them; older versions lack that flag and use the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns the checkbox state and, when it is unchecked, also shows a long toast asking for
     * consent, so callers only need to return on false.
     */
    private boolean isAgreementChecked()
    {
        boolean agreementChecked = agreeCheckBox.isChecked();
        if (!agreementChecked)
        {
            Toast.makeText(this, "请阅读并同意隐私政策和用户协议", Toast.LENGTH_LONG).show();
        }
        return agreementChecked;
    }

    /**
     * Sends the auth code as a PUT to the WeChat login endpoint, with device type "2", the stored
     * device token and the analytics channel. Both callbacks re-enable the WeChat button and close
     * the loading dialog that WxLoginReceiver opened.
     */
    private void loginWithWxCode(String code)
    {
        final PrefUtils prefUtils = new PrefUtils(this);
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.wxLoginUrl);
        // Each row is a name/value pair; adding a parameter means enlarging the first dimension as
        // well.
        String[][] param = new String[4][2];
        param[0][0] = "devicetype"; param[0][1] = "2";
        param[1][0] = "devicetoken"; param[1][1] = prefUtils.getDeviceToken();
        param[2][0] = "code"; param[2][1] = code;
        param[3][0] = "channel"; param[3][1] = AnalyticsConfig.getChannel(this);
        httpRequest.put(this,
                LoginResponse.class, param, new ResultCallback<LoginResponse>()
                {
                    @Override
                    public void callback(LoginResponse info)
                    {
                        wxLoginView.setClickable(true);
                        DialogUtil.dismissTopDialog();
                        if (info.getCode() == 200)
                        {
                            LoginResponseData data = info.getData();
                            prefUtils.setToken(data.getToken());
                            // The token is stored in both cases; an isnew of 1 sends the user to
                            // BandPhoneActivity instead of completing the login here.
                            if (data.getIsnew() == 1)
                            {
                                Intent intent = new Intent(UserAccountActivity.this, BandPhoneActivity.class);
                                startActivity(intent);
                            }
                            else
                            {
                                // Existing accounts are routed as in the SMS login: saveExamInfo
                                // true opens the home activity with the clear-task and new-task
                                // flags, and false opens CategoryActivity.
                                UserLoginCheckUtil userLoginCheckUtil = new UserLoginCheckUtil(UserAccountActivity.this);
                                userLoginCheckUtil.saveLoginInfo(info, data.getMobile());
                                if (userLoginCheckUtil.saveExamInfo(info.getData())) {
                                    ActivityLauncher.startActivityByNameWithFlags(UserAccountActivity.this,
                                            "com.brinetor.iloveteacher.home.MainActivity",
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK,
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    startActivity(new Intent(UserAccountActivity.this, CategoryActivity.class));
                                }
                            }
                        }
                        else
                        {
                            ToastUtils.showMessage(UserAccountActivity.this, info.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        wxLoginView.setClickable(true);
                        DialogUtil.dismissTopDialog();
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void addListener()
    {
        banner.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // Posts with no parameters; on a failure or a non-200 reply, the layout's own image and
        // texts stay in place.
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.weeklyGuideInfoUrl);
        httpRequest.post(this, GuideInfo.class, null, new ResultCallback<GuideInfo>()
        {
            @Override
            public void callback(GuideInfo result)
            {
                if (result.code == 200 && result.data != null)
                {
                    ImageLoadUtils.loadImage(UserAccountActivity.this, banner, result.data.image);
                    registerButton.setText(result.data.register);
                    loginText.setText(result.data.sign);
                }
            }

            @Override
            public void onError(Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initView()
    {
        banner = (RoundImageView) findViewById(R.id.pic);
        registerButton = (Button) findViewById(R.id.register);
        loginText = (TextView) findViewById(R.id.login);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        privacyText = (TextView) findViewById(R.id.txt_protocol);
        agreementText = (TextView) findViewById(R.id.txt_protocol2);
        wxLoginView = findViewById(R.id.wxlogin);

        // setFlags replaces all of the paint's flags, which drops anti-aliasing, so anti-aliasing
        // is turned back on right after; both links are treated the same way.
        TextPaint tp = privacyText.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
        tp = agreementText.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch by view id; the banner and the register button lead to the same screen.
        int id = v.getId();
        if (id == R.id.pic)
        {
            if (!isAgreementChecked())
            {
                return;
            }
            startActivity(new Intent(this, RegisterActivity.class));
        }
        else if (id == R.id.register)
        {
            if (!isAgreementChecked())
            {
                return;
            }
            startActivity(new Intent(this, RegisterActivity.class));
        }
        else if (id == R.id.login)
        {
            if (!isAgreementChecked())
            {
                return;
            }
            startActivity(new Intent(this, LoginWithCodeActivity.class));
        }
        else if (id == R.id.wxlogin)
        {
            if (!isAgreementChecked())
            {
                return;
            }
            // Locked before the SDK call to stop double taps. It is unlocked if WeChat isn't
            // installed, when either broadcast arrives, or when the login request finishes.
            wxLoginView.setClickable(false);
            if (!AppCtx.wxApi.isWXAppInstalled())
            {
                wxLoginView.setClickable(true);
                ToastUtils.showMessage(this, "您还未安装微信客户端");
            }
            else
            {
                try
                {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // Asks for the user-info scope with a fixed state string. Nothing is read back
                    // from sendReq; the screen waits for the broadcasts registered in onCreate.
                    req.state = "teacher_wx_login";
                    AppCtx.wxApi.sendReq(req);
                }
                catch (Exception e)
                {
                    DialogUtil.dismissTopDialog();
                    ToastUtils.showMessage(this, "微信登录失败");
                }
            }
        }
        else if (id == R.id.txt_protocol)
        {
            try
            {
                // The detail screen is looked up by name at run time, so this module builds
                // without it. If the class isn't present the exception is printed and nothing
                // opens. The title and source address go in as extras.
                Class<?> cls = Class.forName("com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail");
                Intent intent = new Intent(this, cls);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("sourceid", "http://teacher-app.example/user/privacy");
                startActivity(intent);
            }catch(ClassNotFoundException e){
                e.printStackTrace();
            }
        }
        else if (id == R.id.txt_protocol2)
        {
            //用户协议
            try {
                Class<?> cls = Class.forName("com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail");
                Intent intent = new Intent(this, cls);
                intent.putExtra("title", "用户协议");
                intent.putExtra("sourceid", "http://teacher-app.example/index.php/Home/User/service.html");
                startActivity(intent);
            } catch (ClassNotFoundException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * On its broadcast it only makes the WeChat button clickable again.
     */
    private class CancelLoginReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wxLoginView != null)
            {
                wxLoginView.setClickable(true);
            }
        }

        /**
         * Wraps the action in a one-action filter and goes through registerAppReceiver to get the
         * version-specific flag.
         */
        public void register(String filterAction)
        {
            IntentFilter intent = new IntentFilter();
            intent.addAction(filterAction);
            registerAppReceiver(this, intent);
        }

        public void unregister(String filterAction)
        {
            IntentFilter intent = new IntentFilter();
            intent.addAction(filterAction);
            unregisterReceiver(this);
        }
    }

    private class WxLoginReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reads the auth code from the "code" extra, opens the loading dialog that
            // loginWithWxCode's callbacks close, and starts the exchange.
            String code = intent.getStringExtra("code");
            DialogUtil.showLoadingDialog(UserAccountActivity.this, "努力加载中...");
            loginWithWxCode(code);
            wxLoginView.setClickable(true);
        }

        public void register(String filterAction)
        {
            IntentFilter intent = new IntentFilter();
            intent.addAction(filterAction);
            registerAppReceiver(this, intent);
        }

        public void unregister(String filterAction)
        {
            IntentFilter intent = new IntentFilter();
            intent.addAction(filterAction);
            unregisterReceiver(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account);
        initView();
        initData();
        addListener();

        // Created after the views are bound, since both receivers touch wxLoginView; the same
        // action strings are passed to unregister in onDestroy.
        wxLoginReceiver = new WxLoginReceiver();
        wxLoginReceiver.register("WXLOGIN");
        cancelLoginReceiver = new CancelLoginReceiver();
        cancelLoginReceiver.register("CANCLELOGIN");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Each receiver is unregistered only if it was created.
        if(wxLoginReceiver != null){
            wxLoginReceiver.unregister("WXLOGIN");
        }
        if(cancelLoginReceiver != null){
            cancelLoginReceiver.unregister("CANCLELOGIN");
        }
    }
}
