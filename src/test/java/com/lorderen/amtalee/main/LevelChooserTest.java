/*
 * Checks the level chooser against the stored maxlevel. With maxlevel 1, the grid shows eight
 * cells; a locked cell only shows a toast, while an open one stores its level, starts the game
 * screen and closes the chooser.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelChooserTest {

	@Test
	public void cellsPastMaxlevelAreLockedAndAnOpenCellStartsItsLevel() {
		Game.data().setPreferenceInt("maxlevel", 1);
		LevelChooser chooser = Robolectric.buildActivity(LevelChooser.class).setup().get();
		GridView grid = chooser.findViewById(R.id.GridView01);
		assertEquals(8, grid.getAdapter().getCount());

		// Positions count from zero, so position 2 is level 3, which is locked when maxlevel is 1.
		View locked = grid.getAdapter().getView(2, null, grid);
		grid.performItemClick(locked, 2, 0);
		assertEquals(chooser.getString(R.string.level_disabled), ShadowToast.getTextOfLatestToast());
		// A locked cell starts no activity, so nothing is queued.
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// Position 1 is level 2, one past maxlevel 1, and it opens.
		View open = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(open, 1, 0);
		// The chosen level is stored as the level preference before the game screen starts.
		assertEquals(2, Game.data().getPreferenceInt("level", 0));
		assertEquals(Vortex.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}
}
