/*
 * Shows a dialog-style layout with a single button; tapping it calls setUsrSecretPolicy(true) on
 * PrefUtils. The BaseActivity hooks are empty, all wiring happens directly in onCreate, and the
 * screen doesn't close itself after the tap.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinetor.base.R;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.PrefUtils;

public class UsrSecretPolicyActivity extends BaseActivity implements View.OnClickListener{
    private PrefUtils prefUtils;
    private Button policyButton;
    @Override
    public void addListener() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copywx_addfriend);
        policyButton = (Button) findViewById(R.id.usr_policy_btn);
        policyButton.setOnClickListener(this);
        prefUtils = new PrefUtils(this);
    }

    @Override
    public void onClick(View v) {
        // Runs on every tap; repeated taps write the same true value.
        prefUtils.setUsrSecretPolicy(true);
    }
}
