// Stand-in for the ad SDK's missing class DeviceInfo: plain, does nothing (reads no device
// information; every getter answers null, false or 0).
package com.bellemex.internal.device;

import android.content.Context;

import java.util.HashMap;

public class DeviceInfo {

    public DeviceInfo(Context context) {
    }

    public String getDeviceWidth() {
        return null;
    }

    public String getDeviceHeight() {
        return null;
    }

    public int getContentDisplayWidth() {
        return 0;
    }

    public int getContentDisplayHeight() {
        return 0;
    }

    public int getStatusBarHeight() {
        return 0;
    }

    public String getDeviceManufacturer() {
        return null;
    }

    public String getDeviceOSPlatfrom() {
        return null;
    }

    public String getDeviceOperator() {
        return null;
    }

    public String getDeviceCountryCode() {
        return null;
    }

    public String getDeviceModel() {
        return null;
    }

    public String getDeviceVersion() {
        return null;
    }

    public String getDeviceLocale() {
        return null;
    }

    public String getDeviceConnectionType() {
        return null;
    }

    public boolean isGooglePlayAvailable() {
        return false;
    }

    public String getDevicePlatformID() {
        return null;
    }

    public String getAdvertisingId() {
        return null;
    }

    public boolean isLimitAdTrackingEnabled() {
        return false;
    }

    public float getDeviceScalingFactorForDIP() {
        return 0;
    }

    public void setRegulatedMode(boolean regulatedMode) {
    }

    public String getDeviceUUID() {
        return null;
    }

    public String getDeviceUserAgent() {
        return null;
    }

    public HashMap<String, Integer> getViewPortSizeInDIP() {
        return null;
    }
}
