import javax.microedition.lcdui.Image;

/**
 * End-of-level tally. After a short delay it counts the time left and paint down into points and gold,
 * one step per frame, then waits for the left soft key.
 */
public class ResultScreen {
    private Image pauseMenuImgV3_text = null;
    private Image pauseMenuImgV3_enter = null;
    private Image ShopImgV3_no_red = null;
    private Image continueMenuImg_paint = null;
    private Image resultImgV3_money = null;
    private Image resultImgV3_test = null;
    private Image resultImgV3_level = null;
    private Image resultImgV3_no_yellow = null;
    private Image resultImgV3_no_blue = null;
    private Image resultImgV3_no_green = null;
    private Image resultImgV3_paint = null;
    private Image resultImgV3_result = null;
    private int m_nTimer = 0;
    private boolean m_bDone = false;

    public void loadImages() {
        this.resultImgV3_result = MediaGraphics.loadImage("result");
        this.pauseMenuImgV3_enter = MediaGraphics.loadImage("enter");
        this.resultImgV3_no_yellow = MediaGraphics.loadImage("noyellow");
        this.ShopImgV3_no_red = MediaGraphics.loadImage("nored");
        this.resultImgV3_no_blue = MediaGraphics.loadImage("noblue");
        this.resultImgV3_no_green = MediaGraphics.loadImage("nogreen");
        this.continueMenuImg_paint = MediaGraphics.loadImage("paints");
        this.resultImgV3_money = MediaGraphics.loadImage("money");
        this.resultImgV3_test = MediaGraphics.loadImage("mark");
        this.resultImgV3_level = MediaGraphics.loadImage("time");
        this.resultImgV3_paint = MediaGraphics.loadImage("paint");
        this.m_bDone = false;
        this.m_nTimer = 0;
    }

    /**
     * Five equal rows are centred vertically. For example, a 30 px title image gives rowHeight 40
     * and a first row at (320 - 200) >> 1 = 60. Each label and number is centred inside its row.
     */
    public void drawResultScreen() {
        int rowHeight = this.resultImgV3_result.getHeight() + 10;
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight * 5, 0, 16751616, GameView.graphics);
        // This fill runs after the first outer panel is drawn, so only the panels drawn after it
        // stay visible.
        MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, (320 - rowHeight * 5 >> 1) + (rowHeight << 1), 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, (320 - rowHeight * 5 >> 1) + (rowHeight << 2), 200, rowHeight, 0, 16751616, GameView.graphics);
        MediaGraphics.drawPanelPlain(20, 320 - rowHeight * 5 >> 1, 200, rowHeight * 5, 0, 16751616, GameView.graphics);
        MediaGraphics.drawImageAnchored(this.resultImgV3_result, 240 - this.resultImgV3_result.getWidth() >> 1, (320 - rowHeight * 5 >> 1) + 5, 0);
        MediaGraphics.drawImageAnchored(this.resultImgV3_level, 25, (320 - rowHeight * 5 >> 1) + rowHeight + (rowHeight - this.resultImgV3_level.getHeight() >> 1), 0);
        // The time is shown divided by 10 and clamped so it never shows below 0, which keeps a
        // negative remainder from the 50-step countdown off the screen.
        MediaGraphics.drawNumber(this.ShopImgV3_no_red, (GameView.timeLeft / 10 < 1) ? 0 : (GameView.timeLeft / 10), 25 + this.resultImgV3_level.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight + (rowHeight - this.ShopImgV3_no_red.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.resultImgV3_paint, 25, (320 - rowHeight * 5 >> 1) + (rowHeight << 1) + (rowHeight - this.resultImgV3_paint.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.ShopImgV3_no_red, GameView.paintLeft, 25 + this.resultImgV3_level.getWidth() + 10, (320 - rowHeight * 5 >> 1) + (rowHeight << 1) + (rowHeight - this.ShopImgV3_no_red.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.resultImgV3_money, 25, (320 - rowHeight * 5 >> 1) + rowHeight * 3 + (rowHeight - this.resultImgV3_money.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.ShopImgV3_no_red, GameView.gold, 25 + this.resultImgV3_level.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight * 3 + (rowHeight - this.ShopImgV3_no_red.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.resultImgV3_test, 25, (320 - rowHeight * 5 >> 1) + rowHeight * 4 + (rowHeight - this.resultImgV3_test.getHeight() >> 1), 0);
        MediaGraphics.drawNumber(this.ShopImgV3_no_red, GameView.points, 25 + this.resultImgV3_level.getWidth() + 10, (320 - rowHeight * 5 >> 1) + rowHeight * 4 + (rowHeight - this.ShopImgV3_no_red.getHeight() >> 1));
        MediaGraphics.drawImageAnchored(this.continueMenuImg_paint, 220 - this.continueMenuImg_paint.getWidth() - 5, (320 - rowHeight * 5 >> 1) + rowHeight * 5 - this.continueMenuImg_paint.getHeight() - 5, 0);
        if (this.m_bDone) {
            MediaGraphics.drawImageAnchored(this.pauseMenuImgV3_enter, 0, 320, 36);
        } else {
            MediaGraphics.drawImageAnchored(this.pauseMenuImgV3_enter, 0, 320, 36);
        }
        MediaGraphics.flushGraphics();
    }

    /**
     * Counting starts only after m_nTimer passes 20, which is about 21 frames. Each later frame
     * takes 50 time for 1 point and 1 paint for 2 gold. The time can go negative when it is not
     * a multiple of 50.
     */
    public void update() {
        if (this.m_nTimer++ > 20) {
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
                this.m_bDone = true;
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
                if (this.m_bDone) {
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
        this.pauseMenuImgV3_text = null;
        this.pauseMenuImgV3_enter = null;
        this.ShopImgV3_no_red = null;
        this.continueMenuImg_paint = null;
        this.resultImgV3_money = null;
        this.resultImgV3_test = null;
        this.resultImgV3_level = null;
        this.resultImgV3_no_yellow = null;
        this.resultImgV3_no_blue = null;
        this.resultImgV3_no_green = null;
        this.resultImgV3_paint = null;
        this.resultImgV3_result = null;
    }
}
