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
