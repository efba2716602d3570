/*
 * Before each test, signs a user in, starts the app's SDKs, reports Wi-Fi and gives every media
 * source the same length. It also creates MediaService and registers its binder, so that every
 * bind the app makes reaches this one instance. After each test, the static AudioPlayer is
 * released before the service is destroyed. The helpers build activities through Robolectric,
 * click views and idle the main looper; waitFor polls a condition while advancing that looper,
 * because replies are posted back to it.
 */
package com.brinetor.column;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.service.MediaService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * The column tests' device: the signed-in seed user 10001 on Wi-Fi, the app's SDKs started as
 * after the protocol dialog, audio of 3 minutes for every address, and the play service that a
 * bind reaches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ColumnTestSupport {

    /**
     * The tokens are opaque strings that signIn stores unchanged; 10001 is signed in for every
     * test, and 10002 only where a test calls signIn again.
     */
    static final String TOKEN_10001 = "MTAwMDEgc2VlZA==";
    /** The seed user without a nickname, with 30.00 in the account. */
    static final String TOKEN_10002 = "MTAwMDIgc2VlZA==";

    /** This test's application; the app's code reaches the first one through AppCtx.getInstance(). */
    protected Application app;
    /**
     * Created but never started in device(); tests call onStartCommand on its instance themselves.
     */
    protected ServiceController<MediaService> media;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Sign-in comes first, so the SDK start and every activity opened later see a signed-in
        // user.
        signIn(TOKEN_10001, "10001", "13800000001", "王老师");
        // The agreement flag is set before initSdks, so the SDKs start in the same state as after
        // the protocol dialog.
        AppCtx.getInstance().getPrefUtils().setAgreeProtocols(true);
        AppCtx.getInstance().initSdks();
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // MediaInfo takes a duration and a preparation delay: every source reports 180000 ms and
        // prepares after 100 ms, which is when the tests' getDuration() > 0 waits end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        media = Robolectric.buildService(MediaService.class).create();
        // Mapping MediaService's component to this binder means the app's bindService connects to
        // the created instance, so the app and the tests share one service state.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaService.class), media.get().onBind(new Intent()));
    }

    /** The app lets go of the play service when it closes (MainActivity's exit). */
    @After
    public void closeApp() {
        // Releasing the static player before destroying the service leaves no queue for the next
        // test, and playPauseWithNothingQueuedIsIgnored depends on that.
        AudioPlayer.release();
        media.destroy();
    }

    /** Signs in as the login screen leaves it, in this application and in the first one that AppCtx keeps. */
    protected void signIn(String token, String userId, String mobile, String nickname) {
        // The same values are written twice, once into the current application and once into the
        // context that AppCtx holds, because the app reads preferences through both.
        for (Context context : new Context[]{app, AppCtx.getInstance()}) {
            PrefUtils prefs = context == app ? new PrefUtils(app) : AppCtx.getInstance().getPrefUtils();
            prefs.setToken(token);
            prefs.setUserId(userId);
            prefs.setUserName(mobile);
            prefs.setLoginState(true);
            // The nickname goes under "username" through PrefsHelper, apart from PrefUtils' user
            // name, which holds the mobile number.
            PrefsHelper.putString2(context, "username", nickname);
        }
    }

    protected void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected active network of TYPE, which the app sees through
        // ConnectivityManager's active network info.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until CONDITION holds (the stand-in answers on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The 15-second limit is measured in real time, while each pass advances the looper clock
        // by 50 ms and sleeps 20 ms so that work on other threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor also moves the looper's clock, so delayed posts fall due without waiting for
            // them in real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the caller's intent at TYPE, so callers pass only extras; setup() takes
        // the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted, so the next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The classes of the activities started since the last look, after the main looper ran. */
    protected java.util.List<String> startedScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reading the started intents consumes them, so a second call returns only the activities
        // started after the first.
        for (Intent intent = started(); intent != null; intent = started()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /** The next activity that the app started, or null. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }
}
