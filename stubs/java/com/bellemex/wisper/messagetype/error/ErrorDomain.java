// Stand-in for the ad SDK's missing part of its RPC bridge (wisper): error domains.
package com.bellemex.wisper.messagetype.error;

public enum ErrorDomain {
    ANDROID, REMOTE_OBJECT
}
