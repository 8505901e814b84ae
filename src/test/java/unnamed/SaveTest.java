/*
 * Checks what saveState brings back. restart sets the statics for language, run position, unlocks,
 * high scores and sound back to unset values, builds a new canvas on the same midlet and runs 30
 * ticks, so whatever holds afterwards came from the saved records. Other tests drive
 * BattleMenu.tick through a lost and then a won fight to see where a game over returns, and
 * exercise the high-score and unlock-flag helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {
	// The game started again on the same phone: a new canvas over the saved records.
	static GameCanvas restart(GameCanvas old) {
		// Every value the new canvas restores is cleared first; otherwise a test could pass on
		// leftovers from the old canvas.
		BattleMenu.languageId = -1;
		BattleMenu.currentOp = -1;
		BattleMenu.menuIndex = -1;
		GameCanvas.unlockMask = 0;
		GameCanvas.highScores = new int[5];
		Fighter.soundOn = true;
		Host.canvas = new GameCanvas(old.midlet);
		Host.ticks(30);
		return Host.canvas;
	}

	@Test
	public void settingsUnlocksAndTheRunComeBack() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// The test saves language 3, sound off, unlock flag 2 and run position 4/5. After the
		// restart, string 9 reads "de9", and rows 1 then 0 start level 4 on screen 11.
		BattleMenu.languageId = 3;
		Fighter.soundOn = false;
		assertTrue(BattleMenu.setUnlockFlag(2L));
		BattleMenu.currentOp = 4;
		BattleMenu.menuIndex = 5;
		c.saveState();
		c = restart(c);
		assertEquals(4, c.currentScreen);
		assertEquals(2, c.session.menuId);
		assertEquals("de9", new String(GameCanvas.strings[9]));
		assertFalse(Fighter.soundOn);
		assertEquals(0, c.session.itemState[12]);
		assertEquals(0, c.session.itemState[88]);
		assertEquals(0, c.session.itemState[20]);
		Host.choose(1);
		Host.choose(0);
		assertEquals(11, c.currentScreen);
		assertEquals(4, GameCanvas.selectedLevel);
	}

	@Test
	public void gameOverGoesBackToTheTierStartWithItsDistance() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// A tick with fightResult 0 at op 2 and distance 1000 moves op to 3. A fightResult 1 at
		// distance 1800 then passes screens 11 and 27, and two key -5 presses leave op 3 with
		// distance back at 1000.
		BattleMenu.autoSave = true;
		c.mode = 2;
		BattleMenu.currentOp = 2;
		BattleMenu.currentLevel = 0;
		c.distance = 1000;
		GameCanvas.fightResult = 0;
		BattleMenu.tick();
		assertEquals(3, BattleMenu.currentOp);
		c.mode = 2;
		c.distance = 1800;
		GameCanvas.fightResult = 1;
		BattleMenu.tick();
		BattleMenu.tick();
		assertEquals(11, c.currentScreen);
		BattleMenu.tick();
		assertEquals(27, c.currentScreen);
		Host.key(-5, 0);
		Host.key(-5, 0);
		assertEquals(3, BattleMenu.currentOp);
		assertEquals(1000, c.distance);
		assertEquals(11, c.currentScreen);
		// past the career's last level the levels go on, and a game over goes back to the first of them
		BattleMenu.currentOp = 17;
		// At op 17 and level 3, fightResult 0 moves op to 18, and the game over that follows keeps
		// op 18.
		BattleMenu.currentLevel = 3;
		c.mode = 2;
		GameCanvas.fightResult = 0;
		BattleMenu.tick();
		assertEquals(18, BattleMenu.currentOp);
		c.mode = 2;
		GameCanvas.fightResult = 1;
		BattleMenu.tick();
		BattleMenu.tick();
		BattleMenu.tick();
		assertEquals(27, c.currentScreen);
		Host.key(-5, 0);
		Host.key(-5, 0);
		assertEquals(18, BattleMenu.currentOp);
		assertEquals(11, c.currentScreen);
	}

	@Test
	public void aBestDistanceIsKeptAcrossARestart() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// Against 500..100, a score of 50 is below the last entry and is refused. A score of 450
		// goes in at index 1, shifts 400, 300 and 200 down and drops 100, so index 4 holds 200
		// after the restart.
		GameCanvas.highScores = new int[] {500, 400, 300, 200, 100};
		assertFalse(GameCanvas.addHighScore(50));
		assertTrue(GameCanvas.addHighScore(450));
		c.saveState();
		c = restart(c);
		assertEquals(450, GameCanvas.highScores[1]);
		assertEquals(200, GameCanvas.highScores[4]);
	}

	@Test
	public void onlyTheRepeatableFlagsAreReportedTwiceAndTheDemoUnlocksNothing() throws Exception {
		Host.boot("game.jad");
		GameCanvas.unlockMask = 0;
		// Flag 1 is reported only the first time it is set, while flag 16 is reported every time.
		// With demoMode on, flag 4 reports false and stays unset.
		assertTrue(BattleMenu.setUnlockFlag(1L));
		assertFalse(BattleMenu.setUnlockFlag(1L));
		assertTrue(BattleMenu.setUnlockFlag(16L));
		assertTrue(BattleMenu.setUnlockFlag(16L));
		assertTrue(GameCanvas.hasFlag(16L));
		GameCanvas.demoMode = true;
		assertFalse(BattleMenu.setUnlockFlag(4L));
		GameCanvas.demoMode = false;
		assertFalse(GameCanvas.hasFlag(4L));
	}
}
