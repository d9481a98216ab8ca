/*
 * Exposes the device's last known location to the remote side as a static RPC method named
 * location on wisp.device.locationProvider. The call block tries providers in order: GPS, then
 * network, then a coarse best-provider fallback. It replies with a map of coordinates, or an empty
 * map when no location is cached. The Context comes from the AdSpace stored under the adspace
 * extra on the controller, so that extra must be set before the method is invoked.
 */
package com.bellemex.adframework.device;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.bellemex.AdSpace;
import com.bellemex.wisper.classrepresentation.CallBlock;
import com.bellemex.wisper.classrepresentation.RPCClass;
import com.bellemex.wisper.classrepresentation.RPCClassMethod;
import com.bellemex.wisper.classrepresentation.WisperClassInstance;
import com.bellemex.wisper.controller.RemoteObjectController;
import com.bellemex.wisper.messagetype.Request;
import com.bellemex.wisper.messagetype.Response;

import java.util.HashMap;

public class LocationProvider {
    public static RPCClass registerRpcClass () {
        RPCClass rpcc = new RPCClass(LocationProvider.class, "wisp.device.locationProvider");

        rpcc.addStaticMethod(new RPCClassMethod("location", new LocationRetrieverBlock()));

        return rpcc;
    }

    private static class LocationRetrieverBlock implements CallBlock {
        @Override
        public void perform(RemoteObjectController controller, WisperClassInstance target, RPCClassMethod method, Request request) {

            // Starts empty and stays empty when no location is found, so the caller receives an
            // empty map rather than an error.
            HashMap serializedLocation = new HashMap();

            LocationManager locManager = (LocationManager) ((AdSpace)controller.getExtra("adspace")).
                    getContext().getSystemService(Context.LOCATION_SERVICE);

            Location location = null;
            if (locManager != null) {
                boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                String usedProvider = null;

                // Only cached fixes are read and no updates are requested, so an enabled provider
                // with no stored fix yields null.
                if(gpsEnabled){
                    location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    usedProvider = LocationManager.GPS_PROVIDER;
                }

                // Network is tried only if GPS is off or had no cached fix; usedProvider records
                // that an enabled provider was queried even when its result was null.
                if(location == null && networkEnabled){
                    location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    usedProvider = LocationManager.NETWORK_PROVIDER;
                }

                // usedProvider stays null only when both GPS and network providers are disabled,
                // so this fallback asks for any enabled provider meeting coarse accuracy in that
                // case alone.
                if (usedProvider == null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                    location = locManager.getLastKnownLocation(locManager.getBestProvider(criteria, true));
                }
            }

            // Values are boxed numbers: latitude, longitude and altitude are doubles,
            // horizontalAccuracy and speed are floats, and timestamp is epoch milliseconds as a
            // long.
            if (location != null) {
                serializedLocation.put("latitude", location.getLatitude());
                serializedLocation.put("longitude", location.getLongitude());
                serializedLocation.put("altitude", location.getAltitude());
                serializedLocation.put("horizontalAccuracy", location.getAccuracy());
                serializedLocation.put("timestamp", location.getTime());
                serializedLocation.put("speed", location.getSpeed());
            }

            Response response = new Response(request);
            response.setResult(serializedLocation);
            // The reply goes through the request's response block with null as the second
            // argument, whether or not the map is empty.
            request.getResponseBlock().perform(response, null);
        }
    }
}
