package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brinetor.iloveteacher.userInfo.activity.CancellationActivity;
import com.brinetor.iloveteacher.userInfo.activity.ChangePassword;
import com.brinetor.iloveteacher.userInfo.activity.SuggestionActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 7: settings and more (feedback, password, cancelling the account). */
public class SettingsTest extends AppTestBase {

    @Test
    public void feedbackIsStoredByTheBackend() throws Exception {
        signIn();
        SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.txt_suggestion)).setText("希望增加夜间模式的字号设置");
        activity.findViewById(R.id.txt_actionbar_main_setting).performClick();
        waitUntil(() -> {
            try {
                JsonArray feedback = reported().getAsJsonArray("feedback");
                return feedback.size() > 0 && feedback.get(feedback.size() - 1).getAsJsonObject()
                        .get("content").getAsString().equals("希望增加夜间模式的字号设置");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        signIn();
        int before = reported().getAsJsonArray("feedback").size();
        SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.txt_suggestion)).setText("   ");
        activity.findViewById(R.id.txt_actionbar_main_setting).performClick();
        assertEquals(activity.getString(R.string.notNullSuggestion), toast());
        assertEquals(before, reported().getAsJsonArray("feedback").size());
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
        signInNewUser("13900000007");
        ChangePassword activity = Robolectric.setupActivity(ChangePassword.class);
        ((EditText) activity.findViewById(R.id.et_oldpassword)).setText("wrong1");
        ((EditText) activity.findViewById(R.id.et_newpassword)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_newpasswordsecond)).setText("newpass1");
        activity.findViewById(R.id.bt_submit).performClick();
        waitUntil(() -> "重置密码失败！".equals(toast()));

        ((EditText) activity.findViewById(R.id.et_oldpassword)).setText("abc123");
        ((EditText) activity.findViewById(R.id.et_newpassword)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_newpasswordsecond)).setText("newpass1");
        activity.findViewById(R.id.bt_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("重置密码成功！", toast());
    }

    @Test
    public void cancellingTheAccountEndsItAtTheBackend() throws Exception {
        signInNewUser("13900000008");
        CancellationActivity activity = Robolectric.setupActivity(CancellationActivity.class);
        activity.findViewById(R.id.bt_cancellation).performClick();
        waitUntil(() -> "注销成功".equals(toast()));
        activity.findViewById(R.id.bt_cancellation).performClick();
        waitUntil(() -> "注销失败".equals(toast()));
    }
}
