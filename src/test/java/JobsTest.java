/*
 * Checks each job of the game end to end on the emulated phone that Phone provides. One MIDlet is
 * shared by every test, and its statics and record stores are shared too, so each test first sets
 * what it relies on: the settings record, the page, the menu marker or the board. Set-ups run
 * through onPhone on the phone's event thread. Keys then go in through press, and waitFor polls
 * the GameCanvas and MainGame statics until a frame has shown the result. The tests that exit with
 * exitFromMenu later call startAgain, so the tests after them find a running MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

// One test for each job of the game, from what starts it to its result.
public class JobsTest extends Phone
{
    @BeforeClass
    public static void startPhone()
    {
        // start launches the emulator only while no canvas exists, so the second test class reuses
        // the running MIDlet; it also passes the title with FIRE.
        start();
    }

    @Test
    public void startLoadsRecordsAndImagesThenShowsTitleWithTune() throws Exception
    {
        // A first field of 0 is the setting under which tunes play, so the title tune of the new
        // start can be awaited below.
        onPhone(() -> canvas().storeSettings((byte) 0, (byte) 0, (byte) 3));
        exitFromMenu();
        // Cleared here so that the non-null check below can only pass if the new start loads the
        // image again.
        GameCanvas.menuBg = null;
        startAgain();
        assertEquals(10, canvas().bResourceLoaded);
        assertNotNull(GameCanvas.menuBg);
        String[] stores = RecordStore.listRecordStores();
        // Both record stores must exist after the start: the settings store and the other store
        // this game opens.
        assertTrue(Arrays.asList(stores).containsAll(Arrays.asList("3D Cube Deckda812", SETTINGS_STORE)));
        waitFor("the title tune", () -> SoundPlayer.bgSound.getState() == Sound.SOUND_PLAYING);
    }

    @Test
    public void synopsisShowsWhileItsCountIsNotBelowZero() throws Exception
    {
        onPhone(() -> canvas().storeSettings((byte) 0, (byte) 0, (byte) 1));
        goTo(TITLE, 0);
        press(FIRE);
        assertEquals(SYNOPSIS, GameCanvas.bPage);
        press(FIRE);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
        // Passing through the synopsis lowers the stored count from 1 to 0 and writes it back at
        // once.
        assertEquals("0:0:0", settingsRecord());
        goTo(TITLE, 0);
        press(FIRE, FIRE);
        // A second pass lowers the count from 0 to -1, so the synopsis has been shown for the
        // counts 1 and 0.
        assertEquals(-1, GameCanvas.SYNOPCNT);
        goTo(TITLE, 0);
        press(FIRE);
        // With the count now below zero, FIRE on the title skips the synopsis.
        assertEquals(MAIN_MENU, GameCanvas.bPage);
    }

    @Test
    public void mainMenuMarkerMovesAndWraps()
    {
        goTo(MAIN_MENU, 0);
        // The menu has six items, 0 to 5 (exit is item 5), so UP from 0 wraps to 5 and two DOWNs
        // go 5 → 0 → 1.
        press(UP);
        assertEquals(5, GameCanvas.selRectPos);
        press(DOWN, DOWN);
        assertEquals(1, GameCanvas.selRectPos);
        press(FIRE);
        assertEquals(HISCORES, GameCanvas.bPage);
    }

    @Test
    public void newGameLaysOutLevelOneAndThreeInARowVanish()
    {
        newGame();
        assertEquals(2, id(0, 0, 1));
        assertEquals(1, id(0, 2, 3));
        assertEquals(3, id(0, 3, 0));
        assertEquals(3, id(0, 5, 5));
        // A red (1) is shot from the left at place 2 and lands at row 2, column 2, next to the
        // reds at columns 3 and 4; the cube at row 0, column 0 is there to show that it is left
        // alone.
        board(0, 2, new int[] {1, 2, 3, 2}, new int[] {0, 2, 3, 1}, new int[] {0, 2, 4, 1}, new int[] {0, 0, 0, 3});
        press(FIRE);
        // Each vanished cube is worth 5 points, so three reds give 15.
        waitFor("three reds to vanish", () -> MainGame.Score == 15);
        assertEquals(0, id(0, 2, 2) + id(0, 2, 3) + id(0, 2, 4));
        assertEquals(3, id(0, 0, 0));
        // The next shot is the second queued cube, 2, and it comes from side 1 although this shot
        // came from side 0.
        assertEquals(1, game().userSide);
        assertEquals(2, game().userId);
    }

    @Test
    public void clearedBoardBringsNextLevelAndLevelTwentyIsWon()
    {
        newGame();
        // The only cubes on the board are two 4s in column 3; the shot 4 makes three, and with the
        // board then empty the next level is laid out.
        board(1, 3, new int[] {4, 1, 1, 1}, new int[] {0, 1, 3, 4}, new int[] {0, 0, 3, 4});
        press(FIRE);
        waitFor("level 2", () -> MainGame.Level == 2 && !MainGame.levelOver);
        assertEquals(2, id(0, 1, 1));
        assertEquals(1, id(0, 2, 0));
        // Level 20 is set between two frames, so clearing the same board wins the game instead of
        // going on to another level.
        onPhone(() -> MainGame.Level = 20);
        board(1, 3, new int[] {4, 1, 1, 1}, new int[] {0, 1, 3, 4}, new int[] {0, 0, 3, 4});
        press(FIRE);
        waitFor("Game Win", () -> MainGame.isGameWin);
        assertEquals(20, MainGame.Level);
    }

    @Test
    public void stackOfFiveEndsTheGame()
    {
        // The score table is emptied; this game ends with a score of 0, and FIRE then leads
        // straight to the main menu.
        onPhone(() -> canvas().reset());
        newGame();
        // Four cubes of alternating colours fill stacks 0 to 3 at row 2, column 3, so nothing
        // matches.
        board(0, 2, new int[] {1, 1, 1, 1}, new int[] {0, 2, 3, 2}, new int[] {1, 2, 3, 3}, new int[] {2, 2, 3, 2}, new int[] {3, 2, 3, 3});
        press(FIRE);
        waitFor("Game Over", () -> MainGame.isGameOver);
        // The red goes in at stack 0 and lifts the column by one, so the 3 from stack 3 reaches
        // stack 4 and the stack of five ends the game.
        assertEquals(1, id(0, 2, 3));
        assertEquals(3, id(4, 2, 3));
        press(FIRE);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
    }

    @Test
    public void rightSoftKeyAndHidingPauseTheGame()
    {
        newGame();
        press(RIGHT_SOFT);
        // Item 0 of the pause menu resumes the game.
        assertEquals(CONT_MENU, GameCanvas.bPage);
        press(FIRE);
        assertEquals(GAME, GameCanvas.bPage);
        // Hiding the canvas opens the same pause menu that the right soft key opens.
        onPhone(() -> canvas().hideNotify());
        assertEquals(CONT_MENU, GameCanvas.bPage);
        press(DOWN, DOWN, FIRE);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
    }

    @Test
    public void highScoreIsSavedUnderTheTypedName()
    {
        onPhone(() -> canvas().reset());
        newGame();
        onPhone(() -> {
            MainGame.Score = 45;
            MainGame.isGameOver = true;
        });
        press(FIRE);
        // A score of 45 earns a place, so FIRE after the game ends asks about the high score.
        assertEquals(GameCanvas.ASKHISCORE, GameCanvas.bPage);
        press(FIRE);
        assertEquals(GameCanvas.HISCORE_ENTRY, GameCanvas.bPage);
        // The keys go in as the keypad's digit codes: two presses of 6 give N, and 3 then starts a
        // new letter, D.
        press('6', '6', '3');
        assertEquals("ND", GameCanvas.userName);
        press(RIGHT_SOFT);
        assertEquals(HISCORES, GameCanvas.bPage);
        // Names are padded with spaces to five characters.
        assertEquals("ND   ", canvas().sNames[0]);
        assertEquals("1", canvas().sLevels[0]);
        assertEquals("45", GameCanvas.sScores[0]);
    }

    @Test
    public void highScoresCanBeReset()
    {
        onPhone(() -> canvas().saveRecords("ANN", 2, 30));
        goTo(MAIN_MENU, 1);
        press(FIRE);
        // The Reset key shows only once showreset is set, so a press sent earlier would be lost.
        waitFor("the Reset key", () -> canvas().showreset);
        press(RIGHT_SOFT);
        assertEquals(GameCanvas.ASKRESET, GameCanvas.bPage);
        press(FIRE);
        assertEquals(HISCORES, GameCanvas.bPage);
        // After the reset every row is back to five dashes and a score of 0.
        assertArrayEquals(new String[] {"-----", "-----", "-----", "-----", "-----"}, canvas().sNames);
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, GameCanvas.sScores);
        press(LEFT_SOFT);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
    }

    @Test
    public void soundSwitchesFromBothMenusAndSilencesTunes() throws Exception
    {
        onPhone(() -> canvas().storeSettings((byte) 0, (byte) 0, (byte) 3));
        // Item 2 switches the sound, and the new setting is written to the record at once.
        goTo(MAIN_MENU, 2);
        press(FIRE);
        assertEquals(1, GameCanvas.SOUND);
        assertTrue(settingsRecord().startsWith("1:"));
        // The tune is stopped and the flag cleared, so the check below sees what the high-score
        // page does with sound set to 1.
        onPhone(() -> {
            SoundPlayer.stopSounds();
            GameCanvas.hiScorePlayed = false;
        });
        goTo(HISCORES, 0);
        waitFor("the high scores", () -> GameCanvas.hiScorePlayed);
        // With SOUND at 1 the high-score page sets its flag but plays no tune.
        assertFalse(SoundPlayer.hiscoreSound.getState() == Sound.SOUND_PLAYING);
        goTo(CONT_MENU, 1);
        press(FIRE);
        assertEquals(0, GameCanvas.SOUND);
        assertTrue(settingsRecord().startsWith("0:"));
    }

    @Test
    public void helpPagesTurnUpAndDown()
    {
        goTo(MAIN_MENU, 3);
        press(FIRE);
        assertEquals(HELP, GameCanvas.bPage);
        // Six DOWNs end on page 4, so turning stops at the last page instead of going on.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, canvas().helpPage);
        press(UP);
        assertEquals(3, canvas().helpPage);
        press(FIRE);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
        // Back in the menu, the marker is on the item that opened the page.
        assertEquals(3, GameCanvas.selRectPos);
    }

    @Test
    public void aboutGoesBackToTheMenu()
    {
        goTo(MAIN_MENU, 4);
        press(FIRE);
        assertEquals(ABOUT, GameCanvas.bPage);
        press(FIRE);
        assertEquals(MAIN_MENU, GameCanvas.bPage);
        assertEquals(4, GameCanvas.selRectPos);
    }

    @Test
    public void exitStoresSettingsAndEndsTheMidlet() throws Exception
    {
        onPhone(() -> canvas().storeSettings((byte) 1, (byte) 0, (byte) 5));
        exitFromMenu();
        // Sound and vibration are kept as they were stored, and the count is one less than the 5
        // given.
        assertEquals("1:0:4", settingsRecord());
        // The MIDlet is started again, so the tests after this one find it running.
        startAgain();
    }

    @Test
    public void scoresAndSoundLastToTheNextStart()
    {
        onPhone(() -> {
            canvas().reset();
            canvas().saveRecords("ZED", 4, 90);
            canvas().storeSettings((byte) 0, (byte) 0, (byte) -1);
        });
        goTo(MAIN_MENU, 2);
        press(FIRE);
        exitFromMenu();
        // The statics are overwritten while the MIDlet is stopped, so the checks below pass only
        // if the new start reads them back from the record stores.
        GameCanvas.SOUND = 0;
        GameCanvas.sScores[0] = "0";
        startAgain();
        assertEquals(1, GameCanvas.SOUND);
        assertEquals("ZED  ", canvas().sNames[0]);
        assertEquals("4", canvas().sLevels[0]);
        assertEquals("90", GameCanvas.sScores[0]);
    }
}
