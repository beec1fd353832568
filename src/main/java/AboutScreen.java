/*
 * Shows paged about text from TextPager section 3 over a UI background, with page arrows and a
 * back button. loadImages must run first, since paint reads image sizes. update paints, then
 * handles the held key and clears it, so a key only shows in the next frame's drawing. Back
 * releases the images and returns to GameView.returnState, loading the pause menu when that is 3
 * and the main menu otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen implements Screen{

    private Image uiImage = null;
    private Image backImage = null;
    private Image aboutImage = null;

    public void loadImages() {
            uiImage = MediaGraphics.loadImage("UI");
            aboutImage = MediaGraphics.loadImage("aboutmenu");
            backImage = MediaGraphics.loadImage("back");
            TextPager.startSection(3);
		    TextPager.layoutPages(0, 10, 30
				, 50, 180, 220, 1, 0, false);
	}
	
	public void paint() {

                   //draw images
            MediaGraphics.drawImageAnchored(uiImage, 240/2, 320/2,Graphics.VCENTER | Graphics.HCENTER);
            MediaGraphics.drawImageAnchored(aboutImage, 240 / 2, aboutImage.getHeight() / 2,Graphics.VCENTER | Graphics.HCENTER);

			MediaGraphics.setColor(0xFF9C00);
			TextPager.update();
                        // The outline triangle points up, with its apex at y 300, and shows when
                        // earlier pages exist. The filled one points down, with its tip at y 310,
                        // while later pages remain. With 3 pages, index 1 shows both and index 2
                        // shows only the outline.
                        if (TextPager.getPageIndex() != 0) MediaGraphics.drawTriangleOutline(240 / 2, 300, (240 / 2) + 5,
											    300 + 5, (240 / 2) - 5,
											    300 + 5, 0xA020F0);
			if (TextPager.getPageIndex() < TextPager.getPageCount() - 1) MediaGraphics.fillTriangle(240 / 2, 310, 240 / 2 + 5,
										   300 + 5, 240 / 2 - 5, 300 + 5,
										   0xA020F0);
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
                                GameView.screenState = GameView.returnState;
                                if (GameView.screenState == 3) GameView.pauseMenuScreen.loadImages();
                                else GameView.mainMenu.loadImages();
				break;
			case 16384:
				TextPager.prevPage();
				break;
			case 131072:
				TextPager.nextPage();
				break;
			default:
				break;
		}
	}
	
	    public void releaseImages() {
		    uiImage = null;
		    aboutImage = null;
		    backImage = null;
	}

}
