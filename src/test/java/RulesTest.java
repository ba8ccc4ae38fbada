/*
 * Checks the rules under the jobs, each against a small board or a table that the test sets up
 * itself. Boards are built with board and shot with FIRE, and the result is read through id and
 * the MainGame statics. Scores count 5 points for each cube that vanishes, which the waits below
 * use to tell when a match has been cleared. Several boards keep a lone cube far from the shot, so
 * clearing the rest does not bring the next level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

// The rules and branches that the jobs rest on: matching, stacks, special cubes, the score table,
// name entry and the settings record.
public class RulesTest extends Phone
{
    @BeforeClass
    public static void startPhone()
    {
        start();
    }

    /**
     * A board is at rest when no shot is moving (userCubesState 0), check is clear and nothing
     * animates; waitFor then lets the frame end.
     */
    static void waitForRest()
    {
        waitFor("the board to come to rest", () -> game().userCubesState == 0 && !MainGame.check && !MainGame.animating);
    }

    @Test
    public void twoOfAColourStayAndACornerOfThreeVanishes()
    {
        newGame();
        // The blue in the far corner keeps the board from emptying.
        board(0, 2, new int[] {1, 1, 1, 1}, new int[] {0, 2, 3, 1}, new int[] {0, 5, 5, 2});
        press(FIRE);
        waitFor("the red beside the red", () -> id(0, 2, 2) == 1);
        waitForRest();
        assertEquals(0, MainGame.Score);
        // NORMAL shows that the pair of reds is not marked to vanish.
        assertEquals(Cubes.NORMAL, game().cubes[0][2][3].cubeState);
        // Place 3 puts the second red in row 3, under the red at column 3; with the red at column
        // 2 the three form a corner.
        onPhone(() -> game().userY = 3);
        press(FIRE);
        waitFor("the corner to vanish", () -> MainGame.Score == 15);
        assertEquals(0, id(0, 2, 2) + id(0, 2, 3) + id(0, 3, 3));
    }

    @Test
    public void clearedStackFallsAndItsNewMatchVanishes()
    {
        newGame();
        // Reds lie at columns 3 and 4 of row 2 in stack 0, with a blue on top of the column-4 red
        // in stack 1 and blues above and below it in rows 1 and 3.
        board(0, 2, new int[] {1, 1, 1, 1}, new int[] {0, 2, 3, 1}, new int[] {0, 2, 4, 1}, new int[] {1, 2, 4, 2},
                new int[] {0, 1, 4, 2}, new int[] {0, 3, 4, 2}, new int[] {0, 5, 0, 3});
        press(FIRE);
        // The three reds give 15; the blue then falls into stack 0 and makes a column of three
        // blues, which gives 15 more.
        waitFor("reds, then the fallen blue's column to vanish", () -> MainGame.Score == 30);
        assertEquals(0, id(0, 1, 4) + id(0, 2, 4) + id(1, 2, 4) + id(0, 3, 4));
    }

    @Test
    public void doublerCopiesTheColourBesideIt()
    {
        newGame();
        // The doubler lands at row 2, column 2 beside the blue, turns blue, and another blue
        // appears at row 1, column 2: three blues, 15 points.
        board(0, 2, new int[] {6, 1, 1, 1}, new int[] {0, 2, 3, 2}, new int[] {0, 5, 0, 3});
        press(FIRE);
        waitFor("the blue and its two copies to vanish", () -> MainGame.Score == 15);
        assertEquals(0, id(0, 1, 2) + id(0, 2, 2) + id(0, 2, 3));
    }

    @Test
    public void neutralCubeTakesTheColourBesideIt()
    {
        newGame();
        // The neutral cube only takes the colour, so there are two blues and the score stays at 0.
        board(0, 2, new int[] {7, 1, 1, 1}, new int[] {0, 2, 3, 2}, new int[] {0, 5, 0, 3});
        press(FIRE);
        waitFor("the neutral cube to turn blue", () -> id(0, 2, 2) == 2);
        waitForRest();
        assertEquals(0, MainGame.Score);
    }

    @Test
    public void bombComesAfterEnoughShotsAndBlowsUpItsNeighbours()
    {
        newGame();
        // Six cubes surround the landing cell at row 2, column 2; the blue at row 4, column 4 is
        // not beside it.
        board(0, 2, new int[] {8, 1, 1, 1}, new int[] {0, 1, 1, 1}, new int[] {0, 1, 2, 2}, new int[] {0, 1, 3, 3},
                new int[] {0, 2, 3, 4}, new int[] {0, 3, 2, 5}, new int[] {0, 3, 3, 1}, new int[] {0, 4, 4, 2});
        // With the counter at 23, this shot is the one after which a bomb joins the end of the
        // queue.
        onPhone(() -> game().cubesCtr = 23);
        press(FIRE);
        // The six neighbours and the bomb make seven cubes, 7 × 5 = 35.
        waitFor("six cubes and the bomb to go", () -> MainGame.Score == 35);
        assertEquals(2, id(0, 4, 4));
        assertEquals(8, ((Cubes) game().newCubes.lastElement()).cubeId);
    }

    @Test
    public void newHighScoreTakesItsPlaceAndPushesLowerOnesDown()
    {
        onPhone(() -> {
            canvas().reset();
            for (int i = 1; i <= 5; i++) {
                // Scores come out as 100, 80, 60, 40 and 20, in that order.
                canvas().saveRecords("P" + i, i, 120 - 20 * i);
            }
            canvas().saveRecords("NEW", 7, 70);
        });
        // 70 ranks third, so P3 and P4 move down one row and P5 falls off the table.
        assertArrayEquals(new String[] {"P1   ", "P2   ", "NEW  ", "P3   ", "P4   "}, canvas().sNames);
        assertArrayEquals(new String[] {"1", "2", "7", "3", "4"}, canvas().sLevels);
        assertArrayEquals(new String[] {"100", "80", "70", "60", "40"}, GameCanvas.sScores);
    }

    @Test
    public void nameEntryCyclesLettersStopsAtFiveAndSavesNoEmptyName() throws Exception
    {
        onPhone(() -> {
            canvas().reset();
            GameCanvas.userName = "";
            GameCanvas.bPage = GameCanvas.HISCORE_ENTRY;
        });
        // Four presses of 2 cycle through its letters and come back to A.
        press('2', '2', '2', '2');
        assertEquals("A", GameCanvas.userName);
        // The pause ends the letter, so the next 2 starts a new one.
        Thread.sleep(1100);
        press('2', '3', '4', '5', '7');
        // Each new key starts a new letter, A, D, G and J; at five letters the 7 adds nothing.
        assertEquals("AADGJ", GameCanvas.userName);
        // The right soft key after the left one leaves the page and the table as they were.
        press(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(GameCanvas.HISCORE_ENTRY, GameCanvas.bPage);
        assertEquals("-----", canvas().sNames[0]);
    }

    @Test
    public void settingsRecordIsReadAsSoundVibrationAndCount() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(SETTINGS_STORE, false);
        // The record is read as sound:vibration:count, and the 6 bytes cover the whole text.
        store.setRecord(1, "1:1:-5".getBytes(), 0, 6);
        store.closeRecordStore();
        onPhone(() -> canvas().getSettings());
        assertEquals(1, GameCanvas.SOUND);
        assertEquals(1, GameCanvas.VIBRA);
        assertEquals(-5, GameCanvas.SYNOPCNT);
        // The settings the other tests expect are put back: sound on and a count of 3.
        onPhone(() -> canvas().storeSettings((byte) 0, (byte) 0, (byte) 3));
    }
}
