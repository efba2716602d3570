/*
 * About page that shows the installed version name and offers three actions: opening the
 * suggestion form with a slide transition, opening the dialer with a fixed number, and viewing a
 * fixed web address. onCreate sets the layout and pads the top bar on KitKat and later. It then
 * calls initView before addListener, because addListener registers on views that initView looks
 * up. All three clicks are handled by this activity's onClick.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.common.utils.AppVersionUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

//About us page
public class My_version extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView phoneView;
    private TextView weiboView;
    private ImageView backButton;
    private TextView versionView;
    private LinearLayout suggestionLayout;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_version");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_version");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_version);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setview();
        }
         initView();
         addListener();
    }

    @Override
    public void setview() {

        // The cast here is to RelativeLayout, so the my_topbar_ly view in this layout must be a
        // RelativeLayout or the cast throws ClassCastException.
        RelativeLayout topLayout = (RelativeLayout) this
                .findViewById(R.id.my_topbar_ly);
        topLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.common_title);
        titleView.setText("关于我们");
        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new VersionBackListener(this));

        suggestionLayout = (LinearLayout) findViewById(R.id.my_version_suggestion);
        ImageView iconView = (ImageView) findViewById(R.id.my_version_logo);
        phoneView = (TextView) findViewById(R.id.my_version_tv3);
        weiboView = (TextView) findViewById(R.id.my_version_weibo);
        versionView = (TextView) findViewById(R.id.my_version_now);

        // The text is the version string resource, then a literal "v", then the package version
        // name; with a version name of 2.3.1 it ends in "v2.3.1".
        versionView.setText(getString(R.string.version) + "v"
                + AppVersionUtil.getVersionName(this));
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {
        phoneView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_version_suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                // Must run right after startActivity to replace the default transition with a
                // slide in from the right.
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;

            case R.id.my_version_tv3:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is used.
                Intent telPhoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "555-0100"));
                startActivity(telPhoneIntent);
                break;

            case R.id.my_version_weibo:
                openWeibo();
                break;
        }
    }

    private void openWeibo() {
        // Opens the fixed address with whichever app handles http view intents.
        Uri uri = Uri.parse("http://weibo.com/example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
