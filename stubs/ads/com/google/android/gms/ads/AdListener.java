/*
 * Stand-in for the ad SDK's AdListener, which no registry here serves: only the callbacks that
 * MainActivity overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
