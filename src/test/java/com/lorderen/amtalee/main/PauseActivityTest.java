/*
 * Checks the pause screen's two buttons with lastlevel stored as 4. Resume plays the button sound,
 * then starts the game screen with level 4 in its intent and finishes. Menu starts nothing and
 * only finishes.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.Game;
import com.lorderen.amtalee.block.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseActivityTest {
	PauseActivity pause;

	@Before
	public void open() {
		Game.host();
		// lastlevel is stored before the activity is built, so the level Resume passes on is
		// known.
		Game.data().setPreferenceInt("lastlevel", 4);
		pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
	}

	@Test
	public void resumePlaysTheButtonSoundAndReopensTheGame() {
		pause.findViewById(R.id.ButtonResume).performClick();
		assertTrue(Game.played(SoundManager.SOUND_BUTTON_PRESSED));
		Intent game = shadowOf(pause).getNextStartedActivity();
		assertEquals(Vortex.class.getName(), game.getComponent().getClassName());
		// The level travels as the intent's level extra, read here with 0 as the default.
		assertEquals(4, game.getIntExtra("level", 0));
		assertTrue(pause.isFinishing());
	}

	@Test
	public void menuClosesThePauseScreen() {
		pause.findViewById(R.id.ButtonMenu).performClick();
		// Menu queues no activity, unlike Resume.
		assertNull(shadowOf(pause).getNextStartedActivity());
		assertTrue(pause.isFinishing());
	}
}
