package com.talviren.player.mediacontrol;

import android.media.AudioManager;

/**
 * Registers and unregisters a lock screen remote control client with the audio manager.
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client.getActualRemoteControlClientObject());
    }

    public static void unregisterRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.unregisterRemoteControlClient(client.getActualRemoteControlClientObject());
    }
}
