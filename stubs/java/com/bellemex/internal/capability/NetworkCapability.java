// Stand-in for the ad SDK's missing class NetworkCapability: the mandatory ACCESS_NETWORK_STATE permission, granted or not.
package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

class NetworkCapability extends Capability {

    NetworkCapability() {
        setMapName("android.permission.ACCESS_NETWORK_STATE");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        return ContextCompat.checkSelfPermission(context, getMapName()) == PackageManager.PERMISSION_GRANTED;
    }
}
