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
        watchTime -= (int) BrainGameCanvas.frameDelta;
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

    // Mnemonic (23): a list of numbers shows for a moment; which of the minigameCount numbers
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
                BrainGameCanvas.minigameCount = level < 34 ? 3 : level < 67 ? 4 : 8;
                mnemonicRight = BrainGameCanvas.randomInRange(0, BrainGameCanvas.minigameCount - 1);
                for (int i = 0; i < BrainGameCanvas.minigameCount; i++)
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
                BrainGameCanvas.handleOptionSelect(1, BrainGameCanvas.minigameCount);
                if ((BrainGameCanvas.pressedKeys & 0x40020) != 0)
                    choose(mnemonicRight);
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
        int count = BrainGameCanvas.minigameCount;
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
