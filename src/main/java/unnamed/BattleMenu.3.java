package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleMenu {
    private static final int[] dialogLabels;
    private static final int[] rowOffsets2;
    public static final int[] bonusTable;
    public static final int[] barColors;
    public static final int[] colorIndex;
    public static final int[][] cardTable;
    private static int[] cursorOffsets;
    private static boolean pulseReversed;
    private static int pulseStep;
    public static int achievementMask;
    public static boolean dirty;
    public static boolean animate;
    public static int currentOp;
    public static boolean allowBack;
    public static int menuIndex;
    public static GameCanvas gameState;
    public static boolean cngMode;
    public static int currentLevel;
    public static int baseTime;
    public static int itemBaseId;
    public static int deployMode;
    public static int cursorIndex;

    public static void drawStatus(Graphics graphics) {
        int textId = 291;
        GameCanvas.setFont(2, 2);
        if (GameCanvas.instance.animStep != 0) {
            if (GameCanvas.turnMode == 0) {
                textId = 289;
            } else {
                textId = 288;
            }
        } else if (GameCanvas.timerTicks <= 0) {
            textId = 290;
        }

        GameCanvas.drawTextChars(graphics, GameCanvas.strings[textId], GameCanvas.halfWidth, 47, 17);
    }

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
            GameCanvas.drawGlyph(graphics, (char)(49 + GameCanvas.levelCounter), x, y, 17);
        }

    }

    public static void drawProgressBar(Graphics graphics) {
        GameCanvas canvas = GameCanvas.instance;
        int remaining = 45 - canvas.pauseTicks;
        // Each remaining pause tick adds 23 px of height, capped at 186; e.g. 40 remaining ticks
        // gives 920, clamped to 186. Because remaining is 45 - pauseTicks, it only falls below 9
        // (9 * 23 = 207) once pauseTicks passes 36.
        int height = remaining * 23 > 186 ? 186 : remaining * 23;
        // In the last four ticks the bar shrinks by 23 px for each missing tick, so at pauseTicks
        // 0 it loses 92 px and collapses toward zero.
        if (canvas.pauseTicks < 4) {
            height -= (4 - canvas.pauseTicks) * 23;
        }

        // A height that shrinks below zero here would give a negative size to drawEdgeBubbles, so
        // it is clamped to 0.
        if (height < 0) {
            height = 0;
        }

        GameCanvas.fillBackground(graphics, 0);
        // The bar is centred vertically on y = 147, so the top edge is 147 minus half the height.
        drawEdgeBubbles(graphics, 0, 147 - (height >> 1), GameCanvas.screenWidth, height, remaining << 5, height >> 1, 60, 1, 3);
        // Setting animate keeps frames being requested while the bar is still shrinking.
        animate = true;
    }

    public static void drawSpinner(Graphics graphics, int x, int y, int radius, int angle) {
        // Each arc is about 1/16 larger than the radius, so neighbouring arcs overlap slightly;
        // the clip set below trims anything that spills outside the square.
        int arcRadius = radius + (radius >> 4);
        int count = 0;

        graphics.setClip(x - radius, y - radius, radius * 2, radius * 2);
        // The angle is normalised into 0..359 first, so negative inputs also work; e.g. -30
        // becomes 330. Five arcs are then spaced 72 degrees apart to cover the full circle.
        for(angle = (angle % 360 + 360) % 360; count < 5; angle += 72) {
            ++count;
            // The 0..100 scaled helper results are divided by 100 to place each arc centre on the
            // circle.
            graphics.fillArc(x + radius * centerOffset(angle) / 100 - arcRadius, y + radius * computeWave(angle) / 100 - arcRadius, arcRadius * 2, arcRadius * 2, angle - 30, 60);
        }

    }

    public static void drawFrame(Graphics graphics, int x, int y, int width, int height, int style) {
        GameCanvas.clipScreen(graphics);
        graphics.setColor(16777215);
        // The white outer rectangle and the dark inner rectangle sit 1 px apart, forming a
        // two-tone border outside the content area.
        graphics.drawRect(x - 2, y - 4, width + 3, height + 7);
        graphics.setColor(0, 37, 73);
        graphics.drawRect(x - 1, y - 3, width + 1, height + 5);
        // Column 3 of the style row colours the outer horizontal edges and column 0 the inner
        // ones, so every cardTable row needs at least 4 entries.
        graphics.setColor(cardTable[style][3]);
        graphics.drawLine(x, y - 2, x + width - 2, y - 2);
        graphics.drawLine(x, y + height + 1, x + width - 1, y + height + 1);
        graphics.setColor(cardTable[style][0]);
        graphics.drawLine(x, y - 1, x + width - 1, y - 1);
        graphics.drawLine(x, y + height + 0, x + width - 1, y + height + 0);
    }

    private static void drawText(Graphics graphics, boolean editing, int length, char[] chars, int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(16777215);
        graphics.fillRect(x, y, width, height);
        drawFrame(graphics, x, y, width, height, 0);
        GameCanvas.setFont(1, 2);
        int textY = y + 2;
        int textX = x + 1;
        // When not editing, the whole array is drawn and the caller's length is ignored; when
        // editing, the caller must pass a length no greater than chars.length.
        if (!editing) {
            length = chars.length;
        }

        for(int i = 0; i < length; ++i) {
            char ch = chars[i];
            // Blinking cursor at the edit position
            if (editing && i == cursorIndex && GameCanvas.instance.scrollSpeed / 2 % 2 == 0) {
                ch = '|';
            }

            GameCanvas.drawGlyph(graphics, ch, textX, textY, 0);
            // Every glyph advances by a fixed 7 px, so this layout only lines up for a monospaced
            // font.
            textX += 7;
        }

    }

    public static void drawTabBar(Graphics graphics, int x, int y, int direction, boolean highlighted) {
        int edgeX = x - 14;
        graphics.setColor(16747945);
        graphics.setClip(0, y, GameCanvas.screenWidth, 14);
        graphics.fillRect(0, y, edgeX, 14);
        int tipY;
        int baseY;
        // Direction 0 runs the slanted edge down to the bottom corner, so the point sits at the
        // bottom. Any other direction puts the point at the top.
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
                // For direction 0 the highlight triangle is moved 3 px right so it lines up with
                // the highlight rectangle, which also starts at x + 3.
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
            // pulseStep moves back and forth between 0 and 3, changing direction at each end. That
            // range keeps barColors[3 - pulseStep] inside indices 0..3.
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
            // The outer triangle is 2 px wider on each side and 1 px longer at both ends than the
            // inner triangle drawn afterwards, which produces an outline.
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

        // The inner fill has to be drawn after the outline, or the outline colour would cover it.
        graphics.setColor(barColors[3 - pulseStep]);
        if (showUp) {
            fillTriangle(graphics, x, y - 5 - 5 - pulseStep, x - 5, y - 5 - pulseStep, x + 5, y - 5 - pulseStep);
        }

        if (showDown) {
            int top = y + height + 5;
            fillTriangle(graphics, x, top + 5 + pulseStep, x - 5, top + pulseStep, x + 5, top + pulseStep);
        }

    }

    public static void resetLevel(boolean quick) {
        Fighter.clearTurn();
        Fighter.refresh();
        // A quick reset skips marking item 9, skips the transition flag on setScreen, and does not
        // restart resource 0.
        if (!quick) {
            gameState.session.markItem(9, 0, true);
        }

        gameState.setScreen(11, !quick);
        gameState.autoPlay = false;
        GameCanvas.selectedLevel = currentOp;
        // selectedLevel and currentLevel are both taken from currentOp, so currentOp must already
        // name the target before this method is called.
        currentLevel = levelTier(currentOp);
        // Resource 71 is loaded only when its slot is still empty, which keeps repeated resets
        // from reloading it.
        if (Fighter.resources[71] == null) {
            Fighter.loadResource(71);
        }

        if (!quick) {
            Fighter.releaseResource(0);
            Fighter.startResource(0);
        }

        // Resource 18 is started on both paths and comes last, after any restart of resource 0.
        Fighter.startResource(18);
    }

    /**
     * Bits 0..26 of the flag set are checked one at a time; passing all = true runs every case no
     * matter which flags are set. Only the first three cases also fire an event, and each of those
     * fires before its item state is set.
     */
    public static void queueCommands(boolean all) {
        for(int i = 0; i < 27; ++i) {
            if (GameCanvas.hasFlag(1L << i) || all) {
                switch(i) {
                    case 0:
                        fireEvent11();
                        gameState.session.setItemState(87, 0);
                        break;
                    case 1:
                        fireEvent12();
                        gameState.session.setItemState(88, 0);
                        break;
                    case 2:
                        fireEvent10();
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

    public static void updateSlots(Fighter menu) {
        for(int i = 0; i < 18; ++i) {
            int itemId = 16 + i;
            int textId = 67 + i * 5;
            // A slot is enabled when it lies before menuIndex, when it is the first slot, or when
            // menuIndex already points at the last level, which enables all 18 slots. Enabled
            // slots use text 67 + 5i, so slot 2 uses text 77; locked slots show text 363.
            if (i < menuIndex || i == 0 || gameState.levelNames.length - 1 == menuIndex) {
                menu.setItemState(itemId, 0);
            } else {
                textId = 363;
                menu.setItemState(itemId, 1);
            }

            menu.setItemText(itemId, textId);
        }

    }

    public static void enableMenuItems(Fighter menu) {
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

    public static final void buildMenuLayout(Fighter menu) {
        // In demo mode item 128 is added with the extra flag set to 1.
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
        // Demo mode lists only three fixed level slots. Otherwise all 18 slots start as locked
        // text 363 in state 1 until updateSlots runs.
        if (GameCanvas.demoMode) {
            menu.addItem(16, 67, -1, 3);
            menu.addItem(17, 72, -1, 3);
            menu.addItem(18, 77, -1, 3);
        } else {
            for(i = 0; i < 18; ++i) {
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
                // Only the first entry of each five-item group begins in state 0. enableMenuItems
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

        // The items above must be added before any beginMenu call references their ids.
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
        // Menu 13 reuses item 37, so that one item belongs to both menu 5 and menu 13.
        menu.addToMenu(37);
        if (!cngMode) {
            menu.addToMenu(125);
        }

        menu.addToMenu(128);
    }

    public static final void buildLayoutForMode(Fighter menu, int mode) {
        int demoFlag = GameCanvas.demoMode ? 1 : 0;
        // Demo mode always forces mode 0, which leaves out every mode-specific item and submenu.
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
        if (!allowBack && !GameCanvas.demoMode) {
            menu.addItem(131, 24, -1, 37);
        }

        int modeItem = -1;
        if (mode == 2) {
            // baseTime sets the number of option items created from id 76, with their text ids
            // starting at itemBaseId. Mode 2 creates ids 76..85 and mode 1 creates ids 76..80.
            baseTime = 10;
            itemBaseId = 373;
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
            baseTime = 5;
            itemBaseId = 320;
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

        if (!allowBack && !GameCanvas.demoMode) {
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
            for(i = 0; i < baseTime; ++i) {
                menu.addItem(76 + i, itemBaseId + i, -1, 30);
            }

            menu.beginMenu(18, 331);

            // Added in reverse order
            for(i = 0; i < baseTime; ++i) {
                // Items are added in reverse order, so the highest id is listed first; for
                // baseTime 5 the order runs 80, 79, ..., 76.
                menu.addToMenu(76 + (baseTime - i) - 1);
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

    }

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

    public static boolean tryNextStage() {
        // The three counters advance only in mode 2, but state is saved on every call.
        if (gameState.mode == 2) {
            ++gameState.saveSlot;
            ++gameState.saveMode;
            ++gameState.saveCheck;
        }

        gameState.saveState();
        // The stage ends once saveMode reaches 3 or saveCheck reaches 5. Reaching saveCheck 5
        // takes precedence and selects message 298 in place of 297.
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
}
