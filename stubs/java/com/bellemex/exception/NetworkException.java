// Stand-in for the ad SDK's missing class NetworkException: plain, does nothing (no status kept).
package com.bellemex.exception;

public class NetworkException extends WSException {

    public int getStatusCode() {
        return 0;
    }
}
