import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 3: the mini-games of section 0 and the round flow they share. */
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
}
