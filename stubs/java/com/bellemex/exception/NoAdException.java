// Stand-in for the ad SDK's missing class NoAdException.
package com.bellemex.exception;

public class NoAdException extends WSException {

    public NoAdException(String message) {
        super(ExceptionTypes.SDK_ERROR, message);
    }
}
