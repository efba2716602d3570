/*
 * Lets the user change their nickname. The current name arrives as the "username" intent extra and
 * is pre-filled in the text field with the cursor at its end. The save button posts the edited
 * text to the update-username endpoint. NicknameSaveCallback handles the reply and receives this
 * activity and the text that was sent. Analytics page start and end are reported in onResume and
 * onPause under the activity's name.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.userInfo.bean.username_bean;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class ChangeNickname extends BaseActivity {
    
    private EditText nicknameInput;
    private Button saveButton;
    
    private ImageView backButton;
    private TextView titleText;
    
    private String username;
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeNickname");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeNickname");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        // If the extra is absent this is null, and setText(null) then leaves the field empty.
        username = getIntent().getStringExtra("username");
        // The title bar gets top padding equal to the status bar height only on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        
        // The click listeners are attached here in initView.
        initView();
        initData();
    }
    
    @Override
    public void setview() {
        LinearLayout title = (LinearLayout) findViewById(R.id.ll_title);
        title.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
    }
    
    @Override
    public void initView() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("修改昵称");
        
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        nicknameInput.setText(username);
        // The caret is moved past the last character, so "Tom" puts it at index 3 and typing
        // appends to the name.
        Editable nickname = nicknameInput.getText();
        Selection.setSelection(nickname, nickname.length());
        saveButton = (Button) findViewById(R.id.btn_save_change);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNickname();
            }
        });
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    public void addListener() {
        
    }
    
    public void saveNickname() {
        // 调接口
        String url = ApiUrls.updateUsernameUrl;
        // The field text is sent unchanged, so an empty field sends an empty username.
        final String newNickname = nicknameInput.getText().toString();
        // Each inner array is one {name, value} request parameter.
        String[][] requestArgs = {
            {"username", newNickname}
        };
        // The reply is parsed into username_bean.
        new HttpRequest(url).post(this, username_bean.class, requestArgs, new NicknameSaveCallback(this, newNickname));
    }
}
