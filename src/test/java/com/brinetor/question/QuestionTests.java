/*
 * Shared helpers for the question-screen tests. signIn resets AppCtx and the database helper
 * through reflection and stores the session in the app's prefs. It also keeps the token in a
 * static field, which post then sends as its Authorization header. waitFor is the only way the
 * tests let time pass: it idles the main looper and sleeps so the network can answer. follow,
 * page, row and handIn all poll through it. withText walks a view tree, and row, handIn and
 * clickOnDialog use it to find views by their shown text.
 */
package com.brinetor.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.db.MySQLiteOpenHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the question screens: a user of their own on the stand-in, its answers over
 * HTTP, and waiting for the screens' requests.
 */
final class QuestionTests {
    /**
     * The base of the form routes that post() calls. Paths are appended without a leading slash.
     */
    private static final String HOME = "https://api.learning.example/Home/";
    /**
     * Counts the users made in this run and adds to the time, so two sign-ups in the same
     * microsecond still differ.
     */
    private static int users;
    /**
     * The session token that post() sends. It is replaced by every signIn and cleared before a
     * registration.
     */
    private static String token = "";

    /**
     * Each test is a fresh start of the app: AppCtx's instance and the shared database helper are
     * made anew for the test's application, as a device starts a new process.
     */
    private static void ownApp() throws Exception {
        Field instance = AppCtx.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The application object is stored as AppCtx's instance, so AppCtx.getInstance() returns
        // this test's application.
        instance.set(null, RuntimeEnvironment.getApplication());
        Field helper = MySQLiteOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // Clearing the helper singleton makes the next use open a new one against this
        // application's database.
        helper.set(null, null);
    }

    /** Registers a new user on the stand-in and signs the app in as that user. */
    static void signInNewUser() throws Exception {
        // The eight digits after 139 come from the time in microseconds plus the counter, modulo
        // 100000000. For 123456789012 µs and users becoming 1: 123456789013 mod 10^8 = 56789013,
        // giving mobile 13956789013.
        String mobile = String.format("139%08d", (System.nanoTime() / 1000 + ++users) % 100000000);
        // Cleared so that the SMS and register requests carry no previous user's token.
        token = "";
        post("App/smsnew", "mobile", mobile, "type", "1");
        // The register request passes the mobile as "code" and its last four digits as
        // "mobile_code". For 13956789013 that is "9013". The answer's data.token becomes the
        // session.
        JsonObject answer = post("App/register", "code", mobile, "mobile_code", mobile.substring(7), "password", "secret99");
        signIn(mobile, answer.getAsJsonObject("data").get("token").getAsString());
    }

    /** Signs the app in as the stand-in's user MOBILE by its session token, as a finished login leaves it. */
    static void signIn(String mobile, String sessionToken) throws Exception {
        // ownApp runs before the prefs are written, so they go into the new application's storage.
        ownApp();
        token = sessionToken;
        AppCtx.getInstance().getPrefUtils().setUserName(mobile);
        AppCtx.getInstance().getPrefUtils().setToken(token);
        AppCtx.getInstance().getPrefUtils().setLoginState(true);
    }

    /** A form POST to the stand-in as the signed-in user. */
    static JsonObject post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs alternate name and value, each URL-encoded. ("page","1") gives "page=1", and
            // ("a","x y","b","z") gives "a=x+y&b=z". An odd count throws at pairs[i + 1].
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HOME + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The token is sent as is, with no scheme prefix, and it is empty before a sign-in.
        c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // getInputStream throws for a status of 400 or more, so a failed request fails the
            // test. The body must be a JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A GET of URL (a page as a WebView would load it, or the stand-in's report), its body as text. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // For a status of 400 or more the error stream is read instead, so the body comes back for
        // any status.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the app reported to the question routes (/__stub/question). */
    static JsonObject reported() throws Exception {
        // The server's record of what the app sent is fetched with get and parsed as a JSON
        // object.
        return JsonParser.parseString(get("https://api.learning.example/__stub/question")).getAsJsonObject();
    }

    /** Lets the main looper and the network run until WHAT gives something, or fails after ten seconds. */
    static <T> T waitFor(String what, Supplier<T> until) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Each round moves the main looper's clock on 200 ms and runs what is due, so posted
            // callbacks and timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            T value = until.get();
            // Any non-null value ends the wait, except Boolean.FALSE. A boolean check thus returns
            // TRUE, and a view lookup returns the view.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The real sleep gives the network threads time to answer, since idleFor advances only
            // the looper's clock.
            Thread.sleep(100);
        }
        // This is reached after 100 rounds with no result, about ten seconds of real sleep.
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the activity that ACTIVITY asked for last, as the system would. */
    static <A extends Activity> A follow(Activity activity, Class<A> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call to follow sees the
        // next activity that was started.
        Intent next = waitFor(type.getSimpleName() + " to be started", () -> shadowOf(activity).getNextStartedActivity());
        // The started class must be exactly TYPE, not a subclass.
        if (!next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + type.getName());
        }
        // The activity is built from the very intent that was started, so its extras are the app's
        // own.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The view of the page of question ID (its fragment's argument "param1") once it shows views of id VIEW. */
    static View page(FragmentActivity activity, String id, int view) throws Exception {
        return waitFor("the page of question " + id, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The fragment must have a view, arguments with param1 equal to ID, and already
                // contain VIEW. A page that is still empty, or of another question kind, keeps the
                // wait going.
                if (f.getView() != null && f.getArguments() != null && id.equals(f.getArguments().getString("param1"))
                        && f.getView().findViewById(view) != null) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    /** Taps option INDEX (0 is A) of the choice question ID. */
    static void choose(FragmentActivity activity, String id, int index) throws Exception {
        ViewGroup options = page(activity, id, R.id.container_radio_options).findViewById(R.id.container_radio_options);
        // The options may be added after the page's view exists, so this waits until option INDEX
        // is there.
        waitFor("the options of question " + id, () -> options.getChildCount() > index);
        options.getChildAt(index).performClick();
    }

    /** Opens the answer card and hands in, confirming when questions are left unanswered. */
    static void handIn(Activity activity) throws Exception {
        activity.findViewById(R.id.img_actionbar_exercise_answer).performClick();
        // The submit button exists only once the answer card is showing.
        waitFor("the answer card", () -> activity.<View>findViewById(R.id.btn_fragment_card_submit)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog with a "提交" button means questions were left unanswered. Otherwise the
        // hand-in went ahead without asking, and no tap is made.
        if (dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), "提交") != null) {
            clickOnDialog("提交");
        }
    }

    /** The first view under ROOT, in tree order, that shows TEXT (line ends aside). */
    static View withText(View root, String text) {
        // Only a visible TextView matches, compared after trimming. Children are still searched
        // under a hidden parent, since each child's own visibility is what counts.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row, as the list's adapter makes it, that shows TEXT, once the list has one. */
    static View row(AdapterView<?> list, String text) throws Exception {
        return waitFor("a row showing " + text, () -> {
            // The loop stops at once while the adapter is null, and the wait goes on.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView with no convert view makes a fresh row on each poll. Clicks on it go to
                // whatever listeners the adapter sets on that row.
                View row = list.getAdapter().getView(i, null, list);
                if (withText(row, text) != null) {
                    return row;
                }
            }
            return null;
        });
    }

    /** Clicks the button showing TEXT on the dialog that is showing. */
    static void clickOnDialog(String text) {
        // The latest dialog must exist and have a window. The button is the first visible text
        // view showing TEXT.
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no '" + text + "' on the dialog");
        }
        button.performClick();
    }

    private QuestionTests() {
    }
}
