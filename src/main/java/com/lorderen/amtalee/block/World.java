/*
 * Holds the scene for one level and drives play. The constructor builds the sprites, and readData
 * fills them from the level document and then wires them up in init. Swipes arrive through onMove,
 * which rolls the block. The block reports falls, goals and splits back through
 * onBlockSupervising, which either reloads the block and bridges, moves on to the next level, or
 * shows a one-time hint. Moves are kept as a running total from completed levels plus the current
 * level's count. saveState and restoreState write and read the level, block positions, counts and
 * bridge states through PersistentData, while isWorldReady tells the renderer when drawing may
 * proceed.
 */
package com.lorderen.amtalee.block;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.lorderen.amtalee.main.PersistentData;
import com.lorderen.amtalee.main.Vortex;
import com.lorderen.amtalee.sprite.Abyss;
import com.lorderen.amtalee.sprite.Boxes;
import com.lorderen.amtalee.sprite.Bridge;
import com.lorderen.amtalee.sprite.CameraSensor;
import com.lorderen.amtalee.sprite.Edge;
import com.lorderen.amtalee.sprite.Goal;
import com.lorderen.amtalee.sprite.Ground2;
import com.lorderen.amtalee.sprite.State;
import com.lorderen.amtalee.sprite.Teleport;
import com.lorderen.amtalee.sprite.Trap2;
import com.lorderen.amtalee.util.Config;
import com.lorderen.amtalee.util.Util;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class World implements MoveListener, BlockSupervisor {
	// Constants
	private final static int BLOCK_POSITION_ERROR = 666;
	
	/**
	 * Static and reloaded from "pref_dialogs" (default true) on each init; it gates only the fall
	 * and goal dialogs, not the hints or the winner dialog.
	 */
	public static boolean showDialogs = true;
	
	Context context;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public int getLevel() {
		return level;
	}

	public Activity activity;
	
	// Rendered objects
	Abyss abyss;
	Goal goal;
	Bridge bridge;
	Trap2 trap;
	Teleport teleport;
	Ground2 ground;
	Edge edge; 
	SmartPrism smart;
	public CameraManager camera;
	CameraSensor sensor;
	
	Boxes boxes;
	
	// Dimensions
	int width;
	int height;
	
	// Levels
	private int level;
	XmlLevelDoc levelDoc;
	
	/**
	 * Both are set to the current time at the start of every draw call.
	 */
	long time, prevtime;
	
	public boolean isWorldReady = false;
	
	// Moves
	private int moves;
	/**
	 * Rolls made on the current level; onFall resets it to zero, and the stats show moves +
	 * levelMoves.
	 */
	private int levelMoves;
	
	public View mrview;
	
	public boolean isUpdated = false;
	
	public World() {
		abyss = new Abyss();
		goal = new Goal();
		bridge = new Bridge();
		trap = new Trap2();
		teleport = new Teleport();
		ground = new Ground2();
		edge = new Edge();
		smart = new SmartPrism();
		camera = CameraManager.getInstance();
		sensor = new CameraSensor();
		
		boxes = new Boxes();
	}
	
	/**
	 * Synchronized, and draws in fixed passes, each with its own set of lights switched on: the
	 * edge under light 1 alone, then trap edges, then trap, ground, bridge and teleport, then the
	 * goal, then the block's shadow, then the block under light 2 only, and the sensor last.
	 */
	public synchronized void draw(GL10 gl) {
		time = System.currentTimeMillis();
		prevtime = time;

		boolean drawShadows = true;
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT);
		
		// Configuring camera projection matrix
		CameraManager.draw(gl);
		
		smart.updateState();
		
		Lights.getInstance().off(gl, 0);
		Lights.getInstance().on(gl, 1)
			.useAs(gl, 1, 1);
		
		edge.draw(gl);
		
		Lights.getInstance().off(gl, 1);
		Lights.getInstance().on(gl, 0);

		// Normal rendering
		Lights.getInstance()
			.useAs(gl, 4, 0);
		trap.drawEdges(gl);
		
		Lights.getInstance()
			.useAs(gl, 3, 1);
		Lights.getInstance().on(gl, 1);
		trap.draw(gl);
		ground.draw(gl);
		bridge.draw(gl);
		// The teleport is drawn with the depth test always passing, so it shows over geometry
		// already drawn; LEQUAL is restored right after it.
		gl.glDepthFunc(GL10.GL_ALWAYS);
		teleport.draw(gl);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		Lights.getInstance().off(gl, 3);
		
		// Goal rendering
		goal.draw(gl);
		Lights.getInstance().off(gl, 4);
		
		// Shadow drawing portion
		if (drawShadows) {
			// The shadow is blended with lighting and depth testing off so that it lies over the
			// floor without being hidden by it; both are switched back on before the block is
			// drawn.
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);
			smart.drawShadow(gl);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_LIGHTING);		
		}
		
		Lights.getInstance().off(gl, 1);
		Lights.getInstance().on(gl, 2);
		smart.draw(gl);
		Lights.getInstance().off(gl, 2);
		
		sensor.draw(gl);
	}
	
	private boolean isHintShown = false;
	private boolean isHintOnSwipeShown = false;
	/**
	 * Runs at the end of every successful readData, so the block's listeners are cleared before
	 * the five reactive sprites are added again, and "lastlevel" records the level just loaded.
	 */
	public void init() {
		showDialogs = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_dialogs", true);
		CameraManager.process();
		smart.removeListeners();
		smart.addListener(abyss);
		smart.addListener(goal);
		smart.addListener(bridge);
		smart.addListener(trap);
		smart.addListener(teleport);
		smart.setSupervisor(this);
	
		// Persistent storage
		PersistentData.getInstance(activity).setPreferenceInt("lastlevel", level);
	}
	
	@Override
	public void onMove(Direction direction) {
		// Swipes are ignored unless the block is idle, so a roll in progress cannot be stacked
		// with another.
		if (smart.getState() == State.IDLE) {
			smart.onRoll(direction);
			levelMoves++;
			((Vortex) activity).updateStats(level, moves + levelMoves);
			
			// Shown once per World: when the level that Config numbers 1 reaches its fifth roll,
			// levelMoves == 5 triggers the hint.
			if (!isHintOnSwipeShown &&
					Config.getLevelNo(level - 1) == 1 &&
					levelMoves == 5) {
				isHintOnSwipeShown = true;
				Util.show(Vortex.DIALOG_HINT_ONSWIPE, activity);
			}
			boxes.onSokobanMove(smart.getPositions(), direction);
		}
	}
	
	public int getCurrentMoves() {
		return moves + levelMoves;
	}
	
	@Override
	public void onAction() {
		smart.onAction();
	}
	
	/**
	 * Sets level before loading, so level holds the requested number even when initLevel returns
	 * false.
	 */
	public boolean readData(int level) {
		this.level = level;
		if (!XmlLevelDoc.initLevel(context, level)) {
			return false;
		}
		ground.init(levelDoc);
		abyss.init(levelDoc);
		goal.init(levelDoc);
		teleport.init(levelDoc);
		bridge.init(levelDoc);
		trap.init(levelDoc);
		smart.init(levelDoc);
		edge.init(levelDoc);
		
		init();
		
		return true;
	}
	
	volatile boolean flag = false;
	private boolean loaded;
	/**
	 * Blocks the calling thread, polling every 100 ms until the background load sets flag, then
	 * tells whether the level loaded.
	 */
	public boolean readDataWithProgress(final int level) {
		final ProgressDialog myProgressDialog = new ProgressDialog(this.getContext());  
		myProgressDialog.setMessage("Please wait...");  
		myProgressDialog.setTitle("Loading level "); 
		myProgressDialog.setCancelable(false);
		myProgressDialog.show();  
	
		// Loads on a separate thread so the dialog can show; any Throwable counts as a failed
		// load.
		Thread background = new Thread (new Runnable() {  
			public void run() {  
				try  {  
					loaded = readData(level);
				}  
			catch (Throwable t){ loaded = false; }  
				myProgressDialog.dismiss();  
				// Signals readDataWithProgress that loading finished, whether or not it succeeded
				flag = true;
			} 
		});  
		background.start();     
		
		// The caller blocks here; an interrupt ends the wait and returns loaded as it stands.
		try {
			while (!flag) { 
				Thread.sleep(100); 
			}
		} catch (Exception e) {}
		// Cleared so the next call waits again.
		flag = false;
		return loaded;
	}
	
	/**
	 * Resets only the bridges and the block from the level document; the level argument is used
	 * only for the stats update.
	 */
	private void reinit(int level) {
		CameraManager.process();
		bridge.init(levelDoc);
		smart.init(levelDoc);
		((Vortex) activity).updateStatsOnUiThread(level, moves + levelMoves);
	}
	
	public void onFall() {
		if (showDialogs) {
			Util.show(Vortex.DIALOG_BLOCK_ONFALL, activity);
		}
		isWorldReady = false;
		levelMoves = 0;
		reinit(level);
		isWorldReady = true;
	}
	
	public void onGoal() {
		// On the last level the block is reset and the winner dialog shown, with no level change.
		if (level == Config.getLevelsQty()) {
			reinit(Config.getLevelsQty());
			Util.show(Vortex.DIALOG_WINNER, activity);
		} else {
			if (showDialogs) {
				Util.show(Vortex.DIALOG_BLOCK_ONGOAL, activity);
			}
			isWorldReady = false;
			
			// Adapt moves
			moves += levelMoves;
			levelMoves = 0;
			
			if (readData(level + 1)) {
				// By now readData has advanced level, so level - 1 is the level just finished:
				// finishing 4 makes level 5, and maxlevel rises to 4 if it was lower.
				if (PersistentData.getInstance(activity).getPreferenceInt("maxlevel", 0) < (level - 1)) {
					PersistentData.getInstance(activity).setPreferenceInt("maxlevel", level - 1);
				}
			}

			isWorldReady = true;
			
			((Vortex) activity).updateStatsOnUiThread(level, moves + levelMoves);
		}
	}
	
	@Override
	public void onBlockSupervising(BlockEvent event) {
		switch (event.getType()) {
		case FALL:
			onFall();
			break;
		case GOAL:
			onGoal();
			break;
		case SPLIT:
			// Shown once, on the first split in the level that Config numbers 8.
			if (!isHintShown &&
					Config.getLevelNo(level - 1) == 8) {
				isHintShown = true;
				Util.show(Vortex.DIALOG_HINT_ONSPLIT, activity);
			}
			break;
		default:
			break;
		}
	}
	
	public void saveState() {
		PersistentData data = PersistentData.getInstance(activity);
		data.setPreferenceInt("savedlevel", level);
		data.setPreferenceInt("level", level);
		
		// A block caught mid-roll is reset to its start, so saved positions are always those of an
		// idle block.
		if (smart.getState() != State.IDLE) {
			reinit(level);
		}
		Log.v("BLOX", "State=" + smart.getState());
		
		PointF[] positions = smart.getPositions();
		// Writes one pair of keys per position, as "position0x", "position0y" and so on;
		// restoreState reads back exactly two.
		for (int i = 0; i < positions.length; ++i) {
			data.setPreferenceFloat("position" + i + "x", positions[i].x);
			data.setPreferenceFloat("position" + i + "y", positions[i].y);
		}
		data.setPreferenceInt("moves", moves);
		data.setPreferenceInt("levelMoves", levelMoves);
		
		boolean[] bridgeStates = bridge.getStates();
		for (int i = 0; i < bridgeStates.length; ++i) {
			data.setPreferenceBoolean("bridge" + i, bridgeStates[i]);
		}
	}
	
	public void restoreState() {
		PersistentData data = PersistentData.getInstance(activity);
		int savedlevel = data.getPreferenceInt("savedlevel", 0);
		// Saved data belongs to one level; for any other level nothing is restored.
		if (savedlevel != level) {
			return;
		}
		
		float x0 = data.getPreferenceFloat("position0x", BLOCK_POSITION_ERROR);
		float y0 = data.getPreferenceFloat("position0y", BLOCK_POSITION_ERROR);
		float x1 = data.getPreferenceFloat("position1x", BLOCK_POSITION_ERROR);
		float y1 = data.getPreferenceFloat("position1y", BLOCK_POSITION_ERROR);
		if (x0 != BLOCK_POSITION_ERROR &&
		    y0 != BLOCK_POSITION_ERROR &&
		    x1 != BLOCK_POSITION_ERROR &&
		    y1 != BLOCK_POSITION_ERROR) {
			PointF[] positions = {
					new PointF(x0, y0),
					new PointF(x1, y1)
			};
			smart.setPositions(positions);
		}
		
		moves = data.getPreferenceInt("moves", 0);
		levelMoves = data.getPreferenceInt("levelMoves", 0);
		
		// Stored values are written into the array getStates returns; a bridge with no stored key
		// keeps its current state.
		boolean[] bridgeStates = bridge.getStates();
		for (int i = 0; i < bridgeStates.length; ++i) {
			bridgeStates[i] = data.getPreferenceBoolean("bridge" + i, bridgeStates[i]);
		}
	}

	/**
	 * Advances the block's state outside drawing and marks the world as updated.
	 */
	public void update() {
		smart.updateState();
		isUpdated = true;
	}
	
	public State getState() {
		return smart.getState();
	}
}
