import static org.junit.Assert.*;

import org.junit.Test;

/** Yes on the exit prompt ends the game loop and the MIDlet (alone in its class: it ends the MIDlet). */
public class ExitTest
{
    @Test
    public void exitYesEndsTheLoopAndDestroysTheMidlet()
    {
        Game.start();
        Game.go(6);
        // the last main menu row
        for (int i = 0; i < 9; i++)
            Game.key(56);
        Game.key(53);
        Game.waitState(57);
        assertEquals("NO is chosen first", 1, BrainGameCanvas.menuItem);
        Game.send(new Runnable()
        {
            public void run()
            {
                GloftMBRC.gameScreen.pointerReleased(120, 185);
            }
        });
        Game.waitFor("the MIDlet destroyed", new Game.Check()
        {
            public boolean ok()
            {
                return GloftMBRC.gameScreen == null;
            }
        });
        assertEquals(0, BrainGameCanvas.pauseFlags & 1);
    }
}
