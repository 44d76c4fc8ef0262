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
    /** Constellations: the stars of each figure, x * 1000 + y in pixels. */
    public static int[][] figures = {
        {40120, 80100, 120125, 160150, 150215, 210225, 205160},
        {30100, 75170, 120120, 165180, 210110, 120240, 60260},
        {120060, 70110, 170110, 40180, 200180, 90230, 150230, 120280},
        {60070, 180080, 80140, 125150, 170170, 70270, 190260, 120215, 30200},
        {50090, 190090, 120160, 50230, 190230, 120280},
        {40070, 110090, 190070, 200150, 140190, 60170, 90260, 190270},
    };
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
     * says so for 1.5 s, roundsLeft extra answers follow and drawVerdictPanel ends the round. A game
     * entered again right after the pause menu (40) goes on where it stood.
     */
    static int round(int phase, int playSubState)
    {
        int state = BrainGameCanvas.currentState();
        switch (phase)
        {
            case 0:
                if (BrainGameCanvas.stateQueue[(BrainGameCanvas.queueHead + 31) % 32] == 40)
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
                BrainGameCanvas.setCurrentScreen(state);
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
                    morePages = BrainGameCanvas.drawGamePage(page);
                    return NOTHING;
                }
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[state - 15]);
                BrainGameCanvas.drawTimer();
                BrainGameCanvas.firstSprites[6].setPalette(BrainGameCanvas.timerSeconds - BrainGameCanvas.timerElapsed / 1000 <= 15 ? 2 : 3);
                BrainGameCanvas.firstSprites[6].drawNumber(BrainGameCanvas.screen, Math.max(0, BrainGameCanvas.timerSeconds - BrainGameCanvas.timerElapsed / 1000), 4, 5, 20);
                BrainGameCanvas.drawRoundHud();
                if (BrainGameCanvas.subState == 1)
                {
                    BrainGameCanvas.drawCountdownPanel(BrainGameCanvas.countdown);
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

    /**
     * '5' answers with the option under the cursor, else the keys of the type (0 left/right, 1
     * up/down) move the cursor over the optionCount options. '5' goes first: a tap on a box's
     * edge may send '4' or '6' with it.
     */
    static void chooseOrMove(int type, int rightOption)
    {
        if ((BrainGameCanvas.pressedKeys & 0x40020) != 0)
            choose(rightOption);
        else
            BrainGameCanvas.handleOptionSelect(type, BrainGameCanvas.optionCount);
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
            BrainGameCanvas.drawVerdictPanel(lastCorrect);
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

    /** x of answer box i of optionCount boxes in a row, 44 px apart around the centre. */
    static int getOptionX(int i)
    {
        return 124 - BrainGameCanvas.optionCount * 22 + i * 44;
    }

    // ---- section 0 ----

    // SailorFrog (15): the frog sits on a numbered pad and hops by the steps written over its
    // hops (one step, or from level 40 a forward and a backward step in turn); on which pad does
    // it land?

    static int frogStart;
    static int frogHops;
    /** The steps of the odd and the even hops; the same step twice when the rule has one. */
    static int[] frogSteps = new int[2];
    /** The pads written in the answer boxes; frogRight is the box of the right one. */
    static int[] frogOptions = new int[4];
    static int frogRight;

    static void handleSailorFrog(int phase)
    {
        switch (round(phase, 8))
        {
            case ASK:
                int level = BrainGameCanvas.barValue;
                BrainGameCanvas.optionCount = level < 50 ? 3 : 4;
                frogHops = 2 + level / 25;
                frogSteps[0] = BrainGameCanvas.randomInRange(1, 3 + level / 15);
                frogSteps[1] = level < 40 ? frogSteps[0] : -BrainGameCanvas.randomInRange(1, frogSteps[0]);
                frogStart = BrainGameCanvas.randomInRange(0, 9);
                int land = frogStart;
                for (int hop = 0; hop < frogHops; hop++)
                    land += frogSteps[hop & 1];
                frogRight = BrainGameCanvas.randomInRange(0, BrainGameCanvas.optionCount - 1);
                for (int i = 0; i < BrainGameCanvas.optionCount; i++)
                {
                    frogOptions[i] = land;
                    boolean taken = i != frogRight;
                    while (taken)
                    {
                        frogOptions[i] = Math.max(0, land + BrainGameCanvas.randomInRange(-4, 4));
                        taken = frogOptions[i] == land;
                        for (int j = 0; j < i; j++)
                            taken |= frogOptions[j] == frogOptions[i];
                    }
                }
                break;
            case PLAY:
                chooseOrMove(0, frogRight);
                break;
            case DRAW:
                drawSailorFrog();
                drawOverlays();
                break;
        }
    }

    static void drawSailorFrog()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        g.setColor(0x3080D0);
        g.fillRect(0, 44, 240, 150);
        font.setPalette(3);
        font.drawString(g, BrainGameCanvas.strings[470], 120, 56, 17);
        for (int pad = 0; pad <= frogHops; pad++)
        {
            int x = 20 + pad * 200 / frogHops;
            g.setColor(0x30A030);
            g.fillArc(x - 15, 143, 30, 16, 0, 360);
            if (pad < frogHops)
            {
                int next = 20 + (pad + 1) * 200 / frogHops;
                int step = frogSteps[pad & 1];
                g.setColor(0xFFFFFF);
                g.drawArc(x, 126, next - x, 40, 0, 180);
                font.drawString(g, (step > 0 ? "+" : "") + step, (x + next) / 2, 106, 17);
            }
        }
        font.drawNumber(g, frogStart, 20, 164, 17);
        font.drawString(g, "?", 220, 164, 17);
        g.setColor(0x106010);
        g.fillArc(11, 132, 18, 16, 0, 360);
        g.setColor(0xFFFFFF);
        g.fillArc(12, 129, 7, 7, 0, 360);
        g.fillArc(21, 129, 7, 7, 0, 360);
        int last = BrainGameCanvas.optionCount - 1;
        g.setColor(0x202080);
        int x = getOptionX(0) - 33;
        g.fillTriangle(x + 6, 267, x + 22, 257, x + 22, 277);
        x = getOptionX(last) + 25;
        g.fillTriangle(x + 30, 267, x + 14, 257, x + 14, 277);
        font.setPalette(7);
        for (int i = 0; i <= last; i++)
        {
            x = getOptionX(i);
            drawOption(x - 5, 245, 32, 46, i == BrainGameCanvas.optionCursor);
            font.drawNumber(g, frogOptions[i], x + 11, 268, 3);
        }
    }

    // Combine (16): a 3 x 3 grid whose every row and column holds each shape, each colour and
    // each number of copies once (only shapes vary below level 34, shapes and colours below 68);
    // which of three pieces fills the gap? A piece is shape + 3 * colour + 9 * (copies - 1).

    static int[] combineGrid = new int[9];
    static int combineGap;
    static int[] combineOptions = new int[3];
    static int combineRight;
    static final int[] COMBINE_COLOURS = {0xD02020, 0x20A020, 0x2040D0};
    static final int[] COMBINE_DIGITS = {1, 3, 9};

    static void handleCombine(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                int kinds = 1 + BrainGameCanvas.barValue / 34;
                BrainGameCanvas.optionCount = 3;
                for (int cell = 0; cell < 9; cell++)
                    combineGrid[cell] = 0;
                for (int kind = 0; kind < 3; kind++)
                {
                    // (a * row + b * column + offset) % 3 with a, b of 1 or 2 is a Latin square.
                    int a = kind < kinds ? BrainGameCanvas.randomInRange(1, 2) : 0;
                    int b = kind < kinds ? BrainGameCanvas.randomInRange(1, 2) : 0;
                    int offset = BrainGameCanvas.randomInRange(0, 2);
                    for (int cell = 0; cell < 9; cell++)
                        combineGrid[cell] += (a * (cell / 3) + b * (cell % 3) + offset) % 3 * COMBINE_DIGITS[kind];
                }
                combineGap = BrainGameCanvas.randomInRange(0, 8);
                combineRight = BrainGameCanvas.randomInRange(0, 2);
                // Each wrong piece differs from the right one in one kind that varies, the two
                // in different kinds (or by a different amount when only shapes vary).
                int first = BrainGameCanvas.randomInRange(0, kinds - 1);
                int wrong = 0;
                for (int i = 0; i < 3; i++)
                {
                    int piece = combineGrid[combineGap];
                    if (i != combineRight)
                    {
                        int kind = wrong == 0 || kinds == 1 ? first : (first + BrainGameCanvas.randomInRange(1, kinds - 1)) % kinds;
                        int shift = kinds == 1 ? wrong + 1 : BrainGameCanvas.randomInRange(1, 2);
                        int value = piece / COMBINE_DIGITS[kind] % 3;
                        piece += ((value + shift) % 3 - value) * COMBINE_DIGITS[kind];
                        wrong++;
                    }
                    combineOptions[i] = piece;
                }
                break;
            case PLAY:
                chooseOrMove(0, combineRight);
                break;
            case DRAW:
                drawCombine();
                drawOverlays();
                break;
        }
    }

    static void drawCombine()
    {
        Graphics g = BrainGameCanvas.screen;
        for (int cell = 0; cell < 9; cell++)
        {
            int x = 54 + cell % 3 * 44;
            int y = 46 + cell / 3 * 44;
            drawOption(x, y, 44, 44, false);
            if (cell != combineGap)
                drawPiece(combineGrid[cell], x + 22, y + 22);
        }
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        font.setPalette(7);
        font.drawString(g, "?", 54 + combineGap % 3 * 44 + 22, 46 + combineGap / 3 * 44 + 22, 3);
        font.drawString(g, BrainGameCanvas.strings[471], 120, 198, 17);
        for (int i = 0; i < 3; i++)
        {
            drawOption(35 + i * 60, 236, 49, 49, i == BrainGameCanvas.optionCursor);
            drawPiece(combineOptions[i], 35 + i * 60 + 24, 260);
        }
    }

    /** Draws the piece's copies of its shape (circle, square, triangle) in its colour, centred. */
    static void drawPiece(int piece, int x, int y)
    {
        Graphics g = BrainGameCanvas.screen;
        int copies = piece / 9 + 1;
        int size = copies == 1 ? 22 : copies == 2 ? 16 : 11;
        g.setColor(COMBINE_COLOURS[piece / 3 % 3]);
        for (int copy = 0; copy < copies; copy++)
        {
            int cx = x + (2 * copy - copies + 1) * (size + 2) / 2;
            int half = size / 2;
            if (piece % 3 == 0)
                g.fillArc(cx - half, y - half, size, size, 0, 360);
            else if (piece % 3 == 1)
                g.fillRect(cx - half, y - half, size, size);
            else
                g.fillTriangle(cx, y - half, cx - half, y + half, cx + half, y + half);
        }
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

    // Fractions (18): a bar cut into equal parts, some of them shaded; which fraction is shaded?
    // As the level rises the parts grow in number, the right box shows the share in lowest terms
    // or scaled, the other boxes lie close to it and the shaded parts scatter.

    static int fractionParts;
    /** Bit c set: part c of the bar is shaded. */
    static int fractionShaded;
    static int[] fractionNum = new int[4];
    static int[] fractionDen = new int[4];
    static int fractionRight;

    static void handleFractions(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                askFraction();
                break;
            case PLAY:
                chooseOrMove(0, fractionRight);
                break;
            case DRAW:
                drawFractions();
                drawOverlays();
                break;
        }
    }

    static void askFraction()
    {
        int level = BrainGameCanvas.barValue;
        int count = level < 34 ? 3 : 4;
        BrainGameCanvas.optionCount = count;
        fractionParts = BrainGameCanvas.randomInRange(3, 5 + level / 14);
        int shaded = BrainGameCanvas.randomInRange(1, fractionParts - 1);
        fractionShaded = (1 << shaded) - 1;
        if (level >= 67)
            for (int i = 0; i < 20; i++)
            {
                int a = BrainGameCanvas.randomInRange(0, fractionParts - 1);
                int b = BrainGameCanvas.randomInRange(0, fractionParts - 1);
                if ((fractionShaded >> a & 1) != (fractionShaded >> b & 1))
                    fractionShaded ^= 1 << a | 1 << b;
            }
        int num = shaded;
        int den = fractionParts;
        if (level >= 34)
        {
            int divisor = num;
            while (den % divisor != 0 || num % divisor != 0)
                divisor--;
            if (divisor > 1 && BrainGameCanvas.randomInRange(0, 1) == 0)
            {
                num /= divisor;
                den /= divisor;
            }
            else
            {
                int factor = BrainGameCanvas.randomInRange(2, 3);
                num *= factor;
                den *= factor;
            }
        }
        fractionNum[0] = num;
        fractionDen[0] = den;
        for (int i = 1; i < count; i++)
        {
            boolean same = true;
            while (same)
            {
                if (level < 34)
                {
                    // Low: the same parts (a count of them), or any small fraction when too few.
                    fractionDen[i] = fractionParts > count ? fractionParts : BrainGameCanvas.randomInRange(2, 6);
                    fractionNum[i] = BrainGameCanvas.randomInRange(1, fractionDen[i] - 1);
                }
                else
                {
                    // Higher: near the right share, with a nearby denominator.
                    fractionDen[i] = Math.max(2, den + BrainGameCanvas.randomInRange(-2, 2));
                    fractionNum[i] = fractionDen[i] * num / den + BrainGameCanvas.randomInRange(level < 67 ? -2 : -1, level < 67 ? 2 : 1);
                    fractionNum[i] = Math.max(1, Math.min(fractionDen[i] - 1, fractionNum[i]));
                }
                same = false;
                for (int j = 0; j < i; j++)
                    same |= fractionNum[i] * fractionDen[j] == fractionNum[j] * fractionDen[i];
            }
        }
        fractionRight = BrainGameCanvas.randomInRange(0, count - 1);
        fractionNum[0] = fractionNum[fractionRight];
        fractionDen[0] = fractionDen[fractionRight];
        fractionNum[fractionRight] = num;
        fractionDen[fractionRight] = den;
    }

    static void drawFractions()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        font.setPalette(7);
        font.drawString(g, BrainGameCanvas.strings[490], 120, 60, 17);
        int width = 204 / fractionParts;
        int left = 120 - width * fractionParts / 2;
        for (int part = 0; part < fractionParts; part++)
        {
            g.setColor((fractionShaded >> part & 1) != 0 ? 0x3060D0 : 0xFFFFFF);
            g.fillRect(left + part * width, 110, width, 60);
            g.setColor(0);
            g.drawRect(left + part * width, 110, width, 60);
        }
        int count = BrainGameCanvas.optionCount;
        for (int i = 0; i < count; i++)
        {
            int x = getOptionX(i);
            drawOption(x - 2, 250, 40, 61, i == BrainGameCanvas.optionCursor);
            g.setColor(0);
            g.fillRect(x + 6, 279, 24, 2);
            font.setPalette(0);
            font.drawNumber(g, fractionNum[i], x + 18, 268, 3);
            font.drawNumber(g, fractionDen[i], x + 18, 293, 3);
        }
        drawArrow(getOptionX(0) - 30, 283, -1);
        drawArrow(getOptionX(count - 1) + 60, 283, 1);
    }

    /** A triangle pointing left (dir -1) or right (1) whose tip is at (x, y). */
    static void drawArrow(int x, int y, int dir)
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(0x202080);
        g.fillTriangle(x, y, x - dir * 16, y - 10, x - dir * 16, y + 10);
    }

    // Domino (19): a row of four dominoes follows a rule, each half adding the same number of
    // pips (after 6 comes 0); which domino comes next? Low levels move one half by one pip, then
    // both halves by up to 2, then by any count, and a fourth answer domino joins from level 50.

    static int[] dominoTops = new int[4];
    static int[] dominoBottoms = new int[4];
    static int[] dominoChoiceTops = new int[4];
    static int[] dominoChoiceBottoms = new int[4];
    static int dominoRight;
    /** The pips of 0..6 as bits of a 3 x 3 grid, bit 0 top left, bit 8 bottom right. */
    static final int[] PIPS = {0, 0x10, 0x101, 0x111, 0x145, 0x155, 0x16D};

    static void handleDomino(int phase)
    {
        switch (round(phase, 8))
        {
            case ASK:
                askDomino();
                break;
            case PLAY:
                chooseOrMove(0, dominoRight);
                break;
            case DRAW:
                drawDominoes();
                drawOverlays();
                break;
        }
    }

    static void askDomino()
    {
        int level = BrainGameCanvas.barValue;
        int spread = level < 34 ? 1 : level < 67 ? 2 : 3;
        int topStep = (7 + BrainGameCanvas.randomInRange(1, spread) * (BrainGameCanvas.randomInRange(0, 1) * 2 - 1)) % 7;
        int bottomStep = (7 + BrainGameCanvas.randomInRange(1, spread) * (BrainGameCanvas.randomInRange(0, 1) * 2 - 1)) % 7;
        if (level < 34)
        {
            if (BrainGameCanvas.randomInRange(0, 1) == 0)
                topStep = 0;
            else
                bottomStep = 0;
        }
        dominoTops[0] = BrainGameCanvas.randomInRange(0, 6);
        dominoBottoms[0] = BrainGameCanvas.randomInRange(0, 6);
        for (int i = 1; i < 4; i++)
        {
            dominoTops[i] = (dominoTops[i - 1] + topStep) % 7;
            dominoBottoms[i] = (dominoBottoms[i - 1] + bottomStep) % 7;
        }
        int count = level < 50 ? 3 : 4;
        BrainGameCanvas.optionCount = count;
        // The touch map's columns: 67 px apart, centred on the screen, 1 domino (2 halves) high.
        dominoCount = count;
        dominoAligned = true;
        dominoOriginX = 120 - (count - 1) / 2;
        dominoRows = 1;
        dominoRight = BrainGameCanvas.randomInRange(0, count - 1);
        for (int i = 0; i < count; i++)
        {
            boolean same = true;
            while (same)
            {
                dominoChoiceTops[i] = (dominoTops[3] + topStep + (i == dominoRight ? 0 : 7 + BrainGameCanvas.randomInRange(-2, 2))) % 7;
                dominoChoiceBottoms[i] = (dominoBottoms[3] + bottomStep + (i == dominoRight ? 0 : 7 + BrainGameCanvas.randomInRange(-2, 2))) % 7;
                same = false;
                for (int j = 0; j < i; j++)
                    same |= dominoChoiceTops[i] == dominoChoiceTops[j] && dominoChoiceBottoms[i] == dominoChoiceBottoms[j];
                if (i != dominoRight)
                    same |= dominoChoiceTops[i] == (dominoTops[3] + topStep) % 7 && dominoChoiceBottoms[i] == (dominoBottoms[3] + bottomStep) % 7;
            }
        }
    }

    static void drawDominoes()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        font.setPalette(7);
        font.drawString(g, BrainGameCanvas.strings[491], 120, 50, 17);
        for (int i = 0; i < 4; i++)
            drawDomino(32 + i * 44, 90, dominoTops[i], dominoBottoms[i], false);
        g.setColor(0x202080);
        g.drawRect(193, 90, 30, 60);
        font.setPalette(2);
        font.drawString(g, "?", 208, 120, 3);
        int x = dominoOriginX - (dominoCount - 1 + (dominoAligned ? 0 : 1)) * 33;
        for (int i = 0; i < BrainGameCanvas.optionCount; i++)
            drawDomino(x + i * 67, 247, dominoChoiceTops[i], dominoChoiceBottoms[i], i == BrainGameCanvas.optionCursor);
    }

    /** A standing domino 31 x 61 centred on x, its top edge at y. */
    static void drawDomino(int x, int y, int top, int bottom, boolean selected)
    {
        Graphics g = BrainGameCanvas.screen;
        drawOption(x - 15, y, 31, 61, selected);
        g.setColor(0);
        g.drawLine(x - 11, y + 30, x + 11, y + 30);
        for (int pip = 0; pip < 9; pip++)
        {
            if ((PIPS[top] >> pip & 1) != 0)
                g.fillArc(x - 11 + pip % 3 * 8, y + 4 + pip / 3 * 8, 6, 6, 0, 360);
            if ((PIPS[bottom] >> pip & 1) != 0)
                g.fillArc(x - 11 + pip % 3 * 8, y + 35 + pip / 3 * 8, 6, 6, 0, 360);
        }
    }

    // Countdown (20): four numbers counting down by a rule; which comes next? The four answers
    // lie on a cross, one per arm: '2' up, '4' left, '6' right, '8' down. Low levels count down
    // by 1..3, then by up to 9, then the gaps themselves grow by 1 or 2 each step.

    static int[] countdownValues = new int[4];
    /** The answers on the arms: 0 up, 1 left, 2 right, 3 down. */
    static int[] countdownChoices = new int[4];
    static int countdownRight;
    /** The answer boxes of the arms, x, y, w, h each, where the touch map sends their keys. */
    static final int[] COUNTDOWN_ARMS = {110, 60, 21, 36, 58, 100, 48, 21, 135, 100, 48, 21, 110, 125, 21, 36};

    static void handleCountdown(int phase)
    {
        switch (round(phase, 4))
        {
            case ASK:
                askCountdown();
                break;
            case PLAY:
                int keys = BrainGameCanvas.pressedKeys;
                int arm = (keys & 0x4004) != 0 ? 0 : (keys & 0x8010) != 0 ? 1 : (keys & 0x10040) != 0 ? 2 : (keys & 0x20100) != 0 ? 3 : -1;
                if (arm >= 0)
                {
                    BrainGameCanvas.optionCursor = arm;
                    choose(countdownRight);
                }
                break;
            case DRAW:
                drawCountdown();
                drawOverlays();
                break;
        }
    }

    static void askCountdown()
    {
        int level = BrainGameCanvas.barValue;
        int step = level < 34 ? BrainGameCanvas.randomInRange(1, 3) : BrainGameCanvas.randomInRange(3, 9);
        int growth = level < 67 ? 0 : BrainGameCanvas.randomInRange(1, 2);
        // The gaps are step, step + growth, ... : the four shown and the one to the answer.
        int right = BrainGameCanvas.randomInRange(0, 99 - 4 * step - 6 * growth);
        int value = right;
        for (int i = 3; i >= 0; i--)
        {
            value += step + i * growth;
            countdownValues[i] = value;
        }
        countdownRight = BrainGameCanvas.randomInRange(0, 3);
        for (int i = 0; i < 4; i++)
        {
            boolean same = true;
            while (same)
            {
                countdownChoices[i] = i == countdownRight ? right : right + BrainGameCanvas.randomInRange(-Math.max(3, step), Math.max(3, step));
                same = countdownChoices[i] < 0 || countdownChoices[i] > 99;
                for (int j = 0; j < i; j++)
                    same |= countdownChoices[i] == countdownChoices[j];
                if (i != countdownRight)
                    same |= countdownChoices[i] == right;
            }
        }
    }

    static void drawCountdown()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        for (int arm = 0; arm < 4; arm++)
        {
            int x = COUNTDOWN_ARMS[arm * 4];
            int y = COUNTDOWN_ARMS[arm * 4 + 1];
            int w = COUNTDOWN_ARMS[arm * 4 + 2];
            int h = COUNTDOWN_ARMS[arm * 4 + 3];
            drawOption(x, y, w, h, verdictTimer > 0 && arm == BrainGameCanvas.optionCursor);
            font.setPalette(0);
            font.drawNumber(g, countdownChoices[arm], x + w / 2, y + h / 2, 3);
        }
        g.setColor(0x202080);
        g.fillArc(112, 102, 17, 17, 0, 360);
        font.setPalette(7);
        font.drawString(g, BrainGameCanvas.strings[492], 120, 190, 17);
        g.setColor(0xFFFFFF);
        g.fillRect(10, 215, 220, 40);
        g.setColor(0);
        g.drawRect(10, 215, 219, 39);
        for (int i = 0; i < 4; i++)
            font.drawNumber(g, countdownValues[i], 32 + i * 44, 235, 3);
        font.setPalette(2);
        font.drawString(g, "?", 208, 235, 3);
    }

    // ---- section 2 ----

    /** Milliseconds left of the part of a question that is only watched, and its whole length. */
    static int watchTime;
    static int watchLength;

    /** Starts the watched part of a question; the question opens (hitTimer = 0) when it ends. */
    static void watch(int ms)
    {
        watchTime = ms;
        watchLength = ms;
        BrainGameCanvas.hitTimer = -1;
    }

    /** Runs the watched part of a question: true while it lasts, when no key is read. */
    static boolean watching()
    {
        if (watchTime <= 0)
            return false;
        watchTime -= BrainGameCanvas.frameDelta;
        if (watchTime <= 0)
            BrainGameCanvas.hitTimer = 0;
        return true;
    }

    /** A line of text in the font of the canvas, centred at (x, y). */
    static void drawText(String text, int x, int y, int palette)
    {
        BrainGameCanvas.firstSprites[0].setPalette(palette);
        BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, text, x, y, 3);
    }

    // Garage (21): a few cars are parked in the open garage, then it closes and groups of cars
    // drive in from the left or out to the right; how many are inside after the last group? The
    // number is typed with the digits; a wrong digit answers at once, the last right one too.

    static int garageStart;
    static int garageInside;
    /** Cars of each group: more than 0 drive in, less than 0 drive out. */
    static int[] garageMoves = new int[6];
    static int garageMoveCount;
    static int garageStep;
    static int garageTyped;

    static void handleGarage(int phase)
    {
        switch (round(phase, 2))
        {
            case ASK:
                garageMoveCount = 2 + BrainGameCanvas.barValue / 25;
                garageStart = BrainGameCanvas.randomInRange(0, 2 + BrainGameCanvas.barValue / 33);
                garageInside = garageStart;
                for (int i = 0; i < garageMoveCount; i++)
                {
                    int cars = BrainGameCanvas.randomInRange(1, 2 + BrainGameCanvas.barValue / 40);
                    if (garageInside > 0 && BrainGameCanvas.randomInRange(0, 1) == 0)
                        cars = -Math.min(cars, garageInside);
                    garageMoves[i] = cars;
                    garageInside += cars;
                }
                garageStep = 1600 - BrainGameCanvas.barValue * 8;
                garageTyped = 0;
                BrainGameCanvas.setInputDigits(0);
                watch(1500 + garageMoveCount * garageStep);
                break;
            case PLAY:
                if (watching())
                    break;
                int typed = BrainGameCanvas.pickDigit(1000);
                if (typed >= 0)
                {
                    garageTyped++;
                    int length = ("" + garageInside).length();
                    int leading = garageInside;
                    for (int i = garageTyped; i < length; i++)
                        leading /= 10;
                    if (typed != leading)
                        answer(false);
                    else if (garageTyped == length)
                        answer(true);
                }
                break;
            case DRAW:
                drawGarage();
                drawOverlays();
                break;
        }
    }

    static void drawCar(int x, int colour)
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(colour);
        g.fillRect(x, 150, 22, 12);
        g.fillRect(x + 4, 144, 14, 7);
        g.setColor(0);
        g.drawRect(x, 150, 21, 11);
        g.fillArc(x + 2, 158, 7, 7, 0, 360);
        g.fillArc(x + 13, 158, 7, 7, 0, 360);
    }

    static void drawGarage()
    {
        Graphics g = BrainGameCanvas.screen;
        int elapsed = watchLength - watchTime;
        g.setColor(0x606060);
        g.fillRect(0, 166, 240, 8);
        if (watchTime > 0 && elapsed < 1500)
        {
            // the garage open: the parked cars can be counted
            g.setColor(0xFFFFFF);
            g.fillRect(50, 110, 140, 56);
            for (int i = 0; i < garageStart; i++)
                drawCar(56 + i * 26, 0x2060D0);
        }
        else
        {
            if (watchTime > 0)
            {
                int move = (elapsed - 1500) / garageStep;
                int cars = garageMoves[move];
                int t = Math.min(100, (elapsed - 1500 - move * garageStep) * 125 / garageStep);
                int x = cars > 0 ? -cars * 26 + (56 + cars * 26) * t / 100 : 56 + 184 * t / 100;
                for (int i = 0; i < Math.abs(cars); i++)
                    drawCar(x + i * 26, cars > 0 ? 0x20A040 : 0xD02020);
            }
            g.setColor(0xB07040);
            g.fillRect(50, 110, 140, 56);
            g.setColor(0x303030);
            g.fillRect(50, 138, 8, 28);
            g.fillRect(182, 138, 8, 28);
        }
        g.setColor(0x803020);
        g.fillTriangle(40, 110, 200, 110, 120, 70);
        g.setColor(0);
        g.drawRect(50, 110, 139, 56);
        if (watchTime > 0)
        {
            drawText(BrainGameCanvas.strings[514], 120, 200, 7);
        }
        else
        {
            drawText(BrainGameCanvas.strings[510], 120, 192, 7);
            drawOption(90, 208, 60, 30, false);
            if (verdictTimer > 0)
                drawText("" + garageInside, 120, 223, lastCorrect ? 7 : 2);
            else if (garageTyped > 0)
                drawText("" + BrainGameCanvas.inputDigits, 120, 223, 7);
        }
        for (int d = 0; d < 10; d++)
        {
            drawOption(37 + d % 5 * 30, 250 + d / 5 * 28, 29, 27, false);
            drawText("" + d, 51 + d % 5 * 30, 264 + d / 5 * 28, 7);
        }
    }

    // Constellations (22): the stars of a figure show; a path through some of them is drawn star
    // by star, then hidden. From its first star the player traces it again in the same order,
    // moving the cursor with the arrows and confirming each star with 5 (or tapping it). A star
    // out of order answers wrong at once, the last one of the path right.

    /** The stars of the path in order: the first starPathLength entries. */
    static int[] starPath = new int[9];
    static int starPathLength;
    static int starsTraced;
    static int starStep;

    /** x of a star of figures[currentFigure], whose entries are x * 1000 + y. */
    static int getStarXPixels(int star)
    {
        return figures[currentFigure][star] / 1000;
    }

    static int getStarYPixels(int star)
    {
        return figures[currentFigure][star] % 1000;
    }

    static void handleConstellations(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                currentFigure = BrainGameCanvas.randomInRange(0, figures.length - 1);
                int stars = figures[currentFigure].length;
                starPathLength = Math.min(3 + BrainGameCanvas.barValue / 17, stars);
                for (int i = 0; i < stars; i++)
                    starPath[i] = i;
                for (int i = 0; i < starPathLength; i++)
                {
                    int j = BrainGameCanvas.randomInRange(i, stars - 1);
                    int star = starPath[j];
                    starPath[j] = starPath[i];
                    starPath[i] = star;
                }
                currentStar = starPath[0];
                prevConfirmedStar = starPath[0];
                starsTraced = 1;
                starStep = 1000 - BrainGameCanvas.barValue * 5;
                watch(starPathLength * starStep + 600);
                break;
            case PLAY:
                if (watching())
                    break;
                int keys = BrainGameCanvas.pressedKeys;
                if ((keys & 0x4004) != 0)
                    moveStar(0, -1);
                else if ((keys & 0x20100) != 0)
                    moveStar(0, 1);
                else if ((keys & 0x8010) != 0)
                    moveStar(-1, 0);
                else if ((keys & 0x10040) != 0)
                    moveStar(1, 0);
                else if ((keys & 0x40020) != 0)
                {
                    if (currentStar != starPath[starsTraced])
                    {
                        answer(false);
                    }
                    else
                    {
                        prevConfirmedStar = currentStar;
                        if (++starsTraced == starPathLength)
                            answer(true);
                    }
                }
                break;
            case DRAW:
                drawConstellations();
                drawOverlays();
                break;
        }
    }

    /** Moves currentStar to the nearest star in the direction (dx, dy), if there is one. */
    static void moveStar(int dx, int dy)
    {
        int best = currentStar;
        int bestCost = Integer.MAX_VALUE;
        for (int i = 0; i < figures[currentFigure].length; i++)
        {
            int x = getStarXPixels(i) - getStarXPixels(currentStar);
            int y = getStarYPixels(i) - getStarYPixels(currentStar);
            int along = x * dx + y * dy;
            int cost = along + 2 * Math.abs(x * dy - y * dx);
            if (along > 0 && cost < bestCost)
            {
                best = i;
                bestCost = cost;
            }
        }
        currentStar = best;
    }

    static void drawConstellations()
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(0x102040);
        g.fillRect(8, 40, 224, 256);
        // while watched, the path so far; after a wrong answer, all of it; else what is traced
        int shown = starsTraced;
        if (watchTime > 0)
            shown = Math.min(starPathLength, (watchLength - watchTime) / starStep + 1);
        else if (verdictTimer > 0 && !lastCorrect)
            shown = starPathLength;
        g.setColor(watchTime > 0 || lastCorrect || verdictTimer <= 0 ? 0xFFE060 : 0xFF4040);
        for (int i = 1; i < shown; i++)
        {
            int from = starPath[i - 1];
            int to = starPath[i];
            g.drawLine(getStarXPixels(from), getStarYPixels(from), getStarXPixels(to), getStarYPixels(to));
            g.drawLine(getStarXPixels(from) + 1, getStarYPixels(from), getStarXPixels(to) + 1, getStarYPixels(to));
        }
        for (int i = 0; i < figures[currentFigure].length; i++)
        {
            g.setColor(0xFFFFFF);
            g.fillArc(getStarXPixels(i) - 5, getStarYPixels(i) - 5, 11, 11, 0, 360);
        }
        // the first star of the path, and the last one drawn or confirmed
        int mark = watchTime > 0 ? starPath[shown - 1] : prevConfirmedStar;
        g.setColor(0xFFE060);
        g.fillArc(getStarXPixels(starPath[0]) - 7, getStarYPixels(starPath[0]) - 7, 15, 15, 0, 360);
        g.fillArc(getStarXPixels(mark) - 7, getStarYPixels(mark) - 7, 15, 15, 0, 360);
        if (watchTime <= 0)
        {
            g.setColor(0xFF4040);
            g.drawArc(getStarXPixels(currentStar) - 12, getStarYPixels(currentStar) - 12, 24, 24, 0, 360);
            g.drawArc(getStarXPixels(currentStar) - 13, getStarYPixels(currentStar) - 13, 26, 26, 0, 360);
        }
        drawText(BrainGameCanvas.strings[watchTime > 0 ? 514 : 511], 120, 310, 7);
    }

    // Mnemonic (23): a list of numbers shows for a moment; which of the optionCount numbers
    // offered then was in it? Rows are picked with 2 and 8 and answered with 5, or tapped.

    static int[] mnemonicList = new int[7];
    static int mnemonicLength;
    static int[] mnemonicOptions = new int[8];
    static int mnemonicRight;

    static boolean contains(int[] values, int count, int value)
    {
        for (int i = 0; i < count; i++)
            if (values[i] == value)
                return true;
        return false;
    }

    static void handleMnemonic(int phase)
    {
        switch (round(phase, 9))
        {
            case ASK:
                int level = BrainGameCanvas.barValue;
                int low = level < 50 ? 10 : 100;
                mnemonicLength = 3 + level / 20;
                for (int i = 0; i < mnemonicLength; i++)
                {
                    do
                        mnemonicList[i] = BrainGameCanvas.randomInRange(low, low * 10 - 1);
                    while (contains(mnemonicList, i, mnemonicList[i]));
                }
                BrainGameCanvas.optionCount = level < 34 ? 3 : level < 67 ? 4 : 8;
                mnemonicRight = BrainGameCanvas.randomInRange(0, BrainGameCanvas.optionCount - 1);
                for (int i = 0; i < BrainGameCanvas.optionCount; i++)
                {
                    int value = mnemonicList[BrainGameCanvas.randomInRange(0, mnemonicLength - 1)];
                    // the others are not in the list; from level 34 on, half of them differ from a
                    // number of the list in the last digit only
                    while (i != mnemonicRight && (contains(mnemonicList, mnemonicLength, value) || contains(mnemonicOptions, i, value)))
                    {
                        value = BrainGameCanvas.randomInRange(low, low * 10 - 1);
                        if (level >= 34 && BrainGameCanvas.randomInRange(0, 1) == 0)
                        {
                            value = mnemonicList[BrainGameCanvas.randomInRange(0, mnemonicLength - 1)];
                            value += BrainGameCanvas.randomInRange(0, 9) - value % 10;
                        }
                    }
                    mnemonicOptions[i] = value;
                }
                watch(1000 + mnemonicLength * (900 - level * 4));
                break;
            case PLAY:
                if (watching())
                    break;
                chooseOrMove(1, mnemonicRight);
                break;
            case DRAW:
                drawMnemonic();
                drawOverlays();
                break;
        }
    }

    static void drawMnemonic()
    {
        if (watchTime > 0)
        {
            drawText(BrainGameCanvas.strings[513], 120, 60, 7);
            for (int i = 0; i < mnemonicLength; i++)
            {
                drawOption(36 + i % 3 * 60, 80 + i / 3 * 40, 48, 30, false);
                drawText("" + mnemonicList[i], 60 + i % 3 * 60, 95 + i / 3 * 40, 7);
            }
            return;
        }
        int count = BrainGameCanvas.optionCount;
        // the rows where the touch map has them: 40 px from y 160, or 8 rows of 17 px from y 93
        int top = count == 8 ? 93 : 162;
        int step = count == 8 ? 17 : 40;
        drawText(BrainGameCanvas.strings[512], 120, count == 8 ? 75 : 135, 7);
        for (int i = 0; i < count; i++)
        {
            drawOption(30, top + i * step, 150, step - 3, i == BrainGameCanvas.optionCursor);
            if (verdictTimer > 0 && i == mnemonicRight)
            {
                BrainGameCanvas.screen.setColor(0x40E040);
                BrainGameCanvas.screen.fillRect(33, top + i * step + 3, 144, step - 9);
            }
            drawText("" + mnemonicOptions[i], 105, top + i * step + (step - 3) / 2, 7);
        }
    }

    // ---- section 3 ----

    /** The digit whose box shows highlighted while the verdict of the answer shows. */
    static int pickedDigit = -1;

    /** The lowest digit from..9 pressed this frame, or -1. */
    static int pressedDigit(int from)
    {
        for (int digit = from; digit <= 9; digit++)
            if ((BrainGameCanvas.pressedKeys & 1 << digit) != 0)
                return digit;
        return -1;
    }

    /** Scores a digit key when one was pressed. */
    static void answerDigit(int from, int right)
    {
        int digit = pressedDigit(from);
        if (digit >= 0)
        {
            pickedDigit = digit;
            answer(digit == right);
        }
    }

    /** A digit's answer box, where handleTouchInput maps it. */
    static void drawDigitBox(int digit, int x, int y, int w, int h)
    {
        drawOption(x, y, w, h, verdictTimer > 0 && digit == pickedDigit);
        BrainGameCanvas.firstSprites[0].setPalette(7);
        BrainGameCanvas.firstSprites[0].drawNumber(BrainGameCanvas.screen, digit, x + w / 2, y + h / 2, 3);
    }

    /** A line of text centred at y on a white strip. */
    static void drawQuestion(String text, int y)
    {
        BrainGameCanvas.screen.setColor(0xFFFFFF);
        BrainGameCanvas.screen.fillRect(0, y - 9, 240, 18);
        BrainGameCanvas.firstSprites[0].setPalette(7);
        BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, text, 120, y, 3);
    }

    // Pitstop (24): numbered cars drive along the road one after another; one turns into the pit,
    // stops there a while and drives on. When the road is empty: which number stopped in the pit?

    static int pitCars;
    static int[] pitNumbers = new int[9];
    static int pitCar;
    /** Milliseconds between two cars setting off, and their speed in px per second. */
    static int pitGap;
    static int pitSpeed;
    /** Milliseconds since the first car set off; -1 once the road is empty and the question open. */
    static int pitTime;

    static void handlePitstop(int phase)
    {
        switch (round(phase, 2))
        {
            case ASK:
                pitCars = 3 + BrainGameCanvas.barValue / 25;
                for (int i = 0; i < 9; i++)
                    pitNumbers[i] = i + 1;
                for (int i = 0; i < pitCars; i++)
                {
                    int j = BrainGameCanvas.randomInRange(i, 8);
                    int swap = pitNumbers[i];
                    pitNumbers[i] = pitNumbers[j];
                    pitNumbers[j] = swap;
                }
                pitCar = BrainGameCanvas.randomInRange(0, pitCars - 1);
                pitGap = 700 - BrainGameCanvas.barValue * 3;
                pitSpeed = 120 + BrainGameCanvas.barValue;
                pitTime = 0;
                // no question is open while the cars pass
                BrainGameCanvas.hitTimer = -1;
                break;
            case PLAY:
                if (pitTime < 0)
                {
                    answerDigit(1, pitNumbers[pitCar]);
                    break;
                }
                pitTime += BrainGameCanvas.frameDelta;
                boolean gone = true;
                for (int i = 0; i < pitCars; i++)
                    gone &= pitCarX(i) > 250;
                if (gone)
                {
                    pitTime = -1;
                    BrainGameCanvas.hitTimer = 0;
                }
                break;
            case DRAW:
                drawPitstop();
                drawOverlays();
                break;
        }
    }

    /** x of car i's left edge; the car that stops is held at x 110 for one and a half gaps. */
    static int pitCarX(int i)
    {
        int x = -30 + (pitTime - i * pitGap) * pitSpeed / 1000;
        if (i == pitCar && x > 110)
            x = Math.max(110, x - pitGap * 3 / 2 * pitSpeed / 1000);
        return x;
    }

    static void drawPitstop()
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(0x606060);
        g.fillRect(0, 80, 240, 44);
        g.fillRect(50, 150, 140, 36);
        g.fillTriangle(30, 124, 80, 124, 80, 150);
        g.fillTriangle(210, 124, 160, 124, 160, 150);
        g.setColor(0xFFFFFF);
        for (int x = 0; x < 240; x += 30)
            g.fillRect(x, 101, 16, 2);
        g.setColor(0xFFE060);
        g.drawRect(100, 152, 50, 32);
        BrainGameCanvas.firstSprites[0].setPalette(4);
        BrainGameCanvas.firstSprites[0].drawString(g, BrainGameCanvas.strings[532], 75, 168, 3);
        if (pitTime >= 0)
        {
            for (int i = 0; i < pitCars; i++)
            {
                int x = pitCarX(i);
                int y = i == pitCar && x > 60 && x < 170 ? 158 : 92;
                g.setColor(0);
                g.fillRect(x + 3, y - 3, 6, 26);
                g.fillRect(x + 21, y - 3, 6, 26);
                g.setColor(i % 2 == 0 ? 0xD02020 : 0x2040D0);
                g.fillRect(x, y, 30, 20);
                BrainGameCanvas.firstSprites[0].setPalette(3);
                BrainGameCanvas.firstSprites[0].drawNumber(g, pitNumbers[i], x + 15, y + 10, 3);
            }
            drawQuestion(BrainGameCanvas.strings[531], 212);
        }
        else
            drawQuestion(BrainGameCanvas.strings[530], 212);
        for (int digit = 1; digit <= 9; digit++)
            drawDigitBox(digit, 10 + (digit - 1) * 25, 240, 24, 26);
    }

    // YesOrNo (25): sums are shown, each either right (yes) or wrong (no); how many are right?

    static int ynCount;
    static int[] ynA = new int[7];
    static int[] ynB = new int[7];
    /** 0 '+', 1 '-', 2 'x'. */
    static int[] ynOp = new int[7];
    /** The result each sum shows, right or off by 1..3. */
    static int[] ynShown = new int[7];

    static void handleYesOrNo(int phase)
    {
        switch (round(phase, 2))
        {
            case ASK:
                int level = BrainGameCanvas.barValue;
                ynCount = 3 + level / 20;
                for (int i = 0; i < ynCount; i++)
                {
                    ynOp[i] = BrainGameCanvas.randomInRange(0, level < 30 ? 0 : level < 60 ? 1 : 2);
                    int top = ynOp[i] == 2 ? 9 : 9 + level / 2;
                    ynA[i] = BrainGameCanvas.randomInRange(ynOp[i] == 2 ? 2 : 1, top);
                    ynB[i] = BrainGameCanvas.randomInRange(ynOp[i] == 2 ? 2 : 1, ynOp[i] == 1 ? ynA[i] : top);
                    ynShown[i] = ynValue(i);
                    if (BrainGameCanvas.randomInRange(0, 1) == 0)
                        ynShown[i] += BrainGameCanvas.randomInRange(0, 1) == 0 || ynShown[i] < 3 ? BrainGameCanvas.randomInRange(1, 3) : -BrainGameCanvas.randomInRange(1, 3);
                }
                break;
            case PLAY:
                int right = 0;
                for (int i = 0; i < ynCount; i++)
                    if (ynShown[i] == ynValue(i))
                        right++;
                answerDigit(0, right);
                break;
            case DRAW:
                drawYesOrNo();
                drawOverlays();
                break;
        }
    }

    static int ynValue(int i)
    {
        return ynOp[i] == 0 ? ynA[i] + ynB[i] : ynOp[i] == 1 ? ynA[i] - ynB[i] : ynA[i] * ynB[i];
    }

    static void drawYesOrNo()
    {
        Graphics g = BrainGameCanvas.screen;
        g.setColor(0xFFFFFF);
        g.fillRect(40, 36, 160, ynCount * 24 + 8);
        g.setColor(0);
        g.drawRect(40, 36, 159, ynCount * 24 + 7);
        BrainGameCanvas.firstSprites[0].setPalette(0);
        for (int i = 0; i < ynCount; i++)
            BrainGameCanvas.firstSprites[0].drawString(g, ynA[i] + " " + "+-x".charAt(ynOp[i]) + " " + ynB[i] + " = " + ynShown[i], 120, 52 + i * 24, 3);
        drawQuestion(BrainGameCanvas.strings[533], 222);
        for (int digit = 0; digit <= 9; digit++)
            drawDigitBox(digit, 11 + digit * 22, 240, 21, 21);
    }

    // FiveEntertainment (26): shapes of five kinds are scattered, coloured at random from the
    // middle level on; how many are of the kind asked for?

    static int feCount;
    static int feTarget;
    /** Below level 50 each kind has its own colour; from there on colours are random. */
    static boolean feTinted;
    static int[] feKind = new int[17];
    static int[] feX = new int[17];
    static int[] feY = new int[17];
    static int[] feColour = new int[17];
    static final int[] FE_COLOURS = {0xD02020, 0x2040D0, 0x20A020, 0xE0A000, 0x9030C0};
    /** x of the answer boxes where handleTouchInput maps them. */
    static final int[] FE_BOX_X = {6, 23, 52, 75, 98, 121, 144, 167, 190, 213};

    static void handleFiveEntertainment(int phase)
    {
        switch (round(phase, 2))
        {
            case ASK:
                int level = BrainGameCanvas.barValue;
                feCount = 6 + level / 9;
                feTinted = level < 50;
                feTarget = BrainGameCanvas.randomInRange(0, 4);
                int wanted = BrainGameCanvas.randomInRange(0, Math.min(9, feCount - 2));
                int[] cells = new int[24];
                for (int i = 0; i < 24; i++)
                    cells[i] = i;
                for (int i = 0; i < feCount; i++)
                {
                    int j = BrainGameCanvas.randomInRange(i, 23);
                    int cell = cells[j];
                    cells[j] = cells[i];
                    feKind[i] = i < wanted ? feTarget : (feTarget + BrainGameCanvas.randomInRange(1, 4)) % 5;
                    feColour[i] = FE_COLOURS[feTinted ? feKind[i] : BrainGameCanvas.randomInRange(0, 4)];
                    feX[i] = cell % 6 * 40 + 20 + BrainGameCanvas.randomInRange(-6, 6);
                    feY[i] = cell / 6 * 38 + 67 + BrainGameCanvas.randomInRange(-6, 6);
                }
                break;
            case PLAY:
                int right = 0;
                for (int i = 0; i < feCount; i++)
                    if (feKind[i] == feTarget)
                        right++;
                answerDigit(0, right);
                break;
            case DRAW:
                drawFiveEntertainment();
                drawOverlays();
                break;
        }
    }

    /** Shape kind 0 circle, 1 square, 2 triangle, 3 diamond, 4 cross, 20 px, centred at x, y. */
    static void drawShape(int kind, int x, int y)
    {
        Graphics g = BrainGameCanvas.screen;
        if (kind == 0)
            g.fillArc(x - 10, y - 10, 20, 20, 0, 360);
        else if (kind == 1)
            g.fillRect(x - 9, y - 9, 18, 18);
        else if (kind == 2)
            g.fillTriangle(x, y - 10, x - 10, y + 9, x + 10, y + 9);
        else if (kind == 3)
        {
            g.fillTriangle(x, y - 11, x - 9, y, x + 9, y);
            g.fillTriangle(x, y + 11, x - 9, y, x + 9, y);
        }
        else
        {
            g.fillRect(x - 10, y - 3, 20, 6);
            g.fillRect(x - 3, y - 10, 6, 20);
        }
    }

    static void drawFiveEntertainment()
    {
        Graphics g = BrainGameCanvas.screen;
        drawQuestion(BrainGameCanvas.strings[534], 30);
        g.setColor(feTinted ? FE_COLOURS[feTarget] : 0);
        drawShape(feTarget, 200, 30);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 44, 240, 160);
        for (int i = 0; i < feCount; i++)
        {
            g.setColor(feColour[i]);
            drawShape(feKind[i], feX[i], feY[i]);
        }
        for (int digit = 0; digit <= 9; digit++)
            drawDigitBox(digit, FE_BOX_X[digit], 210, 17, 16);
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
                BrainGameCanvas.optionCount = 3;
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
                chooseOrMove(1, numbersRight);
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
                else if ((encaseSize += encaseSpeed * BrainGameCanvas.frameDelta) / 1000 > encaseFrame + encaseTolerance + 20)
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
