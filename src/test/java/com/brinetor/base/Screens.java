/*
 * Shared test helpers that act as the user and the device. app and started reset the app's
 * per-process singletons by reflection, started also stores the protocol agreement and starts the
 * SDKs, and signIn writes a login into the preferences. open, type and tap drive screens, and
 * waitFor advances the main looper while polling a condition. toast, started, stub and page read
 * results back from toasts, the next started activity and HTTP requests to the test backend.
 * signIn itself calls app, so it resets the databases again even after started.
 */
package com.brinetor.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.analytics.LogSQLiteOpenHelper;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.classrecord.ClassRecordDatabase;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.db.MySQLiteOpenHelper;
import com.brinetor.base.utils.PrefUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests of the base part do as the device: open a screen, type, tap, wait for answers. */
public final class Screens {

    /**
     * Each test is a fresh start of the app, as a device starts a new process: the app's
     * one-per-process objects (AppCtx's instance, its databases) are made anew for the test's
     * application and its files.
     */
    static AppCtx app() throws Exception {
        // AppCtx's instance is set to this test's application object, while the database
        // singletons are cleared so that each is created again on first use against this test's
        // files.
        setStatic(AppCtx.class, "instance", RuntimeEnvironment.getApplication());
        setStatic(LogSQLiteOpenHelper.class, "instance", null);
        setStatic(ClassRecordDatabase.class, "instance", null);
        setStatic(MySQLiteOpenHelper.class, "instance", null);
        setStatic(CourseDatabase.class, "db", null);
        return AppCtx.getInstance();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already showing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Lets the stand-in's answers and posted work run until the condition holds (or 15 s pass). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 150 rounds advances the main looper's clock by 200 ms, running posted work
        // that is due, checks the condition, and sleeps 100 ms of real time so background threads
        // can deliver answers; a condition that never holds returns false after the last round.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The text of the latest toast, plain or in the app's own toast view. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view is read from its txt_toast_warning text; otherwise, or when
        // that view has no such text, the text of a plain toast is returned.
        if (toast != null && toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.txt_toast_warning);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on TYPE itself, and the null target sets the
        // static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The application after the user agreed to the protocols, which starts its SDKs. */
    static AppCtx started() throws Exception {
        AppCtx app = app();
        app.getPrefUtils().setAgreeProtocols(true);
        app.initSdks();
        return app;
    }

    /** What the backend stand-in reports at PATH (e.g. "/__stub/base"). */
    static JsonElement stub(String path) throws Exception {
        // PATH is appended to the fixed backend base URL and the body is parsed as JSON; an error
        // status makes getInputStream throw, which the polling callers count as not yet.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.learning.example" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The page at URL as a web view gets it from the stand-in: HTTP 200, HTML; its text. */
    public static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any other status or a non-HTML content type fails the calling test, with both shown in
        // the message.
        if (connection.getResponseCode() != 200 || !connection.getContentType().startsWith("text/html")) {
            throw new AssertionError(url + ": " + connection.getResponseCode() + " " + connection.getContentType());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in as a seed user of the stand-in (data/users.json), as a finished login leaves it. */
    static void signIn(String mobile, String token) throws Exception {
        // The login is written only into the preferences of the fresh AppCtx; nothing is sent to
        // the server.
        PrefUtils prefs = app().getPrefUtils();
        prefs.setUserName(mobile);
        prefs.setToken(token);
        prefs.setLoginState(true);
    }

    /** The next activity the screen started, by class name, or null. */
    static String started(Activity activity) {
        // peek leaves the intent queued, so a later getNextStartedActivity still returns it; an
        // intent without an explicit component also gives null.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
