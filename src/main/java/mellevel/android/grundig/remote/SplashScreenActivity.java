/*
 * Shows the splash layout for a short delay, then opens FirstScreenActivity with a zoom transition
 * and finishes itself.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import mellevel.android.utility.ExecAnimation;
import mellevel.android.utility.UITimer;

public class SplashScreenActivity extends Activity {
	
	UITimer startApplication;
	String TAG = "SplashScreenActivity";
	Handler mHandler = new Handler();
	/**
	 * Delay handed to UITimer before startSmartRemoteApp runs.
	 */
	int TIME_TO_DISPLAY_SPLASH = 400;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.splash_screen);
		
		// startSmartRemoteApp is a field initializer, so it is already set when onCreate runs.
		startApplication = new UITimer(mHandler, startSmartRemoteApp, TIME_TO_DISPLAY_SPLASH, true);

		startApplication.start();
	}
	
	public Runnable startSmartRemoteApp = new Runnable() {
		
		@Override
		public void run() {
			Log.i(TAG, "Start Application");
			Intent intent_lastMode = new Intent(SplashScreenActivity.this, FirstScreenActivity.class);
			startActivity(intent_lastMode);
			ExecAnimation.overridePendingTransition(SplashScreenActivity.this, R.anim.zoom_enter, R.anim.zoom_exit);
			// Finishing removes the splash from the back stack, so Back from the first screen does
			// not return here.
			finish();

		}
	};
}
