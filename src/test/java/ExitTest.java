import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 2: exit, confirmed, opens the confirm screen, whose buttons end the app. */
public class ExitTest {

    @Test
    public void exitConfirmedEndsTheApp() {
        Phone.start();
        Phone.openTitleItem(8);
        Phone.press(Phone.LSOFT);
        assertEquals(18, GameView.screenState);
        Phone.press(Phone.RSOFT);
        assertFalse(GameView.running);
        assertFalse(GameView.openUrlOnExit);
    }
}
