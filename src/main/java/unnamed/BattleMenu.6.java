package unnamed;

import com.iplay.pillowfight.Pillowfight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class BattleMenu {
    private static final int[] dialogLabels;
    private static final int[] rowOffsets2;
    private static final int[] buttonLabels;
    public static final int[] colorIndex;
    public static final int[][] cardTable;
    public static final int[] rowOffsets;
    private static int[] cursorOffsets;
    public static String playerName;
    public static String inputTwo;
    public static int currentOp;
    public static boolean allowBack;
    public static GameCanvas gameState;
    public static boolean cngMode;
    public static int currentLevel;
    public static int deployMode;
    public static int letterIndex;

    public static void updateAchievements() {
        if (BattleMenu.gameState.mode == 2 && GameCanvas.turnState == 0) {
            final int newLevel = BattleMenu.levelTier(BattleMenu.currentOp + 1);
            // Rewards fire only when the tier reached by currentOp + 1 differs from currentLevel,
            // so replaying the same tier grants nothing here.
            if (newLevel != BattleMenu.currentLevel) {
                switch(newLevel) {
                    case 1:
                        // The tier flag's message and callback run only when setUnlockFlag returns
                        // true; the stepCount == 0 bonus below ignores that result, so its
                        // distance is added every time the tier is newly reached with no steps.
                        if (BattleMenu.setUnlockFlag(1L)) {
                            BattleMenu.onTierOneUnlocked();
                            BattleMenu.gameState.session.queueMessage(87, 0);
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(16L);
                            BattleMenu.gameState.session.queueMessage(91, 0);
                            BattleMenu.gameState.distance += 5000;
                        }
                        break;
                    case 2:
                        if (BattleMenu.setUnlockFlag(2L)) {
                            onTierTwoUnlocked();
                            BattleMenu.gameState.session.queueMessage(88, 0);
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(32L);
                            BattleMenu.gameState.session.queueMessage(92, 0);
                            BattleMenu.gameState.distance += 10000;
                        }
                        break;
                    case 3:
                        if (BattleMenu.setUnlockFlag(4L)) {
                            onTierThreeUnlocked();
                            BattleMenu.gameState.session.queueMessage(89, 0);
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(64L);
                            BattleMenu.gameState.session.queueMessage(93, 0);
                            BattleMenu.gameState.distance += 20000;
                        }
                        break;
                    case 4:
                    // Tier 99 is rewarded the same as tier 4.
                    case 99:
                        if (BattleMenu.setUnlockFlag(8L)) {
                            BattleMenu.gameState.session.queueMessage(90, 0);
                            BattleMenu.gameState.distance += 30000;
                        }

                        if (BattleMenu.gameState.stepCount == 0) {
                            BattleMenu.setUnlockFlag(128L);
                            BattleMenu.gameState.session.queueMessage(94, 0);
                            BattleMenu.gameState.distance += 50000;
                        }

                        if (BattleMenu.gameState.saveSlot == 0) {
                            BattleMenu.setUnlockFlag(256L);
                            BattleMenu.gameState.session.queueMessage(95, 0);
                            BattleMenu.gameState.distance += 100000;
                        }
                }
            }

            // Checked after the tier bonuses so that distance added above can push the total over
            // 50000 in the same call.
            if (BattleMenu.gameState.distance > 50000 && BattleMenu.setUnlockFlag(0x8000L)) {
                BattleMenu.gameState.session.queueMessage(55, 0);
                BattleMenu.gameState.session.queueMessage(103, 0);
            }
        }

        // Modes 6, 7 and 8 show a result message and go to screen 103; mode 3 goes to screen 24
        // when turnState is 0; every other case goes to screen 15.
        if (BattleMenu.gameState.mode != 3) {
            if (BattleMenu.gameState.mode == 6 || BattleMenu.gameState.mode == 7) {
                GameCanvas.setFont(0, 8);
                BattleMenu.gameState.showMessage(GameCanvas.strings[GameCanvas.turnState != 0 ? 285 : 284], GameCanvas.menuX);
                BattleMenu.gameState.animStep = 0;
                BattleMenu.gameState.changeScreen(103);
            } else if (BattleMenu.gameState.mode == 8) {
                GameCanvas.setFont(0, 8);
                BattleMenu.gameState.showMessage(GameCanvas.strings[286], GameCanvas.menuX);
                BattleMenu.gameState.animStep = 0;
                BattleMenu.gameState.changeScreen(103);
            } else {
                if (BattleMenu.gameState.mode == 5) {
                    if (BattleMenu.gameState.autoPlay && GameCanvas.turnMode == 0) {
                        BattleMenu.setUnlockFlag(33554432L);
                        BattleMenu.gameState.session.queueMessage(113, 0);
                        BattleMenu.gameState.distance += 2000;
                    }

                    BattleMenu.gameState.changeScreen(15);
                } else {
                    BattleMenu.gameState.changeScreen(15);
                }
            }
        } else if (GameCanvas.turnState == 0) {
            BattleMenu.gameState.changeScreen(24);
        } else {
            // Checked only in mode 3 when turnState is not 0.
            if (BattleMenu.gameState.apPoints >= 10) {
                BattleMenu.setUnlockFlag(Fighter.apPointsFlag);
                BattleMenu.gameState.session.queueMessage(112, 0);
            }

            BattleMenu.gameState.changeScreen(15);
        }

    }

    public static void updateScoreAndStats() {
        if (BattleMenu.gameState.mode != 3) {
            // Integer division happens before the final * 10, so the result steps by 10; for
            // example energy 30, maxHp 100, turnCost 1 gives 30 * 100 / 100 * 10 = 300. maxHp *
            // turnCost must not be zero.
            BattleMenu.gameState.ticksPerFrame += BattleMenu.gameState.energy * 100 / (BattleMenu.gameState.player.maxHp * BattleMenu.gameState.turnCost) * 10;
        }

        // The hit percentage is computed only when this total is positive, which avoids division
        // by zero; otherwise pct stays 0.
        final int accuracy = BattleMenu.gameState.damageSum + BattleMenu.gameState.damageSumB + BattleMenu.gameState.fatigue;
        int pct = 0;
        if (accuracy > 0) {
            if (BattleMenu.gameState.mode == 3) {
                BattleMenu.gameState.score += (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits) * 5;
                BattleMenu.gameState.score += BattleMenu.gameState.specialHits * 100;
            } else {
                BattleMenu.gameState.ticksPerFrame += (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits) * 5;
                BattleMenu.gameState.ticksPerFrame += BattleMenu.gameState.specialHits * 100;
            }

            // For example 8 + 1 + 1 hits over a total of 20 gives pct 50, which adds 500 below.
            pct = (BattleMenu.gameState.playerHits + BattleMenu.gameState.enemyHits + BattleMenu.gameState.specialHits) * 100 / accuracy;
        }

        if (BattleMenu.gameState.mode != 2 && BattleMenu.gameState.mode != 0) {
            if (BattleMenu.gameState.mode == 3) {
                BattleMenu.gameState.score += pct * 10;
                BattleMenu.gameState.score += BattleMenu.gameState.bonus;
            }
        } else {
            BattleMenu.gameState.ticksPerFrame += pct * 10;
            // guard is divided by 12 before scaling, so every full 12 adds 10 and any remainder
            // adds nothing.
            BattleMenu.gameState.ticksPerFrame += BattleMenu.gameState.guard / 12 * 10;
        }

        if (pct >= 100 && (BattleMenu.gameState.mode == 2 || BattleMenu.gameState.mode == 0)) {
            BattleMenu.setUnlockFlag(4096L);
            BattleMenu.gameState.totalTicks += 2000;
            if (BattleMenu.gameState.mode == 2) {
                BattleMenu.gameState.distance += 2000;
            }

            BattleMenu.gameState.session.queueMessage(99, 0);
        }

        if (BattleMenu.gameState.actionDone) {
            if (BattleMenu.setUnlockFlag(512L)) {
                BattleMenu.gameState.session.queueMessage(96, 0);
            }

            BattleMenu.gameState.totalTicks += 500;
            if (BattleMenu.gameState.mode == 2) {
                BattleMenu.gameState.distance += 500;
            }
        }

        if (BattleMenu.gameState.turnDone) {
            BattleMenu.setUnlockFlag(2048L);
            BattleMenu.gameState.totalTicks += 1000;
            if (BattleMenu.gameState.mode == 2) {
                BattleMenu.gameState.distance += 1000;
            }

            BattleMenu.gameState.session.queueMessage(98, 0);
        }

        if (BattleMenu.gameState.player.hp >= BattleMenu.gameState.player.maxHp && BattleMenu.gameState.helpShown && GameCanvas.ticksHeld == 2 && (BattleMenu.gameState.mode == 2 || BattleMenu.gameState.mode == 0)) {
            BattleMenu.setUnlockFlag(1024L);
            BattleMenu.gameState.totalTicks += 2000;
            if (BattleMenu.gameState.mode == 2) {
                BattleMenu.gameState.distance += 2000;
            }

            BattleMenu.gameState.session.queueMessage(97, 0);
        }

        if (BattleMenu.gameState.mode == 2) {
            // A negative counter is reset to 0 before the increment, so the first counted result
            // is always 1.
            if (BattleMenu.gameState.rage < 0) {
                BattleMenu.gameState.rage = 0;
            }

            ++BattleMenu.gameState.rage;
            // The flag at 5 is tried only while rage is 5 to 9; from 10 on, only the 16384 flag is
            // tried.
            if (BattleMenu.gameState.rage < 10) {
                if (BattleMenu.gameState.rage >= 5 && BattleMenu.setUnlockFlag(Fighter.rageStreakFlag)) {
                    BattleMenu.gameState.session.queueMessage(100, 0);
                }
            } else if (BattleMenu.setUnlockFlag(16384L)) {
                BattleMenu.gameState.session.queueMessage(58, 0);
                BattleMenu.gameState.session.queueMessage(101, 0);
            }
        } else if (BattleMenu.gameState.mode == 0) {
            if (BattleMenu.gameState.pokes < 0) {
                BattleMenu.gameState.pokes = 0;
            }

            ++BattleMenu.gameState.pokes;
        }

        // bonusCount keeps the highest rage seen, which raises it only in mode 2.
        if (BattleMenu.gameState.rage > BattleMenu.gameState.bonusCount) {
            BattleMenu.gameState.bonusCount = BattleMenu.gameState.rage;
        }

    }

    private static void saveRecords() {
        if (!BattleMenu.gameState.saveFailed) {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore("UNITY", true);
                final char[] chars1 = playerName.toCharArray();
                final char[] chars2 = inputTwo.toCharArray();
                // Each char takes two bytes, so a name of n chars becomes a record of 2n bytes;
                // record 1 holds playerName and record 2 holds inputTwo.
                final byte[] bytes1 = new byte[chars1.length * 2];
                final byte[] bytes2 = new byte[chars2.length * 2];

                // each char is stored as two bytes, low byte first
                for(int i = 0; i < chars1.length; ++i) {
                    bytes1[i * 2 + 0] = (byte)(chars1[i] & 255);
                    bytes1[i * 2 + 1] = (byte)(chars1[i] >> 8 & 255);
                }

                for(int j = 0; j < chars2.length; ++j) {
                    bytes2[j * 2 + 0] = (byte)(chars2[j] & 255);
                    bytes2[j * 2 + 1] = (byte)(chars2[j] >> 8 & 255);
                }

                // An empty store gets two new records, which the store numbers 1 and 2; afterwards
                // they are overwritten in place, so the ids used by setRecord and getRecord must
                // stay 1 and 2.
                if (rs.getNumRecords() < 1) {
                    rs.addRecord(bytes1, 0, bytes1.length);
                    rs.addRecord(bytes2, 0, bytes2.length);
                } else {
                    rs.setRecord(1, bytes1, 0, bytes1.length);
                    rs.setRecord(2, bytes2, 0, bytes2.length);
                }
            } catch (RecordStoreFullException e) {
                BattleMenu.gameState.saveFailed = true;
            } catch (RecordStoreException e) {
            } finally {
                try {
                    // rs is still null when openRecordStore throws, so this close can throw
                    // NullPointerException; the catch of Exception absorbs it along with close
                    // errors.
                    rs.closeRecordStore();
                } catch (Exception e) {
                }

            }

        }
    }

    public static void loadAppSettings(Pillowfight midlet) {
        final String s = (midlet).getAppProperty("OPERATORCOMMUNITY");
        (midlet).getAppProperty("UNITYLANGUAGE");
        final String ipcProp = (midlet).getAppProperty("UNITYDEPLOYED");
        boolean bool = false;
        // Any UNITYDEPLOYED value other than "0" counts as deployed; a missing property counts as
        // not deployed.
        if (ipcProp != null && ipcProp.compareTo("0") != 0) {
            bool = true;
        }

        deployMode = 0;
        // deployMode stays 0 in demo mode, when not deployed, or for an OPERATORCOMMUNITY value
        // other than "IPC" or "CNG"; the stored names are then not loaded and allowBack is false.
        if (s != null && !GameCanvas.demoMode && bool) {
            if (s.equals("IPC")) {
                deployMode = 1;
            } else if (s.equals("CNG")) {
                deployMode = 2;
                cngMode = true;
            }
        }

        allowBack = deployMode != 0;
        if (deployMode != 0) {
            RecordStore rs = null;
            playerName = "";
            inputTwo = "";

            try {
                // Passing false means a missing store is not created; the resulting
                // RecordStoreNotFoundException leaves playerName and inputTwo as the empty strings
                // set above.
                rs = RecordStore.openRecordStore("UNITY", false);
                if (rs != null) {
                    byte[] bytes = rs.getRecord(1);
                    if (bytes != null) {
                        final char[] chars1 = new char[bytes.length / 2];

                        for(int i = 0; i < chars1.length; ++i) {
                            // Bytes are signed, so a low byte of 128 or more adds a negative value
                            // before the cast; the same low-byte-first order as saveRecords is
                            // assumed, and an odd trailing byte is dropped by the length / 2
                            // division.
                            chars1[i] = (char)(bytes[i * 2 + 0] + (bytes[i * 2 + 1] << 8));
                        }

                        playerName = new String(chars1);
                    }

                    bytes = rs.getRecord(2);
                    if (bytes != null) {
                        final char[] chars1 = new char[bytes.length / 2];

                        for(int i = 0; i < chars1.length; ++i) {
                            chars1[i] = (char)(bytes[i * 2 + 0] + (bytes[i * 2 + 1] << 8));
                        }

                        inputTwo = new String(chars1);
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
        // The arc radius is twice the clip width, so each arc's bounding box is four times the
        // clip width across and reaches well outside the clip.
        final int bubbleRadious = nClipWidth * 2;
        final int nScrollOffset = nOrientation != 0 && nOrientation != 2 ? posCanvasX : posCanvasY;
        int posDataColor = 0;
        // Scrolling by one bubbleSize moves the starting colour by one step, which makes the
        // colours appear to travel with the scroll.
        final int posDataIndex = nScrollOffset / bubbleSize % rowOffsets.length;

        // The clip is one pixel wider than requested, and it stays set after this method returns.
        g.setClip(nClipX, nClipY, nClipWidth + 1, nClipHeight);
        switch (nOrientation) {
            case 0: {
                int arcY = nClipY + nClipHeight + posCanvasY % bubbleSize;

                // Arcs are drawn from the bottom edge upward, one every bubbleSize pixels, until
                // they fall above the clip; bubbleSize must be positive or the division above
                // fails and the loop never ends.
                for(int arcX = nClipX - bubbleRadious + posCanvasX; arcY + bubbleRadious > nClipY; arcY -= bubbleSize) {
                    // The colour index wraps around the chosen cardTable row, so any number of
                    // arcs can be drawn.
                    g.setColor(cardTable[colorSet][(posDataColor++ + posDataIndex) % cardTable[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadious << 1, bubbleRadious << 1, 45, 90);
                }
                break;
            }
            case 1: {
                int arcX = nClipX - bubbleRadious - bubbleRadious - posCanvasX % bubbleSize;

                for(int arcY = nClipY - bubbleRadious + posCanvasY; arcX + bubbleRadious < nClipX + nClipWidth; arcX += bubbleSize) {
                    g.setColor(cardTable[colorSet][(posDataColor++ + posDataIndex) % cardTable[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadious << 1, bubbleRadious << 1, -45, 90);
                }
                break;
            }
            case 2: {
                int arcX = nClipX - bubbleRadious + posCanvasX;

                for(int arcY = nClipY - bubbleRadious - bubbleRadious - posCanvasY % bubbleSize; arcY + bubbleRadious < nClipY + nClipHeight; arcY += bubbleSize) {
                    g.setColor(cardTable[colorSet][(posDataColor++ + posDataIndex) % cardTable[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadious << 1, bubbleRadious << 1, -45, -90);
                }
                break;
            }
            case 3: {
                int arcX = nClipX + nClipWidth + posCanvasX % bubbleSize;

                for(int arcY = nClipY - bubbleRadious + posCanvasY; arcX + bubbleRadious > nClipX; arcX -= bubbleSize) {
                    g.setColor(cardTable[colorSet][(posDataColor++ + posDataIndex) % cardTable[colorSet].length]);
                    g.fillArc(arcX, arcY, bubbleRadious << 1, bubbleRadious << 1, 135, 90);
                }
                break;
            }
            default:
                break;
        }

    }
}
