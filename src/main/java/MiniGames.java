import javax.microedition.lcdui.Graphics;

/**
 * The 15 mini-games, states 15..29: section = (state - 15) / 3, game = (state - 15) % 3.
 */
public final class MiniGames
{
    public static int dominoOriginX;
    public static int dominoCount;
    public static boolean dominoAligned;
    public static int dominoRows;
    public static int[][] figures = {{0}};
    public static int currentFigure;
    public static int currentStar;
    public static int prevConfirmedStar;

    /** What round() asks of a game this frame. */
    static final int NOTHING = 0;
    /** Open a new question (generate it, then hitTimer = 0 is set by round()). */
    static final int ASK = 1;
    /** Read the player's input; an answer goes through answer() or choose(). */
    static final int PLAY = 2;
    /** Draw the question over the background that round() drew, then call drawOverlays(). */
    static final int DRAW = 3;

    /** Page of the game's description shown in sub-state 0, and whether more pages follow. */
    static int page;
    static boolean morePages;
    /** Milliseconds the verdict of the last answer still shows; no input meanwhile. */
    static int verdictTimer;
    static boolean lastCorrect;

    /**
     * The part of a round that every mini-game shares. Sub-state 0 is the game's page, 1 the 3-2-1
     * count, then the play sub-state that the touch map names for the game. The round is timed (60 s
     * in the brain test and timed runs, 90 s in training); when time is up endRound() runs, a box
     * says so for 1.5 s, roundsLeft extra answers follow and drawTimerPanel ends the round. A game
     * entered again right after the pause menu (40) goes on where it stood.
     */
    static int round(int phase, int playSubState)
    {
        int state = BrainGameCanvas.currentState();
        switch (phase)
        {
            case 0:
                if (BrainGameCanvas.inputQueue[(BrainGameCanvas.queueHead + 31) % 32] == 40)
                    return NOTHING;
                BrainGameCanvas.roundOver = false;
                BrainGameCanvas.sectionSub = (state - 15) % 3;
                BrainGameCanvas.startRound();
                BrainGameCanvas.setTimer(1, BrainGameCanvas.gameMode == 0 || BrainGameCanvas.isTimedMode ? 60 : 90);
                BrainGameCanvas.subState = 0;
                BrainGameCanvas.paused = false;
                page = 0;
                verdictTimer = 0;
                return NOTHING;
            case 1:
                BrainGameCanvas.setState(state);
                if (BrainGameCanvas.subState == 0)
                {
                    if ((BrainGameCanvas.pressedKeys & 0x40020) != 0)
                    {
                        if (morePages)
                            page++;
                        else
                            BrainGameCanvas.subState = 1;
                    }
                    return NOTHING;
                }
                BrainGameCanvas.updateHitTimer();
                if (BrainGameCanvas.subState == 1)
                {
                    if (!BrainGameCanvas.updateCountdown())
                        return NOTHING;
                    BrainGameCanvas.subState = playSubState;
                    return ask();
                }
                if (!BrainGameCanvas.roundOver && BrainGameCanvas.updateTimer(false))
                {
                    BrainGameCanvas.endRound();
                    BrainGameCanvas.roundOver = true;
                    BrainGameCanvas.paused = true;
                }
                if (BrainGameCanvas.paused)
                {
                    BrainGameCanvas.updatePause();
                    return NOTHING;
                }
                if (verdictTimer > 0)
                {
                    verdictTimer -= BrainGameCanvas.frameDelta;
                    return verdictTimer > 0 || BrainGameCanvas.roundOver && BrainGameCanvas.roundsLeft <= 0 ? NOTHING : ask();
                }
                return PLAY;
            case 2:
                if (BrainGameCanvas.subState == 0)
                {
                    morePages = BrainGameCanvas.drawAnswerOptions(page);
                    return NOTHING;
                }
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[state - 15]);
                BrainGameCanvas.drawTimer();
                BrainGameCanvas.firstSprites[6].setPalette(BrainGameCanvas.timerSeconds - BrainGameCanvas.timerElapsed / 1000 <= 15 ? 2 : 3);
                BrainGameCanvas.firstSprites[6].drawNumber(BrainGameCanvas.screen, Math.max(0, BrainGameCanvas.timerSeconds - BrainGameCanvas.timerElapsed / 1000), 4, 5, 20);
                BrainGameCanvas.drawRoundHud();
                if (BrainGameCanvas.subState == 1)
                {
                    BrainGameCanvas.drawNumberPanel(BrainGameCanvas.countdown);
                    return NOTHING;
                }
                return DRAW;
        }
        return NOTHING;
    }

    static int ask()
    {
        BrainGameCanvas.hitTimer = 0;
        BrainGameCanvas.optionCursor = 0;
        return ASK;
    }

    /** Scores an answer and shows its verdict for 0.7 s. */
    static void answer(boolean correct)
    {
        BrainGameCanvas.advanceRound(correct);
        lastCorrect = correct;
        verdictTimer = 700;
    }

    /** Scores the choice against optionCursor, the option that is right, and shows the verdict. */
    static void choose(int rightOption)
    {
        lastCorrect = BrainGameCanvas.isOptionSelected(rightOption);
        verdictTimer = 700;
    }

    /** The verdict of the last answer and the time-up box, over the game's drawing. */
    static void drawOverlays()
    {
        if (verdictTimer > 0 || BrainGameCanvas.roundOver && BrainGameCanvas.roundsLeft <= 0)
        {
            BrainGameCanvas.screen.setColor(lastCorrect ? 0x20A020 : 0xD02020);
            BrainGameCanvas.screen.fillRect(70, 122, 100, 28);
            BrainGameCanvas.firstSprites[0].setPalette(3);
            BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, BrainGameCanvas.strings[lastCorrect ? 368 : 369], 120, 136, 3);
            BrainGameCanvas.drawTimerPanel(lastCorrect);
        }
        if (BrainGameCanvas.paused)
            BrainGameCanvas.drawResultBox();
    }

    /** Highlights option box i when it is the one under the cursor. */
    static void drawOption(int x, int y, int w, int h, boolean selected)
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(selected ? 0xFFE060 : 0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(selected ? 0xD02020 : 0);
        g.drawRect(x, y, w - 1, h - 1);
        if (selected)
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** A rectangle in horizontal bands, every other band of step px a lighter shade of the colour. */
    static void drawBandedRect(Graphics g, int colour, int x, int y, int w, int h, int step)
    {
        int light = (colour >> 1 & 0x7F7F7F) + 0x808080;
        for (int band = 0; band * step < h; band++)
        {
            g.setColor((band & 1) == 0 ? colour : light);
            g.fillRect(x, y + band * step, w, Math.min(step, h - band * step));
        }
    }

    /** x of answer box i of minigameCount boxes in a row, 44 px apart around the centre. */
    static int getOptionX(int i)
    {
        return 124 - BrainGameCanvas.minigameCount * 22 + i * 44;
    }

    // ---- section 0 ----

    static void handleSailorFrog(int phase)
    {
    }

    static void handleCombine(int phase)
    {
    }

    // Escape (17): a ball falls through rows of deflectors, each sending it one column left or
    // right; does it leave by the left exit (columns 0..2) or the right one (3..5)?

    static int escapeRows;
    static int escapeStart;
    /** Bit c of escapeCells[row] set: the deflector in column c sends the ball right, else left. */
    static int[] escapeCells = new int[5];

    static void handleEscape(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                escapeRows = 2 + BrainGameCanvas.barValue / 25;
                escapeStart = BrainGameCanvas.randomInRange(0, 5);
                for (int row = 0; row < escapeRows; row++)
                    escapeCells[row] = BrainGameCanvas.randomInRange(0, 63);
                break;
            case PLAY:
                if ((BrainGameCanvas.pressedKeys & 0x8010) != 0)
                    answer(escapeExit() == 0);
                else if ((BrainGameCanvas.pressedKeys & 0x10040) != 0)
                    answer(escapeExit() == 1);
                break;
            case DRAW:
                drawEscape();
                drawOverlays();
                break;
        }
    }

    /** 0 when the ball leaves by the left exit, 1 by the right one. */
    static int escapeExit()
    {
        int column = escapeStart;
        for (int row = 0; row < escapeRows; row++)
            column = Math.max(0, Math.min(5, column + ((escapeCells[row] >> column & 1) != 0 ? 1 : -1)));
        return column < 3 ? 0 : 1;
    }

    static void drawEscape()
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(0xFFFFFF);
        g.fillRect(48, 40, 144, escapeRows * 28 + 24);
        g.setColor(0xD02020);
        g.fillArc(48 + escapeStart * 24 + 6, 42, 12, 12, 0, 360);
        g.setColor(0);
        for (int row = 0; row < escapeRows; row++)
            for (int column = 0; column < 6; column++)
            {
                int x = 48 + column * 24 + 12;
                int y = 70 + row * 28;
                int dx = (escapeCells[row] >> column & 1) != 0 ? 8 : -8;
                g.drawLine(x - dx, y - 8, x + dx, y + 8);
                g.drawLine(x - dx + 1, y - 8, x + dx + 1, y + 8);
            }
        int bottom = 64 + escapeRows * 28;
        g.drawLine(48, bottom, 24, 230);
        g.drawLine(120, bottom, 40, 230);
        g.drawLine(120, bottom, 200, 230);
        g.drawLine(191, bottom, 216, 230);
        drawOption(2, 230, 45, 50, false);
        drawOption(192, 230, 45, 50, false);
        BrainGameCanvas.firstSprites[0].setPalette(7);
        BrainGameCanvas.firstSprites[0].drawString(g, "4", 24, 255, 3);
        BrainGameCanvas.firstSprites[0].drawString(g, "6", 214, 255, 3);
    }

    // ---- section 1 ----

    static void handleFractions(int phase)
    {
    }

    static void handleDomino(int phase)
    {
    }

    static void handleCountdown(int phase)
    {
    }

    // ---- section 2 ----

    static int getStarXPixels(int star)
    {
        return 0;
    }

    static int getStarYPixels(int star)
    {
        return 0;
    }

    static void handleGarage(int phase)
    {
    }

    static void handleConstellations(int phase)
    {
    }

    static void handleMnemonic(int phase)
    {
    }

    // ---- section 3 ----

    static void handlePitstop(int phase)
    {
    }

    static void handleYesOrNo(int phase)
    {
    }

    static void handleFiveEntertainment(int phase)
    {
    }

    // ---- section 4 ----

    // Numbers (27): a target and three rows of numbers; which row adds up to the target? The
    // other rows miss it by a few, fewer as the level rises; rows get more and larger terms.

    static int numbersTarget;
    static int numbersTerms;
    static int numbersRight;
    /** The terms of row r are numbersCells[r * 4 .. r * 4 + numbersTerms - 1]. */
    static int[] numbersCells = new int[12];

    static void handleNumbers(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                numbersTerms = 2 + BrainGameCanvas.barValue / 34;
                int most = 9 + BrainGameCanvas.barValue * 40 / 99;
                int spread = Math.max(1, 8 - BrainGameCanvas.barValue / 12);
                numbersTarget = BrainGameCanvas.randomInRange(numbersTerms * 2, numbersTerms * most);
                numbersRight = BrainGameCanvas.randomInRange(0, 2);
                for (int row = 0; row < 3; row++)
                {
                    int rest = numbersTarget;
                    if (row != numbersRight)
                    {
                        int miss = BrainGameCanvas.randomInRange(1, spread) * (BrainGameCanvas.randomInRange(0, 1) * 2 - 1);
                        rest += rest + miss < numbersTerms || rest + miss > numbersTerms * most ? -miss : miss;
                    }
                    // each term 1..most, and what is left always splits into the terms that follow
                    for (int i = 0; i < numbersTerms; i++)
                    {
                        int left = numbersTerms - 1 - i;
                        int term = left == 0 ? rest : BrainGameCanvas.randomInRange(Math.max(1, rest - most * left), Math.min(most, rest - left));
                        numbersCells[row * 4 + i] = term;
                        rest -= term;
                    }
                }
                break;
            case PLAY:
                BrainGameCanvas.handleOptionSelect(1, 3);
                if ((BrainGameCanvas.pressedKeys & 0x40020) != 0)
                    choose(numbersRight);
                break;
            case DRAW:
                Graphics g = BrainGameCanvas.screen;
                SpriteSheet font = BrainGameCanvas.firstSprites[0];
                drawOption(70, 45, 100, 64, false);
                font.setPalette(7);
                font.drawString(g, BrainGameCanvas.strings[550], 120, 62, 3);
                font.drawNumber(g, numbersTarget, 120, 88, 3);
                for (int row = 0; row < 3; row++)
                {
                    drawOption(12, 162 + row * 50, 224, 38, row == BrainGameCanvas.optionCursor);
                    String sum = "";
                    for (int i = 0; i < numbersTerms; i++)
                        sum += (i == 0 ? "" : " + ") + numbersCells[row * 4 + i];
                    font.setPalette(7);
                    font.drawString(g, sum, 124, 181 + row * 50, 3);
                }
                drawOverlays();
                break;
        }
    }

    // AlphaAnagram (28): the letters of a word shown shuffled, each with its phone key; the player
    // types the keys of the word in order ('*' deletes, '#' confirms). Words grow from 3 to 6
    // letters with the level; the lists are strings 553..556.

    static final String[] KEYPAD = {"", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    static String anagramWord = "";
    static String anagramShown = "";
    /** The keys typed so far, as digits. */
    static String anagramTyped = "";

    static void handleAlphaAnagram(int phase)
    {
        switch (round(phase, 2))
        {
            case ASK:
                String list = BrainGameCanvas.strings[553 + Math.min(3, BrainGameCanvas.barValue / 25)];
                int start = 0;
                for (int pick = BrainGameCanvas.randomInRange(0, wordCount(list) - 1); pick > 0; pick--)
                    start = list.indexOf(' ', start) + 1;
                int end = list.indexOf(' ', start);
                anagramWord = list.substring(start, end < 0 ? list.length() : end);
                char[] letters = anagramWord.toCharArray();
                do
                {
                    for (int i = letters.length - 1; i > 0; i--)
                    {
                        int j = BrainGameCanvas.randomInRange(0, i);
                        char c = letters[i];
                        letters[i] = letters[j];
                        letters[j] = c;
                    }
                    anagramShown = new String(letters);
                }
                while (anagramShown.equals(anagramWord));
                anagramTyped = "";
                break;
            case PLAY:
                int keys = BrainGameCanvas.pressedKeys;
                for (int d = 0; d < 10; d++)
                    if ((keys >> d & 1) != 0 && anagramTyped.length() < anagramWord.length())
                        anagramTyped += d;
                if ((keys & 0x800) != 0 && anagramTyped.length() > 0)
                    anagramTyped = anagramTyped.substring(0, anagramTyped.length() - 1);
                if ((keys & 0x400) != 0)
                {
                    String digits = "";
                    for (int i = 0; i < anagramWord.length(); i++)
                        digits += keypadDigit(anagramWord.charAt(i));
                    answer(anagramTyped.equals(digits));
                }
                break;
            case DRAW:
                drawAlphaAnagram();
                drawOverlays();
                break;
        }
    }

    static int wordCount(String list)
    {
        int count = 1;
        for (int i = 0; i < list.length(); i++)
            if (list.charAt(i) == ' ')
                count++;
        return count;
    }

    /** The phone key of a capital letter. */
    static int keypadDigit(char letter)
    {
        for (int d = 2; d < 10; d++)
            if (KEYPAD[d].indexOf(letter) >= 0)
                return d;
        return 0;
    }

    static void drawAlphaAnagram()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        int n = anagramShown.length();
        int left = 120 - n * 17 + 2;
        // each typed key shows the first shown letter of that key not yet used, or the digit
        char[] free = anagramShown.toCharArray();
        for (int i = 0; i < n; i++)
        {
            String typed = "";
            if (i < anagramTyped.length())
            {
                int d = anagramTyped.charAt(i) - '0';
                typed = "" + d;
                for (int j = 0; j < n; j++)
                    if (free[j] != ' ' && keypadDigit(free[j]) == d)
                    {
                        typed = "" + free[j];
                        free[j] = ' ';
                        break;
                    }
            }
            drawOption(left + i * 34, 155, 30, 30, i == anagramTyped.length());
            font.setPalette(7);
            font.drawString(g, typed, left + i * 34 + 15, 170, 3);
        }
        for (int j = 0; j < n; j++)
        {
            g.setColor(free[j] == ' ' ? 0xA0A0B0 : 0xFFFFFF);
            g.fillRect(left + j * 34, 50, 30, 30);
            g.setColor(0);
            g.drawRect(left + j * 34, 50, 29, 29);
            font.setPalette(7);
            font.drawString(g, "" + anagramShown.charAt(j), left + j * 34 + 15, 65, 3);
            font.setPalette(3);
            font.drawNumber(g, keypadDigit(anagramShown.charAt(j)), left + j * 34 + 15, 92, 3);
        }
        // the keypad where the touch map has it: '0'..'5' at y 200, '6'..'9', '*', '#' at y 232
        for (int k = 0; k < 12; k++)
        {
            int x = 23 + k % 6 * 35;
            int y = 200 + k / 6 * 32;
            drawOption(x, y, 34, 31, false);
            font.setPalette(7);
            font.drawString(g, k < 10 ? "" + k : k == 10 ? "*" : "#", x + 17, y + 1, 17);
            font.drawString(g, k < 10 ? KEYPAD[k] : BrainGameCanvas.strings[541 + k], x + 17, y + 15, 17);
        }
    }

    // Encase (29): a square grows from the middle of a frame of two lines; '5' or a tap stops it,
    // right when its edge lies between the lines (its side within encaseTolerance of the frame's).
    // The lines close in and the square grows faster as the level rises; grown past, it is wrong.

    static int encaseFrame;
    /** Side of the square in 1/1000 px. */
    static int encaseSize;
    static int encaseSpeed;
    static int encaseTolerance;

    static void handleEncase(int phase)
    {
        switch (round(phase, 4))
        {
            case ASK:
                encaseFrame = BrainGameCanvas.randomInRange(50, 150);
                encaseSize = 8000;
                encaseSpeed = 40 + BrainGameCanvas.barValue * 60 / 99;
                encaseTolerance = 12 - BrainGameCanvas.barValue / 11;
                break;
            case PLAY:
                if ((BrainGameCanvas.pressedKeys & 0x40020) != 0)
                    answer(Math.abs(encaseSize / 1000 - encaseFrame) <= encaseTolerance);
                else if ((encaseSize += encaseSpeed * (int) BrainGameCanvas.frameDelta) / 1000 > encaseFrame + encaseTolerance + 20)
                    answer(false);
                break;
            case DRAW:
                Graphics g = BrainGameCanvas.screen;
                g.setColor(0xFFFFFF);
                g.fillRect(20, 65, 200, 200);
                int side = encaseSize / 1000;
                g.setColor(0x3060D0);
                g.fillRect(120 - side / 2, 165 - side / 2, side, side);
                g.setColor(0xD02020);
                for (int line = -1; line <= 1; line += 2)
                {
                    int frame = encaseFrame + line * encaseTolerance;
                    g.drawRect(120 - frame / 2, 165 - frame / 2, frame, frame);
                    g.drawRect(120 - frame / 2 - line, 165 - frame / 2 - line, frame + 2 * line, frame + 2 * line);
                }
                drawOverlays();
                break;
        }
    }
}
