/*
 * Runs the whole game on one full-screen canvas. A background thread asks for a paint, waits out
 * what is left of 87 ms, and repeats until running turns false. It then may ask the platform to
 * open a web page, and destroys the MIDlet. Each paint stores the Graphics in a static field and
 * calls the frame method of the one screen whose number is in screenState. Screens read the static
 * keyState bitmask and move between each other by setting screenState. Key codes and touches on
 * fixed rectangles map to the same bits, so screens treat both kinds of input alike.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that owns the frame loop and screen dispatch: a background thread repaints about every 87
 * ms, and paint() routes the frame to whichever screen object matches the code in screenState.
 */
public class GameView
        extends Canvas
        implements Runnable {

    /**
     * Read once after the run loop ends: when true, the platform is asked to open a fixed web page
     * before the MIDlet is destroyed.
     */
    public static boolean openUrlOnExit = false;
    /**
     * When LevelSelectMenu resumes a saved stage, savedX and savedY go onto the sprite with
     * animType 1, and savedPans and savedStage go into the world.
     */
    public static int savedX = 0;
    public static int savedY = 0;
    public static int savedPans = 0;
    public static int savedStage = 0;
    /**
     * While true, every return from the pause menu to gameplay resets the world and reloads its
     * images.
     */
    public static boolean lowMemoryMode = true;
    public static SaveManager saveData = new SaveManager();
    public static Graphics graphics;
    public static Font font = Font.getFont(0, 0, 8);
    public static int level = 0;
    /**
     * Starts at -1, an index no stage has, so LevelSelectMenu does not resume a stage until this
     * value is changed.
     */
    public static int savedLevel = -1;
    public static boolean inGame = false;
    public static boolean wallWon = false;
    public static int[] levelTimes = {3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 999};
    public static int gold = 0;
    public static int points = 0;
    public static int timeLeft = 0;
    public static int paintLeft = 0;
    public static int paintUsed = 0;
    public static int maxLevel = 0;
    public static int[][] ranking = {{1, 1, 1, 1, 1}, {500, 400, 300, 200, 100}};
    public static boolean[] owned = {true, false, false, false, true, false, false, false};
    public static final int[][] shopPrices = {{20, 5}, {40, 30}, {60, 40}, {80, 50}};
    public static int[] bagCapacity = {20, 30, 40, 50};
    public static int equippedBag = 0;
    public static int equippedBoard = 0;
    public static final int[][] boardPrices = {{100, 0}, {90, 0}, {120, 0}};
    public static final int[][] boardStats = {{200, 80, 64}, {210, 80, 64}, {200, 120, 64}, {200, 80, 68}};
    public static final int[] policeSpeeds = {4, 6, 7, 7};
    public static boolean boySelected = false;
    public static int boardCursor = 0;
    public static int bagCursor = 0;
    public static byte loadStep = 0;
    public static boolean fromTitleMenu = true;
    public static boolean running;
    private Thread runner;
    private static int counter = 0;
    public static boolean soundEnabled = false;
    /**
     * Screen objects are built once when the class loads and reused for the whole run. The shown
     * screens load their images in loadImages on entry and null them in releaseImages on exit.
     */
    public static MusicPromptScreen musicPromptScreen = new MusicPromptScreen();
    public static TitleScreen mainMenu = new TitleScreen();
    public static PauseMenu pauseMenuScreen = new PauseMenu();
    public static GameplayScreen gameplayScreen = new GameplayScreen();
    public static LevelSelectMenu levelSelectScreen = new LevelSelectMenu();
    public static SettingsScreen settingsScreen = new SettingsScreen();
    public static RankingScreen rankingScreen = new RankingScreen();
    public static HelpScreen helpScreen = new HelpScreen();
    public static AboutScreen aboutScreen = new AboutScreen();
    public static ExitScreen exitScreen = new ExitScreen();
    public static IntroScreen introScreen = new IntroScreen();
    public static ActorSelectScreen actorSelectScreen = new ActorSelectScreen();
    public static ShopScreen shopScreen = new ShopScreen();
    public static ResultScreen resultScreen = new ResultScreen();
    public static EndingScreen endingScreen = new EndingScreen();
    public static ReturnHintScreen returnHintScreen = new ReturnHintScreen();
    public static GalleryScreen galleryScreen = new GalleryScreen();
    public static ConfirmScreen confirmScreen = new ConfirmScreen();

    private static Image bg = null;
    public static long frameStart;
    /**
     * Screen number that paint dispatches on. returnState names the screen that help and other
     * sub-screens go back to: 3 means the pause menu, and any other value sends help to the title.
     */
    public static byte screenState;
    public static byte returnState;
    private static long paintStart;
    private static long paintTime;
    public static boolean musicStarted = false;
    public static byte previousState = 0;
    /**
     * Bitmask of pressed inputs, one bit per key or touch zone. Screens switch on the whole value,
     * so two bits held at once match no case, and screens clear the handled bits after each frame.
     */
    public static int keyState;
    /**
     * Touch zones stored as {left, top, right, bottom} in pixels; inRect counts points on the
     * edges as inside.
     */
    private final int[] leftSoftBtn = {50, 240, 75, 260};
    private final int[] rightSoftBtn = {160, 240, 195, 260};
    private final int[] upBtn = {100, 240, 140, 270};
    private final int[] downBtn = {100, 290, 140, 320};
    private final int[] leftBtn = {70, 265, 100, 295};
    private final int[] rightBtn = {140, 265, 170, 295};
    private final int[] arrow = {105, 270, 130, 280};
    private final int[] weapon = {190, 240, 225, 275};
    private final int[] shop_btn = {190, 280, 225, 320};
    private final int[] back_btn = {10, 240, 40, 280};
    private final int[] menu_btn = {10, 285, 40, 315};
    private static boolean pointerDown = false;

    /**
     * The loop thread starts before screenState is set to 1; it is still 0 then, so any early paint
     * falls through to the default case and draws nothing.
     */
    public GameView() {
        super();
        this.setFullScreenMode(true);
        // running keeps the run loop alive while true; setting it false ends the loop and then
        // destroys the MIDlet.
        running = true;
        if (this.runner == null) {
            this.runner = new Thread(this);
            this.runner.start();
        }
        screenState = 1;
        returnState = 1;
        musicPromptScreen.loadAssets();
        // The save is read once at start, so the first save of a run overwrites a record that
        // already holds the stored progress.
        SaveManager.load();

    }

    /**
     * Clears the per-run counters and equipment choices, and turns IntroScreen's instructions and
     * slow first round back on. maxLevel, owned items and the ranking are left untouched.
     */
    public static void resetGameValues() {
        GameView.paintLeft = 0;
        GameView.paintUsed = 0;
        GameView.gold = 0;
        GameView.points = 0;
        GameView.equippedBag = 0;
        GameView.equippedBoard = 0;
        IntroScreen.showInstructions = true;
        IntroScreen.slowFirstRound = true;
    }


    /**
     * Every screen draws through the static graphics, so it must be refreshed here on each paint
     * before any screen code runs.
     */
    public void paint(Graphics graphics) {

        GameView.graphics = graphics;
        GameView.graphics.setFont(GameView.font);
        // The state codes 1 to 18 are shared with every screen's handleKey; changing a number here
        // means changing each place that assigns screenState.
        switch (screenState) {
            case 1: {
                musicPromptScreen.update();
                break;
            }
            case 2: {
                mainMenu.update();
                break;
            }
            case 3: {
                pauseMenuScreen.update();
                break;
            }
            case 4: {
                gameplayScreen.update();
                break;
            }
            case 5: {
                levelSelectScreen.update();
                break;
            }
            // Cases 6, 7, 10, 11, 12 and 15 call show, draw or redraw instead of update; each is
            // still called exactly once per paint.
            case 6: {
                settingsScreen.show();
                break;
            }
            case 7: {
                rankingScreen.show();
                break;
            }
            case 8: {
                helpScreen.update();
                break;
            }
            case 9: {
                aboutScreen.update();
                break;
            }
            case 10: {
                exitScreen.show();
                break;
            }
            case 11: {
                introScreen.draw();
                break;
            }
            case 12: {
                actorSelectScreen.show();
                break;
            }
            case 13: {
                shopScreen.update();
                break;
            }
            case 14: {
                resultScreen.update();
                break;
            }
            case 15: {
                endingScreen.redraw();
                break;
            }
            case 16: {
                returnHintScreen.update();
                break;
            }
            case 17: {
                galleryScreen.update();
                break;
            }
            case 18: {
                confirmScreen.update();
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Each pass paints synchronously, then sleeps so that a frame takes about 87 ms, which caps
     * the rate near 11 frames a second. A slow paint still gets a 5 ms pause.
     */
    public void run() {
        while (running) {
            frameStart = paintStart = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            paintTime = System.currentTimeMillis() - paintStart;
            try {
                synchronized (this) {
                    if (paintTime < 87L) {
                        // A 30 ms paint waits 57 ms; a 100 ms paint falls to the 5 ms branch.
                        this.wait(87L - paintTime);
                    } else {
                        this.wait(5L);
                    }
                }
            } catch (Exception exception) {
                System.out.println("error_run");
            }
            // Checked after every frame while musicStarted is false, so music begins within a
            // frame once sound is on and a track other than -1 is set.
            if (soundEnabled && MediaGraphics.currentTrack != -1 && !musicStarted) {
                MediaGraphics.startMusic();
            }
        }
        if (openUrlOnExit) {
            try {
                MyMidlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (ConnectionNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
        }
        MyMidlet.instance.destroyApp(true);
    }

    public final void showNotify() {
        if (!running) {
            MyMidlet.instance.destroyApp(true);
        }
    }

    /**
     * On losing the screen, the current state is saved in previousState and the return-hint screen
     * (16) is shown. The check for 16 stops a second hide from overwriting the saved state with
     * 16.
     */
    public final void hideNotify() {
        if (soundEnabled && !MediaGraphics.musicPaused) {
            MediaGraphics.pauseMusic();
            // musicPaused is set back to false after pausing, so this check passes again on the
            // next hide.
            MediaGraphics.musicPaused = false;
        }
        if (screenState != 16) {
            previousState = screenState;
            screenState = 16;
        }
    }

    /*按键按下*/

    protected void keyPressed(int keyCode) {
        setKeyFlag(mapKeyCode(keyCode));
    }

    protected void keyReleased(int keyCode) {
        // Any release clears the whole mask, not just the released key's bit, so letting go of one
        // of two held keys drops both.
        keyState = 0;
    }

    protected void keyRepeated(int keyCode) {
    }

    /*设置按键标记*/

    private void setKeyFlag(int key) {
        GameView.keyState |= key;
    }

    /*取消按键标记*/

    public static void clearKeyFlag(int key) {
        // Screens pass the whole keyState after each frame, which clears every bit and makes one
        // press act on one frame only.
        GameView.keyState &= ~key;
    }

    /*获得按键标志值*/

    private int mapKeyCode(int keyCode) {

        // Each input maps to one bit. Negative codes are common handset codes for arrows, soft
        // keys and select, and 1 to 7 are accepted beside them. 35, 42 and 48 to 57 are the
        // character codes of #, * and the digits. Digits 2, 8, 4, 6 and 5 double as up, down,
        // left, right and select, and unlisted codes give 0.
        switch (keyCode) {
            case -1: //向上
            case 1:
            case 50: {
                keyCode = 0x4000;
                break;
            }

            case -2: //向下
            case 2:
            case 56: {
                keyCode = 0x20000;
                break;
            }

            case -3: //向左
            case 3:
            case 52: { //按键4
                keyCode = 0x8000;
                break;
            }

            case -4: //向右
            case 4:
            case 54: { //按键6
                keyCode = 0x10000;
                break;
            }
            case -7:
            case 7: {
                keyCode = 0x2000; //右软键
                break;
            }

            case -6:
            case 6: {

                keyCode = 0x1000; //左软键
                break;
            }
            case 53:
            case -5:
            case 5: {

                keyCode = 0x40000; //中键
                break;
            }

            case 35:
                keyCode = 0x800; //#
                break;
            case 42:

                keyCode = 0x400; //*
                break;
            // The bits line up as 1 << n. Digits 0, 1, 3, 7 and 9 take bits 0, 1, 3, 7 and 9, and
            // * and # take 10 and 11. The soft keys take 12 and 13, and up, left, right, down and
            // select take 14 to 18.
            case 48:     //0
                keyCode = 0x1;
                break;
            case 49:
                keyCode = 0x2;
                break;
            case 51:
                keyCode = 0x8;
                break;
            case 55:
                keyCode = 0x80;
                break;
            case 57:
                keyCode = 0x200;
                break;
            default: {
                keyCode = 0;
            }

        }

        return keyCode;
    }

    /**
     * Zones are tested in a fixed order and the first hit wins, or 0 if none. Shared edges resolve
     * by this order: (100, 268) is in both leftBtn and upBtn and returns left, 0x8000.
     */
    private final int buttonAt(int pointerX, int pointerY) {

        int retData = 0;
        if (this.inRect(pointerX, pointerY, this.leftSoftBtn)) {
            retData = 0x1000;  //左软键
        } else if (this.inRect(pointerX, pointerY, this.rightSoftBtn)) {
            retData = 0x2000; //右软键
        } else if (this.inRect(pointerX, pointerY, this.leftBtn)) {
            retData = 0x8000; //左
        } else if (this.inRect(pointerX, pointerY, this.rightBtn)) {
            retData = 0x10000; //右
        } else if (this.inRect(pointerX, pointerY, this.upBtn)) {
            retData = 0x4000; //上
        } else if (this.inRect(pointerX, pointerY, this.downBtn)) {
            retData = 0x20000; //下
        } else if (this.inRect(pointerX, pointerY, this.arrow)) {
            retData = 0x40000; //中间
        } else if (this.inRect(pointerX, pointerY, this.weapon)) {
            retData = 0x1; //同按键0
        } else if (this.inRect(pointerX, pointerY, this.shop_btn)) {
            retData = 0x200; //同按键9
        } else if (this.inRect(pointerX, pointerY, this.back_btn)) {
            retData = 0x400; //同*键
        } else if (this.inRect(pointerX, pointerY, this.menu_btn)) {
            retData = 0x800; //同#键
        }
        return retData;
    }
    private final boolean inRect(int x, final int y, final int[] array) {
        return this.inRect(x, y, array[0], array[1], array[2], array[3]);
    }
    private final boolean inRect(final int x, final int y, final int left, final int top, final int right, final int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * A tap sets the same bit as the matching key; a tap outside every zone adds nothing.
     */
    public final void pointerPressed(final int x, final int y) {
        GameView.pointerDown = true;
        System.out.println("按下x=" + x + "|y=" + y);
        setKeyFlag(this.buttonAt(x, y));
    }

    public final void pointerReleased(final int x, final int y) {
        System.out.println("释放x=" + x + "|y=" + y);
        // Release clears the bit of the zone under the release point, which can differ from the
        // pressed zone. pointerDragged does nothing, so moving the finger never changes keyState
        // by itself.
        GameView.clearKeyFlag(this.buttonAt(x, y));
        GameView.pointerDown = false;
    }

    public final void pointerDragged(final int x, final int y) {
    }
}
