/*
 * Turns a media-button broadcast into a command for MediaService. It keeps only key-down events
 * and maps the key code to one of the service's command strings. It then starts the service
 * through startWakefulService with that command and a flag marking it as coming from a media
 * button. Other keys are dropped.
 */
package com.brinetor.column.receiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.brinetor.column.service.MediaService;

/**
 * 耳机和线控的媒体键：把按键转成 MediaService 的命令
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Keeping only ACTION_DOWN stops one press from sending the command twice, once on press
        // and again on release.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        String command;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            // A single headset button toggles play and pause, the same as a play/pause key.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                command = MediaService.COMMAND_TOGGLE_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                command = MediaService.COMMAND_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                command = MediaService.COMMAND_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                command = MediaService.COMMAND_STOP;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = MediaService.COMMAND_NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = MediaService.COMMAND_PREVIOUS;
                break;
            default:
                return;
        }
        Intent serviceIntent = new Intent(context, MediaService.class);
        serviceIntent.setAction(MediaService.ACTION_COMMAND_SERVICE);
        serviceIntent.putExtra(MediaService.EXTRA_COMMAND, command);
        serviceIntent.putExtra(MediaService.EXTRA_FROM_MEDIA_BUTTON, true);
        // startWakefulService holds a wake lock until completeWakefulIntent is called with this
        // intent, so the device stays awake while the command reaches the service.
        startWakefulService(context, serviceIntent);
        // abortBroadcast is allowed only on ordered broadcasts; aborting keeps lower-priority
        // receivers from handling the same key.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
