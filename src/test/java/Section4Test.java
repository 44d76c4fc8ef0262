import static org.junit.Assert.*;

import org.junit.Test;

/** The mini-games of section 4, Numbers (27), AlphaAnagram (28) and Encase (29). */
public class Section4Test
{
    /** A wrong answer at level 1 takes the base score gain of these games' tuning rows: 60 + 80 * 1 / 100. */
    static final int LOSS_AT_LEVEL_1 = 60;

    /** After a right answer and then a wrong one: level back to 0, score down by the loss. */
    static void assertRightThenWrong(int scoreAfterRight)
    {
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.missCount);
        assertEquals(0, BrainGameCanvas.barValue);
        assertEquals(Math.max(0, scoreAfterRight - LOSS_AT_LEVEL_1), BrainGameCanvas.scoreAccumulator);
    }

    /** The row whose numbers add up to the target. */
    static int numbersRow()
    {
        for (int row = 0; row < 3; row++)
        {
            int sum = 0;
            for (int i = 0; i < MiniGames.numbersTerms; i++)
                sum += MiniGames.numbersCells[row * 4 + i];
            if (sum == MiniGames.numbersTarget)
                return row;
        }
        throw new AssertionError("no row adds up to " + MiniGames.numbersTarget);
    }

    @Test
    public void numbersRoundScoresTheRowThatAddsUp()
    {
        Game.start();
        Game.playGame(27, 9);
        assertEquals(0, BrainGameCanvas.barValue);
        int right = numbersRow();
        for (int i = 0; i < right; i++)
            Game.key(56);
        Game.key(53);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        assertTrue(score > 0);
        Game.nextQuestion();
        // a row that misses the target, by a tap on it
        Game.tap(120, 162 + (numbersRow() + 1) % 3 * 50 + 19);
        assertRightThenWrong(score);
        Game.nextQuestion();
        Game.timeOut(53);
    }

    /** The phone key of each letter A..Z. */
    static final String KEYS = "22233344455566677778889999";

    /** Taps the keypad cell of key k: 0..9, 10 = '*', 11 = '#'. */
    static void tapKey(int k)
    {
        Game.tap(23 + k % 6 * 35 + 17, 200 + k / 6 * 32 + 15);
    }

    @Test
    public void alphaAnagramTypesTheWordByItsKeys()
    {
        Game.start();
        Game.playGame(28, 2);
        // the word of the list that the shown letters spell
        char[] shown = MiniGames.anagramShown.toCharArray();
        java.util.Arrays.sort(shown);
        String word = null;
        for (int list = 553; list <= 556; list++)
            for (String w : BrainGameCanvas.strings[list].split(" "))
            {
                char[] letters = w.toCharArray();
                java.util.Arrays.sort(letters);
                if (java.util.Arrays.equals(letters, shown))
                    word = w;
            }
        assertNotNull(MiniGames.anagramShown, word);
        // a slip mended with '*', then the keys of the word and '#'
        tapKey(1);
        tapKey(10);
        for (int i = 0; i < word.length(); i++)
            tapKey(KEYS.charAt(word.charAt(i) - 'A') - '0');
        assertEquals(0, BrainGameCanvas.hitCount);
        tapKey(11);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        Game.nextQuestion();
        // no letter is on key 0
        Game.key(48);
        Game.key(35);
        assertRightThenWrong(score);
        Game.nextQuestion();
        Game.timeOut(35);
    }

    @Test
    public void encaseScoresAStopBetweenTheLinesAndMissesOneTooEarlyOrLate()
    {
        Game.start();
        Game.playGame(29, 4);
        // stopped as soon as its edge reaches the inner line: 2 * encaseTolerance px of growth to spare
        Game.waitFor("the square at the inner line", new Game.Check()
        {
            public boolean ok()
            {
                return MiniGames.encaseSize / 1000 >= MiniGames.encaseFrame - MiniGames.encaseTolerance;
            }
        });
        Game.tap(30, 300);
        assertEquals(1, BrainGameCanvas.hitCount);
        assertEquals(1, BrainGameCanvas.barValue);
        int score = BrainGameCanvas.scoreAccumulator;
        Game.nextQuestion();
        Game.key(53);
        assertRightThenWrong(score);
        Game.nextQuestion();
        // not stopped: it grows past the outer line and counts as wrong
        Game.waitFor("the square past the frame", new Game.Check()
        {
            public boolean ok()
            {
                return BrainGameCanvas.missCount == 2;
            }
        });
        assertEquals(1, BrainGameCanvas.hitCount);
        assertTrue(MiniGames.encaseSize / 1000 > MiniGames.encaseFrame + MiniGames.encaseTolerance);
        Game.nextQuestion();
        Game.timeOut(53);
    }
}
