/*
 * Shows the character choice screen, with two portraits in outlined panels just above and below
 * the vertical centre y = 160 and an outline around whichever one GameView.boySelected picks. A
 * caller runs loadImages first and then show once per frame; show paints, acts on
 * GameView.keyState through handleKey, then clears that key flag. Confirm enters screen state 4
 * and starts the level, back enters state 2 and loads the main menu, and both null every image, so
 * paint must not run again until loadImages is called. Four other key codes each flip the shared
 * selection flag.
 */
import javax.microedition.lcdui.Image;

/**
 * 角色选择界面类
 * 负责显示男女角色选择界面和处理角色选择逻辑
 */
public class ActorSelectScreen {
    // 私有成员变量
    private Image enterImage;           // 确认按钮图片
    private Image backImage;            // 返回按钮图片
    private Image boyImage;             // 男孩角色图片
    private Image girlImage;            // 女孩角色图片
    private Image actorMenuImage;       // 角色选择菜单背景图片
    private Image uiImage;              // UI图片
    
    /**
     * 构造函数，初始化所有图片为null
     */
    public ActorSelectScreen() {
        // Every image starts null, so paint throws on its first getHeight call unless loadImages
        // has run.
        this.enterImage = null;
        this.backImage = null;
        this.boyImage = null;
        this.girlImage = null;
        this.actorMenuImage = null;
        this.uiImage = null;
    }
    
    /**
     * 加载角色选择界面所需的图片资源
     */
    public void loadImages() {
        // Each call replaces all six references, so calling it again after releaseImages restores
        // a drawable screen.
        this.uiImage = MediaGraphics.loadImage("UI");           // 加载UI图片
        this.backImage = MediaGraphics.loadImage("back");       // 加载返回按钮图片
        this.enterImage = MediaGraphics.loadImage("enter");     // 加载确认按钮图片
        this.boyImage = MediaGraphics.loadImage("boy");         // 加载男孩角色图片
        this.girlImage = MediaGraphics.loadImage("girl");       // 加载女孩角色图片
        this.actorMenuImage = MediaGraphics.loadImage("actormenu");  // 加载角色选择菜单背景图片
    }
    
    /**
     * 绘制角色选择界面的所有元素
     */
    public void paint() {
        // 绘制主UI背景
        MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
        // 绘制角色选择菜单背景
        MediaGraphics.drawImageAnchored(this.actorMenuImage, 120, this.actorMenuImage.getHeight() >> 1, 3);
        
        // 定义角色选择相关的布局变量
        int centerY = 160;                                  // 垂直中心位置
        // Both panels take their width from the boy image. The boy panel also takes its height
        // from it, and the girl panel takes its height from the girl image further down.
        int panelWidth = this.boyImage.getWidth();          // 面板宽度
        int panelHeight = this.boyImage.getHeight();        // 面板高度
        // Shift binds looser than subtraction, so this is (240 - width) / 2 - 1. With a 100 x 80
        // boy image, x = 70 - 1 = 69 and y = 160 - 80 - 10 - 1 = 69. The panel starts one pixel
        // left of and above the portrait and is one pixel larger, which leaves a one-pixel border.
        int panelX = (240 - panelWidth >> 1) - 1;          // 男孩面板X坐标（居中）
        int panelY = centerY - panelHeight - 10 - 1;       // 男孩面板Y坐标（中心上方10像素）
        
        // 绘制男孩角色面板
        MediaGraphics.drawPanel(panelX, panelY, panelWidth + 1, panelHeight + 1, 20, 16751616, 16777215);
        
        // 绘制女孩角色选择面板
        panelX = (240 - panelWidth >> 1) - 1;              // 重新计算X坐标
        // Gives y = 169, one pixel above the girl portrait drawn at y = 170.
        panelY = centerY + 10 - 1;                          // 女孩面板Y坐标（中心下方10像素）
        // 使用女孩图片的高度
        panelHeight = this.girlImage.getHeight();
        MediaGraphics.drawPanel(panelX, panelY, panelWidth + 1, panelHeight + 1, 20, 16751616, 16777215);
        
        // 绘制男孩角色图片
        int boyX = 240 - this.boyImage.getWidth() >> 1;    // 男孩图片X坐标（居中）
        int boyY = centerY - this.boyImage.getHeight() - 10; // 男孩图片Y坐标
        MediaGraphics.drawImageAnchored(this.boyImage, boyX, boyY, 0);
        
        // 绘制女孩角色图片
        int girlX = 240 - this.boyImage.getWidth() >> 1;   // 女孩图片X坐标（居中）
        int girlY = centerY + 10;                           // 女孩图片Y坐标
        MediaGraphics.drawImageAnchored(this.girlImage, girlX, girlY, 0);
        
        // 标志为false时高亮女孩面板
        if (!GameView.boySelected) {
            // The highlight sits two pixels outside the portrait and is three pixels larger in
            // each direction, so it encloses the one-pixel panel border. With the 100 x 80
            // example, the girl outline starts at (68, 168).
            MediaGraphics.drawPanelPlain((240 - this.boyImage.getWidth() >> 1) - 2, centerY + 10 - 2, this.boyImage.getWidth() + 3, this.girlImage.getHeight() + 3, 20, 0, GameView.graphics);
        } else {
            // 标志为true时高亮男孩面板
            MediaGraphics.drawPanelPlain((240 - this.boyImage.getWidth() >> 1) - 2, centerY - this.boyImage.getHeight() - 10 - 2, this.boyImage.getWidth() + 3, this.boyImage.getHeight() + 3, 20, 0, GameView.graphics);
        }
        
        // 绘制确认按钮
        MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
        // 绘制返回按钮
        MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
        // 刷新显示缓冲区
        MediaGraphics.flushGraphics();
    }
    
    /**
     * 显示角色选择界面的主要方法
     */
    public void show() {
        // Painting comes before key handling, so a key that releases the images takes effect after
        // this frame has already drawn.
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
            case 4096:                          // 确认角色选择
            // Both key codes confirm. Game values are reset before the level starts, which reads
            // the equipped skateboard, and before this screen lets go of its own.
            case 262144: {
                // 角色选择完成，切换到游戏界面
                GameView.screenState = 4;       // 切换到游戏状态
                // The game values are reset before startLevel runs and before releaseImages, which
                // matches the order stated for the confirm case.
                GameView.resetGameValues();     // 重置游戏数值
                GameView.gameplayScreen.startLevel();    // 初始化游戏界面
                // After this, paint would dereference null images, which is why the screen state
                // has already moved away from this screen.
                this.releaseImages();           // 释放图片资源
                break;
            }
            case 8192: {                        // 返回主菜单
                GameView.screenState = 2;       // 切换到主菜单状态
                // The main menu's images are loaded before this screen drops its own, so the next
                // frame in state 2 has something to draw.
                GameView.mainMenu.loadImages();          // 初始化主菜单
                this.releaseImages();           // 释放图片资源
                break;
            }
            case 16384:
            case 32768: {
                // There are only two characters, so a flip is the whole move: pressing either key
                // of either pair twice returns to the starting choice.
                GameView.boySelected = !GameView.boySelected; // 切换当前选中的角色
                break;
            }
            case 65536:
            case 131072: {
                GameView.boySelected = !GameView.boySelected; // 切换当前选中的角色
                break;
            }
        }
    }
    
    /**
     * 释放所有图片资源
     */
    public void releaseImages() {
        // Clearing the references lets the images be collected while another screen runs.
        // loadImages must be called before this screen is shown again.
        this.uiImage = null;                // 释放UI图片
        this.enterImage = null;             // 释放确认按钮图片
        this.backImage = null;              // 释放返回按钮图片
        this.boyImage = null;               // 释放男孩角色图片
        this.actorMenuImage = null;         // 释放角色选择菜单背景图片
        this.girlImage = null;              // 释放女孩角色图片
    }
}
