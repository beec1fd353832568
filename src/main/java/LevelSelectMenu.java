/*
 * Picks a stage: each frame draws the stage names with the chosen one highlighted, then reacts to
 * the key mask. Confirming with the left soft key either rebuilds a saved stage from the stored
 * positions or starts the chosen stage through GameplayScreen.startLevel. The right soft key
 * returns to the title menu.
 */
import javax.microedition.lcdui.Image;

/**
 * Lists the five stages in a grid of three per row. Selection only moves between index 0 and
 * maxLevel, wrapping at both ends.
 */
public class LevelSelectMenu {

  private Image uiImage = null;
  private Image enterImage = null;
  private Image backImage = null;
  private Image continueMenuImage = null;

  private final String[] options = {"第一关", "第二关", "第三关", "第四关", "第五关"};

  private int selectedIndex = 0;

  public void loadImages() {
    this.uiImage = MediaGraphics.loadImage("UI");
    this.continueMenuImage = MediaGraphics.loadImage("continuemenu");
    this.enterImage = MediaGraphics.loadImage("enter");
    this.backImage = MediaGraphics.loadImage("back");
    this.selectedIndex = 0;
    // Loading the save here refreshes maxLevel, which limits which stages can be selected.
    GameView.saveData.load();
  }

  /**
   * 绘制关卡选择菜单
   */
  public void drawLevelMenu() {
    MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
    MediaGraphics.drawImageAnchored(this.continueMenuImage, 120, this.continueMenuImage.getHeight() >> 1, 3);
    int textX, textY;
    int x = 70;
    int y = 78;
    textX = 32;
    textY = 65;
    // Rows hold three names 70 pixels apart and 78 pixels down: index 4 lands at x 32 + 1 × 70 =
    // 102, y 65 + 78 = 143.
    for (int i = 0; i < options.length; i++) {
      int color = 16777215;
      if (this.selectedIndex == i) {
        color = 65280;
      }
      if (i < 3) {
        MediaGraphics.drawText(options[i], textX + i * x, textY, color, 0);
      } else if (i < 6) {
        MediaGraphics.drawText(options[i], textX + (i - 3) * x, textY + y, color, 0);
      } else {
        MediaGraphics.drawText(options[i], textX + x, textY + y + y, color, 0);
      }
    }
    // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, pinning the two labels to the lower
    // corners.
    MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
    MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
    MediaGraphics.flushGraphics();
  }

  public void update() {
    drawLevelMenu();
    handleKey(GameView.keyState);
    GameView.clearKeyFlag(GameView.keyState);
  }

  public void handleKey(int key) {
    switch (key) {
      case 0x1000:
        releaseImages();
        // level is set before either branch, so the resume check and startLevel both use the
        // chosen stage.
        GameView.level = this.selectedIndex;
        System.out.println("level==" + GameView.level);
        System.out.println("savelevel=" + GameView.savedLevel);
        System.out.println("ComeInGame=" + GameView.inGame);
        System.out.println("winSmallGame=" + GameView.wallWon);
        GameView.screenState = 4;
        // Resumes a saved stage only when the chosen stage is the saved one, the game was entered
        // and won, and more than 10 time remains. In every other case the stage starts fresh.
        if (GameView.savedLevel == GameView.level && GameView.inGame && GameView.wallWon && GameView.timeLeft > 10) {
          GameplayScreen.state = 2;
          // The level was left by a loss: its end banner is taken back.
          GameplayScreen.lost = false;
          GameplayScreen.endCounter = 0;
          GameView.saveData.load();
          // The saved pan count and stage are put into the world before reset and before its
          // images load.
          GameView.gameplayScreen.world.pansDone = GameView.savedPans;
          GameView.gameplayScreen.world.stage = GameView.savedStage;
          GameView.gameplayScreen.worldReady = false;
          GameView.gameplayScreen.world.reset();
          GameView.gameplayScreen.loadImages();
          // Only sprites whose actionId has flag 12 are revived, and each loops forever and plays
          // again. animType 1 also gets the saved position and animation arguments 2, 0, 6, -1,
          // and animType 9 gets the first police speed.
          for (int i = 0; i < GameView.gameplayScreen.world.MAX_ACTORS; i++) {
            if (GameView.gameplayScreen.world.sprites[i] != null
                && GameWorld.hasFlag(GameView.gameplayScreen.world.sprites[i].actionId, 12)) {
              GameView.gameplayScreen.world.sprites[i].setLoopCount(-1);
              GameView.gameplayScreen.world.sprites[i].play();
              switch (GameView.gameplayScreen.world.sprites[i].animType) {
                case 1:
                  GameView.gameplayScreen.world.sprites[i].posX = GameView.savedX;
                  GameView.gameplayScreen.world.sprites[i].posY = GameView.savedY;
                  GameView.gameplayScreen.world.sprites[i].setAnimation(2, 0, 6, -1);
                  break;
                case 9:
                  GameView.gameplayScreen.world.sprites[i].animSpeed = GameView.policeSpeeds[0];
                  break;
              }
            }
          }
          // 恢复存档状态后直接返回，不再调用 startLevel
          return;
        } // if
        GameView.gameplayScreen.startLevel();
        break;
      case 0x8000:
      case 0x4000:
        // Left and up step back and wrap from 0 to maxLevel; with maxLevel 2 the cursor goes 0, 2,
        // 1, 0.
        --this.selectedIndex;
        if (this.selectedIndex < 0) {
          this.selectedIndex = GameView.maxLevel;
        }
        System.out.println("up" + GameView.maxLevel + "|" + this.selectedIndex);
        break;
      case 0x20000:
      case 0x10000:
        // Right and down step forward and wrap past maxLevel to 0, so with maxLevel 0 the cursor
        // stays on the first stage.
        ++this.selectedIndex;
        if (this.selectedIndex > GameView.maxLevel) {
          this.selectedIndex = 0;
        }
        System.out.println("down" + GameView.maxLevel + "|" + this.selectedIndex);
        break;
      case 0x2000:
        releaseImages();
        GameView.screenState = 2;
        GameView.mainMenu.loadImages();
        break;
    }
  }

  /**
   * 释放图片资源
   */
  public void releaseImages() {
    this.uiImage = null;
    this.continueMenuImage = null;
    this.enterImage = null;
    this.backImage = null;
  }
}
