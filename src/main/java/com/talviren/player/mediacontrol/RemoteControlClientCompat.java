/*
 * Wraps android.media.RemoteControlClient so the lock screen's playback state, transport buttons
 * and metadata can be set through one object built from the media button PendingIntent.
 * editMetadata returns a chainable editor whose put calls return the editor itself; nothing
 * reaches the client until apply is called. The platform client is exposed only inside this
 * package, for RemoteControlHelper to register and unregister it with the audio manager.
 */
package com.talviren.player.mediacontrol;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Lock screen controls: a wrapper around android.media.RemoteControlClient.
 */
public class RemoteControlClientCompat {

    private final RemoteControlClient remoteControlClient;

    /**
     * @param mediaButtonIntent broadcast sent when a lock screen button is pressed
     */
    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        remoteControlClient = new RemoteControlClient(mediaButtonIntent);
    }

    public void setPlaybackState(int state) {
        remoteControlClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        remoteControlClient.setTransportControlFlags(transportControlFlags);
    }

    /**
     * With startEmpty true, the editor starts from empty metadata; with false, it keeps the values
     * already set, so only the changed keys need to be put.
     */
    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(remoteControlClient.editMetadata(startEmpty));
    }

    /**
     * Package-private: classes of this package, such as RemoteControlHelper, reach the platform
     * client through it.
     */
    RemoteControlClient getActualRemoteControlClientObject() {
        return remoteControlClient;
    }

    /**
     * Chainable editor of the metadata shown on the lock screen
     */
    public static class MetadataEditorCompat {

        public static final int METADATA_KEY_ARTWORK = RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK;

        private final RemoteControlClient.MetadataEditor editor;

        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
            editor.putBitmap(key, bitmap);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
