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
        }
    }

    static void press(int key)
    {
        GloftMBRC.gameScreen.keyPressed(key);
        BrainGameCanvas.pendingKey = key;
    }
}
