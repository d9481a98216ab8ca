/*
 * Reads device facts for tagging from an Android Context passed as an Object: connectivity kind,
 * color depth, screen size in pixels, a phone or tablet label, the API level and a joined device
 * identifier. The private constructor means only the one INSTANCE exists, so its single
 * DisplayMetrics buffer is shared by both screen methods, which fill and read it inside a lock on
 * the Display. Platform calls are wrapped in try blocks that return a default value instead of
 * throwing. getConnectivity depends on getOsVersion for the API level it branches on.
 */
package mme.mobile.tag;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

/*********************************************************************************************************
 ************************************* PRIVATE AND PROTECTED CLASSES *************************************
 *********************************************************************************************************/

final class EAndroidDeviceDataProvider extends EDeviceDataProvider
{
    // Singleton
    private static final EAndroidDeviceDataProvider INSTANCE = new EAndroidDeviceDataProvider();
    /**
     * Every caller gets the same object, so the displayMetrics field below is shared across all of
     * them.
     */
    final static EAndroidDeviceDataProvider getInstance() { return INSTANCE; }
    
    /**
     * Reused buffer that getMetrics overwrites on each call; its fields are read only inside the
     * same block as the fill, so one fill's values are not mixed with another's.
     */
    private DisplayMetrics displayMetrics;
    
    private EAndroidDeviceDataProvider() { displayMetrics = new DisplayMetrics(); }
    
    final EConnectivity getConnectivity(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        // The API level chooses which group of network type constants is compared below;
        // getOsVersion returns it as a decimal string.
        int androidSdkVersion = Integer.parseInt(getOsVersion(context));
        // Set inside the try below; with no active network, getActiveNetworkInfo gives null, the
        // call on it throws, and the catch returns the default.
        int connectivity;
        
        // Get the android connectivity
        try { connectivity = ((ConnectivityManager)((Context)context).getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType(); }
        catch (Exception exc) { return EDeviceData.DEFAULT_CONNECTIVITY; }
        
        // If the android API level is between 1 and 7
        if (androidSdkVersion >= 1 && androidSdkVersion <= 7)
        {
            // Only TYPE_MOBILE and TYPE_WIFI are handled on these levels. Any other type falls
            // through to the default.
            switch (connectivity)
            {
                // Example: on API 5 with Wi-Fi active the type is TYPE_WIFI and WIFI is returned;
                // any other type leaves the switch and reaches the final return.
                case ConnectivityManager.TYPE_MOBILE: return EConnectivity.GSM;
                case ConnectivityManager.TYPE_WIFI: return EConnectivity.WIFI;
            }
        }
        // Else, if the android API level is 8 or higher
        else if (androidSdkVersion >= 8)
        {
            // The newer constants are read by reflection so the code does not name them at compile
            // time; if the running platform lacks one, getField throws and the catch returns the
            // default. A type in neither group drops to the final return.
            try
            {
                // TYPE_WIFI or TYPE_WIMAX
                if (connectivity == ConnectivityManager.TYPE_WIFI ||
                    connectivity == ConnectivityManager.class.getField("TYPE_WIMAX").getInt(null))
                    return EConnectivity.WIFI;
                else
                    // TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL
                    if (connectivity == ConnectivityManager.TYPE_MOBILE ||
                        connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_DUN").getInt(null) ||
                        connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_HIPRI").getInt(null) ||
                        connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_MMS").getInt(null) ||
                        connectivity == ConnectivityManager.class.getField("TYPE_MOBILE_SUPL").getInt(null))
                        return EConnectivity.GSM;
            }
            catch (Exception exc) { return EDeviceData.DEFAULT_CONNECTIVITY; }
        }
        
        // Reached for types matched by neither branch and for API levels below 1.
        return EDeviceData.DEFAULT_CONNECTIVITY;
    }
    
    final int getDisplayDepth(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        try
        {
            // The display gives a PixelFormat constant, whose bits per pixel PixelFormat looks up.
            PixelFormat pixelFormat = new PixelFormat();
            // getPixelFormatInfo fills pixelFormat for the display's format code; a format it
            // cannot describe throws, and the catch turns that and any other failure into 0.
            PixelFormat.getPixelFormatInfo(((WindowManager)((Context)context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getPixelFormat(), pixelFormat);
            return pixelFormat.bitsPerPixel;
        }
        catch (Exception exc) { return 0; }
    }
    
    // [height, width]
    final int[] getDisplayDimensions(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        // Returned unchanged as {0, 0} when the display lookup fails, because the catch swallows
        // the error.
        int[] dimensions = {0, 0};
        
        try
        {
            Display display = ((WindowManager)((Context)context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            // getOsName fills the same shared buffer inside the same kind of block, so here the
            // fill and both reads stay together under one lock.
            synchronized (display)
            {
                display.getMetrics(displayMetrics);
                
                dimensions[0] = displayMetrics.heightPixels;
                dimensions[1] = displayMetrics.widthPixels ;
            }
        }
        catch (Exception exc) { }
        
        return dimensions;
    }
    
    final String getOsName(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        float width, height;
        
        try
        {
            Display display = ((WindowManager)((Context)context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            synchronized (display)
            {
                display.getMetrics(displayMetrics);
                
                // xdpi and ydpi are pixels per inch along each axis, so width and height come out
                // in inches; for example, 1080 px / 420 dpi is about 2.57 and 1920 px / 420 dpi is
                // about 4.57.
                width = (displayMetrics.widthPixels / displayMetrics.xdpi);
                height = (displayMetrics.heightPixels / displayMetrics.ydpi);
            }
        }
        catch (Exception exc) { return "Android phone"; }
        
        // The diagonal is truncated before the compare: with the numbers above it is about 5.24,
        // so 5 gives a phone; a 6.9 inch diagonal becomes 6 and gives a tablet. A failed display
        // read also gives the phone label.
        return (int)(Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2))) < 6 ? "Android phone" : "Android tablet";
    }
    
    final String getOsVersion(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        try
        {
            // SDK_INT is looked up by reflection, so a platform without that field ends in the
            // catch, which returns the older VERSION.SDK string.
            Field sdkIntField = android.os.Build.VERSION.class.getDeclaredField("SDK_INT");
            
            if (sdkIntField != null)
            {
                sdkIntField.setAccessible(true);
                
                // For a static field the argument to get is ignored; the boxed int becomes its
                // decimal string, which getConnectivity parses back into a number.
                return sdkIntField.get(android.os.Build.VERSION.class).toString();
            }
            else
                return android.os.Build.VERSION.SDK;
        }
        catch (Exception exc) { return android.os.Build.VERSION.SDK; }
    }
    
    /**
     * Joins the Settings.Secure ANDROID_ID setting, Build.SERIAL and the telephony device ID with
     * "-", skipping null or empty parts. For example, it gives "a-c" when the middle part is
     * empty.
     */
    final String getUdid(Object context) throws NullPointerException
    {
        EParamChecker.checkPointer(context, "Object");
        
        String udid = "";
        
        try
        {
            // Settings.Secure is reached by reflection; if the class, its getString method or the
            // ANDROID_ID field is missing, the catch also skips Build.SERIAL, because the serial
            // is read in the same block.
            Class sysSecClass = Class.forName("android.provider.Settings$Secure");
            String androidId = (String)sysSecClass.getMethod("getString", ContentResolver.class, String.class)
                .invoke(null, ((Context)context).getContentResolver(), sysSecClass.getField("ANDROID_ID").get(null));
            
            if (androidId != null && !androidId.equals(""))
                udid += androidId;
            
            // Read by reflection as well; a null or empty serial adds nothing to the result.
            String buildSerial = (String)android.os.Build.class.getField("SERIAL").get(null);
            
            if (buildSerial != null && !buildSerial.equals(""))
            {
                // A separator is added only when a part is already present, so the result never
                // starts or ends with "-".
                if (!udid.equals(""))
                    udid += "-";
                
                udid += buildSerial;
            }
        }
        catch (Exception exc) { }
        
        // The telephony read has its own try, so it still runs when the first block failed.
        try
        {
            String deviceId = ((TelephonyManager)((Context)context).getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            
            if (deviceId != null && !deviceId.equals(""))
            {
                if (!udid.equals(""))
                    udid += "-";
                
                udid += deviceId;
            }
        }
        catch (Exception exc) { return ""; }
        
        return udid == null ? "" : udid;
    }
}
