/*
 * Locks an activity to the orientation it is showing and later restores what it requested before.
 * lockRotation stores the previous request in one static field, maps the configuration orientation
 * plus the display rotation to a fixed ActivityInfo constant, applies it and returns it.
 * unlockOrientation puts the stored value back. There is a single slot, so two locks without an
 * unlock in between make the unlock restore the first lock's fixed orientation.
 */
package com.bellemex.internal.views.avrpc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class OrientationHandler {

	private static int savedOrientation;

	/**
	 * Locks the Activity to its current orientation so that it cannot rotate.
	 * 
	 * @return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT or
	 *         ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT or
	 *         ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE or
	 *         ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public static int lockRotation(Activity activity) {
		// Saved before any change, so unlockOrientation can restore it.
		savedOrientation = activity.getRequestedOrientation();
		int orientation = activity.getResources().getConfiguration().orientation;
		int rotation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:

			// Display.getRotation arrived with API 8 (Froyo); older releases get the plain
			// constant with no reverse variant.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}

			rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			// Landscape at ROTATION_0 or ROTATION_90 counts as normal landscape; ROTATION_180 or
			// ROTATION_270 counts as reverse.
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}

		case Configuration.ORIENTATION_PORTRAIT:

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			rotation = activity.getWindowManager().getDefaultDisplay()
					.getRotation();
			// Portrait at ROTATION_90 or ROTATION_180 counts as reverse portrait; ROTATION_0 or
			// ROTATION_270 counts as normal portrait.
			if (rotation == Surface.ROTATION_90
					|| rotation == Surface.ROTATION_180) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}

		}
		// Any other configuration value returns PORTRAIT without setting a requested orientation.
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Restores the requested orientation saved by lockRotation().
	 */
	@SuppressLint("WrongConstant")
	public static void unlockOrientation(Activity activity) {
		activity.setRequestedOrientation(savedOrientation);

	}

}
