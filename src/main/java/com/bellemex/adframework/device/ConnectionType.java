/*
 * Maps the active network reported by ConnectivityManager to a short lowercase label such as wifi,
 * lte or hspa. getConnectionTypeName reads the active NetworkInfo and switches on its top-level
 * type. For any of the mobile types it passes the subtype to getMobileNetworkSubTypeName, which
 * switches on the TelephonyManager network constant. No active network, or any type or subtype not
 * listed, yields the string undetermined. The class keeps no state, and every call queries the
 * system service again.
 */
package com.bellemex.adframework.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionType {

    /**
     * Labels for non-mobile transports, returned directly when the active network type matches.
     */
    public static final String CONNECTION_TYPE_WIFI = "wifi";
    public static final String CONNECTION_TYPE_ETHERNET = "ethernet";
    public static final String CONNECTION_TYPE_WIMAX = "wimax";
    public static final String CONNECTION_TYPE_BLUETOOTH = "bluetooth";

    public static final String CONNECTION_TYPE_MOBILE_UMTS = "umts";
    public static final String CONNECTION_TYPE_MOBILE_CDMA = "cdma";
    public static final String CONNECTION_TYPE_MOBILE_GPRS = "gprs";
    public static final String CONNECTION_TYPE_MOBILE_EDGE = "edge";
    public static final String CONNECTION_TYPE_MOBILE_IDEN = "iden";

    public static final String CONNECTION_TYPE_MOBILE_HSUPA = "hsupa";
    public static final String CONNECTION_TYPE_MOBILE_HSDPA = "hsdpa";
    public static final String CONNECTION_TYPE_MOBILE_HSPA  = "hspa";
    public static final String CONNECTION_TYPE_MOBILE_HSPAP  = "hspap";

    /**
     * EVDO and 1xRTT labels carry a cdma prefix, so an EVDO revision A link reports cdmaevdoreva.
     */
    public static final String CONNECTION_TYPE_MOBILE_EVDO_A = "cdmaevdoreva";
    public static final String CONNECTION_TYPE_MOBILE_EVDO_0 = "cdmaevdorev0";
    public static final String CONNECTION_TYPE_MOBILE_EVDO_B = "cdmaevdorevb";
    public static final String CONNECTION_TYPE_MOBILE_1xRTT = "cdma1xrtt";

    public static final String CONNECTION_TYPE_MOBILE_LTE = "lte";
    public static final String CONNECTION_TYPE_MOBILE_EHRPD = "ehrpd";

    public static String getConnectionTypeName(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        String connectionTypeName = "undetermined";
        // With no default active network the fallback is returned before info.getType() would be
        // dereferenced.
        if (info == null) {
            return "undetermined";
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                connectionTypeName = CONNECTION_TYPE_WIFI;
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                connectionTypeName = CONNECTION_TYPE_BLUETOOTH;
                break;
            case ConnectivityManager.TYPE_WIMAX:
                connectionTypeName = CONNECTION_TYPE_WIMAX;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionTypeName = CONNECTION_TYPE_ETHERNET;
                break;
            // All five mobile variants share one branch, so an MMS or HIPRI connection is labelled
            // by its radio subtype just like plain mobile data, e.g. TYPE_MOBILE with subtype LTE
            // gives lte.
            case  ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                connectionTypeName = getMobileNetworkSubTypeName(info.getSubtype());
                break;
            // Types not listed, such as TYPE_VPN, keep the initial undetermined value.
            default:
                break;
        }

        return connectionTypeName;
    }

    /**
     * Casts the CONNECTIVITY_SERVICE system service and returns its active network info, which may
     * be null.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        return ((ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE)).
                getActiveNetworkInfo();
    }

    /**
     * Translates a TelephonyManager NETWORK_TYPE constant into its label; subtypes not listed
     * here, including NETWORK_TYPE_UNKNOWN, fall to the default and return undetermined.
     */
    private static String getMobileNetworkSubTypeName(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return CONNECTION_TYPE_MOBILE_1xRTT;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return CONNECTION_TYPE_MOBILE_CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return CONNECTION_TYPE_MOBILE_EDGE;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return CONNECTION_TYPE_MOBILE_EHRPD;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return CONNECTION_TYPE_MOBILE_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return CONNECTION_TYPE_MOBILE_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return CONNECTION_TYPE_MOBILE_HSPA;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return CONNECTION_TYPE_MOBILE_HSPAP;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return CONNECTION_TYPE_MOBILE_HSUPA;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return CONNECTION_TYPE_MOBILE_LTE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return CONNECTION_TYPE_MOBILE_EVDO_0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return CONNECTION_TYPE_MOBILE_EVDO_A;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return CONNECTION_TYPE_MOBILE_EVDO_B;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return CONNECTION_TYPE_MOBILE_UMTS;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return CONNECTION_TYPE_MOBILE_IDEN;
            default:
                return "undetermined";
        }
    }
}
