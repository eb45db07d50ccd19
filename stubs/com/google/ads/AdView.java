// Stand-in for the ad SDK's banner view: there is no ad network here, so every load answers the
// listener with a failure. It shows nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The answer is posted, so a listener set right after this call still receives it. */
	public void loadAd(AdRequest request) {
		// This stub always fails with NETWORK_ERROR, unlike the SDK, which actually requests an
		// ad.
		post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
