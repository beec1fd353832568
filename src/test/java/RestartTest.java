import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Issue 2, job 6 and issue 4, job 4: what a run saved is there after the app is closed and
 * started again. Each run is a JVM of its own, with the host's file record store in a fresh home.
 */
public class RestartTest {

    @Test
    public void savesSurviveARestart() throws Exception {
        File home = Files.createTempDirectory("rms").toFile();
        assertEquals("saved", run(home, "play"));
        assertEquals("gold=360 points=200 level=1 bag1=true board1=true rank=2/200 gallery=true,true,false",
                run(home, "check"));
    }

    private static String run(File home, String phase) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "RestartTest", phase)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        int at = out.lastIndexOf("RESULT ");
        return at < 0 ? out : out.substring(at + 7, out.indexOf('\n', at));
    }

    public static void main(String[] args) {
        try {
            phase(args[0]);
        } finally {
            System.exit(0);                        // the game's threads would keep the JVM up
        }
    }

    private static void phase(String name) {
        Phone.start("--rms", "file");
        if (name.equals("play")) {
            Phone.newGame();
            GameView.gold = 500;
            Phone.press(Phone.LSOFT);              // pause, shop
            PauseMenu.selectedRow = 2;
            Phone.press(Phone.FIRE);
            Phone.press(Phone.LSOFT);
            Phone.press(Phone.UP);                 // bag 1 for 40
            Phone.press(Phone.LSOFT);
            Phone.press(Phone.RSOFT);
            Phone.press(Phone.LEFT);               // skateboard 1 for 100
            Phone.press(Phone.LSOFT);
            Phone.press(Phone.LSOFT);
            Phone.press(Phone.RSOFT);
            Phone.press(Phone.RSOFT);              // leaving the shop saves
            Phone.press(Phone.RSOFT);
            Phone.world().pansDone = 1;
            Phone.startWallRound(0);
            Phone.paintWall();
            Phone.startWallRound(1);
            Phone.paintWall();
            Phone.until(() -> GameView.screenState == 14, 60);
            Phone.press(Phone.LSOFT);              // skips the count
            GameView.points = 200;
            Phone.frames(25);
            Phone.press(Phone.LSOFT);              // the next level; the result screen saves
            System.out.println("RESULT saved");
        } else {
            Phone.openTitleItem(5);                // the ranking reads the save
            Phone.press(Phone.RSOFT);
            Phone.press(Phone.FIRE);
            Phone.openTitleItem(3);                // so does the gallery
            System.out.println("RESULT gold=" + GameView.gold + " points=" + GameView.points
                    + " level=" + GameView.maxLevel + " bag1=" + GameView.owned[1]
                    + " board1=" + GameView.owned[5] + " rank=" + GameView.ranking[0][3] + "/"
                    + GameView.ranking[1][3] + " gallery=" + GalleryScreen.unlocked[0] + ","
                    + GalleryScreen.unlocked[1] + "," + GalleryScreen.unlocked[2]);
        }
    }
}
