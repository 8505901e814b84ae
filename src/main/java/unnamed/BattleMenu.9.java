package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleMenu {

    public static final int[] colorIndex;
    public static final int[] bonusTable;
    public static final int[][] cardTable;
    public static final int[] rowOffsets;
    private static int[] cursorOffsets;

    // --- STATIC / DYNAMIC TEXT DATA ---
    public static String playerName;
    public static char[] gameTitle;
    public static char[] inputBuffer;
    public static String inputTwo;
    public static int lastAction;
    public static boolean isPaused;
    public static GameCanvas gameState;
    public static Profile currentScores;
    public static boolean capsLock;
    public static int focusIndex;
    public static int deployMode;

    /**
     * Header only screen; the title string depends on turnState, 289 when it is zero and 288
     * otherwise.
     */
    public static void drawHeader(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);
        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
        // The header slides down with scrollSpeed and is held at 16; for example a scrollSpeed of
        // 3 gives -6, partly off screen, and 6 or more gives 18, which is clamped to 16.
        int x = -30 + gameState.scrollSpeed * 8;
        int y = x > 16 ? 16 : x;
        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, y, 15);
        GameCanvas.setFont(0, 8);
        // The title is drawn one pixel below the header's top, so it moves with the header while
        // it slides in.
        GameCanvas.drawTextChars(graphics, GameCanvas.strings[GameCanvas.turnState == 0 ? 289 : 288], GameCanvas.halfWidth, y + 1, 17);
        // Puts the font back to the (0, 2) setting after the large title.
        GameCanvas.setFont(0, 2);
    }

    /**
     * Reveals the stats screen step by step as scrollSpeed grows: the header, then strings 171 and
     * the unlocked-count line, then each wrapped line of block 0 every two steps, then string 174
     * and block 1.
     */
    public static void drawStats(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);
        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
        int x = -30 + gameState.scrollSpeed * 8;
        int y = x > 16 ? 16 : x;
        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, y, 15);
        GameCanvas.setFont(0, 8);
        GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, y + 1, 17);
        if (gameState.scrollSpeed > 12) {
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[171], GameCanvas.halfWidth, GameCanvas.screenHeight >> 2, 17);
        }

        if (gameState.scrollSpeed > 14) {
            // Picks one string in steps of three from 175 by the number of unlocked entries, so a
            // count of 2 reads string 181; the count must stay within the string table.
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[175 + GameCanvas.countUnlocked() * 3], GameCanvas.halfWidth, GameCanvas.halfHeight - (GameCanvas.halfHeight >> 2), 17);
        }
        // String 174 waits until every line of block 0 has appeared, two scrollSpeed steps per
        // line.
        if (gameState.scrollSpeed > 16 + gameState.lineCounts[0] * 2) {
            GameCanvas.drawTextChars(graphics, GameCanvas.strings[174], GameCanvas.halfWidth, (GameCanvas.screenHeight >> 1) + (GameCanvas.screenHeight >> 2) - (GameCanvas.screenHeight >> 4), 17);
        }

        GameCanvas.setFont(1, 2);
        int drawY;
        if (gameState.scrollSpeed > 16) {
            drawY = (GameCanvas.screenHeight >> 1) - (GameCanvas.screenHeight >> 4);
            for (int i = 0; i < gameState.lineCounts[0]; i++) {
                // Line i of block 0 shows once scrollSpeed passes 16 + 2i, so a three-line block
                // is fully shown after 20.
                if (gameState.scrollSpeed > 16 + i * 2) {
                    GameCanvas.drawTextChars(graphics, gameState.wrappedLines[0][i], GameCanvas.halfWidth, drawY, 17);
                }
                // The row advances even for lines not yet shown, so lines keep their final places
                // as they appear.
                drawY += 11;
            }
        }

        // Block 1 begins after block 0 is done, plus two further steps, and then uses the same
        // two-step pacing per line.
        if (gameState.scrollSpeed > 18 + gameState.lineCounts[0] * 2) {
            drawY = (GameCanvas.screenHeight >> 1) + (GameCanvas.screenHeight >> 2);
            for (int i = 0; i < gameState.lineCounts[1]; i++) {
                if (gameState.scrollSpeed > 18 + gameState.lineCounts[0] * 2 + i * 2) {
                    GameCanvas.drawTextChars(graphics, gameState.wrappedLines[1][i], GameCanvas.halfWidth, drawY, 17);
                }
                drawY += 11;
            }
        }
    }

    /**
     * Paints the screen for the given state code; a code with no case draws nothing, and each case
     * sets its own background, fonts and soft keys, so adding a state needs a new case here.
     */
    public static void drawScreen(Graphics graphics, int state) {
        int x;
        int y;
        int trans;
        char[] chars;
        switch (state) {
            case 11:
                drawStatusPanel(graphics, 0);
                // Soft key icon: the left icon is hidden (-1) when the fourth field of the
                // selected player entry, four ints per entry, equals 1.
                int flag1 = gameState.session.player[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? 1 : 0;
                GameCanvas.drawSoftKeyIcons(graphics, flag1 != 0 ? -1 : 1, 2);
                break;
            case 12:
                drawStatusPanel(graphics, 1);
                int flag12 = gameState.session.player[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? 1 : 0;
                GameCanvas.drawSoftKeyIcons(graphics, flag12 != 0 ? -1 : 1, 2);
                break;
            case 13:
                drawStatusPanel(graphics, 2);
                int flag2 = gameState.session.player[gameState.session.getIndex(gameState.session.panel, gameState.session.cursorIndex) * 4 + 3] == 1 ? 1 : 0;
                GameCanvas.drawSoftKeyIcons(graphics, flag2 != 0 ? -1 : 1, 2);
                break;
            case 14:
                gameState.drawBattleScreen(graphics);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
                break;
            case 17:
                gameState.drawFrame(graphics);
                // x and trans are set to fixed values here, so the -1 fallbacks below do not apply
                // in this case.
                x = -1;
                trans = GameCanvas.screenHeight / 2;
                GameCanvas.setFont(1, 2);
                // The frame is as wide as the first wrapped line and as tall as the line count
                // times lineSpacing; rows are then stepped by lineHeight, so the two spacings
                // should stay equal for the text to fit.
                int num = GameCanvas.instance.lineWidths[0];
                int y1 = GameCanvas.instance.lineCounts[0] * GameCanvas.lineSpacing;
                if (x == -1) {
                    x = GameCanvas.halfWidth;
                }

                if (trans == -1) {
                    trans = (GameCanvas.screenHeight - y1) / 2;
                }

                int num1 = 0;
                // Centres the frame on x, since x is its middle and num its width.
                int drawX = x - num / 2;
                drawFrame(graphics, drawX, trans, num, y1, 0);
                drawFrameOverlay(graphics, drawX, trans, num, y1, num >> 1, GameCanvas.instance.scrollSpeed);
                for (int i = 0; i < GameCanvas.instance.lineCounts[0]; i++) {
                    GameCanvas.drawTextChars(graphics, GameCanvas.instance.wrappedLines[0][num1], x + 3, trans, 17);
                    num1++;
                    trans += GameCanvas.lineHeight;
                }
                GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                break;
            case 27:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[296], GameCanvas.halfWidth, 16, 17);
                gameState.drawTextBlock(graphics, 1 * GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, gameState.animStep == 1 ? 2 : -1);
                break;
            case 77:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[317], GameCanvas.halfWidth, 16, 17);
                // Focus 0 edits the first field; any other focus edits the second when deployMode
                // is 2, and the first field then shows the saved playerName.
                boolean isTextEntry = focusIndex == 0;
                GameCanvas.setFont(1, 2);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[318], GameCanvas.halfWidth, 80, 17);
                chars = isTextEntry ? inputBuffer : playerName.toCharArray();
                // The first field is 120 pixels wide, centred, and takes 15 characters; the second
                // below is 80 pixels wide and takes 10.
                drawText(graphics, isTextEntry, 15, chars, (GameCanvas.screenWidth - 120) / 2, 100, 120, GameCanvas.lineHeight);

                if (isTextEntry) {
                    // hint row of three letter keys, upper or lower case
                    y = GameCanvas.screenHeight - 35;
                    // Lower-case hints are the upper-case codes plus 32, so the three glyphs read
                    // A, B, C or a, b, c.
                    int charOffset = !capsLock ? 32 : 0;
                    x = 2;
                    for (trans = 0; trans < 3; trans++) {
                        char charIcon = (char) (65 + trans + charOffset);
                        int iconWidth = GameCanvas.drawGlyph(graphics, charIcon, x, y, 0);
                        // Each hint glyph is placed two pixels after the width the previous one
                        // returned.
                        x += iconWidth + 2;
                    }
                }
                if (deployMode == 2) {
                    GameCanvas.setFont(1, 2);
                    GameCanvas.drawTextChars(graphics, GameCanvas.strings[319], GameCanvas.halfWidth, 120, 17);
                    // With deployMode 2 the live inputBuffer goes to whichever field has focus and
                    // the other shows its stored string, so playerName and inputTwo must be
                    // non-null here.
                    chars = !isTextEntry ? inputBuffer : inputTwo.toCharArray();
                    drawText(graphics, !isTextEntry, 10, chars, (GameCanvas.screenWidth - 80) / 2, 140, 80, GameCanvas.lineHeight);
                }

                GameCanvas.setFont(1, 2);
                // Help text starts at 80% of screen height; block 1 appears only in deployMode 2
                // and pushes blocks 0 and 2 down by its height.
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
                // A spinner step of -20 is passed in place of scrollSpeed.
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
                // State 71 is the same as 70 but also offers the right soft key.
                gameState.drawSoftKeys(graphics, -1, 389);
                break;
            case 72:
                drawMessageScreen(graphics, 2);
                break;
            case 73:
            case 74:
                x = -1;
                y = 390;
                gameState.session.drawPanel(graphics, 70, GameCanvas.rightEdge);
                gameState.drawSoftKeys(graphics, y, x);
                break;
            case 76:
                drawMessageScreen(graphics, -1);
                break;
            case 28:
                GameCanvas.fillBackground(graphics, 10539263);
                GameCanvas.setFont(0, 8);
                gameState.drawTextBlock(graphics, GameCanvas.halfHeight, 1, 17);
                GameCanvas.clipScreen(graphics);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
                break;
            case 79:
                GameCanvas.fillBackground(graphics, 10539263);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, gameTitle, GameCanvas.halfWidth, 16, 17);
                y = 16 + GameCanvas.lineHeight * 3;
                GameCanvas.setFont(1, 2);
                // lastAction 2 with loaded scores shows up to five rows of rank, name and score;
                // otherwise the styled menu lines are drawn.
                if (lastAction == 2 && currentScores != null) {
                    x = GameCanvas.screenWidth - 5;
                    int textX = GameCanvas.halfWidth;
                    for (trans = 0; trans < currentScores.entryCount && trans < 5; trans++) {
                        chars = ("" + currentScores.ranks[trans]).toCharArray();
                        // Anchors follow the MIDP Graphics constants: 20 is TOP|LEFT, 17
                        // TOP|HCENTER and 24 TOP|RIGHT, so rank, name and score line up as three
                        // columns.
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
                    // Lines are drawn only if menuItems is set, and messageCount must not exceed
                    // the lengths of menuItems or styleFlags.
                    if (GameCanvas.menuItems != null) {
                        while (trans < GameCanvas.messageCount) {
                            byte flags = GameCanvas.styleFlags[trans];
                            // A style byte of 0 keeps the previous line's font and anchor, so
                            // settings carry over from line to line.
                            if (flags != 0) {
                                int vertFlag = GameCanvas.getVerticalFlag(flags);
                                int horiFlag = GameCanvas.getHorizontalFlag(flags);
                                if (horiFlag != -1 || vertFlag != -1) {
                                    GameCanvas.setFont(horiFlag, vertFlag);
                                }
                                int newX = GameCanvas.getAnchor(flags);
                                if (newX != -1) {
                                    x = newX;
                                    textX = GameCanvas.getPanelX(newX);
                                }
                            }
                            // The anchor from the style flags is combined with TOP (0x10), so each
                            // line hangs from its y.
                            GameCanvas.drawTextChars(graphics, GameCanvas.menuItems[trans], textX, y, x | 0x10);
                            trans++;
                            y += GameCanvas.lineHeight;
                        }
                    }
                }
                // The left soft key (391) appears only when lastAction is 1.
                gameState.drawSoftKeys(graphics, lastAction != 1 ? -1 : 391, 389);
                break;
            case 22:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
                int scrollY2 = -30 + gameState.scrollSpeed * 8;
                int clampedScrollY2 = scrollY2 > 16 ? 16 : scrollY2;
                GameCanvas.clipScreen(graphics);
                gameState.drawHeader(graphics, clampedScrollY2, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, clampedScrollY2 + 1, 17);
                if (gameState.scrollSpeed > 14) {
                    int drawY = (GameCanvas.screenHeight >> 1) - (GameCanvas.screenHeight >> 4);
                    for (int i = 0; i < gameState.lineCounts[0]; i++) {
                        if (gameState.scrollSpeed > 16 + i * 2) {
                            GameCanvas.drawTextChars(graphics, gameState.wrappedLines[0][i], GameCanvas.halfWidth, drawY, 17);
                        }
                        // Unlike the stats screen, rows here are 14 pixels apart and the block is
                        // checked from scrollSpeed 14.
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
                gameState.drawTextBlock(graphics, 1 * GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, -1);
                break;
            case 101:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
                int scrollY = -30 + gameState.scrollSpeed * 8;
                int clampedScrollY = scrollY > 16 ? 16 : scrollY;
                GameCanvas.clipScreen(graphics);
                gameState.drawHeader(graphics, clampedScrollY, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[170], GameCanvas.halfWidth, clampedScrollY + 1, 17);
                if (gameState.scrollSpeed > 12) {
                    // Text starts 35 pixels under the sliding header, so it follows the header
                    // while it settles.
                    gameState.drawTextBlock(graphics, clampedScrollY + 15 + 15 + 5, 0, 17);
                }
                GameCanvas.drawSoftKeyIcons(graphics, 1, gameState.animStep != 2 ? 2 : -1);
                break;
            case 102:
                GameCanvas.fillBackground(graphics, 10539263);
                graphics.setColor(14216447);
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[358], GameCanvas.halfWidth, 16, 17);
                if (gameState.scrollSpeed > 12) {
                    gameState.drawTextBlock(graphics, 51, 0, 17);
                }
                // The right soft key appears only when paused and the game mode is 8.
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
                drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
                gameState.drawHeader(graphics, 16, 15);
                GameCanvas.setFont(0, 8);
                GameCanvas.drawTextChars(graphics, gameTitle, GameCanvas.halfWidth, 16, 17);
                gameState.drawTextBlock(graphics, 1 * GameCanvas.screenHeight / 3, 0, 17);
                GameCanvas.drawSoftKeyIcons(graphics, 1, 2);
        }
    }
}
