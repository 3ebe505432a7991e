package common;

import static org.junit.Assert.assertEquals;

import com.tordedex.ggbond.game.GameTestRunner;
import elements.Task;

import iptvNet.IptvNetException;
import iptvNet.NetHander;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Progress and scores kept on the game's server through NetData's slots. */
@RunWith(GameTestRunner.class)
public class NetDataTest {
	/** A server whose reads can be made to fail. */
	static class FlakyServer extends NetHander {
		boolean down;

		public String getGameData(int slot) throws IptvNetException {
			if (down) {
				throw new IptvNetException("timeout");
			}
			return super.getGameData(slot);
		}
	}

	FlakyServer server;

	@Before
	public void login() throws Exception {
		NetHander.getSign();
		NetHander.account = "tv1";
		server = new FlakyServer();
		server.loginGame();
		NetData.netHander = server;
		NetData.number = 0;
		NetData.popNum = new int[20];
		NetData.lvUp = new int[18];
		NetData.pingji = new int[30];
		NetData.currentPingji = new int[30];
		NetData.nengliang = new int[] { 100, 100, 100, 100, 100 };
		Globe.gameCount = 0;
		Globe.saveCount = 0;
		Globe.saveTask1 = Globe.saveTask2 = Globe.savePicture1 = Globe.savePicture2 = 0;
		Globe.vecCurrentTask.removeAllElements();
	}

	@Test
	public void progressIsSavedAndReadBackThroughEachSlot() {
		// login count: one more at each login
		NetData.getNetData(0);
		NetData.saveNetData(0);
		NetData.getNetData(0);
		NetData.saveNetData(0);
		NetData.number = 0;
		NetData.getNetData(0);
		assertEquals(2, NetData.number);

		NetData.popNum[3] = 4;
		NetData.popNum[19] = 7;
		NetData.saveNetData(1);
		NetData.lvUp[17] = 3;
		NetData.saveNetData(4);
		NetData.nengliang = new int[] { 40, 100, 0, 100, 60 };
		NetData.saveNetData(5);

		// a later, worse run lowers neither the level count nor a rating
		Globe.gameCount = 5;
		NetData.currentPingji[0] = 3;
		NetData.currentPingji[1] = 1;
		NetData.saveNetData(2);
		Globe.gameCount = 2;
		NetData.currentPingji = new int[30];
		NetData.currentPingji[0] = 1;
		NetData.currentPingji[1] = 2;
		NetData.saveNetData(2);

		Globe.saveTask1 = 8;
		Globe.savePicture1 = 8;
		Globe.saveTask2 = 1;
		Globe.savePicture2 = 1;
		Globe.vecCurrentTask.addElement(new Task(1, 1, 7));
		Globe.vecCurrentTask.addElement(new Task(2, 2, 3));
		Globe.vecCurrentTask.addElement(new Task(5, 5, 0));
		NetData.saveNetData(3);

		NetData.popNum = new int[20];
		NetData.lvUp = new int[18];
		NetData.nengliang = new int[5];
		NetData.pingji = new int[30];
		Globe.saveCount = 0;
		Globe.saveTask1 = Globe.saveTask2 = Globe.savePicture1 = Globe.savePicture2 = 0;
		Globe.vecCurrentTask.removeAllElements();
		for (int slot = 1; slot <= 5; slot++) {
			NetData.getNetData(slot);
		}
		assertEquals(4, NetData.popNum[3]);
		assertEquals(7, NetData.popNum[19]);
		assertEquals(3, NetData.lvUp[17]);
		assertEquals("[40, 100, 0, 100, 60]", java.util.Arrays.toString(NetData.nengliang));
		assertEquals(5, Globe.saveCount);
		assertEquals(3, NetData.pingji[0]);
		assertEquals(2, NetData.pingji[1]);
		assertEquals(8, Globe.saveTask1);
		assertEquals(8, Globe.savePicture1);
		assertEquals(1, Globe.saveTask2);
		assertEquals(1, Globe.savePicture2);
		assertEquals("1:7 2:3 5:0 ", tasks());
		// the finished tasks 4 and 19 are no longer offered
		assertEquals(Task.task.length - 2, Globe.vecAllTask.size());
	}

	@Test
	public void emptySlotsTakeTheDefaultsAndKeepThem() throws Exception {
		NetData.number = 5;
		NetData.getNetData(0);
		assertEquals(0, NetData.number);
		NetData.popNum[2] = 1;
		Globe.gameCount = 3;
		for (int slot = 1; slot <= 5; slot++) {
			NetData.getNetData(slot);
		}
		assertEquals(3, Globe.saveCount);
		assertEquals("1:0 2:0 3:0 ", tasks());

		// the defaults were written, so the next login reads them back
		NetData.popNum = new int[20];
		NetData.nengliang = new int[5];
		Globe.saveCount = 0;
		Globe.vecCurrentTask.removeAllElements();
		for (int slot = 1; slot <= 5; slot++) {
			NetData.getNetData(slot);
		}
		assertEquals(1, NetData.popNum[2]);
		assertEquals("[100, 100, 100, 100, 100]", java.util.Arrays.toString(NetData.nengliang));
		assertEquals(3, Globe.saveCount);
		assertEquals("1:0 2:0 3:0 ", tasks());
	}

	@Test
	public void aFailedOrBadReadLeavesTheStoredValueAlone() throws Exception {
		server.saveGameData("{\"number\":3}", 0);
		server.down = true;
		NetData.getNetData(0);
		NetData.saveNetData(0);
		server.down = false;
		assertEquals("{\"number\":3}", server.getGameData(0));

		NetData.popNum[0] = 2;
		server.saveGameData("[5,6", 1);
		NetData.getNetData(1);
		assertEquals(2, NetData.popNum[0]);
		assertEquals("[5,6", server.getGameData(1));
	}

	@Test
	public void theScoreAddsUpAndThePictureCountKeepsItsBest() {
		NetData.saveScore(120);
		NetData.saveScore(30);
		assertEquals(150, NetData.getScore());

		NetData.savePictures(3);
		NetData.savePictures(2);
		assertEquals(3, NetData.getPictures());
		NetData.savePictures(5);
		assertEquals(5, NetData.getPictures());
	}

	private static String tasks() {
		StringBuilder sb = new StringBuilder();
		for (Object o : Globe.vecCurrentTask) {
			Task t = (Task) o;
			sb.append(t.id).append(':').append(t.num).append(' ');
		}
		return sb.toString();
	}
}
