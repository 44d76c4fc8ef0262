/*
 * Tests for the options, help, about and exit screens, the player profile, the greeting and the
 * reset prompts, driven through the Game helper by taps at screen coordinates and key codes. Each
 * test calls Game.start(), jumps to a menu state with Game.go and waits on states with
 * Game.waitState. The assertions check fields of BrainGameCanvas and GameMenus, and the save
 * bytes. reloadSave reads the stored record back so a test can tell what was persisted from what
 * is only in memory.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Options, help, about, exit, the player profile, the greeting and the prompts. */
public class OptionsTest
{
    /**
     * Runs ten frames after the tap, so the tapped row's action has taken effect before the caller
     * asserts on its result.
     */
    static void tapRow(int x, int y)
    {
        Game.tap(x, y);
        Game.frames(10);
    }

    /** Reads the save record back as the next start does. */
    static void reloadSave()
    {
        // Zeroes every in-memory save byte first, so any value asserted afterwards can only have
        // come from the stored record.
        for (int i = 0; i < BrainGameCanvas.saveData.length; i++)
            BrainGameCanvas.saveData[i] = 0;
        // persistSave(false) must report success; a failed read fails the test here rather than in
        // a later, less clear assertion.
        assertTrue(BrainGameCanvas.persistSave(false));
    }

    @Test
    public void optionsSwitchSoundKeepTheLanguageAndResetBehindTheConfirmPrompt()
    {
        Game.start();
        // With this byte at 0 the options list has three rows, against four once it is 1 at the
        // end of this test.
        BrainGameCanvas.writeByte(GameMenus.SAVE_QUIZ_OPTION, 0);
        Game.go(12);
        assertEquals(3, BrainGameCanvas.menuCount);
        // The row at y 55 toggles sound, so two taps leave it enabled again.
        tapRow(120, 55);
        assertFalse(BrainGameCanvas.soundEnabled);
        tapRow(120, 55);
        assertTrue(BrainGameCanvas.soundEnabled);

        // language: the list, its sixth row (a tap the touch map leaves to PointerRouter)
        tapRow(120, 85);
        assertEquals(3, BrainGameCanvas.subState);
        // The tap at y 200 picks language index 5; the date string must then contain " de ", so
        // the change reaches the formatted date as well as the save.
        tapRow(120, 200);
        Game.waitState(6);
        assertEquals(1, BrainGameCanvas.subState);
        assertEquals(5, BrainGameCanvas.languageIndex);
        assertTrue("the date follows the language", BrainGameCanvas.dateString.indexOf(" de ") > 0);
        reloadSave();
        assertEquals(5, BrainGameCanvas.readByte(GameMenus.SAVE_LANGUAGE));

        // reset: no keeps the progress, yes erases it and says so in the dialog
        BrainGameCanvas.writeNameChars(GameMenus.SAVE_NAME, "ZED");
        // Progress set before the reset (unlock mask 0x7FFF, byte 585 at 7) and a name, so the
        // test can show which of these the reset erases and which it keeps.
        BrainGameCanvas.writeInt32(541, 0x7FFF);
        BrainGameCanvas.writeByte(585, 7);
        Game.go(12);
        tapRow(120, 115);
        Game.waitState(59);
        // Key -7 on the reset prompt (59) returns to options (12) with nothing erased, as the mask
        // check below shows.
        Game.key(-7);
        Game.waitState(12);
        assertEquals(0x7FFF, BrainGameCanvas.readInt32(541));
        tapRow(120, 115);
        Game.waitState(59);
        // The yes row at y 185 performs the reset and opens the dialog state 41.
        tapRow(120, 185);
        Game.waitState(41);
        assertTrue(GameMenus.dialogOpen);
        reloadSave();
        assertEquals("level 0 of each section stays unlocked", 0x1249, BrainGameCanvas.readInt32(541));
        assertEquals(0, BrainGameCanvas.readByte(585));
        assertEquals("ZED", BrainGameCanvas.readString(GameMenus.SAVE_NAME));
        assertEquals(5, BrainGameCanvas.readByte(GameMenus.SAVE_LANGUAGE));
        // Closing the dialog returns to options with row 2, the reset row, still selected.
        Game.tap(120, 200);
        Game.waitState(12);
        assertFalse(GameMenus.dialogOpen);
        assertEquals(2, BrainGameCanvas.menuItem);

        // the quiz entry shows when byte 646 is 1, and switches the quiz off (byte 584)
        BrainGameCanvas.writeByte(GameMenus.SAVE_QUIZ_OPTION, 1);
        Game.go(12);
        assertEquals(4, BrainGameCanvas.menuCount);
        // With four rows the quiz entry is at y 145; one tap writes 1 to the skip-quiz byte.
        tapRow(120, 145);
        assertEquals(1, BrainGameCanvas.readByte(GameMenus.SAVE_SKIP_QUIZ));
        Game.key(-7);
        Game.waitState(6);
    }

    @Test
    public void helpPagesItsTwoEntriesAndAboutGoesBackThroughTheLicence()
    {
        Game.start();
        Game.go(10);
        assertEquals(0, BrainGameCanvas.choiceIndex);
        assertTrue("the first entry has a second page", GameMenus.helpMore);
        Game.tap(120, 200);
        assertEquals(1, GameMenus.helpPage);
        Game.tap(120, 200);
        assertEquals("after the last page the first", 0, GameMenus.helpPage);
        Game.tap(120, 200);
        // a tap on the second entry opens it at its first page, a second tap on it pages
        Game.tap(120, 85);
        assertEquals(1, BrainGameCanvas.choiceIndex);
        assertEquals(0, GameMenus.helpPage);
        Game.tap(120, 85);
        assertEquals(1, GameMenus.helpPage);
        Game.key(50);
        assertEquals(0, BrainGameCanvas.choiceIndex);
        Game.key(-7);
        Game.waitState(6);

        Game.go(11);
        Game.tap(120, 100);
        Game.waitState(56);
        Game.tap(120, 100);
        Game.waitState(6);
    }

    @Test
    public void exitNoGoesBack()
    {
        Game.start();
        Game.go(57);
        tapRow(120, 225);
        Game.waitState(6);
    }

    /** Taps the letters of the name on the grid of the profile. */
    static void tapName(String name)
    {
        // The cell index is the letter's offset from 'A' on a grid of six columns, 35 px apart
        // from x 30, and rows 25 px apart from y 70. For example, 'N' is cell 13: column 1 and row
        // 2, tapped at (65, 120).
        for (int i = 0; i < name.length(); i++)
        {
            int cell = name.charAt(i) - 'A';
            Game.tap(30 + cell % 6 * 35, 70 + cell / 6 * 25);
        }
    }

    @Test
    public void profileKeepsNameHandAndBirthDateForTheNextStartWhichGreets()
    {
        Game.start();
        BrainGameCanvas.writeNameChars(GameMenus.SAVE_NAME, "");
        Game.go(44);
        assertEquals("NAME", BrainGameCanvas.nameEntry);
        tapName("AN");
        // and one letter with the keys: right, down, 5 on the grid's 8th cell (H)
        Game.key(54);
        Game.key(56);
        Game.key(53);
        assertEquals("ANH", BrainGameCanvas.nameEntry);
        // Key -6 takes the typed name and moves on to the hand page (subState 3).
        Game.key(-6);
        assertEquals(3, BrainGameCanvas.subState);
        // The tap picks hand 0, and '5' confirms it to reach subState 5.
        Game.tap(150, 130);
        assertEquals(0, GameMenus.hand);
        Game.key(53);
        assertEquals(5, BrainGameCanvas.subState);
        Game.tap(200, 140);
        Game.waitState(55);
        // 12 / 24 / 1985: month field, right, day, right, year
        Game.key(49);
        Game.key(50);
        Game.key(-4);
        Game.key(50);
        Game.key(52);
        Game.key(-4);
        for (char c : "1985".toCharArray())
            Game.key(c);
        // OK at y 185 stores the date and returns to state 6, showing the greeting (subState 14)
        // with the new name in it.
        Game.tap(120, 185);
        Game.waitState(6);
        assertEquals("the greeting", 14, BrainGameCanvas.subState);
        assertTrue(BrainGameCanvas.getGreetingText().indexOf("ANH") > 0);
        reloadSave();
        assertEquals("ANH", BrainGameCanvas.readString(GameMenus.SAVE_NAME));
        assertEquals(0, BrainGameCanvas.readByte(GameMenus.SAVE_HAND));
        assertEquals(1985, BrainGameCanvas.readInt16(GameMenus.SAVE_BIRTH));
        assertEquals(12, BrainGameCanvas.readByte(GameMenus.SAVE_BIRTH + 2));
        assertEquals(24, BrainGameCanvas.readByte(GameMenus.SAVE_BIRTH + 3));
        Game.tap(120, 230);
        assertEquals(1, BrainGameCanvas.subState);

        // the next start: the title page leads to the greeting
        BrainGameCanvas.nameText = "";
        Game.go(5);
        Game.key(53);
        Game.waitState(6);
        assertEquals(14, BrainGameCanvas.subState);
        assertEquals("ANH", BrainGameCanvas.nameText);
        Game.key(53);
        assertEquals(1, BrainGameCanvas.subState);
    }

    @Test
    public void nameEntryStopsAtItsLimitKeepsSixAndDeletesBackToNoName()
    {
        Game.start();
        BrainGameCanvas.writeNameChars(GameMenus.SAVE_NAME, "");
        Game.go(44);
        // Eight letters are tapped, but the entry stops at seven, so the H is dropped.
        tapName("ABCDEFGH");
        assertEquals("the entry takes seven letters", "ABCDEFG", BrainGameCanvas.nameEntry);
        // the delete cell, eight times: the last letter goes back to the placeholder, which stays
        for (int i = 0; i < 8; i++)
            Game.tap(100, 170);
        assertEquals("NAME", BrainGameCanvas.nameEntry);
        // Nine letters give seven in the entry; the save then keeps only the first six.
        tapName("JOSEPHINE");
        // Key -6 takes the name and '5' passes the hand page; the date state 55 is reached only
        // after the name has been written to the save.
        Game.key(-6);
        Game.key(53);
        Game.key(54);
        Game.waitState(55);
        assertEquals("six letters are kept", "JOSEPH", BrainGameCanvas.readString(GameMenus.SAVE_NAME));
        Game.key(-7);
        Game.waitState(6);
        Game.go(44);
        // Six deletes empty the six-letter saved name, and the entry falls back to the
        // placeholder.
        for (int i = 0; i < 6; i++)
            Game.tap(100, 170);
        Game.key(-6);
        Game.key(53);
        Game.key(54);
        Game.waitState(55);
        assertEquals("the placeholder is no name", "", BrainGameCanvas.readString(GameMenus.SAVE_NAME));
        Game.key(-7);
        Game.waitState(6);
    }

    /** Types the three fields of the birth date (55) and takes them with OK; returns the saved month/day/year. */
    static String enterDate(String month, String day, String year)
    {
        // Each field is typed as character key codes, with -4 moving to the next field. The result
        // is read back from the save as month/day/year, for example enterDate("02", "30", "1996")
        // gives "2/29/1996".
        Game.go(55);
        String[] fields = {month, day, year};
        for (int f = 0; f < 3; f++)
        {
            for (int i = 0; i < fields[f].length(); i++)
                Game.key(fields[f].charAt(i));
            Game.key(-4);
        }
        Game.tap(120, 185);
        Game.waitState(6);
        return BrainGameCanvas.readByte(GameMenus.SAVE_BIRTH + 2) + "/" + BrainGameCanvas.readByte(GameMenus.SAVE_BIRTH + 3) + "/" + BrainGameCanvas.readInt16(GameMenus.SAVE_BIRTH);
    }

    @Test
    public void birthDateIsMadeValidMonthsLeapYearsAndTheYearRange()
    {
        Game.start();
        assertEquals("a month past 12 starts again at its last digit; day 0 and years before 1901 move up", "3/1/1901", enterDate("13", "00", "1850"));
        // Month 00 becomes 1, and a year past the range comes down to 2020.
        assertEquals("1/31/2020", enterDate("00", "31", "2050"));
        // Day 31 in April is clamped to 30.
        assertEquals("4/30/1999", enterDate("04", "31", "1999"));
        // 2000 is a leap year, so Feb 29 stays as entered.
        assertEquals("2/29/2000", enterDate("02", "29", "2000"));
        assertEquals("2/29/1996", enterDate("02", "30", "1996"));
        // 2019 is not a leap year, so Feb 29 becomes 28.
        assertEquals("2/28/2019", enterDate("02", "29", "2019"));
    }

    @Test
    public void fullResetClearsTheProfileAndKeepsTheLanguage()
    {
        Game.start();
        BrainGameCanvas.writeNameChars(GameMenus.SAVE_NAME, "BOB");
        BrainGameCanvas.writeByte(GameMenus.SAVE_HAND, 1);
        BrainGameCanvas.writeInt16(GameMenus.SAVE_BIRTH, 1980);
        BrainGameCanvas.writeByte(GameMenus.SAVE_FIRST_RUN, 0);
        BrainGameCanvas.writeByte(GameMenus.SAVE_LANGUAGE, 3);
        // The profile is filled with other values first, so each default asserted below must have
        // been written by resetSave(true) itself.
        BrainGameCanvas.resetSave(true);
        assertEquals("", BrainGameCanvas.readString(GameMenus.SAVE_NAME));
        assertEquals(2, BrainGameCanvas.readByte(GameMenus.SAVE_HAND));
        assertEquals(1900, BrainGameCanvas.readInt16(GameMenus.SAVE_BIRTH));
        assertEquals("the language stays", 3, BrainGameCanvas.readByte(GameMenus.SAVE_LANGUAGE));
        assertEquals("the first-run flag is set on the very first reset only", 0, BrainGameCanvas.readByte(GameMenus.SAVE_FIRST_RUN));
    }
}
