// Stand-in for the ad SDK's request: carries nothing, as the app sets nothing on it.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * This stub defines only NETWORK_ERROR. The SDK's enum also has other codes, such as
		 * NO_FILL.
		 */
		NETWORK_ERROR
	}
}
