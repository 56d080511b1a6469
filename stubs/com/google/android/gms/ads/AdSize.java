package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize, which no registry here serves. */
public final class AdSize {

	public static final AdSize LARGE_BANNER = new AdSize();
}
