import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.rms.RecordStore;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// The phone of the tests: MicroEmulator runs GameMidlet without a window, records kept in memory.
// Keys go in as the keypad sends them; set-ups run on the phone's event thread, between two frames.
class Phone
{
    /**
     * Keys are given as the keypad's codes: negative numbers for these keys, and character codes
     * such as '6' for digits.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * These must equal the values the game keeps in GameCanvas.bPage.
     */
    static final byte TITLE = 1, MAIN_MENU = 2, CONT_MENU = 3, HISCORES = 5, HELP = 6, ABOUT = 7, GAME = 8, SYNOPSIS = 11;
    static final String SETTINGS_STORE = "3D Cube Deckset812";

    /**
     * Both test classes call this method, but the MIDlet is started only once per run and then
     * shared.
     */
    static synchronized void start()
    {
        if (GameMidlet.canvas == null) {
            Headless.main(new String[] {"--propertiesjad", "src/main/manifest/MANIFEST.MF", "--usesystemclassloader", "GameMidlet"});
            waitFor("title", () -> GameCanvas.bPage == TITLE);
            press(FIRE);
        }
    }

    static GameCanvas canvas()
    {
        return GameMidlet.canvas;
    }

    static MainGame game()
    {
        return canvas().mainGame;
    }

    static void press(int... keys)
    {
        send(keys);
        // The empty job queues behind the key events, so once it returns they have been handled.
        onPhone(() -> {});
    }

    /**
     * Sends the keys without waiting for them. Exit uses this, because after the MIDlet ends the
     * phone may never run a waiting job.
     */
    static void send(int... keys)
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
        }
    }

    static void onPhone(Runnable job)
    {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        canvas().midlet.display.callSerially(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                // The failure is kept and thrown again on the test's thread, so an error in a
                // set-up fails the test.
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            Assert.assertTrue("the phone did not run the job", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }

    // Waits for the condition, then for the frame in which it came to end.
    static void waitFor(String what, Condition condition)
    {
        until(what, condition);
        onPhone(() -> {});
    }

    static void until(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + 5000;
        try {
            // Polls every 5 ms for at most 5 s. The AssertionError from a timeout is not an
            // Exception, so it passes the catch unchanged.
            while (!condition.holds()) {
                Assert.assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void goTo(byte page, int selection)
    {
        onPhone(() -> {
            // Jumps straight to the page without the keys that would lead there.
            GameCanvas.bPage = page;
            GameCanvas.selRectPos = (byte) selection;
        });
    }

    // New Game from the main menu, until level 1 is laid out.
    static void newGame()
    {
        goTo(MAIN_MENU, 0);
        press(FIRE);
        waitFor("level 1", () -> MainGame.Level == 1 && !MainGame.levelOver);
    }

    // An empty board but for the given cubes {stack, row, column, id}; the queue starts with the
    // cube to shoot, on the given side (0 left, 1 right) at the given place on its platform.
    static void board(int side, int place, int[] queue, int[]... cubes)
    {
        onPhone(() -> {
            MainGame game = game();
            // A fresh array empties the board. This runs between two frames, so no frame ever sees
            // a half-built board.
            game.cubes = new Cubes[MainGame.STACKS][MainGame.ROWS][MainGame.COLS];
            for (int[] c : cubes) {
                game.cubes[c[0]][c[1]][c[2]] = new Cubes(c[0], c[1], c[2], c[3]);
            }
            game.newCubes = new Vector();
            for (int id : queue) {
                game.newCubes.addElement(new Cubes(id));
            }
            game.generatedCubes = queue.length;
            game.userId = queue[0];
            game.userSide = side;
            game.userY = place;
        });
    }

    static int id(int stack, int row, int col)
    {
        Cubes cube = game().cubes[stack][row][col];
        // An empty place gives 0.
        return cube == null ? 0 : cube.cubeId;
    }

    // The game's thread is stopped first, while the phone still paints: once the MIDlet has ended,
    // the thread waits for its paints for good, and with the statics shared it would wake with the next start.
    static void exitFromMenu()
    {
        Thread loop = canvas().canvasThread;
        try {
            // The interrupt is repeated until the thread has really ended, waiting at most 50 ms
            // each time.
            while (loop.isAlive()) {
                loop.interrupt();
                loop.join(50);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        goTo(MAIN_MENU, 5);
        // Sends FIRE on entry 5 (Exit) without waiting.
        send(FIRE);
        until("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
    }

    // The phone starts the suite again, as its launcher does.
    static void startAgain()
    {
        // bPage is static and may already be TITLE, so the new start is told apart by its new
        // canvas.
        GameCanvas old = canvas();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the title of the new start", () -> canvas() != old && GameCanvas.bPage == TITLE);
    }

    static String settingsRecord() throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(SETTINGS_STORE, false);
        String record = new String(store.getRecord(1));
        store.closeRecordStore();
        return record;
    }
}
