// Stand-in for the ad SDK's listener: the five callbacks the app implements.
package com.google.ads;

import com.google.ads.AdRequest.ErrorCode;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
