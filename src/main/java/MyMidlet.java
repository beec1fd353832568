/*
 * MIDlet entry point. It builds one GameView and stores itself in the static instance. On start it
 * shows the view and calls showNotify; on pause it forwards to hideNotify; on destroy it clears
 * the display and then calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMidlet
extends MIDlet
{
    /**
     * 构造函数，设置单例实例
     */
    public MyMidlet() { instance = this; }
    
    /**
     * 应用程序销毁方法，终止游戏
     * @param unconditional 是否无条件销毁
     */
    public void destroyApp(boolean unconditional)
    {
        // Clearing the current Displayable before notifyDestroyed takes the game view off the
        // screen first.
        Display.getDisplay(this).setCurrent(null);  // 清空显示
        notifyDestroyed();                          // 通知销毁
    }
    
    /**
     * 应用程序暂停方法，隐藏游戏界面
     */
    public void pauseApp()
    {
        gameScreen.hideNotify();
    }
    
    /**
     * 应用程序启动方法，显示游戏界面
     */
    public void startApp()
    {
        Display.getDisplay(this).setCurrent(gameScreen);
        gameScreen.showNotify();
    }
    
    public static MyMidlet instance;
    /**
     * The view is created with the MIDlet, so it already exists when startApp first sets it as
     * current.
     */
    public GameView gameScreen = new GameView();  // 游戏主视图
}
