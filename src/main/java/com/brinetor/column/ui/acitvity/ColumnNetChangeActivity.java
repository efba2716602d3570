/*
 * Asks whether mobile data may be used, in a dialog-styled screen with a transparent window. The
 * close icon only finishes, the negative button broadcasts a one-time allowance, and the positive
 * button saves the setting in preferences and then broadcasts a permanent allowance with the play
 * extra set to true. Each of the three handlers finishes the activity.
 */
package com.brinetor.column.ui.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.column.R;

public class ColumnNetChangeActivity extends Activity {

	private PrefUtils prefUtils;

	private ImageView closeButton;

	private TextView negativeButton;

	private TextView positiveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.column_activity_column_net_change);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Touching outside the dialog does not close it.
		setFinishOnTouchOutside(false);

		prefUtils = AppCtx.getInstance().getPrefUtils();

		closeButton = (ImageView) findViewById(R.id.close);
		negativeButton = (TextView) findViewById(R.id.negativeButton);
		positiveButton = (TextView) findViewById(R.id.positiveButton);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without any broadcast or preference change.
				ColumnNetChangeActivity.this.finish();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ColumnNetChangeActivity.this.sendBroadcast(new Intent(
						"com.rick.allowmobilenetonce"));
				ColumnNetChangeActivity.this.finish();
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored so the choice outlasts this screen; the broadcast that follows informs
				// listeners and carries play set to true.
				prefUtils.setAllMobileNet(true);
				Intent intent = new Intent("com.rick.alwaysallowmobilenet");
				intent.putExtra("play", true);
				ColumnNetChangeActivity.this.sendBroadcast(intent);
				ColumnNetChangeActivity.this.finish();
			}
		});
	}
}
