// Stand-in for the ads SDK (not served): the callbacks the activities override. onAdClosed() is
// called when a shown ad is closed, which never happens here, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
