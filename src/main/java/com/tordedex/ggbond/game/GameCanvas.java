/*
 * Runs the game on a SurfaceView: a loop thread started by the constructor updates and draws a
 * stack of Screen objects held in the shared static Vector currentScreenVer, aiming at one frame
 * every 60 ms. Screens are pushed with addScreen, removed with deleteScreen, or replaced all at
 * once with switchToScreen, and setActive marks one of them as the active screen. Surface
 * callbacks flip Globe.isPause, which gates both updating and drawing. Key presses become bit
 * flags in Globe.keyBuff; screens test them with iskeyPressed, and the buffer is cleared only
 * after such a test has matched.
 */
package com.tordedex.ggbond.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import common.Globe;
import common.Screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import screens.LoginScreen;

public class GameCanvas extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	public static Image imgScreenBuf, imgBuff, imgForm;
	public static Screen buffScreen;
	private Graphics myGraphics;
	Thread th;
	Paint tempPaint = new Paint();
	private static Canvas canvas;
	private static SurfaceHolder handle = null;
	public static int framePerSecond = 0;
	public static Vector<Screen> currentScreenVer = new Vector<Screen>();
	public static int keyBuff = 0;// 按键缓存
	public int indexStage = 0;
	public static int indexFrame = 0;
	public static int toScreenId = 0;
	public static boolean isPaintAll = false;

	public static int paintAllFrm = 0;
	public static int key = 0;
	public static boolean canClearKeycode = false;

	public GameCanvas(GameMidlet context) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		try {
			// A failed load is only logged, and imgForm keeps its previous value.
			imgForm = Image.createImage("/form.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		/** 初始声音设置 */
		Globe.sound = new Sound();

		// The holder is stored before the thread starts, because run locks every canvas through
		// it.
		handle = getHolder();
		handle.addCallback(this);
		framePerSecond = 16;

		// Globe.sound already exists at this point, and the login screen is pushed before the loop
		// thread starts, so the first unpaused frame already has a screen.
		initGame();
		/** 游戏状态设置 */
		Globe.isExit = false;
		// The loop starts paused; surfaceCreated or surfaceChanged unpause it, so no canvas is
		// locked before the surface exists.
		Globe.isPause = true;

		th = new Thread(this);
		th.start();
	}

	/**
	 * Each screen is cleared before the list is emptied.
	 */
	public void freeResource() {
		for (int i = 0; i < currentScreenVer.size(); i++) {
			currentScreenVer.elementAt(i).clear();
		}
		currentScreenVer.removeAllElements();
		imgForm = null;

	}

	/**
	 * Swings indexFrame between 3 and -3: from -3 it climbs one step per call to 3, spends one
	 * call switching stage, falls back to -3, then switches again, so a full cycle takes 14 calls.
	 */
	private void updateIndex() {
		switch (indexStage) {
		case 0:
			if (indexFrame < 3) {
				indexFrame++;
			} else {

				indexStage = 1;
			}
			break;
		case 1:
			if (indexFrame > -3) {
				indexFrame--;
			} else {

				indexStage = 0;
			}
			break;
		}
	}

	/**
	 * Only the first screen with the id is removed; the loop stops there because removal shifts
	 * later indices.
	 */
	public static void deleteScreen(int sid) {
		for (int i = 0; i < currentScreenVer.size(); i++) {
			if (currentScreenVer.elementAt(i).screenId == sid) {
				deleteScreen(currentScreenVer.elementAt(i));
				System.out.println("111111111");
				break;
			}
		}
		System.out.println("currScreenVer.size():" + currentScreenVer.size());
	}

	public static void addScreen(Screen m_screen) {
		isPaintAll = true;
		paintAllFrm = 0;

		// init runs before the screen joins the list, and the new screen becomes the only active
		// one. The load counter starts at 4, so update() never reaches init a second time.
		m_screen.init();
		currentScreenVer.add(m_screen);
		GameCanvas.setActive(m_screen, true);

	}

	/**
	 * Always removes from the front until the list is empty; active flags of the cleared screens
	 * are not touched.
	 */
	public static void delectAllScreen() {
		while (currentScreenVer.size() > 0) {
			currentScreenVer.elementAt(0).clear();
			currentScreenVer.remove(0);
		}
		System.gc();
	}

	/**
	 * After removal the last remaining screen, the most recently added one, becomes active again,
	 * so closing a pushed screen returns control to the one beneath it.
	 */
	public static void deleteScreen(Screen m_screen) {
		m_screen.clear();
		currentScreenVer.remove(m_screen);
		if (currentScreenVer.size() > 0) {
			setActive(currentScreenVer.get(currentScreenVer.size() - 1), true);
		}
		System.gc();
		isPaintAll = true;
		paintAllFrm = 0;
		Log.i("Delete Screen:", m_screen.screenId + "");
	}

	/**
	 * 将指定的screen设为唯一活动的screen
	 * 
	 * @param m_screen
	 *            活动
	 */
	public static void setActive(Screen m_screen, boolean isSwitch) {
		// Every screen in the list is deactivated first; the given screen is then activated even
		// if it is not in the list.
		for (int i = 0; i < currentScreenVer.size(); i++) {
			currentScreenVer.get(i).setActive(false);
		}
		m_screen.setActive(true);
	}

	public static void switchToScreen(Screen m_screen) {
		toScreenId = m_screen.screenId;
		isPaintAll = true;
		paintAllFrm = 0;
		// All current screens are cleared before the new one is initialised and pushed.
		delectAllScreen();
		addScreen(m_screen);
	}

	/**
	 * 游戏初始化
	 */
	public void initGame() {
		addScreen(new LoginScreen(100));
	}

	/**
	 * While paused the loop skips both update and paint until isPause or isExit changes.
	 */
	public void run() {
		while (!Globe.isExit) {
			if (!Globe.isPause) {
				long currentTime = System.currentTimeMillis();
				update();
				// lockCanvas returns null when the surface is not available, and that frame then
				// goes undrawn.
				canvas = handle.lockCanvas(null);
				if (canvas != null) {
					this.paint(new Graphics(canvas));
					handle.unlockCanvasAndPost(canvas);
				}
				long TimeGone = System.currentTimeMillis() - currentTime;
				// Pads each frame to 60 ms: a frame that took 20 ms sleeps 40 ms, and one that
				// took 60 ms or more does not sleep.
				if (60 > TimeGone)
					try {
						Thread.sleep(60 - TimeGone);
					} catch (Exception e) {
					}
			}
		}
		if (Globe.isExit) {
			delectAllScreen();
			GameMidlet.exit();
			return;
		}

	}

	/**
	 * Inactive screens are skipped entirely, so their counters and state stay frozen until
	 * setActive selects them.
	 */
	public void update() {
		Screen scr;
		for (int i = 0; i < currentScreenVer.size(); i++) {
			scr = currentScreenVer.elementAt(i);
			if (scr.getActive()) {
				// A screen's counter advances only on frames when it is active. It starts at 4, so
				// the screen is updated from its first active frame on.
				if (scr.screenLoadIndex < 5) {
					scr.screenLoadIndex++;
					if (scr.screenLoadIndex == 4) {
						scr.init();
					}
				}
				// The check follows the increment, so the frame that lifts the counter from 4 to 5
				// already calls update.
				if (scr.screenLoadIndex >= 5)
					scr.update();
			}
		}

	}

	public void paint(Graphics g) {
		if (!Globe.isPause)
			draw(g);
	}

	/**
	 * Every loaded screen is drawn, active or not, in list order, so later screens paint over
	 * earlier ones.
	 */
	public void draw(Graphics g) {
		g.setFont(Globe.correctFont);
		for (int i = 0; i < currentScreenVer.size(); i++) {
			Screen scr = currentScreenVer.elementAt(i);
			if (scr.screenLoadIndex >= 5)
				scr.draw(g);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Globe.isPause = true;
		if (Globe.sound != null)
			Globe.sound.pauseBgSound();
	}

	/**
	 * Key state left over from before the surface existed is dropped.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated");
		Globe.keyBuff = 0;
		canClearKeycode = false;
		Globe.isPause = false;
		if (Globe.sound != null)
			Globe.sound.restartBgSound();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("surfaceChanged");
		Globe.isPause = false;
	}

	/** 按键响应 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("onKeyUp:" + keyCode);
		if (canClearKeycode)
			Globe.keyBuff = 0;
		canClearKeycode = false;
		return true;
	}

	/**
	 * ORs one or more flag bits per key into Globe.keyBuff; BACK sets 0x10000, 0x40000 and
	 * 0x80000, while the 0 key sets only 0x10000 and 0x80000.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		key = keyCode;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			Globe.keyBuff |= 0x1000000;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			Globe.keyBuff |= 0x800000;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			Globe.keyBuff |= 0x400000;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			Globe.keyBuff |= 0x200000;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_BUTTON_1) {
			Globe.keyBuff |= 0x20000;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Globe.keyBuff |= 0x10000;
			Globe.keyBuff |= 0x40000;
			Globe.keyBuff |= 0x80000;
		} else if (keyCode == KeyEvent.KEYCODE_0) {
			Globe.keyBuff |= 0x10000;
			Globe.keyBuff |= 0x80000;
		} else if (keyCode == KeyEvent.KEYCODE_1
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_BUTTON_2) {
			Globe.keyBuff |= 0x8000;
		} else if (keyCode == KeyEvent.KEYCODE_2) {
			Globe.keyBuff |= 0x4000;
		} else if (keyCode == KeyEvent.KEYCODE_3) {
			Globe.keyBuff |= 0x2000;
		} else if (keyCode == KeyEvent.KEYCODE_4) {
			Globe.keyBuff |= 0x1000;
		} else if (keyCode == KeyEvent.KEYCODE_5) {
			Globe.keyBuff |= 0x800;
		} else if (keyCode == KeyEvent.KEYCODE_6) {
			Globe.keyBuff |= 0x400;
		} else if (keyCode == KeyEvent.KEYCODE_7) {
			Globe.keyBuff |= 0x200;
		} else if (keyCode == KeyEvent.KEYCODE_8) {
			Globe.keyBuff |= 0x100;
		} else if (keyCode == KeyEvent.KEYCODE_9) {
			Globe.keyBuff |= 0x80;
		}
		// The default View result is returned, so keys the view does not consume still reach the
		// activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清空按键
	 */
	public static void keyReset() {
		key = 0;
		if (canClearKeycode) {
			Globe.keyBuff = 0;
			canClearKeycode = false;
		}
	}

	public static void keyClear() {
		Globe.keyBuff = 0;
		canClearKeycode = false;
	}

	/**
	 * All bits of the mask must be set: mask 0x90000 matches both BACK and the 0 key, whereas
	 * 0x40000 matches only BACK.
	 */
	public static boolean iskeyPressed(int mask) {
		boolean isPress = false;

		if ((Globe.keyBuff & mask) == mask) {
			isPress = true;
			canClearKeycode = true;
		}
		return isPress;
	}

	/**
	 * 获取当前活动的屏幕
	 * 
	 * @return
	 */
	public int getActiveScreenId() {
		// Returns the id of the last active screen in the list, or 0 when none is active.
		int id = 0;
		for (int i = 0; i < currentScreenVer.size(); i++) {
			if (currentScreenVer.elementAt(i).getActive()) {
				id = currentScreenVer.elementAt(i).screenId;
			}
		}

		return id;
	}

}
