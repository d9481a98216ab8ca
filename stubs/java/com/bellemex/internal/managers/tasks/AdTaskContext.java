// Stand-in for the ad SDK's missing class AdTaskContext: plain, does nothing (keeps nothing).
package com.bellemex.internal.managers.tasks;

import android.content.Context;

import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.managers.AdManager;
import com.bellemex.internal.managers.PerformanceMeasurementManager;

public class AdTaskContext {

    public static class FileCacheManager {

        public void setStopIndicator(boolean stop) {
        }
    }

    public AdTaskContext(AdManager adManager, Context context, DeviceInfo deviceInfo) {
    }

    public PerformanceMeasurementManager getPerformanceMeasurer() {
        return null;
    }

    public FileCacheManager getFileCacheManager() {
        return null;
    }

    public Context getAdManagerContext() {
        return null;
    }

    public DeviceInfo getDeviceInfo() {
        return null;
    }
}
