// Stand-in for the ad SDK's missing class PerformanceMeasurementManager: plain, does nothing.
package com.bellemex.internal.managers;

import com.bellemex.internal.entity.PerfReq;

public class PerformanceMeasurementManager {

    public PerfReq getFinishedRequest() {
        return null;
    }
}
