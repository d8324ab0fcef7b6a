/*
 * Stand-in for the ad SDK's InterstitialAd, which no registry here serves. There is no ad server:
 * loadAd loads a blank ad and tells the listener on the main thread; show displays nothing but
 * logs that the ad was shown, and the ad is then used up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;

	private AdListener adListener;

	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// The load always succeeds without any request, so onAdFailedToLoad is never called,
		// unlike the real SDK, whose loads can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("InterstitialAd", "blank interstitial shown for " + adUnitId);
		}
	}
}
