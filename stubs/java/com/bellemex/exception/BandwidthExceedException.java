// Stand-in for the ad SDK's missing class BandwidthExceedException: plain, does nothing.
package com.bellemex.exception;

public class BandwidthExceedException extends WSException {
}
