/*
 * Runs a gear screen where the player picks and equips one of four bags or four skateboards before
 * play starts. loadResources loads the images and sprite animators, returns to the main menu and
 * parks every item in its carousel slot. Each redraw call draws through paint and then passes
 * GameView.keyState to handleKey. In the main menu the keys only toggle between the bag and
 * skateboard carousels. Inside a carousel, index changes make paint slide every item three pixels
 * per axis per call toward its new slot, while refreshSelection picks a TextPager panel through
 * showPanel. Leaving from the main menu frees the images and copies the equipped skateboard's
 * stats into GameplayScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State lives in instance fields that paint and handleKey share. paint reads the selection indices
 * and mode flags, moves the item coordinates and sets cursorMoved. handleKey changes the indices
 * only after paint has set cursorMoved. Ownership flags, equipped items, the paint level and the
 * stat tables are static GameView fields.
 */
public class EndingScreen {

    /**
     * Screen decoration: paint draws gearImage centred on the screen and enterImage and backImage
     * in the bottom corners. releaseResources sets all of them to null, so loadResources must run
     * again before paint uses them.
     */
    private Image gearImage = null;
    private Image enterImage = null;
    private Image backImage = null;

    /**
     * Skateboard icons for boards 0–3. paint uses them both for the equipped-board icon and for
     * owned boards in the carousel.
     */
    private Image skateboard0Image = null;
    private Image skateboard1Image = null;
    private Image skateboard2Image = null;
    private Image skateboard3Image = null;

    /**
     * Bag icons for bags 0–3. lockedImage replaces the icon in the carousel for any bag 1–3 or
     * skateboard 1–3 whose owned flag is false.
     */
    private Image bag0Image = null;
    private Image bag1Image = null;
    private Image bag2Image = null;
    private Image bag3Image = null;
    private Image lockedImage = null;

    /**
     * Three animators built from one sheet. sprites[0] is drawn only in bag mode and sprites[2]
     * only in skateboard mode. sprites[1] is drawn in both modes, at a position that depends on
     * the mode.
     */
    private SpriteSheet spriteSheet;
    private SpriteAnimator[] sprites;
    /**
     * bagMode selects the bag carousel when true and the skateboard carousel when false.
     * inMainMenu becomes false when key code 4096 is handled. It becomes true again on
     * loadResources, or on 8192 from inside a carousel. While it is true, paint neither draws nor
     * moves the carousel.
     */
    private boolean bagMode = true;
    private boolean inMainMenu = true;
    private boolean ready = true;
    /**
     * Both selections stay in 0–3 through the wrap in handleKey. bagIndex is a byte, so bagIndex--
     * from 0 first gives -1, and then the wrap test sets it to 3.
     */
    private byte bagIndex = 0;
    private int skateIndex = 0;
    /**
     * Stays false for the first 4096 press after the main menu, so that press only opens the
     * carousel. It is set afterwards, so later 4096 presses try to equip the selected item. 8192
     * from the carousel clears it again.
     */
    private boolean initialized = false;
    /**
     * Set by paint whenever a drawn item has a coordinate equal to its slot coordinate, tested
     * before that call's step. Cleared by each accepted index change. A new selection move is
     * therefore accepted only after the previous slide has landed.
     */
    private boolean cursorMoved = false;
    /**
     * Four bag slots as {x, y}, forming a diamond around (0, 70) at distance 70. Slot 0 holds the
     * selected bag. Any bag's slot is its index minus bagIndex, plus 4 when negative. Slot 2 at x
     * = -70 lies left of the clip rectangle that paint sets.
     */
    private static final int[][] bagTargets = new int[][]{
        {70, 70},
        {0, 140},
        {-70, 70},
        {0, 0}
    };
    /**
     * Built with the same shape as bagTargets and filled with zeros, so the bagNX/bagNY
     * initializers below read 0 until loadResources copies the slots in. It must be declared above
     * them, because field initializers run in textual order.
     */
    int[][] bagPositions = new int[bagTargets.length][bagTargets[0].length];
    /**
     * Current drawn position of each bag. Only loadResources and the stepping in paint write these
     * fields.
     */
    private int bag0X = bagPositions[0][0];
    private int bag0Y = bagPositions[0][1];
    private int bag1X = bagPositions[1][0];
    private int bag1Y = bagPositions[1][1];
    private int bag2X = bagPositions[2][0];
    private int bag2Y = bagPositions[2][1];
    private int bag3X = bagPositions[3][0];
    private int bag3Y = bagPositions[3][1];
    //Skateboard positions
    private static final int[][] skateTargets = new int[][]{
        {145, 57},
        {215, -13},
        {285, 57},
        {215, 127}
    };
    /**
     * Skateboard slots form a diamond around (215, 57) at distance 70, with slot 0 at the left
     * point (145, 57). Slot 1 at y = -13 and slot 2 at x = 285 lie outside the clip rectangle.
     * skatePositions starts as zeros just like bagPositions, so the skateNX/skateNY fields read 0
     * until loadResources.
     */
    private int[][] skatePositions = new int[skateTargets.length][skateTargets[0].length];
    private int skate0X = skatePositions[0][0];
    private int skate0Y = skatePositions[0][1];
    private int skate1X = skatePositions[1][0];
    private int skate1Y = skatePositions[1][1];
    private int skate2X = skatePositions[2][0];
    private int skate2Y = skatePositions[2][1];
    private int skate3X = skatePositions[3][0];
    private int skate3Y = skatePositions[3][1];
    public int pendingAction = 0;

    /**
     * Must run before paint or redraw, because paint dereferences the images and sprites without
     * checks. It returns to the main menu with both selections at 0. It places every item at the
     * slot of its own index, which is where paint aims it when the selection is 0, so nothing
     * slides on the first carousel call. bagMode, initialized and cursorMoved keep their earlier
     * values.
     */
    public void loadResources() {
        gearImage = MediaGraphics.loadImage("gearmenu");
        enterImage = MediaGraphics.loadImage("enter");
        backImage = MediaGraphics.loadImage("back");
        
        skateboard0Image = MediaGraphics.loadImage("skateboard0s");
        skateboard1Image = MediaGraphics.loadImage("skateboard1s");
        skateboard2Image = MediaGraphics.loadImage("skateboard2s");
        skateboard3Image = MediaGraphics.loadImage("skateboard3s");
        
        bag0Image = MediaGraphics.loadImage("bag0");
        bag1Image = MediaGraphics.loadImage("bag1");
        bag2Image = MediaGraphics.loadImage("bag2");
        bag3Image = MediaGraphics.loadImage("bag3");
        lockedImage = MediaGraphics.loadImage("locked");
        inMainMenu = true;
        skateIndex = 0;

        // A failure while building the sprite sheet or animators is printed and swallowed, so the
        // position reset and first panel below still run.
        try {
            spriteSheet = new SpriteSheet("/3.bsprite");
            sprites = new SpriteAnimator[3];
            // Each animator is built from the same sheet with 0 as the second argument. paint sets
            // each sprite's position and animation again before every draw.
            for (int i = 0; i < sprites.length; i++) {
                sprites[i] = new SpriteAnimator(spriteSheet, 0);
            }
        } catch (Exception ex) {
            System.out.println("----------");
            ex.printStackTrace();
        }

        bagIndex = 0;
        // Copies each bag slot into bagPositions, then from there into the per-bag coordinate
        // fields that paint moves.
        for (int row = 0; row < bagTargets.length; row++) {
            for (int col = 0; col < bagTargets[0].length; col++) {
                bagPositions[row][col] = bagTargets[row][col];
            }
        }

        bag0X = bagPositions[0][0];
        bag0Y = bagPositions[0][1];
        bag1X = bagPositions[1][0];
        bag1Y = bagPositions[1][1];
        bag2X = bagPositions[2][0];
        bag2Y = bagPositions[2][1];
        bag3X = bagPositions[3][0];
        bag3Y = bagPositions[3][1];

        // Same reset for the skateboards: each board starts on the slot of its own index, matching
        // skateIndex 0.
        for (int row = 0; row < skateTargets.length; row++) {
            for (int col = 0; col < skateTargets[0].length; col++) {
                skatePositions[row][col] = skateTargets[row][col];
            }
        }
        
        skate0X = skatePositions[0][0];
        skate0Y = skatePositions[0][1];
        skate1X = skatePositions[1][0];
        skate1Y = skatePositions[1][1];
        skate2X = skatePositions[2][0];
        skate2Y = skatePositions[2][1];
        skate3X = skatePositions[3][0];
        skate3Y = skatePositions[3][1];

        // Panel 0 is the main-menu text. handleKey shows it again when 8192 returns from a
        // carousel.
        showPanel(0);
    }

    /**
     * Starts TextPager section 5 and lays out the page range panel..panel with the fixed width,
     * height, margin and maxY below. Every case differs only in the page number, which is passed
     * twice. Values outside 0–13 call nothing, so the previous text stays.
     */
    private void showPanel(int panel) {
        int width = 20; 
        int height = 180;
        int margin = 110;
        int maxY = 90;
        
        switch (panel) {
            case 0:
                TextPager.startSection(5);
                TextPager.layoutPages(0, 0, width, height, margin, maxY, 0, 0, false);
                break;
            case 1:
                TextPager.startSection(5);
                TextPager.layoutPages(1, 1, width, height, margin, maxY, 0, 0, false);
                break;
            case 2:
                TextPager.startSection(5);
                TextPager.layoutPages(2, 2, width, height, margin, maxY, 0, 0, false);
                break;
            case 3:
                TextPager.startSection(5);
                TextPager.layoutPages(3, 3, width, height, margin, maxY, 0, 0, false);
                break;
            case 4:
                TextPager.startSection(5);
                TextPager.layoutPages(4, 4, width, height, margin, maxY, 0, 0, false);
                break;
            case 5:
                TextPager.startSection(5);
                TextPager.layoutPages(5, 5, width, height, margin, maxY, 0, 0, false);
                break;
            case 6:
                TextPager.startSection(5);
                TextPager.layoutPages(6, 6, width, height, margin, maxY, 0, 0, false);
                break;
            case 7:
                TextPager.startSection(5);
                TextPager.layoutPages(7, 7, width, height, margin, maxY, 0, 0, false);
                break;
            case 8:
                TextPager.startSection(5);
                TextPager.layoutPages(8, 8, width, height, margin, maxY, 0, 0, false);
                break;
            case 9:
                TextPager.startSection(5);
                TextPager.layoutPages(9, 9, width, height, margin, maxY, 0, 0, false);
                break;
            case 10:
                TextPager.startSection(5);
                TextPager.layoutPages(10, 10, width, height, margin, maxY, 0, 0, false);
                break;
            case 11:
                TextPager.startSection(5);
                TextPager.layoutPages(11, 11, width, height, margin, maxY, 0, 0, false);
                break;
            case 12:
                TextPager.startSection(5);
                TextPager.layoutPages(12, 12, width, height, margin, maxY, 0, 0, false);
                break;
            case 13:
                TextPager.startSection(5);
                TextPager.layoutPages(13, 13, width, height, margin, maxY, 0, 0, false);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the text panel for the current selection from GameView's owned flags, equipped
     * indices and paint level. handleKey calls it after every 131072, 4096 and 16384 code,
     * including presses made in the main menu or dropped by the cursorMoved gate.
     */
    private void refreshSelection() {
        // For a bag, panels are chosen in this priority order: 3 when paintLeft exceeds the bag's
        // bagCapacity entry, 4 when it is the equipped bag, and otherwise 9, 6, 7 or 8 for bags
        // 0–3. A locked bag shows 5, except bag 0, which has no lock check.
        if (bagMode) {
            // Bag unlock flags are owned[0]–owned[3], indexed directly by bagIndex. Example:
            // bagIndex 2, owned[2] true, paintLeft not above bagCapacity[2] and equippedBag 1
            // falls through to panel 7.
            switch (bagIndex) {
                case 0:
                    if (GameView.paintLeft > GameView.bagCapacity[bagIndex]) {
                        showPanel(3);
                    } else if (GameView.equippedBag == bagIndex) {
                        showPanel(4);
                    } else {
                        showPanel(9);
                    }
                    break;
                case 1:
                    if (GameView.owned[bagIndex]) {
                        if (GameView.paintLeft > GameView.bagCapacity[bagIndex]) {
                            showPanel(3);
                        } else if (GameView.equippedBag == bagIndex) {
                            showPanel(4);
                        } else {
                            showPanel(6);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                case 2:
                    if (GameView.owned[bagIndex]) {
                        if (GameView.paintLeft > GameView.bagCapacity[bagIndex]) {
                            showPanel(3);
                        } else if (GameView.equippedBag == bagIndex) {
                            showPanel(4);
                        } else {
                            showPanel(7);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                case 3:
                    if (GameView.owned[bagIndex]) {
                        if (GameView.paintLeft > GameView.bagCapacity[bagIndex]) {
                            showPanel(3);
                        } else if (GameView.equippedBag == bagIndex) {
                            showPanel(4);
                        } else {
                            showPanel(8);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                default:
                    break;
            }
        } else if (!bagMode) {
            // Skateboards have no bagCapacity check. The panel is 4 when the skateboard is
            // equipped, 5 when it is locked, and otherwise 13, 10, 11 or 12 for skateboards 0–3.
            switch (skateIndex) {
                // Case 0 reads no owned flag, so skateboard 0 never shows panel 5. Skateboards 1–3
                // read owned[skateIndex + 4]. Example: skateIndex 3 with owned[7] false shows
                // panel 5 whatever equippedBoard holds.
                case 0:
                    if (GameView.equippedBoard == skateIndex) {
                        showPanel(4);
                    } else {
                        showPanel(13);
                    }
                    break;
                case 1:
                    if (GameView.owned[skateIndex + 4]) {
                        if (GameView.equippedBoard == skateIndex) {
                            showPanel(4);
                        } else {
                            showPanel(10);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                case 2:
                    if (GameView.owned[skateIndex + 4]) {
                        if (GameView.equippedBoard == skateIndex) {
                            showPanel(4);
                        } else {
                            showPanel(11);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                case 3:
                    if (GameView.owned[skateIndex + 4]) {
                        if (GameView.equippedBoard == skateIndex) {
                            showPanel(4);
                        } else {
                            showPanel(12);
                        }
                    } else {
                        showPanel(5);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws one frame and advances the carousel by one step, so items reach their slots only over
     * repeated calls. Drawing order: the gear background, the mode sprites, the equipped icon, the
     * clipped carousel, then TextPager and the enter and back images on the full screen. Finally
     * flushGraphics pushes the frame.
     */
    public void paint() {
        MediaGraphics.drawImageAnchored(gearImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        // Positions are reassigned on every call because sprites[1] is shared: it sits at (165,
        // 85) in bag mode and at (65, 85) in skateboard mode.
        if (bagMode) {
            sprites[0].posX = 14;
            sprites[0].posY = 163;
            sprites[1].posX = 165;
            sprites[1].posY = 85;
            // setAnimation runs before each draw, with third argument 0 for sprites[0], 1 for
            // sprites[2] and 2 for sprites[1], in either mode.
            sprites[0].setAnimation(2, 0, 0, -1);
            sprites[0].draw(GameView.graphics, 0, 0, 0, 0);
            sprites[1].setAnimation(2, 0, 2, -1);
            sprites[1].draw(GameView.graphics, 0, 0, 0, 0);
        } else {
            sprites[2].posX = 225;
            sprites[2].posY = 163;
            sprites[1].posX = 65;
            sprites[1].posY = 85;
            sprites[2].setAnimation(2, 0, 1, -1);
            sprites[2].draw(GameView.graphics, 0, 0, 0, 0);
            sprites[1].setAnimation(2, 0, 2, -1);
            sprites[1].draw(GameView.graphics, 0, 0, 0, 0);
        }
        
        //Paints the equipped bag or skateboard icon
        int bagX = 148;
        // The equipped icon goes at a fixed spot: (148, 70) for bags and (57, 57) for skateboards.
        // It is drawn before the clip rectangle below is set, so the carousel clip does not cut
        // it. It is drawn in the main menu too.
        int bagY = 70;
        int skateX = 57;
        int skateY = 57;
        
        if (bagMode) {
            // The equipped bag is GameView.equippedBag, and values outside 0–3 draw no icon. The
            // skateboard branch below treats equippedBoard the same way.
            switch (GameView.equippedBag) {
                case 0:
                    MediaGraphics.drawImageAnchored(bag0Image, bagX, bagY, 0);
                    break;
                case 1:
                    MediaGraphics.drawImageAnchored(bag1Image, bagX, bagY, 0);
                    break;
                case 2:
                    MediaGraphics.drawImageAnchored(bag2Image, bagX, bagY, 0);
                    break;
                case 3:
                    MediaGraphics.drawImageAnchored(bag3Image, bagX, bagY, 0);
                    break;
                default:
                    break;
            }
        }
        
        else {
            switch (GameView.equippedBoard) {
                case 0:
                    MediaGraphics.drawImageAnchored(skateboard0Image, skateX, skateY, 0);
                    break;
                case 1:
                    MediaGraphics.drawImageAnchored(skateboard1Image, skateX, skateY, 0);
                    break;
                case 2:
                    MediaGraphics.drawImageAnchored(skateboard2Image, skateX, skateY, 0);
                    break;
                case 3:
                    MediaGraphics.drawImageAnchored(skateboard3Image, skateX, skateY, 0);
                    break;
                default:
                    break;
            }
        }
        
        // Clips carousel drawing to x 10–227 and y 13–162 (width 218, height 150). Slots such as
        // bag slot 2 at x = -70 or skateboard slot 2 at x = 285 lie outside it, so an item parked
        // there shows only where it overlaps the rectangle.
        MediaGraphics.setClipRect(10, 13, 218, 150);
        // Each call moves an item at most 3 pixels per axis. Neighbouring slots differ by 70 on
        // both axes, in both carousels, so a one-step move takes 24 calls. For example, x 70 → 0
        // runs 70, 67, …, 1 and then clamps to 0.
        int cursorSpeed = 3; 
        // Reused for each item in turn: the item's index minus the selection, plus 4 when
        // negative. Example with bagIndex 1: bag 0 gets -1 + 4 = 3, slot (0, 0); bag 1 gets slot
        // 0; bag 2 slot 1; bag 3 slot 2.
        int targetIndex = 0;
        // Each item slides toward the slot matching its offset from the current selection
        if (bagMode) {
            // Positions only change in here, so they freeze while inMainMenu is true. They resume
            // from where they stopped when the carousel reopens, including after a mode switch.
            if (!inMainMenu) {
                // Bag 0 has no locked branch: when owned[0] is false, it is neither drawn
                // nor moved. refreshSelection likewise skips the unlock check for bag 0.
                if (GameView.owned[0]) {
                    // Both branches give the same slot, since n - bagIndex is 0 for the selected
                    // bag. Each draws before stepping, so the frame shows the position from before
                    // this call's move.
                    if (bagIndex == 0) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(bag0Image, bag0X, bag0Y, 0);
                    } else {
                        // For bag 0 the difference is negative for every selection 1–3, so it
                        // always wraps. Example: bagIndex 3 gives -3 + 4 = 1, slot (0, 140).
                        targetIndex = 0 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(bag0Image, bag0X, bag0Y, 0);
                    }

                    // Each axis is handled on its own. Equality sets cursorMoved and stores the
                    // settled value in bagPositions. Otherwise the axis steps 3 toward the target
                    // and clamps on overshoot, so it lands exactly on the slot value. Arrival is
                    // therefore seen by the equality test on the next call.
                    if (bag0X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[0][0] = bag0X;
                    } else if (bag0X > bagTargets[targetIndex][0]) {
                        bag0X -= cursorSpeed;
                        if (bag0X < bagTargets[targetIndex][0]) {
                            bag0X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag0X += cursorSpeed;
                        if (bag0X > bagTargets[targetIndex][0]) {
                            bag0X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag0Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[0][1] = bag0Y;
                    } else if (bag0Y > bagTargets[targetIndex][1]) {
                        bag0Y -= cursorSpeed;
                        if (bag0Y < bagTargets[targetIndex][1]) {
                            bag0Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag0Y += cursorSpeed;
                        if (bag0Y > bagTargets[targetIndex][1]) {
                            bag0Y = bagTargets[targetIndex][1];
                        }
                    }
                }
                // Bag 1's owned and locked branches differ only in the image drawn. A locked bag
                // still slides, and still sets cursorMoved, exactly like an owned one.
                if (GameView.owned[1]) {
                    if (bagIndex == 1) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(bag1Image, bag1X, bag1Y, 0);
                    } else {
                        targetIndex = 1 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(bag1Image, bag1X, bag1Y, 0);
                    }
                    if (bag1X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[1][0] = bag1X;
                    } else if (bag1X > bagTargets[targetIndex][0]) {
                        bag1X -= cursorSpeed;
                        if (bag1X < bagTargets[targetIndex][0]) {
                            bag1X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag1X += cursorSpeed;
                        if (bag1X > bagTargets[targetIndex][0]) {
                            bag1X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag1Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[1][1] = bag1Y;
                    } else if (bag1Y > bagTargets[targetIndex][1]) {
                        bag1Y -= cursorSpeed;
                        if (bag1Y < bagTargets[targetIndex][1]) {
                            bag1Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag1Y += cursorSpeed;
                        if (bag1Y > bagTargets[targetIndex][1]) {
                            bag1Y = bagTargets[targetIndex][1];
                        }
                    }
                } else {
                    // Locked bags draw lockedImage at the bag's own coordinates with no offset,
                    // unlike locked skateboards further down.
                    if (bagIndex == 1) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(lockedImage, bag1X, bag1Y, 0);
                    } else {
                        targetIndex = 1 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, bag1X, bag1Y, 0);
                    }
                    if (bag1X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[1][0] = bag1X;
                    } else if (bag1X > bagTargets[targetIndex][0]) {
                        bag1X -= cursorSpeed;
                        if (bag1X < bagTargets[targetIndex][0]) {
                            bag1X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag1X += cursorSpeed;
                        if (bag1X > bagTargets[targetIndex][0]) {
                            bag1X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag1Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[1][1] = bag1Y;
                    } else if (bag1Y > bagTargets[targetIndex][1]) {
                        bag1Y -= cursorSpeed;
                        if (bag1Y < bagTargets[targetIndex][1]) {
                            bag1Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag1Y += cursorSpeed;
                        if (bag1Y > bagTargets[targetIndex][1]) {
                            bag1Y = bagTargets[targetIndex][1];
                        }
                    }
                }
                // Bag 2 uses the same steps. Example with bagIndex 3: 2 - 3 = -1, wrapped to slot
                // 3 at (0, 0).
                if (GameView.owned[2]) {
                    if (bagIndex == 2) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(bag2Image, bag2X, bag2Y, 0);
                    } else {
                        targetIndex = 2 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(bag2Image, bag2X, bag2Y, 0);
                    }
                    if (bag2X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[2][0] = bag2X;
                    } else if (bag2X > bagTargets[targetIndex][0]) {
                        bag2X -= cursorSpeed;
                        if (bag2X < bagTargets[targetIndex][0]) {
                            bag2X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag2X += cursorSpeed;
                        if (bag2X > bagTargets[targetIndex][0]) {
                            bag2X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag2Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[2][1] = bag2Y;
                    } else if (bag2Y > bagTargets[targetIndex][1]) {
                        bag2Y -= cursorSpeed;
                        if (bag2Y < bagTargets[targetIndex][1]) {
                            bag2Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag2Y += cursorSpeed;
                        if (bag2Y > bagTargets[targetIndex][1]) {
                            bag2Y = bagTargets[targetIndex][1];
                        }
                    }
                } else {
                    if (bagIndex == 2) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(lockedImage, bag2X, bag2Y, 0);
                    } else {
                        targetIndex = 2 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, bag2X, bag2Y, 0);
                    }
                    if (bag2X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[2][0] = bag2X;
                    } else if (bag2X > bagTargets[targetIndex][0]) {
                        bag2X -= cursorSpeed;
                        if (bag2X < bagTargets[targetIndex][0]) {
                            bag2X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag2X += cursorSpeed;
                        if (bag2X > bagTargets[targetIndex][0]) {
                            bag2X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag2Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[2][1] = bag2Y;
                    } else if (bag2Y > bagTargets[targetIndex][1]) {
                        bag2Y -= cursorSpeed;
                        if (bag2Y < bagTargets[targetIndex][1]) {
                            bag2Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag2Y += cursorSpeed;
                        if (bag2Y > bagTargets[targetIndex][1]) {
                            bag2Y = bagTargets[targetIndex][1];
                        }
                    }
                }
                // For bag 3, 3 - bagIndex is in 0–3 for every valid selection, so the wrap below
                // never fires for it.
                if (GameView.owned[3]) {
                    if (bagIndex == 3) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(bag3Image, bag3X, bag3Y, 0);
                    } else {
                        targetIndex = 3 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(bag3Image, bag3X, bag3Y, 0);
                    }
                    if (bag3X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[3][0] = bag3X;
                    } else if (bag3X > bagTargets[targetIndex][0]) {
                        bag3X -= cursorSpeed;
                        if (bag3X < bagTargets[targetIndex][0]) {
                            bag3X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag3X += cursorSpeed;
                        if (bag3X > bagTargets[targetIndex][0]) {
                            bag3X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag3Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[3][1] = bag3Y;
                    } else if (bag3Y > bagTargets[targetIndex][1]) {
                        bag3Y -= cursorSpeed;
                        if (bag3Y < bagTargets[targetIndex][1]) {
                            bag3Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag3Y += cursorSpeed;
                        if (bag3Y > bagTargets[targetIndex][1]) {
                            bag3Y = bagTargets[targetIndex][1];
                        }
                    }
                } else {
                    if (bagIndex == 3) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(lockedImage, bag3X, bag3Y, 0);
                    } else {
                        targetIndex = 3 - bagIndex;
                        if (targetIndex < 0) {
                            targetIndex += bagTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, bag3X, bag3Y, 0);
                    }
                    if (bag3X == bagTargets[targetIndex][0]) {
                        cursorMoved = true;
                        bagPositions[3][0] = bag3X;
                    } else if (bag3X > bagTargets[targetIndex][0]) {
                        bag3X -= cursorSpeed;
                        if (bag3X < bagTargets[targetIndex][0]) {
                            bag3X = bagTargets[targetIndex][0];
                        }
                    } else {
                        bag3X += cursorSpeed;
                        if (bag3X > bagTargets[targetIndex][0]) {
                            bag3X = bagTargets[targetIndex][0];
                        }
                    }
                    if (bag3Y == bagTargets[targetIndex][1]) {
                        cursorMoved = true;
                        bagPositions[3][1] = bag3Y;
                    } else if (bag3Y > bagTargets[targetIndex][1]) {
                        bag3Y -= cursorSpeed;
                        if (bag3Y < bagTargets[targetIndex][1]) {
                            bag3Y = bagTargets[targetIndex][1];
                        }
                    } else {
                        bag3Y += cursorSpeed;
                        if (bag3Y > bagTargets[targetIndex][1]) {
                            bag3Y = bagTargets[targetIndex][1];
                        }
                    }
                }
            }
        }
        else if (!inMainMenu) {
            // Skateboard 0 also has no locked branch: when owned[4] is false, it is
            // neither drawn nor moved.
            if (GameView.owned[4]) {
                    // Skateboard n is unlocked by owned[n + 4]. The slot formula, the step of 3
                    // and the clamping match the bags, using skateTargets and the skateNX/skateNY
                    // fields.
                    if (skateIndex == 0) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(skateboard0Image, skate0X, skate0Y, 0);
                    } else {
                        targetIndex = 0 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(skateboard0Image, skate0X, skate0Y, 0);
                    }

                    // The skateboard stepping sets the same cursorMoved flag as the bags, so the
                    // gate in handleKey works identically in both modes.
                    if (skate0X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[0][0] = skate0X;
                    } else if (skate0X > skateTargets[targetIndex][0]) {
                        skate0X -= cursorSpeed;
                        if (skate0X < skateTargets[targetIndex][0]) {
                            skate0X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate0X += cursorSpeed;
                        if (skate0X > skateTargets[targetIndex][0]) {
                            skate0X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate0Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[0][1] = skate0Y;
                    } else if (skate0Y > skateTargets[targetIndex][1]) {
                        skate0Y -= cursorSpeed;
                        if (skate0Y < skateTargets[targetIndex][1]) {
                            skate0Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate0Y += cursorSpeed;
                        if (skate0Y > skateTargets[targetIndex][1]) {
                            skate0Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            // Skateboard 1 branches on owned[5]. Its locked branch moves the board's position
            // exactly as the owned branch does and changes only what is drawn.
            if (GameView.owned[5]) {
                    if (skateIndex == 1) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(skateboard1Image, skate1X, skate1Y, 0);
                    } else {
                        targetIndex = 1 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(skateboard1Image, skate1X, skate1Y, 0);
                    }

                    if (skate1X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[1][0] = skate1X;
                    } else if (skate1X > skateTargets[targetIndex][0]) {
                        skate1X -= cursorSpeed;
                        if (skate1X < skateTargets[targetIndex][0]) {
                            skate1X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate1X += cursorSpeed;
                        if (skate1X > skateTargets[targetIndex][0]) {
                            skate1X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate1Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[1][1] = skate1Y;
                    } else if (skate1Y > skateTargets[targetIndex][1]) {
                        skate1Y -= cursorSpeed;
                        if (skate1Y < skateTargets[targetIndex][1]) {
                            skate1Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate1Y += cursorSpeed;
                        if (skate1Y > skateTargets[targetIndex][1]) {
                            skate1Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            else {
                    if (skateIndex == 1) {
                        targetIndex = 0;
                        // Locked boards draw lockedImage 10 pixels left of and 10 pixels below the
                        // board position. Example: a locked skateboard 1 settled in slot 0 at
                        // (145, 57) has its lock drawn at (135, 67).
                        MediaGraphics.drawImageAnchored(lockedImage, skate1X - 10, skate1Y + 10, 0);
                    } else {
                        targetIndex = 1 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, skate1X - 10, skate1Y + 10, 0);
                    }
                    if (skate1X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[1][0] = skate1X;
                    } else if (skate1X > skateTargets[targetIndex][0]) {
                        skate1X -= cursorSpeed;
                        if (skate1X < skateTargets[targetIndex][0]) {
                            skate1X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate1X += cursorSpeed;
                        if (skate1X > skateTargets[targetIndex][0]) {
                            skate1X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate1Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[1][1] = skate1Y;
                    } else if (skate1Y > skateTargets[targetIndex][1]) {
                        skate1Y -= cursorSpeed;
                        if (skate1Y < skateTargets[targetIndex][1]) {
                            skate1Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate1Y += cursorSpeed;
                        if (skate1Y > skateTargets[targetIndex][1]) {
                            skate1Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            // Example: with skateIndex 0, skateboard 2 heads to slot 2 at (285, 57), right of the
            // clip rectangle's last column at x 227.
            if (GameView.owned[6]) {
                    if (skateIndex == 2) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(skateboard2Image, skate2X, skate2Y, 0);
                    } else {
                        targetIndex = 2 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(skateboard2Image, skate2X, skate2Y, 0);
                    }

                    if (skate2X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[2][0] = skate2X;
                    } else if (skate2X > skateTargets[targetIndex][0]) {
                        skate2X -= cursorSpeed;
                        if (skate2X < skateTargets[targetIndex][0]) {
                            skate2X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate2X += cursorSpeed;
                        if (skate2X > skateTargets[targetIndex][0]) {
                            skate2X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate2Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[2][1] = skate2Y;
                    } else if (skate2Y > skateTargets[targetIndex][1]) {
                        skate2Y -= cursorSpeed;
                        if (skate2Y < skateTargets[targetIndex][1]) {
                            skate2Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate2Y += cursorSpeed;
                        if (skate2Y > skateTargets[targetIndex][1]) {
                            skate2Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            else {
                    if (skateIndex == 2) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(lockedImage, skate2X - 10, skate2Y + 10, 0);
                    } else {
                        targetIndex = 2 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, skate2X - 10, skate2Y + 10, 0);
                    }
                    if (skate2X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[2][0] = skate2X;
                    } else if (skate2X > skateTargets[targetIndex][0]) {
                        skate2X -= cursorSpeed;
                        if (skate2X < skateTargets[targetIndex][0]) {
                            skate2X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate2X += cursorSpeed;
                        if (skate2X > skateTargets[targetIndex][0]) {
                            skate2X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate2Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[2][1] = skate2Y;
                    } else if (skate2Y > skateTargets[targetIndex][1]) {
                        skate2Y -= cursorSpeed;
                        if (skate2Y < skateTargets[targetIndex][1]) {
                            skate2Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate2Y += cursorSpeed;
                        if (skate2Y > skateTargets[targetIndex][1]) {
                            skate2Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            // As with bag 3, 3 - skateIndex is never negative for a valid selection, so this
            // board's wrap test never fires.
            if (GameView.owned[7]) {
                    if (skateIndex == 3) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(skateboard3Image, skate3X, skate3Y, 0);
                    } else {
                        targetIndex = 3 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(skateboard3Image, skate3X, skate3Y, 0);
                    }

                    if (skate3X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[3][0] = skate3X;
                    } else if (skate3X > skateTargets[targetIndex][0]) {
                        skate3X -= cursorSpeed;
                        if (skate3X < skateTargets[targetIndex][0]) {
                            skate3X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate3X += cursorSpeed;
                        if (skate3X > skateTargets[targetIndex][0]) {
                            skate3X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate3Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[3][1] = skate3Y;
                    } else if (skate3Y > skateTargets[targetIndex][1]) {
                        skate3Y -= cursorSpeed;
                        if (skate3Y < skateTargets[targetIndex][1]) {
                            skate3Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate3Y += cursorSpeed;
                        if (skate3Y > skateTargets[targetIndex][1]) {
                            skate3Y = skateTargets[targetIndex][1];
                        }
                    }
            }
            
            else {
                    if (skateIndex == 3) {
                        targetIndex = 0;
                        MediaGraphics.drawImageAnchored(lockedImage, skate3X - 10, skate3Y + 10, 0);
                    } else {
                        targetIndex = 3 - skateIndex;
                        if (targetIndex < 0) {
                            targetIndex += skateTargets.length;
                        }
                        MediaGraphics.drawImageAnchored(lockedImage, skate3X - 10, skate3Y + 10, 0);
                    }
                    if (skate3X == skateTargets[targetIndex][0]) {
                        cursorMoved = true;
                        skatePositions[3][0] = skate3X;
                    } else if (skate3X > skateTargets[targetIndex][0]) {
                        skate3X -= cursorSpeed;
                        if (skate3X < skateTargets[targetIndex][0]) {
                            skate3X = skateTargets[targetIndex][0];
                        }
                    } else {
                        skate3X += cursorSpeed;
                        if (skate3X > skateTargets[targetIndex][0]) {
                            skate3X = skateTargets[targetIndex][0];
                        }
                    }
                    if (skate3Y == skateTargets[targetIndex][1]) {
                        cursorMoved = true;
                        skatePositions[3][1] = skate3Y;
                    } else if (skate3Y > skateTargets[targetIndex][1]) {
                        skate3Y -= cursorSpeed;
                        if (skate3Y < skateTargets[targetIndex][1]) {
                            skate3Y = skateTargets[targetIndex][1];
                        }
                    } else {
                        skate3Y += cursorSpeed;
                        if (skate3Y > skateTargets[targetIndex][1]) {
                            skate3Y = skateTargets[targetIndex][1];
                        }
                    }
            }
        }
        
        // Restores the full 240 × 320 clip so the text and images drawn next are not cut to the
        // carousel area.
        MediaGraphics.setClipRect(0, 0, 240, 320);
        // The colour is set just before TextPager.update, so any text that update draws uses
        // 0xFF9C00.
        MediaGraphics.setColor(0xFF9C00);
        TextPager.update();

        // Checked on every paint, in the main menu too. resetReveal is called on the same call
        // that isPageDone reports true.
        if (TextPager.isPageDone()) {
            TextPager.resetReveal();
        }

        // Drawn last, after the clip reset, anchored to the bottom-left and bottom-right corners
        // of the 240 × 320 screen.
        MediaGraphics.drawImageAnchored(enterImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        MediaGraphics.drawImageAnchored(backImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        MediaGraphics.flushGraphics();
    }

    /**
     * paint runs before handleKey, so a key's effect shows from the next call, and a cursorMoved
     * set by this paint is already visible to handleKey. The same keyState value is then passed to
     * GameView.clearKeyFlag.
     */
    public void redraw() {
        paint();
        handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
    }

    /**
     * Matches exact key-state values only, so any other value, including a combination of bits,
     * falls to default and does nothing. 32768 and 65536 act identically. 131072 steps the
     * selection forward with wrap and 16384 steps it back.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            case 32768:
                // The mode can change only in the main menu, so a carousel's mode never switches
                // while its items are sliding.
                if (inMainMenu) {
                    bagMode = !bagMode;
                }
                break;
            case 65536:
                if (inMainMenu) {
                    bagMode = !bagMode;
                }
                break;
            case 131072:
                if (!inMainMenu) {
                    // An index change is accepted only once paint has set cursorMoved. Presses
                    // made while items are still sliding are dropped, not queued. Example:
                    // bagIndex 3 with cursorMoved true becomes 0, and cursorMoved becomes false.
                    if (bagMode) {
                        if (cursorMoved) {
                            bagIndex++;
                            if (bagIndex > 3) {
                                bagIndex = 0;
                            }
                            cursorMoved = false;
                        }
                    } else {
                        if (cursorMoved) {
                            skateIndex++;
                            if (skateIndex > 3) {
                                skateIndex = 0;
                            }
                            cursorMoved = false;
                        }
                    }
                }
                // Runs even when the press was dropped or made in the main menu, where it replaces
                // panel 0 with the current selection's panel.
                refreshSelection();
                break;
            case 4096:
                // The first 4096 after the main menu only opens the carousel, since initialized is
                // still false. Later presses try to equip the selected item.
                inMainMenu = false;
                if (initialized) {
                    // Example: bagIndex 2 with owned[2] true and paintLeft at or below
                    // bagCapacity[2] sets equippedBag to 2, and the refreshSelection call below
                    // then shows panel 4.
                    if (bagMode) {
                        if (GameView.owned[bagIndex]) {
                            // A bag is equipped only when it is unlocked and paintLeft does not
                            // exceed its bagCapacity entry. The opposite case is the one
                            // refreshSelection shows as panel 3.
                            if (GameView.paintLeft <= GameView.bagCapacity[bagIndex]) {
                                GameView.equippedBag = bagIndex;
                            }
                        }
                    } else {
                        // The skateboard unlock flags come after the four bag flags, so skateboard
                        // n uses owned[n + 4]. Equipping writes the index into
                        // GameView.equippedBoard, which paint reads as the equipped skateboard and
                        // which picks the boardStats row on leaving.
                        if (GameView.owned[skateIndex + 4]) {
                            GameView.equippedBoard = skateIndex;
                        }
                    }
                }
                // The panel is refreshed on the opening press too, so entering the carousel
                // replaces panel 0 with the selected item's text.
                refreshSelection();
                initialized = true;
                break;
            case 8192:
                if (inMainMenu) {
                    // Leaving from the main menu drops the images and sprites, so loadResources
                    // must run again before this screen is painted. The screen state is set, the
                    // world reset and the gameplay images loaded before the stats are copied.
                    releaseResources();
                    GameView.screenState = 4;
                    GameView.gameplayScreen.world.reset();
                    GameView.gameplayScreen.loadImages();
                    // Player stats are copied from the boardStats row of the equipped skateboard,
                    // so equippedBoard must be a valid row index when leaving this screen.
                    GameplayScreen.maxEnergy = GameView.boardStats[GameView.equippedBoard][0];
                    GameplayScreen.playerSpeed = GameView.boardStats[GameView.equippedBoard][1];
                    GameplayScreen.energyRegen = GameView.boardStats[GameView.equippedBoard][2];
                } else {
                    // From a carousel, 8192 only goes back to the main menu. Clearing initialized
                    // makes the next 4096 again just open the carousel, and panel 0 returns.
                    // Selections and item positions are kept.
                    inMainMenu = true;
                    initialized = false;
                    showPanel(0);
                }
                break;
            case 16384:
                if (!inMainMenu) {
                    if (bagMode) {
                        if (cursorMoved) {
                            // bagIndex-- from 0 yields -1, which the test below wraps to 3.
                            // skateIndex wraps the same way below.
                            bagIndex--;
                            if (bagIndex < 0) {
                                bagIndex = 3;
                            }
                            cursorMoved = false;
                        }
                    } else {
                        if (cursorMoved) {
                            skateIndex--;
                            if (skateIndex < 0) {
                                skateIndex = 3;
                            }
                            cursorMoved = false;
                        }
                    }
                }
                refreshSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Only the image and sprite references are dropped. Selections, mode flags and item positions
     * keep their values for the next loadResources, which resets only some of them.
     */
    public void releaseResources() {
        gearImage = null;
        enterImage = null;
        backImage = null;
        skateboard0Image = skateboard1Image = skateboard2Image = skateboard3Image = null;
        bag0Image = bag1Image = bag2Image = bag3Image = null;
        lockedImage = null;
        spriteSheet = null;
        sprites = null;
    }

}
