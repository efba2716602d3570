/*
 * Drives the app as a device would, printing each screen and saving its image. start() first
 * checks that the startup classes are on the test classpath and then runs the nested Screens test
 * through JUnitCore. Screens.run resolves the launch intent and builds each started activity in
 * turn. After each screen, settle() runs the looper until a new start appears and prints the
 * screen. When nothing is started it applies the next -Dapp.click step and settles again. dump()
 * and save() share the view walk rules of find(): hidden subtrees are skipped, and views are named
 * by their resource entry name when they have one.
 */
package com.brinetor.iloveteacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the device's part. Starts the application, launches the manifest's LAUNCHER
 * activity (or -Dapp.activity=FQCN), follows each activity that a screen starts, prints each
 * screen's view tree with ids and texts and writes a PNG of it to target/app-screens.
 * -Dapp.click=a,b,... clicks views by id name or text in turn, on the newest screen or dialog; a
 * step id=text types the text into that field.
 * Run: mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher {

    /** The classes that the start reaches before the first screen. */
    static final String[] START = {
            "com.brinetor.base.app.AppCtx",
            "com.brinetor.iloveteacher.index.SplashActivity",
            "com.brinetor.iloveteacher.index.IndexActivity",
            "com.brinetor.iloveteacher.home.MainActivity",
    };

    /**
     * Passes without launching anything when the startup classes are absent from the classpath;
     * otherwise delegates to Screens and fails with the first failure's message.
     */
    @Test
    public void start() {
        List<String> missing = new ArrayList<>();
        for (String name : START) {
            // A class name is turned into its resource path, e.g. "com.brinetor.base.app.AppCtx"
            // becomes "com/brinetor/base/app/AppCtx.class", and looked up without loading the
            // class.
            if (AppLauncher.class.getClassLoader().getResource(name.replace('.', '/') + ".class") == null) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            System.out.println("The start is not in the build yet; still excluded: " + missing);
            return;
        }
        // Screens runs in its own JUnitCore run under the Robolectric runner named on it; every
        // failure's trace is printed before this test fails.
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (!result.wasSuccessful()) {
            throw new AssertionError("the start failed: " + result.getFailures().get(0).getMessage());
        }
    }

    /**
     * NATIVE graphics mode makes View.draw paint real pixels into the bitmaps that save() writes.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screens {
        /**
         * Relative to the working directory, so under Maven it lands in the module's target
         * folder.
         */
        private final File out = new File("target/app-screens");
        /**
         * Counts saved images across all screens and dialogs of one run, giving the files their
         * order prefix.
         */
        private int shot;

        @Test
        public void run() throws Exception {
            out.mkdirs();
            Intent intent = launchIntent();
            List<String> clicks = new ArrayList<>();
            // Empty and blank steps are dropped, so an unset property or a trailing comma yields
            // no clicks.
            for (String click : System.getProperty("app.click", "").split(",")) {
                if (!click.trim().isEmpty()) clicks.add(click.trim());
            }
            Activity current = null;
            // Follows at most 12 screens, so a screen that keeps starting another cannot loop
            // forever; the loop also ends once a screen starts nothing and no clicks remain.
            for (int screens = 0; intent != null && screens < 12; screens++) {
                // The target class comes from the intent's component; settle() only returns
                // intents that have one.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                controller.setup();
                current = controller.get();
                intent = settle(current);
                // Clicks are spent only while the current screen has started nothing; each click
                // is followed by a settle, and steps left over apply to later screens.
                while (intent == null && !clicks.isEmpty()) {
                    click(current, clicks.remove(0));
                    intent = settle(current);
                }
            }
        }

        private Intent launchIntent() {
            String name = System.getProperty("app.activity", "");
            Intent intent;
            if (!name.isEmpty()) {
                // -Dapp.activity takes precedence and starts the named class directly, with no
                // action or category.
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            } else {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                        .queryIntentActivities(main, 0);
                // The first activity resolved for MAIN/LAUNCHER in the app's own package is taken.
                ResolveInfo info = found.get(0);
                intent = main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            return intent;
        }

        /** Lets timers, posted work and network answers run, prints the screen, returns the next start. */
        private Intent settle(Activity activity) throws Exception {
            Intent next = null;
            // Up to 20 rounds, each sleeping 150 ms of real time for background threads and
            // advancing the looper clock by 500 ms, i.e. at most 3 s real and 10 s of app time
            // before giving up.
            for (int i = 0; i < 20 && next == null; i++) {
                Thread.sleep(150);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component are printed and dropped, and the queue is read
                // again, so only a start of an app screen ends the wait.
                while (next != null && next.getComponent() == null) {
                    System.out.println("(started outside the app: " + next + ")");
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            // The screen is printed whether or not it started another, so the last screen of a run
            // is shown too.
            print(activity);
            return next;
        }

        private void print(Activity activity) throws Exception {
            System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            dump(root, "  ");
            save(root, activity.getClass().getSimpleName());
            // The latest dialog is printed only while showing, so one dismissed earlier is not
            // printed again.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("--- dialog " + dialog.getClass().getName());
                View dialogRoot = dialog.getWindow().getDecorView();
                dump(dialogRoot, "  ");
                save(dialogRoot, dialog.getClass().getSimpleName());
            }
        }

        private void dump(View view, String indent) {
            // GONE and INVISIBLE views are skipped together with their whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    // A view id that is not a named resource makes the lookup throw; the numeric
                    // id is printed instead.
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException unnamed) {
                    line.append(" #").append(view.getId());
                }
            }
            // Empty texts are left out to keep the tree readable.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
            }
        }

        private void save(View root, String name) throws Exception {
            // A view that was never laid out has zero size, and a bitmap can't be made with zero
            // width or height, so it is skipped.
            if (root.getWidth() == 0 || root.getHeight() == 0) return;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The counter is increased before use, so names run "01-SplashActivity.png", "02-…",
            // in the order written.
            File file = new File(out, String.format("%02d-%s.png", ++shot, name));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("(screen written to " + file + ")");
        }

        private void click(Activity activity, String what) {
            // "id=text" types the text into that field instead of clicking
            String typed = what.contains("=") ? what.substring(what.indexOf('=') + 1) : null;
            if (typed != null) what = what.substring(0, what.indexOf('='));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View target = null;
            // A showing dialog is searched first, so its buttons win over same-named views behind
            // it; without a match the activity is searched.
            if (dialog != null && dialog.isShowing()) target = find(dialog.getWindow().getDecorView(), what);
            if (target == null) target = find(activity.getWindow().getDecorView(), what);
            if (target == null) throw new AssertionError("no view with id or text '" + what + "'");
            if (typed != null) {
                System.out.println(">>> type " + what + " = " + typed);
                ((TextView) target).setText(typed);
                return;
            }
            System.out.println(">>> click " + what);
            target.performClick();
        }

        private View find(View view, String what) {
            // Hidden views and their subtrees never match, as in dump().
            if (view.getVisibility() != View.VISIBLE) return null;
            if (view.getId() != View.NO_ID) {
                try {
                    if (what.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
                } catch (RuntimeException unnamed) {
                    // a generated id has no name
                }
            }
            // Text must match exactly, with no trimming; the search is depth-first and returns the
            // first match in child order.
            if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) return view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), what);
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
