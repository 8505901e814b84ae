package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleMenu {
	private static final int[] dialogLabels = readIntArray(71, "");
	private static final int[] rowOffsets2 = readIntArray(49, "");
	private static final int[] buttonLabels = readIntArray(13, "");
	private static final int[] spareTable = new int[] {};
	private static final int[] hintLabels = readIntArray(104, "");
	private static final int[] seqTable = readIntArray(38, "");
	private static final int[] emptyTable = new int[] {};
	public static int[] tierTable = readIntArray(9, "");
	public static final int[] bonusTable = new int[] {};
	public static final int[] blankRow = new int[] {};
	public static final int[] coinLabels = readIntArray(35, "");
	public static final int[] rowOffsets = new int[] {};
	public static final int[] barColors = new int[] {};
	public static final int[] colorIndex = new int[] {};
	public static final int[] hpTable = new int[] {1440686, 513168, 306042};
	public static final int[][] cardTable = new int[][] {
			rowOffsets, barColors, colorIndex, hpTable
	};
	public static final int[] iconIndices = readIntArray(93,
			"");
	public static final int[] hudIndices = readIntArray(0,
			"");
	public static final Random random = new Random();
	// 0.5 in 8.8 fixed point
	public static final int halfScale = divFixed(256, 512);
	private static int[] slotValues = new int[10];
	private static boolean locked = false;
	private static boolean ready = true;
	private static int originX;
	private static int marginX = 8;
	private static int originY;
	private static int marginY = 8;
	private static int scrollPos = 0;
	private static int slotCount = 0;
	private static int tick = 0;
	private static int[] slotKeys = new int[10];
	private static boolean active = true;
	private static int[] selection = new int[] {-1, -1, -1, -1, -1};
	private static int lastFrame;
	public static boolean drawEnabled = true;
	public static int achievementMask;
	public static String playerName = "";
	public static char[][] fallbackStrings = new char[][] {"Language".toCharArray(), "English".toCharArray(),
			"Fran\u00e7ais".toCharArray(), "Italiano".toCharArray(), "Deutsch".toCharArray(),
			"Espa\u00f1ol".toCharArray()};
	public static char[] gameTitle;
	public static Fighter battleScreen;
	public static boolean dirty = true;
	public static char[] inputBuffer;
	public static int colorShift;
	public static String inputTwo = "";
	public static int fontSize = 8;
	public static boolean criticalMode = true;
	public static int lineSpacing;
	public static boolean animate = true;
	public static int currentOp = -1;
	public static boolean allowBack;
	public static int lastAction = -1;
	public static int actionKind;
	public static int pendingIndex;
	public static int actionArg;
	public static int pendingAction = -1;
	public static int focusIndex = -1;
	public static int deployMode;
	public static int cursorIndex = -1;
	public static int frameCounter2;
	public static int letterIndex = 0;
	public static int lastKey = 0;
	public static int letterIndex2 = 0;
	public static boolean cngMode;
	public static int currentLevel;
	public static boolean autoSave = true;
	public static int choice;
	public static int[] scoreTable = new int[] {};
	public static int baseTime = 0;
	public static boolean capsLock;
	public static int itemBaseId;
	public static int padding = 8;
	public static boolean repeatKeys = true;
	public static boolean hasRecords = true;
	public static boolean flipped;
	public static int menuIndex = -1;
	public static String label = "Rewards";
	public static boolean isPaused;
	public static GameCanvas gameState;
	public static Fighter currentScores;
	public static BattleMenu appRoot;
	public static byte languageId = -1;
	public static ActionQueue actions;
	public static char[] textBuffer = new char[1];
	public static char[][] stringTable = new char[][] {};
	public static String[] labels = new String[] {new String("GLOBAL"), new String("Survival")};
	public static byte[] byteBuffer = new byte[] {};
	public static char[] cachedMessage = null;

	public static void defineLayout(Fighter d1) {
		d1.addHeader(0, 15, -2, -1);
		d1.addEntry(87, 175, -1, 31, 1);
		d1.addEntry(88, 178, -1, 31, 1);
		d1.addEntry(89, 181, -1, 31, 1);
		d1.addEntry(90, 184, -1, 31, 1);
		d1.addEntry(91, 187, -1, 31, 1);
		d1.addEntry(92, 190, -1, 31, 1);
		d1.addEntry(93, 193, -1, 31, 1);
		d1.addEntry(94, 196, -1, 31, 1);
		d1.addEntry(95, 199, -1, 31, 1);
		d1.addEntry(96, 202, -1, 31, 1);
		d1.addEntry(97, 205, -1, 31, 1);
		d1.addEntry(98, 208, -1, 31, 1);
		d1.addEntry(99, 211, -1, 31, 1);
		d1.addEntry(100, 214, -1, 31, 1);
		d1.addEntry(101, 217, -1, 31, 1);
		d1.addEntry(103, 220, -1, 31, 1);
		d1.addEntry(104, 223, -1, 31, 1);
		d1.addEntry(105, 226, -1, 31, 1);
		d1.addEntry(106, 229, -1, 31, 1);
		d1.addEntry(107, 232, -1, 31, 1);
		d1.addEntry(108, 235, -1, 31, 1);
		d1.addEntry(109, 238, -1, 31, 1);
		d1.addEntry(110, 241, -1, 31, 1);
		d1.addEntry(111, 244, -1, 31, 1);
		d1.addEntry(112, 247, -1, 31, 1);
		d1.addEntry(113, 250, -1, 31, 1);
		d1.addEntry(124, 253, -1, 31, 1);
		d1.setExtent(19, 194 << 1);
		d1.enable(0);
		d1.enable(87);
		d1.enable(88);
		d1.enable(89);
		d1.enable(90);
		d1.enable(91);
		d1.enable(92);
		d1.enable(93);
		d1.enable(94);
		d1.enable(95);
		d1.enable(96);
		d1.enable(97);
		d1.enable(98);
		d1.enable(99);
		d1.enable(100);
		d1.enable(101);
		d1.enable(103);
		d1.enable(104);
		d1.enable(105);
		d1.enable(106);
		d1.enable(107);
		d1.enable(108);
		d1.enable(109);
		d1.enable(110);
		d1.enable(111);
		d1.enable(112);
		d1.enable(113);
		d1.enable(124);
	}

	public static int getVersion() {
		return 2;
	}

	public static void drawTitle(Graphics graphics) {
		Image spr = Fighter.getImage(65);
		short pad = GameCanvas.gameState[15][2];
		int cx = pad;
		cx += pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.gameState[20], cx, 48, 20);
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.gameState[19], cx, 48, 20);
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[19], cx, 48, 24);
		cx = 0;
		cx += 2 * drawScrollingSprite(graphics, spr, GameCanvas.gameState[18], cx, 68, 20);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.gameState[17], cx, 68, 20);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.gameState[19], cx, 68, 20);
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[19], cx, 68, 24);
		cx = pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.gameState[11], cx, 143, 36);
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.gameState[11], cx, 143, 36);
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[12], cx, 143, 40);
		cx = pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.gameState[13], cx, 158, 36);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.gameState[13], cx, 158, 36);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.gameState[13], cx, 158, 36);
		cx = 0;
		cx += drawScrollingSprite(graphics, spr, GameCanvas.gameState[15], cx, 168, 32 | 4);
		cx = (GameCanvas.screenWidth * 5) / 6;
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[16], cx, 161, 32 | 4);
	}

	public static void drawButtons(Graphics graphics) {
		Image spr = Fighter.getImage(73);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[69], 0, 93, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[70], 158, 93, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[71], 0, 64, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[72], 166, 64, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[61], 49, 61, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[62], 74, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[63], 106, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[63], 58, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[65], 37, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[66], 134, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[64], 122, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[64], 52, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[64], 128, 95, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[64], 46, 95, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[68], 35, 54, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[67], 28, 70, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[68], 114, 54, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[67], 107, 70, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[68], 77, 22, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.gameState[67], 70, 38, 20);
	}

	private static void writeText(int style, char[] cs, int offset) {
		int menuX = GameCanvas.menuX;
		GameCanvas.textBox.textStyle = style;
		GameCanvas.textBox.textOffset = offset;
		GameCanvas.textBox.setText(cs, menuX);
		flushText();
	}

	public static void collectGarbage() {
		System.gc();
	}

	public static void createDisplay() {
		battleScreen = new Fighter(false, false);
	}

	public static void fireEvent10() {
		gameState.session.trigger(10, 0);
	}

	public static void fireEvent11() {
		gameState.session.trigger(11, 0);
	}

	private static void fireEvent12() {
		gameState.session.trigger(12, 0);
	}

	public static void drawFrame(Graphics graphics,
								 int i1, int i2, int i3, int i4, int i5, int i6) {
		drawEdgeBubbles(graphics, i1, i2, i3, i4, i5, i6, 0x1e, 0, 0);
	}

	public static void drawFramed(Graphics graphics,
			int i1, int i2, int i3, int i4, int i5, int i6) {
		drawPanel(graphics, i1, i2, i3, i4, 0);
		drawFrame(graphics, i1, i2, i3 - 1, i4, i5, i6);
	}

	public static final int findAt(Fighter d1, int i1, int i2) {
		return battleScreen.hitTest(d1, i1, i2);
	}

	private static void dispatchAt(Fighter d1, int i1, int i2) {
		battleScreen.attach(d1, i1, i2);
	}

	public final void showText(int i1, String s1) {
		showMessage(i1, s1, true);
	}

	// 8.8 fixed-point multiply
	private static int mulFixed(int i1, int i2) {
		return (i1 * i2) >> 8;
	}

	// 8.8 fixed-point divide
	private static int divFixed(int i1, int i2) {
		return (i1 << 8) / i2;
	}

	public static final int randomBelow(int i1) {
		return Math.abs(random.nextInt()) % i1;
	}

	public static final int centerOffset(int i1) {
		return computeWave(i1 - 0x5a);
	}

	public static final void renderScreen(Graphics graphics) {
		battleScreen.paint(graphics);
	}

	public static final void showScreen(int i1) {
		battleScreen.show(i1);
	}

	public final void setState(int i1) {
		showNameEntry(i1);
	}

	public static final void hideDialog(int i1) {
		Fighter.hide(i1);
	}

	public final void clearState() {
		showNameEntry(-1);
	}

	public static void loadStrings() {
		Fighter.beginGroup(0);
		Fighter.setLabel(1, "");
		Fighter.setLabel(68, "");
		Fighter.beginGroup(2);
		Fighter.setLabel(70, "");
		Fighter.setLabel(3, "");
	}

	private static void flushText() {
		GameCanvas.textBox.cngMode = GameCanvas.textBox.baseMode;
		GameCanvas.textBox.setMode(0x11);
	}

	public static void openMenu() {
		GameCanvas.setFont(1, 2);
		writeText(-1, GameCanvas.strings[0x100], 0);
		GameCanvas.textBox.textScroll = 0;
		GameCanvas.textBox.scroller.step = 10;
		GameCanvas.textBox.scroller.limit = 100;
	}

}
