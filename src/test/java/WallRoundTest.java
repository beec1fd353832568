import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 4, job 1, and the round's rules: a won round paints the wall, a failed one leaves it. */
public class WallRoundTest {

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.newGame();
        Phone.world().pansDone = 1;
    }

    private static void backInPlayAt(int x, int y) {
        assertEquals(4, GameView.screenState);
        assertEquals(2, GameplayScreen.state);
        assertFalse(GameplayScreen.wallRoundPending);
        assertEquals(x, Phone.player().posX);
        assertEquals(y, Phone.player().posY);
        assertNotNull(Phone.player().spriteData);  // rebuilt after low-memory mode
    }

    @Test
    public void aWrongArrowOrTheTimeRunningOutFails() {
        Phone.startWallRound(1);
        int x = Phone.player().posX;
        int y = Phone.player().posY;
        int wrong = Phone.ARROWS[(GameView.introScreen.strokes[0] + 1) % 4];
        Phone.press(wrong);
        Phone.until(() -> GameView.screenState == 4, 30);
        backInPlayAt(x, y);
        assertFalse(IntroScreen.wallPainted[1]);
        assertFalse(GameView.wallWon);

        Phone.place(Phone.player(), x, y + 80);    // away, and back: the wall is still open
        Phone.frames(2);
        Phone.startWallRound(1);
        Phone.until(() -> GameView.screenState == 4, 80);  // no key: the time runs out
        assertFalse(IntroScreen.wallPainted[1]);
    }

    @Test
    public void aWonRoundPaintsTheWallAndSavesThePlace() {
        Phone.startWallRound(0);
        int x = Phone.player().posX;
        int y = Phone.player().posY;
        int picture = Phone.sprite(11, 0).hitY;
        Phone.paintWall();
        backInPlayAt(x, y);
        assertTrue(IntroScreen.wallPainted[0]);
        assertEquals(1, Phone.sprite(11, 0).getAnimId());   // painted
        assertTrue(GalleryScreen.unlocked[picture]);
        assertTrue(GameView.wallWon);
        assertEquals(x, GameView.savedX);
        assertEquals(y, GameView.savedY);
        assertEquals(1, GameView.savedPans);
        assertEquals(0, GameView.savedStage);
        assertFalse(GameplayScreen.won);           // the other wall is still open
    }
}
