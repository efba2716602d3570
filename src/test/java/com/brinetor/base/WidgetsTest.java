/*
 * Robolectric test of the countdown widget: with one second set, the finish listener fires once
 * the countdown runs past zero, and the hour tens digit then shows 0.
 */
package com.brinetor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinetor.base.widgets.BaseCountDownTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widgets the other parts' screens show. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** The tick after 00:00:00 finishes the countdown and leaves it at zero. */
    @Test
    public void countdownFinishesAtZero() throws Exception {
        BaseCountDownTimerView countdown = new BaseCountDownTimerView(RuntimeEnvironment.getApplication(), null);
        boolean[] finished = new boolean[1];
        countdown.setListener(() -> finished[0] = true);
        // Hours, minutes, seconds: one second left, so the next tick after zero ends it.
        countdown.setTime(0, 0, 1);
        countdown.start();

        assertTrue(Screens.waitFor(() -> finished[0]));
        assertEquals("0", ((TextView) countdown.findViewById(R.id.tv_hour_decade)).getText().toString());
    }
}
