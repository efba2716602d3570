/*
 * Tests MainActivity's work outside its tabs: routing notification extras and deep links to
 * screens, reporting device tokens and notification clicks, the opening notice and the first back
 * press. open builds and sets up the activity from an intent without making it visible. main gives
 * a plain explicit intent that each test extends with extras or data. What the app sends out is
 * checked through reported(), by reading the last entry of a JSON array or a keyed entry of a JSON
 * object.
 */
package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.view.WebAdActivity;
import com.brinetor.column.ui.acitvity.ColumnIntroduceActivity;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.userInfo.activity.My_Message_Detail;
import com.brinetor.question.db.DBQuestionUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's own work besides its tabs. */
public class MainActivityTest extends AppTestBase {

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent main() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void notificationClickOpensTheMessageAndIsReported() throws Exception {
        signIn();
        // flag, type 1 and id 9002 together must open the message detail, with the id passed on as
        // the string messageid.
        MainActivity activity = open(main().putExtra("flag", true).putExtra("type", 1).putExtra("id", 9002));
        assertEquals("9002", started(activity, My_Message_Detail.class).getStringExtra("messageid"));
        waitUntil(() -> {
            try {
                JsonArray clicks = reported().getAsJsonArray("notification_clicks");
                // An empty array yields null instead of indexing at -1.
                JsonObject last = clicks.size() == 0 ? null : clicks.get(clicks.size() - 1).getAsJsonObject();
                return last != null && last.get("type").getAsString().equals("1") && last.get("id").getAsString().equals("9002");
            } catch (Exception e) {
                // Exceptions from reported() are wrapped in AssertionError, so the condition stays
                // a plain boolean lambda and a failure still fails the test.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void deepLinkOpensTheLinkedPageAndABadOneNothing() {
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.brinetor.iloveteacher://message_detail?id=9001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the link through the package manager checks the manifest's intent filter as
        // well as MainActivity's handling of the link.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        MainActivity activity = open(link.setClassName(target.packageName, target.name));
        assertEquals("9001", started(activity, My_Message_Detail.class).getStringExtra("messageid"));

        // A non-numeric id must start nothing, so started() is expected to return null.
        activity = open(main().setData(Uri.parse("com.brinetor.iloveteacher://column_detail?id=abc")));
        assertNull(started(activity, ColumnIntroduceActivity.class));
    }

    @Test
    public void startReportsTheDeviceTokenAndLoadsTheUserId() {
        PrefUtils prefs = signIn();
        // The username is cleared and a device token is set before start. From that state,
        // start-up must load user id 10001 and report the token under it.
        prefs.setUserName("");
        prefs.setDeviceToken("device-10001");
        open(main());
        waitUntil(() -> "10001".equals(prefs.getUserId()));
        // The token map is keyed by user id, and this wait comes after the id is loaded.
        waitUntil(() -> {
            try {
                JsonObject tokens = reported().getAsJsonObject("devicetokens");
                return tokens.has("10001") && tokens.get("10001").getAsString().equals("device-10001");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void openingNoticeShowsOnceAndColumnUpdatesShowTheDot() {
        signIn();
        MainActivity activity = open(main());
        Intent[] notice = new Intent[1];
        // The notice screen is started asynchronously, so its intent is captured inside the wait.
        waitUntil(() -> (notice[0] = started(activity, WebAdActivity.class)) != null);
        assertEquals("http://app.example/notice/301.html", notice[0].getStringExtra("weburl"));
        waitUntil(() -> activity.findViewById(R.id.img_column_update).getVisibility() == View.VISIBLE);

        // A SHOWDIALOG broadcast must lead to notice 302 being stored in DBQuestionUtils, with no
        // second WebAdActivity started.
        activity.sendBroadcast(new Intent("SHOWDIALOG"));
        waitUntil(() -> new DBQuestionUtils(activity).isNoticeStored("302"));
        assertNull(started(activity, WebAdActivity.class));
    }

    @Test
    public void firstBackPressOnlyAsksForASecond() {
        signIn();
        MainActivity activity = open(main());
        // The key event goes to onKeyDown directly. A single press only shows the doubleExist
        // toast and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.doubleExist), toast());
        assertFalse(activity.isFinishing());
    }
}
