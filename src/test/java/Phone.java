import java.util.function.BooleanSupplier;

/**
 * Runs MyMidlet in MicroEmulator's headless host, in this JVM, and presses its keys through
 * GameView as the phone would. Each test class gets a JVM of its own (see pom.xml).
 */
public class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    static final int STAR = 42, POUND = 35, NUM0 = 48, NUM9 = 57;
    static final int[] ARROWS = {UP, RIGHT, DOWN, LEFT};

    static GameView view;

    /** Starts the game and answers the music question with "no": there is no sound device. */
    static void start(String... hostArgs) {
        String[] args = new String[hostArgs.length + 3];
        System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
        args[hostArgs.length] = "--appclassloader";
        args[hostArgs.length + 1] = "system";
        args[hostArgs.length + 2] = "MyMidlet";
        org.microemu.app.Headless.main(args);
        until(() -> MyMidlet.instance != null && GameView.frameStart != 0, 100);
        view = MyMidlet.instance.gameScreen;
        press(RSOFT);
        until(() -> GameView.screenState == 2, 200);
        press(FIRE);            // any key shows the menu
    }

    /** The title menu keeps its highlighted item while the game runs. */
    static int titleItem = 0;

    static void openTitleItem(int item) {
        for (; titleItem != item; titleItem = (titleItem + 1) % 9) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the title menu to play on level 0: new game, character, intro skipped, popup closed. */
    static void newGame() {
        openTitleItem(0);
        press(FIRE);            // confirm the character
        press(LSOFT);           // skip the intro text
        until(() -> GameplayScreen.state == 2 && GameplayScreen.openingPopup, 100);
        press(FIRE);            // close the opening popup
        until(() -> !GameplayScreen.openingPopup, 20);
    }

    static GameWorld world() {
        return GameView.gameplayScreen.world;
    }

    /** The n-th sprite of an animType, in slot order. */
    static SpriteAnimator sprite(int animType, int n) {
        for (SpriteAnimator s : world().sprites) {
            if (s != null && s.animType == animType && n-- == 0) {
                return s;
            }
        }
        throw new AssertionError("no sprite of type " + animType);
    }

    static SpriteAnimator player() {
        return sprite(1, 0);
    }

    static void place(SpriteAnimator s, int x, int y) {
        s.posX = x;
        s.posY = y;
    }

    /** Walks to the wall `n` of the level and presses select there, then waits for the round. */
    static void startWallRound(int n) {
        SpriteAnimator wall = sprite(11, n);
        place(player(), wall.posX, wall.posY + 20);
        frames(2);
        press(FIRE);
        until(() -> GameView.screenState == 11, 20);
        if (IntroScreen.showInstructions) {
            press(FIRE);        // the first round's instructions
        }
    }

    static void paintWall() {
        for (int stroke : GameView.introScreen.strokes) {
            press(ARROWS[stroke]);
        }
        until(() -> GameView.screenState == 4, 30);
    }

    /** Waits for n frames of the game's loop. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            long t = GameView.frameStart;
            long deadline = System.currentTimeMillis() + 2000;
            while (GameView.frameStart == t && System.currentTimeMillis() < deadline) {
                sleep(5);
            }
        }
    }

    static void until(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
            if (GameView.frameStart == 0) {
                sleep(90);
            } else {
                frames(1);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in " + maxFrames + " frames, screen " + GameView.screenState
                    + " play state " + GameplayScreen.state);
        }
        frames(1); // the frame that met the condition may still be running
    }

    /** One key press: down until the screen has taken it (three frames at most), then up. */
    static void press(int keyCode) {
        onEventThread(() -> view.keyPressed(keyCode));
        for (int i = 0; i < 3 && GameView.keyState != 0; i++) {
            frames(1);
        }
        onEventThread(() -> view.keyReleased(keyCode));
        frames(1);
    }

    static void hold(int keyCode, int n) {
        onEventThread(() -> view.keyPressed(keyCode));
        frames(n);
        onEventThread(() -> view.keyReleased(keyCode));
        frames(1);
    }

    /** Input reaches the view between two paints, as the host delivers it. */
    static void onEventThread(Runnable r) {
        if (!GameView.running) {
            return;                                // the app has ended
        }
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(MyMidlet.instance).callSerially(() -> {
            r.run();
            done.countDown();
        });
        try {
            done.await(2, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
