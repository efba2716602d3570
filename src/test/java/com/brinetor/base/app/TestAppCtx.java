/*
 * Stops every request still pending, using a filter that matches all of them, before the app's own
 * termination runs.
 */
package com.brinetor.base.app;

/**
 * The app as the tests run it: when Robolectric ends a test (onTerminate), the requests still on
 * their way are cancelled, so that no answer reaches the next test's screens and database.
 */
public class TestAppCtx extends AppCtx {

    @Override
    public void onTerminate() {
        getRequestQueue().cancelAll(request -> true);
        super.onTerminate();
    }
}
