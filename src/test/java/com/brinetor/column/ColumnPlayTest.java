/*
 * Tests that drive a column's audio from the detail screen's listen list into AudioPlayer, and
 * then control it from the playing screen, the play bar, the lock screen, the play list and the
 * mobile-data prompt. Most tests start from listen(), click a class row to queue the column's
 * three classes, and wait until AudioPlayer both plays and reports a positive duration before the
 * next control is used. AudioPlayer's state is static and is read directly through its getters, so
 * every screen opened in a test shows and drives the same player. Service commands are handed to
 * the service reached through media.get().
 */
package com.brinetor.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinetor.column.receiver.MediaButtonIntentReceiver;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.service.MediaService;
import com.brinetor.column.ui.acitvity.ColumnDetailActivity;
import com.brinetor.column.ui.acitvity.ColumnNetChangeActivity;
import com.brinetor.column.ui.acitvity.LockActivity;
import com.brinetor.column.ui.acitvity.PlayListActivity;
import com.brinetor.column.ui.acitvity.PlayingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Playing a column's audio through MediaService. */
public class ColumnPlayTest extends ColumnTestSupport {

    /**
     * Opens the detail screen for column 3 and waits until the expandable list exists and has its
     * adapter, because callers click rows through getChildAt and need the rows to be there.
     */
    private ColumnDetailActivity listen() {
        ColumnDetailActivity detail = open(ColumnDetailActivity.class,
                new Intent().putExtra("column_id", 3).putExtra("column_name", "教育学考点精讲"));
        waitFor("the listen list", () -> detail.findViewById(R.id.listen_expandable) != null
                && ((ExpandableListView) detail.findViewById(R.id.listen_expandable)).getExpandableListAdapter() != null);
        return detail;
    }

    /**
     * Reads the resource id that the play bar's image drawable was created from, so the icon can
     * be compared with an R.drawable id rather than with a drawable instance.
     */
    private static int playBarIcon(ColumnDetailActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.img_playbar_play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playFromTheListThenControlItOnThePlayingScreen() {
        ColumnDetailActivity detail = listen();
        ExpandableListView list = detail.findViewById(R.id.listen_expandable);
        // Position 0 of the expandable list is not a class, so position 1 is the first class; the
        // next assertion checks that it is "第1讲 教育的本质".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor("the first class playing", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);
        assertEquals("第1讲 教育的本质", AudioPlayer.getTrackName());
        // Clicking one row queues the whole column, all three classes, not only the clicked one.
        assertEquals(3, AudioPlayer.getQueueSize());
        waitFor("the play bar", () -> detail.findViewById(R.id.bottom_container).getVisibility() == View.VISIBLE);
        assertEquals("第1讲 教育的本质", text(detail, R.id.txt_playbar_title));
        // the play bar shows the playing state alike on this screen and on one opened while playing
        assertEquals(R.drawable.z_icon_position_play, playBarIcon(detail));
        // listen() opens a second detail screen while audio is already playing, and its play bar
        // must start in the same state as the first.
        assertEquals(R.drawable.z_icon_position_play, playBarIcon(listen()));

        PlayingActivity playing = open(PlayingActivity.class, new Intent());
        // The title counts from 1: current index 0 in a queue of 3 is shown as 1/3.
        assertEquals("正在播放1/3", text(playing, R.id.txt_playing_title));
        click(playing, R.id.img_playing_next);
        waitFor("the second class", () -> AudioPlayer.getCurrentIndex() == 1 && AudioPlayer.isPlaying());
        waitFor("the screen to follow", () -> text(playing, R.id.txt_playing_audio_name).equals("第2讲 教育目的"));
        // Waits for the second class to report a duration, so the forward jump below has a loaded
        // track to move in.
        waitFor("the second class loaded", () -> AudioPlayer.getDuration() > 0);
        click(playing, R.id.img_playing_forward);
        // One forward click moves the position by at least 15000 ms, that is, 15 seconds.
        waitFor("15 seconds on", () -> AudioPlayer.getPosition() >= 15000);
        click(playing, R.id.linear_playing_speed);
        // One click on the speed control moves it to 1.25x, and playback must go on at the new
        // speed.
        assertEquals("1.25x", text(playing, R.id.txt_playing_speed));
        assertTrue(AudioPlayer.isPlaying());
        click(playing, R.id.img_playing_previous);
        waitFor("back to the first class", () -> AudioPlayer.getCurrentIndex() == 0 && AudioPlayer.getDuration() > 0);
        click(playing, R.id.img_playing_play);
        waitFor("paused", () -> !AudioPlayer.isPlaying());
        // The detail screen's quick control resumes what the playing screen paused, because both
        // screens work on the one static player.
        click(detail, R.id.relative_quick_control_play);
        waitFor("the play bar to resume", AudioPlayer::isPlaying);
    }

    @Test
    public void screenOffOpensTheLockScreenAndTheMediaButtonPauses() {
        ColumnDetailActivity detail = listen();
        ExpandableListView list = detail.findViewById(R.id.listen_expandable);
        // Row 2 is the second class, "第2讲 教育目的", the title the lock screen must show.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        waitFor("playing", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);

        // The screen-off broadcast is sent through the service's own context, and the service
        // answers it by starting LockActivity.
        media.get().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(startedScreens().contains(LockActivity.class.getName()));
        LockActivity lock = open(LockActivity.class, new Intent());
        assertEquals("第2讲 教育目的", text(lock, R.id.txt_lock_title));
        click(lock, R.id.img_lock_next);
        waitFor("the lock screen to follow", () -> text(lock, R.id.txt_lock_title).equals("第3讲 教育制度"));
        waitFor("the next class loaded", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);

        // A pause key-down delivered to the receiver is expected to turn into a start of
        // MediaService with a command extra.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        // Robolectric records every started service; earlier starts made while playing carry no
        // command extra, so they are skipped until the receiver's start is reached.
        Intent command = shadowOf(app).getNextStartedService();
        while (command.getStringExtra(MediaService.EXTRA_COMMAND) == null) {
            command = shadowOf(app).getNextStartedService();
        }
        assertEquals(MediaService.COMMAND_PAUSE, command.getStringExtra(MediaService.EXTRA_COMMAND));
        // The recorded start is only recorded, not run, so the command is passed to onStartCommand
        // by hand before checking that playback stopped.
        media.get().onStartCommand(command, 0, 1);
        assertFalse(AudioPlayer.isPlaying());
    }

    @Test
    public void playPauseWithNothingQueuedIsIgnored() {
        // A toggle with an empty queue must leave the player stopped rather than fail.
        media.get().onStartCommand(new Intent(MediaService.ACTION_TOGGLE_PAUSE), 0, 1);
        assertFalse(AudioPlayer.isPlaying());
    }

    @Test
    public void onMobileDataPlayingWaitsForTheUsersLeave() {
        // On mobile data, the click below must first open the confirmation screen and must not
        // start playback.
        setNetwork(android.net.ConnectivityManager.TYPE_MOBILE);
        ColumnDetailActivity detail = listen();
        ExpandableListView list = detail.findViewById(R.id.listen_expandable);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(startedScreens().contains(ColumnNetChangeActivity.class.getName()));
        assertFalse(AudioPlayer.isPlaying());

        ColumnNetChangeActivity ask = open(ColumnNetChangeActivity.class, new Intent());
        // The negative button is the choice that lets playback go ahead on mobile data; it also
        // closes the prompt.
        click(ask, R.id.negativeButton);
        waitFor("playing once allowed", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void playListPicksAnotherClassAndTheLastClassHasNoNext() {
        ColumnDetailActivity detail = listen();
        ExpandableListView list = detail.findViewById(R.id.listen_expandable);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor("playing", () -> AudioPlayer.isPlaying() && AudioPlayer.getDuration() > 0);

        PlayListActivity queue = open(PlayListActivity.class, new Intent());
        ListView rows = queue.findViewById(R.id.list_play_list);
        assertEquals(3, rows.getAdapter().getCount());
        // The play list has no row before the first class, so its position 2 is queue index 2, the
        // third class "第3讲 教育制度".
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        waitFor("the last class", () -> AudioPlayer.getCurrentIndex() == 2 && AudioPlayer.getDuration() > 0);
        assertEquals("第3讲 教育制度", AudioPlayer.getTrackName());

        // At the last index, next() only shows the toast and leaves the index at 2.
        AudioPlayer.next();
        assertEquals("已到达最后一节", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AudioPlayer.getCurrentIndex());
    }
}
