// Stand-in for the ad SDK's missing class PerfReq: plain, does nothing (measures nothing).
package com.bellemex.internal.entity;

public class PerfReq {

    public enum PerformanceStatus {
        OK, ERROR, JSON_PARSE_ERROR, HTTP_FORBIDDEN, HTTP_NOT_IMPLEMENTED, HTTP_BAD_GATEWAY, TIMEOUT
    }

    public void setStatus(PerformanceStatus status) {
    }

    public PerformanceStatus getStatus() {
        return null;
    }

    public void setRequestId(String requestId) {
    }

    public String getRequestId() {
        return null;
    }

    public void stop() {
    }

    public long getRTT() {
        return 0;
    }
}
