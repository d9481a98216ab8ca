/*
 * Hosts HTML ad content in a WebView and connects it to the MRAID bridge, to host listeners, and
 * to native apps or browsers when the ad navigates. initAdWebView configures settings and installs
 * the navigation and geolocation clients, and a Handler bound to the constructing thread carries
 * all script injection and modal callbacks. When MRAID is enabled with setMraidCompliancy before a
 * load, onPageStarted creates a fresh WSMraid and onPageFinished pushes screen and max size and
 * then fires the ready event. Most MRAID accessors are no-ops or return defaults while wsMraid is
 * null. cleanUp detaches the clients and listeners and nulls the context, deviceInfo and wsMraid
 * fields.
 */
package com.bellemex.internal.views;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellemex.AdSpace;
import com.bellemex.internal.browser.StateEventListener;
import com.bellemex.internal.browser.WSInternalBrowser;
import com.bellemex.internal.browser.WSInternalBrowserException;
import com.bellemex.internal.browser.WSInternalBrowserFactory;
import com.bellemex.internal.capability.CapabilityManager;
import com.bellemex.internal.capability.PermissionResultCallBlock;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.interfaces.ModalViewEventListener;
import com.bellemex.internal.interfaces.WSWebViewEventListener;
import com.bellemex.internal.mraid.WSMraid;
import com.bellemex.internal.util.IOUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * WSWebView manages the html ad content.
 */
public final class WSWebView extends WebView {
    /**
     * Passed as defStyle to the WebView constructor, so no default style attribute is applied.
     */
    private static final int DEFAULT_STYLE = 0;

    private Context context;
    private int width;
    private int height;
    /**
     * Kept so the two-argument setViewSize can reuse the last scale; it stays 0 until the
     * three-argument overload is called.
     */
    private int scale;
    /**
     * Created anew in onPageStarted for each non-blank page while MRAID is enabled and nulled by
     * cleanUp; the accessors below check it for null.
     */
    private WSMraid wsMraid;
    private DeviceInfo deviceInfo;
    /**
     * Must be set through setMraidCompliancy before a page starts loading, otherwise onPageStarted
     * creates no WSMraid and the MRAID setters do nothing.
     */
    private boolean isMRAIDSupported = false;
    private boolean isModalChildViewShowing = false;
    private WSWebViewEventListener wsWebViewEventListener;
    private ModalViewEventListener modalViewEventListener;

    /**
     * URL of the last page start; onPageFinished reads this instead of its own url argument to
     * decide whether to skip about:blank.
     */
    private String mWebViewUrl = null;

    /**
     * Also runs the internal browser's shown and dismissed callbacks, so these run on the
     * constructing thread.
     */
    private Handler webViewUIHandler;
    private WSInternalBrowser wsInternalBrowser;

    public WSWebView(Context context, AttributeSet attrs, int defStyle, DeviceInfo deviceInfo) {
        super(context, attrs, defStyle);

        this.context = context;
        this.deviceInfo = deviceInfo;
        initAdWebView();
    }

    /**
     * Creates the view and runs its setup.
     */
    @SuppressWarnings("deprecation")
    public WSWebView(Context context, DeviceInfo deviceInfo) {
        this(context, null, DEFAULT_STYLE, deviceInfo);
    }

    public WSWebView(Context context, AttributeSet attrs, DeviceInfo deviceInfo) {
        this(context, attrs, DEFAULT_STYLE, deviceInfo);
    }

    /**
     * A calendar comment is acted on only when its body splits on single spaces into exactly a
     * task URL and a base event URL.
     */
    private static final int REQUIRED_CALENDAR_URL_COUNT = 2;
    private static final String PARAMETER_VALUE_YES = "YES";
    private static final String PARAMETER_VALUE_TRUE = "TRUE";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableDebuggingOnWebView() {
    }

    /**
     * Initializes the web view settings and clients
     */
    protected void initAdWebView() {
        // A Handler created without a Looper binds to the calling thread's Looper, so the view
        // must be constructed on a thread that has one, normally the UI thread.
        webViewUIHandler = new Handler();
        setBackgroundColor(Color.TRANSPARENT);

        // disable scroll bar
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // enable maximized web view
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops pages loaded from file URLs from reading other files or other origins through
            // script.
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
        }

        enableDebuggingOnWebView();

        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // enable Java Script execution through WebView
        getSettings().setJavaScriptEnabled(true);

        // enable GeoLocation
        getSettings().setGeolocationEnabled(true);

        getSettings().setMediaPlaybackRequiresUserGesture(false);

        // set WebViewClient (prevent calling systems browser (intent based)
        setWebViewClient(new AdWebViewClient());

        // handles geolocation permission prompts
        setWebChromeClient(new AdWebChromeClient());

        // resumeTimers is process-wide and restarts JavaScript timers for every WebView in the
        // app, not only this one.
        resumeTimers();

        // to prevent user copy-paste content of the web view.
        setOnLongClickListener(new WSWebViewLongClickHandler());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Sets the size of the view.
     *
     * @param width  The width of the view in pixels.
     * @param height The height of the view in pixels.
     * @param scale  The scale of this view compared to it's original size.
     */
    public void setViewSize(int width, int height, int scale) {
        // getLayoutParams returns null until the view has layout params, for example once it has
        // been added to a parent, so this must be called after that point.
        this.width = width;
        this.height = height;
        this.scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = this.width;
        params.height = this.height;
        this.setLayoutParams(params);
        this.setInitialScale(this.scale);
    }

    /**
     * Sets the size of the view.
     *
     * @param width  The width of the view in pixels.
     * @param height The height of the view in pixels.
     */
    public void setViewSize(int width, int height) {
        // Keeps the scale from the last three-argument call; if none was made, setInitialScale(0)
        // applies the WebView's default scaling.
        this.width = width;
        this.height = height;

        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = this.width;
        params.height = this.height;

        this.setLayoutParams(params);
        this.setInitialScale(scale);
    }

    /**
     * Sets the current position according to the screen inside MRAID supported WebViews
     */
    public void setMraidCurrentPosition(AdSpace adSpace) {
        // Location and size are read from the AdSpace, converted from device pixels to MRAID
        // points and sent as a JSON string in single quotes; any exception on the way means no
        // script is injected.
        if (isMRAIDSupported) {
            try {
                JSONObject jsonObject = new JSONObject();
                int[] currentLocation = this.getAdDefaultLocation(adSpace);
                int[] currentSize = this.getAdDefaultSize(adSpace);
                jsonObject.put(WSMraid.getCurrentPositionName(WSMraid.CURRENT_POSITION.X), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(currentLocation[0], context)));
                jsonObject.put(WSMraid.getCurrentPositionName(WSMraid.CURRENT_POSITION.Y), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(currentLocation[1], context)));
                jsonObject.put(WSMraid.getCurrentPositionName(WSMraid.CURRENT_POSITION.WIDTH), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(currentSize[0], context)));
                jsonObject.put(WSMraid.getCurrentPositionName(WSMraid.CURRENT_POSITION.HEIGHT), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(currentSize[1], context)));
                injectJavaScript("mraid.setCurrentPosition('" + jsonObject.toString() + "');");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the default position parameter inside MRAID supported WebViews
     */
    public void setMraidDefaultPosition(AdSpace adSpace) {
        // Built the same way as setMraidCurrentPosition but with the default-position key names;
        // both read the same AdSpace location and size.
        if (isMRAIDSupported) {
            try {
                JSONObject jsonObject = new JSONObject();
                int[] adLocation = this.getAdDefaultLocation(adSpace);
                int[] adSize = this.getAdDefaultSize(adSpace);
                jsonObject.put(WSMraid.getDefaultPositionName(WSMraid.DEFAULT_POSITION.X), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(adLocation[0], context)));
                jsonObject.put(WSMraid.getDefaultPositionName(WSMraid.DEFAULT_POSITION.Y), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(adLocation[1], context)));
                jsonObject.put(WSMraid.getDefaultPositionName(WSMraid.DEFAULT_POSITION.WIDTH), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(adSize[0], context)));
                jsonObject.put(WSMraid.getDefaultPositionName(WSMraid.DEFAULT_POSITION.HEIGHT), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(adSize[1], context)));
                injectJavaScript("mraid.setDefaultPosition('" + jsonObject.toString() + "');");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the maximum possible size of a MRAID supported WebView
     */
    public void setMraidMaxSize() {
        // Unlike the other MRAID setters this has no isMRAIDSupported check, so its callers check
        // it instead. Height is the parsed device height minus the status bar, e.g. 1920 - 75 =
        // 1845 px before conversion to points.
        try {
            JSONObject jsonObject = new JSONObject();
            int width = deviceInfo.getContentDisplayWidth();
            int height = Integer.parseInt(deviceInfo.getDeviceHeight()) - deviceInfo.getStatusBarHeight();
            jsonObject.put(WSMraid.getMaxSizeName(WSMraid.MAX_SIZE.WIDTH), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(width, context)));
            jsonObject.put(WSMraid.getMaxSizeName(WSMraid.MAX_SIZE.HEIGHT), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(height, context)));
            injectJavaScript("mraid.setMaxSize('" + jsonObject.toString() + "');");
        } catch (Exception e) {
        }
    }

    /**
     * Calls Ads size change event of MRAID supported WebViews
     */
    public void fireMraidSizeChangeEvent() {
        // Sends the width and height stored by setViewSize, in device pixels, as they stand.
        if (isMRAIDSupported) {
            wsMraid.fireSizeChangeEvent(width, height);
        }
    }

    /**
     * Injects JavaScript inside a view. Used to call Javascript functions
     *
     * @param scriptToInject The script to inject
     */
    public synchronized void injectJavaScript(final String scriptToInject) {
        // Posting puts loadUrl on the handler's thread and keeps injections in call order;
        // synchronized only covers the post, not the script's execution.
        webViewUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Loading a javascript: URL runs the script in the current page instead of
                // navigating away.
                loadUrl("javascript:" + scriptToInject);
            }
        });

    }

    public boolean isModalChildViewShowing() {
        return isModalChildViewShowing;
    }

    public void setModalChildViewShowing(boolean isModalChildViewShowing) {
        this.isModalChildViewShowing = isModalChildViewShowing;
    }

    public void setMraidCompliancy(boolean isRichMedia) {
        isMRAIDSupported = isRichMedia;
    }

    public List<NameValuePair> getMraidExpandProperties() {
        return wsMraid.getExpandProperties();
    }

    public void setMraidExpandProperties(String propertiesFromJavascript) {
        wsMraid.setExpandProperties(propertiesFromJavascript);
    }

    /**
     *  Resets the MRAID support and modal child view flags
     */
    public void resetWSWebView() {
        // wsMraid itself is kept; only the flags are cleared, so later MRAID setters stop
        // injecting until compliancy is set again.
        isMRAIDSupported = false;
        isModalChildViewShowing = false;
    }

    public WSMraid getWSMraid() {
        return wsMraid;
    }

    public void notifyMraidStateChange(WSMraid.STATES state) {
        if (wsMraid != null) {
            wsMraid.setState(state);
        }
    }

    public WSMraid.STATES getMraidState() {
        // Reports LOADING when no WSMraid exists yet, for example before the first non-blank page
        // start.
        WSMraid.STATES state = WSMraid.STATES.LOADING;
        if (wsMraid != null) {
            state = wsMraid.getState();
        }
        return state;
    }

    public WSMraid.EXPAND_STATES getMraidExpandState() {
        WSMraid.EXPAND_STATES state = WSMraid.EXPAND_STATES.NONE;
        if (wsMraid != null) {
            state = wsMraid.getExpandState();
        }
        return state;
    }

    public void setMraidExpandState(WSMraid.EXPAND_STATES state) {
        if (wsMraid != null) {
            wsMraid.setExpandState(state);
        }
    }

    public void onMraidError(String location, String err) {
        if (wsMraid != null) {
            wsMraid.fireErrorEvent(location, err);
        }
    }

    public String getSupportedMraidVersion() {
        // Returns an empty string when no WSMraid exists.
        String supportedMraidVersion = "";
        if (wsMraid != null) {
            supportedMraidVersion = wsMraid.getVersion();
        }
        return supportedMraidVersion;
    }

    public void notifyViewableStateChanged(boolean isVisibleOnScreen) {
        if (wsMraid != null) {
            wsMraid.setViewable(isVisibleOnScreen);
        }
    }

    public WSMraid.PLACEMENT_TYPES getMraidPlacementType() {
        // Defaults to INLINE when no WSMraid exists.
        WSMraid.PLACEMENT_TYPES placementType = WSMraid.PLACEMENT_TYPES.INLINE;
        if (wsMraid != null) {
            placementType = wsMraid.getPlacementType();
        }
        return placementType;
    }

    public void setMraidPlacementType(WSMraid.PLACEMENT_TYPES placementType) {
        if (wsMraid != null) {
            wsMraid.setPlacementType(placementType);
        }
    }

    public void resetMraidOrientationProperties() {
        if (wsMraid != null) {
            wsMraid.resetOrientationProperties();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Rotation changes the display dimensions, so the max size is sent again from the values
        // deviceInfo now reports.
        if (isMRAIDSupported) {
            setMraidMaxSize();
        }
    }

    public void setWSWebViewEventListener(WSWebViewEventListener wsWebViewEventListener) {
        this.wsWebViewEventListener = wsWebViewEventListener;
    }

    public void setModalViewEventListener(ModalViewEventListener modalViewEventListener) {
        this.modalViewEventListener = modalViewEventListener;
    }

    private void publishUrlLoaded() {
        if (wsWebViewEventListener != null) {
            wsWebViewEventListener.onUrlFullyLoaded();
        }
    }

    private void publishCalendarAdClicked(String taskUrl, String baseEventUrl) {
        if (wsWebViewEventListener != null) {
            wsWebViewEventListener.onCalendarAdClicked(taskUrl, baseEventUrl);
        }
    }

    /**
     * The order matters: pending injections are dropped from the handler and both clients are
     * removed before about:blank loads, so that load reaches no client callbacks. After this,
     * context, deviceInfo and wsMraid are null.
     */
    public void cleanUp() {
        if (this.wsInternalBrowser != null) {
            wsInternalBrowser.destroy();
        }

        stopLoading();
        webViewUIHandler.removeCallbacksAndMessages(null);
        setWebViewClient(null);
        setWebChromeClient(null);
        wsWebViewEventListener = null;
        modalViewEventListener = null;

        loadUrl("about:blank");
        context = null;
        deviceInfo = null;
        wsMraid = null;
    }

    /**
     * The y coordinate is measured from below the status bar: an AdSpace at screen y 300 with a 75
     * px status bar gives 225.
     */
    private int[] getAdDefaultLocation (AdSpace adSpace) {
        int[] viewLocation = {0, 0};
        adSpace.getLocationOnScreen(viewLocation);
        viewLocation[1] = viewLocation[1] - deviceInfo.getStatusBarHeight();
        return viewLocation;
    }

    /**
     * Falls back to the size from setViewSize on each axis the AdSpace reports as 0, e.g. before
     * layout; {0, 250} with a stored width of 320 becomes {320, 250}.
     */
    private int[] getAdDefaultSize (AdSpace adSpace) {
        int[] adSize = {0, 0};
        adSize[0] = adSpace.getWidth();
        adSize[1] = adSpace.getHeight();
        if (adSize[0] == 0) {
            adSize[0] = width;
        }
        if (adSize[1] ==0) {
            adSize[1] = height;
        }
        return adSize;
    }

    public int getWSWebViewWidth() {
        return width;
    }

    public int getWSWebViewHeight() {
        return height;
    }

    /**
     * Returning true consumes the long press, so the WebView starts no text selection or context
     * menu.
     */
    private class WSWebViewLongClickHandler implements OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // consume long clicks
          return true;
        }
    }

    /**
     * Holds the URL that opened the internal browser; the browser reports its lifecycle here once
     * created.
     */
    private class WsInternalBrowserStateEventListener implements StateEventListener {
        private String url;

        WsInternalBrowserStateEventListener(String url) {
            this.url = url;
        }

        @Override
        public void onError(WSInternalBrowserException e) {
        }

        /**
         * The URL is loaded only once the browser reports ready, and then the browser is shown.
         */
        @Override
        public void onReady() {
            wsInternalBrowser.loadUrl(url);
            wsInternalBrowser.show();
        }

        @Override
        public void onShown() {
            // The modal listener is always called through the handler, never directly from the
            // browser callback.
            webViewUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    modalViewEventListener.onModalViewShown();
                }
            });
        }

        @Override
        public void onDismissed() {
            webViewUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    modalViewEventListener.onModalViewDismissed();
                }
            });
        }
    }

    /**
     * Decides, for each navigation, whether the ad's link is handled natively or loaded in the
     * WebView, and drives the MRAID page setup.
     */
    @SuppressWarnings("deprecation")
    private class AdWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

            // Returning false lets the WebView load the URL itself; returning true means this code
            // handled it.
            if (urlString == null) return false;

            String decodedUrlString;
            try {
                // decode so that calendar comments and app links can be recognized
                decodedUrlString = URLDecoder.decode(urlString, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return false;
            }

            // Matched anywhere in the decoded string, including inside a query value.
            boolean doNotOpenExtBrowser = decodedUrlString.contains("internalNavigation=true");

            // Checks run in a fixed order: calendar comment, internal-navigation marker, native
            // app schemes, openInBrowser, then the internal browser. The first match wins, so e.g.
            // a tel: link with internalNavigation=true loads in the WebView.
            if (handleCalendarComment(decodedUrlString)) {
                return true;
            } else if (doNotOpenExtBrowser) {
                return false;
            } else if (handleOpenNativeApp(decodedUrlString)) {
                return true;
            } else if (handleExternalBrowser(urlString)) {
                return true;
            } else if (modalViewEventListener != null) {
                // The modal flag is set before the browser exists; the URL is loaded only later,
                // through the listener's onReady.
                setModalChildViewShowing(true);
                wsInternalBrowser = WSInternalBrowserFactory.getWSInternalBrowser(context);
                wsInternalBrowser.setStateEventListener(new WsInternalBrowserStateEventListener(urlString));
                return true;
            }
            // load url nothing to do with it
            return false;
        }

        private boolean handleExternalBrowser(String urlString) {
            Uri link = Uri.parse(urlString);
            // Only a case-insensitive TRUE opens the system browser, e.g. ?openInBrowser=true; any
            // other value falls through to the next check.
            if (link.getQueryParameter("openInBrowser") != null) {
                if (link.getQueryParameter("openInBrowser").equalsIgnoreCase(PARAMETER_VALUE_TRUE)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                    getContext().startActivity(intent);
                    return true;
                }

            }
            return false;
        }

        private boolean handleCalendarComment(String urlString) {
            // Any URL with the marker is consumed, returning true even when the body does not
            // split into exactly two parts.
            if (!urlString.contains("/*SDK Calendar ")) {
                return false;
            }
            String calendarDataWithoutUrl = urlString.substring(urlString.lastIndexOf("/*SDK Calendar"));
            calendarDataWithoutUrl = calendarDataWithoutUrl.replace("/*SDK Calendar ", "");
            calendarDataWithoutUrl = calendarDataWithoutUrl.replace("*/", "");
            String[] splittedCalendarInfo = calendarDataWithoutUrl.split(" ");
            if (splittedCalendarInfo.length == REQUIRED_CALENDAR_URL_COUNT) {
                publishCalendarAdClicked(splittedCalendarInfo[0], splittedCalendarInfo[1]);
            }
            return true;
        }

        private boolean handleOpenNativeApp(String urlString) {
            Uri uri = Uri.parse(urlString);

            Intent intent = null;
            // A scheme starting with "http" also covers https, so only non-web schemes get a
            // generic ACTION_VIEW here.
            if (!uri.getScheme().startsWith("http") && !uri.getScheme().equals("https")) {
                // we were given a non-http/s URI
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
            }

            // The later scheme checks replace any intent chosen above, so tel, sms and mailto get
            // their specific actions.
            if (urlString.startsWith("tel:") || urlString.startsWith("telprompt:")) {
                intent = new Intent(Intent.ACTION_DIAL, uri);
            }

            if (urlString.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO, uri);
            }

            if (urlString.startsWith("mailto:")) {
                urlString = urlString.replaceFirst("mailto:", "");
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{urlString});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
            }

            if (intent != null) {
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app to take the intent, false lets shouldOverrideUrlLoading go on to
                    // its openInBrowser check.
                    return false;
                }
            }
            return (intent != null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebViewUrl = url;
            if (mWebViewUrl != null) {
                // Blank pages, such as the one loaded by cleanUp, create no WSMraid.
                if (mWebViewUrl.equalsIgnoreCase("about:blank")) {
                    return;
                }
            }

            if (isMRAIDSupported) {
                // A new bridge per page start replaces the previous one, so MRAID state does not
                // carry over between loads.
                wsMraid = new WSMraid(context, WSWebView.this);
            }
        }

        @Override
        public void onLoadResource(WebView view, String urlString) {
            // check loaded resources for calendar comments
            handleCalendarComment(urlString);
            // The return value is ignored here; a resource URL with a calendar comment only
            // publishes the click.
            super.onLoadResource(view, urlString);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebViewUrl != null) {
                // Skipped for about:blank as recorded by onPageStarted, so no MRAID setup runs and
                // no loaded event is sent for it.
                if (mWebViewUrl.equalsIgnoreCase("about:blank")) {
                    return;
                }
            }

            if (isMRAIDSupported) {
                // Set supported device features in MRAID ads
                try {
                    // setDeviceFeatures is wrapped separately so a NullPointerException there
                    // still lets screen size, max size and the ready event go out.
                    wsMraid.setDeviceFeatures();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    int screenSizeX = Integer.parseInt(deviceInfo.getDeviceWidth());
                    int screenSizeY = Integer.parseInt(deviceInfo.getDeviceHeight());
                    jsonObject.put(WSMraid.getScreenSizeName(WSMraid.SCREEN_SIZE.WIDTH), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(screenSizeX, context)));
                    jsonObject.put(WSMraid.getScreenSizeName(WSMraid.SCREEN_SIZE.HEIGHT), String.valueOf(IOUtils.convertDevicePixelToMraidPoint(screenSizeY, context)));
                    injectJavaScript("mraid.setScreenSize('" + jsonObject.toString() + "');");
                } catch (Exception e) {
                }
                // The screen size and max size scripts are queued before fireReadyEvent is called.
                setMraidMaxSize();
                wsMraid.fireReadyEvent();
            }
            // Sent for every finished non-blank page, whether or not MRAID is enabled.
            publishUrlLoaded();
        }

    }

    private class AdWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // On API 23 and above the result arrives through the permission callback; below that
            // the permission check is synchronous.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CapabilityManager.isFineLocationCapabilityPermitted(context, new PermissionResultCallBlock() {
                    @Override
                    public void perform(int requestCode, String[] permissions, int[] grantResults) {
                        // 2 is the request code of the fine location permission request
                        if (requestCode == 2) {
                            // Only the first grant result is read, for the fine location
                            // permission.
                            boolean granted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);

                            // The final false tells the WebView not to retain the decision, so the
                            // origin is asked again on its next request.
                            callback.invoke(origin, granted, false);
                        } else {
                            callback.invoke(origin, false, false);
                        }
                    }
                }, true);
            } else { // versions < 23
                callback.invoke(origin, CapabilityManager.isFineLocationCapabilityPermitted(context), false);
            }


        }
    }
}
