// Stand-in for the ad SDK's missing interface PermissionResultCallBlock: code run on a permission result.
package com.bellemex.internal.capability;

public interface PermissionResultCallBlock {

    void perform(int requestCode, String[] permissions, int[] grantResults);
}
