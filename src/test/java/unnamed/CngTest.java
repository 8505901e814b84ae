/*
 * Signs a player in on the CNG build, then checks the stored name and digits, that main menu item
 * 71 appears only after sign-in, and the message rows built from a sent distance of 900.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CngTest {
	@Test
	public void aNameAndDigitsSignInAndTheListAndFiguresShowWhatWasSent() throws Exception {
		GameCanvas c = CommunityTest.enter("game-CNG.jad");
		assertEquals(2, BattleMenu.deployMode);
		assertFalse(CommunityTest.inMainMenu(c, 71));
		CommunityTest.register(c, new int[] {50, -2, 57, 49});
		assertEquals("A", BattleMenu.playerName);
		assertEquals("91", BattleMenu.playerCode);
		Host.choose(0);
		assertTrue(CommunityTest.inMainMenu(c, 71));
		CommunityTest.endTier(c, 900);
		Host.choose(7);
		assertEquals(17, c.session.menuId);
		Host.choose(1);
		Host.answer();
		assertEquals("en341A", new String(GameCanvas.menuItems[0]));
		Host.key(-7, 0);
		Host.choose(3);
		Host.answer();
		Host.paint();
		String figures = "";
		// Joining every message row with '|' gives one string, so the order of the rows and the
		// empty ones are all checked at once.
		for (int i = 0; i < GameCanvas.messageCount; i++) {
			figures += new String(GameCanvas.menuItems[i]) + "|";
		}
		assertEquals("| | en344 900| en343 1| | en346 900| | en345 900| | en347 900|", figures);
	}
}
