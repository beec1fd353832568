public class ReturnHintScreen {

    /**
     * Draws the hint screen:
     * - Fills background with black
     * - Displays text hint with centered alignment
     */
    public void draw() {

        // Fill the whole screen with black background
        MediaGraphics.fillRectangle(
                0, 0,
                240, 320,
                0,
                0
        );

        // Draw centered hint text
        MediaGraphics.drawText(
                "按“右软键”返回游戏",   // "Press Right Soft Key to return to game"
                120, 160,
                0xFFFFFF,
                1 + 16
        );
    }

    /**
     * Called every frame:
     * - Redraws screen
     * - Handles key input
     * - Resets key state
     */
    public void update() {
        draw();
        handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
    }

    /**
     * Handle key input:
     * - Right soft key returns to stored previous screen
     * - Clears musicStarted while a looping track is loaded and not paused
     */
    public void handleKey(int key) {
        switch (key) {

            case 8192: // Right soft key
                // Return to the previously saved screen state
                GameView.screenState = GameView.previousState;

                if (GameView.soundEnabled) {

                    // musicStarted is cleared only when music was on, a player exists and it is
                    // not paused.
                    if (MediaGraphics.player != null &&
                        !MediaGraphics.musicPaused) {

                        // Not for the tracks that play once (logo, win, lose)
                        if (MediaGraphics.currentTrack != 2
                                && MediaGraphics.currentTrack != MediaGraphics.trackNames.length - 1
                                && MediaGraphics.currentTrack != MediaGraphics.trackNames.length - 2) {
                            GameView.musicStarted = false;
                        }
                    }
                }
                break;
        }
    }
}
