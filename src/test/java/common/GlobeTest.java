package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordedex.ggbond.game.GameTestRunner;

import elements.Task;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class GlobeTest {

	@Test
	public void splitStringBreaksAtAndNAndAtTheWidth() {
		Font f = Globe.correctFont;
		assertArrayEquals(new String[] { "", "ab", "", "c" }, Globe.splitString("&nab&n&nc", 1000, f));
		String text = "一二三四五六七";
		String[] lines = Globe.splitString(text, f.stringWidth(text) / 2, f);
		assertTrue(lines.length >= 2);
		StringBuilder joined = new StringBuilder();
		for (String line : lines) {
			assertTrue(f.stringWidth(line) <= f.stringWidth(text) / 2);
			joined.append(line);
		}
		assertEquals(text, joined.toString());
		// a line always takes one character, however narrow the width
		assertArrayEquals(new String[] { "a", "b" }, Globe.splitString("ab", 0, f));
	}

	@Test
	public void anglesPointFromTheFirstPointToTheSecondWithYUp() {
		assertEquals(0, Globe.getAngle(0, 0, 10, 0));
		assertEquals(90, Globe.getAngle(0, 0, 0, -10));
		assertEquals(180, Globe.getAngle(0, 0, -10, 0));
		assertEquals(270, Globe.getAngle(0, 0, 0, 10));
		assertEquals(0, Globe.getAngle(0, 0, 1000, 1));
		assertEquals(Globe.toBig, Globe.sin[90]);
		assertEquals(-Globe.toBig, Globe.cos[180]);
	}

	@Test
	public void randomStaysBelowItsBound() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 300; i++) {
			seen[Globe.getRandom(3)] = true;
			assertEquals(0, Globe.getRandom(1));
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
		assertEquals(0, Globe.getRandom(0));
		assertEquals(0, Globe.getRandom(-5));
	}

	@Test
	public void finishingATaskGivesItsPieceAndPutsTheNextOneInItsPlace() {
		Globe.getMyTask(0, 0);
		assertEquals(36, Globe.vecAllTask.size());
		Globe.vecCurrentTask.removeAllElements();
		for (int i = 0; i < 3; i++) {
			Globe.vecCurrentTask.addElement(Globe.vecAllTask.elementAt(i));
		}
		Globe.saveTask1 = Globe.saveTask2 = Globe.savePicture1 = Globe.savePicture2 = 0;

		Globe.finishTask(2);
		assertEquals(1 << 1, Globe.saveTask1);
		assertEquals(1 << 1, Globe.savePicture1);
		assertEquals(4, ((Task) Globe.vecCurrentTask.elementAt(1)).id);
		assertEquals(0, ((Task) Globe.vecCurrentTask.elementAt(1)).num);

		Globe.finishTask(20);
		assertEquals(1 << 1, Globe.saveTask2);
		assertEquals(1 << 1, Globe.savePicture2);

		Globe.getMyTask(Globe.saveTask1, Globe.saveTask2);
		assertEquals(34, Globe.vecAllTask.size());
		for (Object t : Globe.vecAllTask) {
			assertTrue(((Task) t).id != 2 && ((Task) t).id != 20);
		}

		// with no task left to take its place, a finished task leaves the list
		Globe.getMyTask(0xFFFFFFFF ^ 1, 0xFFFFFFFF);
		Globe.vecCurrentTask.removeAllElements();
		Globe.vecCurrentTask.addElement(new Task(1, 1, 50));
		Globe.finishTask(1);
		assertEquals(0, Globe.vecCurrentTask.size());
	}
}
