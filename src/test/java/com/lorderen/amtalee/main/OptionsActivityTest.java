/*
 * Drives the options screen by clicking its list entries. Each test checks the value stored in
 * SharedPreferences and the game setting it changes: sounds, dialogs, music, statistics and swipe
 * sensitivity. Before each test, Game.host runs and the welcome screen is built, then the options
 * screen.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.Game;
import com.lorderen.amtalee.block.MovePublisher;
import com.lorderen.amtalee.block.SoundManager;
import com.lorderen.amtalee.block.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
	OptionsActivity options;

	/** Taps the entry of the options list that holds the preference. */
	static void click(OptionsActivity options, String key) {
		// The looper is idled before reading the list and again after the click. This makes
		// pending main-thread work, such as listeners and dialogs started by the click, finish
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A key that is not on the list fails the test instead of passing silently.
		throw new AssertionError("no preference " + key);
	}

	@Before
	public void open() {
		Game.host();
		Robolectric.buildActivity(WelcomeScreen.class).setup();
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	@Test
	public void switchesAreStoredAndApplied() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(options);
		click(options, "pref_sounds");
		// The reads use the opposite default, so the expected value can only come from the click
		// having stored it.
		assertFalse(prefs.getBoolean("pref_sounds", true));
		assertFalse(SoundManager.isSoundsOn());

		click(options, "pref_dialogs");
		assertFalse(prefs.getBoolean("pref_dialogs", true));
		assertFalse(World.showDialogs);
		// A second click turns dialogs back on, so the switch is checked both ways.
		click(options, "pref_dialogs");
		assertTrue(World.showDialogs);

		click(options, "pref_music");
		assertFalse(prefs.getBoolean("pref_music", true));
		// With music switched off, a playMusic call must not start it.
		SoundManager.playMusic();
		assertFalse(SoundManager.isMusicOn());

		click(options, "pref_statistics");
		assertTrue(prefs.getBoolean("pref_statistics", false));
	}

	@Test
	public void sensitivityIsSavedOnOkAndKeptOnCancel() {
		click(options, "screen_sensitivity");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = dialog.findViewById(R.id.SeekBar01);
		// The slider opens at 80. Setting it to 50 and pressing OK stores 50 and sets
		// MovePublisher.barrier to 130.
		assertEquals(80, bar.getProgress());
		bar.setProgress(50);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, Game.data().getPreferenceInt("sensitivity", 0));
		assertEquals(130, MovePublisher.barrier);

		click(options, "screen_sensitivity");
		bar.setProgress(10);
		// Cancel must leave both the saved 50 and the barrier of 130 unchanged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(50, Game.data().getPreferenceInt("sensitivity", 0));
		assertEquals(130, MovePublisher.barrier);
	}
}
