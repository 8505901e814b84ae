/*
 * Boots the game and checks that the fighter images load, that the main menu's private pulse step
 * stays within 0 to 3, and that label 0x42 exists only while the enemy has a pending move; a
 * second test checks that a menu key sets the sound id only while sound is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class ArtTest {
	@Test
	public void menusAndFightDrawTheirArtAndLabelsFollowPendingMoves() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		assertNotNull(Fighter.images[65]);
		Host.paint();
		Host.ticks(1);
		Host.paint();
		// the main menu's arrows pulse through the four band colours from their first frame on
		Field step = BattleMenu.class.getDeclaredField("pulseStep");
		// The field is private, so it must be made accessible before getInt can read its static
		// value.
		step.setAccessible(true);
		assertTrue(step.getInt(null) >= 0 && step.getInt(null) <= 3);
		Host.choose(0);
		Host.choose(0);
		Host.key(-5, 1);
		Host.key(-5, 1);
		Host.ticks(30);
		assertEquals(7, c.currentScreen);
		assertNotNull(Fighter.images[62]);
		c.enemy.pending = 3;
		BattleMenu.updateStatusText();
		assertNotNull(Fighter.labels[0x42]);
		Host.paint();
		c.enemy.pending = 0;
		BattleMenu.updateStatusText();
		assertNull(Fighter.labels[0x42]);
	}

	@Test
	public void menuMovesAskForTheSoundOnlyWhileSoundIsOn() throws Exception {
		Host.boot("game.jad");
		Fighter.soundId = -1;
		Host.key(-2, 0);
		assertEquals(0, Fighter.soundId);
		Fighter.soundOn = false;
		Fighter.soundId = -1;
		Host.key(-2, 0);
		assertEquals(-1, Fighter.soundId);
	}
}
