/*
 * Script bridge the detail page reaches as appObj; showTeacherInfo opens the teacher info screen
 * for the id the page passes, starting it through the owning activity.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.brinetor.course.live.activity.Activity_Teacher_info;

class JavaScriptInterface
{
    final FreeDetailedActivity activity;

    JavaScriptInterface(FreeDetailedActivity a)
    {
        activity = a;
    }

    @JavascriptInterface
    public void showTeacherInfo(String teacher_id)
    {
        Intent intent = new Intent(activity, Activity_Teacher_info.class);
        intent.putExtra("teacherid", teacher_id);
        activity.startActivity(intent);
    }
}
