// Stand-in for the ad SDK's missing interface PermissionRequestCallback: told before a permission is requested.
package com.bellemex.internal.capability;

public interface PermissionRequestCallback {

    void onRequestPermission(boolean isPermissionRequested);
}
