/*
 * Checks the main menu. Each button plays the button sound and starts its screen: chooser,
 * options, help or game. Exit finishes the menu, and the options sound switch works before any
 * game screen was opened. Game.host runs and the menu is built fresh before every test.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.Game;
import com.lorderen.amtalee.block.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WelcomeScreenTest {
	WelcomeScreen menu;

	@Before
	public void open() {
		Game.host();
		menu = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
	}

	/**
	 * Returns the class name of the activity the click started. getNextStartedActivity removes
	 * that entry, so the next call sees only later starts.
	 */
	private String click(int button) {
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachButtonPlaysTheButtonSoundAndOpensItsScreen() {
		assertEquals(LevelChooser.class.getName(), click(R.id.Button04));
		assertTrue(Game.played(SoundManager.SOUND_BUTTON_PRESSED));
		assertEquals(OptionsActivity.class.getName(), click(R.id.ButtonOptions));
		assertEquals(HelpActivity.class.getName(), click(R.id.ButtonHelp));
		// Opening the other screens leaves the menu running; only Exit finishes it.
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.ButtonExit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void playOpensTheGameAtTheSavedLevelOrAtTheFirst() {
		assertEquals(Vortex.class.getName(), click(R.id.Button02));
		// Without a stored level the game opens at level 1, and once level is stored as 3 it opens
		// at 3.
		assertEquals(1, new Game().world.getLevel());
		Game.data().setPreferenceInt("level", 3);
		assertEquals(3, new Game().world.getLevel());
	}

	@Test
	public void theOptionsSoundSwitchWorksBeforeAnyGameWasOpened() {
		// Only the menu and the options screen exist here, so the sounds switch must work without
		// a game screen.
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		OptionsActivityTest.click(options, "pref_sounds");
		assertFalse(SoundManager.isSoundsOn());
	}
}
