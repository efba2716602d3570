/*
 * Drives the app's start-up screens under Robolectric: each test sets up the splash, guide, ad or
 * main activity, acts on it as a user would, and then reads which activity it asked to start next.
 * Values written through AppCtx's PrefUtils and through PrefsHelper decide which branch a screen
 * takes. These are protocol agreement, the session from the inherited signIn, the stored version
 * and the ad fields, so each test writes them before the activity is created. The main looper is
 * advanced by hand wherever a screen posts delayed work.
 */
package com.brinetor.iloveteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.AppVersionUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.PrefsHelper;
import com.brinetor.base.view.UserAccountActivity;
import com.brinetor.iloveteacher.home.MainActivity;
import com.brinetor.iloveteacher.home.fragment.Fragment_main_my;
import com.brinetor.iloveteacher.index.Advertisement;
import com.brinetor.iloveteacher.index.IndexActivity;
import com.brinetor.iloveteacher.index.SplashActivity;
import com.brinetor.iloveteacher.userInfo.ProtocolDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start, from the splash screen through the guide or the ad to the main tabs. */
public class StartTest extends AppTestBase {

    /**
     * Returns the class name of the oldest started intent not yet read, or null when there is
     * none. Each call consumes that intent, so two calls in a row report two different starts.
     */
    private static String next(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreeingToTheProtocolGoesOnToTheGuide() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The protocol dialog is already showing once setup returns, before any tap.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        clickInDialog("同意");
        assertTrue(AppCtx.getInstance().getPrefUtils().isAgreeProtocols());
        // The splash moves on only through posted delayed work. Idling the main looper for three
        // seconds of fake time runs that work without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(IndexActivity.class.getName(), next(splash));
    }

    @Test
    public void refusingTheProtocolEndsTheStart() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        clickInDialog("不同意");
        // The same idle is run after refusing, so any delayed start would already have fired when
        // the test checks that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(next(splash));
    }

    @Test
    public void guideLeadsToTheMainScreenOnlyWhenSignedIn() {
        IndexActivity guide = Robolectric.setupActivity(IndexActivity.class);
        guide.findViewById(R.id.iv_justinto).performClick();
        // Without a session, the guide's enter button leads to the account screen.
        assertEquals(UserAccountActivity.class.getName(), next(guide));

        // Signing in changes where the same button leads, so a new guide is set up after it. The
        // stored version is reset as part of the same step.
        signIn().setVersion("");
        guide = Robolectric.setupActivity(IndexActivity.class);
        guide.findViewById(R.id.iv_justinto).performClick();
        assertEquals(MainActivity.class.getName(), next(guide));
    }

    @Test
    public void skippingTheGuideGoesToTheAccountScreen() {
        IndexActivity guide = Robolectric.setupActivity(IndexActivity.class);
        // The skip control is found by its visible text in the window rather than by an id.
        find(guide.getWindow().getDecorView(), "跳过").performClick();
        assertEquals(UserAccountActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aCurrentAdIsShownBeforeTheMainScreen() {
        PrefUtils prefs = signIn();
        // With the stored version equal to the running version name, the index screen starts the
        // main tabs directly.
        prefs.setVersion(AppVersionUtils.getVersionName(RuntimeEnvironment.getApplication()));
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        assertEquals(MainActivity.class.getName(), next(index));

        // Show type 1, plus a validity window that holds the present time, makes the stored ad
        // current for the next index screen.
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_showtype", "1");
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_inuretime", "2020-01-01 00:00:00");
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_lapsedtime", "2099-12-31 23:59:59");
        // The permission is granted before the second index screen is set up, so its creation
        // already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index = Robolectric.setupActivity(IndexActivity.class);
        assertEquals(Advertisement.class.getName(), next(index));
        assertTrue(index.isFinishing());
    }

    @Test
    public void aCurrentAdOfAnotherShowTypeStillOpensTheMainScreen() {
        signIn().setVersion(AppVersionUtils.getVersionName(RuntimeEnvironment.getApplication()));
        // This uses the same current window as the previous test but with show type 3, and the
        // main tabs still open with no ad screen in between.
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_showtype", "3");
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_inuretime", "2020-01-01 00:00:00");
        PrefsHelper.putString2(RuntimeEnvironment.getApplication(), "adv_lapsedtime", "2099-12-31 23:59:59");
        IndexActivity index = Robolectric.setupActivity(IndexActivity.class);
        assertEquals(MainActivity.class.getName(), next(index));
        assertTrue(index.isFinishing());
    }

    @Test
    public void leavingTheAdByBackOpensNothingLater() {
        // The ad screen is fully set up with no ad values written, then left with back and torn
        // down through destroy.
        ActivityController<Advertisement> controller = Robolectric.buildActivity(Advertisement.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Five seconds of fake time let any work the ad screen posted run after its destroy. None
        // of that work may start another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(next(controller.get()));
    }

    @Test
    public void mainScreenSwitchesTabs() {
        signIn();
        FragmentActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_mine).performClick();
        // The tab click commits a fragment change that only takes effect when the main looper
        // idles, so the visibility check comes after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Fragment_main_my && f.isVisible()));
    }
}
