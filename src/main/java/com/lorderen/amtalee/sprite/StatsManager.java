/*
 * Draws the current level and move count as text when the statistics preference is on. The on/off
 * flag and the preferences handle are static, so they are shared by all instances. init(GL10)
 * builds label textures for the two captions and a numeric sprite, reusing the objects on later
 * calls, then reloads the flag. draw places caption, number, caption, number left to right on one
 * line, using the width and height set by the caller.
 */
package com.lorderen.amtalee.sprite;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PointF;
import android.preference.PreferenceManager;

import com.lorderen.amtalee.R;
import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.Entity;

import javax.microedition.khronos.opengles.GL10;

import text.LabelMaker;
import text.NumericSprite;

import xml.XmlLevelDoc;

public class StatsManager implements Entity {

	private static boolean drawStats = false;
	private int moves;
	private int level;
    private LabelMaker mLabels;
    private int mLabelMoves;
    private int mLabelLevel;
    private Paint mLabelPaint;
    private NumericSprite mNumericSprite;
    private float width, height;
    private Context context;
    private static SharedPreferences prefs;
    
    private State state = State.IDLE;

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	private PointF positions[];
	@Override
	public void setPositions(PointF[] positions) {
		this.positions = positions;
	}

	@Override
	public PointF[] getPositions() {
		return positions;
	}
	
	public static boolean getDrawStats() {
		return drawStats;
	}
	
	public void setContext(Context dContext) {
		
		context = dContext;
		
		// setDrawStats writes through prefs, so setContext or init must run before it.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
	}

	public static void setDrawStats(boolean dStats) {
		
		drawStats = dStats;
		
		// commit writes the preference at once, so the value survives a restart.
		prefs.edit()
		.putBoolean("pref_statistics", drawStats)
		.commit();
		
	}

	public void setMove(int moves) {
		this.moves = moves;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	public int getMoves() {
		return 	moves;
	}

	public void init(GL10 gl) {
		
		mLabelPaint = new Paint();
        mLabelPaint.setTextSize(20);
        mLabelPaint.setAntiAlias(true);
         mLabelPaint.setARGB(0xff, 0x6d, 0x6d, 0x6d);
         // On later calls the old labels are shut down and the same maker is reused.
         if (mLabels != null) {
             mLabels.shutdown(gl);
         } else {
             mLabels = new LabelMaker(true, 128, 64);
         }
         // Labels must be added between beginAdding and endAdding after initialize. Each add
         // returns the id that draw passes back.
         mLabels.initialize(gl);
         mLabels.beginAdding(gl);
         mLabelLevel = mLabels.add(gl, context.getString(R.string.statistics_level) , mLabelPaint);
         mLabelMoves = mLabels.add(gl, context.getString(R.string.statistics_moves), mLabelPaint);
         mLabels.endAdding(gl);
         
         if (mNumericSprite != null) {
             mNumericSprite.shutdown(gl);
         } else {
         	mNumericSprite = new NumericSprite();
         }
         mNumericSprite.initialize(gl, mLabelPaint);
         
         prefs = PreferenceManager.getDefaultSharedPreferences(context);
 		// Falls back to false when the key has never been saved.
 		drawStats = prefs.getBoolean("pref_statistics", false);
	
	}

	@Override
	public void draw(GL10 gl) {
		
		if(drawStats) {
			
			float xPos = 10;
			float yPos = height - 30;
			
			mLabels.beginDrawing(gl, width, height);
			mLabels.draw(gl, xPos, yPos, mLabelLevel);
			mLabels.endDrawing(gl);
			
			// Moves past the caption plus a 10-unit gap.
			xPos += mLabels.getWidth(mLabelLevel) + 10;
			
			mNumericSprite.setValue(level);
			mNumericSprite.draw(gl, xPos, yPos, width, height);
			
			// Reserves a fixed 30 units for the level number, whatever its digit count.
			xPos += 30;
			
			mLabels.beginDrawing(gl, width, height);
			mLabels.draw(gl, xPos, yPos, mLabelMoves);
			mLabels.endDrawing(gl);
			
			xPos += mLabels.getWidth(mLabelMoves) + 10;
			
			mNumericSprite.setValue(moves);
			mNumericSprite.draw(gl, xPos, yPos, width, height);
		
		}
		
	}
	
	public void onBlock(Block block) {
	}

	@Override
	public void init(XmlLevelDoc docXml) {
	}

}
