package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * CoarseLocationCapability class
 * <br>
 * Class represents coarse location dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 * <br>
 * isEnabled(final Context context) to check the feature settings if enabled
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 */

class CoarseLocationCapability extends Capability implements HardwareDependent, SettingsDependent{

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public CoarseLocationCapability() {
        super();
        // Id 1 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(1);
        setMapName("android.permission.ACCESS_COARSE_LOCATION");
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


        // All three are needed: the grant, network location hardware, and the network provider
        // switched on in settings.
        return isPermissionGranted && isAvailable(context) && isEnabled(context);
    }

    @Override
    public boolean isEnabled(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A disabled provider gives false even with the permission granted.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public boolean isAvailable(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
    }

}
