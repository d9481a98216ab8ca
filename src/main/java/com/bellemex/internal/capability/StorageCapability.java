package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

/**
 * StorageCapability class
 * <br>
 * Class represents storage external dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 */

public class StorageCapability extends Capability implements HardwareDependent {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public StorageCapability() {
        super();
        // Id 5 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(5);
        setMapName("android.permission.WRITE_EXTERNAL_STORAGE");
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

        // Both the grant and mounted external storage are needed.
        return isPermissionGranted && isAvailable(context);
    }

    @Override
    public boolean isAvailable(final Context context) {
        // Only mounted or read-only mounted media count as available; removed, shared or unmounted
        // media give false.
        String state = Environment.getExternalStorageState();
        if (( Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {

            return true;
        }else{

            return false;
        }
    }
}
