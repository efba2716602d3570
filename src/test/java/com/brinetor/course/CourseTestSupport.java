package com.brinetor.course;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the course tests share: the signed-in seed user, waiting for the stand-in's answers, finding shown text. */
public final class CourseTestSupport {

    /** Seed user 10001 (see stubs/server/data/users.json and course.json), signed in with a session of its own. */
    static void signIn() throws Exception {
        signIn("13800000001", "teacher123", "10001");
    }

    /** The seed account MOBILE signed in, as the login screen leaves it (its mobile is the user name). */
    static void signIn(String mobile, String password, String userId) throws Exception {
        start();
        String token = answer("App/login", "code=" + mobile + "&password=" + password + "&devicetype=2").get("token").getAsString();
        PrefUtils prefs = AppCtx.getInstance().getPrefUtils();
        prefs.setToken(token);
        prefs.setUserId(userId);
        prefs.setUserName(mobile);
        prefs.setLoginState(true);
    }

    /** A new account of the WeChat user CODE stands for, signed in without a phone as the WeChat login leaves it; its user id. */
    static String signInWithWeChat(String code) throws Exception {
        start();
        JsonObject account = answer("App/wxlogin", "code=" + code);
        PrefUtils prefs = AppCtx.getInstance().getPrefUtils();
        prefs.setToken(account.get("token").getAsString());
        prefs.setUserId(account.get("account_id").getAsString());
        prefs.setLoginState(true);
        return account.get("account_id").getAsString();
    }

    /**
     * AppCtx keeps the first application it was created as; each test gets a new one, so the
     * singleton is pointed at the test's own first (a device runs one application per process).
     */
    private static void start() throws Exception {
        Field instance = AppCtx.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        PrefUtils prefs = AppCtx.getInstance().getPrefUtils();
        // the user agreed to the protocols earlier, so the SDKs (the downloader among them) are started
        prefs.setAgreeProtocols(true);
        AppCtx.getInstance().initSdks();
        // the downloader's service, which the SDK start binds, runs in the app's process as the device starts it
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        // A test before may have ended with the downloader's hand-over to the main thread still
        // queued; Robolectric drops the queue between tests, and the downloader would wait for it
        // for good (on a device the process's queue is never dropped).
        Object station = Class.forName("com.liulishuo.filedownloader.FileDownloadMessageStation").getMethod("getImpl").invoke(null);
        Field disposing = station.getClass().getDeclaredField("disposingList");
        disposing.setAccessible(true);
        ((java.util.List<?>) disposing.get(station)).clear();
    }

    /** The data of the stand-in's answer to an account call (a new session among them), as the app's account screens get it. */
    private static JsonObject answer(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.learning.example/Home/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return answer.getAsJsonObject("data");
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers on Volley's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the screen did not get there in time");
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
