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

    public static boolean bystart = false;
    public static int bonusA = 0;
    public static int bonusB = 0;
    public static int coinCount = 0;
    public static int stageIndex = 0;
    public static boolean lowMemoryMode = true;
    public static SaveManager saveData = new SaveManager();
    public static Graphics graphics;
    public static Font font = Font.getFont(0, 0, 8);
    public static int levelScore = 0;
    public static int saveLevel = -1;
    public static boolean ComeInGame = false;
    public static boolean winSmallGame = false;
    public static int[] levelTimes = {3000, 3000, 3000, 3000, 3000, 3000, 3000, 3000, 999};
    public static int score = 0;
    public static int bestscore = 0;
    public static int moneyLeft = 0;
    public static int paintLeft = 0;
    public static int paintUsed = 0;
    public static int opencount = 0;
    public static int[][] levelRewards = {{1, 1, 1, 1, 1}, {500, 400, 300, 200, 100}};
    public static boolean[] levelUnlocked = {true, false, false, false, true, false, false, false};
    public static final int[][] stageSizes = {{20, 5}, {40, 30}, {60, 40}, {80, 50}};
    public static int[] stageDelays = {20, 30, 40, 50};
    public static int timeLeft = 0;
    public static int tickCount = 0;
    public static final int[][] enemyStats = {{100, 0}, {90, 0}, {120, 0}};
    public static final int[][] speedTable = {{200, 80, 64}, {210, 80, 64}, {200, 120, 64}, {200, 80, 68}};
    public static final int[] itemCounts = {4, 6, 7, 7};
    public static boolean paused = false;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static byte modeState = 0;
    public static boolean menuDirty = true;
    public static boolean stop;
    private Thread runner;
    private static int counter = 0;
    public static boolean autoSaveEnabled = false;
    public static MusicPromptScreen music = new MusicPromptScreen();
    public static TitleScreen mainMenu = new TitleScreen();
    public static PauseMenu pauseMenuScreen = new PauseMenu();
    public static GameplayScreen playgame = new GameplayScreen();
    public static LevelSelectMenu levelSelectScreen = new LevelSelectMenu();
    public static SettingsScreen shop = new SettingsScreen();
    public static RankingScreen save = new RankingScreen();
    public static HelpScreen help = new HelpScreen();
    public static AboutScreen setting = new AboutScreen();
    public static ExitScreen about = new ExitScreen();
    public static IntroScreen introScreen = new IntroScreen();
    public static ActorSelectScreen credits = new ActorSelectScreen();
    public static ShopScreen story = new ShopScreen();
    public static ResultScreen pass = new ResultScreen();
    public static EndingScreen lastscene = new EndingScreen();
    public static ReturnHintScreen bad = new ReturnHintScreen();
    public static GalleryScreen loading = new GalleryScreen();
    public static ConfirmScreen scoreboardScreen = new ConfirmScreen();

    private static Image bg = null;
    public static long threadstart;
    public static byte screenState;
    public static byte returnState;
    private static long threadstart2;
    private static long threadend2;
    public static boolean updateDisabled = false;
    public static byte pauseScene = 0;
    public static int keyState;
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
    private static boolean tempBoolean = false;

    /**
     * The loop thread starts before screenState is set to 1; it is still 0 then, so any early paint
     * falls through to the default case and draws nothing.
     */
    public GameView() {
        super();
        this.setFullScreenMode(true);
        // stop keeps the run loop alive while true; setting it false ends the loop and then
        // destroys the MIDlet.
        stop = true;
        if (this.runner == null) {
            this.runner = new Thread(this);
            this.runner.start();
        }
        screenState = 1;
        returnState = 1;
        music.loadAssets();
        // The save is read once at start, so the first save of a run overwrites a record that
        // already holds the stored progress.
        SaveManager.load();

    }

    public static void resetGameValues() {
        GameView.paintLeft = 0;
        GameView.paintUsed = 0;
        GameView.score = 0;
        GameView.bestscore = 0;
        GameView.timeLeft = 0;
        GameView.tickCount = 0;
        IntroScreen.initial = true;
        IntroScreen.flag = true;
    }


    /**
     * Every screen draws through the static g, so it must be refreshed here on each paint before
     * any screen code runs.
     */
    public void paint(Graphics graphics) {

        GameView.graphics = graphics;
        GameView.graphics.setFont(GameView.font);
        // The state codes 1 to 18 are shared with every screen's handleKey; changing a number here
        // means changing each place that assigns screenState.
        switch (screenState) {
            case 1: {
                music.update();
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
                playgame.update();
                break;
            }
            case 5: {
                levelSelectScreen.update();
                break;
            }
            case 6: {
                shop.show();
                break;
            }
            case 7: {
                save.show();
                break;
            }
            case 8: {
                help.update();
                break;
            }
            case 9: {
                setting.update();
                break;
            }
            case 10: {
                about.show();
                break;
            }
            case 11: {
                introScreen.draw();
                break;
            }
            case 12: {
                credits.show();
                break;
            }
            case 13: {
                story.update();
                break;
            }
            case 14: {
                pass.update();
                break;
            }
            case 15: {
                lastscene.redraw();
                break;
            }
            case 16: {
                bad.update();
                break;
            }
            case 17: {
                loading.update();
                break;
            }
            case 18: {
                scoreboardScreen.update();
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * Frame pacing: a frame that takes 30 ms waits 57 ms, so frames start roughly every 87 ms. A
     * frame of 87 ms or more still waits 5 ms so the loop never spins without yielding.
     */
    public void run() {
        while (stop) {
            threadstart = threadstart2 = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            threadend2 = System.currentTimeMillis() - threadstart2;
            try {
                synchronized (this) {
                    if (threadend2 < 87L) {
                        this.wait(87L - threadend2);
                    } else {
                        this.wait(5L);
                    }
                }
            } catch (Exception exception) {
                System.out.println("error_run");
            }
            // Music is restarted on every frame while sound is on, a track is set and the game is
            // not frozen, so a track stopped elsewhere comes back on the next frame.
            if (autoSaveEnabled && MediaGraphics.currentTrack != -1 && !updateDisabled) {
                MediaGraphics.startMusic();
            }
        }
        // Runs only after the loop has ended: it optionally opens the platform request, then
        // always destroys the app.
        if (bystart) {
            try {
                MyMidlet.instance.platformRequest("http://portal.example/gamecms/go/jpgd");
            } catch (ConnectionNotFoundException cnfe) {
                cnfe.printStackTrace();
            }
        }
        MyMidlet.instance.destroyApp(true);
    }

    /**
     * When the canvas comes back after the loop has already ended, the app is closed instead of
     * resumed.
     */
    public final void showNotify() {
        if (!stop) {
            MyMidlet.instance.destroyApp(true);
        }
    }

    /**
     * On losing the screen, the current state is saved in pauseScene and the return-hint screen
     * (16) is shown. The check for 16 stops a second hide from overwriting the saved state with
     * 16.
     */
    public final void hideNotify() {
        if (autoSaveEnabled && !MediaGraphics.musicPaused) {
            MediaGraphics.pauseMusic();
            MediaGraphics.musicPaused = false;
        }
        if (screenState != 16) {
            pauseScene = screenState;
            screenState = 16;
        }
    }

    /*按键按下*/

    protected void keyPressed(int keyCode) {
        setKeyFlag(mapKeyCode(keyCode));
    }

    /**
     * Any release clears every flag, not only the released key's flag.
     */
    protected void keyReleased(int keyCode) {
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
        GameView.keyState &= ~key;
    }

    /*获得按键标志值*/

    private int mapKeyCode(int keyCode) {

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
     * Hit-tests the on-screen touch buttons in this fixed order, and the first match wins. It
     * returns 0 when the point misses every button. upBtn and arrow overlap, so a point inside
     * both reports up, because up is tested first.
     */
    private final int judge(int pointerX, int pointerY) {

        int retData = 0;
        if (this.Button(pointerX, pointerY, this.leftSoftBtn)) {
            retData = 0x1000;  //左软键
        } else if (this.Button(pointerX, pointerY, this.rightSoftBtn)) {
            retData = 0x2000; //右软键
        } else if (this.Button(pointerX, pointerY, this.leftBtn)) {
            retData = 0x8000; //左
        } else if (this.Button(pointerX, pointerY, this.rightBtn)) {
            retData = 0x10000; //右
        } else if (this.Button(pointerX, pointerY, this.upBtn)) {
            retData = 0x4000; //上
        } else if (this.Button(pointerX, pointerY, this.downBtn)) {
            retData = 0x20000; //下
        } else if (this.Button(pointerX, pointerY, this.arrow)) {
            retData = 0x40000; //中间
        } else if (this.Button(pointerX, pointerY, this.weapon)) {
            retData = 0x1; //同按键0
        } else if (this.Button(pointerX, pointerY, this.shop_btn)) {
            retData = 0x200; //同按键9
        } else if (this.Button(pointerX, pointerY, this.back_btn)) {
            retData = 0x400; //同*键
        } else if (this.Button(pointerX, pointerY, this.menu_btn)) {
            retData = 0x800; //同#键
        }
        return retData;
    }
    /**
     * Each rectangle is {left, top, right, bottom} in screen pixels, and both edges count as
     * inside.
     */
    private final boolean Button(int x, final int y, final int[] array) {
        return this.Button(x, y, array[0], array[1], array[2], array[3]);
    }
    private final boolean Button(final int x, final int y, final int left, final int top, final int right, final int bottom) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public final void pointerPressed(final int x, final int y) {
        GameView.tempBoolean = true;
        System.out.println("按下x=" + x + "|y=" + y);
        setKeyFlag(this.judge(x, y));
    }

    /**
     * Clears only the flag under the release point. A drag that ends over another button leaves
     * the pressed flag set until some other code clears it.
     */
    public final void pointerReleased(final int x, final int y) {
        System.out.println("释放x=" + x + "|y=" + y);
        GameView.clearKeyFlag(this.judge(x, y));
        GameView.tempBoolean = false;
    }

    public final void pointerDragged(final int x, final int y) {
    }
}
