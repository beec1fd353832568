/*
 * Drives one level-0 game through the Phone helper and checks play: walking that speeds up and
 * glides, blocking props, a camera kept inside the level, can pickup, the minimap key, the
 * camera-pan trigger, hint text and the paint stun. The game starts once for the class. Before
 * each test the player is braked and the pan trigger is marked done, so each test begins from a
 * still player with the camera under its control. The world and the GameView counters are shared
 * statics, so each test places the player itself and resets any counter it asserts on.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 3, job 2: play on level 0. */
public class PlayTest {

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.newGame();
    }

    @Before
    public void still() {
        Phone.press(Phone.NUM0);                   // brake
        // With the pan marked done, the trigger cannot seize the camera mid-test. The trigger test
        // sets it back to 0 itself.
        Phone.world().pansDone = 1;                   // the level's one pan is done
    }

    @Test
    public void arrowsWalkSpeedBuildsAndZeroBrakes() {
        SpriteAnimator p = Phone.player();
        Phone.place(p, 240, 640);
        // UP stays pressed until the release further down, so every frame in between moves the
        // player.
        Phone.onEventThread(() -> Phone.view.keyPressed(Phone.UP));
        int y0 = p.posY;
        Phone.frames(4);
        // Y falls while walking up. The first 4 frames are measured, then 4 more after a further
        // 20, so late > early shows the speed building up.
        int early = y0 - p.posY;
        Phone.frames(20);
        int y1 = p.posY;
        Phone.frames(4);
        int late = y1 - p.posY;
        Phone.onEventThread(() -> Phone.view.keyReleased(Phone.UP));
        assertTrue(early + " then " + late, late > early);
        Phone.frames(2);
        // The position at release is y1 - late. Still falling after two frames without a key, the
        // player keeps gliding.
        assertTrue(p.posY < y1 - late);            // it glides on
        Phone.press(Phone.NUM0);
        int y2 = p.posY;
        Phone.frames(5);
        // After 0 is pressed, five frames leave posY unchanged.
        assertEquals(y2, p.posY);
    }

    @Test
    public void propsAndBoxesBlock() {
        SpriteAnimator p = Phone.player();
        Phone.place(p, 120, 650);                  // below the box
        Phone.hold(Phone.UP, 25);
        // In 25 frames from 650, the player may climb at most 26 pixels, to 624, before the box
        // stops it.
        assertTrue("at " + p.posY, p.posY >= 624);
        Phone.press(Phone.NUM0);
        Phone.place(p, 240, 300);                  // below the bench
        Phone.hold(Phone.UP, 25);
        assertTrue("at " + p.posY, p.posY >= 274);
    }

    @Test
    public void theCameraFollowsAndStaysInsideTheLevel() {
        GameWorld w = Phone.world();
        Phone.place(Phone.player(), 240, 710);     // the bottom edge, facing up
        // 30 * 24 - 320 = 400, the camera Y this test expects at the bottom edge.
        Phone.until(() -> w.cameraY == 30 * 24 - 320, 80);
        SpriteAnimator police = Phone.sprite(9, 0);
        police.frameData[2] = 0;                   // standing still, out of the way
        Phone.place(Phone.player(), 450, 500);
        Phone.hold(Phone.UP, 60);                  // up to the top edge
        // Movement is restored before the asserts, so a failing assert cannot leave the police
        // frozen for later tests.
        police.frameData[2] = 1;
        assertEquals(60, Phone.player().posY);
        assertEquals(0, w.cameraY);
        // 20 * 24 - 240 = 240, so cameraX must lie in 0..240.
        assertTrue(w.cameraX >= 0 && w.cameraX <= 20 * 24 - 240);
    }

    @Test
    public void cansArePickedUpAndFlyToTheCounter() {
        // Zeroed so that exactly one pickup shows as 1 in both counters.
        GameView.paintLeft = 0;
        GameView.paintUsed = 0;
        SpriteAnimator can = Phone.sprite(12, 0);
        // Starts at sprite 0 and stops at the first can whose actionId is still 12.
        for (int i = 1; can.actionId != 12; i++) {
            can = Phone.sprite(12, i);             // one that is still standing
        }
        Phone.place(Phone.player(), can.posX, can.posY + 5);
        Phone.until(() -> GameView.paintLeft == 1, 40);
        assertEquals(1, GameView.paintUsed);
        assertEquals(4, can.actionId);             // gone until it comes back
    }

    @Test
    public void nineTogglesTheMinimap() throws Exception {
        // The private flag is read before and after the key, so the test holds whichever state
        // earlier tests left.
        java.lang.reflect.Field minimap = GameplayScreen.class.getDeclaredField("minimapVisible");
        minimap.setAccessible(true);
        boolean shown = minimap.getBoolean(GameView.gameplayScreen);
        Phone.press(Phone.NUM9);
        assertEquals(!shown, minimap.getBoolean(GameView.gameplayScreen));
    }

    @Test
    public void theTriggerPansTheCameraAndGivesControlBack() {
        GameWorld w = Phone.world();
        // Re-arms the trigger that the per-test setup marked done.
        w.pansDone = 0;
        Phone.place(Phone.player(), 240, 300);     // on the trigger's tiles
        Phone.until(w::isScrolling, 5);
        Phone.until(() -> w.cameraX == 0 && w.cameraY == 0, 40);
        // Order matters: scrolling starts within 5 frames, the camera reaches (0, 0), and the
        // pending move then clears as control returns.
        Phone.until(() -> !w.hasPendingMove, 40);
        assertEquals(1, w.pansDone);
        assertNotEquals(0, w.cameraY);             // back where it was
        int y = Phone.player().posY;
        Phone.hold(Phone.DOWN, 5);
        assertTrue(Phone.player().posY > y);
    }

    @Test
    public void selectAtAHintShowsItsText() throws Exception {
        SpriteAnimator hint = Phone.sprite(10, 1);
        Phone.place(Phone.player(), hint.posX, hint.posY + 10);
        // The field is static, hence getBoolean(null). The checked exception is wrapped because
        // the lambda cannot throw it.
        java.lang.reflect.Field indicator = GameplayScreen.class.getDeclaredField("hintPending");
        indicator.setAccessible(true);
        Phone.until(() -> {
            try {
                return indicator.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }, 10);
        Phone.press(Phone.FIRE);
        assertTrue(GameplayScreen.talkActive);
        Phone.until(TextPager::isPageDone, 50);
        Phone.press(Phone.FIRE);
        assertFalse(GameplayScreen.talkActive);
        // Moves the player 50 pixels further off, so later tests do not start at the hint.
        Phone.place(Phone.player(), hint.posX, hint.posY + 60);
    }

    @Test
    public void starStunsPoliceInReachForOneCan() {
        SpriteAnimator police = Phone.sprite(9, 0);
        // Exactly one can's worth: the first stun takes paintLeft to 0, and the second press must
        // leave it at 0.
        GameView.paintLeft = 1;
        GameView.paintUsed = 1;
        int points = GameView.points;
        Phone.place(Phone.player(), 240, 500);
        Phone.place(police, 260, 500);             // in reach, not touching
        try {
            Phone.press(Phone.STAR);
            Phone.until(() -> police.finished, 5);
            assertEquals(0, GameView.paintLeft);
            assertTrue(GameView.points > points);
            assertEquals(0, police.animSpeed);
            assertFalse(GameplayScreen.lost);
            Phone.press(Phone.STAR);               // no paint: no stun
            assertEquals(0, GameView.paintLeft);
        } finally {
            // In a finally, so the police is moved out of the way for the shared world even when
            // an assert fails.
            Phone.place(police, 100, 400);
        }
    }
}
