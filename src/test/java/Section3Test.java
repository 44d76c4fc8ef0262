import static org.junit.Assert.*;

import org.junit.Test;

/** The mini-games of section 3. */
public class Section3Test
{
    /** The right digit as a player works it out from what the game shows. */
    static int rightDigit(int state)
    {
        int count = 0;
        if (state == 24)
            return MiniGames.pitNumbers[MiniGames.pitCar];
        if (state == 25)
        {
            for (int i = 0; i < MiniGames.ynCount; i++)
            {
                int a = MiniGames.ynA[i];
                int b = MiniGames.ynB[i];
                int value = MiniGames.ynOp[i] == 0 ? a + b : MiniGames.ynOp[i] == 1 ? a - b : a * b;
                if (value == MiniGames.ynShown[i])
                    count++;
            }
            return count;
        }
        for (int i = 0; i < MiniGames.feCount; i++)
            if (MiniGames.feKind[i] == MiniGames.feTarget)
                count++;
        return count;
    }

    /** Waits until the question is open (in Pitstop: the cars have passed). */
    static void waitOpen()
    {
        Game.waitFor("an open question", new Game.Check()
        {
            public boolean ok()
            {
                return MiniGames.verdictTimer <= 0 && BrainGameCanvas.hitTimer > 0 && MiniGames.pitTime < 0;
            }
        });
    }

    /**
     * Plays a round: the right digit by key, then a wrong one by a tap on its box at boxX[digit],
     * y; the level and score move as advanceTurn says; then the time runs out.
     */
    static void play(int state, int[] boxX, int y)
    {
        Game.start();
        MiniGames.pitTime = -1;
        Game.playGame(state, 2);
        waitOpen();
        assertEquals(0, BrainGameCanvas.barValue);
        Game.key(48 + rightDigit(state));
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(0, BrainGameCanvas.missCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        assertTrue(score > 0);
        Game.nextQuestion();
        waitOpen();
        int wrong = rightDigit(state) % 9 + 1;
        Game.tap(boxX[wrong] + 8, y + 8);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        assertTrue(BrainGameCanvas.scoreAccumulator < score);
        if (state == 24)
        {
            // while the cars pass no question is open and a digit does nothing
            Game.waitFor("the cars", new Game.Check()
            {
                public boolean ok()
                {
                    return MiniGames.verdictTimer <= 0 && MiniGames.pitTime >= 0;
                }
            });
            Game.key(48 + rightDigit(state));
            assertEquals(2, BrainGameCanvas.hitCount + BrainGameCanvas.missCount);
            assertTrue(MiniGames.pitTime >= 0);
        }
        Game.nextQuestion();
        Game.timeOut(49);
    }

    @Test
    public void pitstopAsksForTheCarThatStoppedOnceTheRoadIsEmpty()
    {
        play(24, new int[]{0, 10, 35, 60, 85, 110, 135, 160, 185, 210}, 240);
    }

    @Test
    public void yesOrNoCountsTheRightSums()
    {
        play(25, new int[]{11, 33, 55, 77, 99, 121, 143, 165, 187, 209}, 240);
    }

    @Test
    public void fiveEntertainmentCountsTheShapesOfTheKindAsked()
    {
        play(26, new int[]{6, 23, 52, 75, 98, 121, 144, 167, 190, 213}, 210);
    }
}
