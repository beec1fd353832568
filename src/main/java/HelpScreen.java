/*
 * Shows the help text over a shared background, one TextPager page at a time. An outline marker
 * appears when an earlier page exists and a filled one when a later page does. Images live only
 * while the screen is up, and the back key picks the next screen from returnState.
 */
import javax.microedition.lcdui.Image;

/**
 * 帮助界面
 */
public class HelpScreen implements Screen {
    /**
     * Static help text paged by TextPager. Up and down change the page, and the right soft key
     * returns to the screen stored in returnState.
     */
    private Image uiImage = null;
    private Image backImage = null;
    private Image helpImage = null;

    public void loadImages() {
        this.uiImage = MediaGraphics.loadImage("UI");
        this.backImage = MediaGraphics.loadImage("back");
        this.helpImage = MediaGraphics.loadImage("helpmenu");
        // The section is selected before layoutPages, which splits it into the pages that prevPage
        // and nextPage step through.
        TextPager.startSection(2);
        TextPager.layoutPages(0, 13, 30, 60, 180, 200, 1, 0, false);

    }

    public void drawHelpScreen() {
        MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
        MediaGraphics.drawImageAnchored(this.helpImage, 120, this.helpImage.getHeight() >> 1, 3);
        MediaGraphics.setColor(16751616);
        TextPager.update();
        // Page 0 has no earlier page, so the outline marker only shows from the second page on.
        if (TextPager.getPageIndex() != 0) {
            MediaGraphics.drawTriangleOutline(120, 300, 125, 305, 115, 305, 10494192);
        }
        if (TextPager.getPageIndex() < TextPager.getPageCount() - 1) {
            MediaGraphics.fillTriangle(120, 310, 125, 305, 115, 305, 10494192);
        }
        MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
        MediaGraphics.flushGraphics();
    }

    public void update() {
        drawHelpScreen();
        handleKey(GameView.keyState);
        GameView.clearKeyFlag(GameView.keyState);
    }

    public void handleKey(int key) {
        switch (key) {
            case 0x2000://返回
                releaseImages();
                GameView.screenState = GameView.returnState;
                // Any returnState other than 3 reloads the title menu.
                if (GameView.screenState == 3) {
                    GameView.pauseMenuScreen.loadImages();
                } else {
                    GameView.mainMenu.loadImages();
                }
                break;
            case 0x4000://向上
                TextPager.prevPage();
                break;
            case 0x20000://向下
                TextPager.nextPage();
                break;
        }
    }

    /*
     *
     * 释放图片资源
     *
     */
    public void releaseImages() {
        this.uiImage = null;
        this.backImage = null;
        this.helpImage = null;
    }

}
