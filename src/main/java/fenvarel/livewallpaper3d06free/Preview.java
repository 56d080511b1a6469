/*
 * Creates an interstitial ad for the given context, keeps it and its request builder in static
 * fields that other code reads and resets, and starts loading it.
 */
package fenvarel.livewallpaper3d06free;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Preview {

	static int contadorInterstitial = 0;
	static InterstitialAd mInterstitialAd;
	static AdRequest.Builder adRequestBuilder;

	static void creaInterstitial(Context context) {
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
	}
}
