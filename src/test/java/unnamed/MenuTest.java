/*
 * Drives the game through its menus with Host calls after Host.boot on game.jad, then checks the
 * canvas's screen, menu id and selected row. The assertions follow the order of inputs, so each
 * step depends on the ones before it. A few static fields are set directly to put the game in the
 * state a test needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
	@Test
	public void mainMenuItemsOpenTheirMenusAndBackReturns() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// These are paired arrays: choosing rows[i] on menu 2 must open menus[i]. For example, row
		// 8 opens menu 13 and row 12 opens menu 4.
		int[] rows = new int[] {0, 8, 9, 12};
		int[] menus = new int[] {3, 13, 19, 4};
		for (int i = 0; i < rows.length; i++) {
			Host.choose(rows[i]);
			assertEquals(menus[i], c.session.menuId);
			// Key code -7 must return to menu 2 with the chosen row still selected, so the next
			// row is chosen from that same menu.
			Host.key(-7, 0);
			assertEquals(2, c.session.menuId);
			assertEquals(rows[i], c.session.selectedIndex);
		}
		// Row 10 leaves the menus for screen 76, and key code -5 comes back to screen 4.
		Host.choose(10);
		assertEquals(76, c.currentScreen);
		Host.key(-5, 0);
		assertEquals(4, c.currentScreen);
	}

	@Test
	public void soundFromTheOptionsSwitchesAndHolds() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		Host.choose(8);
		// Row 8 opens menu 13, and its row 0 opens menu 6 with row 0 selected while sound is on.
		Host.choose(0);
		assertEquals(6, c.session.menuId);
		assertEquals(0, c.session.selectedIndex);
		Host.choose(1);
		assertEquals(false, Fighter.soundOn);
		assertEquals(13, c.session.menuId);
		// Reopening menu 6 after sound was turned off starts on row 1, so the first selection
		// follows the current sound setting.
		Host.choose(0);
		assertEquals(1, c.session.selectedIndex);
	}

	@Test
	public void lockedSlotsCannotBeChosenUntilTheRunReachesThem() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// With menuIndex -1 the text of item 17 is 363 and row 1 stays on screen 4. Once menuIndex
		// is 3 and updateSlots runs, the text is 72 and row 1 reaches screen 11 with currentOp 1.
		BattleMenu.menuIndex = -1;
		Host.choose(0);
		assertEquals(363, c.session.itemText[17]);
		Host.choose(1);
		assertEquals(4, c.currentScreen);
		BattleMenu.menuIndex = 3;
		BattleMenu.updateSlots(c.session);
		assertEquals(72, c.session.itemText[17]);
		Host.choose(1);
		assertEquals(11, c.currentScreen);
		assertEquals(1, BattleMenu.currentOp);
	}

	@Test
	public void theChoicesBeforeALevelHoldForTheFight() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// Rows 0, 0 and 1 reach screen 12 on menu 10. While item 53 has state 1, row 1 stays on
		// screen 12; with state 0 it moves on to screen 11 and sets classIndex 1.
		Host.choose(0);
		Host.choose(0);
		Host.choose(1);
		assertEquals(12, c.currentScreen);
		assertEquals(10, c.session.menuId);
		c.session.setItemState(53, 1);
		Host.choose(1);
		assertEquals(12, c.currentScreen);
		c.session.setItemState(53, 0);
		Host.choose(1);
		assertEquals(11, c.currentScreen);
		assertEquals(1, c.player.classIndex);
		Host.choose(2);
		assertEquals(13, c.currentScreen);
		Host.choose(0);
		assertEquals(0, c.player.power);
		// The classIndex and power chosen earlier must still hold after two key -5 presses and 30
		// ticks reach screen 7.
		Host.choose(0);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		assertEquals(7, c.currentScreen);
		assertEquals(1, c.player.classIndex);
		assertEquals(0, c.player.power);
	}

	@Test
	public void wonAchievementsOpenTheirPage() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// These values are set before checkAchievement(0) runs; item states 53 and 104 must stay 0
		// after it.
		c.mode = 2;
		c.itemA = 1;
		c.player.classIndex = 0;
		BattleMenu.checkAchievement(0);
		assertEquals(0, c.session.itemState[53]);
		assertEquals(0, c.session.itemState[104]);
		Host.choose(9);
		assertEquals(19, c.session.menuId);
		// Row 17 of menu 19 opens screen 26, whose first two wrapped lines start with en224 and
		// en225. The paint call must then run on that screen without throwing.
		Host.choose(17);
		assertEquals(26, c.currentScreen);
		assertEquals("en224", new String(c.wrappedLines[0][0]));
		assertEquals("en225", new String(c.wrappedLines[1][0]));
		Host.paint();
	}
}
