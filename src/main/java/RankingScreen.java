/*
 * Shows a five-row table from GameView.ranking, where ranking[0] holds stage numbers and
 * ranking[1] holds scores, and adds new results to it. loadImages also calls SaveManager.load, so
 * the table shows the stored record each time the screen opens. Back frees the images and returns
 * to GameView.returnState, loading the pause menu for state 3 and the main menu for any other
 * value. addScore keeps ranking[1] in descending order by overwriting the last slot and bubbling
 * the new entry upward. It changes only the in-memory arrays; SaveManager.save writes them out.
 */
import javax.microedition.lcdui.Image;

/**
 * 排行榜界面类
 * 负责显示游戏排行榜信息，包括分数排名等
 */
public class RankingScreen {
    // 私有成员变量
    private Image uiImage = null;               // UI界面背景图片
    private Image backImage = null;             // 返回按钮图片
    private Image noredImage = null;            // nored图片
    private Image rankingMenuImage = null;      // 排行榜菜单背景图片
    
    /**
     * 加载排行榜界面所需的所有图片资源
     * 从游戏资源文件中加载各种UI元素图片
     */
    public void loadImages() {
        this.uiImage = MediaGraphics.loadImage("UI");                           // 加载UI背景图片
        this.rankingMenuImage = MediaGraphics.loadImage("rankingmenu");         // 加载排行榜菜单背景图片
        this.backImage = MediaGraphics.loadImage("back");                       // 加载返回按钮图片
        this.noredImage = MediaGraphics.loadImage("nored");                     // 加载nored图片
        // When a record exists this replaces GameView.ranking and the other saved fields with the
        // stored values. On an empty store it writes the current values as the first record
        // instead.
        SaveManager.load();                                                     // 加载保存的排行榜数据
    }
    
    /**
     * 绘制排行榜界面的所有元素
     * 包括背景、排名数据、文本标签和按钮
     */
    public void paint() {
        // 绘制主UI背景
        MediaGraphics.drawImageAnchored(this.uiImage, 120, 160, 3);
        // 绘制排行榜菜单背景
        MediaGraphics.drawImageAnchored(this.rankingMenuImage, 120, this.rankingMenuImage.getHeight() >> 1, 3);
        
        // 绘制排名列标题和数字
        MediaGraphics.drawText("排名", 70, this.rankingMenuImage.getHeight() + 10, 16777215, 17);
        // Rows are 20 pixels apart, starting 30 pixels below the menu image. paint reads indices 0
        // through 4, so both ranking rows need at least five entries.
        MediaGraphics.drawText("1", 70, this.rankingMenuImage.getHeight() + 30, 16777215, 17);
        MediaGraphics.drawText("2", 70, this.rankingMenuImage.getHeight() + 50, 16777215, 17);
        MediaGraphics.drawText("3", 70, this.rankingMenuImage.getHeight() + 70, 16777215, 17);
        MediaGraphics.drawText("4", 70, this.rankingMenuImage.getHeight() + 90, 16777215, 17);
        MediaGraphics.drawText("5", 70, this.rankingMenuImage.getHeight() + 110, 16777215, 17);
        
        // 绘制关卡列标题和数据
        MediaGraphics.drawText("关卡", 120, this.rankingMenuImage.getHeight() + 10, 16777215, 17);
        // Appending the int to an empty StringBuffer is how the number is turned into text for
        // drawText.
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[0][0]).toString(), 120, this.rankingMenuImage.getHeight() + 30, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[0][1]).toString(), 120, this.rankingMenuImage.getHeight() + 50, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[0][2]).toString(), 120, this.rankingMenuImage.getHeight() + 70, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[0][3]).toString(), 120, this.rankingMenuImage.getHeight() + 90, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[0][4]).toString(), 120, this.rankingMenuImage.getHeight() + 110, 16777215, 17);
        
        // 绘制分数列标题和数据
        MediaGraphics.drawText("分数", 170, this.rankingMenuImage.getHeight() + 10, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[1][0]).toString(), 170, this.rankingMenuImage.getHeight() + 30, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[1][1]).toString(), 170, this.rankingMenuImage.getHeight() + 50, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[1][2]).toString(), 170, this.rankingMenuImage.getHeight() + 70, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[1][3]).toString(), 170, this.rankingMenuImage.getHeight() + 90, 16777215, 17);
        MediaGraphics.drawText(new StringBuffer().append("").append(GameView.ranking[1][4]).toString(), 170, this.rankingMenuImage.getHeight() + 110, 16777215, 17);
        
        // 绘制返回按钮
        MediaGraphics.drawImageAnchored(this.backImage, 240, 320, 40);
        // 刷新显示缓冲区
        MediaGraphics.flushGraphics();
    }
    
    /**
     * 显示排行榜界面
     * 执行绘制、输入处理和状态更新
     */
    public void show() {
        // Only back is handled, but show still clears whatever key arrived, so any other press is
        // simply dropped.
        this.paint();                                           // 绘制界面
        this.handleKey(GameView.keyState);                     // 处理按键输入
        GameView.clearKeyFlag(GameView.keyState);              // 清除按键标志
    }
    
    /**
     * 处理排行榜界面的按键输入
     * @param keyState 当前按键状态
     */
    public void handleKey(int keyState) {
        // Only 8192 has a case. Every other key code falls through the switch and changes nothing.
        switch (keyState) {
            case 8192: {
                this.releaseImages();                               // 释放图片资源
                GameView.screenState = GameView.returnState;        // 返回上一个界面状态
                if (GameView.screenState == 3) {
                    GameView.pauseMenuScreen.loadImages();          // 如果返回到暂停菜单，显示暂停菜单
                    break;
                }
                GameView.mainMenu.loadImages();                     // 否则显示主菜单
                break;
            }
        }
    }
    
    /**
     * 添加分数到排行榜
     * @param stage 关卡编号
     * @param score 分数
     * 将分数添加到排行榜并重新排序
     */
    public void addScore(int stage, int score) {
        // 如果分数不低于最低分，则添加到排行榜
        if (score >= GameView.ranking[1][GameView.ranking[1].length - 1]) {
            // 将新分数添加到末尾
            GameView.ranking[0][GameView.ranking[0].length - 1] = stage;
            // The candidate overwrites the current lowest entry. A score equal to the lowest one
            // still gets in, and a lower one is discarded untouched.
            GameView.ranking[1][GameView.ranking[1].length - 1] = score;
            
            // 重新排序所有分数，保持降序排列
            for (int i = GameView.ranking[1].length - 1; i > 0; i--) {
                // 如果当前分数不小于前一个分数，则交换位置
                if (GameView.ranking[1][i] >= GameView.ranking[1][i - 1]) {
                    // 交换关卡编号
                    GameView.ranking[0][i] ^= GameView.ranking[0][i - 1];
                    // Three XORs exchange the two stage numbers without a temporary. This works
                    // because i and i - 1 are always different slots.
                    GameView.ranking[0][i - 1] ^= GameView.ranking[0][i];
                    GameView.ranking[0][i] ^= GameView.ranking[0][i - 1];
                    
                    // 交换分数
                    GameView.ranking[1][i] ^= GameView.ranking[1][i - 1];
                    // Scores are swapped the same way. Example: scores 90, 70, 50, 30, 10 plus
                    // stage 3 with score 60 become 90, 70, 50, 30, 60. The new entry then moves
                    // past 30 and 50 and stops below 70, giving 90, 70, 60, 50, 30. The loop runs
                    // all the way to index 1, and because it tests >=, any equal neighbours higher
                    // in the list also trade places.
                    GameView.ranking[1][i - 1] ^= GameView.ranking[1][i];
                    GameView.ranking[1][i] ^= GameView.ranking[1][i - 1];
                }
            }
        }
    }
    
    /**
     * 释放所有图片资源
     * 将图片引用设置为null以释放内存
     */
    public void releaseImages() {
        // After this, paint would fail on rankingMenuImage. The data in GameView.ranking is left
        // as it is.
        this.uiImage = null;            // 释放UI背景图片
        this.rankingMenuImage = null;   // 释放排行榜菜单图片
        this.backImage = null;          // 释放返回按钮图片
        this.noredImage = null;         // 释放nored图片
    }
}
