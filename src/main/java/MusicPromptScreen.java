import javax.microedition.lcdui.Image;

public class MusicPromptScreen {
    private boolean showingMusicPrompt = true;   // Whether the "enable music?" question is displayed
    private byte frameCounter = 0;               // Counts frames once the prompt is answered

    private SpriteAnimator animator;             // Logo animation player
    private SpriteSheet sprites;                 // Spritesheet for animation
    private Image logoImage = null;              // Logo image (logofm)
    private Image mobImage = null;               // Image drawn below the logo (mob)

    /**
     * Load assets required for the music prompt + logo animation
     */
    public void loadAssets() {
        // Load static images
        logoImage = MediaGraphics.loadImage("logofm");
        mobImage = MediaGraphics.loadImage("mob");

        // Prepare animation
        frameCounter = 0;
        sprites = new SpriteSheet("/22.bsprite");
        animator = new SpriteAnimator(sprites, 0);

        // Position of the animation on screen
        animator.posX = 120;
        animator.posY = 212;

        // Configure sequence playback
        animator.setAnimation(2, 0, 0, 1);
    }

    /**
     * Draw either:
     * - The music permission question screen
     * - OR the logo animation sequence
     */
    public void draw() {
        if (showingMusicPrompt) {
            // Clear screen
            MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);

            // Draw logo + mob
            MediaGraphics.drawImageAnchored(logoImage, (240 - logoImage.getWidth()) >> 1, 0, 0);
            MediaGraphics.drawImageAnchored(mobImage, (240 - mobImage.getWidth()) >> 1,
                    logoImage.getHeight(), 0);

            // Draw message
            String promptText = "\u662f\u5426\u5f00\u542f\u97f3\u4e50\uff1f";
            MediaGraphics.drawText(promptText, 120, logoImage.getHeight() + mobImage.getHeight(),
                    0xFFFFFF, 17);

            // Draw left/right choices
            MediaGraphics.drawText("\u662f", 0, 318, 0xFFFFFF, 36);   // left soft key
            MediaGraphics.drawText("\u5426", 240, 318, 0xFFFFFF, 40); // right soft key

            MediaGraphics.flushGraphics();
            return;
        }

        // ---- If not showing the prompt, animate the logo ----
        MediaGraphics.setClipRect(0, 0, 240, 320);
        MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);

        // Play animation until finished
        if (animator.getLoopCount() != 0) {
            animator.draw(GameView.graphics, 0, 0, 0, 0);
        } else {
            // Finish → move to main menu
            release();
            GameView.screenState = 2;
            GameView.mainMenu.loadImages();
        }

        MediaGraphics.flushGraphics();
    }

    /**
     * Update loop:
     * - Advances animation
     * - Redraws
     * - Handles player input
     */
    public void update() {
        if (!showingMusicPrompt) {
            frameCounter++;
        }

        draw();
        handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
    }

    /**
     * Handle left/right soft key input:
     * - Left: enable music
     * - Right: disable music
     */
    public void handleKey(int key) {
        // Once answered, keys are ignored, so the logo animation cannot be interrupted.
        if (!showingMusicPrompt) return;

        switch (key) {
            case 0x1000: // Left soft key → Yes
                GameView.soundEnabled = true;
                MediaGraphics.volume = 5;
                showingMusicPrompt = false;
                // This only records or resumes the track; playback starts when something calls
                // startMusic.
                MediaGraphics.playTrack(2); // Logo sound
                break;

            case 0x2000: // Right soft key → No
                GameView.soundEnabled = false;
                MediaGraphics.volume = 0;
                showingMusicPrompt = false;
                break;
        }
    }

    /**
     * Release all assets to free memory
     */
    public void release() {
        sprites = null;
        animator = null;
        mobImage = null;
        logoImage = null;
    }
}
