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

    static void handleNumbers(int phase)
    {
    }

    static void handleAlphaAnagram(int phase)
    {
    }

    static void handleEncase(int phase)
    {
    }
}
