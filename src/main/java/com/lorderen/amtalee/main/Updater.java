/*
 * Background loop that advances the World and asks the GLSurfaceView to redraw. While the world is
 * TRANSIENT, or its state has changed since the last pass, it runs two update-and-render passes.
 * Each pass blocks on Util.flag until another thread notifies it. Otherwise it sleeps 150 ms and
 * checks again. The renderer side must notify on Util.flag after each frame, or this thread stays
 * blocked.
 */
package com.lorderen.amtalee.main;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.lorderen.amtalee.block.World;
import com.lorderen.amtalee.util.Util;

public class Updater extends Thread {
    GLSurfaceView view;
    World world;

    // Fully qualified because the inherited Thread.State would shadow an import
    private com.lorderen.amtalee.sprite.State lastState = com.lorderen.amtalee.sprite.State.TRANSIENT;

    public Updater(GLSurfaceView view, World world) {
        this.view = view;
        this.world = world;
    }

    @Override
    public void run() {
        int updatecount = 0;
        while (true) {
        	// wait() releases this monitor, which lets the notifying thread enter and wake this
        	// loop.
        	synchronized (Util.flag) {
        		updatecount++;
        		
        		// Updates keep running during TRANSIENT, and also for one further step whenever
        		// the state has just changed.
        		if (world.getState() == com.lorderen.amtalee.sprite.State.TRANSIENT || world.getState() != lastState){
        			// Two render passes, each waiting for the renderer to signal
        			world.update();
        			view.requestRender();
        			lastState = world.getState();
        			try {
        				Util.flag.wait();
        				Log.v("BLOX", "Updater.run() current time = " + System.currentTimeMillis());
        			} catch (Exception e) {
        				Log.v("BLOX", e.getMessage());
        			}
        			world.update();
        			view.requestRender();
        			lastState = world.getState();
        			// This reset is the only place updatecount is read after the increment; its
        			// value has no other effect.
        			updatecount = 0;
        			try {
        				Util.flag.wait();
        				Log.v("BLOX", "Updater.run() current time = " + System.currentTimeMillis());
        			} catch (Exception e) {
        				Log.v("BLOX", e.getMessage());
        			}
        		}else{
        			try {
        				// This sleep happens while the lock on Util.flag is still held.
        				sleep(150);
        			}catch (Exception e) {
        			}
        		}	
        	}

        }
    }


}
