// Stand-in for the ad SDK's missing class PerfReq: the timing of one ad request.
package com.bellemex.internal.entity;

public class PerfReq {

    public enum PerformanceStatus {
        OK, ERROR, JSON_PARSE_ERROR, HTTP_FORBIDDEN, HTTP_NOT_IMPLEMENTED, HTTP_BAD_GATEWAY, TIMEOUT
    }

    private final long startTime = System.currentTimeMillis();
    private long rtt;
    private String requestId;
    private PerformanceStatus status;

    public void setStatus(PerformanceStatus status) {
        this.status = status;
    }

    public PerformanceStatus getStatus() {
        return status;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void stop() {
        rtt = System.currentTimeMillis() - startTime;
    }

    public long getRTT() {
        return rtt;
    }
}
