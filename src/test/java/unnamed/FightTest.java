/*
 * Drives fights through the keys and checks how rounds, fights, training, stages and the later
 * modes end. win and lose set energy directly and tick until the screen moves on, and toFight
 * boots, sets items 10 to 12 to state 0 and picks a main menu row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FightTest {
	// Knocks the enemy out in each round until the fight is over.
	static void win(GameCanvas c) {
		int screen = c.currentScreen;
		// Energy is zeroed only while animStep is 0, and the loop ends once the screen changes or
		// after 2000 ticks.
		for (int i = 0; i < 2000 && c.currentScreen == screen; i++) {
			if (c.animStep == 0) {
				c.enemy.energy = 0;
			}
			Host.ticks(1);
		}
	}

	// The player's energy gone at once and after each of the two pauses that follow: a lost run.
	static void lose(GameCanvas c) {
		c.player.energy = 0;
		Host.ticks(1);
		c.player.energy = 0;
		Host.ticks(47);
		c.player.energy = 0;
		Host.ticks(47);
	}

	static GameCanvas toFight(int row) throws Exception {
		GameCanvas c = Host.boot("game.jad");
		for (int i = 10; i <= 12; i++) {
			c.session.setItemState(i, 0);
		}
		Host.choose(row);
		return c;
	}

	@Test
	public void aCareerLevelIsWonAndANewTierUnlocksItsMode() throws Exception {
		GameCanvas c = toFight(0);
		BattleMenu.menuIndex = 17;
		BattleMenu.updateSlots(c.session);
		Host.choose(2);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		assertEquals(7, c.currentScreen);
		c.session.setItemState(11, 1);
		// Item 11 is set to 1 and the mask cleared, so the win itself has to bring item 11 to 0.
		GameCanvas.unlockMask = 0;
		win(c);
		assertEquals(15, c.currentScreen);
		assertEquals(0, GameCanvas.fightResult);
		assertEquals(0, c.session.itemState[11]);
		Host.paint();
		Host.key(-5, 1);
		assertEquals(3, BattleMenu.currentOp);
		assertEquals(1, BattleMenu.currentLevel);
	}

	@Test
	public void theRoundEndsOnEnergyOrTimeAndTwoWonRoundsEndTheFight() throws Exception {
		GameCanvas c = toFight(0);
		Host.choose(0);
		c.mode = 2;
		c.startGame(2);
		Host.key(-5, 1);
		Host.ticks(30);
		// Zero enemy energy ends round one with one round win and animStep 1; 46 ticks later the
		// next round starts with the enemy back at 100.
		c.enemy.energy = 0;
		Host.ticks(1);
		assertEquals(1, GameCanvas.roundWins);
		assertEquals(1, c.animStep);
		Host.paint();
		Host.ticks(46);
		assertEquals(0, c.animStep);
		assertEquals(100, c.enemy.energy);
		// With one tick left and the enemy ahead, 60 to 50, the round ends on time and roundWins
		// rises by 16, not 1, giving 17.
		GameCanvas.timerTicks = 1;
		c.player.energy = 50;
		c.enemy.energy = 60;
		Host.ticks(1);
		assertEquals(1 + 16, GameCanvas.roundWins);
		Host.ticks(46);
		c.enemy.energy = 0;
		Host.ticks(1);
		// The second won round sets animStep 2 and fightResult 0, and 46 ticks later screen 15
		// shows.
		assertEquals(2, c.animStep);
		assertEquals(0, GameCanvas.fightResult);
		Host.ticks(46);
		assertEquals(15, c.currentScreen);
		assertTrue(c.fightPoints > 0);
	}

	@Test
	public void keysActTheEnemyAnswersAndThePauseHoldsTheRound() throws Exception {
		GameCanvas c = toFight(0);
		Host.choose(0);
		c.startGame(2);
		Host.key(-5, 1);
		Host.ticks(30);
		Host.key(-5, 8);
		assertTrue(c.enemy.energy < 100 || c.enemy.guard > 0);
		for (int i = 0; i < 300 && c.player.energy == 100; i++) {
			Host.ticks(1);
		}
		assertTrue(c.player.energy < 100);
		int timer = GameCanvas.timerTicks;
		// Ten ticks in menu 12 leave the timer unchanged; row 1 returns to screen 7, and the tick
		// after the key takes one from the timer.
		Host.key(-7, 0);
		assertEquals(12, c.session.menuId);
		Host.ticks(10);
		assertEquals(timer, GameCanvas.timerTicks);
		Host.choose(1);
		assertEquals(7, c.currentScreen);
		assertEquals(timer - 1, GameCanvas.timerTicks);
	}

	@Test
	public void theTrainingRunsItsStepsToTheEnd() throws Exception {
		GameCanvas c = toFight(2);
		Host.ticks(30);
		// Each of the four training steps is won and confirmed; after the last, screen 4 shows and
		// trainingStep is -1.
		for (int step = 1; step <= 4; step++) {
			win(c);
			assertEquals(17, c.currentScreen);
			assertEquals(step, c.trainingStep);
			Host.paint();
			Host.key(-5, 1);
		}
		assertEquals(4, c.currentScreen);
		assertEquals(-1, c.trainingStep);
	}

	@Test
	public void modeThreeLoadsStagesWithTheirBonusUntilItIsLost() throws Exception {
		GameCanvas c = toFight(5);
		assertEquals(102, c.currentScreen);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		assertEquals(7, c.currentScreen);
		c.points = 0;
		win(c);
		Host.ticks(10);
		assertEquals(110, c.currentScreen);
		// The first stage won here gives 250 points, which itemF keeps after the run is lost; the
		// last run below, begun after two more stage wins and a career pick, gets 500 for the same
		// win.
		assertEquals(250, c.points);
		assertTrue(c.stage.objects.length > 0);
		Host.paint();
		Host.key(-5, 1);
		assertEquals(7, c.currentScreen);
		lose(c);
		assertEquals(15, c.currentScreen);
		assertEquals(250, c.itemF);
		// the next run goes on in the tier it reached, even after a career level was chosen
		Host.key(-5, 1);
		Host.choose(5);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		for (int i = 0; i < 2; i++) {
			win(c);
			Host.ticks(10);
			Host.key(-5, 1);
		}
		lose(c);
		assertEquals(15, c.currentScreen);
		Host.key(-5, 1);
		Host.choose(0);
		Host.choose(0);
		assertEquals(11, c.currentScreen);
		Host.key(-7, 1);
		Host.choose(5);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		c.points = 0;
		win(c);
		Host.ticks(10);
		assertEquals(110, c.currentScreen);
		assertEquals(500, c.points);
	}

	@Test
	public void modesFiveSixSevenAndEightEachEndOnTheirResult() throws Exception {
		// Row 3 opens screen 9 and four confirms start mode 5, which ends on screen 15; row 4 then
		// plays modes 6, 7 and 8 in turn, each ending on screen 103, and after the last the game
		// is back on screen 4.
		GameCanvas c = toFight(3);
		assertEquals(9, c.currentScreen);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		assertEquals(5, c.mode);
		win(c);
		assertEquals(15, c.currentScreen);
		Host.key(-5, 1);
		Host.choose(4);
		Host.key(-5, 1);
		for (int mode = 6; mode <= 8; mode++) {
			Host.ticks(30);
			assertEquals(mode, c.mode);
			win(c);
			assertEquals(103, c.currentScreen);
			Host.paint();
			Host.key(-5, 1);
			Host.key(-5, 1);
		}
		assertEquals(4, c.currentScreen);
	}
}
