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
    public static int[] rewardsModeA;
    public static int[] rewardsModeB;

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
        if (MAIN_STATES[item] < 0)
        {
            BrainGameCanvas.subState = 7;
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

    static int sectionForState(int state)
    {
        return (state - 15) / 3;
    }

    static void playMenus(int phase)
    {
    }

    static void handleNextGame(int phase)
    {
    }

    static void handleScoreFreeTraining(int phase)
    {
    }

    static void handleScoreBrainTest(int phase)
    {
    }

    static void handleScoreStressTest(int phase)
    {
    }

    static void handleScoreIntroTest(int phase)
    {
    }

    static void handleIntroMode(int phase)
    {
    }

    static void handleNextGameIntro(int phase)
    {
    }

    static void handlePauseMenu(int phase)
    {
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
