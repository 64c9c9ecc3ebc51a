/*
 * Splash screen that shows a loading view, sets up the shared WebelinxAdManager and, when a
 * countdown runs out, tries to show a start ad before opening UnityPlayerActivity. Several flags
 * tie the timers, the storage permission request and the lifecycle callbacks together. The static
 * inApp flag is true only between onResume and onPause, so a timer ending in the background
 * finishes the activity instead of showing an ad. Unity is opened either when the ad closes or
 * when the ad call returns false.
 */
package com.Zalterex.Template.Base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class LoadActivity extends Activity implements WebelinxAdManager.AdManagerListener{

	Bundle extras;
	/**
	 * mayShowAd is false while the permission dialog is open, askForAd records that a countdown
	 * has ended, and afterPause records that the permission dialog has returned.
	 */
	boolean startedUnity = false, adDisplayed = false, calledFinish = false, askForAd = false, mayShowAd = true, afterPause = false;
	CountDownTimer cdt;
	RelativeLayout loadingHolder;
	
	private static final int WRITE_EXTERNAL_PERMISSION = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		extras = getIntent().getExtras();

		loadingHolder = this.findViewById(R.id.loadingHolder);
		ToggleViews(true);
		
		// Both branches build the manager and a 6-second timer; they differ only in the
		// constructor used and in whether the listener is set before or after loading ads.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
		    // Activity was brought to front and not created
			new WebelinxAdManager(getApplicationContext());
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			WebelinxAdManager.getInstance().loadUnityAds(LoadActivity.this, false);
			
			// Ticks are ignored; only the end after 6000 ms matters. askForAd is set even when
			// mayShowAd blocked the ad, so onResume can try again later.
			cdt = new CountDownTimer(6000, 1000) {
	            public void onTick(long millisUntilFinished) {
	            }
	            public void onFinish() {
	            	// Show interstitial
	            	if(mayShowAd){
	                if(WebelinxAdManager.inApp){
	                	ToggleViews(false);
	                	if(WebelinxAdManager.getInstance()!= null)
						if(!WebelinxAdManager.getInstance().showUnityAd(LoadActivity.this.getString(R.string.StartAd))){
							if(!startedUnity){
								startUnity();
							}
						}
	                }else{
	                	 if(!calledFinish){
				         	finish();
				         }
	                }
	                }
	                askForAd = true;
	            }
	         }.start();
		} else {		
			new WebelinxAdManager(getApplicationContext(), false);
			WebelinxAdManager.getInstance().loadUnityAds(this, false);
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			
			cdt = new CountDownTimer(6000, 1000) {
	            public void onTick(long millisUntilFinished) {
	            }
	            public void onFinish() {
	            	// Show interstitial
	            	if(mayShowAd){
	                if(WebelinxAdManager.inApp){
	                	ToggleViews(false);
	                	if(WebelinxAdManager.getInstance() != null)
						if(!WebelinxAdManager.getInstance().showUnityAd(LoadActivity.this.getString(R.string.StartAd))){
							if(!startedUnity){
								startUnity();
							}
						}
	                }else{
	                	 if(!calledFinish){
				         	finish();
				         }
	                }
	                }
	                askForAd = true;
	            }
	         }.start();
		}
		
		CheckForPermission();
	}
	
	/**
	 * Ads stay blocked until the user answers; if the permission is already granted, nothing
	 * changes.
	 */
	public void CheckForPermission()
	{
		int write = ContextCompat.checkSelfPermission	(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if(write != PackageManager.PERMISSION_GRANTED){
			mayShowAd = false;
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_PERMISSION);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both granted and denied answers re-enable the ad and set afterPause, so the onResume
		// that follows the dialog can run the retry timer.
		mayShowAd = true;
		afterPause = true;
	}
	
	void ToggleViews(boolean showSplash){
		
		if(!showSplash){
			loadingHolder.setVisibility(View.INVISIBLE);
		}else{
			loadingHolder.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void startUnity(){
		Intent myIntent = new Intent(LoadActivity.this, UnityPlayerActivity.class);
		// Set before starting so a later timer end does not open Unity a second time.
		startedUnity = true;
		if(extras != null){
			myIntent.putExtras(extras);
		}
		startActivity(myIntent);
		// Removes the splash from the back stack once Unity starts.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilds the manager with the true argument when no instance exists yet.
		if(WebelinxAdManager.getInstance() == null){
			new WebelinxAdManager(getApplicationContext(), true);
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}
		WebelinxAdManager.inApp = true;
		if(afterPause){
			if(askForAd){
		// Shorter 2000 ms retry, used only after the permission dialog and an ended first
		// countdown; it calls showStartAd, not showUnityAd.
		cdt = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
            	// Show interstitial
            	   if(mayShowAd){
	                if(WebelinxAdManager.inApp){
	                	ToggleViews(false);
	                	if(WebelinxAdManager.getInstance() != null)
						if(!WebelinxAdManager.getInstance().showStartAd()){
							if(!startedUnity){
								startUnity();
							}
						}
	                }else{
	                	 if(!calledFinish){
				         	finish();
				         }
	                }
            	   }
	                askForAd = true;
            }
         }.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("Loading", "Paused Loading... Canceling timer");
		WebelinxAdManager.inApp = false;
	}

	@Override
	public void onInterstitialShow(String adId) {
		adDisplayed = true;
	}
	
	@Override
	public void onInterstitialClose(String adId) {
		// Closing the ad is what moves the user on to Unity.
		startUnity();
	}

	@Override
	public void onBannerLoaded(View banner) {}

	@Override
	public void onBannerUnloaded() {}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops a timer that ends later from calling finish again.
		calledFinish = true;
	}
}
