// Stand-in for the ad SDK's missing class BandwidthExceedException.
package com.bellemex.exception;

public class BandwidthExceedException extends WSException {

    public BandwidthExceedException() {
        super(ExceptionTypes.SDK_ERROR, null);
    }
}
