/*
 * Computes pixel sizes and percentage scaling for an ad inside a parent area. The parent size
 * comes from the ad space frame, or from the device's content display where the frame reports 0.
 * getAdDimension fills a default size and, except for splash ads, an expanded size with the same
 * width and a fixed height of 252. Splash ads take the full device size with scale 0, and they
 * also overwrite the stored parent size for later calls on this instance.
 */
package com.bellemex.internal.managers;

import com.bellemex.AdInfo;
import com.bellemex.AdInfo.AdType;
import com.bellemex.adspace.models.AdSpaceFrame;
import com.bellemex.internal.device.DeviceInfo;
import com.bellemex.internal.entity.AdDimensionObject;

public class AdDimensionManager {

	private static final int DEFAULT_WIDTH = 320;
	private static final int DEFAULT_HEIGHT = 53;

	private static final int DEFAULT_EXPAND_HEIGHT = 252;
	private static final int DEFAULT_SCALING_FACTOR = 100;

	private static final int SPLASH_DIALOG_WIDTH = 320;
	private static final int SPLASH_DIALOG_HEIGHT = 480;

	private DeviceInfo deviceInfo;
	private int parentWidth;
	private int parentHeight;

	public AdDimensionManager(DeviceInfo deviceInfo, AdSpaceFrame adSpaceFrame) {
		super();
		this.deviceInfo = deviceInfo;
		this.parentWidth = adSpaceFrame.getWidth() == 0 ? deviceInfo.getContentDisplayWidth() : adSpaceFrame.getWidth();
		this.parentHeight = adSpaceFrame.getHeight() == 0 ? deviceInfo.getContentDisplayHeight() : adSpaceFrame.getHeight();
	}

	/**
	 * Fits a workWidth by workHeight box inside width by height while keeping its aspect ratio,
	 * and returns {width, height, percent scale}. For 320x50 into 640x200, the aspect ratio is
	 * 6.4, so the result is {640, 100, 200}.
	 */
	public static int[] calculateDimensionAndScaling(int workWidth, int workHeight, int width, int height) {

		double aspectRatio = (double)workWidth / workHeight;
		double otherAspectRatio = (double)width / height;

		int ret[] = {
				0, 0, 0
		};
		if (otherAspectRatio <= aspectRatio) {
			ret[0] = width;
			ret[1] = (int)(width / aspectRatio);
			ret[2] = (int)(width / (double)workWidth * 100);
		} else {
			ret[0] = (int)(height * aspectRatio);
			ret[1] = height; 
			ret[2] = (int)(height / (double)workHeight * 100);
		}
		return ret;
	}

	public AdDimensionObject getAdDimension(AdInfo adInfo) {

		AdDimensionObject dimensionObject = new AdDimensionObject();

		AdType type = adInfo.getType();

		// A layout size of 0 means unset and falls back to 320x480 for splash ads or 320x53
		// otherwise.
		int width = adInfo.getAdLayoutWidthInPixels() == 0 ? (type == AdType.SPLASH ? SPLASH_DIALOG_WIDTH : DEFAULT_WIDTH) : adInfo.getAdLayoutWidthInPixels();
		int height = adInfo.getAdLayoutHeightInPixels() == 0 ? (type == AdType.SPLASH ? SPLASH_DIALOG_HEIGHT : DEFAULT_HEIGHT) : adInfo.getAdLayoutHeightInPixels();

		int dimension[] = getDimensionAndScaling(width, height, type);

		dimensionObject.setDefaultAdWidth(dimension[0]);
		dimensionObject.setDefaultAdHeight(dimension[1]);
		dimensionObject.setDefaultScalingFactor(dimension[2]);

		if (type != AdType.SPLASH) {
			int expandDimension[] = getDimensionAndScaling(width, DEFAULT_EXPAND_HEIGHT, type);
			dimensionObject.setExpandedAdWidth(expandDimension[0]);
			dimensionObject.setExpandedAdHeight(expandDimension[1]);
			dimensionObject.setExpandedScalingFactor(expandDimension[2]);
		}

		return dimensionObject;

	}

	private int[] getDimensionAndScaling(int width, int height, AdType type) {

		if (type == AdType.SPLASH) {
			// Device sizes are strings, so a non-numeric value throws NumberFormatException.
			parentWidth = Integer.parseInt(deviceInfo.getDeviceWidth());
			parentHeight = Integer.parseInt(deviceInfo.getDeviceHeight());
			return new int[] {
					Integer.parseInt(deviceInfo.getDeviceWidth()), Integer.parseInt(deviceInfo.getDeviceHeight()), 0
			};
		}
		return calculateDimensionAndScaling(width, height);
	}

	public int[] calculateDimensionAndScaling(int width, int height) {

		// The ad width becomes the smaller parent side, and the height is scaled to match. For a
		// 720x1280 parent and a 320x53 ad, the scale is 2.25, giving {720, 119, 225}.
		double scale = Math.min(parentWidth, parentHeight) / (double) width;
		int[] result = {
				0, 0, 0
		};
		result[0] = Math.min(parentWidth, parentHeight);
		result[1] = (int) Math.round(height * scale);
		result[2] = (int) (100d * scale);

		return result;
	}
}
