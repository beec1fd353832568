import javax.microedition.lcdui.Image;

/**
 * In-game menu of 6 rows cut from one strip image. gameMenuLevel is static, so the highlighted row
 * is kept across openings.
 */
public class PauseMenu {
  private final int rowGap = 1;
  private final byte LEVELS_PER_PAGE = 6;
  private int bkgX = 0, bkgY = 0;
  private final int bkgWidth = 180, depth = 72;
  private int bkgHeight = 0;
  public static int gameMenuLevel = 0;
  private Image image_enter = null;
  private Image ShopImgV3_back = null;
  private Image pauseMenuImgV3_text = null;
  private Image ingameMsgImg_1 = null;
  private Image ingameMsgImg_2 = null;
  private Image mainmenu_bkg_2 = null;

  public PauseMenu() {

  }

  public void loadImages() {
    this.mainmenu_bkg_2 = MediaGraphics.loadImage("UI");
    this.image_enter = MediaGraphics.loadImage("enter");
    this.ShopImgV3_back = MediaGraphics.loadImage("back");
    this.pauseMenuImgV3_text = MediaGraphics.loadImage("pausemenu");
    this.ingameMsgImg_1 = MediaGraphics.loadImage("gamemenuyes");
    this.ingameMsgImg_2 = MediaGraphics.loadImage("gamemenuno");
    // The strip is centred on screen. Each row slot is one sixth of the image height, with rows 1
    // px apart.
    this.bkgX = ((240 - this.ingameMsgImg_2.getWidth()) >> 1);
    this.bkgY = ((320 - this.ingameMsgImg_2.getHeight() - 6) >> 1);
    this.bkgHeight = (this.ingameMsgImg_1.getHeight() / 6);
    GameView.fromTitleMenu = false;
  }

  /*
   *
   * 画出游戏内菜单
   *
   */
  public void drawMenu() {
    MediaGraphics.drawImageAnchored(this.mainmenu_bkg_2, 120, 160, 3);
    MediaGraphics.drawImageAnchored(this.pauseMenuImgV3_text, 120, this.pauseMenuImgV3_text.getHeight() >> 1, 3);

    // Each row is clipped to its own slot. Row b shows slot b, with the 1 px per-row gap making up
    // the offset.
    for (byte b = 0; b < 6; b++) {
      MediaGraphics.setClipRect(this.bkgX, this.bkgY + b * this.bkgHeight + b * 1, ingameMsgImg_2.getWidth(), this
          .bkgHeight);
      MediaGraphics.drawImage(ingameMsgImg_2, this.bkgX, this.bkgY + b * 1);

      MediaGraphics.flushGraphics();
    }

    for (byte b = 0; b < 6; b++) {
      if (b == gameMenuLevel) {
        MediaGraphics.setClipRect(this.bkgX, this.bkgY + b * this.bkgHeight + b * 1, ingameMsgImg_1.getWidth(), this
            .bkgHeight);
        MediaGraphics.drawImage(ingameMsgImg_1, this.bkgX, this.bkgY + b * 1);
        MediaGraphics.flushGraphics();
      }
    }

    // The clip is reset to the full screen before the soft-key images, or they would be clipped to
    // the last row.
    MediaGraphics.setClipRect(0, 0, 240, 320);
    MediaGraphics.drawImageAnchored(this.image_enter, 0, 320, 36);
    MediaGraphics.drawImageAnchored(this.ShopImgV3_back, 240, 320, 40);
    MediaGraphics.flushGraphics();
  }

  public void update() {
    drawMenu();
    handleKey(GameView.keyState);
    GameView.clearKeyFlag(GameView.keyState);
  }

  /**
   * Both directions wrap around: moving down from row 5 goes to 0, and moving up from 0 goes to 5.
   */
  public void handleKey(int key) {
    switch (key) {
      case 0x1000:
      case 0x40000:
        // selectOption() loads the next screen's images before releaseImages() drops this menu's,
        // so the order of the two calls is safe.
        selectOption();
        releaseImages();
        GameView.clearKeyFlag(GameView.keyState);
        break;
      case 0x20000:
      case 0x10000:
        gameMenuLevel++;
        if (gameMenuLevel > LEVELS_PER_PAGE - 1) gameMenuLevel = 0;
        break;
      case 0x8000:
      case 0x4000:
        gameMenuLevel--;
        if (gameMenuLevel < 0) gameMenuLevel = LEVELS_PER_PAGE - 1;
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
    this.image_enter = null;
    this.ShopImgV3_back = null;
    this.pauseMenuImgV3_text = null;
    this.ingameMsgImg_1 = null;
    this.ingameMsgImg_2 = null;
    this.mainmenu_bkg_2 = null;
  }

  /*
   *
   * 选择菜单选项
	 */
  private void selectOption() {
    // returnState is set to 3 for every option, so sub-screens return to this menu rather
    // than to the title.
    switch (gameMenuLevel) {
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
