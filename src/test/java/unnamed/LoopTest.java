package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoopTest {
	@Test
	public void heldConfirmActsOnceAndBackActsAsTheScreenSays() throws Exception {
		GameCanvas c = Host.boot("game.jad");
		BattleMenu.currentOp = 0;
		Host.choose(1);
		Host.choose(1);
		assertEquals(104, c.currentScreen);
		Host.key(-7, 0);
		assertEquals(4, c.currentScreen);
		// screen 27 asks once, then goes back to the tier; a held key confirms only once
		c.mode = 2;
		c.changeScreen(27);
		// A held key, without release, confirms only once over these 5 ticks.
		c.keyPressed(-5);
		Host.ticks(5);
		assertEquals(1, c.animStep);
		assertEquals(27, c.currentScreen);
		c.keyReleased(-5);
		Host.ticks(1);
		// Only a fresh press after the release goes on to screen 11.
		Host.key(-5, 0);
		assertEquals(11, c.currentScreen);
		// back while a first name is being checked opens the name entry empty
		c.restart();
		Host.choose(1);
		Host.choose(1);
		Host.key(-5, 0);
		assertEquals(71, c.currentScreen);
		// Back while the name is checked opens an empty entry, so key 50 gives 'A' in the first
		// place.
		Host.key(-7, 0);
		assertEquals(77, c.currentScreen);
		Host.paint();
		Host.key(50, 0);
		assertEquals('A', BattleMenu.inputBuffer[0]);
	}

	@Test
	public void hidingTheCanvasStopsTheLoop() throws Exception {
		GameCanvas c = Host.start("game.jad");
		c.running = true;
		new Thread(c).start();
		Thread.sleep(300);
		// While hidden, frameCounter must stand still. After showNotify it must advance again.
		c.hideNotify();
		Thread.sleep(200);
		int frame = c.frameCounter;
		Thread.sleep(300);
		assertEquals(frame, c.frameCounter);
		c.showNotify();
		Thread.sleep(300);
		assertTrue(c.frameCounter > frame);
		// Stops the thread so it does not step the shared canvas during later tests.
		c.running = false;
		Thread.sleep(200);
	}
}
