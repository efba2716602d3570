/*
 * Base for the app module's Robolectric tests. Before each test it resets process-wide singletons
 * by reflection, so each test starts from a new application instance. Static helpers sign in
 * through PrefUtils, run the main looper until a condition holds, pick a started screen, find
 * views by their text, read toasts and call the backend stub over plain HTTP. signInNewUser chains
 * call() and signIn(): it registers a user and then swaps in that user's name and token.
 */
package com.brinetor.iloveteacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.db.MySQLiteOpenHelper;
import com.brinetor.base.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app part's tests run against the backend stand-in as the seed user 13800000001 (userid
 * 10001, a VIP of exam type 1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The token that signIn stores for the seed user.
     */
    static final String TOKEN = "MTAwMDEgc2VlZA==";

    /** Each test is a fresh start of the app: its one-per-process objects are made anew. */
    @Before
    public void freshApp() throws Exception {
        // AppCtx is pointed at the application Robolectric made for this test; the three database
        // helpers are cleared so that their next use creates them again.
        setStatic(AppCtx.class, "instance", RuntimeEnvironment.getApplication());
        setStatic(LogSQLiteOpenHelper.class, "instance", null);
        setStatic(ClassRecordDatabase.class, "instance", null);
        setStatic(MySQLiteOpenHelper.class, "instance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and a null target is
        // used because the fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Stores the name, token, login flag and protocol agreement, so screens open as signed in; the
     * prefs are returned for further edits.
     */
    static PrefUtils signIn() {
        PrefUtils prefs = AppCtx.getInstance().getPrefUtils();
        prefs.setUserName("13800000001");
        prefs.setToken(TOKEN);
        prefs.setLoginState(true);
        prefs.setAgreeProtocols(true);
        return prefs;
    }

    /** Runs the main looper, where the stand-in's answers arrive, until CONDITION holds. */
    static void waitUntil(BooleanSupplier condition) {
        // 400 rounds of 25 ms sleep give the "10 s" of the failure text, plus the time spent
        // idling.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** The screen of class TYPE among those that ACTIVITY has started, or null. */
    static Intent started(Activity activity, Class<?> type) {
        // Pops started intents until one targets TYPE; intents popped before it are lost, and
        // those queued after it stay for later calls.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Clicks the view showing TEXT in the dialog on top. */
    static void clickInDialog(String text) {
        // Takes the most recently created dialog and clicks its view whose trimmed text equals
        // TEXT.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The shown view under ROOT whose text is TEXT, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Texts are trimmed before the exact comparison, so padded labels still match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, also when the toast shows its own view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast made with text returns that text; one with its own view returns null text, so
        // the text is read from txt_toast_warning instead. With no toast at all, null is returned.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(com.brinetor.base.R.id.txt_toast_warning)).getText().toString();
    }

    /** What the app reported to the stand-in (feedback, notification clicks, comment reports). */
    static JsonObject reported() throws Exception {
        return call("/__stub/app", "");
    }

    /** Signs a new user up at the stand-in and signs the app in as that user. */
    static PrefUtils signInNewUser(String mobile) throws Exception {
        // Registration takes a code sent by an SMS request first, so that request is made before
        // register.
        call("/Home/App/smsnew", "type=1&mobile=" + mobile);
        // The stub accepts the last four digits of the mobile as the code, e.g. a mobile ending
        // "4321" gives "4321".
        String code = mobile.substring(mobile.length() - 4);
        JsonObject answer = call("/Home/App/register", "code=" + mobile + "&mobile_code=" + code + "&password=abc123");
        // signIn sets the login flags, then the seed user's name and token are replaced by the new
        // user's.
        PrefUtils prefs = signIn();
        prefs.setUserName(mobile);
        prefs.setToken(answer.getAsJsonObject("data").get("token").getAsString());
        return prefs;
    }

    private static JsonObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stub.ip", "127.0.0.1") + path).openConnection();
        // An empty form leaves the request a GET; writing a form body makes HttpURLConnection send
        // a POST.
        if (!form.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8 and must be a JSON object; an HTTP error status makes
        // getInputStream throw.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
