// Stand-in for the ad SDK's missing class AdTaskContext: what the ad tasks share.
package com.bellemex.internal.managers.tasks;

import android.content.Context;

import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.managers.AdManager;
import com.bellemex.internal.managers.PerformanceMeasurementManager;

public class AdTaskContext {

    /** Caches prefetched media; nothing is cached here. */
    public static class FileCacheManager {

        public void setStopIndicator(boolean stop) {
        }
    }

    private final AdManager adManager;
    private final Context context;
    private final DeviceInfo deviceInfo;
    private final PerformanceMeasurementManager performanceMeasurer = new PerformanceMeasurementManager();
    private final FileCacheManager fileCacheManager = new FileCacheManager();

    public AdTaskContext(AdManager adManager, Context context, DeviceInfo deviceInfo) {
        this.adManager = adManager;
        this.context = context;
        this.deviceInfo = deviceInfo;
    }

    public PerformanceMeasurementManager getPerformanceMeasurer() {
        return performanceMeasurer;
    }

    public FileCacheManager getFileCacheManager() {
        return fileCacheManager;
    }

    public Context getAdManagerContext() {
        return context;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
