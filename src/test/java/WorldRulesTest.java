/*
 * Checks that a full bag refuses a can, and that reading a truncated layout file keeps the sprites
 * read before the fault and leaves the map and data lists empty. The game starts once, with the
 * pan marked done.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on: the pickup cap and the layout reader on a bad file. */
public class WorldRulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.newGame();
        Phone.world().pansDone = 1;
    }

    @Test
    public void aFullBagPicksUpNothing() {
        SpriteAnimator can = Phone.sprite(12, 3);
        // With paintUsed at capacity, the can stays at animId 0 and keeps actionId 12. One unit of
        // room lets it be taken, which fills paintUsed back to capacity.
        GameView.paintUsed = GameView.bagCapacity[GameView.equippedBag];
        Phone.place(Phone.player(), can.posX, can.posY + 5);
        Phone.frames(5);
        assertEquals(0, can.getAnimId());
        assertEquals(12, can.actionId);
        GameView.paintUsed--;
        Phone.until(() -> can.getAnimId() == 1, 5);
        assertEquals(GameView.bagCapacity[GameView.equippedBag], GameView.paintUsed);
    }

    @Test
    public void aCutLayoutKeepsWhatWasReadBeforeTheFault() {
        // A world built apart from Phone.world(), loaded with level 0 and its sprites before the
        // bad layout is read.
        GameWorld world = new GameWorld();
        world.loadLevel(0);
        world.initSprites();
        world.stage = 99;                          // /99.blayout: level 0's layout, cut short
        world.loadLayout();
        assertNotNull(world.sprites[0]);
        assertNotNull(world.sprites[2]);
        // Sprites 0 and 2 come before the cut and stay. Sprite 10 is never reached.
        assertNull(world.sprites[10]);
        assertEquals(0, world.mapDataList.length);
        assertEquals(0, world.dataSlots.length);
    }
}
