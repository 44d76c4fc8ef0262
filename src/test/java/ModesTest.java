import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The play modes from the main menu through their games to their scoreboards, and the pause menu. */
public class ModesTest
{
    @Before
    public void menu()
    {
        Game.start();
        hold();
        // a new save, as the game's first start writes it
        BrainGameCanvas.resetSave(true);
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
            if (BrainGameCanvas.stateQueue[idx] > 1)
                n--;
        }
        return BrainGameCanvas.stateQueue[idx];
    }

    /** The save record as the record store holds it. */
    static byte[] saved() throws Exception
    {
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("/brain.sav", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        return record;
    }

    /** The game each section of a new save opens (its first), its play sub-state and a key that answers it. */
    static final int[][] FIRST_GAMES = {{15, 8, 53}, {18, 9, 53}, {21, 2, 48}, {24, 2, 49}, {27, 9, 53}};

    /** Plays the section's game of a test through its round; endRound keeps the level its score gives. */
    static void playSection(int section, int then)
    {
        Game.waitState(FIRST_GAMES[section][0]);
        assertEquals(60, BrainGameCanvas.timerSeconds);
        Game.playRound(FIRST_GAMES[section][1], FIRST_GAMES[section][2], then);
        int delta = (BrainGameCanvas.sectionScores[section] - 200) * 75 / 100;
        int level = BrainGameCanvas.barBase + ((delta < 0 ? 2 * delta : delta) + 50) / 100;
        assertEquals(Math.max(0, level), BrainGameCanvas.readByte(481 + section));
    }

    @Test
    public void brainTestPlaysEverySectionThenItsScoreboardAndSaves() throws Exception
    {
        // a player who took a first test on an earlier day, at level 30 in every section
        BrainGameCanvas.writeByte(641, 1);
        BrainGameCanvas.writeByte(535, 1);
        for (int s = 0; s < 5; s++)
            BrainGameCanvas.writeByte(487 + s, 30);
        ok();
        for (int section = 0; section < 5; section++)
        {
            Game.waitState(7);
            assertEquals(FIRST_GAMES[section][0], BrainGameCanvas.nextState);
            // the quiz before section 3 (answer, note, then the page); the page alone elsewhere
            assertEquals(section == 3 ? 0 : 4, BrainGameCanvas.quizStep);
            if (section == 3)
                keys(53, 53);
            Game.key(53);
            assertEquals(section < 4 ? 7 : 14, next(2));
            playSection(section, section < 4 ? 7 : 14);
        }
        // the levels kept as block 2 of the history, the save written
        assertEquals(2, BrainGameCanvas.readByte(535));
        for (int s = 0; s < 5; s++)
            assertEquals(BrainGameCanvas.readByte(481 + s), BrainGameCanvas.readByte(481 + 12 + s));
        assertEquals(2, saved()[535]);
        Game.key(53);
        assertEquals(8, BrainGameCanvas.subState);
        keys(53, 53);
        // the unlocks: levels above 25 open every section's second game
        assertEquals(1, BrainGameCanvas.subState);
        assertEquals(0x1249 | 0x2492, BrainGameCanvas.readInt32(541));
        Game.key(53);
        assertEquals(10, BrainGameCanvas.subState);
        keys(56, 53);
        Game.waitState(6);
    }

    @Test
    public void trainingGoesSectionGameDifficultyGameScoreboardAndAgain() throws Exception
    {
        down();
        ok();
        assertEquals(3, BrainGameCanvas.subState);
        keys(-4, -3);
        ok();
        assertEquals(11, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.menuMask);
        ok();
        assertEquals(13, BrainGameCanvas.subState);
        down();
        Game.waitState(15);
        assertEquals(1, BrainGameCanvas.gameMode);
        assertEquals(1, BrainGameCanvas.tier);
        assertEquals(13, next(1));
        int played = BrainGameCanvas.gamePlays[0];
        Game.playRound(8, 53, 13);
        // the round's statistics are in the record store once its scoreboard shows
        byte[] saved = saved();
        assertEquals(played + 1, saved[666]);
        assertEquals(BrainGameCanvas.secondsPlayed, (saved[648] & 0xFF) + ((saved[649] & 0xFF) << 8));
        Game.key(53);
        Game.waitState(15);
        assertEquals(90, BrainGameCanvas.timerSeconds);
        assertEquals(33, BrainGameCanvas.barValue);
        Game.playRound(8, 53, 13);
        Game.key(-7);
        Game.waitState(6);
    }

    @Test
    public void stressTestKeepsItsSlotLevelAndOpensTheNextGame()
    {
        BrainGameCanvas.writeByte(580, 95);
        BrainGameCanvas.writeByte(591, 4);
        down();
        down();
        down();
        assertEquals(9, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.menuMask);
        ok();
        ok();
        Game.waitState(17);
        assertEquals(2, GameMenus.timedSlot);
        assertEquals(95, BrainGameCanvas.barValue);
        assertEquals(140, next(1));
        // the clock run out, then three right answers: each adds 10 to the level, up to the top level 99
        Game.open(9);
        BrainGameCanvas.timerElapsed = BrainGameCanvas.timerSeconds * 1000;
        for (int extra = 0; extra < 3; extra++)
        {
            Game.waitFor("an extra question", new Game.Check()
            {
                public boolean ok()
                {
                    return BrainGameCanvas.roundOver && !BrainGameCanvas.paused && Game.questionOpen();
                }
            });
            Game.key(Section0Test.escapeExit());
            assertEquals(99, BrainGameCanvas.barValue);
        }
        Game.waitState(140);
        assertEquals(99, BrainGameCanvas.readByte(580));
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
        ok();
        Game.waitState(100);
        Game.key(53);
        assertTrue(GameMenus.tutorialMode);
        keys(50, 53, 53);
        assertEquals(2, BrainGameCanvas.subState);
        keys(53, 53);
        for (int section = 0; section < 5; section++)
        {
            Game.waitState(101);
            Game.key(53);
            playSection(section, section < 4 ? 101 : 141);
        }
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
        Game.waitState(15);
        assertEquals(55, BrainGameCanvas.barBase);
    }

    @Test
    public void theQuizVerdictFollowsIsQuizPickRightAndCanBeSkipped()
    {
        // question 370 is true (371 is listed in isQuizPickRight), 372 is false; TRUE is answered
        for (int i = 0; i < 3; i++)
        {
            BrainGameCanvas.writeByte(647, i == 0 ? 49 : 0);
            BrainGameCanvas.writeByte(GameMenus.SAVE_SKIP_QUIZ, i == 2 ? 1 : 0);
            BrainGameCanvas.gameMode = 0;
            BrainGameCanvas.quizAnswered = false;
            GameMenus.section = 3;
            Game.go(7);
            if (i == 2)
            {
                assertEquals(4, BrainGameCanvas.quizStep);
                break;
            }
            assertEquals(370 + 2 * i, BrainGameCanvas.quizQuestion);
            keys(50, 53);
            assertEquals(i == 0, BrainGameCanvas.isQuizAnswerRight());
        }
    }
}
