/*
 * Checks the text paths: switching language from the options menu, markup parsing with centring,
 * wrapping and size, clipping of the welcome line, and the scrolling hint box opened by row 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class TextTest {
	@Test
	public void aLanguageFromTheOptionsChangesTheTextsAtOnce() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		assertEquals("en9", new String(BattleMenu.getMessageChars(c.session.menuTitles[2])));
		// Row 8 opens menu 13, row 1 opens menu 0, and row 3 returns to menu 13, whose title now
		// reads "de25".
		Host.choose(8);
		assertEquals(13, c.session.menuId);
		Host.choose(1);
		assertEquals(0, c.session.menuId);
		Host.choose(3);
		assertEquals(13, c.session.menuId);
		assertEquals("de25", new String(BattleMenu.getMessageChars(c.session.menuTitles[13])));
		Host.paint();
	}

	@Test
	public void markupBreaksCentresAndWraps() throws Exception {
		Host.start("game.jad");
		GameCanvas.setFont(1, 2);
		GameCanvas.parseMessage("\\cone\\ntwo words that do not fit in forty pixels".toCharArray(), 40);
		assertEquals("one", new String(GameCanvas.menuItems[0]));
		assertEquals(Graphics.HCENTER, GameCanvas.getAnchor(GameCanvas.styleFlags[0]));
		assertEquals(-1, GameCanvas.getAnchor(GameCanvas.styleFlags[1]));
		assertTrue(GameCanvas.messageCount > 3);
		for (int i = 1; i < GameCanvas.messageCount; i++) {
			assertTrue(GameCanvas.textWidth(GameCanvas.menuItems[i]) <= 40);
		}
		// The size flag set by \s maps to font size 8, and a null message leaves menuItems null.
		GameCanvas.parseMessage("\\sa".toCharArray(), 100);
		assertEquals(8, GameCanvas.fontSizeFor(GameCanvas.styleFlags[0]));
		GameCanvas.parseMessage(null, 0);
		assertEquals(null, GameCanvas.menuItems);
	}

	@Test
	public void theWelcomeLineIsCutToFit() throws Exception {
		Host.boot("game.jad");
		BattleMenu.playerName = "Bartholomew-Maximilian-Longname-The-Third";
		// cachedMessage is cleared so that -99 is rebuilt from the new name. A name wider than
		// rightEdge ends in "...", while a short one follows the en310 text after a space.
		BattleMenu.cachedMessage = null;
		char[] line = BattleMenu.getMessageChars(-99);
		assertTrue(new String(line).endsWith("..."));
		assertTrue(GameCanvas.textWidth(line) <= GameCanvas.rightEdge);
		BattleMenu.playerName = "Al";
		BattleMenu.cachedMessage = null;
		assertEquals("en310 Al", new String(BattleMenu.getMessageChars(-99)));
	}

	@Test
	public void theTrainingHintBoxOpensAndScrolls() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		// Row 2 and 30 ticks reach screen 60 with a text box in mode 0x11; one more tick must
		// raise textScroll.
		Host.choose(2);
		Host.ticks(30);
		assertEquals(60, c.currentScreen);
		assertEquals(0x11, GameCanvas.textBox.mode);
		int scroll = GameCanvas.textBox.textScroll;
		Host.ticks(1);
		assertTrue(GameCanvas.textBox.textScroll > scroll);
		Host.paint();
	}
}
