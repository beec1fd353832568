import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 3, job 5: the equipment screen behind # in play. */
public class EquipmentTest {

    @Test
    public void onlyOwnedItemsAreEquippedAndABagOnlyIfThePaintFits() {
        Phone.start();
        Phone.newGame();
        GameView.owned[1] = true;          // bag 1 and skateboard 2 owned
        GameView.owned[6] = true;
        GameView.paintLeft = GameView.bagCapacity[1] + 1;
        Phone.press(Phone.POUND);
        assertEquals(15, GameView.screenState);
        Phone.press(Phone.LSOFT);                  // into the bags
        Phone.frames(3);
        Phone.press(Phone.DOWN);                   // bag 1
        Phone.press(Phone.LSOFT);
        assertEquals(0, GameView.equippedBag);        // its paint would not fit
        GameView.paintLeft = 0;
        Phone.press(Phone.LSOFT);
        assertEquals(1, GameView.equippedBag);
        Phone.frames(30);                       // the carousel slides into place
        Phone.press(Phone.DOWN);                   // bag 2, not owned
        Phone.press(Phone.LSOFT);
        assertEquals(1, GameView.equippedBag);

        Phone.press(Phone.RSOFT);
        Phone.press(Phone.RIGHT);                  // skateboards
        Phone.press(Phone.LSOFT);
        Phone.frames(3);
        Phone.press(Phone.DOWN);                   // skateboard 1, not owned
        Phone.press(Phone.LSOFT);
        assertEquals(0, GameView.equippedBoard);
        Phone.frames(30);                       // the carousel slides into place
        Phone.press(Phone.DOWN);                   // skateboard 2
        Phone.press(Phone.LSOFT);
        assertEquals(2, GameView.equippedBoard);

        Phone.press(Phone.RSOFT);
        Phone.press(Phone.RSOFT);                  // back to play with that board's speed row
        assertEquals(4, GameView.screenState);
        assertEquals(GameView.boardStats[2][0], GameplayScreen.maxEnergy);
        assertEquals(GameView.boardStats[2][2], GameplayScreen.energyRegen);
        int y = Phone.player().posY;
        Phone.hold(Phone.UP, 5);
        assertTrue(Phone.player().posY < y);
    }
}
