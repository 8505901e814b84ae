/*
 * Swaps in a record store with no free space before the first confirm, then checks that saving
 * fails and shows screen 122, and that confirming it leads to screen 4 with menu 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class FullStoreTest {
	@Test
	public void aFullStoreShowsItsNoticeAndTheGameGoesOn() throws Exception {
		GameCanvas c = Host.start("game.jad");
		Host.ticks(30);
		((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
			public int getSizeAvailable(RecordStoreImpl store) {
				return 0;
			}
		});
		Host.key(-5, 1);
		assertTrue(c.saveFailed);
		assertEquals(122, c.currentScreen);
		Host.paint();
		Host.key(-5, 1);
		assertEquals(4, c.currentScreen);
		assertEquals(1, c.session.menuId);
	}
}
