/*
 * Holds static state that every screen reads and writes: display scaling, input flags, save
 * counters and the task and picture bitmasks. Task state moves one way. getMyTask builds
 * vecAllTask from the saved masks. finishTask sets a task's bits, drops it from vecAllTask and
 * refills its slot in vecCurrentTask. updatePicture reports the number of pieces to NetData. The
 * sin and cos tables are filled once when the class loads.
 */
package common;

import android.content.Context;

import com.tordedex.ggbond.game.Sound;

import elements.Task;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared game state, the design size, maths tables and drawing helpers, and the rules for tasks
 * and picture pieces.
 */
public class Globe {
	/** Design size; GameMidlet scales any other display. */
	public static final int SW = 640;
	public static final int SH = 530;

	/**
	 * Real display size, compared with SW and SH to set the scaling.
	 */
	public static int factSW, factSH;
	public static boolean isZoom;
	public static float scaleWidht = 1, scaleHeight = 1;
	public static Context context;
	public static Font correctFont = Font.getDefaultFont();
	public static Sound sound;

	public static volatile boolean isPause, isExit;
	public static volatile int keyBuff;
	public static boolean isStudy;
	public static boolean isDoubleBuff = false;
	public static int gameCount, saveCount, token, selectHeroIndex;

	/** Finished tasks and held picture pieces: bit id-1 of the first int for ids 1..18, bit id-19 of the second for 19..36. */
	public static int saveTask1, saveTask2, savePicture1, savePicture2;
	public static int currentTaskId;
	/**
	 * vecAllTask holds every unfinished task, and vecCurrentTask the tasks now on offer.
	 * finishTask keeps both in step.
	 */
	public static Vector vecAllTask = new Vector();
	public static Vector vecCurrentTask = new Vector();
	public static int[] tempTaskNum = new int[3];

	/** sin and cos of whole degrees, times toBig. */
	public static final int toBig = 1000;
	public static final int[] sin = new int[360];
	public static final int[] cos = new int[360];
	private static Random random = new Random();

	static {
		for (int a = 0; a < 360; a++) {
			// Example: sin[30] is 500 and cos[0] is 1000.
			sin[a] = (int) Math.round(Math.sin(Math.toRadians(a)) * toBig);
			cos[a] = (int) Math.round(Math.cos(Math.toRadians(a)) * toBig);
		}
	}

	/** 0 to n - 1; 0 when n is not positive. */
	public static int getRandom(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	/** Direction from (x1, y1) to (x2, y2) in degrees 0..359, 90 pointing up the screen. */
	public static int getAngle(int x1, int y1, int x2, int y2) {
		// y1 - y2 is taken because screen y grows downward. Example: from (0, 0) to (0, -10) gives
		// 90, and to (0, 10) gives -90.
		int a = (int) Math.round(Math.toDegrees(Math.atan2(y1 - y2, x2 - x1)));
		// atan2 gives -180..180, so adding 360 and taking the remainder maps -90 to 270.
		return (a + 360) % 360;
	}

	public static int sqrt(int n) {
		// Truncates toward zero, so sqrt(15) is 3.
		return (int) Math.sqrt(n);
	}

	/** Loads an image, or gives null when it can't be read. */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Breaks text into lines no wider than maxWidth, character by character, with at least one
	 * character a line; "&n" starts a new line.
	 */
	public static String[] splitString(String text, int maxWidth, Font font) {
		Vector lines = new Vector();
		// The limit -1 keeps empty parts, so "a&n" gives the lines "a" and "". Empty text gives
		// one empty line.
		String[] parts = text.split("&n", -1);
		for (int p = 0; p < parts.length; p++) {
			String line = "";
			for (int i = 0; i < parts[p].length(); i++) {
				String next = line + parts[p].charAt(i);
				// The length check keeps a character wider than maxWidth on a line of its own
				// instead of looping on it.
				if (line.length() > 0 && font.stringWidth(next) > maxWidth) {
					lines.addElement(line);
					next = "" + parts[p].charAt(i);
				}
				line = next;
			}
			lines.addElement(line);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Frames a text block whose top centre is (x, y), w wide and h high, with the nine cells of
	 * form (corners kept, edges and middle repeated).
	 */
	public static void drawForm(Graphics g, Image form, int x, int y, int w, int h, int k) {
		if (form == null) {
			return;
		}
		// c and r are the width and height of one cell, a third of the form image.
		int c = form.getWidth() / 3, r = form.getHeight() / 3;
		// Column edges: left, end of the left corner, start of the right corner, right. w - w / 2
		// keeps odd widths whole. Example: x 200, w 100, c 10 gives 150, 160, 240, 250.
		int[] xs = { x - w / 2, x - w / 2 + c, x + w - w / 2 - c, x + w - w / 2 };
		// The top border sits above y and the bottom border inside y + h. Example: y 50, h 60, r
		// 10 gives 40, 50, 100, 110.
		int[] ys = { y - r, y, y + h - r, y + h };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				for (int ty = ys[i]; ty < ys[i + 1]; ty += r) {
					for (int tx = xs[j]; tx < xs[j + 1]; tx += c) {
						// The last tile in a run is cut to the space that is left, so repeats
						// never pass the box edge.
						g.drawRegion(form, j * c, i * r, Math.min(c, xs[j + 1] - tx),
								Math.min(r, ys[i + 1] - ty), 0, tx, ty, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	/** Draws a dialog's box centred at (cx, cy). */
	public static void drawKuang(Graphics g, int cx, int cy, Image img) {
		g.drawImage(img, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Draws num with a strip of ten digits 0..9: from x on, standing on y, when k is 1; centred
	 * on (x, y) otherwise.
	 */
	public static void drawNum(Graphics g, int num, int x, int y, Image digits, int k) {
		String s = String.valueOf(num);
		int w = digits.getWidth() / 10, h = digits.getHeight();
		if (k != 1) {
			// Shifts left by half the number's width and puts the bottom at y + h / 2. Example:
			// 123 with 12-pixel digits moves x back by 18.
			x -= s.length() * w / 2;
			y += h / 2;
		}
		for (int i = 0; i < s.length(); i++) {
			// Each digit selects its cell in the strip: digit d starts at d * w.
			g.drawRegion(digits, (s.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	private static boolean isFinished(int id, int task1, int task2) {
		// Example: id 20 reads bit 1 of task2, and id 3 reads bit 2 of task1.
		return ((id <= 18 ? task1 >> (id - 1) : task2 >> (id - 19)) & 1) != 0;
	}

	/** Fills vecAllTask with the tasks not yet finished, in id order. */
	public static void getMyTask(int task1, int task2) {
		// Cleared first, so calling it again doesn't add duplicates.
		vecAllTask.removeAllElements();
		for (int k = 0; k < Task.task.length; k++) {
			if (!isFinished(Task.task[k][0], task1, task2)) {
				vecAllTask.addElement(new Task(Task.task[k][0], Task.task[k][1], 0));
			}
		}
	}

	/**
	 * Marks the task finished, gives its picture piece, and puts the next unfinished task that
	 * isn't current in its place in vecCurrentTask (or removes it when none is left).
	 */
	public static void finishTask(int taskId) {
		// Sets the same bits as isFinished reads, in both the task and the picture masks.
		if (taskId <= 18) {
			saveTask1 |= 1 << (taskId - 1);
			savePicture1 |= 1 << (taskId - 1);
		} else {
			saveTask2 |= 1 << (taskId - 19);
			savePicture2 |= 1 << (taskId - 19);
		}
		Task next = null;
		// Walks backwards, so removing an entry doesn't shift the ones still to be seen. It also
		// makes next end as the earliest task in vecAllTask that isn't current.
		for (int i = vecAllTask.size() - 1; i >= 0; i--) {
			Task t = (Task) vecAllTask.elementAt(i);
			if (t.id == taskId) {
				vecAllTask.removeElementAt(i);
			} else if (indexOfCurrent(t.id) < 0) {
				next = t;
			}
		}
		int index = indexOfCurrent(taskId);
		// A task that isn't on offer is only marked and dropped from vecAllTask.
		if (index < 0) {
			return;
		}
		if (next == null) {
			vecCurrentTask.removeElementAt(index);
		} else {
			// The slot gets a new Task built from next's id and type with 0 as the third argument,
			// and the list keeps its order.
			vecCurrentTask.setElementAt(new Task(next.id, next.type, 0), index);
		}
	}

	private static int indexOfCurrent(int id) {
		for (int i = 0; i < vecCurrentTask.size(); i++) {
			if (((Task) vecCurrentTask.elementAt(i)).id == id) {
				return i;
			}
		}
		return -1;
	}

	/** Reports the number of picture pieces held. */
	public static void updatePicture() {
		// Example: savePicture1 0b101 with savePicture2 0 reports 2.
		NetData.savePictures(Integer.bitCount(savePicture1) + Integer.bitCount(savePicture2));
	}
}
