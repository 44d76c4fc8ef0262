import static org.junit.Assert.*;

import org.junit.Test;

/** Brain chart (8), high scores (9) and my record (1000), from stored tests and real rounds. */
public class RecordTest
{
    /** Writes the five section levels of a block of the brain test's save. */
    static void block(int block, int a, int b, int c, int d, int e)
    {
        int[] levels = {a, b, c, d, e};
        for (int s = 0; s < 5; s++)
            BrainGameCanvas.writeByte(481 + block * 6 + s, levels[s]);
    }

    static void waitSub(final int sub)
    {
        Game.waitFor("my record sub-state " + sub, new Game.Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.myRecordSub == sub;
            }
        });
        Game.frames(2);
    }

    static String levels()
    {
        String s = "";
        for (int i = 0; i < GameMenus.chartCount; i++)
            s += (i == 0 ? "" : " ") + GameMenus.chartLevels[i];
        return s;
    }

    @Test
    public void brainChartGraphsTheStoredTestsAndSwitchesCharts()
    {
        Game.start();
        // no test in a block yet: the chart shows block 0, which a brain test's endRound writes
        BrainGameCanvas.writeByte(535, 0);
        block(0, 10, 20, 43, 0, 30);
        Game.go(8);
        assertEquals("the mean of 10, 20, 43, 0, 30", "20", levels());
        Game.tap(200, 35);
        Game.tap(200, 35);
        Game.tap(200, 35);
        assertEquals(3, GameMenus.chart);
        assertEquals("43", levels());
        // three tests stored in blocks 1..3, byte 535 picking the last
        block(1, 10, 10, 10, 10, 10);
        block(2, 50, 20, 30, 60, 40);
        block(3, 100, 90, 80, 70, 60);
        BrainGameCanvas.writeByte(535, 3);
        Game.key(52);
        assertEquals(2, GameMenus.chart);
        assertEquals("10 20 90", levels());
        Game.tap(60, 40);
        Game.tap(60, 40);
        assertEquals("the mean", "10 40 80", levels());
        Game.key(52);
        assertEquals("0 wraps to the last section's chart", 5, GameMenus.chart);
        assertEquals("10 40 60", levels());
        Game.key(54);
        assertEquals("10 40 80", levels());
        Game.key(-7);
        Game.waitState(6);
    }

    @Test
    public void highScoresListBestLevelsAndStressTotalsInTwoTabs()
    {
        Game.start();
        BrainGameCanvas.resetSave(true);
        // a run of stress test 1 from the main menu: its first game, SAILOR FROG
        Game.go(6);
        ModesTest.down();
        ModesTest.down();
        ModesTest.ok();
        ModesTest.ok();
        ModesTest.ok();
        Game.waitState(15);
        Game.open(8);
        // a right answer, by a tap on its box: the score is above 0 at time-up
        Game.tap(MiniGames.getOptionX(Section0Test.frogBox()) + 10, 265);
        assertTrue(BrainGameCanvas.scoreAccumulator > 0);
        Game.timeOut(53, 140);
        // what scoreboard 140 shows: SCORE and LEVEL
        int score = BrainGameCanvas.scoreAccumulator;
        int level = BrainGameCanvas.barValue + 1;
        block(1, 30, 70, 20, 10, 20);
        block(2, 50, 40, 30, 20, 10);
        BrainGameCanvas.writeByte(535, 2);
        Game.go(9);
        String[] rows = GameMenus.scoreRows;
        assertEquals("BRAIN", rows[0]);
        assertEquals("the best mean: test 1's 30 over test 2's 30", "30 (E)", rows[1]);
        assertEquals("LOGIC", rows[2]);
        assertEquals("50 (D)", rows[3]);
        assertEquals("70 (C)", rows[5]);
        assertEquals("30 (E)", rows[7]);
        // the second tab by a tap on its row; a tap on the open tab keeps it
        Game.tap(120, 50);
        Game.tap(120, 50);
        assertEquals(1, GameMenus.scoreTab);
        rows = GameMenus.scoreRows;
        assertEquals("STRESS TEST 1", rows[0]);
        assertEquals("the run's score, counted once", "" + score, rows[3]);
        assertEquals("1", rows[5]);
        assertEquals("the run's level", "" + level, rows[7]);
        assertEquals("0", rows[15]);
        Game.tap(120, 35);
        assertEquals(0, GameMenus.scoreTab);
        Game.key(-2);
        assertEquals(1, GameMenus.scoreTab);
        Game.tap(200, 340);
        Game.waitState(6);
    }

    @Test
    public void myRecordShowsStatisticsPagedAndTheRank()
    {
        Game.start();
        BrainGameCanvas.resetSave(true);
        BrainGameCanvas.loadStats();
        int today = (int) (System.currentTimeMillis() / 1000L / 60L / 60L) / 24;
        BrainGameCanvas.writeByte(641, 1);
        BrainGameCanvas.writeInt32(774, today - 3);
        BrainGameCanvas.writeInt32(541, 0x7F);
        BrainGameCanvas.writeByte(535, 1);
        block(1, 40, 90, 60, 70, 80);
        // a training round of ESCAPE (section 0, game 2): one right answer and one wrong
        Game.playGame(17, 9);
        Game.key(Section0Test.escapeExit());
        Game.nextQuestion();
        Game.key(106 - Section0Test.escapeExit());
        Game.nextQuestion();
        Game.timeOut(52);
        Game.go(1000);
        assertEquals(1, BrainGameCanvas.myRecordSub);
        Game.tap(120, 100);
        waitSub(2);
        String[] rows = GameMenus.statRows;
        assertEquals("90 s", "0 h 1 min", rows[1]);
        assertEquals("2", rows[3]);
        assertEquals("1", rows[5]);
        assertEquals("50%", rows[7]);
        assertTrue("the mean answer time in seconds: " + rows[9], rows[9].matches("\\d+\\.\\d s"));
        assertEquals("ESCAPE (1)", rows[11]);
        assertEquals("LOGIC (1)", rows[13]);
        assertEquals("3 days since your last test", rows[15]);
        assertEquals("15 games less 7 unlocked", "8", rows[17]);
        Game.key(-4);
        assertEquals(1, GameMenus.statPage);
        Game.tap(100, 310);
        assertEquals(0, GameMenus.statPage);
        Game.tap(150, 310);
        assertEquals(1, GameMenus.statPage);
        Game.key(-7);
        waitSub(1);
        Game.tap(120, 140);
        waitSub(3);
        assertEquals("mean 68", "C - SHARP", BrainGameCanvas.rankText);
        assertEquals("LOGIC 40... best is CALCULATION", "CALCULATION 90", BrainGameCanvas.bestText);
        Game.key(53);
        waitSub(1);
        assertEquals(1, BrainGameCanvas.menuItem);
        Game.key(-7);
        Game.waitState(6);
    }
}
