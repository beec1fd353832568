import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 2, job 4, and the purchase rules: the shop behind pause item 2. */
public class ShopTest {

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.newGame();
    }

    /** Opens the shop on the bag tab, moved into the tab: paint refill chosen. */
    private static void openShop() {
        Phone.press(Phone.LSOFT);
        PauseMenu.selectedRow = 2;
        Phone.press(Phone.FIRE);
        assertEquals(13, GameView.screenState);
        Phone.press(Phone.LSOFT);                  // from the tabs into the bag tab
    }

    private static void leaveShop() {
        Phone.press(Phone.RSOFT);                  // back to the tabs
        Phone.press(Phone.RSOFT);                  // out, saving
        assertEquals(3, GameView.screenState);
        Phone.press(Phone.RSOFT);
        assertEquals(4, GameView.screenState);
    }

    @Test
    public void refillBagsAndSkateboardsAreBoughtWithGold() {
        GameView.gold = 500;
        GameView.paintLeft = 0;
        openShop();
        Phone.press(Phone.LSOFT);                  // a paint refill: 20 gold, 5 paint
        assertEquals(480, GameView.gold);
        assertEquals(5, GameView.paintLeft);

        Phone.press(Phone.UP);                     // bags
        Phone.press(Phone.RIGHT);                  // bag 2
        Phone.press(Phone.LSOFT);
        assertTrue(GameView.owned[2]);
        assertEquals(480 - GameView.shopPrices[2][0], GameView.gold);

        Phone.press(Phone.RSOFT);                  // to the tabs
        Phone.press(Phone.LEFT);                   // the skateboard tab
        Phone.press(Phone.LSOFT);
        Phone.press(Phone.LSOFT);                  // skateboard 1
        assertTrue(GameView.owned[5]);
        assertEquals(480 - GameView.shopPrices[2][0] - GameView.boardPrices[0][0], GameView.gold);
        Phone.press(Phone.RSOFT);
        Phone.press(Phone.LEFT);                   // the bag tab again for the next test
        Phone.press(Phone.LSOFT);
        leaveShop();
    }

    @Test
    public void ownedItemsRefillsThatDoNotFitAndShortGoldAreRefused() {
        GameView.owned[1] = true;
        GameView.gold = 100;
        GameView.paintLeft = GameView.bagCapacity[GameView.equippedBag] - 4;
        openShop();
        Phone.press(Phone.LSOFT);                  // the refill would not fit in the bag
        assertEquals(100, GameView.gold);

        Phone.press(Phone.UP);                     // bag 1, already owned
        Phone.press(Phone.LSOFT);
        assertEquals(100, GameView.gold);

        GameView.gold = 10;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);                  // bag 3 costs 80
        Phone.press(Phone.LSOFT);
        assertFalse(GameView.owned[3]);
        assertEquals(10, GameView.gold);
        Phone.press(Phone.DOWN);                   // back to the refill row
        leaveShop();
    }
}
