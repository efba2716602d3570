/*
 * Shows a screen whose title and description come from the launching intent, with a close button
 * and an add-friend button. The add-friend button passes the intent's "scene" value to
 * WeChatHelper.addFriend. The screen finishes only when that call returns true, so a failed
 * attempt leaves it open for another try.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.utils.WeChatHelper;

public class AddWeChatFriendActivity extends Activity{
    /**
     * Set once in onCreate from the "scene" extra, with 1000 when the extra is absent, and read
     * later by addWeChatFriend.
     */
    private int scene;

    private void addWeChatFriend(Context context) {
        boolean result = WeChatHelper.addFriend(context, scene);
        if (result) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wechat_friend);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvDesc = (TextView) findViewById(R.id.desc);
        View addFriendBtn = findViewById(R.id.add_friend);
        View closeBtn = findViewById(R.id.close);

        Intent intent = getIntent();
        // Read before the click listeners are attached, so a tap always sees the value from the
        // intent.
        scene = intent.getIntExtra("scene", 1000);
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");
        tvTitle.setText(title);
        tvDesc.setText(desc);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWeChatFriend(AddWeChatFriendActivity.this);
            }
        });
    }
}
