package com.talviren.player.loop;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talviren.player.bus.BusProvider;
import com.talviren.player.service.PlayerService;

import fr.talviren.androidtoolbox.io.NetworkTools;
import fr.talviren.androidtoolbox.log.DebugLog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loop triggering action if the connectivity didn't got back
 */
public class ReconnectionLoop {

  private static final String TAG = "ReconnectionLoop";
  /**
   * 180 s. With one check per second, that gives about 180 checks before a timeout.
   */
  private static final long MAX_RECONNEXION_DURATION = 180 * 1000L; // Duration in ms
  AtomicBoolean running = new AtomicBoolean(false);
  private Context context;
  Handler handler;
  private static ReconnectionLoop instance;

  public ReconnectionLoop(Context context) {
    this.context = context;
  }

  /**
   * A lazy singleton without synchronization. The context from the first call is kept for all
   * later calls.
   */
  public static ReconnectionLoop getInstance(Context context) {
    if (instance == null) {
      instance = new ReconnectionLoop(context);
    }
    return instance;
  }

  // Periodic call to check if network is available
  private void startHandlerLoop(final Context context, final long startTimeStamp) {

    // A new Handler is created each iteration on the calling thread's Looper, so this must run on
    // a thread that has one.
    handler = new Handler();
    // One check runs 1000 ms after posting. While offline and under the limit, it reposts itself
    // with the same start time.
    handler.postDelayed(new Runnable() {
          @Override
          public void run() {

            // Check network connection
            if (!NetworkTools.isNetworkAvailable(context)) {
              // Elapsed time uses the wall clock, so changing the device clock shifts the timeout.
              long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
              long currentDuration = currentTimeStamp - startTimeStamp;

              // If we are still in a "reconnection period"
              if (currentDuration < MAX_RECONNEXION_DURATION) {

                // Reiterate the check after a while
                startHandlerLoop(context, startTimeStamp);
                // Inform the UI about the situation
                BusProvider.getInstance()
                    .post(new NetworkMessage(NetworkMessage.STATUS_RECONNECTING, "Reconnecting"));
                DebugLog.d(TAG, "Reco " + currentDuration / 1000 + " s");
              } else {

                // Inform the UI about the situation
                BusProvider.getInstance()
                    .post(new NetworkMessage(NetworkMessage.STATUS_TIMEOUT_REACHED, "Timeout reached"));
                DebugLog.d(TAG, "Timeout");
                // Cleared so the next ping starts a fresh loop with a new start time.
                running.set(false);
              }
            } else {
              // Inform the UI about the situation
              BusProvider.getInstance()
                  .post(new NetworkMessage(NetworkMessage.STATUS_RESTART, "Restart"));

              // Restart the player
              Intent service = new Intent(context, PlayerService.class);
              // MODE_TOGGLE is sent once the network is back.
              service.putExtra(PlayerService.PARAM_MODE, PlayerService.MODE_TOGGLE);
              context.startService(service);
              DebugLog.d(TAG, "Restart Player");
              running.set(false);
            }
          }
        }
        , 1000
    );
  }

  /**
   * Trigger a check for the radio diffusion
   */
  public void ping() {
    // A loop starts only when none is running. Repeated pings during a loop do not extend the 180
    // s window.
    if (handler == null || !running.get()) {
      running.set(true);
      startHandlerLoop(context, Calendar.getInstance().getTimeInMillis());
    }
  }

  /**
   * Pojo used to write messages in the eventbus
   */
  public class NetworkMessage {

    /**
     * RECONNECTING is posted on each offline check, RESTART when the network returns, and
     * TIMEOUT_REACHED once the limit passes.
     */
    public static final int STATUS_RECONNECTING = 1;
    public static final int STATUS_RESTART = 2;
    public static final int STATUS_TIMEOUT_REACHED = 3;
    int status;
    String message;

    public NetworkMessage(int status, String message) {
      this.status = status;
      this.message = message;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }
  }
}
