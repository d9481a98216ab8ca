// Stand-in for the ad SDK's missing enum ErrorDomain (its RPC bridge): plain, only the values the callers name.
package com.bellemex.wisper.messagetype.error;

public enum ErrorDomain {
    ANDROID, REMOTE_OBJECT
}
