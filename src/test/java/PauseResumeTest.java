/*
 * Checks that pausing play in low-memory mode frees the tilesets and the player's sprite data but
 * keeps the player's position, and that resuming reloads them so the player walks on from the same
 * place.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 3, job 4: pausing frees the level in low-memory mode; resuming rebuilds it. */
public class PauseResumeTest {

    @Test
    public void theLevelIsFreedAndRebuiltAndPlayGoesOn() {
        Phone.start();
        Phone.newGame();
        // With pansDone at 1, trigger slot 0 is never armed, so its pan cannot start during the
        // walk.
        Phone.world().pansDone = 1;
        Phone.hold(Phone.UP, 10);
        Phone.press(Phone.NUM0);
        SpriteAnimator p = Phone.player();
        int x = p.posX;
        int y = p.posY;
        Phone.press(Phone.LSOFT);
        assertEquals(3, GameView.screenState);
        assertNull(GameWorld.tilesets[0]);
        assertNull(p.spriteData);
        Phone.press(Phone.RSOFT);                  // resume
        assertEquals(4, GameView.screenState);
        assertNotNull(GameWorld.tilesets[0]);
        assertNotNull(p.spriteData);
        assertEquals(x, p.posX);
        assertEquals(y, p.posY);
        Phone.hold(Phone.UP, 5);
        assertTrue(p.posY < y);
    }
}
