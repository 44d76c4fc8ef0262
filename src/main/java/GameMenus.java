import javax.microedition.lcdui.Graphics;

/**
 * The handlers of every state that is not a mini-game. Each handler takes the phase that
 * BrainGameCanvas.dispatchInput passes: 0 on entering the state, 1 (update) and 2 (draw) every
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
    static void handleReset(int phase)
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
                BrainGameCanvas.setState(0);
                if (BrainGameCanvas.loadIndex >= BrainGameCanvas.loadTotal)
                    BrainGameCanvas.markDropped();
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
            BrainGameCanvas.setState(1);
            BrainGameCanvas.markDropped();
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
            BrainGameCanvas.setState(3);
            BrainGameCanvas.languageIndex = BrainGameCanvas.readByte(SAVE_LANGUAGE);
            BrainGameCanvas.headerX = 0xFFFFFF;
            BrainGameCanvas.headerY = BrainGameCanvas.bg_theme_light[0];
            BrainGameCanvas.pushState(2, true);
            BrainGameCanvas.markDropped();
        }
    }

    /** State 2: the maker's logo (blank art) for 1.5 s or until a key; then the language choice on the first run, else the title page. */
    static void handleLogo(int phase)
    {
        if (phase == 1)
        {
            BrainGameCanvas.setState(2);
            if (BrainGameCanvas.updatePause() || BrainGameCanvas.pressedKeys != 0)
            {
                BrainGameCanvas.paused = false;
                BrainGameCanvas.pauseTimer = 0;
                BrainGameCanvas.pushState(BrainGameCanvas.readByte(SAVE_FIRST_RUN) == 1 ? 105 : 5, true);
                BrainGameCanvas.markDropped();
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
                BrainGameCanvas.setState(105);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.updateMenuSelection())
                {
                    BrainGameCanvas.languageIndex = BrainGameCanvas.menuItem;
                    BrainGameCanvas.writeByte(SAVE_LANGUAGE, BrainGameCanvas.languageIndex);
                    BrainGameCanvas.writeByte(SAVE_FIRST_RUN, 0);
                    BrainGameCanvas.persistSave(true);
                    BrainGameCanvas.pushState(5, true);
                    BrainGameCanvas.markDropped();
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
            BrainGameCanvas.setState(5);
            if (BrainGameCanvas.pressedKeys != 0)
            {
                BrainGameCanvas.pushState(6, false);
                BrainGameCanvas.markDropped();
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
                break;
            case 1:
                BrainGameCanvas.setState(6);
                BrainGameCanvas.checkSoftKeys();
                if (BrainGameCanvas.subState == 1)
                {
                    if (BrainGameCanvas.updateMenuSelection())
                        chooseMainItem(BrainGameCanvas.menuItem);
                    fitMenuPointer();
                }
                else
                    playMenus(phase);
                break;
            case 2:
                if (BrainGameCanvas.subState == 1)
                    drawMainList();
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
        BrainGameCanvas.markDropped();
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
            BrainGameCanvas.drawSlotA(120, y, 0, selected);
        else
            BrainGameCanvas.drawSlotB(120, y, 0, selected);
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
        BrainGameCanvas.pendingRestart = false;
        section = 0;
        int block = BrainGameCanvas.readByte(535);
        for (int s = 0; s < 5; s++)
            levelsBefore[s] = block > 0 ? BrainGameCanvas.readByte(481 + block * 6 + s) : 0;
        BrainGameCanvas.pushState(BrainGameCanvas.readByte(641) == 0 ? 100 : 7, true);
        BrainGameCanvas.markDropped();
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
        if (BrainGameCanvas.inputType == 1)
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
        BrainGameCanvas.markDropped();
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
                BrainGameCanvas.repeatCounter = 0;
                BrainGameCanvas.highscoreTab = 4;
                if (state == 7 && section >= 3 && !BrainGameCanvas.pendingRestart)
                {
                    BrainGameCanvas.enterOptions(game, game);
                    if (BrainGameCanvas.saveData[584] != 1)
                    {
                        BrainGameCanvas.highscoreTab = 0;
                        BrainGameCanvas.flipped = false;
                        BrainGameCanvas.choiceIndex = 1;
                    }
                }
                break;
            case 1:
                BrainGameCanvas.setState(state);
                if (BrainGameCanvas.updateMenuAction())
                {
                    BrainGameCanvas.pushState(BrainGameCanvas.nextState, true);
                    BrainGameCanvas.pushState(section < 4 ? state : scoreboard, true);
                    section++;
                    BrainGameCanvas.markDropped();
                }
                break;
            case 2:
                if (BrainGameCanvas.highscoreTab != 4)
                    BrainGameCanvas.drawPrompt(BrainGameCanvas.screen, BrainGameCanvas.strings[360]);
                drawQuiz();
                break;
        }
    }

    /** drawMenuScreen, with the two answers of the quiz as boxes (their sprites have no art): the chosen one filled. */
    static void drawQuiz()
    {
        if (BrainGameCanvas.highscoreTab == 0 && !BrainGameCanvas.pendingRestart)
        {
            drawBox("", BrainGameCanvas.choiceIndex == 0, true, 75, 208, 165, 25);
            drawBox("", BrainGameCanvas.choiceIndex == 1, true, 75, 235, 165, 25);
        }
        BrainGameCanvas.drawMenuScreen(false);
    }

    /** State 100: the intro test's welcome page, then the quiz answered and shown at once; then its games. */
    static void handleIntroMode(int phase)
    {
        switch (phase)
        {
            case 0:
                tutorialMode = true;
                // drawMenuScreen shows the quiz in gameMode 0 only in sections 3 and 4; the games set 0 again.
                BrainGameCanvas.gameMode = -1;
                BrainGameCanvas.roundOver = false;
                BrainGameCanvas.subState = 0;
                break;
            case 1:
                BrainGameCanvas.setState(100);
                if (BrainGameCanvas.subState == 0)
                {
                    if (BrainGameCanvas.pressedKeys == 0)
                        return;
                    if (BrainGameCanvas.saveData[584] != 1)
                    {
                        BrainGameCanvas.subState = 1;
                        BrainGameCanvas.highscoreTab = 0;
                        BrainGameCanvas.flipped = false;
                        BrainGameCanvas.choiceIndex = 1;
                        BrainGameCanvas.enterOptions(101, 101);
                        return;
                    }
                }
                else if (!BrainGameCanvas.updateMenuAction())
                    return;
                else if (BrainGameCanvas.subState == 1)
                {
                    // Answered: the tutorial shows the answer right away.
                    BrainGameCanvas.subState = 2;
                    BrainGameCanvas.highscoreTab = 2;
                    return;
                }
                BrainGameCanvas.gameMode = 0;
                BrainGameCanvas.pushState(101, true);
                BrainGameCanvas.markDropped();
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
                BrainGameCanvas.setState(14);
                int sub = BrainGameCanvas.subState;
                if (sub == 8)
                {
                    if (!BrainGameCanvas.updateMenuAction())
                        return;
                }
                else if (sub == 10)
                {
                    if (twoChoices())
                    {
                        BrainGameCanvas.pushState(BrainGameCanvas.choiceIndex == 0 ? 8 : 6, true);
                        BrainGameCanvas.markDropped();
                    }
                    return;
                }
                else if (BrainGameCanvas.pressedKeys == 0)
                    return;
                BrainGameCanvas.pressedKeys = 0;
                if (sub == 0 && BrainGameCanvas.pendingRestart)
                {
                    BrainGameCanvas.subState = 8;
                    BrainGameCanvas.highscoreTab = 2;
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
        return (BrainGameCanvas.pressedKeys & 0x40020) != 0 || BrainGameCanvas.inputType == 2;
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
            BrainGameCanvas.roundOver = false;
        else if (phase == 1)
        {
            BrainGameCanvas.setState(13);
            if (BrainGameCanvas.checkSoftKeys() && BrainGameCanvas.inputType == 1)
            {
                BrainGameCanvas.pushState(6, true);
                BrainGameCanvas.markDropped();
            }
            else if ((BrainGameCanvas.pressedKeys & 0x40020) != 0 || BrainGameCanvas.inputType == 2)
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
                BrainGameCanvas.setState(140);
                if (BrainGameCanvas.subState == 3)
                {
                    if (!twoChoices())
                        return;
                    if (BrainGameCanvas.choiceIndex == 0)
                        playAgain(140);
                    else
                    {
                        BrainGameCanvas.pushState(6, true);
                        BrainGameCanvas.markDropped();
                    }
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
            BrainGameCanvas.setState(141);
            if (BrainGameCanvas.pressedKeys != 0)
            {
                tutorialMode = false;
                BrainGameCanvas.pushState(6, true);
                BrainGameCanvas.markDropped();
            }
        }
        else if (phase == 2)
            drawScoreboard(239, 0, -1, 0);
    }

    /**
     * State 40, in front of a game: continue, the game's description, sound on/off, restart,
     * main menu, exit. The game's own state is left as it stood; leaving with markDropped lets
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
                BrainGameCanvas.setState(40);
                if (pauseSub == 1)
                {
                    if ((BrainGameCanvas.pressedKeys & 0x40020) != 0 && pauseMore)
                        pausePage++;
                    else if (BrainGameCanvas.pressedKeys != 0)
                        pauseSub = 0;
                    return;
                }
                if (BrainGameCanvas.checkSoftKeys() && BrainGameCanvas.inputType == 1)
                {
                    BrainGameCanvas.markDropped();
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
                    BrainGameCanvas.inputQueue[BrainGameCanvas.queueHead] = 1;
                else if (item > 3)
                {
                    BrainGameCanvas.truncateQueue();
                    BrainGameCanvas.pushState(item == 4 ? 6 : 57, true);
                    tutorialMode = false;
                    BrainGameCanvas.pendingRestart = false;
                }
                BrainGameCanvas.markDropped();
                break;
            case 2:
                if (pauseSub == 1)
                {
                    pauseMore = BrainGameCanvas.drawAnswerOptions(pausePage);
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

    static void handleOptions(int phase)
    {
    }

    static void handleHelp(int phase)
    {
    }

    static void handleAbout(int phase)
    {
    }

    static void handleExitPrompt(int phase)
    {
    }

    static void handleConfirm(int phase)
    {
    }

    static void handleDialog(int phase)
    {
    }

    static void handleLicense(int phase)
    {
    }

    static void handleUserInfo(int phase)
    {
    }

    static void handleSettings(int phase)
    {
    }

    // ---- brain chart, high scores, my record ----

    static void handleBrainChart(int phase)
    {
    }

    static void handleHighscore(int phase)
    {
    }

    static void handleMyRecord(int phase)
    {
    }
}
