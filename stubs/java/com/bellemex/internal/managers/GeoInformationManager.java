// Stand-in for the ad SDK's missing class GeoInformationManager: plain, does nothing.
package com.bellemex.internal.managers;

import android.net.Uri;

import com.bellemex.internal.device.DeviceInfo;

public class GeoInformationManager {

    public GeoInformationManager(DeviceInfo deviceInfo) {
    }

    public void appendGEOInformationIntoURL(Uri.Builder urlBuilder) {
    }
}
