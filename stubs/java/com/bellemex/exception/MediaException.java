// Stand-in for the ad SDK's missing class MediaException.
package com.bellemex.exception;

public class MediaException extends WSException {

    public MediaException(String message) {
        super(ExceptionTypes.SDK_ERROR, message);
    }
}
