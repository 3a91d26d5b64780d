/*
 * Composite block that is either one whole Prism or a SplitPrism pair of cubes, and hands drawing,
 * rolling, positions and state to whichever is active. It registers itself as listener and
 * supervisor of both parts. When a part reports in through onBlock, split cubes that are
 * neighbours again are merged back into the prism before the query goes on to its own listeners. A
 * listener query takes the first non-null BlockEvent. SPLIT events are handled here and passed to
 * the outer supervisor instead of being returned.
 */
package com.lorderen.amtalee.block;

import android.graphics.PointF;

import com.lorderen.amtalee.sprite.State;
import com.lorderen.amtalee.util.CoordUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.XmlLevelDoc;

public class SmartPrism implements Block, BlockListener, BlockSupervisor {
    private ArrayList<BlockListener> listeners = new ArrayList<BlockListener>();

    Block active;
    Prism prism;
    SplitPrism cubes;
    BlockSupervisor supervisor;

    @Override
    public void setSupervisor(BlockSupervisor supervisor) {
        this.supervisor = supervisor;
    }

    public SmartPrism() {
        cubes = new SplitPrism();
        prism = new Prism();
        active = prism;
        // The two parts must be built before init, because init registers this object on both of
        // them.
        init();
    }

    private void init() {
        active = prism;
        cubes.addListener(this);
        cubes.setSupervisor(this);
        prism.addListener(this);
        prism.setSupervisor(this);
    }

    public void updateState() {
    	active.updateState();
    }

    public void onFall(PointF[] positions) {}

    public void onGoal(PointF[] positions) {}

    public void onSplit(PointF[] positions) {
        // Two identical positions stay with the prism. Any other array goes to the cubes, which
        // read only the first two entries.
        if (positions.length == 2 && positions[0].equals(positions[1].x, positions[1].y)) {
            prism.setPositions(positions);
            active = prism;
        }
        else {
            cubes.setPositions(positions);
        	active = cubes;
		}
		// Refreshes the newly active part at once, so its state matches the positions it just got.
		active.updateState();
    }

    public void onRoll(Direction direction) {
        active.onRoll(direction);
    }

    /**
     * The action selects the other cube, so it is ignored while the block is whole.
     */
    public void onAction() {
        if (active == cubes) {
            active.onAction();
        }
    }

    public void draw(GL10 gl) {
        active.draw(gl);
    }

    public void drawShadow(GL10 gl) {
    	active.drawShadow(gl);
    }

    public PointF[] getPositions() {
    	return active.getPositions();
    }

    public State getState() {
    	return active.getState();
    }

    public void setPositions(PointF[] positions) {
        // Unlike onSplit, this also treats neighbouring cells as a whole prism. Only cells that
        // are neither neighbours nor identical go to the cubes.
        if (CoordUtil.isNeighbour(positions[0], positions[1]) ||
                (positions[0].x == positions[1].x && positions[0].y == positions[1].y)) {
            prism.setPositions(positions);
            active = prism;
        }
        else {
        	cubes.setPositions(positions);
			active = cubes;
		}
    }

    public void setState(State state) {}

    public void onBlock(Block block) {
        if (block == cubes) {
            PointF[] pos = active.getPositions();
            // After the cubes report, they are merged into the prism if they now sit side by side.
            // Either way, listeners are then told with this object as the source.
            if (CoordUtil.isNeighbour(pos[0], pos[1])) {
                prism.setPositions(pos);
                active = prism;
            }

        }
        publish();
    }

    /**
     * When the active cubes have become neighbours, the query uses the merged prism's positions.
     * Otherwise it passes on the given positions unchanged.
     */
    public BlockEvent onBlock(PointF[] positions, boolean isActive) {
        PointF[] pos;
        boolean joined = false;
        if (isActive && active == cubes) {
            // rejoin the split cubes into one prism once they are neighbours again
            pos = cubes.getPositions();
            if (CoordUtil.isNeighbour(pos[0], pos[1])) {
                prism.setPositions(pos);
                prism.updateState();
                active = prism;
                joined = true;
            } else {
                pos = positions;
            }
        } else {
            pos = positions;
        }
        BlockEvent event = publishBlock(pos, isActive);
        // A prism joined over the abyss falls itself; the cube that rolled is no longer drawn.
        if (joined && event != null) {
            prism.insertTransitionFor(event);
            event = null;
        }
        // A SPLIT is applied here: the positions list becomes an array and the parts are swapped.
        // The event goes to the supervisor, and null is returned so the caller does not act on it
        // again.
        if (event != null && event.getType() == BlockEvent.Type.SPLIT) {
            onSplit(event.getPositions().toArray(new PointF[event.getPositions().size()]));
            supervisor.onBlockSupervising(event);
            event = null;
        }
        return event;
    }

    public void onBlockSupervising(BlockEvent event) {
        supervisor.onBlockSupervising(event);
    }

    public void addListener(BlockListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(BlockListener listener) {
        listeners.remove(listener);
    }

    public void removeListeners() {
        listeners.clear();
    }

    private void publish() {
        // First-to-answer order matters in publishBlock below, so the listeners are walked in the
        // order they were registered.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBlock(this);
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

    public void init(XmlLevelDoc docXml) {
        // Start positions come from the static lookup under the "prism"/"position" keys. The prism
        // becomes active no matter which part was active before.
        PointF[] positions = XmlLevelDoc.getPositions("prism", "position");

        prism.setPositions(positions);
        active = prism;
    }
}
