package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdListener, which no registry here serves. */
public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLoaded() {}
	public void onAdOpened() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
}
