package com.lorderen.amtalee.block;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.PointF;

import com.lorderen.amtalee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules of the board, played through World on the project's levels as the game screen runs
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WorldTest {

	static PointF[] cells(float... xy) {
		PointF[] cells = new PointF[xy.length / 2];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
		}
		return cells;
	}

	static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theBlockRollsFromStandingAndFromBothLyingOrientations() {
		Game game = Game.at(1);
		assertArrayEquals(cells(3, 6, 3, 6), game.cells());
		// standing -> lying along y; across it; along it stands up beyond the far end
		assertArrayEquals(cells(3, 5, 3, 4), game.play("D").cells());
		assertArrayEquals(cells(4, 5, 4, 4), game.play("R").cells());
		assertArrayEquals(cells(4, 6, 4, 6), game.play("U").cells());
		// standing -> lying along x; across it; along it
		assertArrayEquals(cells(5, 6, 6, 6), game.play("R").cells());
		assertArrayEquals(cells(5, 5, 6, 5), game.play("D").cells());
		assertArrayEquals(cells(7, 5, 7, 5), game.play("R").cells());
		assertEquals(6, game.world.getCurrentMoves());
	}

	@Test
	public void aRollOffTheFloorFallsAndRestartsTheLevel() {
		Game game = Game.at(1).play("D");
		game.play("L");
		assertTrue(Game.played(SoundManager.SOUND_FALL));
		assertEquals(game.activity.getString(R.string.dialog_onfall), latestMessage());
		assertArrayEquals(cells(3, 6, 3, 6), game.cells());
		assertEquals(0, game.world.getCurrentMoves());
		assertEquals(1, game.world.getLevel());
	}

	@Test
	public void theSwipeHintShowsOnceAfterFiveMovesOnLevelOne() {
		Game game = Game.at(1).play("DRUR");
		AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
		game.play("D");
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(hint == previous);
		assertEquals(game.activity.getString(R.string.dialog_onswipe), org.robolectric.Shadows.shadowOf(hint).getMessage().toString());
		hint.dismiss();
		game.play("UU"); // off the floor: the level starts again
		assertArrayEquals(cells(3, 6, 3, 6), game.cells());
		game.play("DRURD");
		assertFalse(hint.isShowing());
	}
}
