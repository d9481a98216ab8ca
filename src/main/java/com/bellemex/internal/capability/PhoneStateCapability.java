package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * PhoneStateCapability class
 * <br>
 * Class represents phone state dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 */
class PhoneStateCapability extends Capability {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public PhoneStateCapability() {
        super();
        // Id 6 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(6);
        setMapName("android.permission.READ_PHONE_STATE");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        boolean isPermissionGranted = false;

        // Up to API 22 grants are fixed at install; from API 23 the runtime grant is read.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isPermissionGranted =  context
                    .getPackageManager().checkPermission(getMapName(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            isPermissionGranted = ContextCompat.checkSelfPermission(context, getMapName())
                    == PackageManager.PERMISSION_GRANTED;
        }

        // Only a permission the manifest declares can be requested.
        if (shouldRequestPermission && !isPermissionGranted && isAvailableInPackageInfo(context)) {
            requestPermission(context);
        }

        // No hardware check: the grant alone decides, as it stood before any request above.
        return isPermissionGranted;
    }
}
