/*
 * Helpers drive the game into its community screens: enter goes from a boot to the community's
 * first question, register types and sends a name, and endTier sets up the end of a career tier
 * and sends its distance. Answers come on another thread, so each request is followed by
 * Host.answer. The tests register names, rank sent scores, keep declined scores for a later entry
 * and follow the catalog link.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommunityTest {
	// A run in progress, then "new game" in menu 8, which asks the community.
	static GameCanvas enter(String jad) throws Exception {
		GameCanvas c = Host.boot(jad);
		// Host reuses one canvas for every test, so the name, queue entry and operation an earlier
		// test left behind are reset here.
		BattleMenu.playerName = "";
		ActionQueue.current = "";
		BattleMenu.currentOp = 0;
		Host.choose(1);
		Host.choose(1);
		Host.key(-5, 0);
		Host.answer();
		return c;
	}

	// Types on the phone keys: each key pressed as often as its letter needs, then a pause.
	static void type(int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			Host.key(keys[i], 0);
			// The 22-tick pause comes only after the last press of a run of equal keys, so
			// repeated presses stay on one letter; {53, 53, 53, 42, 52, 52, 52} is read back as
			// the name Li.
			if (i + 1 == keys.length || keys[i + 1] != keys[i]) {
				Host.ticks(22);
			}
		}
	}

	static void register(GameCanvas c, int[] keys) throws Exception {
		assertEquals(73, c.currentScreen);
		Host.choose(0);
		assertEquals(77, c.currentScreen);
		type(keys);
		Host.key(-5, 0);
		Host.answer();
	}

	// The end of a career tier with a distance, sent when asked.
	static void endTier(GameCanvas c, int distance) throws Exception {
		// Mode 2, career op 2 at level 0, a distance and fightResult 0 let a single
		// BattleMenu.tick open screen 108.
		c.mode = 2;
		BattleMenu.currentOp = 2;
		BattleMenu.currentLevel = 0;
		c.distance = distance;
		GameCanvas.fightResult = 0;
		BattleMenu.tick();
		assertEquals(108, c.currentScreen);
		Host.paint();
		Host.key(-5, 0);
		Host.answer();
		Host.answer();
		assertEquals(79, c.currentScreen);
		Host.key(-7, 0);
	}

	static boolean inMainMenu(GameCanvas c, int item) {
		for (int i = 0; i < c.session.menuSizes[2]; i++) {
			if (c.session.menus[2][i] == item) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTypedNameIsRegisteredAndSendsScoresThatRankOnTheBoard() throws Exception {
		GameCanvas c = enter("game-IPC.jad");
		// With nothing typed, register ends on screen 76 instead of 74, and confirm returns to the
		// entry screen 77.
		register(c, new int[0]);
		assertEquals(76, c.currentScreen);
		Host.key(-5, 0);
		assertEquals(77, c.currentScreen);
		type(new int[] {53, 53, 53, 42, 52, 52, 52});
		Host.key(-5, 0);
		Host.answer();
		assertEquals("Li", BattleMenu.playerName);
		assertEquals(74, c.currentScreen);
		assertEquals("en310 Li", new String(BattleMenu.getMessageChars(-99)));
		// Clearing the name and reloading the app settings brings Li back, which shows the name
		// was saved.
		BattleMenu.playerName = "";
		BattleMenu.loadAppSettings(c.midlet);
		assertEquals("Li", BattleMenu.playerName);
		Host.paint();
		Host.choose(0);
		assertTrue(inMainMenu(c, 70));
		endTier(c, 1234);
		// A second queue requests Bo, opens GLOBAL with 5000 and requests Li again; the board then
		// lists Bo first and Li's 1234 second, at rank 2.
		ActionQueue other = new ActionQueue(c.midlet, "en");
		other.request("Bo", null, BattleMenu.appRoot);
		Thread.sleep(700);
		other.open(5000, "GLOBAL", null, BattleMenu.appRoot);
		Thread.sleep(700);
		other.request("Li", null, BattleMenu.appRoot);
		Thread.sleep(700);
		c.restart();
		Host.choose(7);
		Host.choose(0);
		Host.choose(0);
		Host.answer();
		assertEquals(79, c.currentScreen);
		assertEquals("Bo", BattleMenu.currentScores.names[0]);
		assertEquals(1234, BattleMenu.currentScores.scores[1]);
		assertEquals(2, BattleMenu.currentScores.rank);
		Host.paint();
		Host.key(-7, 0);
		assertEquals(16, c.session.menuId);
		Host.choose(1);
		assertEquals(18, c.session.menuId);
		Host.choose(1);
		Host.answer();
		assertEquals("en350en323en351", new String(GameCanvas.menuItems[0]));
	}

	@Test
	public void aDeclinedScoreIsSentWhenTheCommunityIsEnteredLater() throws Exception {
		GameCanvas c = enter("game-IPC.jad");
		register(c, new int[] {53});
		Host.choose(0);
		assertEquals(false, BattleMenu.autoSave);
		c.mode = 3;
		c.autoPlay = false;
		c.itemF = 777;
		BattleMenu.tick();
		assertEquals(108, c.currentScreen);
		// With autoSave off, the back key at screen 108 declines sending and leaves 777 in
		// keptSurvivalScore.
		Host.key(-7, 0);
		assertEquals(4, c.currentScreen);
		assertEquals(777, c.keptSurvivalScore);
		BattleMenu.currentOp = 0;
		Host.choose(1);
		Host.choose(1);
		Host.key(-5, 0);
		assertEquals(74, c.currentScreen);
		// Entering the community again offers the kept score; once it is sent and answered, the
		// kept value is 0 and the sorted Survival list starts with 777.
		Host.choose(0);
		assertEquals(108, c.currentScreen);
		Host.key(-5, 0);
		Host.answer();
		assertEquals(0, c.keptSurvivalScore);
		assertEquals(777, ((Integer) ((Object[]) ActionQueue.sorted("Survival").elementAt(0))[1]).intValue());
	}

	@Test
	public void aDeclinedTierScoreIsKeptForLaterAndUnlockedModesStayOpen() throws Exception {
		GameCanvas c = enter("game-IPC.jad");
		register(c, new int[] {53});
		GameCanvas.unlockMask = 1;
		c.session.setItemState(11, 0);
		Host.choose(0);
		assertEquals(0, c.session.itemState[11]);
		c.mode = 2;
		BattleMenu.currentOp = 2;
		BattleMenu.currentLevel = 0;
		c.distance = 1234;
		GameCanvas.fightResult = 0;
		BattleMenu.tick();
		assertEquals(108, c.currentScreen);
		Host.key(-7, 0);
		// Two back presses decline the tier score, keeping 1234; declining again on the next entry
		// still keeps it.
		Host.key(-7, 0);
		assertEquals(4, c.currentScreen);
		assertEquals(1234, c.keptGlobalScore);
		BattleMenu.currentOp = 0;
		Host.choose(1);
		Host.choose(1);
		Host.key(-5, 0);
		Host.choose(0);
		assertEquals(108, c.currentScreen);
		Host.key(-7, 0);
		assertEquals(1234, c.keptGlobalScore);
	}

	@Test
	public void theCatalogLinkOpensTheRequestAndComesBack() throws Exception {
		GameCanvas c = Host.boot("game-IPC.jad");
		assertEquals("http://localhost:8080/catalog", c.catalogUrl);
		Host.choose(6);
		assertEquals(106, c.currentScreen);
		Host.key(-5, 0);
		assertEquals(70, c.currentScreen);
		Host.ticks(1);
		assertEquals(4, c.currentScreen);
		assertTrue(c.session.menuId == 2);
	}
}
