// Stand-in for the ad SDK's missing class WSTaskScheduler: runs one delayed task on the main
// thread; pause holds it back and resume posts it again with its delay.
package com.bellemex.internal.util;

import android.os.Handler;
import android.os.Looper;

public class WSTaskScheduler {

    public enum SchedulerState {
        RUNNING, PAUSED, STOPPED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SchedulerState state;
    private Runnable task;
    private long delay;
    private Runnable pendingPauseTask;

    public void scheduleTask(Runnable task, long delayMs) {
        this.task = task;
        this.delay = delayMs;
        state = SchedulerState.RUNNING;
        handler.postDelayed(task, delayMs);
        if (pendingPauseTask != null) {
            Runnable pause = pendingPauseTask;
            pendingPauseTask = null;
            pause.run();
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        task = null;
        if (state != null) {
            state = SchedulerState.STOPPED;
        }
    }

    public void pause() {
        handler.removeCallbacksAndMessages(null);
        state = SchedulerState.PAUSED;
    }

    public void resume() {
        if (state == SchedulerState.PAUSED && task != null) {
            state = SchedulerState.RUNNING;
            handler.postDelayed(task, delay);
        }
    }

    public SchedulerState getSchedulerState() {
        return state;
    }

    public void setPendingPauseTask(Runnable pauseTask) {
        pendingPauseTask = pauseTask;
    }
}
