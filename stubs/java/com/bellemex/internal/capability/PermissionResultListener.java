// Stand-in for the ad SDK's missing interface PermissionResultListener: plain, declares only what the callers implement.
package com.bellemex.internal.capability;

public interface PermissionResultListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
