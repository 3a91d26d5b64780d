/*
 * Shows the grid of levels built by ImageAdapter, using the saved "maxlevel" preference to decide
 * which cells are unlocked. Tapping an enabled cell stores the chosen level and opens Vortex.
 * Tapping a locked cell only shows a toast.
 */
package com.lorderen.amtalee.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorderen.amtalee.R;

public class LevelChooser extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.levelchooser);
		
		GridView gridview = (GridView)findViewById(R.id.GridView01);
		gridview.setFocusable(true);
		gridview.setSelector(R.drawable.frame);
		gridview.setBackgroundResource(R.color.black);
		gridview.setColumnWidth(150);
		gridview.setVerticalSpacing(8);
		
		// With no saved value this is 0, which unlocks only the first cell.
		int maxlevel = PersistentData.getInstance(this).getPreferenceInt("maxlevel", 0);
		gridview.setAdapter(new ImageAdapter(this, maxlevel));
		gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridview.setNumColumns(GridView.AUTO_FIT);
		
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v,
        			int position, long id) {
        		Intent myIntent = new Intent(LevelChooser.this, Vortex.class);
        		// The enabled flag comes from the adapter, so locking is decided there and not
        		// here.
        		if (v.isEnabled()){
        			// Stored one-based, so position 0 is saved as level 1; this chooser is
        			// finished afterwards so that Back does not return to it.
        			PersistentData.getInstance(LevelChooser.this).setPreferenceInt("level", position+1);
        			LevelChooser.this.startActivity(myIntent);
        			LevelChooser.this.finish();
        		} else {
        			Toast.makeText(LevelChooser.this, getString(R.string.level_disabled), Toast.LENGTH_SHORT).show();
        		}
        	}
        });		
	}
}
