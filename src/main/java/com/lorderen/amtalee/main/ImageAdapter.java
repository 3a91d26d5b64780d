/*
 * Supplies the level-selection grid with one cell per level, where Config.getLevelsQty() sets the
 * count. Levels above the unlocked maximum are drawn as locked and disabled unless
 * Config.DEBUG_MODE is on. LevelChooser reads each cell's enabled flag on click to decide whether
 * the level may start. getView is the method the grid calls; getTextView is an older
 * single-TextView version with the same locking rule.
 */
package com.lorderen.amtalee.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.util.Config;

class ImageAdapter extends BaseAdapter {
    
	 private Context context;
	 /**
	  * Zero-based index of the highest unlocked cell; the one-argument constructor leaves it at 0,
	  * so only the first level is open.
	  */
	 private int maxlevel;
	    
	 public ImageAdapter(Context context){
		 this.context= context;
		 this.maxlevel = 0;
	 }
	 public ImageAdapter(Context context, int maxlevel){
		 this.context = context;
		 this.maxlevel = maxlevel;		 
	 }
	 
	 /**
	  * getItem and getItemId return placeholders, so callers must rely on the click position
	  * rather than item data.
	  */
	 public int getCount() {
		 return Config.getLevelsQty();
	 }

	 public Object getItem(int position) {
		 return null;
	 }

	 public long getItemId(int position) {
		 return 0;
	 }
	 
	 /*TextView version*/
	 public View getTextView(int position, View convertView, ViewGroup parent) {
		 TextView textView;
		 if (convertView == null) {  // if it's not recycled, initialize some attributes
			 textView = new TextView(context);
			 
             textView.setLayoutParams(new AbsListView.LayoutParams(150, 100));
             textView.setPadding(1, 1, 1, 1);
         } else {
        	 textView = (TextView) convertView;
         }
         
         // Positions are zero-based while maxlevel is compared directly, so maxlevel 2 leaves
         // positions 0 to 2 (levels 1 to 3) enabled.
         if(position > maxlevel && !Config.DEBUG_MODE){
        	 textView.setBackgroundResource(R.drawable.level1dis);
        	 textView.setEnabled(false);
         }else{
        	 // The thumbnail index is getLevelNo(position) minus one, so that call must return a
        	 // value from 1 up to thumbIds.length.
        	 textView.setBackgroundResource(Config.thumbIds[Config.getLevelNo(position)-1]);
        	 textView.setEnabled(true);
         }
         textView.setText(" "+(position+1));
         textView.setTextColor(Color.LTGRAY);
         textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
         textView.setTextSize(20);
         return textView;
	 }
	 
	 /**
	  * convertView is ignored and a fresh layout with its label is built on every call.
	  */
	 public View getView(int position, View convertView, ViewGroup parent) {
		 RelativeLayout layout = new RelativeLayout(context);
		 layout.setLayoutParams(new AbsListView.LayoutParams(150, 100));
		 
		 TextView level = new TextView(context);
		 RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 param.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		 param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 level.setLayoutParams(param);
		 
		 level.setTextColor(Color.DKGRAY);
		 level.setBackgroundResource(R.drawable.frame_3);
		 level.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		 level.setTextSize(15);
		 String lvlCounter = null;
		 // Pads single-digit numbers with a zero: position 4 gives " 05 ", while position 9 gives
		 // " 10 ".
		 if(position+1 < 10) {
			 lvlCounter = " 0"+(position+1)+" ";
		 }else{
			 lvlCounter = " "+(position+1)+" ";
		 }
		 level.setText(lvlCounter);
		 layout.addView(level);
		 
		 // The disabled state set here is what LevelChooser's click handler checks.
		 if(position > maxlevel && !Config.DEBUG_MODE){
			 layout.setBackgroundResource(R.drawable.level_unsolved);
			 layout.setEnabled(false);
		 }else{
			 layout.setBackgroundResource(Config.thumbIds[Config.getLevelNo(position)-1]);
			 layout.setEnabled(true);
		 }
		 return layout;
	 }
	 
}
