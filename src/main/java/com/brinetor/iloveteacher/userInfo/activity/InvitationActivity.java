/*
 * Invites friends. initView hides the detail button. initData posts to the invite endpoint and,
 * when the reply arrives, shows the returned text, keeps the returned URL in inviteUrl and only
 * then makes the detail button visible, so the detail page cannot be opened before a URL has
 * arrived. Clicks on the invite and detail buttons both go to onClick: the invite button starts
 * the share flow, and the detail button starts InvitationDetailActivity with the URL.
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
import com.brinetor.base.model.ShareType;
import com.brinetor.base.utils.ShareManager;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.bean.InviteFriendResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * @ 功 能：邀请好友
 */

public class InvitationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private TextView detailButton;
    private TextView inviteButton;
    private TextView contentView;

    /**
     * The URL for the detail page; it stays null until the invite request succeeds.
     */
    private String inviteUrl;

    @Override
    public void addListener() {
        this.inviteButton.setOnClickListener(this);
        this.detailButton.setOnClickListener(this);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InvitationActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        new HttpRequest(ApiEndpoints.discountInviteFriendsUrl).post(this, InviteFriendResponse.class, null, new ResultCallback<InviteFriendResponse>() {
            public void callback(InviteFriendResponse gson) {
                InviteFriendResponse.Data data = gson.getData();
                InvitationActivity.this.contentView.setText(data.getContent());
                InvitationActivity.this.inviteUrl = data.getUrl();
                InvitationActivity.this.detailButton.setVisibility(View.VISIBLE);
            }

            // On failure the detail button stays hidden and the content text keeps whatever the
            // layout provides.
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void initView() {
        this.contentView = (TextView) findViewById(R.id.txt_invitation_content);
        this.detailButton = (TextView) findViewById(R.id.txt_invitation_btn_detail);
        this.inviteButton = (TextView) findViewById(R.id.txt_invitation_invitate);

        this.titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        this.titleView.setText("邀请好友");

        this.backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);

        // Stays hidden until the reply in initData supplies the URL.
        this.detailButton.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        int id = view.getId();
        // Any view id other than the two buttons returns without doing anything.
        if (id != R.id.txt_invitation_btn_detail) {
            if (id == R.id.txt_invitation_invitate) {
                ShareManager.getInstance().shareNewsContent(this, "", ShareType.H5);
                return;
            }
            return;
        }
        Intent intent = new Intent(InvitationActivity.this, InvitationDetailActivity.class);
        // Passed under the key url, which InvitationDetailActivity reads to load its page.
        intent.putExtra("url", inviteUrl);
        this.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        initView();
        initData();
        addListener();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvitationActivity");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvitationActivity");
    }
}
