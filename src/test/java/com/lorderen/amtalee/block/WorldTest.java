/*
 * Exercises the board rules through World on the project's real levels: rolling, falling, the
 * swipe hint, loading behind a progress dialog, buttons and hatches, traps, teleports and split
 * cubes, drawing, and saving state. Each test opens a level with Game.at and drives it with move
 * strings, direct onMove calls or touch events. It then compares the block's two cells, the move
 * counter, the hatch states, the played sounds and the latest dialog's text. LevelsTest and
 * VortexTest also call latestMessage.
 */
package com.lorderen.amtalee.block;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.sprite.Arrows;
import com.lorderen.amtalee.sprite.Background;
import com.lorderen.amtalee.sprite.Grid;
import com.lorderen.amtalee.sprite.State;
import com.lorderen.amtalee.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.FloatBuffer;

/**
 * The rules of the board, played through World on the project's levels as the game screen runs
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WorldTest {

	/**
	 * Takes the values in pairs, so cells(5, 6, 6, 6) gives (5, 6) and (6, 6). A standing block
	 * repeats its one cell, as in cells(4, 6, 4, 6). An odd last value is dropped by the integer
	 * division.
	 */
	static PointF[] cells(float... xy) {
		PointF[] cells = new PointF[xy.length / 2];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new PointF(xy[2 * i], xy[2 * i + 1]);
		}
		return cells;
	}

	/**
	 * Fails if the newest AlertDialog is no longer showing, so an old, dismissed message cannot
	 * pass for a new one.
	 */
	public static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theBlockRollsFromStandingAndFromBothLyingOrientations() {
		Game game = Game.at(1);
		assertArrayEquals(cells(4, 6, 4, 6), game.cells());
		// standing -> lying along x; across it; along it stands up beyond the far end
		assertArrayEquals(cells(5, 6, 6, 6), game.play("R").cells());
		assertArrayEquals(cells(5, 5, 6, 5), game.play("D").cells());
		assertArrayEquals(cells(4, 5, 4, 5), game.play("L").cells());
		// standing -> lying along y; across it; along it
		assertArrayEquals(cells(4, 6, 4, 7), game.play("U").cells());
		assertArrayEquals(cells(5, 6, 5, 7), game.play("R").cells());
		assertArrayEquals(cells(5, 5, 5, 5), game.play("D").cells());
		// Each of the six rolls stayed on the floor, and each added one to the counter.
		assertEquals(6, game.world.getCurrentMoves());
	}

	@Test
	public void aRollOffTheFloorFallsAndRestartsTheLevel() {
		// R lays the block on (5, 6) and (6, 6), and the U that follows takes it off the floor.
		Game game = Game.at(1).play("R");
		game.play("U");
		assertTrue(Game.played(SoundManager.SOUND_FALL));
		assertEquals(game.activity.getString(R.string.dialog_onfall), latestMessage());
		// After the fall the block is back on the start cell of the same level, with the counter
		// at zero.
		assertArrayEquals(cells(4, 6, 4, 6), game.cells());
		assertEquals(0, game.world.getCurrentMoves());
		assertEquals(1, game.world.getLevel());
	}

	@Test
	public void theSwipeHintShowsOnceAfterFiveMovesOnLevelOne() {
		Game game = Game.at(1).play("RDLU");
		// The dialog open after four moves is kept so that the fifth move's hint can be told apart
		// from it by identity.
		AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
		game.play("R");
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(hint == previous);
		assertEquals(game.activity.getString(R.string.dialog_onswipe), org.robolectric.Shadows.shadowOf(hint).getMessage().toString());
		hint.dismiss();
		game.play("R"); // off the floor: the level starts again
		assertArrayEquals(cells(4, 6, 4, 6), game.cells());
		// After the restart, five more moves must not bring the dismissed hint back.
		game.play("RDLUR");
		assertFalse(hint.isShowing());
		// a message from the GL thread shows as itself
		Util.show("Level saved", (GLSurfaceView) game.world.mrview, game.activity);
		assertEquals("Level saved", latestMessage());
	}

	/**
	 * The timeout fails the test if a load never returns, instead of letting it hang.
	 */
	@Test(timeout = 60000)
	public void aLevelLoadBehindTheDialogTellsWhetherTheLevelLoaded() {
		Game game = Game.at(1);
		// True for a level that exists, which also becomes current; the missing level 99 gives
		// false.
		assertTrue(game.world.readDataWithProgress(2));
		assertEquals(2, game.world.getLevel());
		assertFalse(game.world.readDataWithProgress(99));
		// Idling runs the queued main-thread work, after which the progress dialog must be gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void buttonsTurnTheHatchesAndABlockOnAnOpenHatchFalls() {
		// LIGHT: a lying block presses it; its actions turn the hatches ON
		Game game = Game.at(2).play("D");
		// Level 2 has three hatches, and all three are ON after the press.
		assertArrayEquals(new boolean[] { true, true, true }, game.world.bridge.getStates());
		assertTrue(Game.played(SoundManager.SOUND_BRIDGE_OPEN));
		// OFF and TOGGLE
		game = Game.at(3);
		assertArrayEquals(new boolean[] { true, true, false, false }, game.world.bridge.getStates());
		// On level 3, RRRU flips all four hatches, from true, true, false, false to false, false,
		// true, true.
		game.play("RRRU");
		assertArrayEquals(new boolean[] { false, false, true, true }, game.world.bridge.getStates());
		// HEAVY: a lying block on it changes nothing, and the way on stays open below
		game = Game.at(4).play("DLURDLURRDR");
		assertArrayEquals(cells(5, 4, 6, 4), game.cells());
		assertArrayEquals(new boolean[] { false, false }, game.world.bridge.getStates());
		// With the HEAVY button unpressed, the next R falls through, and the level restarts at (3,
		// 5) with zero moves.
		game.play("R");
		assertArrayEquals(cells(3, 5, 3, 5), game.cells());
		assertEquals(0, game.world.getCurrentMoves());
		// an upright block presses it
		game.play("DLURDR");
		assertArrayEquals(cells(5, 4, 5, 4), game.cells());
		assertArrayEquals(new boolean[] { true, true }, game.world.bridge.getStates());
	}

	@Test
	public void aLyingBlockPassesATrapAndAnUprightOneFallsWithTheTrapTile() {
		// R lays the block on (4, 5) and (5, 5). onMove is then called directly so the test can
		// wait for the trap to turn TRANSIENT before letting the fall finish.
		Game game = Game.at(5).play("R");
		assertArrayEquals(cells(4, 5, 5, 5), game.cells());
		game.world.onMove(Direction.RIGHT);
		assertTrue(game.settleUntil(() -> game.world.trap.getState() == State.TRANSIENT));
		game.settle();
		// The upright block fell with the trap tile, so the level restarts at its start cell (3,
		// 5) with no moves.
		assertArrayEquals(cells(3, 5, 3, 5), game.cells());
		assertEquals(0, game.world.getCurrentMoves());
	}

	/**
	 * Two taps 120 ms apart on the same point, each held 60 ms, which the game takes as one double
	 * tap.
	 */
	static void doubleTap(Game game) {
		long t = android.os.SystemClock.uptimeMillis();
		for (long at : new long[] { t, t + 120 }) {
			game.activity.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 400, 240, 0));
			game.activity.dispatchTouchEvent(MotionEvent.obtain(at, at + 60, MotionEvent.ACTION_UP, 400, 240, 0));
		}
	}

	@Test
	public void aTeleportSplitsThePrismADoubleTapSwitchesCubesAndNeighboursJoin() {
		// DD brings the block onto the teleport, which splits it into cubes at (9, 7) and (5, 3).
		Game game = Game.at(8).play("DD");
		assertArrayEquals(cells(9, 7, 5, 3), game.cells());
		assertTrue(Game.played(SoundManager.SOUND_TELEPORT));
		assertEquals(game.activity.getString(R.string.dialog_onsplit), latestMessage());
		// Only the active cube moves: R takes it from (9, 7) to (10, 7) while the other stays on
		// (5, 3).
		assertArrayEquals(cells(10, 7, 5, 3), game.play("R").cells());
		game.play("DRDRDDLD");
		doubleTap(game);
		assertArrayEquals(cells(11, 2, 9, 2), game.play("RRRRD").cells());
		// The pieces are compared by identity: cubes while they are apart, and the prism once R
		// brings them side by side on (11, 2) and (10, 2).
		assertTrue(game.world.smart.active == game.world.smart.cubes);
		game.play("R");
		assertTrue(game.world.smart.active == game.world.smart.prism);
		assertArrayEquals(cells(11, 2, 10, 2), game.cells());
	}

	@Test
	public void cubesJoinedOverTheAbyssFallAndTheLevelRestarts() {
		// The moves and double taps leave the cubes on (11, 3) and (9, 3). L joins them over the
		// abyss, so the joined piece falls and the level restarts at (3, 7).
		Game game = Game.at(8).play("DDRDRDRDDL");
		doubleTap(game);
		game.play("RRRR");
		doubleTap(game);
		assertArrayEquals(cells(11, 3, 9, 3), game.cells());
		game.play("L");
		assertArrayEquals(cells(3, 7, 3, 7), game.cells());
		assertEquals(0, game.world.getCurrentMoves());
	}

	@Test
	public void surfaceSetupBindsTexturesAndLightsAndEachFrameDrawsTheWholeBoard() {
		Game game = Game.at(7);
		// Level 7's surface setup must generate all 15 texture slots in a single glGenTextures
		// call and set lights.
		assertEquals(1, game.stub.count("glGenTextures"));
		assertEquals(15, com.lorderen.amtalee.util.GLUtil.textures.length);
		assertTrue(game.stub.count("glLightfv") > 0);
		game.renderer.onDrawFrame(game.stub.gl);
		// The first frame's calls are cleared so that the counts below cover one frame drawn after
		// setup.
		game.stub.calls.clear();
		game.renderer.onDrawFrame(game.stub.gl);
		// ground, edges, trap walls, traps, hatches, LIGHT and HEAVY buttons, block ends and sides
		for (int texture : new int[] { 1, 2, 3, 7, 17, 10, 11, 13, 12 }) {
			assertTrue("texture " + texture, game.stub.calls.contains("glBindTexture " + texture));
		}
		// Five glMultMatrixf calls in that frame, one per shadow pass.
		assertEquals("shadow passes", 5, game.stub.count("glMultMatrixf"));
		// Camera mode is off, so no camera icon is drawn with glDrawTexiOES.
		assertEquals(0, game.stub.count("glDrawTexiOES"));

		game = Game.at(8);
		// Menu item 0 turns camera mode on, so the camera icon is drawn once.
		org.robolectric.Shadows.shadowOf(game.activity).clickMenuItem(0);
		game.renderer.onDrawFrame(game.stub.gl);
		assertTrue("teleport", game.stub.calls.contains("glBindTexture 6"));
		assertEquals("camera icon", 1, game.stub.count("glDrawTexiOES"));
		// the pieces that the game does not draw give GL direct buffers too, read from the start
		new Arrows().draw(game.stub.gl);
		new Background().draw(game.stub.gl);
		new Grid().draw(game.stub.gl);
		FloatBuffer buffer = Util.getFloatBuffer(new float[2]);
		// The two-argument form refills an existing buffer, and reading 3 first shows that its
		// position is left at the start.
		Util.getFloatBuffer(buffer, new float[] { 3, 4 });
		assertEquals(3, buffer.get(), 0);
	}

	@Test
	public void leavingTheGameStoresItsStateAndComingBackRestoresIt() {
		// DUR on level 2 leaves the block on (4, 5) and (5, 5) after three moves, with the hatches
		// on. Pausing must store the level, both x values, the move count and the hatch states.
		Game game = Game.at(2).play("DUR");
		game.controller.pause();
		assertEquals(2, Game.data().getPreferenceInt("level", 0));
		assertEquals(4, Game.data().getPreferenceFloat("position0x", 0), 0);
		assertEquals(5, Game.data().getPreferenceFloat("position1x", 0), 0);
		assertEquals(3, Game.data().getPreferenceInt("levelMoves", 0));
		assertTrue(Game.data().getPreferenceBoolean("bridge2", false));

		// A Game built without a level reads the stored state back and matches what was saved.
		Game back = new Game();
		assertEquals(2, back.world.getLevel());
		assertArrayEquals(cells(4, 5, 5, 5), back.cells());
		assertEquals(3, back.world.getCurrentMoves());
		assertArrayEquals(new boolean[] { true, true, true }, back.world.bridge.getStates());
	}
}
