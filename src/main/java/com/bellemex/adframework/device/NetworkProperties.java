/*
 * Registers wisp.device.network.properties, a set of static RPC methods that report the connection
 * type, the mobile country and network codes, the connected Wi-Fi network and nearby Wi-Fi
 * networks. Each call block reads a system service through a Context held in the controller's
 * extras, builds a result and passes a Response to the request's response block. The MCC and MNC
 * blocks share getNetworkAndCountryCode, which prefers the SIM operator and falls back to the
 * registered network operator. The connection type block reaches the Context through the adspace
 * extra, while the others use the context extra, so both extras must be present.
 */
package com.bellemex.adframework.device;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bellemex.AdSpace;
import com.bellemex.wisper.base.WisperObject;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkProperties extends WisperObject  {
    /**
     * An operator string is the three-digit MCC followed by the MNC, e.g. 310260 splits into 310
     * and 260.
     */
    private static final int MCC_LENGTH = 3;
    private static final String MCC = "MCC";
    private static final String MNC = "MNC";

    /**
     * Returns a map with MCC and MNC keys, or an empty map when neither operator string is longer
     * than three characters.
     */
    private static HashMap<String, String> getNetworkAndCountryCode(TelephonyManager telephonyManager) {
        String networkOperator = telephonyManager.getSimOperator();
        HashMap<String, String> result = new HashMap<String, String>();

        // The length must exceed three so the MNC part is non-empty; a blank or short SIM operator
        // falls through to the network operator.
        if(networkOperator.length() > MCC_LENGTH) {
            result.put(MCC, networkOperator.substring(0, MCC_LENGTH));
            result.put(MNC, networkOperator.substring(MCC_LENGTH));
        } else {
            // The network operator is consulted only when the SIM value is too short, so a usable
            // SIM code wins even while roaming on another network.
            networkOperator = telephonyManager.getNetworkOperator();
            if(networkOperator.length()>MCC_LENGTH) {
                result.put(MCC, networkOperator.substring(0,MCC_LENGTH));
                result.put(MNC, networkOperator.substring(MCC_LENGTH));
            }
        }

        return result;
    }


    /**
     * Each name becomes a statically callable remote method, answered by the block instance
     * registered with it.
     */
    public static RPCClass registerRpcClass () {
        RPCClass rpcc = new RPCClass(NetworkProperties.class, "wisp.device.network.properties");

        rpcc.addStaticMethod(new RPCClassMethod("connectionType", new ConnectionTypeRetrieveCallBlock()));
        rpcc.addStaticMethod(new RPCClassMethod("mnc", new MNCCodeRetrieveBlock()));
        rpcc.addStaticMethod(new RPCClassMethod("mcc", new MCCCodeRetrieveBlock()));
        rpcc.addStaticMethod(new RPCClassMethod("connectedWifi", new ConnectedWifiRetrieveBlock()));
        rpcc.addStaticMethod(new RPCClassMethod("wifis", new NeighbouringWifisRetrieveBlock()));

        return rpcc;
    }


    private static class ConnectionTypeRetrieveCallBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
            // Yields labels like wifi or lte from ConnectionType, or undetermined.
            String connectionType = ConnectionType.getConnectionTypeName(((AdSpace)controller.getExtra("adspace")).getContext());
            Response response = new Response(request);
            response.setResult(connectionType);
            request.getResponseBlock().perform(response, null);
        }
    }

    private static class MNCCodeRetrieveBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
            TelephonyManager telephonyManager =(TelephonyManager) ((Context)controller.getExtra("context")).getSystemService(Context.TELEPHONY_SERVICE);
            HashMap<String, String> code = getNetworkAndCountryCode(telephonyManager);
            Response response = new Response(request);
            // A missing code is sent as an empty string rather than null.
            response.setResult(code.get(MNC) != null ? code.get(MNC): "");
            request.getResponseBlock().perform(response, null);
        }
    }

    private static class MCCCodeRetrieveBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
            TelephonyManager telephonyManager =(TelephonyManager) ((Context)controller.getExtra("context")).getSystemService(Context.TELEPHONY_SERVICE);
            HashMap<String, String> code = getNetworkAndCountryCode(telephonyManager);
            Response response = new Response(request);
            response.setResult(code.get(MCC) != null ? code.get(MCC): "");
            request.getResponseBlock().perform(response, null);
        }
    }

    private static class ConnectedWifiRetrieveBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
            WifiManager wifiManager = (WifiManager) ((Context)controller.getExtra("context")).getSystemService(Context.WIFI_SERVICE);
            // Android reports a UTF-8 SSID wrapped in double quotes, which are stripped below.
            String ssid = wifiManager.getConnectionInfo().getSSID();
            String bssid = wifiManager.getConnectionInfo().getBSSID();

            Response response = new Response(request);

            HashMap wifiDictionary = new HashMap();
            // replaceAll removes every double quote, so a quoted Home becomes Home, and quotes
            // inside the name itself go too.
            wifiDictionary.put("ssid",ssid.replaceAll("\"", ""));
            wifiDictionary.put("bssid",bssid);

            response.setResult(wifiDictionary);
            request.getResponseBlock().perform(response, null);
        }
    }

    private static class NeighbouringWifisRetrieveBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {
            WifiManager wifiManager = (WifiManager) ((Context)controller.getExtra("context")).getSystemService(Context.WIFI_SERVICE);
            // Reads the most recent scan results held by the system without starting a new scan,
            // so the list may be stale or empty, in which case an empty list is returned.
            List<ScanResult> scanResults = wifiManager.getScanResults();
            List<HashMap<String,String>> wifis = new ArrayList<HashMap<String, String>>();

            for (ScanResult result: scanResults) {
                HashMap wifiResult = new HashMap();
                // Each access point becomes a map of ssid and bssid, in scan order; several access
                // points sharing one SSID stay separate entries.
                wifiResult.put("ssid", result.SSID.replaceAll("\"",""));
                wifiResult.put("bssid", result.BSSID);
                wifis.add(wifiResult);
            }

            Response response = new Response(request);
            response.setResult(wifis);
            request.getResponseBlock().perform(response, null);
        }
    }
}
