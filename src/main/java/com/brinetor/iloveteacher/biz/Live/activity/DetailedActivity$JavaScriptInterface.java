package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Exposed to page scripts as appObj. Its methods are invoked from a WebView background thread, not
 * the UI thread.
 */
class DetailedActivity$JavaScriptInterface {
    final DetailedActivity activity;

    DetailedActivity$JavaScriptInterface(DetailedActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showTeacherInfo(final String teacherId) {
        // The teacher id comes from page script and is passed on unchanged.
        Intent intent = new Intent(activity, Activity_Teacher_info.class);
        intent.putExtra("teacherid", teacherId);
        activity.startActivity(intent);
    }
}
