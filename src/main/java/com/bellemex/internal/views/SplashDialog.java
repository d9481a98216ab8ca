package com.bellemex.internal.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bellemex.internal.interfaces.WSSplashListener;

public final class SplashDialog extends Dialog {
 
	
	private static final int DEFAULT_TIME_OUT = 3*1000;	
	
	private int timeOut = 0;			// time interval for firing close dialog msg
	private Handler dialogHandler;		// handler used for dialog methods 
	private boolean isAutoClose = false;// flag to control dialog behavior auto or custom close
	private WSSplashListener wsSplashListener;
	private boolean isContentLoading = false;
	
	/**
	 * The core dialog constructor. Everything written about bellemex 
	 * {@link Dialog} is written here.
	 * @param context The context initializing the dialog. 
	 */
	public SplashDialog(Context context) {
		super(context,android.R.style.Theme_NoTitleBar_Fullscreen);
		initSplashDialog();
	}
	
	/**
	 * Setups the dialog:<br/>
	 * setup the dialog layout params.<br/>
	 * creating the Handler.<br/>
	 * initialize the dialog UI.
	 */
	private void initSplashDialog(){
		// Posted closes and listener calls run on the looper of the thread that builds the dialog.
		dialogHandler = new Handler();
		// The back key cannot close the splash; only the timer or the explicit close methods do.
		setCancelable(false);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    	params.width = WindowManager.LayoutParams.FILL_PARENT;
    	params.height = WindowManager.LayoutParams.FILL_PARENT;
    	getWindow().setAttributes(params);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	perpareDialogAnimation();
	}
	
	
	/**
	 * Takes care of any animation beyond the regular dialog behavior.<br/>
	 */
	private void perpareDialogAnimation(){
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Toast;
	}
	
	
	/**
	 * 
	 * Used to reset the countdown timer 
	 */
	public void startAutoDialogClosing(){
		
		// Waits the timeout given to setTimeOut(), or the 3000 ms default, from now on.
		dialogHandler.removeCallbacks(closeDialog);
		dialogHandler.postDelayed(closeDialog, (timeOut == 0) ? DEFAULT_TIME_OUT : timeOut);
		
	}
	
	public void pauseAutoDialogClosing(){
		
		dialogHandler.removeCallbacks(closeDialog);
		
	}

	
	@Override
	public void setContentView(View view) {
		// Must come before the content is set, since the window accepts feature requests only
		// before that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(view);
	}

	
	/**
	 * Called on dialog start. Usually performed when calling {@link Dialog#show()} 
	 * method. In this method we set the timeout if not set and, when auto close
	 * is enabled, start the timer for the given timeout.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// A zero timeout means the 3000 ms default, and that default is stored, so getTimeOut()
		// returns 3000 after the first show.
		setTimeOut((timeOut == 0) ? DEFAULT_TIME_OUT : timeOut );
		
		if (isAutoClose()) {
			dialogHandler.postDelayed(closeDialog, getTimeOut());
		}
	}
	
	
	
	public void forceStopSpalshDialog(){
		
		dialogHandler.removeCallbacks(closeDialog);
		dismiss();
	}
	
	
	
	/**
	 * The public API to perform cleanup of the Splash dialog.     
	 */
	public void cleanUp(){
		
		// Does nothing unless content is loading or the dialog is showing.
		if(isContentLoading() || isShowing()){
			dialogHandler.removeCallbacks(closeDialog);
			// Cleared before dismiss() so the posted closing and closed callbacks find no listener
			// and stay silent.
			setWSSplashListener(null);
			dismiss();
		}
		
	}
	
	
	
	
	/**
	 * Countdown timer runnable. 
	 * Publishes the on close event and collapse the dialog.
	 */
	private Runnable closeDialog = new Runnable() {
		
		public void run() {
			// Failures while closing are swallowed so publishOnClose() still runs.
			try{
				hide();
				dismiss();	
			}
			catch (Exception e) {
				//problem while closing splash dialog
			}
			publishOnClose();
		}
	};

	/**
	 * Hook for publishing the dialog on close event; currently does nothing.
	 */
	private void publishOnClose(){
		

	}
	
	
	/**
	 * Override dismiss to notify the listener that the splash is closing
	 * before dismissing the dialog.
	 */
	@Override
	public void dismiss() {
		// The closing callback is posted, so it runs after super.dismiss() returns and reads the
		// listener only then; a listener cleared before dismiss() is never told.
		dialogHandler.post(new Runnable() {
			
			public void run() {
				if (wsSplashListener != null) {
					wsSplashListener.onSplashClosing();
				}
				
			}
		});
		super.dismiss();
	}
	
	/**
	 * Called by the framework when the dialog window is detached.
	 * Notifies the listener that the splash has been closed.
	 */
	@Override
	public void onDetachedFromWindow() {
		dialogHandler.post(new Runnable() {
			
			public void run() {
				if (wsSplashListener != null) {
					wsSplashListener.onSplashClosed();
				}
				
			}
		});
	}

	// getters and setters
	
	public boolean isAutoClose() {
		return isAutoClose;
	}

	public void setAutoClose(boolean isAutoClose) {
		this.isAutoClose = isAutoClose;
	}

	public boolean isContentLoading() {
		return isContentLoading;
	}

	public void setContentLoading(boolean isContentLoading) {
		this.isContentLoading = isContentLoading;
	}


	public int getTimeOut() {
		return timeOut;
	}

	
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setWSSplashListener(WSSplashListener wsSplashListener){
		this.wsSplashListener  = wsSplashListener;
	}
	
	
	
}
