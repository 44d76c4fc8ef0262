import static org.junit.Assert.*;

import org.junit.Test;

/** The start from GloftMBRC.startApp to the main menu, and the main menu list. */
public class StartTest
{
    @Test
    public void startRunsTheQueueToTheMainMenuAndKeepsTheLanguage()
    {
        Game.start();
        // 1, 0, 3 queued by initGame; the logo and the first-run language list each behind 1 and 0.
        assertEquals("[1, 0, 3, 1, 0, 2, 1, 0, 105, 1, 0, 5, 6]", Game.started);
        assertEquals(1, BrainGameCanvas.subState);
        assertEquals(1, BrainGameCanvas.languageIndex);
        assertEquals(1, BrainGameCanvas.readByte(GameMenus.SAVE_LANGUAGE));
        assertEquals(0, BrainGameCanvas.readByte(GameMenus.SAVE_FIRST_RUN));
        // the next start skips the list: the logo leads straight to the title page
        Game.go(2);
        Game.key(53);
        Game.waitState(5);
        Game.key(53);
        Game.waitState(6);
    }

    @Test
    public void mainMenuRowsScrollAndLeadToTheirStates()
    {
        Game.start();
        Game.go(6);
        assertEquals(0, BrainGameCanvas.menuItem);
        for (int i = 0; i < 9; i++)
            Game.key(56);
        // the last item shows in the last of the five short rows
        assertEquals(9, BrainGameCanvas.menuItem);
        assertEquals(6, BrainGameCanvas.menuPointer);
        Game.tap(120, 140);
        assertEquals(8, BrainGameCanvas.menuItem);
        assertEquals(5, BrainGameCanvas.menuPointer);
        // a tap on the second short row (item 8 - 5 + 3 = 6: help) chooses it
        Game.tap(120, 195);
        Game.waitState(10);
        Game.go(6);
        Game.tap(120, 110);
        assertEquals(1, BrainGameCanvas.menuItem);
        Game.frames(10);
        assertEquals("training opens the mode list", 7, BrainGameCanvas.subState);
    }

    @Test
    public void chosenStateGetsItsOwnSheetsFromTheLoader()
    {
        Game.start();
        Game.go(6);
        Game.key(56);
        Game.key(56);
        Game.key(53);
        Game.waitState(8);
        assertEquals(2, BrainGameCanvas.sprites.length);
        assertNotNull(BrainGameCanvas.sprites[0]);
        assertEquals(16, BrainGameCanvas.firstSprites.length);
        assertNotNull(BrainGameCanvas.pairTable);
        assertEquals(20, BrainGameCanvas.soundOffsets.length);
    }
}
