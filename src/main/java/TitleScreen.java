/*
 * Shows the cover with a blinking prompt until any key is pressed, then a nine-row menu cut from
 * two image strips, noImage for every row and yesImage over the selected one. update counts
 * frames, paints, handles the key and clears it. Confirm releases the images, then openSelected
 * sets GameView.screenState, loads that screen and sets returnState to 2, the state the gallery's
 * back key also returns to.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen {  


    private final byte fadeStep = 9;
    private Image coverImage = null;
    private Image enterImage = null;
    private Image yesImage = null;
    private Image noImage = null;
    private Image menuShowImage = null;
    private Image anyKeyImage = null;
    private boolean menuVisible = false;
    private int menuX = 0;
    private int menuY = 0;
    private final int menuWidth = 180;
    private final int menuHeight = 72;
    /**
     * Index of the highlighted row, from 0 to 8. loadImages does not reset it, so it persists
     * between visits.
     */
    private int selectedItem = 0;
    /**
     * Height of each row's slice of the menu strips, one per selectable row. The slices sit back
     * to back in the strip.
     */
    private final int[] itemHeights = {26,24,23,22,22,24,20,20,19};
    /**
     * Extra screen gap per row: row i is drawn i * 12 px lower than its slice's position in the
     * strip.
     */
    private final int rowSpacing = 12;
    private int frameCounter = 0;

    public void loadImages() {
            coverImage = MediaGraphics.loadImage("fengmian");
            menuVisible = false;
	    enterImage = MediaGraphics.loadImage("enter");
            anyKeyImage = MediaGraphics.loadImage("anykey");
            yesImage = MediaGraphics.loadImage("menuyes");
            noImage = MediaGraphics.loadImage("menuno");
            menuShowImage = MediaGraphics.loadImage("menushow");
            menuX = 5;
            menuY = 1;
            GameView.fromTitleMenu = true;
            frameCounter = 0;
	}
	
	public void paint() {

		MediaGraphics.drawImage(coverImage, 0, 0);

            if (!menuVisible) {
                // The prompt is hidden on every fifth frame (0, 5, 10 and so on), which makes it
                // blink.
                if (frameCounter % 5 != 0) MediaGraphics.drawImageAnchored(anyKeyImage, 120, 320 - anyKeyImage.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
            } else {

            // running sum of the heights of the rows above the current one
            int off =0;
            for(byte i=0;i<9;i++){
                if(i<1){
                                off += 0;
                                MediaGraphics.setClipRect(menuX,menuY+off,
                                                noImage.getWidth(),itemHeights[i]);
                                MediaGraphics.drawImage(noImage,menuX,menuY+i*rowSpacing);
                        }else{
                                off += itemHeights[i-1];
                                MediaGraphics.setClipRect(menuX,menuY+off+i*rowSpacing,
                                                noImage.getWidth(),itemHeights[i]);
                                MediaGraphics.drawImage(noImage,menuX,menuY+i*rowSpacing);
                }

            }
            //选择框
            int o = 0;
            // Uses the same offset for the selected row, so yesImage covers exactly that row's
            // slice.
            for(byte i=0;i<selectedItem;i++){
                 o += itemHeights[i];
            }
            if(selectedItem<1){
                MediaGraphics.setClipRect(menuX,menuY,
                                noImage.getWidth(),itemHeights[selectedItem]);
                MediaGraphics.drawImage(yesImage,menuX,menuY+selectedItem*rowSpacing);
            }else{
                MediaGraphics.setClipRect(menuX,menuY+o+selectedItem*rowSpacing,
                                noImage.getWidth(),itemHeights[selectedItem]);
                MediaGraphics.drawImage(yesImage,menuX,menuY+selectedItem*rowSpacing);
            }
            // The clip is reset to the full screen so the last row's clip does not cut the enter
            // button.
            MediaGraphics.setClipRect(0,0,240,320);
            MediaGraphics.drawImageAnchored(enterImage,0,320,Graphics.BOTTOM | Graphics.LEFT);

            MediaGraphics.flushGraphics();
            }
	}
	
	public void update() {
        frameCounter++;
		paint();
		handleKey(GameView.keyState);
		GameView.clearKeyFlag(GameView.keyState);
	}
	
	public void handleKey(int keyState) {
            if (menuVisible){
                    switch(keyState) {
                    case  16384:
                    case  32768:
                        selectedItem--;
                        // Both direction pairs step through the nine rows with wraparound between
                        // 0 and 8.
                        if (selectedItem < 0) selectedItem = 8;
                            break;
                    case  65536:
                    case  131072:
                        selectedItem++;
                        if (selectedItem > 8) selectedItem = 0;
                            break;
                    case  4096:
                    case  262144:
                        // Images are released before openSelected, so the next screen's loadImages
                        // runs after this screen's images are dropped.
                        releaseImages();
                        openSelected();
                            break;
                    default:
                          break;
                    }
            } else if (keyState != 0) {
                    // The first nonzero key only reveals the menu. update then clears it, so it is
                    // not taken as a selection.
                    menuVisible = true;
            }
        }

    public void releaseImages() {
            enterImage = null;
	    coverImage = null;
            yesImage = null;
            noImage = null;
            menuShowImage = null;
            anyKeyImage = null;
	}

    private void openSelected() {
        switch (selectedItem) {
            case 0:
                GameView.screenState = 12;
                GameView.actorSelectScreen.loadImages();
                // level is set after actorSelectScreen.loadImages, so that call still sees the
                // previous level.
                GameView.level = 0;
		break;
            case 1:
                GameView.screenState = 5;
                GameView.levelSelectScreen.loadImages();
		break;
            case 2:
                GameView.screenState = 18;
                GameView.confirmScreen.loadImages();
		break;
            case 3:
                GameView.screenState = 17;
                GameView.galleryScreen.loadImages();
		break;
            case 4:
                GameView.screenState = 6;
                GameView.settingsScreen.loadImages();
		break;
            case 5:
                GameView.screenState = 7;
                GameView.rankingScreen.loadImages();
		break;
            case 6:
                GameView.screenState = 8;
                GameView.helpScreen.loadImages();
		break;
            case 7:
		GameView.screenState = 9;
                GameView.aboutScreen.loadImages();
		break;
            case 8:
		GameView.screenState = 10;
                GameView.exitScreen.loadImages();
		break;
            default:
                break;
        }
        // Runs for every index, including unmatched ones, where screenState stays unchanged.
        GameView.returnState = 2;
    }
}
