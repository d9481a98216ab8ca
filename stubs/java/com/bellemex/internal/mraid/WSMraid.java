// Stand-in for the ad SDK's missing class WSMraid: plain, does nothing (keeps no MRAID state).
package com.bellemex.internal.mraid;

import android.content.Context;

import com.bellemex.internal.views.WSWebView;

import org.apache.http.NameValuePair;

import java.util.List;

public class WSMraid {

    public enum CURRENT_POSITION { X, Y, WIDTH, HEIGHT }

    public enum DEFAULT_POSITION { X, Y, WIDTH, HEIGHT }

    public enum MAX_SIZE { WIDTH, HEIGHT }

    public enum SCREEN_SIZE { WIDTH, HEIGHT }

    public enum STATES { LOADING }

    public enum EXPAND_STATES { NONE }

    public enum PLACEMENT_TYPES { INLINE }

    public WSMraid(Context context, WSWebView webView) {
    }

    public static String getCurrentPositionName(CURRENT_POSITION position) {
        return null;
    }

    public static String getDefaultPositionName(DEFAULT_POSITION position) {
        return null;
    }

    public static String getMaxSizeName(MAX_SIZE size) {
        return null;
    }

    public static String getScreenSizeName(SCREEN_SIZE size) {
        return null;
    }

    public void fireSizeChangeEvent(int width, int height) {
    }

    public void fireErrorEvent(String location, String error) {
    }

    public void fireReadyEvent() {
    }

    public List<NameValuePair> getExpandProperties() {
        return null;
    }

    public void setExpandProperties(String properties) {
    }

    public STATES getState() {
        return null;
    }

    public void setState(STATES state) {
    }

    public EXPAND_STATES getExpandState() {
        return null;
    }

    public void setExpandState(EXPAND_STATES expandState) {
    }

    public String getVersion() {
        return null;
    }

    public void setViewable(boolean viewable) {
    }

    public PLACEMENT_TYPES getPlacementType() {
        return null;
    }

    public void setPlacementType(PLACEMENT_TYPES placementType) {
    }

    public void resetOrientationProperties() {
    }

    public void setDeviceFeatures() {
    }
}
