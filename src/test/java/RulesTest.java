import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the screens rest on: ranking insertion, the paged text and how a sprite frame
 * is drawn.
 */
public class RulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void rankingKeepsFiveRowsInScoreOrder() {
        GameView.ranking = new int[][] {{1, 1, 1, 1, 1}, {500, 400, 300, 200, 100}};
        GameView.rankingScreen.addScore(3, 99);             // below the last row: not taken
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, GameView.ranking[1]);
        GameView.rankingScreen.addScore(4, 450);
        assertArrayEquals(new int[] {500, 450, 400, 300, 200}, GameView.ranking[1]);
        assertArrayEquals(new int[] {1, 4, 1, 1, 1}, GameView.ranking[0]);
        GameView.rankingScreen.addScore(5, 500);            // a tie goes above the row it ties with
        assertArrayEquals(new int[] {5, 1, 4, 1, 1}, GameView.ranking[0]);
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

    @Test
    public void aLastLetterThatWrapsOntoANewPageIsKept() throws Exception {
        TextPager.startSection(4);
        setStatic("textLines", new char[][] {"abcdef".toCharArray()});
        setStatic("markers", new int[0][]);
        Font font = Font.getDefaultFont();         // the pager's font; one row a page
        TextPager.layoutPages(0, 0, 0, 0, font.stringWidth("abcde"), font.getHeight() + 1, 1, 0, false);
        assertEquals(2, TextPager.getPageCount());
    }

    private static void setStatic(String name, Object value) throws Exception {
        java.lang.reflect.Field field = TextPager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void aMirroredFrameTurnsItsRotatedPartAroundTheOrigin() {
        SpriteSheet sheet = new SpriteSheet("/15.bsprite");   // one 40x20 part
        sheet.frameParts[0] = new short[][] {{0, 5, 0, 0}};   // turned by 90 degrees: 20x40
        Image canvas = Image.createImage(100, 100);
        Phone.onEventThread(() -> {
            javax.microedition.lcdui.Graphics screen = GameView.graphics;
            GameView.graphics = canvas.getGraphics();
            sheet.drawFrame(0, 50, 10, GameView.graphics, true, false);
            GameView.graphics = screen;
        });
        int[] left = new int[1], right = new int[1];
        canvas.getRGB(left, 0, 1, 15, 30, 1, 1);
        canvas.getRGB(right, 0, 1, 45, 30, 1, 1);
        assertEquals(0xFFFFFFFF, left[0]);         // mirrored, the part ends at x 50
        assertNotEquals(0xFFFFFFFF, right[0]);
    }
}
