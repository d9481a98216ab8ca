// Stand-in for the ad SDK's missing interface PermissionResultListener: receives permission results.
package com.bellemex.internal.capability;

public interface PermissionResultListener {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
