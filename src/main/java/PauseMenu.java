/*
 * Draws the in-game menu from two strip images: the first is clipped into six row slots, then the
 * second is clipped to the selected row and drawn over it. Arrow keys move the highlight with
 * wrap-around, select or the left soft key opens the chosen screen, and the right soft key goes
 * back to gameplay. Each way out drops this menu's images.
 */
import javax.microedition.lcdui.Image;

/**
 * In-game menu of 6 rows cut from one strip image. selectedRow is static, so the highlighted row
 * is kept across openings.
 */
public class PauseMenu {
  private final int rowGap = 1;
  private final byte ROW_COUNT = 6;
  private int stripX = 0, stripY = 0;
  private final int stripWidth = 180, stripHeight = 72;
  /**
   * Height of one row, the second strip's height divided by 6; a 120 pixel strip gives 20.
   */
  private int rowHeight = 0;
  public static int selectedRow = 0;
  private Image enterImage = null;
  private Image backImage = null;
  private Image pauseMenuImage = null;
  private Image yesImage = null;
  private Image noImage = null;
  private Image uiImage = null;

  public PauseMenu() {

  }

  public void loadImages() {
    this.uiImage = MediaGraphics.loadImage("UI");
    this.enterImage = MediaGraphics.loadImage("enter");
    this.backImage = MediaGraphics.loadImage("back");
    this.pauseMenuImage = MediaGraphics.loadImage("pausemenu");
    this.yesImage = MediaGraphics.loadImage("gamemenuyes");
    this.noImage = MediaGraphics.loadImage("gamemenuno");
    // The strip is centred across 240 and, less 6 pixels, down 320: a 180 by 120 strip starts at
    // (30, 97).
    this.stripX = ((240 - this.noImage.getWidth()) >> 1);
    this.stripY = ((320 - this.noImage.getHeight() - 6) >> 1);
    this.rowHeight = (this.yesImage.getHeight() / ROW_COUNT);
    GameView.fromTitleMenu = false;
  }

  /*
   *
   * 画出游戏内菜单
   *
   */
  public void drawMenu() {
    MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
    MediaGraphics.drawImageAnchored(this.pauseMenuImage, 120, this.pauseMenuImage.getHeight() >> 1, 3);

    for (byte b = 0; b < ROW_COUNT; b++) {
      // The clip moves down by a row plus one pixel of gap each pass, while the strip moves only
      // by the gap, so one slice shows per slot. Row 2 with 20 pixel rows clips from stripY + 42
      // and draws at stripY + 2.
      MediaGraphics.setClipRect(this.stripX, this.stripY + b * this.rowHeight + b * rowGap, noImage.getWidth(), this
          .rowHeight);
      MediaGraphics.drawImage(noImage, this.stripX, this.stripY + b * rowGap);

      MediaGraphics.flushGraphics();
    }

    for (byte b = 0; b < ROW_COUNT; b++) {
      if (b == selectedRow) {
        MediaGraphics.setClipRect(this.stripX, this.stripY + b * this.rowHeight + b * rowGap, yesImage.getWidth(), this
            .rowHeight);
        MediaGraphics.drawImage(yesImage, this.stripX, this.stripY + b * rowGap);
        MediaGraphics.flushGraphics();
      }
    }

    // The clip goes back to the full screen first, otherwise the corner labels would be cut to the
    // last row's slot.
    MediaGraphics.setClipRect(0, 0, 240, 320);
    MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
    MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
    MediaGraphics.flushGraphics();
  }

  public void update() {
    drawMenu();
    handleKey(GameView.keyState);
    GameView.clearKeyFlag(GameView.keyState);
  }

  public void handleKey(int key) {
    switch (key) {
      case 0x1000:
      case 0x40000:
        // selectOption sets the next screen and loads its images before this menu drops its own.
        selectOption();
        releaseImages();
        GameView.clearKeyFlag(GameView.keyState);
        break;
      case 0x20000:
      case 0x10000:
        selectedRow++;
        // Down and right wrap from row 5 to 0; up and left below wrap from 0 to 5.
        if (selectedRow > ROW_COUNT - 1) selectedRow = 0;
        break;
      case 0x8000:
      case 0x4000:
        selectedRow--;
        if (selectedRow < 0) selectedRow = ROW_COUNT - 1;
        break;
      case 0x2000:
        releaseImages();
        GameView.screenState = 4;
        if (GameView.lowMemoryMode) {
          GameView.gameplayScreen.world.reset();
          GameView.gameplayScreen.loadImages();
        }
        GameView.clearKeyFlag(GameView.keyState);
        break;
    }
  }

  /*
   *
   * 释放图片资源
   *
   */
  public void releaseImages() {
    this.enterImage = null;
    this.backImage = null;
    this.pauseMenuImage = null;
    this.yesImage = null;
    this.noImage = null;
    this.uiImage = null;
  }

  /*
   *
   * 选择菜单选项
	 */
  private void selectOption() {
    // returnState is set to 3 for every option, so sub-screens return to this menu rather
    // than to the title.
    switch (selectedRow) {
      case 0:
        GameView.screenState = 4;
        if (GameView.lowMemoryMode) {
          GameView.gameplayScreen.world.reset();
          GameView.gameplayScreen.loadImages();
        }
        break;
      case 1:
        GameView.screenState = 6;
        GameView.settingsScreen.loadImages();
        break;
      case 2:
        GameView.screenState = 13;
        GameView.shopScreen.loadImages();
        break;
      case 3:
        GameView.screenState = 8;
        GameView.helpScreen.loadImages();
        break;
      case 4:
        GameView.screenState = 9;
        GameView.aboutScreen.loadImages();
        break;
      case 5:
        GameView.screenState = 10;
        GameView.exitScreen.loadImages();
        break;
      default:
    }
    GameView.returnState = 3;
  }

}
