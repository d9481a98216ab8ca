// Stand-in for the ad SDK's missing interface JSExecutorCallback: what the controller page hands back.
package com.bellemex.adframework;

public interface JSExecutorCallback {

    void receivedMessage(String message);

    void receivedReturnValue(String value);
}
