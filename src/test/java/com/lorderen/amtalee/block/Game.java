package com.lorderen.amtalee.block;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;

import com.lorderen.amtalee.main.PersistentData;
import com.lorderen.amtalee.main.Vortex;
import com.lorderen.amtalee.sprite.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the game screen as a player and the GL thread would: Vortex in landscape at a stored level,
 * its World, and a WorldRenderer drawing frames on a GL stand-in.
 */
public class Game {
	public final ActivityController<Vortex> controller;
	public final Vortex activity;
	public final World world;
	public final GlStub stub = new GlStub();
	public final WorldRenderer renderer;

	/** The host's part: Robolectric's MediaPlayer needs to be told what the media are. */
	public static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	public static PersistentData data() {
		return PersistentData.getInstance(RuntimeEnvironment.getApplication());
	}

	public Game(int level) {
		host();
		data().setPreferenceInt("level", level);
		controller = Robolectric.buildActivity(Vortex.class).setup();
		activity = controller.get();
		world = (World) field(activity, "world");
		long end = System.currentTimeMillis() + 10000;
		while (!world.isWorldReady && System.currentTimeMillis() < end) {
			pause(10);
		}
		idle(0);
		renderer = new WorldRenderer(world);
		renderer.setContext(activity);
		renderer.onSurfaceCreated(stub.gl, null);
		renderer.onSurfaceChanged(stub.gl, 800, 480);
	}

	public static Object field(Object target, String name) {
		try {
			Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws frames until the block, the hatches and the traps have come to rest. */
	public void settle() {
		long end = System.currentTimeMillis() + 10000;
		do {
			renderer.onDrawFrame(stub.gl);
			idle(20);
			pause(5);
		} while ((world.getState() != State.IDLE || world.bridge.getState() != State.IDLE
				|| world.trap.getState() != State.IDLE) && System.currentTimeMillis() < end);
	}

	/** Plays moves L, U, R, D through World, and A as a double tap, each to its end. */
	public Game play(String moves) {
		for (char move : moves.toCharArray()) {
			if (move == 'A') {
				world.onAction();
			} else {
				world.onMove(Direction.values()["LURD".indexOf(move)]);
			}
			settle();
		}
		return this;
	}

	public PointF[] cells() {
		return world.smart.getPositions();
	}
}
