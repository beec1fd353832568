import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the screens outside play rest on: ranking insertion and the paged text. */
public class RulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void rankingKeepsFiveRowsInScoreOrder() {
        GameView.levelRewards = new int[][] {{1, 1, 1, 1, 1}, {500, 400, 300, 200, 100}};
        GameView.save.addScore(3, 99);             // below the last row: not taken
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, GameView.levelRewards[1]);
        GameView.save.addScore(4, 450);
        assertArrayEquals(new int[] {500, 450, 400, 300, 200}, GameView.levelRewards[1]);
        assertArrayEquals(new int[] {1, 4, 1, 1, 1}, GameView.levelRewards[0]);
        GameView.save.addScore(5, 500);            // a tie goes above the row it ties with
        assertArrayEquals(new int[] {5, 1, 4, 1, 1}, GameView.levelRewards[0]);
    }

    @Test
    public void textSectionsAreReadByTheirTagsAndPaged() {
        TextPager.startSection(4);
        TextPager.layoutPages(12, 12, 40, 250, 100, 60, 0, 0, false);
        assertEquals(1, TextPager.getPageCount()); // the shop's last line exists
        TextPager.layoutPages(13, 13, 40, 250, 100, 60, 0, 0, false);
        assertEquals(1, TextPager.getPageCount()); // past the end: the last line again

        TextPager.startSection(2);
        TextPager.layoutPages(0, 13, 30, 60, 180, 200, 1, 0, false);
        int pages = TextPager.getPageCount();
        assertTrue(pages > 1);
        TextPager.prevPage();
        assertEquals(0, TextPager.getPageIndex());
        for (int i = 0; i < pages + 2; i++) {
            TextPager.nextPage();
        }
        assertEquals(pages - 1, TextPager.getPageIndex());
    }
}
