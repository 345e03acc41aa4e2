// Stand-in for the ads SDK (not served): there is no ad server, so no ad ever loads, isLoaded()
// answers false and the activities take their no-ad path. Each load fails, and the
// failure reaches the listener set by then, after the caller returns, as a real load's would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(0);
				}
			}
		});
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return false;
	}

	/** Shows the loaded ad; with none loaded there is nothing to show. */
	public void show() {
	}
}
