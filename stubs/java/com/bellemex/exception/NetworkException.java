// Stand-in for the ad SDK's missing class NetworkException: an HTTP failure with its status code.
package com.bellemex.exception;

public class NetworkException extends WSException {

    private final int statusCode;

    public NetworkException(int statusCode, String message) {
        super(ExceptionTypes.SDK_ERROR, message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
