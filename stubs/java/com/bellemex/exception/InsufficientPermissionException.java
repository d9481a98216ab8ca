// Stand-in for the ad SDK's missing class InsufficientPermissionException: plain, does nothing.
package com.bellemex.exception;

public class InsufficientPermissionException extends WSException {
}
