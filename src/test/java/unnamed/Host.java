package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the MIDlet once in MicroEmulator's headless host and drives its canvas tick by tick. */
final class Host {
	static GameCanvas canvas;

	static synchronized GameCanvas start(String jad) throws Exception {
		// Only the first call starts the MIDlet. Later calls return the same canvas and ignore
		// their jad.
		if (canvas == null) {
			Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad,
					"com.iplay.pillowfight.Pillowfight"});
			while (GameCanvas.instance == null) {
				Thread.sleep(10);
			}
			canvas = GameCanvas.instance;
			// This stops the MIDlet's own loop so only the tests call step. The sleep lets that
			// loop end.
			canvas.running = false;
			Thread.sleep(200);
		}
		return canvas;
	}

	// Started, loaded, the first language and sound on: the main menu.
	static GameCanvas boot(String jad) throws Exception {
		// Later boots reset language, strings and sound on the shared canvas instead of starting
		// again.
		if (canvas != null) {
			BattleMenu.languageId = 0;
			GameCanvas.loadStrings();
			Fighter.soundOn = true;
			canvas.restart();
			return canvas;
		}
		start(jad);
		// 30 ticks of loading, then two confirms reach the main menu.
		ticks(30);
		key(-5, 1);
		key(-5, 1);
		return canvas;
	}

	// Chooses a row of the open menu.
	static void choose(int row) {
		canvas.session.selectedIndex = row;
		key(-5, 1);
	}

	// The answers of the community stand-in come on its own thread, after half a second.
	static void answer() throws Exception {
		// 700 ms leaves margin over the half-second delay before the answer arrives.
		Thread.sleep(700);
		ticks(1);
	}

	static void ticks(int n) {
		for (int i = 0; i < n; i++) {
			canvas.step();
		}
	}

	// A key pressed and let go, then the ticks that follow.
	static void key(int code, int after) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		// The key takes effect on the next step, so at least one tick always follows.
		ticks(1 + after);
	}

	// Paints the current screen off screen, as the display does.
	static void paint() {
		Image img = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		canvas.paint(img.getGraphics());
	}
}
