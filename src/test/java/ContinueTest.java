import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 4, job 3: level select resumes a level left after a won round, at the saved place. */
public class ContinueTest {

    @Test
    public void theLevelLeftAfterAWonRoundResumesAndAnyOtherPickStartsFresh() {
        Phone.start();
        Phone.newGame();
        Phone.world().pansDone = 1;
        Phone.startWallRound(0);
        Phone.paintWall();
        int x = GameView.savedX;
        int y = GameView.savedY;
        SpriteAnimator police = Phone.sprite(9, 0);
        Phone.place(Phone.player(), police.posX, police.posY);
        Phone.until(() -> GameView.screenState == 5, 80);   // lost: level select

        Phone.press(Phone.LSOFT);                  // level 0, the one left
        assertEquals(4, GameView.screenState);
        assertEquals(2, GameplayScreen.state);     // no intro, no loading: play
        assertEquals(x, Phone.player().posX);
        assertEquals(y, Phone.player().posY);
        assertTrue(IntroScreen.wallPainted[0]);
        assertEquals(GameView.policeSpeeds[0], police.animSpeed);
        assertFalse(GameplayScreen.lost);
        Phone.frames(3);
        Phone.place(police, 100, 400);
        Phone.frames(3);

        GameView.maxLevel = 1;                    // level select reads it from the save
        SaveManager.save();
        Phone.place(Phone.player(), police.posX, police.posY);
        Phone.until(() -> GameView.screenState == 5, 80);
        Phone.press(Phone.DOWN);                   // level 1: fresh
        Phone.press(Phone.LSOFT);
        assertEquals(1, GameView.level);
        assertEquals(0, GameplayScreen.state);
    }
}
