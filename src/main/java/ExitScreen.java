/*
 * Draws the exit confirmation screen and routes its two keys. GameView.fromTitleMenu chooses both
 * the prompt text and where confirm leads. When it is set, confirm sets returnState to 10, moves
 * to state 18 and loads confirmScreen, and keeps this screen's images. When it is clear, confirm
 * frees the images and moves to the main menu in state 2. Back frees the images and returns to
 * whatever GameView.returnState holds, loading the pause menu for state 3 and the main menu for
 * any other value. loadImages must run before show, because paint reads exitMenuImage's height.
 */
import javax.microedition.lcdui.Image;

/**
 * 退出界面类
 * 负责显示退出确认界面和处理退出逻辑
 */
public class ExitScreen {
    // 私有成员变量
    private Image uiImage = null;           // UI图片
    private Image enterImage = null;        // 确认按钮图片
    private Image backImage = null;         // 返回按钮图片
    private Image exitMenuImage = null;     // 退出菜单背景图片
    
    /**
     * 加载界面所需的图片资源
     */
    public void loadImages() {
        this.uiImage = MediaGraphics.loadImage("UI");               // 加载UI图片
        this.exitMenuImage = MediaGraphics.loadImage("exitmenu");   // 加载退出菜单背景
        this.enterImage = MediaGraphics.loadImage("enter");         // 加载确认按钮图片
        this.backImage = MediaGraphics.loadImage("back");           // 加载返回按钮图片
    }
    
    /**
     * 绘制退出界面的所有元素
     */
    public void paint() {
        // 绘制主UI背景
        MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
        // 绘制退出菜单背景
        MediaGraphics.drawImageAnchored(this.exitMenuImage, 120, this.exitMenuImage.getHeight() >> 1, 3);
        
        // 根据当前状态显示不同的文本
        if (GameView.fromTitleMenu) {
            // fromTitleMenu picks the wording here and also picks where the confirm key leads in
            // handleKey.
            MediaGraphics.drawText("确认退出", 120, 160, 16777215, 17);      // 确认退出文本
        } else {
            // Both prompts are centred on x = 120, y = 160 in white. Anchor 17 is HCENTER | TOP in
            // the lcdui Graphics constants.
            MediaGraphics.drawText("是否退出游戏", 120, 160, 16777215, 17);  // 询问是否退出
        }
        
        // 绘制确认按钮
        MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
        // 绘制返回按钮
        MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
        // 刷新显示缓冲区
        MediaGraphics.flushGraphics();
    }
    
    /**
     * 显示退出界面的主要方法
     */
    public void show() {
        // Paint first, then the key, then clearing the flag, so one press is acted on in one frame
        // only.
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
            case 4096: {                        // 确认操作
                // This branch does not call releaseImages, so the exit images stay loaded while
                // state 18 runs.
                if (GameView.fromTitleMenu) {
                    GameView.returnState = 10;                    // 设置返回状态
                    GameView.screenState = 18;                    // 切换到计分板界面
                    GameView.confirmScreen.loadImages();       // 初始化计分板界面
                    break;
                }
                this.releaseImages();                             // 释放图片资源
                GameView.screenState = 2;                         // 返回主菜单
                GameView.mainMenu.loadImages();                   // 初始化主菜单
                break;
            }
            case 8192: {                        // 取消操作
                this.releaseImages();                             // 释放图片资源
                // returnState is set by whoever opened this screen. Only the value 3 leads to the
                // pause menu; every other value reloads the main menu images.
                GameView.screenState = GameView.returnState;      // 返回到之前的状态
                if (GameView.screenState == 3) {
                    GameView.pauseMenuScreen.loadImages();        // 返回暂停菜单
                    break;
                }
                GameView.mainMenu.loadImages();                   // 默认返回主菜单
                break;
            }
        }
    }
    
    /**
     * 释放所有图片资源
     */
    public void releaseImages() {
        // Once these are null, paint must not run until loadImages is called again.
        this.uiImage = null;                                      // 释放UI图片
        this.exitMenuImage = null;                                // 释放退出菜单图片
        this.enterImage = null;                                   // 释放确认按钮图片
        this.backImage = null;                                    // 释放返回按钮图片
    }
}
