/*
 * Acts as the static control centre for the game's menus, career progression, score requests and
 * HUD drawing. Menu layouts are built by calling addItem, beginMenu and addToMenu on the session
 * Fighter. handleMenuAction turns a chosen menu command into screen changes, and handleCommand
 * routes key input by screen number to the same helpers. Career state moves between live and
 * checkpoint fields of gameState through tick, pushState, popState and resetLevel, while
 * setUnlockFlag gates every award that reopens a locked menu item. All paths share these static
 * fields, so gameState must be set first, and createDisplay must run before any effect call.
 * loadAppSettings must run before the layout builders read deployMode, and initSlots before
 * drawTrackLayer divides by stripWidth.
 */
package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import java.util.Vector;
import java.util.Hashtable;
import com.iplay.pillowfight.Pillowfight;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class BattleMenu {
	// The tables from here to hudIndices hold placeholder values of the lengths their users read.
	private static final int[] waveRowY = new int[] {140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140, 140};
	/**
	 * A gap that puts a line at 480 or more ends drawWaveLayer. waveGaps[0] is subtracted whenever
	 * a new 480-pixel tile starts, so the first gap also shifts every later tile.
	 */
	private static final int[] waveGaps = new int[] {0, 20, 40, 60, 80, 100, 120, 140, 160, 180, 200, 220, 240, 260, 280, 300, 320, 340, 360, 380, 400};
	private static final int[] waveLengths = new int[] {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
	/**
	 * drawTrackLayer walks these 10 gaps, spaced 48 apart. After the tenth line tileX jumps by 432
	 * + 24 + 1 = 457, the next gap of 0 still fits under 480, and the gap of 48 after it reaches
	 * 505 and ends the loop.
	 */
	private static final int[] trackGaps = new int[] {0, 48, 96, 144, 192, 240, 288, 336, 384, 432};
	private static final int[] trackRowY = new int[] {200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
	private static final int[] trackLengths = new int[] {24, 24, 24, 24, 24, 24, 24, 24, 24, 24};
	private static final int[] emptyTable = new int[] {};
	public static int[] tierTable = new int[] {0, 0, 0};
	public static final int[] bonusTable = new int[] {};
	public static final int[] blankRow = new int[] {};
	public static final int[] coinLabels = new int[] {0, 0};
	/**
	 * Its length of 4 is also the modulus drawEdgeBubbles uses for colorStart, whichever colorSets
	 * row it draws from.
	 */
	public static final int[] frameColors = new int[] {0x808080, 0x909090, 0xA0A0A0, 0xB0B0B0};
	/**
	 * drawMeters paints length - 1 = 4 bands from the first four entries, and drawArrows reads
	 * entry 3 - pulseStep, which stays within 0 to 3.
	 */
	public static final int[] barColors = new int[] {0x606060, 0x707070, 0x808080, 0x909090, 0xA0A0A0};
	public static final int[] scaleColors = new int[] {0x808080, 0x909090, 0xA0A0A0, 0xB0B0B0};
	/**
	 * Row 3 of colorSets; drawArrow reads its entries 0 to 2 when health is below 66.
	 */
	public static final int[] lowHealthColors = new int[] {1440686, 513168, 306042};
	/**
	 * Rows are picked by index: drawFrame and drawFrameOverlay use row 0, drawProgressBar passes 1
	 * to drawEdgeBubbles, drawNeedleGauge reads 2 for its scale lines, and drawArrow reads 0 or 3.
	 */
	public static final int[][] colorSets = new int[][] {
			frameColors, barColors, scaleColors, lowHealthColors
	};
	public static final int[] iconIndices = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Each entry is a percentage of screen height that drawSummary multiplies by screenHeight /
	 * 100, so 20 on a 320-pixel screen puts the first row at 64. The length of 8 sets how many tab
	 * bars drawSummary draws.
	 */
	public static final int[] hudIndices = new int[] {20, 30, 40, 50, 60, 70, 80, 90};
	/**
	 * Shared by randomBelow, so every random choice in this class draws from one sequence.
	 */
	public static final Random random = new Random();
	// 0.5 in 8.8 fixed point
	public static final int halfScale = divFixed(256, 512);
	/**
	 * initSlots stores a frame choice from 0 to 5 per slot, and drawTrackLayer draws frameRects[43
	 * + value] for it; the array length of 10 caps stripCount.
	 */
	private static int[] slotValues = new int[10];
	private static boolean locked = false;
	/**
	 * Direction of the radiusBoost pulse in drawNeedleGauge: true steps up towards 3, false steps
	 * down towards 0.
	 */
	private static boolean radiusGrowing = true;
	private static int originX;
	private static int marginX = 8;
	private static int originY;
	private static int marginY = 8;
	private static int scrollPos = 0;
	private static int slotCount = 0;
	private static int tick = 0;
	/**
	 * Holds 0 or 1 per slot, set randomly by initSlots and flipped by toggleFlags; drawTrackLayer
	 * draws a tile 2 pixels lower while its entry is 0.
	 */
	private static int[] slotPhases = new int[10];
	private static boolean active = true;
	/**
	 * One entry per stage of the current difficultyTier, -1 while the stage is uncleared and 1
	 * once it is cleared. handleCommand case 24 indexes it by level minus the tier's first level,
	 * and tier 0 uses only the first three entries.
	 */
	private static int[] clearedStages = new int[] {-1, -1, -1, -1, -1};
	private static int lastFrame;
	public static boolean showLeftEnergy = true;
	/**
	 * One bit per level cleared in MODE_SELECT. checkAchievement adds a level's bit only when it
	 * is missing, so the sum acts as a bitwise OR, and 18 levels give 0x3FFFF.
	 */
	public static int achievementMask;
	/**
	 * Persisted as record 1 of the UNITY store and shown after string 310 in the welcome line.
	 * After changing it, resetMessage must run so the cached line is rebuilt.
	 */
	public static String playerName = "";
	/**
	 * getMessageChars uses this only while GameCanvas.strings is null; index -1 maps to entry 0
	 * and -6 to entry 5.
	 */
	public static char[][] fallbackStrings = new char[][] {"Language".toCharArray(), "English".toCharArray(),
			"Fran\u00e7ais".toCharArray(), "Italiano".toCharArray(), "Deutsch".toCharArray(),
			"Espa\u00f1ol".toCharArray()};
	/**
	 * Title drawn at the top of screens 79, 104, 106 and 108; each show method sets it before
	 * changing screen.
	 */
	public static char[] gameTitle;
	/**
	 * Created by createDisplay. findEffect, attachEffect, paintEffects, showEffect and tickEffects
	 * all dereference it, so createDisplay must run first.
	 */
	public static Fighter effectsDisplay;
	public static boolean showRightEnergy = true;
	/**
	 * Edit buffer shared by both text fields of screen 77. A space marks an empty cell, and
	 * indexOfSpace cuts the typed value at the first space.
	 */
	public static char[] inputBuffer;
	/**
	 * Copied from screenTicks on every drawMeters call and added to the band index, so the colours
	 * of a full meter rotate by one band per tick.
	 */
	public static int colorShift;
	/**
	 * Persisted as record 2 of the UNITY store and edited in the second field of screen 77, which
	 * exists only when deployMode is 2.
	 */
	public static String playerCode = "";
	/**
	 * Frames left before the next radiusBoost step. It starts at 8; after running out it is reset
	 * from radiusInterval.
	 */
	public static int radiusDelay = 8;
	public static boolean showMeters = true;
	/**
	 * Current x of the needle in drawNeedleGauge; it moves one pixel per frame towards halfWidth +
	 * 30 * Fighter.hitCount rather than jumping there.
	 */
	public static int needleX;
	/**
	 * When true, drawBarGauges draws the frame lines, corner icons and round markers, and draws
	 * every bar whatever the show flags say; drawProgressBar sets it back to true.
	 */
	public static boolean animate = true;
	/**
	 * Level index of the career in progress. -1 means there is none, which makes menu command 7
	 * clear the checkpoint and start from level 0 instead of opening screen 4.
	 */
	public static int currentOp = -1;
	/**
	 * True whenever deployMode is not 0. It hides item 131 from the main menu and skips the
	 * addHighScore check in handleBack and on screen 22.
	 */
	public static boolean communityMode;
	/**
	 * Records which call last opened a request: 1 from menu command 30, 2 from commands 26 and 27,
	 * 3 from 28, 4 from 29, 5 and 6 from handleSelection, 7 from showMessage(String, String), 8
	 * from startNewGame and name entry. Screens 71 and 79 read it when the player backs out.
	 */
	public static int lastAction = -1;
	/**
	 * 0 picks the GLOBAL board and 1 the Survival board through boardNames. flushSelection and
	 * showMessage also use it to choose which kept score to store or clear.
	 */
	public static int actionKind;
	/**
	 * Score carried from startTransition to handleSelection; flushSelection keeps it again when
	 * the transition is cancelled.
	 */
	public static int pendingScore;
	public static int actionArg;
	/**
	 * 0 when no kept score is being replayed; 1, 2 and 3 mark which step of the replay chain
	 * started by menu command 23 is pending.
	 */
	public static int pendingAction = -1;
	/**
	 * 0 while the name field of screen 77 has focus and 1 for the code field; advanceCursor limits
	 * the cursor to 15 or 10 cells to match.
	 */
	public static int focusIndex = -1;
	/**
	 * Set by loadAppSettings from the OPERATORCOMMUNITY property: 0 for none, 1 for IPC and 2 for
	 * CNG. Mode 2 adds the code field to name entry and sends the code with the request.
	 */
	public static int deployMode;
	public static int cursorIndex = -1;
	/**
	 * Frames since the last letter key; once it passes 20 while a multi-tap letter is pending, the
	 * cursor moves on and the letter is fixed.
	 */
	public static int keyIdleTicks;
	/**
	 * Position within the current key's keyLetters row; repeated presses of one key step it and
	 * wrap it to 0.
	 */
	public static int letterIndex = 0;
	/**
	 * Key code of the pending multi-tap letter, or -1000 when none is pending, so that the next
	 * letter key writes into the current cell without advancing first.
	 */
	public static int lastKey = 0;
	public static int letterIndex2 = 0;
	/**
	 * Set for deployMode 2; buildMenuLayout then leaves item 125 out of menu 13.
	 */
	public static boolean cngMode;
	/**
	 * Holds a tier value from levelTier during the career (0 to 3, or 99), but handleCommand case
	 * 24 stores a level index from 0 to 17 in it for the stage challenge.
	 */
	public static int currentLevel;
	public static boolean autoSave = true;
	/**
	 * Which confirmation flow is running: 1 from menu command 20, 2 from 34 and 3 from 18. tick
	 * also stores the new tier here, and showOutcome picks its text from it.
	 */
	public static int choice;
	public static int[] scoreTable = new int[] {};
	/**
	 * Number of option items buildLayoutForMode creates; menu command 30 counts option ids down
	 * from it.
	 */
	public static int optionCount = 0;
	/**
	 * Toggled by the * key (code 42) on screen 77. When false, letters from keyLetters are stored
	 * in lower case.
	 */
	public static boolean capsLock;
	public static int optionTextBase;
	/**
	 * Frames between the 3-degree steps of the needle spinner in drawNeedleGauge.
	 */
	public static int spinnerInterval = 8;
	public static boolean showRightStun = true;
	public static boolean showLeftStun = true;
	public static boolean hasMemo;
	public static int menuIndex = -1;
	public static String label = "Rewards";
	/**
	 * Set when a menu command starts a confirmation flow. While it is true, screen 102 keeps the
	 * mode the command set instead of resetting mode and level, and clears the flag.
	 */
	public static boolean isPaused;
	public static GameCanvas gameState;
	/**
	 * Set by showProfile when the player has stars; screen 79 lists up to five of its ranks, names
	 * and scores while lastAction is 2.
	 */
	public static Fighter currentScores;
	/**
	 * Created fresh by startNewGame and passed to every ActionQueue call.
	 */
	public static BattleMenu appRoot;
	/**
	 * -1 until a language is chosen; menu command 0 stores the selected index and rebinds
	 * ActionQueue to the matching locale.
	 */
	public static byte languageId = -1;
	/**
	 * Rebuilt by startNewGame, and again after the old queue is closed each time the waiting
	 * screen 71 is left.
	 */
	public static ActionQueue actions;
	public static char[] textBuffer = new char[1];
	/**
	 * Rows for keys 2 to 9. The key code minus 50 selects the row, so key 7 (code 55) gives row 5,
	 * PQRS.
	 */
	public static char[][] keyLetters = new char[][] {"ABC".toCharArray(), "DEF".toCharArray(), "GHI".toCharArray(),
			"JKL".toCharArray(), "MNO".toCharArray(), "PQRS".toCharArray(), "TUV".toCharArray(), "WXYZ".toCharArray()};
	/**
	 * Indexed by actionKind in handleSelection.
	 */
	public static String[] boardNames = new String[] {"GLOBAL", "Survival"};
	/**
	 * First level of each tier, matching the thresholds in levelTier; for example tier 2 starts at
	 * level 8. popState and screen 102 read it to move to the start of a tier.
	 */
	public static byte[] tierStartLevels = new byte[] {0, 3, 8, 13};
	/**
	 * Welcome line built by getMessageChars for index -99; null means it must be rebuilt.
	 */
	public static char[] cachedMessage = null;

  /**
   * Extra pixels added to the needle spinner's radius of 5; it steps between 0 and 3.
   */
  private static int radiusBoost;

  /**
   * Value radiusDelay is reset to. At 0, once the first countdown of 8 has run out, the radius
   * steps on every frame.
   */
  private static int radiusInterval;

  /**
   * Total width of the strips chosen by initSlots. drawTrackLayer repeats the strip pattern with
   * this period and divides by it, so it must not be 0.
   */
  private static int stripWidth;

  /**
   * Number of slotValues entries filled by initSlots; drawTrackLayer cycles through this many
   * tiles.
   */
  private static int stripCount;

  private static int[] indexMap;

  /**
   * Offset of drawArrows' triangles, bouncing between 0 and 3.
   */
  private static int pulseStep = 3;
    private static boolean pulseReversed;
	/**
	 * The MODE_ constants are compared with gameState.mode, except MODE_USERDATA and MODE_NAMEPL,
	 * which serve as screen numbers in changeScreen, handleCommand and drawScreen.
	 */
	private static final int MODE_BATTLE = 2;
	private static final int MODE_INVENTORY = 3;
	private static final int MODE_SELECT = 5;
	private static final int MODE_RESULT = 6;
	private static final int MODE_USELANG = 7;
	private static final int MODE_DEQUIP = 8;
	private static final int MODE_USERDATA = 74;
	private static final int MODE_NAMEPL = 79;

	/**
	 * Key of the last-play entry in the Hashtable passed to showHighScores.
	 */
	static final String KEY_LAST = "lastPlay";

	/**
	 * Two bands per track line: drawTrackLayer draws band 1 at rowY + 1 and band 0 at rowY.
	 */
	public static final int[] colorTable = new int[] {0x808080, 0x606060};
	/**
	 * Set when the player confirms on screen 106; screen 70 then sends gameState.catalogUrl to
	 * platformRequest.
	 */
	private static boolean catalogRequested;
	private static int menuOffset;
	private static int pageIndex;
	private static int deferredTip;
	public static char[][] menuStrings;
    private static int[] stateBuffer;
    private static int tickCount;
    private static int delayCount;
    private static int frameOffset;
    /**
     * Tier of the stage challenge, from 0 to 3. handleCommand case 24 raises it when every stage
     * of the tier is cleared and never takes it past 3.
     */
    private static int difficultyTier;
    public static int baseStateIndex;
    /**
     * Copy of choice that screens 101 and 102 read to pick their texts and which game to start.
     */
    public static int confirmationId;
    /**
     * Angle in degrees of the needle spinner, stepped by 3 and kept within 0 to 357.
     */
    private static int spinnerAngle;
    /**
     * Frames left until spinnerAngle steps.
     */
    private static int spinnerDelay;

	/**
	 * Registers item 0 and the 27 unlock entries 87 to 101, 103 to 113 and 124, each entry in
	 * state 1 with text ids rising by 3 from 175, and lists them all in menu 19. These are the
	 * items restoreUnlockedItems and the award code later set to state 0.
	 */
	public static void defineLayout(Fighter menu) {
		menu.addItem(0, 15, -2, -1);
		menu.addItem(87, 175, -1, 31, 1);
		menu.addItem(88, 178, -1, 31, 1);
		menu.addItem(89, 181, -1, 31, 1);
		menu.addItem(90, 184, -1, 31, 1);
		menu.addItem(91, 187, -1, 31, 1);
		menu.addItem(92, 190, -1, 31, 1);
		menu.addItem(93, 193, -1, 31, 1);
		menu.addItem(94, 196, -1, 31, 1);
		menu.addItem(95, 199, -1, 31, 1);
		menu.addItem(96, 202, -1, 31, 1);
		menu.addItem(97, 205, -1, 31, 1);
		menu.addItem(98, 208, -1, 31, 1);
		menu.addItem(99, 211, -1, 31, 1);
		menu.addItem(100, 214, -1, 31, 1);
		menu.addItem(101, 217, -1, 31, 1);
		menu.addItem(103, 220, -1, 31, 1);
		menu.addItem(104, 223, -1, 31, 1);
		menu.addItem(105, 226, -1, 31, 1);
		menu.addItem(106, 229, -1, 31, 1);
		menu.addItem(107, 232, -1, 31, 1);
		menu.addItem(108, 235, -1, 31, 1);
		menu.addItem(109, 238, -1, 31, 1);
		menu.addItem(110, 241, -1, 31, 1);
		menu.addItem(111, 244, -1, 31, 1);
		menu.addItem(112, 247, -1, 31, 1);
		menu.addItem(113, 250, -1, 31, 1);
		menu.addItem(124, 253, -1, 31, 1);
		// The title id is 194 << 1 = 388.
		menu.beginMenu(19, 194 << 1);
		menu.addToMenu(0);
		menu.addToMenu(87);
		menu.addToMenu(88);
		menu.addToMenu(89);
		menu.addToMenu(90);
		menu.addToMenu(91);
		menu.addToMenu(92);
		menu.addToMenu(93);
		menu.addToMenu(94);
		menu.addToMenu(95);
		menu.addToMenu(96);
		menu.addToMenu(97);
		menu.addToMenu(98);
		menu.addToMenu(99);
		menu.addToMenu(100);
		menu.addToMenu(101);
		menu.addToMenu(103);
		menu.addToMenu(104);
		menu.addToMenu(105);
		menu.addToMenu(106);
		menu.addToMenu(107);
		menu.addToMenu(108);
		menu.addToMenu(109);
		menu.addToMenu(110);
		menu.addToMenu(111);
		menu.addToMenu(112);
		menu.addToMenu(113);
		menu.addToMenu(124);
	}

	public static int getVersion() {
		return 2;
	}

	/**
	 * Builds the backdrop from frames of image 65 through drawScrollingSprite, which returns each
	 * frame's width so that cx can advance and place the next frame beside it. Anchors follow the
	 * MIDP Graphics bits: 20 is TOP | LEFT, 24 is TOP | RIGHT and 36 is BOTTOM | LEFT.
	 */
	public static void drawTitle(Graphics graphics) {
		Image spr = Fighter.getImage(65);
		// The width column of frame 15 serves as the spacing; the first row starts two of these
		// widths from the left.
		short pad = GameCanvas.frameRects[15][2];
		int cx = pad;
		cx += pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.frameRects[20], cx, 48, 20);
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.frameRects[19], cx, 48, 20);
		// Anchored at the screen width with TOP | RIGHT, so this frame's right edge sits on the
		// right edge of the view.
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[19], cx, 48, 24);
		cx = 0;
		// Advancing by twice the width leaves a gap the width of frame 18 before the next frame.
		cx += 2 * drawScrollingSprite(graphics, spr, GameCanvas.frameRects[18], cx, 68, 20);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.frameRects[17], cx, 68, 20);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.frameRects[19], cx, 68, 20);
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[19], cx, 68, 24);
		cx = pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.frameRects[11], cx, 143, 36);
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.frameRects[11], cx, 143, 36);
		cx = GameCanvas.screenWidth;
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[12], cx, 143, 40);
		cx = pad;
		cx += pad + drawScrollingSprite(graphics, spr, GameCanvas.frameRects[13], cx, 158, 36);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.frameRects[13], cx, 158, 36);
		cx += drawScrollingSprite(graphics, spr, GameCanvas.frameRects[13], cx, 158, 36);
		cx = 0;
		cx += drawScrollingSprite(graphics, spr, GameCanvas.frameRects[15], cx, 168, 32 | 4);
		// Placed at five sixths of the screen width, e.g. 146 on a 176-pixel screen.
		cx = (GameCanvas.screenWidth * 5) / 6;
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[16], cx, 161, 32 | 4);
	}

	/**
	 * Places frames 61 to 72 of image 73 at fixed TOP | LEFT coordinates; frames 63, 64, 67 and 68
	 * are used at several positions.
	 */
	public static void drawButtons(Graphics graphics) {
		Image spr = Fighter.getImage(73);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[69], 0, 93, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[70], 158, 93, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[71], 0, 64, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[72], 166, 64, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[61], 49, 61, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[62], 74, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[63], 106, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[63], 58, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[65], 37, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[66], 134, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[64], 122, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[64], 52, 96, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[64], 128, 95, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[64], 46, 95, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[68], 35, 54, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[67], 28, 70, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[68], 114, 54, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[67], 107, 70, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[68], 77, 22, 20);
		drawScrollingSprite(graphics, spr, GameCanvas.frameRects[67], 70, 38, 20);
	}

	/**
	 * Sets the shared text box's style and offset, lays the text out within GameCanvas.menuX, then
	 * switches the box mode through flushText. The training texts pass apCost as the offset for
	 * their first text and 0 for the second.
	 */
	private static void writeText(int style, char[] cs, int offset) {
		GameCanvas.textBox.textStyle = style;
		GameCanvas.textBox.textOffset = offset;
		GameCanvas.textBox.setText(cs, GameCanvas.menuX);
		flushText();
	}

	public static void collectGarbage() {
		System.gc();
	}

	/**
	 * Must be called before any of the effect helpers, all of which dereference effectsDisplay.
	 */
	public static void createDisplay() {
		effectsDisplay = new Fighter(false, false);
	}

	/**
	 * Sets menu item 10 to state 0. buildLayoutForMode adds items 10, 11 and 12 in state 1, and
	 * the three tier callbacks reopen one each.
	 */
	public static void onTierThreeUnlocked() {
		gameState.session.setItemState(10, 0);
	}

	public static void onTierOneUnlocked() {
		gameState.session.setItemState(11, 0);
	}

	private static void onTierTwoUnlocked() {
		gameState.session.setItemState(12, 0);
	}

	/**
	 * Fixed style for frame overlays: bubble size 30, colour row 0 and orientation 0, so the arcs
	 * are stacked upward from the bottom edge.
	 */
	public static void drawFrameOverlay(Graphics graphics,
								 int x, int y, int width, int height, int scrollX, int scrollY) {
		drawEdgeBubbles(graphics, x, y, width, height, scrollX, scrollY, 0x1e, 0, 0);
	}

	/**
	 * The overlay is passed a width one pixel smaller, and drawEdgeBubbles widens its clip by one,
	 * so the overlay's clip ends up as wide as the frame.
	 */
	public static void drawFramed(Graphics graphics,
			int x, int y, int width, int height, int scrollX, int scrollY) {
		drawFrame(graphics, x, y, width, height, 0);
		drawFrameOverlay(graphics, x, y, width - 1, height, scrollX, scrollY);
	}

	public static final int findEffect(Fighter target, int effect, int param) {
		return effectsDisplay.findSlot(target, effect, param);
	}

	private static void attachEffect(Fighter target, int effect, int param) {
		effectsDisplay.attach(target, effect, param);
	}

	/**
	 * Forwards to the static showMessage with ok true, which in pendingAction 0 clears the kept
	 * score and shows the memo.
	 */
	public final void showText(int score, String message) {
		showMessage(score, message, true);
	}

	// 8.8 fixed-point multiply
	private static int mulFixed(int a, int b) {
		// Multiplies two 8.8 values and drops the extra fraction: 512 (2.0) times 384 (1.5) gives
		// 196608 >> 8 = 768 (3.0). The arithmetic shift rounds negative results down, so -1 times
		// 1 gives -1.
		return (a * b) >> 8;
	}

	// 8.8 fixed-point divide
	private static int divFixed(int a, int b) {
		// Shifts the dividend up before the integer division so the quotient keeps 8 fraction
		// bits: 768 and 512 give 196608 / 512 = 384 (1.5). A dividend larger than about 2^23
		// overflows in the shift, and b of 0 throws ArithmeticException.
		return (a << 8) / b;
	}

	public static final int randomBelow(int bound) {
		// The unsigned shift clears the sign bit, so the result is 0 to bound - 1 for any positive
		// bound; a bound of 0 throws ArithmeticException.
		return (random.nextInt() >>> 1) % bound;
	}

	/**
	 * Reads computeWave a quarter turn earlier: centerOffset(0) is computeWave(-90), about -100,
	 * and centerOffset(90) is computeWave(0) = 0. drawSpinner uses it for the x offset and
	 * computeWave for the y offset.
	 */
	public static final int centerOffset(int angle) {
		return computeWave(angle - 0x5a);
	}

	public static final void paintEffects(Graphics graphics) {
		effectsDisplay.paint(graphics);
	}

	public static final void showEffect(int effect) {
		effectsDisplay.show(effect);
	}

	/**
	 * Option ids are 1-based and index strings from optionTextBase; -1 is reserved for
	 * clearState's fixed text.
	 */
	public final void setState(int option) {
		showNameEntry(option);
	}

	public static final void hideDialog(int id) {
		Fighter.hide(id);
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

	/**
	 * Copies baseMode into the text box's cngMode, then sets mode 0x11; writeText and
	 * accumulateScore pass through here after setting their text.
	 */
	private static void flushText() {
		GameCanvas.textBox.cngMode = GameCanvas.textBox.baseMode;
		GameCanvas.textBox.setMode(0x11);
	}

	/**
	 * Shows string 256 in font 1, size 2, with the scroll reset to 0 and stepping by 10 up to a
	 * limit of 100.
	 */
	public static void openMenu() {
		GameCanvas.setFont(1, 2);
		writeText(-1, GameCanvas.strings[0x100], 0);
		GameCanvas.textBox.textScroll = 0;
		GameCanvas.textBox.scroller.step = 10;
		GameCanvas.textBox.scroller.limit = 100;
	}

  /**
   * Background for screens 72 and 76, which differ only in rightIcon: 72 passes 2 and 76 passes
   * -1.
   */
  private static void drawFrame(Graphics g, int rightIcon) {
    GameCanvas.fillBackground(g, 0xA0D0FF);

    gameState.drawHeader(g, 16, 15);
    GameCanvas.setFont(0, 8);
    GameCanvas.drawTextChars(g, GameCanvas.strings[334], GameCanvas.halfWidth, 16, 17);
    gameState.drawRows(g, GameCanvas.halfHeight, 0, 17);
    GameCanvas.clipScreen(g);
    GameCanvas.drawSoftKeyIcons(g, 1, rightIcon);
  }

  /**
   * Sets a new name and shows the message on screen 79 under title 359. Clearing cachedMessage
   * makes the next getMessageChars(-99) call rebuild the welcome line with the new name, and
   * lastAction 7 makes backing out of screen 79 rebuild the main menu.
   */
  public final void showMessage(String name, String message) {
    playerName = name;
    resetMessage();
    autoSave = false;
    // The Java literals contain backslash sequences that parseMessage interprets; they are not
    // newline characters.
    GameCanvas.parseMessage(("\\s\\n" + "\\n" + message + "\\n").toCharArray(), GameCanvas.menuX);
    gameTitle = GameCanvas.strings[359];
    gameState.changeScreen(MODE_NAMEPL);
    lastAction = 7;
  }

  // The welcome line is built again on its next use.
  private static void resetMessage() {
    cachedMessage = null;
  }

  /**
   * Fills slots until the strips cover the screen, so drawTrackLayer can tile them across the
   * width without gaps.
   */
  public static void initSlots() {
    stripWidth = 0;
    stripCount = 0;
    // offset starts at -1, which randomBelow(6) never returns, so the first slot draws once. Each
    // later slot redraws until it differs from the one before, so no two neighbouring strips use
    // the same frame.
    int offset = 0xffffffff;
    // Stops once the summed strip widths pass the screen width or every slot of slotValues is
    // filled, so stripCount ends up as the number of slots actually used and can be less than
    // slotValues.length.
    for (int j = 0, prev = offset; j < slotValues.length && stripWidth <= GameCanvas.screenWidth; ++j) {
      // pick a value different from the previous one
      while (offset == prev) {
        offset = randomBelow(6);
      }
      slotValues[j] = offset;
      slotPhases[j] = randomBelow(2);
      prev = offset;
      ++stripCount;
      // stripWidth collects the width, taken from frameRects column 2, of every strip placed so far;
      // the strip for value v is read from entry 43 + v.
      stripWidth += GameCanvas.frameRects[43 + offset][2];
    }
  }

  /**
   * The limits match the field lengths, 15 cells for the name and 10 for the code. At the last
   * cell the cursor stays put, so further letters overwrite that cell.
   */
  private static void advanceCursor() {
    int limit;

    if (focusIndex == 0) {
      limit = 15;
    } else {
      limit = 10;
    }
    ++cursorIndex;
    if (cursorIndex >= limit) {
      cursorIndex = limit - 1;
    }
  }

  /**
   * The frame check is the same for every slot, so on every tenth frame all phases flip together,
   * and slots that started with different phases stay opposite to each other.
   */
  public static void toggleFlags() {
    for (int x = 0; x < stripCount; ++x) {
      if (gameState.frameCounter % 10 == 0) {
        slotPhases[x] = 1 - slotPhases[x];
      }
    }
  }

  /**
   * Negating Integer.MIN_VALUE overflows back to itself, so that one input comes back negative.
   */
  public static final int abs(int a) {
    return (a >= 0x00000000 ? a : -a);
  }

  /**
   * Returns the position of the first space, or the array length when there is none, so a full
   * 15-character name keeps every character. A cell blanked by backspace in the middle of the text
   * cuts the value there.
   */
  private static int indexOfSpace(char[] chars) {
    int i;

    for (i = 0; i < chars.length; ++i) {
      if (chars[i] == ' ') {
        break;
      }
    }
    return i;
  }

  // the char at index holds the count, the following chars hold the values
  public static int[] readIntArray(int index, String data) {
    int count = data.charAt(index++);
    int[] result = new int[count];
    for (int i = 0; i < count; i++) {
      result[i] = data.charAt(index++);
    }
    return result;
  }

  /**
   * Image 61 is a strip of 11 by 17 pixel cells. Clipping to one cell and shifting the image left
   * by 11 * icon shows that cell alone; for example icon 3 draws the image at x - 33. The clip is
   * then reset to the full screen.
   */
  private static void drawIcon(Graphics g, int icon, int x, int y) {
    Image image = Fighter.images[0x3D];
    if (image != null) {
      int w = 0xB, h = 0x11;

      g.setClip(x, y, w, h);
      g.drawImage(image, x - w * icon, y, Graphics.TOP | Graphics.LEFT);
      g.setClip(0x00000000, 0x00000000, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
  }

  /**
   * Always draws two cells, so 7 shows as 0 and 7 and 45 as 4 and 5; values from 100 give a high
   * digit of 10 or more, which selects a cell past 9. The left cell starts at half width - 10,
   * overlapping the right one by a pixel.
   */
  private static void drawNumber(Graphics g, int n, int y) {
    int highDigit = 0x0;
    if (n > 0x9) {
      highDigit = n / 0xa;
    }
    int lowDigit = n % 0xa;

    drawIcon(g, highDigit, (GameCanvas.screenWidth >> 0x1) - 0xb + 0x1, y);
    drawIcon(g, lowDigit, GameCanvas.screenWidth >> 0x1, y);
  }

  /**
   * Draws the first 26 by 36 cell of image 66 in the left corner and cell classIndex + 1 in the
   * right corner. The top moves from 10 to 16 in landscape. The clip is left on the right corner,
   * so later drawing must set its own.
   */
  private static void drawCorners(Graphics g) {
    int y = 0xa;
    if (GameCanvas.isLandscape()) {
      y += 0x6;
    }

    g.setClip(0x00000000, y, 0x1a, 0x24);
    if (Fighter.images[0x42] != null) {
      g.drawImage(Fighter.images[0x42], 0x00000000, y, 0);
    }
    int classIndex = GameCanvas.getClassIndex();
    int n = GameCanvas.screenWidth - 0x1a;
    y = 0xa;
    if (GameCanvas.isLandscape()) {
      y += 0x6;
      n += 0;
    }
    g.setClip(n, y, 0x1a, 0x24);
    if (Fighter.images[0x42] != null) {
      g.drawImage(Fighter.images[0x42], n - 0x1a * (classIndex + 1), y, 0);
    }
  }

  /**
   * Draws black bars offset * 2 pixels wide every 10 pixels, so offset 2 gives 4-pixel bars with
   * 6-pixel gaps and any offset of 5 or more covers the screen. Negative offsets become 0 and draw
   * nothing.
   */
  public static void drawStripes(Graphics g, int offset) {
    if (offset < 0) {
      offset = 0;
    }

    g.setColor(0x0);
    GameCanvas.clipScreen(g);
    for (int x = 0; x < GameCanvas.screenWidth; x += 10) {
      g.fillRect(x, 0, offset * 2, GameCanvas.screenHeight);
    }
  }

  /**
   * Backdrop 0 draws the game background, 1 clouds and 2 ground; any other value draws nothing
   * after setting the full-screen clip.
   */
  public static void drawScreen(Graphics g) {
    GameCanvas.clipScreen(g);
    if (GameCanvas.backdrop == 0) {
      gameState.drawBackground(g);

    } else if (GameCanvas.backdrop == 1) {
      GameCanvas.drawClouds(g);

    } else if (GameCanvas.backdrop == 2) {
      GameCanvas.drawGround(g);
    }
  }

  /**
   * Returns true once it has drawn soft keys: menus 14, 16, 17, 18 and 20 get labels 390 and 389,
   * and menu 15 only 390.
   */
  public static boolean drawPromptIfNeeded(Graphics g) {
    switch (gameState.session.menuId) {
      case 14:
      case 16:
      case 17:
      case 18:
      case 20:
        gameState.drawSoftKeys(g, 390, 389);
        return true;
      case 15:
        gameState.drawSoftKeys(g, 390, -1);
        return true;
    }
    return false;
  }

  /**
   * Maps a level to its tier: 0 to 2 give 0, 3 to 7 give 1, 8 to 12 give 2, 13 to 17 give 3, and
   * 18 or more give 99. Negative levels give 0.
   */
  private static int levelTier(int level) {
    if (level >= 0x3) {
      if (level >= 0x8) {
        if (level >= 0xd) {
          if (level >= 0x12) {
            return 0x63;
          }
          return 0x3;
        }
        return 0x2;
      }
      return 0x1;
    }
    return 0x0;
  }

  /**
   * Returns a wave value in hundredths, roughly -100 to 100, for an angle in degrees; drawSpinner
   * multiplies it by a radius and divides by 100.
   */
  public static final int computeWave(int angle) {
    // The first term brings angles of -180 or more into -180 to 179 before scaling. For 90, x is
    // 90 * 447 = 40230 and y is 402.
    int x = mulFixed((angle + 0xb4) % 0x168 - 0xb4 << 0x8, 447);
    int y = divFixed(x, 25600);
    if (y < 0) {
      y = -y;
    }
    // The >> 8 applies to the whole sum, since + binds tighter than >>. For 90 the two terms are
    // 51230 and -25666, and 25564 >> 8 gives 99; 270 wraps to -90 and gives -100; 0 gives 0.
    return mulFixed(0x146, x) + mulFixed(mulFixed(-0x68, x), y) >> 0x8;
  }

  /**
   * When the cell under the cursor already holds a character and overwrite is false, the cursor moves on
   * first so the old character is kept. The new character then goes in and the cursor advances
   * again. Setting lastKey to -1000 clears any pending repeated key.
   */
  private static void appendChar(char c, boolean overwrite) {
    if (inputBuffer[cursorIndex] != ' ' && !overwrite) {
      advanceCursor();
    }
    inputBuffer[cursorIndex] = c;
    advanceCursor();
    keyIdleTicks = 0x0;
    lastKey = -0x3e8;
  }

  /**
   * Clears both the buffer and the multi-tap state. The 15-cell buffer is allocated only once and
   * reused for either field, the code field using its first 10 cells.
   */
  private static void resetInput() {
    lastKey = -0x3e8;
    letterIndex = 0x0;
    cursorIndex = 0x0;
    capsLock = true;
    keyIdleTicks = 0x0;

    if (inputBuffer == null) {
      inputBuffer = new char[15];
    }

    for (int x = 0; x < 15; ++x) {
      inputBuffer[x] = ' ';
    }
  }

  /**
   * Returns -1000 when the option is unknown or not yet unlocked by trainingStep. Options 50 and 54
   * need at least 2, 53 needs at least 2, and 56 needs at least 3. Option 52 only needs a
   * non-negative value.
   */
  public static int filterOption(int option) {
    switch (option) {
      case 50:
      case 54:
        if (GameCanvas.instance.trainingStep < 2) {
          option = -0x3e8;
        }
        break;
      case 52:
        if (!(GameCanvas.instance.trainingStep >= 0)) {
          option = -0x3e8;
        }
        break;
      case 53:
        if (!(GameCanvas.instance.trainingStep >= 2)) {
          option = -0x3e8;
        }
        break;
      case 56:
        if (GameCanvas.instance.trainingStep < 3) {
          option = -0x3e8;
        }
        break;
      default:
        option = -0x3e8;
        break;
    }

    return option;
  }

  /**
   * States 2, 3 and 4 load frames 1 and 21 first. State 2 then goes to screen 14, while 3, 4 and 0
   * go to screen 105 with the progress set to 10 of 22. Other states change nothing.
   */
  public static void onStateChange(int state) {
    switch (state) {
      case 0x2:
        Fighter.setMode(0x1);
        Fighter.loadFrame(0x1);
        Fighter.loadFrame(0x15);
        gameState.changeScreen(0xe);
        gameState.animStep = 0x0000000000000000;
        break;

      case 0x4:
      case 0x3:
        Fighter.setMode(0x1);
        Fighter.loadFrame(0x1);
        Fighter.loadFrame(0x15);
        gameState.changeScreen(105);
        gameState.animStep = 0x0000000000000000;
        GameCanvas.progressFill = 0xa;
        GameCanvas.progressMax = 0x16;
        break;

      case 0x0:
        gameState.changeScreen(105);
        gameState.animStep = 0x0;
        GameCanvas.progressFill = 0xa;
        GameCanvas.progressMax = 0x16;
        break;
    }
  }

  /**
   * Key -40 goes to menu 14 on screen 73, and any other key shows the notice screen 72; both paths
   * set autoSave.
   */
  public final void onSoftKey(int key) {
    if (key == -40) {
      gameState.session.setNextState(14, 0, true);
      gameState.changeScreen(73);
      autoSave = true;
    } else {
      showNotice();
    }
  }

  /**
   * Writes the new name and the current code to the record store before switching to menu 15 on
   * screen 74; saveRecords does nothing once a save has failed.
   */
  public final void showPrompt(String name) {
    playerName = name;
    resetMessage();
    saveRecords();
    autoSave = true;
    GameCanvas.instance.session.setNextState(15, 0, true);
    GameCanvas.instance.changeScreen(MODE_USERDATA);
  }

  public final void showList(Vector items) {
    showStringList(items, true);
  }

  public final void showEntry(Fighter fighter, String name, int source) {
    showProfile(fighter, true);
  }

  public final void closeDetail() {
    showProfile(null, false);
  }

  public final void closeList() {
    showStringList(null, false);
  }

  public final void closeMenu() {
    showMessage(0x0, null, false);
  }

  public static final void tickEffects() {
    effectsDisplay.tick();
  }

  public static void refreshMenu() {
    gameState.onAction();
  }

  public static void refreshStatus() {
    gameState.onAction();
  }

  public static void resetScreen() {
    gameState.restart();
  }

  /**
   * Zeroes the live career counters and sets currentOp to -1, which menu command 7 reads as no
   * career in progress. The checkpoint fields saveFlag, saveLevel and scoreTotal are not touched
   * here.
   */
  private static void clearPlayerState() {
    gameState.savedFlagA = 0x0;
    gameState.saveSlot = 0x0;
    gameState.saveMode = 0x0;
    gameState.saveCheck = 0x0;
    gameState.distance = 0x0;
    gameState.itemA = 0x0;
    gameState.itemB = 0x0;
    gameState.itemC = 0x0;
    gameState.itemD = 0x0;
    gameState.itemE = 0x0;
    gameState.streak = 0x0;
    gameState.xp = 0x0;
    gameState.rage = 0x0;
    currentOp = -1;
    gameState.saveState();
  }

  /**
   * Clears the checkpoint fields as well, then starts the career at level 0 through resetLevel.
   */
  private static void resetBattle() {
    clearPlayerState();
    gameState.saveFlag = 0x0;
    gameState.saveLevel = 0x0;
    gameState.scoreTotal = 0x0;
    currentOp = 0;
    resetLevel(false);
  }

  /**
   * Copies the live values into the checkpoint that popState restores: savedFlagA to saveFlag,
   * saveSlot to saveLevel and distance to scoreTotal, with the current tier in comboCount. tick
   * calls it with keep true when a tier changes, so the level is not reset here.
   */
  private static void pushState(boolean keep) {
    gameState.comboCount = currentLevel;
    gameState.saveCheck = 0x0;
    gameState.saveFlag = gameState.savedFlagA;
    gameState.saveLevel = gameState.saveSlot;
    gameState.scoreTotal = gameState.distance;
    GameCanvas.instance.saveState();
    if (!keep) {
      resetLevel(false);
    }
  }

  /**
   * currentOp is taken from tierStartLevels at currentLevel; the levels past the career (tier 99) go
   * back to the first of them, 18.
   */
  private static void popState(boolean keep) {
    // Clearing saveMode and saveCheck gives the retry a fresh failure count, so tick's limits of 3
    // and 5 start over. For currentLevel 2, currentOp becomes tierStartLevels[2] = 8.
    GameCanvas.instance.saveMode = 0x0;
    GameCanvas.instance.saveCheck = 0x0;
    gameState.savedFlagA = gameState.saveFlag;
    gameState.saveSlot = gameState.saveLevel;
    gameState.distance = gameState.scoreTotal;
    int x = currentLevel;
    currentOp = x == 0x63 ? 0x12 : tierStartLevels[x];
    if (!keep) {
      resetLevel(false);
    } else {
      gameState.restart();
    }
    GameCanvas.instance.saveState();
  }

  /**
   * Keeps the pending score in gameState so that menu command 23 can replay it later. A global
   * score also keeps its argument; a survival score keeps only the score.
   */
  private static void flushSelection() {
    if (actionKind == 0x0) {
      gameState.keptGlobalScore = pendingScore;
      gameState.keptGlobalArg = actionArg;
    } else {
      gameState.keptSurvivalScore = pendingScore;
    }
    gameState.saveState();
  }

  /**
   * Three outcomes, tried in order. Outside community mode, a nonzero distance that addHighScore
   * accepts is saved and play is unpaused. Otherwise, without autoSave, a kind-0 transition starts
   * with comboCount as its argument. Otherwise the game restarts.
   */
  private static void handleBack() {
    if (!communityMode && gameState.distance != 0 && GameCanvas.addHighScore(gameState.distance)) {
      gameState.saveState();
      gameState.setPaused(false);
    } else if (!autoSave && gameState.distance != 0x0000000000000000) {
      gameState.levelIndex = 4;
      pendingAction = 0;
      startTransition(0, gameState.distance, gameState.comboCount);
    } else {
      gameState.restart();
    }
  }

  /**
   * Each fighter's cooldown counts down only while Fighter.isActive is true, but the reset check
   * runs on every call. When it drops below 0 it becomes 12 and one hp is taken, so an active
   * fighter loses 1 hp every 13 calls while its hp is above 0.
   */
  public static void tickCooldowns() {
    if (Fighter.isActive(gameState.player)) {
      gameState.player.cooldown -= 1;
    }
    if (gameState.player.cooldown < 0) {
      gameState.player.cooldown = 12;
      if (gameState.player.hp > 0) {
        gameState.player.hp -= 1;
        if (gameState.player.hp < 0) {
          gameState.player.hp = 0;
        }
      }
    }
    if (Fighter.isActive(gameState.enemy)) {
      gameState.enemy.cooldown -= 1;
    }
    if (gameState.enemy.cooldown < 0) {
      gameState.enemy.cooldown = 12;
      if (gameState.enemy.hp > 0) {
        gameState.enemy.hp -= 1;
        if (gameState.enemy.hp < 0) {
          gameState.enemy.hp = 0;
        }
      }
    }
  }

  /**
   * In mode 1 a hit stuns and costs the player 10 + (5 - defense) * 2 stamina, e.g. 14 for a
   * defenseTable value of 3; from the enemy's third hit on, while it is busy and the player has
   * mp, effect 4 is applied. In mode 5 the player heals, and effect 4 is applied once hp is
   * clamped at maxHp.
   */
  public static void handleAttackTurn() {
    if (gameState.mode == 1) {
      gameState.stunned = true;
      gameState.player.stamina -= 10 + (5 - GameCanvas.defenseTable[gameState.player.kind]) * 2;

      ++gameState.enemy.hitCount;
      if (gameState.enemy.isBusy() && gameState.enemy.hitCount > 2 && gameState.player.mp > 0) {
        gameState.player.applyEffect(4);
      }
    } else if (gameState.mode == 5) {
      gameState.player.hp += gameState.getHealAmount();
      Fighter.loadFrame(25);
      if (gameState.player.hp >= gameState.player.maxHp) {
        gameState.player.hp = gameState.player.maxHp;
        gameState.player.applyEffect(4);
      }
    }
  }

  /**
   * hpDrain counts down the turns until the next scripted move. The value trainingStep selects that
   * move and how many turns to wait. Returning -1 from the script hands the turn to
   * enemy.takeTurn().
   */
  public static int chooseAction(boolean customExp, boolean syncExp) {
    int action = -1;
    // hpDrain is decremented on every call, even while the enemy's shield holds, so the script
    // resumes as soon as the shield is down and the count has run out. With trainingStep 1 and
    // customExp, hpDrain is set to 3, so the scripted move comes every third call.
    if (--GameCanvas.instance.hpDrain <= 0 && GameCanvas.instance.enemy.shield <= 0) {
      if (GameCanvas.instance.trainingStep == 0 && customExp) {
        GameCanvas.instance.hpDrain = 1;
        GameCanvas.instance.enemy.useMove(0);
        action = -1;
      } else if (GameCanvas.instance.trainingStep == 1 && customExp) {
        GameCanvas.instance.hpDrain = 3;
        GameCanvas.instance.stunned = false;
        GameCanvas.instance.enemy.useMove(1);
        action = -1;
      } else if ((GameCanvas.instance.trainingStep != 2 && GameCanvas.instance.trainingStep != 3) || !customExp) {
        // Outside the scripted steps, or without customExp, action 0 is returned directly and
        // enemy.takeTurn is not called.
        action = 0;
        GameCanvas.instance.hpDrain = 1;
      } else {
        GameCanvas.instance.hpDrain = 2;
        GameCanvas.instance.enemy.useMove(0);
        action = -1;
      }
    }

    if (action == -1) {
      if (syncExp) {
        GameCanvas.instance.enemy.delay = 10;
      }
      action = GameCanvas.instance.enemy.takeTurn();
    }
    return action;
  }

  /**
   * Builds two labels from a class letter and the enemy's pending count: class 1 with 3 pending
   * gives "go3" for label 0x42 and "gb3" for 0x45. Class indexes outside 0 to 4 give no letter,
   * and a pending count of 0 hides both labels.
   */
  public static void updateStatusText() {
    String text1 = "", text2 = "";
    if (gameState.enemy.pending > 0) {
      switch (GameCanvas.getClassIndex()) {
        case 0:
          text2 += "c";
          text1 += "c";
          break;
        case 1:
          text2 += "g";
          text1 += "g";
          break;
        case 2:
          text2 += "m";
          text1 += "m";
          break;
        case 3:
          text2 += "f";
          text1 += "f";
          break;
        case 4:
          text2 += "h";
          text1 += "h";
          break;
      }
      text2 += "b" + gameState.enemy.pending;
      text1 += "o" + gameState.enemy.pending;
    }
    if (text2.equals("")) {
      Fighter.hideLabel(0x42);
      Fighter.hideLabel(0x45);
    } else {
      Fighter.setLabel(0x42, text1);
      Fighter.setLabel(0x45, text2);
    }
  }

  /**
   * Symbols 6, 7 and 8 become 'x', 'y' and 'z', symbol 3 uses the levelNames entry at
   * letterIndex2, and any other symbol uses the entry of the selected level. The char is appended
   * to the enemy's log after a slash.
   */
  public static void logMoveSymbol(int symbol) {
    char c;
    switch (symbol) {
      case 3:
        c = gameState.levelNames[letterIndex2];
        break;
      case 6:
        c = 'x';
        break;
      case 7:
        c = 'y';
        break;
      case 8:
        c = 'z';
        break;
      default:
        c = gameState.levelNames[GameCanvas.selectedLevel];
        break;
    }
    gameState.enemy.appendLog("/" + c);
  }

  /**
   * Effects are attached to the player. Moves 16 and 17 add a second effect for enemy species 38
   * to 43, and moves 18 and 19 add a second one when randomBelow(2) returns 0.
   */
  public static void applyMoveEffect(int move) {
    switch (move) {
      case 9:
        attachEffect(gameState.player, 14, 6);
        break;
      case 16:
      case 17:
        attachEffect(gameState.player, 14, 10);
        if (gameState.enemy.species >= 0x26 && gameState.enemy.species <= 0x2b) {
          attachEffect(gameState.player, 14, 8);
        }
        break;
      case 18:
        attachEffect(gameState.player, 10, 5);
        if (randomBelow(2) == 0) {
          attachEffect(gameState.player, 10, 2);
        }
        break;
      case 19:
        attachEffect(gameState.player, 11, 5);
        if (randomBelow(2) == 0) {
          attachEffect(gameState.player, 11, 2);
        }
        break;
    }
  }

  /**
   * Effects go on the enemy. Item 56 adds effect 28 with parameter 8 when the player's species is
   * special, and otherwise with parameter 2 on a coin flip. Item 57 either adds effect 29 with
   * parameter 2 or, for a special species, effect 28 with parameter 8.
   */
  public static void applyItemEffect(int item) {
    switch (item) {
      case 54:
      case 55:
        attachEffect(GameCanvas.instance.enemy, 32, 9);
        break;
      case 56:
        attachEffect(GameCanvas.instance.enemy, 28, 4);
        if (!Fighter.isSpecial(gameState.player.species)) {
          if (randomBelow(2) == 0) {
            attachEffect(GameCanvas.instance.enemy, 28, 2);
          }
        } else {
          attachEffect(GameCanvas.instance.enemy, 28, 8);
        }
        break;
      case 57:
        attachEffect(GameCanvas.instance.enemy, 29, 4);
        if (randomBelow(2) != 0) {
          if (Fighter.isSpecial(gameState.player.species)) {
            attachEffect(GameCanvas.instance.enemy, 28, 8);
          }
        } else {
          attachEffect(GameCanvas.instance.enemy, 29, 2);
        }
        break;
    }
  }

  /**
   * Sets the enemy's pending count to 10 every round. In training step 2, apCost drives two texts,
   * at 1 and at 3; at 3 spAttack becomes 1, which accumulateScore multiplies points by.
   */
  public static void updateRound() {
    GameCanvas.instance.enemy.setPending(10);
    if (GameCanvas.instance.trainingStep == 0x2) {
      ++GameCanvas.instance.apCost;
      if (GameCanvas.instance.apCost == 0x1) {
        writeText(0x2, GameCanvas.strings[0x106], GameCanvas.instance.apCost);
      } else if (GameCanvas.instance.apCost == 0x3) {
        writeText(0x3, GameCanvas.strings[0x107], 0x0);
        GameCanvas.instance.spAttack = 0x1;
      }
    }
    if (Fighter.isSpecial(GameCanvas.instance.player.flags)) {
      writeText(0x4, GameCanvas.strings[0x109], 0x0);
    }
  }

  /**
   * Adds spAttack times points to the player's progress. Reaching 100 shows string 0x108 only
   * once, because blocked stays set afterwards.
   */
  public static void accumulateScore(int points) {
    GameCanvas.instance.player.progress += GameCanvas.instance.spAttack * points;
    if (GameCanvas.instance.player.progress >= 100 && !GameCanvas.instance.blocked) {
      GameCanvas.instance.showResult(GameCanvas.strings[0x108], GameCanvas.menuX);
      flushText();
      GameCanvas.instance.blocked = true;
    }
  }

  private static void showSummary(boolean reset) {
    if (reset || inputBuffer == null) {
      resetInput();
    }

    gameState.showResultLine(GameCanvas.strings[312], GameCanvas.menuX, 0x0000000000000000);
    gameState.showResultLine(GameCanvas.strings[311], GameCanvas.menuX, 0x1);
    gameState.showResultLine(GameCanvas.strings[313], GameCanvas.rightEdge, 0x2);
    GameCanvas.instance.changeScreen(0x4d);

    GameCanvas.keysSwapped = true;
  }

  /**
   * bit is 1-based, so bit 1 sets 1L << 0. The two result lines come from strings 175 + 3n + 1 and
   * 175 + 3n + 2 for n unlocked levels, e.g. n = 2 reads strings 182 and 183.
   */
  public static void setFlagBit(int bit) {
    GameCanvas.unlockedLevels |= (1L << bit - 1);

    GameCanvas.setFont(1, 0x2);
    gameState.showResult(GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3 + 0x1],
        GameCanvas.screenWidth - GameCanvas.marginX);
    gameState.showResultLine(GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3 + 0x2],
        GameCanvas.screenWidth - GameCanvas.marginX, 0x1);
    gameState.changeScreen(18);
  }

  /**
   * Puts waiting text 326 into the message area with text 70 and sets the title to string 325.
   */
  private static void showHelp() {
    GameCanvas.setFont(0, 2);
    gameState.showResult(GameCanvas.strings[326], GameCanvas.menuX);
    gameState.showText(70, true, true);
    gameTitle = GameCanvas.strings[325];
  }

  /**
   * Notice screen 72. Pressing there rebuilds menu 2; releasing shows string 11 on screen 28.
   */
  private static void showNotice() {
    GameCanvas.setFont(0, 8);
    gameState.showResult(GameCanvas.strings[353], GameCanvas.menuX);

    gameState.changeScreen(72);
    autoSave = true;
  }

  /**
   * mode 0 shows the notice screen. Otherwise the text goes to screen 76 with a follow-up stored
   * in levelIndex: a null text shows string 360 and sets 3, which on confirm rebuilds the menu for
   * deployMode 0, while a given text sets 77, which opens name entry again.
   */
  public final void showResult(String text, int mode) {
    GameCanvas.setFont(0, 2);
    if (mode != 0) {
      if (text == null) {
        gameState.showResult(GameCanvas.strings[360], GameCanvas.menuX);
        gameState.levelIndex = 3;
        autoSave = true;
      } else {
        gameState.showResult(text.toCharArray(), GameCanvas.menuX);
        gameState.levelIndex = 0x4d;
      }
      gameState.changeScreen(76);
      return;
    }

    showNotice();
    autoSave = true;
  }

  /**
   * Stores kind, score and argument for handleSelection. While debugEnabled is set, confirmation
   * screen 108 (0x6c) is skipped and the selection is made at once, and the flag is cleared after
   * handleSelection, which may have set it again.
   */
  private static void startTransition(int kind, int score, int arg) {
    pendingScore = score;
    actionKind = kind;
    actionArg = arg;
    GameCanvas.setFont(0, 8);
    gameState.showResult(GameCanvas.strings[328], GameCanvas.menuX);
    gameTitle = GameCanvas.strings[336];
    if (GameCanvas.debugEnabled) {
      handleSelection(true, false);
      GameCanvas.debugEnabled = false;
    } else {
      gameState.changeScreen(0x6c);
    }
  }

  /**
   * At tier 99 the career is over and string 173 is shown on screen 22. Otherwise choice picks the
   * outcome text for screen 101, and a choice outside 1 to 3 simply reloads the level.
   */
  private static void showOutcome() {
    if (currentLevel != 0x63) {
      gameState.animStep = 0x0000000000000000;
      GameCanvas.setFont(0, 2);
      if (choice == 0x1) {
        gameState.showResult(GameCanvas.strings[268], GameCanvas.menuX);
      } else if (choice == 0x3) {
        gameState.showResult(GameCanvas.strings[275], GameCanvas.menuX);
      } else if (choice == 0x2) {
        gameState.showResult(GameCanvas.strings[280], GameCanvas.menuX);
      } else {
        resetLevel(false);
        return;
      }
      gameState.changeScreen(0x65);
    } else {
      gameState.animStep = 0x0000000000000000;
      GameCanvas.setFont(0, 2);
      gameState.showResult(GameCanvas.strings[173],
          GameCanvas.screenWidth - (GameCanvas.screenWidth >> 0x3));
      gameState.changeScreen(0x16);
    }
  }

    /**
     * Picks one status text: 291 by default, 289 or 288 once animStep is nonzero depending on
     * roundWinner, and 290 when the timer has run out.
     */
    public static void drawStatus(Graphics graphics) {
        int textId = 291;
        GameCanvas.setFont(2, 2);
        if (GameCanvas.instance.animStep != 0) {
            if (GameCanvas.roundWinner == 0) {
                textId = 289;
            } else {
                textId = 288;
            }
        } else if (GameCanvas.timerTicks <= 0) {
            textId = 290;
        }

        GameCanvas.drawTextChars(graphics, GameCanvas.strings[textId], GameCanvas.halfWidth, 47, 17);
    }

    /**
     * animStep 1 shows string 294 and, a line below, the round number as a digit: roundIndex 2
     * gives '3', since 49 is '1'. animStep 2 shows 293, higher values show 292, and 0 or less
     * shows nothing.
     */
    public static void drawCounter(Graphics graphics) {
        GameCanvas.setFont(2, 2);
        int x = GameCanvas.halfWidth;
        if (GameCanvas.instance.animStep != 1) {
            if (GameCanvas.instance.animStep > 1) {
                int textId = 292;
                if (GameCanvas.instance.animStep == 2) {
                    textId = 293;
                }

                GameCanvas.drawTextChars(graphics, GameCanvas.strings[textId], x, 47, 17);
            }
        } else {
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[294], x, 47, 17);
            int y = 47 + GameCanvas.lineHeight;
            GameCanvas.drawGlyph(graphics, (char)(49 + GameCanvas.roundIndex), x, y, 17);
        }

    }

    /**
     * The band is 23 pixels high per remaining tick, capped at 186 and shrunk during the first
     * four ticks: pauseTicks 0 gives 186 - 92 = 94, 2 gives 140, 4 to 36 give 186, 40 gives 115
     * and 45 gives 0. The band is centred on y 147.
     */
    public static void drawProgressBar(Graphics graphics) {
        GameCanvas canvas = GameCanvas.instance;
        int remaining = 45 - canvas.pauseTicks;
        int height = remaining * 23 > 186 ? 186 : remaining * 23;
        if (canvas.pauseTicks < 4) {
            height -= (4 - canvas.pauseTicks) * 23;
        }

        if (height < 0) {
            height = 0;
        }

        GameCanvas.fillBackground(graphics, 0);
        drawEdgeBubbles(graphics, 0, 147 - (height >> 1), GameCanvas.screenWidth, height, remaining << 5, height >> 1, 60, 1, 3);
        animate = true;
    }

    /**
     * Draws five 60-degree wedges 72 degrees apart. Each is centred radius * wave / 100 from (x,
     * y), with arcRadius = radius + radius / 16, e.g. 63 for 60. The start angle is first brought
     * into 0 to 359, so -20 becomes 340. The clip is left on the spinner's square.
     */
    public static void drawSpinner(Graphics graphics, int x, int y, int radius, int angle) {
        int arcRadius = radius + (radius >> 4);
        int count = 0;

        graphics.setClip(x - radius, y - radius, radius * 2, radius * 2);
        for(angle = (angle % 360 + 360) % 360; count < 5; angle += 72) {
            ++count;
            graphics.fillArc(x + radius * centerOffset(angle) / 100 - arcRadius, y + radius * computeWave(angle) / 100 - arcRadius, arcRadius * 2, arcRadius * 2, angle - 30, 60);
        }

    }

    /**
     * Draws a white rectangle 2 pixels outside the area and a dark one just inside it, then two
     * coloured edge lines above the area and two below.
     */
    public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int style) {
        GameCanvas.clipScreen(graphics);
        graphics.setColor(16777215);
        graphics.drawRect(x - 2, y - 4, width + 3, height + 7);
        graphics.setColor(0, 37, 73);
        graphics.drawRect(x - 1, y - 3, width + 1, height + 5);
        // Column 3 of the style row colours the outer horizontal edges and column 0 the inner
        // ones, so every colorSets row needs at least 4 entries.
        graphics.setColor(colorSets[style][3]);
        graphics.drawLine(x, y - 2, x + width - 2, y - 2);
        graphics.drawLine(x, y + height + 1, x + width - 1, y + height + 1);
        graphics.setColor(colorSets[style][0]);
        graphics.drawLine(x, y - 1, x + width - 1, y - 1);
        graphics.drawLine(x, y + height + 0, x + width - 1, y + height + 0);
    }

    /**
     * Characters advance a fixed 7 pixels. When editing, length cells are drawn and the cell at
     * cursorIndex is replaced by '|' on two ticks out of four (screenTicks 0 and 1, not 2 and 3);
     * otherwise the whole array is drawn.
     */
    private static void drawText(Graphics graphics, boolean editing, int length, char[] chars, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        drawFrame(graphics, x, y, width, height, 0);
        GameCanvas.setFont(1, 2);
        int textY = y + 2;
        int textX = x + 1;
        if (!editing) {
            length = chars.length;
        }

        for(int i = 0; i < length; ++i) {
            char ch = chars[i];
            // Blinking cursor at the edit position
            if (editing && i == cursorIndex && GameCanvas.instance.screenTicks / 2 % 2 == 0) {
                ch = '|';
            }

            GameCanvas.drawGlyph(graphics, ch, textX, textY, 0);
            textX += 7;
        }

    }

    /**
     * Fills a 14-pixel strip from the left edge to x - 14 and closes it with a triangle whose
     * slanted side ends at x, sloping one way for direction 0 and the other way otherwise.
     * highlighted adds a second fill from x + 3 to the right edge with a matching triangle.
     */
    public static void drawTabBar(Graphics graphics, int x, int y, int direction, boolean highlighted) {
        int edgeX = x - 14;
        graphics.setColor(16747945);
        graphics.setClip(0, y, GameCanvas.screenWidth, 14);
        graphics.fillRect(0, y, edgeX, 14);
        int tipY;
        int baseY;
        if (direction == 0) {
            tipY = y + 14;
            baseY = y + 14;
        } else {
            baseY = y + 14;
            tipY = y;
        }

        fillTriangle(graphics, edgeX, y, edgeX, baseY, x, tipY);
        if (highlighted) {
            graphics.setColor(17799);
            graphics.fillRect(x + 3, y, GameCanvas.screenWidth - x + 3, 14);
            int thirdY;
            int secondX;
            int secondY;
            if (direction == 0) {
                thirdY = y;
                secondX = x + 3;
                x += 3;
                secondY = y + 14;
                edgeX += 3;
            } else {
                secondY = y + 14;
                secondX = edgeX;
                thirdY = y + 14;
            }

            fillTriangle(graphics, edgeX, y, secondX, secondY, x, thirdY);
        }

    }

    public static void drawArrows(Graphics graphics, int x, int y, int height, int frame, boolean showUp, boolean showDown) {
        // Bounce the arrow offset between 0 and 3 every other frame
        if (frame % 2 == 0) {
            if (pulseReversed) {
                ++pulseStep;
                if (pulseStep >= 3) {
                    pulseReversed = !pulseReversed;
                }
            } else {
                --pulseStep;
                if (pulseStep <= 0) {
                    pulseReversed = !pulseReversed;
                }
            }
        }

        graphics.setColor(13179463);
        if (showUp) {
            // The outline triangle reaches one pixel further at the tip and the base and is two
            // pixels wider on each side than the inner triangle drawn after it.
            int tipY = y - 5 - 5 - pulseStep - 1;
            int baseY = y - 5 - pulseStep + 1;
            fillTriangle(graphics, x, tipY, x - 5 - 2, baseY, x + 5 + 2, baseY);
        }

        if (showDown) {
            int top = y + height + 5;
            int tipY = top + 5 + pulseStep + 1;
            int baseY = top + pulseStep - 1;
            fillTriangle(graphics, x, tipY, x - 5 - 2, baseY, x + 5 + 2, baseY);
        }

        // pulseStep 0 to 3 maps to colours 3 to 0, so the inner triangle's colour changes with its
        // offset.
        graphics.setColor(barColors[3 - pulseStep]);
        if (showUp) {
            fillTriangle(graphics, x, y - 5 - 5 - pulseStep, x - 5, y - 5 - pulseStep, x + 5, y - 5 - pulseStep);
        }

        if (showDown) {
            int top = y + height + 5;
            fillTriangle(graphics, x, top + 5 + pulseStep, x - 5, top + pulseStep, x + 5, top + pulseStep);
        }

    }

    /**
     * quick skips the item 9 reset and the resource restart; it is used after class and power
     * choices and when leaving screens 12 and 13. selectedLevel and currentLevel are both taken
     * from currentOp, so currentOp must be set first.
     */
    public static void resetLevel(boolean quick) {
        Fighter.clearLabels();
        Fighter.showAllLabels();
        if (!quick) {
            gameState.session.setItemState(9, 0);
        }

        gameState.setScreen(11, !quick);
        gameState.autoPlay = false;
        GameCanvas.selectedLevel = currentOp;
        currentLevel = levelTier(currentOp);
        // drawStatusPanel draws image 71 on screen 11, so it is loaded here if it is missing.
        if (Fighter.images[71] == null) {
            Fighter.loadResource(71);
        }

        if (!quick) {
            Fighter.releaseResource(0);
            Fighter.startResource(0);
        }

        Fighter.startResource(18);
    }

    /**
     * Bits 0..26 of the flag set are checked one at a time; passing all = true runs every case no
     * matter which flags are set. Only the first three cases also call their tier's unlock
     * callback, each before its item state is set.
     */
    public static void restoreUnlockedItems(boolean all) {
        for(int i = 0; i < 27; ++i) {
            // Bit i matches the flag 1L << i that setUnlockFlag records: 65536L is 1L << 16, and
            // case 16 reopens items 53 and 104, the same pair checkAchievement opens when it sets
            // that flag.
            if (GameCanvas.hasFlag(1L << i) || all) {
                switch(i) {
                    case 0:
                        onTierOneUnlocked();
                        gameState.session.setItemState(87, 0);
                        break;
                    case 1:
                        onTierTwoUnlocked();
                        gameState.session.setItemState(88, 0);
                        break;
                    case 2:
                        onTierThreeUnlocked();
                        gameState.session.setItemState(89, 0);
                        break;
                    case 3:
                        gameState.session.setItemState(90, 0);
                        break;
                    case 4:
                        gameState.session.setItemState(91, 0);
                        break;
                    case 5:
                        gameState.session.setItemState(92, 0);
                        break;
                    case 6:
                        gameState.session.setItemState(93, 0);
                        break;
                    case 7:
                        gameState.session.setItemState(94, 0);
                        break;
                    case 8:
                        gameState.session.setItemState(95, 0);
                        break;
                    case 9:
                        gameState.session.setItemState(96, 0);
                        break;
                    case 10:
                        gameState.session.setItemState(97, 0);
                        break;
                    case 11:
                        gameState.session.setItemState(98, 0);
                        break;
                    case 12:
                        gameState.session.setItemState(99, 0);
                        break;
                    case 13:
                        gameState.session.setItemState(100, 0);
                        break;
                    case 14:
                        gameState.session.setItemState(58, 0);
                        gameState.session.setItemState(101, 0);
                        break;
                    case 15:
                        gameState.session.setItemState(55, 0);
                        gameState.session.setItemState(103, 0);
                        break;
                    case 16:
                        gameState.session.setItemState(53, 0);
                        gameState.session.setItemState(104, 0);
                        break;
                    case 17:
                        gameState.session.setItemState(54, 0);
                        gameState.session.setItemState(105, 0);
                        break;
                    case 18:
                        gameState.session.setItemState(59, 0);
                        gameState.session.setItemState(106, 0);
                        break;
                    case 19:
                        gameState.session.setItemState(60, 0);
                        gameState.session.setItemState(107, 0);
                        break;
                    case 20:
                        gameState.session.setItemState(61, 0);
                        gameState.session.setItemState(108, 0);
                        break;
                    case 21:
                        gameState.session.setItemState(109, 0);
                        break;
                    case 22:
                        gameState.session.setItemState(56, 0);
                        gameState.session.setItemState(110, 0);
                        break;
                    case 23:
                        gameState.session.setItemState(111, 0);
                        break;
                    case 24:
                        gameState.session.setItemState(112, 0);
                        break;
                    case 25:
                        gameState.session.setItemState(113, 0);
                        break;
                    case 26:
                        gameState.session.setItemState(124, 0);
                }
            }
        }

    }

    /**
     * Items 16 to 33 stand for levels 0 to 17, with text ids 67 + 5i, e.g. 77 for level 2. A level
     * is open when it is below menuIndex, when it is level 0, or when menuIndex is the last level
     * index; the others are locked and show text 363. With menuIndex 4, levels 0 to 3 are open.
     */
    public static void updateSlots(Fighter menu) {
        for(int i = 0; i < 18; ++i) {
            int itemId = 16 + i;
            int textId = 67 + i * 5;
            if (i < menuIndex || i == 0 || gameState.levelNames.length - 1 == menuIndex) {
                menu.setItemState(itemId, 0);
            } else {
                textId = 363;
                menu.setItemState(itemId, 1);
            }

            menu.setItemText(itemId, textId);
        }

    }

    /**
     * Locks items 10, 11 and 12 and entries 1 to 4 of the groups at 52 and 57, leaving 52 and 57
     * themselves open.
     */
    public static void lockMenuItems(Fighter menu) {
        menu.setItemState(12, 1);
        menu.setItemState(10, 1);
        menu.setItemState(11, 1);

        int i;
        for(i = 1; i < 5; ++i) {
            menu.setItemState(52 + i, 1);
        }

        for(i = 1; i < 5; ++i) {
            menu.setItemState(57 + i, 1);
        }

    }

    /**
     * Demo mode adds only items 16 to 18 (levels 0 to 2) and leaves out menus 8 to 11, 14 and 15
     * with their items. Item 37 is listed in both menu 5 and menu 13.
     */
    public static final void buildMenuLayout(Fighter menu) {
        int demoFlag = GameCanvas.demoMode ? 1 : 0;
        menu.addItem(128, 364, 21, 36, demoFlag);
        menu.addItem(129, 42, -1, 35);
        menu.addItem(130, 43, -2);
        menu.addItem(125, 0, 0, -1);
        menu.addItem(0, 0, -2);
        menu.addItem(1, -2, -1, 0);
        menu.addItem(2, -3, -1, 0);
        menu.addItem(3, -4, -1, 0);
        menu.addItem(4, -5, -1, 0);
        menu.addItem(5, -6, -1, 0);
        menu.addItem(6, 16, -1, 1);
        menu.addItem(7, 17, -1, 1);
        menu.addItem(48, 42, -1, 14);
        menu.addItem(49, 43, -2);
        int i;
        if (GameCanvas.demoMode) {
            menu.addItem(16, 67, -1, 3);
            menu.addItem(17, 72, -1, 3);
            menu.addItem(18, 77, -1, 3);
        } else {
            for(i = 0; i < 18; ++i) {
                // Outside demo mode all 18 level items start locked with text 363; updateSlots
                // later opens the ones reached.
                menu.addItem(16 + i, 363, -1, 3, 1);
            }
        }

        menu.addItem(36, 14, -1, 4);
        menu.addItem(37, 8, 6, 15);
        menu.addItem(38, 33, 7, -1);
        menu.addItem(39, 16, -1, 5);
        menu.addItem(40, 17, -1, 5);
        menu.addItem(50, 44, -1, 6);
        menu.addItem(51, 45, -2, -1);
        menu.addItem(63, 44, -1, 17);
        menu.addItem(64, 45, -1, 17);
        if (!GameCanvas.demoMode) {
            menu.addItem(41, 35, -1, 8);
            menu.addItem(42, 36, -1, 9);
            menu.addItem(43, 38, -1, 10);
            menu.addItem(44, 39, 10, 11);
            menu.addItem(45, 40, 11, 12);
            menu.addItem(47, 33, -1, 13);

            int textId;
            for(i = 0; i < 5; ++i) {
                int itemId = 52 + i;
                textId = 53 + i;
                // Only the first entry of each five-item group begins in state 0. lockMenuItems
                // later sets entries 1..4 to state 1.
                int state = i == 0 ? 0 : 1;
                menu.addItem(itemId, textId, -1, 19, state);
            }

            for(i = 0; i < 5; ++i) {
                textId = 58 + i;
                int itemId = 57 + i;
                int state = i != 0 ? 1 : 0;
                menu.addItem(itemId, textId, -1, -1, state);
            }

            // deployMode 2 gives item 67 text 309 instead of 308.
            if (deployMode != 2) {
                menu.addItem(67, 308, -1, 21);
            } else {
                menu.addItem(67, 309, -1, 21);
            }

            menu.addItem(69, -99, -1, 23);
            menu.addItem(68, 314, -1, 22);
            menu.beginMenu(14, 315);
            menu.addToMenu(67);
            menu.addToMenu(68);
            menu.beginMenu(15, 316);
            menu.addToMenu(69);
            menu.addToMenu(68);
        }

        menu.beginMenu(0, -1);
        menu.addToMenu(1);
        menu.addToMenu(2);
        menu.addToMenu(3);
        menu.addToMenu(4);
        menu.addToMenu(5);
        menu.beginMenu(1, 8);
        menu.addToMenu(6);
        menu.addToMenu(7);
        menu.beginMenu(4, 11);
        menu.addToMenu(48);
        menu.addToMenu(49);
        menu.beginMenu(21, 364);
        menu.addToMenu(129);
        menu.addToMenu(130);
        menu.beginMenu(3, 10);
        if (GameCanvas.demoMode) {
            menu.addToMenu(16);
            menu.addToMenu(17);
            menu.addToMenu(18);
        } else {
            for(i = 0; i < 18; ++i) {
                menu.addToMenu(16 + i);
            }
        }

        menu.beginMenu(5, 12);
        menu.addToMenu(36);
        menu.addToMenu(37);
        menu.addToMenu(38);
        menu.beginMenu(6, 8);
        menu.addToMenu(39);
        menu.addToMenu(40);
        menu.beginMenu(12, 13);
        menu.addToMenu(63);
        menu.addToMenu(64);
        if (!GameCanvas.demoMode) {
            menu.beginMenu(8, 34);
            menu.addToMenu(41);
            menu.addToMenu(42);
            menu.beginMenu(9, 37);
            menu.addToMenu(43);
            menu.addToMenu(44);
            menu.addToMenu(45);
            menu.addToMenu(47);
            menu.beginMenu(10, 39);

            for(i = 0; i < 5; ++i) {
                menu.addToMenu(52 + i);
            }

            menu.beginMenu(11, 40);

            for(i = 0; i < 5; ++i) {
                menu.addToMenu(57 + i);
            }
        }

        menu.beginMenu(7, 300);
        menu.addToMenu(50);
        menu.addToMenu(51);
        menu.beginMenu(13, 25);
        menu.addToMenu(37);
        // cngMode leaves item 125 out of menu 13.
        if (!cngMode) {
            menu.addToMenu(125);
        }

        menu.addToMenu(128);
    }

    /**
     * Builds main menu 2 and, for mode 1 or 2, its option and settings submenus. Demo mode forces
     * mode 0, which adds no option items. Item 86 joins menu 2 only when catalogUrl is set, and
     * item 131 only outside community and demo mode.
     */
    public static final void buildLayoutForMode(Fighter menu, int mode) {
        int demoFlag = GameCanvas.demoMode ? 1 : 0;
        if (GameCanvas.demoMode) {
            mode = 0;
        }

        menu.addItem(8, 18, 3, 2);
        menu.addItem(11, 23, 3, 20, 1);
        menu.addItem(9, 19, 8, 7, demoFlag);
        menu.addItem(10, 21, -1, 18, 1);
        menu.addItem(12, 22, -1, 34, 1);
        menu.addItem(62, 20, -1, 16);
        menu.addItem(13, 25, 13, -1);
        menu.addItem(14, 32, 19);
        menu.addItem(65, 29, -1, 24);
        menu.addItem(66, 28, -1, 25);
        menu.addItem(15, 30, 4);
        menu.addItem(86, 31, -1, 32);
        if (!communityMode && !GameCanvas.demoMode) {
            menu.addItem(131, 24, -1, 37);
        }

        int modeItem = -1;
        if (mode == 2) {
            // optionCount sets the number of option items created from id 76, with their text ids
            // starting at optionTextBase. Mode 2 creates ids 76..85 and mode 1 creates ids 76..80.
            optionCount = 10;
            optionTextBase = 373;
            menu.addItem(71, 333, 17);
            menu.addItem(72, 327, 20);
            menu.addItem(73, 329, -1, 28);
            menu.addItem(74, 331, 18, 38);
            menu.addItem(75, 330, -1, 29);
            menu.addItem(126, 21, -1, 27);
            modeItem = 71;
            menu.addItem(127, 19, -1, 26);
        } else if (mode == 1) {
            modeItem = 70;
            optionCount = 5;
            optionTextBase = 320;
            menu.addItem(70, 332, 16);
            menu.addItem(72, 327, 20);
            menu.addItem(74, 331, 18, -1);
            menu.addItem(126, 21, -1, 27);
            menu.addItem(127, 19, -1, 26);
        }

        menu.beginMenu(2, 9);
        menu.addToMenu(8);
        menu.addToMenu(9);
        menu.addToMenu(62);
        menu.addToMenu(11);
        menu.addToMenu(12);
        menu.addToMenu(10);
        if (gameState.catalogUrl != null) {
            menu.addToMenu(86);
        }

        if (!communityMode && !GameCanvas.demoMode) {
            menu.addToMenu(131);
        }

        if (modeItem != -1) {
            menu.addToMenu(modeItem);
        }

        menu.addToMenu(13);
        menu.addToMenu(14);
        menu.addToMenu(65);
        menu.addToMenu(66);
        menu.addToMenu(15);
        int i;
        if (modeItem != -1) {
            // Every option item uses command 30, which derives the option id from the selected
            // row.
            for(i = 0; i < optionCount; ++i) {
                menu.addItem(76 + i, optionTextBase + i, -1, 30);
            }

            menu.beginMenu(18, 331);

            // Added in reverse order
            for(i = 0; i < optionCount; ++i) {
                // Items are added in reverse order, so the highest id is listed first; for
                // optionCount 5 the order runs 80, 79, ..., 76.
                menu.addToMenu(76 + (optionCount - i) - 1);
            }

            menu.beginMenu(20, 327);
            menu.addToMenu(127);
            menu.addToMenu(126);
        }

        if (mode == 2) {
            menu.beginMenu(17, 333);
            menu.addToMenu(72);
            menu.addToMenu(73);
            menu.addToMenu(74);
            menu.addToMenu(75);
        } else if (mode == 1) {
            menu.beginMenu(16, 332);
            menu.addToMenu(72);
            menu.addToMenu(74);
        }

        // Items 10, 11 and 12 were added locked above; the unlocks already earned open them again.
        restoreUnlockedItems(false);
    }

    /**
     * Returns true when the caller should apply the award: for a new flag, or for one of the
     * listed flags even when it is already set. On true the state is saved and the flag is also
     * merged into unlockedLevels. Demo mode never records flags.
     */
    public static boolean setUnlockFlag(long flag) {
        if (GameCanvas.demoMode) {
            return false;
        } else {
            long previous = GameCanvas.unlockMask;
            GameCanvas.unlockMask |= flag;
            // These flags are reported again even when already set
            if (previous == GameCanvas.unlockMask && flag != 16L && flag != 32L && flag != 64L && flag != 128L && flag != 256L && flag != 8L && flag != 512L && flag != 1024L && flag != 2048L && flag != 33554432L && flag != 67108864L && flag != 4096L) {
                return false;
            } else {
                gameState.saveState();
                GameCanvas.unlockedLevels |= flag;
                return true;
            }
        }
    }

    /**
     * Counts a failure only in MODE_BATTLE, then saves. It returns false while saveMode is below 3
     * and saveCheck below 5. Otherwise it resets rage, shows string 297 (or 298 when saveCheck has
     * reached 5), goes to screen 27 and returns true, so a saveMode of 2 before the call ends the
     * run.
     */
    public static boolean tryNextStage() {
        if (gameState.mode == MODE_BATTLE) {
            ++gameState.saveSlot;
            ++gameState.saveMode;
            ++gameState.saveCheck;
        }

        gameState.saveState();
        if (gameState.saveMode < 3 && gameState.saveCheck < 5) {
            return false;
        } else {
            int textId = 297;
            gameState.rage = 0;
            if (gameState.saveCheck >= 5) {
                textId = 298;
            }

            gameState.showMessage(GameCanvas.strings[textId], GameCanvas.rightEdge);
            gameState.animStep = 0;
            gameState.changeScreen(27);
            return true;
        }
    }

	/**
	 * Reads GameCanvas.fightResult. In MODE_BATTLE it either counts a failure or advances the
	 * career; in the other listed modes it either returns to the battle or submits the itemF
	 * score.
	 */
	public static void tick() {
		if (gameState.mode == MODE_BATTLE) {

			// A nonzero fightResult counts as a failed round. The counters go up before the check,
			// so the third failure ends the run through saveMode. The fifth failure ends it
			// through saveCheck.
			if (GameCanvas.fightResult != 0) {

				gameState.saveSlot++; gameState.saveMode++; gameState.saveCheck++;
				if (gameState.saveMode < 3 && gameState.saveCheck < 5) {
					GameCanvas.instance.saveState();
					GameCanvas.instance.retryLevel();
				}
				else {
					int resStrIdx = 297;
					gameState.rage = 0;

					if (gameState.saveCheck >= 5) resStrIdx = 298;

					gameState.wrapWidth(GameCanvas.strings[resStrIdx], GameCanvas.rightEdge);

					gameState.animStep = 0;

					gameState.changeScreen(27);
				}
				return;
			}
			int nextLevel;

			// A win clears the consecutive-failure count saveMode. saveCheck is not cleared here;
			// pushState and popState clear it.
			gameState.saveMode = 0;
			currentOp++; GameCanvas.instance.saveRank++;

			// menuIndex keeps the highest level reached, and updateSlots reopens the level items
			// up to it.
			if (currentOp > menuIndex) {
				menuIndex = currentOp;

				updateSlots(gameState.session);
			}

			// In the same tier, the state is saved and the next level loaded. On a new tier,
			// pushState(true) sets a checkpoint and choice and levelIndex remember the tier; then
			// the run either leaves through handleBack or submits the distance first. For example
			// currentOp 2 becomes 3, levelTier gives 1, and with currentLevel 0 the tier has
			// changed.
			nextLevel = levelTier(currentOp);

			if (nextLevel == currentLevel) {
				GameCanvas.instance.saveState();

				resetLevel(false);

				return;
			}

			currentLevel = nextLevel;
			pushState(true);
			choice = currentLevel;

			gameState.levelIndex = currentLevel;

			if (autoSave || gameState.distance == 0)
			{
				handleBack();
			}
			else
			{
				// animate set to 109 marks this transition. handleSelection checks for 109 and
				// calls handleBack once, clearing it, on cancel instead of restart.
				gameState.animate = 109;

				pendingAction = 0;
				startTransition(0, gameState.distance, gameState.levelIndex);
			}
		}
		else if (gameState.mode == MODE_INVENTORY || gameState.mode == MODE_USELANG || gameState.mode == MODE_DEQUIP || gameState.mode == MODE_RESULT) {
			// autoPlay sends any of these modes back to MODE_BATTLE with a level reset.
			if (gameState.autoPlay) {
				gameState.mode = MODE_BATTLE;

				resetLevel(false);
			}
			else if (gameState.mode == MODE_INVENTORY) {
				// Without autoSave, a nonzero itemF is submitted to the Survival board (kind 1)
				// and cleared, so it is sent only once.
				if (!autoSave && gameState.itemF != 0)
				{
					pendingAction = 0;
					BattleMenu.startTransition(1, gameState.itemF, 0);
					gameState.itemF = 0;
				}
				else gameState.restart();
			}
		}
	}

	/**
	 * Counts hits and keeps the largest count in charges. In MODE_BATTLE hpRemaining also grows on
	 * each call, and once it passes 200, item 111 is reopened whenever setUnlockFlag accepts the
	 * hint flag.
	 */
	public static void updateCounters() {

		gameState.hitCount = (gameState.hitCount + 1);
		if (gameState.mode == MODE_BATTLE) {
			gameState.hpRemaining++;

			if (gameState.hpRemaining > 200) {

				if (setUnlockFlag(Fighter.hintFlag))
					gameState.session.setItemState(111, 0);
			}
		}
		if (gameState.charges < gameState.hitCount) {
			gameState.charges = gameState.hitCount;
		}

		// Without braces the else pairs with the trainingStep check, so it runs only in mode 1 when
		// trainingStep is 0. Each branch writes its first text when apCost reaches 1 and its second
		// at 3. Later values write nothing.
		if (gameState.mode == 1)
			if (GameCanvas.instance.trainingStep != 0) {
				if (GameCanvas.instance.trainingStep == 1) {

					// While trainingStep is 1, apCost does not advance if the enemy is dead or
					// stunned, which delays both texts.
					if (!GameCanvas.instance.enemy.isAlive()) return;
					if (GameCanvas.instance.stunned) return;

					GameCanvas.instance.apCost++;
					if (GameCanvas.instance.apCost == 1)
					{
						BattleMenu.writeText(1, GameCanvas.strings[260], GameCanvas.instance.apCost);
					}
					else if (GameCanvas.instance.apCost == 3)
					{
						BattleMenu.writeText(2, GameCanvas.strings[261], 0);
					}

				}
			} else {
				GameCanvas.instance.apCost++;
				if (GameCanvas.instance.apCost == 1)
				{
					BattleMenu.writeText(0, GameCanvas.strings[258], GameCanvas.instance.apCost);
				}
				else if (GameCanvas.instance.apCost == 3)
				{
					BattleMenu.writeText(1, GameCanvas.strings[259], 0);
				}
			}

	}

	/**
	 * In MODE_BATTLE each class has its own win counter and threshold, 2, 3, 3, 2 and 4 for
	 * classes 0 to 4, and reaching it awards the matching flag and reopens two items. In
	 * MODE_SELECT the cleared level's bit is added to achievementMask; for example lastLevel 5
	 * adds 32.
	 */
	public static void checkAchievement(int lastLevel) {

		if (gameState.mode == MODE_BATTLE) {

			switch (GameCanvas.getClassIndex()) {
				case 0:
				{
					gameState.itemA++;
					if ((gameState.itemA >= 2) && setUnlockFlag(65536L)) {
						gameState.session.setItemState(53, 0);
						gameState.session.setItemState(104, 0);
					}
				}
				break;
				case 1:
				{
					gameState.itemB++;
					if ((gameState.itemB >= 3) && setUnlockFlag(131072L)) {
						gameState.session.setItemState(54, 0);
						gameState.session.setItemState(105, 0);
					}
				}
				break;
				case 2:
				{
					gameState.itemC++;
					if ((gameState.itemC >= 3) && setUnlockFlag(262144L)) {
						gameState.session.setItemState(59, 0);
						gameState.session.setItemState(106, 0);
					}
				}
				break;
				case 3:
				{
					gameState.itemD++;
					if ((gameState.itemD >= 2) && setUnlockFlag(524288L)) {
						gameState.session.setItemState(60, 0);
						gameState.session.setItemState(107, 0);
					}
				}
				break;
				case 4:
				{
					gameState.itemE++;
					if ((gameState.itemE >= 4) && setUnlockFlag(1048576L)) {
						gameState.session.setItemState(61, 0);
						gameState.session.setItemState(108, 0);
					}
				}
				break;
			}
		}
		else if (gameState.mode == MODE_SELECT) {

			int mask = 1 << lastLevel;
			if ((mask & achievementMask) == 0) {
				achievementMask += mask;
				// all 18 level bits collected
				if (achievementMask == 0x3FFFF) {
					if (setUnlockFlag(2097152L))
						gameState.session.setItemState(109, 0);
				}
			}
		}
	}

	/**
	 * Ends the streaks: mana and coins restart at 0, energy and turnCost accumulate as in
	 * updateProgress, and guard drops by timerTicks instead of rising, never below 0.
	 */
	public static void tickCooldown()
	{
		gameState.mana = 0;
		gameState.coins = 0;

		gameState.energy += gameState.player.energy;
		gameState.turnCost++;

		gameState.guard -= GameCanvas.timerTicks;
		if (gameState.guard < 0)
			gameState.guard = 0;
	}

	/**
	 * Accumulates the stats updateScoreAndStats reads. actionDone is set when the player reaches
	 * full energy in mode 2 or 0, and turnDone when the enemy's energy is gone and timerTicks is
	 * at least 720. While the enemy's energy is 0 or less, mana counts up in MODE_BATTLE and coins
	 * in mode 0; both return to 0 when it is positive.
	 */
	public static void updateProgress() {
		gameState.energy += gameState.player.energy;
		gameState.turnCost++;

		gameState.guard += GameCanvas.timerTicks;

		if (gameState.player.energy >= gameState.player.maxEnergy) {
			if ((gameState.mode == MODE_BATTLE) || (gameState.mode == 0)) {
				gameState.retries++;
				gameState.actionDone = true;

				// isPaused follows the full-energy state only while roundWins is exactly 1.
				if (GameCanvas.roundWins == 1) gameState.isPaused = true;

			}
		} else {
			if (GameCanvas.roundWins == 1) gameState.isPaused = false;
		}

		if (gameState.enemy.energy <= 0) {
			if (gameState.mode == MODE_BATTLE) gameState.mana++;
			else {
				if (gameState.mode == 0)
					gameState.coins++;
			}
			if ((GameCanvas.timerTicks >= 0x2D0) && ((gameState.mode == MODE_BATTLE) || (gameState.mode == 0)))
				gameState.turnDone = true;
		} else {
			gameState.mana = 0;
			gameState.coins = 0;
		}
	}

	/**
	 * -99 gives the welcome line, any other negative -n gives string n - 1 (from fallbackStrings
	 * before the strings are loaded), and other values index the strings directly.
	 */
	public static char[] getMessageChars(int index) {
		// -99 is the welcome line, shortened with "..." to fit the screen
		if (index == -99) {
			if (cachedMessage == null)
			{
				int dotsW = GameCanvas.textWidth("...".toCharArray());

				String welcomeText = (new String(GameCanvas.strings[310])) + " " + playerName;

				int wlen = welcomeText.length();

				// When the line is too wide, characters are dropped one at a time until the rest
				// fits in rightEdge minus the width of "...". With rightEdge 160 and the dots 9
				// pixels wide, the kept text is at most 151 pixels before the dots are added.
				if (GameCanvas.measureChars(welcomeText.toCharArray(), wlen) > GameCanvas.rightEdge)
				{
					int swidth = GameCanvas.rightEdge - dotsW;

					do
					{
						wlen--;
					}
					while (GameCanvas.measureChars(welcomeText.toCharArray(), wlen) > swidth);

					welcomeText = welcomeText.substring(0, wlen) + "...";

				}
				cachedMessage = welcomeText.toCharArray();
			}
			return cachedMessage;
		}

		if (index < 0) {

			if (GameCanvas.strings == null) return fallbackStrings[((-1) - index)];
			return GameCanvas.strings[((-1) - index)];
		}
		return GameCanvas.strings[index];
	}

	/**
	 * optionId -1 shows a fixed string. Otherwise the name comes from strings[optionTextBase +
	 * optionId - 1], so IDs are 1-based.
	 */
	private static void showNameEntry(int optionId) {
		GameCanvas.setFont(1, 2);
		char[] dst;
		if (optionId != -1) {
			char[] prefix = GameCanvas.strings[350];
			char[] suffix = GameCanvas.strings[351];
			// With optionTextBase 320 and optionId 2, the option name is strings[321], placed
			// between strings 350 and 351.
			dst = (new String(prefix)
					+ new String(GameCanvas.strings[optionTextBase + optionId - 1])
					+ new String(suffix)).toCharArray();
		}
		else
		{
			dst = GameCanvas.strings[349];
		}

		GameCanvas.parseMessage(dst, GameCanvas.menuX);
		gameTitle = GameCanvas.strings[352];

		gameState.changeScreen(MODE_NAMEPL);
	}

	/**
	 * Each score line appears only if its key is present in stats. With an empty table only the
	 * centering code "\\c" is shown.
	 */
	public final void showHighScores(Hashtable stats, boolean fromBattle) {
		String str = null;
		GameCanvas.setFont(1, 2);
		if (true) {
			GameCanvas.setFont(1, 2);
			// Values are appended through string conversion, so any object type works. Lines come
			// out in the order high score, best rank, average, low score and last play.
			Object bestRank = stats.get("bestRank");
			Object highScore = stats.get("highScore");
			Object lowScore = stats.get("lowScore");
			Object avgScore = stats.get("avgScore");
			Object lastPlay = stats.get(KEY_LAST);

			str = "\\c";

			if (highScore != null) str += "\\n \\n " + (new String(GameCanvas.strings[344])) + " " + highScore;

			if (bestRank != null) str += "\\n " + (new String(GameCanvas.strings[343])) + " " + bestRank;

			if (avgScore != null) str += "\\n \\n " + (new String(GameCanvas.strings[346])) + " " + avgScore;

			if (lowScore != null) str += "\\n \\n " + (new String(GameCanvas.strings[345])) + " " + lowScore;

			if (lastPlay != null) str += "\\n \\n " + (new String(GameCanvas.strings[347])) + " " + lastPlay;
		}
		GameCanvas.parseMessage(str.toCharArray(), GameCanvas.menuX);
		gameTitle = GameCanvas.strings[348];

		gameState.changeScreen(MODE_NAMEPL);

	}

	/**
	 * hasItems false shows string 340. Otherwise string 341 is followed by the items joined with
	 * commas, e.g. "a,b,c" for three items, and a line code; a null Vector shows string 341 alone.
	 */
	private static void showStringList(Vector data, boolean hasItems) {
		char[] text = null;
		GameCanvas.setFont(1, 2);
		if (hasItems) {
			String str = new String(GameCanvas.strings[341]);

			if (data != null)
			{
				for (int i = 0, s = data.size(); i < s; i++) {
					str += data.elementAt(i);

					if (i != s - 1) {
						str += ",";
					}
				}
				str += "\\n";
			}

			text = str.toCharArray();
		} else {

			text = GameCanvas.strings[340];
		}

		GameCanvas.parseMessage(text, GameCanvas.menuX);
		gameTitle = GameCanvas.strings[342];

		gameState.changeScreen(MODE_NAMEPL);
	}

	/**
	 * With displayOnly, player must not be null. A player with stars is kept in currentScores for
	 * screen 79's table and gets a rank line, or string 386 when the rank is 0; a player without
	 * stars shows string 338. Without displayOnly, string 337 is shown.
	 */
	private static void showProfile(Fighter player, boolean displayOnly) {
		currentScores = null;

		GameCanvas.setFont(1, 2);
		if (displayOnly)
		{
			if (player.stars != 0)
			{
				currentScores = player;
				if (player.rank != 0)
				{
					String rankText = new String(GameCanvas.strings[385]) + " " + player.rank;
					gameState.wrapLines(rankText.toCharArray(), GameCanvas.menuX, 1);
				}
				else
				{
					gameState.wrapLines(GameCanvas.strings[386], GameCanvas.menuX, 1);
				}
			}
			else
			{
				GameCanvas.parseMessage(GameCanvas.strings[338], GameCanvas.menuX);
			}
		}
		else
		{
			GameCanvas.parseMessage(GameCanvas.strings[337], GameCanvas.menuX);
		}
		gameTitle = GameCanvas.strings[339];
		gameState.changeScreen(MODE_NAMEPL);
	}

	/**
	 * With pendingAction 0 this shows the result screen. Otherwise it advances the chained
	 * transitions started in case 23: 3 leads to 1 (keptGlobalScore), then 1 and 2 lead to 0.
	 */
	private static void showMessage(int score, String memo, boolean ok) {
		if (pendingAction == 0) {
			char[] msg = null;

			GameCanvas.setFont(1, 2);

			// ok true means the request finished: the kept score of this kind is cleared and
			// saved, and the memo is shown. ok false stores the score for a later replay and shows
			// string 335.
			if (ok) {
				if (actionKind == 0)
				{
					gameState.keptGlobalScore = 0;
					gameState.keptGlobalArg = 0;
				}
				else
				{
					gameState.keptSurvivalScore = 0;
				}
				gameState.saveState();

				// For lastAction other than 5, a nonzero score is added to the memo; for example
				// score 1200 appends string 354, a no-break space and 1200.
				if (lastAction != 5 && score != 0) {
					memo += new String(GameCanvas.strings[354]) + '\u00a0' + score;
				}
				msg = memo.toCharArray();
				GameCanvas.parseMessage(msg, GameCanvas.rightEdge);
				hasMemo = (memo.length() > 0);
			} else {
				flushSelection();
				hasMemo = false;
				msg = GameCanvas.strings[335];
				GameCanvas.parseMessage(msg, GameCanvas.menuX);
			}

			// A request with an argument (lastAction 5) that returned no memo goes straight into a
			// second transition for the same score with argument 0.
			if ((hasMemo) || lastAction != 5) {

				gameTitle = GameCanvas.strings[336];

				gameState.changeScreen(MODE_NAMEPL);
			}
			else {
				pendingAction = 0;
				BattleMenu.startTransition(actionKind, pendingScore, 0);
			}
		} else {
			// Inside a replay chain only success moves on: from 3 the global score follows, and 1
			// or 2 end the chain after clearing their kept score. A failure leaves pendingAction
			// and the kept values unchanged.
			if (ok) {

				if (pendingAction == 3)
				{
					gameState.keptGlobalArg = 0;
					pendingAction = 1;
					BattleMenu.startTransition(0, gameState.keptGlobalScore, 0);
				}
				else if (pendingAction == 1) {
					// Ending the chain also clears debugEnabled, which handleSelection set for the
					// request with an argument.
					GameCanvas.debugEnabled = false;
					pendingAction = 0;

					gameState.keptGlobalScore = 0;
				}
				else if (pendingAction == 2)
				{
					pendingAction = 0;

					gameState.keptSurvivalScore = 0;
				}
				gameState.saveState();
			}
		}
	}

	/**
	 * ok sends the pending score. With an argument it opens a request using actionArg and label,
	 * sets lastAction 5, and sets debugEnabled so the following startTransition goes straight to
	 * handleSelection. Without one it opens the score on the board named by actionKind, with
	 * lastAction 6. cancel keeps the score and either restarts or, for a tier transition from
	 * tick, finishes through handleBack.
	 */
	private static void handleSelection(boolean ok, boolean cancel) {

		if (0 == 0) {
			if (ok)
			{

				String name = boardNames[actionKind];

				if (actionArg != 0) {
					GameCanvas.debugEnabled = true;
					lastAction = 5;

					actions.open(actionArg, label, null, appRoot);
				}
				else
				{
					lastAction = 6;

					actions.open(pendingScore, name, null, appRoot);
				}

				if (pendingAction == 0) {
					gameState.changeScreen(71);
					gameState.wrapWidth(GameCanvas.strings[326], GameCanvas.menuX);
				}
				else
				{
					gameState.showMessage();
				}
			}

			if (cancel) {

				flushSelection();
				if (gameState.animate != 109)
				{
					gameState.restart();
				}
				else
				{
					gameState.animate = 0;
					handleBack();
				}
			}
		}
	}

	/**
	 * Creates a new request queue and listener every time. Without a stored name the name request
	 * starts at once on the waiting screen with lastAction 8; with one, menu 15 is shown on screen
	 * 74. It always returns true.
	 */
	public static boolean startNewGame() {
		actions = new ActionQueue(gameState.midlet, Fighter.localeFor(languageId));

		BattleMenu.appRoot = new BattleMenu();

		if (playerName.length() == 0)
		{
			gameState.cngMode = gameState.currentMenu;
			gameState.animStep = 1;
			lastAction = 8;

			gameState.setNextState(71, true, true);
			gameState.wrapWidth(GameCanvas.strings[326], GameCanvas.menuX);
			actions.start(appRoot);
		}
		else
		{
			autoSave = true;

			gameState.session.applyCommand(15, 0, true);

			gameState.setNextState(MODE_USERDATA, true, true);
		}
		return true;
	}

	/**
	 * Returns true for each handled command and false for any other.
	 */
	public static boolean handleMenuAction(int command) {
		switch (command) {
		case 0:

			// Case 0 stores the chosen language, saves, reloads the strings and rebinds the
			// request locale. When currentMenu is 1 it then enters the main menu, or shows string
			// 387 on screen 122 if a save has failed.
			languageId = (byte) gameState.session.selectedIndex;

			gameState.saveState();
			if (gameState.currentMenu == 1)
			{
				gameState.session.applyCommand(1, 0, true);
				GameCanvas.loadStrings();
				if (actions != null) {
					ActionQueue.bind(gameState.midlet, Fighter.localeFor(languageId));
				}
				if (!gameState.saveFailed)
				{
					gameState.enterMenu();
				}
				else
				{
					gameState.changeScreen(122);

					GameCanvas.setFont(0, 2);
					gameState.wrapWidth(GameCanvas.strings[387], GameCanvas.menuX);
				}
			}
			else
			{
				gameState.session.commit();

				GameCanvas.loadStrings();
				ActionQueue.bind(gameState.midlet, Fighter.localeFor(languageId));
			}

			return true;
		case 7:

			// Case 7 continues a career on screen 4 when currentOp is set, and otherwise clears
			// the checkpoint and starts at level 0.
			GameCanvas.instance.mode = MODE_BATTLE;

			if (currentOp != -1) {
				gameState.changeScreen(4);
			} else {
				gameState.startFlag = 0;
				gameState.startMsg = 0;
				gameState.scoreTotal = 0;

				GameCanvas.keysSwapped = false;

				resetBattle();
			}
			return true;

		case 8:
			resetLevel(false);
			return true;
		case 9:

			GameCanvas.setFont(0, 2);
			gameState.wrapWidth(GameCanvas.strings[299], GameCanvas.screenWidth - 4);
			gameState.changeScreen(104);
			gameTitle = GameCanvas.strings[362];
			return true;

		case 10:
			// Case 10 starts game kind 2 at the current career level.
			GameCanvas.startLevel = currentOp;
			gameState.startGame(2);
			return true;

		case 11:
			gameState.openMenu(12, false);
			gameState.animStep = 0;
			return true;

		case 12:
			gameState.openMenu(13, false);
			gameState.animStep = 0;
			return true;

		case 13:
			showOutcome();
			return true;

		case 16:
			// Case 16 starts mode 1 from level 0 with game kind 0.
			GameCanvas.instance.mode = 1;
			GameCanvas.instance.resumed = false;
			GameCanvas.startLevel = 0;
			GameCanvas.instance.startGame(0);
			return true;

		case 18: {

			// Cases 18 and 34 set a mode and choice and open confirmation screen 102, with
			// isPaused set so that screen 102 keeps the mode.
			gameState.mode = MODE_INVENTORY;
			gameState.autoPlay = false;
			// Zeroing radiusInterval makes the needle spinner's radius step on every frame once
			// its current countdown runs out.
			radiusInterval = 0;
			deferredTip = 0;
			Fighter.resetAll();

			isPaused = true;

			choice = 3;
			confirmationId = choice;

			gameState.wrapWidth(GameCanvas.strings[277], GameCanvas.screenWidth - 4);

			gameState.changeScreen(102);
			return true;
		}

		case 19:

			// Cases 19 and 33 apply the selected row and reload the level quickly, without
			// resetting items or resources.
			gameState.player.classIndex = gameState.session.selectedIndex;

			gameState.session.commit();

			resetLevel(true);

			return true;

		case 20:
			gameState.animStep = 0;
			gameState.autoPlay = false;

			gameState.mode = MODE_SELECT;
			GameCanvas.setFont(0, 8);
			gameState.wrapWidth(GameCanvas.strings[270], GameCanvas.screenWidth - 4);
			isPaused = true;
			choice = 1;

			gameState.changeScreen(9);
			return true;

		case 21:
			showSummary(true);
			return true;

		case 22:
		{
			gameState.animStep = 0;
			// Case 22 rebuilds menu 2 for mode 0 and shows it.
			buildLayoutForMode(gameState.session, 0);
			gameState.showMessage();

		}
		return true;

		case 23:

			// Case 23 rebuilds the menu for the current deployMode, then replays any kept scores.
			autoSave = false;

			gameState.animStep = 0;

			buildLayoutForMode(gameState.session, deployMode);
			// Kept scores are replayed in order keptGlobalArg, then keptGlobalScore, then
			// keptSurvivalScore. Each starts one transition, and showMessage chains the rest
			// through pendingAction.
			if (gameState.keptGlobalArg == 0)
				if (gameState.keptGlobalScore == 0)
				{
					if (gameState.keptSurvivalScore != 0)
					{
						gameState.animate = gameState.currentMenu;
						pendingAction = 2;
						BattleMenu.startTransition(1, gameState.keptSurvivalScore, 0);
					}
					else
					{
						gameState.showMessage();
					}
				}
				else
				{
					gameState.animate = gameState.currentMenu;
					pendingAction = 1;
					BattleMenu.startTransition(0, gameState.keptGlobalScore, 0);
				}
			else
			{
				gameState.animate = gameState.currentMenu;
				pendingAction = 3;
				BattleMenu.startTransition(0, gameState.keptGlobalScore, gameState.keptGlobalArg);
			}
			return true;

		case 26:
		case 27:
		case 28:
		case 29:

		{
			// Cases 26 to 29 open a board, list or ranking request and wait on screen 71;
			// lastAction tells screen 79 what to do when the player backs out.
			catalogRequested = false;
			showHelp();
			gameState.cngMode = gameState.currentMenu;
			switch (command) {
			case 26:
				lastAction = 2;
				actions.open("GLOBAL", 0, appRoot);
				break;
			case 27:
				lastAction = 2;
				actions.open("Survival", 0, appRoot);
				break;
			case 28:
				lastAction = 3;
				actions.openList("GLOBAL", appRoot);
				break;
			case 29:
				lastAction = 4;
				actions.openRanking(appRoot);
				break;
			}
			gameState.changeScreen(71);
			gameState.wrapWidth(GameCanvas.strings[326], GameCanvas.menuX);
		}
		return true;

		case 30:

		{
			catalogRequested = false;
			showHelp();

			lastAction = 1;
			// The option id counts down from optionCount by the selected row.
			int optionId = optionCount - gameState.session.selectedIndex;
			// Menu 18 lists the highest id first, so in mode 1 row 0 (item 80) gives optionId 5
			// and row 4 (item 76) gives 1. showNameEntry maps id 5 back to strings[320 + 4], item
			// 80's text.
			actions.open(optionId, null, appRoot);
			gameState.changeScreen(71);
			gameState.wrapWidth(GameCanvas.strings[326], GameCanvas.menuX);
		}
		return true;

		case 31:
			gameState.changeScreen(26);

			return true;

		case 32: {

			// Case 32 shows string 384 on screen 106, where a confirm sets catalogRequested.
			GameCanvas.setFont(0, 2);
			gameState.wrapWidth(GameCanvas.strings[384], GameCanvas.menuX);
			gameState.changeScreen(106);

			gameTitle = GameCanvas.strings[9];

			return true;

		}

		case 33:

			gameState.player.power = gameState.session.selectedIndex;
			gameState.player.defense = gameState.session.selectedIndex;
			gameState.session.commit();

			resetLevel(true);
			return true;
		case 34:
			gameState.autoPlay = false;

			gameState.mode = MODE_DEQUIP;
			choice = 2;
			confirmationId = choice;
			gameState.wrapWidth(GameCanvas.strings[281], GameCanvas.screenWidth - 4);
			isPaused = true;
			Fighter.resetAll();
			gameState.changeScreen(102);
			return true;

		case 38:
			gameState.session.selectItem(5);
			return true;

		}
		return false;
	}

    // Dispatches key input for the given screen.
    public static void handleCommand(int command, boolean pressed, boolean released, int keyCode, boolean withSound) {
        // Each case is a screen number. pressed with keyRepeat 1 is handled as a confirming first
        // press, and released leads to each screen's exit branch.
        switch (command) {
            case 11:
                {
                    if (withSound) {
                        Fighter.playSound(0);
                    }
                    int keyState = gameState.keyRepeat;
                    int next = GameCanvas.instance.session.mapKey(keyCode, keyState);
                    // Screen 11 leaves through handleBack on release; otherwise the session maps
                    // the key to a menu command that GameCanvas handles.
                    if (released) {
                        handleBack();
                    }
                    if (next != -1) {
                        GameCanvas.instance.handleCommand(next);
                        return;
                    }
                    break;
                }
            case 12:
            case 13:
                {
                    if (withSound) {
                        Fighter.playSound(0);
                    }
                    int keyState = gameState.keyRepeat;
                    int next = gameState.session.mapKey(keyCode, keyState);
                    if (released) {
                        GameCanvas.instance.session.back();
                        resetLevel(true);
                    }
                    // The cells array holds four shorts per cell, and entry 3 is a flag; a value
                    // of 1 blocks choosing the cell here, and drawScreen hides the left soft key
                    // for it.
                    short cellFlag = gameState.session.cells[gameState.session.cellIndex(gameState.session.cursorColumn, gameState.session.cursorRow) * 4 + 3];
                    // A first press on a cell whose flag is not 1 chooses it: screen 12 applies
                    // class command 19, and other screens power command 33.
                    if (pressed && keyState == 1 && cellFlag != 1) {
                        if (gameState.currentScreen == 12) {
                            next = 19;
                        } else {
                            next = 33;
                        }
                    }
                    if (next != -1) {
                        GameCanvas.instance.handleCommand(next);
                        return;
                    }
                    break;
                }
            case 14:
                // Release returns to screen 11, frees image 69 and loads image 71. A press instead
                // clears the message, prepares resources and starts loading on screen 105 with
                // loadStep 0 and loadTarget 12.
                if (released) {
                    GameCanvas.instance.changeScreen(11);
                    Fighter.images[69] = null;
                    System.gc();
                    if (Fighter.images[71] == null) {
                        Fighter.loadResource(71);
                        return;
                    }
                    break;
                }
                if (pressed) {
                    GameCanvas.parseMessage(null, 0);
                    System.gc();
                    Fighter.prepareResources();
                    gameState.changeScreen(105);
                    GameCanvas.loadStep = 0;
                    GameCanvas.loadTarget = 12;
                    return;
                }
                break;
            case 17:
                if (pressed && gameState.keyRepeat == 1) {
                    // trainingStep -1 repeats text 257, step 4 ends the training and restarts, and
                    // any other step moves to screen 60.
                    if (gameState.trainingStep != -1) {
                        if (gameState.trainingStep == 4) {
                            gameState.endTurn();
                            gameState.restart();
                            return;
                        }
                        gameState.changeScreen(60);
                        return;
                    }
                    writeText(0, GameCanvas.strings[257], gameState.apCost);
                    return;
                }
                break;
            case 22:
                if (pressed && gameState.keyRepeat == 1) {
                    // Screen 22 ends the career: the checkpoint and counters are cleared, and the
                    // final distance, read before clearPlayerState zeroes it, may enter the local
                    // high scores.
                    baseStateIndex = -1;
                    gameState.saveFlag = 0;
                    gameState.saveLevel = 0;
                    gameState.scoreTotal = 0;
                    int finalDistance = gameState.distance;
                    clearPlayerState();
                    if (!communityMode && finalDistance != 0 && GameCanvas.addHighScore(finalDistance)) {
                        gameState.saveState();
                        gameState.setPaused(false);
                        break;
                    }
                    gameState.restart();
                    return;
                }
                break;
            case 24:
                // After the round ends: mark the stage as cleared, award the tier bonus and load the next stage.
                if (gameState.animStep >= 3) {
                    Fighter.clearState();
                    // bestTime keeps the smallest roundTime; a negative value means none has been
                    // recorded yet.
                    if (gameState.bestTime < 0 || gameState.bestTime > gameState.roundTime) {
                        gameState.bestTime = gameState.roundTime;
                    }
                    gameState.roundTime = 0;
                    gameState.roundCount++;
                    int slot = currentLevel;
                    int bonus = 0;
                    // bonus follows difficultyTier before any raise below, and slot becomes the
                    // level's index within its tier: in tier 1, level 5 gives slot 2.
                    switch (difficultyTier) {
                        case 0:
                            bonus = 250;
                            break;
                        case 1:
                            bonus = 500;
                            slot -= 3;
                            break;
                        case 2:
                            slot -= 8;
                            bonus = 750;
                            break;
                        case 3:
                            slot -= 13;
                            bonus = 1000;
                            break;
                        default:
                            break;
                    }
                    // clearedStages has five entries, enough for the largest tier.
                    clearedStages[slot] = 1;
                    int tierSize;
                    if (difficultyTier != 0) {
                        tierSize = 5;
                    } else {
                        tierSize = 3;
                    }
                    // The loop reaches its last index only if every stage of the tier is cleared;
                    // then the tier rises, up to 3, and all marks are reset, so tier 3 starts over
                    // once finished.
                    for (int i = 0; i < tierSize && clearedStages[i] >= 0; i++) {
                        if (i == tierSize - 1) {
                            if (difficultyTier < 3) {
                                difficultyTier++;
                            }
                            for (int j = 0; j < clearedStages.length; j++) {
                                clearedStages[j] = -1;
                            }
                        }
                    }
                    switch (difficultyTier) {
                        case 0:
                            {
                                // Picks a random stage of the tier and walks forward to the first
                                // uncleared one, wrapping to the tier's first stage. For tier 0
                                // with marks {1, -1, 1} and start 2, the walk wraps to 0 and
                                // settles on 1. At least one stage is uncleared, because a
                                // finished tier was reset above.
                                int start = randomBelow(3);
                                pickFirst: while (true) {
                                    currentLevel = start;
                                    while (clearedStages[currentLevel] >= 0) {
                                        currentLevel++;
                                        if (currentLevel >= 3) {
                                            start = 0;
                                            continue pickFirst;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        case 1:
                            {
                                // Tier 1 covers levels 3 to 7. The random start assumes randomBelow(5)
                                // returns a value from 0 to 4.
                                int start = 3 + randomBelow(5);
                                pickSecond: while (true) {
                                    currentLevel = start;
                                    while (clearedStages[currentLevel - 3] >= 0) {
                                        currentLevel++;
                                        if (currentLevel >= 8) {
                                            start = 3;
                                            continue pickSecond;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        case 2:
                            {
                                int start = 8 + randomBelow(5);
                                pickThird: while (true) {
                                    currentLevel = start;
                                    while (clearedStages[currentLevel - 8] >= 0) {
                                        currentLevel++;
                                        if (currentLevel >= 13) {
                                            start = 8;
                                            continue pickThird;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        case 3:
                            {
                                int start = 13 + randomBelow(5);
                                pickFourth: while (true) {
                                    currentLevel = start;
                                    while (clearedStages[currentLevel - 13] >= 0) {
                                        currentLevel++;
                                        if (currentLevel >= 18) {
                                            start = 13;
                                            continue pickFourth;
                                        }
                                    }
                                    break;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    gameState.points += bonus;
                    // Keeps the index within stageFiles when it holds fewer entries than the level
                    // range.
                    if (currentLevel >= gameState.stageFiles.length) {
                        currentLevel--;
                    }
                    Fighter.clearState();
                    // The stage file is loaded first because the second file's name comes from
                    // stage.fileNames[0].
                    gameState.stage.load(new StringBuffer().append("/").append(gameState.stageFiles[currentLevel]).toString());
                    gameState.loader.load(new StringBuffer().append("/o").append(gameState.stage.fileNames[0]).toString(), gameState.stage);
                    gameState.stage.prepare(true);
                    gameState.stage.prepare(false);
                    GameCanvas.animTick = 0;
                    gameState.resetRound();
                    GameCanvas.setFont(0, 8);
                    gameState.showMessage(GameCanvas.strings[383], GameCanvas.menuX);
                    gameState.changeScreen(110);
                    // animStep -1 restarts the count this case raises by one per call, so four
                    // more calls pass before the next stage is handled.
                    gameState.animStep = -1;
                    return;
                }
                gameState.animStep++;
                return;
            case 27:
                // Screen 27 asks once: the first press shows string 302 and sets animStep 1. After
                // that a press retries from the checkpoint with a level reset, and a release
                // retries through restart.
                if (pressed && gameState.keyRepeat == 1 && gameState.animStep == 0) {
                    gameState.showMessage(GameCanvas.strings[302], GameCanvas.menuX);
                    gameState.animStep = 1;
                    return;
                }
                if (pressed && gameState.keyRepeat == 1 && gameState.animStep == 1) {
                    popState(false);
                    return;
                }
                if (released && gameState.animStep == 1) {
                    popState(true);
                    return;
                }
                break;
            case 28:
                if (pressed && gameState.keyRepeat == 1) {
                    gameState.midlet.exitGame();
                    return;
                }
                if (released) {
                    gameState.changeScreen(72);
                    return;
                }
                break;
            case 70:
                // Acts only after screen 106 set catalogRequested. The URL is handed to the
                // platform, and screen 4 follows whether or not the request throws.
                if (catalogRequested) {
                    if (gameState.catalogUrl != null) {
                        try {
                            gameState.midlet.platformRequest(gameState.catalogUrl);
                        } catch (Exception e) {
                            catalogRequested = false;
                            gameState.changeScreen(4);
                        }
                    }
                    gameState.changeScreen(4);
                    return;
                }
                break;
            case 71:
                if (released) {
                    // Leaving the waiting screen closes the queue and builds a fresh one.
                    // lastAction 5 or 6 shows the outcome when levelIndex is 109 and restarts
                    // otherwise, 7 and 8 return to name entry, and anything else goes to screen 4.
                    actions.close();
                    actions = new ActionQueue(gameState.midlet, Fighter.localeFor(languageId));
                    if (lastAction != 5 && lastAction != 6) {
                        if (lastAction != 7 && lastAction != 8) {
                            gameState.changeScreen(4);
                            return;
                        }
                        showSummary(false);
                        return;
                    }
                    if (gameState.levelIndex == 109) {
                        showOutcome();
                        return;
                    }
                    gameState.restart();
                    return;
                }
                break;
            case 72:
                // Screen 72: confirm rebuilds menu 2 for mode 0; release shows string 11 on screen
                // 28 with levelIndex 72.
                if (pressed && gameState.keyRepeat == 1) {
                    gameState.animStep = 0;
                    buildLayoutForMode(gameState.session, 0);
                    gameState.showMessage();
                    return;
                }
                if (released) {
                    GameCanvas.setFont(0, 8);
                    gameState.showMessage(GameCanvas.strings[11], GameCanvas.menuX, 1);
                    gameState.levelIndex = 72;
                    gameState.changeScreen(28);
                    return;
                }
                break;
            case 73:
                {
                    int next = gameState.session.mapKey(keyCode, gameState.keyRepeat);
                    if (next != -1) {
                        gameState.handleCommand(next);
                        return;
                    }
                    break;
                }
            case MODE_USERDATA:
                {
                    int next = gameState.session.mapKey(keyCode, gameState.keyRepeat);
                    if (next != -1) {
                        gameState.handleCommand(next);
                        return;
                    }
                    break;
                }
            case 76:
                if (pressed && gameState.keyRepeat == 1) {
                    gameState.animStep = 0;
                    // Screen 76: levelIndex 77 opens name entry, 3 rebuilds the menu for
                    // deployMode 0 at menu 2, and any other value is used as the next screen.
                    if (gameState.levelIndex != 77) {
                        if (gameState.levelIndex == 3) {
                            deployMode = 0;
                            buildLayoutForMode(gameState.session, deployMode);
                            gameState.session.moveTo(2, 0, true);
                            gameState.showMessage();
                            return;
                        }
                        gameState.changeScreen(gameState.levelIndex);
                        return;
                    }
                    showSummary(false);
                    return;
                }
                break;
            case 77:
                {
                    // Text entry for the name and code fields, typed on the phone keypad.
                    boolean confirm = pressed && gameState.keyRepeat == 1;
                    // Only a first press counts as a key. Repeats become -1000 and change nothing,
                    // but keyIdleTicks still counts the frame.
                    if (gameState.keyRepeat != 1) {
                        keyCode = -1000;
                    }
                    // Code -3 skips to the end, where the cell is blanked and the cursor moves
                    // back, stopping at 0.
                    if (keyCode != -3) {
                        if (!released) {
                            // A confirm press or code -5 falls through to submit the text; a
                            // release, handled further down, cancels to menu 14.
                            if (!confirm && keyCode != -5) {
                                boolean onFirstField = focusIndex == 0;
                                // Down on the first field moves to the second field, which only
                                // exists in mode 2. The name is saved first, and then the
                                // buffer is refilled with the code.
                                if (keyCode == -2 && onFirstField && deployMode == 2) {
                                    focusIndex = 1;
                                    int length = indexOfSpace(inputBuffer);
                                    playerName = new String(inputBuffer, 0, length);
                                    resetInput();
                                    System.arraycopy(playerCode.toCharArray(), 0, inputBuffer, 0, playerCode.length());
                                    cursorIndex = playerCode.length();
                                    // A stored code of 10 characters would put the cursor past the
                                    // last cell, so it is held at 9; the name is held at 14 the
                                    // same way.
                                    if (cursorIndex == 10) {
                                        cursorIndex = 9;
                                    }
                                }
                                if (keyCode == -1 && !onFirstField) {
                                    focusIndex = 0;
                                    int length = indexOfSpace(inputBuffer);
                                    playerCode = new String(inputBuffer, 0, length);
                                    resetInput();
                                    System.arraycopy(playerName.toCharArray(), 0, inputBuffer, 0, playerName.length());
                                    cursorIndex = playerName.length();
                                    if (cursorIndex == 15) {
                                        cursorIndex = 14;
                                    }
                                }
                                // Idle frames fix a multi-tap letter: after 20 frames without a
                                // key the cursor moves past it.
                                if (++keyIdleTicks > 20 && lastKey != -1000) {
                                    advanceCursor();
                                    lastKey = -1000;
                                    keyIdleTicks = 0;
                                }
                                if (keyCode != -1000) {
                                    boolean digitsOnly = focusIndex == 1;
                                    switch (keyCode) {
                                        case 35:
                                            if (!digitsOnly) {
                                                appendChar('_', digitsOnly);
                                                return;
                                            }
                                            break;
                                        case 42:
                                            capsLock = !capsLock;
                                            return;
                                        case 48:
                                        case 49:
                                            appendChar((char) keyCode, digitsOnly);
                                            return;
                                        case 50:
                                        case 51:
                                        case 52:
                                        case 53:
                                        case 54:
                                        case 55:
                                        case 56:
                                        case 57:
                                            {
                                                // Keys 2 to 9 map to rows 0 to 7 of keyLetters.
                                                int key = keyCode - 50;
                                                if (!digitsOnly) {
                                                    // Repeated presses of the same key cycle through its letters.
                                                    if (keyCode == lastKey) {
                                                        // For example, pressing 2 twice writes 'A' and then
                                                        // replaces it with 'B' in the same cell; pressing 3
                                                        // next moves the cursor on first and writes 'D'.
                                                        if (++letterIndex >= keyLetters[key].length) {
                                                            letterIndex = 0;
                                                        }
                                                    } else {
                                                        if (lastKey != -1000) {
                                                            advanceCursor();
                                                        }
                                                        letterIndex = 0;
                                                    }
                                                    char letter = keyLetters[key][letterIndex];
                                                    if (letter >= 'A' && letter <= 'Z' && !capsLock) {
                                                        letter = (char) (letter - 'A' + 'a');
                                                    }
                                                    inputBuffer[cursorIndex] = letter;
                                                    lastKey = keyCode;
                                                    keyIdleTicks = 0;
                                                    return;
                                                }
                                                // In the code field the key's own digit is stored
                                                // with overwrite true, so the cursor never skips
                                                // past a filled cell.
                                                appendChar((char) (50 + key), digitsOnly);
                                                return;
                                            }
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                            // The field in focus is read back from the buffer before sending, so
                            // its last edits are kept.
                            if (focusIndex != 1) {
                                if (focusIndex == 0) {
                                    int length = indexOfSpace(inputBuffer);
                                    playerName = new String(inputBuffer, 0, length);
                                }
                            } else {
                                int length = indexOfSpace(inputBuffer);
                                playerCode = new String(inputBuffer, 0, length);
                            }
                            // An empty code field defaults to "1" so the request below never
                            // sends an empty string.
                            if (playerCode.length() < 1) {
                                playerCode = "1";
                            }
                            gameState.savedScreen = gameState.currentScreen;
                            GameCanvas.textInputActive = false;
                            gameState.changeScreen(71);
                            gameState.showMessage(GameCanvas.strings[326], GameCanvas.menuX);
                            lastAction = 8;
                            // The code is sent only in mode 2, and null is sent
                            // otherwise. lastAction 8 tells the result screen to go back to entry.
                            actions.request(playerName, deployMode == 2 ? playerCode : null, appRoot);
                            return;
                        }
                        // A release cancels entry and returns to menu 14 on screen 73.
                        gameState.session.moveTo(14, 0, true);
                        gameState.changeScreen(73);
                        GameCanvas.textInputActive = false;
                        return;
                    }
                    inputBuffer[cursorIndex] = ' ';
                    lastKey = -1000;
                    if (--cursorIndex < 0) {
                        cursorIndex = 0;
                        return;
                    }
                    break;
                }
            case MODE_NAMEPL:
                {
                    boolean confirm = pressed && gameState.keyRepeat == 1;
                    if (released) {
                        // Backing out of screen 79 depends on the request that led there: 1, 3 and
                        // 4 return to screen 4, 2 also steps the menu back, 5 starts a new
                        // transition for the same score without an argument, 6 shows the outcome
                        // or restarts, and 7 rebuilds menu 2.
                        switch (lastAction) {
                            case 1:
                            case 3:
                            case 4:
                                gameState.changeScreen(4);
                                break;
                            case 2:
                                gameState.session.back();
                                gameState.changeScreen(4);
                                break;
                            case 5:
                                pendingAction = 0;
                                startTransition(actionKind, pendingScore, 0);
                                break;
                            case 6:
                                if (gameState.levelIndex == 109) {
                                    showOutcome();
                                    break;
                                }
                                gameState.restart();
                                break;
                            case 7:
                                buildLayoutForMode(gameState.session, deployMode);
                                gameState.session.moveTo(2, 0, true);
                                gameState.showMessage();
                                break;
                            default:
                                break;
                        }
                    }
                    // For option results (lastAction 1) a confirm also goes back, matching the
                    // left soft key drawScreen shows only for them.
                    if (confirm && lastAction == 1) {
                        gameState.session.back();
                        gameState.changeScreen(4);
                        return;
                    }
                    break;
                }
            case 101:
                if (pressed && gameState.keyRepeat == 1) {
                    // Screen 101 pages through text using animStep. A press at 0 opens the
                    // choice's confirmation on screen 102, at 1 shows string 361 and moves to 2,
                    // and at 2 opens name entry. A release at 0 shows string 274 and moves to 1,
                    // and at 1 opens the confirmation.
                    if (gameState.animStep != 2) {
                        if (gameState.animStep != 1) {
                            confirmationId = choice;
                            GameCanvas.setFont(0, 2);
                            gameState.showMessage(GameCanvas.strings[273], GameCanvas.screenWidth - 4);
                            gameState.animStep = 0;
                            gameState.autoPlay = true;
                            gameState.changeScreen(102);
                            if (confirmationId != 1) {
                                if (confirmationId != 2) {
                                    if (confirmationId == 3) {
                                        gameState.showMessage(GameCanvas.strings[277], GameCanvas.screenWidth - 4);
                                        return;
                                    }
                                    break;
                                }
                                gameState.showMessage(GameCanvas.strings[281], GameCanvas.screenWidth - 4);
                                return;
                            }
                            gameState.showMessage(GameCanvas.strings[270], GameCanvas.screenWidth - 4);
                            return;
                        }
                        gameState.showMessage(GameCanvas.strings[361], GameCanvas.screenWidth - 4);
                        gameState.animStep = 2;
                        return;
                    }
                    showSummary(false);
                    return;
                }
                if (released) {
                    GameCanvas.setFont(0, 2);
                    if (gameState.animStep != 0) {
                        if (gameState.animStep == 1) {
                            confirmationId = choice;
                            GameCanvas.setFont(0, 2);
                            gameState.showMessage(GameCanvas.strings[273], GameCanvas.screenWidth - 4);
                            gameState.animStep = 0;
                            gameState.autoPlay = true;
                            gameState.changeScreen(102);
                            if (confirmationId != 1) {
                                if (confirmationId != 2) {
                                    if (confirmationId == 3) {
                                        gameState.showMessage(GameCanvas.strings[277], GameCanvas.screenWidth - 4);
                                        return;
                                    }
                                    break;
                                }
                                gameState.showMessage(GameCanvas.strings[281], GameCanvas.screenWidth - 4);
                                return;
                            }
                            gameState.showMessage(GameCanvas.strings[270], GameCanvas.screenWidth - 4);
                            return;
                        }
                        break;
                    }
                    gameState.showMessage(GameCanvas.strings[274], GameCanvas.screenWidth - 4);
                    gameState.animStep = 1;
                    return;
                }
                break;
            case 102:
                if (released && gameState.keyRepeat == 1) {
                    // Release stops the game only when paused in mode 8, matching the right soft
                    // key drawScreen shows in that case.
                    if (isPaused && gameState.mode == 8) {
                        gameState.mode = 0;
                        gameState.setRunning(false);
                        return;
                    }
                    break;
                }
                if (pressed && gameState.keyRepeat == 1) {
                    // The first press shows a second page for choices 1 and 3, and choice 2 skips
                    // it. The next press starts the game: choice 2 cycles mode 6, 7, 8 and back to
                    // 6 and starts kind 4, choice 3 starts kind 3, and choice 1 starts kind 1 in
                    // mode 5.
                    if (gameState.animStep == 0 && confirmationId != 2) {
                        if (confirmationId != 1) {
                            if (confirmationId == 3) {
                                gameState.showMessage(GameCanvas.strings[278], GameCanvas.menuX);
                            }
                        } else {
                            gameState.showMessage(GameCanvas.strings[271], GameCanvas.screenWidth - 4);
                        }
                        gameState.animStep = 1;
                        return;
                    }
                    showSummary(true);
                    if (confirmationId != 1) {
                        if (confirmationId != 3) {
                            if (confirmationId == 2) {
                                if (gameState.mode == 6) {
                                    gameState.mode = 7;
                                } else if (gameState.mode == 7) {
                                    gameState.mode = 8;
                                } else {
                                    gameState.mode = 6;
                                }
                                Fighter.prepareResources();
                                gameState.startGame(4);
                                return;
                            }
                            break;
                        }
                        // A paused game keeps its mode and level and only clears the pause. A
                        // fresh start sets mode 3 and level 0. A level outside the reached tier
                        // (a career's, which shares currentLevel) becomes the tier's first.
                        if (!isPaused) {
                            gameState.mode = 3;
                            gameState.autoPlay = true;
                            currentLevel = 0;
                        } else {
                            isPaused = false;
                        }
                        if (levelTier(currentLevel) != difficultyTier) {
                            currentLevel = tierStartLevels[difficultyTier];
                        }
                        Fighter.prepareResources();
                        gameState.startGame(3);
                        return;
                    }
                    if (!isPaused) {
                        gameState.autoPlay = true;
                        // A fresh mode 5 start also sets the screen height to
                        // Fighter.defaultHeight.
                        GameCanvas.screenHeight = Fighter.defaultHeight;
                        gameState.mode = 5;
                    } else {
                        isPaused = false;
                    }
                    Fighter.prepareResources();
                    gameState.startGame(1);
                    return;
                }
                break;
            case 103:
                if (pressed && gameState.keyRepeat == 1) {
                    boolean quit = false;
                    // Mode 6 or 7 with a fightResult of 0 shows the next message and moves on to
                    // screen 102. Any other result in those modes, or mode 8, ends the run. Other
                    // modes do nothing here.
                    if (gameState.mode != 6 && gameState.mode != 7) {
                        if (gameState.mode == 8) {
                            quit = true;
                        }
                    } else if (GameCanvas.fightResult == 0) {
                        int msgIndex;
                        if (gameState.mode == 6) {
                            msgIndex = 282;
                        } else {
                            msgIndex = 283;
                        }
                        GameCanvas.setFont(0, 2);
                        gameState.showMessage(GameCanvas.strings[msgIndex], GameCanvas.rightEdge);
                        gameState.animStep = 0;
                        gameState.setNextState(102, true, true);
                    } else {
                        quit = true;
                    }
                    if (quit) {
                        // Ending an autoPlay run with roundWinner 0 awards the flag for item 124
                        // and 5000 distance. Another autoPlay result drops back to MODE_BATTLE at
                        // the current level, and without autoPlay the game restarts.
                        if (gameState.autoPlay) {
                            if (GameCanvas.roundWinner == 0) {
                                setUnlockFlag(67108864L);
                                gameState.session.setItemState(124, 0);
                                GameCanvas.setFont(1, 2);
                                gameState.showMessage(GameCanvas.strings[254], GameCanvas.screenWidth - GameCanvas.marginX);
                                gameState.showMessage(GameCanvas.strings[255], GameCanvas.screenWidth - GameCanvas.marginX, 1);
                                gameState.distance += 5000;
                                gameState.changeScreen(18);
                                return;
                            }
                            gameState.mode = 2;
                            resetLevel(false);
                            return;
                        }
                        gameState.restart();
                        return;
                    }
                }
                break;
            case 104:
                if (pressed && gameState.keyRepeat == 1) {
                    GameCanvas.textInputActive = false;
                    startNewGame();
                    return;
                }
                if (released) {
                    gameState.changeScreen(4);
                    return;
                }
                break;
            case 106:
                if (pressed && gameState.keyRepeat == 1) {
                    // Screen 106: confirm sets catalogRequested so that screen 70 opens the URL;
                    // release goes back to screen 4.
                    catalogRequested = true;
                    showHelp();
                    return;
                }
                if (released) {
                    gameState.changeScreen(4);
                    return;
                }
                break;
            case 108:
                {
                    boolean confirm = pressed && gameState.keyRepeat == 1;
                    handleSelection(confirm, released);
                    return;
                }
            default:
                break;
        }
    }

    /**
     * When MODE_BATTLE ends with a fightResult of 0 and crosses into a new tier, that tier's flags
     * and distance bonuses are awarded; the next screen is then chosen by mode.
     */
    public static void updateAchievements() {
        if (BattleMenu.gameState.mode == MODE_BATTLE && GameCanvas.fightResult == 0) {
            // Uses currentOp + 1, the level tick moves to on a win; currentOp 2 gives levelTier(3)
            // = 1, a new tier when currentLevel is 0.
            final int newLevel = BattleMenu.levelTier(BattleMenu.currentOp + 1);
            if (newLevel != BattleMenu.currentLevel) {
                switch(newLevel) {
                    case 1:
                        if (BattleMenu.setUnlockFlag(1L)) {
                            BattleMenu.onTierOneUnlocked();
                            BattleMenu.gameState.session.setItemState(87, 0);
                        }

                        // stepCount 0 adds a second flag and a bonus for each tier, 5000, 10000
                        // and 20000 for tiers 1 to 3. Reaching tier 4 or 99 can add 30000 for a
                        // new flag, 50000 for stepCount 0 and, with saveSlot 0, 100000 more.
                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(16L);
                            BattleMenu.gameState.session.setItemState(91, 0);
                            BattleMenu.gameState.distance += 5000;
                        }
                        break;
                    case 2:
                        if (BattleMenu.setUnlockFlag(2L)) {
                            onTierTwoUnlocked();
                            BattleMenu.gameState.session.setItemState(88, 0);
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(32L);
                            BattleMenu.gameState.session.setItemState(92, 0);
                            BattleMenu.gameState.distance += 10000;
                        }
                        break;
                    case 3:
                        if (BattleMenu.setUnlockFlag(4L)) {
                            onTierThreeUnlocked();
                            BattleMenu.gameState.session.setItemState(89, 0);
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(64L);
                            BattleMenu.gameState.session.setItemState(93, 0);
                            BattleMenu.gameState.distance += 20000;
                        }
                        break;
                    case 4:
                    case 99:
                        if (BattleMenu.setUnlockFlag(8L)) {
                            BattleMenu.gameState.session.setItemState(90, 0);
                            BattleMenu.gameState.distance += 30000;
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(128L);
                            BattleMenu.gameState.session.setItemState(94, 0);
                            BattleMenu.gameState.distance += 50000;
                        }

                        if (BattleMenu.gameState.saveSlot == 0) {
                            BattleMenu.setUnlockFlag(256L);
                            BattleMenu.gameState.session.setItemState(95, 0);
                            BattleMenu.gameState.distance += 100000;
                        }
                }
            }

            // Passing 50000 distance awards the flag for items 55 and 103 once.
            if (BattleMenu.gameState.distance > 50000 && BattleMenu.setUnlockFlag(0x8000L)) {
                BattleMenu.gameState.session.setItemState(55, 0);
                BattleMenu.gameState.session.setItemState(103, 0);
            }
        }

        // Modes 6, 7 and 8 show a result message and go to screen 103; mode 3 goes to screen 24
        // when fightResult is 0; every other case goes to screen 15.
        if (BattleMenu.gameState.mode != 3) {
            if (BattleMenu.gameState.mode == 6 || BattleMenu.gameState.mode == 7) {
                GameCanvas.setFont(0, 8);
                BattleMenu.gameState.showMessage(GameCanvas.strings[GameCanvas.fightResult != 0 ? 285 : 284], GameCanvas.menuX);
                BattleMenu.gameState.animStep = 0;
                BattleMenu.gameState.changeScreen(103);
            } else if (BattleMenu.gameState.mode == 8) {
                GameCanvas.setFont(0, 8);
                BattleMenu.gameState.showMessage(GameCanvas.strings[286], GameCanvas.menuX);
                BattleMenu.gameState.animStep = 0;
                BattleMenu.gameState.changeScreen(103);
            } else {
                if (BattleMenu.gameState.mode == 5) {
                    if (BattleMenu.gameState.autoPlay && GameCanvas.roundWinner == 0) {
                        // A mode 5 autoPlay result with roundWinner 0 awards flag 33554432 (1L <<
                        // 25), reopens item 113 and adds 2000 distance.
                        BattleMenu.setUnlockFlag(33554432L);
                        BattleMenu.gameState.session.setItemState(113, 0);
                        BattleMenu.gameState.distance += 2000;
                    }

                    BattleMenu.gameState.changeScreen(15);
                } else {
                    BattleMenu.gameState.changeScreen(15);
                }
            }
        } else if (GameCanvas.fightResult == 0) {
            BattleMenu.gameState.changeScreen(24);
        } else {
            // Checked only in mode 3 when fightResult is not 0.
            if (BattleMenu.gameState.apPoints >= 10) {
                BattleMenu.setUnlockFlag(Fighter.apPointsFlag);
                BattleMenu.gameState.session.setItemState(112, 0);
            }

            BattleMenu.gameState.changeScreen(15);
        }

    }

    public static void updateScoreAndStats() {
        if (BattleMenu.gameState.mode != 3) {
            // Adds energy * 100 / (maxHp * turnCost), times 10, to fightPoints: energy 300, maxHp
            // 100 and turnCost 5 give 60, so 600 points. turnCost must be at least 1.
            BattleMenu.gameState.fightPoints += BattleMenu.gameState.energy * 100 / (BattleMenu.gameState.player.maxHp * BattleMenu.gameState.turnCost) * 10;
        }

        final int shotsTotal = BattleMenu.gameState.attackCount + BattleMenu.gameState.specialMoveCount + BattleMenu.gameState.fatigue;
        int pct = 0;
        if (shotsTotal > 0) {
            if (BattleMenu.gameState.mode == 3) {
                BattleMenu.gameState.score += (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits) * 5;
                BattleMenu.gameState.score += BattleMenu.gameState.specialHits * 100;
            } else {
                BattleMenu.gameState.fightPoints += (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits) * 5;
                BattleMenu.gameState.fightPoints += BattleMenu.gameState.specialHits * 100;
            }

            // pct is hits as a share of attacks, special moves and fatigue, e.g. 8 of 10 gives 80
            // and so 800 points; with no attempts it stays 0.
            pct = (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits + BattleMenu.gameState.specialHits) * 100 / shotsTotal;
        }

        if (BattleMenu.gameState.mode != MODE_BATTLE && BattleMenu.gameState.mode != 0) {
            if (BattleMenu.gameState.mode == 3) {
                BattleMenu.gameState.score += pct * 10;
                BattleMenu.gameState.score += BattleMenu.gameState.bonus;
            }
        } else {
            BattleMenu.gameState.fightPoints += pct * 10;
            // Modes 2 and 0 also score guard / 12 * 10, e.g. 250 for a guard of 300.
            BattleMenu.gameState.fightPoints += BattleMenu.gameState.guard / 12 * 10;
        }

        // Perfect accuracy in mode 2 or 0 awards flag 4096 and adds 2000 to totalTicks and, in
        // MODE_BATTLE, to distance.
        if (pct >= 100 && (BattleMenu.gameState.mode == MODE_BATTLE || BattleMenu.gameState.mode == 0)) {
            BattleMenu.setUnlockFlag(4096L);
            BattleMenu.gameState.totalTicks += 2000;
            if (BattleMenu.gameState.mode == MODE_BATTLE) {
                BattleMenu.gameState.distance += 2000;
            }

            BattleMenu.gameState.session.setItemState(99, 0);
        }

        if (BattleMenu.gameState.actionDone) {
            if (BattleMenu.setUnlockFlag(512L)) {
                BattleMenu.gameState.session.setItemState(96, 0);
            }

            BattleMenu.gameState.totalTicks += 500;
            if (BattleMenu.gameState.mode == MODE_BATTLE) {
                BattleMenu.gameState.distance += 500;
            }
        }

        if (BattleMenu.gameState.turnDone) {
            BattleMenu.setUnlockFlag(2048L);
            BattleMenu.gameState.totalTicks += 1000;
            if (BattleMenu.gameState.mode == MODE_BATTLE) {
                BattleMenu.gameState.distance += 1000;
            }

            BattleMenu.gameState.session.setItemState(98, 0);
        }

        // Full hp, helpShown and roundWins of exactly 2 in mode 2 or 0 award flag 1024 and 2000
        // more to totalTicks.
        if (BattleMenu.gameState.player.hp >= BattleMenu.gameState.player.maxHp && BattleMenu.gameState.helpShown && GameCanvas.roundWins == 2 && (BattleMenu.gameState.mode == MODE_BATTLE || BattleMenu.gameState.mode == 0)) {
            BattleMenu.setUnlockFlag(1024L);
            BattleMenu.gameState.totalTicks += 2000;
            if (BattleMenu.gameState.mode == MODE_BATTLE) {
                BattleMenu.gameState.distance += 2000;
            }

            BattleMenu.gameState.session.setItemState(97, 0);
        }

        if (BattleMenu.gameState.mode == MODE_BATTLE) {
            if (BattleMenu.gameState.rage < 0) {
                BattleMenu.gameState.rage = 0;
            }

            // rage counts MODE_BATTLE results since it was last cleared; 5 to 9 award the streak
            // flag, and 10 or more award flag 16384 with items 58 and 101.
            ++BattleMenu.gameState.rage;
            if (BattleMenu.gameState.rage < 10) {
                if (BattleMenu.gameState.rage >= 5 && BattleMenu.setUnlockFlag(Fighter.rageStreakFlag)) {
                    BattleMenu.gameState.session.setItemState(100, 0);
                }
            } else if (BattleMenu.setUnlockFlag(16384L)) {
                BattleMenu.gameState.session.setItemState(58, 0);
                BattleMenu.gameState.session.setItemState(101, 0);
            }
        } else if (BattleMenu.gameState.mode == 0) {
            if (BattleMenu.gameState.pokes < 0) {
                BattleMenu.gameState.pokes = 0;
            }

            ++BattleMenu.gameState.pokes;
        }

        // bonusCount keeps the highest rage reached.
        if (BattleMenu.gameState.rage > BattleMenu.gameState.bonusCount) {
            BattleMenu.gameState.bonusCount = BattleMenu.gameState.rage;
        }

    }

    /**
     * Writes playerName and playerCode as records 1 and 2 of the UNITY store, adding them on first
     * use and overwriting them later.
     */
    private static void saveRecords() {
        if (!BattleMenu.gameState.saveFailed) {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore("UNITY", true);
                final char[] nameChars = playerName.toCharArray();
                final char[] codeChars = playerCode.toCharArray();
                // Each char takes two bytes, so a name of n chars becomes a record of 2n bytes;
                // record 1 holds playerName and record 2 holds playerCode.
                final byte[] nameBytes = new byte[nameChars.length * 2];
                final byte[] codeBytes = new byte[codeChars.length * 2];

                // each char is stored as two bytes, low byte first
                for(int i = 0; i < nameChars.length; ++i) {
                    nameBytes[i * 2 + 0] = (byte)(nameChars[i] & 255);
                    nameBytes[i * 2 + 1] = (byte)(nameChars[i] >> 8 & 255);
                }

                for(int j = 0; j < codeChars.length; ++j) {
                    codeBytes[j * 2 + 0] = (byte)(codeChars[j] & 255);
                    codeBytes[j * 2 + 1] = (byte)(codeChars[j] >> 8 & 255);
                }

                // A store without records gets both added in order, which gives them ids 1 and 2
                // for later setRecord and getRecord calls.
                if (rs.getNumRecords() < 1) {
                    rs.addRecord(nameBytes, 0, nameBytes.length);
                    rs.addRecord(codeBytes, 0, codeBytes.length);
                } else {
                    rs.setRecord(1, nameBytes, 0, nameBytes.length);
                    rs.setRecord(2, codeBytes, 0, codeBytes.length);
                }
            } catch (RecordStoreFullException e) {
                // A full store sets saveFailed, which stops later saveRecords calls and makes menu
                // command 0 show string 387.
                BattleMenu.gameState.saveFailed = true;
            } catch (RecordStoreException e) {
            } finally {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }

            }

        }
    }

    /**
     * Reads the deployment properties; the layout builders and name entry read deployMode and
     * communityMode afterwards.
     */
    public static void loadAppSettings(Pillowfight midlet) {
        final String s = (midlet).getAppProperty("OPERATORCOMMUNITY");
        (midlet).getAppProperty("UNITYLANGUAGE");
        final String ipcProp = (midlet).getAppProperty("UNITYDEPLOYED");
        boolean bool = false;
        // Any value other than "0" counts as deployed; a missing property does not.
        if (ipcProp != null && ipcProp.compareTo("0") != 0) {
            bool = true;
        }

        deployMode = 0;
        // deployMode stays 0 in demo mode, when not deployed, or for an OPERATORCOMMUNITY value
        // other than "IPC" or "CNG"; the stored names are then not loaded and communityMode is false.
        if (s != null && !GameCanvas.demoMode && bool) {
            if (s.equals("IPC")) {
                deployMode = 1;
            } else if (s.equals("CNG")) {
                deployMode = 2;
                cngMode = true;
            }
        }

        communityMode = deployMode != 0;
        if (deployMode != 0) {
            RecordStore rs = null;
            playerName = "";
            playerCode = "";

            try {
                // Passing false means a missing store is not created; the resulting
                // RecordStoreNotFoundException leaves playerName and playerCode as the empty strings
                // set above.
                rs = RecordStore.openRecordStore("UNITY", false);
                if (rs != null) {
                    byte[] bytes = rs.getRecord(1);
                    if (bytes != null) {
                        // For example bytes 0x41, 0x00 give the char 'A', reversing saveRecords'
                        // two-byte encoding.
                        final char[] chars = new char[bytes.length / 2];

                        for(int i = 0; i < chars.length; ++i) {
                            // Bytes are signed, so the low byte is masked to 0..255 before it is
                            // added; the same low-byte-first order as saveRecords is assumed,
                            // and an odd trailing byte is dropped by the length / 2 division.
                            chars[i] = (char)((bytes[i * 2 + 0] & 255) + (bytes[i * 2 + 1] << 8));
                        }

                        playerName = new String(chars);
                    }

                    bytes = rs.getRecord(2);
                    if (bytes != null) {
                        final char[] chars = new char[bytes.length / 2];

                        for(int i = 0; i < chars.length; ++i) {
                            chars[i] = (char)((bytes[i * 2 + 0] & 255) + (bytes[i * 2 + 1] << 8));
                        }

                        playerCode = new String(chars);
                    }
                }
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            } finally {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }

            }

        }
    }

    // Draws a row of coloured arcs along one edge of the clip area; nOrientation picks the edge.
    public static void drawEdgeBubbles(final Graphics g, final int nClipX, final int nClipY, final int nClipWidth, final int nClipHeight, final int posCanvasX, final int posCanvasY, final int bubbleSize, final int colorSet, final int nOrientation) {
        // bubbleRadius is twice the clip width, so each arc is much larger than the area and only
        // its rim crosses it.
        final int bubbleRadius = nClipWidth * 2;
        // Orientations 0 and 2 scroll with posCanvasY, 1 and 3 with posCanvasX. The start is
        // shifted by offset % bubbleSize and the colour index by offset / bubbleSize, so arcs
        // slide and keep their colours as the offset grows: size 30 and offset 75 shift by 15 and
        // start at colour 2.
        final int nScrollOffset = nOrientation != 0 && nOrientation != 2 ? posCanvasX : posCanvasY;
        int arcCount = 0;
        final int colorStart = nScrollOffset / bubbleSize % frameColors.length;

        g.setClip(nClipX, nClipY, nClipWidth + 1, nClipHeight);
        switch (nOrientation) {
            case 0: {
                // Orientation 0 starts below the bottom edge and steps up by bubbleSize until an
                // arc no longer reaches the top; 1 steps right, 2 down and 3 left in the same way.
                int arcY = nClipY + nClipHeight + posCanvasY % bubbleSize;

                for(int arcX = nClipX - bubbleRadius + posCanvasX; arcY + bubbleRadius > nClipY; arcY -= bubbleSize) {
                    // The colour index wraps around the chosen colorSets row, so any number of
                    // arcs can be drawn.
                    g.setColor(colorSets[colorSet][(arcCount++ + colorStart) % colorSets[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadius << 1, bubbleRadius << 1, 45, 90);
                }
                break;
            }
            case 1: {
                int arcX = nClipX - bubbleRadius - bubbleRadius - posCanvasX % bubbleSize;

                for(int arcY = nClipY - bubbleRadius + posCanvasY; arcX + bubbleRadius < nClipX + nClipWidth; arcX += bubbleSize) {
                    g.setColor(colorSets[colorSet][(arcCount++ + colorStart) % colorSets[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadius << 1, bubbleRadius << 1, -45, 90);
                }
                break;
            }
            case 2: {
                int arcX = nClipX - bubbleRadius + posCanvasX;

                for(int arcY = nClipY - bubbleRadius - bubbleRadius - posCanvasY % bubbleSize; arcY + bubbleRadius < nClipY + nClipHeight; arcY += bubbleSize) {
                    g.setColor(colorSets[colorSet][(arcCount++ + colorStart) % colorSets[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadius << 1, bubbleRadius << 1, -45, -90);
                }
                break;
            }
            case 3: {
                int arcX = nClipX + nClipWidth + posCanvasX % bubbleSize;

                for(int arcY = nClipY - bubbleRadius + posCanvasY; arcX + bubbleRadius > nClipX; arcX -= bubbleSize) {
                    g.setColor(colorSets[colorSet][(arcCount++ + colorStart) % colorSets[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadius << 1, bubbleRadius << 1, 135, 90);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Draws both fighters' energy and stun bars, the timer, the meter and the round markers;
     * enemyHits of either fighter must not be 0, because it divides the energy.
     */
    public final static void drawBarGauges(Graphics graphics, Fighter[] fighters) {
        // Each energy bar is a share of 81 pixels: energy 30 with enemyHits 60 is 50%, or 40
        // pixels. Stun widths are stunned * 84 / 100, e.g. 42 for 50.
        int leftEnergyPercent = 100 * fighters[0].energy / fighters[0].enemyHits;
        int leftStunScaled = fighters[0].stunned * 84;
        int rightStunScaled = fighters[1].stunned * 84;
        int rightEnergyPercent = 100 * fighters[1].energy / fighters[1].enemyHits;
        int leftEnergyWidth = leftEnergyPercent * 81 / 100;
        int leftStunWidth = leftStunScaled / 100;
        int rightStunWidth = rightStunScaled / 100;
        int rightEnergyWidth = rightEnergyPercent * 81 / 100;
        // keep a visible sliver while any energy is left
        if (leftEnergyWidth == 0 && leftEnergyPercent > 0) {
            leftEnergyWidth = 1;
        }
        if (rightEnergyWidth == 0 && rightEnergyPercent > 0) {
            rightEnergyWidth = 1;
        }
        if (animate && Fighter.images[66] != null) {
            drawCorners(graphics);
            int centerX = GameCanvas.screenWidth >> 1;
            int rightEdge = centerX + 12;
            int leftEdge = centerX - 12;
            graphics.setColor(16777215);
            GameCanvas.clipScreen(graphics);
            graphics.drawLine(leftEdge, 27, leftEdge - 80, 27);
            graphics.drawLine(leftEdge, 35, leftEdge - 83, 35);
            graphics.drawLine(leftEdge, 40, leftEdge - 85, 40);
            graphics.drawLine(leftEdge - 80, 27, leftEdge - 85, 40);
            graphics.drawLine(rightEdge, 27, rightEdge + 80, 27);
            graphics.drawLine(rightEdge, 35, rightEdge + 83, 35);
            graphics.drawLine(rightEdge, 40, rightEdge + 85, 40);
            graphics.drawLine(rightEdge + 80, 27, rightEdge + 85, 40);
            graphics.setColor(0);
            graphics.drawLine(rightEdge + 85, 41, leftEdge - 85, 41);
        }

        // left energy bar
        if (animate || showLeftEnergy) {
            int row = 0;
            int barRight = (GameCanvas.screenWidth >> 1) - 12;
            int barLeft = barRight - 83;
            int lineStart = barLeft + 2;
            graphics.setClip(barLeft + 2, 27, 82, 8);

            for (graphics.setColor(0); row < 7; ++row) {
                if (row > 0 && row % 2 == 0) {
                    ++lineStart;
                }
                graphics.drawLine(lineStart, 34 - row, barRight, 34 - row);
            }

            // Four colour layers each start a fixed share of the width from the outer end and run
            // towards the centre. With width 80 and barRight 76, layers 3, 2, 1 and 0 start at -4,
            // 9, 30 and 56, so together they fill the bar. Every second row shifts by one pixel to
            // slant the end.
            for (int layer = 0; layer < 4; ++layer) {
                int x = barRight - leftEnergyWidth;
                int color = 13179463;
                switch (layer) {
                    case 0:
                        color = 16747945;
                        x += 75 * leftEnergyWidth / 100;
                        break;
                    case 1:
                        x += 43 * leftEnergyWidth / 100;
                        color = 16732282;
                        break;
                    case 2:
                        x += 17 * leftEnergyWidth / 100;
                        color = 16721758;
                }

                graphics.setColor(color);
                if (x <= barRight) {
                    for (int line = 0; line < 7; ++line) {
                        if (line > 0 && line % 2 == 0) {
                            ++x;
                        }

                        if (x > barRight) {
                            break;
                        }

                        int length = 0;
                        int factor;
                        switch (layer) {
                            case 0:
                                length = 25;
                                break;
                            case 1:
                                if (line != 0 && line != 6) {
                                    factor = 32;
                                } else {
                                    factor = 57;
                                }

                                length = factor * leftEnergyWidth / 100;
                                break;
                            case 2:
                                if (line != 0 && line != 6) {
                                    factor = 26;
                                } else {
                                    factor = 58;
                                }

                                length = factor * leftEnergyWidth / 100;
                                break;
                            case 3:
                                if (line != 0 && line != 6) {
                                    factor = 17;
                                } else {
                                    factor = 43;
                                }

                                length = factor * leftEnergyWidth / 100;
                        }

                        graphics.drawLine(x, 34 - line, x + length, 34 - line);
                    }
                }
            }
        }

        // right energy bar
        if (animate || showRightEnergy) {
            // The right bar mirrors the left: x starts at barLeft + width and lengths are
            // negative, so the segments run from the outer right end back towards the centre.
            int centerX = GameCanvas.screenWidth >> 1;
            int barLeft = centerX + 12;
            graphics.setClip(barLeft, 27, 82, 8);
            int lineStart = barLeft + 83 - 2;

            graphics.setColor(0);
            for (int row = 0; row < 7; ++row) {
                if (row > 0 && row % 2 == 0) {
                    --lineStart;
                }

                graphics.drawLine(lineStart, 34 - row, centerX - 12, 34 - row);
            }

            for (int layer = 0; layer < 4; ++layer) {
                int x = barLeft + rightEnergyWidth;
                switch (layer) {
                    case 0:
                        x -= 75 * rightEnergyWidth / 100;
                        graphics.setColor(16747945);
                        break;
                    case 1:
                        x -= 43 * rightEnergyWidth / 100;
                        graphics.setColor(16732282);
                        break;
                    case 2:
                        x -= 17 * rightEnergyWidth / 100;
                        graphics.setColor(16721758);
                        break;
                    case 3:
                        graphics.setColor(13179463);
                        break;
                    default:
                        break;
                }

                if (x >= barLeft) {
                    for (int line = 0; line < 7; ++line) {
                        if (line > 0 && line % 2 == 0) {
                            --x;
                        }

                        if (x < barLeft) {
                            break;
                        }

                        int length = 0;
                        int factor;
                        switch (layer) {
                            case 0:
                                length = -25;
                                break;
                            case 1:
                                if (line != 0 && line != 6) {
                                    factor = 32;
                                } else {
                                    factor = 57;
                                }

                                length = -(factor * rightEnergyWidth / 100);
                                break;
                            case 2:
                                if (line != 0 && line != 6) {
                                    factor = 26;
                                } else {
                                    factor = 58;
                                }

                                length = -(factor * rightEnergyWidth / 100);
                                break;
                            case 3:
                                if (line != 0 && line != 6) {
                                    factor = 17;
                                } else {
                                    factor = 43;
                                }

                                length = -(factor * rightEnergyWidth / 100);
                        }

                        graphics.drawLine(x, 34 - line, x + length, 34 - line);
                    }
                }
            }
        }

        // left stun bar
        if (animate || showLeftStun) {
            // The stun bars use the same layering on a 4-row strip, with a one-pixel step on odd
            // rows that slants their ends.
            int row = 0;
            int barRight = (GameCanvas.screenWidth >> 1) - 12;
            int lineStart = barRight - 85 + 1;
            graphics.setClip(lineStart, 35, 85, 5);

            for (graphics.setColor(0); row < 4; ++row) {
                if (row % 2 == 1) {
                    ++lineStart;
                }

                graphics.drawLine(lineStart, 39 - row, barRight, 39 - row);
            }

            for (int layer = 0; layer < 4; ++layer) {
                int x = barRight - leftStunWidth;
                switch (layer) {
                    case 0:
                        x += 81 * leftStunWidth / 100;
                        graphics.setColor(16775320);
                        break;
                    case 1:
                        x += 50 * leftStunWidth / 100;
                        graphics.setColor(16770360);
                        break;
                    case 2:
                        x += 25 * leftStunWidth / 100;
                        graphics.setColor(16297275);
                        break;
                    case 3:
                        graphics.setColor(15631909);
                        break;
                    default:
                        break;
                }

                if (x <= barRight) {
                    for (int line = 0; line < 4; ++line) {
                        if (line % 2 == 1) {
                            ++x;
                        }

                        if (x > barRight) {
                            break;
                        }

                        int startX;
                        int endX;
                        int y;
                        switch (layer) {
                            case 0:
                                y = 39 - line;
                                startX = x;
                                endX = x + 19;
                                break;
                            case 1:
                                if (line != 0 && line != 3) {
                                    if (line != 1) {
                                        y = 39 - line;
                                        startX = x;
                                        endX = x + 31 * leftStunWidth / 100;
                                        break;
                                    }
                                    endX = x + 31 * leftStunWidth / 100 - 1;
                                    y = 39 - line;
                                    startX = x - 1;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x + 50 * leftStunWidth / 100 + 1;
                                break;
                            case 2:
                                if (line != 0 && line != 3) {
                                    if (line == 1) {
                                        y = 39 - line;
                                        startX = x - 1;
                                        endX = x + 25 * leftStunWidth / 100 - 1;
                                        break;
                                    }
                                    y = 39 - line;
                                    startX = x;
                                    endX = x + 25 * leftStunWidth / 100;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x + 56 * leftStunWidth / 100;
                                break;
                            case 3:
                                if (line != 0 && line != 3) {
                                    if (line == 1) {
                                        endX = x + 25 * leftStunWidth / 100 - 1;
                                        y = 39 - line;
                                        startX = x - 1;
                                        break;
                                    }
                                    y = 39 - line;
                                    startX = x;
                                    endX = x + 25 * leftStunWidth / 100;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x + 50 * leftStunWidth / 100;
                                break;
                            default:
                                continue;
                        }

                        graphics.drawLine(startX, y, endX, 39 - line);
                    }
                }
            }
        }

        // right stun bar
        if (animate || showRightStun) {
            int centerX = GameCanvas.screenWidth >> 1;
            int barLeft = centerX + 12;
            graphics.setClip(barLeft, 35, 85, 5);
            int row = 0;
            int lineStart = barLeft + 85 - 1;

            for (graphics.setColor(0); row < 4; ++row) {
                if (row % 2 == 1) {
                    --lineStart;
                }

                graphics.drawLine(lineStart, 39 - row, centerX - 12, 39 - row);
            }

            for (int layer = 0; layer < 4; ++layer) {
                int x = barLeft + rightStunWidth;
                switch (layer) {
                    case 0:
                        x -= 81 * rightStunWidth / 100;
                        graphics.setColor(16775320);
                        break;
                    case 1:
                        x -= 50 * rightStunWidth / 100;
                        graphics.setColor(16770360);
                        break;
                    case 2:
                        x -= 25 * rightStunWidth / 100;
                        graphics.setColor(16297275);
                        break;
                    case 3:
                        graphics.setColor(15631909);
                        break;
                    default:
                        break;
                }

                if (x >= barLeft) {
                    for (int line = 0; line < 4; ++line) {
                        if (line % 2 == 1) {
                            --x;
                        }

                        if (x < barLeft) {
                            break;
                        }

                        int startX;
                        int endX;
                        int y;
                        switch (layer) {
                            case 0:
                                y = 39 - line;
                                startX = x;
                                endX = x - 19;
                                break;
                            case 1:
                                if (line != 0 && line != 3) {
                                    if (line != 1) {
                                        y = 39 - line;
                                        startX = x;
                                        endX = x - 31 * rightStunWidth / 100;
                                        break;
                                    }
                                    startX = x + 1;
                                    y = 39 - line;
                                    endX = x - 31 * rightStunWidth / 100 + 1;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x - 50 * rightStunWidth / 100 - 1;
                                break;
                            case 2:
                                if (line != 0 && line != 3) {
                                    if (line == 1) {
                                        endX = x - 25 * rightStunWidth / 100 + 1;
                                        y = 39 - line;
                                        startX = x + 1;
                                        break;
                                    }
                                    y = 39 - line;
                                    startX = x;
                                    endX = x - 25 * rightStunWidth / 100;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x - 56 * rightStunWidth / 100;
                                break;
                            case 3:
                                if (line != 0 && line != 3) {
                                    if (line == 1) {
                                        y = 39 - line;
                                        startX = x + 1;
                                        endX = x - 25 * rightStunWidth / 100 + 1;
                                        break;
                                    }
                                    y = 39 - line;
                                    startX = x;
                                    endX = x - 25 * rightStunWidth / 100;
                                    break;
                                }
                                y = 39 - line;
                                startX = x;
                                endX = x - 50 * rightStunWidth / 100;
                                break;
                            default:
                                continue;
                        }

                        graphics.drawLine(startX, y, endX, 39 - line);
                    }
                }
            }
        }

        // The logo is frame 36 of image 62, centred and drawn through a clip of its own size.
        int logoX = (GameCanvas.screenWidth >> 1) - (GameCanvas.frameRects[36][2] >> 1);
        graphics.setClip(logoX, 14, GameCanvas.frameRects[36][2], GameCanvas.frameRects[36][3]);
        graphics.drawImage(Fighter.images[62], logoX - GameCanvas.frameRects[36][0], 14 - GameCanvas.frameRects[36][1], 0);
        // timerTicks / 12 gives the number shown, so 600 shows as 50; modes 3 and 1, and negative
        // values, show 0.
        int seconds = GameCanvas.timerTicks / 12;
        if (seconds < 0 || gameState.mode == 3 || gameState.mode == 1) {
            seconds = 0;
        }

        drawNumber(graphics, seconds, 23);
        if (animate) {
            int halfWidth = GameCanvas.halfWidth;
            int leftY = 27 - GameCanvas.frameRects[37][3];
            GameCanvas.drawSpriteAt(graphics, Fighter.images[62], halfWidth - 12 - 80, leftY, GameCanvas.frameRects[37], 0);
            int rightX = halfWidth + 12 + 80 - GameCanvas.frameRects[38][2];
            int rightY = 27 - GameCanvas.frameRects[38][3];
            GameCanvas.drawSpriteAt(graphics, Fighter.images[62], rightX, rightY, GameCanvas.frameRects[38], 0);
        }

        // The meters are also drawn when the first fighter's fatigue reaches 100, even when
        // animate and showMeters are both off.
        if (animate || showMeters || fighters[0].fatigue >= 100) {
            drawMeters(graphics, fighters);
        }

        if (animate && gameState.mode != 3) {
            int innerY = 27 - GameCanvas.frameRects[40][3];
            // The low four bits of roundWins decide the left markers: the inner one shows from 1
            // and the outer one from 2. Bits 4 to 7 decide the right markers: the inner one shows
            // from 16 and the outer one from 32.
            if ((GameCanvas.roundWins & 15) > 0) {
                GameCanvas.drawSpriteAt(graphics, Fighter.images[62], GameCanvas.halfWidth - 86, innerY, GameCanvas.frameRects[40], 20);
            }

            if ((GameCanvas.roundWins & 240) > 15) {
                int offset = 86 - GameCanvas.frameRects[42][2];
                GameCanvas.drawSpriteAt(graphics, Fighter.images[62], GameCanvas.halfWidth + offset, innerY, GameCanvas.frameRects[42], 20);
            }

            int outerY = 27 - GameCanvas.frameRects[39][3];
            if ((GameCanvas.roundWins & 15) > 1) {
                GameCanvas.drawSpriteAt(graphics, Fighter.images[62], GameCanvas.halfWidth - 92, outerY, GameCanvas.frameRects[39], 20);
            }

            if ((GameCanvas.roundWins & 240) > 31) {
                int offset = 92 - GameCanvas.frameRects[41][2];
                GameCanvas.drawSpriteAt(graphics, Fighter.images[62], GameCanvas.halfWidth + offset, outerY, GameCanvas.frameRects[41], 20);
            }
        }

        // The soft key icons are left out on screens 17 and 7.
        if (animate && gameState.currentScreen != 17 && gameState.currentScreen != 7) {
            GameCanvas.drawSoftKeyIcons(graphics, -1, 0);
        }

    }

    /**
     * Draws both health bars through drawArrow, the timer, a needle that follows Fighter.hitCount
     * and the meter. The spinner's angle and radius are animated by static frame counters, so
     * their speed depends on how often this is called.
     */
    public final static void drawNeedleGauge(Graphics graphics, Fighter[] fighters) {
        // Each percentage is hpRemaining * 100 / damageSum, so damageSum must not be 0; drawArrow
        // scales it to 81 pixels.
        int leftPercent = fighters[0].hpRemaining * 100 / fighters[0].damageSum;
        int rightPercent = fighters[1].hpRemaining * 100 / fighters[1].damageSum;
        graphics.setColor(0);
        graphics.drawLine(GameCanvas.halfWidth + 12 + 85, 41, GameCanvas.halfWidth - 12 - 85, 41);
        graphics.fillRect(GameCanvas.halfWidth - 12 - 85, 27, 194, 13);
        drawArrow(graphics, true, leftPercent);
        drawArrow(graphics, false, rightPercent);
        drawCorners(graphics);
        int logoX = (GameCanvas.screenWidth >> 1) - (GameCanvas.frameRects[36][2] >> 1);
        graphics.setClip(logoX, 14, GameCanvas.frameRects[36][2], GameCanvas.frameRects[36][3]);
        if (Fighter.images[62] != null) {
            graphics.drawImage(Fighter.images[62], logoX - GameCanvas.frameRects[36][0], 14 - GameCanvas.frameRects[36][1], 0);
        }

        if (GameCanvas.instance.mode != 1) {
            int seconds = GameCanvas.timerTicks / 12;
            if (seconds < 0) {
                seconds = 0;
            }

            drawNumber(graphics, seconds, 23);
        }

        int span = 90;
        int step = 0;
        int centerX = GameCanvas.halfWidth;
        int colorIndex = 2;

        // scale lines, drawn from the wider one inwards
        while (step < 2) {
            ++step;
            span -= 30;
            graphics.setColor(colorSets[2][colorIndex]);
            graphics.drawLine(centerX + span, 53, centerX + span, 57);
            graphics.drawLine(centerX - span, 53, centerX - span, 57);
            graphics.drawLine(centerX - span, 55, centerX + span, 55);
            --colorIndex;
        }

        graphics.setColor(16777215);
        graphics.drawLine(centerX, 53, centerX, 57);
        // needle moves one pixel per frame towards its target
        int target = centerX + 30 * Fighter.hitCount;
        if (needleX >= target) {
            if (needleX > target) {
                --needleX;
            }
        } else {
            ++needleX;
        }

        graphics.setColor(16747945);
        drawSpinner(graphics, needleX, 55, 5 + radiusBoost, spinnerAngle);
        // spinnerDelay counts frames down from spinnerInterval. When it runs out, the spinner turns 3 degrees
        // and wraps at 360.
        --spinnerDelay;
        if (spinnerDelay < 0) {
            spinnerDelay = spinnerInterval;
            spinnerAngle = (spinnerAngle + 3) % 360;
        }

        // radiusDelay counts frames down from radiusInterval. Each time it runs out, radiusBoost steps
        // between 0 and 3, and radiusGrowing decides the direction, so the spinner radius 5 + radiusBoost
        // pulses from 5 to 8.
        --radiusDelay;
        if (radiusDelay < 0) {
            radiusDelay = radiusInterval;
            if (radiusGrowing) {
                ++radiusBoost;
                if (radiusBoost == 3) {
                    radiusGrowing = false;
                }
            } else {
                --radiusBoost;
                if (radiusBoost == 0) {
                    radiusGrowing = true;
                }
            }
        }

        drawMeters(graphics, fighters);
        if (gameState.currentScreen != 7) {
            GameCanvas.drawSoftKeyIcons(graphics, -1, 0);
        }

    }

    /**
     * Draws the first fighter's meter in the bottom-left corner, 35 pixels above the bottom in
     * portrait and 18 in landscape. The fill is 70 * healthPercent / 100 pixels, e.g. 35 at 50%.
     */
    private static void drawMeters(Graphics graphics, Fighter[] fighters) {
        int top;
        int anchor;
        if (!GameCanvas.isLandscape()) {
            top = 35;
            anchor = GameCanvas.screenHeight;
        } else {
            anchor = GameCanvas.screenHeight;
            top = 18;
        }
        int p1Fill = 70 * fighters[0].healthPercent / 100;
        int y = anchor - top;
        boolean flash = fighters[0].healthPercent >= 100;
        graphics.setColor(16777215);
        int bottom = y + 6;
        int lineTop = y - 1;
        graphics.setClip(19, lineTop, 72, 8);
        graphics.drawLine(23, lineTop, 90, lineTop);
        graphics.drawLine(20, bottom, 87, bottom);
        graphics.drawLine(23, lineTop, 20, bottom);
        graphics.drawLine(90, lineTop, 87, bottom);

        int phase = 0;
        int activeBands = barColors.length - 1;
        int cx = 3;
        // A full meter gets two spinners at its right end, radius 16 before the bands and 14 after
        // them.
        if (flash) {
            drawSpinner(graphics, 89, y + 3, 16, -20);
        }
        graphics.setClip(20, y, p1Fill, 6);
        int stripe = activeBands - 1;
        colorShift = GameCanvas.instance.screenTicks;
        // A full meter cycles its colour bands.
        for (; stripe >= 0; stripe--) {
            if (flash) {
                phase = (stripe + colorShift) % activeBands;
            } else {
                phase = stripe;
            }
            graphics.setColor(barColors[phase]);
            graphics.fillArc(cx, bottom - 18, 36, 36, 0, 62);
            // Bands are 70 / 4 = 17 pixels apart, so cx ends at 3 + 4 * 17 = 71.
            cx += 70 / activeBands;
        }

        // A dark wedge marks the end of the fill. It sits at 2 + p1Fill unless that lies past the
        // bands, and fills of 4 pixels or less get no wedge.
        int tail = 20 + p1Fill - 18;
        graphics.setColor(0);
        if (tail < cx) {
            cx = tail;
        }
        if (p1Fill > 4) {
            graphics.fillArc(cx, y - 18, 36, 36, 270, -27);
        }
        graphics.setColor(barColors[phase]);
        if (flash) {
            drawSpinner(graphics, 89, y + 3, 14, -20);
        }
    }

    /**
     * Draws one fighter's health bar from the centre outward, to the right when flipped is false
     * and to the left when true. It is made of three segments of 52, 33 and 34 pixels scaled by 81
     * / 100 of health, and the first and last row of each segment are 20 pixels longer.
     */
    private static void drawArrow(Graphics graphics, boolean flipped, int health) {
        int cx = GameCanvas.halfWidth;
        int scaled = health * 81 / 100;
        int clr;
        // Health of 66 or more picks colour row 0 of colorSets, anything less picks row 3.
        if (health >= 66) {
            clr = 0;
        } else {
            clr = 3;
        }
        int bandX1;
        int barRight;
        int innerLeft;
        if (!flipped) {
            bandX1 = cx + 12;
            barRight = bandX1 + 83;
            innerLeft = bandX1 + 80;
        } else {
            bandX1 = cx - 12;
            innerLeft = bandX1 - 80;
            barRight = bandX1 - 83;
        }
        GameCanvas.clipScreen(graphics);
        graphics.setColor(16777215);
        graphics.drawLine(bandX1, 27, innerLeft, 27);
        graphics.drawLine(bandX1, 35, barRight, 35);
        graphics.drawLine(innerLeft, 27, barRight, 35);

        int x = GameCanvas.halfWidth;
        int dir = 1;
        if (flipped) {
            dir = -1;
        }
        for (int i = 0; i < 3; i++) {
            graphics.setColor(colorSets[clr][i]);
            int length = 52;
            switch (i) {
                case 1:
                    length = 33;
                    break;
                case 2:
                    length = 34;
                    break;
                default:
                    break;
            }
            // x moves to the far end of this segment and each row is drawn back towards the
            // centre; health 100 gives scaled 81 and a first segment of 52 * 81 / 100 = 42 pixels.
            x += dir * length * scaled / 100;
            int rowX = x;
            // Each row is shifted every second line to give the bar a slanted edge.
            for (int yy = 28; yy < 35; yy++) {
                if (yy > 0 && yy % 2 == 0) {
                    rowX += dir;
                }
                int rowLength;
                switch (yy - 28) {
                    case 0:
                    case 6:
                        rowLength = length + 20;
                        break;
                    default:
                        rowLength = length;
                        break;
                }
                graphics.drawLine(rowX, yy, rowX - dir * rowLength * scaled / 100, yy);
            }
        }
    }

    /**
     * Sorts the corners into top, middle and bottom by y, ties going to the first index that
     * qualifies, then fills one horizontal line per row from the top row down to, but not
     * including, the bottom row.
     */
    private static void fillTriangle(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        int topIndex = -1;
        int middleIndex = -1;
        int bottomIndex = -1;
        int[][] points = new int[][]{new int[]{x1, y1}, new int[]{x2, y2}, new int[]{x3, y3}};
        for (int i = 0; i < 3; i++) {
            int next = (i + 1) % 3;
            int after = (i + 2) % 3;
            if (points[i][1] <= points[next][1] && points[i][1] <= points[after][1]
                    && topIndex == -1) {
                topIndex = i;
            } else {
                if (points[i][1] >= points[next][1]
                        && points[i][1] >= points[after][1]
                        && bottomIndex == -1) {
                    bottomIndex = i;
                } else {
                    middleIndex = i;
                }
            }
        }

        GameCanvas.clipScreen(graphics);
        // Edge slopes in 8-bit fixed point.
        int dy1 = points[topIndex][1] - points[middleIndex][1];
        int slope1;
        if (dy1 != 0) {
            // divFixed of two values each shifted by 8 leaves dx * 256 / dy, a slope in 8.8. For
            // top (5, 0), middle (0, 4) and bottom (8, 8), slope1 is -320 (-1.25 pixels per row),
            // slope2 is 96 and slope3 is 512.
            slope1 = divFixed((points[topIndex][0] - points[middleIndex][0]) << 8, dy1 << 8);
        } else {
            slope1 = 0;
        }
        int dy2 = points[topIndex][1] - points[bottomIndex][1];
        int slope2;
        if (dy2 != 0) {
            slope2 = divFixed((points[topIndex][0] - points[bottomIndex][0]) << 8, dy2 << 8);
        } else {
            slope2 = 0;
        }
        int dy3 = points[middleIndex][1] - points[bottomIndex][1];
        int slope3;
        if (dy3 != 0) {
            slope3 = divFixed((points[middleIndex][0] - points[bottomIndex][0]) << 8, dy3 << 8);
        } else {
            slope3 = 0;
        }
        // xLeft follows the long top-to-bottom edge and xRight the short top-to-middle edge, then
        // the middle-to-bottom edge. halfScale is added before the shift back so the >> 8
        // rounds instead of just truncating.
        int xLeft = (points[topIndex][0] << 8) + halfScale;
        int xRight;
        // slope1 of 0 covers both a flat top, where middle is on the top row, and a vertical top
        // edge, where middle's x equals top's; starting xRight at middle's x matches the edge in
        // both cases.
        if (slope1 == 0) {
            xRight = (points[middleIndex][0] << 8) + halfScale;
        } else {
            xRight = xLeft;
        }

        for (int row = points[topIndex][1]; row < points[bottomIndex][1]; row++) {
            graphics.drawLine(xLeft >> 8, row, xRight >> 8, row);
            xLeft += slope2;
            int step;
            if (row < points[middleIndex][1]) {
                step = slope1;
            } else {
                step = slope3;
            }
            xRight += step;
        }
    }

    /**
     * Applies the anchor bits, RIGHT (8) and HCENTER (1) for x and BOTTOM (32) and VCENTER (2) for
     * y, then draws the frame on a 480-pixel loop and returns its width for chaining.
     */
    private static int drawScrollingSprite(Graphics graphics, Image image, short[] rect, int x, int y, int anchor) {
        short width = rect[2];
        if ((anchor & 8) != 8) {
            if ((anchor & 1) == 1) {
                x -= width / 2;
            }
        } else {
            x -= width;
        }
        if ((anchor & 0x20) != 32) {
            if ((anchor & 2) == 2) {
                y -= rect[3] / 2;
            }
        } else {
            y -= rect[3];
        }
        // The background repeats every 480 pixels; a sprite crossing a screen edge is drawn twice.
        int scroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
        if (x + scroll + rect[2] >= 0) {
            if (x + scroll >= 0) {
                if (x + scroll <= GameCanvas.screenWidth) {
                    // For example x 470 with scroll 20 lies past a 176-pixel screen, so x drops by
                    // 480 and the frame is drawn at 10.
                    if (x + scroll + rect[2] > GameCanvas.screenWidth) {
                        GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, rect, 0);
                        x -= 480;
                    }
                } else {
                    x -= 480;
                }
            } else {
                GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, rect, 0);
                x += 480;
            }
        } else {
            x += 480;
        }
        GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, rect, 0);
        return width;
    }

    /**
     * In scene type 2 the track lines and posts are drawn first; the tile strip and the dark band
     * under it are drawn for every scene type.
     */
    public static void drawTrackLayer(Graphics graphics) {
        GameCanvas.clipScreen(graphics);
        if (GameCanvas.sceneType == 2) {
            Image sceneImage = Fighter.getImage(64);
            GameCanvas.clipScreen(graphics);
            int i = 0;
            int tileX = 0;
            int firstGap = trackGaps[0];
            int gap = firstGap;
            int length = 0;
            while (true) {
                if (i % trackGaps.length == 0) {
                    if (i > 0) {
                        tileX += gap + length + 1 - firstGap;
                    }
                    // The posts of frames 30 and 31 are drawn at the start of each pass over the
                    // gap table.
                    drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[30], tileX + 81, 184, 20);
                    drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[31], tileX + 81, 215, 20);
                    GameCanvas.clipScreen(graphics);
                }
                gap = trackGaps[i % trackGaps.length];
                length = trackLengths[i % trackLengths.length];
                if (tileX + gap >= 480) {
                    break;
                }
                int rowY = trackRowY[i % trackRowY.length];
                int scroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
                int lineX = tileX + gap;
                int lineEnd = lineX + scroll + length;
                if (lineEnd >= 0) {
                    if (lineX + scroll >= 0) {
                        if (lineX + scroll <= GameCanvas.screenWidth) {
                            if (lineEnd > GameCanvas.screenWidth) {
                                for (int band = colorTable.length - 1; band >= 0; band--) {
                                    graphics.setColor(colorTable[band]);
                                    graphics.drawLine(lineX + scroll, rowY + band, lineEnd, rowY + band);
                                }
                                lineX -= 480;
                            }
                        } else {
                            lineX -= 480;
                        }
                    } else {
                        for (int band = colorTable.length - 1; band >= 0; band--) {
                            graphics.setColor(colorTable[band]);
                            graphics.drawLine(lineX + scroll, rowY + band, lineEnd, rowY + band);
                        }
                        lineX += 480;
                    }
                } else {
                    lineX += 480;
                }
                for (int band = colorTable.length - 1; band >= 0; band--) {
                    graphics.setColor(colorTable[band]);
                    graphics.drawLine(lineX + scroll, rowY + band, lineX + length + scroll, rowY + band);
                }
                i++;
            }
        }

        Image tileImage = Fighter.getImage(60);
        // For example stripWidth 200 and scroll 50 start dx at -150, while a dx of exactly 0
        // stays. Because the tile index restarts at 0 each frame, the pattern of stripCount tiles
        // repeats every stripWidth pixels, matching the modulo.
        int dx;
        // Move the start back to the left screen edge or before it.
        for (dx = (GameCanvas.scrollOffset + gameState.player.distance) % stripWidth; dx > 0; dx -= stripWidth) {
        }
        int i = 0;
        int lift;
        int bottomMargin;
        if (GameCanvas.isLandscape()) {
            lift = 2;
            bottomMargin = 0;
        } else {
            bottomMargin = 60;
            lift = 5;
        }
        short width;
        // Tiles are laid edge to edge from the left edge until one starts past the right edge.
        // slotValues and slotPhases are read with the same index, which wraps at stripCount. Both
        // arrays need at least stripCount entries.
        for (; dx < GameCanvas.screenWidth; dx += width) {
            int idx = slotValues[i];
            short height = GameCanvas.frameRects[idx + 43][3];
            width = GameCanvas.frameRects[idx + 43][2];
            int tileY = GameCanvas.screenHeight - height - bottomMargin;
            int offset;
            // A tile whose slotPhases entry is zero sits 2 pixels lower than the rest.
            if (slotPhases[i] == 0) {
                offset = 2;
            } else {
                offset = 0;
            }
            i++;
            GameCanvas.drawSpriteAt(graphics, tileImage, dx, tileY + offset - lift, GameCanvas.frameRects[idx + 43], 0);
            if (i >= stripCount) {
                i = 0;
            }
        }
        GameCanvas.clipScreen(graphics);
        graphics.setColor(3152401);
        // The band is 15 pixels high and starts at the tiles' base line, lift pixels above the
        // bottom margin.
        graphics.fillRect(0, GameCanvas.screenHeight - bottomMargin - lift, GameCanvas.screenWidth, 15);
    }

    /**
     * Draws the wave sprites and two-tone lines over a 480-pixel loop. With these tables the first
     * tile's lines end at index 20, the next tile starts at 0 + 400 + 10 + 1 = 411, and index 25,
     * with gap 80, reaches 491 and returns.
     */
    public static void drawWaveLayer(Graphics graphics) {
        Image sceneImage = Fighter.getImage(64);
        GameCanvas.clipScreen(graphics);
        int length = 0;
        int firstGap = waveGaps[0];
        int gap = firstGap;
        int tileX = 0;
        int i = 0;
        while (true) {
            if (i % waveGaps.length == 0) {
                if (i > 0) {
                    tileX += gap + length + 1 - firstGap;
                }
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[29], tileX + 31, 49, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[29], tileX + 114, 49, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[21], tileX, 122, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[22], tileX + 32, 131, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[23], tileX + 70, 130, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[21], tileX + 114, 122, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[22], tileX + 146, 131, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[23], tileX + 184, 131, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[24], tileX, 148, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[24], tileX + 60, 148, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[24], tileX + 120, 148, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[24], tileX + 180, 148, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[32], tileX, 115, 20);
                drawScrollingSprite(graphics, sceneImage, GameCanvas.frameRects[33], tileX + 2, 153, 20);
                GameCanvas.clipScreen(graphics);
            }
            gap = waveGaps[i % waveGaps.length];
            length = waveLengths[i % waveLengths.length];
            if (tileX + gap >= 480) {
                return;
            }
            int rowY = waveRowY[i % waveRowY.length];
            int scroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
            graphics.setColor(11880268);
            int lineX = tileX + gap;
            int lineEnd = lineX + scroll + length;
            if (lineEnd >= 0) {
                if (lineX + scroll >= 0) {
                    if (lineX + scroll <= GameCanvas.screenWidth) {
                        if (lineEnd > GameCanvas.screenWidth) {
                            graphics.drawLine(lineX + scroll, rowY, lineEnd, rowY);
                            lineX -= 480;
                        }
                    } else {
                        lineX -= 480;
                    }
                } else {
                    graphics.drawLine(lineX + scroll, rowY, lineEnd, rowY);
                    lineX += 480;
                }
            } else {
                lineX += 480;
            }
            graphics.drawLine(lineX + scroll, rowY, lineX + length + scroll, rowY);

            graphics.setColor(8204600);
            // The shadow line one pixel lower reuses lineX, which the first line may already have
            // moved by 480.
            int shadowScroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
            int shadowEnd = lineX + shadowScroll + length;
            if (shadowEnd >= 0) {
                if (lineX + shadowScroll >= 0) {
                    if (lineX + shadowScroll <= GameCanvas.screenWidth) {
                        if (shadowEnd > GameCanvas.screenWidth) {
                            graphics.drawLine(lineX + shadowScroll, rowY + 1, shadowEnd, rowY + 1);
                            lineX -= 480;
                        }
                    } else {
                        lineX -= 480;
                    }
                } else {
                    graphics.drawLine(lineX + shadowScroll, rowY + 1, shadowEnd, rowY + 1);
                    lineX += 480;
                }
            } else {
                lineX += 480;
            }
            graphics.drawLine(lineX + shadowScroll, rowY + 1, lineX + length + shadowScroll, rowY + 1);
            i++;
        }
    }

    /**
     * The background follows the selected level's tier: one colour for tier 1, another for tier 3
     * and a default for the rest. The side image slides in from x -60 by 8 pixels per tick and
     * rests at 0 from tick 8.
     */
    private static void drawStatusPanel(Graphics graphics, int tab) {
        int bgColor;
        switch (levelTier(GameCanvas.selectedLevel)) {
            case 1:
                bgColor = 16755136;
                break;
            case 3:
                bgColor = 16775320;
                break;
            default:
                bgColor = 10539263;
                break;
        }
        GameCanvas.fillBackground(graphics, bgColor);
        // The header slides down with screenTicks, 8 pixels per step from -30, and stops at 16.
        // drawSummary uses the same curve.
        int headerY = -30 + GameCanvas.instance.screenTicks * 8;
        if (headerY > 16) {
            headerY = 16;
        }

        gameState.drawHeader(graphics, headerY, 15);
        GameCanvas.setFont(0, 8);
        int titleY = headerY + 1;
        switch (tab) {
            case 0:
                gameState.drawText(graphics, 37, GameCanvas.halfWidth, titleY, 17);
                break;
            case 1:
                gameState.drawText(graphics, 39, GameCanvas.halfWidth, titleY, 17);
                break;
            case 2:
                gameState.drawText(graphics, 40, GameCanvas.halfWidth, titleY, 17);
                break;
        }
        int panelX = GameCanvas.halfWidth + 40;
        int panelY;
        if (tab != 0) {
            panelY = 60;
        } else {
            panelY = 80;
        }
        gameState.session.drawPanel(graphics, panelX, panelY, 85, false);
        int sideImageX = -60 + gameState.screenTicks * 8;
        if (sideImageX > 0) {
            sideImageX = 0;
        }

        GameCanvas.drawImageAt(graphics, Fighter.images[71], sideImageX, 246, 36);

        switch (tab) {
            case 0:
                // Tab 0 shows the distance and, on the next line, the tier's name with rank and
                // slot written as "rank-slot", e.g. 12-3.
                int rowHeight = GameCanvas.lineHeight * 2;
                int textY = GameCanvas.screenHeight - (GameCanvas.frameRects[1][3] + 6) - 3 * GameCanvas.lineHeight;
                int panelWidth = GameCanvas.screenWidth + 2;
                drawFrame(graphics, -1, textY, panelWidth, rowHeight, 0);
                drawFrameOverlay(graphics, -1, textY, panelWidth, rowHeight, panelWidth >> 1, GameCanvas.instance.screenTicks);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[169], 5, textY, 20);
                int distanceDigits = GameCanvas.digitCount(GameCanvas.instance.distance);
                GameCanvas.formatNumber(gameState.numberBuffer, 0, gameState.distance, distanceDigits, true);
                gameState.drawLeadingChars(graphics, gameState.numberBuffer, distanceDigits, GameCanvas.screenWidth - 5, textY, 24);
                textY += GameCanvas.lineHeight;
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[46 + currentLevel], 5, textY, 20);
                int rankDigits = GameCanvas.digitCount(GameCanvas.instance.saveRank);
                GameCanvas.formatNumber(gameState.numberBuffer, 0, gameState.saveRank, rankDigits, true);
                gameState.numberBuffer[rankDigits] = '-';
                int slotDigits = GameCanvas.digitCount(gameState.saveSlot);
                GameCanvas.formatNumber(gameState.numberBuffer, rankDigits + 1, gameState.saveSlot, slotDigits, false);
                gameState.drawLeadingChars(graphics, gameState.numberBuffer, rankDigits + 1 + slotDigits, GameCanvas.screenWidth - 5, textY, 24);
                break;
            case 1:
                gameState.drawStats(graphics, gameState.session.statValue);
                break;
        }
    }

    /**
     * Each tab bar slides in from the left at 32 pixels per tick, starting from -(row + 2) * 64
     * and capped at 81% of the width, so row 0 reaches x 0 at tick 4.
     */
    public static void drawSummary(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);

        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
        int headerY = -30 + gameState.screenTicks * 8;
        if (headerY > 16) {
            headerY = 16;
        }

        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, headerY, 15);
        GameCanvas.setFont(0, 8);
        GameCanvas.drawTextChars(graphics, GameCanvas.backdrop != 0 ? (GameCanvas.strings[288]) : (GameCanvas.strings[289]), GameCanvas.halfWidth, headerY + 1, 17);
        GameCanvas.setFont(0, 2);

        int rowCount = hudIndices.length;

        // Rows slide in from the left one after another.
        for (int row = 0; row < rowCount; row++) {
            int x = -((row + 2) * 64) + 32 * gameState.screenTicks;
            if (x > GameCanvas.screenWidth * 81 / 100) {
                x = GameCanvas.screenWidth * 81 / 100;
            }

            drawTabBar(graphics, x, hudIndices[row] * GameCanvas.screenHeight / 100, 0, true);
        }

        char[][] strings = GameCanvas.strings;

        int shotsTotal = gameState.attackCount + gameState.specialMoveCount + gameState.fatigue;
        int accuracy = 0;
        if (shotsTotal > 0) {
            accuracy = (gameState.playerHits + gameState.enemyHits + gameState.specialHits) * 100 / shotsTotal;
        }

        int SUMMARY_PLAYER_HIT_BONUS = 5;
        int SUMMARY_ENEMY_HIT_BONUS = 5;
        int SUMMARY_SPECIAL_HIT_BONUS = 100;

        // Each line appears only after screenTicks passes its own threshold. This staggers the
        // reveal; the first row appears at 16, before the others.
        if (gameState.screenTicks > 18) {
            gameState.drawSummaryRow(graphics, hudIndices[1] * GameCanvas.screenHeight / 100, strings[160],
                    ("" + accuracy + "%").toCharArray(), ("" + (accuracy * 10)).toCharArray());
        }

        if (gameState.screenTicks > 20) {
            gameState.drawSummaryRow(graphics, hudIndices[2] * GameCanvas.screenHeight / 100, strings[161],
                    ("" + gameState.playerHits).toCharArray(), ("" + (gameState.playerHits * SUMMARY_PLAYER_HIT_BONUS)).toCharArray());
        }

        if (gameState.screenTicks > 22) {
            gameState.drawSummaryRow(graphics, hudIndices[3] * GameCanvas.screenHeight / 100, strings[162],
                    ("" + gameState.enemyHits).toCharArray(), ("" + (gameState.enemyHits * SUMMARY_ENEMY_HIT_BONUS)).toCharArray());
        }

        if (gameState.screenTicks > 24) {
            gameState.drawSummaryRow(graphics, hudIndices[4] * GameCanvas.screenHeight / 100, strings[163],
                    ("" + gameState.specialHits).toCharArray(), ("" + (gameState.specialHits * SUMMARY_SPECIAL_HIT_BONUS)).toCharArray());
        }

        if (gameState.screenTicks > 16) {
            gameState.drawSummaryRow(graphics, hudIndices[0] * GameCanvas.screenHeight / 100, strings[159],
                    ("" + gameState.hitCount).toCharArray(), ("" + gameState.totalHits).toCharArray());
        }

        int SUMMARY_TIME_BONUS_DIVISOR = 12;
        int timeValue;
        if (gameState.screenTicks > 24 && gameState.mode != 5) {
            timeValue = 0;
            if (gameState.hitCount > 0) {
                // Average time per hit is timeSum / (12 * (hitCount + 1)); for example 2400 with 3
                // hits gives 50.
                timeValue = gameState.timeSum / (SUMMARY_TIME_BONUS_DIVISOR * (gameState.hitCount + 1));
            }

            gameState.drawSummaryRow(graphics, hudIndices[5] * GameCanvas.screenHeight / 100, strings[307], null, ("" + timeValue).toCharArray());
        }

        if (gameState.screenTicks > 26 && gameState.mode != 5) {
            timeValue = gameState.timeTotal / SUMMARY_TIME_BONUS_DIVISOR;
            gameState.drawSummaryRow(graphics, hudIndices[6] * GameCanvas.screenHeight / 100, strings[306], null, ("" + timeValue).toCharArray());
        }

        if (gameState.screenTicks > 28) {
            gameState.drawSummaryRow(graphics, hudIndices[7] * GameCanvas.screenHeight / 100, strings[168], null, (" " + gameState.bonusPoints).toCharArray());
        }
    }

    /**
     * Header only screen; the title string depends on fightResult, 289 when it is zero and 288
     * otherwise.
     */
    public static void drawHeader(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);
        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
        // The header slides down with screenTicks and is held at 16; for example a screenTicks of
        // 3 gives -6, partly off screen, and 6 or more gives 18, which is clamped to 16.
        int x = -30 + gameState.screenTicks * 8;
        int y = x > 16 ? 16 : x;
        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, y, 15);
        GameCanvas.setFont(0, 8);
        GameCanvas.drawTextChars(graphics, GameCanvas.strings[GameCanvas.fightResult == 0 ? 289 : 288], GameCanvas.halfWidth, y + 1, 17);
        GameCanvas.setFont(0, 2);
    }

    /**
     * Reveals the stats screen step by step as screenTicks grows: the header, then strings 171 and
     * the unlocked-count line, then each wrapped line of block 0 every two steps, then string 174
     * and block 1.
     */
    public static void drawStats(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);
        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
        int x = -30 + gameState.screenTicks * 8;
        int y = x > 16 ? 16 : x;
        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, y, 15);
        GameCanvas.setFont(0, 8);
        GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, y + 1, 17);
        if (gameState.screenTicks > 12) {
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[171], GameCanvas.halfWidth, GameCanvas.screenHeight >> 2, 17);
        }

        if (gameState.screenTicks > 14) {
            // The unlocked-count line uses the same 175 + 3n index as setFlagBit's lines.
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3], GameCanvas.halfWidth, GameCanvas.halfHeight - (GameCanvas.halfHeight >> 2), 17);
        }
        // String 174 waits until every line of block 0 has appeared, two screenTicks steps per
        // line.
        if (gameState.screenTicks > 16 + gameState.lineCounts[0] * 2) {
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[174], GameCanvas.halfWidth, (GameCanvas.screenHeight >> 1) + (GameCanvas.screenHeight >> 2) - (GameCanvas.screenHeight >> 4), 17);
        }

        GameCanvas.setFont(1, 2);
        int drawY;
        if (gameState.screenTicks > 16) {
            drawY = (GameCanvas.screenHeight >> 1) - (GameCanvas.screenHeight >> 4);
            for (int i = 0; i < gameState.lineCounts[0]; i++) {
                // Line i of block 0 shows once screenTicks passes 16 + 2i, so a three-line block
                // is fully shown after 20.
                if (gameState.screenTicks > 16 + i * 2) {
                    GameCanvas.drawTextChars(graphics, gameState.wrappedLines[0][i], GameCanvas.halfWidth, drawY, 17);
                }
                drawY += 11;
            }
        }

        if (gameState.screenTicks > 18 + gameState.lineCounts[0] * 2) {
            drawY = (GameCanvas.screenHeight >> 1) + (GameCanvas.screenHeight >> 2);
            for (int i = 0; i < gameState.lineCounts[1]; i++) {
                if (gameState.screenTicks > 18 + gameState.lineCounts[0] * 2 + i * 2) {
                    GameCanvas.drawTextChars(graphics, gameState.wrappedLines[1][i], GameCanvas.halfWidth, drawY, 17);
                }
                drawY += 11;
            }
        }
    }

    /**
     * Draws the screen with the given number; screens without a case draw nothing here.
     */
    public static void drawScreen(Graphics graphics, int screen) {
        int x;
        int y;
        int trans;
        char[] chars;
        switch (screen) {
            case 11:
                drawStatusPanel(graphics, 0);
                // The left soft key is hidden when the cell under the cursor has flag 1, the same
                // flag that blocks choosing it in handleCommand.
                GameCanvas.drawSoftKeyIcons(graphics, gameState.session.cells[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? -1 : 1, 2);
                break;
            case 12:
                drawStatusPanel(graphics, 1);
                GameCanvas.drawSoftKeyIcons(graphics, gameState.session.cells[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? -1 : 1, 2);
                break;
            case 13:
                drawStatusPanel(graphics, 2);
                GameCanvas.drawSoftKeyIcons(graphics, gameState.session.cells[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? -1 : 1, 2);
                break;
            case 14:
                gameState.drawBattleScreen(graphics);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
                break;
            case 17:
                gameState.drawFrame(graphics);
                x = -1;
                // The box is centred on halfWidth with its top at half the screen height, as wide
                // as the first wrapped line and as tall as the line count times lineSpacing.
                trans = GameCanvas.screenHeight / 2;
                GameCanvas.setFont(1, 2);
                int num = GameCanvas.instance.lineWidths[0];
                int y1 = GameCanvas.instance.lineCounts[0] * GameCanvas.lineSpacing;
                if (x == -1) {
                    x = GameCanvas.halfWidth;
                }

                if (trans == -1) {
                    trans = (GameCanvas.screenHeight - y1) / 2;
                }

                int drawX = x - num / 2;
                drawFrame(graphics, drawX, trans, num, y1, 0);
                drawFrameOverlay(graphics, drawX, trans, num, y1, num >> 1, GameCanvas.instance.screenTicks);
                for (int i = 0; i < GameCanvas.instance.lineCounts[0]; i++) {
                    GameCanvas.drawTextChars(graphics, GameCanvas.instance.wrappedLines[0][i], x + 3, trans, 17);
                    trans += GameCanvas.lineHeight;
                }
                GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                break;
            case 27:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[296], GameCanvas.halfWidth, 16, 17);
                gameState.drawTextBlock(graphics, GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, gameState.animStep == 1 ? 2 : -1);
                break;
            case 77:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[317], GameCanvas.halfWidth, 16, 17);
                boolean onFirstField = focusIndex == 0;
                GameCanvas.setFont(1, 2);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[318], GameCanvas.halfWidth, 80, 17);
                // With focus on the name field it shows the live buffer; otherwise it shows the
                // stored playerName.
                chars = onFirstField ? inputBuffer : playerName.toCharArray();
                drawText(graphics, onFirstField, 15, chars, (GameCanvas.screenWidth - 120) / 2, 100, 120, GameCanvas.lineHeight);

                if (onFirstField) {
                    // hint row of three letter keys, upper or lower case
                    y = GameCanvas.screenHeight - 35;
                    // The hint letters are A, B and C, shifted by 32 to a, b and c when capsLock
                    // is off.
                    int charOffset = !capsLock ? 32 : 0;
                    x = 2;
                    for (trans = 0; trans < 3; trans++) {
                        char charIcon = (char) (65 + trans + charOffset);
                        int iconWidth = GameCanvas.drawGlyph(graphics, charIcon, x, y, 0);
                        x += iconWidth + 2;
                    }
                }
                if (deployMode == 2) {
                    GameCanvas.setFont(1, 2);
                    GameCanvas.drawTextChars(graphics, GameCanvas.strings[319], GameCanvas.halfWidth, 120, 17);
                    // With deployMode 2 the live inputBuffer goes to whichever field has focus and
                    // the other shows its stored string, so playerName and playerCode must be
                    // non-null here.
                    chars = !onFirstField ? inputBuffer : playerCode.toCharArray();
                    drawText(graphics, !onFirstField, 10, chars, (GameCanvas.screenWidth - 80) / 2, 140, 80, GameCanvas.lineHeight);
                }

                GameCanvas.setFont(1, 2);
                y = GameCanvas.screenHeight * 8 / 10;

                if (deployMode == 2) {
                    gameState.drawTextBlock(graphics, y, 1, 17);
                    y += gameState.lineCounts[1] * GameCanvas.lineHeight;
                }

                gameState.drawTextBlock(graphics, y, 0, 17);
                y += gameState.lineCounts[0] * GameCanvas.lineHeight;
                gameState.drawTextBlock(graphics, y, 2, 17);
                gameState.drawSoftKeys(graphics, 390, 389);
                break;
            case 70:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 2);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[325], GameCanvas.halfWidth, 16, 17);
                graphics.setColor(14216447);
                // A spinner step of -20 is passed in place of screenTicks.
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, -20);
                GameCanvas.setFont(0, 8);
                gameState.drawTextBlock(graphics, GameCanvas.screenHeight / 2 - 10, 0, 17);
                break;
            case 71:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 2);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[325], GameCanvas.halfWidth, 16, 17);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, -20);
                GameCanvas.setFont(0, 8);
                gameState.drawTextBlock(graphics, GameCanvas.screenHeight / 2 - 10, 0, 17);
                gameState.drawSoftKeys(graphics, -1, 389);
                break;
            case 72:
                drawFrame(graphics, 2);
                break;
            case 73:
            case MODE_USERDATA:
                gameState.session.drawPanel(graphics, 70, GameCanvas.rightEdge);
                gameState.drawSoftKeys(graphics, 390, -1);
                break;
            case 76:
                drawFrame(graphics, -1);
                break;
            case 28:
                GameCanvas.fillBackground(graphics, 10539263);
                GameCanvas.setFont(0, 8);
                gameState.drawTextBlock(graphics, GameCanvas.halfHeight, 1, 17);
                GameCanvas.clipScreen(graphics);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
                break;
            case MODE_NAMEPL:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, gameTitle, GameCanvas.halfWidth, 16, 17);
                y = 16 + GameCanvas.lineHeight * 3;
                GameCanvas.setFont(1, 2);
                // lastAction 2 with a profile shows up to five rank, name and score rows before
                // block 1; otherwise the parsed message lines are drawn with the style flags
                // recorded for them.
                if (lastAction == 2 && currentScores != null) {
                    x = GameCanvas.screenWidth - 5;
                    int textX = GameCanvas.halfWidth;
                    for (trans = 0; trans < currentScores.entryCount && trans < 5; trans++) {
                        chars = ("" + currentScores.ranks[trans]).toCharArray();
                        GameCanvas.drawTextChars(graphics, chars, 5, y, 20);
                        GameCanvas.drawTextChars(graphics, currentScores.names[trans].toCharArray(), textX, y, 17);
                        chars = ("" + currentScores.scores[trans]).toCharArray();
                        GameCanvas.drawTextChars(graphics, chars, x, y, 24);
                        y += GameCanvas.lineHeight;
                    }
                    gameState.drawTextBlock(graphics, y, 1, 17);
                } else {
                    trans = 0;
                    x = 1;
                    int textX = GameCanvas.halfWidth;
                    if (GameCanvas.menuItems != null) {
                        while (trans < GameCanvas.messageCount) {
                            byte flags = GameCanvas.styleFlags[trans];
                            if (flags != 0) {
                                int size = GameCanvas.fontSizeFor(flags);
                                int face = GameCanvas.fontFaceFor(flags);
                                if (face != -1 || size != -1) {
                                    GameCanvas.setFont(face, size);
                                }
                                int newAnchor = GameCanvas.getAnchor(flags);
                                if (newAnchor != -1) {
                                    x = newAnchor;
                                    textX = GameCanvas.getPanelX(newAnchor);
                                }
                            }
                            GameCanvas.drawTextChars(graphics, GameCanvas.menuItems[trans], textX, y, x | 0x10);
                            trans++;
                            y += GameCanvas.lineHeight;
                        }
                    }
                }
                // The left soft key appears only for option results (lastAction 1), the only ones
                // a confirm press leaves.
                gameState.drawSoftKeys(graphics, lastAction != 1 ? -1 : 391, 389);
                break;
            case 22:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
                int scrollY2 = -30 + gameState.screenTicks * 8;
                int clampedScrollY2 = scrollY2 > 16 ? 16 : scrollY2;
                GameCanvas.clipScreen(graphics);
                gameState.drawHeader(graphics, clampedScrollY2, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, clampedScrollY2 + 1, 17);
                if (gameState.screenTicks > 14) {
                    int drawY = (GameCanvas.screenHeight >> 1) - (GameCanvas.screenHeight >> 4);
                    for (int i = 0; i < gameState.lineCounts[0]; i++) {
                        if (gameState.screenTicks > 16 + i * 2) {
                            GameCanvas.drawTextChars(graphics, gameState.wrappedLines[0][i], GameCanvas.halfWidth, drawY, 17);
                        }
                        // Unlike the stats screen, rows here are 14 pixels apart and the block is
                        // checked from screenTicks 14.
                        drawY += 14;
                    }
                }
                GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                break;
            case 103:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[279], GameCanvas.halfWidth, 16, 17);
                gameState.drawTextBlock(graphics, GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                break;
            case 101:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                // Text block 0 appears after tick 12, 35 pixels below the sliding header.
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
                int scrollY = -30 + gameState.screenTicks * 8;
                int clampedScrollY = scrollY > 16 ? 16 : scrollY;
                GameCanvas.clipScreen(graphics);
                gameState.drawHeader(graphics, clampedScrollY, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, clampedScrollY + 1, 17);
                if (gameState.screenTicks > 12) {
                    gameState.drawTextBlock(graphics, clampedScrollY + 15 + 15 + 5, 0, 17);
                }
                // The right soft key disappears at animStep 2, the last page.
                GameCanvas.drawSoftKeyIcons(graphics, 1, gameState.animStep != 2 ? 2 : -1);
                break;
            case 102:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[358], GameCanvas.halfWidth, 16, 17);
                if (gameState.screenTicks > 12) {
                    gameState.drawTextBlock(graphics, 51, 0, 17);
                }
                // The right soft key shows only in the paused mode 8 case that the release handler
                // on screen 102 acts on.
                if (isPaused && gameState.mode == 8) {
                    GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
                } else {
                    GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                }
                break;
            case 104:
            case 106:
            case 108:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.screenTicks);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, gameTitle, GameCanvas.halfWidth, 16, 17);
                gameState.drawTextBlock(graphics, GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
        }
    }

}
