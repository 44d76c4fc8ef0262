/**
 * Taps on the screens that BrainGameCanvas.handleTouchInput has no case for, or returns from at
 * once, turned into the keys those screens read. pointerReleased calls it after every tap.
 */
public final class PointerRouter
{
    static void onRelease(int x, int y)
    {
        switch (BrainGameCanvas.currentState())
        {
            case 5:
                press(53);
                break;
            case 105:
                // The language rows of GameMenus.handleLanguage: 20 px tall, 30 px apart from y 60.
                if (y >= 60 && y < 270 && (y - 60) % 30 <= 22)
                {
                    BrainGameCanvas.menuItem = (y - 60) / 30;
                    press(53);
                }
                break;
            case 10:
                // Below the two help entries: the next page.
                if (y >= 100)
                    press(53);
                break;
            case 12:
                // The options' language rows 3..6; the touch map has rows 0..2 (30 px apart from y 45).
                if (BrainGameCanvas.subState == 3 && y >= 135 && y < 255 && (y - 135) % 30 < 25)
                {
                    BrainGameCanvas.menuItem = 3 + (y - 135) / 30;
                    press(53);
                }
                break;
            case 41:
            case 56:
                press(53);
                break;
            case 57:
            case 59:
                // YES and NO of GameMenus.drawYesNo.
                if (y >= 170 && y <= 200 || y >= 210 && y <= 240)
                {
                    BrainGameCanvas.menuItem = y < 205 ? 0 : 1;
                    press(53);
                }
                break;
            case 100:
                // The intro's quiz: its two answers as on the next-game screen (7); any other tap goes on.
                int row = y < 234 ? 0 : 1;
                if (BrainGameCanvas.subState == 1 && BrainGameCanvas.quizStep == 0 && y >= 208 && y <= 260)
                    press(row == BrainGameCanvas.choiceIndex ? 53 : row == 0 ? 50 : 56);
                else
                    press(53);
                break;
            case 7:
                // The game's page, or the quiz past its answers: any tap goes on.
                if (BrainGameCanvas.quizStep != 0 && BrainGameCanvas.pendingKey == -1)
                    press(53);
                break;
            case 40:
                if (GameMenus.pauseSub == 1)
                    press(53);
                break;
        }
    }

    static void press(int key)
    {
        GloftMBRC.gameScreen.keyPressed(key);
        BrainGameCanvas.pendingKey = key;
    }
}
