import static org.junit.Assert.*;

import org.junit.Test;

/** The mini-games of section 0 and the round flow they share. */
public class Section0Test
{
    /** The exit a player finds by following the ball down the deflectors. */
    static int escapeExit()
    {
        int column = MiniGames.escapeStart;
        for (int row = 0; row < MiniGames.escapeRows; row++)
        {
            column += (MiniGames.escapeCells[row] >> column & 1) != 0 ? 1 : -1;
            column = column < 0 ? 0 : column > 5 ? 5 : column;
        }
        return column < 3 ? 52 : 54;
    }

    @Test
    public void escapeRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(17, 9);
        assertEquals(0, BrainGameCanvas.barValue);
        Game.key(escapeExit());
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        assertTrue(score > 0);
        Game.nextQuestion();
        // the other exit, by a tap on its box
        if (escapeExit() == 52)
            Game.tap(210, 250);
        else
            Game.tap(20, 250);
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        assertTrue(BrainGameCanvas.scoreAccumulator < score);
        Game.nextQuestion();
        Game.timeOut(52);
    }

    /** The box holding the pad a player finds by adding up the steps written over the hops. */
    static int frogBox()
    {
        int pad = MiniGames.frogStart;
        for (int hop = 0; hop < MiniGames.frogHops; hop++)
            pad += MiniGames.frogSteps[hop % 2];
        int box = -1;
        for (int i = 0; i < BrainGameCanvas.optionCount; i++)
            if (MiniGames.frogOptions[i] == pad)
            {
                assertEquals("one box holds the pad", -1, box);
                box = i;
            }
        assertTrue("a box holds the pad", box >= 0);
        return box;
    }

    @Test
    public void sailorFrogRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(15, 8);
        assertEquals(3, BrainGameCanvas.optionCount);
        int box = frogBox();
        for (int i = 0; i < box; i++)
            Game.key(54);
        assertEquals(box, BrainGameCanvas.optionCursor);
        Game.key(53);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        assertTrue(score > 0);
        Game.nextQuestion();
        // a wrong box, by a tap on it; the next question is asked at level 90
        Game.tap(MiniGames.getOptionX((frogBox() + 1) % 3) + 10, 265);
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        assertTrue(BrainGameCanvas.scoreAccumulator < score);
        BrainGameCanvas.barValue = 90;
        Game.nextQuestion();
        // five hops, a step forward and one back in turn, four boxes; '4' wraps to the last box
        assertEquals(4, BrainGameCanvas.optionCount);
        assertEquals(5, MiniGames.frogHops);
        assertTrue(MiniGames.frogSteps[1] < 0 && -MiniGames.frogSteps[1] <= MiniGames.frogSteps[0]);
        Game.key(52);
        assertEquals(3, BrainGameCanvas.optionCursor);
        Game.tap(MiniGames.getOptionX(frogBox()) + 10, 265);
        assertEquals(2, BrainGameCanvas.hitCount);
        Game.nextQuestion();
        Game.timeOut(53);
    }

    /** The piece a player finds: in each of shape, colour and copies, the value the gap's row lacks, or the one it repeats. */
    static int combineBox()
    {
        int row = MiniGames.combineGap / 3 * 3;
        int a = MiniGames.combineGrid[row + (MiniGames.combineGap + 1) % 3];
        int b = MiniGames.combineGrid[row + (MiniGames.combineGap + 2) % 3];
        int piece = 0;
        for (int digit = 1; digit <= 9; digit *= 3)
            piece += (a / digit % 3 == b / digit % 3 ? a / digit % 3 : 3 - a / digit % 3 - b / digit % 3) * digit;
        int box = -1;
        for (int i = 0; i < 3; i++)
            if (MiniGames.combineOptions[i] == piece)
            {
                assertEquals("one box holds the piece", -1, box);
                box = i;
            }
        assertTrue("a box holds the piece", box >= 0);
        return box;
    }

    @Test
    public void combineRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(16, 9);
        Game.tap(35 + combineBox() * 60 + 24, 260);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        assertTrue(score > 0);
        Game.nextQuestion();
        // a wrong piece by the keys; the next question is asked at level 90
        for (int i = 0; i <= combineBox(); i++)
            Game.key(54);
        Game.key(53);
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        assertTrue(BrainGameCanvas.scoreAccumulator < score);
        BrainGameCanvas.barValue = 90;
        Game.nextQuestion();
        // shape, colour and copies all vary: the grid's first row holds three of each
        for (int digit = 1; digit <= 9; digit *= 3)
        {
            int a = MiniGames.combineGrid[0] / digit % 3, b = MiniGames.combineGrid[1] / digit % 3, c = MiniGames.combineGrid[2] / digit % 3;
            assertTrue(a != b && b != c && a != c);
        }
        int box = combineBox();
        for (int i = 0; i < (3 - box) % 3; i++)
            Game.key(52);
        Game.key(53);
        assertEquals(2, BrainGameCanvas.hitCount);
        Game.nextQuestion();
        Game.timeOut(53);
    }
}
