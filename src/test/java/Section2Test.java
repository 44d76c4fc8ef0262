import static org.junit.Assert.*;

import org.junit.Test;

/** The mini-games of section 2. */
public class Section2Test
{
    /** After the first answer of a round, right: one hit, level 1 and a score above 0. */
    static int checkRight()
    {
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        assertTrue(BrainGameCanvas.scoreAccumulator > 0);
        return BrainGameCanvas.scoreAccumulator;
    }

    /** After the second, wrong: one miss, level 0, the score less the gain of level 1. */
    static void checkWrong(int score)
    {
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        int loss = BrainGameCanvas.baseGain + (BrainGameCanvas.maxGain - BrainGameCanvas.baseGain) / 100;
        assertEquals(Math.max(0, score - loss), BrainGameCanvas.scoreAccumulator);
    }

    /** The cars a player counts: parked at the start, plus those driving in, less those out. */
    static String carsInside()
    {
        int cars = MiniGames.garageStart;
        for (int i = 0; i < MiniGames.garageMoveCount; i++)
            cars += MiniGames.garageMoves[i];
        return "" + cars;
    }

    @Test
    public void garageTakesTheTypedCountOfCars()
    {
        Game.start();
        Game.playGame(21, 2);
        // typed by taps on the keypad: '0'..'4' on the top row, '5'..'9' below, 30 px apart
        String right = carsInside();
        for (int i = 0; i < right.length(); i++)
        {
            int d = right.charAt(i) - '0';
            Game.tap(51 + d % 5 * 30, 264 + d / 5 * 28);
        }
        int score = checkRight();
        Game.nextQuestion();
        // a first digit that is not the count's answers wrong at once
        Game.key(48 + (carsInside().charAt(0) - '0' + 1) % 10);
        checkWrong(score);
        Game.nextQuestion();
        Game.timeOut(48);
    }

    @Test
    public void constellationsTakesThePathTracedInOrder()
    {
        Game.start();
        Game.playGame(22, 9);
        assertEquals(MiniGames.starPath[0], MiniGames.currentStar);
        // the path after its first star, star by star, by taps
        for (int i = 1; i < MiniGames.starPathLength; i++)
        {
            assertEquals(0, BrainGameCanvas.hitCount);
            int star = MiniGames.starPath[i];
            Game.tap(MiniGames.getStarXPixels(star) + 3, MiniGames.getStarYPixels(star) - 3);
        }
        int score = checkRight();
        Game.nextQuestion();
        // the right arrow moves the cursor to a star further right, when there is one
        int x = MiniGames.getStarXPixels(MiniGames.currentStar);
        boolean starRight = false;
        for (int i = 0; i < MiniGames.figures[MiniGames.currentFigure].length; i++)
            starRight |= MiniGames.getStarXPixels(i) > x;
        Game.key(-4);
        assertEquals(starRight, MiniGames.getStarXPixels(MiniGames.currentStar) > x);
        // the first star confirmed again is out of order
        Game.tap(MiniGames.getStarXPixels(MiniGames.starPath[0]), MiniGames.getStarYPixels(MiniGames.starPath[0]));
        checkWrong(score);
        Game.nextQuestion();
        // '5' on the first star, where the cursor starts, answers each extra question
        Game.timeOut(53);
    }

    /** The row of the offered number that was in the list shown. */
    static int rowInList()
    {
        for (int row = 0; row < BrainGameCanvas.optionCount; row++)
            for (int i = 0; i < MiniGames.mnemonicLength; i++)
                if (MiniGames.mnemonicOptions[row] == MiniGames.mnemonicList[i])
                    return row;
        throw new AssertionError("no number offered was in the list");
    }

    @Test
    public void mnemonicTakesTheNumberThatWasInTheList()
    {
        Game.start();
        Game.playGame(23, 9);
        assertEquals(3, BrainGameCanvas.optionCount);
        // a tap on its row: 40 px rows from y 160
        Game.tap(100, 180 + 40 * rowInList());
        int score = checkRight();
        Game.nextQuestion();
        // '8' down to a row that was not in the list, '5'
        int wrong = (rowInList() + 1) % 3;
        for (int i = 0; i < wrong; i++)
            Game.key(56);
        Game.key(53);
        checkWrong(score);
        // from level 67 on, eight rows of 17 px from y 93
        BrainGameCanvas.barValue = 80;
        Game.nextQuestion();
        assertEquals(8, BrainGameCanvas.optionCount);
        Game.tap(100, 101 + 17 * rowInList());
        assertEquals(2, BrainGameCanvas.hitCount);
        Game.nextQuestion();
        Game.timeOut(53);
    }
}
