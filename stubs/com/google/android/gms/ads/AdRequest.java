// Stand-in for the ads SDK (not served): a request for an ad that no server answers.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
