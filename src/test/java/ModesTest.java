import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Issue 4: the play modes from the main menu through their games to their scoreboards, and the pause menu. */
public class ModesTest
{
    @Before
    public void menu()
    {
        Game.start();
        hold();
        // Escape (17) is the only game of section 0 that runs yet: it alone is unlocked there.
        BrainGameCanvas.writeInt32(541, BrainGameCanvas.readInt32(541) & ~7 | 4);
        BrainGameCanvas.writeByte(641, 1);
        BrainGameCanvas.writeByte(584, 0);
        GameMenus.section = 0;
        release();
        Game.go(6);
    }

    static void hold()
    {
        BrainGameCanvas.pauseFlags |= 2;
        Game.sleep(150);
    }

    static void release()
    {
        BrainGameCanvas.pauseFlags &= ~2;
        Game.frames(2);
    }

    static void keys(int... codes)
    {
        for (int i = 0; i < codes.length; i++)
            Game.key(codes[i]);
    }

    static int next(int n)
    {
        int idx = BrainGameCanvas.queueHead;
        for (int found = 0; found < n; )
        {
            idx = (idx + 1) % 32;
            if (BrainGameCanvas.inputQueue[idx] > 1)
                found++;
        }
        return BrainGameCanvas.inputQueue[idx];
    }

    /** Plays Escape from its page to the end of its round: the clock run out, the extra questions answered. */
    static void playEscape(int then)
    {
        Game.waitState(17);
        while (BrainGameCanvas.subState == 0)
            Game.key(53);
        BrainGameCanvas.countdown = 1;
        Game.waitFor("play", new Game.Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.subState == 9 && BrainGameCanvas.hitTimer >= 0;
            }
        });
        BrainGameCanvas.timerElapsed = BrainGameCanvas.timerSeconds * 1000;
        for (int i = 0; i < 400 && BrainGameCanvas.currentState() == 17; i++)
        {
            if (BrainGameCanvas.hitTimer >= 0 && !BrainGameCanvas.paused)
                Game.key(52);
            Game.frames(1);
        }
        Game.waitState(then);
    }

    /** A game whose handler is still a stub: its round's end by hand. */
    static void skipGame(int section)
    {
        Game.waitFor("a game of section " + section, new Game.Check()
        {
            public boolean ok()
            {
                return GameMenus.sectionForState(BrainGameCanvas.currentState()) == GameMenus.section - 1 && BrainGameCanvas.currentState() >= 15;
            }
        });
        hold();
        BrainGameCanvas.markDropped();
        release();
    }

    /** Confirms a menu row: '5' and the selection blink of updateMenuSelection. */
    static void ok()
    {
        Game.key(53);
        Game.frames(10);
    }

    @Test
    public void brainTestPlaysEverySectionThenItsScoreboardAndSaves() throws Exception
    {
        hold();
        BrainGameCanvas.writeByte(535, 0);
        BrainGameCanvas.writeByte(585, 0);
        BrainGameCanvas.writeInt32(541, 4);
        release();
        ok();
        Game.waitState(7);
        assertEquals(0, BrainGameCanvas.gameMode);
        assertEquals(17, BrainGameCanvas.nextState);
        assertEquals(4, BrainGameCanvas.highscoreTab);
        Game.key(53);
        Game.waitState(17);
        assertEquals(7, next(1));
        assertEquals(60, BrainGameCanvas.timerSeconds);
        playEscape(7);
        int escapeLevel = BrainGameCanvas.readByte(481);
        int delta = (BrainGameCanvas.sectionScores[0] - 200) * 75 / 100;
        assertEquals(Math.max(0, BrainGameCanvas.barBase + ((delta < 0 ? 2 * delta : delta) + 50) / 100), escapeLevel);
        for (int section = 1; section < 5; section++)
        {
            Game.waitState(7);
            assertEquals(15 + section * 3, BrainGameCanvas.nextState);
            if (section == 3)
            {
                // the quiz before section 3: the answer, its note, then the game's page
                assertEquals(0, BrainGameCanvas.highscoreTab);
                keys(53, 53);
                assertEquals(4, BrainGameCanvas.highscoreTab);
                assertTrue(BrainGameCanvas.pendingRestart);
            }
            else
                assertEquals(4, BrainGameCanvas.highscoreTab);
            Game.key(53);
            assertEquals(section < 4 ? 7 : 14, next(2));
            skipGame(section);
        }
        Game.waitState(14);
        assertEquals(0, BrainGameCanvas.subState);
        // the levels of the test kept as block 1 of the history, the day recorded, the save written
        assertEquals(1, BrainGameCanvas.readByte(535));
        assertEquals(escapeLevel, BrainGameCanvas.readByte(481 + 6));
        assertEquals(1, BrainGameCanvas.readByte(641));
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("/brain.sav", false);
        assertEquals(1, rs.getRecord(1)[535]);
        rs.closeRecordStore();
        Game.key(53);
        assertEquals(8, BrainGameCanvas.subState);
        keys(53, 53);
        assertFalse(BrainGameCanvas.pendingRestart);
        // the unlock: every section's first game (section 0 had only its third)
        assertEquals(1, BrainGameCanvas.subState);
        assertEquals(4 | 1 | 8 | 64 | 512 | 4096, BrainGameCanvas.readInt32(541));
        Game.key(53);
        assertEquals(10, BrainGameCanvas.subState);
        keys(56, 53);
        Game.waitState(6);
        assertEquals(1, BrainGameCanvas.subState);
    }

    @Test
    public void trainingGoesSectionGameDifficultyGameScoreboardAndAgain()
    {
        Game.key(-2);
        ok();
        assertEquals(7, BrainGameCanvas.subState);
        ok();
        assertEquals(3, BrainGameCanvas.subState);
        assertTrue(BrainGameCanvas.showArrows);
        keys(-4, -3);
        assertEquals(0, BrainGameCanvas.menuItem);
        ok();
        assertEquals(11, BrainGameCanvas.subState);
        assertEquals(4, BrainGameCanvas.menuMask);
        assertEquals(2, BrainGameCanvas.menuItem);
        ok();
        assertEquals(13, BrainGameCanvas.subState);
        Game.key(-2);
        ok();
        Game.waitState(17);
        assertEquals(1, BrainGameCanvas.gameMode);
        assertEquals(0, BrainGameCanvas.specialMode);
        assertEquals(1, BrainGameCanvas.tier);
        assertEquals(13, next(1));
        playEscape(13);
        Game.key(53);
        Game.waitState(17);
        assertEquals(90, BrainGameCanvas.timerSeconds);
        assertEquals(33, BrainGameCanvas.barValue);
        playEscape(13);
        Game.key(-7);
        Game.waitState(6);
    }

    @Test
    public void stressTestKeepsItsSlotLevelAndOpensTheNextGame()
    {
        hold();
        BrainGameCanvas.writeByte(578 + 2, 40);
        BrainGameCanvas.writeByte(591, 4);
        BrainGameCanvas.writeByte(546, 1);
        release();
        Game.key(-2);
        ok();
        Game.key(-2);
        ok();
        assertEquals(5, BrainGameCanvas.subState);
        Game.key(-2);
        ok();
        assertEquals(9, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.menuMask);
        ok();
        ok();
        Game.waitState(17);
        assertEquals(2, GameMenus.timedSlot);
        assertTrue(BrainGameCanvas.isTimedMode);
        assertEquals(40, BrainGameCanvas.barValue);
        assertEquals(60, BrainGameCanvas.timerSeconds);
        assertEquals(140, next(1));
        playEscape(140);
        assertEquals(BrainGameCanvas.barValue, BrainGameCanvas.readByte(580));
        assertEquals(5, BrainGameCanvas.readByte(591));
        assertEquals(3, BrainGameCanvas.readByte(546));
        Game.key(53);
        assertEquals(1, BrainGameCanvas.subState);
        Game.key(53);
        assertEquals(3, BrainGameCanvas.subState);
        keys(56, 53);
        Game.waitState(6);
        // the stress list of test 2 now opens its second game
        Game.key(-2);
        ok();
        Game.key(-2);
        ok();
        Game.key(-2);
        ok();
        assertEquals(3, BrainGameCanvas.menuMask);
    }

    @Test
    public void introTestTeachesTheQuizThenPlaysAndRecordsTheFirstTest()
    {
        hold();
        BrainGameCanvas.writeByte(641, 0);
        BrainGameCanvas.writeByte(535, 0);
        release();
        ok();
        Game.waitState(100);
        Game.key(53);
        assertEquals(1, BrainGameCanvas.subState);
        assertTrue(GameMenus.tutorialMode);
        keys(50, 53);
        assertEquals(0, BrainGameCanvas.choiceIndex);
        Game.key(53);
        assertEquals(2, BrainGameCanvas.subState);
        keys(53, 53);
        Game.waitState(101);
        assertEquals(0, BrainGameCanvas.gameMode);
        Game.key(53);
        playEscape(101);
        for (int section = 1; section < 5; section++)
        {
            Game.waitState(101);
            Game.key(53);
            skipGame(section);
        }
        Game.waitState(141);
        assertEquals(1, BrainGameCanvas.readByte(641));
        assertEquals(1, BrainGameCanvas.readByte(535));
        Game.key(53);
        Game.waitState(6);
        assertFalse(GameMenus.tutorialMode);
    }

    @Test
    public void pauseMenuHoldsTheGameAndResumesOrLeavesIt()
    {
        Game.playGame(17, 9);
        Game.key(52);
        Game.key(-6);
        Game.waitState(40);
        assertEquals(17, BrainGameCanvas.inputQueue[(BrainGameCanvas.queueHead + 1) % 32]);
        int elapsed = BrainGameCanvas.timerElapsed;
        Game.frames(10);
        assertEquals(elapsed, BrainGameCanvas.timerElapsed);
        Game.key(53);
        Game.waitState(17);
        assertEquals(9, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.hitCount + BrainGameCanvas.missCount);
        // hidden and shown again: the pause menu
        GloftMBRC.gameScreen.hideNotify();
        GloftMBRC.gameScreen.showNotify();
        Game.waitState(40);
        keys(-2, -2, -2);
        ok();
        Game.waitState(17);
        assertEquals(0, BrainGameCanvas.hitCount + BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.subState);
        Game.key(53);
        Game.key(-6);
        Game.waitState(40);
        Game.tap(120, 190);
        Game.waitState(6);
        assertEquals(-1, BrainGameCanvas.nextQueuedState());
    }

    @Test
    public void aSectionOffersItsUnlockedGamesAndAnUnlockAddsOne()
    {
        hold();
        BrainGameCanvas.writeInt32(541, 8);
        BrainGameCanvas.writeByte(586, 5);
        release();
        assertEquals(1, picks(1));
        BrainGameCanvas.gameMode = 0;
        assertTrue(BrainGameCanvas.checkRewards());
        assertEquals(3, picks(1));
        Game.key(-2);
        ok();
        ok();
        Game.key(-4);
        ok();
        assertEquals(11, BrainGameCanvas.subState);
        assertEquals(3, BrainGameCanvas.menuMask);
    }

    /** Bit g of the result: the brain test picked game g of the section in 60 tries. */
    static int picks(int section)
    {
        int seen = 0;
        for (int i = 0; i < 60; i++)
            seen |= 1 << GameMenus.pickGame(section) - 15 - section * 3;
        return seen;
    }

    @Test
    public void eachTestTakesABlockOfTheHistoryAndTheNextStartsFromIt()
    {
        hold();
        for (int block = 1; block <= 8; block++)
            BrainGameCanvas.writeByte(481 + block * 6, block * 10);
        BrainGameCanvas.writeByte(535, 8);
        BrainGameCanvas.writeInt32(774, 0);
        BrainGameCanvas.writeByte(481, 77);
        GameMenus.recordTest();
        assertEquals(8, BrainGameCanvas.readByte(535));
        assertEquals(20, BrainGameCanvas.readByte(481 + 6));
        assertEquals(80, BrainGameCanvas.readByte(481 + 7 * 6));
        assertEquals(77, BrainGameCanvas.readByte(481 + 8 * 6));
        // a second test the same day replaces the day's block
        BrainGameCanvas.writeByte(481, 55);
        GameMenus.recordTest();
        assertEquals(80, BrainGameCanvas.readByte(481 + 7 * 6));
        assertEquals(55, BrainGameCanvas.readByte(481 + 8 * 6));
        release();
        ok();
        Game.waitState(7);
        Game.key(53);
        Game.waitState(17);
        assertEquals(55, BrainGameCanvas.barBase);
        assertEquals(55, GameMenus.levelsBefore[0]);
        Game.go(6);
    }

    @Test
    public void theQuizVerdictFollowsGetOptionFlagAndCanBeSkipped()
    {
        // question 370 is true (371 is listed in getOptionFlag), 372 is false
        int[] rings = {49, 0};
        boolean[] right = {true, false};
        for (int i = 0; i < 2; i++)
        {
            BrainGameCanvas.writeByte(647, rings[i]);
            BrainGameCanvas.gameMode = 0;
            GameMenus.section = 3;
            BrainGameCanvas.pendingRestart = false;
            Game.go(7);
            assertEquals(370 + 2 * i, BrainGameCanvas.selectedOption);
            assertEquals(0, BrainGameCanvas.highscoreTab);
            keys(50, 53);
            assertEquals(right[i], BrainGameCanvas.getFlag());
        }
        BrainGameCanvas.writeByte(584, 1);
        BrainGameCanvas.pendingRestart = false;
        GameMenus.section = 3;
        Game.go(7);
        assertEquals(4, BrainGameCanvas.highscoreTab);
        Game.go(6);
    }

    @Test
    public void stressGamesHaveTheirOwnTimedSlotsAndOpenByRewardBits()
    {
        BrainGameCanvas.writeByte(545, 7);
        Game.key(-2);
        ok();
        Game.key(-2);
        ok();
        ok();
        assertEquals(1, BrainGameCanvas.specialMode);
        assertEquals(3, BrainGameCanvas.menuMask);
        Game.key(-2);
        ok();
        assertEquals(1, GameMenus.timedSlot);
        assertEquals(24, GameMenus.game);
        keys(-7, -7);
        assertEquals(5, BrainGameCanvas.subState);
        Game.key(-2);
        ok();
        ok();
        assertEquals(2, GameMenus.timedSlot);
        assertEquals(17, GameMenus.game);
        Game.go(6);
    }
}
