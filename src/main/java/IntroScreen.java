import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The wall round (screen 11). GameplayScreen hands over here when the player presses select at a
 * wall. The wall's picture is painted in strokes: each stroke is an arrow that must be pressed
 * before the stroke time runs out. With every stroke done the wall is painted and its picture
 * unlocked in the gallery; a wrong arrow or the time running out fails the round and leaves the
 * wall open. Either way play goes on where it was.
 */
public class IntroScreen {

    public static int totalWalls = 0;
    /** Slots of the walls in the world, in slot order; wallPainted marks the painted ones. */
    public static int[] wallSlots;
    public static boolean[] wallPainted;
    public static int currentWall = 0;
    public static int targetX = 0;
    public static int targetY = 0;
    /** Set by the new-game reset: the first round opens with its instructions. */
    public static boolean showInstructions = false;
    /** Set by the new-game reset: the first round gives each stroke twice the time. */
    public static boolean slowFirstRound = false;

    /** Strokes of each gallery picture, one array per gallery section, in the gallery's order. */
    public final int[] sectionOne = {4, 4};
    public final int[] sectionTwo = {5, 5, 5, 5, 5, 6, 6, 6, 6, 6};
    public final int[] sectionThree = {6, 6, 6, 6, 7, 7, 7, 7};
    public final int[] sectionFour = {8, 8, 8, 8};

    private static final int STROKE_FRAMES = 30;
    /** Up, right, down and left, with each arrow's triangle around its centre. */
    private static final int[] ARROW_KEYS = {0x4000, 0x10000, 0x20000, 0x8000};
    private static final int[][] ARROWS = {{0, -8, -8, 8, 8, 8}, {8, 0, -8, -8, -8, 8},
            {0, 8, -8, -8, 8, -8}, {-8, 0, 8, -8, 8, 8}};

    private int[] pictures = new int[0];
    private int picture;
    private Image pictureImage;
    int[] strokes = new int[0];
    int done;
    private int timer;
    /** 0 while the round runs, 1 won, 2 failed. */
    private int result;
    private int endTimer;

    /** Records the gallery picture of wall number `index`; loading calls it for every wall. */
    public void setWallPicture(int index, int pictureIndex) {
        if (pictures.length != totalWalls) {
            pictures = new int[totalWalls];
        }
        pictures[index] = pictureIndex;
    }

    /** Sets up the round for wall `currentWall`. */
    public void reset() {
        picture = pictures[currentWall];
        pictureImage = MediaGraphics.loadImage(GameView.galleryScreen.pictureNames[picture]);
        int[][] sections = {sectionOne, sectionTwo, sectionThree, sectionFour};
        int rest = picture;
        int s = 0;
        while (rest >= sections[s].length) {
            rest -= sections[s++].length;
        }
        strokes = new int[sections[s][rest]];
        Random random = new Random();
        for (int i = 0; i < strokes.length; i++) {
            strokes[i] = random.nextInt(4);
        }
        done = 0;
        result = 0;
        timer = strokeTime();
        if (showInstructions) {
            TextPager.startSection(6);
            TextPager.layoutPages(0, 0, 20, 60, 200, 200, 1, 0, false);
        }
        if (GameView.soundEnabled) {
            MediaGraphics.playTrack(3);
        }
    }

    private int strokeTime() {
        return slowFirstRound ? STROKE_FRAMES * 2 : STROKE_FRAMES;
    }

    public void draw() {
        MediaGraphics.setClipRect(0, 0, 240, 320);
        MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);
        if (showInstructions) {
            MediaGraphics.setColor(0xFFFFFF);
            TextPager.update();
            MediaGraphics.drawText("\u786e\u8ba4", 0, 318, 0xFFFFFF, 36);
            if (GameView.keyState == 0x1000 || GameView.keyState == 0x40000) {
                showInstructions = false;
            }
            GameView.clearKeyFlag(GameView.keyState);
            return;
        }
        // The picture appears from the top down as the strokes are done.
        int x = 240 - pictureImage.getWidth() >> 1;
        MediaGraphics.drawRectangle(x - 1, 39, pictureImage.getWidth() + 1, pictureImage.getHeight() + 1, 0xFFFFFF);
        MediaGraphics.drawImageInClip(pictureImage, x, 40, x, 40, pictureImage.getWidth(),
                pictureImage.getHeight() * done / strokes.length);
        for (int i = 0; i < strokes.length; i++) {
            int cx = 240 * (i + 1) / (strokes.length + 1);
            int[] a = ARROWS[strokes[i]];
            MediaGraphics.fillTriangle(cx + a[0], 250 + a[1], cx + a[2], 250 + a[3], cx + a[4], 250 + a[5],
                    i < done ? 0x00FF00 : i == done ? 0xFFFF00 : 0x808080);
        }
        MediaGraphics.fillRectangle(20, 280, 200 * timer / strokeTime(), 4, 0, 0xFF0000);
        if (result != 0) {
            MediaGraphics.drawText(result == 1 ? "\u6210\u529f" : "\u5931\u8d25", 120, 20, 0xFFFFFF, 17);
            if (--endTimer <= 0) {
                finish();
            }
            return;
        }
        handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
        if (result == 0 && --timer <= 0) {
            end(false);
        }
    }

    private void handleKey(int key) {
        if (key == ARROW_KEYS[strokes[done]]) {
            done++;
            timer = strokeTime();
            if (done == strokes.length) {
                end(true);
            }
        } else if (key == 0x4000 || key == 0x8000 || key == 0x10000 || key == 0x20000) {
            end(false);
        }
    }

    /**
     * A won round paints the wall, unlocks its picture and saves the place that level select
     * resumes from.
     */
    private void end(boolean won) {
        result = won ? 1 : 2;
        endTimer = 12;
        slowFirstRound = false;
        if (won) {
            GameWorld world = GameView.gameplayScreen.world;
            wallPainted[currentWall] = true;
            GalleryScreen.unlocked[picture] = true;
            GameView.wallWon = true;
            for (int i = 0; i < GameWorld.MAX_ACTORS; i++) {
                if (world.sprites[i] != null && world.sprites[i].animType == 1) {
                    GameView.savedX = world.sprites[i].posX;
                    GameView.savedY = world.sprites[i].posY;
                }
            }
            GameView.savedPans = world.pansDone;
            GameView.savedStage = world.stage;
            SaveManager.save();
        }
    }

    /** Back to play where it was; the world is rebuilt where low-memory mode freed it. */
    private void finish() {
        if (GameView.lowMemoryMode) {
            GameView.gameplayScreen.world.reset();
        }
        if (result == 1) {
            GameView.gameplayScreen.world.sprites[wallSlots[currentWall]].setAnimation(2, 0, 1, -1);
        }
        pictureImage = null;
        GameView.gameplayScreen.loadImages();
        GameplayScreen.wallRoundPending = false;
        GameplayScreen.state = 2;
        GameView.screenState = 4;
    }
}
