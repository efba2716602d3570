package com.brinetor.iloveteacher.userInfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.SobotHelper;
import com.brinetor.iloveteacher.R;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class My_version extends BaseActivity implements View.OnClickListener {
    private TextView titleText, unusedText, copyrightText, phoneText, weiboText, autoVersionText;
    private ImageView backImage, redPointImage, unusedImage;
    private LinearLayout centerLayout, unusedLayout;



    /**
     * Disables the row while the info request runs, so repeated taps cannot start several
     * requests; both callbacks enable it again.
     */
    private void contactService() {
        centerLayout.setEnabled(false);

        SobotHelper.fetchMyInfo(this, new ResultCallback<MyInfo>() {

            @Override
            public void callback(MyInfo myInfo) {
                centerLayout.setEnabled(true);
                // On code 200 the fetched info is wrapped with the label "我的" and passed to the
                // chat screen; on any other code the server's msg is shown instead.
                if (myInfo.code == 200) {
                    Information information = SobotHelper.buildInformation("我的", myInfo);

                    SobotHelper.startChat(My_version.this, information, null);

                } else {
                    ToastUtil.showToast(My_version.this, myInfo.msg);
                }

            }

            @Override
            public void onError(Exception e) {
                // Enables the row first, so a failed request still lets the user try again.
                centerLayout.setEnabled(true);
                e.printStackTrace();
                ToastUtil.showToast(My_version.this, "请求失败");

            }
        });
    }

    private void openWeibo() {
        Uri uri = Uri.parse("http://weibo.com/eduportal");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void addListener() {
        phoneText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
    }


    @Override
    public void initData() {


    }

    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("关于我们");
        backImage = (ImageView) this.findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        centerLayout = (LinearLayout) findViewById(R.id.ll_center);
        redPointImage = (ImageView) findViewById(R.id.iv_redpoint);
        weiboText = (TextView) findViewById(R.id.tv_weibo);
        copyrightText = (TextView) findViewById(R.id.tv_copyright);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        autoVersionText = (TextView) findViewById(R.id.tv_autoversion);
        String relName = this.getString(R.string.app_name);
        // Joins the app name, the letter "v" and the version name; for example, name "App" and
        // version "2.1" give "Appv2.1".
        autoVersionText.setText(relName + "v" + AppVersionUtils.getVersionName(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_weibo:
                openWeibo();
                break;
            case R.id.tv_copyright:
                Intent intent = new Intent(My_version.this, My_copyright.class);
                startActivity(intent);
                break;

            case R.id.tv_phone:
                // ACTION_DIAL fills the number into the dialer but does not place the call.
                String uri = "tel:" + "0000-55550100";
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                startActivity(it);
                break;
            case R.id.ll_center:
                // The handler that runs the chat request and its callbacks.
                contactService();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initView();
        // Only initView and addListener run here, because the views need no stored data.
        addListener();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so analytics tracks how long this page is visible.
        MobclickAgent.onPageEnd("My_version");

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_version");

    }
}
