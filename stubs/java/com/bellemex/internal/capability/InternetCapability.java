// Stand-in for the ad SDK's missing class InternetCapability: the mandatory INTERNET permission, granted or not.
package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

class InternetCapability extends Capability {

    InternetCapability() {
        setMapName("android.permission.INTERNET");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        return ContextCompat.checkSelfPermission(context, getMapName()) == PackageManager.PERMISSION_GRANTED;
    }
}
