import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level world: the tile map, the sprites in their 300 slots, the camera, the pan targets and
 * the trigger slots that start a pan. GameplayScreen loads a level in three steps (loadLevel,
 * initSprites, loadLayout). clearLevel frees the map and the images but keeps every sprite with its
 * state, and reset loads them again, so play goes on where it was.
 */
public class GameWorld {

    public static final int MAX_ACTORS = 300;
    /** Tilesets by id, as the tile maps name them. */
    public static Tileset[] tilesets = new Tileset[16];

    public SpriteAnimator[] sprites = new SpriteAnimator[MAX_ACTORS];
    public int cameraX = 0;
    public int cameraY = 0;
    public int savedX = 0;
    public int savedY = 0;
    public boolean atTarget = false;
    public boolean hasPendingMove = false;
    /** Pan targets: attributes[0] is {hold frames, 0, camera x, camera y}. */
    public MapData[] mapDataList = new MapData[0];
    /** Trigger slots: tileGrid[0] is the tile area {x, y, w, h}; count is the arming delay. */
    public LevelData[] dataSlots = new LevelData[0];
    /** Pans done so far. Triggers fire in order, so slot `pansDone` is the one that is armed. */
    public int pansDone = 0;
    /** The level whose map and sprite sheets reset loads. */
    public int stage = 0;

    private TileMap map;
    private SpriteSheet[] sheets = new SpriteSheet[32];
    private int[] sheetIds = new int[MAX_ACTORS];
    private int playerSlot = -1;
    private boolean scrolling = false;
    private int holdFrames = 0;

    /**
     * Loading step 0: the tile map and its tileset.
     */
    public void loadLevel(int level) {
        stage = level;
        pansDone = 0;
        loadMap();
    }

    private void loadMap() {
        map = new TileMap();
        map.loadMap(stage);
        if (tilesets[map.tilesetIndex] == null) {
            tilesets[map.tilesetIndex] = new Tileset();
            tilesets[map.tilesetIndex].loadTilesetById(map.tilesetIndex);
        }
    }

    /**
     * Loading step 1: empties every slot and puts the camera back at the origin.
     */
    public void initSprites() {
        sprites = new SpriteAnimator[MAX_ACTORS];
        playerSlot = -1;
        cameraX = 0;
        cameraY = 0;
        hasPendingMove = false;
        scrolling = false;
    }

    public int getLevelWidth() {
        return map.getColumns() * tilesets[map.tilesetIndex].tileWidth / 24;
    }

    public int getLevelHeight() {
        return map.getRows() * tilesets[map.tilesetIndex].tileHeight / 24;
    }

    /**
     * Loading step 2: reads /stage.blayout. Sprites come first, one slot each in file order:
     * animType, sheet id (-1 for none), x, y and the frameData that loadSequence reads for that
     * type; a pickup's frameData[4] is its respawn delay. Then the pan targets and the trigger
     * slots. A bad file is only logged; what was read before the fault stays.
     */
    public void loadLayout() {
        String path = "/" + stage + ".blayout";
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int count = readShort(in);
            for (int slot = 0; slot < count; slot++) {
                int animType = readByte(in);
                sheetIds[slot] = readByte(in);
                SpriteAnimator sprite = new SpriteAnimator(sheet(sheetIds[slot]), animType);
                sprite.posX = readShort(in);
                sprite.posY = readShort(in);
                sprite.frameData = new int[readByte(in)];
                for (int i = 0; i < sprite.frameData.length; i++) {
                    sprite.frameData[i] = readShort(in);
                }
                sprite.uid = slot;
                sprite.loadSequence();
                if (animType == 12 && sprite.frameData.length > 4) {
                    sprite.speedFrames = sprite.frameData[4];
                }
                if (animType == 1) {
                    playerSlot = slot;
                }
                sprites[slot] = sprite;
            }
            mapDataList = new MapData[readByte(in)];
            for (int i = 0; i < mapDataList.length; i++) {
                mapDataList[i] = new MapData();
                mapDataList[i].attributes = new short[][] {readFour(in)};
            }
            dataSlots = new LevelData[readByte(in)];
            for (int i = 0; i < dataSlots.length; i++) {
                dataSlots[i] = new LevelData();
                dataSlots[i].count = readShort(in);
                dataSlots[i].tileGrid = new short[][] {readFour(in)};
            }
            in.close();
        } catch (Exception e) {
            System.out.println(path + "error");
            e.printStackTrace();
        }
        // The camera starts with the player in the middle of the view, inside the level.
        if (playerSlot >= 0) {
            cameraX = Math.max(0, Math.min(sprites[playerSlot].posX - 120, getLevelWidth() * 24 - 240));
            cameraY = Math.max(0, Math.min(sprites[playerSlot].posY - 160, getLevelHeight() * 24 - 320));
        }
    }

    private static short[] readFour(DataInputStream in) throws IOException {
        short[] values = new short[4];
        for (int i = 0; i < 4; i++) {
            values[i] = readShort(in);
        }
        return values;
    }

    private SpriteSheet sheet(int id) {
        if (id < 0) {
            return null;
        }
        if (sheets[id] == null) {
            sheets[id] = new SpriteSheet("/" + id + ".bsprite");
        }
        return sheets[id];
    }

    /**
     * The tile map at the camera, then the sprites in slot order.
     */
    public void drawWorld(Graphics g) {
        map.drawMap(g, cameraX, cameraY, 240, 320);
        for (int i = 0; i < MAX_ACTORS; i++) {
            if (sprites[i] != null) {
                sprites[i].draw(g, cameraX, cameraY, 0, 0);
            }
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Starts the pan that a trigger slot has asked for. */
    public void processMove() {
        scrolling = true;
        holdFrames = mapDataList[pansDone].attributes[0][0];
    }

    /**
     * Runs each frame once the camera is at the pan target: after the hold, the camera goes back to
     * the snapshot taken when the pan began and play goes on.
     */
    public void finishScroll() {
        if (holdFrames-- > 0) {
            return;
        }
        cameraX = savedX;
        cameraY = savedY;
        scrolling = false;
        hasPendingMove = false;
        pansDone++;
    }

    public int getCurrentIndex() {
        return pansDone;
    }

    public boolean isSlotActive(LevelData data) {
        return pansDone < dataSlots.length && dataSlots[pansDone] == data && data.selection < 0;
    }

    /**
     * Once armed, the slot fires when the player stands in its tile area and asks for the pan to
     * the target of the same index.
     */
    public void updateSlot(LevelData data) {
        if (data.count > 0 || playerSlot < 0) {
            return;
        }
        int x = sprites[playerSlot].posX / 24;
        int y = sprites[playerSlot].posY / 24;
        short[] area = data.tileGrid[0];
        if (x >= area[0] && x < area[0] + area[2] && y >= area[1] && y < area[1] + area[3]) {
            data.selection = pansDone;
            hasPendingMove = true;
        }
    }

    /**
     * Frees the map, the tilesets and the sprite sheets. The sprites keep their state.
     */
    public void clearLevel() {
        map = null;
        tilesets = new Tileset[tilesets.length];
        sheets = new SpriteSheet[sheets.length];
        for (int i = 0; i < MAX_ACTORS; i++) {
            if (sprites[i] != null) {
                sprites[i].setSheet(null);
            }
        }
    }

    /**
     * Loads the map and the sprite sheets of level `stage` again and re-arms the trigger slots
     * from `pansDone` on.
     */
    public void reset() {
        loadMap();
        for (int i = 0; i < MAX_ACTORS; i++) {
            if (sprites[i] != null) {
                sprites[i].setSheet(sheet(sheetIds[i]));
            }
        }
        for (int i = 0; i < dataSlots.length; i++) {
            dataSlots[i].selection = i < pansDone ? i : -1;
        }
        hasPendingMove = false;
        scrolling = false;
    }

    /**
     * The level is won: it is freed and nothing is left to resume.
     */
    public void finishWin() {
        clearLevel();
        GameView.inGame = false;
    }

    public static int readByte(DataInputStream in) throws IOException {
        return in.readByte();
    }

    public static short readShort(DataInputStream in) throws IOException {
        return in.readShort();
    }

    public static int readInt(DataInputStream in) throws IOException {
        return in.readInt();
    }

    /**
     * One byte per pixel, an index into the ARGB palette. An opaque image ignores the palette's
     * alpha; otherwise a palette entry with alpha 0 is transparent.
     */
    public static Image createImage(int[] palette, byte[] pixels, int w, int h, boolean opaque) {
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length && i < pixels.length; i++) {
            rgb[i] = palette[pixels[i] & 0xFF];
            if (opaque) {
                rgb[i] |= 0xFF000000;
            }
        }
        return Image.createRGBImage(rgb, w, h, !opaque);
    }

    /** True when every bit of `flag` is set in `value`. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /** True when `value` shares any bit with `kind`. */
    public static boolean matchesKind(int value, int kind) {
        return (value & kind) != 0;
    }
}
