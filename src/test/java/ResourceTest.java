import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The packed resources the loader reads, the string table format, text wrapping and paging. */
public class ResourceTest
{
    @Test
    public void everyResourceLoadsAtItsDeclaredSize()
    {
        Game.start();
        for (int id = 0; id <= 70; id++)
        {
            byte[] data = BrainGameCanvas.loadResource(id, true);
            assertNotNull("resource " + id, data);
            assertEquals("resource " + id, BrainGameCanvas.getSpriteSize(id), data.length);
            if (id >= 51)
                assertEquals("sound " + id + " is a WAV", "RIFF", new String(data, 0, 4));
        }
        // the tuning table: 8 global values, rows of 12, one row per mini-game with its time ranges
        int[] table = BrainGameCanvas.pairTable;
        assertEquals(8, table[1]);
        assertEquals(12, table[2]);
        for (int state = 15; state <= 29; state++)
        {
            int row = 3 + table[1] + table[2] * (state - 15);
            assertTrue("too fast before too slow, game " + state, table[row + 8] < table[row + 10] && table[row + 9] < table[row + 11]);
            assertTrue("score gain, game " + state, table[row + 6] > 0 && table[row + 7] >= table[row + 6]);
        }
    }

    @Test
    public void stringTableEntriesAreReadByIndex()
    {
        // width 2, count 3, offsets 0, 3, 4 from the text start at byte 9
        byte[] data = {2, 0, 3, 0, 0, 0, 3, 0, 4, 'a', 'b', 0, 0, 'c', 'd', 'e', 0};
        assertEquals(3, BrainGameCanvas.readIndexCount(data));
        assertEquals("ab", BrainGameCanvas.readStringEntry(data, 0));
        assertEquals("", BrainGameCanvas.readStringEntry(data, 1));
        assertEquals("cde", BrainGameCanvas.readStringEntry(data, 2));
        Game.start();
        assertEquals("LOADING", BrainGameCanvas.strings[207]);
        assertEquals("January", BrainGameCanvas.strings[92]);
        // each quiz question is followed by its explanation
        for (int i = 370; i <= 469; i++)
            assertTrue("quiz text " + i, BrainGameCanvas.strings[i].length() > 10);
    }

    @Test
    public void wrappedTextBreaksAtBarsAndSpacesAndPages()
    {
        Game.start();
        SpriteSheet font = BrainGameCanvas.firstSprites[0];
        Image image = Image.createImage(240, 350);
        int line = (font.metrics[0] & 0xFF) + font.lineSpacing;
        String text = "one|two three four five six seven eight nine ten eleven twelve";
        // wide enough for every part: the bar alone breaks, two lines
        assertEquals(0, font.drawWrappedText(image.getGraphics(), text, 120, 100, 1000, line * 5, 0, true));
        assertEquals(2, SpriteSheet.lineCount);
        // narrow: the words wrap; two lines a page leave more pages, the last page returns 0
        int page = 0;
        while (font.drawWrappedTextAligned(image.getGraphics(), text, 0, 0, 60, line * 2, page, true, 20) > 0)
        {
            assertEquals(2, SpriteSheet.lineCount);
            page++;
        }
        assertTrue(page >= 2);
        font.measureText("eleven twelve");
        assertTrue(SpriteSheet.textWidth > 60);
    }
}
