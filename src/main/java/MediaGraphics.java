/*
 * Static helpers for music playback and for drawing on the shared GameView.graphics context, which
 * must be set before any draw call. playTrack records the wanted index in currentTrack. startMusic
 * then closes any previous player, loads the MIDI resource named by trackNames[currentTrack], sets
 * its loop count and volume, and starts it. player, currentTrack, volumeControl, musicPaused and
 * volume are public static state that the screens also read or set. The drawing helpers mostly
 * forward to MIDP Graphics calls. Some of them reset the clip to the full 240x320 screen when they
 * finish.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MediaGraphics {

    // ============================
    //           Music System
    // ============================

    public static Player player = null;
    /**
     * Index into trackNames, where -1 means no track has been chosen yet, so the first playTrack
     * call records its index rather than resuming.
     */
    public static int currentTrack = -1;
    public static VolumeControl volumeControl = null;
    /**
     * True until resumeMusic runs and again after pauseMusic; ReturnHintScreen tests it before
     * clearing GameView.musicStarted.
     */
    public static boolean musicPaused = true;

    /**
     * A level that setVolume multiplies by 10, so the default 5 becomes 50; MusicPromptScreen sets
     * it to 5 or 0.
     */
    public static int volume = 5; // Default volume

    // Track list
    public static final String[] trackNames = {
        "music1", "music2", "logosound",
        "smallgame", "lose", "win"
    };

    /**
     * Load an image from resources
     */
    public static Image loadImage(String name) {
        Image img = null;

        try {
            // Names map to root resources with a .png suffix, so "moback" becomes "/moback.png";
            // any failure prints a message and returns null instead of throwing.
            img = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println("没有导入=" + name + ">图片");
        }

        return img;
    }

    /**
     * Load a MIDI track
     */
    public static Player loadMusic(String name) {
        Player p = null;

        try {
            // The resource is loaded through this class: a system class such as String finds only
            // its own module's resources on the desktop host.
            p = Manager.createPlayer(
                    MediaGraphics.class.getResourceAsStream("/" + name + ".mid"),
                    "audio/midi"
            );
        } catch (Exception ex) {
            // A missing resource or unsupported format is reported here and p stays null, which is
            // what the caller receives.
            System.out.println("没有导入=" + name + ">音乐");
        }

        return p;
    }

    /**
     * Play a track (start or resume)
     */
    public static void playTrack(int trackId) {
        // musicStarted is cleared first, so it becomes true again only after resumeMusic's start
        // call returns.
        GameView.musicStarted = false;

        // For the same track the existing player is started again; a different track is only
        // recorded, and startMusic is what loads whatever currentTrack names.
        if (currentTrack == trackId) {
            resumeMusic();
        } else {
            currentTrack = trackId;
        }
    }

    /**
     * Create, realize, prefetch and start playing music
     */
    public static void startMusic() {
        try {
            // The previous player is stopped and released first, so at most one player is held in
            // the static field.
            closeMusic();

            player = loadMusic(trackNames[currentTrack]);
            player.realize();
            player.prefetch();

            // Loop: most tracks loop forever
            int loops = -1;

            // Play once for logo/win/lose
            if (currentTrack == 2 ||
                currentTrack == trackNames.length - 1 ||
                currentTrack == trackNames.length - 2) {
                // Index 2 ("logosound") and the last two indices, 4 ("lose") and 5 ("win"), play
                // once; every other track keeps -1, which MMAPI treats as endless looping.
                loops = 1;
            }

            player.setLoopCount(loops);

            // Volume
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            // The control is fetched after realize because MMAPI only hands out controls from a
            // realized player; setVolume skips the call when it is null.
            setVolume(volume);

            resumeMusic();

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception music");
        }
    }

    /**
     * Sets the player volume; the level is multiplied by 10
     */
    public static void setVolume(int level) {
        try {
            // MMAPI volume levels run from 0 to 100, so levels 0 to 10 cover the whole range and
            // level 0 gives silence.
            int vol = level * 10;
            if (volumeControl != null) {
                volumeControl.setLevel(vol);
            }
        } catch (Exception e) {
            System.out.println("volume error");
        }
    }

    /**
     * Resume music playing
     */
    public static void resumeMusic() {
        try {
            // musicPaused is cleared before start, so it stays false even if start throws, while
            // musicStarted is set only after start returns.
            musicPaused = false;
            player.start();
            GameView.musicStarted = true;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause music
     */
    public static void pauseMusic() {
        musicPaused = true;
        try {
            // Any exception is swallowed here, so the call still just sets musicPaused when no
            // player exists.
            player.stop();
        } catch (Exception ignored) { }
    }

    /**
     * Close current music
     */
    public static void closeMusic() {
        if (player == null) return;

        try {
            // The order follows the MMAPI player states: stop, release prefetched resources, then
            // close; player is nulled only when all three succeed.
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    // ============================
    //         Graphics API
    // ============================

    public static void setColor(int color) {
        GameView.graphics.setColor(color);
    }

    public static void drawImage(Image image, int x, int y) {
        // MIDP treats anchor 0 as TOP|LEFT, so x,y is the image's top-left corner.
        GameView.graphics.drawImage(image, x, y, 0);
    }

    public static void drawImageAnchored(Image image, int x, int y, int anchor) {
        GameView.graphics.drawImage(image, x, y, anchor);
    }

    public static void drawImageFlipped(Image image, int x, int y, int transform) {
        // The whole image is drawn with a Sprite transform constant, and anchor 0 puts the
        // top-left of the transformed result at x,y.
        GameView.graphics.drawRegion(
                image,
                0, 0,
                image.getWidth(), image.getHeight(),
                transform,
                x, y,
                0
        );
    }

    public static void drawImageRegion(Graphics g, Image image,
                                       int srcX, int srcY, int width, int height,
                                       int transform, int x, int y, int anchor) {

        // srcX/srcY/width/height and anchor are ignored; the whole image is drawn
        GameView.graphics.drawRegion(
                image,
                0, 0,
                image.getWidth(), image.getHeight(),
                transform,
                x, y,
                0
        );
    }

    public static void drawImageInClip(Image image, int x, int y,
                                       int clipX, int clipY, int clipW, int clipH) {
        setClipRect(clipX, clipY, clipW, clipH);
        drawImage(image, x, y);
        // The clip is reset to the full 240x320 screen afterwards, not restored to whatever it was
        // before the call.
        setClipRect(0, 0, 240, 320);
    }

    public static void setClipRect(int x, int y, int w, int h) {
        GameView.graphics.setClip(x, y, w, h);
    }

    public static void flushGraphics() {
        // Intentionally empty
    }

    public static void drawRectangle(int x, int y, int w, int h, int color) {
        GameView.graphics.setColor(color);
        GameView.graphics.drawRect(x, y, w, h);
    }

    public static void fillRectangle(int x, int y, int w, int h, int alpha, int color) {
        GameView.graphics.setColor(color);
        GameView.graphics.fillRect(x, y, w, h);
    }

    public static void drawText(String text, int x, int y, int color, int anchor) {
        GameView.graphics.setColor(color);
        GameView.graphics.drawString(text, x, y, anchor);
    }

    public static void drawPanel(int x, int y, int w, int h, int radius, int borderColor, int fillColor) {
        // Radius 0 gives a plain rectangle; otherwise the radius serves as both arc width and arc
        // height. The fill comes first so the border is drawn over it.
        if (radius == 0) {
            fillRectangle(x, y, w, h, 0, fillColor);
            drawRectangle(x, y, w, h, borderColor);
        } else {
            fillRoundBox(x, y, w, h, radius, fillColor);
            drawRoundBorder(x, y, w, h, radius, borderColor);
        }
    }

    public static void drawRoundBorder(int x, int y, int w, int h, int radius, int color) {
        GameView.graphics.setColor(color);
        GameView.graphics.drawRoundRect(
                x, y, w, h, radius, radius
        );
    }

    public static void fillRoundBox(int x, int y, int w, int h, int radius, int color) {
        GameView.graphics.setColor(color);
        GameView.graphics.fillRoundRect(
                x, y, w, h, radius, radius
        );
    }

    public static void drawPanelShadow(int x, int y, int w, int h,
                                       int radius, int borderColor,
                                       int fillColor, Graphics g) {
        // The panel is first filled with a border in color 0, which the second call then draws
        // over in borderColor.
        drawPanelPlain(x, y, w, h, radius, fillColor, g);
        drawRoundBorder(x, y, w, h, radius, borderColor);
    }

    public static void drawPanelPlain(int x, int y, int w, int h,
                                      int radius, int fillColor, Graphics g) {
        drawPanel(x, y, w, h, radius, 0, fillColor);
    }

    public static void drawTriangleOutline(int x0, int y0, int x1, int y1,
                                           int x2, int y2, int color) {
        GameView.graphics.setColor(color);

        GameView.graphics.drawLine(x0, y0, x1, y1);
        GameView.graphics.drawLine(x1, y1, x2, y2);
        GameView.graphics.drawLine(x2, y2, x0, y0);
    }

    public static void fillTriangle(int x0, int y0, int x1, int y1,
                                    int x2, int y2, int color) {
        GameView.graphics.setColor(color);
        GameView.graphics.fillTriangle(x0, y0, x1, y1, x2, y2);
    }

    /**
     * Draw a number of up to six digits from a strip image holding the ten digits side by side
     */
    public static void drawNumber(Image numImage, int number, int x, int y) {
        // The strip must hold the digits 0 to 9 left to right in cells of equal width; a strip 80
        // pixels wide gives 8 per digit.
        int digitWidth = numImage.getWidth() / 10;
        int digitHeight = numImage.getHeight();

        int[] digits = new int[6];
        int idx = 0;
        int divisor = 100000;
        int digitCount = 0;
        boolean started = false;

        // Six place values run from 100000 down to 1, and leading zero places are skipped until
        // the first nonzero digit. The last place always records a digit, so 0 is drawn as a
        // single "0". For 407 the first three places are skipped, digits[3..5] get 4, 0 and 7, and
        // digitCount becomes 3.
        for (int i = 0; i < 6; i++) {
            if ((number / divisor != 0) || started) {
                started = true;
                digits[idx] = number / divisor;
                number -= digits[idx] * divisor;
                digitCount++;
            } else if (i == 6 - 1) {
                digits[idx] = 0;
                digitCount++;
            }

            idx++;
            divisor /= 10;
        }

        int[] visibleDigits = new int[digitCount];
        int si = 0;

        for (int i = 0; i < digitCount; i++) {
            // The kept digits sit at the end of the array, so reading from digits.length -
            // digitCount picks them in order; for 407 that is indices 3, 4 and 5.
            visibleDigits[i] = digits[si++ + digits.length - digitCount];
        }

        for (int i = 0; i < visibleDigits.length; i++) {
            // Clip to one digit
            setClipRect(x + i * digitWidth, y, digitWidth, digitHeight);

            // Shifting the strip left by digit*digitWidth puts that digit's cell under the clip.
            // For digit 4 with width 8, the strip is drawn at cellX-32, so its pixels 32..39 show
            // in the cell.
            drawImageAnchored(
                    numImage,
                    x + i * digitWidth - visibleDigits[i] * digitWidth,
                    y,
                    0
            );
        }

        // Resets the clip to the full 240x320 screen, because each digit left a one-cell clip
        // behind.
        setClipRect(0, 0, 240, 320);
    }
}
