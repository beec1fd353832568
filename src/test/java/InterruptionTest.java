import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 5: hidden by the host, the game shows the return hint until the right soft key. */
public class InterruptionTest {

    @Test
    public void theReturnHintGoesBackToTheScreenThatWasShowing() {
        Phone.start();
        Phone.openTitleItem(6);                    // help
        Phone.onEventThread(() -> Phone.view.hideNotify());
        Phone.frames(2);
        assertEquals(16, GameView.screenState);
        Phone.onEventThread(() -> Phone.view.hideNotify()); // a second hide keeps the saved screen
        Phone.press(Phone.LSOFT);
        assertEquals(16, GameView.screenState);
        Phone.press(Phone.RSOFT);
        assertEquals(8, GameView.screenState);
    }
}
