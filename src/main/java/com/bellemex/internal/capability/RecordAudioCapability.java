package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * RecordAudioCapability class
 * <br>
 * Class represents record audio dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 */

class RecordAudioCapability extends Capability implements HardwareDependent {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public RecordAudioCapability() {
        super();
        // Id 4 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(4);
        setMapName("android.permission.RECORD_AUDIO");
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

        // Requested only if the manifest declares it; the result below still reflects the state
        // before the request.
        if (shouldRequestPermission && !isPermissionGranted && isAvailableInPackageInfo(context)) {
            requestPermission(context);
        }

        // Both the grant and a microphone are needed.
        return isPermissionGranted && isAvailable(context);
    }

    @Override
    public boolean isAvailable(final Context context) {
        // Devices without the microphone feature report false even when the permission is granted.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

}
