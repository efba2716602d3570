/*
 * Invite-friends screen. It requests invitation data with a parameterless GET to the invite-friend
 * endpoint and handles the reply in InviteCallback, which receives this activity. Share clicks are
 * recorded through ShareUtil. Detail clicks open InvitationDetailActivity with the url field as
 * its "url" extra. rewardText, detailText and url are package-private, and this class neither
 * assigns url nor makes the detail text visible. Unlike the sibling screens, onCreate calls
 * setview after initView, initData and addListener.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.InviteFriendResponse;
import com.brinetor.iloveteacher.common.utils.ShareUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    
    private ImageView backButton;
    private TextView titleText;
    TextView rewardText;
    TextView detailText;
    private TextView shareText;
    
    /**
     * Passed to InvitationDetailActivity as the "url" extra. It is null unless assigned outside
     * this class.
     */
    String url;
    
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvitationActivity"); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvitationActivity");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        initView();
        initData();
        addListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
    }
    
    @Override
    public void setview() {
        LinearLayout title = (LinearLayout) findViewById(R.id.ll_title);
        title.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }
    
    @Override
    public void initView() {
        rewardText = (TextView) findViewById(R.id.tv_reward);
        detailText = (TextView) findViewById(R.id.tv_detail);
        shareText = (TextView) findViewById(R.id.tv_share);
        
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("邀请好友");
        
        backButton = (ImageView) findViewById(R.id.iv_back);
    
        // While the detail text is GONE it cannot be tapped, so the detail page cannot open until
        // something makes it visible.
        detailText.setVisibility(View.GONE);
    }
    
    @Override
    public void initData() {
        HttpRequest request = new HttpRequest(ApiUrls.inviteFriendUrl);
        // A null argument list means no query parameters. The reply is parsed into
        // InviteFriendResponse.
        request.get(this, InviteFriendResponse.class, null, new InviteCallback(this));
    }
    
    @Override
    public void addListener() {
        // The activity itself handles share and detail clicks, and the back button has its own
        // listener.
        shareText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        // Views other than share and detail fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_share:
                ShareUtil.recordShare(this, "", "3");
                break;
            case R.id.tv_detail:
                Intent intent = new Intent(this, InvitationDetailActivity.class);
                // If url was never set, the extra is null and the detail screen loads a null
                // address.
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
