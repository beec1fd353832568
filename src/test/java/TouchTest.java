import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 7: a tap on one of the on-screen button areas acts as its key. */
public class TouchTest {

    private static void tap(int x, int y) {
        Phone.onEventThread(() -> Phone.view.pointerPressed(x, y));
        Phone.frames(2);
        Phone.onEventThread(() -> Phone.view.pointerReleased(x, y));
        Phone.frames(1);
    }

    @Test
    public void tapsOnTheButtonAreasActAsKeys() {
        Phone.start();
        tap(120, 300);                             // down
        tap(120, 300);
        tap(115, 275);                             // the middle: select
        assertEquals(18, GameView.screenState);    // item 2, more games
        tap(170, 250);                             // right soft
        assertEquals(2, GameView.screenState);
    }
}
