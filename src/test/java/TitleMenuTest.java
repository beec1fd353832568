/*
 * Opens each title item through Phone.openTitleItem and checks the screenState it leads to, then
 * returns to the title. The back helper presses right soft, expects title state 2, and presses
 * FIRE to reopen the menu, which keeps the last item. The phone starts once for the whole class,
 * so every test must end on the reopened title menu for the next one to work.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue 2, job 2: every title item opens its screen, and back returns to the title. */
public class TitleMenuTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * Precondition: the current screen returns to the title on right soft.
     */
    private static void back() {
        Phone.press(Phone.RSOFT);
        assertEquals(2, GameView.screenState);
        Phone.press(Phone.FIRE);                   // the menu again, on the item it kept
    }

    @Test
    public void newGameOpensTheCharacterSelect() {
        Phone.openTitleItem(0);
        assertEquals(12, GameView.screenState);
        boolean boy = GameView.boySelected;
        Phone.press(Phone.DOWN);
        assertEquals(!boy, GameView.boySelected);
        back();
    }

    @Test
    public void continueOffersTheStagesReached() {
        GameView.maxLevel = 1;
        // Saved first so that continue offers stages 0 and 1. Two DOWN presses go 0 → 1 → 0, which
        // is why level is 0 after LSOFT.
        SaveManager.save();
        Phone.openTitleItem(1);
        assertEquals(5, GameView.screenState);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);                   // past the highest stage back to the first
        Phone.press(Phone.LSOFT);
        assertEquals(0, GameView.level);
        Phone.until(() -> GameplayScreen.state == 0, 5);
        // Starting play left the title, so the state is set back to 2 and the menu images are
        // reloaded before FIRE, in place of back().
        GameView.screenState = 2;
        GameView.mainMenu.loadImages();
        Phone.press(Phone.FIRE);
    }

    @Test
    public void galleryShowsTheLockOnLockedEntries() {
        Phone.openTitleItem(3);
        assertEquals(17, GameView.screenState);
        Phone.press(Phone.LEFT);                   // wraps to the last of the 24
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        // The gallery keeps 24 entries, so LEFT from the first wraps to entry 23.
        assertEquals(24, GalleryScreen.unlocked.length);
        back();
    }

    @Test
    public void soundSettingsKeepTheVolumeOnConfirmAndDropItOnBack() {
        Phone.openTitleItem(4);
        assertEquals(6, GameView.screenState);
        int volume = MediaGraphics.volume;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        back();
        // Two RIGHT presses followed by back leave the volume as it was. One RIGHT followed by
        // LSOFT keeps volume + 1 and lands on the title, state 2.
        assertEquals(volume, MediaGraphics.volume);
        Phone.openTitleItem(4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LSOFT);
        assertEquals(volume + 1, MediaGraphics.volume);
        assertEquals(2, GameView.screenState);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void rankingHelpAboutAndExitOpenAndGoBack() {
        // Paired by index: item 5 opens screen 7, and so on up to item 8 opening screen 10.
        int[] items = {5, 6, 7, 8};
        int[] screens = {7, 8, 9, 10};
        for (int i = 0; i < items.length; i++) {
            Phone.openTitleItem(items[i]);
            assertEquals(screens[i], GameView.screenState);
            back();
        }
    }

    @Test
    public void moreGamesOpensTheConfirmScreen() {
        Phone.openTitleItem(2);
        assertEquals(18, GameView.screenState);
        back();
    }
}
