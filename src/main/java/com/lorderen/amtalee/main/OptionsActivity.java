/*
 * Builds the options screen from an XML preference resource and ties three entries to game state.
 * Toggling sounds calls SoundManager directly. Toggling dialogs sets the static World.showDialogs
 * flag. The sensitivity entry opens a slider dialog that saves its value through PersistentData
 * and pushes it to MovePublisher. The checkbox values themselves are persisted by the preference
 * framework, while sensitivity is stored separately under "sensitivity".
 */
package com.lorderen.amtalee.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.MovePublisher;
import com.lorderen.amtalee.block.SoundManager;
import com.lorderen.amtalee.block.World;

public class OptionsActivity extends PreferenceActivity {
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_ADJUST_SENSITIVITY = 0;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The preference keys looked up below must exist in this resource; otherwise findPreference
    // returns null and the listener calls fail.
    addPreferencesFromResource(R.xml.options);
    setContentView(R.layout.options_title);
    
    Preference soundPref = findPreference("pref_sounds");
    soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// Returning true lets the framework persist the new checkbox value after the change is
			// applied to the running game.
			SoundManager.setSoundsOn((Boolean)newValue);
			return true;
		}
		
	});
    
    Preference dialogPref = findPreference("pref_dialogs");
    dialogPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			World.showDialogs = ((Boolean)newValue);
			return true;
		}
		
	});    
    
    Preference controlPref = findPreference("screen_sensitivity");
    controlPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

		public boolean onPreferenceClick(Preference preference) {
			// Returning false leaves any further default click handling in place.
			showDialog(DIALOG_ADJUST_SENSITIVITY);
			return false;
		}
		
	});    
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
    // Stays null for any id other than DIALOG_ADJUST_SENSITIVITY.
    Dialog result = null;
    switch(id) {
	  case DIALOG_ADJUST_SENSITIVITY:
		  LayoutInflater li = LayoutInflater.from(this);
		  View calibrateView = li.inflate(R.layout.sensitivity, null);
		  final SeekBar mSeekBar = (SeekBar)calibrateView.findViewById(R.id.SeekBar01);
		  // Defaults to 80 on a 0 to 100 scale when no value has been saved yet.
		  mSeekBar.setProgress(PersistentData.getInstance(this).getPreferenceInt("sensitivity", 80));
		  mSeekBar.setIndeterminate(false);
		  mSeekBar.setMax(100);
          result = new AlertDialog.Builder(this)
              .setTitle(R.string.options_screen_sensitivity)
              .setView(calibrateView)
              .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// This local shadows the outer dialog variable; it holds the slider position
					// chosen when OK is pressed.
					int result = mSeekBar.getProgress();					
					PersistentData.getInstance(OptionsActivity.this).setPreferenceInt("sensitivity", result);
					// The value is saved first and then applied at once, so the game and later
					// launches both use it.
					MovePublisher.setScreenSensitivity(result);
				}
              })
              .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
				// Cancel leaves both the stored and the live sensitivity unchanged.
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
              })
              .create();
        break;        
    } 
    return result;
  }
  
}
