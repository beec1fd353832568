import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 4, job 2: with every wall done the level is won, tallied and the next one starts. */
public class LevelWinTest {

    private static void paintBothWalls() {
        Phone.world().pansDone = 1;
        Phone.startWallRound(0);
        Phone.paintWall();
        Phone.startWallRound(1);
        Phone.paintWall();
        assertTrue(GameplayScreen.won);
    }

    @Test
    public void theResultLeadsToTheNextLevelAndWinningLevelFourToTheTitle() {
        Phone.start();
        Phone.newGame();
        GameView.paintLeft = 3;
        paintBothWalls();
        Phone.until(() -> GameView.screenState == 14, 60);  // the banner, then the result
        int time = GameView.timeLeft;
        int points = GameView.points;
        Phone.frames(25);
        assertTrue(GameView.timeLeft < time);     // the time counts down into points
        assertTrue(GameView.points > points);
        Phone.press(Phone.LSOFT);                  // skips the rest of the count
        assertEquals(0, GameView.timeLeft);
        assertEquals(0, GameView.paintLeft);
        assertEquals(6, GameView.gold);           // 2 gold for each paint left
        GameView.points = 150;
        Phone.frames(25);
        Phone.press(Phone.LSOFT);                  // on to level 1
        assertEquals(1, GameView.level);
        assertEquals(0, GameplayScreen.state);
        assertEquals(1, GameView.maxLevel);
        assertEquals(150, GameView.ranking[1][4]);
        assertEquals(2, GameView.ranking[0][4]);

        GameView.level = 4;                   // the last level
        GameView.gameplayScreen.startLevel();
        Phone.press(Phone.LSOFT);
        Phone.until(() -> GameplayScreen.state == 2, 20);
        Phone.press(Phone.FIRE);
        paintBothWalls();
        GameView.timeLeft = 20;                   // won with 2 left: the banner runs no clock down
        Phone.until(() -> GameView.screenState == 2, 60);
    }
}
