/*
 * Registers wisp.device.system.properties, a set of static RPC methods describing the device:
 * build fields, locale, screen size and density, and the advertising ID. Simple values are
 * registered by the names of the static getters here. Screen size, scale and advertising ID use
 * inline call blocks that read the Context from the controller's context extra. The advertising ID
 * is answered asynchronously once AdvertisementIdFetchTask calls back, and a failure becomes an
 * error result through sendErrorResponseForRequest.
 */
package com.bellemex.adframework.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;
import com.bellemex.wisper.messagetype.error.ErrorDomain;
import com.bellemex.wisper.messagetype.error.RPCErrorMessageBuilder;
import com.bellemex.wisper.utils.StringUtils;

import java.util.HashMap;
import java.util.Locale;

public class SystemProperties extends WisperObject {
    /**
     * These getters are referenced by string name in registerRpcClass, so renaming one requires
     * changing its registration too.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        // The SDK level is sent as a string, e.g. 21 becomes "21".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Returns null below API 21, where Build.SUPPORTED_ABIS is absent; the annotation only quiets
     * lint, and the runtime check below does the guarding.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String[] getArchitectures() {
        String[] abi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS;
        }

        return abi;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getLocale() {
        // Uses Java's language_COUNTRY form, e.g. en_US.
        return Locale.getDefault().toString();
    }

    public static RPCClass registerRpcClass () {
        RPCClass rpcc = new RPCClass(SystemProperties.class, "wisp.device.system.properties");
        RPCClassMethod getScreenSize = new RPCClassMethod("screenSize", new CallBlock() {
            @Override
            public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
                Context context = (Context)controller.getExtra("context");
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                // getSize fills the point with the display's usable size in pixels, which may
                // leave out system decorations such as the navigation bar.
                display.getSize(size);
                Response response = new Response(request);

                HashMap serializedScreenSize = new HashMap();
                serializedScreenSize.put("width", size.x);
                serializedScreenSize.put("height", size.y);

                response.setResult(serializedScreenSize);
                request.getResponseBlock().perform(response, null);
            }
        });

        RPCClassMethod getScreenScale = new RPCClassMethod("screenScale", new CallBlock() {
            @Override
            public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
                Context context = (Context)controller.getExtra("context");
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                // density is the scale relative to 160 dpi, e.g. 2.0 on a 320 dpi screen.
                float scale = metrics.density;
                Response response = new Response(request);
                response.setResult(scale);
                request.getResponseBlock().perform(response, null);
            }
        });

        RPCClassMethod getAdvertisingId = new RPCClassMethod("idfa", new CallBlock() {
            @Override
            public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
                Context context = (Context)controller.getExtra("context");
                // The task runs off the main thread, so this block returns before any reply is
                // sent, and the response is sent later from the callback.
                new AdvertisementIdFetchTask(new AdvertisementIdFetchTask.AdvertisementIdFetcherCallback() {
                    @Override
                    public void didReceiveAdvertisementId(String advertisementId, Exception error) {
                        // The task passes a null error only together with a non-null ID, so this
                        // branch always sends a real ID.
                        if (error == null) {
                            Response response = new Response(request);
                            response.setResult(advertisementId);
                            request.getResponseBlock().perform(response, null);
                        } else {
                            // An exception with a blank message falls back to toString, so at
                            // least its class name reaches the error result.
                            sendErrorResponseForRequest(request, StringUtils.isBlank(error.getMessage()) ? error.toString() : error.getMessage());
                        }

                    }
                }, context).execute();
            }
        });

        // Inline call blocks are added first, then the getters registered by name.
        rpcc.addStaticMethod(getScreenSize);
        rpcc.addStaticMethod(getScreenScale);
        rpcc.addStaticMethod(getAdvertisingId);

        // The second argument is the name of the static getter above that serves this remote name.
        rpcc.addStaticMethod(new RPCClassMethod("manufacturer", "getManufacturer"));
        rpcc.addStaticMethod(new RPCClassMethod("platform", "getPlatform"));
        rpcc.addStaticMethod(new RPCClassMethod("model", "getModel"));
        rpcc.addStaticMethod(new RPCClassMethod("osVersion", "getOsVersion"));
        rpcc.addStaticMethod(new RPCClassMethod("locale", "getLocale"));
        rpcc.addStaticMethod(new RPCClassMethod("codeName", "getCodeName"));
        rpcc.addStaticMethod(new RPCClassMethod("productName", "getProductName"));
        rpcc.addStaticMethod(new RPCClassMethod("serialNumber", "getSerialNumber"));
        rpcc.addStaticMethod(new RPCClassMethod("architectures", "getArchitectures"));

        return rpcc;
    }


    /**
     * Builds a response from the request and, for a non-blank message, sets as its result an
     * ANDROID-domain error with code 0 carrying the request identifier; a blank message sends the
     * response with no result set.
     */
    private static void sendErrorResponseForRequest(Request request, String message) {
        Response response = request.createResponse();
        if (!StringUtils.isBlank(message)) {
            response.setResult(new RPCErrorMessageBuilder(ErrorDomain.ANDROID, 0)
                    .withId(request.getIdentifier()).withMessage(message).build());
        }
        request.getResponseBlock().perform(response, null);
    }
}
