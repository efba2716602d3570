/*
 * Dialog-styled screen for when there is no network. Both buttons record the no-network flag in
 * PrefUtils and close the screen. The set button first tries to open the system wireless settings.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;

public class NoNetworkDialogActivity extends Activity {
	private PrefUtils prefs;
	private TextView setNetworkText;
	private TextView cancelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_network_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Touches outside the window do not close it, so the user must pick one of the two
		// buttons.
		setFinishOnTouchOutside(false);
		prefs = AppCtx.getInstance().getPrefUtils();
		setNetworkText = (TextView) findViewById(R.id.txt_no_network_set);
		cancelText = (TextView) findViewById(R.id.txt_no_network_cancel);
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.setNoNetwork(true);
				finish();
			}
		});
		setNetworkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent;
					// API levels above 10 use the standard wireless-settings action; levels 10 and
					// below target the settings component by name.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
						intent.setComponent(component);
						intent.setAction("android.intent.action.VIEW");
					}
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NoNetworkDialogActivity.this, "无法启动网络设置，请自行设置网络", Toast.LENGTH_LONG).show();
				}
				prefs.setNoNetwork(true);
				finish();
			}
		});
	}
}
