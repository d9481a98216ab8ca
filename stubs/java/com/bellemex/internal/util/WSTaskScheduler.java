// Stand-in for the ad SDK's missing class WSTaskScheduler: plain, does nothing (schedules nothing).
package com.bellemex.internal.util;

public class WSTaskScheduler {

    public enum SchedulerState {
    }

    public void scheduleTask(Runnable task, long delayMs) {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public SchedulerState getSchedulerState() {
        return null;
    }

    public void setPendingPauseTask(Runnable pauseTask) {
    }
}
