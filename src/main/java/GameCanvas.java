/*
 * Runs a MIDP game's screens on one canvas. A background thread calls loadResources in stages
 * while the loader page shows, then repaints about every 50 ms, and paint draws whichever page
 * bPage names. keyPressed, hideNotify and submitScore move bPage between the title, synopsis,
 * menus, help and high-score pages and the game, which MainGame draws and takes keys for. The
 * static selRectPos holds the highlighted row and is shared by every menu and yes/no prompt. High
 * scores and settings are kept in two record stores as text rows, "name;level;score" and
 * "sound:vibra:count", and are read back into fields after each write.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Implements Runnable so the constructor can hand itself to canvasThread; the run loop and the
 * event thread that calls keyPressed both read and write bPage and selRectPos.
 */
public class GameCanvas extends Canvas implements Runnable {
    //Pages i drawing pages ID's

    final byte LOADER = 0;
    final byte TITLE = 1;

    final byte SYNOPSIS = 11;
    final static byte MAIN_MENU = 2;
    final byte CONT_MENU = 3;

    final byte SETTINGS = 4;
    final byte HISCORES = 5;
    final byte HELP = 6;

    final byte ABOUT = 7;
    final byte GAME = 8;
    final byte EXIT_P = 9;
    static final byte HISCORE_ENTRY = 10;

    final static byte ASKRESET = 12;
    final byte INGAMEHELP = 13;
    static final byte EXIT = 14;
    static final byte LIFELOST = 15;

    static final byte ASKHISCORE = 16;
    final byte JVPLOGO = 17;
    ////// global stuff used every where
    static byte SOUND = 0;
    static byte VIBRA = 0;
    /**
     * Counts how many more launches show the synopsis after the title. TITLE shows it while the
     * value is 0 or more, and dismissing it saves the value minus one, floored at -1. From the
     * seeded 3 it shows at 3, 2, 1 and 0, then -1 skips it, as long as nothing else saves settings
     * in between.
     */
    static byte SYNOPCNT = 0;
    ////// resources and loading stuff
    byte TOTALRES = 10;
    /**
     * Stage counter for loadResources, running 0 through 10; draw_Loader fills the progress bar
     * from it.
     */
    byte bResourceLoaded;
    /**
     * Current page: paint draws by it and keyPressed interprets keys by it.
     */
    static byte bPage;
    //selectionID
    static byte selRectPos = 0;
    /**
     * Set to 208 by the constructor rather than read from the canvas; the fixed coordinates in the
     * draw methods are laid out for that size.
     */
    static int iWidth;
    static int iHeight;
    static int WIDTH;
    static int HEIGHT;
    // Canvas thread which refreshes the screen
    Thread canvasThread;
    //fonts
    Font fNormal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Font fBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    // rember! Canvas cannot exist without a link tom it's MIDlet
    GameMidlet midlet;
    public Image[] menuPointer = new Image[2];
    static Image levelUp;
    static Image win;
    static Image exit;
    static Image helpBg;
    static Image menuarrow;
    static Image offscreen;

    static Image menuText,
            settingsMenu,
            sndOn,
            sndOff,
            patch,
            scroller,
            logo,
            title,
            gridBg,
            redTile,
            whiteTile,
            redCube,
            blueCube,
            cyanCube,
            yellowCube,
            pinkCube,
            doubler,
            converter,
            bomb,
            cubesIcon,
            gridBorder,
            anyKey,
            menuBg,
            bomb1,
            convertor;
    /**
     * Created in the constructor; it draws the GAME page and receives keys there. Its levelOver,
     * isGameOver and isGameWin flags decide whether the game can be paused into CONT_MENU.
     */
    MainGame mainGame;
    static SoundPlayer soundPlayer;
    public final static int stringColor = 0x00FFFFFF;
    /**
     * Prompt first, then the options; rows 1 and 2 match selRectPos 0 and 1.
     */
    String[] sHiscore = {
        "Save High Score?",
        "Yes",
        "No"
    };

    String[] cMenu = {
        "Continue",
        "Sound",
        "Main Menu"
    };

    /**
     * Only its length is read here: in keyPressed the main-menu selection wraps over positions 0
     * to length - 2, six rows.
     */
    String[] sMenu = {
        "Continue",
        "New Game",
        "High Scores",
        "Settings",
        "Help",
        "About",
        "Exit"
    };

    String[] sSelectText = {
        "Press Key 5",
        "Press Any Key",
        "Select",
        "Back",
        "Menu",
        "Reset"
        
    };

    String[] sCredits = {
        "3D Cube Deck V1.1.1",
        "For more information",
        "and feedback, email at",
        "support@studio.example",
        "\u00A9 Studio 2005.",
        "All Rights Reserved.",};
    /**
     * Paged help_lines at a time by drawHelp. The entries "@ ", "# " and "% " are markers:
     * drawHelp draws no text for them and puts the doubler, convertor or bomb1 image at the right
     * end of the line above. The 38 entries make five pages.
     */
    String[] sHelp = {
        "Stack 3 or more blocks of", 
        "the same color adjacent ",
        "to each other in quick ", 
        "time to clean off the ", 
        "board and the level.", 
       "Be careful not to allow ", 
       "5 or more blocks pile up ", 
       "one over the other, else ", 
       "its game over. There are", 
       "green coloured 'Doubler'", 
       "blocks", 
       "@ ", 
        " ",  
       "which double up into 2 ", 
       "blocks of the same color", 
       "as the one adjacent to", 
       "which it is placed.", 
       "There are silver colored", 
       "'Neutral' blocks",
       "# ", 
       "which take the color of", 
       "the adjacent block. And ", 
       "there are Bombs", 
       "% ",   
        " ",
       "which blow up the blocks", 
       "in the immediate vicinity.", 
       "The blocks appear ", 
       "alternatively on the ",
       "either side of the board.", 
        " ", 
        "     ---*  Controls  *--- ",  
        " ",
        "Key 2 - To move up.",
        "Key 8 - To move down.",
        "Key 5 - To shoot the blocks.",
        "Right Soft Key - To Pause", 
        "                              the Game."
    };
    /**
     * Ten lines, fewer than the eleven per page in drawHelpSynopsis, so all of them show at once.
     */
    String[] sSynopsis = {
        "Get inside three ", 
        "dimensional world and", 
        "play. Play it once and ",
        "you will get addicted ", 
        "for sure! Use Keys 2",
        "and 8 or Up / down keys", 
        "to move the blocks ", 
        "across the board. ",
        "Use Key 5 or Joystick",
        "to shoot the blocks."
    };
    String[] sResetscore = {
        "Reset Scores?",
        "Yes",
        "No"
    };
    /**
     * Its length bounds the settings selection to rows 0 to 2.
     */
    static String[] options = {
        "Sound",
        "Reset record",
        "Menu"
    };
    int menuBgColor = 0x000000;
    int menuTextColor = 0x00FFFFFF;
    int menuHltColor = 0x00FFFFFF;
    /**
     * Raw key codes matched directly in keyPressed and getPossibleChar: -6 is handled as the left
     * soft key and -7 as the right.
     */
    static final byte leftSoftKey = -6;
    static final byte rightSoftKey = -7;
    /**
     * Filled once in the constructor from getKeyCode for the matching game actions.
     */
    protected static int fireKey;
    protected static int leftKey;
    protected static int rightKey;
    protected static int upKey;
    protected static int downKey;
    /**
     * Set when the game is paused into CONT_MENU with the right soft key and cleared when Continue
     * resumes it.
     */
    static boolean continueMenu = false;
    public final static Font gameFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Graphics.TOP | Graphics.LEFT, that is 16 | 4.
     */
    public final static int ANCHOR_LEFT = 20;
    /**
     * Graphics.HCENTER | Graphics.TOP, so strings are centred on the given x.
     */
    public final static int ANCHOR_CENTER = 1 | 16;
    /**
     * Lets the high-score tune start only on the first frame of each visit; keyPressed clears it
     * when HISCORES is left.
     */
    static boolean hiScorePlayed = false;
    /**
     * Written by drawHighScore each frame; keyPressed lets the right soft key open ASKRESET only
     * while it is true.
     */
    boolean showreset = false;
    /**
     * Counts drawExit calls; on the 55th the MIDlet exits.
     */
    int exitctr = 0;
    int delayCtr = 0;
    boolean playTitle = false;
    /**
     * Frame counter for the blinking prompt on the title page.
     */
    int blinkCtr = 0;
    int snowStep = 33;
    int snowY[] = {-70, -15, -50, -10, -150};
    int snowX[] = {4, 120, 30, 60, 34};
    /**
     * animArr is the cursor animation frame, 0 to 3, advanced by drawArrow on every call.
     */
    byte spare = 0, animArr = 0;
    //helpvariables
    int helpPage = 0;
    /**
     * Lines drawn per help page; keyPressed's page limit and drawHelp's paging both derive from
     * it.
     */
    int help_lines = 8;
    int moveY = 0;
    /**
     * Cursor blink counter for name entry, cycling from 0 to 30.
     */
    byte blinkCntr;
    static int marker = 0;
    int blinkX;
    int strX;
    /**
     * Name typed on HISCORE_ENTRY, at most five upper-case letters; cleared when the player
     * chooses to save a score.
     */
    static String userName = "";
    /**
     * Time of the previous name-entry key press, used to tell a quick repeat, which cycles the
     * last letter, from a new letter.
     */
    static long timeLastInput = 0;
    static int lastKeyPressed = 0;
    /**
     * Index into keyChars of the letter placed last.
     */
    static int keyCntr = 0;
    /**
     * Letter group of the key pressed last, or null after a soft key or an unmapped key.
     */
    static String keyChars = "";
    static int action;
    //FPS variables
    long cycleStartTime;
    long msSinceLastCycle;
    long lastCycleTime;
    long timeSinceStart;
    //RMS database stuff
    //number of records allowed in high-scores
    static byte MAX_RECORDS = 5 ;
    String[] sNames = new String[MAX_RECORDS];
    String[] sLevels = new String[MAX_RECORDS];
    static String[] sScores = new String[MAX_RECORDS];
    /**
     * Default rows written when the score store holds fewer than MAX_RECORDS records.
     */
    String[] sNames1 = {
        "-----",
        "-----",
        "-----",
        "-----",
        "-----"
    };
    String[] sLevels1 = {
        "0",
        "0",
        "0",
        "0",
        "0"
    };
    String[] sScores1 = {
        "0",
        "0",
        "0",
        "0",
        "0"
    };
    //initial names for database and settings database
    String sRecordstorename = "rRecords1110";
    //Records object
    private RecordStore rRecords;
    /**
     * These default store names are replaced in setDatabase, at the first loader stage, before any
     * store is opened.
     */
    String sSettingstorename = "rSetng12148";
    //Settings object
    private RecordStore rSettings;

    //constructor
    //create Canvas
    public GameCanvas(GameMidlet midlet) {
        // Needs the MIDlet for app properties and for exitMIDlet.
        this.midlet = midlet;
        // The screen size is fixed here rather than taken from getWidth and getHeight.
        iWidth = 208;
        iHeight = 208;
        // WIDTH and HEIGHT are static, so assigning through this sets the class-wide values.
        this.WIDTH = iWidth;
        this.HEIGHT = iHeight;

        // The device's codes for the game actions are looked up once here.
        fireKey = getKeyCode(FIRE);
        leftKey = getKeyCode(LEFT);
        rightKey = getKeyCode(RIGHT);
        upKey = getKeyCode(UP);
        downKey = getKeyCode(DOWN);

        // initialising image load ............

        try {
            // Only the logo, the title image, the sound player and the game object are created
            // here; the other images load in stages from the run loop. If anything throws, the
            // rest of this block is skipped and the exception is only printed.
            logo = Image.createImage("/logo");
            title = Image.createImage("/title.png");

            soundPlayer = new SoundPlayer();

            mainGame = new MainGame();

        } catch (Exception e) {
            System.out.println("eror in loading images 11" + e);
        }
        // Starting canvas thread, which will refresh game screen
        canvasThread = new Thread(this);
        // The thread starts before bPage is assigned below; bPage is static and already 0, the
        // LOADER value, at that point.
        canvasThread.start();

        // start with the loader screen
        bPage = LOADER;
        setFullScreenMode(true);
    }

    //clean-up routine
    public void hideNotify() {
        // pause game if user launches some other application
        soundPlayer.stopSounds();

        // Called by the platform when the canvas leaves the screen. Sound stops in every case, and
        // a game still in play switches to the pause menu; a finished level or game stays on GAME.
        if (bPage == GAME) {
            if (mainGame.levelOver == false && mainGame.isGameWin == false && mainGame.isGameOver == false) {
                bPage = CONT_MENU;
            }

        }

    }

    // Function for loading initial images
    void loadResources() {
        // Performs one loading stage per call and returns, so the run loop repaints the progress
        // bar between stages. Stage 0 opens the stores, stage 2 loads the menu images, the other
        // stages only advance the counter, and stage 10 switches to TITLE. If a stage throws, the
        // counter is not advanced and that stage runs again on the next cycle.
        try {
            Thread.sleep(20);

            if (bResourceLoaded == 0) {
                // The store names are the MIDlet-Name property plus fixed suffixes.
                setDatabase(midlet.getAppProperty("MIDlet-Name") + "da812", midlet.getAppProperty("MIDlet-Name") + "set812");
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 1) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 2) {
                scroller = Image.createImage("/scrollcursor.png");
                anyKey = Image.createImage("/anykey");
                menuBg = Image.createImage("/menu_bg.png");
                gridBg = Image.createImage("/grid_bg.png");
                menuText = Image.createImage("/menu_txt.png");
                settingsMenu = Image.createImage("/resetrecord_menu.png");
                sndOff = Image.createImage("/sound_off.png");
                sndOn = Image.createImage("/sound_on.png");
                patch = Image.createImage("/patch.png");
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 3) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 4) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 5) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 6) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 7) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 8) {
                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 9) {

                bResourceLoaded++;
                return;
            } else if (bResourceLoaded == 10) {
                // Stage 10 does not advance the counter; once bPage is TITLE the run loop stops
                // calling this method.
                bPage = TITLE;
            }

        } catch (Exception e1) {


            System.out.println("error loading resource at " + bResourceLoaded + "\n" + e1);
        }
    }

    /**
     * Loads the tile, cube, border and icon images. The menu cursor uses cubesIcon from this set,
     * so it has to run before any menu is drawn, and keyPressed calls it when the title is left.
     * The gc calls ask the VM to free memory before and after the loads. A failure stops at that
     * image and is printed, leaving the later images null.
     */
    static void loadIngameImages() {
        try {
            whiteTile = Image.createImage("/white-block.png");
            redTile = Image.createImage("/red-block.png");
            System.gc();
            Runtime.getRuntime().gc();
            redCube = Image.createImage("/cubes/red.png");
            blueCube = Image.createImage("/cubes/blue.png");
            cyanCube = Image.createImage("/cubes/cyan.png");
            yellowCube = Image.createImage("/cubes/yellow.png");
            pinkCube = Image.createImage("/cubes/pink.png");

            doubler = Image.createImage("/cubes/doubler.png");
            bomb = Image.createImage("/cubes/bomb.png");
            convertor = Image.createImage("/cubes/converter.png");

            bomb1 = Image.createImage("/cubes/bomb1.png");
            gridBorder = Image.createImage("/border.png");

            cubesIcon = Image.createImage("/cIcons/cubesIcon.png");
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {

            System.out.println(" error in loading Ingame Images " + e);
        }
    }

    //paint routine - starts the re paint
    public void paint(Graphics g) {
        // Dispatches on bPage. EXIT_P, INGAMEHELP, EXIT, LIFELOST and JVPLOGO have no case here,
        // so this method draws nothing for them.
        try {
            switch (bPage) {
                case TITLE:
                    try {
                        draw_Title(g);
                    } catch (Exception e) {

                        System.out.println(" Here error calling title     " + e);
                    }
                    break;

                case LOADER:
                    draw_Loader(g);
                    break;

                case MAIN_MENU:
                    drawMenu(g);
                    break;

                case CONT_MENU:
                    draw_ContinueMenu(g);
                    break;

                case SETTINGS:
                    drawSettings(g);
                    break;

                case HISCORES:
                    // The tune starts only on the first frame of a visit.
                    if (hiScorePlayed == false) {
                        soundPlayer.playHiScore();
                        hiScorePlayed = true;
                    }
                    drawHighScore(g);
                    break;

                case HISCORE_ENTRY:
                    drawHiscoreEntry(g);
                    break;

                case ASKHISCORE:
                    drawIsHiscore(g);
                    break;

                case HELP:
                    drawHelp(g);
                    break;
                case SYNOPSIS:
                    try {
                        drawHelpSynopsis(g);
                    } catch (Exception e) {
                        System.out.println(" here error while calling drawHelp Synopsis    " + e);
                    }
                    break;
                case ABOUT:
                    draw_About(g);
                    break;

                case GAME:
                    mainGame.renderMain(g);
                    break;

                case ASKRESET:
                    drawAskReset(g);
                    break;
            }
        } catch (Exception e) {
            System.out.println("error in paint " + e);
        }
    }

    /**
     * Yes/No prompt shown before name entry. The selected option is drawn white and the other
     * black; rows sit at 52 + i * 20, so Yes is at y 72 and No at y 92.
     */
    void drawIsHiscore(Graphics g) {
        g.setClip(0, 0, WIDTH, HEIGHT);
        drawBackGround(g, 0);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);
        g.drawString(sHiscore[0], WIDTH / 2, 36, ANCHOR_CENTER);

        for (int i = 1; i < sHiscore.length; i++) {
            g.setColor(0x00000000);
            if ((i - 1) == selRectPos) {
                g.setColor(0x00FFFFFF);
            }
            g.drawString(sHiscore[i], WIDTH / 2, 52 + i * 20, ANCHOR_CENTER);
        }

        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 4, iHeight - 20, ANCHOR_LEFT);

        g.setClip(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Draws two parts of the exit image through clip windows: the top 176 by 81 strip at the
     * origin and, inside the window at 43,44, the part of the image from 176 px in from its left
     * edge. It counts its calls and exits the MIDlet on the 55th.
     */
    void drawExit(Graphics g) {
        exitctr++;
        g.drawImage(helpBg, 0, 0, ANCHOR_LEFT);

        g.setClip(0, 0, 176, 81);
        g.drawImage(exit, 0, 0, ANCHOR_LEFT);
        g.setClip(0, 0, WIDTH, HEIGHT);

        g.setClip(43, 44, 93, 98);
        g.drawImage(exit, -133, 44, ANCHOR_LEFT);
        g.setClip(0, 0, WIDTH, HEIGHT);

        if (exitctr >= 55) {
            midlet.exitMIDlet();
        }
    }

    /**
     * Same layout as drawIsHiscore, but centred on x 88 instead of WIDTH / 2; selRectPos 0 is Yes.
     */
    void drawAskReset(Graphics g) {
        drawBackGround(g, 0);
        g.setClip(0, 0, WIDTH, HEIGHT);

        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString(sResetscore[0], 88, 36, ANCHOR_CENTER);

        for (int i = 1; i < sResetscore.length; i++) {
            if ((i - 1) == selRectPos) {
                g.setColor(0x00FFFFFF);
            } else {
                g.setColor(0x00000000);
            }
            g.drawString(sResetscore[i], 88, 52 + i * 20, ANCHOR_CENTER);
        }

        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Select", 4, iHeight - 20, ANCHOR_LEFT);

        g.setClip(0, 0, iWidth, iHeight);
    }

    /**
     * Twelve outline boxes 12 px apart (j = 0 to 132) make the progress bar. The fill loop covers
     * bResourceLoaded * 12 + 18 px, so two boxes are filled at stage 0, seven at stage 5 and all
     * twelve at stage 10.
     */
    void draw_Loader(Graphics graphics) {
        // -1 sets every colour bit, giving white.
        graphics.setColor(-1);
        graphics.fillRect(0, 0, iWidth, iHeight);
        graphics.drawImage(logo, iWidth / 2, iHeight / 2 - logo.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);

        graphics.setColor(0x3C84BE);
        for (int j = 0; j < 136; j += 12) {
            graphics.drawRect(28 + j, iHeight - 36, 10, 8);
        }

        for (int j = 0; j < bResourceLoaded * 12 + 18; j += 12) {
            graphics.fillRect(28 + j, iHeight - 36, 10, 8);
        }

        graphics.setFont(fBold);
        graphics.setColor(0x000000);
        graphics.drawString("www.studio.example", iWidth / 2, iHeight - 22, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(0x00FF9900);
        graphics.drawRect(25, iHeight - 38, 148, 12);
    }

    /**
     * The title tune starts on the first frame only. After the first cycle the prompt shows while
     * blinkCtr is 1 to 19 and is hidden from 20 to 41, when the counter wraps.
     */
    void draw_Title(Graphics g) {
        g.drawImage(title, 0, 0, ANCHOR_LEFT);
        if (playTitle == false) {
            soundPlayer.playTitle();
            playTitle = true;
        }

        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (blinkCtr >= 0 && blinkCtr < 20) {
            g.drawString("Press JoyStick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
        }
        if (blinkCtr > 40) {
            blinkCtr = 0;
        }
        blinkCtr++;
    }

    /**
     * Background first, then the animated cursor at x 10 with rows 20 px apart from y 48, then the
     * menu-text image with patch images laid over it at y 49 and y 109, and the sound on/off image
     * last at y 109. Later draws cover earlier ones, so this order decides what shows.
     */
    private void drawMenu(Graphics g) {
        drawBackGround(g, 1);
        int menuX = 31;
        int menuY = 49;
        g.setColor(0x00000000);
        drawArrow(g, 10, 48, selRectPos);

        g.drawImage(menuText, menuX, menuY, ANCHOR_LEFT);
        g.drawImage(patch, 31, 49, ANCHOR_LEFT);
        g.drawImage(patch, 31, 109, ANCHOR_LEFT);

        if (SOUND == 0) {
            g.drawImage(sndOn, menuX, 109, ANCHOR_LEFT);
        } else {
            g.drawImage(sndOff, menuX, 109, ANCHOR_LEFT);
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Press Joystick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
    }

    private void drawSettings(Graphics g) {
        drawBackGround(g, 1);
        int menuX = 31;
        int menuY = 96;
        drawArrow(g, 10, 75, selRectPos);
        if (SOUND == 0) {
            g.drawImage(sndOn, menuX, menuY, ANCHOR_LEFT);
        } else {
            g.drawImage(sndOff, menuX, menuY, ANCHOR_LEFT);
        }
        g.drawImage(settingsMenu, menuX, 116, ANCHOR_LEFT);
    }

    /**
     * The clip shows only a 150 by 50 window of the menu-text image from y 76. Patch images then
     * cover parts of it and of settingsMenu, and the sound image goes on top at y 95, the third
     * cursor row counting from y 55.
     */
    void draw_ContinueMenu(Graphics g) {
        drawBackGround(g, 1);
        int menuX = 31;
        int menuY = 76;

        g.setColor(0x00000000);
        drawArrow(g, 10, 55, selRectPos);

        g.setClip(menuX, menuY, 150, 50);
        g.drawImage(menuText, menuX, menuY, ANCHOR_LEFT);
        g.setClip(0, 0, WIDTH, HEIGHT);

        g.drawImage(patch, 31, 116, ANCHOR_LEFT);
        g.drawImage(patch, 31, 95, ANCHOR_LEFT);
        g.drawImage(settingsMenu, menuX, 95, ANCHOR_LEFT);
        g.drawImage(patch, 31, 95, ANCHOR_LEFT);
        g.drawImage(patch, 81, 120, ANCHOR_LEFT);
        if (SOUND == 0) {
            g.drawImage(sndOn, menuX, 95, ANCHOR_LEFT);
        } else {
            g.drawImage(sndOff, menuX, 95, ANCHOR_LEFT);
        }
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Press Joystick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
    }

    /**
     * Type 0 draws the grid background; any other value draws the menu background.
     */
    public static void drawBackGround(Graphics g, int type) {
        if (type == 0) {
            g.drawImage(gridBg, 0, 0, ANCHOR_LEFT);
        } else {
            g.drawImage(menuBg, 0, 0, ANCHOR_LEFT);

        }
    }

    /**
     * cubesIcon is a strip of 20 px frames. Clipping to one 20 by 21 cell and shifting the image
     * left by animArr * 20 shows a single frame: with animArr 2 the image starts at menuX - 40, so
     * its third frame lands in the cell. Every call advances the frame, cycling 0 to 3.
     */
    private void drawArrow(Graphics g, int menuX, int menuY, int sel) {

        g.setClip(menuX, menuY + 20 * sel, 20, 21);
        g.drawImage(cubesIcon, -animArr * 20 + menuX, menuY + 20 * sel, ANCHOR_LEFT);
        g.setClip(0, 0, WIDTH, HEIGHT);
        animArr++;
        if (animArr >= 4) {
            animArr = 0;
        }
    }

    /**
     * Draws page helpPage of sHelp, help_lines lines from index helpPage * help_lines, plus a
     * scroll marker and a page counter.
     */
    void drawHelp(Graphics g) {
        drawBackGround(g, 0);
        g.setClip(WIDTH / 2 - 15, 1, 30, 20);
        g.setFont(fBold);
        g.drawString("Help", WIDTH / 2, 3, ANCHOR_CENTER);
        g.setClip(0, 0, WIDTH, HEIGHT);
        int x = 8;
        int y = 24;
        int space = 16;
        g.setColor(255, 255, 255);
        g.setFont(fBold);
        int toarr;
        // toarr is the smaller of the page end and the array length: page 4 of the 38 entries
        // stops at 38 instead of 40.
        if (((helpPage * (help_lines) + (help_lines)) < sHelp.length)) {
            toarr = ((helpPage * (help_lines) + (help_lines)));
        } else {
            toarr = sHelp.length;
        }

        // iPlus is the screen row. A marker entry steps it back by one to put its image beside the
        // line above, and the iPlus++ below then leaves the next entry on the marker's row. For "@
        // " at index 11 on page 1, iPlus drops from 3 to 2, beside "blocks", and the blank line
        // after it uses row 3.
        int iPlus = 0;
        for (int i = helpPage * help_lines; i < toarr; i++) {
            if (sHelp[i] != null) {
                if (!sHelp[i].equals("@ ") && !sHelp[i].equals("# ") && !sHelp[i].equals("% ")) {
                    g.drawString(sHelp[i], x, y + iPlus * space, ANCHOR_LEFT);
                }
                // icon markers are drawn on the line above them
                if (sHelp[i].equals("@ ")) {
                    g.drawImage(doubler, WIDTH - 30, y + (--iPlus) * space, ANCHOR_LEFT);
                }
                if (sHelp[i].equals("# ")) {
                    g.drawImage(convertor, WIDTH - 30, y + (--iPlus) * space, ANCHOR_LEFT);
                }
                if (sHelp[i].equals("% ")) {
                    g.drawImage(bomb1, WIDTH - 30, y + (--iPlus) * space, ANCHOR_LEFT);
                }
            }
            iPlus++;
        }

        // On page 0 only the right half of the scroller image shows, on the last page only the
        // left half, and in between the whole image.
        if (helpPage == 0) {
            g.setClip(WIDTH / 2 - scroller.getWidth() / 4, HEIGHT - 18 - scroller.getHeight(), scroller.getWidth() / 2, scroller.getHeight());
            g.drawImage(scroller, WIDTH / 2 - scroller.getWidth() * 3 / 4, HEIGHT - 18 - scroller.getHeight(), ANCHOR_LEFT);
            g.setClip(0, 0, WIDTH, HEIGHT);
        } else if ((helpPage * (help_lines) + (help_lines)) >= sHelp.length) {
            g.setClip(WIDTH / 2 - scroller.getWidth() / 4, HEIGHT - 18 - scroller.getHeight(), scroller.getWidth() / 2, scroller.getHeight());
            g.drawImage(scroller, WIDTH / 2 - scroller.getWidth() / 4, HEIGHT - 18 - scroller.getHeight(), ANCHOR_LEFT);
            g.setClip(0, 0, WIDTH, HEIGHT);
        } else {
            g.drawImage(scroller, WIDTH / 2 - scroller.getWidth() / 2, HEIGHT - 18 - scroller.getHeight(), ANCHOR_LEFT);
        }
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.drawString("Press Joystick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
        // The total is sHelp.length / 10 + 2, which gives 5 for the 38 entries, the same as the
        // pages 0 to 4 that keyPressed allows.
        g.drawString("" + (helpPage + 1) + "/" + ((sHelp.length / 10) + 2), WIDTH - 22, HEIGHT - 17, ANCHOR_LEFT);
    }

    /**
     * Pages by helpPage as drawHelp does. helpPage is 0 outside help, so the first eleven lines,
     * which here is all ten entries, are drawn centred on x 88.
     */
    private void drawHelpSynopsis(Graphics g) {
        drawBackGround(g, 0);
        g.setColor(0);
        g.setFont(fBold);
        g.drawString("Synopsis", WIDTH / 2, 2, ANCHOR_CENTER);
        int lines = 11;
        int space = 16;
        g.setColor(255, 255, 255);
        g.setFont(fBold);
        int toarr;
        if (((helpPage * (lines) + (lines)) < sSynopsis.length)) {
            toarr = ((helpPage * (lines) + (lines)));
        } else {
            toarr = sSynopsis.length;
        }

        int iPlus = 0;
        for (int i = helpPage * lines; i < toarr; i++) {
            g.drawString(sSynopsis[i], 88, 28 + (iPlus) * space, ANCHOR_CENTER);
            iPlus++;
        }
        g.drawString("Press Joystick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
    }

    /**
     * The credits are drawn 16 px apart from y 30, inside a clip window running from y 20 to y
     * 143.
     */
    private void draw_About(Graphics g) {

        drawBackGround(g, 0);
        g.setFont(fBold);
        g.setColor(0x00000000);

        g.drawString("About", WIDTH / 2, 3, ANCHOR_CENTER);

        int space = 16;

        g.setColor(0x00FFFFFF);
        g.setClip(14, 20, 150, 123);
        g.setFont(fBold);
        for (int i = 0; i < sCredits.length; i++) {
            g.drawString(sCredits[i], 88, 30 + i * space, ANCHOR_CENTER);
        }
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Press Joystick", WIDTH / 2, HEIGHT - 20, ANCHOR_CENTER);
    }

    /**
     * Columns are placed by the gameFont widths of "Name" and "NameLevel" plus fixed gaps; the
     * headers sit at y 27 and the rows 20 px apart from y 55.
     */
    private void drawHighScore(Graphics g) {
        int offset = 12;
        drawBackGround(g, 0);

        g.setFont(fBold);
        g.drawString("High Scores", WIDTH / 2, 3, ANCHOR_CENTER);
        g.setFont(gameFont);

        g.setColor(0x00FFFFFF);
        g.drawString("Name", offset, 27, ANCHOR_LEFT);
        g.drawString("Level", offset + gameFont.stringWidth("Name") + 25, 27, ANCHOR_LEFT);
        g.drawString("Score", offset + gameFont.stringWidth("NameLevel") + 50, 27, ANCHOR_LEFT);

        g.setFont(fBold);

        offset += 4;
        g.setColor(0x00FFFFFF);
        for (int i = 0; i < sNames.length; i++) {
            g.drawString("" + sNames[i], offset, 55 + i * 20, ANCHOR_LEFT);
            g.drawString("" + sLevels[i], offset + gameFont.stringWidth("Name") + 30, 55 + i * 20, ANCHOR_LEFT);
            g.drawString("" + sScores[i], offset + gameFont.stringWidth("NameLevel") + 50, 55 + i * 20, ANCHOR_LEFT);
        }

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(255, 255, 255);
        g.drawString("Menu", 4, iHeight - 20, ANCHOR_LEFT);
            // A top score of "0" counts as an empty table, since saveRecords keeps rows in
            // descending score order. Reset is then hidden and showreset is cleared.
            if (sScores[0].equals("0")) {
                showreset = false;
            } else {
                g.drawString("Reset", WIDTH - 40, iHeight - 20, ANCHOR_LEFT);
                showreset = true;
            }

        
    }

    /**
     * Text box holding the typed name, with a blinking cursor after it that is left out once five
     * letters are in. The left soft key (Clear) and the right soft key (Submit) are handled in
     * getPossibleChar.
     */
    public void drawHiscoreEntry(Graphics g) {
        // draw enter your name entry prompt screen
        drawBackGround(g, 0);
        g.setClip(0, 0, WIDTH, HEIGHT);
        g.setFont(fBold);
        g.setColor(0, 0, 0);
        g.drawString("Enter Your Name", 40, 30, ANCHOR_LEFT);

        g.setColor(255, 255, 255);
        g.fillRect(40, 50, 98, 22);

        g.setColor(0x000000);
        g.drawRect(40, 50, 98, 22);
        g.setColor(100, 100, 100);

        g.drawString(userName, 42, 52, ANCHOR_LEFT);

        // The cursor shows while blinkCntr is below 15 and stays hidden until the counter reaches
        // 30 and restarts.
        if (blinkCntr < 15 && userName.length() < 5) {
            g.drawString(" |", 42 + fBold.stringWidth(userName) - 1, 52, ANCHOR_LEFT);
        } else if (blinkCntr >= 30) {
            blinkCntr = 0;
        }
        blinkCntr++;

        g.setColor(0x00, 0x00, 0x00);
        g.drawString("Clear", 2, HEIGHT - 20, ANCHOR_LEFT);

        g.drawString("Submit", WIDTH - 50, HEIGHT - 20, ANCHOR_LEFT);
        g.setClip(0, 0, WIDTH, HEIGHT);
    }

    /**
     * An empty name is ignored and the page stays on entry; otherwise the score is saved and the
     * table shown.
     */
    void submitScore() {
        if (userName.length() >= 1) {
            saveRecords(userName, mainGame.Level, mainGame.Score);
            bPage = HISCORES;
        }
    }

    /**
     * Maps a key to its letter group and passes stringLen, the highest index updateKeyPressed
     * cycles to: with 2 for "abc2" the cycle is a, b, c, and with 3 for "pqrs7" it is p, q, r, s.
     * Soft keys and unlisted keys leave keyChars null and do not call updateKeyPressed.
     */
    public void getPossibleChar(int keycode) {
        keyChars = null;
        switch (keycode) {
            case rightSoftKey:
                submitScore();
                break;
            case leftSoftKey:
                userName = "";
                break;

            case Canvas.KEY_NUM2:
                keyChars = "abc2";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM3:
                keyChars = "def3";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM4:
                keyChars = "ghi4";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM5:
                keyChars = "jkl5";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM6:
                keyChars = "mno6";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM7:
                keyChars = "pqrs7";
                updateKeyPressed(keycode, 3);
                break;
            case Canvas.KEY_NUM8:
                keyChars = "tuv8";
                updateKeyPressed(keycode, 2);
                break;
            case Canvas.KEY_NUM9:
                keyChars = "wxyz9";
                updateKeyPressed(keycode, 3);
                break;
        }
    }

    // cycles through the characters of a key when it is pressed again
    // quickly, otherwise appends a new character; the name is kept upper case
    public void updateKeyPressed(int keyPressed, int stringLen) {
        // Guard for names longer than five; the branches below append only while the length is
        // under five, so the name stops at five letters.
        if (userName.length() > 5) {
            return;
        }
        // dTime is taken before timeLastInput is refreshed, so it is the gap since the previous
        // press.
        long dTime = (System.currentTimeMillis() - timeLastInput);
        timeLastInput = System.currentTimeMillis();

        // The same key within a second replaces the last letter with the next one in its group,
        // wrapping to index 0 after stringLen: pressing 2 quickly turns "A" into "B", then "C",
        // then "A" again. A slower repeat or a different key appends the group's first letter if
        // there is room.
        if (lastKeyPressed == keyPressed) {
            if (dTime <= (1000) && userName.length() > 0) {
                if (keyCntr < stringLen) {
                    keyCntr++;
                } else {
                    keyCntr = 0;
                }
                userName = userName.substring(0, userName.length() - 1);
                userName = userName + keyChars.charAt(keyCntr);
            } else {
                if (userName.length() < 5) {
                    keyCntr = 0;
                    userName = userName + keyChars.charAt(keyCntr);
                }
            }

        } else {
            if (userName.length() < 5) {
                keyCntr = 0;
                userName = userName + keyChars.charAt(keyCntr);
            }
        }
        lastKeyPressed = keyPressed;
        // Upper-casing after every press does not disturb cycling, because the next letter is
        // taken from keyChars by index.
        userName = userName.toUpperCase();
    }

    void exit() {
        midlet.exitMIDlet();
    }

    /**
     * Interprets each key by the current page. Throughout, -1 or key 2 moves up, -2 or key 8 moves
     * down, and the left soft key, -5 or key 5 selects; in menus and prompts up and down wrap
     * within that page's row count.
     */
    protected void keyPressed(int keyCode) {
        //get action key or normal navigation keys
        action = getGameAction(keyCode);

        switch (bPage) {
            case TITLE:
                // Leaving the title frees the logo and title images and loads the in-game images.
                // It then goes to the synopsis while SYNOPCNT is 0 or more, and straight to the
                // main menu otherwise.
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    logo = null;
                    title = null;
                    loadIngameImages();
                    soundPlayer.stopSounds();
                    System.gc();
                    Runtime.getRuntime().gc();
                    if (SYNOPCNT < 0) {
                        selRectPos = 0;
                        bPage = MAIN_MENU;
                    } else {
                        bPage = SYNOPSIS;
                    }
                }
                break;
            case GAME:
                // During active play the right soft key pauses into CONT_MENU, and the break
                // leaves the switch so the key is not passed on. Once a level or game has ended,
                // every key, the right soft key included, goes to mainGame.
                if (keyCode == rightSoftKey) {
                    if (mainGame.levelOver == false && mainGame.isGameOver == false && mainGame.isGameWin == false) {
                        selRectPos = 0;
                        continueMenu = true;
                        bPage = CONT_MENU;
                        break;
                    }
                }
                mainGame.handleKeyInput(keyCode);
                break;
            case ASKRESET:
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    switch (selRectPos) {
                        case 0:
                            // reset deletes and recreates the score store with the default rows
                            // before the table is shown again.
                            reset();
                            bPage = HISCORES;
                            //code to delete records
                            break;
                        case 1:
                            bPage = HISCORES;
                            break;
                    }
                } else if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selRectPos > 0) {
                        selRectPos--;
                    } else {
                        selRectPos = 1;
                    }
                    break;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selRectPos < 1) {
                        selRectPos++;
                    } else {
                        selRectPos = 0;
                    }
                    break;
                }
                break;
            case ASKHISCORE:
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    switch (selRectPos) {
                        case 0:
                            // Choosing Yes clears any earlier name before entry starts.
                            selRectPos = 0;
                            userName = "";
                            bPage = HISCORE_ENTRY;
                            break;
                        case 1:
                            selRectPos = 0;
                            bPage = MAIN_MENU;
                            break;
                        default:
                            break;

                    }
                } else if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selRectPos > 0) {
                        selRectPos--;
                    } else {
                        selRectPos = 1;
                    }
                    break;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selRectPos < 1) {
                        selRectPos++;
                    } else {
                        selRectPos = 0;
                    }
                    break;
                }
                break;
            case HISCORE_ENTRY:
                getPossibleChar(keyCode);
                break;
            case HISCORES:
                // Returns to the main menu with row 1, High Scores, highlighted. hiScorePlayed is
                // cleared so the tune plays again on the next visit.
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                        bPage = MAIN_MENU;
                        selRectPos = 1;
                        soundPlayer.stopSounds();
                        hiScorePlayed = false;

                } else if (keyCode == rightSoftKey) {
                    if (showreset) {
                        soundPlayer.stopSounds();
                        hiScorePlayed = false;
                        selRectPos = 0;
                        bPage = ASKRESET;

                    }
                }
                break;

            case LOADER:
                break;

            case SYNOPSIS:
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    // Dismissing the synopsis saves the counter one lower, which limits how many
                    // launches show it.
                    storeSettings(SOUND, VIBRA, (byte) (SYNOPCNT - 1));
                    selRectPos = 0;
                    bPage = MAIN_MENU;
                }
                break;
            
            case MAIN_MENU:
                // The selection wraps over 0 to sMenu.length - 2, six rows that match the select
                // cases below.
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selRectPos > 0) {
                        selRectPos--;
                    } else {
                        selRectPos = (byte) (sMenu.length - 2);
                    }
                    break;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selRectPos < sMenu.length - 2) {
                        selRectPos++;
                    } else {
                        selRectPos = 0;
                    }
                    break;
                } else if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    switch (selRectPos) {
                        case 0:
                            mainGame.newGame();
                            bPage = GAME;
                            break;
                        case 1:
                            bPage = HISCORES;
                            break;
                        case 2:
                            if (SOUND == 0) {
                                SOUND = 1;
                            } else {
                                SOUND = 0;
                            }
                            // Each storeSettings call in this method passes SYNOPCNT - 1, so a
                            // sound toggle also lowers the synopsis counter, floored at -1 by
                            // storeSettings.
                            storeSettings(SOUND, VIBRA, (byte) (SYNOPCNT - 1));

                            break;
                        case 3:
                            helpPage = 0;
                            bPage = HELP;
                            break;
                        case 4:
                            bPage = ABOUT;
                            break;
                        case 5:
                            // Settings are saved before exitMIDlet ends the application.
                            storeSettings(SOUND, VIBRA, (byte) (SYNOPCNT - 1));
                            exit();
                            break;
                    }

                }
                break;
            case CONT_MENU:
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selRectPos > 0) {
                        selRectPos--;
                    } else {
                        selRectPos = (byte) (cMenu.length - 1);
                    }
                    break;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selRectPos < cMenu.length - 1) {
                        selRectPos++;
                    } else {
                        selRectPos = 0;
                    }
                    break;
                } else if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    switch (selRectPos) {
                        case 0:
                            // Continue returns to GAME without calling newGame.
                            bPage = GAME;
                            continueMenu = false;
                            break;
                        case 1:
                            if (SOUND == 0) {
                                SOUND = 1;
                            } else {
                                SOUND = 0;
                            }
                            storeSettings(SOUND, VIBRA, (byte) (SYNOPCNT - 1));
                            break;
                        case 2:
                            selRectPos = 0;
                            bPage = MAIN_MENU;
                            break;
                    }
                }
                break;

            case SETTINGS:
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selRectPos > 0) {
                        selRectPos--;
                    } else {
                        selRectPos = (byte) (options.length - 1);
                    }
                    break;
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selRectPos < options.length - 1) {
                        selRectPos++;
                    } else {
                        selRectPos = 0;
                    }
                    break;
                }
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    switch (selRectPos) {
                        case 0:
                            if (SOUND == 0) {
                                SOUND = 1;
                            } else {
                                SOUND = 0;
                            }
                            storeSettings(SOUND, VIBRA, (byte) (SYNOPCNT - 1));
                            break;
                        case 1:
                            bPage = ASKRESET;
                            selRectPos = 0;
                            break;
                        case 2:
                            bPage = MAIN_MENU;
                            // Leaving settings highlights row 2 of the main menu.
                            selRectPos = 2;
                            break;
                    }
                }
                break;
            case HELP:
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (helpPage > 0) {
                        helpPage--;
                    }
                } else if (keyCode == -2 || keyCode == KEY_NUM8) {
                    // 38 / 9 is 4, so helpPage stops at 4, the last page drawHelp shows.
                    if (helpPage < (sHelp.length / (help_lines + 1))) {
                        helpPage++;
                    }
                } else if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    helpPage = 0;
                    bPage = MAIN_MENU;
                    // Row 3 is Help among the main-menu cases, so the cursor returns to it.
                    selRectPos = 3;
                }
                break;
            case ABOUT:
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    bPage = MAIN_MENU;
                    // Row 4 is About among the main-menu cases.
                    selRectPos = 4;
                }
                break;
            case LIFELOST:
                // Selecting on LIFELOST returns to GAME.
                if (keyCode == leftSoftKey || keyCode == -5 || keyCode == KEY_NUM5) {
                    bPage = GAME;
                }
                break;
        }
    }

    /**
     * Loop of canvasThread. On LOADER it runs one loading stage, then it repaints and blocks in
     * serviceRepaints until paint has finished, and waits out the rest of a 50 ms frame, so the
     * page is drawn at most about 20 times a second. A frame that took 50 ms or more only yields.
     * Any exception ends the loop and the thread.
     */
    public void run() {
        try {
            while (true) {

                // Check if Loading necessary
                if (bPage == LOADER) {
                    loadResources();
                }

                // main Game loop which controls FPS
                cycleStartTime = System.currentTimeMillis();
                msSinceLastCycle = System.currentTimeMillis() - lastCycleTime;
                lastCycleTime = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                timeSinceStart =
                        System.currentTimeMillis() - cycleStartTime;
                // Waiting only when under 50 ms keeps the timeout at 1 ms or more; wait(0) would
                // block until a notify.
                if (timeSinceStart < 50) {
                    // wait needs the monitor of this object, hence the synchronized block.
                    synchronized (this) {
                        this.wait(50 - timeSinceStart);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e) {
            System.out.println("App exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Switches to the given store names and loads both stores in order: each is seeded if empty,
     * then getSettings reads record 1, which loadSettings has just made sure exists.
     */
    void setDatabase(String i, String j) {
        sRecordstorename = i;
        sSettingstorename = j;
        loadRecords();
        loadSettings();
        getSettings();
    }

    /**
     * deleteRecordStore is a static RecordStore method, called here through the field. loadRecords
     * then recreates the store with the five default rows and refreshes the arrays.
     */
    public void reset() {
        try {
            rRecords.deleteRecordStore(sRecordstorename);
            loadRecords();
        } catch (Exception e) {
            System.out.println("error in reset" + e);
        }
    }

    /**
     * Opens or creates the score store and, when it holds fewer than MAX_RECORDS records, appends
     * five default rows "-----;0;0". The finally block refreshes sNames, sLevels and sScores even
     * when opening fails.
     */
    public void loadRecords() {
        try {
            rRecords = RecordStore.openRecordStore(sRecordstorename, true);
            if (rRecords.getNumRecords() < MAX_RECORDS) {
                for (int i = 0; i < MAX_RECORDS; i++) {
                    rRecords.addRecord((sNames1[i] + ";" + sLevels1[i] + ";" + sScores1[i]).getBytes(), 0, (sNames1[i] + ";" + sLevels1[i] + ";" + sScores1[i]).getBytes().length);
                }
            }
            rRecords.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in load records" + e);
        } finally {
            getRecords();
        }
    }

    /**
     * Reads records 1 to MAX_RECORDS, so the store's first rows must have those IDs, and splits
     * each at its first two semicolons: "AB   ;3;120" gives name "AB   ", level "3" and score
     * "120". A missing record or a row without separators ends the loop there, leaving the later
     * entries as they were.
     */
    public void getRecords() {
        String[] sResults = new String[MAX_RECORDS];
        try {
            rRecords = RecordStore.openRecordStore(sRecordstorename, true);
            for (int i = 0; i < MAX_RECORDS; i++) {
                sResults[i] = new String(rRecords.getRecord(i + 1));
                int separator = sResults[i].indexOf(";");
                sNames[i] = sResults[i].substring(0, separator);
                sResults[i] = sResults[i].substring(separator + 1, sResults[i].length());
                separator = sResults[i].indexOf(";");
                sLevels[i] = sResults[i].substring(0, separator);
                sResults[i] = sResults[i].substring(separator + 1, sResults[i].length());
                sScores[i] = sResults[i];
            }
            rRecords.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in database opening");
        }
    }

    /**
     * Seeds a single row "0:0:3" in an empty settings store: sound on, vibration 0, synopsis
     * counter 3.
     */
    public void loadSettings() {
        try {
            rSettings = RecordStore.openRecordStore(sSettingstorename, true);
            if (rSettings.getNumRecords() < 1) {
                rSettings.addRecord(("0:0:3").getBytes(), 0, ("0:0:3").getBytes().length);
            }
            rSettings.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in load settings");
        }
    }

    /**
     * Parses record 1 as sound:vibra:count, the first two being one digit each. For "0:0:3" the
     * first loop runs once (the colon is at index 1), reads SOUND from the first character and
     * cuts the string to "0:3". The second loop reads VIBRA from its first character and SYNOPCNT
     * from everything after the colon, so a count of -1 parses too.
     */
    public void getSettings() {
        try {
            rSettings = RecordStore.openRecordStore(sSettingstorename, true);
            String sResult = new String(rSettings.getRecord(1));
            for (int i = 0; i < sResult.indexOf(":"); i++) {
                SOUND = (byte) Integer.parseInt(sResult.substring(0, 1));
                sResult = sResult.substring(i + 2, sResult.length());
            }
            for (int i = 0; i < sResult.indexOf(":"); i++) {
                VIBRA = (byte) Integer.parseInt(sResult.substring(0, 1));
                SYNOPCNT = (byte) Integer.parseInt(sResult.substring(i + 2, sResult.length()));
            }
            rSettings.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in load settings");
        }
    }

    /**
     * Overwrites record 1 and rereads it through getSettings, so the static fields match what was
     * stored. synop is floored at -1, so repeated decrements stop there.
     */
    public void storeSettings(byte sound, byte vibra, byte synop) {
        synop = (byte) Math.max(synop, -1);
        try {
            rSettings = RecordStore.openRecordStore(sSettingstorename, true);
            rSettings.setRecord(1, (Integer.toString(sound) + ":" + Integer.toString(vibra) + ":" + Integer.toString(synop)).getBytes(), 0, (Integer.toString(sound) + ":" + Integer.toString(vibra) + ":" + Integer.toString(synop)).getBytes().length);
            rSettings.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error in load settings");
        }
        getSettings();
    }

    /**
     * Pads the name to five characters, reloads the table and inserts the score above the first
     * row whose score it equals or beats. The rows below move down one and the last drops out; a
     * score below every row is not stored.
     */
    public void saveRecords(String name, int level, int score) {

        for (int i = name.length(); i < 5; i++) {
            name = name + " ";
        }
        String[] sResults = new String[MAX_RECORDS];
        getRecords();
        try {
            rRecords = RecordStore.openRecordStore(sRecordstorename, true);
            for (int i = 0; i < MAX_RECORDS; i++) {
                // The shift reads the in-memory arrays, not the store, so writing records in
                // ascending order never overwrites a row still to be copied. Example: scores 500,
                // 300, 200, 0, 0 and a new 300 give i = 1; records 3 to 5 get the old rows 2 to 4
                // and record 2 the new row, leaving 500, 300, 300, 200, 0.
                if (score < Integer.parseInt(sScores[i])) {
                    continue;
                }
                for (int j = i + 1; j < MAX_RECORDS; j++) {
                    rRecords.setRecord(j + 1, (sNames[j - 1] + ";" + sLevels[j - 1] + ";" + sScores[j - 1]).getBytes(), 0, (sNames[j - 1] + ";" + sLevels[j - 1] + ";" + sScores[j - 1]).getBytes().length);
                }
                rRecords.setRecord(i + 1, (name + ";" + Integer.toString(level) + ";" + Integer.toString(score)).getBytes(), 0, (name + ";" + Integer.toString(level) + ";" + Integer.toString(score)).getBytes().length);
                break;
            }
            rRecords.closeRecordStore();
            getRecords();

        } catch (Exception e) {
            System.out.println("Errror in save records" + e);
        } finally {
            getRecords();
        }
    }
}
