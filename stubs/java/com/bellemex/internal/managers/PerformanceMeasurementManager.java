// Stand-in for the ad SDK's missing class PerformanceMeasurementManager: keeps the last finished
// request timing (none here).
package com.bellemex.internal.managers;

import com.bellemex.internal.entity.PerfReq;

public class PerformanceMeasurementManager {

    private PerfReq finishedRequest;

    public PerfReq getFinishedRequest() {
        return finishedRequest;
    }
}
