/*
 * Shows that an RmsAdapter keeps string, byte-array and int records by id in a named store. A
 * second adapter opened on the same name reads them back, and a second put to an id replaces the
 * first value. Removals made through either adapter are seen by the other.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordedex.ggbond.game.GameTestRunner;

import common.Globe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameTestRunner.class)
public class RmsAdapterTest {

	@Test
	public void recordsKeepEachKindByIdAcrossAdapters() {
		// The context is set before any adapter is built.
		Globe.context = RuntimeEnvironment.getApplication();
		RmsAdapter rms = new RmsAdapter("save");
		rms.put("name", "pig", 1);
		rms.put("data", new byte[] { 1, 2, 3 }, 2);
		rms.put("level", 7, 3);
		// The second int put to id 3 replaces the first: the read below gives 8 and the count
		// stays at 3.
		rms.put("level", 8, 3);
		RmsAdapter again = new RmsAdapter("save");
		assertEquals("pig", again.getString("name", 1));
		assertArrayEquals(new byte[] { 1, 2, 3 }, again.getByteArray("data", 2));
		assertEquals(8, again.getInt("level", 3));
		assertEquals(3, again.getNumRecords());

		again.remove(1);
		assertNull(again.getString("name", 1));
		assertEquals(8, rms.getInt("level", 3));
		// Nothing is stored at id 9, so the default 5 comes back.
		assertEquals(5, rms.getDefaultInt("missing", 5, 9));

		// removeAll through rms empties the store as seen through again, so level falls back to
		// its default of -1.
		rms.removeAll();
		assertEquals(0, again.getNumRecords());
		assertEquals(-1, again.getDefaultInt("level", -1, 3));
	}
}
