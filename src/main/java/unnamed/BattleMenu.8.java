package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing routines for the battle HUD, the scrolling backgrounds and the status and summary
// screens, with their layout tables and shared state.
public final class BattleMenu {
    private static final int[] dialogLabels;
    private static final int[] rowOffsets2;
    private static final int[] buttonLabels;
    private static final int[] spareTable;
    private static final int[] hintLabels;
    private static final int[] seqTable;
    private static final int[] colorTable;
    public static final int[] bonusTable;
    public static final int[] barColors;
    public static final int[] colorIndex;
    public static final int[][] cardTable;
    public static final Random random;
    public static final int fixedPointBias;
    public static final int[] rowOffsets;
    public static final int[] hudIndices;
    private static int[] cursorOffsets;
    private static int frameCounter;
    private static int menuPage;
    private static int bonusCount;
    private static int[] sequence;
    private static int[] indexMap;
    public static boolean drawEnabled;
    public static int colorShift;
    public static GameCanvas gameState;
    public static int currentLevel;
    public static boolean flipped;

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
        // The fill width is a share of the 70-pixel meter, for example 50% gives 35. The clip
        // below limits the coloured arcs to that width.
        int p1Fill = 70 * fighters[0].healthPercent / 100;
        int y = anchor - top;
        // At 100% or more the meter counts as full. It gets spinner rings and colour bands that
        // cycle with the scroll speed.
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
        // The last entry of barColors is not used as a band. It is only reached through phase
        // after the loop.
        int activeBands = barColors.length - 1;
        int cx = 3;
        if (flash) {
            drawSpinner(graphics, 89, y + 3, 16, -20);
        }
        graphics.setClip(20, y, p1Fill, 6);
        int stripe = activeBands - 1;
        colorShift = GameCanvas.instance.scrollSpeed;
        // A full meter cycles its colour bands.
        for (; stripe >= 0; stripe--) {
            if (flash) {
                phase = (stripe + colorShift) % activeBands;
            } else {
                phase = stripe;
            }
            graphics.setColor(barColors[phase]);
            graphics.fillArc(cx, bottom - 18, 36, 36, 0, 62);
            cx += 70 / activeBands;
        }

        // The black end cap is placed at the fill's right end, but never right of where the last
        // band stopped. It is skipped for fills of 4 pixels or less.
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

    private static void drawArrow(Graphics graphics, boolean flipped, int health) {
        int cx = GameCanvas.halfWidth;
        // Health is scaled to 81% so a full bar fits inside the 80 to 83 pixel outline drawn
        // below.
        int scaled = health * 81 / 100;
        int clr;
        // Health of 66 or more picks colour row 0 of cardTable, anything less picks row 3.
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
            graphics.setColor(cardTable[clr][i]);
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
            // Each of the three colour segments starts where the last one ended, moving right or
            // left as flipped says. Full lengths are 52, 33 and 34, scaled by health.
            x += dir * length * scaled / 100;
            int rowX = x;
            // Each row is shifted every second line to give the bar a slanted edge.
            for (int yy = 28; yy < 35; yy++) {
                if (yy > 0 && yy % 2 == 0) {
                    rowX += dir;
                }
                int rowLength;
                // The first and last rows run 20 pixels longer than the middle ones.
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

    private static void fillTriangle(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        int topIndex = -1;
        int middleIndex = -1;
        int bottomIndex = -1;
        // Edge slopes are worked out from the vertex with the smallest y (top), the largest
        // (bottom) and the remaining one (middle). Ties go to the first match, so each index is
        // taken once; a third equal y falls through to middle.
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
            // Both operands are shifted by 8, so the quotient holds x change per row in 8-bit
            // fixed point. For example, dx = -10 over dy = -4 gives 2.5 px per row, which is 640.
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
        // the middle-to-bottom edge. fixedPointBias is added before the shift back so the >> 8
        // rounds instead of just truncating.
        int xLeft = (points[topIndex][0] << 8) + fixedPointBias;
        int xRight;
        // A zero slope1 means the top and middle vertices share a row (flat top). The right edge
        // then starts at the middle vertex's x, not at the apex.
        if (slope1 == 0) {
            xRight = (points[middleIndex][0] << 8) + fixedPointBias;
        } else {
            xRight = xLeft;
        }

        // The bottom row is never drawn, so a triangle with all three y equal draws nothing.
        for (int row = points[topIndex][1]; row < points[bottomIndex][1]; row++) {
            graphics.drawLine(xLeft >> 8, row, xRight >> 8, row);
            xLeft += slope2;
            int step;
            // The right edge switches from slope1 to slope3 once the scan passes the middle
            // vertex's row.
            if (row < points[middleIndex][1]) {
                step = slope1;
            } else {
                step = slope3;
            }
            xRight += step;
        }
    }

    private static int drawScrollingSprite(Graphics graphics, Image image, short[] spriteArgs, int x, int y, int anchor) {
        short width = spriteArgs[2];
        // The anchor bits follow the Graphics constants: 8 is RIGHT, 1 is HCENTER, 32 is BOTTOM
        // and 2 is VCENTER. With none set, (x, y) is the top-left corner.
        if ((anchor & 8) != 8) {
            if ((anchor & 1) == 1) {
                x -= width / 2;
            }
        } else {
            x -= width;
        }
        if ((anchor & 0x20) != 32) {
            if ((anchor & 2) == 2) {
                y -= spriteArgs[3] / 2;
            }
        } else {
            y -= spriteArgs[3];
        }
        // The background repeats every 480 pixels; a sprite crossing a screen edge is drawn twice.
        int scroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
        // A sprite wholly left of the screen moves one strip right. One past the right edge moves
        // one strip left. One straddling an edge is drawn here and drawn again after the shift, so
        // both visible pieces appear.
        if (x + scroll + spriteArgs[2] >= 0) {
            if (x + scroll >= 0) {
                if (x + scroll <= GameCanvas.screenWidth) {
                    if (x + scroll + spriteArgs[2] > GameCanvas.screenWidth) {
                        GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, spriteArgs, 0);
                        x -= 480;
                    }
                } else {
                    x -= 480;
                }
            } else {
                GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, spriteArgs, 0);
                x += 480;
            }
        } else {
            x += 480;
        }
        GameCanvas.drawSpriteAt(graphics, image, x + scroll, y, spriteArgs, 0);
        // Only the width is returned, whatever the anchor. Every caller shown ignores it.
        return width;
    }

    public static void drawTrackLayer(Graphics graphics) {
        GameCanvas.clipScreen(graphics);
        if (GameCanvas.sceneType == 2) {
            Image timer = Fighter.getImage(64);
            GameCanvas.clipScreen(graphics);
            int i = 0;
            int tileX = 0;
            int firstGap = spareTable[0];
            int gap = firstGap;
            int length = 0;
            while (true) {
                if (i % spareTable.length == 0) {
                    if (i > 0) {
                        // After a full pass of the gap table, the tile origin moves past the last
                        // line. It is placed so the next pass's first gap lines up, which chains
                        // the passes into one continuous track.
                        tileX += gap + length + 1 - firstGap;
                    }
                    drawScrollingSprite(graphics, timer, GameCanvas.frameRects[30], tileX + 81, 184, 20);
                    drawScrollingSprite(graphics, timer, GameCanvas.frameRects[31], tileX + 81, 215, 20);
                    GameCanvas.clipScreen(graphics);
                }
                gap = spareTable[i % spareTable.length];
                length = seqTable[i % seqTable.length];
                // Lines stop once a gap would start at or beyond the 480 strip width. The strip
                // wrap in the scroll logic then repeats it.
                if (tileX + gap >= 480) {
                    break;
                }
                int rowY = hintLabels[i % hintLabels.length];
                int scroll = (GameCanvas.scrollOffset + gameState.player.distance) % 480;
                int lineX = tileX + gap;
                int lineEnd = lineX + scroll + length;
                if (lineEnd >= 0) {
                    if (lineX + scroll >= 0) {
                        if (lineX + scroll <= GameCanvas.screenWidth) {
                            if (lineEnd > GameCanvas.screenWidth) {
                                // Every colour in colorTable is drawn as its own one-pixel row
                                // under rowY, giving a banded line. Bands are drawn from the last
                                // index to the first.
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

        Image timer = Fighter.getImage(60);
        int dx;
        // Move the start back to the left screen edge or before it.
        for (dx = (GameCanvas.scrollOffset + gameState.player.distance) % menuPage; dx > 0; dx -= menuPage) {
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
        // sequence and cursorOffsets are read with the same index, which wraps at bonusCount. Both
        // arrays need at least bonusCount entries.
        for (; dx < GameCanvas.screenWidth; dx += width) {
            int idx = sequence[i];
            short height = GameCanvas.frameRects[idx + 43][3];
            width = GameCanvas.frameRects[idx + 43][2];
            int k = GameCanvas.screenHeight - height - bottomMargin;
            int offset;
            // A tile whose cursorOffsets entry is zero sits 2 pixels lower than the rest.
            if (cursorOffsets[i] == 0) {
                offset = 2;
            } else {
                offset = 0;
            }
            i++;
            GameCanvas.drawSpriteAt(graphics, timer, dx, k + offset - lift, GameCanvas.frameRects[idx + 43], 0);
            if (i >= bonusCount) {
                i = 0;
            }
        }
        GameCanvas.clipScreen(graphics);
        graphics.setColor(3152401);
        // The strip under the tiles is drawn after them, so it covers their lower part.
        graphics.fillRect(0, GameCanvas.screenHeight - bottomMargin - lift, GameCanvas.screenWidth, 15);
    }

    public static void drawWaveLayer(Graphics graphics) {
        Image m = Fighter.getImage(64);
        GameCanvas.clipScreen(graphics);
        int length = 0;
        int firstGap = rowOffsets2[0];
        int gap = firstGap;
        int tileX = 0;
        int i = 0;
        while (true) {
            if (i % rowOffsets2.length == 0) {
                if (i > 0) {
                    tileX += gap + length + 1 - firstGap;
                }
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[29], tileX + 31, 49, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[29], tileX + 114, 49, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[21], tileX, 122, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[22], tileX + 32, 131, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[23], tileX + 70, 130, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[21], tileX + 114, 122, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[22], tileX + 146, 131, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[23], tileX + 184, 131, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[24], tileX, 148, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[24], tileX + 60, 148, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[24], tileX + 120, 148, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[24], tileX + 180, 148, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[32], tileX, 115, 20);
                drawScrollingSprite(graphics, m, GameCanvas.frameRects[33], tileX + 2, 153, 20);
                GameCanvas.clipScreen(graphics);
            }
            gap = rowOffsets2[i % rowOffsets2.length];
            length = buttonLabels[i % buttonLabels.length];
            // The layer ends once the next gap would pass the 480 strip width. The sprite group
            // for a pass is drawn before this check, so it always appears.
            if (tileX + gap >= 480) {
                return;
            }
            int rowY = dialogLabels[i % dialogLabels.length];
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
            // The shadow line repeats the wrap test on its own. lineX may already have been moved
            // by 480 above, and the test runs on that moved value.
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
        // The header slides down with scrollSpeed, 8 pixels per step from -30, and stops at 16.
        // drawSummary uses the same curve.
        int v2 = -30 + GameCanvas.instance.scrollSpeed * 8;
        if (v2 > 16) {
            v2 = 16;
        }

        gameState.drawHeader(graphics, v2, 15);
        GameCanvas.setFont(0, 8);
        int lay2 = v2 + 1;
        switch (tab) {
            case 0:
                gameState.drawText(graphics, 37, GameCanvas.halfWidth, lay2, 17);
                break;
            case 1:
                gameState.drawText(graphics, 39, GameCanvas.halfWidth, lay2, 17);
                break;
            case 2:
                gameState.drawText(graphics, 40, GameCanvas.halfWidth, lay2, 17);
                break;
        }
        int i = 0;
        if (tab != 0) {
            i = 1;
        }

        Fighter session = gameState.session;
        int panelX = GameCanvas.halfWidth + 40;
        int panelY;
        if (i != 0) {
            panelY = 60;
        } else {
            panelY = 80;
        }
        session.drawPanel(graphics, panelX, panelY, 85, false);
        // The side image slides in from -60 and stops at 0 after 8 steps.
        int scrollY = -60 + gameState.scrollSpeed * 8;
        if (scrollY > 0) {
            scrollY = 0;
        }

        GameCanvas.drawImageAt(graphics, Fighter.images[71], scrollY, 246, 36);

        switch (tab) {
            case 0:
                int rowHeight = GameCanvas.lineHeight * 2;
                int v16 = GameCanvas.screenHeight - (GameCanvas.frameRects[1][3] + 6) - 3 * GameCanvas.lineHeight;
                int slideX = GameCanvas.screenWidth + 2;
                drawPanelBackground(graphics, -1, v16, slideX, rowHeight, 0);
                drawFrame(graphics, -1, v16, slideX, rowHeight, slideX >> 1, GameCanvas.instance.scrollSpeed);
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[169], 5, v16, 20);
                // The digit count comes from GameCanvas.instance while the value comes from
                // gameState. If these differ, the count may not match the number.
                int len1 = GameCanvas.digitCount(GameCanvas.instance.distance);
                GameCanvas.formatNumber(gameState.numberBuffer, 0, gameState.distance, len1, true);
                gameState.drawWrapped(graphics, gameState.numberBuffer, len1, GameCanvas.screenWidth - 5, v16, 24);
                v16 += GameCanvas.lineHeight;
                GameCanvas.drawTextChars(graphics, GameCanvas.strings[46 + currentLevel], 5, v16, 20);
                int len2 = GameCanvas.digitCount(GameCanvas.instance.saveRank);
                GameCanvas.formatNumber(gameState.numberBuffer, 0, gameState.saveRank, len2, true);
                // This shows rank and slot as one string, "rank-slot". The buffer must hold both
                // counts of digits plus one.
                gameState.numberBuffer[len2] = '-';
                int len3 = GameCanvas.digitCount(gameState.saveSlot);
                GameCanvas.formatNumber(gameState.numberBuffer, len2 + 1, gameState.saveSlot, len3, false);
                gameState.drawWrapped(graphics, gameState.numberBuffer, len2 + 1 + len3, GameCanvas.screenWidth - 5, v16, 24);
                break;
            case 1:
                gameState.drawStats(graphics, gameState.session.statValue);
                break;
        }
    }

    public static void drawSummary(Graphics graphics) {
        GameCanvas.fillBackground(graphics, 10539263);
        graphics.setColor(14216447);

        drawSpinner(graphics, GameCanvas.halfWidth, GameCanvas.halfHeight, 60, gameState.scrollSpeed);
        int v1 = -30 + gameState.scrollSpeed * 8;
        if (v1 > 16) {
            v1 = 16;
        }

        GameCanvas.clipScreen(graphics);
        gameState.drawHeader(graphics, v1, 15);
        GameCanvas.setFont(0, 8);
        GameCanvas.drawTextChars(graphics, GameCanvas.returnScreen != 0 ? (GameCanvas.strings[288]) : (GameCanvas.strings[289]), GameCanvas.halfWidth, v1 + 1, 17);
        GameCanvas.setFont(0, 2);

        int rowCount = hudIndices.length;

        // Rows slide in from the left one after another.
        for (int row = 0; row < rowCount; row++) {
            // Each row starts 64 pixels further left than the one before and moves 32 per scroll
            // step. It stops at 81% of the screen width.
            int x = -((row + 2) * 64) + 32 * gameState.scrollSpeed;
            if (x > GameCanvas.screenWidth * 81 / 100) {
                x = GameCanvas.screenWidth * 81 / 100;
            }

            drawTabBar(graphics, x, hudIndices[row] * GameCanvas.screenHeight / 100, 0, true);
        }

        char[][] strings = GameCanvas.strings;

        // With no shots recorded, accuracy stays 0 and nothing is divided by zero.
        int shotsTotal = gameState.damageSum + gameState.damageSumB + gameState.fatigue;
        int accuracy = 0;
        if (shotsTotal > 0) {
            // Accuracy is the share of all hits in the shot total. For example, 30 hits over 40
            // gives 75, shown as "75%" worth 750.
            accuracy = (gameState.playerHits + gameState.enemyHits + gameState.specialHits) * 100 / shotsTotal;
        }

        int SUMMARY_ACCURACY_BONUS = 5;
        int SUMMARY_ENEMY_HIT_BONUS = 5;
        int SUMMARY_SPECIAL_HIT_BONUS = 100;

        // Each line appears only after scrollSpeed passes its own threshold. This staggers the
        // reveal; the first row appears at 16, before the others.
        if (gameState.scrollSpeed > 18) {
            gameState.drawMenuItems(graphics, hudIndices[1] * GameCanvas.screenHeight / 100, strings[160],
                    ("" + accuracy + "%").toCharArray(), ("" + (accuracy * 10)).toCharArray());
        }

        if (gameState.scrollSpeed > 20) {
            gameState.drawMenuItems(graphics, hudIndices[2] * GameCanvas.screenHeight / 100, strings[161],
                    ("" + gameState.playerHits).toCharArray(), ("" + (gameState.playerHits * SUMMARY_ACCURACY_BONUS)).toCharArray());
        }

        if (gameState.scrollSpeed > 22) {
            gameState.drawMenuItems(graphics, hudIndices[3] * GameCanvas.screenHeight / 100, strings[162],
                    ("" + gameState.enemyHits).toCharArray(), ("" + (gameState.enemyHits * SUMMARY_ENEMY_HIT_BONUS)).toCharArray());
        }

        if (gameState.scrollSpeed > 24) {
            gameState.drawMenuItems(graphics, hudIndices[4] * GameCanvas.screenHeight / 100, strings[163],
                    ("" + gameState.specialHits).toCharArray(), ("" + (gameState.specialHits * SUMMARY_SPECIAL_HIT_BONUS)).toCharArray());
        }

        if (gameState.scrollSpeed > 16) {
            gameState.drawMenuItems(graphics, hudIndices[0] * GameCanvas.screenHeight / 100, strings[159],
                    ("" + gameState.hitCount).toCharArray(), ("" + gameState.totalHits).toCharArray());
        }

        int SUMMARY_TIME_BONUS_DIVISOR = 12;
        int timeValue;
        // Mode 5 shows neither time line.
        if (gameState.scrollSpeed > 24 && gameState.mode != 5) {
            timeValue = 0;
            if (gameState.hitCount > 0) {
                // For example, timeSum 1200 over 3 hits gives 1200 / (12 * 4) = 25. The +1 keeps
                // the divisor above the count.
                timeValue = gameState.timeSum / (SUMMARY_TIME_BONUS_DIVISOR * (gameState.hitCount + 1));
            }

            gameState.drawMenuItems(graphics, hudIndices[5] * GameCanvas.screenHeight / 100, strings[307], null, ("" + timeValue).toCharArray());
        }

        if (gameState.scrollSpeed > 26 && gameState.mode != 5) {
            timeValue = gameState.timeTotal / SUMMARY_TIME_BONUS_DIVISOR;
            gameState.drawMenuItems(graphics, hudIndices[6] * GameCanvas.screenHeight / 100, strings[306], null, ("" + timeValue).toCharArray());
        }

        if (gameState.scrollSpeed > 28) {
            gameState.drawMenuItems(graphics, hudIndices[7] * GameCanvas.screenHeight / 100, strings[168], null, (" " + gameState.bonusPoints).toCharArray());
        }
    }
}
