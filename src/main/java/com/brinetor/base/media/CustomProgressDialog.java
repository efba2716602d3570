/*
 * Shows a horizontal 0..100 progress dialog that the back key can close but an outside touch
 * cannot. Its bar resets to 0 whenever it is cancelled or dismissed, so a reused instance starts
 * empty.
 */
package com.brinetor.base.media;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {


    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("处理中...");
        setMax(100);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void cancel() {
        super.cancel();
        setProgress(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setProgress(0);
    }
}
