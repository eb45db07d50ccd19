package com.velraria.henshinbelt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	// 종료할때 Handler를 멈추기 위해 필요한 변수들
		private Handler myHandler;
		private Runnable myRunnable;
		@Override
		public void onBackPressed() {
			// Cancels the pending launch; otherwise the main screen would still open after the
			// user has backed out.
			myHandler.removeCallbacks(myRunnable); 	// 핸들러 중지
			super.onBackPressed();
			moveTaskToBack(true);					// 태스크를 백그라운드로 보낸다.
			finish();
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splass_layout);
		
		// 2초 후 메인 화면으로 전환하는 지연 핸들러
		myHandler = new Handler();
		myRunnable = new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this,HenshinBeltActivity.class));
				// Must follow startActivity so the slide animation applies to this switch.
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
			}
		};
		myHandler.postDelayed(myRunnable, 2000);
	}
}
