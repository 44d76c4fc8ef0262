import static org.junit.Assert.*;

import org.junit.Test;

/** The mini-games of section 1, Fractions, Domino and Countdown. */
public class Section1Test
{
    /** The boxes whose fraction equals the shaded share, as a player counts the parts: bit i = box i. */
    static int shadedBoxes()
    {
        int shaded = 0;
        for (int part = 0; part < MiniGames.fractionParts; part++)
            shaded += MiniGames.fractionShaded >> part & 1;
        int boxes = 0;
        for (int i = 0; i < BrainGameCanvas.optionCount; i++)
            if (MiniGames.fractionNum[i] * MiniGames.fractionParts == shaded * MiniGames.fractionDen[i])
                boxes |= 1 << i;
        return boxes;
    }

    /** The answer dominoes that continue the row (each half steps as between the first two): bit i = column i. */
    static int nextDominoes()
    {
        int top = (MiniGames.dominoTops[3] + MiniGames.dominoTops[1] + 7 - MiniGames.dominoTops[0]) % 7;
        int bottom = (MiniGames.dominoBottoms[3] + MiniGames.dominoBottoms[1] + 7 - MiniGames.dominoBottoms[0]) % 7;
        int columns = 0;
        for (int i = 0; i < BrainGameCanvas.optionCount; i++)
            if (MiniGames.dominoChoiceTops[i] == top && MiniGames.dominoChoiceBottoms[i] == bottom)
                columns |= 1 << i;
        return columns;
    }

    /** The arms (0 up, 1 left, 2 right, 3 down) holding the next number: the gaps grow as they did. */
    static int nextArms()
    {
        int[] v = MiniGames.countdownValues;
        int next = v[3] - (2 * (v[2] - v[3]) - (v[1] - v[2]));
        int arms = 0;
        for (int arm = 0; arm < 4; arm++)
            if (MiniGames.countdownChoices[arm] == next)
                arms |= 1 << arm;
        return arms;
    }

    static int only(int bits)
    {
        assertEquals("exactly one right answer", 1, Integer.bitCount(bits));
        return Integer.numberOfTrailingZeros(bits);
    }

    /** x of answer domino i, as the touch map places its columns. */
    static int dominoX(int i)
    {
        return MiniGames.dominoOriginX - (MiniGames.dominoCount - 1 + (MiniGames.dominoAligned ? 0 : 1)) * 33 + i * 67;
    }

    static final int[] ARM_KEYS = {50, 52, 54, 56};
    static final int[][] ARM_TAPS = {{120, 77}, {80, 110}, {158, 110}, {120, 142}};

    /** Right, then wrong: the level goes 0 -> 1 -> 0, the score up then down. */
    static void checkAnswered(int answers, int score)
    {
        if (answers == 1)
        {
            assertEquals(1, BrainGameCanvas.hitCount);
            assertEquals(1, BrainGameCanvas.barValue);
            assertTrue(BrainGameCanvas.scoreAccumulator > 0);
        }
        else
        {
            assertEquals(1, BrainGameCanvas.hitCount);
            assertEquals(1, BrainGameCanvas.missCount);
            assertEquals(0, BrainGameCanvas.barValue);
            assertTrue(BrainGameCanvas.scoreAccumulator < score);
        }
    }

    @Test
    public void fractionsRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(18, 9);
        assertEquals(0, BrainGameCanvas.barValue);
        // the right box by keys: '6' moves the cursor from the first box, '5' answers
        for (int i = only(shadedBoxes()); i > 0; i--)
            Game.key(54);
        Game.key(53);
        checkAnswered(1, 0);
        int score = BrainGameCanvas.scoreAccumulator;
        Game.nextQuestion();
        // a wrong box by a tap on its outer edge, where the map also sends the arrow's key
        int box = only(shadedBoxes()) != 0 ? 0 : BrainGameCanvas.optionCount - 1;
        Game.tap(MiniGames.getOptionX(box) + (box == 0 ? 0 : 36), 283);
        assertEquals(box, BrainGameCanvas.optionCursor);
        checkAnswered(2, score);
        Game.nextQuestion();
        Game.timeOut(53);
    }

    @Test
    public void dominoRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(19, 8);
        assertEquals(0, BrainGameCanvas.barValue);
        // a tap on the right domino's column selects it, and the release confirms it
        Game.tap(dominoX(only(nextDominoes())), 277);
        checkAnswered(1, 0);
        int score = BrainGameCanvas.scoreAccumulator;
        Game.nextQuestion();
        // a wrong one by keys: '4' from the first column wraps to the last
        int wrong = (only(nextDominoes()) + BrainGameCanvas.optionCount - 1) % BrainGameCanvas.optionCount;
        Game.key(52);
        for (int i = BrainGameCanvas.optionCount - 1; i > wrong; i--)
            Game.key(52);
        Game.key(53);
        checkAnswered(2, score);
        Game.nextQuestion();
        Game.timeOut(53);
    }

    @Test
    public void countdownRoundScoresAnswersAndEndsWhenTimeIsUp()
    {
        Game.start();
        Game.playGame(20, 4);
        assertEquals(0, BrainGameCanvas.barValue);
        Game.key(ARM_KEYS[only(nextArms())]);
        checkAnswered(1, 0);
        int score = BrainGameCanvas.scoreAccumulator;
        Game.nextQuestion();
        int[] tap = ARM_TAPS[(only(nextArms()) + 1) % 4];
        Game.tap(tap[0], tap[1]);
        checkAnswered(2, score);
        Game.nextQuestion();
        Game.timeOut(50);
    }

    /**
     * At the top level every game still asks questions with one right answer, four boxes where
     * boxes are counted, in the harder form: the share in other numbers, the count's gaps growing.
     */
    @Test
    public void topLevelQuestionsHaveOneRightAnswerOfFour()
    {
        Game.start();
        int[][] games = {{18, 9, 53}, {19, 8, 53}, {20, 4, 50}};
        for (int g = 0; g < 3; g++)
        {
            Game.playGame(games[g][0], games[g][1]);
            for (int question = 0; question < 5; question++)
            {
                final int answered = BrainGameCanvas.hitCount + BrainGameCanvas.missCount;
                Game.key(games[g][2]);
                Game.waitFor("the answer", new Game.Check()
                {
                    public boolean ok()
                    {
                        return BrainGameCanvas.hitCount + BrainGameCanvas.missCount > answered;
                    }
                });
                BrainGameCanvas.barValue = 99;
                Game.nextQuestion();
                if (g < 2)
                    assertEquals(4, BrainGameCanvas.optionCount);
                if (g == 0)
                    assertTrue(MiniGames.fractionDen[only(shadedBoxes())] != MiniGames.fractionParts);
                else if (g == 1)
                    only(nextDominoes());
                else
                {
                    only(nextArms());
                    int[] v = MiniGames.countdownValues;
                    assertTrue(v[0] - v[1] < v[1] - v[2]);
                }
            }
        }
    }
}
