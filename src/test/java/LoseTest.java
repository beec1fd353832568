import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 3, job 3: touching police or running out of time loses the level. */
public class LoseTest {

    @Test
    public void touchingPoliceAndTheTimerLose() {
        Phone.start();
        Phone.newGame();
        SpriteAnimator police = Phone.sprite(9, 0);
        Phone.place(Phone.player(), police.posX, police.posY);
        Phone.until(() -> GameplayScreen.lost, 5);
        Phone.until(() -> GameView.screenState == 5, 60);   // the banner, then level select
        assertNull(GameWorld.tilesets[0]);                   // the level is freed

        Phone.press(Phone.LSOFT);                  // level 0 again, from the start
        Phone.press(Phone.LSOFT);
        Phone.until(() -> GameplayScreen.state == 2, 20);
        Phone.press(Phone.FIRE);
        GameView.timeLeft = 15;
        Phone.until(() -> GameplayScreen.lost, 10);
        int left = GameView.timeLeft;
        Phone.frames(3);
        assertEquals(left, GameView.timeLeft);    // the timer stops with the loss
        Phone.until(() -> GameView.screenState == 5, 60);
    }
}
