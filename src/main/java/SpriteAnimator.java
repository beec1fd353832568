/*
 * Plays frame sequences from a SpriteSheet, where sequences[animId] is a list of parts and each
 * part pairs a frame id with a tick count. setAnimation or loadSequence picks the sequence, part,
 * mode and loop count. draw renders the current part's frame at posX/posY minus the camera,
 * mirrored by flags in actionId, and then advances one tick. advanceFrame moves within a part,
 * then to the next part, and at the end of the last part either restarts the sequence or stops,
 * depending on loopCount. Only mode 2 advances.
 */
import javax.microedition.lcdui.Graphics;

public class SpriteAnimator implements Screen {
    public boolean paused = false;
    public boolean finished = false;

    public int baseFrame;

    public int animSpeed = 4;
    public int threshold = 150;
    public int counter = 0;
    public int delay = 20;

    public int subState;

    public int state = 0;
    public boolean locked = false;
    public int hitX = 0;
    public int hitY = 0;
    public boolean[] flags;

    // Runtime state
    public SpriteSheet spriteData;
    public int animType;      // 0..13, controls how loadSequence interprets frameData
    public int actionId;      // Action flags, also tested for mirroring when drawing
    /**
     * Ticks already spent in the current part, running from 0 to that part's tick count minus 1.
     */
    private int frameIndex;
    public int animId;
    /**
     * Position within sequences[animId], whose entries hold a frame id at [0] and a tick count at
     * [1].
     */
    private int partIndex;
    /**
     * Frame id last read from the sequence table; getPartX through getPartH read this frame's
     * rectangles.
     */
    private int currentFrame;
    public int mode;          // 0 idle, 1 paused, 2 playing
    /**
     * -1 loops forever, a positive value counts the restarts still allowed, and 0 stops playback
     * at the end of the last part.
     */
    private int loopCount;
    public int duration;
    public int uid;

    public int previous = -1;
    public boolean dirty = false;
    public int tick = 0;

    public boolean hidden = false;
    public boolean mirrored = false;
    public boolean active = false;
    public int speedFrames = 0;

    public int width;
    public int height;

    public boolean done;
    public boolean visible = false;

    public int offsetX = 0;
    public int offsetY = 0;

    public int scaleX = 0;
    public int scaleY = 0;

    public boolean flipH = false;
    public int padX = 0;
    public int padY = 0;

    public boolean flipV = false;
    public int originX = 0;
    public int originY = 0;
    public int originZ = 0;

    public boolean hold = false;
    public boolean sequenceStarted = false;

    // World position
    public int posX;
    public int posY;
    public int extraX;
    public int extraY;

    public short tempShort;
    public int clipX;
    public int clipY;

    // Parameters read by loadSequence
    public int[] frameData;

    // Playback counters
    public int sequenceFrames = 0;
    /**
     * Counts every advancing tick, and unlike sequenceFrames it is not cleared by restartSequence.
     */
    public int elapsedFrames = 0;

    /**
     * Mode 0 means draw renders but does not advance until the mode becomes 2, for example through
     * play or setAnimation(2, ...).
     */
    public SpriteAnimator(SpriteSheet spriteData, int animTypeIndex) {
        this.animType = animTypeIndex;
        this.mode = 0;
        this.partIndex = 0;
        this.animId = 0;
        this.currentFrame = 0;
        this.loopCount = 0;
        this.duration = 0;
        this.spriteData = spriteData;
    }

    // Reads the sequence parameters from frameData according to animType and starts playback
    public void loadSequence() {
        // Every type starts in mode 2 with endless looping; frameData must be set beforehand and
        // be long enough for the type, up to index 6 for type 10.
        this.actionId = 0;
        this.mode = 2;
        this.loopCount = -1;
        this.sequenceStarted = false;

        switch (animType) {
            case 0:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                this.baseFrame = frameData[3];
                break;
            case 1:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 2:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 3:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 4:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 5:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 6:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 7:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                break;
            case 8:
                this.actionId = frameData[0];
                this.duration = frameData[2];
                // Type 8 gets its sequence through setAnimation, which also resets partIndex and
                // frameIndex: mode 0 makes it do so for the current sequence too. The loop count
                // of -1 set there means endless looping.
                this.mode = 0;
                this.setAnimation(2, 0, this.frameData[1], -1);
                break;
            // Types 9, 10, 12 and 13 read duration from slots 4, 6, 3 and 3; types 10 and 13 leave
            // animId as it was.
            case 9:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[4];
                break;
            case 10:
                this.actionId = frameData[0];
                this.duration = frameData[6];
                break;
            case 11:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[2];
                this.hitX = frameData[3];
                this.hitY = frameData[4];
                break;
            case 12:
                this.actionId = frameData[0];
                this.animId = frameData[1];
                this.duration = frameData[3];
                this.subState = frameData[2];
                break;
            case 13:
                this.actionId = frameData[0];
                this.duration = frameData[3];
                break;
        }
    }

    public void draw(Graphics g, int cameraX, int cameraY, int tileX, int tileY) {
        if (spriteData == null) return;

        // Flag 2 of actionId mirrors the whole frame horizontally and flag 1 mirrors it
        // vertically.
        boolean flipHoriz = GameWorld.hasFlag(actionId, 2);
        boolean flipVert = GameWorld.hasFlag(actionId, 1);

        int drawX = posX - cameraX;
        int drawY = posY - cameraY;

        try {
            // Refresh primary frame from sequence table
            currentFrame = spriteData.sequences[animId][partIndex][0];
        } catch (Exception e) {
            System.out.println("error");
            System.out.println("uid=" + uid);
            System.out.println("|" + animId + "|" + partIndex + "|" + 0);
        }

        spriteData.drawFrame(currentFrame, drawX, drawY, g, flipHoriz, flipVert);
        // The frame is drawn before advancing, so the first draw after setAnimation shows the
        // chosen part's frame.
        advanceFrame();
    }

    // Advances one tick; loops or switches to next part when needed
    void advanceFrame() {
        // In mode 1 (paused) or mode 0 (idle) nothing moves and the same frame keeps being drawn.
        if (2 == mode) {
            sequenceFrames++;
            elapsedFrames++;

            // A part with tick count 3 is drawn for 3 ticks (frameIndex 0, 1, 2) before moving on;
            // a count of 0 or 1 lasts a single tick.
            if (frameIndex < spriteData.sequences[animId][partIndex][1] - 1) {
                frameIndex++;
            } else {
                frameIndex = 0;
                if (partIndex < spriteData.sequences[animId].length - 1) {
                    partIndex++;
                } else if (loopCount == 0) {
                    mode = 0;
                } else {
                    if (loopCount > 0) loopCount--;
                    restartSequence();
                }
            }
        }
    }

    public void setSheet(SpriteSheet sheet) {
        spriteData = sheet;
    }

    private void restartSequence() {
        sequenceFrames = 0;
        frameIndex = 0;
        mode = 2;
        partIndex = 0;
        // sequenceFrames starts again at 0 on each pass, while elapsedFrames keeps counting.
        currentFrame = spriteData.sequences[animId][partIndex][0];
    }

    // Enters or switches to a specific sequence/part, optionally setting loop count
    public void setAnimation(int newMode, int newPart, int newSequenceId, int newLoopCount) {
        // When the sequence and mode are unchanged the current position is kept, so calling this
        // every frame with the same arguments does not restart the animation; only loopCount is
        // replaced.
        if ((animId != newSequenceId) || mode != newMode) {
            frameIndex = 0;
            mode = (byte) newMode;
            animId = (byte) newSequenceId;

            // A negative part selects the last part, and a part past the end falls back to 0; with
            // 4 parts, -1 gives 3 and 7 gives 0.
            if (newPart < 0) {
                partIndex = (byte) (spriteData.sequences[animId].length - 1);
            } else if (newPart > spriteData.sequences[animId].length - 1) {
                partIndex = 0;
            } else {
                partIndex = (byte) newPart;
            }

            currentFrame = spriteData.sequences[animId][partIndex][0];
        }
        loopCount = newLoopCount;
    }

    public void pause() {
        mode = 1;
    }

    public void play() {
        mode = 2;
    }

    public int getAnimId() {
        return animId;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setLoopCount(int count) {
        loopCount = count;
    }

    /**
     * Stays -1 for endless looping and reaches 0 only after a counted loop has used its restarts;
     * MusicPromptScreen passes 1 and moves on once this reads 0.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /**
     * True on the first tick of the last part, and also after playback stops, since partIndex then
     * stays on the last part with frameIndex 0.
     */
    public boolean isAtEnd() {
        return partIndex == spriteData.sequences[animId].length - 1 && frameIndex == 0;
    }

    /**
     * Same test against the third part from the end; for a sequence with fewer than three parts it
     * is never true.
     */
    public boolean isNearEnd() {
        return partIndex == spriteData.sequences[animId].length - 3 && frameIndex == 0;
    }

    // Returns total tick length of a sequence
    public int getSequenceLength(int seqId) {
        // Sums the tick counts of all parts, so parts lasting 3, 2 and 4 ticks give 9.
        int sum = 0;
        for (int i = 0; i < spriteData.sequences[seqId].length; i++) {
            sum += spriteData.sequences[seqId][i][1];
        }
        return sum;
    }

    public int getElapsedFrames() {
        return elapsedFrames;
    }

    // Rectangle values attached to the current frame
    public short getPartX(int partIdx) {
        // The four values x, y, w and h sit at indices 0..3 of
        // frameHitboxes[currentFrame][partIdx]. SpriteSheet leaves that row null for frames loaded
        // with no rectangles, so these getters only work on frames that have them.
        return spriteData.frameHitboxes[currentFrame][partIdx][0];
    }

    public short getPartY(int partIdx) {
        return spriteData.frameHitboxes[currentFrame][partIdx][1];
    }

    public short getPartW(int partIdx) {
        return spriteData.frameHitboxes[currentFrame][partIdx][2];
    }

    public short getPartH(int partIdx) {
        return spriteData.frameHitboxes[currentFrame][partIdx][3];
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
