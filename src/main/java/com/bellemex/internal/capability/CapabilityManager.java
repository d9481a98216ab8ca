package com.bellemex.internal.capability;

import android.content.Context;

import com.bellemex.AdSpace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * CapabilityManager class
 * <br>
 * Class handles dangerous capabilities and sets the permission request which are needed for each one of them.
 */

public class CapabilityManager implements PermissionResultListener{
    /**
     * Order here fixes the order of ids in getDisabledDeviceCapabilities and matches
     * OptionalCapability.
     */
    private static ArrayList<Capability> mCapabilities = new ArrayList<Capability>();
    /**
     * True from the moment a request is issued until onRequestPermissionsResult; while true, no
     * capability may issue another request.
     */
    private static boolean isPermissionRequested = false;
    /**
     * Each callBlock overload replaces it while no request is pending; onRequestPermissionsResult
     * reports to the one stored when the pending request was issued.
     */
    private static PermissionResultCallBlock resultCallBlock;
    /**
     * Defaults to false, so fine location is reported as not permitted until
     * setGPSEnabledByPublisher(true) is called.
     */
    private static boolean isGPSEnabledByPublisher;//managed by the SDK user through setGPSEnabledByPublisher()
    /**
     * Weak references let a registered AdSpace be garbage-collected; the list is created on first
     * registration.
     */
    private static List<WeakReference<AdSpace>> registeredWeakAdSpaceReference;

    /**
     * Static initializer block
     * <br>
     * Initializes the {@link #mCapabilities} with the dangerous capabilities
     */
    static {
        mCapabilities.add(new PhoneStateCapability());
        mCapabilities.add(new CalendarCapability());
        mCapabilities.add(new StorageCapability());
        mCapabilities.add(new FineLocationCapability());
        mCapabilities.add(new CoarseLocationCapability());
        mCapabilities.add(new WifiCapability());
        mCapabilities.add(new RecordAudioCapability());
        mCapabilities.add(new CameraCapability());

    }

    public CapabilityManager() {
        // All state is static; this instance only becomes the listener that receives permission
        // results.
        AdSpace.setRequestListener(this);
    }

    /**
     * Registering the same AdSpace twice adds two entries.
     */
    public static void registerAdSpace(AdSpace adSpace) {
        if (registeredWeakAdSpaceReference == null) {
            registeredWeakAdSpaceReference = new ArrayList<>();
        }
        registeredWeakAdSpaceReference.add(new WeakReference<>(adSpace));
    }

    /**
     * Removes at most one entry per call, the last one that matches.
     */
    public static void unregisterAdSpace(AdSpace adSpace) {
        WeakReference<AdSpace> adSpaceToRemove = null;

        if (registeredWeakAdSpaceReference != null &&
                registeredWeakAdSpaceReference.size() > 0) {
            for(WeakReference<AdSpace> weakReference : registeredWeakAdSpaceReference) {
                AdSpace registeredAdSpace = weakReference.get();
                if (registeredAdSpace != null && registeredAdSpace == adSpace) {
                    adSpaceToRemove = weakReference;
                }
            }
        }

        if (adSpaceToRemove != null) {
            registeredWeakAdSpaceReference.remove(adSpaceToRemove);
        }
    }

    /**
     * This method verifies that NetworkCapability and InternetCapability are enabled.
     * This method doesn't request the permissions from the user.
     * NetworkCapability is using ACCESS_NETWORK_STATE and InternetCapability is using INTERNET.
     *
     * @param context application context
     * @return isPermitted which could be true if both are enabled
     */
    public static boolean hasMandatoryCapabilities(Context context) {
        Capability networkCapability = new NetworkCapability();
        Capability internetCapability = new InternetCapability();

        // Short-circuits: the internet check is skipped when the network check fails.
        return networkCapability.isPermitted(context, false) && internetCapability.isPermitted(context, false);
    }

    /**
     * @param context the application context
     * @return true if the PhoneStateCapability is permitted, else false
     */
    public static boolean isPhoneStateCapabilityPermitted(final Context context) {
        Capability capability = new PhoneStateCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the PhoneStateCapability is permitted, else false
     */
    public static boolean isPhoneStateCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new PhoneStateCapability();
        // A new request is allowed only while none is pending.
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        // Attaches the callback that marks the request pending and pauses registered AdSpaces.
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * @param context the application context
     * @return true if the CalendarCapability is permitted, else false
     */
    public static boolean isCalendarCapabilityPermitted(final Context context) {
        Capability capability = new CalendarCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the CalendarCapability is permitted, else false
     */
    public static boolean isCalendarCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new CalendarCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * @param context the application context
     * @return true if the StorageCapability is permitted, else false
     */
    public static boolean isStorageCapabilityPermitted(final Context context) {
        Capability capability = new StorageCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the StorageCapability is permitted, else false
     */
    public static boolean isStorageCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new StorageCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * If GPS is disabled by {@link #isGPSEnabledByPublisher} flag, it won't be considered.
     *
     * @param context the application context
     * @return true if the FineLocationCapability is permitted and GPS is enabled, else false
     */
    public static boolean isFineLocationCapabilityPermitted(final Context context) {
        Capability capability = new FineLocationCapability();
        // Even with a grant, this is false while the publisher has not enabled GPS.
        return capability.isPermitted(context) && isGPSEnabledByPublisher;
    }

    /**
     * If GPS is disabled by {@link #isGPSEnabledByPublisher} flag, it won't be considered.
     *
     * @param context the application context
     * @return true if the FineLocationCapability is permitted and GPS is enabled, else false
     */
    public static boolean isFineLocationCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new FineLocationCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        // A request may still be issued when the publisher flag is false, since the flag is
        // checked afterwards.
        return capability.isPermitted(context, shouldRequestPermission) && isGPSEnabledByPublisher;
    }


    /**
     * @param context the application context
     * @return true if the CoarseLocationCapability is permitted, else false
     */
    public static boolean isCoarseLocationCapabilityPermitted(final Context context) {
        Capability capability = new CoarseLocationCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the CoarseLocationCapability is permitted, else false
     */
    public static boolean isCoarseLocationCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new CoarseLocationCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * @param context the application context
     * @return true if the WifiCapability is permitted, else false
     */
    public static boolean isWifiCapabilityPermitted(final Context context) {
        Capability capability = new WifiCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the WifiCapability is permitted, else false
     */
    public static boolean isWifiCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        // WifiCapability ignores shouldRequestPermission, so no request is made; callBlock is not
        // stored and no callback is configured.
        Capability capability = new WifiCapability();
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * @param context the application context
     * @return true if the RecordAudioCapability is permitted, else false
     */
    public static boolean isRecordAudioCapabilityPermitted(final Context context) {
        Capability capability = new RecordAudioCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the RecordAudioCapability is permitted, else false
     */
    public static boolean isRecordAudioCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new RecordAudioCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * @param context the application context
     * @return true if the CameraCapability is permitted, else false
     */
    public static boolean isCameraCapabilityPermitted(final Context context) {
        Capability capability = new CameraCapability();
        return capability.isPermitted(context);
    }

    /**
     * @param context the application context
     * @return true if the CameraCapability is permitted, else false
     */
    public static boolean isCameraCapabilityPermitted(final Context context, PermissionResultCallBlock callBlock, boolean shouldRequestPermission) {
        if (!isPermissionRequested) {
            resultCallBlock = callBlock;
        }
        Capability capability = new CameraCapability();
        shouldRequestPermission = shouldRequestPermission & (!isPermissionRequested);
        configureCapability(capability);
        return capability.isPermitted(context, shouldRequestPermission);
    }

    /**
     * Gets the ids of disabled/not-permitted {@link #mCapabilities}.
     *
     * @param context application context
     * @return a string that represents concatenation of disabled capabilities ids separated by ','
     */
    public static String getDisabledDeviceCapabilities(final Context context) {
        // Example: if phone state, calendar and camera are not permitted, the result is "6,3,9";
        // if all are permitted, it is an empty string.
        StringBuilder disabledIds = new StringBuilder();

        for (Capability capability : mCapabilities) {

            // Uses the non-requesting check, so building this list never prompts the user.
            boolean isPermitted = capability.isPermitted(context);

            // Fine location also needs the publisher flag, as in
            // isFineLocationCapabilityPermitted.
            if(capability instanceof FineLocationCapability) {
                isPermitted = isPermitted && isGPSEnabledByPublisher;
            }

            if (!isPermitted) {

                // The first id has no leading comma.
                if(disabledIds.length() == 0){
                    disabledIds.append("" + capability.getId());

                }else{
                    disabledIds.append("," + capability.getId());
                }
            }
        }

        return disabledIds.toString();
    }

    private static void configureCapability(Capability capability) {
        // With a request pending, the capability gets no callback; the caller's flag is already
        // false then, so no request follows.
        if (!isPermissionRequested) {
            capability.setPermissionRequestCallback(new PermissionRequestCallback() {
                @Override
                public void onRequestPermission(boolean isPermissionRequested) {
                    // Always receives true from requestPermission, marking a request as pending.
                    CapabilityManager.isPermissionRequested = isPermissionRequested;
                    // AdSpaces stay paused until onRequestPermissionsResult resumes them.
                    pauseAdSpace();
                 }
            });
        }
    }

    private static void pauseAdSpace() {
        if (registeredWeakAdSpaceReference != null &&
                registeredWeakAdSpaceReference.size() > 0) {
            for(WeakReference<AdSpace> weakReference : registeredWeakAdSpaceReference) {
                AdSpace registeredAdSpace = weakReference.get();
                // Cleared references and AdSpaces that are already paused are skipped.
                if (registeredAdSpace != null && !registeredAdSpace.isPaused()) {
                    registeredAdSpace.pause();
                }
            }
        }
    }

    private static void resumeAdSpace() {
        if (registeredWeakAdSpaceReference != null &&
                registeredWeakAdSpaceReference.size() > 0) {
            for(WeakReference<AdSpace> weakReference : registeredWeakAdSpaceReference) {
                AdSpace registeredAdSpace = weakReference.get();
                // Only paused AdSpaces are resumed; cleared references are skipped.
                if (registeredAdSpace != null && registeredAdSpace.isPaused()) {
                   registeredAdSpace.resume();
                }
            }
        }
    }

    /**
     *
     * @param isGPSEnabledByPublisher boolean
     */
    public void setGPSEnabledByPublisher(boolean isGPSEnabledByPublisher) {
        // Static, so it applies to every instance and every later check.
        CapabilityManager.isGPSEnabledByPublisher = isGPSEnabledByPublisher;
    }

    /**
     * Enum with all the optional capabilities to access
     */
    public static enum OptionalCapability {

        /**
         * Same order as mCapabilities; ordinals are not ids, e.g. READ_PHONE_STATE has ordinal 0
         * but id 6.
         */
        READ_PHONE_STATE,
        WRITE_CALENDAR,
        WRITE_EXTERNAL_STORAGE,
        ACCESS_FINE_LOCATION,
        ACCESS_COARSE_LOCATION,
        ACCESS_WIFI_STATE,
        RECORD_AUDIO,
        CAMERA
    }

    /**
     * Enum with all the mandatory permissions with used capability
     */
    public static enum MandatoryCapability {

        ACCESS_NETWORK_STATE,
        INTERNET
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pending flag is cleared before resuming and forwarding, so the callBlock may issue
        // the next request. requestCode carries the id passed by requestPermission.
        isPermissionRequested = false;
        resumeAdSpace();
        resultCallBlock.perform(requestCode, permissions, grantResults);
    }
}
