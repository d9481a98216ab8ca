// Stand-in for the ad SDK's missing interface AdErrorEventListener: plain, declares only what the callers implement.
package com.bellemex.interfaces;

import com.bellemex.exception.ExceptionTypes;

public interface AdErrorEventListener {

    void onFailedWithError(Object source, ExceptionTypes exceptionType, String message, Exception exception);
}
