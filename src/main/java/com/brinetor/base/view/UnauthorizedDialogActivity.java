/*
 * Transparent, dialog-style screen for a session that is no longer authorized: opening it clears
 * the saved login state, and its right-hand button restarts the app at UserAccountActivity in a
 * fresh task.
 */
package com.brinetor.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;

public class UnauthorizedDialogActivity extends Activity{
    private PrefUtils prefUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unauthorized_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A touch outside does not close it, so the user has to go through the button or the back
        // key.
        setFinishOnTouchOutside(false);
        prefUtils = AppCtx.getInstance().getPrefUtils();
        prefUtils.setLoginState(false);
        TextView rightBtn = (TextView) findViewById(R.id.txt_unauthorized_dialog_right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnauthorizedDialogActivity.this, UserAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The unauthorized flag is also set in onDestroy, so it is recorded however the
                // dialog closes.
                prefUtils.setUnauthorized(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefUtils.setUnauthorized(true);
    }
}
