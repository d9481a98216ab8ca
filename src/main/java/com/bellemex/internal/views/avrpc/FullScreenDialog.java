/*
 * Shows a WsVideoView full screen in a black layout and handles rotation itself. The constructor
 * locks the activity to its current orientation. When auto-rotate is on, accelerometer readings
 * rotate and resize the layout instead of letting the activity rotate. On the first focus gain it
 * measures the display, moves the video view into the layout, initiates it, registers the sensor
 * and tells the DialogCallback. onStop undoes the sensor and orientation lock and passes
 * shouldPauseAllPlayers to the callback.
 */
package com.bellemex.internal.views.avrpc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FullScreenDialog extends Dialog implements SensorEventListener {

	private WsVideoView videoView;
	private int orientation;
	/**
	 * Set by setCloseFlag and handed to onDialogClose when the dialog stops.
	 */
	boolean shouldPauseAllPlayers = false;
	private int displayWidth;
	private int displayHeight;
	private Context context;
	private SensorManager sensorManager = null;
	private DialogCallback callback;
	private boolean inLandscape;
	RelativeLayout mainLayout;
	/**
	 * Focus changes repeat, but the view must be moved and the sensor registered only once.
	 */
	private boolean intitiated = false;
	private boolean isDeviceAutoRotationEnabled = true;

	public FullScreenDialog(final Context context, WsVideoView videoView,
			boolean isLanding,
			final WsVideoView.VideoViewCallbacks videoViewCallback,
			final AvController controller, DialogCallback callback) {
		super(context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.videoView = videoView;
		this.videoView.setVideoHeight(0);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The context must be an Activity or this cast throws. The returned lock orientation is
		// the base every later rotation is measured from.
		this.orientation = OrientationHandler.lockRotation((Activity) context);
		// Read once; when auto-rotate is off, no sensor listener is registered and the layout is
		// never rotated.
		isDeviceAutoRotationEnabled = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
		// True for any lock other than portrait, reverse portrait included.
		inLandscape = orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		this.context = context;
		this.callback = callback;
		mainLayout = new RelativeLayout(context);
		mainLayout.setBackgroundColor(Color.GREEN);
		mainLayout.setBackgroundColor(Color.BLACK);
		setContentView(mainLayout);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The display size is measured again on each focus change, so later layout uses the
		// current size.
		getDisplayMeasurment();
		isShowing();
		// Re-installed on each focus change. A close from the video view cancels the dialog, and a
		// new texture is sized to the full display.
		videoView.setDialogCloseListener(new WsVideoView.CloseDialogListener() {

			@Override
			public void onDialogClosed() {
				cancel();
			}

			@Override
			public void onTextureCreated() {
				videoView.updateVideoSize(displayWidth, displayHeight);
			}
		});
		try {
			if (!intitiated) {
				intitiated = true;
				// A view can have only one parent, so it is detached before addView. An
				// IllegalStateException here is caught below and not retried, because the flag is
				// already set.
				ViewGroup parent = (ViewGroup) videoView.getParent();
				if (parent != null) {
					parent.removeView(videoView);
				}
				mainLayout.addView(videoView);
				videoView.initiate();
				if (isDeviceAutoRotationEnabled) {
					sensorManager.registerListener(this, sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
				callback.onDialogCreated();
			}
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void setOrientation(boolean landscape, boolean inverted) {
		if (landscape) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (inverted) {
					mainLayout.setRotation(-90);
				} else {
					mainLayout.setRotation(90);
				}
				changeLayoutForOrientation(false);
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					if (inverted) {
						mainLayout.setRotation(180);
					} else {
						mainLayout.setRotation(0);
					}
				} else {
					if (inverted) {
						mainLayout.setRotation(0);
					} else {
						mainLayout.setRotation(180);
					}
				}
				changeLayoutForOrientation(true);
			}
		} else {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					if (inverted) {
						mainLayout.setRotation(-90);
					} else {
						mainLayout.setRotation(90);
					}
				} else {
					if (inverted) {
						mainLayout.setRotation(90);
					} else {
						mainLayout.setRotation(-90);
					}
				}
				changeLayoutForOrientation(false);
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (inverted) {
					mainLayout.setRotation(180);
				} else {
					mainLayout.setRotation(0);
				}
				changeLayoutForOrientation(true);
			}
		}
		mainLayout.requestLayout();
	}

	private void changeLayoutForOrientation(boolean landscape) {
		// True keeps the display's own width and height with no shift. False gives a
		// height-by-width layout, translated so that after rotation it covers the screen.
		if (landscape) {
			mainLayout.setTranslationX(0);
			mainLayout.setTranslationY(0);

			if (videoView != null) {
				videoView.updateVideoSize(displayWidth, displayHeight);
				videoView.requestLayout();
			}
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams(displayWidth,
					displayHeight));
		} else {
			// Keeps the rotated layout centred. With a 1080x1920 display, X shifts by -420 and Y
			// by 420 for a 1920x1080 layout. Integer division happens before the widening to float.
			mainLayout
					.setTranslationX((displayWidth - displayHeight) / 2);
			mainLayout
					.setTranslationY((displayHeight - displayWidth) / 2);
			if (videoView != null) {
				videoView.updateVideoSize(displayHeight, displayWidth);
				videoView.requestLayout();
			}
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams(displayHeight,
					displayWidth));
		}

	}

	private void getDisplayMeasurment() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		this.displayWidth = size.x;
		this.displayHeight = size.y;
	}

	@Override
	public void onStart() {
		super.onStart();
		getWindow().setBackgroundDrawableResource(android.R.color.black);
	}

	@Override
	protected void onStop() {
		// The same condition as the registration, so the listener is removed only if it was added.
		if (isDeviceAutoRotationEnabled) {
			sensorManager.unregisterListener(this);
		}
		// Restores the orientation that was requested before the constructor's lock.
		OrientationHandler.unlockOrientation((Activity) context);
		callback.onDialogClose(shouldPauseAllPlayers);
		super.onStop();
	}

	public void setCloseFlag() {
		shouldPauseAllPlayers = true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Gravity falls mostly on the axis pointing down, so |x| > |y| means the device is
			// held sideways. With x = 9 and y = 2 the delta is 7, at least 4, so the reading
			// counts as landscape. With x = 6 and y = 5 the delta is 1 and the reading is ignored.
			// The raw sign chooses the inverted variant.
			float sensorX = event.values[0];
			float sensorY = event.values[1];
			if (sensorY < 0)
				sensorY = -1 * sensorY;
			if (sensorX < 0)
				sensorX = -1 * sensorX;

			float delta = sensorX - sensorY;
			if (delta < 0)
				delta = -1 * delta;

			// Small differences between the axes are ignored to avoid flipping near diagonals
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				if (delta < 4) {

				} else {
					if (sensorX > sensorY) {
						if (!inLandscape) {
							inLandscape = !inLandscape;
							if (event.values[0] < 0) {
								setOrientation(true, true);
							} else {
								setOrientation(true, false);
							}
						}
					} else {
						if (inLandscape) {
							inLandscape = !inLandscape;
							if (event.values[1] < 0) {
								setOrientation(false, true);
							} else {
								setOrientation(false, false);
							}
						}
					}
				}
			} else {
				// In this branch a true flag means the layout was last set for portrait, or not
				// set at all, so the first sideways reading applies the landscape rotation. For a
				// portrait pose, the sign of y gives the opposite inverted value to the portrait
				// branch.
				if (delta < 4) {

				} else {
					if (sensorX > sensorY) {
						if (inLandscape) {
							inLandscape = !inLandscape;
							if (event.values[0] < 0) {
								setOrientation(true, true);
							} else {
								setOrientation(true, false);
							}

						}
					} else {
						if (!inLandscape) {
							inLandscape = !inLandscape;
							if (event.values[1] < 0) {
								setOrientation(false, false);
							} else {
								setOrientation(false, true);
							}
						}
					}
				}
			}
		}

	}

	public interface DialogCallback {
		public void onDialogCreated();

		public void onDialogClose(boolean shouldPauseAllPlayers);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
