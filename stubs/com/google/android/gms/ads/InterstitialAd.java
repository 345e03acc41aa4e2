// Stand-in for the ads SDK (not served): there is no ad server, so no ad ever loads, a() (is it
// loaded) answers false and the activities take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public boolean a() {
		return false;
	}

	/** Shows the loaded ad; with none loaded there is nothing to show. */
	public void b() {
	}
}
