/*
 * Shared helpers for the biz screen tests. They sign in by giving AppCtx the application and a
 * token, open activities through Robolectric, and pump the main looper until a condition holds.
 * They also read list rows and texts, tap dialog buttons and report started intents. Tests call
 * signIn in setup, before any screen is opened, so the screens find the token in AppCtx's
 * preferences.
 */
package com.brinetor.iloveteacher.biz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DialogUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** What the tests of the biz screens do as the device: sign in as a seed user, open, wait, tap rows. */
final class Device {

    /** The seed user 10001's session (stubs/server/data/users.json), as after a sign-in. */
    static void signIn() throws Exception {
        signIn("MTAwMDEgc2VlZA==");
    }

    static void signIn(String token) throws Exception {
        // AppCtx.getInstance() is backed by a private static field named instance. Setting that
        // field reflectively to the Robolectric application gives the singleton a context before
        // any screen asks for it.
        Field instance = AppCtx.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        AppCtx.getInstance().getPrefUtils().setToken(token);
    }

    /** DialogUtil keeps its dialogs in a static stack: the ones a test left open are closed before the next test. */
    static void closeDialogs() {
        // Closing the top dialog each time until none is left closes nested dialogs in reverse
        // order of opening.
        while (DialogUtil.hasOpenDialog()) {
            DialogUtil.dismissTopDialog();
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity has
        // its views in place and its first requests sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the stand-in's answers and posted work run until the condition holds (or 15 s pass). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each of the 150 rounds advances 200 ms of looper time and then sleeps 100 ms for real.
        // That adds up to 30 s of fake time and at least 15 s of real time before it gives up with
        // false.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep gives answers arriving on other threads time to be posted to the main
            // looper before the next idle.
            Thread.sleep(100);
        }
        return false;
    }

    /** The list's data rows (headers and footers left out). */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with one header view, no footer and an adapter count of 3, which includes the
        // wrapped header, reports 2 rows.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of data row POSITION, as the list would show it. */
    static View row(ListView list, int position) {
        // A new view is built on each call with no recycled view. Clicks on it run listeners the
        // adapter set on that view, but the view is not attached to the list.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the button with TEXT of the dialog shown last. */
    static void tapInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, so the loop below
        // keeps only an exact match.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The next activity the screen started, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
