import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    Image[] frames;          // Currently active frame set
    private Image[][] frameImages;  // All sets of palette-variant frame images

    short[][] sizes;         // Width + height for each frame
    short[][] remap;         // Optional part index remaps
    byte activeRemap;        // Current remap index

    short[][][] frameParts;  // Sprite parts for each frame
    short[][][] frameHitboxes; // Rectangles attached to each frame
    short[][][] sequences;   // Animation sequences

    /**
     * Constructor loads sprite sheet from resources.
     */
    public SpriteSheet(String path) {
        load(path);
    }

    /**
     * Draw a single sprite part with transformations.
     *
     * @param partId Image index
     * @param destX  X draw position
     * @param destY  Y draw position
     * @param flip   Original transform value
     * @param g      Graphics context
     * @param flipH  Horizontal flip
     * @param flipV  Vertical flip
     */
    void drawPart(int partId, int destX, int destY, int flip, Graphics g,
                  boolean flipH, boolean flipV) {

        // Apply horizontal flip
        if (flipH) {
            // Transforms below 4 and 4..7 use different bit layouts, so mirroring flips bit 2 or
            // bit 1 respectively. The vertical case uses the opposite bits.
            flip ^= (flip < 4) ? 2 : 1;
        }

        // Apply vertical flip
        if (flipV) {
            flip ^= (flip < 4) ? 1 : 2;
        }

        MediaGraphics.drawImageRegion(
                g,
                frames[partId],
                0, 0,
                sizes[partId][0],
                sizes[partId][1],
                flip,
                destX,
                destY,
                20
        );
    }

    /**
     * Draw a complete animation frame using multiple parts.
     *
     * @param frameId  Frame ID from sprite sheet
     * @param destX    Screen X position
     * @param destY    Screen Y position
     * @param g        Graphics context
     * @param flipX    Flip entire frame horizontally
     * @param flipY    Flip entire frame vertically
     */
    void drawFrame(int frameId, int destX, int destY, Graphics g,
                   boolean flipX, boolean flipY) {

        for (int i = 0; i < frameParts[frameId].length; i++) {

            short rawTransform = frameParts[frameId][i][1];
            short partIndex = frameParts[frameId][i][0];

            // Apply optional remap
            if (remap != null && remap.length > 0 &&
                activeRemap > 0 && activeRemap <= remap.length) {
                // activeRemap is 1-based and 0 disables remapping, which is why the index is
                // activeRemap - 1.
                partIndex = remap[activeRemap - 1][partIndex];
            }

            boolean rotated = swapsSides(rawTransform);

            // When the whole frame is mirrored, the offset is negated and the part width is
            // subtracted so the part lands on the other side of the origin. Rotated parts swap
            // width and height.
            int px = destX + (flipX ?
                    (-frameParts[frameId][i][2] - (rotated ? sizes[partIndex][1] : sizes[partIndex][0])) :
                    frameParts[frameId][i][2]);

            int py = destY + (flipY ?
                    (-frameParts[frameId][i][3] - (rotated ? sizes[partIndex][0] : sizes[partIndex][1])) :
                    frameParts[frameId][i][3]);

            drawPart(
                    partIndex,
                    px,
                    py,
                    rawTransform,
                    g,
                    flipX,
                    flipY
            );
        }
    }

    // True for transforms that swap width and height
    private static boolean swapsSides(int transform) {
        // Transforms 4 to 7 are the 90/270 rotations, so the drawn width becomes the stored
        // height.
        return transform == 4 || transform == 5 || transform == 7 || transform == 6;
    }

    /**
     * Loads sprite sheet binary.
     */
    public void load(String path) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));

            // Read frame count
            short frameCount = in.readShort();

            sizes = new short[frameCount][2];

            // Read sizes
            for (int i = 0; i < frameCount; i++) {
                sizes[i][0] = in.readShort(); // width
                sizes[i][1] = in.readShort(); // height
            }

            // Load remaps if present
            byte remapCount = in.readByte();
            if (remapCount > 0) {
                // Each remap starts as the identity, and only the listed from/to pairs override
                // it.
                remap = new short[remapCount][frameCount];

                for (int r = 0; r < remapCount; r++) {
                    short entries = in.readShort();

                    // Default mapping
                    for (int i = 0; i < frameCount; i++) {
                        remap[r][i] = (short) i;
                    }

                    // Override mappings
                    for (int i = 0; i < entries; i++) {
                        short from = in.readShort();
                        short to = in.readShort();
                        remap[r][from] = to;
                    }
                }
            }

            // --- Read frame parts + rectangles ---
            short count = in.readShort();

            frameParts = new short[count][][];
            frameHitboxes = new short[count][][];

            for (int i = 0; i < count; i++) {

                // The count is masked with 0xFF so counts 128..255 read as positive. Frames with
                // zero rectangles keep a null frameHitboxes entry.
                int partCount = in.readByte() & 0xFF;

                frameParts[i] = new short[partCount][4];

                for (int p = 0; p < partCount; p++) {
                    frameParts[i][p][0] = in.readShort();
                    frameParts[i][p][1] = in.readShort();
                    frameParts[i][p][2] = in.readShort();
                    frameParts[i][p][3] = in.readShort();
                }

                int hitCount = in.readByte() & 0xFF;

                if (hitCount > 0) {
                    frameHitboxes[i] = new short[hitCount][4];

                    for (int h = 0; h < hitCount; h++) {
                        frameHitboxes[i][h][0] = in.readShort(); // Rect X
                        frameHitboxes[i][h][1] = in.readShort(); // Rect Y
                        frameHitboxes[i][h][2] = in.readShort(); // Rect W
                        frameHitboxes[i][h][3] = in.readShort(); // Rect H
                    }
                }
            }

            // --- Read animation sequences ---
            short seqCount = in.readShort();
            sequences = new short[seqCount][][];

            for (int i = 0; i < seqCount; i++) {
                // The step count is masked with 0xFF like the counts above, so 128..255 read as
                // positive.
                int steps = in.readByte() & 0xFF;
                sequences[i] = new short[steps][2];

                for (int s = 0; s < steps; s++) {
                    sequences[i][s][0] = (short) (in.readByte() & 0xFF);
                    sequences[i][s][1] = (short) (in.readByte() & 0xFF);
                }
            }

            // --- Read palettes ---
            int paletteSize = in.readByte() & 0xFF;
            int[] basePalette = new int[paletteSize];

            for (int i = 0; i < paletteSize; i++) {
                basePalette[i] = in.readInt();
            }

            // Read alternate palettes
            int paletteVariants = in.readByte() & 0xFF;
            int[][] variantPalettes = new int[paletteVariants][paletteSize];

            for (int v = 0; v < paletteVariants; v++) {
                for (int i = 0; i < paletteSize; i++) {
                    variantPalettes[v][i] = in.readInt();
                }
            }

            // Load frame images
            frameImages = new Image[paletteVariants + 1][frameCount];

            for (int f = 0; f < frameCount; f++) {

                int len = in.readShort();
                byte[] data = new byte[len];
                // readFully waits for all len bytes, which a single read() may not return.
                in.readFully(data);

                // Base palette
                frameImages[0][f] = GameWorld.createImage(
                        basePalette,
                        data,
                        sizes[f][0],
                        sizes[f][1],
                        false
                );

                // Variant palettes
                for (int v = 0; v < paletteVariants; v++) {
                    frameImages[v + 1][f] = GameWorld.createImage(
                            variantPalettes[v],
                            data,
                            sizes[f][0],
                            sizes[f][1],
                            false
                    );
                }
            }

            frames = frameImages[0]; // Default palette
            in.close();

        } catch (Exception e) {
            System.out.println(path + "error");
            e.printStackTrace();
        }
    }
}
