// Stand-in for the ad SDK's missing interface PermissionResultCallBlock: plain, declares only what the callers implement.
package com.bellemex.internal.capability;

public interface PermissionResultCallBlock {

    void perform(int requestCode, String[] permissions, int[] grantResults);
}
