/*
 * Drives the app's HttpRequest and its login screen against the test backend under Robolectric.
 * The tests check that an answer arrives parsed into the model class the caller passed, that login
 * stores the user id and a token that later requests use, and that a refused token reaches the
 * unauthorized listeners. Answers arrive on the main looper, which Robolectric runs only when it
 * is idled, so await and login poll: each pass idles the looper, then sleeps 20 ms, for up to 30
 * seconds. Callbacks made by into put either the model or the exception into one list.
 */
package com.brinetor.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.model.MyInfo;
import com.brinetor.base.net.receiver.UnauthorizedReceiver;
import com.brinetor.base.R;
import com.brinetor.base.view.CategoryActivity;
import com.brinetor.base.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Requests through HttpRequest to the backend stand-in (seed users 13800000001 / teacher123, 13800000002 / student456). */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** AppCtx keeps its first instance for the whole JVM, so the stored token is put back after each test. */
    private String token;

    @Before
    public void keepToken() {
        // Read before the test changes anything; @After writes it back even when an assertion
        // fails, so a test that set a refused token cannot break the next one.
        token = AppCtx.getInstance().getPrefUtils().getToken();
    }

    @After
    public void restoreToken() {
        AppCtx.getInstance().getPrefUtils().setToken(token);
    }

    /** The answer or the error that the callback got, after waiting for it. */
    static Object await(List<Object> got) throws InterruptedException {
        // 30 seconds from now; the loop ends sooner as soon as a callback has added an entry.
        long end = System.currentTimeMillis() + 30000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            // Runs whatever was posted to the paused main looper, which includes the delivery of
            // the answer to the callback.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // On a timeout the list is still empty, so the test fails here with this message instead
        // of returning null.
        assertFalse("no answer from the stand-in", got.isEmpty());
        // Only the first entry counts; a caller that casts it to a model gets a ClassCastException
        // when an error came back instead.
        return got.get(0);
    }

    /**
     * Success and failure both append to the same list, so await returns whichever happened first.
     */
    static <T> ResultCallback<T> into(final List<Object> got) {
        return new ResultCallback<T>() {
            @Override
            public void callback(T t) {
                got.add(t);
            }

            @Override
            public void onError(Exception e) {
                got.add(e);
            }
        };
    }

    @Test
    public void answerComesBackAsTheCallersModel() throws Exception {
        // The token is set before posting so that the request goes out under it; the assertions
        // then expect the account that this token belongs to.
        AppCtx.getInstance().getPrefUtils().setToken("MTAwMDEgc2VlZA==");
        List<Object> got = new ArrayList<>();
        new HttpRequest(ApiEndpoints.myInfoUrl).post(AppCtx.getContext(), MyInfo.class, null, into(got));
        MyInfo info = (MyInfo) await(got);
        assertEquals(200, info.code);
        assertEquals("13800000001", info.data.mobile);
        assertEquals("王老师", info.data.nickname);
    }

    /** Types the mobile and password into the login screen, taps login and waits for the answer. */
    static LoginActivity login(String mobile, String password) throws InterruptedException {
        // setup() takes the screen through create, start, resume and visible, so its views exist
        // and can be clicked.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_login_username)).setText(mobile);
        ((EditText) screen.findViewById(R.id.txt_login_password)).setText(password);
        View button = screen.findViewById(R.id.btn_login);
        button.performClick();
        long end = System.currentTimeMillis() + 30000;
        // The button being enabled again is taken as the sign that the answer arrived; if the
        // click never disabled it, the loop ends at once.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the stand-in", button.isEnabled());
        return screen;
    }

    /**
     * Collects the visible text of a view tree depth-first: a TextView gives its own text, and a
     * group joins its children's texts in order.
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the condition makes a view that is neither text nor group give
        // an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void loginRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        // One character short of the right password.
        LoginActivity refused = login("13800000002", "student45");
        // A toast's view is a layout, so text() joins the TextViews inside it to get the message.
        assertEquals("密码错误", text(ShadowToast.getLatestToast().getView()));
        // No started screen means the refused login stayed on the login screen.
        assertNull(shadowOf(refused).getNextStartedActivity());

        LoginActivity accepted = login("13800000002", "student456");
        // The user id is stored as part of a successful login.
        assertEquals("10002", AppCtx.getInstance().getPrefUtils().getUserId());
        // no exam category yet: the category screen comes next
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(accepted).getNextStartedActivity().getComponent().getClassName());
        // the stored token is the stand-in's session
        List<Object> info = new ArrayList<>();
        // No token is set here: the request uses the one the accepted login stored, and the
        // expected mobile proves it.
        new HttpRequest(ApiEndpoints.myInfoUrl).post(AppCtx.getContext(), MyInfo.class, null, into(info));
        assertEquals("13800000002", ((MyInfo) await(info)).data.mobile);
    }

    @Test
    public void anExpiredLoginReachesTheUnauthorizedHandling() throws Exception {
        final List<Object> unauthorized = new ArrayList<>();
        UnauthorizedReceiver.UnauthorizedListener listener = new UnauthorizedReceiver.UnauthorizedListener() {
            @Override
            public void onUnauthorized() {
                unauthorized.add(true);
            }
        };
        // registered as MainActivity registers it
        LocalBroadcastManager.getInstance(AppCtx.getContext()).registerReceiver(new UnauthorizedReceiver(),
                new IntentFilter("com.brinetor.iloveteacher.UNAUTHORIZED_ACTION"));
        // listeners is static and shared by every receiver, so the listener is removed in finally
        // even when an assertion fails.
        UnauthorizedReceiver.listeners.add(listener);
        try {
            // A token the backend does not accept, so the request is refused.
            AppCtx.getInstance().getPrefUtils().setToken("c3RhbGUgdG9rZW4=");
            List<Object> got = new ArrayList<>();
            new HttpRequest(ApiEndpoints.myInfoUrl).post(AppCtx.getContext(), MyInfo.class, null, into(got));
            // The refusal reaches onError as Volley's AuthFailureError.
            assertTrue(await(got) instanceof AuthFailureError);
            // LocalBroadcastManager delivers broadcasts through the main looper, so it is idled
            // once more before the listener is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // other tests' receivers may still be registered on the process-wide manager
            assertFalse(unauthorized.isEmpty());
        } finally {
            UnauthorizedReceiver.listeners.remove(listener);
        }
    }
}
