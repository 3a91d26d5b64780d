/*
 * Pair of small Prism cubes that move independently, with one of them selected at a time. onAction
 * switches the selection and the textures that show it. Positions go in and out as a two-element
 * array, one entry per cube. It is listener and supervisor for both cubes. Each block query is
 * answered by its own listeners, and then the idle cube's cell is queried too, so that cube can
 * react. Supervision is passed up to the outer supervisor.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;
import android.util.Log;

import com.lorderen.amtalee.sprite.State;
import com.lorderen.amtalee.util.TexUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class SplitPrism implements Block, BlockListener, BlockSupervisor {
    private ArrayList<BlockListener> listeners = new ArrayList<BlockListener>();

    Prism[] cubes;
    Prism active;
    BlockSupervisor supervisor;
    
    State state = State.IDLE;

    @Override
    public void setSupervisor(BlockSupervisor supervisor) {
        this.supervisor = supervisor;
    }

    public SplitPrism() {
        cubes = new Prism[2];
        // Both cubes use PrismBody111.scale rather than the default size of a whole prism.
        cubes[0] = new Prism(PrismBody111.scale);
        cubes[1] = new Prism(PrismBody111.scale);
        init();
    }

    public void init() {
    	setActive(0);
        cubes[0].addListener(this);
        cubes[1].addListener(this);
        cubes[0].setSupervisor(this);
        cubes[1].setSupervisor(this);
    }

    public void setPositions(PointF[] positions) {
        cubes[0].setPositions(new PointF[] {positions[0]});
        cubes[1].setPositions(new PointF[] {positions[1]});
        // Every reposition selects cube 0 again.
        setActive(0);
    }

    public PointF[] getPositions() {
        // Index 0 always belongs to cubes[0] and index 1 to cubes[1], the same order setPositions
        // uses.
        PointF[] positions = new PointF[] {cubes[0].getPositions()[0], cubes[1].getPositions()[0]};
        return positions;
    }

    public void onFall(PointF[] positions) {}

    public void onGoal(PointF[] positions) {}

    public void onSplit(PointF[] positions) {}

    public void onRoll(Direction direction) {
        Log.v("BLOX", "Cubes.onRoll()");
        // Only the selected cube rolls.
        active.onRoll(direction);
    }

    public void onAction() {
        // Toggles between the two cubes, so each action selects the other one.
        if (active == cubes[0]) {
        	setActive(1);
        }
        else if (active == cubes[1]) {
        	setActive(0);
        }
    }

    private void setActive(int i) {
    	switch (i) {
			case 0:
				active = cubes[0];
				// The active cube gets the PRISM_STC and PRISM_SFC textures, and the idle one
				// PRISM_STG and PRISM_SFG. Both must change together so that exactly one cube looks
				// selected.
				cubes[0].setTextures(new int[] {TexUtil.PRISM_STC, TexUtil.PRISM_STC}, new int[] {TexUtil.PRISM_SFC, TexUtil.PRISM_SFC});
				cubes[1].setTextures(new int[] {TexUtil.PRISM_STG, TexUtil.PRISM_STG}, new int[] {TexUtil.PRISM_SFG, TexUtil.PRISM_SFG});
				break;
			case 1:
				active = cubes[1];
				cubes[0].setTextures(new int[] {TexUtil.PRISM_STG, TexUtil.PRISM_STG}, new int[] {TexUtil.PRISM_SFG, TexUtil.PRISM_SFG});
				cubes[1].setTextures(new int[] {TexUtil.PRISM_STC, TexUtil.PRISM_STC}, new int[] {TexUtil.PRISM_SFC, TexUtil.PRISM_SFC});
				break;
		}
    }
    public void draw(GL10 gl) {
        for (Prism cube: cubes) {
            cube.draw(gl);
        }
    }

    public State getState() {
        return active.getState();
    }

    public void setState(State state) {}

    public void onBlock(Block block) {
        // Republishes with this pair as the source, not the individual cube.
        publish();
    }

    public BlockEvent onBlock(PointF[] positions, boolean isActive) {
        BlockEvent event = publishBlock(positions, isActive);
        
        Prism nonActiveCube;
        if (active == cubes[0]) {
        	nonActiveCube = cubes[1];
        }
        else {
        	nonActiveCube = cubes[0];
        }
        
        // After every query from the active cube, the idle cube's cell is also queried with
        // isActive false. A non-null answer becomes a transition on the idle cube and is not
        // returned to the caller.
        BlockEvent nonActiveEvent = publishBlock(nonActiveCube.getPositions(), false);
        if (nonActiveEvent != null) {
        	nonActiveCube.insertTransitionFor(nonActiveEvent);
        }
        
        return event;
    }

    public void addListener(BlockListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(BlockListener listener) {
        listeners.remove(listener);
    }

    private void publish() {
        for (BlockListener listener: listeners) {
            listener.onBlock(this);
        }
    }

    private BlockEvent publishBlock(PointF[] positions, boolean isActive) {
        BlockEvent event = null;
        for (int i = 0; i < listeners.size(); i++) {
            event = listeners.get(i).onBlock(positions, isActive);
            if (event != null) break;
        }
        return event;
    }

    public void onBlockSupervising(BlockEvent event) {
        supervisor.onBlockSupervising(event);
    }

    public void init(XmlLevelDoc docXml) {}

	@Override
	public void drawShadow(GL10 gl) {
        for (Prism cube: cubes) {
            cube.drawShadow(gl);
        }
	}

	@Override
	public void updateState() {		
		// Both cubes are updated, not just the selected one, because draw and drawShadow also
		// render both.
		for (Prism cube: cubes) {
			cube.updateState();
		}
	}
}
