package com.talviren.player.mediacontrol;

import android.media.AudioManager;

/**
 * Registers a lock screen remote control client with the audio manager.
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClientObject());
    }
}
