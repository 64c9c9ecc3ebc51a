// Stand-in for the maker's ad manager and its ad network, which can't be had here:
// a loaded ad shows as a plain dialog titled with the ad's id.
package com.Zalterex.Template.Base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class WebelinxAdManager {

	public interface AdManagerListener {
		void onInterstitialShow(String adId);
		void onInterstitialClose(String adId);
		void onBannerLoaded(View banner);
		void onBannerUnloaded();
	}

	public static boolean inApp;
	static WebelinxAdManager instance;
	AdManagerListener listener;
	Activity activity;

	public WebelinxAdManager(Context ctx) {
		instance = this;
	}

	public WebelinxAdManager(Context ctx, boolean flag) {
		this(ctx);
	}

	public static WebelinxAdManager getInstance() {
		return instance;
	}

	public void setAdManagerListener(AdManagerListener listener) {
		this.listener = listener;
	}

	public void loadUnityAds(Activity activity, boolean flag) {
		this.activity = activity;
	}

	public boolean showUnityAd(final String adId) {
		if(activity == null){
			return false;
		}
		new AlertDialog.Builder(activity).setTitle(adId).setPositiveButton("Close", null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					listener.onInterstitialClose(adId);
				}
			}).show();
		listener.onInterstitialShow(adId);
		return true;
	}

	public boolean showStartAd() {
		return activity != null && showUnityAd(activity.getString(R.string.StartAd));
	}
}
