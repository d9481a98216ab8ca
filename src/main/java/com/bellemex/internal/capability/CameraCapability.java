package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * CameraCapability class
 * <br>
 * Class represents camera dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 */

public class CameraCapability extends Capability implements HardwareDependent {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public CameraCapability() {
        super();
        // Id 9 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(9);
        setMapName("android.permission.CAMERA");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {
        boolean isPermissionGranted;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            isPermissionGranted =  context
                    .getPackageManager().checkPermission(getMapName(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } else {
            isPermissionGranted = ContextCompat.checkSelfPermission(context, getMapName())
                == PackageManager.PERMISSION_GRANTED;
        }

        // Requested only if the manifest declares it, even on a device without a camera; the
        // result still reflects the state before the request.
        if (shouldRequestPermission && !isPermissionGranted && isAvailableInPackageInfo(context)) {
            requestPermission(context);
        }

        // Both the grant and a camera of any facing are needed.
        return  isPermissionGranted && isAvailable(context);
    }

    @Override
    public boolean isAvailable(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
