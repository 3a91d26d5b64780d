/*
 * Runs the game screen through its real views, touches and menu. The tests cover the progress
 * dialog while loading, swipes read relative to the camera, portrait mode, menu modes, the licence
 * dialogs and sound. The licence dialogs appear because LicenseChecker.checkAccess always stores
 * NOT_LICENSED and calls dontAllow; which dialog shows depends on the stored maxlevel. The helpers
 * send drags, read text views and press dialog buttons with the looper idled.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.CameraManager;
import com.lorderen.amtalee.block.Game;
import com.lorderen.amtalee.block.SoundManager;
import com.lorderen.amtalee.block.WorldTest;
import com.lorderen.amtalee.sprite.CameraSensor;
import com.lorderen.amtalee.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game screen as the player meets it: loading, swipes, the menu, the licence check, sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class VortexTest {

	/**
	 * Sends down, move and up 40 ms apart, so the gesture is one swipe from (x0, y0) to (x1, y1).
	 */
	static void drag(Activity screen, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theLevelLoadsBehindTheProgressDialogAndSwipesRollTheBlockAsItLooksOnScreen() {
		// pref_statistics is committed before the game opens, so the level and move counters start
		// visible.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_statistics", true).commit();
		Game game = Game.at(1);
		// The first dialog shown is the loading ProgressDialog, and it must be dismissed by the
		// time Game.at returns.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.textViewLevel).getVisibility());
		assertEquals("1", text(game.activity, R.id.textViewLevel));
		assertEquals("0", text(game.activity, R.id.textViewMoves));

		// From the starting camera the board's +x runs up and right on screen, +y up and left.
		drag(game.activity, 400, 240, 490, 196);
		game.settle();
		assertArrayEquals(new PointF[] { new PointF(5, 6), new PointF(6, 6) }, game.cells());
		drag(game.activity, 400, 240, 470, 310);
		game.settle();
		assertArrayEquals(new PointF[] { new PointF(5, 5), new PointF(6, 5) }, game.cells());
		assertEquals("2", text(game.activity, R.id.textViewMoves));
		// Turned so that the board's +y runs just below the screen's left, a left swipe rolls +y.
		CameraManager.setAzimuth(175);
		drag(game.activity, 400, 240, 300, 240);
		game.settle();
		assertArrayEquals(new PointF[] { new PointF(5, 6), new PointF(6, 6) }, game.cells());
	}

	@Test
	@Config(qualifiers = "port")
	public void inPortraitTheScreenTakesTouchesWithoutAGame() {
		// The activity is built without Game.at, and a drag must not finish it.
		Game.host();
		Activity screen = Robolectric.buildActivity(Vortex.class).setup().get();
		drag(screen, 100, 300, 300, 300);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theMenuSwitchesModesResetsTheViewAndTurnsSoundAndStatsOnAndOff() {
		Game game = Game.at(1);
		Vortex screen = game.activity;
		float azimuth = CameraManager.getAzimuth();
		float phase = CameraManager.getPhase();

		// Menu item 0 enters camera mode, where a drag turns the view instead of rolling. Here 200
		// px right and 48 px down give -45 azimuth and +9 phase, both stored, with no move
		// counted.
		shadowOf(screen).clickMenuItem(0);
		assertTrue(CameraSensor.shouldDraw);
		drag(screen, 100, 100, 300, 148);
		assertEquals(azimuth - 45, CameraManager.getAzimuth(), 0.01);
		assertEquals(phase + 9, CameraManager.getPhase(), 0.01);
		assertEquals(azimuth - 45, Game.data().getPreferenceFloat("azimuth", 0), 0.01);
		assertEquals(phase + 9, Game.data().getPreferenceFloat("phase", 0), 0.01);
		assertEquals(0, game.world.getCurrentMoves());

		// Back leaves camera mode without finishing the screen. The same drag then rolls the
		// block, counting one move, and leaves the azimuth alone.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(CameraSensor.shouldDraw);
		assertFalse(screen.isFinishing());
		drag(screen, 100, 100, 300, 148);
		assertEquals(azimuth - 45, CameraManager.getAzimuth(), 0.01);
		assertEquals(1, game.world.getCurrentMoves());

		// Item 1 resets the azimuth to its value from before the drag and stores it.
		shadowOf(screen).clickMenuItem(1);
		assertEquals(azimuth, CameraManager.getAzimuth(), 0.01);
		assertEquals(azimuth, Game.data().getPreferenceFloat("azimuth", 0), 0.01);

		// Each click on item 2 flips the effect sounds.
		shadowOf(screen).clickMenuItem(2);
		assertFalse(SoundManager.isSoundsOn());
		shadowOf(screen).clickMenuItem(2);
		assertTrue(SoundManager.isSoundsOn());

		// Statistics start hidden because this test never set pref_statistics. Item 3 flips the
		// visibility and the stored preference together.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewMoves).getVisibility());
		shadowOf(screen).clickMenuItem(3);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewMoves).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("pref_statistics", false));
		shadowOf(screen).clickMenuItem(3);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.textViewMoves).getVisibility());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("pref_statistics", true));
	}

	/**
	 * Checks that the latest dialog shows the given message, then returns it so that a button can
	 * be pressed on it.
	 */
	static AlertDialog licenceDialog(Game game, int message) {
		assertEquals(game.activity.getString(message), WorldTest.latestMessage());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click runs the button's handler and anything it posts.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void belowLevel14TheRefusedCheckOffersCheckNowOrLater() {
		// maxlevel is below 14, so the refusal shows the warning. Positive checks again and brings
		// the warning back; Negative closes it and the game stays open.
		Game game = Game.at(1);
		AlertDialog dialog = licenceDialog(game, R.string.dialog_lvl_msg_warning);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(licenceDialog(game, R.string.dialog_lvl_msg_warning).isShowing());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(game.activity.isFinishing());
	}

	@Test
	public void from14TheRefusedCheckOffersBuyOrExit() {
		// At maxlevel 14 the refusal shows the not-licensed dialog. Positive opens the store page
		// with ACTION_VIEW and finishes; Negative only finishes.
		Game.data().setPreferenceInt("maxlevel", 14);
		Game game = Game.at(1);
		press(licenceDialog(game, R.string.dialog_lvl_msg_not_licensed), AlertDialog.BUTTON_POSITIVE);
		Intent market = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.lorderen.amtalee", market.getDataString());
		assertTrue(game.activity.isFinishing());

		game = Game.at(1);
		press(licenceDialog(game, R.string.dialog_lvl_msg_not_licensed), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void effectsPlayWhenSoundsAreOnAndMusicLoopsWhileTheGameShows() {
		Game game = Game.at(1);
		// Music is on once the game opens. Effects follow the sounds switch as it is at the moment
		// of each move.
		assertTrue(SoundManager.isMusicOn());
		SoundManager.setSoundsOn(false);
		game.play("R");
		assertFalse(Game.played(SoundManager.SOUND_GROUND_MOVE));
		SoundManager.setSoundsOn(true);
		game.play("D");
		assertTrue(Game.played(SoundManager.SOUND_GROUND_MOVE));

		// Pause stops the music, and resume starts it again only when pref_music is true. pause()
		// returns an object with resume(), so the two calls chain.
		game.controller.pause();
		assertFalse(SoundManager.isMusicOn());
		PreferenceManager.getDefaultSharedPreferences(game.activity).edit().putBoolean("pref_music", false).commit();
		game.controller.resume();
		assertFalse(SoundManager.isMusicOn());
		PreferenceManager.getDefaultSharedPreferences(game.activity).edit().putBoolean("pref_music", true).commit();
		game.controller.pause().resume();
		assertTrue(SoundManager.isMusicOn());

		// The private mSoundPool field is read by reflection to confirm that the goal sound plays
		// R.raw.goal.
		Util.initSounds(game.activity);
		Util.playSound(SoundManager.SOUND_GOAL);
		assertTrue(shadowOf((SoundPool) Game.field(Util.class, "mSoundPool")).wasResourcePlayed(R.raw.goal));
	}
}
