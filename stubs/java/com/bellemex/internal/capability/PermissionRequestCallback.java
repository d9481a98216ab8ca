// Stand-in for the ad SDK's missing interface PermissionRequestCallback: plain, declares only what the callers implement.
package com.bellemex.internal.capability;

public interface PermissionRequestCallback {

    void onRequestPermission(boolean isPermissionRequested);
}
