/*
 * Turns media button presses into modes for PlayerService. Each broadcast carries a KeyEvent, and
 * only the key-down of a known key starts the service, with the chosen mode in PARAM_MODE.
 */
package com.talviren.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.talviren.player.service.PlayerService;

/**
 * Receives the media buttons (headset, lock screen) and passes them to PlayerService as modes.
 */
public class LockMediaControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // One press arrives as a down event and then an up event; acting only on down keeps a
        // single press from being handled twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        String mode;
        switch (event.getKeyCode()) {
            // The headset's single button and the play/pause key both map to toggle.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                mode = PlayerService.MODE_TOGGLE;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                mode = PlayerService.MODE_RESUME;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                mode = PlayerService.MODE_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                mode = PlayerService.MODE_STOP;
                break;
            // Other keys, such as next or previous, are ignored and the service is not started.
            default:
                return;
        }

        Intent service = new Intent(context, PlayerService.class);
        service.putExtra(PlayerService.PARAM_MODE, mode);
        context.startService(service);
    }
}
