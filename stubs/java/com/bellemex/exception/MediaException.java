// Stand-in for the ad SDK's missing class MediaException: plain, does nothing.
package com.bellemex.exception;

public class MediaException extends WSException {

    public MediaException(String message) {
    }
}
