// Stand-in for the ad SDK's missing interface JSExecutorCallback: plain, declares only what the callers implement.
package com.bellemex.adframework;

public interface JSExecutorCallback {

    void receivedMessage(String message);

    void receivedReturnValue(String value);
}
