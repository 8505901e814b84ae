package unnamed;
import javax.microedition.midlet.MIDlet;

public final class BattleMenu {
    public static final int[] scoreTable;
    public static final int[][] layoutTable;
    public static final int[] offsetTable;
    private static int[] stateBuffer;
    private static boolean dirtyFlag;
    private static int tickCount;
    private static int delayCount;
    private static int frameOffset;
    private static int difficultyTier;
    private static int[] clearedStages;
    public static String inputPlayer;
    public static char[] inputString;
    public static String inputOpponent;
    public static int baseStateIndex;
    public static boolean allowBack;
    public static int lastAction;
    public static int pendingIndex;
    public static boolean isPaused;
    public static GameCanvas gameState;
    public static BattleMenu instance;
    public static byte languageId;
    public static ActionQueue actions;
    public static char[][] stringTable;
    public static int levelIndex;
    public static int confirmationId;
    public static boolean capsLock;
    public static int actionKind;
    public static int pendingAction;
    public static int focusIndex;
    public static int deployMode;
    public static int cursorIndex;
    public static int repeatCount;
    public static int letterIndex;
    public static int lastKey;
    public static int currentLevel;

    // Dispatches key input for the given screen.
    public static void handleCommand(int command, boolean pressed, boolean released, int keyCode, boolean withSound) {
        switch (command) {
            case 11:
                {
                    if (withSound) {
                        Fighter.playSound(0);
                    }
                    int keyState = gameState.keyRepeat;
                    int next = GameCanvas.instance.session.mapKey(keyCode, keyState);
                    // handleBack runs before the mapped command is dispatched, so a mapped command
                    // still runs after a back press.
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
                        GameCanvas.instance.session.reset();
                        resetLevel(true);
                    }
                    // Each cell uses four shorts, and index 3 holds the flag. For cellIndex 5, the
                    // flag is at cells[23]. A value of 1 blocks the confirm shortcut below.
                    short cellFlag = gameState.session.cells[gameState.session.cellIndex(gameState.session.cursorColumn, gameState.session.cursorRow) * 4 + 3];
                    // A confirm on a cell not flagged 1 overrides the mapped command. Screen 12
                    // goes to 19 and the other screen goes to 33.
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
                if (released) {
                    GameCanvas.instance.changeScreen(11);
                    // The resource in slot 69 is dropped and collected before slot 71 is loaded.
                    // Slot 71 is loaded only if it is not already present.
                    Fighter.resources[69] = null;
                    System.gc();
                    if (Fighter.resources[71] == null) {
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
                    if (gameState.playtimeA != -1) {
                        if (gameState.playtimeA == 4) {
                            gameState.endTurn();
                            gameState.restart();
                            return;
                        }
                        gameState.changeScreen(60);
                        return;
                    }
                    showPopup(0, GameCanvas.strings[257], gameState.apCost);
                    return;
                }
                break;
            case 22:
                if (pressed && gameState.keyRepeat == 1) {
                    baseStateIndex = -1;
                    gameState.saveFlag = 0;
                    gameState.saveLevel = 0;
                    gameState.scoreTotal = 0;
                    // The distance is saved before clearPlayerState, so the high score check still
                    // sees the run's value.
                    int finalDistance = gameState.distance;
                    clearPlayerState();
                    // A score is recorded only when back is not allowed and the distance is
                    // nonzero. If the score is accepted, the state is saved and the game stays on
                    // this screen instead of restarting.
                    if (!allowBack && finalDistance != 0 && GameCanvas.addHighScore(finalDistance)) {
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
                    // A negative bestTime means no time has been recorded yet. Otherwise bestTime
                    // keeps the smaller time.
                    if (gameState.bestTime < 0 || gameState.bestTime > gameState.roundTime) {
                        gameState.bestTime = gameState.roundTime;
                    }
                    gameState.roundTime = 0;
                    gameState.roundCount++;
                    int stage = currentLevel;
                    int bonus = 0;
                    switch (difficultyTier) {
                        case 0:
                            bonus = 250;
                            stage += 0;
                            break;
                        case 1:
                            bonus = 500;
                            stage -= 3;
                            break;
                        case 2:
                            stage -= 8;
                            bonus = 750;
                            break;
                        case 3:
                            stage -= 13;
                            bonus = 1000;
                            break;
                        default:
                            break;
                    }
                    // Subtracting the tier's first level index gives the slot of the current level
                    // within the tier. With tiers starting at levels 0, 3, 8 and 13, level 10 in
                    // tier 2 becomes slot 2. This assumes currentLevel lies inside the current
                    // tier's range. A value below the tier start gives a negative index and
                    // throws.
                    clearedStages[stage] = 1;
                    int tierSize;
                    if (difficultyTier != 0) {
                        tierSize = 5;
                    } else {
                        tierSize = 3;
                    }
                    // The tier counts as complete only when every slot from 0 to tierSize-1 is
                    // non-negative. The loop stops at the first uncleared slot, so it reaches i ==
                    // tierSize-1 only after all earlier slots have been marked. Tier 0 has 3 slots
                    // and the other tiers have 5 each, which matches the offsets 3, 8 and 13
                    // above.
                    for (int i = 0; i < tierSize && clearedStages[i] >= 0; i++) {
                        if (i == tierSize - 1) {
                            // The tier is capped at 3. Clearing the last tier again resets the
                            // slots but keeps playing tier 3.
                            if (difficultyTier < 3) {
                                difficultyTier++;
                            }
                            // Every slot is reset to -1, not only the first tierSize. This way a
                            // new tier starts with no stages cleared.
                            for (int j = 0; j < clearedStages.length; j++) {
                                clearedStages[j] = -1;
                            }
                        }
                    }
                    switch (difficultyTier) {
                        case 0:
                            {
                                // This picks a random start and walks forward to the first
                                // uncleared level. If it runs past the tier end, it restarts from
                                // the tier's first level. The loop ends only if some slot in the
                                // tier is still -1. That holds here because a completed tier was
                                // just reset to all -1.
                                int start = random(3);
                                pickFirst: while (true) {
                                    currentLevel = start;
                                    while (clearedStages[currentLevel - 0] >= 0) {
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
                                // Tier 1 covers levels 3 to 7. The random start assumes random(5)
                                // returns a value from 0 to 4.
                                int start = 3 + random(5);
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
                                // Tier 2 covers levels 8 to 12, and clearedStages is indexed by
                                // currentLevel - 8.
                                int start = 8 + random(5);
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
                                // Tier 3 covers levels 13 to 17, and clearedStages is indexed by
                                // currentLevel - 13.
                                int start = 13 + random(5);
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
                    // This keeps the index inside stageFiles when fewer stage files exist than
                    // level numbers. It only steps back by one, so it assumes stageFiles has at
                    // least currentLevel entries.
                    if (currentLevel >= gameState.stageFiles.length) {
                        currentLevel--;
                    }
                    Fighter.clearState();
                    // The stage must be loaded first, because the second load reads
                    // stage.fileNames[0], which the first load fills. The second path is the
                    // stage's first file name prefixed with "o".
                    gameState.stage.load(new StringBuffer().append("/").append(gameState.stageFiles[currentLevel]).toString());
                    gameState.loader.load(new StringBuffer().append("/o").append(gameState.stage.fileNames[0]).toString(), gameState.stage);
                    // The stage is prepared for both flag values, true and then false.
                    gameState.stage.prepare(true);
                    gameState.stage.prepare(false);
                    GameCanvas.animTick = 0;
                    gameState.resetRound();
                    GameCanvas.setFont(0, 8);
                    gameState.showMessage(GameCanvas.strings[383], GameCanvas.menuX);
                    gameState.changeScreen(110);
                    // animStep is set to -1 so the increment on later calls starts counting again
                    // from 0. The next stage advance needs three more ticks to reach 3.
                    gameState.animStep = -1;
                    return;
                }
                // While animStep is below 3, each call only advances the counter. This delays the
                // stage transition by several calls.
                gameState.animStep++;
                return;
            case 27:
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
                // The catalog request runs only after the catalog was opened from screen 106. If
                // it fails, the flag is cleared. Both paths end on screen 4.
                if (dirtyFlag) {
                    if (gameState.catalogUrl != null) {
                        try {
                            ((MIDlet) gameState.midlet).platformRequest(gameState.catalogUrl);
                        } catch (Exception e) {
                            dirtyFlag = false;
                            gameState.changeScreen(4);
                        }
                    }
                    gameState.changeScreen(4);
                    return;
                }
                break;
            case 71:
                if (released) {
                    actions.close();
                    // The action queue is closed and rebuilt with the current language before
                    // moving on.
                    actions = new ActionQueue(gameState.midlet, Fighter.localeFor(languageId));
                    // Actions 5 and 6 restart or show the outcome, actions 7 and 8 return to
                    // entry, and every other action goes to screen 4.
                    if (lastAction != 5 && lastAction != 6) {
                        if (lastAction != 7 && lastAction != 8) {
                            gameState.changeScreen(4);
                            return;
                        }
                        returnFromSubmit();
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
            case 74:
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
                    reopenNameEntry(false);
                    return;
                }
                break;
            case 77:
                {
                    // Text entry for the name and code fields, typed on the phone keypad.
                    boolean confirm = pressed && gameState.keyRepeat == 1;
                    // Auto-repeated key events are turned into the -1000 "no key" marker. Holding
                    // a key then only advances the idle counter and types nothing.
                    if (gameState.keyRepeat != 1) {
                        keyCode = -1000;
                    }
                    // -3 acts as delete. It blanks the character under the cursor and moves the
                    // cursor left, stopping at 0.
                    if (keyCode != -3) {
                        if (!released) {
                            if (!confirm && keyCode != -5) {
                                boolean onFirstField = focusIndex == 0;
                                // Down on the first field moves to the second field, which only
                                // exists in mode 2. The player text is saved first, and then the
                                // buffer is refilled with the opponent text.
                                if (keyCode == -2 && onFirstField && deployMode == 2) {
                                    focusIndex = 1;
                                    int length = textLength(inputString);
                                    inputPlayer = new String(inputString, 0, length);
                                    resetInput();
                                    System.arraycopy(inputOpponent.toCharArray(), 0, inputString, 0, inputOpponent.length());
                                    cursorIndex = inputOpponent.length();
                                    // The second field holds at most 10 characters, so the cursor
                                    // stays on the last cell, index 9, rather than moving past it.
                                    if (cursorIndex == 10) {
                                        cursorIndex = 9;
                                    }
                                }
                                if (keyCode == -1 && !onFirstField) {
                                    focusIndex = 0;
                                    int length = textLength(inputString);
                                    inputOpponent = new String(inputString, 0, length);
                                    resetInput();
                                    System.arraycopy(inputPlayer.toCharArray(), 0, inputString, 0, inputPlayer.length());
                                    cursorIndex = inputPlayer.length();
                                    // The first field holds at most 15 characters, so a full name
                                    // leaves the cursor on index 14.
                                    if (cursorIndex == 15) {
                                        cursorIndex = 14;
                                    }
                                }
                                // When more than 20 calls pass with no new key after a letter, the
                                // pending letter is committed and the cursor advances. The next
                                // press of the same key then starts a new letter instead of
                                // cycling.
                                if (++repeatCount > 20 && lastKey != -1000) {
                                    advanceCursor();
                                    lastKey = -1000;
                                    repeatCount = 0;
                                }
                                if (keyCode != -1000) {
                                    // The second field accepts digits only. Letter keys type their
                                    // digit there, and '#' adds nothing.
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
                                            // Keys 0 and 1 have no letters, so they always type
                                            // their own digit.
                                            appendChar((char) (keyCode - 48 + 48), digitsOnly);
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
                                                // Keys 2 to 9 map to rows 0 to 7 of stringTable.
                                                int key = keyCode - 50;
                                                if (!digitsOnly) {
                                                    // Repeated presses of the same key cycle through its letters.
                                                    if (keyCode == lastKey) {
                                                        // The letter index wraps after the last letter of
                                                        // the key's row. On a row of length 3, the fourth
                                                        // press gives index 0 again.
                                                        if (++letterIndex >= stringTable[key].length) {
                                                            letterIndex = 0;
                                                        }
                                                    } else {
                                                        // A different key first commits the pending letter
                                                        // from the previous key, unless nothing is pending.
                                                        if (lastKey != -1000) {
                                                            advanceCursor();
                                                        }
                                                        letterIndex = 0;
                                                    }
                                                    char letter = stringTable[key][letterIndex];
                                                    // Letters are stored as upper case and are lowered
                                                    // unless caps lock is on.
                                                    if (letter >= 'A' && letter <= 'Z' && !capsLock) {
                                                        letter = (char) (letter - 65 + 97);
                                                    }
                                                    // The letter is written at the cursor without
                                                    // advancing. The next key, or the idle timeout,
                                                    // moves the cursor on.
                                                    inputString[cursorIndex] = letter;
                                                    lastKey = keyCode;
                                                    repeatCount = 0;
                                                    return;
                                                }
                                                appendChar((char) (50 + key), digitsOnly);
                                                return;
                                            }
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                            // On confirm, the buffer is stored back into the field that has focus,
                            // so edits made since the last field switch are kept.
                            if (focusIndex != 1) {
                                if (focusIndex == 0) {
                                    int length = textLength(inputString);
                                    inputPlayer = new String(inputString, 0, length);
                                }
                            } else {
                                int length = textLength(inputString);
                                inputOpponent = new String(inputString, 0, length);
                            }
                            // An empty opponent field defaults to "1" so the request below never
                            // sends an empty string.
                            if (inputOpponent.length() < 1) {
                                inputOpponent = "1";
                            }
                            gameState.savedScreen = gameState.currentScreen;
                            GameCanvas.textInputActive = false;
                            gameState.changeScreen(71);
                            gameState.showMessage(GameCanvas.strings[326], GameCanvas.menuX);
                            lastAction = 8;
                            // The opponent text is sent only in mode 2, and null is sent
                            // otherwise. lastAction 8 tells the result screen to go back to entry.
                            actions.request(inputPlayer, deployMode == 2 ? inputOpponent : null, instance);
                            return;
                        }
                        gameState.session.moveTo(14, 0, true);
                        gameState.changeScreen(73);
                        GameCanvas.textInputActive = false;
                        return;
                    }
                    inputString[cursorIndex] = ' ';
                    lastKey = -1000;
                    if (--cursorIndex < 0) {
                        cursorIndex = 0;
                        return;
                    }
                    break;
                }
            case 79:
                {
                    boolean confirm = pressed && gameState.keyRepeat == 1;
                    if (released) {
                        switch (lastAction) {
                            case 1:
                            case 3:
                            case 4:
                                gameState.changeScreen(4);
                                break;
                            case 2:
                                gameState.session.reset();
                                gameState.changeScreen(4);
                                break;
                            case 5:
                                pendingAction = 0;
                                startTransition(actionKind, pendingIndex, 0);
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
                    // Confirming after action 1 also resets the session. Other actions react only
                    // to the back key.
                    if (confirm && lastAction == 1) {
                        gameState.session.reset();
                        gameState.changeScreen(4);
                        return;
                    }
                    break;
                }
            case 101:
                if (pressed && gameState.keyRepeat == 1) {
                    if (gameState.animStep != 2) {
                        if (gameState.animStep != 1) {
                            // The confirm and back branches show the same intro for the choice
                            // saved in confirmationId. Choice 1 uses string 270, 2 uses 281 and 3
                            // uses 277. Any other value shows only string 273.
                            confirmationId = levelIndex;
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
                            confirmationId = levelIndex;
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
                    // Back resumes only a paused game in mode 8.
                    if (isPaused && gameState.mode == 8) {
                        gameState.mode = 0;
                        gameState.setRunning(false);
                        return;
                    }
                    break;
                }
                if (pressed && gameState.keyRepeat == 1) {
                    // The first confirm shows the second page for choices 1 and 3. Choice 2 has a
                    // single page and starts at once.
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
                                // Choice 2 cycles the mode through 6, 7 and 8, and any other mode
                                // moves to 6.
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
                        // fresh start sets mode 3 and level 0.
                        if (!isPaused) {
                            gameState.mode = 3;
                            gameState.autoPlay = true;
                            currentLevel = 0;
                        } else {
                            isPaused = false;
                        }
                        Fighter.prepareResources();
                        gameState.startGame(3);
                        return;
                    }
                    if (!isPaused) {
                        gameState.autoPlay = true;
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
                    if (gameState.mode != 6 && gameState.mode != 7) {
                        if (gameState.mode == 8) {
                            quit = true;
                        }
                    } else if (GameCanvas.turnState == 0) {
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
                        if (gameState.autoPlay) {
                            // In auto play with turn mode 0, quitting sets the unlock bit, clears
                            // session value 124, adds 5000 to the distance and shows screen 18.
                            // Otherwise the game falls back to mode 2.
                            if (GameCanvas.turnMode == 0) {
                                setUnlockFlag(67108864L);
                                gameState.session.setValue(124, 0);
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
                    startConnection();
                    return;
                }
                if (released) {
                    gameState.changeScreen(4);
                    return;
                }
                break;
            case 106:
                if (pressed && gameState.keyRepeat == 1) {
                    dirtyFlag = true;
                    openCatalog();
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
}
