// Stand-in for the ad SDK's missing class InsufficientPermissionException.
package com.bellemex.exception;

public class InsufficientPermissionException extends WSException {

    public InsufficientPermissionException() {
        super(ExceptionTypes.SDK_ERROR, null);
    }
}
