package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static battle and menu flow: tick and timer updates, achievement unlocks, the info screens, and
 * dispatch of menu commands. All state is static and shared with GameCanvas.
 */
public final class BattleMenu {
	private static final int MODE_BATTLE = 2;
	private static final int MODE_INVENTORY = 3;
	private static final int MODE_SELECT = 5;
	private static final int MODE_RESULT = 6;
	private static final int MODE_USELANG = 7;
	private static final int MODE_DEQUIP = 8;
	private static final int MODE_USERDATA = 74;
	private static final int MODE_NAMEPL = 79;

	static final String KEY_LAST = "lastPlay";

	private static final int[] levelTiers;
	private static final int[] spareTable;
	private static final int[] dialogLabels;
	private static final int[] hintLabels;
	public static final int[] bonusTable;
	public static final int[] colorIndex;
	public static final int[][] cardTable;
	public static final int[] colorTable;
	private static int[] cursorOffsets;
	private static boolean dirtyFlag;
	private static int menuOffset;
	private static int gridCount;
	private static int pageIndex;
	private static int deferredTip;
	public static int achievementMask;
	public static String playerName;
	public static char[][] fallbackStrings;
	public static char[] gameTitle;
	public static int lineSpacing;
	public static int currentOp;
	public static int lastAction;
	public static int pendingIndex;
	public static int menuIndex;
	public static String label;
	public static boolean isPaused;
	public static GameCanvas gameState;
	public static Fighter currentScores;
	public static BattleMenu appRoot;
	public static byte languageId;
	public static ActionQueue actions;
	public static char[][] menuStrings;
	public static String[] labels;
	public static char[] cachedMessage;
	public static boolean cngMode;
	public static int currentLevel;
	public static boolean autoSave;
	public static int choice;
	public static boolean flipped;
	public static int rankBase;
	public static int itemBaseId;
	public static int actionKind;
	public static int actionArg;
	public static int pendingAction;
	public static int deployMode;
	public static int bonusCount;
	public static int frameCounter;

	/**
	 * Advances the flow after a round ends. In MODE_BATTLE it either retries the same round or
	 * moves to the next level tier. In the inventory, language, dequip and result modes it returns
	 * to battle or restarts.
	 */
	public static void tick() {
		if (gameState.mode == MODE_BATTLE) {

			// A nonzero turnState counts as a failed round. The counters go up before the check,
			// so the third failure ends the run through saveMode. The fifth failure ends it
			// through saveCheck.
			if (GameCanvas.turnState != 0) {

				gameState.saveSlot++; gameState.saveMode++; gameState.saveCheck++;
				if (gameState.saveMode < 3 && gameState.saveCheck < 5) {
					GameCanvas.instance.saveState();
					GameCanvas.instance.redraw();
				}
				else {
					int resStrIdx = 297;
					gameState.rage = 0;

					// String 298 replaces 297 only when saveCheck caused the end. If both limits
					// are reached together, saveCheck's message wins.
					if (gameState.saveCheck >= 5) resStrIdx = 298;

					gameState.wrapWidth(GameCanvas.strings[resStrIdx], GameCanvas.rightEdge);

					gameState.animStep = 0;

					gameState.changeScreen(27);
				}
				return;
			}
			int nextLevel;

			gameState.saveMode = 0;
			// currentOp only grows here, so menuIndex keeps the highest op reached. Slots are
			// rebuilt only when that maximum rises.
			currentOp++; GameCanvas.instance.saveRank++;

			if (currentOp > menuIndex) {
				menuIndex = currentOp;

				updateSlots(gameState.session);
			}

			nextLevel = levelTier(currentOp);

			// If the new op stays in the same tier, the round is replayed without a level change
			// or transition.
			if (nextLevel == currentLevel) {
				GameCanvas.instance.saveState();

				resetLevel(false);

				return;
			}

			currentLevel = nextLevel;
			choice = currentLevel;

			gameState.levelIndex = currentLevel;

			// A transition plays only when autoSave is off and there is a distance to cover.
			// Otherwise handleBack is called at once.
			if (autoSave || gameState.distance == 0)
			{
				handleBack();
			}
			else
			{
				// animate set to 109 marks this transition. handleSelection checks for 109 and
				// calls handleBack on cancel instead of restart.
				gameState.animate = 109;

				pendingAction = 0;
				startTransition(0, gameState.distance, gameState.levelIndex);
			}
		}
		else if (gameState.mode == MODE_INVENTORY || gameState.mode == MODE_USELANG || gameState.mode == MODE_DEQUIP || gameState.mode == MODE_RESULT) {
			if (gameState.autoPlay) {
				gameState.mode = MODE_BATTLE;

				resetLevel(false);
			}
			else if (gameState.mode == MODE_INVENTORY) {
				// itemF is cleared after the transition starts, so the pending item is sent only
				// once.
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
	 * Per-tick counters. charges keeps the highest hitCount seen. In battle the unlock for
	 * hintFlag fires once hpRemaining passes 200.
	 */
	public static void updateTimers2() {

		gameState.hitCount = (gameState.hitCount + 1);
		if (gameState.mode == MODE_BATTLE) {
			gameState.hpRemaining++;

			if (gameState.hpRemaining > 200) {

				if (setUnlockFlag(Fighter.hintFlag))
					gameState.session.trigger(111, 0);
			}
		}
		if (gameState.charges < gameState.hitCount) {
			gameState.charges = gameState.hitCount;
		}

		// Without braces the else pairs with the playtimeA check, so it runs only in mode 1 when
		// playtimeA is 0. Each branch writes its first text when apCost reaches 1 and its second
		// at 3. Later values write nothing.
		if (gameState.mode == 1)
			if (GameCanvas.instance.playtimeA != 0) {
				if (GameCanvas.instance.playtimeA == 1) {

					// While playtimeA is 1, apCost does not advance if the enemy is dead or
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
	 * In battle, counts one use for the current class and unlocks that class's flag at its
	 * threshold. In MODE_SELECT, records lastLevel as a bit in achievementMask.
	 */
	public static void checkAchievement(int lastLevel) {

		if (gameState.mode == MODE_BATTLE) {

			switch (GameCanvas.getClassIndex()) {
				case 0:
				{
					gameState.itemA++;
					// setUnlockFlag is tested after the count, so the triggers fire only when the
					// flag is newly set at or past the threshold.
					if ((gameState.itemA >= 2) && setUnlockFlag(65536L)) {
						gameState.session.trigger(53, 0);
						gameState.session.trigger(104, 0);
					}
				}
				break;
				case 1:
				{
					gameState.itemB++;
					if ((gameState.itemB >= 3) && setUnlockFlag(131072L)) {
						gameState.session.trigger(54, 0);
						gameState.session.trigger(105, 0);
					}
				}
				break;
				case 2:
				{
					gameState.itemC++;
					if ((gameState.itemC >= 3) && setUnlockFlag(262144L)) {
						gameState.session.trigger(59, 0);
						gameState.session.trigger(106, 0);
					}
				}
				break;
				case 3:
				{
					gameState.itemD++;
					if ((gameState.itemD >= 2) && setUnlockFlag(524288L)) {
						gameState.session.trigger(60, 0);
						gameState.session.trigger(107, 0);
					}
				}
				break;
				case 4:
				{
					gameState.itemE++;
					if ((gameState.itemE >= 4) && setUnlockFlag(1048576L)) {
						gameState.session.trigger(61, 0);
						gameState.session.trigger(108, 0);
					}
				}
				break;
			}
		}
		else if (gameState.mode == MODE_SELECT) {

			// lastLevel must be 0..17 for 0x3FFFF to be reachable. Adding the bit only when it is
			// unset keeps the sum equal to a bitwise OR.
			int mask = 1 << lastLevel;
			if ((mask & achievementMask) == 0) {
				achievementMask += mask;
				// all 18 level bits collected
				if (achievementMask == 0x3FFFF) {
					if (setUnlockFlag(2097152L))
						gameState.session.trigger(109, 0);
				}
			}
		}
	}

	/**
	 * Clears the per-tick enemy-down counters and drains guard by timerTicks, clamped at 0.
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

	public static void updateProgress() {
		gameState.energy += gameState.player.energy;
		gameState.turnCost++;

		// guard grows here without a cap. tickCooldown is what lowers it.
		gameState.guard += GameCanvas.timerTicks;

		if (gameState.player.energy >= gameState.player.maxEnergy) {
			if ((gameState.mode == MODE_BATTLE) || (gameState.mode == 0)) {
				gameState.retries++;
				gameState.actionDone = true;

				// isPaused follows the full-energy state only while ticksHeld is exactly 1.
				if (GameCanvas.ticksHeld == 1) gameState.isPaused = true;

			}
		} else {
			if (GameCanvas.ticksHeld == 1) gameState.isPaused = false;
		}

		if (gameState.enemy.energy <= 0) {
			if (gameState.mode == MODE_BATTLE) gameState.mana++;
			else {
				if (gameState.mode == 0)
					gameState.coins++;
			}
			// 0x2D0 is 720 ticks. turnDone is set only after that many ticks with the enemy at 0
			// energy in mode 0 or battle.
			if ((GameCanvas.timerTicks >= 0x2D0) && ((gameState.mode == MODE_BATTLE) || (gameState.mode == 0)))
				gameState.turnDone = true;
		} else {
			gameState.mana = 0;
			gameState.coins = 0;
		}
	}

	/**
	 * Negative indices other than -99 map -1 to 0, -2 to 1, and so on. They read fallbackStrings
	 * while GameCanvas.strings is not yet loaded.
	 */
	public static char[] getMessageChars(int index) {
		// -99 is the welcome line, shortened with "..." to fit the screen
		if (index == -99) {
			// The result is cached, so later changes to playerName or the language do not show
			// until cachedMessage is cleared.
			if (cachedMessage == null)
			{
				int dotsW = GameCanvas.textWidth("...".toCharArray());

				String welcomeText = (new String(GameCanvas.strings[310])) + " " + playerName;

				int wlen = welcomeText.length();

				if (GameCanvas.measureChars(welcomeText.toCharArray(), wlen) > GameCanvas.rightEdge)
				{
					// Characters are dropped from the end until the text fits in rightEdge minus
					// the width of "...". For example, with rightEdge 100 and dots 12, the text is
					// cut until it measures 88 or less.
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
	 * mainCmdID -1 shows a fixed string. Otherwise the name comes from strings[itemBaseId +
	 * mainCmdID - 1], so IDs are 1-based.
	 */
	private static void showNameEntry(int mainCmdID) {
		GameCanvas.setFont(1, 2);
		char[] dst;
		if (mainCmdID != -1) {
			char[] prefix = GameCanvas.strings[350];
			char[] suffix = GameCanvas.strings[351];
			String tmp = new String(prefix)
					+ new String(GameCanvas.strings[itemBaseId + mainCmdID - 1])
					+ new String(suffix);
			dst = tmp.toCharArray();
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
	 * Each score line appears only if its key is present in Slevel. With an empty table only the
	 * centering code "\\c" is shown.
	 */
	public final void showHighScores(Hashtable Slevel, boolean fromBattle) {
		String str = null;
		GameCanvas.setFont(1, 2);
		if (true) {
			GameCanvas.setFont(1, 2);
			Object bestRank = Slevel.get("bestRank");
			Object highScore = Slevel.get("highScore");
			Object lowScore = Slevel.get("lowScore");
			Object avgScore = Slevel.get("avgScore");
			Object lastPlay = Slevel.get(KEY_LAST);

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

	private static void showStringList(Vector data, boolean hasItems) {
		char[] gape = null;
		GameCanvas.setFont(1, 2);
		if (hasItems) {
			String str = new String(GameCanvas.strings[341]);

			if (data != null)
			{
				int listSize = data.size();
				// Entries are joined with commas and no trailing comma. A null list leaves only
				// the heading, and an empty list adds just the line break.
				for (int i = 0, s = listSize; i < s; i++) {
					str += (String) data.elementAt(i);

					if (i != s - 1) {
						str += ",";
					}
				}
				str += "\\n";
			}

			gape = str.toCharArray();
		} else {

			gape = GameCanvas.strings[340];
		}

		GameCanvas.parseMessage(gape, GameCanvas.menuX);
		gameTitle = GameCanvas.strings[342];

		gameState.changeScreen(MODE_NAMEPL);
	}

	/**
	 * currentScores is cleared first, so it is non-null only when a player with stars is being
	 * shown.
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
					String myString = new String(GameCanvas.strings[385]) + " " + player.rank;
					gameState.wrapLines(myString.toCharArray(), GameCanvas.menuX, 1);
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
	 * transitions started in case 23: 3 leads to 1 (playtimeB), then 1 and 2 lead to 0.
	 */
	private static void showMessage(int totalCash, String memo, boolean ok) {
		if (pendingAction == 0) {
			char[] msg = null;

			GameCanvas.setFont(1, 2);

			if (ok) {
				if (actionKind == 0)
				{
					gameState.playtimeB = 0;
					gameState.playtimeD = 0;
				}
				else
				{
					gameState.playtimeC = 0;
				}
				gameState.saveState();

				if (lastAction != 5 && totalCash != 0) {
					memo += new String(GameCanvas.strings[354]) + '\u00a0' + totalCash;
				}
				msg = memo.toCharArray();
				GameCanvas.parseMessage(msg, GameCanvas.rightEdge);
				flipped = (memo.length() > 0);
			} else {
				flushSelection();
				flipped = false;
				msg = GameCanvas.strings[335];
				GameCanvas.parseMessage(msg, GameCanvas.menuX);
			}

			// lastAction 5 with an empty memo skips the screen and starts the next transition
			// directly.
			if ((flipped) || lastAction != 5) {

				gameTitle = GameCanvas.strings[336];

				gameState.changeScreen(MODE_NAMEPL);
			}
			else {
				pendingAction = 0;
				BattleMenu.startTransition(actionKind, pendingIndex, 0);
			}
		} else {
			if (ok) {

				if (pendingAction == 3)
				{
					gameState.playtimeD = 0;
					pendingAction = 1;
					BattleMenu.startTransition(0, gameState.playtimeB, 0);
				}
				else if (pendingAction == 1) {
					GameCanvas.debugEnabled = false;
					pendingAction = 0;

					gameState.playtimeB = 0;
				}
				else if (pendingAction == 2)
				{
					pendingAction = 0;

					gameState.playtimeC = 0;
				}
				gameState.saveState();
			}
		}
	}

	private static void handleSelection(boolean ok, boolean cancel) {

		if (0 == 0) {
			if (ok)
			{

				// actionArg takes priority. It opens with label and sets lastAction 5, which
				// showMessage treats differently.
				String name = labels[actionKind];

				if (actionArg != 0) {
					GameCanvas.debugEnabled = true;
					lastAction = 5;

					actions.open(actionArg, label, null, appRoot);
				}
				else
				{
					lastAction = 6;

					actions.open(pendingIndex, name, null, appRoot);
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
					handleBack();
				}
			}
		}
	}

	public static boolean startNewGame() {
		actions = new ActionQueue(gameState.midlet, Fighter.fromIndex(languageId));

		BattleMenu.appRoot = new BattleMenu();

		// An empty playerName means the player must register first, through screen 71. Otherwise
		// the game starts with autoSave on, which makes tick call handleBack without a transition.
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

	public static boolean handleMenuAction(int command) {
		switch (command) {
		case 0:

			// The language byte comes from the selected row and is saved before the strings are
			// reloaded, so the reload uses the new language.
			languageId = (byte) gameState.session.selectedIndex;

			gameState.saveState();
			if (gameState.currentMenu == 1)
			{
				gameState.session.applyCommand(1, 0, true);
				GameCanvas.loadStrings();
				// The queue is rebound only if it already exists. startNewGame creates it with the
				// current language otherwise.
				if (actions != null) {
					ActionQueue.bind(gameState.midlet, Fighter.fromIndex(languageId));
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
				ActionQueue.bind(gameState.midlet, Fighter.fromIndex(languageId));
			}

			return true;
		case 7:

			GameCanvas.instance.mode = MODE_BATTLE;

			boolean poorCheeseBurger;
			// currentOp -1 means no run is in progress, so battle counters are reset. Any other
			// value shows screen 4.
			if (currentOp == -1)
				poorCheeseBurger = false;
			else
				poorCheeseBurger = true;
			if (poorCheeseBurger) {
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
			GameCanvas.instance.mode = 1;
			GameCanvas.instance.resumed = false;
			GameCanvas.startLevel = 0;
			GameCanvas.instance.startGame(0);
			return true;

		case 18: {

			gameState.mode = MODE_INVENTORY;
			gameState.autoPlay = false;
			frameCounter = 0;
			deferredTip = 0;
			Fighter.resetAll();

			isPaused = true;

			choice = 3;

			gameState.wrapWidth(GameCanvas.strings[277], GameCanvas.screenWidth - 4);

			gameState.changeScreen(102);
			return true;
		}

		case 19:

			gameState.player.animate = gameState.session.selectedIndex;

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
			buildLayoutForMode(gameState.session, 0);
			gameState.showMessage();

		}
		return true;

		case 23:

			autoSave = false;

			gameState.animStep = 0;

			buildLayoutForMode(gameState.session, deployMode);
			// Pending playtimes are replayed in order D, then B, then C. Each starts one
			// transition, and showMessage chains the rest through pendingAction.
			if (gameState.playtimeD == 0)
				if (gameState.playtimeB == 0)
				{
					if (gameState.playtimeC != 0)
					{
						gameState.animate = gameState.currentMenu;
						pendingAction = 2;
						BattleMenu.startTransition(1, gameState.playtimeC, 0);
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
					BattleMenu.startTransition(0, gameState.playtimeB, 0);
				}
			else
			{
				gameState.animate = gameState.currentMenu;
				pendingAction = 3;
				BattleMenu.startTransition(0, 0, gameState.playtimeD);
			}
			return true;

		case 26:
		case 27:
		case 28:
		case 29:

		{
			dirtyFlag = false;
			showHelp();
			gameState.cngMode = gameState.currentMenu;
			// lastAction records which query was opened: 2 for open, 3 for the list, 4 for the
			// ranking.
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
			dirtyFlag = false;
			showHelp();

			int option = gameState.session.selectedIndex;
			lastAction = 1;
			// The rank id counts down from rankBase by the selected row.
			int rnid = rankBase - option;
			actions.open(rnid, null, appRoot);
			gameState.changeScreen(71);
			gameState.wrapWidth(GameCanvas.strings[326], GameCanvas.menuX);
		}
		return true;

		case 31:
			gameState.changeScreen(26);

			return true;

		case 32: {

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
}
