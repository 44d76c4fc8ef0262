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

    /** Confirms a menu row: '5' and the selection blink of updateMenuSelection. */
    static void ok()
    {
        Game.key(53);
        Game.frames(10);
    }

    /** Confirms the row below the selected one. */
    static void down()
    {
        Game.key(-2);
        ok();
    }

    /** The n-th state queued after the current one, transitions not counted. */
    static int next(int n)
    {
        int idx = BrainGameCanvas.queueHead;
        while (n > 0)
        {
            idx = (idx + 1) % 32;
            if (BrainGameCanvas.inputQueue[idx] > 1)
                n--;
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

    /** Ends a game whose handler is still a stub by hand. */
    static void skipGame()
    {
        Game.waitFor("a game", new Game.Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.currentState() >= 18 && BrainGameCanvas.currentState() <= 29;
            }
        });
        hold();
        BrainGameCanvas.markDropped();
        release();
    }

    @Test
    public void brainTestPlaysEverySectionThenItsScoreboardAndSaves() throws Exception
    {
        BrainGameCanvas.writeByte(535, 0);
        BrainGameCanvas.writeInt32(541, 4);
        ok();
        Game.waitState(7);
        assertEquals(17, BrainGameCanvas.nextState);
        Game.key(53);
        Game.waitState(17);
        assertEquals(7, next(1));
        assertEquals(60, BrainGameCanvas.timerSeconds);
        playEscape(7);
        int level = BrainGameCanvas.readByte(481);
        int delta = (BrainGameCanvas.sectionScores[0] - 200) * 75 / 100;
        assertEquals(Math.max(0, BrainGameCanvas.barBase + ((delta < 0 ? 2 * delta : delta) + 50) / 100), level);
        for (int section = 1; section < 5; section++)
        {
            Game.waitState(7);
            assertEquals(15 + section * 3, BrainGameCanvas.nextState);
            // the quiz before section 3 (answer, note, then the page); the page alone elsewhere
            assertEquals(section == 3 ? 0 : 4, BrainGameCanvas.highscoreTab);
            if (section == 3)
                keys(53, 53);
            Game.key(53);
            assertEquals(section < 4 ? 7 : 14, next(2));
            skipGame();
        }
        Game.waitState(14);
        // the levels kept as block 1 of the history, the day recorded, the save written
        assertEquals(1, BrainGameCanvas.readByte(535));
        assertEquals(level, BrainGameCanvas.readByte(481 + 6));
        assertEquals(1, BrainGameCanvas.readByte(641));
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("/brain.sav", false);
        assertEquals(1, rs.getRecord(1)[535]);
        rs.closeRecordStore();
        Game.key(53);
        assertEquals(8, BrainGameCanvas.subState);
        keys(53, 53);
        // the unlocks: every section's first game
        assertEquals(1, BrainGameCanvas.subState);
        assertEquals(4 | 1 | 8 | 64 | 512 | 4096, BrainGameCanvas.readInt32(541));
        Game.key(53);
        assertEquals(10, BrainGameCanvas.subState);
        keys(56, 53);
        Game.waitState(6);
    }

    @Test
    public void trainingGoesSectionGameDifficultyGameScoreboardAndAgain()
    {
        down();
        ok();
        assertEquals(3, BrainGameCanvas.subState);
        keys(-4, -3);
        ok();
        assertEquals(11, BrainGameCanvas.subState);
        assertEquals(4, BrainGameCanvas.menuMask);
        ok();
        assertEquals(13, BrainGameCanvas.subState);
        down();
        Game.waitState(17);
        assertEquals(1, BrainGameCanvas.gameMode);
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
        BrainGameCanvas.writeByte(580, 40);
        BrainGameCanvas.writeByte(591, 4);
        BrainGameCanvas.writeByte(546, 1);
        down();
        down();
        down();
        assertEquals(9, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.menuMask);
        ok();
        ok();
        Game.waitState(17);
        assertEquals(2, GameMenus.timedSlot);
        assertEquals(40, BrainGameCanvas.barValue);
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
        // the list of stress test 2 now opens its second game, which has slot 3
        down();
        down();
        down();
        assertEquals(3, BrainGameCanvas.menuMask);
        down();
        assertEquals(3, GameMenus.timedSlot);
        assertEquals(20, GameMenus.game);
    }

    @Test
    public void introTestTeachesTheQuizThenPlaysAndRecordsTheFirstTest()
    {
        BrainGameCanvas.writeByte(641, 0);
        BrainGameCanvas.writeByte(535, 0);
        ok();
        Game.waitState(100);
        Game.key(53);
        assertTrue(GameMenus.tutorialMode);
        keys(50, 53, 53);
        assertEquals(2, BrainGameCanvas.subState);
        keys(53, 53);
        Game.waitState(101);
        Game.key(53);
        playEscape(101);
        for (int section = 1; section < 5; section++)
        {
            Game.waitState(101);
            Game.key(53);
            skipGame();
        }
        Game.waitState(141);
        assertEquals(1, BrainGameCanvas.readByte(641));
        assertEquals(1, BrainGameCanvas.readByte(535));
        Game.key(53);
        Game.waitState(6);
        assertFalse(GameMenus.tutorialMode);
    }

    @Test
    public void pauseMenuHoldsTheGameAndResumesRestartsOrLeavesIt()
    {
        Game.playGame(17, 9);
        Game.key(52);
        Game.key(-6);
        Game.waitState(40);
        assertEquals(17, next(1));
        int elapsed = BrainGameCanvas.timerElapsed;
        Game.frames(10);
        assertEquals(elapsed, BrainGameCanvas.timerElapsed);
        ok();
        Game.waitState(17);
        assertEquals(9, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.hitCount + BrainGameCanvas.missCount);
        // hidden and shown again: the pause menu; its restart row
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
        // the main menu row, by a tap
        Game.tap(120, 190);
        Game.waitState(6);
        assertEquals(-1, BrainGameCanvas.nextQueuedState());
    }

    @Test
    public void aSectionOffersItsUnlockedGamesAndAnUnlockAddsOne()
    {
        BrainGameCanvas.writeInt32(541, 8);
        BrainGameCanvas.writeByte(586, 5);
        assertEquals(1, picks(1));
        BrainGameCanvas.gameMode = 0;
        assertTrue(BrainGameCanvas.checkRewards());
        assertEquals(3, picks(1));
        down();
        ok();
        Game.key(-4);
        ok();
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
        for (int block = 1; block <= 8; block++)
            BrainGameCanvas.writeByte(481 + block * 6, block * 10);
        BrainGameCanvas.writeByte(535, 8);
        BrainGameCanvas.writeInt32(774, 0);
        BrainGameCanvas.writeByte(481, 77);
        GameMenus.recordTest();
        assertEquals(8, BrainGameCanvas.readByte(535));
        assertEquals(20, BrainGameCanvas.readByte(481 + 6));
        assertEquals(77, BrainGameCanvas.readByte(481 + 8 * 6));
        // a second test the same day replaces the day's block
        BrainGameCanvas.writeByte(481, 55);
        GameMenus.recordTest();
        assertEquals(80, BrainGameCanvas.readByte(481 + 7 * 6));
        assertEquals(55, BrainGameCanvas.readByte(481 + 8 * 6));
        ok();
        Game.waitState(7);
        Game.key(53);
        Game.waitState(17);
        assertEquals(55, BrainGameCanvas.barBase);
    }

    @Test
    public void theQuizVerdictFollowsGetOptionFlagAndCanBeSkipped()
    {
        // question 370 is true (371 is listed in getOptionFlag), 372 is false; TRUE is answered
        for (int i = 0; i < 3; i++)
        {
            BrainGameCanvas.writeByte(647, i == 0 ? 49 : 0);
            BrainGameCanvas.writeByte(584, i == 2 ? 1 : 0);
            BrainGameCanvas.gameMode = 0;
            BrainGameCanvas.pendingRestart = false;
            GameMenus.section = 3;
            Game.go(7);
            assertEquals(i == 2 ? 4 : 0, BrainGameCanvas.highscoreTab);
            if (i == 2)
                break;
            assertEquals(370 + 2 * i, BrainGameCanvas.selectedOption);
            keys(50, 53);
            assertEquals(i == 0, BrainGameCanvas.getFlag());
        }
    }
}
