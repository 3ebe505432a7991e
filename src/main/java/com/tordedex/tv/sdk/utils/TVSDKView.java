/*
 * Hosts the SDK's show on a SurfaceView. Key and touch events arrive on the UI thread and set
 * static flags. The drawing thread reads those flags for one frame and then clears them. Drawing
 * is scaled from the design size to factSW by factSH, which must be set before the first surface
 * appears.
 */
package com.tordedex.tv.sdk.utils;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.lcdui.Graphics;

/**
 * Runs LogoScreen on its own thread, one frame every 50 ms, from the first surface on. Once the
 * screen sets isExit the thread ends and the activity is closed on the UI thread; isClosed is set
 * after that.
 */
public class TVSDKView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * The view's real size in pixels, compared with the design size to choose the scale.
	 */
	public static int factSW, factSH;
	public static volatile boolean isExit, isClosed;
	private static volatile int keyBuff;
	private static volatile boolean touched;
	private TVSDKShowActivity activity;
	private Screen screen = new LogoScreen(0);
	private Thread th;

	public TVSDKView(TVSDKShowActivity activity) {
		super(activity);
		this.activity = activity;
		setFocusable(true);
		setFocusableInTouchMode(true);
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The th guard keeps a recreated surface from starting a second loop.
		if (th == null) {
			th = new Thread(this);
			th.start();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void run() {
		// Zoom is on only when the real width differs from the design width. Example: factSW 1280
		// over 640 gives a horizontal scale of 2.0.
		Graphics.setConfig(factSW != Screen.SW, (float) factSW / Screen.SW, (float) factSH / Screen.SH);
		screen.init();
		while (!isExit) {
			long start = System.currentTimeMillis();
			screen.update();
			// Input is cleared right after update reads it, so each press counts for one frame
			// only.
			keyReset();
			Canvas c = getHolder().lockCanvas();
			if (c != null) {
				// Clears the buffer to transparent, so no earlier frame's pixels show through.
				c.drawColor(0, PorterDuff.Mode.CLEAR);
				screen.draw(new Graphics(c));
				getHolder().unlockCanvasAndPost(c);
			}
			// Sleeps only for the rest of the 50 ms. Example: a frame that took 20 ms sleeps 30;
			// one that took 60 ms doesn't sleep.
			long gone = System.currentTimeMillis() - start;
			if (gone < 50) {
				try {
					Thread.sleep(50 - gone);
				} catch (InterruptedException e) {
				}
			}
		}
		screen.clear();
		activity.runOnUiThread(() -> {
			activity.close();
			// isClosed is set only after the activity is closed on the UI thread, so
			// TVSDKClient.login returns after the show is gone.
			isClosed = true;
		});
	}

	/** Only OK (0x20000: DPAD_CENTER or ENTER) is fed. */
	public static boolean iskeyPressed(int mask) {
		return (keyBuff & mask) == mask;
	}

	public static boolean isTouched() {
		return touched;
	}

	public static void keyReset() {
		keyBuff = 0;
		touched = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			keyBuff |= 0x20000;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touched = true;
		}
		return true;
	}
}
