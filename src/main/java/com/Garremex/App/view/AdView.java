/*
 * Full-screen activity that hosts a video ad drawn by YuMeInterface into a FrameLayout nested in a
 * RelativeLayout. onCreate builds the layouts, registers the activity with the interface and
 * starts a 50 ms timer. When the timer fires, a UI-thread runnable measures the bar height, sizes
 * the frame and asks the interface to display the ad, finishing if it refuses. Ten seconds after
 * that, a handler message sets allowBack. closeAd raises a flag so the pause that follows finish
 * does not also stop the ad; any other pause stops the ad and finishes.
 */
package com.Garremex.App.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garremex.App.IRadioApplication;
import com.Garremex.App.util.YuMeInterface;
import com.Garremex.Player.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdView extends Activity {

	String TAG = "YuMeAndroidSampleApp";
	YuMeInterface yumeInterface;
	private RelativeLayout rLayout = null;	
	FrameLayout fLayout = null;
	private boolean bBackkeyPressed = false;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Static, so all instances share it; calculateStatusBarAndTitleBarHeight writes it and
	 * resizeAdLayout subtracts it, so a resize before the first calculation uses 0 or the last
	 * measured value.
	 */
	public static int STATUS_BAR_AND_TITLE_BAR_HEIGHT;
	private boolean allowBack = false;
	/**
	 * What identifies the delayed back-enabling message, so onDestroy and the handler can remove
	 * pending copies of it.
	 */
	private int ENABLE_BACK_HANDLER_MESSAGE_REQUEST = 789;
	private Timer delayTimer;
	private Handler enableBackHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme is set before super.onCreate so that it applies to the window being created.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		
		yumeInterface = YuMeInterface.getYuMeInterface();		
		rLayout = new RelativeLayout(this);
		
		if(null != rLayout)
		{
			RelativeLayout.LayoutParams rLayoutParam =  new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rLayout.setLayoutParams(rLayoutParam);
		}
		fLayout = new FrameLayout(this);
		if(null != fLayout)
		{
			RelativeLayout.LayoutParams fLayoutParam =  new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			fLayout.setLayoutParams(fLayoutParam);					
		}
		
		// Created on the main thread, so the callback runs there; it sets allowBack and drops any
		// other queued copies of the same message.
		enableBackHandler = new Handler(new Handler.Callback() {			
			@Override
			public boolean handleMessage(Message msg) {
				allowBack = true;
				enableBackHandler.removeMessages(ENABLE_BACK_HANDLER_MESSAGE_REQUEST);
				return true;
			}
		});
		// Must precede setContentView, which installs the RelativeLayout as the whole content.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(rLayout);
		createDisplayView();
		// Registers the activity before the timer starts, so the interface already has it when
		// displayAd is called.
		yumeInterface.setAdView(this);
				
		// The short delay lets the content view be laid out before its top position is read in
		// calculateStatusBarAndTitleBarHeight.
		startDelayTimer();
		
		Toast.makeText(this, getString(R.string.video_message), Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Back presses are swallowed; the ad is left through closeAd or a pause.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		handleOrientationChange(newConfig.orientation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((IRadioApplication) getApplication()).getIradioService().isCurrentlyPlayingYuMeVideoAd = false;
		// Drops the pending 10-second message so it does not fire after destruction.
		enableBackHandler.removeMessages(ENABLE_BACK_HANDLER_MESSAGE_REQUEST);
	}

	public void closeAd() {
    	// Set before finish so the onPause that finish triggers skips stopAd.
    	bBackkeyPressed = true;
    	yumeInterface.backKeyPressed();
    	finish();
    }
	@Override
	protected void onPause() {
		super.onPause();
		// A pause not caused by closeAd, such as switching apps, stops the ad and ends the
		// activity.
		if (!bBackkeyPressed) {
			yumeInterface.stopAd();
			finish();
		}
	}
	
	public Context getAppContext() {
		return getApplicationContext();
	}
	
	/**
	 * Removing first keeps a repeat call from adding fLayout twice, which addView would reject
	 * because the view already has a parent.
	 */
	private void createDisplayView()
	{
		removeViewsFromLayout();
		addViewsToLayout();
	}
	
	private void addViewsToLayout()
	{
		if(null != rLayout)
		{
			rLayout.addView(fLayout);
		}
	}
	
	private void removeViewsFromLayout()
	{
		if(null != rLayout)
		{
			rLayout.removeView(fLayout);
		}
	}
	
	/**
	 * Only landscape and portrait resize the frame; other values are only logged.
	 */
	private void handleOrientationChange(final int orientation) {
		switch (orientation) {
			
		case Configuration.ORIENTATION_LANDSCAPE: {
			Log.d(TAG, "New Orientation: LANDSCAPE");
			resizeAdLayout();

		}
			break;
		case Configuration.ORIENTATION_PORTRAIT: {
			Log.d(TAG, "New Orientation: PORTRAIT");
			resizeAdLayout();
		}
			break;
		case Configuration.ORIENTATION_SQUARE: {
			Log.d(TAG, "New Orientation: SQUARE");
		}
			break;
		case Configuration.ORIENTATION_UNDEFINED: {
			Log.d(TAG, "New Orientation: UNDEFINED");
		}
			break;
		}

	}

	
	public int getStatusBarAndTitleBarHeight() {
		return STATUS_BAR_AND_TITLE_BAR_HEIGHT;
	}
	
	/**
	 * Example: visible frame top 25 and content top 75 give status 25 and title 50; if rect.bottom
	 * equals the display height the total is 75, but if rect.bottom is 1200 on a 1280 display, the
	 * status figure becomes 80 for logging and the total is the title height alone, 50. A content
	 * top of 0 zeroes both.
	 */
	public void calculateStatusBarAndTitleBarHeight() {
		
		Rect rect= new Rect();
		Window window= getWindow();
		
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		//status bar height
		int statusBarHeight= rect.top;
		int contentViewTop= 
		 window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		//title bar height
		int titleBarHeight= contentViewTop - statusBarHeight;
		if(contentViewTop <=0) {
			titleBarHeight = 0;
		}
		if(contentViewTop ==0) {
			statusBarHeight = 0;
		}
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		
		if(rect.bottom < display.getHeight()) {		
			statusBarHeight = display.getHeight() - rect.bottom;
			STATUS_BAR_AND_TITLE_BAR_HEIGHT = titleBarHeight;
		} else {
			STATUS_BAR_AND_TITLE_BAR_HEIGHT = statusBarHeight + titleBarHeight;
		}
		Log.i(TAG,"Status Bar Height: " + statusBarHeight + ", Title Bar Height: " + titleBarHeight );
		Log.i(TAG,"Status Bar & Title Bar Height: " + STATUS_BAR_AND_TITLE_BAR_HEIGHT);
	}

	/**
	 * Only one timer exists at a time; its task runs on the Timer thread, hence the hop to the UI
	 * thread in onDelayTimerExpired.
	 */
	private void startDelayTimer() {
		if (delayTimer == null) {	
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {			
				@Override
				public void run() {
					onDelayTimerExpired();
				}
			}, 50);
		}
	}

	void stopDelayTimer() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
	}

	void onDelayTimerExpired() {
		stopDelayTimer();
		
		runOnUiThread(displayAdOnUIThread);
		// The handler belongs to the main looper, so this can be posted from the Timer thread.
		enableBackHandler.sendEmptyMessageDelayed(ENABLE_BACK_HANDLER_MESSAGE_REQUEST, 10000);
	}
	
	private Runnable displayAdOnUIThread = new Runnable() {
		@Override
		public void run() {
			// Exceptions are logged only; the activity stays open without an ad.
			try {
				calculateStatusBarAndTitleBarHeight();
				resizeAdLayout();
				yumeInterface.setParentView(fLayout);
				
				if (!yumeInterface.displayAd()) {
					finish();
				}
				
			} catch (Exception e) {
				 Log.e(TAG, "Exception Displaying Ad.");
                 e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * Example: a 720x1280 screen with a bar height of 75 sizes fLayout to 720x1205. The params set
	 * in onCreate already exist, so the new-params branch runs only if none are set.
	 */
	void resizeAdLayout() {
		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		final int deviceScreenWidth = displayMetrics.widthPixels;
		final int deviceScreenHeight = displayMetrics.heightPixels;
		
		if (rLayout != null) {
			// Padding is cleared so the frame starts at the layout's edge.
			rLayout.setPadding(0,0,0,0);
		}
		
		if (fLayout != null) 
		{
			ViewGroup.LayoutParams params = fLayout.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(deviceScreenWidth,
						(deviceScreenHeight - STATUS_BAR_AND_TITLE_BAR_HEIGHT));				
			} else {
				params.width = deviceScreenWidth;
				params.height = deviceScreenHeight
						- STATUS_BAR_AND_TITLE_BAR_HEIGHT;
			}

			fLayout.setLayoutParams(params);

			Log.d(TAG,
					"Resizing FLayout: Width: "
							+ fLayout.getLayoutParams().width + ", Height: "
							+ fLayout.getLayoutParams().height);

		}				
	}
	
	public Context getActivityContext() {
		return this;
	}
	
}
