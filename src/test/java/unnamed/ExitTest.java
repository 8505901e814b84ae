/*
 * Checks that row 12 of the main menu opens menu 4, where row 0 stops the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {
	@Test
	public void yesInTheExitMenuEndsTheGame() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		c.running = true;
		Host.choose(12);
		assertEquals(4, c.session.menuId);
		Host.choose(0);
		assertEquals(false, c.running);
	}
}
