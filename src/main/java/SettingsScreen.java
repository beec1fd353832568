/*
 * Volume screen with a working level from 0 to 10, copied from MediaGraphics.volume in loadImages.
 * Key 65536 raises the working level and key 32768 lowers it, and each change is applied at once
 * through setVolume or pauseMusic. Confirm (4096) stores the level in MediaGraphics.volume and
 * sets GameView.soundEnabled from it. Back (8192) leaves the stored volume alone and recomputes
 * soundEnabled from it. Both exits free the images and return to GameView.returnState, loading the
 * pause menu for state 3 and the main menu for any other value. paint draws ten rising bars plus a
 * small base bar and colours them by the working level.
 */
import javax.microedition.lcdui.Image;

/**
 * 设置界面类
 * 负责显示音量设置界面和处理音量调节逻辑
 */
public class SettingsScreen {
    // 私有成员变量
    private Image uiImage = null;           // UI图片
    private Image enterImage = null;        // 确认按钮图片
    private Image backImage = null;         // 返回按钮图片
    private Image settingMenuImage = null;  // 设置菜单背景图片
    /**
     * This working copy reaches MediaGraphics.volume only when the player confirms.
     */
    private int level = 0;                          // 当前音量级别
    
    /**
     * 加载设置界面所需的图片资源
     */
    public void loadImages() {
        this.uiImage = MediaGraphics.loadImage("UI");                   // 加载UI图片
        this.settingMenuImage = MediaGraphics.loadImage("settingmenu"); // 加载设置菜单背景
        this.enterImage = MediaGraphics.loadImage("enter");             // 加载确认按钮图片
        this.backImage = MediaGraphics.loadImage("back");               // 加载返回按钮图片
        // Starting from the stored value means the bars open at the current setting.
        this.level = MediaGraphics.volume;                              // 获取当前音量级别
        // Track 1 starts on entry only when sound is already enabled.
        if (GameView.soundEnabled) {
            System.out.println("111");                                  // 调试输出
            MediaGraphics.playTrack(1);                                 // 播放背景音乐
        }
    }
    
    /**
     * 绘制设置界面的所有元素
     */
    public void paint() {
        // 绘制主UI背景
        MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
        // 绘制设置菜单背景
        MediaGraphics.drawImageAnchored(this.settingMenuImage, 120, this.settingMenuImage.getHeight() >> 1, 3);
        
        // 定义音量条的布局变量
        int soundBarGap = 4;                              // 音量条间隔
        int soundBarWidth = 7;                            // 音量条宽度
        // Bar geometry: the total width is 11 * 7 + 11 * 4 = 121, so startX = (240 - 121) >> 1 =
        // 59 and startY = (320 + 60) >> 1 = 190. The shifts bind looser than the arithmetic around
        // them.
        int soundBarRise = 6;                             // 音量条间距高度
        // 计算音量条总宽度（包括间距）
        int totalWidth = 11 * soundBarWidth + 11 * soundBarGap;
        // 计算起始X坐标
        int startX = 240 - totalWidth >> 1;
        // 计算起始Y坐标
        int startY = 320 + 10 * soundBarRise >> 1;
        
        // 绘制未激活的音量条（深灰色）
        // 绘制最小的音量条
        MediaGraphics.fillRectangle(startX + 2 * soundBarGap, startY - soundBarRise + 4, soundBarWidth, 2, 0, 2696225);
        // 绘制其他未激活的音量条
        for (int k = 1; k <= 10; k++) {
            // Bar k sits at x = 59 + 7k + 4(k - 1), with its top at 190 - 6(k - 1) and a height of
            // 6(k - 1). Bar 1 therefore has zero height, and bar 10 is at x = 165, top 136, height
            // 54. The 7 x 2 base bar at (67, 188) is the only visible mark for level 1.
            MediaGraphics.fillRectangle(startX + k * soundBarWidth + (k - 1) * soundBarGap, startY - (k - 1) * soundBarRise, soundBarWidth, (k - 1) * soundBarRise, 0, 2696225);
        }
        
        // 绘制激活的音量条（橙色）
        // 音量大于0时绘制最小的激活音量条
        if (this.level > 0) {
            // The base bar turns orange for any level from 1 upward.
            MediaGraphics.fillRectangle(startX + 2 * soundBarGap, startY - soundBarRise + 4, soundBarWidth, 2, 0, 16751616);
        }
        // 绘制其他激活的音量条，数量等于当前音量级别
        for (int j = 1; j <= this.level; j++) {
            // Bars 1 through level are redrawn in orange over the grey set. At level 0 only grey
            // shows.
            MediaGraphics.fillRectangle(startX + j * soundBarWidth + (j - 1) * soundBarGap, startY - (j - 1) * soundBarRise, soundBarWidth, (j - 1) * soundBarRise, 0, 16751616);
        }
        
        // 绘制确认按钮
        MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
        // 绘制返回按钮
        MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
        // 刷新显示缓冲区
        MediaGraphics.flushGraphics();
    }
    
    /**
     * 显示设置界面的主要方法
     */
    public void show() {
        // The key is handled after painting, so a volume change appears in the bars on the
        // following frame.
        this.paint();                                    // 绘制界面
        this.handleKey(GameView.keyState);              // 处理按键输入
        GameView.clearKeyFlag(GameView.keyState);       // 清除按键标志
    }
    
    /**
     * 处理按键输入
     * @param keyState 当前按键状态
     */
    public void handleKey(int keyState) {
        switch (keyState) {
            case 4096: {                        // 确认设置
                // Here the working level becomes the stored volume. Cancel never reaches this
                // assignment.
                MediaGraphics.volume = this.level;          // 保存音量设置
                System.out.println(new StringBuffer().append("templevel=").append(this.level).toString());  // 调试输出
                // soundEnabled follows whether volume is non-zero, and it is what decides
                // whether music plays.
                if (MediaGraphics.volume == 0) {
                    GameView.soundEnabled = false;       // 音量为0时清除该标志
                } else {
                    GameView.soundEnabled = true;        // 音量不为0时设置该标志
                    // At volume 0, setVolume is skipped, so the player keeps whatever level it
                    // last had.
                    MediaGraphics.setVolume(this.level);    // 设置音量
                }
                this.releaseImages();                       // 释放图片资源
                GameView.screenState = GameView.returnState; // 返回到之前的状态
                if (GameView.screenState == 3) {
                    GameView.pauseMenuScreen.loadImages();  // 返回暂停菜单
                } else {
                    GameView.mainMenu.loadImages();         // 返回主菜单
                }
                if (GameView.soundEnabled) {
                    // With sound enabled, music is paused on confirm even at a non-zero volume.
                    MediaGraphics.pauseMusic();             // 暂停背景音乐
                }
                break;
            }
            case 8192: {                        // 取消设置
                this.releaseImages();                        // 释放图片资源
                GameView.screenState = GameView.returnState; // 返回到之前的状态
                if (GameView.screenState == 3) {
                    GameView.pauseMenuScreen.loadImages();  // 返回暂停菜单
                } else {
                    GameView.mainMenu.loadImages();         // 返回主菜单
                }
                if (GameView.soundEnabled) {
                    MediaGraphics.pauseMusic();             // 暂停背景音乐
                }
                // Cancel keeps the saved volume, so music stays off when that is 0.
                GameView.soundEnabled = MediaGraphics.volume != 0;
                // As a result, any change to soundEnabled made by the raise key during this visit
                // is undone on cancel.
                break;
            }
            case 65536: {                       // 增加音量
                // Leaving level 0 turns sound on at once and restarts track 1, before any confirm.
                // Cancel later recomputes soundEnabled from the stored volume.
                if (this.level == 0) {
                    GameView.soundEnabled = true;        // 音量从0开始时设置该标志
                    MediaGraphics.playTrack(1);             // 播放背景音乐
                }
                this.level++;                               // 增加音量级别
                // At 10, a further press stays at 10 but still calls setVolume with 10.
                if (this.level > 10) {
                    this.level = 10;                        // 限制最大音量
                }
                MediaGraphics.setVolume(this.level);        // 设置音量
                break;
            }
            case 32768: {                       // 减少音量
                this.level--;                               // 减少音量级别
                // At 0, a further press stays at 0 and calls pauseMusic again. soundEnabled is not
                // changed here; only confirm or cancel sets it.
                if (this.level < 0) {
                    this.level = 0;                         // 限制最小音量
                }
                if (this.level == 0) {
                    MediaGraphics.pauseMusic();             // 音量为0时暂停音乐
                } else {
                    MediaGraphics.setVolume(this.level);    // 设置音量
                }
                break;
            }
        }
    }
    
    /**
     * 释放所有图片资源
     */
    public void releaseImages() {
        // These references must be loaded again before paint can run.
        this.uiImage = null;                                      // 释放UI图片
        this.settingMenuImage = null;                             // 释放设置菜单图片
        this.enterImage = null;                                   // 释放确认按钮图片
        this.backImage = null;                                    // 释放返回按钮图片
    }
}
