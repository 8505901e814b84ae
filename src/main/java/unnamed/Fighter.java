package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One type for the menu object (items and menus), the two fighters, the effects display and the
 * score lists, with the static image, sound and label tables.
 */
public final class Fighter {
	// The image table by id, loaded from /img/<id>.png.
	public static Image[] images = new Image[74];
	public static boolean soundOn = true;
	public static Player sound;
	// the sound asked for last
	public static int soundId = -1;
	public static int frameMode;
	public static int hitCount;
	public static int defaultHeight;
	public static final long hintFlag = 1L << 23;
	public static final long apPointsFlag = 1L << 24;
	public static final long rageStreakFlag = 1L << 13;
	// The labels by id, null when hidden, and the group that setLabel writes to.
	public static String[] labels = new String[80];
	public static int labelGroup;
	public static boolean[] hidden = new boolean[80];

	// Menu: items by id, menus by id, the open menu and the way back.
	public int[] itemText;
	public int[] itemTarget;
	public int[] itemCommand;
	public int[] itemState;
	public int[][] menus;
	public int[] menuTitles;
	public int[] menuSizes;
	public int building = -1;
	public int menuId = -1;
	public int selectedIndex;
	public int[] history;
	public int depth;
	// The open menu as panel cells of the screens 11 to 13: text, target, command and state of
	// each row.
	public short[] cells;
	public int panel;
	public int cursorIndex;
	public int cursorColumn;
	public int cursorRow;
	public int statValue;

	// Fighter.
	public int hp, maxHp, energy, maxEnergy, stamina, mp, stunned, fatigue, cooldown;
	public int healthPercent, hpRemaining, damageSum, enemyHits, kind, species, flags;
	public int power, defense, classIndex, progress, distance, pending, shield, delay;
	public int move, moveTicks, guard;
	public String log = "";

	// Effects display: a target, an effect and its ticks left for each slot.
	public Fighter[] targets;
	public int[] effects;
	public int[] effectTicks;

	// Score list.
	public int stars, rank, entryCount;
	public int[] ranks, scores;
	public String[] names;

	/**
	 * A menu object gets the menu tables, an object that is neither menu nor fighter gets the
	 * effect slots, and a fighter gets no arrays at all.
	 */
	public Fighter(boolean menu, boolean fighter) {
		if (menu) {
			itemText = new int[132];
			itemTarget = new int[132];
			itemCommand = new int[132];
			itemState = new int[132];
			menus = new int[22][];
			menuTitles = new int[22];
			menuSizes = new int[22];
			history = new int[32];
			// This is only a first size; sync replaces the array on every call.
			cells = new short[4 * 5];
		} else if (!fighter) {
			targets = new Fighter[8];
			effects = new int[8];
			effectTicks = new int[8];
		}
	}

	public static Image getImage(int id) {
		startResource(id);
		return images[id];
	}

	/**
	 * A missing or unreadable image leaves its slot null. The drawing helpers skip null images,
	 * and startResource tries the load again on its next call.
	 */
	public static void loadResource(int id) {
		try {
			images[id] = Image.createImage("/img/" + id + ".png");
		} catch (Exception e) {
			images[id] = null;
		}
	}

	public static void releaseResource(int id) {
		images[id] = null;
	}

	// Loads image id unless it is loaded already.
	public static void startResource(int id) {
		if (images[id] == null) {
			loadResource(id);
		}
	}

	public static void loadFrame(int frame) {
		startResource(frame);
	}

	public static void setMode(int mode) {
		frameMode = mode;
	}

	// Frees the menu art before a mode's own art is loaded.
	public static void prepareResources() {
		// The range 60 to 73 is what the loading screen fetches again, one image a tick. Image 61
		// is the one kept.
		for (int i = 60; i < 74; i++) {
			if (i != 61) {
				images[i] = null;
			}
		}
		System.gc();
	}

	public static void clearState() {
		clearLabels();
		hitCount = 0;
	}

	public static void clearLabels() {
		for (int i = 0; i < labels.length; i++) {
			labels[i] = null;
		}
	}

	public static void showAllLabels() {
		for (int i = 0; i < hidden.length; i++) {
			hidden[i] = false;
		}
	}

	public static void resetAll() {
		clearState();
		showAllLabels();
		frameMode = 0;
	}

	// Plays sound id while sound is on; the last player is kept until the next one replaces it.
	public static void playSound(int id) {
		if (!soundOn) {
			return;
		}
		// This is set before the attempt, so it holds the sound asked for even when playing it
		// fails.
		soundId = id;
		try {
			if (sound != null) {
				// The old player is closed before a new one is made, so at most one player holds
				// the audio at a time.
				sound.close();
			}
			sound = Manager.createPlayer(Fighter.class.getResourceAsStream("/snd/" + id + ".wav"), "audio/x-wav");
			sound.start();
		} catch (Throwable e) {
			// a phone without sound plays nothing
		}
	}

	public static void beginGroup(int group) {
		labelGroup = group;
	}

	public static void setLabel(int id, String text) {
		labels[id] = text;
	}

	public static void hideLabel(int id) {
		labels[id] = null;
	}

	public static void hide(int id) {
		hidden[id] = true;
	}

	public static boolean isActive(Fighter f) {
		return f.hp > 0 && f.stunned == 0;
	}

	public static boolean isSpecial(int v) {
		return (v & 1) != 0;
	}

	/**
	 * The ids follow the order of GameCanvas.languageCodes. Any other id, negative ones included,
	 * gives "en".
	 */
	public static String localeFor(byte languageId) {
		switch (languageId) {
		case 1:
			return "fr";
		case 2:
			return "it";
		case 3:
			return "de";
		case 4:
			return "es";
		}
		return "en";
	}

	// ---- menu ----

	public void addItem(int id, int text, int target) {
		addItem(id, text, target, -1, 0);
	}

	public void addItem(int id, int text, int target, int command) {
		addItem(id, text, target, command, 0);
	}

	/**
	 * A state of 1 locks the item: it is drawn grey and cannot be chosen. A command of -1 means
	 * none. A target of -2 goes back, a target of 0 or more opens that menu, and any other target
	 * stays put.
	 */
	public void addItem(int id, int text, int target, int command, int state) {
		itemText[id] = text;
		itemTarget[id] = target;
		itemCommand[id] = command;
		itemState[id] = state;
	}

	public void beginMenu(int id, int title) {
		building = id;
		// Each menu has room for 40 items, and beginning a menu id again drops its earlier items.
		menus[id] = new int[40];
		menuSizes[id] = 0;
		menuTitles[id] = title;
	}

	public void addToMenu(int item) {
		menus[building][menuSizes[building]++] = item;
	}

	public void setItemState(int id, int state) {
		itemState[id] = state;
	}

	public void setItemText(int id, int text) {
		itemText[id] = text;
	}

	// Opens a menu at a row; back returns to the menu open now when it is remembered.
	public void moveTo(int menu, int row, boolean remember) {
		// History holds (menu, row) pairs, so its 32 slots allow 16 levels. When it is full, or no
		// menu is open yet, remember is ignored. The depth stays even, which keeps depth + 1
		// inside the array.
		if (remember && menuId >= 0 && depth < history.length) {
			history[depth] = menuId;
			history[depth + 1] = selectedIndex;
			depth += 2;
		}
		menuId = menu;
		selectedIndex = row;
		sync();
	}

	// The open menu as panel cells (text, target, command, locked) and the cursor on its row.
	void sync() {
		int size = menuSizes[menuId];
		// Four cells a row plus one zero row at the end, so an empty menu still gets 4 cells.
		cells = new short[size * 4 + 4];
		for (int i = 0; i < size; i++) {
			int item = menus[menuId][i];
			cells[i * 4] = (short) itemText[item];
			cells[i * 4 + 1] = (short) itemTarget[item];
			cells[i * 4 + 2] = (short) itemCommand[item];
			cells[i * 4 + 3] = (short) itemState[item];
		}
		panel = menuId;
		cursorColumn = 0;
		cursorRow = cursorIndex = selectedIndex;
	}

	public void applyCommand(int menu, int row, boolean remember) {
		moveTo(menu, row, remember);
	}

	public void setNextState(int menu, int row, boolean remember) {
		moveTo(menu, row, remember);
	}

	public void selectItem(int row) {
		// A row past the end moves to the last row. Negative rows are not clamped.
		selectedIndex = row < menuSizes[menuId] ? row : menuSizes[menuId] - 1;
		sync();
	}

	// Back to the menu before, at the row it was left from.
	public void back() {
		if (depth > 0) {
			depth -= 2;
			moveTo(history[depth], history[depth + 1], false);
		}
	}

	public void commit() {
		back();
	}

	public int itemAt(int row) {
		return menus[menuId][row];
	}

	/**
	 * Up and down move the highlight; select opens the item's menu and answers its command, back
	 * goes to the menu before. Locked items cannot be chosen; -1 is no command.
	 */
	public int mapKey(int keyCode, int repeat) {
		int command = key(keyCode, repeat);
		// The cells are rebuilt after every key, so they follow the highlight even when no menu
		// opened.
		sync();
		return command;
	}

	int key(int keyCode, int repeat) {
		int size = menuSizes[menuId];
		// Up and down act on the first tick of a press, then from the sixth tick held on every
		// even tick (6, 8, 10 and so on), so a held key scrolls.
		if (repeat == 1 || (repeat > 4 && (repeat & 1) == 0)) {
			if (keyCode == -1) {
				// Adding size - 1 wraps from the top row to the bottom without a negative
				// remainder. The open menu needs at least one item here.
				selectedIndex = (selectedIndex + size - 1) % size;
				return -1;
			}
			if (keyCode == -2) {
				selectedIndex = (selectedIndex + 1) % size;
				return -1;
			}
		}
		// Back and select act only on the first tick of a press, never while the key is held.
		if (repeat != 1) {
			return -1;
		}
		if (keyCode == -7) {
			back();
			return -1;
		}
		if (keyCode != -5 && keyCode != -6) {
			return -1;
		}
		// The item is read before any navigation, so the command returned belongs to the row that
		// was chosen, not to the menu opened.
		int item = itemAt(selectedIndex);
		if (itemState[item] == 1) {
			return -1;
		}
		int target = itemTarget[item];
		if (target == -2) {
			back();
		} else if (target >= 0) {
			moveTo(target, 0, true);
		}
		return itemCommand[item];
	}

	// The open menu over the scene: title, items, highlight and arrows when the list scrolls.
	public void drawPanel(Graphics g, int y, int width) {
		BattleMenu.drawScreen(g);
		GameCanvas.setFont(0, 8);
		GameCanvas.instance.drawHeader(g, 16, 15);
		GameCanvas.drawTextChars(g, BattleMenu.getMessageChars(menuTitles[menuId]), GameCanvas.halfWidth, 16, 17);
		drawPanel(g, GameCanvas.halfWidth, y, width, true);
	}

	// The items of the open menu centred on x from y down; arrows show where the list goes on.
	public void drawPanel(Graphics g, int x, int y, int width, boolean arrows) {
		int size = menuSizes[menuId];
		GameCanvas.setFont(1, 2);
		int step = GameCanvas.lineHeight + 4;
		// This is the number of rows that fit above a 30 px bottom strip. For example, with a
		// screen height of 320, y of 60 and step of 20, 11 rows fit.
		int rows = (GameCanvas.screenHeight - y - 30) / step;
		// This keeps the highlight on the last visible row once it passes the first page. With
		// selectedIndex 14 and 11 rows, rows 4 to 14 are shown.
		int first = selectedIndex >= rows ? selectedIndex - rows + 1 : 0;
		for (int i = first; i < size && i < first + rows; i++) {
			int item = menus[menuId][i];
			int top = y + (i - first) * step;
			if (i == selectedIndex) {
				g.setColor(0x3050A0);
				g.fillRect(x - width / 2, top - 2, width, step);
			}
			GameCanvas.textColor = itemState[item] == 1 ? 0x808080 : i == selectedIndex ? 0xFFFFFF : 0;
			GameCanvas.drawTextChars(g, BattleMenu.getMessageChars(itemText[item]), x, top, 17);
		}
		// textColor is shared by all text drawing, so it is set back to black here.
		GameCanvas.textColor = 0;
		if (arrows && size > rows) {
			BattleMenu.drawArrows(g, x, y - 12, rows * step + 12, GameCanvas.instance.frameCounter, first > 0, first + rows < size);
		}
	}

	public int cellIndex(int column, int row) {
		return row;
	}

	public int getIndex(int panel, int cursor) {
		return cursor;
	}

	// ---- fighter ----

	public boolean isAlive() {
		return hp > 0;
	}

	public boolean isBusy() {
		return moveTicks > 0;
	}

	// The enemy's choice: 0 attacks, 1 guards, 2 waits; a move under way goes on.
	public int takeTurn() {
		if (moveTicks > 0) {
			return move;
		}
		int action = BattleMenu.randomBelow(3);
		if (action == 0) {
			useMove(0);
		}
		return action;
	}

	public void useMove(int m) {
		move = m;
		// The move lands in resolve when these 6 ticks run out, which is half a second at 12 ticks
		// a second.
		moveTicks = 6;
	}

	public void applyEffect(int effect) {
		BattleMenu.showEffect(effect);
	}

	public void appendLog(String s) {
		log += s;
	}

	public void setPending(int n) {
		pending = n;
	}

	// ---- effects display ----

	public void attach(Fighter target, int effect, int param) {
		// The effect takes the first free slot. When all 8 are busy, the effect is dropped.
		for (int i = 0; i < effects.length; i++) {
			if (effectTicks[i] <= 0) {
				targets[i] = target;
				effects[i] = effect;
				effectTicks[i] = param + 6;
				return;
			}
		}
	}

	public int findSlot(Fighter target, int effect, int param) {
		for (int i = 0; i < effects.length; i++) {
			if (effectTicks[i] > 0 && targets[i] == target && effects[i] == effect) {
				return i;
			}
		}
		return -1;
	}

	public void show(int effect) {
		// With no target, the effect is drawn on the player's side, because paint only tests for
		// the enemy.
		attach(null, effect, 0);
	}

	public void tick() {
		for (int i = 0; i < effects.length; i++) {
			if (effectTicks[i] > 0) {
				effectTicks[i]--;
			}
		}
	}

	public void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		for (int i = 0; i < effects.length; i++) {
			if (effectTicks[i] > 0) {
				int x = targets[i] == GameCanvas.instance.enemy ? GameCanvas.halfWidth + 40 : GameCanvas.halfWidth - 40;
				// The circle shrinks as its ticks run down: 6 ticks left give a diameter of 24 px,
				// and 1 tick gives 4 px.
				g.drawArc(x - effectTicks[i] * 2, GameCanvas.halfHeight - effectTicks[i] * 2, effectTicks[i] * 4, effectTicks[i] * 4, 0, 360);
			}
		}
	}
}
