// Stand-in for the ad SDK's missing class DeviceInfo: the device facts an ad request sends.
// It reads what Android gives directly (screen, build, locale); ids, operator and Play
// services are not looked up here.
package com.bellemex.internal.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfo {

    private final DisplayMetrics metrics;

    public DeviceInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public String getDeviceWidth() {
        return String.valueOf(metrics.widthPixels);
    }

    public String getDeviceHeight() {
        return String.valueOf(metrics.heightPixels);
    }

    public int getContentDisplayWidth() {
        return metrics.widthPixels;
    }

    public int getContentDisplayHeight() {
        return metrics.heightPixels - getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        return 0;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceOSPlatfrom() {
        return "android";
    }

    public String getDeviceOperator() {
        return "";
    }

    public String getDeviceCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceLocale() {
        return Locale.getDefault().toString();
    }

    public String getDeviceConnectionType() {
        return "";
    }

    public boolean isGooglePlayAvailable() {
        return false;
    }

    public String getDevicePlatformID() {
        return "";
    }

    public String getAdvertisingId() {
        return "";
    }

    public boolean isLimitAdTrackingEnabled() {
        return true;
    }

    public float getDeviceScalingFactorForDIP() {
        return metrics.density;
    }

    public void setRegulatedMode(boolean regulatedMode) {
    }

    public String getDeviceUUID() {
        return "";
    }

    public String getDeviceUserAgent() {
        return System.getProperty("http.agent");
    }

    public HashMap<String, Integer> getViewPortSizeInDIP() {
        HashMap<String, Integer> size = new HashMap<String, Integer>();
        size.put("width", (int) (metrics.widthPixels / metrics.density));
        size.put("height", (int) (metrics.heightPixels / metrics.density));
        return size;
    }
}
