import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 3, job 1: new game runs to play on level 0: intro text, loading bar, opening popup. */
public class NewGameTest {

    @Test
    public void newGameStartsLevelZero() {
        Phone.start();
        Phone.openTitleItem(0);
        Phone.press(Phone.FIRE);                   // the character
        assertEquals(4, GameView.screenState);
        assertEquals(0, GameplayScreen.state);     // the level's intro text
        assertEquals(0, GameView.level);
        Phone.until(TextPager::isPageDone, 50);
        Phone.press(Phone.FIRE);                   // the last page: loading
        assertEquals(1, GameplayScreen.state);
        Phone.until(() -> GameplayScreen.state == 2, 10);
        assertTrue(GameplayScreen.openingPopup);      // the opening popup
        assertNotNull(Phone.player());
        Phone.press(Phone.FIRE);
        assertFalse(GameplayScreen.openingPopup);
        int y = Phone.player().posY;
        Phone.hold(Phone.UP, 5);
        assertTrue(Phone.player().posY < y);
    }
}
