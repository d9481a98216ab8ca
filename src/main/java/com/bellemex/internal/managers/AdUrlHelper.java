/*
 * Builds ad request URLs in two layers. cacheRequestUrl builds a base URL once, with scheme, host,
 * path, sid, SDK version, device details and one device identifier, and keeps it in
 * preCachedRequestUrl until clearRequestCache empties it. Each prepareRequestUrl call parses that
 * base and appends the caller's extra parameters. It then adds per-request values: disabled
 * capabilities, ad space width and scale, the last finished performance measurement, and, unless
 * regulated mode is on, coordinates and geo information. Regulated mode also replaces the raw
 * platform id with its convertToSha1 value when the base is built.
 */
package com.bellemex.internal.managers;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.bellemex.internal.capability.CapabilityManager;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.entity.PerfReq;
import com.bellemex.internal.util.EncryptionUtil;
import com.bellemex.internal.util.IOUtils;
import com.bellemex.internal.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdUrlHelper {

    private static final String URL_AUTHORITY = "engine.adsdk.example";
    private static final String URL_PATH = "map/engine/sdk";
    private static final String URL_SCHEME = "https";

    public static final String URL_PARAMETER_CELLID = "cellid";
    public static final String URL_PARAMETER_CELLLAC = "celllac";
    public static final String URL_PARAMETER_CELLPSC = "cellpsc";
    public static final String URL_PARAMETER_BSSID = "bssid";
    public static final String URL_PARAMETER_SSID = "ssid";
    public static final String URL_PARAMETER_NEIGHBOUR_CELLS = "ncells";
    public static final String URL_PARAMETER_NEIGHBOUR_WIFIS = "nwifis";
    public static final String URL_PARAMETER_COORDINATES = "coordinates";
    public static final String URL_PARAMETER_CONNECTION_TYPE = "connectionType";
    public static final String URL_PARAMETER_DEVICE_LOCALE = "deviceLocale";
    public static final String URL_PARAMETER_DEVICE_VERSION = "deviceVersion";
    public static final String URL_PARAMETER_DEVICE_MODEL = "deviceModel";
    public static final String URL_PARAMETER_COUNTRY_CODE = "countryCode";
    public static final String URL_PARAMETER_OPAERATOR = "operator";
    public static final String URL_PARAMETER_DEVICE_OS_PLATFORM = "deviceOsPlatform";
    public static final String URL_PARAMETER_DEVICE_MANUFACTURER = "deviceManufacturer";
    public static final String URL_PARAMETER_SCREEN_HEIGHT = "screenHeightPx";
    public static final String URL_PARAMETER_SCREEN_WIDTH = "screenWidthPx";
    public static final String URL_PARAMETER_VER = "ver";
    public static final String URL_PARAMETER_SID = "sid";
    public static final String URL_PARAMETER_DISABLED_DEVICE_CAPABILITIES = "ddc";
    public static final String URL_PARAMETER_PREFETCH = "prefetch";
    public static final String URL_PARAMETER_PERFORMANCE_MEASUREMENT = "perf_ms";
    public static final String URL_PARAMETER_PERFORMANCE_REQUEST_ID = "perf_reqid";
    public static final String URL_PARAMETER_PERFORMANCE_STATUS = "perf_status";
    public static final String URL_PARAMETER_ADVERTISING_ID = "androidIdfa";
    public static final String URL_PARAMETER_OPEN_UDID = "openUdid";
    public static final String URL_PARAMETER_OPEN_UDID_REGULATED_MODE = "openUdid.sha1";
    public static final String URL_PARAMETER_DNT = "dnt";
    public static final String URL_PARAMETER_PLATFROM_DEVICE_ID = "androidId";
    public static final String URL_PARAMETER_PLATFROM_DEVICE_ID_REGULATED_MODE = "androidId.sha1";
    public static final String URL_PARAMETER_ADSPACE_WIDTH = "adSpaceWidth";
    public static final String URL_PARAMETER_ADSPACE_WIDTH_SCALE_FACTOR = "adSpaceWidthScale";

    private String sid;
    /**
     * Created by the first setExtraURLParameter call, so the getter returns null until then;
     * afterwards it returns this live map.
     */
    private Map<String, String> extraURLParams;
    /**
     * Sent on every request, including the 0 default when no width has been set.
     */
    private int adSpaceWidthInDIP = 0;
    private final PerformanceMeasurementManager performanceMeasurer;
    private final DeviceInfo deviceInfo;
    private Location currentUserLocation = null;
    private GeoInformationManager geoManager;
    /**
     * An empty or null value means the base is rebuilt on the next prepareRequestUrl;
     * clearRequestCache sets it to null.
     */
    private String preCachedRequestUrl = "";
    /**
     * Read both when the base is built and on every request. A change after the base is cached
     * affects the identifier parameter only after clearRequestCache.
     */
    private boolean isRegulatedModeEnabled;

    public AdUrlHelper(PerformanceMeasurementManager performanceMeasurer, DeviceInfo deviceInfo, String sid) {
        this.performanceMeasurer = performanceMeasurer;
        this.deviceInfo = deviceInfo;
        this.sid = sid;
        
        geoManager = new GeoInformationManager(deviceInfo);
    }
    
    /**
     * The map is created even when the key is then rejected. Blank or reserved keys return false,
     * and an existing key has its value overwritten.
     */
    public boolean setExtraURLParameter(String key, String value) {

        if (extraURLParams == null) {
            extraURLParams = new HashMap<String, String>();
        }

        if (StringUtils.isBlank(key) || IOUtils.isReservedUrlParameter(key)) {
            return false;
        }

        extraURLParams.put(key, value);
        return true;
    }

    /**
     * Returns true only when the key was present and is gone afterwards; an unknown or blank key,
     * or no map at all, gives false.
     */
    public boolean removeExtraURLParameter(String key) {

        boolean isRemoved = false;

        if (extraURLParams != null && !StringUtils.isBlank(key) && extraURLParams.containsKey(key)) {
            extraURLParams.remove(key);
            isRemoved = !extraURLParams.containsKey(key);
        }

        return isRemoved;
    }

    public Map<String, String> getExtraURLParameters() {
        return extraURLParams;
    }

    public void clearExtraURLParameters() {
        if (extraURLParams != null) {
            extraURLParams.clear();
        }
    }

    public String prepareRequestUrl(Context context) throws UnsupportedEncodingException {

        // Rebuilds the base when it is null or only whitespace, e.g. after reset or cleanUp.
        if (preCachedRequestUrl == null || preCachedRequestUrl.trim().length() < 1) {
            preCachedRequestUrl = cacheRequestUrl();
        }

        // Each call starts from a new builder over the cached base, so per-request values are
        // never stored into the cache.
        Uri.Builder urlBuilder = Uri.parse(preCachedRequestUrl).buildUpon();

        if (extraURLParams != null) {
            // Extras are appended in HashMap iteration order, so their position in the query is
            // not fixed.
            for (String key : extraURLParams.keySet()) {
                urlBuilder.appendQueryParameter(key, extraURLParams.get(key));
            }
        }

        // Dynamic values always come after the extras.
        prepareDynamicRequestValues(urlBuilder, context);
        return urlBuilder.build().toString();
    }
    
    /**
     * Each device value goes through addNonEmptyUrlParameter, so missing data leaves its parameter
     * out instead of sending it empty.
     */
    private String cacheRequestUrl() throws UnsupportedEncodingException {

        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme(URL_SCHEME)
                  .authority(URL_AUTHORITY)
                  .path(URL_PATH);

        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_SID, sid);
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_VER, "4.7.1");
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_SCREEN_WIDTH, deviceInfo.getDeviceWidth());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_SCREEN_HEIGHT, deviceInfo.getDeviceHeight());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DEVICE_MANUFACTURER, deviceInfo.getDeviceManufacturer());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DEVICE_OS_PLATFORM, deviceInfo.getDeviceOSPlatfrom());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_OPAERATOR, deviceInfo.getDeviceOperator());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_COUNTRY_CODE, deviceInfo.getDeviceCountryCode());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DEVICE_MODEL, deviceInfo.getDeviceModel());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DEVICE_VERSION, deviceInfo.getDeviceVersion());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DEVICE_LOCALE, deviceInfo.getDeviceLocale());
        addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_CONNECTION_TYPE, deviceInfo.getDeviceConnectionType());

        // Only one kind of identifier is sent. Without Google Play, a non-blank platform id is
        // sent raw, or converted in regulated mode. With Google Play, the advertising id is sent
        // together with dnt "true" or "false" from the limit-ad-tracking setting.
        if (!deviceInfo.isGooglePlayAvailable()) {

            if (!StringUtils.isBlank(deviceInfo.getDevicePlatformID())) {

                if (isRegulatedModeEnabled) {
                    addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_PLATFROM_DEVICE_ID_REGULATED_MODE,
                            EncryptionUtil.convertToSha1(deviceInfo.getDevicePlatformID()));

                } else {
                    addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_PLATFROM_DEVICE_ID,
                            deviceInfo.getDevicePlatformID());
                }
            }
        } else {
            addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_ADVERTISING_ID, deviceInfo.getAdvertisingId());
            addNonEmptyUrlParameter(urlBuilder, URL_PARAMETER_DNT, 
                    deviceInfo.isLimitAdTrackingEnabled() ? "true" : "false");
        }

        return urlBuilder.build().toString();
    }

    public void clearRequestCache(String sid) {
        // The null cache forces a rebuild that uses the sid stored here.
        preCachedRequestUrl = null;
        this.sid = sid;
    }

    private void addNonEmptyUrlParameter(Uri.Builder builder, String paramName, String paramValue) {
        if (!StringUtils.isBlank(paramValue)) {
            builder.appendQueryParameter(paramName, paramValue);
        }
    }

    private void prepareDynamicRequestValues(Uri.Builder urlBuilder, Context context) {

        String disabledCapabilitiesString = CapabilityManager.getDisabledDeviceCapabilities(context);
        // The disabled-capabilities parameter is left out when the string is empty, ignoring case.
        if (!disabledCapabilitiesString.equalsIgnoreCase("")) {
            urlBuilder.appendQueryParameter(URL_PARAMETER_DISABLED_DEVICE_CAPABILITIES, disabledCapabilitiesString);
        }

        // ad space width params
        urlBuilder.appendQueryParameter(URL_PARAMETER_ADSPACE_WIDTH, "" + adSpaceWidthInDIP);
        // Concatenating with "" turns the number into text, e.g. a width of 320 is sent as "320".
        urlBuilder.appendQueryParameter(URL_PARAMETER_ADSPACE_WIDTH_SCALE_FACTOR, "" + deviceInfo.getDeviceScalingFactorForDIP());
        
        preparePerformanceRequestValues(urlBuilder);

        // Regulated mode leaves out both the coordinates and the geo information.
        if (!isRegulatedModeEnabled) {

            if (urlBuilder != null) {
                if (currentUserLocation != null) {
                    String coordinates = getUserLocationAsString(currentUserLocation);
                    urlBuilder.appendQueryParameter(URL_PARAMETER_COORDINATES, coordinates);
                }

                geoManager.appendGEOInformationIntoURL(urlBuilder);
            }
        }
    }

    private void preparePerformanceRequestValues(Uri.Builder urlBuilder) {

        // Attaches the measurement returned by getFinishedRequest, if any: the RTT only when above
        // zero, the request id only when non-blank, and the status always.
        PerfReq performanceData = performanceMeasurer.getFinishedRequest();
        if (performanceData != null) {

            if (performanceData.getRTT() > 0) {
                urlBuilder.appendQueryParameter(URL_PARAMETER_PERFORMANCE_MEASUREMENT, String.valueOf(performanceData
                        .getRTT()));
            }

            if (!StringUtils.isBlank(performanceData.getRequestId())) {
                urlBuilder.appendQueryParameter(URL_PARAMETER_PERFORMANCE_REQUEST_ID, performanceData.getRequestId());
            }

            urlBuilder.appendQueryParameter(URL_PARAMETER_PERFORMANCE_STATUS, performanceData.getStatus().toString());
        }
    }

    private String getUserLocationAsString(Location location) {
        // Locale.ENGLISH keeps '.' as the decimal point so that commas only separate the fields;
        // %f gives six decimals, e.g. "52.520000,13.405000,20.000000".
        return String.format(Locale.ENGLISH, "%f,%f,%f", location.getLatitude(), location.getLongitude(),
                location.getAccuracy());
    }

    public void setCurrentUserLocation(Location currentUserLocation) {
        this.currentUserLocation = currentUserLocation;
    }

    public void setAdSpaceWidthInDIP(int adSpaceWidthInDIP) {
        this.adSpaceWidthInDIP = adSpaceWidthInDIP;
    }
    
    /**
     * Whether a request is a prefetch request (PREFETCH) or a direct one (DIRECT).
     */
    public enum URLPrefetchStatus {
        PREFETCH(1), DIRECT(0);

        private int status;

        URLPrefetchStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return this.status;
        }
    }
    
    /**
     * Also forwarded to deviceInfo when present; the base URL's identifier changes only once the
     * cache is cleared.
     */
    public void setRegulatedMode(boolean isEnabled) {
        isRegulatedModeEnabled = isEnabled;
        
        if (deviceInfo != null) {
            deviceInfo.setRegulatedMode(isRegulatedModeEnabled);
        }
    }
}
