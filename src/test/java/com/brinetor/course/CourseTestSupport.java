package com.brinetor.course;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.base.utils.PrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the course tests share: the signed-in seed user, waiting for the stand-in's answers, finding shown text. */
final class CourseTestSupport {

    /** Seed user 10001 (see stubs/server/data/users.json and course.json), signed in. */
    static void signIn() {
        PrefUtils prefs = new PrefUtils(RuntimeEnvironment.getApplication());
        prefs.setToken("MTAwMDEgc2VlZA==");
        prefs.setUserId("10001");
        prefs.setLoginState(true);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on Volley's threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the screen did not get there in time");
        }
    }

    /** Whether a shown view of the activity holds TEXT. */
    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private CourseTestSupport() {
    }
}
