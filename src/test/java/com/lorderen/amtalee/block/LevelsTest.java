/*
 * Plays every level in order from a recorded shortest solution and, after each, checks the goal
 * sound, the next level, the saved maxlevel, the running move count and the goal dialog. The last
 * goal shows the winner dialog instead. A second test asks for a level past the last and expects
 * the load to fail and the current level to stay.
 */
package com.lorderen.amtalee.block;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.lorderen.amtalee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xml.XmlLevelDoc;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LevelsTest {
	/** A shortest solution per level: moves L U R D, and A for a double tap. */
	static final String[] SOLUTIONS = { "RDDRRRURD", "DURRRRDRURDL", "RRRURDLLURDDDDDR",
			"DLURDRLLURRDRRRR", "RDLURDRURRR", "RULDRRRRLDRURRDDR", "DURDLURDRURDDRRRULDRRULDDR",
			"DDRDRDRDDLDARRRRDRL" };

	@Test
	public void eachGoalLoadsTheNextLevelUpToTheWinner() {
		Game game = Game.at(1);
		int moves = 0;
		for (int level = 1; level <= SOLUTIONS.length; level++) {
			assertEquals(level, game.world.getLevel());
			game.play(SOLUTIONS[level - 1]);
			// Double taps switch pieces and do not roll, so A steps are not counted; the last
			// solution has 19 letters and one A, which adds 18 moves.
			moves += SOLUTIONS[level - 1].replace("A", "").length();
			assertTrue(Game.played(SoundManager.SOUND_GOAL));
			// The last level has no next one, so only earlier levels check the state that follows
			// a goal.
			if (level < SOLUTIONS.length) {
				assertEquals(level + 1, game.world.getLevel());
				assertEquals(level, Game.data().getPreferenceInt("maxlevel", 0));
				// A goal does not reset the counter: it must equal the sum of the moves played
				// over all levels so far.
				assertEquals(moves, game.world.getCurrentMoves());
				assertEquals(game.activity.getString(R.string.dialog_ongoal), WorldTest.latestMessage());
			}
		}
		assertEquals(SOLUTIONS.length, game.world.getLevel());
		assertEquals(game.activity.getString(R.string.dialog_winner_full), WorldTest.latestMessage());
	}

	@Test
	public void aLevelPastTheLastIsNotLoadedAndTheCurrentOneStays() {
		Game game = Game.at(8);
		assertFalse(XmlLevelDoc.initLevel(game.activity, 9));
		// Level 8's goal cell (9, 2) is still read back, so the failed load of level 9 left the
		// loaded document as it was.
		assertArrayEquals(new PointF[] { new PointF(9, 2) }, XmlLevelDoc.getPositions("goal", "position"));
	}
}
