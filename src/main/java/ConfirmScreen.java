import javax.microedition.lcdui.Image;

public class ConfirmScreen {
    // Background image for the confirmation screen
    Image background;

    /**
     * Loads the background image for the confirmation screen.
     */
    public void loadImages() {
        background = MediaGraphics.loadImage("moback");
    }

    /**
     * Draws the confirmation screen including the background and soft key labels.
     */
    public void draw() {
        // Reset clipping area (full screen)
        MediaGraphics.setClipRect(0, 0, 240, 320);

        // Fill the whole screen black
        MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);

        // Switch drawing color to white
        MediaGraphics.setColor(0xFFFFFF);

        // Draw the confirmation background centered
        MediaGraphics.drawImageAnchored(
                background,
                120,                                  // center X
                160 - (background.getHeight() >> 1),  // vertically centered
                17                                    // anchor = horizontal center, top
        );

        // Draw left soft-key text
        MediaGraphics.drawText(
                "\u786e\u8ba4",               // "Confirm"
                0,
                238 + 80,
                65280,                        // green color
                20 + 16
        );

        // Draw right soft-key text
        MediaGraphics.drawText(
                "\u8fd4\u56de",               // "Back"
                240,
                238 + 80,
                65280,                        // green color
                40
        );
    }

    /**
     * Called each frame: draw + handle input.
     */
    public void update() {
        draw();
        handleKey(GameView.keyState);

        // Clear key state after processing
        GameView.clearKeyFlag(GameView.keyState);
    }

    /**
     * Handles left soft key (Confirm) and right soft key (Back).
     */
    public void handleKey(int key) {
        switch (key) {

            // Confirm ends the main loop and flags that a URL should open on exit. The background
            // is released first since the screen will not be drawn again.
            case 4096: // Left soft key pressed
                releaseBackground();

                // Stop the game and set the exit flag
                GameView.running = false;
                GameView.openUrlOnExit = true;
                break;

            case 8192: // Right soft key pressed
                releaseBackground();

                // Return to previous screen state
                GameView.screenState = GameView.returnState;

                // If returning to main menu, initialize it
                if (GameView.screenState == 2) {
                    GameView.mainMenu.loadImages();
                } else {
                    GameView.running = false;
                }
                break;
        }
    }

    /**
     * Frees background image memory.
     */
    public void releaseBackground() {
        background = null;
    }
}
