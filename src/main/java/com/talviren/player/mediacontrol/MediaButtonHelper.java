package com.talviren.player.mediacontrol;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver that gets the media buttons (headset, lock screen).
 */
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
