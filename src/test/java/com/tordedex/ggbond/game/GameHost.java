/*
 * Test harness that runs the whole game inside Robolectric. start installs a SecurityManager that
 * turns a System.exit from a non-main thread into a recorded property. It also resets every static
 * of the compiled game classes to its first-load value, then sets up GameMidlet and raises its
 * surfaces. Tests advance the game with until or frames. Each pump idles the main looper, launches
 * any started activity on top of a stack of Shown records, and pops a finished top activity,
 * delivering its result. Progress counts frames posted by GameCanvas's ScreenSurface, with a
 * wall-clock deadline as backup, and stop tears the stack down and waits for the game thread.
 */
package com.tordedex.ggbond.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.tordedex.tv.sdk.utils.TVSDKView;

import common.Globe;
import common.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import screens.CenterScreen;
import screens.MenuScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the game under Robolectric: starts GameMidlet on a TV display, raises the
 * surfaces of the views shown, launches the activities the app starts and hands their results
 * back, lets the media player play the assets, and keeps the main looper running while the game's
 * own loop goes on. Tests and Play drive the game through it; they run with
 * {@code @RunWith(GameTestRunner.class)} (not RobolectricTestRunner: the J2ME port in
 * javax.microedition needs it) and {@code @Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)}.
 */
public class GameHost {
	/**
	 * Robolectric qualifiers for a 1280 by 720 dp landscape television screen at mdpi.
	 */
	public static final String TV = "w1280dp-h720dp-land-television-mdpi";
	/**
	 * System property names. EXIT holds the status the app tried to exit with. While TRAP is set,
	 * exits off the main thread throw instead of ending the JVM.
	 */
	private static final String EXIT = "game.exit", TRAP = "game.trap";
	/**
	 * Values of the non-final statics, captured once per JVM on the first start and copied back on
	 * every start.
	 */
	private static Map<Field, Object> pristine;

	/** Every activity the app started, in order. */
	public final List<Intent> started = new ArrayList<Intent>();
	/**
	 * The activity stack, bottom first; the last entry is the one in front.
	 */
	private final List<Shown> shown = new ArrayList<Shown>();

	/**
	 * A requestCode of -1 marks an activity started without expecting a result.
	 */
	private static class Shown {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	/** Builds and starts GameMidlet as the system would, and lets it run. */
	public static GameHost start() {
		// Installed once and reused by later starts. It allows every permission check except exit.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission perm) {
				}

				public void checkPermission(Permission perm, Object context) {
				}

				public void checkExit(int status) {
					// Only exits off the main thread, made while TRAP is set, are trapped. The
					// status is recorded and the exception aborts the calling thread instead of
					// the JVM.
					if (System.getProperty(TRAP) != null && !Thread.currentThread().getName().equals("main")) {
						System.setProperty(EXIT, String.valueOf(status));
						throw new SecurityException("exit " + status);
					}
				}
			});
		}
		// Clears a previous run's exit record and arms the trap before anything can exit.
		System.clearProperty(EXIT);
		System.setProperty(TRAP, "on");
		resetStatics();
		// Every media source reports an hour's length and no preparation delay, so the assets play
		// and the music does not end within a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		GameHost host = new GameHost();
		host.show(Robolectric.buildActivity(GameMidlet.class), null, -1);
		// The game thread's uncaught errors are printed only before an exit. The SecurityException
		// from a trapped exit ends the thread quietly.
		if (GameMidlet.GC != null) {
			GameMidlet.GC.th.setUncaughtExceptionHandler((t, e) -> {
				if (!exited()) {
					e.printStackTrace();
				}
			});
		}
		return host;
	}

	/** True once the app asked for the process to end. */
	public static boolean exited() {
		return System.getProperty(EXIT) != null;
	}

	/**
	 * The covered top is paused and its surfaces dropped before the new activity is fully set up,
	 * and then the new activity's surfaces are raised.
	 */
	private void show(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
		if (!shown.isEmpty()) {
			Shown top = shown.get(shown.size() - 1);
			surfaces(top.controller.get().getWindow().getDecorView(), false);
			top.controller.pause();
		}
		Shown s = new Shown();
		s.controller = controller;
		s.intent = intent;
		s.requestCode = requestCode;
		shown.add(s);
		controller.setup();
		surfaces(controller.get().getWindow().getDecorView(), true);
	}

	/**
	 * Walks the tree depth-first and toggles the holder of every SurfaceView found. A
	 * SurfaceView's own children are not searched.
	 */
	private static void surfaces(View v, boolean raise) {
		if (v instanceof SurfaceView) {
			ScreenSurface.Holder h = ((ScreenSurface) Shadow.extract(v)).holder();
			if (raise) {
				h.raise();
			} else {
				h.drop();
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				surfaces(g.getChildAt(i), raise);
			}
		}
	}

	/** One turn of the system: runs the main looper, starts and finishes activities. */
	private void pump() {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		} catch (SecurityException e) {
			if (!exited()) {
				throw e;
			}
		}
		Activity top = shown.get(shown.size() - 1).controller.get();
		// At most one started activity is handled per pump.
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (next != null) {
			started.add(next.intent);
			// An intent with no component is only recorded, not launched.
			if (next.intent.getComponent() == null) {
				return;
			}
			try {
				Class<? extends Activity> c = Class.forName(next.intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				show(Robolectric.buildActivity(c, next.intent), next.intent, next.requestCode);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		} else if (top.isFinishing() && shown.size() > 1) {
			Shown s = shown.remove(shown.size() - 1);
			int code = shadowOf(top).getResultCode();
			Intent data = shadowOf(top).getResultIntent();
			s.controller.pause().stop().destroy();
			Shown under = shown.get(shown.size() - 1);
			// Only activities started for a result (requestCode 0 or more) hand their code and
			// data back.
			if (s.requestCode >= 0) {
				shadowOf(under.controller.get()).receiveResult(s.intent, code, data);
			}
			under.controller.resume();
			surfaces(under.controller.get().getWindow().getDecorView(), true);
		}
		try {
			// Gives the game's own thread wall-clock time between turns.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private int posted() {
		GameCanvas gc = GameMidlet.GC;
		// Frames counted by the ScreenSurface shadow of GameCanvas, or 0 before the canvas exists.
		return gc == null ? 0 : ((ScreenSurface) Shadow.extract(gc)).holder().posted;
	}

	/** Lets n frames of the game's loop pass. */
	public void frames(int n) {
		until(() -> false, n);
	}

	/** Runs until cond holds or maxFrames frames have passed; answers cond. */
	public boolean until(BooleanSupplier cond, int maxFrames) {
		// Two limits apply: the frame count for a running game, and a deadline of 200 ms per frame
		// plus 5 s for one that stalls or posts nothing. Example: maxFrames 600 gives 125 s.
		int end = posted() + maxFrames;
		long deadline = System.currentTimeMillis() + maxFrames * 200L + 5000;
		while (!cond.getAsBoolean()) {
			if (posted() >= end || System.currentTimeMillis() > deadline || exited()) {
				// cond is tested once more, so a condition met during the last pump still answers
				// true.
				return cond.getAsBoolean();
			}
			pump();
		}
		return true;
	}

	/** Runs to the menu as a player does, pressing OK on the SDK's show at login (its ad waits for it). */
	public boolean toMenu() {
		return until(() -> {
			// The view in front is looked up on every turn, since the SDK's view may appear late.
			// While it is in front, it gets the center key each time.
			View v = front();
			if (v instanceof TVSDKView) {
				v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			}
			return active() instanceof MenuScreen;
		}, 600);
	}

	/** Presses and releases a key on the game's view in front (the SDK's show while it runs). */
	public void press(int keyCode) {
		View v = front();
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The key stays down for 150 ms of pumping, so the game's loop runs while it is held.
		long up = System.currentTimeMillis() + 150;
		while (System.currentTimeMillis() < up) {
			pump();
		}
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private View front() {
		return front(shown.get(shown.size() - 1).controller.get().getWindow().getDecorView());
	}

	/**
	 * Depth-first: returns the first SurfaceView found under v's children in child order, or else
	 * v itself.
	 */
	private static View front(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = front(((ViewGroup) v).getChildAt(i));
			if (c instanceof SurfaceView) {
				return c;
			}
		}
		return v;
	}

	/** Presses each key in turn, letting a frame pass after each. */
	public void keys(int... keyCodes) {
		for (int k : keyCodes) {
			press(k);
			frames(1);
		}
	}

	/** Runs until a screen of class c is the active one; answers whether it is. */
	public boolean reaches(Class<? extends Screen> c, int maxFrames) {
		return until(() -> c.isInstance(active()), maxFrames);
	}

	/** Runs until the hub is the active screen with its images in; answers whether it is. */
	public boolean inHub(int maxFrames) {
		return until(() -> active() instanceof CenterScreen && !((CenterScreen) active()).isLoading, maxFrames);
	}

	/** The active screen. */
	public Screen active() {
		// The stack is copied first because the game's thread changes it. The first active screen
		// wins, or null if none is active.
		for (Screen s : new ArrayList<Screen>(GameCanvas.currentScreenVer)) {
			if (s.getActive()) {
				return s;
			}
		}
		return null;
	}

	/** The screens in the stack with their ids, the active one marked, and the coins and levels. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		for (Screen s : new ArrayList<Screen>(GameCanvas.currentScreenVer)) {
			sb.append(s.getActive() ? "*" : "").append(s.getClass().getSimpleName()).append('(')
					.append(s.screenId).append(") ");
		}
		return sb + "| token=" + Globe.token + " gameCount=" + Globe.gameCount + " saveCount=" + Globe.saveCount;
	}

	/** Writes what is on the screen, the surface in front, as a PNG. */
	public void save(File file) throws IOException {
		View v = front();
		if (!(v instanceof SurfaceView)) {
			return;
		}
		// The holder's latest frame is what gets written.
		Bitmap b = ((ScreenSurface) Shadow.extract(v)).holder().frame();
		FileOutputStream out = new FileOutputStream(file);
		try {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Closes the activities as the system does, and lets the game's loop end with them. */
	public void stop() {
		// Finishes the top first, working down the stack.
		for (int i = shown.size() - 1; i >= 0; i--) {
			shown.get(i).controller.pause().stop().destroy();
		}
		GameCanvas gc = GameMidlet.GC;
		long deadline = System.currentTimeMillis() + 10000;
		// Waits up to 10 s for the game thread to end, pumping so the looper keeps turning.
		while (gc != null && gc.th.isAlive() && System.currentTimeMillis() < deadline) {
			pump();
		}
		// The trap is disarmed last, so an exit during teardown is still caught.
		System.clearProperty(TRAP);
	}

	/**
	 * Puts every static field of the game's classes back to its value when first loaded, as a
	 * new process would have it.
	 */
	private static void resetStatics() {
		try {
			// Captured only once, because later starts would read statics the previous run had
			// changed.
			if (pristine == null) {
				pristine = new HashMap<Field, Object>();
				List<String> names = new ArrayList<String>();
				// Scans the compiled main classes under target/classes, relative to the working
				// directory.
				classes(new File("target/classes"), "", names);
				for (String name : names) {
					Class<?> c;
					try {
						c = Class.forName(name, true, GameHost.class.getClassLoader());
					} catch (Throwable e) {
						// Classes that fail to load or initialise are skipped.
						continue;
					}
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						// Final fields cannot be set back; the objects they hold keep whatever a
						// run wrote into them.
						if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
							f.setAccessible(true);
							// A copy is stored so the game's later writes into arrays and Vectors
							// cannot alter the snapshot.
							pristine.put(f, copy(f.get(null)));
						}
					}
				}
			}
			for (Map.Entry<Field, Object> e : pristine.entrySet()) {
				// The snapshot is copied again on every restore, so one run's writes never reach
				// it.
				e.getKey().set(null, copy(e.getValue()));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void classes(File dir, String pkg, List<String> names) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String n = files[i].getName();
			if (files[i].isDirectory()) {
				classes(files[i], pkg + n + ".", names);
			} else if (n.endsWith(".class")) {
				// Strips ".class"; nested classes keep their $ names, which forName accepts.
				names.add(pkg + n.substring(0, n.length() - 6));
			}
		}
	}

	private static Object copy(Object v) {
		// Vectors are cloned shallowly, arrays, including nested arrays, are copied element by
		// element, and any other object is shared as it is.
		if (v instanceof Vector) {
			return ((Vector<?>) v).clone();
		}
		if (v == null || !v.getClass().isArray()) {
			return v;
		}
		int n = Array.getLength(v);
		Object c = Array.newInstance(v.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++) {
			Array.set(c, i, copy(Array.get(v, i)));
		}
		return c;
	}
}
