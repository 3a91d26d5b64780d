package com.lorderen.amtalee.block;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;

import com.lorderen.amtalee.main.PersistentData;
import com.lorderen.amtalee.main.Vortex;
import com.lorderen.amtalee.sprite.CameraSensor;
import com.lorderen.amtalee.sprite.State;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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

	/**
	 * The host's part: Robolectric's MediaPlayer needs to be told what the media are; ten minutes
	 * long, as its simulated looping of shorter music slows the looper down as a test runs. Static
	 * state starts as in a new process: SoundManager unready, the camera reset, no camera icon.
	 */
	public static void host() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		SoundManager.context = null;
		setField(SoundManager.class, "prefs", null);
		setField(SoundManager.class, "music", null);
		CameraManager.getInstance().reset();
		CameraSensor.shouldDraw = false;
	}

	public static PersistentData data() {
		return PersistentData.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The game screen at the stored level, as Play opens it. */
	public Game() {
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

	/** Stores the level, as the level chooser does, and opens the game there. */
	public static Game at(int level) {
		host();
		data().setPreferenceInt("level", level);
		return new Game();
	}

	public static void setField(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
		settleUntil(() -> world.getState() == State.IDLE && world.bridge.getState() == State.IDLE
				&& world.trap.getState() == State.IDLE);
	}

	/** Draws frames, as the GL thread does, until the condition holds; false if it never did. */
	public boolean settleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		do {
			renderer.onDrawFrame(stub.gl);
			idle(20);
			pause(5);
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
		return condition.getAsBoolean();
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

	/** Whether the effect was started since SoundManager readied it. */
	public static boolean played(int sound) {
		MediaPlayer player = ((MediaPlayer[]) field(SoundManager.class, "player"))[sound];
		return shadowOf(player).getState() != ShadowMediaPlayer.State.PREPARED;
	}

	public PointF[] cells() {
		return world.smart.getPositions();
	}
}
