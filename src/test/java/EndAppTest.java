import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 2: more games ends the app through the frame loop and asks for the portal link. */
public class EndAppTest {

    @Test
    public void moreGamesEndsTheApp() {
        Phone.start();
        Phone.openTitleItem(2);
        Phone.press(Phone.LSOFT);
        assertTrue(GameView.openUrlOnExit);
        assertFalse(GameView.running);
        long last = GameView.frameStart;
        Phone.sleep(500);
        assertEquals(last, GameView.frameStart);  // the loop has ended
    }
}
