package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleMenu {
  private static final int[] dialogLabels;

  private static final int[] buttonLabels;

  private static final int[] seqTable;

  public static final int[] bonusTable;

  public static final int[] barColors;

  public static final int[] colorIndex;

  public static final int[] hpTable;

  public static final int[][] cardTable;

  public static final int[] coinLabels;

  public static final int[] rowOffsets;

  public static final int[] iconIndices;

  public static final int[] hudIndices;

  private static int[] cursorOffsets;

  private static int gridCount;

  private static int frameCounter;

  private static int menuPage;

  private static int bonusCount;

  private static int[] sequence;

  private static int[] indexMap;

  private static int pulseStep;

  public static String playerName;

  public static char[] gameTitle;

  public static Fighter battleScreen;

  public static boolean dirty;

  public static char[] inputBuffer;

  public static int currentOp;

  public static boolean allowBack;

  public static int lastAction;

  public static int pendingIndex;

  public static int menuIndex;

  public static String label;

  public static boolean isPaused;

  public static GameCanvas gameState;

  public static byte[] byteBuffer;

  public static int padding;

  public static int currentLevel;

  public static boolean autoSave;

  public static int choice;

  public static boolean flipped;

  public static boolean capsLock;

  public static int actionKind;

  public static int actionArg;

  public static int pendingAction;

  public static int focusIndex;

  public static int cursorIndex;

  public static int frameCounter2;

  public static int letterIndex;

  public static int lastKey;

  public static int letterIndex2;

  private static void drawFrame(Graphics g, int z) {
    GameCanvas.fillBackground(g, 0xA0D0FF);

    gameState.drawHeader(g, 16, 15);
    GameCanvas.setFont(0, 8);
    GameCanvas.drawTextChars(g, GameCanvas.strings[334], GameCanvas.halfWidth, 16, 17);
    gameState.drawRows(g, GameCanvas.halfHeight, 0, 17);
    GameCanvas.clipScreen(g);
    GameCanvas.drawSoftKeyIcons(g, 1, z);
  }

  public final void showMessage(String name, String message) {
    playerName = name;
    resetMessage();
    autoSave = false;
    GameCanvas.parseMessage(("\\s\\n" + "\\n" + message + "\\n").toCharArray(), GameCanvas.menuX);
    gameTitle = GameCanvas.strings[359];
    gameState.changeScreen(79);
    lastAction = 7;
  }

  public static void initSlots() {
    menuPage = 0;
    bonusCount = 0;
    // Starting from -1, which randomBelow(6) can never return, lets the first slot take any value
    // while the loop below still forces each later one to differ from the one before it.
    int offset = 0xffffffff;
    // Stops once the summed strip widths pass the screen width or every slot of sequence is
    // filled, so bonusCount ends up as the number of slots actually used and can be less than
    // sequence.length.
    for (int j = 0, prev = offset; j < sequence.length && menuPage <= GameCanvas.screenWidth; ++j) {
      // pick a value different from the previous one
      while (offset == prev) {
        offset = randomBelow(6);
      }
      sequence[j] = offset;
      // Each slot starts with a random phase of 0 or 1, which toggleFlags later flips.
      cursorOffsets[j] = randomBelow(2);
      prev = offset;
      ++bonusCount;
      // menuPage collects the width, taken from frameRects column 2, of every strip placed so far;
      // the strip for value v is read from entry 43 + v.
      menuPage += GameCanvas.frameRects[43 + offset][2];
    }
  }

  /**
   * Moves the text cursor right but keeps it on the last valid cell: with focusIndex 0 the limit
   * is 15 (cells 0..14, the full inputBuffer), otherwise 10 (cells 0..9). Repeated calls at the
   * end leave it in place.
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
   * Flips the phase of every slot in use, but only on frames where the game frame counter is a
   * multiple of 10; on any other frame the call does nothing.
   */
  public static void toggleFlags() {
    for (int x = 0; x < bonusCount; ++x) {
      if (gameState.frameCounter % 10 == 0) {
        cursorOffsets[x] = 1 - cursorOffsets[x];
      }
    }
  }

  public static final int abs(int a) {
    return (a >= 0x00000000 ? a : -a);
  }

  /**
   * Returns chars.length when there is no space, so the result can be used directly as the length
   * of the text before the first space.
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
   * The glyph sheet is a horizontal strip of 11x17 cells. The clip shows a single cell, and the
   * image is shifted left by 11 * icon so that cell lands under it. Drawing is skipped while image
   * 0x3D is not loaded.
   */
  private static void drawIcon(Graphics g, int icon, int x, int y) {
    Image image = Fighter.images[0x3D];
    if (image != null) {
      int w = 0xB, h = 0x11;

      g.setClip(x, y, w, h);
      g.drawImage(image, x - w * icon, y, Graphics.TOP | Graphics.LEFT);
      // Restores the full-screen clip so later drawing is not limited to the glyph cell.
      g.setClip(0x00000000, 0x00000000, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
  }

  /**
   * Draws two digits centred on the screen, with the tens digit 10 px to the left of the units
   * digit. Values 0..9 still get a leading 0. For example, n = 47 draws 4 then 7. n of 100 or more
   * gives a tens digit above 9.
   */
  private static void drawNumber(Graphics g, int n, int y) {
    long highdigit = 0x0000000000000000;
    if (n > 0x9) {
      highdigit = n / 0xa;
    }
    long lowDigit = n % 0xa;

    drawIcon(g, ((int) highdigit), (GameCanvas.screenWidth >> 0x1) - 0xb + 0x1, y);
    drawIcon(g, ((int) lowDigit), GameCanvas.screenWidth >> 0x1, y);
  }

  /**
   * Both corners come from the 26x36 frames of image 0x42. The left corner shows frame 0. The
   * right corner shows frame classIndex + 1, right-aligned at screenWidth - 26. Landscape moves
   * both corners down by 6 px.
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
   * Draws a black bar of width 2 * offset every 10 px. At offset 5 or more the bars overlap and
   * fill the screen, and a negative offset is treated as 0.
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

  public static void drawScreen(Graphics g) {
    GameCanvas.clipScreen(g);
    if (GameCanvas.returnScreen == 0) {
      gameState.drawBackground(g);

    } else if (GameCanvas.returnScreen == 1) {
      GameCanvas.drawClouds(g);

    } else if (GameCanvas.returnScreen == 2) {
      GameCanvas.drawGround(g);
    }
  }

  public static boolean drawPromptIfNeeded(Graphics g) {
    switch (gameState.session.stage) {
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
   * Level bands: 0..2 give 0, 3..7 give 1, 8..12 give 2, 13..17 give 3, and 18 or more give 99.
   * The value 99 is the same one showOutcome checks on currentLevel.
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
   * Wraps angle into -180..179 degrees and converts it to 8.8 fixed point before the polynomial.
   * For example, an angle of 270 becomes -90.
   */
  public static final int computeWave(int angle) {
    int x = mulFixed((angle + 0xb4) % 0x168 - 0xb4 << 0x8, 447);
    int y = scaleFixed(x, 25600);
    if (y < 0) {
      y = -y;
    }
    return mulFixed(0x146, x) + mulFixed(mulFixed(-0x68, x), y) >> 0x8;
  }

  /**
   * When the cell under the cursor already holds a character and b is false, the cursor moves on
   * first so the old character is kept. The new character then goes in and the cursor advances
   * again. Setting lastKey to -1000 clears any pending repeated key.
   */
  private static void appendChar(char c, boolean b) {
    if (inputBuffer[cursorIndex] != ' ' && !b) {
      advanceCursor();
    }
    inputBuffer[cursorIndex] = c;
    advanceCursor();
    frameCounter2 = 0x0;
    lastKey = -0x3e8;
  }

  /**
   * Allocates the 15-char buffer only the first time and then fills every cell with spaces.
   * appendChar treats a space as an empty cell, so this fill is what lets typing begin at cell 0.
   */
  private static void resetInput() {
    lastKey = -0x3e8;
    letterIndex = 0x0;
    cursorIndex = 0x0;
    capsLock = true;
    frameCounter2 = 0x0;

    if (inputBuffer == null) {
      inputBuffer = new char[15];
    }

    for (int x = 0; x < 15; ++x) {
      inputBuffer[x] = ' ';
    }
  }

  /**
   * Returns -1000 when the option is unknown or not yet unlocked by playtimeA. Options 50 and 54
   * need at least 2, 53 needs at least 2, and 56 needs at least 3. Option 52 only needs a
   * non-negative value.
   */
  public static int filterOption(int option) {
    switch (option) {
      case 50:
      case 54:
        if (GameCanvas.instance.playtimeA < 2) {
          option = -0x3e8;
        }
        break;
      case 52:
        if (!(GameCanvas.instance.playtimeA >= 0)) {
          option = -0x3e8;
        }
        break;
      case 53:
        if (!(GameCanvas.instance.playtimeA >= 2)) {
          option = -0x3e8;
        }
        break;
      case 56:
        if (GameCanvas.instance.playtimeA < 3) {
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
   * States 3 and 4 reload fighter frames 1 and 21 before the screen change, but state 0 does not.
   * Screen 105 always gets progress values 10 and 22.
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

  public final void onSoftKey(int key) {
    if (key == -40) {
      gameState.session.setNextState(14, 0, true);
      gameState.changeScreen(73);
      autoSave = true;
    } else {
      showNotice();
    }
  }

  public final void showPrompt(String name) {
    playerName = name;
    resetMessage();
    autoSave = true;
    GameCanvas.instance.session.setNextState(15, 0, true);
    GameCanvas.instance.changeScreen(74);
  }

  public final void showList(Vector items) {
    showStringList(items, true);
  }

  public final void showEntry(Fighter fighter, String name, int source) {
    showProfile(fighter, true);
  }

  public final void closeDetail() {
    showProfile((Fighter) null, false);
  }

  public final void closeList() {
    showStringList((Vector) null, false);
  }

  public final void closeMenu() {
    showDialog(0x0, null, false);
  }

  public static final void updateTimers() {
    battleScreen.tick();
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

  private static void resetBattle() {
    clearPlayerState();
    gameState.saveFlag = 0x0;
    gameState.saveLevel = 0x0;
    gameState.scoreTotal = 0x0;
    currentOp = 0;
    resetLevel(false);
  }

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
   * currentOp is taken from byteBuffer at currentLevel, so currentLevel must be a valid index into
   * byteBuffer.
   */
  private static void popState(boolean keep) {
    GameCanvas.instance.saveMode = 0x0;
    GameCanvas.instance.saveCheck = 0x0;
    gameState.savedFlagA = gameState.saveFlag;
    gameState.saveSlot = gameState.saveLevel;
    gameState.distance = gameState.scoreTotal;
    int x = currentLevel;
    currentOp = byteBuffer[x];
    if (!keep) {
      resetLevel(false);
    } else {
      gameState.restart();
    }
    GameCanvas.instance.saveState();
  }

  private static void flushSelection() {
    if (actionKind == 0x0) {
      gameState.playtimeB = pendingIndex;
      gameState.playtimeD = actionArg;
    } else {
      gameState.playtimeC = pendingIndex;
    }
    gameState.saveState();
  }

  /**
   * A non-zero distance that makes the high-score table is saved first. Otherwise, when autoSave
   * is off, the distance is handed to the confirm step. Only with nothing left to keep does the
   * game restart.
   */
  private static void handleBack() {
    if (!allowBack && gameState.distance != 0 && GameCanvas.addHighScore(gameState.distance)) {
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
   * A cooldown that goes below 0 resets to 12 and costs 1 hp, so an active fighter loses 1 hp
   * about every 13 ticks. hp never drops below 0.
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

  public static void handleAttackTurn() {
    if (gameState.mode == 1) {
      gameState.stunned = true;
      // The stamina cost drops as defense rises. For example, defense 5 costs 10 and defense 3
      // costs 14.
      gameState.player.stamina -= 10 + (5 - GameCanvas.defenseTable[gameState.player.kind]) * 2;

      ++gameState.enemy.hitCount;
      if (gameState.enemy.isBusy() && gameState.enemy.hitCount > 2 && gameState.player.mp > 0) {
        gameState.player.applyEffect(4);
      }
    } else if (gameState.mode == 5) {
      gameState.player.hp += gameState.getDamage();
      Fighter.loadFrame(25);
      // Healing is capped at maxHp, and effect 4 is applied only when the cap is reached.
      if (gameState.player.hp >= gameState.player.maxHp) {
        gameState.player.hp = gameState.player.maxHp;
        gameState.player.applyEffect(4);
      }
    }
  }

  /**
   * hpDrain counts down the turns until the next scripted move. The value playtimeA selects that
   * move and how many turns to wait. Returning -1 from the script hands the turn to
   * enemy.takeTurn().
   */
  public static int chooseAction(boolean customExp, boolean syncExp) {
    int action = -1;
    if (--GameCanvas.instance.hpDrain <= 0 && GameCanvas.instance.enemy.shield <= 0) {
      if (GameCanvas.instance.playtimeA == 0 && customExp) {
        GameCanvas.instance.hpDrain = 1;
        GameCanvas.instance.enemy.useMove(0);
        action = -1;
      } else if (GameCanvas.instance.playtimeA == 1 && customExp) {
        GameCanvas.instance.hpDrain = 3;
        GameCanvas.instance.stunned = false;
        GameCanvas.instance.enemy.useMove(1);
        action = -1;
      } else if ((GameCanvas.instance.playtimeA != 2 && GameCanvas.instance.playtimeA != 3) || !customExp) {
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
    // Both labels are set or both hidden together, because text1 and text2 are always built side
    // by side.
    if (text2.equals("")) {
      Fighter.hideLabel(0x42);
      Fighter.hideLabel(0x45);
    } else {
      Fighter.setLabel(0x42, text1);
      Fighter.setLabel(0x45, text2);
    }
  }

  public static void setCursorSymbol(int what) {
    char c;
    switch (what) {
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

  public static void applyMoveEffect(int move) {
    switch (move) {
      case 9:
        dispatchAt(gameState.player, 14, 6);
        break;
      case 16:
      case 17:
        dispatchAt(gameState.player, 14, 10);
        if (gameState.enemy.species >= 0x26 && gameState.enemy.species <= 0x2b) {
          dispatchExtra(gameState.player, 14, 8);
        }
        break;
      case 18:
        dispatchAt(gameState.player, 10, 5);
        if (randomBelow(2) == 0) {
          dispatchExtra(gameState.player, 10, 2);
        }
        break;
      case 19:
        dispatchAt(gameState.player, 11, 5);
        if (randomBelow(2) == 0) {
          dispatchExtra(gameState.player, 11, 2);
        }
        break;
    }
  }

  public static void applyItemEffect(int item) {
    switch (item) {
      case 54:
      case 55:
        dispatchAt(GameCanvas.instance.enemy, 32, 9);
        break;
      case 56:
        dispatchAt(GameCanvas.instance.enemy, 28, 4);
        if (!Fighter.isSpecial(gameState.player.species)) {
          if (randomBelow(2) == 0) {
            dispatchExtra(GameCanvas.instance.enemy, 28, 2);
          }
        } else {
          dispatchExtra(GameCanvas.instance.enemy, 28, 8);
        }
        break;
      case 57:
        dispatchAt(GameCanvas.instance.enemy, 29, 4);
        if (randomBelow(2) != 0) {
          if (Fighter.isSpecial(gameState.player.species)) {
            dispatchExtra(GameCanvas.instance.enemy, 28, 8);
          }
        } else {
          dispatchExtra(GameCanvas.instance.enemy, 29, 2);
        }
        break;
    }
  }

  public static void updateRound() {
    GameCanvas.instance.enemy.saveRecords(10);
    if (GameCanvas.instance.playtimeA == 0x2) {
      ++GameCanvas.instance.apCost;
      if (GameCanvas.instance.apCost == 0x1) {
        showHint(0x2, GameCanvas.strings[0x106], GameCanvas.instance.apCost);
      } else if (GameCanvas.instance.apCost == 0x3) {
        showHint(0x3, GameCanvas.strings[0x107], 0x0);
        GameCanvas.instance.spAttack = 0x1;
      }
    }
    if (Fighter.isSpecial(GameCanvas.instance.player.flags)) {
      showHint(0x4, GameCanvas.strings[0x109], 0x0);
    }
  }

  public static void accumulateScore(int points) {
    GameCanvas.instance.player.progress += GameCanvas.instance.spAttack * points;
    if (GameCanvas.instance.player.progress >= 100 && !GameCanvas.instance.blocked) {
      int width = GameCanvas.menuX;
      GameCanvas.instance.showResult(GameCanvas.strings[0x108], width);
      showTextOnly();
      GameCanvas.instance.blocked = true;
    }
  }

  private static void showSummary(boolean reset) {
    if (reset) {
      resetInput();
    }

    gameState.showResultLine(GameCanvas.strings[312], GameCanvas.menuX, 0x0000000000000000);
    gameState.showResultLine(GameCanvas.strings[311], GameCanvas.menuX, 0x1);
    gameState.showResultLine(GameCanvas.strings[313], GameCanvas.rightEdge, 0x2);
    GameCanvas.instance.changeScreen(0x4d);

    GameCanvas.keysSwapped = true;
  }

  public static void setFlagBit(int bit) {
    // bit is 1-based. For example, bit 1 sets bit 0 of unlockedLevels.
    GameCanvas.unlockedLevels |= (1L << bit - 1);

    GameCanvas.setFont(1, 0x2);
    // The text is picked by unlocked count after the new bit is set. Each count owns 3 strings
    // starting at 175, and entries +1 and +2 are used here.
    gameState.showResult(GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3 + 0x1],
        GameCanvas.screenWidth - GameCanvas.marginX);
    gameState.showResultLine(GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3 + 0x2],
        GameCanvas.screenWidth - GameCanvas.marginX, 0x1);
    gameState.changeScreen(18);
  }

  private static void showHelp() {
    GameCanvas.setFont(0, 2);
    gameState.showResult(GameCanvas.strings[326], GameCanvas.menuX);
    gameState.showText(70, true, true);
    gameTitle = GameCanvas.strings[325];
  }

  private static void showNotice() {
    GameCanvas.setFont(0, 8);
    gameState.showResult(GameCanvas.strings[353], GameCanvas.menuX);

    gameState.changeScreen(72);
    autoSave = true;
  }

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

  private static void startTransition(int kind, int index, int arg) {
    pendingIndex = index;
    actionKind = kind;
    actionArg = arg;
    GameCanvas.setFont(0, 8);
    gameState.showResult(GameCanvas.strings[328], GameCanvas.menuX);
    gameTitle = GameCanvas.strings[336];
    // In debug mode the confirm screen is skipped and the selection is accepted right away, only
    // once, because the flag is cleared afterwards.
    if (GameCanvas.debugEnabled) {
      handleSelection(true, false);
      GameCanvas.debugEnabled = false;
    } else {
      gameState.changeScreen(0x6c);
    }
  }

  /**
   * Level 99 is the final tier from levelTier and gets its own ending screen. Any choice other
   * than 1, 2 or 3 resets the level without showing a screen.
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

}
