/*
 * Marks level cells as abyss and reports when a block's cells lie over them. init loads the abyss
 * positions from the level XML into a map, and both onBlock variants look cells up in that map, so
 * init must run first. The one-argument onBlock hands the matching cells to the block through
 * onFall. The two-argument form returns a reused FALL event listing the matches, or null if there
 * are none. Nothing is drawn.
 */
package com.lorderen.amtalee.sprite;

import android.graphics.PointF;

import com.lorderen.amtalee.block.Block;
import com.lorderen.amtalee.block.BlockEvent;
import com.lorderen.amtalee.block.BlockListener;
import com.lorderen.amtalee.block.Entity;
import com.lorderen.amtalee.util.CoordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class Abyss implements BlockListener, Entity {
	/**
	 * These static scratch arrays are shared by every Abyss instance, so an array passed to onFall
	 * is overwritten by the next call on any instance.
	 */
	static ArrayList<PointF> commonPositions = new ArrayList<PointF>(); 
	static PointF[] commons = new PointF[2];
	static int nCommons = 0; 
	static PointF[] singlePositions = new PointF[1];
	static PointF[] doublePositions = new PointF[2];
	private Map<Integer, PointF> map = new HashMap<Integer, PointF>();
	private PointF[] positions; 
	private State state;
	
	BlockEvent event = new BlockEvent(BlockEvent.Type.FALL);

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
	}

	@Override
	public void setPositions(PointF[] positions) {
		this.positions = positions;
	}

	@Override
	public PointF[] getPositions() {
		return this.positions;
	}

	@Override
	public void draw(GL10 gl) {
	}
	
	public void onBlock0(Block block) {
		// Each block cell is looked up with the key 1000*x + y, so cell (3, 4) gives key 3004.
		final int e = 1000;
		PointF[] blockPositions = block.getPositions();
		commonPositions.clear();

		for (int k = 0; k < blockPositions.length; k++) {
			PointF cp = map.get((int)(e*blockPositions[k].x
					+blockPositions[k].y));
			if (cp != null) {
				commonPositions.add(cp);
			}
		}
		if (!commonPositions.isEmpty()) {
			block.onFall(commonPositions.toArray
					(new PointF[commonPositions.size()]));
		}
	}

	@Override
	public void onBlock(Block block) {
		// Only one or two matching cells trigger a fall; zero or any other count leaves the block
		// untouched. The matches are copied into an array of exactly that length.
		nCommons = CoordUtil.fillCommons(block.getPositions(), map, commons);
		if (nCommons == 1) {
			System.arraycopy(commons, 0, singlePositions, 0, nCommons);
			block.onFall(singlePositions);
		} else if (nCommons == 2) {
			System.arraycopy(commons, 0, doublePositions, 0, nCommons);
			block.onFall(doublePositions);
		}
	}

	@Override
	public BlockEvent onBlock(PointF[] positions, boolean isActive) {
		// The same event object is returned on every call, so its list is cleared first and stays
		// valid only until the next call.
		event.getPositions().clear();
		CoordUtil.fillCommons(positions, map, event.getPositions());
		return (event.getPositions().size() > 0) ? event : null;
	}

	@Override
	public void init(XmlLevelDoc docXml) {
		positions = XmlLevelDoc.getPositions("abyss", "position");
		// The map is cleared so that cells from a previously loaded level cannot still count as
		// abyss.
		map.clear();
		CoordUtil.fillMap(positions, map);
	}
}
