/*
 * Acts as an exit screen that stays open only for an instant: creating it runs its back handling
 * at once, which finishes it and starts the home screen in a new, cleared task.
 */
package com.velraria.henshinbelt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExitActivity extends Activity {
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		finish();
		// Go to the home screen instead of restarting this activity
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(startMain);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called from onCreate, so the activity closes as soon as it opens.
		onBackPressed();
	} 
}
