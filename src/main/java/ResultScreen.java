import javax.microedition.lcdui.Image;

/**
 * End-of-level tally. After a short delay it counts the time left and paint down into points and gold,
 * one step per frame, then waits for the left soft key.
 */
public class ResultScreen {
    private Image pauseMenuImage = null;
    private Image enterImage = null;
    private Image noRedImage = null;
    private Image paintsImage = null;
    private Image moneyImage = null;
    private Image markImage = null;
    private Image timeImage = null;
    private Image noYellowImage = null;
    private Image noBlueImage = null;
    private Image noGreenImage = null;
    private Image paintImage = null;
    private Image resultImage = null;
    private int timer = 0;
    private boolean done = false;

    public void loadImages() {
        this.resultImage = MediaGraphics.loadImage("result");
        this.enterImage = MediaGraphics.loadImage("enter");
        this.noYellowImage = MediaGraphics.loadImage("noyellow");
        this.noRedImage = MediaGraphics.loadImage("nored");
        this.noBlueImage = MediaGraphics.loadImage("noblue");
        this.noGreenImage = MediaGraphics.loadImage("nogreen");
        this.paintsImage = MediaGraphics.loadImage("paints");
        this.moneyImage = MediaGraphics.loadImage("money");
        this.markImage = MediaGraphics.loadImage("mark");
        this.timeImage = MediaGraphics.loadImage("time");
        this.paintImage = MediaGraphics.loadImage("paint");
        this.done = false;
        this.timer = 0;
    }

    /**
     * Five equal rows are centred vertically. For example, a 30 px title image gives rowHeight 40
     * and a first row at (320 - 200) >> 1 = 60. Each label and number is centred inside its row.
     */
    public void drawResultScreen() {
        int rowHeight = this.resultImage.getHeight() + 10;
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight * 5, 0, 16751616, GameView.graphics);
        // This fill runs after the first outer panel is drawn, so only the panels drawn after it
        // stay visible.
        MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, (320 - rowHeight * 5 >> 1) + (rowHeight << 1), 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, (320 - rowHeight * 5 >> 1) + (rowHeight << 2), 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight * 5, 0, 16751616, GameView.graphics);
        MediaGraphics.drawImageAnchored(this.resultImage, 240 - this.resultImage.getWidth() >> 1, (320 - rowHeight * 5 >> 1) + 5, 0);
        MediaGraphics.drawImageAnchored(this.timeImage, 25, (320 - rowHeight * 5 >> 1) + rowHeight + (rowHeight - this.timeImage.getHeight() >> 1), 0);
        // The time is shown divided by 10 and clamped so it never shows below 0, which keeps a
        // negative remainder from the 50-step countdown off the screen.
        MediaGraphics.drawNumber(this.noRedImage, (GameView.timeLeft / 10 < 1) ? 0 : (GameView.timeLeft / 10), 25 + this.timeImage.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight + (rowHeight - this.noRedImage.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.paintImage, 25, (320 - rowHeight * 5 >> 1) + (rowHeight << 1) + (rowHeight - this.paintImage.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.noRedImage, GameView.paintLeft, 25 + this.timeImage.getWidth() + 10, (320 - rowHeight * 5 >> 1) + (rowHeight << 1) + (rowHeight - this.noRedImage.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.moneyImage, 25, (320 - rowHeight * 5 >> 1) + rowHeight * 3 + (rowHeight - this.moneyImage.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.noRedImage, GameView.gold, 25 + this.timeImage.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight * 3 + (rowHeight - this.noRedImage.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.markImage, 25, (320 - rowHeight * 5 >> 1) + rowHeight * 4 + (rowHeight - this.markImage.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.noRedImage, GameView.points, 25 + this.timeImage.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight * 4 + (rowHeight - this.noRedImage.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.paintsImage, 220 - this.paintsImage.getWidth() - 5, (320 - rowHeight * 5 >> 1) + rowHeight * 5 - this.paintsImage.getHeight() - 5, 0);
        if (this.done) {
            MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
        } else {
            MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
        }
        MediaGraphics.flushGraphics();
    }

    /**
     * Counting starts only after timer passes 20, which is about 21 frames. Each later frame
     * takes 50 time for 1 point and 1 paint for 2 gold. The time can go negative when it is not
     * a multiple of 50.
     */
    public void update() {
        if (this.timer++ > 20) {
            if (GameView.timeLeft > 0) {
                GameView.timeLeft -= 50;
                ++GameView.points;
            }
            if (GameView.paintLeft > 0) {
                --GameView.paintLeft;
                --GameView.paintUsed;
                GameView.gold += 2;
            }
            // The screen counts as done only when both counters are at or below zero; only then
            // does the left soft key advance to the next level.
            if (GameView.timeLeft <= 0 && GameView.paintLeft <= 0) {
                this.done = true;
            }
        }
        this.drawResultScreen();
        this.handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
    }

    /*
    *
    * 处理按键
    *
    */
    public void handleKey(int keyState) {
        // Only an exact keyState of 0x1000 is handled. Another flag held together with it makes
        // the value differ, so the press is ignored.
        switch (keyState) {
            case 0x1000:
                if (this.done) {
                    this.releaseImages();
                    // The level advances before startLevel and the save, so both see the new
                    // level. maxLevel only grows when the new level is past it, and never when
                    // that level is 8.
                    ++GameView.level;//闯关继续
                    GameView.screenState = 4;
                    GameView.gameplayScreen.startLevel();
                    if (GameView.level != 8 && GameView.level > GameView.maxLevel) {
                        ++GameView.maxLevel;
                    }
                    GameView.rankingScreen.addScore(GameView.level + 1, GameView.points);
                    GameView.saveData.save();
                    break;
                } else {
                    // Skipping the countdown applies the same rates at once: time / 50 to
                    // points, and paint × 2 to gold. With 230 time this gives 4 points,
                    // matching the 5 countdown steps except for the last partial one.
                    GameView.points += GameView.timeLeft / 50;
                    GameView.timeLeft = 0;
                    GameView.gold += GameView.paintLeft << 1;
                    GameView.paintLeft = 0;
                    GameView.paintUsed = 0;
                    return;
                }

        }
    }

    /*
     * 释放图片资源
     */
    public void releaseImages() {
        this.pauseMenuImage = null;
        this.enterImage = null;
        this.noRedImage = null;
        this.paintsImage = null;
        this.moneyImage = null;
        this.markImage = null;
        this.timeImage = null;
        this.noYellowImage = null;
        this.noBlueImage = null;
        this.noGreenImage = null;
        this.paintImage = null;
        this.resultImage = null;
    }
}
