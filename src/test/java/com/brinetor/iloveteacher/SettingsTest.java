package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.base.view.UserAccountActivity;

import com.brinetor.iloveteacher.userInfo.activity.CancellationActivity;
import com.brinetor.iloveteacher.userInfo.activity.ChangeNickname;
import com.brinetor.iloveteacher.userInfo.activity.ChangePassword;
import com.brinetor.iloveteacher.userInfo.activity.InvitationActivity;
import com.brinetor.iloveteacher.userInfo.activity.InvitationDetailActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Center;
import com.brinetor.iloveteacher.userInfo.activity.My_copyright;
import com.brinetor.iloveteacher.userInfo.activity.My_setup;
import com.brinetor.iloveteacher.userInfo.activity.My_version;
import com.brinetor.iloveteacher.userInfo.activity.SuggestionActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings and more (feedback, password, cancelling the account). */
public class SettingsTest extends AppTestBase {

    @Test
    public void feedbackIsStoredByTheBackend() throws Exception {
        signIn();
        SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.txt_suggestion)).setText("希望增加夜间模式的字号设置");
        activity.findViewById(R.id.txt_actionbar_main_setting).performClick();
        // reported() can throw a checked exception, which a condition lambda cannot throw. It is
        // rethrown as an AssertionError so the test fails with the cause.
        waitUntil(() -> {
            try {
                JsonArray feedback = reported().getAsJsonArray("feedback");
                // Only the newest feedback entry is checked, so older entries in the array do not
                // matter.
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
        // The count taken before the attempt lets the test show that nothing was added, whatever
        // feedback already exists.
        int before = reported().getAsJsonArray("feedback").size();
        SuggestionActivity activity = Robolectric.setupActivity(SuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.txt_suggestion)).setText("   ");
        activity.findViewById(R.id.txt_actionbar_main_setting).performClick();
        // Whitespace-only text counts as empty. The toast is checked at once, with no wait, so the
        // refusal comes before any request.
        assertEquals(activity.getString(R.string.notNullSuggestion), toast());
        assertEquals(before, reported().getAsJsonArray("feedback").size());
    }

    @Test
    public void switchesAreStored() {
        PrefUtils prefs = signIn();
        My_setup activity = Robolectric.setupActivity(My_setup.class);
        // The column switch turns on use of all mobile networks, and the theme switch sets theme
        // mode 1.
        activity.findViewById(R.id.slideswitch_column).performClick();
        activity.findViewById(R.id.slideswitch_theme).performClick();
        assertTrue(prefs.isAllMobileNet());
        assertEquals(1, new SkinSettings(activity).getThemeMode());
        // The class-reminder switch is stored as the string "2", and only after a delay, so it is
        // awaited unlike the two above.
        activity.findViewById(R.id.slideswitch).performClick();
        waitUntil(() -> "2".equals(prefs.getIsOpenClass()));
    }

    @Test
    public void nicknameKeepsLettersDigitsAndHanzi() throws Exception {
        signInNewUser("13900000006");
        // The "username" extra gives the screen the current nickname.
        ChangeNickname activity = Robolectric.buildActivity(ChangeNickname.class,
                new Intent().putExtra("username", "请设置昵称")).setup().get();
        ((EditText) activity.findViewById(R.id.et_newnickname)).setText("李 老师!2024");
        // "李 老师!2024" loses its space and "!" and keeps hanzi and digits, becoming "李老师2024",
        // which is stored under "username" once the screen finishes.
        activity.findViewById(R.id.bt_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("李老师2024", PrefsHelper.getString(activity, "username", ""));
    }

    @Test
    public void invitationShowsTheOfferAndOpensItsRules() {
        signIn();
        InvitationActivity activity = Robolectric.setupActivity(InvitationActivity.class);
        View detail = activity.findViewById(R.id.txt_invitation_btn_detail);
        // The detail button stays hidden until the invitation data arrives, so its visibility
        // marks the load.
        waitUntil(() -> detail.getVisibility() == View.VISIBLE);
        assertEquals("邀请好友注册，双方各得一张20元优惠券。",
                ((TextView) activity.findViewById(R.id.txt_invitation_content)).getText().toString());
        detail.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The click must target InvitationDetailActivity exactly, and the rules page it builds
        // loads the rule URL into its WebView.
        assertEquals(InvitationDetailActivity.class.getName(), next.getComponent().getClassName());
        InvitationDetailActivity rules = Robolectric.buildActivity(InvitationDetailActivity.class, next).setup().get();
        assertEquals("http://app.example/invite/rule.html",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loggingOutClearsTheAccountAndReturnsToTheAccountScreen() {
        PrefUtils prefs = signIn();
        My_Center activity = Robolectric.setupActivity(My_Center.class);
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.usernumber)).getText().toString());
        // Logout asks for confirmation. Only after "确定" are the token and login state cleared and
        // the account screen started.
        activity.findViewById(R.id.bt_exit).performClick();
        clickInDialog("确定");
        assertEquals("", prefs.getToken());
        assertFalse(prefs.isLoginState());
        assertNotNull(started(activity, UserAccountActivity.class));
    }

    @Test
    public void aboutFromTheSettingsShowsTheInstalledVersionAndTheCopyright() {
        My_setup setup = Robolectric.setupActivity(My_setup.class);
        setup.findViewById(R.id.aboutus).performClick();
        My_version activity = Robolectric.buildActivity(My_version.class, started(setup, My_version.class)).setup().get();
        // The version line is the app name followed directly by "v6.2.1", with no space.
        assertEquals(activity.getString(R.string.app_name) + "v6.2.1",
                ((TextView) activity.findViewById(R.id.tv_autoversion)).getText().toString());
        activity.findViewById(R.id.tv_copyright).performClick();
        My_copyright copyright = Robolectric.buildActivity(My_copyright.class, started(activity, My_copyright.class)).setup().get();
        assertEquals("版权声明", ((TextView) copyright.findViewById(R.id.txt_actionbar_main_title)).getText().toString());
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
        signInNewUser("13900000007");
        ChangePassword activity = Robolectric.setupActivity(ChangePassword.class);
        ((EditText) activity.findViewById(R.id.et_oldpassword)).setText("wrong1");
        ((EditText) activity.findViewById(R.id.et_newpassword)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_newpasswordsecond)).setText("newpass1");
        // A wrong old password must end in the "重置密码失败！" toast. The screen stays open, so the same
        // fields are filled again for the second try.
        activity.findViewById(R.id.bt_submit).performClick();
        waitUntil(() -> "重置密码失败！".equals(toast()));

        ((EditText) activity.findViewById(R.id.et_oldpassword)).setText("abc123");
        ((EditText) activity.findViewById(R.id.et_newpassword)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_newpasswordsecond)).setText("newpass1");
        // With the right old password "abc123" and matching new entries, the screen finishes and
        // shows "重置密码成功！".
        activity.findViewById(R.id.bt_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("重置密码成功！", toast());
    }

    @Test
    public void cancellingTheAccountEndsItAtTheBackendAndSignsOut() throws Exception {
        PrefUtils prefs = signInNewUser("13900000008");
        // The token is kept before cancelling because cancellation clears it from the preferences.
        String token = prefs.getToken();
        My_Center center = Robolectric.setupActivity(My_Center.class);
        center.findViewById(R.id.ll_cancellation).performClick();
        CancellationActivity activity = Robolectric.buildActivity(CancellationActivity.class,
                started(center, CancellationActivity.class)).setup().get();
        // A successful cancellation shows "注销成功", clears the token and login state, and returns to
        // the account screen.
        activity.findViewById(R.id.bt_cancellation).performClick();
        waitUntil(() -> "注销成功".equals(toast()));
        assertEquals("", prefs.getToken());
        assertFalse(prefs.isLoginState());
        assertNotNull(started(activity, UserAccountActivity.class));
        // Restoring the old token and cancelling again sends a request for an account that has
        // already ended, which must fail with "注销失败".
        prefs.setToken(token);
        activity.findViewById(R.id.bt_cancellation).performClick();
        waitUntil(() -> "注销失败".equals(toast()));
    }
}
