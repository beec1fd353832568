import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 1: the music question, the logo, the title and its menu. */
public class StartTest {

    @Test
    public void musicQuestionLogoTitleAndMenuThatWraps() {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "MyMidlet"});
        Phone.until(() -> MyMidlet.instance != null && GameView.frameStart != 0, 100);
        Phone.view = MyMidlet.instance.gameScreen;
        assertEquals(1, GameView.screenState);

        Phone.press(Phone.LSOFT);                  // yes: music on
        assertTrue(GameView.soundEnabled);
        assertEquals(5, MediaGraphics.volume);
        assertEquals(2, MediaGraphics.currentTrack);
        assertEquals(1, GameView.screenState);     // the logo plays first
        Phone.until(() -> GameView.screenState == 2, 100);

        Phone.press(Phone.NUM9);                   // any key shows the menu
        Phone.press(Phone.UP);                     // from item 0 up to item 8, exit
        Phone.press(Phone.FIRE);
        assertEquals(10, GameView.screenState);
        Phone.press(Phone.RSOFT);
        assertEquals(2, GameView.screenState);

        Phone.press(Phone.NUM9);
        Phone.press(Phone.DOWN);                   // the menu kept item 8: down wraps to item 0
        Phone.press(Phone.FIRE);
        assertEquals(12, GameView.screenState);
    }
}
