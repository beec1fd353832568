/*
 * Runs the shop's two tabs. paint draws the bag or skateboard tab, the gold total and a dialog,
 * and handleKey moves the cursors, switches the tab or buy mode and spends GameView.gold. Gold,
 * owned flags, price tables, bag capacities and paint counters all live in GameView, which this
 * class reads and writes directly. After most keys, refreshButtons picks a message and showDialog
 * lays it out as a TextPager page of section 4, which paint then renders. loadImages must run
 * before paint, which reads image sizes; leaving through back releases the images, saves through
 * SaveManager and loads the return screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shop screen with two tabs: bags (topSection true) and skateboards. GameView.bagCursor picks the
 * bag slot 1..3 and GameView.boardCursor the skateboard 1..3; both stay in that range through
 * wraparound in handleKey.
 */
public class ShopScreen {

    private Image placeholderImage = null;
    private Image enterImage = null;
    private Image backImage = null;
    private Image bagButtonImage = null;
    private Image skateboardButtonImage = null;
    private Image skateboard1Image = null;
    private Image skateboard2Image = null;
    private Image skateboard3Image = null;
    private Image bag1Image = null;
    private Image bag2Image = null;
    private Image bag3Image = null;
    private Image welcomeImage = null;
    private Image goldImage = null;
    private Image nogreenImage = null;
    private Image talkshopImage = null;
    private Image noyellowImage = null;
    private Image soldoutImage = null;
    private Image penqiImage = null;
    /**
     * True for the bag tab, false for skateboards. loadImages does not reset it, so the shop
     * reopens on the last tab used.
     */
    private boolean topSection = true;
    /**
     * True while the tab header has focus. In that state left and right switch tabs, up and down
     * are ignored, and paint dims the inner panel. Confirm clears it; back sets it again, or
     * leaves the shop if it is already set.
     */
    private boolean inMenu = true;
    /**
     * In the bag tab, true focuses the paint refill item at the top and false focuses the bag row.
     * Up and down toggle it, and loadImages leaves it as it was.
     */
    private boolean buyMode = true;
    /**
     * False until the panel has been confirmed once; going back to the header sets it false again.
     */
    private boolean keyPressed = false;
    public int pendingAction = 0;

	public void loadImages(){
		enterImage = MediaGraphics.loadImage("enter");
		backImage = MediaGraphics.loadImage("back");
		bagButtonImage = MediaGraphics.loadImage("bagbutton");
		skateboardButtonImage = MediaGraphics.loadImage("skateboardbutton");
		skateboard1Image = MediaGraphics.loadImage("skateboard1");
		skateboard2Image = MediaGraphics.loadImage("skateboard2");
		skateboard3Image = MediaGraphics.loadImage("skateboard3");
		bag1Image = MediaGraphics.loadImage("bag1");
		bag2Image = MediaGraphics.loadImage("bag2");
		bag3Image = MediaGraphics.loadImage("bag3");
		penqiImage = MediaGraphics.loadImage("penqi");
		welcomeImage = MediaGraphics.loadImage("welcome");
		goldImage = MediaGraphics.loadImage("gold");
		nogreenImage = MediaGraphics.loadImage("nogreen");
		talkshopImage = MediaGraphics.loadImage("talkshop");
		noyellowImage = MediaGraphics.loadImage("noyellow");
		soldoutImage = MediaGraphics.loadImage("soldout");
		
		// Each visit starts on the header with both cursors on item 1 and the welcome message 0.
		inMenu = true;
		GameView.bagCursor = 1;
		GameView.boardCursor = 1;
		showDialog(0);

	}
	
	public void paint(){
    	final int TOP_Y = 40;
    	final int SHOP_WIDTH = 200;
    	final int PENQI_W = 85, PENQI_H = 70;
    	final int SLOT_W = 50, SLOT_H = 60;
    	// All three board slots are laid out in boxes of skateboard1Image's size, whatever the
    	// other two board images measure.
    	final int SKATE_W = skateboard1Image.getWidth(), SKATE_H = skateboard1Image.getHeight();
    	// Never changed here, so the bag row starts at x 30.
    	int extraSpacing = 0;
    	
    	// The inactive tab's button is drawn before the full-screen panel call. The active one is
    	// drawn at the end of its branch, after the tab contents.
    	if (topSection) {
			MediaGraphics.drawImageAnchored(skateboardButtonImage,(240 - SHOP_WIDTH >> 1),TOP_Y + 1,Graphics.BOTTOM | Graphics.LEFT);
		} else {
			// The bag button sits right of the skateboard button with a 5 px gap, at 20 + button
			// width + 5.
			int offsetX = (240 - SHOP_WIDTH >> 1) + skateboardButtonImage.getWidth() + 5;
                        MediaGraphics.drawImageAnchored(bagButtonImage,offsetX,TOP_Y + 1,Graphics.BOTTOM | Graphics.LEFT);
		}
        MediaGraphics.drawPanelPlain(0, 0, 240, 320, 0, 0, GameView.graphics);
        // The box spans x 20..220 from y 40. Its height is 320 - (40 + banner height - 10), which
        // is 240 for a 50 px banner.
        MediaGraphics.drawPanelShadow((240 - SHOP_WIDTH >> 1), TOP_Y, SHOP_WIDTH, 320 - (TOP_Y + welcomeImage.getHeight() - 10), 20, 0xFF9C00, 0, GameView.graphics);

        if (topSection){
            // Refill item box: x (240 - 85) >> 1 = 77, y 50, 85 by 70, with penqiImage centred at
            // (120, 85).
            MediaGraphics.fillRoundBox((240 - PENQI_W >> 1), TOP_Y + 10, PENQI_W, PENQI_H, 20, 0xFFFFFF);
            MediaGraphics.drawImageAnchored(penqiImage,120,TOP_Y + (PENQI_H >> 1) + 10,Graphics.VCENTER | Graphics.HCENTER);
			if (!buyMode)
			    MediaGraphics.drawPanelPlain((240 - PENQI_W >> 1), TOP_Y + 10, PENQI_W, PENQI_H, 20, 0, GameView.graphics);

			// Bag slots are 50 by 60 at y 130 (40 + 70 + 20), placed at x 30, 90 and 150 with 10
			// px gaps, so the third ends at 200, inside the 220 edge.
			MediaGraphics.fillRoundBox((240 - SHOP_WIDTH >> 1) + 10 + extraSpacing,TOP_Y + PENQI_H + 20,SLOT_W,SLOT_H,20,0xFFFFFF);
			MediaGraphics.drawImageAnchored(bag1Image,(240 - SHOP_WIDTH >> 1) + (SLOT_W >> 1) + 10 + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.VCENTER | Graphics.HCENTER);
			// Every bag slot is dimmed in buy mode. Otherwise only the slot matching bagCursor stays
			// bright.
			if (GameView.bagCursor != 1 || buyMode)
                MediaGraphics.drawPanelPlain((240 - SHOP_WIDTH >> 1) + 10 + extraSpacing, TOP_Y + PENQI_H + 20, SLOT_W, SLOT_H, 20, 0, GameView.graphics);

			// owned indices 1..3 mark the bags as owned and 5..7 the skateboards. The
			// soldout badge is anchored at the top edge from the slot's vertical centre, so it
			// covers the lower half of the slot.
			if (GameView.owned[1])
                MediaGraphics.drawImageAnchored(soldoutImage,(240 - SHOP_WIDTH >> 1) + 10 + (SLOT_W >> 1) + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.TOP | Graphics.HCENTER);

                MediaGraphics.fillRoundBox((240 - SHOP_WIDTH >> 1) + 10 + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20,SLOT_W,SLOT_H,20,0xFFFFFF);
			MediaGraphics.drawImageAnchored(bag2Image,(240 - SHOP_WIDTH >> 1) + 10 + (SLOT_W >> 1) + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.VCENTER | Graphics.HCENTER);
			if (GameView.bagCursor != 2 || buyMode)
                MediaGraphics.drawPanelPlain((240 - SHOP_WIDTH >> 1) + 10 + SLOT_W + 10 + extraSpacing, TOP_Y + PENQI_H + 20, SLOT_W, SLOT_H, 20, 0, GameView.graphics);

			if (GameView.owned[2])
                MediaGraphics.drawImageAnchored(soldoutImage,(240 - SHOP_WIDTH >> 1) + 10 + (SLOT_W >> 1) + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.TOP | Graphics.HCENTER);

                MediaGraphics.fillRoundBox((240 - SHOP_WIDTH >> 1) + 10 + SLOT_W + 10 + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20,SLOT_W,SLOT_H,20,0xFFFFFF);
			MediaGraphics.drawImageAnchored(bag3Image,(240 - SHOP_WIDTH >> 1) + 10 + (SLOT_W >> 1) + SLOT_W + 10 + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.VCENTER | Graphics.HCENTER);
			if (GameView.bagCursor != 3 || buyMode)
                MediaGraphics.drawPanelPlain((240 - SHOP_WIDTH >> 1) + 10 + SLOT_W + 10 + SLOT_W + 10 + extraSpacing, TOP_Y + PENQI_H + 20, SLOT_W, SLOT_H, 20, 0, GameView.graphics);

			if (GameView.owned[3])
                MediaGraphics.drawImageAnchored(soldoutImage,(240 - SHOP_WIDTH >> 1) + 10 + (SLOT_W >> 1) + SLOT_W + 10 + SLOT_W + 10 + extraSpacing,TOP_Y + PENQI_H + 20 + (SLOT_H >> 1),Graphics.TOP | Graphics.HCENTER);

        // The active tab button is drawn last so it lies over the panel and the slots.
        MediaGraphics.drawImageAnchored(bagButtonImage,(240 - SHOP_WIDTH >> 1) + skateboardButtonImage.getWidth() + 5,TOP_Y + 1,Graphics.BOTTOM | Graphics.LEFT);
        }
        else{
            // Boards stack vertically and centred with 5 px gaps, with box tops at 45, 50 + H and
            // 55 + 2H for board height H. With H = 40 that gives 45, 90 and 135.
            MediaGraphics.fillRoundBox((240 - SKATE_W >> 1),TOP_Y + 5,SKATE_W,SKATE_H,20,0xFFFFFF);
            MediaGraphics.drawImageAnchored(skateboard1Image,120,TOP_Y + (SKATE_H >> 1) + 5,Graphics.VCENTER | Graphics.HCENTER);
            // Only the skateboard at boardCursor stays undimmed, and unlike the bag row buy mode has
            // no effect here.
            if (GameView.boardCursor != 1)
                MediaGraphics.drawPanelPlain((240 - SKATE_W >> 1), TOP_Y + 5, SKATE_W, SKATE_H, 20, 0, GameView.graphics);
            if (GameView.owned[5])
                MediaGraphics.drawImageAnchored(soldoutImage,120,TOP_Y + (SKATE_H >> 1) + 5,Graphics.TOP | Graphics.HCENTER);

            MediaGraphics.fillRoundBox((240 - SKATE_W >> 1),TOP_Y + 5 + 5 + SKATE_H,SKATE_W,SKATE_H,20,0xFFFFFF);
            MediaGraphics.drawImageAnchored(skateboard2Image,120,TOP_Y + (SKATE_H >> 1) + 5 + 5 + SKATE_H,Graphics.VCENTER | Graphics.HCENTER);
            if (GameView.boardCursor != 2)
                MediaGraphics.drawPanelPlain((240 - SKATE_W >> 1), TOP_Y + 5 + 5 + SKATE_H, SKATE_W, SKATE_H, 20, 0, GameView.graphics);
            if (GameView.owned[6])
                MediaGraphics.drawImageAnchored(soldoutImage,120,TOP_Y + (SKATE_H >> 1) + 5 + 5 + SKATE_H,Graphics.TOP | Graphics.HCENTER);

            MediaGraphics.fillRoundBox((240 - SKATE_W >> 1),TOP_Y + 5 + 5 + SKATE_H + 5 + SKATE_H,SKATE_W,SKATE_H,20,0xFFFFFF);
            // The centre is 40 + H/2 + 15 + 2H, which is the third box's top, 55 + 2H, plus half
            // its height.
            MediaGraphics.drawImageAnchored(skateboard3Image,120,TOP_Y + (SKATE_H >> 1) + 5 + 5 + 5 + (SKATE_H << 1),Graphics.VCENTER | Graphics.HCENTER);
            if (GameView.boardCursor != 3)
                MediaGraphics.drawPanelPlain((240 - SKATE_W >> 1), TOP_Y + 5 + 5 + SKATE_H + 5 + SKATE_H, SKATE_W, SKATE_H, 20, 0, GameView.graphics);
            if (GameView.owned[7])
                MediaGraphics.drawImageAnchored(soldoutImage,120,TOP_Y + (SKATE_H >> 1) + 5 + 5 + 5 + (SKATE_H << 1),Graphics.TOP | Graphics.HCENTER);

        // The active tab button is drawn last, as in the bag tab.
        MediaGraphics.drawImageAnchored(skateboardButtonImage,(240 - SHOP_WIDTH >> 1),TOP_Y + 1,Graphics.BOTTOM | Graphics.LEFT);
		}
		  // The gold icon and gold sit just above the welcome banner along the bottom edge.
		  // drawNumber seems to draw the digits from the noyellow image, placed 5 px right of the
		  // icon.
		  MediaGraphics.drawImageAnchored(goldImage,(240 - SHOP_WIDTH >> 1) + 5,(320 - welcomeImage.getHeight()) - goldImage.getHeight() + 5,0);
		  // Both tops subtract their own image height and add 5, so the bottom edges of the icon
		  // and the digits line up at 325 minus the banner height.
		  MediaGraphics.drawNumber(noyellowImage,GameView.gold,(240 - SHOP_WIDTH >> 1) + 5 + 5 + goldImage.getWidth(),(320 - welcomeImage.getHeight()) - noyellowImage.getHeight() + 5);

                // Starts one pixel right of and below the panel box, with width and height one
                // less. It therefore shares the box's right and bottom edges and leaves its top
                // and left edge lines uncovered.
                if (inMenu)
                    MediaGraphics.drawPanelPlain(((240 - SHOP_WIDTH >> 1) + 1), (TOP_Y + 1), SHOP_WIDTH - 1, 320 - (TOP_Y + welcomeImage.getHeight() - 10) - 1, 20, 0, GameView.graphics);

		// talkshop and welcome are centred as a pair by their summed width. talkshop is moved 10
		// px right, while welcome starts at the unmoved pair start plus talkshop's width. With
		// widths 60 and 150 the start is 15, talkshop is at 25 and welcome at 75.
		MediaGraphics.drawImageAnchored(talkshopImage,(240 - talkshopImage.getWidth() - welcomeImage.getWidth() >> 1) + 10,320 - talkshopImage.getHeight(),0);
		MediaGraphics.drawImageAnchored(welcomeImage,(240 - talkshopImage.getWidth() - welcomeImage.getWidth() >> 1) + talkshopImage.getWidth(),320 - welcomeImage.getHeight(),0);

		MediaGraphics.setColor(0);
		TextPager.update();
		// handleKey here never turns pages, so the dialog changes only through showDialog, and a
		// finished page is reset at once.
		if (TextPager.isPageDone()) {
			TextPager.resetReveal();
		}

		MediaGraphics.drawImageAnchored(enterImage,0,320,Graphics.BOTTOM | Graphics.LEFT);
		MediaGraphics.drawImageAnchored(backImage,240,320,Graphics.BOTTOM | Graphics.RIGHT);

		MediaGraphics.flushGraphics();
	}
	
	public void update() {
		paint();
		handleKey(GameView.keyState);
		GameView.clearKeyFlag(GameView.keyState);
	}
	
	/**
	 * Every index from 0 to 12 starts section 4 and lays out only page n with the same margins;
	 * other indices leave TextPager as it was. The messages used are 0 on entry and back, 3 for
	 * already owned, 4 for short of gold, 5 and 6 for the refill, 7 to 9 for bags and 10 to 12 for
	 * skateboards.
	 */
	private void showDialog(int messageIndex) {
		final int MARGIN_X = 40;
		final int MARGIN_RIGHT = 250;
		final int WIDTH_TOP = 100;
		final int WIDTH_BOTTOM = 60;
		switch (messageIndex) {
			case 0:
				TextPager.startSection(4);
				TextPager.layoutPages(0, 0, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 1:
				TextPager.startSection(4);
				TextPager.layoutPages(1, 1, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 2:
				TextPager.startSection(4);
				TextPager.layoutPages(2, 2, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 3:
				TextPager.startSection(4);
				TextPager.layoutPages(3, 3, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 4:
				TextPager.startSection(4);
				TextPager.layoutPages(4, 4, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 5:
				TextPager.startSection(4);
				TextPager.layoutPages(5, 5, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 6:
				TextPager.startSection(4);
				TextPager.layoutPages(6, 6, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 7:
				TextPager.startSection(4);
				TextPager.layoutPages(7, 7, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 8:
				TextPager.startSection(4);
				TextPager.layoutPages(8, 8, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 9:
				TextPager.startSection(4);
				TextPager.layoutPages(9, 9, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 10:
				TextPager.startSection(4);
				TextPager.layoutPages(10, 10, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 11:
				TextPager.startSection(4);
				TextPager.layoutPages(11, 11, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			case 12:
				TextPager.startSection(4);
				TextPager.layoutPages(12, 12, MARGIN_X, MARGIN_RIGHT, WIDTH_TOP,
						WIDTH_BOTTOM, 0, 0, false);
				break;
			default:
				break;
		}
	}


	/**
	 * Picks the dialog to match the current selection: 4 when gold is too low, 3 when the item is
	 * already owned, and a message per item otherwise. Buy mode compares paint against
	 * bagCapacity[equippedBag] with a 5-unit margin.
	 */
	private void refreshButtons() {
		if (topSection) {
			if (buyMode) {
        		// The refill costs shopPrices[0], as the purchase in handleKey charges.
        		if (GameView.gold >= GameView.shopPrices[0][0]) {
					// With capacity 30, paintLeft 24 gives 29 < 30 and message 6, while paintLeft
					// 25 gives 30, which is not less, and message 5.
					if (GameView.paintLeft + 5 < GameView.bagCapacity[GameView.equippedBag])
						showDialog(6);
					else 
						showDialog(5);
				} else {
					showDialog(4);
				}
			} else {
				switch (GameView.bagCursor) {
					case 1:
						// Bag n costs shopPrices[n][0], and row 0 is the refill. Gold is checked
						// before ownership, so an owned bag the player cannot afford shows message
						// 4 rather than 3.
						if (GameView.gold >= GameView.shopPrices[GameView.bagCursor][0]) {
							if (GameView.owned[GameView.bagCursor])
								showDialog(3);
							else
								showDialog(7);
						} else {
							showDialog(4);
						}
						break;
					case 2:
						if (GameView.gold >= GameView.shopPrices[GameView.bagCursor][0]) {
							if (GameView.owned[GameView.bagCursor])
								showDialog(3);
							else
								showDialog(8);
						} else {
							showDialog(4);
						}
						break;
					case 3:
						if (GameView.gold >= GameView.shopPrices[GameView.bagCursor][0]) {
							if (GameView.owned[GameView.bagCursor])
								showDialog(3);
							else
								showDialog(9);
						} else {
							showDialog(4);
						}
						break;
					default:
						break;
				}
			}
		} else {
			if (!topSection) {
					switch (GameView.boardCursor) {
					case 1:
						// Skateboard n, where boardCursor is 1..3, costs boardPrices[n - 1][0], and its
						// owned flag is owned[n + 4], giving indices 5..7.
						if (GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0]) {
							if (GameView.owned[GameView.boardCursor + 4])
								showDialog(3);
							else 
								showDialog(10);
						} else {
							showDialog(4);
						}
						break;
					case 2:
						if (GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0]) {
							if (GameView.owned[GameView.boardCursor + 4])
								showDialog(3);
							else
								showDialog(11);
						} else {
							showDialog(4);
						}
						break;
					case 3:
						if (GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0]) {
							if (GameView.owned[GameView.boardCursor + 4])
								showDialog(3);
							else
								showDialog(12);
						} else {
							showDialog(4);
						}
						break;
					default:
						break;
				}
			}

		}
	}
	
	/**
	 * Key codes: 4096 confirms, 8192 goes back, 32768/65536 move left/right, and 16384/131072 move
	 * up/down.
	 */
	public void handleKey(int keyState) {
		switch (keyState) {
			case 4096:
				// Confirm always moves focus off the header first. A confirm pressed on the header
				// therefore only opens the panel, because keyPressed is still false and the
				// purchase block below is skipped.
				inMenu = false;
				if (keyPressed) {
					if (topSection) {
						if (buyMode) {
							if (GameView.gold >= GameView.shopPrices[0][0]) {
								// A refill is bought only when paintLeft + 5 does not exceed
								// bagCapacity[equippedBag]. It costs shopPrices[0][0] gold and adds
								// shopPrices[0][1] to both paintLeft and paintUsed.
								if (!(GameView.paintLeft + 5 > GameView.bagCapacity[GameView.equippedBag])){
									GameView.gold -= GameView.shopPrices[0][0];
									GameView.paintLeft += GameView.shopPrices[0][1];
									GameView.paintUsed += GameView.shopPrices[0][1];
								}
							}
						} else {
							switch (GameView.bagCursor) {
								case 1:
									// An item that is already owned is never charged again. The
									// gold check comes first, so gold can't go below zero from a
									// purchase.
									if ((GameView.gold >= GameView.shopPrices[GameView.bagCursor][0])&&(!GameView.owned[GameView.bagCursor])) {
										GameView.gold -= GameView.shopPrices[GameView.bagCursor][0];
										GameView.owned[GameView.bagCursor] = true;
									}
									break;
								case 2:
									if ((GameView.gold >= GameView.shopPrices[GameView.bagCursor][0])&&(!GameView.owned[GameView.bagCursor])) {
										GameView.gold -= GameView.shopPrices[GameView.bagCursor][0];
										GameView.owned[GameView.bagCursor] = true;
									}
									break;
								case 3:
									if ((GameView.gold >= GameView.shopPrices[GameView.bagCursor][0])&&(!GameView.owned[GameView.bagCursor])) {
										GameView.gold -= GameView.shopPrices[GameView.bagCursor][0];
										GameView.owned[GameView.bagCursor] = true;
									}
									break;
								default:
									break;
							}
						}
					} else {
							// Boards are bought whatever buyMode is, since buyMode only applies in
							// the bag tab.
							switch (GameView.boardCursor) {
								case 1:
									if ((GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0])&&(!GameView.owned[GameView.boardCursor + 4])){
										GameView.gold -= GameView.boardPrices[GameView.boardCursor - 1][0];
										GameView.owned[GameView.boardCursor + 4] = true;
									}
									break;
								case 2:
									if ((GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0])&&(!GameView.owned[GameView.boardCursor + 4])){
										GameView.gold -= GameView.boardPrices[GameView.boardCursor - 1][0];
										GameView.owned[GameView.boardCursor + 4] = true;
									}
									break;
								case 3:
									if ((GameView.gold >= GameView.boardPrices[GameView.boardCursor - 1][0])&&(!GameView.owned[GameView.boardCursor + 4])){
										GameView.gold -= GameView.boardPrices[GameView.boardCursor - 1][0];
										GameView.owned[GameView.boardCursor + 4] = true;
									}
									break;
								default:
									break;
							}
						}
				}
				// Runs after the purchase so the message reflects the new state. Buying bag 2
				// shows message 3 if the remaining gold still covers its price, otherwise 4, since
				// gold is checked first.
				refreshButtons();
				keyPressed = true;
				break;
			case 8192:
				if (inMenu) {
					// Images are dropped before the return screen loads its own. The save runs
					// after every exit through back, so purchases made here are included in it.
					releaseImages();
					GameView.screenState = GameView.returnState;
					if (GameView.screenState == 3) GameView.pauseMenuScreen.loadImages();
                                        else GameView.mainMenu.loadImages();
					SaveManager.save();
				} else {
					// Back inside the panel returns focus to the header with the welcome message
					// instead of leaving.
					inMenu = true;
					keyPressed = false;
					showDialog(0);
				}
				break;
			case 32768:
				if (inMenu) {
					// With two tabs, left and right both just flip the tab while the header has
					// focus.
					topSection = !topSection;
				} else if (topSection) {
					// In buy mode, left and right don't move the bag cursor. Only the dialog is
					// refreshed.
					if (buyMode)
						;
					else
					{
						GameView.bagCursor--;
						if (GameView.bagCursor < 1) GameView.bagCursor = 3;
					}
					refreshButtons();
				} 
				break;
			case 16384:
				// In the bag tab, up and down switch between buying paint and choosing a bag.
				// In the skateboard tab they cycle boardCursor 1..3 with wraparound.
				if (!inMenu) {
					if (topSection) {
						buyMode = !buyMode;
					} else {
							// boardCursor wraps from 1 to 3 going up, and the down key below wraps
							// it from 3 to 1.
							GameView.boardCursor--;
							if (GameView.boardCursor < 1) GameView.boardCursor = 3;
					}
					refreshButtons();
				}
				break;
			case 131072:
				if (!inMenu) {
					if (topSection) {
						buyMode = !buyMode;
					} else {
							GameView.boardCursor++;
							if (GameView.boardCursor > 3) GameView.boardCursor = 1;
					}
					refreshButtons();
				}
				break;
			case 65536:
				if (inMenu) {
					topSection = !topSection;
				} else if (topSection) {
					if (buyMode)
						;
					else
					{
						// Right wraps bagCursor from 3 to 1, mirroring the left key.
						GameView.bagCursor++;
						if (GameView.bagCursor > 3) GameView.bagCursor = 1;
					}
					refreshButtons();
				} 
				break;
			default:
				break;
		}
	}

	/**
	 * Drops every image reference. paint must not run again until loadImages, since it reads these
	 * images' sizes.
	 */
	public void releaseImages() {
		placeholderImage = null;
		enterImage = null;
		backImage = null;
		bagButtonImage = null;
		skateboardButtonImage = null;
		skateboard1Image = null;
		skateboard2Image = null;
		skateboard3Image = null;
		bag1Image = null;
		bag2Image = null;
		bag3Image = null;
		penqiImage = null;
		welcomeImage = null;
		goldImage = null;
		talkshopImage = null;
		noyellowImage = null;
		soldoutImage = null;
		nogreenImage = null;
	}
}
