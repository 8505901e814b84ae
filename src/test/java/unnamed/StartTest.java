/*
 * Follows a first start: screen 105, then after 30 ticks screen 4 on menu 0, which key -7 does not
 * leave. Two -2 keys and a -5 pick language 2 and menu 1, and another -5 reaches menu 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void loadsThenLanguageThenSoundThenMainMenu() throws Exception {
		GameCanvas c = Host.start("game.jad");
		assertEquals(105, c.currentScreen);
		Host.paint();
		Host.ticks(30);
		assertEquals(4, c.currentScreen);
		assertEquals(0, c.session.menuId);
		Host.paint();
		Host.key(-7, 1);
		assertEquals(0, c.session.menuId);
		Host.key(-2, 1);
		Host.key(-2, 1);
		Host.key(-5, 1);
		assertEquals(2, BattleMenu.languageId);
		assertEquals("it8", new String(GameCanvas.strings[8]));
		assertEquals(1, c.session.menuId);
		Host.paint();
		Host.key(-5, 1);
		assertEquals(2, c.session.menuId);
		Host.paint();
	}
}
