import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 2, job 3: the pause menu, its six rows, its sub-screens and the way back to play. */
public class PauseMenuTest {

    @Test
    public void everyRowOpensItsScreenAndComesBack() {
        Phone.start();
        Phone.newGame();
        Phone.press(Phone.LSOFT);
        assertEquals(3, GameView.screenState);
        assertEquals(0, PauseMenu.selectedRow);
        Phone.press(Phone.UP);                     // wraps to the last row
        assertEquals(5, PauseMenu.selectedRow);
        Phone.press(Phone.DOWN);
        assertEquals(0, PauseMenu.selectedRow);

        int[] screens = {6, 13, 8, 9, 10};         // sound, shop, help, about, exit
        for (int row = 1; row <= 5; row++) {
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
            assertEquals(screens[row - 1], GameView.screenState);
            Phone.press(Phone.RSOFT);
            assertEquals(3, GameView.screenState);
        }

        Phone.press(Phone.DOWN);                   // row 0 again: resume
        Phone.press(Phone.FIRE);
        assertEquals(4, GameView.screenState);
        assertEquals(2, GameplayScreen.state);

        Phone.press(Phone.LSOFT);
        for (int row = 0; row < 5; row++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LSOFT);                  // exit confirmed: to the title
        assertEquals(2, GameView.screenState);
    }
}
