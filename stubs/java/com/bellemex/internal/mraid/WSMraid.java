// Stand-in for the ad SDK's missing class WSMraid: the MRAID state of an ad web view. It keeps
// the state; no MRAID events reach the ad's script here.
package com.bellemex.internal.mraid;

import android.content.Context;

import com.bellemex.internal.views.WSWebView;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class WSMraid {

    public enum CURRENT_POSITION { X, Y, WIDTH, HEIGHT }

    public enum DEFAULT_POSITION { X, Y, WIDTH, HEIGHT }

    public enum MAX_SIZE { WIDTH, HEIGHT }

    public enum SCREEN_SIZE { WIDTH, HEIGHT }

    public enum STATES { LOADING }

    public enum EXPAND_STATES { NONE }

    public enum PLACEMENT_TYPES { INLINE }

    private STATES state = STATES.LOADING;
    private EXPAND_STATES expandState = EXPAND_STATES.NONE;
    private PLACEMENT_TYPES placementType = PLACEMENT_TYPES.INLINE;
    private final List<NameValuePair> expandProperties = new ArrayList<NameValuePair>();

    public WSMraid(Context context, WSWebView webView) {
    }

    public static String getCurrentPositionName(CURRENT_POSITION position) {
        return position.name().toLowerCase();
    }

    public static String getDefaultPositionName(DEFAULT_POSITION position) {
        return position.name().toLowerCase();
    }

    public static String getMaxSizeName(MAX_SIZE size) {
        return size.name().toLowerCase();
    }

    public static String getScreenSizeName(SCREEN_SIZE size) {
        return size.name().toLowerCase();
    }

    public void fireSizeChangeEvent(int width, int height) {
    }

    public void fireErrorEvent(String location, String error) {
    }

    public void fireReadyEvent() {
    }

    public List<NameValuePair> getExpandProperties() {
        return expandProperties;
    }

    public void setExpandProperties(String properties) {
    }

    public STATES getState() {
        return state;
    }

    public void setState(STATES state) {
        this.state = state;
    }

    public EXPAND_STATES getExpandState() {
        return expandState;
    }

    public void setExpandState(EXPAND_STATES expandState) {
        this.expandState = expandState;
    }

    public String getVersion() {
        return "2.0";
    }

    public void setViewable(boolean viewable) {
    }

    public PLACEMENT_TYPES getPlacementType() {
        return placementType;
    }

    public void setPlacementType(PLACEMENT_TYPES placementType) {
        this.placementType = placementType;
    }

    public void resetOrientationProperties() {
    }

    public void setDeviceFeatures() {
    }
}
