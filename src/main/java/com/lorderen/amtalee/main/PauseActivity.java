/*
 * Pause menu with two buttons, each of which plays a sound and then closes this screen. Resume
 * reopens Vortex at the level saved under "lastlevel". Menu only finishes, which returns to
 * whatever activity lies beneath.
 */
package com.lorderen.amtalee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.SoundManager;

public class PauseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pause);
		
		Button resumeGame = (Button)findViewById(R.id.ButtonResume);
		resumeGame.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// The player is initialised before each play call, so playback does not depend on
				// earlier setup elsewhere.
				SoundManager.initPlayer(PauseActivity.this);
				SoundManager.play(SoundManager.SOUND_BUTTON_PRESSED);
				// Falls back to level 1 when nothing has been saved.
				int lastLevel = PersistentData.getInstance(PauseActivity.this).getPreferenceInt("lastlevel", 1);
				openLevel(lastLevel);
				PauseActivity.this.finish();
			}
		});
		
		Button returnToMenu = (Button)findViewById(R.id.ButtonMenu);
		returnToMenu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				SoundManager.initPlayer(PauseActivity.this);
				SoundManager.play(SoundManager.SOUND_BUTTON_PRESSED);
				PauseActivity.this.finish();
			}
		});		
		
	}

	/**
	 * The level travels as an Intent extra named "level", unlike LevelChooser, which writes a
	 * preference under the same key.
	 */
	private void openLevel(int level){
		Intent myIntent = new Intent(this, Vortex.class);
		myIntent.putExtra("level", level);
		startActivityForResult(myIntent, 1);
	}
}
