/*
 * Shows a splash layout and a toast, then after 3000 ms the posted runnable opens WelcomeScreen
 * and finishes this activity. Back is swallowed while waiting, so the timer is the only way
 * forward.
 */
package com.lorderen.amtalee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorderen.amtalee.R;

public class SplashActivity extends Activity{
	/** Duration of wait **/
	private final int SPLASH_DISPLAY_LENGTH = 3000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		Toast.makeText(SplashActivity.this, "   demo_user Presents\n-demo.example -", Toast.LENGTH_LONG).show();
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			// Runs on the main thread through the Handler created in onCreate, after the delay.
			public synchronized void run() {
				onSplashStop();
			}
		}, SPLASH_DISPLAY_LENGTH);

	}

	public boolean onKeyDown (int keyCode, KeyEvent event){
		// Consuming Back keeps the user from leaving before the timer fires.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private void onSplashStop(){
		showWelcomeScreen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A splash that goes away before the delay must not open the welcome screen later.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Finishing here keeps Back on the welcome screen from returning to the splash.
	 */
	private void showWelcomeScreen() {
		Intent intent = new Intent(SplashActivity.this, WelcomeScreen.class);
		startActivity(intent);
		finish();
	}

	private Handler handler;
}
