/*
 * Hosts DefPlaybackPlayer as the whole content of a bare Activity, built anew before each test.
 * The tests drive it through its controls, initPlayInfo and showMessage. Recorder is the callback
 * passed to initPlayInfo and writes chosen events into the shared events list, so a test can check
 * what a tap caused. Chat is sent from a separate thread that is joined before the main looper
 * runs, so the checks see only what the player posts back to the main thread.
 */
package com.lanberio.def.widget;

import static com.brinetor.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duobei.dbysdk.R;
import com.lanberio.bean.ChatBean;
import com.lanberio.callback.PlaybackMessageCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The SDK's self-contained playback player, hosted as a screen holds it, on the live SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DefPlaybackPlayerTest {

    private final List<String> events = new ArrayList<>();
    private DefPlaybackPlayer player;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set, as when a view is built in code rather than inflated.
        player = new DefPlaybackPlayer(activity, null);
        activity.setContentView(player);
    }

    @Test
    public void recordingStartsFromItsUrlAndATapWhilePlayingPausesIt() throws Exception {
        player.initPlayInfo("", "https://api.learning.example/playback/1011", 0, 10000, new Recorder());
        View control = player.findViewById(R.id.portrait_control);
        control.performClick();
        // The control's selected state is what the test reads as playing.
        waitFor(control::isSelected);

        // Events are cleared so that only the effects of the pausing tap are checked.
        events.clear();
        control.performClick();
        // Running 200 ms of main-looper time lets any delayed work from the tap run. The pause
        // must not have started a new load.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(control.isSelected());
        assertFalse(events.toString(), events.contains("loadStart"));

        control.performClick();
        // A third tap must resume and select the control again.
        waitFor(control::isSelected);
    }

    @Test
    public void speedButtonShowsTheSpeedItSwitchedTo() {
        TextView speed = player.findViewById(R.id.portrait_playback_speed);
        assertEquals("1.0X", speed.getText().toString());
        speed.performClick();
        // One tap steps the speed label from 1.0X to 1.5X.
        assertEquals("1.5X", speed.getText().toString());
    }

    @Test
    public void controlsTappedBeforeThePlayerIsSetUpCrashNothing() {
        // initPlayInfo is never called. The test passes if the taps, and the looper tasks they
        // queue, throw nothing.
        player.findViewById(R.id.portrait_control).performClick();
        player.findViewById(R.id.portrait_back).performClick();
        player.findViewById(R.id.portrait_fullScreen).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chatFromTheSdkThreadReachesTheListOnTheMainThread() throws Exception {
        player.initPlayInfo("", "https://api.learning.example/playback/1011", 0, 10000, new Recorder());
        ListView list = player.findViewById(R.id.chat_list);
        // The first message is delivered and the list laid out at 480 by 800, so it has a size
        // before the second message comes.
        fromSdkThread(message("老师", "1", "上课了"));
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        fromSdkThread(message("小王", "2", "老师好"));
        // the list is laid out anew (here resized) before the main thread has taken the message
        list.layout(0, 0, 480, 600);
        ShadowLooper.idleMainLooper();
        // Both messages are counted in the first figure. Only the one with role 1 is counted in
        // the second.
        assertEquals("聊天(2) 老师(1)", ((TextView) player.findViewById(R.id.chat_count)).getText().toString());
    }

    /**
     * The message is wrapped in a one-item list and passed to showMessage from a new thread. join
     * makes sure the call has returned before the caller idles the looper.
     */
    private void fromSdkThread(HashMap<String, String> message) throws InterruptedException {
        ArrayList<HashMap<String, String>> chat = new ArrayList<>();
        chat.add(message);
        Thread sdkThread = new Thread(() -> player.showMessage(chat));
        sdkThread.start();
        sdkThread.join();
    }

    private static HashMap<String, String> message(String username, String role, String msg) {
        HashMap<String, String> info = new HashMap<>();
        info.put("username", username);
        info.put("role", role);
        info.put("msg", msg);
        // Timestamps are in milliseconds. This fixed one is never checked.
        info.put("timestamp", "1700000000000");
        return info;
    }

    /**
     * Only load, failure, timeout and status callbacks are recorded. The rest do nothing.
     */
    private class Recorder implements PlaybackMessageCallback {
        @Override public void loadStart() { events.add("loadStart"); }
        @Override public void loadFinish() { events.add("loadFinish"); }
        @Override public void loadFail(String reason) { events.add("loadFail " + reason); }
        @Override public void connectTimeout() { events.add("connectTimeout"); }
        @Override public void networkNotConnected() { }
        @Override public void kickoff() { }
        @Override public void exit() { }
        @Override public void statusCode(int code) { events.add("statusCode " + code); }
        @Override public void playPuase() { }
        @Override public void getTotalTime(String totalTime) { }
        @Override public void currentTime(String currentTime) { }
        @Override public void getPPTinfo(int page, int count) { }
        @Override public void handleContent(ArrayList<ChatBean> chats) { }
    }
}
