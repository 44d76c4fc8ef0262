import javax.microedition.lcdui.Graphics;

/**
 * The handlers of every state that is not a mini-game. Each handler takes the phase that
 * BrainGameCanvas.runStateHandler passes: 0 on entering the state, 1 (update) and 2 (draw) every
 * frame, 3 on leaving it and 6 when the game is shown again.
 */
public final class GameMenus
{
    public static boolean monochrome;
    public static boolean tutorialMode;
    public static boolean demoMode;
    public static boolean dialogOpen;
    public static int timedSlot;
    public static int section;
    public static int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /** The stress games (states) of stress test 1 and 2; reward bit i of 545 / 546 opens entry i. */
    public static int[] rewardsModeA = {15, 24};
    public static int[] rewardsModeB = {17, 20, 27};

    /** Main menu rows: their strings and the states they lead to (-1: a sub-state of the menu). */
    static final int[] MAIN_ITEMS = {15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    static final int[] MAIN_STATES = {7, -1, 8, 9, 1000, 12, 10, 11, 44, 57};
    /** Sheets of the first list (resource id, init argument): firstSprites 0..15. */
    static final int[] FIRST_SHEETS = {1, 0, 2, 0, 3, 0, 10, 0, 4, 0, 8, 0, 5, 0, 6, 0, 7, 0, 9, 0, 11, 0, 14, 0, 12, 0, 13, 0, 16, 0, 17, 0};
    /** Save bytes: 18 is set on the first run, 19 keeps the chosen language. */
    static final int SAVE_FIRST_RUN = 18;
    static final int SAVE_LANGUAGE = 19;

    /** Sets the loader's lists for the given state: the common sheets, strings, tuning table and sounds, and the state's own sheets. */
    static void setLoadLists(int state)
    {
        BrainGameCanvas.firstIds = FIRST_SHEETS;
        BrainGameCanvas.firstCount = FIRST_SHEETS.length / 2;
        BrainGameCanvas.secondIds = new int[]{20, 0};
        BrainGameCanvas.secondCount = 1;
        BrainGameCanvas.dataIds = new int[]{42, 15};
        BrainGameCanvas.dataCount = 2;
        BrainGameCanvas.extraIds = new int[20];
        BrainGameCanvas.soundOffsets = new int[20];
        for (int i = 0; i < 20; i++)
        {
            BrainGameCanvas.extraIds[i] = 51 + i;
            BrainGameCanvas.soundOffsets[i] = BrainGameCanvas.getSpriteOffset(51 + i);
        }
        BrainGameCanvas.extraCount = 20;
        BrainGameCanvas.spriteIds = sheetsFor(state);
        BrainGameCanvas.spriteCount = BrainGameCanvas.spriteIds.length / 2;
    }

    static int[] sheetsFor(int state)
    {
        switch (state)
        {
            case 2:
                return new int[]{0, 0};
            case 5:
            case 6:
                return new int[]{19, 0, 20, 0, 21, 0, 22, 0};
            case 8:
                return new int[]{45, 0, 46, 0};
            case 15:
                return new int[]{29, 0, 30, 0};
            case 16:
                return new int[]{25, 0};
            case 17:
                return new int[]{50, 0};
            case 18:
                return new int[]{37, 0, 38, 0, 39, 0};
            case 19:
                return new int[]{41, 0};
            case 20:
                return new int[]{23, 0, 24, 0};
            case 21:
            case 26:
                return new int[]{26, 0, 27, 0, 28, 0};
            case 22:
                return new int[]{31, 0, 32, 0, 33, 0};
            case 23:
                return new int[]{34, 0};
            case 24:
                return new int[]{35, 0, 36, 0};
            case 25:
                return new int[]{40, 0};
            case 27:
                return new int[]{49, 0};
            case 100:
            case 101:
                return new int[]{43, 0, 44, 0};
            case 140:
                return new int[]{47, 0, 48, 0};
            default:
                return new int[0];
        }
    }

    /** State 0: the loading screen while a second run() of the canvas steps the loader. */
    static void handleLoading(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.resetAll();
                setLoadLists(BrainGameCanvas.nextQueuedState());
                // The first step fixes loadTotal; run(), entered again on its own thread, does the rest.
                if (!BrainGameCanvas.stepLoad())
                    new Thread(GloftMBRC.gameScreen).start();
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(0);
                if (BrainGameCanvas.loadIndex >= BrainGameCanvas.loadTotal)
                    BrainGameCanvas.requestAdvance();
                break;
            case 2:
                BrainGameCanvas.drawLoadProgress(BrainGameCanvas.screen);
                break;
        }
    }

    /** State 1: the screen goes black for one frame between two states. */
    static void handleFade(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(1);
            BrainGameCanvas.requestAdvance();
        }
        else if (phase == 2)
        {
            BrainGameCanvas.screen.setClip(0, 0, 240, 350);
            BrainGameCanvas.screen.setColor(0);
            BrainGameCanvas.screen.fillRect(0, 0, 240, 350);
        }
    }

    /** State 3: the common resources are loaded; the saved language is taken and the logo follows. */
    static void handleStart(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(3);
            BrainGameCanvas.languageIndex = BrainGameCanvas.readByte(SAVE_LANGUAGE);
            BrainGameCanvas.backdropTopColor = 0xFFFFFF;
            BrainGameCanvas.backdropBottomColor = BrainGameCanvas.bg_theme_light[0];
            BrainGameCanvas.pushState(2, true);
            BrainGameCanvas.requestAdvance();
        }
    }

    /** State 2: the maker's logo (blank art) for 1.5 s or until a key; then the language choice on the first run, else the title page. */
    static void handleLogo(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(2);
            if (BrainGameCanvas.updatePause() || BrainGameCanvas.pressedKeys != 0)
            {
                BrainGameCanvas.paused = false;
                BrainGameCanvas.pauseTimer = 0;
                BrainGameCanvas.pushState(BrainGameCanvas.readByte(SAVE_FIRST_RUN) == 1 ? 105 : 5, true);
                BrainGameCanvas.requestAdvance();
            }
        }
        else if (phase == 2)
        {
            BrainGameCanvas.screen.setClip(0, 0, 240, 350);
            BrainGameCanvas.screen.setColor(0xFFFFFF);
            BrainGameCanvas.screen.fillRect(0, 0, 240, 350);
            if (BrainGameCanvas.spriteCount > 0 && BrainGameCanvas.sprites[0] != null)
                BrainGameCanvas.sprites[0].drawFrame(BrainGameCanvas.screen, 0, 120, 175, 0, 0, 0);
        }
    }

    /** State 105: the language list of the first run; the choice is kept in the save. */
    static void handleLanguage(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.setMenu(1, 7, BrainGameCanvas.languageIndex, 0x7F);
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(105);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.updateMenuSelection())
                {
                    BrainGameCanvas.languageIndex = BrainGameCanvas.menuItem;
                    BrainGameCanvas.writeByte(SAVE_LANGUAGE, BrainGameCanvas.languageIndex);
                    BrainGameCanvas.writeByte(SAVE_FIRST_RUN, 0);
                    BrainGameCanvas.persistSave(true);
                    BrainGameCanvas.pushState(5, true);
                    BrainGameCanvas.requestAdvance();
                }
                break;
            case 2:
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[34]);
                for (int i = 0; i < 7; i++)
                    drawRow(25 + i, i == BrainGameCanvas.menuItem, true, 60 + i * 30, false);
                break;
        }
    }

    /** State 5: the title page with its blinking prompt, ended by a key or a tap. */
    static void handleSplash(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(5);
            if (BrainGameCanvas.pressedKeys != 0)
            {
                BrainGameCanvas.pushState(6, false);
                BrainGameCanvas.requestAdvance();
            }
        }
        else if (phase == 2)
        {
            BrainGameCanvas.fillGradientRect(BrainGameCanvas.screen, BrainGameCanvas.bg_theme_light[0], BrainGameCanvas.bg_theme_bottom[0], 0, 350, 10);
            BrainGameCanvas.secondSprites[0].drawFrame(BrainGameCanvas.screen, BrainGameCanvas.languageIndex, 120, 120, 0, 0, 0);
            BrainGameCanvas.firstSprites[3].setPalette(8);
            BrainGameCanvas.firstSprites[3].drawString(BrainGameCanvas.screen, BrainGameCanvas.strings[32], 120, 140, 3);
            BrainGameCanvas.firstSprites[0].setPalette(6);
            BrainGameCanvas.drawBlinkText(BrainGameCanvas.firstSprites[0], 120, 290, 17);
        }
    }

    /** State 6: the main menu list (sub-state 1) and the menus that lead into play. */
    static void handleMainMenu(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.subState = 1;
                BrainGameCanvas.setMenu(0, MAIN_ITEMS.length, 0, 0x3FF);
                BrainGameCanvas.menuPointer = 0;
                openMenuStep();
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(6);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.subState == 1)
                {
                    if (BrainGameCanvas.updateMenuSelection())
                        chooseMainItem(BrainGameCanvas.menuItem);
                    fitMenuPointer();
                }
                else if (BrainGameCanvas.subState >= 14)
                    profileMenus(phase);
                else
                    playMenus(phase);
                break;
            case 2:
                if (BrainGameCanvas.subState == 1)
                    drawMainList();
                else if (BrainGameCanvas.subState >= 14)
                    profileMenus(phase);
                else
                    playMenus(phase);
                break;
        }
    }

    static void chooseMainItem(int item)
    {
        if (item == 0)
        {
            startBrainTest();
            return;
        }
        if (MAIN_STATES[item] < 0)
        {
            openMenu(7, 2, 0, 3);
            return;
        }
        BrainGameCanvas.pushState(MAIN_STATES[item], true);
        BrainGameCanvas.requestAdvance();
    }

    /** Keeps menuPointer, the visible row of the selected item, where the touch map and the list expect it. */
    static void fitMenuPointer()
    {
        if (BrainGameCanvas.menuItem < 2)
            BrainGameCanvas.menuPointer = BrainGameCanvas.menuItem;
        else
            BrainGameCanvas.menuPointer = Math.max(Math.max(2, BrainGameCanvas.menuItem + 7 - BrainGameCanvas.menuCount), Math.min(Math.min(BrainGameCanvas.menuPointer, 6), BrainGameCanvas.menuItem));
    }

    static void drawMainList()
    {
        BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[33]);
        drawRow(MAIN_ITEMS[0], BrainGameCanvas.menuItem == 0, (BrainGameCanvas.menuMask & 1) != 0, 40, true);
        drawRow(MAIN_ITEMS[1], BrainGameCanvas.menuItem == 1, (BrainGameCanvas.menuMask & 2) != 0, 95, true);
        int first = BrainGameCanvas.menuItem - BrainGameCanvas.menuPointer + 2;
        if (BrainGameCanvas.menuItem < 2)
            first = 2;
        for (int row = 0; row < 5 && first + row < BrainGameCanvas.menuCount; row++)
            drawRow(MAIN_ITEMS[first + row], first + row == BrainGameCanvas.menuItem, (BrainGameCanvas.menuMask & 1 << first + row) != 0, 158 + row * 30, false);
        BrainGameCanvas.screen.setColor(0);
        if (first > 2)
            BrainGameCanvas.screen.fillTriangle(120, 142, 112, 154, 128, 154);
        if (first + 5 < BrainGameCanvas.menuCount)
            BrainGameCanvas.screen.fillTriangle(120, 318, 112, 306, 128, 306);
    }

    /** One menu row: a 41 px tall or 20 px slot at y, filled when selected, with its text centred. */
    static void drawRow(int text, boolean selected, boolean enabled, int y, boolean tall)
    {
        int h = tall ? 41 : 20;
        BrainGameCanvas.screen.setClip(0, 0, 240, 350);
        BrainGameCanvas.screen.setColor(selected ? 0xFFE060 : 0xFFFFFF);
        BrainGameCanvas.screen.fillRect(10, y, 220, h);
        if (tall)
            BrainGameCanvas.drawTallSlot(120, y, 0, selected);
        else
            BrainGameCanvas.drawSlot(120, y, 0, selected);
        BrainGameCanvas.firstSprites[0].setPalette(enabled ? 7 : 3);
        BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, BrainGameCanvas.strings[text], 120, y + h / 2, 3);
    }

    // ---- play modes (menu sub-states 3, 5, 7, 9, 11, 13), next game, scoreboards, pause ----

    /** The game the mode plays next or played last, and the levels the brain test started from. */
    static int game;
    static int[] levelsBefore = new int[5];
    static int remark;
    static boolean rewarded;
    /** The pause menu's page: 0 its rows, 1 the game's description (the game keeps its own subState). */
    static int pauseSub;
    static int pausePage;
    static boolean pauseMore;

    static int sectionForState(int state)
    {
        return (state - 15) / 3;
    }

    /** Bits 0..2: the section's games unlocked in the mask at 541. */
    static int unlockedGames(int s)
    {
        return BrainGameCanvas.readInt32(541) >> s * 3 & 7;
    }

    /** A game (state) picked at random among the section's unlocked games; its first game if none. */
    static int pickGame(int s)
    {
        int mask = unlockedGames(s);
        if (mask == 0)
            return 15 + s * 3;
        int sub;
        do
            sub = BrainGameCanvas.randomInRange(0, 2);
        while ((mask >> sub & 1) == 0);
        return 15 + s * 3 + sub;
    }

    /** Main menu row 0: the intro test until a first test is recorded, else the daily brain test. */
    static void startBrainTest()
    {
        BrainGameCanvas.gameMode = 0;
        BrainGameCanvas.specialMode = 0;
        BrainGameCanvas.isTimedMode = false;
        BrainGameCanvas.quizAnswered = false;
        section = 0;
        int block = BrainGameCanvas.readByte(535);
        for (int s = 0; s < 5; s++)
            levelsBefore[s] = block > 0 ? BrainGameCanvas.readByte(481 + block * 6 + s) : 0;
        BrainGameCanvas.pushState(BrainGameCanvas.readByte(641) == 0 ? 100 : 7, true);
        BrainGameCanvas.requestAdvance();
    }

    /** Opens a play sub-state of the main menu with its rows and the rows' enabled mask. */
    static void openMenu(int sub, int count, int item, int mask)
    {
        while (item < count - 1 && (mask >> item & 1) == 0)
            item++;
        BrainGameCanvas.subState = sub;
        BrainGameCanvas.setMenu(sub == 3 ? 1 : 0, count, item, mask);
        BrainGameCanvas.showArrows = sub == 3;
    }

    static int[] stressPool()
    {
        return BrainGameCanvas.specialMode == 1 ? rewardsModeA : rewardsModeB;
    }

    /** The stress games open in the current stress test: the reward bits at 545 / 546. */
    static int stressMask()
    {
        return BrainGameCanvas.readByte(BrainGameCanvas.specialMode == 1 ? 545 : 546) & (1 << stressPool().length) - 1;
    }

    /** Sub-states 7 (training or stress), 3 (section), 11 (game), 5 (stress test 1 or 2), 9 (stress game), 13 (difficulty). */
    static void playMenus(int phase)
    {
        int sub = BrainGameCanvas.subState;
        int item = BrainGameCanvas.menuItem;
        if (phase == 2)
        {
            drawPlayMenu(sub);
            return;
        }
        if (BrainGameCanvas.softKey == 1)
        {
            if (sub == 7)
            {
                BrainGameCanvas.subState = 1;
                BrainGameCanvas.setMenu(0, MAIN_ITEMS.length, 1, 0x3FF);
                BrainGameCanvas.menuPointer = 1;
            }
            else if (sub == 3 || sub == 5)
                openMenu(7, 2, sub == 3 ? 0 : 1, 3);
            else if (sub == 11)
                openMenu(3, 5, section, 0x1F);
            else if (sub == 9)
                openMenu(5, 2, BrainGameCanvas.specialMode - 1, 3);
            else if (BrainGameCanvas.isTimedMode)
                openMenu(9, stressPool().length, timedSlot - (BrainGameCanvas.specialMode - 1) * 2, stressMask());
            else
                openMenu(11, 3, game - 15 - section * 3, unlockedGames(section));
            return;
        }
        if (!BrainGameCanvas.updateMenuSelection())
            return;
        switch (sub)
        {
            case 7:
                BrainGameCanvas.gameMode = 1;
                if (item == 0)
                {
                    BrainGameCanvas.specialMode = 0;
                    BrainGameCanvas.isTimedMode = false;
                    openMenu(3, 5, section < 5 ? section : 0, 0x1F);
                }
                else
                    openMenu(5, 2, 0, 3);
                break;
            case 3:
                section = item;
                openMenu(11, 3, 0, unlockedGames(section));
                break;
            case 11:
                game = 15 + section * 3 + item;
                openMenu(13, 3, BrainGameCanvas.tier > 0 ? BrainGameCanvas.tier : 0, 7);
                break;
            case 5:
                BrainGameCanvas.specialMode = item + 1;
                BrainGameCanvas.isTimedMode = true;
                openMenu(9, stressPool().length, 0, stressMask());
                break;
            case 9:
                game = stressPool()[item];
                section = sectionForState(game);
                timedSlot = (BrainGameCanvas.specialMode - 1) * 2 + item;
                openMenu(13, 3, BrainGameCanvas.tier > 0 ? BrainGameCanvas.tier : 0, 7);
                break;
            case 13:
                BrainGameCanvas.tier = item;
                playAgain(BrainGameCanvas.isTimedMode ? 140 : 13);
                break;
        }
    }

    /** Queues the game with its scoreboard behind it and leaves the current state. */
    static void playAgain(int scoreboard)
    {
        BrainGameCanvas.pushState(game, true);
        BrainGameCanvas.pushState(scoreboard, true);
        BrainGameCanvas.requestAdvance();
    }

    static void drawPlayMenu(int sub)
    {
        Graphics g = BrainGameCanvas.screen;
        int item = BrainGameCanvas.menuItem;
        int mask = BrainGameCanvas.menuMask;
        if (sub == 7 || sub == 5)
        {
            BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[sub == 7 ? 16 : 209]);
            for (int i = 0; i < 2; i++)
                drawRow((sub == 7 ? 208 : 210) + i, item == i, true, 38 + i * 60, true);
        }
        else if (sub == 3)
        {
            BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[212]);
            drawBox(BrainGameCanvas.strings[58 + item], true, true, 40, 100, 160, 30);
            g.setColor(0);
            g.fillTriangle(6, 115, 33, 106, 33, 124);
            g.fillTriangle(234, 115, 207, 106, 207, 124);
        }
        else if (sub == 11 || sub == 9)
        {
            BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[sub == 11 ? 213 : BrainGameCanvas.specialMode == 1 ? 210 : 211]);
            for (int i = 0; i < BrainGameCanvas.menuCount; i++)
                drawBox(BrainGameCanvas.strings[sub == 11 ? section * 3 + i : stressPool()[i] - 15], item == i, (mask >> i & 1) != 0, 88, 37 + i * 30, 148, 24);
        }
        else
        {
            BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[214]);
            for (int i = 0; i < 3; i++)
                drawBox(BrainGameCanvas.strings[215 + i], item == i, true, 48, 94 + i * 30, 144, 24);
        }
    }

    /** A box with its text centred: yellow when selected, the text grey when disabled. */
    static void drawBox(String text, boolean selected, boolean enabled, int x, int y, int w, int h)
    {
        Graphics g = BrainGameCanvas.screen;
        g.setClip(0, 0, 240, 350);
        g.setColor(selected ? 0xFFE060 : enabled ? 0xFFFFFF : 0xB0B0B0);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x, y, w - 1, h - 1);
        BrainGameCanvas.firstSprites[0].setPalette(enabled ? 7 : 3);
        BrainGameCanvas.firstSprites[0].drawString(g, text, x + w / 2, y + h / 2, 3);
    }

    /** State 7: the coming game's page before each game of the brain test; the quiz before sections 3 and 4. */
    static void handleNextGame(int phase)
    {
        nextGame(phase, 7, 14);
    }

    /** State 101: the same in the intro test, without the quiz (it came before the games). */
    static void handleNextGameIntro(int phase)
    {
        nextGame(phase, 101, 141);
    }

    static void nextGame(int phase, int state, int scoreboard)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.roundOver = false;
                game = pickGame(section);
                BrainGameCanvas.currentSection = section;
                BrainGameCanvas.sectionSub = game - 15 - section * 3;
                BrainGameCanvas.nextState = game;
                BrainGameCanvas.textPage = 0;
                BrainGameCanvas.quizStep = 4;
                if (state == 7 && section >= 3 && !BrainGameCanvas.quizAnswered)
                {
                    BrainGameCanvas.startQuiz(game, game);
                    if (BrainGameCanvas.saveData[SAVE_SKIP_QUIZ] != 1)
                    {
                        BrainGameCanvas.quizStep = 0;
                        BrainGameCanvas.firstAnswerChosen = false;
                        BrainGameCanvas.choiceIndex = 1;
                    }
                }
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(state);
                if (BrainGameCanvas.updateQuiz())
                {
                    BrainGameCanvas.pushState(BrainGameCanvas.nextState, true);
                    BrainGameCanvas.pushState(section < 4 ? state : scoreboard, true);
                    section++;
                    BrainGameCanvas.requestAdvance();
                }
                break;
            case 2:
                if (BrainGameCanvas.quizStep != 4)
                    BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[360]);
                drawQuiz();
                break;
        }
    }

    /** drawNextGameScreen, with the two answers of the quiz as boxes (their sprites have no art): the chosen one filled. */
    static void drawQuiz()
    {
        if (BrainGameCanvas.quizStep == 0 && !BrainGameCanvas.quizAnswered)
        {
            drawBox("", BrainGameCanvas.choiceIndex == 0, true, 75, 208, 165, 25);
            drawBox("", BrainGameCanvas.choiceIndex == 1, true, 75, 235, 165, 25);
        }
        BrainGameCanvas.drawNextGameScreen(false);
    }

    /** State 100: the intro test's welcome page, then the quiz answered and shown at once; then its games. */
    static void handleIntroMode(int phase)
    {
        switch (phase)
        {
            case 0:
                tutorialMode = true;
                // drawNextGameScreen shows the quiz in gameMode 0 only in sections 3 and 4; the games set 0 again.
                BrainGameCanvas.gameMode = -1;
                BrainGameCanvas.roundOver = false;
                BrainGameCanvas.subState = 0;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(100);
                if (BrainGameCanvas.subState == 0)
                {
                    if (BrainGameCanvas.pressedKeys == 0)
                        return;
                    if (BrainGameCanvas.saveData[SAVE_SKIP_QUIZ] != 1)
                    {
                        BrainGameCanvas.subState = 1;
                        BrainGameCanvas.quizStep = 0;
                        BrainGameCanvas.firstAnswerChosen = false;
                        BrainGameCanvas.choiceIndex = 1;
                        BrainGameCanvas.startQuiz(101, 101);
                        return;
                    }
                }
                else if (!BrainGameCanvas.updateQuiz())
                    return;
                else if (BrainGameCanvas.subState == 1)
                {
                    // Answered: the tutorial shows the answer right away.
                    BrainGameCanvas.subState = 2;
                    BrainGameCanvas.quizStep = 2;
                    return;
                }
                BrainGameCanvas.gameMode = 0;
                BrainGameCanvas.pushState(101, true);
                BrainGameCanvas.requestAdvance();
                break;
            case 2:
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[239]);
                if (BrainGameCanvas.subState == 0)
                {
                    BrainGameCanvas.firstSprites[0].setPalette(6);
                    BrainGameCanvas.firstSprites[0].drawWrappedText(BrainGameCanvas.screen, BrainGameCanvas.strings[237] + "||" + BrainGameCanvas.strings[238], 120, 150, 220, 200, 0, true);
                    BrainGameCanvas.drawBlinkText(BrainGameCanvas.firstSprites[0], 120, 300, 17);
                }
                else
                    drawQuiz();
                break;
        }
    }

    /**
     * Copies the test's levels (481..485, written by endRound) into the next block of the history
     * at 481 + block * 6 (byte 535, blocks 1..8, the oldest dropped when full; a second test on
     * the same day takes the same block) and records the day at 641 / 774. startRound takes block
     * 535 as the next test's base.
     */
    static void recordTest()
    {
        int day = (int) (System.currentTimeMillis() / 1000L / 60L / 60L) / 24;
        int block = BrainGameCanvas.readByte(535);
        if (block == 0 || BrainGameCanvas.readByte(641) == 0 || BrainGameCanvas.readInt32(774) != day)
            block++;
        if (block > 8)
        {
            System.arraycopy(BrainGameCanvas.saveData, 481 + 12, BrainGameCanvas.saveData, 481 + 6, 42);
            block = 8;
        }
        System.arraycopy(BrainGameCanvas.saveData, 481, BrainGameCanvas.saveData, 481 + block * 6, 5);
        BrainGameCanvas.writeByte(535, block);
        BrainGameCanvas.writeByte(641, 1);
        BrainGameCanvas.writeInt32(774, day);
    }

    static int levelSum()
    {
        int sum = 0;
        for (int s = 0; s < 5; s++)
            sum += BrainGameCanvas.readByte(481 + s);
        return sum;
    }

    /**
     * State 14: sub-state 0 each section's level and score with a remark, 8 the quiz's answer,
     * 1 the games unlocked, 10 brain chart or main menu.
     */
    static void handleScoreBrainTest(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.roundOver = false;
                BrainGameCanvas.subState = 0;
                int before = 0;
                for (int s = 0; s < 5; s++)
                    before += levelsBefore[s];
                remark = BrainGameCanvas.pickRating(levelSum() / 5, before / 5);
                recordTest();
                BrainGameCanvas.persistSave(true);
                BrainGameCanvas.choiceIndex = 0;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(14);
                int sub = BrainGameCanvas.subState;
                if (sub == 8)
                {
                    if (!BrainGameCanvas.updateQuiz())
                        return;
                }
                else if (sub == 10)
                {
                    if (twoChoices())
                    {
                        BrainGameCanvas.pushState(BrainGameCanvas.choiceIndex == 0 ? 8 : 6, true);
                        BrainGameCanvas.requestAdvance();
                    }
                    return;
                }
                else if (BrainGameCanvas.pressedKeys == 0)
                    return;
                BrainGameCanvas.pressedKeys = 0;
                if (sub == 0 && BrainGameCanvas.quizAnswered)
                {
                    BrainGameCanvas.subState = 8;
                    BrainGameCanvas.quizStep = 2;
                    BrainGameCanvas.currentSection = 4;
                }
                else if (sub != 1 && BrainGameCanvas.checkRewards())
                {
                    BrainGameCanvas.persistSave(true);
                    BrainGameCanvas.subState = 1;
                }
                else
                    BrainGameCanvas.subState = 10;
                break;
            case 2:
                drawScoreboard(225, BrainGameCanvas.subState, 10, 227);
                break;
        }
    }

    /** The two-choice sub-state: 2 / 8 move, 5 or the confirming soft key chooses; true when chosen. */
    static boolean twoChoices()
    {
        BrainGameCanvas.checkSoftKeys();
        if ((BrainGameCanvas.pressedKeys & 0x4004) != 0)
            BrainGameCanvas.choiceIndex = 0;
        else if ((BrainGameCanvas.pressedKeys & 0x20100) != 0)
            BrainGameCanvas.choiceIndex = 1;
        return (BrainGameCanvas.pressedKeys & 0x40020) != 0 || BrainGameCanvas.softKey == 2;
    }

    /** The scoreboards of the brain and intro tests (sections) and of training and stress runs (one game). */
    static void drawScoreboard(int title, int sub, int choiceSub, int firstChoice)
    {
        Graphics g = BrainGameCanvas.screen;
        BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[title]);
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        font.setPalette(6);
        if (sub == 8)
            drawQuiz();
        else if (sub == 1)
        {
            BrainGameCanvas.drawResultScreen();
            BrainGameCanvas.drawLabelBox(g, BrainGameCanvas.currentSection, 10);
        }
        else if (sub == choiceSub)
        {
            int y = choiceSub == 10 ? 64 : 76;
            drawBox(BrainGameCanvas.strings[firstChoice], BrainGameCanvas.choiceIndex == 0, true, 6, y, 228, 25);
            drawBox(BrainGameCanvas.strings[224], BrainGameCanvas.choiceIndex == 1, true, 6, y + 31, 228, 25);
        }
        else if (title == 225 || title == 239)
        {
            for (int s = 0; s < 5; s++)
            {
                font.drawString(g, BrainGameCanvas.strings[58 + s], 10, 50 + s * 30, 20);
                font.drawString(g, "" + BrainGameCanvas.sectionScores[s], 150, 50 + s * 30, 24);
                font.drawString(g, BrainGameCanvas.strings[222] + " " + BrainGameCanvas.readByte(481 + s), 230, 50 + s * 30, 24);
            }
            font.drawString(g, BrainGameCanvas.strings[226] + " " + levelSum() / 5, 120, 210, 17);
            font.drawWrappedText(g, BrainGameCanvas.strings[title == 225 ? remark : 240], 120, 260, 220, 60, 0, true);
            BrainGameCanvas.drawBlinkText(font, 120, 310, 17);
        }
        else
        {
            font.drawString(g, BrainGameCanvas.strings[game - 15], 120, 40, 17);
            font.drawString(g, BrainGameCanvas.strings[219] + " " + BrainGameCanvas.scoreAccumulator, 120, 80, 17);
            font.drawString(g, BrainGameCanvas.strings[220] + " " + BrainGameCanvas.hitCount + "   " + BrainGameCanvas.strings[221] + " " + BrainGameCanvas.missCount, 120, 110, 17);
            font.drawString(g, BrainGameCanvas.strings[222] + " " + (BrainGameCanvas.barValue + 1), 120, 140, 17);
            BrainGameCanvas.drawMeter(120, 190, BrainGameCanvas.barValue, false);
            if (title == 218)
                font.drawWrappedText(g, BrainGameCanvas.strings[241], 120, 280, 220, 40, 0, true);
            else
                BrainGameCanvas.drawBlinkText(font, 120, 300, 17);
        }
    }

    /** State 13: the training run's result; 5 plays the game again, the right soft key goes back to the menu. */
    static void handleScoreFreeTraining(int phase)
    {
        if (phase == 0)
        {
            BrainGameCanvas.roundOver = false;
            BrainGameCanvas.persistSave(true);
        }
        else if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(13);
            if (BrainGameCanvas.checkSoftKeys() && BrainGameCanvas.softKey == 1)
                backToMenu();
            else if ((BrainGameCanvas.pressedKeys & 0x40020) != 0 || BrainGameCanvas.softKey == 2)
                playAgain(13);
        }
        else if (phase == 2)
            drawScoreboard(218, 0, -1, 0);
    }

    /** State 140: the stress run's result (0), the stress game it opened (1), try again or menu (3). */
    static void handleScoreStressTest(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.roundOver = false;
                BrainGameCanvas.subState = 0;
                rewarded = BrainGameCanvas.checkRewards();
                BrainGameCanvas.persistSave(true);
                BrainGameCanvas.choiceIndex = 0;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(140);
                if (BrainGameCanvas.subState == 3)
                {
                    if (!twoChoices())
                        return;
                    if (BrainGameCanvas.choiceIndex == 0)
                        playAgain(140);
                    else
                        backToMenu();
                }
                else if (BrainGameCanvas.pressedKeys != 0)
                {
                    BrainGameCanvas.pressedKeys = 0;
                    BrainGameCanvas.subState = BrainGameCanvas.subState == 0 && rewarded ? 1 : 3;
                }
                break;
            case 2:
                drawScoreboard(228, BrainGameCanvas.subState, 3, 229);
                break;
        }
    }

    /** State 141: the intro test's levels; the first test is recorded and the menu follows. */
    static void handleScoreIntroTest(int phase)
    {
        if (phase == 0)
        {
            BrainGameCanvas.roundOver = false;
            recordTest();
            BrainGameCanvas.persistSave(true);
        }
        else if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(141);
            if (BrainGameCanvas.pressedKeys != 0)
            {
                tutorialMode = false;
                backToMenu();
            }
        }
        else if (phase == 2)
            drawScoreboard(239, 0, -1, 0);
    }

    /**
     * State 40, in front of a game: continue, the game's description, sound on/off, restart,
     * main menu, exit. The game's own state is left as it stood; leaving with requestAdvance lets
     * MiniGames.round see the resume by the 40 in the slot before the game.
     */
    static void handlePauseMenu(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.setMenu(0, 6, 0, 0x3F);
                pauseSub = 0;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(40);
                if (pauseSub == 1)
                {
                    if ((BrainGameCanvas.pressedKeys & 0x40020) != 0 && pauseMore)
                        pausePage++;
                    else if (BrainGameCanvas.pressedKeys != 0)
                        pauseSub = 0;
                    return;
                }
                if (BrainGameCanvas.checkSoftKeys() && BrainGameCanvas.softKey == 1)
                {
                    BrainGameCanvas.requestAdvance();
                    return;
                }
                if (!BrainGameCanvas.updateMenuSelection())
                    return;
                int item = BrainGameCanvas.menuItem;
                if (item == 1)
                {
                    pauseSub = 1;
                    pausePage = 0;
                    return;
                }
                if (item == 2)
                {
                    BrainGameCanvas.soundEnabled = !BrainGameCanvas.soundEnabled;
                    return;
                }
                if (item == 3)
                    // The slot before the game no longer holds 40, so the game starts its round afresh.
                    BrainGameCanvas.stateQueue[BrainGameCanvas.queueHead] = 1;
                else if (item > 3)
                {
                    BrainGameCanvas.truncateQueue();
                    BrainGameCanvas.pushState(item == 4 ? 6 : 57, true);
                    tutorialMode = false;
                    BrainGameCanvas.quizAnswered = false;
                }
                BrainGameCanvas.requestAdvance();
                break;
            case 2:
                if (pauseSub == 1)
                {
                    pauseMore = BrainGameCanvas.drawGamePage(pausePage);
                    return;
                }
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[230]);
                for (int i = 0; i < 6; i++)
                    drawBox(BrainGameCanvas.strings[i == 0 ? 231 : i == 1 ? 232 : i == 2 ? (BrainGameCanvas.soundEnabled ? 233 : 234) : i == 3 ? 235 : i == 4 ? 224 : 236], BrainGameCanvas.menuItem == i, true, 20, 93 + i * 23, 200, 21);
                BrainGameCanvas.screen.setColor(0);
                BrainGameCanvas.screen.fillTriangle(120, 76, 112, 88, 128, 88);
                BrainGameCanvas.screen.fillTriangle(120, 250, 112, 238, 128, 238);
                break;
        }
    }

    // ---- options, help, about, exit, player profile, prompts ----

    /** Save bytes of the player profile: name 7..12, writing hand 13 (0 left, 1 right, 2 not said), birth year 14..15, month 16, day 17. */
    static final int SAVE_NAME = 7;
    static final int SAVE_HAND = 13;
    static final int SAVE_BIRTH = 14;
    /** Save byte 584 skips the quiz (BrainGameCanvas.startQuiz); its option shows when byte 646 is 1. */
    static final int SAVE_SKIP_QUIZ = 584;
    static final int SAVE_QUIZ_OPTION = 646;
    /** The date fields (month, day, year): their first digit (fixDate's field) and pickDigit's limit. */
    static final int[] DATE_FIELD = {0, 2, 4};
    static final int[] DATE_LIMIT = {13, 32, 10000};
    /** The main menu's sub-state to open in next (0: the list, or the user info step after the title page). */
    static int menuOpen;
    /** The options entry to come back to, and the answer of the confirm prompt waiting for the options. */
    static int optionItem;
    static boolean resetConfirmed;
    /** Help: the page of the entry choiceIndex, the entry shown last frame and whether pages follow. */
    static int helpPage;
    static int helpShown;
    static boolean helpMore;
    /** The string the dialog (41) shows. */
    static int dialogText;
    /** The writing hand chosen in the player profile. */
    static int hand;

    static void backToMenu()
    {
        BrainGameCanvas.pushState(6, true);
        BrainGameCanvas.requestAdvance();
    }

    /** Called when the main menu is entered: after the title page the user info step runs first. */
    static void openMenuStep()
    {
        if (menuOpen != 0)
            BrainGameCanvas.subState = menuOpen;
        else if (BrainGameCanvas.previousState() == 5)
            BrainGameCanvas.subState = 15;
        menuOpen = 0;
    }

    /** Main menu sub-states 14 (greeting), 15 (the player's name read from the save) and 16 (the language just chosen taken). */
    static void profileMenus(int phase)
    {
        if (phase == 1)
        {
            if (BrainGameCanvas.subState == 14)
            {
                if (BrainGameCanvas.pressedKeys != 0)
                    BrainGameCanvas.subState = 1;
                return;
            }
            // Today's date in the order of the language, and the greeting when the player has a name.
            BrainGameCanvas.nameText = BrainGameCanvas.readString(SAVE_NAME);
            BrainGameCanvas.updateDate();
            if (BrainGameCanvas.subState == 15 && BrainGameCanvas.nameText.length() > 0)
            {
                BrainGameCanvas.subState = 14;
                BrainGameCanvas.resetMessageBox();
                BrainGameCanvas.setLabels(BrainGameCanvas.getGreetingText(), BrainGameCanvas.dateString);
                BrainGameCanvas.setSliderBounds(195, 275);
                BrainGameCanvas.setPosition(20, 200);
                BrainGameCanvas.addSequenceStep(0, 0);
                BrainGameCanvas.startFirstStep();
            }
            else
                BrainGameCanvas.subState = 1;
        }
        else if (phase == 2 && BrainGameCanvas.subState == 14)
        {
            BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[33]);
            BrainGameCanvas.firstSprites[3].setPalette(8);
            BrainGameCanvas.firstSprites[3].drawString(BrainGameCanvas.screen, BrainGameCanvas.nameText, 120, 120, 3);
            BrainGameCanvas.stepPosition();
            BrainGameCanvas.drawLabelBox(BrainGameCanvas.screen, 0, 10);
            BrainGameCanvas.firstSprites[0].setPalette(6);
            BrainGameCanvas.drawBlinkText(BrainGameCanvas.firstSprites[0], 120, 290, 17);
        }
    }

    /** State 12: sound, language, reset and (save byte 646) the quiz; the language list in sub-state 3. */
    static void handleOptions(int phase)
    {
        switch (phase)
        {
            case 0:
                if (resetConfirmed)
                {
                    resetConfirmed = false;
                    BrainGameCanvas.resetSave(false);
                    BrainGameCanvas.persistSave(true);
                    dialogText = 266;
                    BrainGameCanvas.queueFront(41);
                }
                BrainGameCanvas.subState = 1;
                BrainGameCanvas.setMenu(1, BrainGameCanvas.readByte(SAVE_QUIZ_OPTION) == 1 ? 4 : 3, optionItem, 0xF);
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(12);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.subState == 1)
                {
                    if (BrainGameCanvas.softKey == 1)
                    {
                        optionItem = 0;
                        backToMenu();
                    }
                    else if (BrainGameCanvas.updateMenuSelection())
                        chooseOption(BrainGameCanvas.menuItem);
                }
                else if (BrainGameCanvas.softKey == 1)
                {
                    BrainGameCanvas.subState = 1;
                    BrainGameCanvas.setMenu(1, BrainGameCanvas.readByte(SAVE_QUIZ_OPTION) == 1 ? 4 : 3, 1, 0xF);
                }
                else if (BrainGameCanvas.updateMenuSelection())
                {
                    BrainGameCanvas.languageIndex = BrainGameCanvas.menuItem;
                    BrainGameCanvas.writeByte(SAVE_LANGUAGE, BrainGameCanvas.languageIndex);
                    BrainGameCanvas.persistSave(true);
                    optionItem = 0;
                    menuOpen = 16;
                    backToMenu();
                }
                break;
            case 2:
                if (BrainGameCanvas.subState == 1)
                {
                    BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[20]);
                    int[] texts = {BrainGameCanvas.soundEnabled ? 260 : 261, 34, 262, BrainGameCanvas.readByte(SAVE_SKIP_QUIZ) == 1 ? 264 : 263};
                    for (int i = 0; i < BrainGameCanvas.menuCount; i++)
                        drawRow(texts[i], i == BrainGameCanvas.menuItem, true, 47 + i * 30, false);
                }
                else
                {
                    BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[34]);
                    for (int i = 0; i < 7; i++)
                        drawRow(25 + i, i == BrainGameCanvas.menuItem, true, 47 + i * 30, false);
                }
                break;
        }
    }

    static void chooseOption(int item)
    {
        optionItem = item;
        if (item == 0)
        {
            BrainGameCanvas.soundEnabled = !BrainGameCanvas.soundEnabled;
            if (!BrainGameCanvas.soundEnabled)
                BrainGameCanvas.stopSound();
        }
        else if (item == 1)
        {
            BrainGameCanvas.subState = 3;
            BrainGameCanvas.setMenu(1, 7, BrainGameCanvas.languageIndex, 0x7F);
        }
        else if (item == 2)
            BrainGameCanvas.queueFront(59);
        else
        {
            BrainGameCanvas.writeByte(SAVE_SKIP_QUIZ, 1 - BrainGameCanvas.readByte(SAVE_SKIP_QUIZ));
            BrainGameCanvas.persistSave(true);
        }
    }

    /** State 10: two entries (rows at y 58 and 79), the chosen one's text paged below them. */
    static void handleHelp(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.choiceIndex = 0;
                helpShown = 0;
                helpPage = 0;
                helpMore = false;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(10);
                BrainGameCanvas.checkSoftKeys();
                int keys = BrainGameCanvas.pressedKeys;
                if (BrainGameCanvas.softKey == 1)
                    backToMenu();
                else if (BrainGameCanvas.choiceIndex != helpShown)
                    // A tap chose the other entry (and sent key 1): it opens at its first page.
                    helpPage = 0;
                else if ((keys & 0x24104) != 0)
                {
                    int entry = (keys & 0x4004) != 0 ? 0 : 1;
                    if (entry != BrainGameCanvas.choiceIndex)
                    {
                        BrainGameCanvas.choiceIndex = entry;
                        helpPage = 0;
                    }
                }
                else if (keys != 0)
                    helpPage = helpMore ? helpPage + 1 : 0;
                helpShown = BrainGameCanvas.choiceIndex;
                break;
            case 2:
                BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[21]);
                drawRow(268, BrainGameCanvas.choiceIndex == 0, true, 58, false);
                drawRow(269, BrainGameCanvas.choiceIndex == 1, true, 79, false);
                helpMore = drawPage(BrainGameCanvas.strings[270 + BrainGameCanvas.choiceIndex], helpPage, 110, 230);
                break;
        }
    }

    /** Draws the page of the text in a box from y top to bottom, with an arrow when pages follow; returns whether they do. */
    static boolean drawPage(String text, int page, int top, int bottom)
    {
        BrainGameCanvas.screen.setClip(0, 0, 240, 350);
        BrainGameCanvas.screen.setColor(0xFFFFFF);
        BrainGameCanvas.screen.fillRect(10, top, 220, bottom - top);
        BrainGameCanvas.firstSprites[0].setPalette(7);
        boolean more = BrainGameCanvas.firstSprites[0].drawWrappedText(BrainGameCanvas.screen, text, 120, (top + bottom - 14) / 2, 210, bottom - top - 20, page, true) > 0;
        BrainGameCanvas.screen.setColor(0);
        if (more)
            BrainGameCanvas.screen.fillTriangle(120, bottom - 2, 112, bottom - 14, 128, bottom - 14);
        return more;
    }

    /** State 11: the about page; any key or tap goes on to the licence notice (56), then back. */
    static void handleAbout(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(11);
            if (BrainGameCanvas.pressedKeys != 0)
            {
                BrainGameCanvas.pushState(56, false);
                BrainGameCanvas.requestAdvance();
            }
        }
        else if (phase == 2)
        {
            BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[22]);
            drawPage(BrainGameCanvas.strings[272], 0, 40, 320);
        }
    }

    /** State 56: the licence notice; any key or tap goes back to the main menu. */
    static void handleLicense(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setCurrentScreen(56);
            if (BrainGameCanvas.pressedKeys != 0)
                backToMenu();
        }
        else if (phase == 2)
        {
            BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[273]);
            drawPage(BrainGameCanvas.strings[274], 0, 40, 320);
        }
    }

    /** State 41: a message (dialogText) in front of the state it was queued before; any key or tap closes it. */
    static void handleDialog(int phase)
    {
        switch (phase)
        {
            case 0:
                dialogOpen = true;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(41);
                if (BrainGameCanvas.pressedKeys != 0)
                    BrainGameCanvas.requestAdvance();
                break;
            case 2:
                BrainGameCanvas.fillGradientRect(BrainGameCanvas.screen, BrainGameCanvas.backdropTopColor, BrainGameCanvas.backdropBottomColor, 0, 350, 10);
                drawPage(BrainGameCanvas.strings[dialogText], 0, 130, 230);
                BrainGameCanvas.firstSprites[0].setPalette(6);
                BrainGameCanvas.drawBlinkText(BrainGameCanvas.firstSprites[0], 120, 290, 17);
                break;
            case 3:
                dialogOpen = false;
                break;
        }
    }

    /** State 57: quit the game? Yes ends the game loop (the MIDlet is then destroyed), no goes back. */
    static void handleExitPrompt(int phase)
    {
        if (phase == 0)
            BrainGameCanvas.setMenu(1, 2, 1, 3);
        else if (phase == 1)
        {
            int answer = yesNo(57);
            if (answer == 0)
                BrainGameCanvas.pauseFlags &= ~1;
            else if (answer == 1)
                backToMenu();
        }
        else if (phase == 2)
            drawYesNo(24, 267);
    }

    /** State 59: erase the progress? The answer goes back to the options queued after it, which do the reset. */
    static void handleConfirm(int phase)
    {
        if (phase == 0)
            BrainGameCanvas.setMenu(1, 2, 1, 3);
        else if (phase == 1)
        {
            int answer = yesNo(59);
            if (answer >= 0)
            {
                resetConfirmed = answer == 0;
                BrainGameCanvas.requestAdvance();
            }
        }
        else if (phase == 2)
            drawYesNo(262, 265);
    }

    /** One frame of a yes/no prompt: -1 while open, else 0 (yes) or 1 (no, or the back key). */
    static int yesNo(int state)
    {
        BrainGameCanvas.setCurrentScreen(state);
        BrainGameCanvas.checkSoftKeys();
        if (BrainGameCanvas.softKey == 1)
            return 1;
        if (BrainGameCanvas.updateMenuSelection())
            return BrainGameCanvas.menuItem;
        return -1;
    }

    /** The question, and YES / NO on the bars at y 170 and 210 (PointerRouter). */
    static void drawYesNo(int title, int question)
    {
        BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[title]);
        BrainGameCanvas.firstSprites[0].setPalette(6);
        BrainGameCanvas.firstSprites[0].drawWrappedText(BrainGameCanvas.screen, BrainGameCanvas.strings[question], 120, 110, 220, 90, 0, true);
        drawButton(BrainGameCanvas.strings[200], BrainGameCanvas.menuItem == 0, 175);
        drawButton(BrainGameCanvas.strings[201], BrainGameCanvas.menuItem == 1, 215);
    }

    /** A 140 px bar with its text centred. */
    static void drawButton(String text, boolean selected, int y)
    {
        BrainGameCanvas.screen.setClip(0, 0, 240, 350);
        BrainGameCanvas.screen.setColor(selected ? 0xFFE060 : 0xFFFFFF);
        BrainGameCanvas.screen.fillRect(50, y, 140, 20);
        BrainGameCanvas.drawNarrowSlot(120, y, 0, selected);
        BrainGameCanvas.firstSprites[0].setPalette(7);
        BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, text, 120, y + 10, 3);
    }

    /**
     * State 44, the player profile: the name on the letter grid (sub-state 1), the writing hand with the up
     * and down buttons (3), both shown for a last look (5); then the birth date (55).
     */
    static void handleUserInfo(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.subState = 1;
                BrainGameCanvas.nameText = BrainGameCanvas.readString(SAVE_NAME);
                BrainGameCanvas.nameEntryCode = BrainGameCanvas.nameText.length() == 0 ? 28 : 0;
                BrainGameCanvas.resetNameEntry();
                hand = BrainGameCanvas.readByte(SAVE_HAND);
                if (hand < 0 || hand > 2)
                    hand = 2;
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(44);
                BrainGameCanvas.checkSoftKeys();
                int keys = BrainGameCanvas.pressedKeys;
                if (BrainGameCanvas.subState == 1)
                {
                    if (BrainGameCanvas.softKey == 1)
                        backToMenu();
                    else if (BrainGameCanvas.softKey == 2)
                    {
                        BrainGameCanvas.nameEntryCode = 0;
                        BrainGameCanvas.subState = 3;
                    }
                    else
                        typeName(keys);
                }
                else if (BrainGameCanvas.subState == 3)
                {
                    if (BrainGameCanvas.softKey == 1)
                        BrainGameCanvas.subState = 1;
                    else if ((keys & 0x4004) != 0)
                        hand = (hand + 2) % 3;
                    else if ((keys & 0x20100) != 0)
                        hand = (hand + 1) % 3;
                    else if (BrainGameCanvas.softKey == 2 || (keys & 0x40020) != 0)
                        BrainGameCanvas.subState = 5;
                }
                else if ((keys & 0x4004) != 0)
                    BrainGameCanvas.subState = 1;
                else if ((keys & 0x20100) != 0 || (keys & 0x8010) != 0 || BrainGameCanvas.softKey == 1)
                    BrainGameCanvas.subState = 3;
                else if ((keys & 0x10040) != 0 || (keys & 0x40020) != 0 || BrainGameCanvas.softKey == 2)
                {
                    // The placeholder is no name.
                    BrainGameCanvas.writeNameChars(SAVE_NAME, BrainGameCanvas.nameEntry == "NAME" ? "" : BrainGameCanvas.nameEntry);
                    BrainGameCanvas.writeByte(SAVE_HAND, hand);
                    BrainGameCanvas.persistSave(true);
                    BrainGameCanvas.pushState(55, true);
                    BrainGameCanvas.requestAdvance();
                }
                break;
            case 2:
                drawUserInfo();
                break;
        }
    }

    /** The grid's cursor (nameCursor, cells 0..26 in rows of six) moves with the arrows; 5 types the cell under it. */
    static void typeName(int keys)
    {
        int cell = BrainGameCanvas.nameCursor;
        if ((keys & 0x8010) != 0 && cell > 0)
            cell--;
        else if ((keys & 0x10040) != 0 && cell < 26)
            cell++;
        else if ((keys & 0x4004) != 0 && cell >= 6)
            cell -= 6;
        else if ((keys & 0x20100) != 0)
            cell = Math.min(26, cell + 6);
        else if ((keys & 0x40020) != 0)
            BrainGameCanvas.nameEntryCode = cell + 1;
        BrainGameCanvas.nameCursor = cell;
        // Deleting the placeholder would leave part of it.
        if (BrainGameCanvas.nameEntryCode == 27 && BrainGameCanvas.nameEntry == "NAME")
            BrainGameCanvas.nameEntryCode = 0;
        BrainGameCanvas.handleNameInput();
    }

    static void drawUserInfo()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[23]);
        g.setClip(0, 0, 240, 350);
        if (BrainGameCanvas.subState == 1)
        {
            font.setPalette(8);
            font.drawString(g, BrainGameCanvas.nameEntry, 120, 42, 3);
            // The touch map's grid: six 35 px columns from x 20, 25 px rows from y 65; cell 27 deletes.
            for (int i = 0; i < 27; i++)
            {
                int x = 20 + i % 6 * 35;
                int y = 65 + i / 6 * 25;
                g.setColor(i == BrainGameCanvas.nameCursor ? 0xFFE060 : 0xFFFFFF);
                g.fillRect(x, y, 34, 24);
                g.setColor(0x444444);
                g.drawRect(x, y, 34, 24);
                font.setPalette(7);
                font.drawString(g, i < 26 ? "" + (char) ('A' + i) : BrainGameCanvas.strings[276], x + 17, y + 12, 3);
            }
            font.setPalette(6);
            font.drawWrappedText(g, BrainGameCanvas.strings[289], 120, 240, 220, 60, 0, true);
        }
        else if (BrainGameCanvas.subState == 3)
        {
            font.setPalette(6);
            font.drawString(g, BrainGameCanvas.strings[277], 120, 45, 3);
            g.setColor(0xFFFFFF);
            g.fillRect(20, 90, 108, 40);
            font.setPalette(7);
            font.drawString(g, BrainGameCanvas.strings[278 + hand], 74, 110, 3);
            // The up and down buttons of the touch map.
            g.setColor(0xFFE060);
            g.fillRect(133, 70, 50, 40);
            g.fillRect(133, 115, 50, 40);
            g.setColor(0);
            g.fillTriangle(158, 78, 146, 100, 170, 100);
            g.fillTriangle(158, 147, 146, 125, 170, 125);
            font.setPalette(6);
            font.drawWrappedText(g, BrainGameCanvas.strings[290], 120, 220, 220, 60, 0, true);
        }
        else
        {
            g.setColor(0xFFFFFF);
            g.fillRect(39, 110, 148, 30);
            g.fillRect(40, 147, 148, 30);
            font.setPalette(7);
            font.drawString(g, BrainGameCanvas.nameEntry, 113, 125, 3);
            font.drawString(g, BrainGameCanvas.strings[278 + hand], 114, 162, 3);
            g.setColor(0xFFE060);
            g.fillTriangle(15, 145, 39, 134, 39, 156);
            g.fillTriangle(217, 145, 189, 134, 189, 156);
            font.setPalette(6);
            font.drawWrappedText(g, BrainGameCanvas.strings[291], 120, 230, 220, 60, 0, true);
        }
    }

    /**
     * State 55: the birth date. dateDigits holds the chosen bar in 0 (0 OK, 1 back; the touch map sets it),
     * the field typed in 1 (0 month, 1 day, 2 year) and the digits from 3 (see fixDate).
     */
    static void handleBirthDate(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.dateDigits = new int[11];
                putDateField(0, BrainGameCanvas.readByte(SAVE_BIRTH + 2));
                putDateField(1, BrainGameCanvas.readByte(SAVE_BIRTH + 3));
                putDateField(2, BrainGameCanvas.readInt16(SAVE_BIRTH));
                BrainGameCanvas.setInputDigits(0);
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(55);
                BrainGameCanvas.checkSoftKeys();
                int[] date = BrainGameCanvas.dateDigits;
                int keys = BrainGameCanvas.pressedKeys;
                // Only the arrow keys move: the digit keys type.
                if (BrainGameCanvas.softKey == 1)
                    backToMenu();
                else if (BrainGameCanvas.softKey == 2 || (keys & 0x40000) != 0)
                {
                    if (date[0] == 0)
                    {
                        // The date is made valid once all of it is typed: the month first (a day
                        // check needs it), then the year, which checks the day again.
                        BrainGameCanvas.fixDate(0);
                        BrainGameCanvas.fixDate(4);
                        BrainGameCanvas.writeInt16(SAVE_BIRTH, dateField(2));
                        BrainGameCanvas.writeByte(SAVE_BIRTH + 2, dateField(0));
                        BrainGameCanvas.writeByte(SAVE_BIRTH + 3, dateField(1));
                        BrainGameCanvas.persistSave(true);
                        menuOpen = 15;
                    }
                    backToMenu();
                }
                else if ((keys & 0x18000) != 0)
                {
                    date[1] = (date[1] + ((keys & 0x8000) != 0 ? 2 : 1)) % 3;
                    BrainGameCanvas.setInputDigits(0);
                }
                else if ((keys & 0x24000) != 0)
                    date[0] = (keys & 0x4000) != 0 ? 0 : 1;
                else
                {
                    int value = BrainGameCanvas.pickDigit(DATE_LIMIT[date[1]]);
                    if (value >= 0)
                        putDateField(date[1], value);
                }
                break;
            case 2:
                drawDate();
                break;
        }
    }

    static void putDateField(int field, int value)
    {
        int at = 3 + DATE_FIELD[field];
        for (int i = field == 2 ? 3 : 1; i >= 0; i--, value /= 10)
            BrainGameCanvas.dateDigits[at + i] = value % 10;
    }

    static int dateField(int field)
    {
        int value = 0;
        for (int i = 3 + DATE_FIELD[field]; i < (field == 2 ? 11 : 5 + DATE_FIELD[field]); i++)
            value = value * 10 + BrainGameCanvas.dateDigits[i];
        return value;
    }

    static void drawDate()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[281]);
        g.setClip(0, 0, 240, 350);
        for (int f = 0; f < 3; f++)
        {
            int x = 25 + f * 60;
            int w = f == 2 ? 70 : 50;
            font.setPalette(6);
            font.drawString(g, BrainGameCanvas.strings[284 + f], x + w / 2, 70, 3);
            g.setColor(f == BrainGameCanvas.dateDigits[1] ? 0xFFE060 : 0xFFFFFF);
            g.fillRect(x, 85, w, 30);
            font.setPalette(7);
            String digits = "" + dateField(f);
            while (digits.length() < (f == 2 ? 4 : 2))
                digits = "0" + digits;
            font.drawString(g, digits, x + w / 2, 100, 3);
        }
        font.setPalette(6);
        font.drawWrappedText(g, BrainGameCanvas.strings[287], 120, 145, 220, 40, 0, true);
        drawRow(282, BrainGameCanvas.dateDigits[0] == 0, true, 175, false);
        drawRow(283, BrainGameCanvas.dateDigits[0] == 1, true, 215, false);
    }

    // ---- brain chart, high scores, my record ----

    /** Brain chart: the chart shown (0 the mean of the five sections, 1..5 a section) and its points, one level per stored test. */
    static int chart;
    static int[] chartLevels = new int[8];
    static int chartCount;
    /** High scores: the tab shown (0 brain test, 1 stress tests) and its rows, label then value (null: a heading). */
    static int scoreTab;
    static String[] scoreRows;
    /** My record: the page of the statistics shown and the rows of both pages, label then value. */
    static int statPage;
    static String[] statRows;
    /** My record's entries (statistics, rank, brain chart, high scores) and their rows' tops in the touch map. */
    static final int[] RECORD_ITEMS = {574, 575, 17, 18};
    static final int[] RECORD_ROWS = {96, 133, 169, 205};

    /**
     * The brain test's levels per section: block 0 (481..485) as endRound writes them, and blocks
     * 1..8 at 481 + block * 6, the last of which byte 535 picks (startRound reads it). The stored
     * tests are blocks 1..lastBlock(), or block 0 alone while byte 535 is 0.
     */
    static int firstBlock()
    {
        return lastBlock() == 0 ? 0 : 1;
    }

    static int lastBlock()
    {
        int n = BrainGameCanvas.readByte(535);
        return n < 0 ? 0 : n > 8 ? 8 : n;
    }

    /** The level of section s in a block; s 5 is the mean of the five sections. */
    static int storedLevel(int block, int s)
    {
        if (s < 5)
            return BrainGameCanvas.readByte(481 + block * 6 + s);
        int sum = 0;
        for (int i = 0; i < 5; i++)
            sum += storedLevel(block, i);
        return sum / 5;
    }

    /** The grade of a level 0..100 as the chart's y axis steps it: 1 (A, the best) to 7 (G). */
    static int grade(int level)
    {
        return Math.max(1, 7 - level * 7 / 100);
    }

    static String gradeText(int level)
    {
        return "" + (char) ('A' + grade(level) - 1);
    }

    static String chartName(int c)
    {
        return BrainGameCanvas.strings[c == 0 ? 570 : 57 + c];
    }

    /** The right soft key's label: the sheet draws no hint with blank art. */
    static void drawBackHint()
    {
        BrainGameCanvas.firstSprites[0].setPalette(6);
        BrainGameCanvas.firstSprites[0].drawString(BrainGameCanvas.screen, BrainGameCanvas.strings[573], 236, 338, 10);
    }

    /** Label and value rows from y, dy apart; a value goes right of its label, or under it when below is set. */
    static void drawRows(String[] rows, int from, int to, int y, int dy, boolean below)
    {
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        for (int i = from; i < to; i += 2, y += dy)
        {
            font.setPalette(rows[i + 1] == null || below ? 8 : 6);
            font.drawString(BrainGameCanvas.screen, rows[i], 16, y, 20);
            font.setPalette(6);
            font.drawString(BrainGameCanvas.screen, rows[i + 1], 224, below ? y + 16 : y, 24);
        }
    }

    /** State 8: the levels of the stored brain tests, a chart for the mean of the sections and one per section ('4'/'6'). */
    static void handleBrainChart(int phase)
    {
        switch (phase)
        {
            case 0:
                chart = 0;
                fillChart();
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(8);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.softKey == 1)
                    backToMenu();
                else if ((BrainGameCanvas.pressedKeys & 0x18050) != 0)
                {
                    chart = (chart + ((BrainGameCanvas.pressedKeys & 0x8010) != 0 ? 5 : 1)) % 6;
                    fillChart();
                }
                break;
            case 2:
                drawChart();
                break;
        }
    }

    static void fillChart()
    {
        chartCount = 0;
        for (int b = firstBlock(); b <= lastBlock(); b++)
            chartLevels[chartCount++] = storedLevel(b, chart == 0 ? 5 : chart - 1);
    }

    static void drawChart()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        BrainGameCanvas.drawPrompt(g, null);
        font.setPalette(6);
        font.drawString(g, BrainGameCanvas.strings[17], 120, 6, 17);
        // The chart's name, '4' at the top left and '6' at the top right where the touch map has them.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 26, 240, 26);
        font.setPalette(7);
        font.drawString(g, "< " + chartName(chart), 8, 39, 6);
        font.drawString(g, ">", 228, 39, 10);
        // Tests 1..8 along x, 24 px apart; levels 0..100 up 210 px, graded by 30 px steps.
        BrainGameCanvas.drawGraph(32, 290, 168, 210, true, true, 7, 7, 6, 8, true, 1, 1, BrainGameCanvas.strings[571], BrainGameCanvas.strings[572]);
        font.setPalette(6);
        for (int j = 1; j <= 7; j++)
            font.drawString(g, "" + (char) ('H' - j), 24, 289 - j * 30, 10);
        for (int i = 0; i < chartCount; i++)
        {
            int x = 33 + i * 24;
            int y = 289 - chartLevels[i] * 210 / 100;
            g.setColor(0xD02020);
            if (i > 0)
                g.drawLine(x - 24, 289 - chartLevels[i - 1] * 210 / 100, x, y);
            g.fillRect(x - 2, y - 2, 5, 5);
            font.drawNumber(g, chartLevels[i], x + 3, y - 2, 36);
        }
        drawBackHint();
    }

    /** State 9: two tabs (rows at y 30 and 45): the best levels of the brain tests, and the stress tests' totals. */
    static void handleHighscore(int phase)
    {
        switch (phase)
        {
            case 0:
                scoreTab = 0;
                BrainGameCanvas.choiceIndex = 0;
                fillScores();
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(9);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.softKey == 1)
                    backToMenu();
                // Up or down opens the other tab. A tap on the other tab sends up; one on the open
                // tab sends left, which changes nothing.
                else if ((BrainGameCanvas.pressedKeys & 0x24104) != 0)
                {
                    scoreTab = 1 - scoreTab;
                    BrainGameCanvas.choiceIndex = scoreTab;
                    fillScores();
                }
                break;
            case 2:
                Graphics g = BrainGameCanvas.screen;
                BrainGameCanvas.drawPrompt(g, BrainGameCanvas.strings[18]);
                for (int tab = 0; tab < 2; tab++)
                {
                    g.setColor(tab == scoreTab ? 0xFFE060 : 0xFFFFFF);
                    g.fillRect(0, 30 + tab * 15, 240, 13);
                    BrainGameCanvas.firstSprites[0].setPalette(7);
                    BrainGameCanvas.firstSprites[0].drawString(g, BrainGameCanvas.strings[tab == 0 ? 15 : 576], 120, 37 + tab * 15, 3);
                }
                drawRows(scoreRows, 0, scoreRows.length, 70, 22, false);
                drawBackHint();
                break;
        }
    }

    static void fillScores()
    {
        String[] t = BrainGameCanvas.strings;
        if (scoreTab == 0)
        {
            // The best level of the mean and of each section over the stored tests, and its grade.
            scoreRows = new String[12];
            for (int c = 0; c < 6; c++)
            {
                int best = 0;
                for (int b = firstBlock(); b <= lastBlock(); b++)
                    best = Math.max(best, storedLevel(b, c == 0 ? 5 : c - 1));
                scoreRows[c * 2] = chartName(c);
                scoreRows[c * 2 + 1] = best + " (" + gradeText(best) + ")";
            }
            return;
        }
        // Stress tests 1 and 2 (specialMode 1, 2): endRound's score total (568, 574) and level
        // total (566, 572), checkRewards's run count (590, 591). A level shows as barValue + 1.
        scoreRows = new String[16];
        for (int m = 0; m < 2; m++)
        {
            int runs = BrainGameCanvas.readByte(590 + m) & 0xFF;
            scoreRows[m * 8] = t[577 + m];
            scoreRows[m * 8 + 2] = t[579];
            scoreRows[m * 8 + 3] = "" + BrainGameCanvas.readInt32(568 + m * 6);
            scoreRows[m * 8 + 4] = t[580];
            scoreRows[m * 8 + 5] = "" + runs;
            scoreRows[m * 8 + 6] = t[581];
            scoreRows[m * 8 + 7] = "" + (runs == 0 ? 0 : BrainGameCanvas.readInt16(566 + m * 6) / runs + 1);
        }
    }

    /** State 1000: four entries (myRecordSub 1), the statistics paged by left/right (2) and the rank (3). */
    static void handleMyRecord(int phase)
    {
        switch (phase)
        {
            case 0:
                BrainGameCanvas.loadStats();
                openRecordList(0);
                break;
            case 1:
                BrainGameCanvas.setCurrentScreen(1000);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.myRecordSub == 1)
                {
                    if (BrainGameCanvas.softKey == 1)
                        backToMenu();
                    else if (BrainGameCanvas.updateMenuSelection())
                        chooseRecordItem(BrainGameCanvas.menuItem);
                }
                else if (BrainGameCanvas.softKey != 0 || (BrainGameCanvas.pressedKeys & 0x40020) != 0)
                    openRecordList(BrainGameCanvas.myRecordSub - 2);
                else if (BrainGameCanvas.myRecordSub == 2 && (BrainGameCanvas.pressedKeys & 0x18050) != 0)
                    statPage = 1 - statPage;
                break;
            case 2:
                drawRecord();
                break;
        }
    }

    static void openRecordList(int item)
    {
        BrainGameCanvas.myRecordSub = 1;
        BrainGameCanvas.setMenu(1, 4, item, 0xF);
    }

    static void chooseRecordItem(int item)
    {
        if (item >= 2)
        {
            BrainGameCanvas.pushState(item == 2 ? 8 : 9, true);
            BrainGameCanvas.requestAdvance();
            return;
        }
        BrainGameCanvas.myRecordSub = 2 + item;
        BrainGameCanvas.loadStats();
        statPage = 0;
        fillStats();
        fillRank();
    }

    /** The statistics loadStats reads: rows 0..4 the first page, 5..8 the second. */
    static void fillStats()
    {
        String[] t = BrainGameCanvas.strings;
        int answers = BrainGameCanvas.totalAnswers;
        int right = BrainGameCanvas.totalRightAnswers;
        int seconds = BrainGameCanvas.secondsPlayed;
        int ms = answers == 0 ? 0 : BrainGameCanvas.totalAnswerTime / answers;
        statRows = new String[]{
            t[584], seconds / 3600 + t[602] + seconds / 60 % 60 + t[603],
            t[585], "" + answers,
            t[586], "" + right,
            t[587], (answers == 0 ? 0 : right * 100 / answers) + "%",
            t[588], ms / 1000 + "." + ms / 100 % 10 + t[604],
            t[589], BrainGameCanvas.mostPlayedGameCount == 0 ? t[594] : t[BrainGameCanvas.mostPlayedGame] + " (" + BrainGameCanvas.mostPlayedGameCount + ")",
            t[590], BrainGameCanvas.mostPlayedSectionCount == 0 ? t[594] : t[58 + BrainGameCanvas.mostPlayedSection] + " (" + BrainGameCanvas.mostPlayedSectionCount + ")",
            t[591], BrainGameCanvas.dailyText,
            t[592], BrainGameCanvas.lockedGamesText};
    }

    /** The rank: the grade of the mean level of the last stored test, and its best section. */
    static void fillRank()
    {
        int last = lastBlock();
        int level = storedLevel(last, 5);
        int best = 0;
        for (int s = 1; s < 5; s++)
            if (storedLevel(last, s) > storedLevel(last, best))
                best = s;
        BrainGameCanvas.rankText = gradeText(level) + " - " + BrainGameCanvas.strings[594 + grade(level)];
        BrainGameCanvas.bestText = BrainGameCanvas.strings[58 + best] + " " + storedLevel(last, best);
    }

    static void drawRecord()
    {
        Graphics g = BrainGameCanvas.screen;
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        String[] t = BrainGameCanvas.strings;
        BrainGameCanvas.drawPrompt(g, t[19]);
        drawBackHint();
        switch (BrainGameCanvas.myRecordSub)
        {
            case 1:
                font.setPalette(8);
                font.drawString(g, BrainGameCanvas.readString(SAVE_NAME), 120, 40, 17);
                font.setPalette(6);
                font.drawString(g, BrainGameCanvas.dailyText, 120, 62, 17);
                for (int i = 0; i < 4; i++)
                    drawRow(RECORD_ITEMS[i], i == BrainGameCanvas.menuItem, true, RECORD_ROWS[i] + 2, false);
                break;
            case 2:
                font.setPalette(8);
                font.drawString(g, t[574], 120, 32, 17);
                drawRows(statRows, statPage * 10, statPage == 0 ? 10 : 18, 56, 44, true);
                // The page arrows where the touch map has them: left (90, 300), right (145, 300).
                g.setColor(0xFFFFFF);
                g.fillRect(90, 300, 36, 25);
                g.fillRect(145, 300, 36, 25);
                font.setPalette(7);
                font.drawString(g, "<", 108, 312, 3);
                font.drawString(g, ">", 163, 312, 3);
                font.setPalette(6);
                font.drawString(g, statPage + 1 + "/2", 135, 296, 33);
                break;
            case 3:
                font.setPalette(8);
                font.drawString(g, t[575], 120, 32, 17);
                BrainGameCanvas.firstSprites[3].setPalette(6);
                BrainGameCanvas.firstSprites[3].drawString(g, BrainGameCanvas.rankText, 120, 56, 17);
                font.setPalette(6);
                font.drawString(g, t[581], 120, 90, 17);
                int last = lastBlock();
                BrainGameCanvas.drawMeter(120, 108, storedLevel(last, 5), false);
                for (int s = 0; s < 5; s++)
                {
                    font.setPalette(6);
                    font.drawString(g, t[58 + s], 16, 140 + s * 22, 20);
                    font.drawString(g, storedLevel(last, s) + " (" + gradeText(storedLevel(last, s)) + ")", 224, 140 + s * 22, 24);
                }
                font.setPalette(8);
                font.drawString(g, t[593], 120, 260, 17);
                font.setPalette(6);
                font.drawString(g, BrainGameCanvas.bestText, 120, 278, 17);
                break;
        }
    }
}
