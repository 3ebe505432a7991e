/*
 * Task list screen. It draws each entry of Globe.vecCurrentTask with its name from info, its count
 * against the target in Task.task, and the puzzle-piece reward. The cursor moves over the list.
 * The action key records the chosen task's id in Globe.currentTaskId and stacks AskBuyScreen item
 * 13 to finish it, and the back key returns to the hub. An empty list shows only the all-done
 * line, and the action key then does nothing.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import elements.Task;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 挑战任务: the current tasks with their progress; a task can be finished at once through
 * AskBuyScreen item 13.
 */
public class TaskScreen extends Screen {
	/**
	 * What task id counts, at index id - 1. A kill of enemy type t counts for task t + 1 and a
	 * kill of boss type b for task b + 25, so tasks 25..30 count the boss and the elite enemy of
	 * type 24..29 alike. Callers append the count.
	 */
	public static String[] info = {
		"消灭大嘴怪", "消灭巨鼠怪", "消灭蟑螂怪", "消灭士兵", "消灭穿山甲", "消灭螃蟹怪",
		"消灭火焰蛙", "消灭火气怪", "消灭猫脸女妖", "消灭三眼怪", "消灭小人马怪", "消灭狮鹫宝宝",
		"消灭高级大嘴怪", "消灭高级巨鼠怪", "消灭高级蟑螂怪", "消灭高级士兵", "消灭高级穿山甲", "消灭高级螃蟹怪",
		"消灭高级火焰蛙", "消灭高级火气怪", "消灭高级猫脸女妖", "消灭高级三眼怪", "消灭高级小人马怪", "消灭高级狮鹫宝宝",
		"击败玫瑰骑士队长或精英大嘴怪", "击败蜘蛛怪或精英巨鼠怪", "击败机器人或精英蟑螂怪",
		"击败双头龙或精英士兵", "击败海妖或精英穿山甲", "击败黑羽怪或精英螃蟹怪",
		"消灭精英火焰蛙", "消灭精英火气怪", "消灭精英猫脸女妖", "消灭精英三眼怪", "消灭精英小人马怪", "消灭精英狮鹫宝宝",
	};
	Image imgBg;
	Image imgSelect;
	Image imgPin;
	public int selectIndex = 0;
	public int frm = 0;

	public TaskScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) imgBg.clear();
		imgBg = null;
		if (imgSelect != null) imgSelect.clear();
		imgSelect = null;
		if (imgPin != null) imgPin.clear();
		imgPin = null;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString("挑战任务", Globe.SW / 2, 40, Graphics.HCENTER | Graphics.TOP);
		if (Globe.vecCurrentTask.size() == 0) {
			g.drawString("所有任务已完成", Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		int[] bob = { 0, 1, 2, 3, 4, 3, 2, 1 };
		int startY = 150;
		// Rows are 110 px apart: the first task's name sits above y 150 and its progress below it.
		int H = 110;
		for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
			Task task = (Task) Globe.vecCurrentTask.elementAt(i);
			int y = startY + i * H;
			g.setColor(i == selectIndex ? 0xffff00 : 0xffffff);
			// Task ids count from 1, hence id - 1 into both info and Task.task. Column 2 of
			// Task.task is the count shown as the target.
			g.drawString(info[task.id - 1], 120, y, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("进度:" + task.num + "/" + Task.task[task.id - 1][2], 120, y + 5, Graphics.LEFT | Graphics.TOP);
			g.drawString("完成可获得拼图", Globe.SW - 120, y, Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(imgPin, Globe.SW - 120, y + 5, Graphics.RIGHT | Graphics.TOP);
			if (i == selectIndex) {
				// The pointer is right-anchored at x 110 and bobs left by up to 4 px.
				g.drawImage(imgSelect, 110 - bob[frm % bob.length], y, Graphics.RIGHT | Graphics.VCENTER);
			}
		}
		g.setColor(0xffffff);
		g.drawString("按确认键可立即完成所选任务", Globe.SW / 2, Globe.SH - 40, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public void init() {
		frm = 0;
		selectIndex = 0;
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgSelect = Image.createImage("/screens/selectCount/select.png");
			imgPin = Image.createImage("/screens/result/pin.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		frm++;
		// 10240 is a multiple of the 8-step bob, so the pointer's bounce has no jump when frm
		// wraps.
		frm %= 10240;
		int n = Globe.vecCurrentTask.size();
		// The list may have shrunk since the last frame, so the cursor is pulled back into range
		// first. Example: cursor 2 with two tasks left moves to 1, and an empty list gives 0.
		if (selectIndex >= n) selectIndex = Math.max(0, n - 1);
		if (GameCanvas.iskeyPressed(16777216)) {
			if (selectIndex > 0) selectIndex--;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			// With an empty list, n - 1 is -1, so the cursor never moves.
			if (selectIndex < n - 1) selectIndex++;
		} else if (GameCanvas.iskeyPressed(131072)) {
			if (n > 0) {
				// The id is stored before the dialog is stacked, because AskBuyScreen receives no
				// task argument.
				Globe.currentTaskId = ((Task) Globe.vecCurrentTask.elementAt(selectIndex)).id;
				GameCanvas.addScreen(new AskBuyScreen(2, 13, 1));
			}
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
		GameCanvas.keyReset();
	}
}
