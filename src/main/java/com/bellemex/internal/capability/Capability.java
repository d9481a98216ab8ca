package com.bellemex.internal.capability;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;

/**
 * Capability class
 * <br>
 * Base class represents each dangerous capability.
 */

abstract class Capability {

    /**
     * Set by each subclass constructor; the id is also the request code, so permission results can be
     * matched back to a capability.
     */
    private int id;
    private String mapName;
    private PermissionRequestCallback permissionRequestCallback;

    /**
     * Capability permission checking.
     *
     * @param context the application context
     * @return true if the target capability is permitted, else false
     */
    public boolean isPermitted(final Context context) {
        // Up to API 22 this checks the install-time grant, then the subclass conditions, without
        // requesting anything.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getPackageManager()
                .checkPermission(getMapName(), context.getPackageName()) == PackageManager.PERMISSION_GRANTED && this
                .isExtraConditionsSatisfied(context, false);
        }
        else {
            // From API 23 the manifest must declare the permission, then the subclass conditions
            // (the runtime grant, hardware and settings) are checked, without requesting anything.
            return isAvailableInPackageInfo(context) && this.isExtraConditionsSatisfied(context, false);
        }
    }

    /**
     * This metod is checking if the permission is stated in manifest.
     *
     * @param context application context
     * @return true if the permission is stated in the manifest
     */
    protected boolean isAvailableInPackageInfo(final Context context) {

        try {
            return Arrays.asList(context.getPackageManager().getPackageInfo(
            context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
            .contains(getMapName());

        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as not declared.
            return false;
        }


    }

    /**
     * This method delegates to the capability's extra conditions check.
     *
     * @param context               application context
     * @param shouldRequestPermission specifying if capability should be requested if it not permitted
     * @return true if the permission is allowed
     */
    public boolean isPermitted(final Context context, final boolean shouldRequestPermission) {

        return isExtraConditionsSatisfied(context, shouldRequestPermission);
    }

    /**
     * Abstract method implemented for every capability class to implement it's special conditions.
     *
     * @param context               application context
     * @param shouldRequestPermission specifying if capability should be requested if it not permitted
     * @return true if the extra condition is satisfied
     */
    public abstract boolean isExtraConditionsSatisfied(final Context context, final boolean shouldRequestPermission);

    /**
     * Gets Capability ID
     *
     * @return id as int
     */
    public int getId() {
        return id;
    }

    /**
     * Setter of the id
     * @param id as integer
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Getter of the mapping name
     * @return mapping name as string
     */
    public String getMapName() {
        return mapName;
    }

    /**
     * Setter of the mapping name
     * @param mapName as string
     */
    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Setter of the permission request callback
     * @param permissionRequestCallback instance as {@link PermissionRequestCallback}
     */
    public void setPermissionRequestCallback(PermissionRequestCallback permissionRequestCallback) {
        this.permissionRequestCallback = permissionRequestCallback;
    }

    /**
     * Request permission of the capability.
     *
     *
     * @param context application context
     */
    public void requestPermission(final Context context) {
        // Below API 23 nothing is requested and the callback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity here, or the cast throws. A request is made only
            // when no rationale is to be shown; otherwise nothing happens and the callback is not
            // called.
            if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, getMapName())) {
                if (permissionRequestCallback != null) {
                    // The callback runs before the request is issued, so listeners see the pending
                    // state first.
                    permissionRequestCallback.onRequestPermission(true);
                }
                ActivityCompat.requestPermissions(((Activity)context), new String[]{getMapName()}, getId());
            }
        }
    }
}
