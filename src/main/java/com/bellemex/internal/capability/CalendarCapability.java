package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * CalendarCapability class
 * <br>
 * Class represents calendar dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 */

public class CalendarCapability extends Capability {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public CalendarCapability() {
        super();
        // Id 3 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(3);
        setMapName("android.permission.WRITE_CALENDAR");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {

        boolean isPermissionGranted;
        // Up to API 22 grants are fixed at install; from API 23 the runtime grant is read.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isPermissionGranted =  context
                    .getPackageManager().checkPermission(getMapName(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            isPermissionGranted = ContextCompat.checkSelfPermission(context, getMapName())
                == PackageManager.PERMISSION_GRANTED;
        }

        // Requested only if the manifest declares it; the result below still reflects the state
        // before the request.
        if (shouldRequestPermission && !isPermissionGranted && isAvailableInPackageInfo(context)) {
            requestPermission(context);
        }

        return isPermissionGranted;
    }
}
