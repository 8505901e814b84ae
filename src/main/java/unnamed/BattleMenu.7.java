package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleMenu {

    private static final int[] buttonLabels;
    public static final int[] bonusTable;
    public static final int[][] cardTable;
    private static int[] cursorOffsets;
    private static boolean ready;
    private static int selectedIndex;
    private static int cellSize;
    private static int gridCount;
    private static int frameCounter;
    public static boolean drawEnabled;
    public static boolean dirty;
    public static int fontSize;
    public static boolean criticalMode;
    public static int lineSpacing;
    public static boolean animate;
    public static GameCanvas gameState;
    public static boolean hasRecords;
    public static int padding;
    public static boolean repeatKeys;

    public final static void drawBarGauges(Graphics graphics, Fighter[] fighters) {
        // Energy is turned into a percentage of enemyHits, so enemyHits must be non-zero for
        // either fighter or this division throws. Example: energy 30 of 120 gives 25 percent.
        int leftEnergyPercent = 100 * fighters[0].energy / fighters[0].enemyHits;
        // Stun is scaled by 84 before dividing by 100 below, which truncates toward zero. Example:
        // stunned 50 gives 4200, then a 42 pixel stun bar.
        int leftStunScaled = fighters[0].stunned * 84;
        int rightStunScaled = fighters[1].stunned * 84;
        int rightEnergyPercent = 100 * fighters[1].energy / fighters[1].enemyHits;
        // The energy bar is at most 81 pixels wide. Example: 25 percent gives 25 * 81 / 100 = 20
        // pixels.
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
        // The white frame lines are drawn only when the sprite in slot 66 is loaded, while the
        // bars below are still drawn without it.
        if (animate && Fighter.sprites[66] != null) {
            drawCorners(graphics);
            int centerX = GameCanvas.screenWidth >> 1;
            int rightEdge = centerX + 12;
            int leftEdge = centerX - 12;
            graphics.setColor(16777215);
            GameCanvas.clipScreen(graphics);
            graphics.drawLine(leftEdge, 27, leftEdge - 80, 27);
            graphics.drawLine(leftEdge, 35, leftEdge - 83, 35);
            graphics.drawLine(leftEdge, 40, leftEdge - 85, 40);
            // This line joins the outer ends of the rows at y 27 and 40, giving a slanted edge
            // that matches the stepped bar rows drawn below.
            graphics.drawLine(leftEdge - 80, 27, leftEdge - 85, 40);
            graphics.drawLine(rightEdge, 27, rightEdge + 80, 27);
            graphics.drawLine(rightEdge, 35, rightEdge + 83, 35);
            graphics.drawLine(rightEdge, 40, rightEdge + 85, 40);
            graphics.drawLine(rightEdge + 80, 27, rightEdge + 85, 40);
            graphics.setColor(0);
            // The black line at y 41 is one row below the lowest frame line and spans from the
            // right outer end to the left outer end.
            graphics.drawLine(rightEdge + 85, 41, leftEdge - 85, 41);
        }

        // left energy bar
        if (animate || drawEnabled) {
            int row = 0;
            int barRight = (GameCanvas.screenWidth >> 1) - 12;
            int barLeft = barRight - 83;
            int lineStart = barLeft + 2;
            // The clip holds drawing inside the 8 pixel strip that starts at y 27, so the layered
            // rows cannot spill into the stun bar below.
            graphics.setClip(barLeft + 2, 27, 82, 8);

            // This clears the bar to black. Rows go upward from y 34, and every second row from
            // row 2 on starts one pixel further right, which makes the slanted outer end.
            for (graphics.setColor(0); row < 7; ++row) {
                if (row > 0 && row % 2 == 0) {
                    ++lineStart;
                }
                graphics.drawLine(lineStart, 34 - row, barRight, 34 - row);
            }

            for (int layer = 0; layer < 4; ++layer) {
                // Every layer starts at the filled length measured in from the inner edge, and
                // layers 0 to 2 are then pushed inward by a share of that length. Layer 3 keeps
                // the full length and is drawn last, on top of the others.
                int x = barRight - leftEnergyWidth;
                int color = 13179463;
                switch (layer) {
                    case 0:
                        color = 16747945;
                        // Example: with a width of 20, layer 0 starts 20 - 15 = 5 pixels from the
                        // inner edge, layer 1 starts 20 - 8 = 12 pixels from it, and layer 2
                        // starts 20 - 3 = 17 pixels from it.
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
                // If a layer's start is already past the inner edge, the layer is skipped
                // entirely.
                if (x <= barRight) {
                    for (int line = 0; line < 7; ++line) {
                        // This is the same step as the black background rows, so each colored
                        // layer follows the slant of the outer end.
                        if (line > 0 && line % 2 == 0) {
                            ++x;
                        }

                        // The loop stops once the stepped start would pass the inner edge, which
                        // can happen when the bar is very short.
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
                                // The top and bottom rows (lines 0 and 6) are longer than the
                                // middle rows, which gives each layer its shaped edge. The clip
                                // cuts off anything past the inner edge.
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
        if (animate || dirty) {
            int centerX = GameCanvas.screenWidth >> 1;
            int barLeft = centerX + 12;
            // This mirrors the left bar. The fill starts at the inner edge barLeft and grows to
            // the right, and the layer offsets and lengths are subtracted instead of added.
            graphics.setClip(barLeft, 27, 82, 8);
            int lineStart = barLeft + 83 - 2;

            graphics.setColor(0);
            for (int row = 0; row < 7; ++row) {
                if (row > 0 && row % 2 == 0) {
                    --lineStart;
                }

                // Every row ends at centerX - 12, left of the bar, and the clip set just above
                // keeps the drawing inside the bar.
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
        if (animate || hasRecords) {
            int row = 0;
            int barRight = (GameCanvas.screenWidth >> 1) - 12;
            // The stun bar is 85 pixels wide and 5 pixels tall starting at y 35. It has 4 rows,
            // and each odd row moves one pixel inward.
            int lineStart = barRight - 85 + 1;
            graphics.setClip(lineStart, 35, 85, 5);

            for (graphics.setColor(0); row < 4; ++row) {
                if (row % 2 == 1) {
                    ++lineStart;
                }

                graphics.drawLine(lineStart, 39 - row, barRight, 39 - row);
            }

            for (int layer = 0; layer < 4; ++layer) {
                // These layer offsets are in hundredths of the stun width: 81, 50 and 25, with
                // layer 3 starting at the full width. Example: a width of 40 gives layer starts
                // 32, 20, 10 and 0 pixels from the inner edge.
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
                                // Lines 0 and 3 are the top and bottom rows and use the longer
                                // span. Line 1 starts one pixel earlier and ends one pixel sooner
                                // than line 2, which rounds the shape.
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
                                // The layer loop only produces values 0 to 3, so this branch is
                                // never reached. It leaves startX and endX assigned on every path
                                // that reaches the drawLine below.
                                continue;
                        }

                        graphics.drawLine(startX, y, endX, 39 - line);
                    }
                }
            }
        }

        // right stun bar
        if (animate || repeatKeys) {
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
                                // This mirrors the left stun bar, so every offset sign and every
                                // plus or minus one pixel correction is reversed.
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

        int logoX = (GameCanvas.screenWidth >> 1) - (GameCanvas.frameRects[36][2] >> 1);
        graphics.setClip(logoX, 14, GameCanvas.frameRects[36][2], GameCanvas.frameRects[36][3]);
        graphics.drawImage(Fighter.sprites[62], logoX - GameCanvas.frameRects[36][0], 14 - GameCanvas.frameRects[36][1], 0);
        // The timer counts 12 ticks per second. It shows 0 when it is negative and while the mode
        // is 3 or 1.
        int seconds = GameCanvas.timerTicks / 12;
        if (seconds < 0 || gameState.mode == 3 || gameState.mode == 1) {
            seconds = 0;
        }

        drawNumber(graphics, seconds, 23);
        if (animate) {
            int halfWidth = GameCanvas.halfWidth;
            int leftY = 27 - GameCanvas.frameRects[37][3];
            GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], halfWidth - 12 - 80, leftY, GameCanvas.frameRects[37], 0);
            int rightX = halfWidth + 12 + 80 - GameCanvas.frameRects[38][2];
            int rightY = 27 - GameCanvas.frameRects[38][3];
            GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], rightX, rightY, GameCanvas.frameRects[38], 0);
        }

        // The meters are also drawn when the first fighter's fatigue reaches 100, even when
        // animate and criticalMode are both off.
        if (animate || criticalMode || fighters[0].fatigue >= 100) {
            drawMeters(graphics, fighters);
        }

        if (animate && gameState.mode != 3) {
            int innerY = 27 - GameCanvas.frameRects[40][3];
            // The low four bits of ticksHeld decide the left markers: the inner one shows from 1
            // and the outer one from 2. Bits 4 to 7 decide the right markers: the inner one shows
            // from 16 and the outer one from 32.
            if ((GameCanvas.ticksHeld & 15) > 0) {
                GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], GameCanvas.halfWidth - 86, innerY, GameCanvas.frameRects[40], 20);
            }

            if ((GameCanvas.ticksHeld & 240) > 15) {
                int offset = 86 - GameCanvas.frameRects[42][2];
                GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], GameCanvas.halfWidth + offset, innerY, GameCanvas.frameRects[42], 20);
            }

            int outerY = 27 - GameCanvas.frameRects[39][3];
            if ((GameCanvas.ticksHeld & 15) > 1) {
                GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], GameCanvas.halfWidth - 92, outerY, GameCanvas.frameRects[39], 20);
            }

            if ((GameCanvas.ticksHeld & 240) > 31) {
                int offset = 92 - GameCanvas.frameRects[41][2];
                GameCanvas.drawSpriteAt(graphics, Fighter.sprites[62], GameCanvas.halfWidth + offset, outerY, GameCanvas.frameRects[41], 20);
            }
        }

        // Soft key icons are left out on screens 17 and 7.
        if (animate && gameState.currentScreen != 17 && gameState.currentScreen != 7) {
            GameCanvas.drawSoftKeyIcons(graphics, -1, 0);
        }

    }

    /**
     * Draws the needle version of the gauge. It animates through static counters, so it must be
     * called once per frame.
     */
    public final static void drawNeedleGauge(Graphics graphics, Fighter[] fighters) {
        // damageSum must be non-zero for both fighters or this division throws.
        int leftPercent = fighters[0].hpRemaining * 100 / fighters[0].damageSum;
        int rightPercent = fighters[1].hpRemaining * 100 / fighters[1].damageSum;
        graphics.setColor(0);
        graphics.drawLine(GameCanvas.halfWidth + 12 + 85, 41, GameCanvas.halfWidth - 12 - 85, 41);
        // This fills 194 pixels, the two 85 pixel bars plus the 24 pixel gap between them, so the
        // area is cleared before the arrows are drawn.
        graphics.fillRect(GameCanvas.halfWidth - 12 - 85, 27, 194, 13);
        drawArrow(graphics, true, leftPercent);
        drawArrow(graphics, false, rightPercent);
        drawCorners(graphics);
        int logoX = (GameCanvas.screenWidth >> 1) - (GameCanvas.frameRects[36][2] >> 1);
        graphics.setClip(logoX, 14, GameCanvas.frameRects[36][2], GameCanvas.frameRects[36][3]);
        if (Fighter.sprites[62] != null) {
            graphics.drawImage(Fighter.sprites[62], logoX - GameCanvas.frameRects[36][0], 14 - GameCanvas.frameRects[36][1], 0);
        }

        if (GameCanvas.current.mode != 1) {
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
            graphics.setColor(cardTable[2][colorIndex]);
            graphics.drawLine(centerX + span, 53, centerX + span, 57);
            graphics.drawLine(centerX - span, 53, centerX - span, 57);
            graphics.drawLine(centerX - span, 55, centerX + span, 55);
            --colorIndex;
        }

        graphics.setColor(16777215);
        graphics.drawLine(centerX, 53, centerX, 57);
        // needle moves one pixel per frame towards its target
        int target = centerX + 30 * Fighter.hitCount;
        if (lineSpacing >= target) {
            if (lineSpacing > target) {
                --lineSpacing;
            }
        } else {
            ++lineSpacing;
        }

        graphics.setColor(16747945);
        drawSpinner(graphics, lineSpacing, 55, 5 + gridCount, selectedIndex);
        // cellSize counts frames down from padding. When it runs out, the spinner turns 3 degrees
        // and wraps at 360.
        --cellSize;
        if (cellSize < 0) {
            cellSize = padding;
            selectedIndex = (selectedIndex + 3) % 360;
        }

        // fontSize counts frames down from frameCounter. Each time it runs out, gridCount steps
        // between 0 and 3, and ready decides the direction, so the spinner radius 5 + gridCount
        // pulses from 5 to 8.
        --fontSize;
        if (fontSize < 0) {
            fontSize = frameCounter;
            if (ready) {
                ++gridCount;
                if (gridCount == 3) {
                    ready = false;
                }
            } else {
                --gridCount;
                if (gridCount == 0) {
                    ready = true;
                }
            }
        }

        drawMeters(graphics, fighters);
        if (gameState.currentScreen != 7) {
            GameCanvas.drawSoftKeyIcons(graphics, -1, 0);
        }

    }
}
