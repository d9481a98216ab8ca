package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * FineLocationCapability class
 * <br>
 * Class represents fine location dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to do extra checking based on Android version
 * <br>
 * isEnabled(final Context context)  to check the feature settings if enabled
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 */

class FineLocationCapability extends Capability implements HardwareDependent, SettingsDependent {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public FineLocationCapability(){
        super();
        // Id 2 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(2);
        setMapName("android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public boolean isEnabled(final Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This is false when the user has GPS turned off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean  isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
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

        // Needs the grant, GPS hardware and GPS switched on; the publisher flag is checked
        // separately by CapabilityManager.
        return isPermissionGranted && isAvailable(context) && isEnabled(context);
    }
}
