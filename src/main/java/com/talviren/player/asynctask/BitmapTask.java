/*
 * Downloads the icon of a Playable on a background thread, decodes it into a Bitmap, and posts a
 * BitmapMessage pairing the bitmap with its playable on the event bus from the UI thread. A
 * network failure, data that doesn't decode, or cancellation produce no message, so subscribers
 * only receive successful loads.
 */
package com.talviren.player.asynctask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talviren.player.bus.BusProvider;
import com.talviren.player.mediaplayer.Playable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A task dedicated to asynchronously fetch a bitmap from an url.
 */
public class BitmapTask extends AsyncTask<Playable, Integer, BitmapTask.BitmapMessage> {

  private static final String TAG = "BitmapTask";

  @Override
  protected BitmapMessage doInBackground(Playable... params) {
    // Only the first argument is used; an execute call with no arguments would throw
    // ArrayIndexOutOfBoundsException here.
    Playable playable = params[0];
    Bitmap b = getImageBitmap(playable.getIconUrl());
    // Checking after the download drops a bitmap that finished after the task was cancelled.
    if (!isCancelled() && b != null) {
      // Send the bitmap and the playable to the UI
      return new BitmapMessage(b, playable);
    } else {
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapMessage bitmapMessage) {
    if (bitmapMessage != null) {
      BusProvider.getInstance().post(bitmapMessage);
    }
  }

  private Bitmap getImageBitmap(String url) {
    Bitmap bm = null;
    // Any IOException, including MalformedURLException from a bad or null URL, is swallowed and
    // leaves bm null.
    try {
      URL aURL = new URL(url);
      URLConnection conn = aURL.openConnection();
      conn.connect();
      InputStream is = conn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(is);
      // decodeStream returns null when the bytes are not a decodable image, which the caller
      // treats like a failed download.
      bm = BitmapFactory.decodeStream(bis);
      bis.close();
      is.close();
    } catch (IOException e) {
    }
    return bm;
  }

  /**
   * Message to be send in EventBus with a Bitmap
   */
  public class BitmapMessage {

    Bitmap bmp;
    Playable playable;

    public BitmapMessage(Bitmap bmp, Playable playable) {
      this.bmp = bmp;
      this.playable = playable;
    }

    public Bitmap getBmp() {
      return bmp;
    }

    public Playable getPlayable() {
      return playable;
    }
  }
}
