/*
 * The main menu that SplashActivity opens: Play, Load level, Options, Help and Exit. Each button
 * plays the button sound first.
 */
package com.lorderen.amtalee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.SoundManager;

public class WelcomeScreen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Readied once per process, as Vortex does; the options screen needs it too.
		if (SoundManager.context == null) {
			SoundManager.initPlayer(this);
		}

		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.ButtonOptions).setOnClickListener(this);
		findViewById(R.id.ButtonHelp).setOnClickListener(this);
		findViewById(R.id.ButtonExit).setOnClickListener(this);
	}

	public void onClick(View v) {
		SoundManager.play(SoundManager.SOUND_BUTTON_PRESSED);
		switch (v.getId()) {
		case R.id.Button02:
			// Vortex itself starts at the saved "level".
			startActivity(new Intent(this, Vortex.class));
			break;
		case R.id.Button04:
			startActivity(new Intent(this, LevelChooser.class));
			break;
		case R.id.ButtonOptions:
			startActivity(new Intent(this, OptionsActivity.class));
			break;
		case R.id.ButtonHelp:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.ButtonExit:
			finish();
			break;
		}
	}
}
