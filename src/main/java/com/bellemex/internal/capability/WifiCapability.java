package com.bellemex.internal.capability;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

/**
 * WifiCapability class
 * <br>
 * Class represents wifi dangerous capability.
 * <br>
 * This class overrides:
 * <br>
 * isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) to check that wifi is available and enabled
 * <br>
 * isEnabled(final Context context) to check the feature settings if enabled
 * <br>
 * isAvailable(final Context context) to check the hardware availability depending of capability type
 *
 */

class WifiCapability extends Capability implements HardwareDependent,SettingsDependent {

    /**
     * Class Constructor
     * sets id and mapping name and initialize data
     */
    public WifiCapability() {
        super();
        // Id 7 doubles as the request code and as the entry listed by
        // getDisabledDeviceCapabilities.
        setId(7);
        setMapName("android.permission.ACCESS_WIFI_STATE");
    }

    @Override
    public boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission) {

        // Never requests a permission and never reads the runtime grant; shouldRequestPermission
        // is ignored, and only the hardware and the wifi switch decide.
        return isAvailable(context) && isEnabled(context);
    }

    @Override
    public boolean isEnabled(final Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @Override
    public boolean isAvailable(final Context context) {
        // Devices without wifi hardware give false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }
}
