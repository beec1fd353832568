/*
 * Browses unlockable pictures one at a time. The arrow keys wrap currentIndex through every slot,
 * and paint shows the picture when its unlocked flag is set and the locked image otherwise.
 * currentIndex and currentPicture are static. loadImages resets the index to 0 and loads the first
 * picture whatever its flag, then calls SaveManager.load. Back releases the images and always
 * returns to screenState 2 with the main menu loaded.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GalleryScreen {

    private Image uiImage = null;
    private Image pictureImage = null;
    private Image arrowImage = null;
    private Image lockedImage = null;
    private Image backImage = null;
    private static int currentIndex = 0;
    private static Image currentPicture;
    /**
     * Sized as the total entry count of the four intro sections. handleKey loads
     * pictureNames[currentIndex] for any index below this length, so pictureNames needs at least
     * that many entries.
     */
    public static boolean[] unlocked = new boolean[GameView.introScreen.sectionOne.length + GameView.introScreen.sectionTwo.length + GameView.introScreen.sectionThree.length + GameView.introScreen.sectionFour.length];
    public final String[] pictureNames = {"smallgame1_0","smallgame1_1","smallgame3_0","smallgame3_1","smallgame3_2","smallgame3_3","smallgame3_4","smallgame3_5","smallgame3_6",
                                         "smallgame3_7","smallgame3_8","smallgame3_9","smallgame4_0","smallgame4_1","smallgame4_2","smallgame4_3","smallgame4_4","smallgame4_5",
                                         "smallgame4_6","smallgame4_7","smallgame6_0","smallgame6_1","smallgame6_2","smallgame6_3"};
    
    public void loadImages() {
	    currentIndex = 0;
	    uiImage = MediaGraphics.loadImage("UI");
	    pictureImage = MediaGraphics.loadImage("picture");
	    arrowImage = MediaGraphics.loadImage("jiantou");
	    lockedImage = MediaGraphics.loadImage("locked");
	    currentPicture = MediaGraphics.loadImage(pictureNames[currentIndex]);
	    backImage = MediaGraphics.loadImage("back");
             SaveManager.load();
	}
	
	public void paint() {

                   //draw images
            MediaGraphics.drawImage(uiImage, 0, 0);
            MediaGraphics.drawImageAnchored(pictureImage, 240 / 2, pictureImage.getHeight() / 2,Graphics.VCENTER | Graphics.HCENTER);
            if (unlocked[currentIndex]){
		   // Centred by hand: 240 - w >> 1 subtracts before shifting, so a 100 px wide picture
		   // lands at x 70.
		   MediaGraphics.drawImageAnchored(currentPicture,240 - currentPicture.getWidth() >> 1, 320 - currentPicture.getHeight() >> 1,0);
            } else {
		   MediaGraphics.drawImageAnchored(lockedImage,240 - lockedImage.getWidth() >> 1, 320 - lockedImage.getHeight() >> 1,0);
            }
            // The counter is 1-based, so index 0 shows as 1, and the total follows as "/N" 20 px
            // to the right.
            MediaGraphics.drawText((currentIndex + 1) + "",100,300,0xFFFFFF,Graphics.TOP | Graphics.HCENTER);
            MediaGraphics.drawText("/" + unlocked.length,120,300,0xFFFFFF,Graphics.TOP | Graphics.HCENTER);
            MediaGraphics.drawImageAnchored(arrowImage, 20, 275, 0);
            MediaGraphics.drawImageFlipped(arrowImage,240 - arrowImage.getWidth() - 20, 275, Graphics.VCENTER | Graphics.HCENTER);
            MediaGraphics.drawImageAnchored(backImage,240,320,Graphics.BOTTOM | Graphics.RIGHT);

		MediaGraphics.flushGraphics();
	}
	
	public void update() {
		paint();
		handleKey(GameView.keyState);
		GameView.clearKeyFlag(GameView.keyState);
	}
	
	public void handleKey(int keyState) {
		switch(keyState) {
			case 8192:
				releaseImages();
                                GameView.screenState = 2;
                                GameView.mainMenu.loadImages();
				break;
			case 32768:
				// Left wraps from the first slot to the last. A locked slot clears currentPicture,
				// which paint does not read there because it draws lockedImage instead.
				currentIndex--;
				if (currentIndex < 0) currentIndex = unlocked.length - 1;
                                if (unlocked[currentIndex]) {
                                    currentPicture = MediaGraphics.loadImage(pictureNames[currentIndex]);
                                }
                                else
                                    currentPicture = null;
                                    break;
			case 65536:
				// Right wraps from the last slot back to the first, so with N slots index N - 1
				// becomes 0.
				currentIndex++;
				if (currentIndex > unlocked.length - 1) currentIndex = 0;
                                if (unlocked[currentIndex]) {
                                    currentPicture = MediaGraphics.loadImage(pictureNames[currentIndex]);
                                }
                                else
                                    currentPicture = null;
				break;
			default:
				break;
		}
	}
	
        /**
         * Drops every image reference, including the static currentPicture, so paint must not run
         * again before loadImages.
         */
        public void releaseImages() {
		currentPicture = null;
		uiImage = null;
		pictureImage = null;
		arrowImage = null;
		lockedImage = null;
		backImage = null;
	}

}
