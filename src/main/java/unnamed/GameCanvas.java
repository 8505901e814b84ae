/*
 * Runs the game on a MIDP canvas: a thread started by the MIDlet calls step() about every 83 ms,
 * and step() reads the held key and hands it to the logic of currentScreen, whether that is the
 * loading bar, a screen handled by BattleMenu, the menu screen 4 driven by session.mapKey, or the
 * fight in fightTick. paint() dispatches on the same screen number, so a screen's logic and
 * drawing stay paired. The canvas shares its static fields (the instance, the string table, the
 * screen metrics and the current font) with BattleMenu and Fighter. Progress lives in one record
 * of the record store "SAVE": saveState writes two longs and then the ints of savedInts(), and
 * loadState reads them back in the same order. A fight runs through resetRound, fightTick and
 * resolve on each tick, then endRound and nextRound between rounds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import com.iplay.pillowfight.Pillowfight;

/**
 * The MIDP canvas that runs the game: the loop at 12 ticks a second, the keys, the screens that
 * BattleMenu does not draw, the texts, the saved progress and the rounds.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/**
	 * The single canvas, set in the constructor; static helpers such as getClassIndex reach the
	 * fighters through it.
	 */
	public static GameCanvas instance;
	/**
	 * The language table, one char array per line of the language file, filled by loadStrings;
	 * menu item text ids index into it.
	 */
	public static char[][] strings;
	public static int screenWidth, screenHeight, halfWidth, halfHeight;
	public static int menuX, rightEdge, marginX = 8;
	public static int lineHeight, lineSpacing;
	public static Font font;
	/**
	 * setFont keeps fontFace and fontSize when it is passed -1 and rebuilds font from them on
	 * every call.
	 */
	public static int fontFace, fontSize = 8, textColor;
	// x, y, width, height of each sprite frame; placeholders inside the 64x64 placeholder images.
	public static short[][] frameRects = new short[73][];
	public static TextBox textBox = new TextBox();
	public static boolean demoMode, debugEnabled, keysSwapped, textInputActive;
	/**
	 * roundWins packs both tallies: a player win adds 1 (low four bits) and an enemy win adds 16
	 * (next four bits), so player, enemy, player gives 1+16+1 = 18, and 18 & 15 = 2 decides the
	 * fight.
	 */
	public static int roundWins, fightResult, roundWinner, timerTicks, scrollOffset, backdrop, sceneType;
	/**
	 * Saved as the first two longs of the record; countUnlocked counts bits 0 to 26 of
	 * unlockedLevels.
	 */
	public static long unlockMask, unlockedLevels;
	public static int selectedLevel, startLevel, progressFill, progressMax, loadStep, loadTarget;
	public static char[][] menuItems;
	public static byte[] styleFlags;
	public static int messageCount, roundIndex, animTick;
	public static int[] defenseTable = new int[] {5, 4, 3, 4, 5};
	/**
	 * Kept in descending order by addHighScore and saved as the last five ints of the record.
	 */
	public static int[] highScores = new int[5];
	static final String[] languageCodes = new String[] {"en", "fr", "it", "de", "es"};

	public Pillowfight midlet;
	public Fighter session, player, enemy;
	public Stage stage = new Stage();
	public StageLoader loader = new StageLoader();
	public String[] stageFiles = new String[18];
	public char[] levelNames = "abcdefghijklmnopqr".toCharArray();
	public String catalogUrl;
	/**
	 * Three wrapped text blocks filled by wrapLines, with the line count and widest line of each
	 * block kept alongside.
	 */
	public char[][][] wrappedLines = new char[3][0][];
	public int[] lineCounts = new int[3];
	public int[] lineWidths = new int[3];
	public char[] numberBuffer = new char[24];
	/**
	 * running and paused are read by the loop thread; the MIDlet and showNotify/hideNotify write
	 * them.
	 */
	public boolean running = true, paused, booted;
	public boolean autoPlay, isPaused, stunned, blocked, helpShown, actionDone, turnDone, resumed, saveFailed;
	public int currentScreen, savedScreen, currentMenu, cngMode, mode, animStep, animate, levelIndex;
	public int keyRepeat, screenTicks, frameCounter, pauseTicks;
	/**
	 * -1000 means no key is waiting; keyDown tells step whether the key is still held.
	 */
	public int heldKey = -1000;
	public boolean keyDown;
	public int distance, saveSlot, saveMode, saveCheck, saveRank, saveFlag, savedFlagA, saveLevel;
	public int scoreTotal, comboCount, itemA, itemB, itemC, itemD, itemE, itemF, streak, xp, rage;
	public int bonusCount, trainingStep = -1, keptGlobalScore, keptSurvivalScore, keptGlobalArg, hpDrain, apCost, spAttack, apPoints;
	public int hitCount, charges, hpRemaining, energy, turnCost = 1, guard, mana, coins, retries;
	public int fightPoints, score, bonus, bonusPoints, attackCount, specialMoveCount, fatigue;
	public int playerHits, enemyHits, specialHits, totalHits, timeSum, timeTotal, totalTicks;
	public int pokes, stepCount, bestTime = -1, roundTime, roundCount, points, startFlag, startMsg;

	/**
	 * BattleMenu.gameState is set before any BattleMenu call, and the screen metrics are set
	 * before anything measures or draws with them.
	 */
	public GameCanvas(Pillowfight m) {
		midlet = m;
		instance = this;
		BattleMenu.gameState = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		// With a 176-pixel screen and marginX 8, menuX is 144 and rightEdge is 160.
		menuX = screenWidth - 4 * marginX;
		rightEdge = screenWidth - 2 * marginX;
		Fighter.defaultHeight = screenHeight;
		for (int i = 0; i < stageFiles.length; i++) {
			// The 18 entries cycle through stage0.txt, stage1.txt and stage2.txt, because i % 3
			// repeats every three levels.
			stageFiles[i] = "stage" + i % 3 + ".txt";
		}
		for (int i = 0; i < frameRects.length; i++) {
			// Frame i takes a 16-pixel cell of a 4x4 grid, with the column from i % 4 and the row
			// from i / 4 % 4. Frame 5 is at (16, 16), and frame 21 maps to the same cell, since
			// the grid wraps every 16 frames.
			frameRects[i] = new short[] {(short) (i % 4 * 16), (short) (i / 4 % 4 * 16), 16, 16};
		}
		setFont(1, 2);
		catalogUrl = m.getAppProperty("CatalogURL");
		BattleMenu.loadAppSettings(m);
		// loadState runs before the session and fighters exist; it only sets static and canvas
		// fields.
		loadState();
		session = new Fighter(true, false);
		player = new Fighter(false, true);
		enemy = new Fighter(false, true);
		BattleMenu.createDisplay();
		resetRound();
		BattleMenu.buildMenuLayout(session);
		BattleMenu.buildLayoutForMode(session, 0);
		BattleMenu.defineLayout(session);
		BattleMenu.updateSlots(session);
		BattleMenu.restoreUnlockedItems(false);
		// The first screen is the loading screen 105, and loadTarget 14 makes load() fetch images
		// 60 to 73.
		changeScreen(105);
		loadTarget = 14;
	}

	// ---- the loop ----

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused) {
				step();
				repaint();
			}
			// 83 ms a tick gives about 12 ticks a second. The sleep never drops below 10 ms, so a
			// 90 ms tick (wait -7) still sleeps 10 ms and the thread yields.
			long wait = 83 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
			}
		}
	}

	// One tick: the counters, the key, the screen's logic.
	public synchronized void step() {
		// step, paint and keyPressed are synchronized on the canvas, so a key or a repaint never
		// lands halfway through a tick.
		frameCounter++;
		animTick++;
		screenTicks++;
		int code = -1000;
		// A held key is delivered on every tick, and keyRepeat counts those ticks, with 1 on the
		// first. A key pressed and released between two ticks is still delivered once, because
		// heldKey is cleared only after a tick has used it with keyDown false.
		if (heldKey != -1000) {
			code = heldKey;
			keyRepeat++;
			if (!keyDown) {
				heldKey = -1000;
			}
		} else {
			keyRepeat = 0;
		}
		boolean fresh = keyRepeat == 1;
		boolean pressed = code == -5 || code == -6;
		// Only a fresh press of key -7 counts here, while -5 and -6 count on every tick they are
		// held.
		boolean released = code == -7 && fresh;
		int s = currentScreen;
		if (s == 105) {
			load();
		} else if (isBattleMenuScreen(s, false)) {
			BattleMenu.handleCommand(s, pressed, released, code, fresh && (code == -1 || code == -2));
		} else if (s == 4) {
			if (fresh && (code == -1 || code == -2)) {
				Fighter.playSound(0);
			}
			// mapKey runs every tick, even with no key (-1000, repeat 0); it then answers -1 and
			// only re-syncs the panel cells.
			int cmd = session.mapKey(code, keyRepeat);
			if (cmd != -1) {
				handleCommand(cmd);
			}
		} else if (s == 7 || s == 60) {
			fightTick(code, fresh);
		} else if (fresh && (pressed || released)) {
			leaveScreen(s);
		}
		// The check uses s from before the logic ran, so the text box still ticks on the tick its
		// screen is left.
		if (s == 7 || s == 17 || s == 60) {
			textBox.tick();
		}
	}

	// Where the screens that BattleMenu does not handle go on a key.
	void leaveScreen(int s) {
		// The key that ends a plain screen picks where to go next: 122 enters the menu, 15 ticks
		// BattleMenu in modes other than 5 and restarts in mode 5, 9 goes to 101, 110 starts a
		// round on 7, and any other screen goes to the menu screen 4.
		if (s == 122) {
			enterMenu();
		} else if (s == 15 && mode != 5) {
			BattleMenu.tick();
		} else if (s == 15) {
			restart();
		} else if (s == 9) {
			changeScreen(101);
		} else if (s == 110) {
			resetRound();
			changeScreen(7);
		} else {
			changeScreen(4);
		}
	}

	// The loading screen: one resource a tick, then the bar fills; then the screen that follows.
	void load() {
		// On each tick the loader does one step: it loads images 60 to 73 one at a time (60 +
		// loadStep % 14), then raises progressFill to progressMax. On the first boot it then opens
		// menu 0 if no language is chosen (languageId < 0), or loads the strings and opens the
		// main menu 2. Later loads start the round, on screen 60 in training mode 1 and on screen
		// 7 otherwise.
		if (loadStep < loadTarget) {
			Fighter.startResource(60 + loadStep % 14);
			loadStep++;
		} else if (progressFill < progressMax) {
			progressFill++;
		} else if (!booted) {
			booted = true;
			if (BattleMenu.languageId < 0) {
				currentMenu = 1;
				session.moveTo(0, 0, false);
			} else {
				loadStrings();
				session.moveTo(2, 0, false);
			}
			changeScreen(4);
		} else {
			resetRound();
			changeScreen(mode == 1 ? 60 : 7);
		}
	}

	static boolean isBattleMenuScreen(int s, boolean draw) {
		switch (s) {
		case 24:
			return !draw;
		case 11: case 12: case 13: case 14: case 17: case 22: case 27: case 28: case 70: case 71:
		case 72: case 73: case 74: case 76: case 77: case 79: case 101: case 102: case 103:
		case 104: case 106: case 108:
			return true;
		}
		return false;
	}

	/**
	 * A new press restarts the repeat count, so the next tick sees it as fresh even if the same
	 * key was already held.
	 */
	protected synchronized void keyPressed(int k) {
		heldKey = k;
		keyDown = true;
		keyRepeat = 0;
	}

	protected void keyReleased(int k) {
		// Only keyDown is cleared, so step still delivers a press that ended before its tick.
		keyDown = false;
	}

	// Hidden by the host's pause or another Displayable, the loop waits.
	protected void hideNotify() {
		// This uses the same flag as the MIDlet's pauseApp and startApp, so either one stops step
		// and repaint.
		paused = true;
	}

	protected void showNotify() {
		paused = false;
	}

	// A game left from its intro: the menu.
	public void setRunning(boolean on) {
		if (!on) {
			restart();
		}
	}

	// A kept high score ends the run's screen: the menu, where the run goes on.
	public void setPaused(boolean on) {
		isPaused = on;
		if (!on) {
			restart();
		}
	}

	// ---- screens ----

	public void changeScreen(int s) {
		currentScreen = s;
		// Resetting screenTicks restarts per-screen timers, such as the stripes on screen 110 that
		// use 4 - screenTicks.
		screenTicks = 0;
		if (s == 77 && BattleMenu.focusIndex == -1) {
			// the name entry opens on its first field when it has none yet
			BattleMenu.focusIndex = 0;
		}
		if (s == 26) {
			// an achievement's page: the two lines after the chosen row's title
			int t = session.itemText[session.itemAt(session.selectedIndex)];
			setFont(1, 2);
			showResult(strings[t + 1], screenWidth - marginX);
			showResultLine(strings[t + 2], screenWidth - marginX, 1);
		}
	}

	// The screen before a level shows the menu of that level.
	public void setScreen(int s, boolean transition) {
		// Clearing the history makes back do nothing from menu 9, because it is opened without
		// remembering the menu before.
		session.depth = 0;
		session.moveTo(9, 0, false);
		changeScreen(s);
	}

	public void setNextState(int s, boolean a, boolean b) {
		changeScreen(s);
	}

	public void openMenu(int s, boolean b) {
		changeScreen(s);
	}

	public void showText(int s, boolean a, boolean b) {
		changeScreen(s);
	}

	// After the language of the first start: the menu the session now holds.
	public void enterMenu() {
		changeScreen(4);
	}

	public void showMessage() {
		changeScreen(4);
	}

	/**
	 * Restart means mode 0, no menu history, the main menu 2 at its first row, and the menu
	 * screen.
	 */
	public void restart() {
		mode = 0;
		session.depth = 0;
		session.moveTo(2, 0, false);
		changeScreen(4);
	}

	// A lost round with tries left: the level again.
	public void retryLevel() {
		BattleMenu.resetLevel(false);
	}

	public void onAction() {
		repaint();
	}

	// The commands of the menus that BattleMenu.handleMenuAction leaves to the canvas.
	public void handleCommand(int cmd) {
		// BattleMenu sees each command first, and the switch runs only for commands it does not
		// take.
		if (BattleMenu.handleMenuAction(cmd)) {
			return;
		}
		switch (cmd) {
		case 1:
		case 5:
			// Row 0 of the sound menu means on. Command 1 is the first-start choice and goes on to
			// the main menu; command 5 returns to the menu it came from through commit, which goes
			// back.
			Fighter.soundOn = session.selectedIndex == 0;
			saveState();
			if (cmd == 1) {
				currentMenu = 0;
				restart();
			} else {
				session.commit();
			}
			break;
		case 2:
			BattleMenu.updateSlots(session);
			break;
		case 3:
			mode = 2;
			BattleMenu.currentOp = session.selectedIndex;
			BattleMenu.resetLevel(false);
			break;
		case 4:
		case 24:
		case 25:
		case 37:
			// the item's page, back to this menu
			setFont(0, 2);
			// The highlighted item's own text is wrapped at menuX in the bold medium font into
			// block 0, then shown on screen 76.
			wrapWidth(strings[session.itemText[session.itemAt(session.selectedIndex)]], menuX);
			levelIndex = 4;
			changeScreen(76);
			break;
		case 6:
			// the run and the levels start again
			BattleMenu.menuIndex = -1;
			BattleMenu.currentOp = -1;
			distance = 0;
			BattleMenu.updateSlots(session);
			saveState();
			session.commit();
			break;
		case 35:
			// the unlocks and achievements are won again
			unlockMask = 0;
			unlockedLevels = 0;
			BattleMenu.lockMenuItems(session);
			BattleMenu.defineLayout(session);
			saveState();
			session.commit();
			break;
		case 14:
			midlet.exitGame();
			break;
		case 15:
			// The highlight is placed on the current setting, 0 for on and 1 for off.
			session.selectedIndex = Fighter.soundOn ? 0 : 1;
			break;
		case 17:
			// This is the pause menu that fightTick opens with moveTo(12, 1, true). Row 0 quits to
			// the main menu, and any other row returns to the saved fight screen.
			if (session.selectedIndex == 0) {
				restart();
			} else {
				changeScreen(savedScreen);
			}
			break;
		}
	}

	// ---- drawing ----

	protected synchronized void paint(Graphics g) {
		clipScreen(g);
		int s = currentScreen;
		if (isBattleMenuScreen(s, true)) {
			BattleMenu.drawScreen(g, s);
			return;
		}
		switch (s) {
		case 4:
			session.drawPanel(g, 60, screenWidth - 40);
			if (!BattleMenu.drawPromptIfNeeded(g)) {
				drawSoftKeyIcons(g, 1, session.depth > 0 ? 2 : -1);
			}
			break;
		case 7:
		case 60:
			drawBattleScreen(g);
			break;
		case 15:
			BattleMenu.drawSummary(g);
			drawSoftKeyIcons(g, 1, -1);
			break;
		case 18:
			BattleMenu.drawStats(g);
			drawSoftKeyIcons(g, 1, -1);
			break;
		case 24:
			BattleMenu.drawHeader(g);
			break;
		case 105:
			fillBackground(g, 0);
			g.setColor(0xFFFFFF);
			g.drawRect(20, halfHeight - 5, screenWidth - 41, 10);
			// The bar grows with both phases: with loadTarget 14, progressMax 6 and a 176-pixel
			// screen, 10 steps fill 132 * 10 / 20 = 66 pixels.
			g.fillRect(22, halfHeight - 3, (screenWidth - 44) * (loadStep + progressFill) / (loadTarget + progressMax), 7);
			break;
		case 110:
			BattleMenu.drawScreen(g);
			BattleMenu.drawStripes(g, 4 - screenTicks);
			drawTextBlock(g, halfHeight, 0, 17);
			break;
		default:
			// 9, 26, 122: a title and the text of block 0
			fillBackground(g, 0xA0D0FF);
			drawHeader(g, 16, 15);
			setFont(0, 8);
			// Screen 26 titles itself with the highlighted item's text; the other screens use
			// gameTitle, and the title is skipped when it is null.
			char[] title = s == 26 ? BattleMenu.getMessageChars(session.itemText[session.itemAt(session.selectedIndex)]) : BattleMenu.gameTitle;
			if (title != null) {
				drawTextChars(g, title, halfWidth, 16, 17);
			}
			setFont(1, 2);
			drawTextBlock(g, screenHeight / 3, 0, 17);
			if (s == 26) {
				// Block 1 starts just below block 0, lineCounts[0] lines further down.
				drawTextBlock(g, screenHeight / 3 + lineCounts[0] * lineHeight, 1, 17);
			}
			drawSoftKeyIcons(g, 1, -1);
		}
	}

	public static void clipScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void fillBackground(Graphics g, int rgb) {
		clipScreen(g);
		g.setColor(rgb);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static boolean isLandscape() {
		return screenWidth > screenHeight;
	}

	// Soft key marks: 1 a tick on the left, 2 a cross on the right, 0 a pause mark; -1 none.
	public static void drawSoftKeyIcons(Graphics g, int left, int right) {
		clipScreen(g);
		g.setColor(0);
		int y = screenHeight - 12;
		if (left == 1) {
			g.drawLine(4, y + 4, 8, y + 8);
			g.drawLine(8, y + 8, 14, y);
		}
		int x = screenWidth - 14;
		if (right == 2) {
			g.drawLine(x, y, x + 8, y + 8);
			g.drawLine(x, y + 8, x + 8, y);
		} else if (right == 0) {
			g.fillRect(x, y, 3, 9);
			g.fillRect(x + 5, y, 3, 9);
		}
	}

	public void drawSoftKeys(Graphics g, int left, int right) {
		setFont(1, 8);
		if (left != -1) {
			drawTextChars(g, strings[left], 2, screenHeight - lineHeight, 20);
		}
		if (right != -1) {
			drawTextChars(g, strings[right], screenWidth - 2, screenHeight - lineHeight, 24);
		}
	}

	public static void drawSpriteAt(Graphics g, Image img, int x, int y, short[] rect, int anchor) {
		if (img != null) {
			// An anchor of 0 stands for 20 (TOP | LEFT), which drawRegion needs in place of zero.
			g.drawRegion(img, rect[0], rect[1], rect[2], rect[3], 0, x, y, anchor == 0 ? 20 : anchor);
		}
	}

	public static void drawImageAt(Graphics g, Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	public void drawHeader(Graphics g, int y, int height) {
		clipScreen(g);
		g.setColor(0xFFFFFF);
		g.fillRect(0, y - 1, screenWidth, height + 2);
	}

	public void drawFrame(Graphics g) {
		BattleMenu.drawScreen(g);
		BattleMenu.paintEffects(g);
	}

	public void drawBackground(Graphics g) {
		fillBackground(g, 0x80C0FF);
		BattleMenu.drawTitle(g);
	}

	public static void drawClouds(Graphics g) {
		fillBackground(g, 0xC0E0FF);
		BattleMenu.drawWaveLayer(g);
	}

	public static void drawGround(Graphics g) {
		fillBackground(g, 0xA0D0A0);
		BattleMenu.drawButtons(g);
		BattleMenu.drawTrackLayer(g);
	}

	// ---- texts ----

	// face: 0 bold, 1 plain, 2 italic; size: 8 small, 2 medium; -1 keeps that part.
	public static void setFont(int face, int size) {
		if (face != -1) {
			fontFace = face;
		}
		if (size != -1) {
			fontSize = size;
		}
		// Every font is proportional. Face 0 gives bold and face 2 italic, with plain for any
		// other; size 8 gives small and any other size gives medium.
		font = Font.getFont(Font.FACE_PROPORTIONAL, fontFace == 0 ? Font.STYLE_BOLD : fontFace == 2 ? Font.STYLE_ITALIC : Font.STYLE_PLAIN,
				fontSize == 8 ? Font.SIZE_SMALL : Font.SIZE_MEDIUM);
		lineHeight = font.getHeight();
		lineSpacing = lineHeight;
	}

	public static void drawTextChars(Graphics g, char[] text, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(textColor);
		g.drawChars(text, 0, text.length, x, y, anchor);
	}

	public static int drawGlyph(Graphics g, char c, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(textColor);
		g.drawChar(c, x, y, anchor == 0 ? 20 : anchor);
		return font.charWidth(c);
	}

	public static int measureChars(char[] text, int len) {
		return font.charsWidth(text, 0, len);
	}

	public static int textWidth(char[] text) {
		return measureChars(text, text.length);
	}

	public void drawText(Graphics g, int id, int x, int y, int anchor) {
		drawTextChars(g, strings[id], x, y, anchor);
	}

	// The language's table: one entry a line of /lang/<code>.txt.
	public static void loadStrings() {
		String[] lines = Stage.readLines("/lang/" + languageCodes[BattleMenu.languageId] + ".txt");
		strings = new char[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			strings[i] = lines[i].toCharArray();
		}
		BattleMenu.cachedMessage = null;
		BattleMenu.loadStrings();
	}

	/**
	 * Breaks text into lines no wider than width in the current font. The markup is a backslash
	 * and a letter: n breaks the line, c centres it and s sets it in the small plain font; flags
	 * gets the style of each line (bit 0 centred, bit 1 small) when it is not null.
	 */
	public static char[][] wrap(char[] text, int width, byte[] flags) {
		// The work array has room for 64 lines, and the result is trimmed to the n lines made.
		char[][] lines = new char[64][];
		int n = 0;
		StringBuffer line = new StringBuffer();
		int lineStart = 0;
		byte style = 0;
		int i = 0;
		while (i <= text.length) {
			boolean end = i == text.length;
			// A backslash as the last character has no letter after it, so it is kept as a plain
			// character.
			if (!end && text[i] == '\\' && i + 1 < text.length) {
				char m = text[i + 1];
				i += 2;
				if (m == 'n') {
					end = true;
				} else if (m == 'c') {
					style |= 1;
					continue;
				} else if (m == 's') {
					style |= 2;
					// The font changes at once, so the rest of the text is measured in small
					// plain, and the font stays that way after wrap returns.
					setFont(1, 8);
					continue;
				} else {
					continue;
				}
			} else if (!end) {
				line.append(text[i++]);
				// An overflowing line is cut at its last space, and the word after the space
				// starts the next line; "hit the m" becomes "hit the" and "m". With no space, only
				// the last character moves on, so "abcdef" becomes "abcde" and "f". The style is
				// cleared after each line, so a centre or small mark applies only to the line that
				// holds it.
				if (font.stringWidth(line.toString()) > width) {
					int cut = line.toString().lastIndexOf(' ');
					String rest;
					if (cut > lineStart) {
						rest = line.toString().substring(cut + 1);
						line.setLength(cut);
					} else {
						rest = line.toString().substring(line.length() - 1);
						line.setLength(line.length() - 1);
					}
					if (flags != null) {
						flags[n] = style;
					}
					lines[n++] = line.toString().toCharArray();
					style = 0;
					line = new StringBuffer(rest);
				}
				continue;
			} else {
				i++;
			}
			// A line ends at \n or once past the text's end. The empty line past the end is
			// dropped only when a line exists already, so "a\n" gives one line and an empty text
			// gives one empty line.
			if (end && !(i > text.length && line.length() == 0 && n > 0)) {
				if (flags != null) {
					flags[n] = style;
				}
				lines[n++] = line.toString().toCharArray();
				style = 0;
				line = new StringBuffer();
			}
		}
		char[][] out = new char[n][];
		System.arraycopy(lines, 0, out, 0, n);
		return out;
	}

	public static void parseMessage(char[] text, int width) {
		if (text == null) {
			menuItems = null;
			styleFlags = null;
			messageCount = 0;
			return;
		}
		// The style array is filled by wrap, one byte per line.
		styleFlags = new byte[64];
		menuItems = wrap(text, width, styleFlags);
		messageCount = menuItems.length;
	}

	public static int fontFaceFor(byte flags) {
		// The small style maps to the plain face and small size; otherwise -1 tells setFont to
		// keep the current font.
		return (flags & 2) != 0 ? 1 : -1;
	}

	public static int fontSizeFor(byte flags) {
		return (flags & 2) != 0 ? 8 : -1;
	}

	public static int getAnchor(byte flags) {
		// Centred lines get HCENTER, and -1 marks no anchor of their own.
		return (flags & 1) != 0 ? Graphics.HCENTER : -1;
	}

	public static int getPanelX(int anchor) {
		// LEFT sits at the left margin and RIGHT at the right margin; any other anchor gives the
		// screen centre.
		return anchor == Graphics.LEFT ? marginX : anchor == Graphics.RIGHT ? screenWidth - marginX : halfWidth;
	}

	// Wraps text into block 0, 1 or 2.
	public void wrapLines(char[] text, int width, int block) {
		wrappedLines[block] = wrap(text, width, null);
		lineCounts[block] = wrappedLines[block].length;
		lineWidths[block] = 0;
		// The widest line is measured in the font current after wrapping, which the small mark may
		// have changed.
		for (int i = 0; i < lineCounts[block]; i++) {
			int w = textWidth(wrappedLines[block][i]);
			if (w > lineWidths[block]) {
				lineWidths[block] = w;
			}
		}
	}

	public void wrapWidth(char[] text, int width) {
		wrapLines(text, width, 0);
	}

	public void showResult(char[] text, int width) {
		wrapLines(text, width, 0);
	}

	public void showResultLine(char[] text, int width, int block) {
		wrapLines(text, width, block);
	}

	public void showMessage(char[] text, int width) {
		wrapLines(text, width, 0);
	}

	public void showMessage(char[] text, int width, int block) {
		wrapLines(text, width, block);
	}

	public void drawTextBlock(Graphics g, int y, int block, int anchor) {
		for (int i = 0; i < lineCounts[block]; i++) {
			// Every line is drawn at the screen centre, and the anchor decides how the line aligns
			// on it.
			drawTextChars(g, wrappedLines[block][i], halfWidth, y + i * lineHeight, anchor);
		}
	}

	public void drawRows(Graphics g, int y, int block, int anchor) {
		// The block is centred on y: 3 lines of 14 pixels around y 100 start at 79.
		drawTextBlock(g, y - lineCounts[block] * lineHeight / 2, block, anchor);
	}

	public void drawLeadingChars(Graphics g, char[] buf, int len, int x, int y, int anchor) {
		g.setFont(font);
		g.setColor(textColor);
		g.drawChars(buf, 0, len, x, y, anchor);
	}

	// A summary row: label on the left, value in the middle, points on the right.
	public void drawSummaryRow(Graphics g, int y, char[] label, char[] value, char[] points) {
		clipScreen(g);
		drawTextChars(g, label, marginX, y, 20);
		if (value != null) {
			drawTextChars(g, value, halfWidth + 20, y, 24);
		}
		drawTextChars(g, points, screenWidth - marginX, y, 24);
	}

	// The choice panel of screen 12: the player's power and defense.
	public void drawStats(Graphics g, int value) {
		setFont(1, 2);
		drawTextChars(g, ("" + player.power + " / " + player.defense).toCharArray(), marginX, screenHeight / 3, 20);
	}

	public static int digitCount(int value) {
		return ("" + value).length();
	}

	// Writes the digits of value into buf at offset; pad puts '0' where digits were asked for
	// beyond the number's own.
	public static void formatNumber(char[] buf, int offset, int value, int digits, boolean pad) {
		// Only the last digits are kept: 42 in 4 digits is "0042" with pad and "  42" without, and
		// 12345 in 3 digits is "345".
		char[] d = ("" + value).toCharArray();
		for (int i = 0; i < digits; i++) {
			int j = d.length - digits + i;
			buf[offset + i] = j >= 0 ? d[j] : pad ? '0' : ' ';
		}
	}

	// ---- unlocks and saving ----

	public static boolean hasFlag(long mask) {
		return (unlockMask & mask) != 0;
	}

	public static int countUnlocked() {
		int n = 0;
		// Only bits 0 to 26 are counted.
		for (int i = 0; i < 27; i++) {
			if ((unlockedLevels & (1L << i)) != 0) {
				n++;
			}
		}
		return n;
	}

	public static int getClassIndex() {
		return instance.player.classIndex % 5;
	}

	// Keeps the five best distances; true when the new one is among them.
	public static boolean addHighScore(int value) {
		// The scan moves up past scores strictly lower than the new value. With {90,70,50,30,10},
		// adding 60 stops at index 2 and gives {90,70,60,50,30}. A 10 does not enter, since ties
		// stay with the older score.
		int i = highScores.length;
		while (i > 0 && highScores[i - 1] < value) {
			i--;
		}
		if (i == highScores.length) {
			return false;
		}
		System.arraycopy(highScores, i, highScores, i + 1, highScores.length - i - 1);
		highScores[i] = value;
		return true;
	}

	int[] savedInts() {
		// The order here is the record format, and loadState reads by the same indexes. There are
		// 33 ints after the two longs, so a record is 16 + 132 = 148 bytes.
		return new int[] {BattleMenu.languageId, Fighter.soundOn ? 1 : 0, BattleMenu.menuIndex, BattleMenu.currentOp,
				BattleMenu.currentLevel, saveFlag, saveLevel, saveSlot, saveMode, saveCheck, saveRank, savedFlagA, distance,
				itemA, itemB, itemC, itemD, itemE, itemF, streak, xp, rage, scoreTotal, comboCount, trainingStep, keptGlobalScore,
				keptSurvivalScore, keptGlobalArg, highScores[0], highScores[1], highScores[2], highScores[3], highScores[4]};
	}

	public void saveState() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeLong(unlockMask);
			out.writeLong(unlockedLevels);
			int[] v = savedInts();
			for (int i = 0; i < v.length; i++) {
				out.writeInt(v[i]);
			}
			byte[] data = bytes.toByteArray();
			// The store holds one record: the first save adds it, and later saves overwrite record
			// 1. The store is closed even if writing fails. A full store sets saveFailed, and any
			// other error is ignored.
			RecordStore rs = RecordStore.openRecordStore("SAVE", true);
			try {
				if (rs.getNumRecords() == 0) {
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(1, data, 0, data.length);
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			saveFailed = true;
		} catch (Exception e) {
		}
	}

	void loadState() {
		try {
			RecordStore rs = RecordStore.openRecordStore("SAVE", true);
			// Without a record the defaults stay. A short record throws while reading, and the
			// exception is caught; the longs may already be set, but no int is applied, since the
			// ints are assigned only after all 33 are read.
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			if (data == null) {
				return;
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			unlockMask = in.readLong();
			unlockedLevels = in.readLong();
			// The count comes from savedInts, so reading and writing agree on the length.
			int[] v = new int[savedInts().length];
			for (int i = 0; i < v.length; i++) {
				v[i] = in.readInt();
			}
			BattleMenu.languageId = (byte) v[0];
			Fighter.soundOn = v[1] != 0;
			BattleMenu.menuIndex = v[2];
			BattleMenu.currentOp = v[3];
			BattleMenu.currentLevel = v[4];
			saveFlag = v[5];
			saveLevel = v[6];
			saveSlot = v[7];
			saveMode = v[8];
			saveCheck = v[9];
			saveRank = v[10];
			savedFlagA = v[11];
			distance = v[12];
			itemA = v[13];
			itemB = v[14];
			itemC = v[15];
			itemD = v[16];
			itemE = v[17];
			itemF = v[18];
			streak = v[19];
			xp = v[20];
			rage = v[21];
			scoreTotal = v[22];
			comboCount = v[23];
			trainingStep = v[24];
			keptGlobalScore = v[25];
			keptSurvivalScore = v[26];
			keptGlobalArg = v[27];
			for (int i = 0; i < 5; i++) {
				highScores[i] = v[28 + i];
			}
		} catch (Exception e) {
		}
	}

	// ---- rounds ----

	// 0 training (mode 1), 1 mode 5, 2 a career level (mode 2), 3 mode 3, 4 modes 6 to 8.
	public void startGame(int kind) {
		playerHits = enemyHits = specialHits = attackCount = specialMoveCount = fatigue = 0;
		hitCount = charges = hpRemaining = energy = guard = retries = timeSum = timeTotal = 0;
		fightPoints = score = bonus = totalTicks = 0;
		turnCost = 1;
		actionDone = turnDone = helpShown = blocked = false;
		if (kind == 0) {
			trainingStep = 0;
			apCost = 0;
		}
		// Rewinding loadStep lets load() on screen 105 fetch the fourteen images again and then,
		// with booted set, start the round.
		loadStep = 0;
		loadTarget = 14;
		resetRound();
		BattleMenu.onStateChange(kind == 1 ? 0 : kind);
	}

	// Both fighters fresh and the timer full; the enemy grows with the level.
	public void resetRound() {
		// The enemy's level is currentOp for a career level, currentLevel in mode 3, and the mode
		// number otherwise. At level 7 the enemy gets power 2 + 2 = 4 and defense 1 + 1 = 2.
		int level = mode == 2 ? BattleMenu.currentOp : mode == 3 ? BattleMenu.currentLevel : mode;
		ready(player);
		ready(enemy);
		enemy.power = 2 + level / 3;
		enemy.defense = 1 + level / 4;
		player.kind = player.defense % 5;
		// 720 ticks at 12 a second gives a 60-second round.
		timerTicks = 60 * 12;
		// Clearing the tally here is why nextRound saves and restores it between rounds.
		roundWins = 0;
		roundIndex = 0;
		animStep = 0;
		pauseTicks = 0;
		roundTime = 0;
		stunned = false;
		Fighter.hitCount = 0;
		BattleMenu.initSlots();
		if (mode == 1) {
			BattleMenu.openMenu();
		}
	}

	static void ready(Fighter f) {
		f.hp = f.maxHp = 100;
		f.energy = f.maxEnergy = f.enemyHits = f.damageSum = f.hpRemaining = 100;
		f.stunned = f.fatigue = f.guard = f.moveTicks = f.pending = f.shield = 0;
		f.healthPercent = 100;
		f.cooldown = 12;
	}

	// The training is over.
	public void endTurn() {
		trainingStep = -1;
		mode = 0;
	}

	// The heal of mode 5.
	public int getHealAmount() {
		return 2 + player.defense;
	}

	// The keys 1, 3, 7 and 9 with their moves, and the symbols the moves leave in the enemy's log.
	static final int[] moveKeys = new int[] {KEY_NUM1, 16, KEY_NUM3, 18, KEY_NUM7, 19, KEY_NUM9, 9};
	static final int[] moveSymbols = new int[] {3, 6, 7, 8};

	// One tick of a round: the keys, the enemy, the hits, the hooks, the end of the round.
	void fightTick(int code, boolean fresh) {
		if (animStep != 0) {
			// Between rounds the fight waits 45 ticks, about four seconds, before nextRound.
			if (++pauseTicks > 45) {
				nextRound();
			}
			return;
		}
		// The back key opens pause menu 12 at row 1, remembering the menu open now; savedScreen
		// lets command 17 come back here.
		if (fresh && code == -7) {
			savedScreen = currentScreen;
			session.moveTo(12, 1, true);
			changeScreen(4);
			return;
		}
		roundTime++;
		timeTotal++;
		// The timer does not run in modes 1 and 3.
		if (mode != 1 && mode != 3) {
			timerTicks--;
		}
		// The player acts only on a fresh press, when no move is under way and the stun is below
		// 100.
		if (fresh && player.moveTicks == 0 && player.stunned < 100) {
			if (code == -5 || code == KEY_NUM5) {
				player.useMove(0);
				BattleMenu.handleAttackTurn();
				attackCount++;
			} else if (code == -2 || code == KEY_NUM8) {
				player.guard = 8;
			} else {
				for (int i = 0; i < moveKeys.length; i += 2) {
					// In training, keys 1, 3, 7 and 9 are allowed only when options 50, 52, 54 and
					// 56 are not -1000.
					if (code == moveKeys[i] && (mode != 1 || BattleMenu.filterOption(50 + i / 2 * 2) != -1000)) {
						player.useMove(moveKeys[i + 1]);
						BattleMenu.applyMoveEffect(moveKeys[i + 1]);
						BattleMenu.logMoveSymbol(moveSymbols[i / 2]);
						player.stamina -= 10;
						specialMoveCount++;
					}
				}
			}
		}
		// An idle enemy decides only on every twelfth frame, about once a second.
		if (enemy.moveTicks == 0 && enemy.stunned < 100 && frameCounter % 12 == 0) {
			int action = mode == 1 ? BattleMenu.chooseAction(true, false) : enemy.takeTurn();
			if (action == 1) {
				enemy.guard = 8;
			}
			if (enemy.pending > 0) {
				enemy.pending--;
			}
			BattleMenu.updateRound();
		}
		// The player's hit resolves first within a tick.
		resolve(player, enemy);
		resolve(enemy, player);
		BattleMenu.tickEffects();
		BattleMenu.updateCounters();
		BattleMenu.updateProgress();
		BattleMenu.tickCooldown();
		BattleMenu.tickCooldowns();
		BattleMenu.toggleFlags();
		BattleMenu.updateStatusText();
		if (player.energy <= 0 || enemy.energy <= 0 || timerTicks <= 0) {
			endRound();
		}
	}

	// A move lands when its ticks run out: a guarded hit takes a quarter of the energy.
	void resolve(Fighter f, Fighter other) {
		// Guard and stun wear off each tick, stun by 2.
		if (f.guard > 0) {
			f.guard--;
		}
		if (f.stunned > 0) {
			f.stunned -= 2;
		}
		f.healthPercent = f.hp * 100 / f.maxHp;
		f.hpRemaining = f.energy;
		// The hit lands on the tick moveTicks reaches 0, which is the sixth resolve after useMove
		// sets it to 6.
		if (f.moveTicks == 0 || --f.moveTicks > 0) {
			return;
		}
		// the player's power and defense are the choices made before the level
		int power = f == player ? 3 + f.power : f.power;
		int defense = other == player ? 2 + other.defense : other.defense;
		// A plain attack doubles power and a special move triples it, then defense is taken off.
		// With player power 2 against enemy defense 2, the attack does (3+2)*2 - 2 = 8, the
		// special 13, and a guarded attack 8 / 4 = 2.
		int damage = power * (f.move == 0 ? 2 : 3) - defense;
		if (damage < 1) {
			// The floor of 1 applies before the quarter, so a guarded minimum hit does 1 / 4 = 0.
			damage = 1;
		}
		if (other.guard > 0) {
			damage = damage / 4;
			f.fatigue += 10;
		} else {
			// Each unguarded hit adds 20 stun, jumping to 100 from above 80 (90 becomes 100), and
			// at 100 the fighter cannot act.
			other.stunned = other.stunned > 80 ? 100 : other.stunned + 20;
			if (f == player) {
				if (f.move == 0) {
					playerHits++;
				} else {
					specialHits++;
					BattleMenu.applyItemEffect(54 + BattleMenu.randomBelow(4));
				}
				BattleMenu.accumulateScore(damage);
			} else {
				enemyHits++;
				// This uses integer steps of 25 energy: enemy 100 against player 50 gives -2 + 4 -
				// 2 = 0.
				Fighter.hitCount = -2 + 4 * enemy.energy / 100 - 4 * player.energy / 100;
			}
		}
		other.energy -= damage;
		// Fatigue is capped at 100.
		f.fatigue = f.fatigue > 100 ? 100 : f.fatigue;
	}

	// The round is decided: the won rounds in roundWins, then the counter between the rounds.
	void endRound() {
		// A tie in energy goes to the player.
		roundWinner = player.energy >= enemy.energy ? 0 : 1;
		roundWins += roundWinner == 0 ? 1 : 16;
		roundIndex++;
		animStep = 1;
		pauseTicks = 0;
		// The first to two won rounds takes the fight: animStep 2 marks a player win and 3 a loss,
		// while 1 leads to one more round.
		if ((roundWins & 15) >= 2 || (roundWins & 240) >= 32) {
			fightResult = (roundWins & 15) >= 2 ? 0 : 1;
			animStep = fightResult == 0 ? 2 : 3;
		}
	}

	void nextRound() {
		if (animStep == 1) {
			// resetRound clears the tally, so the wins and the round number are put back
			// afterwards.
			int won = roundWins;
			int round = roundIndex;
			resetRound();
			roundWins = won;
			roundIndex = round;
			return;
		}
		if (fightResult == 0 && mode == 2) {
			BattleMenu.checkAchievement(BattleMenu.currentOp);
		} else if (fightResult == 0 && mode == 5) {
			BattleMenu.checkAchievement(BattleMenu.currentLevel);
		}
		// In training, a win advances trainingStep, and string 266 then shows on screen 17.
		if (mode == 1) {
			if (fightResult == 0) {
				trainingStep++;
			}
			resetRound();
			setFont(1, 2);
			showMessage(strings[266], menuX);
			changeScreen(17);
			return;
		}
		if (mode == 3 && fightResult != 0) {
			itemF = points + score;
		}
		BattleMenu.updateScoreAndStats();
		BattleMenu.updateAchievements();
	}

	public void drawBattleScreen(Graphics g) {
		BattleMenu.drawScreen(g);
		BattleMenu.drawTrackLayer(g);
		drawFighter(g, player, halfWidth - 40);
		drawFighter(g, enemy, halfWidth + 40);
		Fighter[] both = new Fighter[] {player, enemy};
		if (mode == 5) {
			BattleMenu.drawNeedleGauge(g, both);
		} else {
			BattleMenu.drawBarGauges(g, both);
		}
		for (int i = 0; i < Fighter.labels.length; i++) {
			if (Fighter.labels[i] != null && !Fighter.hidden[i]) {
				setFont(1, 8);
				// Label 0x42 sits at the left margin, and the others are right-aligned at the
				// right margin.
				drawTextChars(g, Fighter.labels[i].toCharArray(), i == 0x42 ? marginX : screenWidth - marginX, screenHeight - 60, i == 0x42 ? 20 : 24);
			}
		}
		BattleMenu.paintEffects(g);
		// The status shows during the first 24 ticks of a round, about two seconds, or once time
		// is out. Between rounds the bar shows during the 45-tick wait.
		if (animStep == 0 && (roundTime < 24 || timerTicks <= 0)) {
			BattleMenu.drawStatus(g);
		} else if (animStep != 0) {
			if (animStep == 1 && pauseTicks < 45) {
				BattleMenu.drawProgressBar(g);
			}
			BattleMenu.drawCounter(g);
		}
		textBox.paint(g);
	}

	// A fighter: its frame sprite, or a plain figure while the frame has no art.
	void drawFighter(Graphics g, Fighter f, int x) {
		// A fighter in the middle of a move is drawn 6 pixels higher. It is blue while guarding,
		// yellow when fully stunned and orange otherwise.
		int y = screenHeight - 100 - (f.moveTicks > 0 ? 6 : 0);
		clipScreen(g);
		g.setColor(f.guard > 0 ? 0x4060C0 : f.stunned >= 100 ? 0xC0C040 : 0xE08040);
		g.fillRoundRect(x - 12, y, 24, 50, 10, 10);
		g.fillArc(x - 9, y - 18, 18, 18, 0, 360);
		// Image 1 is the player's and image 21 the enemy's; move % 73 keeps the frame index within
		// frameRects.
		drawSpriteAt(g, Fighter.images[f == player ? 1 : 21], x - 8, y, frameRects[f.move % 73], 20);
	}
}
