/*
 * Runs one level of play as a state machine in `state`: 0 shows the level's intro text, 1 loads
 * the world over four calls, 2 plays frame by frame, and 3 hands off to `IntroScreen` over three
 * calls. `startLevel` must run first. It resets the shared statics and picks state 0, or state 1
 * for level 8. `update` advances the current state and calls `render` and `handleKey`; `render`
 * draws the same state. `handleKey` sets the `moving*` flags, the next frame's movement uses them,
 * and the frame clears them at its end. `checkCollisions` scans all 300 sprite slots.
 * `rectsOverlap` leaves a separating shift in `pushX`/`pushY`, which `tryPush` applies to both the
 * player and the camera.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Most state is static, so other screens read and set these flags directly, and every level start
 * has to reset them.
 */
public class GameplayScreen implements Screen {
	public GameWorld world;
	/**
	 * One flag per animType-11 sprite, in the same order as `IntroScreen.wallSlots`. Loading
	 * step 3 allocates it; `checkCollisions` sets a flag when key mask 262144 is held while
	 * touching that sprite.
	 */
	private static boolean[] wallArmed;
	/**
	 * Set by `checkCollisions` during the sprite loop and cleared after the next `render`, so it
	 * keeps the indicator sprite drawn for exactly one frame.
	 */
	private static boolean hintPending = false;
	public static boolean followingTarget = false;
	private static boolean wallPromptPending = false;
	/**
	 * Speed accumulator for the player. Each frame moves `energy >> 4` pixels, so 16 units make
	 * one pixel; for example, 72 gives 4 pixels.
	 */
	private static int energy = 0;
	/**
	 * `startLevel` fills these three from columns 0, 1 and 2 of
	 * `GameView.boardStats[GameView.equippedBoard]`.
	 */
	public static int maxEnergy = 0;
	public static int playerSpeed = 0;
	public static int energyRegen = 0;
	/**
	 * `movePlayerByEnergy` divides this by the boost sequence length to get the extra pixels moved
	 * on each frame of a boost animation.
	 */
	private static int boostForce = 0;
	private static int phase = 0;
	private static boolean dirty = false;
	/**
	 * Holds `frameData[8]` of the sprite whose overlap raised `hintPending`.
	 */
	private static int pendingTarget = 0;
	/**
	 * Level size in tiles of 24 pixels. The camera bounds multiply it by 24, and the minimap
	 * divides sprite positions by 24.
	 */
	public static int levelWidth = 0;
	public static int levelHeight = 0;
	private final byte dirUp = 0;
	private final byte dirDown = 2;
	private final byte dirRight = 1;
	private final byte dirLeft = 3;
	public static boolean movingUp;
	public static boolean movingDown;
	public static boolean movingLeft;
	public static boolean movingRight;
	public static boolean selectHeld;
	public static boolean stunRequested;
	/**
	 * -1 until loading step 3 copies a type-0 sprite's `baseFrame`. In the movement code, 0 moves
	 * toward smaller y, 2 toward larger y, 1 toward smaller x and 3 toward larger x; `enemyDirs`
	 * uses the same encoding.
	 */
	public static byte facing = -1;
	public static boolean won = false;
	public static boolean lost = false;
	/**
	 * Y position of the win or lose banner. It grows by 4 each frame and ends the level once it
	 * passes 160, which takes 41 frames.
	 */
	public static int endCounter = 0;
	/**
	 * Step counter for state 3. It also sets the width of the state-3 loading bar.
	 */
	public static int phaseStep = 0;
	/**
	 * 0 is intro text, 1 is the staged load, 2 is play and 3 is the handoff to `IntroScreen`;
	 * `update`, `render` and `handleKey` all switch on it.
	 */
	public static int state = 0;
	public static boolean openingPopup = false;
	public static boolean talkActive = false;
	public static boolean soundEnabled = false;
	public static int tickCount = 0;
	private int policeCount;
	private int coinCount;
	private int[] coinSlots;
	private int propCount;
	/**
	 * Slots of animType-9 sprites, filled during loading step 3; the minimap draws them as dots.
	 */
	private int[] policeSlots;
	/**
	 * Slots of animType 2 to 7 sprites; the minimap draws them only while their `dirty` flag is
	 * set.
	 */
	private int[] propSlots;
	private final byte minFrame = 0;
	private final byte maxFrame = 1;
	private byte lastFacing = -1;
	private Image bgImage = null;
	private Image coinImage = null;
	private Image enterImage = null;
	private Image timerImage = null;
	private Image blueImage = null;
	private Image barImage = null;
	private Image heartImage = null;
	private Image arrowImage = null;
	private Image shieldImage = null;
	private Image speedImage = null;
	private Image slowImage = null;
	private Image pauseImage = null;
	private Image loadingImage = null;
	private Image spareImage = null;
	private Image hintImage = null;
	private Image con0Image = null;
	private Image con1Image = null;
	private Image con3Image = null;
	private Image noYellowImage = null;
	private Image noRedImage = null;
	private Image noBlueImage = null;
	private Image noGreenImage = null;
	private Image con2Image = null;
	private Image gangImage = null;
	private Image loseImage = null;
	private Image winImage = null;
	private Image dialogImage = null;
	private Image talkListImage = null;
	private Image con4Image = null;
	private Image penqigImage = null;
	public static boolean wallRoundPending = false;
	public static boolean paused = false;
	private boolean minimapVisible = false;
	/**
	 * Indexed by `level`, so it has entries for levels 0 to 8. Each entry is the `TextPager`
	 * section opened by `loadImages` and the entry id passed to `triggerOpeningPopup`.
	 */
	public static final int[] levelIds = new int[] { 8, 9, 10, 11, 12, 13, 14, 15, 16 };
	/**
	 * Pixels added by the most recent boost frame, `boostForce / seqLen`.
	 */
	public static int lastPush = 0;
	private static int spawnDelay = 0;
	private static int lifeCounter = 0;
	public static boolean worldReady = false;
	private static boolean exitRequested = false;
	private SpriteAnimator indicatorSprite;
	private SpriteSheet spriteSheet;
	private byte animPhase = 0;
	private int originX = 0;
	private int originY = 0;
	private int boundWidth = 0;
	private int boundHeight = 0;
	/**
	 * Output of `rectsOverlap`. It is only meaningful straight after a call that returned true.
	 */
	private int pushX;
	private int pushY;
	private byte selectedEnemy = -1;
	/**
	 * Slot of the animType-1 sprite, set during loading step 3; if several exist, the last one
	 * scanned wins.
	 */
	private static int playerIndex;
	/**
	 * Counts gameplay frames. Once it exceeds `aiPeriod` (80), types 2 to 7 repick their animation
	 * that frame and the counter resets, so repicks happen every 81 frames.
	 */
	private int frameTick = 0;
	private int aiPeriod = 80;
	/**
	 * True while a camera snapshot for the current scroll is held in `world.savedX`/`savedY`; it
	 * is cleared when no move is pending.
	 */
	private boolean saved = false;
	public boolean shouldExit = false;
	private final int scrollStep = 4;
	private int stepCounter = 0;
	private final byte zeroMode = 0;
	private final byte oneMode = 1;
	private final byte twoMode = 2;
	/**
	 * Last move direction of each sprite slot, in the same encoding as `facing`. `chaseTarget`
	 * uses it to step back after a collision. Loading step 0 allocates it with 300 entries.
	 */
	private byte[] enemyDirs;

	public GameplayScreen() {
	}

	/**
	 * Must run before the first `update`. It zeroes the per-level statics, creates a fresh
	 * `GameWorld` and reads the speed row. Level 8 skips the intro text and goes straight to the
	 * loader in state 1; other levels lay out their intro page in state 0.
	 */
	public void startLevel() {
		worldReady = false;
		exitRequested = false;
		this.animPhase = 0;
		GameplayScreen.talkActive = false;
		GameplayScreen.openingPopup = false;
		GameplayScreen.energy = 0;
		GameplayScreen.maxEnergy = GameView.boardStats[GameView.equippedBoard][0];
		GameplayScreen.playerSpeed = GameView.boardStats[GameView.equippedBoard][1];
		GameplayScreen.energyRegen = GameView.boardStats[GameView.equippedBoard][2];
		this.world = new GameWorld();
		GameView.loadStep = 0;
		endCounter = 0;
		GameplayScreen.wallRoundPending = false;
		GameplayScreen.lost = false;
		GameplayScreen.won = false;
		IntroScreen.totalWalls = 0;
		// The level timer counts frames in tenths of the displayed value: the HUD shows `timeLeft
		// / 10`, and play is lost once it drops to 9 or below.
		GameView.timeLeft = GameView.levelTimes[GameView.level];
		policeCount = 0;
		propCount = 0;
		coinCount = 0;
		GameplayScreen.state = 0;
		minimapVisible = false;
		// The minimap starts enabled on every level after level 0; key 512 toggles it later.
		if (GameView.level > 0) {
			minimapVisible = true;
		}
		if (GameView.level == 8) {
			GameplayScreen.state = 1;
			this.loadLoadingImage();
		} else {
			this.initEnterScreen();
		}
		GameView.wallWon = false;
		GameView.inGame = true;
		GameView.savedLevel = GameView.level;

		System.out.println("init");
	}

	public void loadLoadingImage() {
		this.loadingImage = MediaGraphics.loadImage("loading");
	}

	/**
	 * Loads the intro art, lays out page `level` of text section 7, and builds
	 * `indicatorSprite`, which `render` draws as a "page finished" indicator.
	 */
	public void initEnterScreen() {
		this.enterImage = MediaGraphics.loadImage("enter");
		TextPager.startSection(7);
		TextPager.layoutPages(GameView.level, GameView.level, 20, 20, 200, 280, 1, 0, false);
		this.spriteSheet = new SpriteSheet("/2.bsprite");
		this.indicatorSprite = new SpriteAnimator(this.spriteSheet, 0);
	}

	/**
	 * Runs once loading ends, after `releaseHudImages`. It loads the HUD images, starts music
	 * track `level % 2` (0 or 1), resets `phaseStep` so the state-3 bar starts empty, and
	 * opens this level's text section, whose page 0 `triggerOpeningPopup` then lays out.
	 */
	public void loadImages() {
		this.con0Image = MediaGraphics.loadImage("con0");
		this.con1Image = MediaGraphics.loadImage("con1");
		this.con3Image = MediaGraphics.loadImage("con3");
		this.penqigImage = MediaGraphics.loadImage("penqig");
		this.con4Image = MediaGraphics.loadImage("con4");
		this.noYellowImage = MediaGraphics.loadImage("noyellow");
		this.noRedImage = MediaGraphics.loadImage("nored");
		this.noBlueImage = MediaGraphics.loadImage("noblue");
		this.noGreenImage = MediaGraphics.loadImage("nogreen");
		this.con2Image = MediaGraphics.loadImage("con2");
		this.gangImage = MediaGraphics.loadImage("gang");
		this.talkListImage = MediaGraphics.loadImage("talklist");
		this.spriteSheet = new SpriteSheet("/2.bsprite");
		this.indicatorSprite = new SpriteAnimator(this.spriteSheet, 0);
		if (GameView.soundEnabled) {
			MediaGraphics.playTrack(GameView.level % 2);
		}
		phaseStep = 0;
		TextPager.startSection(levelIds[GameView.level]);
	}

	/**
	 * Draws the frame for the current state and flushes once at the end; state 0 also flushes
	 * inside its case.
	 */
	public void render() {
		switch (state) {
		case 0:
			MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);
			// The indicator sprite appears only after the current page has finished typing,
			// showing that the key can advance it.
			if (TextPager.isPageDone()) {
				indicatorSprite.posX = 120;
				indicatorSprite.posY = 310;
				indicatorSprite.setAnimation(2, 0, 0, -1);
				indicatorSprite.draw(GameView.graphics, 0, 0, 0, 0);
			}

			MediaGraphics.drawImageAnchored(this.enterImage, 0, 320, 36);
			MediaGraphics.setColor(16751616);
			TextPager.update();
			MediaGraphics.flushGraphics();
			break;
		case 1:
			MediaGraphics.setClipRect(0, 0, 240, 320);
			MediaGraphics.fillRectangle(0, 0, 240, 320, 0, 0);
			// Loading bar for state 1. `240 - w >> 1` parses as `(240 - w) >> 1` because `-` binds
			// tighter than `>>`, which centres the image. The bar grows by `(w - 4) / 3` per
			// `loadStep` step, so a 100-pixel image gives widths 0, 32, 64 and 96 over the four
			// steps.
			MediaGraphics.fillRectangle(
					(240 - this.loadingImage.getWidth() >> 1) + 3, 283, (this.loadingImage.getWidth() - 4) / 3
							* GameView.loadStep, 3, 0, 16711680);
			MediaGraphics.setClipRect(0, 0, 240, 320);
			MediaGraphics.drawImageAnchored(this.loadingImage, 240 - this.loadingImage.getWidth() >> 1, 280, 0);

			break;
		case 2:
			// The world is drawn first so the HUD and popups overlay it.
			this.world.drawWorld(GameView.graphics);
			int timeX = 22;
			int timeY = 8;
			// Level 8 draws no HUD, gold or minimap.
			if (GameView.level != 8) {
				MediaGraphics.drawImageAnchored(con4Image, 0, 0, 0);
				MediaGraphics.drawNumber(noGreenImage, GameView.gold, timeX, timeY);

				// minimap
				if (minimapVisible) {
					// Minimap in the top-right corner, one pixel per tile. With `levelWidth` 40
					// the panel starts at x = 195, and a sprite at `posX` 480 is dotted at 195 +
					// 480/24 = 215.
					MediaGraphics.drawPanel(240 - GameplayScreen.levelWidth - 5, 2, GameplayScreen.levelWidth + 2,
							GameplayScreen.levelHeight + 2, 0, 16751616, 0);

					MediaGraphics.fillRectangle(240 - GameplayScreen.levelWidth - 5
							+ this.world.sprites[playerIndex].posX / 24, 2
							+ this.world.sprites[playerIndex].posY / 24, 2, 2, 0, 65280);

					for (int i = 0; i < policeSlots.length; i++) {
						// Type-9 dots are skipped when they sit in tile column 0 or at or below
						// the last tile row.
						if (this.world.sprites[policeSlots[i]].posX / 24 > 0
								&& this.world.sprites[policeSlots[i]].posY / 24 < GameplayScreen.levelHeight) {
							MediaGraphics.fillRectangle(240 - GameplayScreen.levelWidth
									- 5 + this.world.sprites[policeSlots[i]].posX / 24, 2
									+ this.world.sprites[policeSlots[i]].posY / 24, 2, 2, 0, 16711680);
						}
					}

					for (int i = 0; i < IntroScreen.wallSlots.length; i++) {
						// Type-11 entries are dotted only while their `actionId` is 12 and
						// animation 0 is playing.
						if (this.world.sprites[IntroScreen.wallSlots[i]].actionId == 12
								&& this.world.sprites[IntroScreen.wallSlots[i]].getAnimId() == 0) {
							MediaGraphics.fillRectangle(240 - GameplayScreen.levelWidth
									- 5 + this.world.sprites[IntroScreen.wallSlots[i]].posX / 24, 2
									+ this.world.sprites[IntroScreen.wallSlots[i]].posY / 24, 2, 2, 0,
									16580352);
						}
					}

					for (int i = 0; i < propSlots.length; i++) {
						if (this.world.sprites[propSlots[i]].posX / 24 > 0
								&& this.world.sprites[propSlots[i]].posY / 24 < GameplayScreen.levelHeight
								&& this.world.sprites[propSlots[i]].dirty) {
							MediaGraphics.fillRectangle(240 - GameplayScreen.levelWidth
									- 5 + this.world.sprites[propSlots[i]].posX / 24, 2
									+ this.world.sprites[propSlots[i]].posY / 24, 2, 2, 0, 16763904);
						}
					}
				}
			}

			if (GameView.level != 8) {
				MediaGraphics.drawImageAnchored(this.con2Image, 0, 320, 36);
				MediaGraphics.drawImageAnchored(this.con3Image, 240, 320, 40);
				MediaGraphics.drawNumber(this.noGreenImage, GameView.paintLeft, 240 - this.noBlueImage.getWidth() / 2
						- 5, 320 - (this.noBlueImage.getHeight() << 1) - timeY - 5);
				MediaGraphics.drawImageAnchored(this.gangImage,
						240 - this.noBlueImage.getWidth() / 10 * 3 - 5,
						320 - (this.noBlueImage.getHeight() << 1) - timeY - 5, 0);
				MediaGraphics.drawNumber(this.noGreenImage, GameView.bagCapacity[GameView.equippedBag], 240
						- this.noBlueImage.getWidth() / 5 - 5, 320 - (this.noBlueImage.getHeight() << 1) - timeY - 5);
				// Below 200 displayed units the timer switches images and blinks. It is drawn only
				// while `timeLeft % 10 < 5`, so it shows for 5 frames and hides for 5: 1994 is
				// shown and 1995 is hidden.
				if (GameView.timeLeft / 10 < 200) {
					// the time display blinks when running low
					if (GameView.timeLeft % 10 < 5) {
						// Displayed values below 1 are clamped to 0, so `timeLeft` values 0 to 9
						// show 0.
						MediaGraphics.drawNumber(this.noRedImage, GameView.timeLeft / 10 < 1 ? 0
								: GameView.timeLeft / 10, 240 - this.noRedImage.getWidth() / 10 * 3 - 5, 320
								- this.noBlueImage.getHeight() - 3);
					}
				} else {
					MediaGraphics.drawNumber(this.noGreenImage, GameView.timeLeft / 10 < 1 ? 0
							: GameView.timeLeft / 10, 240 - this.noGreenImage.getWidth() / 10 * 3 - 5, 320
							- this.noBlueImage.getHeight() - 3);
				}
			}

			// Talk and opening popups draw the same way: a panel above the bottom edge, the paged
			// text, and the indicator at the bottom centre.
			if (talkActive) {
				MediaGraphics.drawImageAnchored(this.talkListImage, 120,
						320 - this.talkListImage.getHeight(), 17);
				MediaGraphics.setColor(0);
				TextPager.update();
				indicatorSprite.posX = 120;
				indicatorSprite.posY = 310;
				indicatorSprite.setAnimation(2, 0, 0, -1);
				indicatorSprite.draw(GameView.graphics, 0, 0, 0, 0);
			}
			if (openingPopup) {
				MediaGraphics.drawImageAnchored(this.talkListImage, 120,
						320 - this.talkListImage.getHeight(), 17);
				MediaGraphics.setColor(0);
				TextPager.update();
				indicatorSprite.posX = 120;
				indicatorSprite.posY = 310;
				indicatorSprite.setAnimation(2, 0, 0, -1);
				indicatorSprite.draw(GameView.graphics, 0, 0, 0, 0);
			}

			// Places the indicator 80 pixels above the player in screen coordinates. This only
			// matters if `followingTarget` is set between the point where `update` clears it and
			// this render.
			if (followingTarget) {
				indicatorSprite.posX = world.sprites[GameplayScreen.playerIndex].posX
						- world.cameraX;
				indicatorSprite.posY = world.sprites[GameplayScreen.playerIndex].posY
						- world.cameraY - 80;
			}

			// The flags tested here are set during the previous frame's sprite loop and cleared
			// right after this render, so each one shows for exactly one frame.
			if (!hintPending && !wallPromptPending && !followingTarget) {
				break;
			}
			indicatorSprite.setAnimation(2, 0, 0, -1);
			indicatorSprite.draw(GameView.graphics, 0, 0, 0, 0);
			break;
		case 3:
			MediaGraphics.setClipRect(0, 0, 240, 320);
			// State-3 bar grows by `(w - 4) / 2` per `phaseStep`.
			MediaGraphics.fillRectangle((240 - this.loadingImage.getWidth() >> 1) + 3, 283, (this.loadingImage
					.getWidth() - 4) / 2 * phaseStep, 3, 0, 16711680);
			MediaGraphics.setClipRect(0, 0, 240, 320);
			MediaGraphics.drawImageAnchored(this.loadingImage, 240 - this.loadingImage.getWidth() >> 1, 280, 0);

			break;
		default:
			break;
		}
		MediaGraphics.flushGraphics();
	}

	/**
	 * Only the player (animType 1) is pushed. `checkCollisions` returns immediately after the
	 * first blocking overlap, so `pushX`/`pushY` still hold that overlap's shift. Both the sprite
	 * and the camera move by it, which keeps the player's screen position fixed. Returns whether a
	 * push happened.
	 */
	private boolean tryPush(int spriteIndex) {
		if (this.world.sprites[spriteIndex].animType == 1 && this.checkCollisions(spriteIndex)) {
			this.world.sprites[spriteIndex].posX += this.pushX;
			this.world.cameraX += this.pushX;
			this.world.sprites[spriteIndex].posY += this.pushY;
			this.world.cameraY += this.pushY;
			return true;
		}
		return false;
	}

	/**
	 * Moves the camera at most 4 pixels per frame and keeps the camera leading the direction of
	 * travel. The target gap between camera origin and player is: facing 0, y gap 260; facing 1, x
	 * gap 180; facing 2, y gap 120; facing 3, x gap 60. Only one axis changes per frame: the
	 * facing's main axis first, and the other axis only when the main gap is exact. It does
	 * nothing while the world has a pending move.
	 */
	private void followCamera(int spriteIndex) {
		if (this.world.sprites[spriteIndex].animType == 1 && !this.world.hasPendingMove) {
			this.originX = 0;
			this.originY = 0;
			this.boundWidth = levelWidth * 24;
			this.boundHeight = levelHeight * 24;
			switch (GameplayScreen.facing) {
			case 0:
				// Example: `cameraY` 100 and `posY` 300 give a gap of 200, which is under 260, so
				// `cameraY` drops by 4 to 96. It keeps dropping each frame until the gap reaches
				// 260.
				if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) < 260) {
					int delta = 260 - Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY);
					if (delta < 4) {
						this.world.cameraY -= delta;
					} else {
						this.world.cameraY -= 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) > 260) {
					int delta = Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) - 260;
					if (delta < 4) {
						this.world.cameraY += delta;
					} else {
						this.world.cameraY += 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) < 130) {
					int delta = 130 - Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX);
					if (delta < 4) {
						this.world.cameraX -= delta;
					} else {
						this.world.cameraX -= 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) > 130) {
					int delta = Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) - 130;
					if (delta < 4) {
						this.world.cameraX += delta;
					} else {
						this.world.cameraX += 4;
					}
				}
				break;
			case 1:
				if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) < 180) {
					int delta = 180 - Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX);
					if (delta < 4) {
						this.world.cameraX -= delta;
					} else {
						this.world.cameraX -= 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) > 180) {
					int delta = Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) - 180;
					if (delta < 4) {
						this.world.cameraX += delta;
					} else {
						this.world.cameraX += 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) < 180) {
					int delta = 180 - Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY);
					if (delta < 4) {
						this.world.cameraY -= delta;
					} else {
						this.world.cameraY -= 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) > 180) {
					int delta = Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) - 180;
					if (delta < 4) {
						this.world.cameraY += delta;
					} else {
						this.world.cameraY += 4;
					}
				}
				break;
			case 2:
				if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) > 120) {
					int delta = Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) - 120;
					if (delta < 4) {
						this.world.cameraY += delta;
					} else {
						this.world.cameraY += 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) < 120) {
					int delta = 120 - Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY);
					if (delta < 4) {
						this.world.cameraY -= delta;
					} else {
						this.world.cameraY -= 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) < 130) {
					int delta = 130 - Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX);
					if (delta < 4) {
						this.world.cameraX -= delta;
					} else {
						this.world.cameraX -= 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) > 130) {
					int delta = Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) - 130;
					if (delta < 4) {
						this.world.cameraX += delta;
					} else {
						this.world.cameraX += 4;
					}
				}
				break;
			case 3:
				if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) > 60) {
					int delta = Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) - 60;
					if (delta < 4) {
						this.world.cameraX += delta;
					} else {
						this.world.cameraX += 4;
					}
				} else if (Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX) < 60) {
					int delta = 60 - Math.abs(this.world.cameraX - this.world.sprites[spriteIndex].posX);
					if (delta < 4) {
						this.world.cameraX -= delta;
					} else {
						this.world.cameraX -= 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) < 180) {
					int delta = 180 - Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY);
					if (delta < 4) {
						this.world.cameraY -= delta;
					} else {
						this.world.cameraY -= 4;
					}
				} else if (Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) > 180) {
					int delta = Math.abs(this.world.cameraY - this.world.sprites[spriteIndex].posY) - 180;
					if (delta < 4) {
						this.world.cameraY += delta;
					} else {
						this.world.cameraY += 4;
					}
				}
				break;
			default:
				break;
			}
			// Keeps the 240×320 view inside the level, which is `levelWidth * 24` by `levelHeight
			// * 24` pixels. A 40-tile-wide level caps `cameraX` at 720.
			if (this.world.cameraX < this.originX) {
				this.world.cameraX = this.originX;
			}
			if (this.world.cameraX + 240 > this.boundWidth + this.originX) {
				this.world.cameraX = this.boundWidth - 240 + this.originX;
			}
			if (this.world.cameraY < this.originY) {
				this.world.cameraY = this.originY;
			}
			if (this.world.cameraY + 320 > this.boundHeight + this.originY) {
				this.world.cameraY = this.boundHeight - 320 + this.originY;
			}
			// Keeps the player between x 20 and the level width, and between y 60 and the level
			// height. Touching any of these limits zeroes `energy`, so a glide stops at the edge.
			if (this.world.sprites[spriteIndex].posX < this.originX + 20) {
				this.world.sprites[spriteIndex].posX = this.originX + 20;
				energy = 0;
			}
			if (this.world.sprites[spriteIndex].posX > this.boundWidth + this.originX) {
				this.world.sprites[spriteIndex].posX = this.boundWidth + this.originX;
				energy = 0;
			}
			if (this.world.sprites[spriteIndex].posY < this.originY + 60) {
				this.world.sprites[spriteIndex].posY = this.originY + 60;
				energy = 0;
			}
			if (this.world.sprites[spriteIndex].posY > this.boundHeight + this.originY) {
				this.world.sprites[spriteIndex].posY = this.boundHeight + this.originY;
				energy = 0;
			}
		}
	}

	/**
	 * Tests the part-0 box of `other` against the part-0 box of `index`, but only when both
	 * sprites report the same `getDuration()`; otherwise they never collide. Because
	 * `checkCollisions` passes `(obstacle, mover)`, the mover becomes box `a`, so the push moves
	 * the mover.
	 */
	private boolean overlapsSprite(int index, int other) {
		if (this.world.sprites[other].getDuration() == this.world.sprites[index].getDuration()
				&& rectsOverlap(this.world.sprites[other].posX + this.world.sprites[other].getPartX(0),
						this.world.sprites[other].posY + this.world.sprites[other].getPartY(0),
						this.world.sprites[other].getPartW(0), this.world.sprites[other].getPartH(0),
						this.world.sprites[index].posX + this.world.sprites[index].getPartX(0),
						this.world.sprites[index].posY + this.world.sprites[index].getPartY(0),
						this.world.sprites[index].getPartW(0), this.world.sprites[index].getPartH(0))) {
			return true;
		}
		return false;
	}

	// on overlap, stores in pushX/pushY the shortest shift that separates the boxes
	private boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
		// A box with both sides zero never collides. This returns before `pushX`/`pushY` are
		// reset, so they keep their earlier values.
		if ((aw == 0 && ah == 0) || (bw == 0 && bh == 0)) {
			return false;
		}
		this.pushX = 0;
		this.pushY = 0;
		// Compares centre distance with half the summed sizes, using integer halves. Using `>=`
		// means boxes that only touch do not overlap.
		if (Math.abs(ax + aw / 2 - (bx + bw / 2)) >= (aw + bw) / 2) {
			return false;
		}
		if (Math.abs(ay + ah / 2 - (by + bh / 2)) >= (ah + bh) / 2) {
			return false;
		}
		// Pushes along the axis with the smaller penetration. Example: `a` at x 0 and `b` at x 15,
		// both 20 wide, have centres 10 and 25, a gap of 15 and a half-sum of 20, so x penetration
		// is 5. If y penetration is larger, `pushX` becomes -5 because `a` lies left of `b`.
		if (Math.abs(Math.abs(ax + aw / 2 - (bx + bw / 2)) - (aw + bw) / 2) < Math.abs(Math.abs(ay + ah / 2
				- (by + bh / 2)) - (ah + bh) / 2)) {
			this.pushY = 0;
			this.pushX = Math.abs(Math.abs(ax + aw / 2 - (bx + bw / 2)) - (aw + bw) / 2);
			if (ax + aw / 2 < bx + bw / 2) {
				this.pushX = -this.pushX;
			}
		} else {
			this.pushX = 0;
			this.pushY = Math.abs(Math.abs(ay + ah / 2 - (by + bh / 2)) - Math.abs((ah + bh) / 2));
			if (ay + ah / 2 < by + bh / 2) {
				this.pushY = -this.pushY;
			}
		}
		return true;
	}

	/**
	 * Like `overlapsSprite`, but the box for `index` comes from its `frameData[2..5]` instead of
	 * part 0.
	 */
	private boolean overlapsBox(int index, int other) {
		if (this.world.sprites[other].getDuration() == this.world.sprites[index].getDuration()
				&& rectsOverlap(this.world.sprites[other].posX + this.world.sprites[other].getPartX(0),
						this.world.sprites[other].posY + this.world.sprites[other].getPartY(0),
						this.world.sprites[other].getPartW(0), this.world.sprites[other].getPartH(0),
						this.world.sprites[index].posX + this.world.sprites[index].frameData[2],
						this.world.sprites[index].posY + this.world.sprites[index].frameData[3], this.world.sprites[index].frameData[4], this.world.sprites[index].frameData[5])) {
			return true;
		}
		return false;
	}

	/**
	 * Like `overlapsSprite`, but `other` uses its part-1 box. The type-9 stun check calls it with
	 * the player as `other`.
	 */
	private boolean overlapsAlt(int index, int other) {
		if (this.world.sprites[other].getDuration() == this.world.sprites[index].getDuration()
				&& rectsOverlap(this.world.sprites[other].posX + this.world.sprites[other].getPartX(1),
						this.world.sprites[other].posY + this.world.sprites[other].getPartY(1),
						this.world.sprites[other].getPartW(1), this.world.sprites[other].getPartH(1),
						this.world.sprites[index].posX + this.world.sprites[index].getPartX(0),
						this.world.sprites[index].posY + this.world.sprites[index].getPartY(0),
						this.world.sprites[index].getPartW(0), this.world.sprites[index].getPartH(0))) {
			return true;
		}
		return false;
	}

	/**
	 * Scans every slot except `index`, skipping nulls and sprites whose `actionId` is not 12.
	 * Obstacle types 2 to 7, type 8 with animations 0 to 2, type 14 with animations 0 to 3, and
	 * type 10 with `frameData[7]` equal to 1 (against the player) end the scan with true.
	 * Types 9, 11 and 12 only cause side effects, and only for the player, so the scan continues
	 * past them. Enemies call this too.
	 */
	public boolean checkCollisions(int index) {
		int i = 0;
		while (i < GameWorld.MAX_ACTORS) {
			if (i != index && this.world.sprites[i] != null && this.world.sprites[i].actionId == 12) {
				switch (this.world.sprites[i].animType) {
				case 0:
				case 1:
					if (this.world.sprites[index].animType == 1) {
						if (this.world.sprites[index].animType == 0) {

						}
					}
					break;
				case 2:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 3:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 4:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 5:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 6:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 7:
					if (this.overlapsSprite(i, index)) {
						return true;
					}
					break;
				case 8:
					switch (this.world.sprites[i].getAnimId()) {
					case 0:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					case 1:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					case 2:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					default:
						break;
					}
					break;
				case 9:
					// Touching a type-9 sprite loses the level once. It plays the second-to-last
					// track, restarts the enemy's animation, shows the player's hit pose at once,
					// and freezes the player by zeroing `animSpeed`.
					if (this.world.sprites[index].animType == 1 && this.overlapsSprite(i, index) && !GameplayScreen.lost) {
						GameplayScreen.lost = true;
						if (GameView.soundEnabled) {
							MediaGraphics.playTrack(MediaGraphics.trackNames.length - 2);
						}
						this.world.sprites[i].setLoopCount(0);
						this.world.sprites[i].play();
						this.showHitPose();
						this.world.sprites[index].animSpeed = 0;
					}
					break;
				case 10:
					if (this.world.sprites[index].animType == 1) {
						if (this.world.sprites[i].frameData[7] == 1) {
							if (this.world.sprites[i].getDuration() == this.world.sprites[i].getDuration()
									&& this.overlapsBox(i, index)) {
								if (this.world.sprites[i].getDuration() % 2 == 1 && this.stepCounter > 10) {
								}
								return true;
							}
							break;
						}
						// Hint sprites have `frameData[7]` 0 and a `frameData[8]` other than -1.
						// Overlapping one raises the indicator 70 pixels above the mover, stores
						// the hint target, and returns false without scanning the remaining slots.
						if (this.world.sprites[i].frameData[7] == 0
								&& this.world.sprites[i].getDuration() == this.world.sprites[i].getDuration()
								&& this.world.sprites[i].frameData[8] != -1) {
							if (this.overlapsBox(i, index)) {
								indicatorSprite.posX = world.sprites[index].posX
										- world.cameraX;
								indicatorSprite.posY = world.sprites[index].posY
										- world.cameraY - 70;

								GameplayScreen.pendingTarget = this.world.sprites[i].frameData[8];
								hintPending = true;
								return false;
							}
							indicatorSprite.posX = world.sprites[index].posX;
							indicatorSprite.posY = world.sprites[index].posY;
						}
					}
					break;
				case 11:
					int wall = 0;
					if (this.world.sprites[index].animType == 1) {
						// Finds which `wallSlots` entry this sprite is. If it is not found,
						// entry 0 is used.
						for (int slot = 0; slot < IntroScreen.totalWalls; ++slot) {
							if (IntroScreen.wallSlots[slot] == i) {
								wall = slot;
								break;
							}
						}
						// While touching an entry that has not fired and is not done, the prompt
						// shows. Holding key mask 262144 at that moment arms `wallArmed`.
						if (this.overlapsSprite(i, index)) {
							if (!this.world.sprites[i].flipH
									&& !IntroScreen.wallPainted[wall]) {
								wallPromptPending = true;
								indicatorSprite.posX = world.sprites[index].posX
										- world.cameraX;
								indicatorSprite.posY = world.sprites[index].posY
										- world.cameraY - 80;
								if (GameView.keyState == 262144) {
									wallArmed[wall] = true;
								}
							}

							// `flipH` marks an entry that has already fired. Once it is set, the
							// next overlapping call clears the arm flag, so one contact fires one
							// handoff. Leaving the sprite clears `flipH`, so touching it again can
							// fire again.
							if (this.world.sprites[i].flipH) {
								wallArmed[wall] = false;
							}
						} else if (!this.overlapsSprite(i, index)) {
							this.world.sprites[i].flipH = false;
						}
						// Firing records the hit position and entry slot for `IntroScreen`. It
						// sets `wallRoundPending`, which makes `update` switch to state 3 later in
						// the same frame.
						if (wallArmed[wall]
								&& !IntroScreen.wallPainted[wall]) {
							this.world.sprites[i].flipH = true;
							wallRoundPending = true;
							IntroScreen.targetX = this.world.sprites[i].hitX;
							IntroScreen.targetY = this.world.sprites[i].hitY;
							for (int slot = 0; slot < IntroScreen.wallSlots.length; ++slot) {
								if (IntroScreen.wallSlots[slot] == i) {
									IntroScreen.currentWall = slot;
								}
							}
						}
					}
					break;
				case 12:
					// Pickups are allowed only while `paintUsed` is below
					// `GameView.bagCapacity[GameView.equippedBag]`. Each pickup counts one use and
					// starts the collected animation; `update` then flies the icon to the HUD.
					if (this.world.sprites[index].animType == 1
							&& this.world.sprites[i].actionId == 12
							&& this.world.sprites[i].getAnimId() == 0
							&& this.overlapsSprite(i, index)
							&& GameView.paintUsed < GameView.bagCapacity[GameView.equippedBag]) {
						GameView.paintUsed++;
						this.world.sprites[i].done = true;
						this.world.sprites[i].setAnimation(2, 0, 1, 2);
					}
					break;
				case 14:
					switch (this.world.sprites[i].getAnimId()) {
					case 0:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					case 1:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					case 2:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					case 3:
						if (this.overlapsSprite(i, index)) {
							return true;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			++i;
		}
		return false;
	}

	/**
	 * Repicks the animation for types 2, 3 and 4; types 5 to 7 reach this call but change nothing.
	 * Java's `%` keeps the sign, so `nextInt() % 2` is -1, 0 or 1 and equals 1 for about a quarter
	 * of draws. The second branch is therefore taken about three times in four.
	 */
	private void updatePropAnim(int index) {
		int randomValue = new Random().nextInt() % 2;
		switch (this.world.sprites[index].animType) {
		case 2:
			if (new Random().nextInt() % 2 == 1) {
				this.world.sprites[index].setAnimation(2, 0, 0, -1);
			} else {
				this.world.sprites[index].setAnimation(2, 0, 1, 1);
			}
			break;
		case 3:
			if (randomValue == 1) {
				this.world.sprites[index].setAnimation(2, 0, 0, -1);
			} else {
				this.world.sprites[index].setAnimation(2, 0, 1, -1);
			}
			break;
		case 4:
			if (randomValue == 1) {
				this.world.sprites[index].setAnimation(2, 0, 0, -1);
			} else {
				this.world.sprites[index].setAnimation(2, 0, 1, -1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the player's hit pose for the current facing. It then renders at once, inside the
	 * collision scan, so the pose is drawn that same frame.
	 */
	private void showHitPose() {
		switch (GameplayScreen.facing) {
		case 0:
			this.world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 11, 0);
			break;
		case 1:
			this.world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 37, 0);
			break;
		case 2:
			this.world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 50, 0);
			break;
		case 3:
			this.world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 24, 0);
			break;
		default:
			break;
		}
		this.render();
	}

	private void idleEnemy(int index) {
	}

	/**
	 * Chases toward the slot stored in this sprite's `frameData[3]`.
	 */
	private void alignEnemy(int index) {
		this.chaseTarget(index, this.world.sprites[index].frameData[3]);
	}

	private void playCrawl(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 5, -1);
	}

	private void playWalk(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 4, -1);
	}

	private void playRunLeft(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 6, -1);
	}

	private void playRunRight(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 7, -1);
	}

	private void playIdleUp(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 10, -1);
	}

	private void playIdleDown(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 9, -1);
	}

	private void playAttackLeft(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 11, -1);
	}

	private void playAttackRight(int enemyIndex) {
		this.world.sprites[enemyIndex].setAnimation(2, 0, 12, -1);
	}

	/**
	 * Moves a sprite one `animSpeed` step toward the sprite in slot `targetIndex`, settling x
	 * before y. If it already overlaps something, it steps back against its last direction and
	 * switches its target to the current target's `frameData[2]`. Arriving within a 5-pixel box
	 * also switches to that next slot, so targets form a chain. Example: at (100,100) with a
	 * target at (130,100) and speed 2, it moves to (102,100) and records direction 3.
	 */
	private void chaseTarget(int searchIndex, int targetIndex) {
		if (this.checkCollisions(searchIndex)) {
			// step back along the last direction
			if (this.enemyDirs[searchIndex] == 0) {
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 2) {
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 1) {
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 3) {
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
			}
			this.world.sprites[searchIndex].frameData[3] = this.world.sprites[targetIndex].frameData[2];
		} else if (this.world.sprites[searchIndex].posX <= this.world.sprites[targetIndex].posX + 5
				&& this.world.sprites[searchIndex].posX >= this.world.sprites[targetIndex].posX - 5
				&& this.world.sprites[searchIndex].posY <= this.world.sprites[targetIndex].posY + 5
				&& this.world.sprites[searchIndex].posY >= this.world.sprites[targetIndex].posY - 5) {
			this.world.sprites[searchIndex].frameData[3] = this.world.sprites[targetIndex].frameData[2];
		} else if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playWalk(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			} else {
				// x below the target, so the sprite moves toward larger x and records direction 3;
				// the step-back above uses this to reverse.
				this.enemyDirs[searchIndex] = 3;
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunRight(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posX > this.world.sprites[targetIndex].posX + 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playWalk(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 1;
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playRunRight(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 2;
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playWalk(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posY > this.world.sprites[targetIndex].posY + 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playRunRight(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 0;
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			}
		}
	}

	/**
	 * Same as `chaseTarget`, except that reaching the target does nothing: the sprite stops inside
	 * the 5-pixel box and keeps its target. Only a collision switches it to the next slot.
	 */
	private void chaseTargetLoose(int searchIndex, int targetIndex) {
		if (this.checkCollisions(searchIndex)) {
			if (this.enemyDirs[searchIndex] == 0) {
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 2) {
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 1) {
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
			}
			if (this.enemyDirs[searchIndex] == 3) {
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
			}
			this.world.sprites[searchIndex].frameData[3] = this.world.sprites[targetIndex].frameData[2];
		} else if (this.world.sprites[searchIndex].posX <= this.world.sprites[targetIndex].posX + 5
				&& this.world.sprites[searchIndex].posX >= this.world.sprites[targetIndex].posX - 5
				&& this.world.sprites[searchIndex].posY <= this.world.sprites[targetIndex].posY + 5
				&& this.world.sprites[searchIndex].posY >= this.world.sprites[targetIndex].posY - 5) {
		} else if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playWalk(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 3;
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunRight(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posX > this.world.sprites[targetIndex].posX + 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posX += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playWalk(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 1;
				this.world.sprites[searchIndex].posX -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posY < this.world.sprites[targetIndex].posY - 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playRunRight(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 2;
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playWalk(searchIndex);
				}
			}
		} else if (this.world.sprites[searchIndex].posY > this.world.sprites[targetIndex].posY + 5) {
			if (this.checkCollisions(searchIndex)) {
				this.world.sprites[searchIndex].posY += this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].posX < this.world.sprites[targetIndex].posX - 5) {
					if (this.world.sprites[searchIndex].animType == 9) {
						this.playRunRight(searchIndex);
					}
				} else if (this.world.sprites[searchIndex].animType == 9) {
					this.playRunLeft(searchIndex);
				}
			} else {
				this.enemyDirs[searchIndex] = 0;
				this.world.sprites[searchIndex].posY -= this.world.sprites[searchIndex].animSpeed;
				if (this.world.sprites[searchIndex].animType == 9) {
					this.playCrawl(searchIndex);
				}
			}
		}
	}

	/**
	 * Lays out page `textId` in a 120×50 box at (60,250) and shows the opening popup.
	 * While the popup is open, the timer stops and type-9 enemies freeze. Zeroing `energy` stops
	 * any glide. The popup closes in `handleKey`.
	 */
	public static void triggerOpeningPopup(int entryId, int textId) {
		TextPager.layoutPages(textId, textId, 60, 250, 120, 50, 1, 0, false);

		GameplayScreen.openingPopup = true;
		GameplayScreen.energy = 0;
	}

	/**
	 * Same layout as the opening popup but sets `talkActive`, and it leaves `energy` as it is.
	 */
	public static void triggerTalkPopup(int entryId, int textId) {
		TextPager.layoutPages(textId, textId, 60, 250, 120, 50, 1, 0, false);
		GameplayScreen.talkActive = true;
	}

	/**
	 * Advances the current state by one frame; the order of steps inside each state matters, as
	 * noted below.
	 */
	public void update() {
		switch (state) {
		case 0:
			render();
			handleKey(GameView.keyState);
			GameView.clearKeyFlag(GameView.keyState);
			break;
		case 1:
			// `render` runs before the step so the bar shows progress so far; each call performs
			// one loading step.
			render();
			switch (GameView.loadStep) {
			case 0:
				this.world.loadLevel(GameView.level);
				enemyDirs = new byte[GameWorld.MAX_ACTORS];
				break;
			case 1:
				// The level size is read only after `initSprites`, and step 3 depends on the
				// sprites existing, so these steps must stay in order.
				this.world.initSprites();
				levelWidth = this.world.getLevelWidth();
				levelHeight = this.world.getLevelHeight();
				break;
			case 2:
				this.world.loadLayout();
				break;
			case 3:
				// First pass: counts sprites per type to size the index arrays. It also takes the
				// starting facing from a type-0 sprite's `baseFrame` and finds the player slot.
				for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
					if (this.world.sprites[spriteIdx] != null) {
						switch (this.world.sprites[spriteIdx].animType) {
						case 0:
							switch (this.world.sprites[spriteIdx].baseFrame) {
							case 0:
								GameplayScreen.facing = 0;
								break;
							case 1:
								GameplayScreen.facing = 1;
								break;
							case 2:
								GameplayScreen.facing = 2;
								break;
							case 3:
								GameplayScreen.facing = 3;
								break;
							default:
								break;
							}
							break;
						case 1:
							GameplayScreen.playerIndex = spriteIdx;
							break;
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							++this.propCount;
							break;
						case 9:
							++this.policeCount;
							break;
						case 11:
							++IntroScreen.totalWalls;
							break;
						default:
							break;
						}
					}
				}
				// Arrays are sized from the counts, then the counters are reset and reused as fill
				// cursors in the second pass. Both passes and the `setWallPicture` pass walk slots
				// in the same order, so entry k of `wallSlots`, `wallPainted`, `wallArmed` and the
				// wall pictures all refer to the same type-11 sprite.
				IntroScreen.wallPainted = new boolean[IntroScreen.totalWalls];
				IntroScreen.wallSlots = new int[IntroScreen.totalWalls];
				wallArmed = new boolean[IntroScreen.totalWalls];
				this.policeSlots = new int[this.policeCount];
				this.propSlots = new int[this.propCount];
				this.coinSlots = new int[this.coinCount];
				this.propCount = 0;
				this.policeCount = 0;
				this.coinCount = 0;
				int targetCount = 0;
				int spriteIdx = 0;
				while (spriteIdx < GameWorld.MAX_ACTORS) {
					if (this.world.sprites[spriteIdx] != null) {
						switch (this.world.sprites[spriteIdx].animType) {
						case 2:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 3:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 4:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 5:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 6:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 7:
							this.propSlots[this.propCount++] = spriteIdx;
							break;
						case 9:
							this.policeSlots[this.policeCount++] = spriteIdx;
							break;
						case 11:
							IntroScreen.wallSlots[targetCount++] = spriteIdx;
							break;
						default:
							break;
						}
					}
					++spriteIdx;
				}
				int infoIndex = 0;
				int scanIdx = 0;
				while (scanIdx < GameWorld.MAX_ACTORS) {
					if (this.world.sprites[scanIdx] != null) {
						switch (this.world.sprites[scanIdx].animType) {
						case 11:
							GameView.introScreen.setWallPicture(infoIndex, this.world.sprites[scanIdx].hitY);
							++infoIndex;
							break;
						default:
							break;
						}
					}
					++scanIdx;
				}
				break;
			default:
				break;
			}
			GameView.loadStep++;
			// After step 3, `loadStep` becomes 4. The loader images are dropped, the HUD is
			// loaded, the paint counters reset, and play begins. Non-8 levels open with the opening
			// popup showing page 0 of their section; for example, level 3 uses section 11.
			if (GameView.loadStep > 3) {
				this.releaseHudImages();
				this.loadImages();
				GameView.paintLeft = 0;
				GameView.paintUsed = 0;
				GameplayScreen.state = 2;
				if (GameView.level != 8) {
					triggerOpeningPopup(levelIds[GameView.level], 0);
				}
			}
			break;
		case 2:
			// While a popup is open, `energy` stays 0, type-9 enemies stand still, and the timer
			// does not tick. `handleKey` restores their speed from `GameView.policeSpeeds[0]`.
			if (talkActive) {
				energy = 0;
				for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
					if (this.world.sprites[spriteIdx] != null
							&& GameWorld.matchesKind(this.world.sprites[spriteIdx].actionId, 12)) {
						switch (this.world.sprites[spriteIdx].animType) {
						case 9:
							this.world.sprites[spriteIdx].animSpeed = 0;
							break;
						default:
							break;
						}
					}
				}
			} else if (openingPopup) {
				energy = 0;
				for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
					if (this.world.sprites[spriteIdx] != null
							&& GameWorld.matchesKind(this.world.sprites[spriteIdx].actionId, 12)) {
						switch (this.world.sprites[spriteIdx].animType) {
						case 9:
							this.world.sprites[spriteIdx].animSpeed = 0;
							break;
						default:
							break;
						}
					}
				}
			} else if (!GameplayScreen.lost && !GameplayScreen.won) {
				// Until the level ends, the timer loses one unit per frame. At 9 or below the
				// displayed value is 0, so the level is lost and the second-to-last track plays.
				GameView.timeLeft--;
				if (GameView.timeLeft <= 9) {
					GameplayScreen.lost = true;
					if (GameView.soundEnabled) {
						MediaGraphics.playTrack(MediaGraphics.trackNames.length - 2);
					}
				}
			}
			// During a world scroll this frame's tick is added back, the player's glide is zeroed,
			// and enemies are frozen.
			if (this.world.isScrolling()) {
				GameView.timeLeft++;
				energy = 0;
				for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
					if (this.world.sprites[spriteIdx] != null
							&& GameWorld.matchesKind(this.world.sprites[spriteIdx].actionId, 12)) {
						switch (this.world.sprites[spriteIdx].animType) {
						case 9:
							this.world.sprites[spriteIdx].animSpeed = 0;
							break;
						default:
							break;
						}
					}
				}
				// Snapshots the camera once per scroll. The step size below is measured from this
				// snapshot, and `saved` resets only after the world has no pending move.
				if (!this.saved) {
					System.out.println("save" + this.world.cameraX + "|" + this.world.cameraY);
					this.world.savedX = this.world.cameraX;
					this.world.savedY = this.world.cameraY;
					this.saved = true;
				}
				if (!this.world.atTarget) {
					// pan the camera towards the scroll target
					int divisor = 20;
					// Pans 15 pixels per frame on each axis. If the snapshot is more than 400
					// pixels from the target on an axis, it uses distance/20 instead, so long pans
					// take about 20 frames: 0 to 800 steps by 40. Each step is clamped so it never
					// overshoots.
					short targetX = this.world.mapDataList[this.world.getCurrentIndex()].attributes[0][2];
					short targetY = this.world.mapDataList[this.world.getCurrentIndex()].attributes[0][3];
					int stepX = 15;
					int stepY = 15;
					if (Math.abs(targetX - this.world.savedX) > 400) {
						stepX = Math.abs(targetX - this.world.savedX) / divisor;
					}
					if (Math.abs(targetY - this.world.savedY) > 400) {
						stepY = Math.abs(targetY - this.world.savedY) / divisor;
					}
					if (this.world.cameraX != targetX) {
						if (this.world.cameraX > targetX) {
							this.world.cameraX -= stepX;
							if (this.world.cameraX < targetX) {
								this.world.cameraX = targetX;
							}
						} else if (this.world.cameraX < targetX) {
							this.world.cameraX += stepX;
							if (this.world.cameraX > targetX) {
								this.world.cameraX = targetX;
							}
						}
					}
					if (this.world.cameraY != targetY) {
						if (this.world.cameraY > targetY) {
							this.world.cameraY -= stepY;
							if (this.world.cameraY < targetY) {
								this.world.cameraY = targetY;
							}
						} else if (this.world.cameraY < targetY) {
							this.world.cameraY += stepY;
							if (this.world.cameraY > targetY) {
								this.world.cameraY = targetY;
							}
						}
					}
					// `finishScroll` runs on the frame after both axes reach the target.
					if (this.world.cameraX == targetX && this.world.cameraY == targetY) {
						this.world.atTarget = true;
					}
				} else {
					this.world.finishScroll();
				}
			} else {
				followingTarget = false;
				// Active data slots are updated each frame, and their `count` runs down to 0 and
				// stops there.
				for (int slot = 0; slot < this.world.dataSlots.length; ++slot) {
					LevelData data = this.world.dataSlots[slot];
					if (data != null && this.world.isSlotActive(data)) {
						this.world.updateSlot(data);
						if (data.count > 0) {
							data.count--;
						}
					}
				}
				if (this.world.hasPendingMove) {
					this.world.processMove();
				} else {
					this.world.atTarget = false;
					this.saved = false;
				}
			}
			// Rendering happens before the sprite updates. The flags cleared next are set again by
			// this frame's collision checks and drawn by the next render.
			this.frameTick += 1;
			this.render();
			GameplayScreen.wallPromptPending = false;
			GameplayScreen.hintPending = false;
			for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
				if (this.world.sprites[spriteIdx] != null
						&& GameWorld.matchesKind(this.world.sprites[spriteIdx].actionId, 12)) {
					switch (this.world.sprites[spriteIdx].animType) {
					case 0:
					case 1:
						// Order of player steps: movement by energy (which may push the player
						// back), then the stun pose, then the camera follow. The camera follow
						// must come last because it also clamps the player to the level.
						if (this.world.sprites[spriteIdx].animType == 1 && !GameplayScreen.lost) {
							++this.stepCounter;
							this.movePlayerByEnergy(spriteIdx);
							this.applyStunPose(spriteIdx);
							this.followCamera(spriteIdx);
						}
						// type 0 mirrors the player's position and animation
						if (this.world.sprites[spriteIdx].animType == 0) {
							this.world.sprites[spriteIdx].posX = this.world.sprites[GameplayScreen.playerIndex].posX;
							this.world.sprites[spriteIdx].posY = this.world.sprites[GameplayScreen.playerIndex].posY;
							this.world.sprites[spriteIdx].setAnimation(2,
									this.world.sprites[GameplayScreen.playerIndex].getPartIndex(),
									this.world.sprites[GameplayScreen.playerIndex].getAnimId(),
									this.world.sprites[GameplayScreen.playerIndex].getLoopCount());
							this.world.sprites[spriteIdx].setDuration(this.world.sprites[GameplayScreen.playerIndex].getDuration());
						}
						break;
					case 2:
						// Types 2 to 7 act only on frames where `frameTick` has passed `aiPeriod`.
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 3:
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 4:
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 5:
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 6:
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 7:
						if (this.frameTick > this.aiPeriod) {
							this.updatePropAnim(spriteIdx);
						}
						break;
					case 9:
						// Mode 1 (`frameData[2]` == 1) chases the player only within 150 pixels on
						// both axes, with matching `getDuration()`, and while not locked. Outside
						// that range it follows its waypoint chain.
						if (this.world.sprites[spriteIdx].frameData[2] == 1) {
							if (Math.abs(this.world.sprites[spriteIdx].posX
									- this.world.sprites[GameplayScreen.playerIndex].posX) < 150
									&& Math.abs(this.world.sprites[spriteIdx].posY
											- this.world.sprites[GameplayScreen.playerIndex].posY) < 150
									&& this.world.sprites[spriteIdx].getDuration() == this.world.sprites[GameplayScreen.playerIndex]
											.getDuration()
									&& !this.world.sprites[spriteIdx].locked) {
								// Animations 10, 49, 36 and 23 are the stun poses set by
								// `applyStunPose`. If the player's part-1 box touches the enemy
								// during one, the enemy is stunned and 10 bonus points are added.
								if (this.world.sprites[GameplayScreen.playerIndex].getAnimId() == 10
										|| this.world.sprites[GameplayScreen.playerIndex].getAnimId() == 49
										|| this.world.sprites[GameplayScreen.playerIndex].getAnimId() == 36
										|| this.world.sprites[GameplayScreen.playerIndex].getAnimId() == 23) {
									if (this.overlapsAlt(spriteIdx, GameplayScreen.playerIndex)) {
										GameView.points += 10;
										this.world.sprites[spriteIdx].finished = true;
									}
								}

								// A stunned enemy stands still and counts down `threshold`. Once
								// it goes below 0, the stun ends, `threshold` resets to 150 and
								// speed returns. Later stuns therefore last 151 frames.
								if (this.world.sprites[spriteIdx].finished) {
									this.world.sprites[spriteIdx].animSpeed = 0;
									this.world.sprites[spriteIdx].setAnimation(2, 0, 8, -1);
									--this.world.sprites[spriteIdx].threshold;
									if (this.world.sprites[spriteIdx].threshold < 0) {
										this.world.sprites[spriteIdx].finished = false;
										this.world.sprites[spriteIdx].threshold = 150;
										this.world.sprites[spriteIdx].animSpeed = GameView.policeSpeeds[0];
									}
								} else {
									// `delay` is set to 20 while the player is out of range. The
									// first frame in range makes it 19, so frames 19 down to 1
									// show a pose for the last direction without moving. Only then
									// does the chase start.
									this.world.sprites[spriteIdx].delay -= 1;
									if (this.world.sprites[spriteIdx].delay > 0
											&& this.world.sprites[spriteIdx].delay < 20) {
										switch (this.enemyDirs[spriteIdx]) {
										case 0:
											this.world.sprites[spriteIdx].setAnimation(2, 0, 18, -1);
											break;
										case 1:
											this.world.sprites[spriteIdx].setAnimation(2, 0, 19, -1);
											break;
										case 2:
											this.world.sprites[spriteIdx].setAnimation(2, 0, 17, -1);
											break;
										case 3:
											this.world.sprites[spriteIdx].setAnimation(2, 0, 20, -1);
											break;
										default:
											break;
										}
									} else if (this.world.sprites[spriteIdx].posX < this.world.sprites[GameplayScreen.playerIndex].posX - 5) {
										this.enemyDirs[spriteIdx] = 3;
										this.world.sprites[spriteIdx].posX += this.world.sprites[spriteIdx].animSpeed;
										this.playAttackRight(spriteIdx);
										if (this.checkCollisions(spriteIdx)) {
											this.world.sprites[spriteIdx].posX -= this.world.sprites[spriteIdx].animSpeed;
											if (this.world.sprites[spriteIdx].posY < this.world.sprites[GameplayScreen.playerIndex].posY - 5) {
												this.enemyDirs[spriteIdx] = 2;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posY += this.world.sprites[spriteIdx].animSpeed;
												this.playIdleDown(spriteIdx);
											} else if (this.world.sprites[spriteIdx].posY > this.world.sprites[GameplayScreen.playerIndex].posY + 5) {
												this.enemyDirs[spriteIdx] = 0;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posY -= this.world.sprites[spriteIdx].animSpeed;
												this.playIdleUp(spriteIdx);
											} else {
												++this.world.sprites[spriteIdx].counter;
											}
										}
									} else if (this.world.sprites[spriteIdx].posX > this.world.sprites[GameplayScreen.playerIndex].posX + 5) {
										this.enemyDirs[spriteIdx] = 1;
										this.world.sprites[spriteIdx].posX -= this.world.sprites[spriteIdx].animSpeed;
										this.playAttackLeft(spriteIdx);
										if (this.checkCollisions(spriteIdx)) {
											this.world.sprites[spriteIdx].posX += this.world.sprites[spriteIdx].animSpeed;
											if (this.world.sprites[spriteIdx].posY < this.world.sprites[GameplayScreen.playerIndex].posY - 5) {
												this.enemyDirs[spriteIdx] = 2;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posY += this.world.sprites[spriteIdx].animSpeed;
												this.playIdleDown(spriteIdx);
											} else if (this.world.sprites[spriteIdx].posY > this.world.sprites[GameplayScreen.playerIndex].posY + 5) {
												this.enemyDirs[spriteIdx] = 0;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posY -= this.world.sprites[spriteIdx].animSpeed;
												this.playIdleUp(spriteIdx);
											} else {
												++this.world.sprites[spriteIdx].counter;
											}
										}
									} else if (this.world.sprites[spriteIdx].posY < this.world.sprites[GameplayScreen.playerIndex].posY - 5) {
										this.enemyDirs[spriteIdx] = 2;
										this.world.sprites[spriteIdx].posY += this.world.sprites[spriteIdx].animSpeed;
										this.playIdleDown(spriteIdx);
										if (this.checkCollisions(spriteIdx)) {
											this.world.sprites[spriteIdx].posY -= this.world.sprites[spriteIdx].animSpeed;
											if (this.world.sprites[spriteIdx].posX < this.world.sprites[GameplayScreen.playerIndex].posX - 5) {
												this.enemyDirs[spriteIdx] = 3;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posX += this.world.sprites[spriteIdx].animSpeed;
												this.playAttackRight(spriteIdx);
											} else if (this.world.sprites[spriteIdx].posX > this.world.sprites[GameplayScreen.playerIndex].posX + 5) {
												this.enemyDirs[spriteIdx] = 1;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posX -= this.world.sprites[spriteIdx].animSpeed;
												this.playAttackLeft(spriteIdx);
											} else {
												++this.world.sprites[spriteIdx].counter;
											}
										}
									} else if (this.world.sprites[spriteIdx].posY > this.world.sprites[GameplayScreen.playerIndex].posY + 5) {
										this.enemyDirs[spriteIdx] = 0;
										this.world.sprites[spriteIdx].posY -= this.world.sprites[spriteIdx].animSpeed;
										this.playIdleUp(spriteIdx);
										if (this.checkCollisions(spriteIdx)) {
											this.world.sprites[spriteIdx].posY += this.world.sprites[spriteIdx].animSpeed;
											if (this.world.sprites[spriteIdx].posX < this.world.sprites[GameplayScreen.playerIndex].posX - 5) {
												this.enemyDirs[spriteIdx] = 3;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posX += this.world.sprites[spriteIdx].animSpeed;
												this.playAttackRight(spriteIdx);
											} else if (this.world.sprites[spriteIdx].posX > this.world.sprites[GameplayScreen.playerIndex].posX + 5) {
												this.enemyDirs[spriteIdx] = 1;
												this.world.sprites[spriteIdx].counter = 0;
												this.world.sprites[spriteIdx].posX -= this.world.sprites[spriteIdx].animSpeed;
												this.playAttackLeft(spriteIdx);
											} else {
												++this.world.sprites[spriteIdx].counter;
											}
										}
									}
								}
							} else {
								// Out of range, `delay` is rearmed to 20 for the next approach,
								// and a sprite that is not stunned walks its waypoint chain.
								this.world.sprites[spriteIdx].delay = 20;
								if (!this.world.sprites[spriteIdx].finished) {
									this.alignEnemy(spriteIdx);
								}
							}
						}

						// blocked for too long: stop chasing for a while
						if (this.world.sprites[spriteIdx].counter > 100) {
							// Locked sprites skip the chase. `counter` then falls by one per frame
							// to 0 and unlocks the sprite, so a sprite locked at 101 pauses for
							// 101 frames.
							this.world.sprites[spriteIdx].locked = true;
						}
						if (this.world.sprites[spriteIdx].locked) {
							--this.world.sprites[spriteIdx].counter;
							if (this.world.sprites[spriteIdx].counter <= 0) {
								this.world.sprites[spriteIdx].counter = 0;
								this.world.sprites[spriteIdx].locked = false;
							}
						}

						// Mode 0 does nothing here; mode 2 follows its target without advancing
						// along the chain.
						if (this.world.sprites[spriteIdx].frameData[2] == 0) {
							this.idleEnemy(spriteIdx);
						}
						if (this.world.sprites[spriteIdx].frameData[2] == 2) {
							this.chaseTargetLoose(spriteIdx, this.world.sprites[spriteIdx].frameData[3]);
						}
						break;
					case 12:
						// While uncollected, the pickup's screen position, offset by (17,2), is
						// stored in `width`/`height`. That is where the flying icon starts.
						if (this.world.sprites[spriteIdx].getAnimId() == 0
								&& this.world.sprites[spriteIdx].actionId == 12) {
							this.world.sprites[spriteIdx].width = this.world.sprites[spriteIdx].posX
									- this.world.cameraX - 17;
							this.world.sprites[spriteIdx].height = this.world.sprites[spriteIdx].posY
									- this.world.cameraY - 2;
							this.world.sprites[spriteIdx].done = false;
						}
						// When the collected animation has finished its loops, `actionId` becomes
						// 4. `checkCollisions` only looks at `actionId` 12, so the item can no
						// longer be picked up.
						if (this.world.sprites[spriteIdx].getAnimId() == 1
								&& this.world.sprites[spriteIdx].getLoopCount() == 0) {
							this.world.sprites[spriteIdx].actionId = 4;
						}

						// collected item flies to the counter in the HUD
						if (this.world.sprites[spriteIdx].getAnimId() == 1 && this.world.sprites[spriteIdx].done) {
							// The icon moves 6 pixels per axis each frame toward (170,270) and is
							// clamped on arrival; arriving adds one to `paintLeft`. Example: from
							// (110,150), x arrives after 10 frames and y after 20, so it lands on
							// frame 20.
							int step = 6;
							int hudX = 170;
							int hudY = 270;
							if (this.world.sprites[spriteIdx].width != hudX) {
								if (this.world.sprites[spriteIdx].width < hudX) {
									this.world.sprites[spriteIdx].width += step;
									if (this.world.sprites[spriteIdx].width > hudX) {
										this.world.sprites[spriteIdx].width = hudX;
									}
								} else if (this.world.sprites[spriteIdx].width > hudX) {
									this.world.sprites[spriteIdx].width -= step;
									if (this.world.sprites[spriteIdx].width < hudX) {
										this.world.sprites[spriteIdx].width = hudX;
									}
								}
							}
							if (this.world.sprites[spriteIdx].height != hudY) {
								if (this.world.sprites[spriteIdx].height < hudY) {
									this.world.sprites[spriteIdx].height += step;
									if (this.world.sprites[spriteIdx].height > hudY) {
										this.world.sprites[spriteIdx].height = hudY;
									}
								} else if (this.world.sprites[spriteIdx].height > hudY) {
									this.world.sprites[spriteIdx].height -= step;
									if (this.world.sprites[spriteIdx].height < hudY) {
										this.world.sprites[spriteIdx].height = hudY;
									}
								}
							}
							if (this.world.sprites[spriteIdx].height != hudY
									|| this.world.sprites[spriteIdx].width != hudX) {
								MediaGraphics.drawImageAnchored(this.penqigImage, this.world.sprites[spriteIdx].width,
										this.world.sprites[spriteIdx].height, 0);
							}
							if (this.world.sprites[spriteIdx].height == hudY
									&& this.world.sprites[spriteIdx].width == hudX) {
								++GameView.paintLeft;
								this.world.sprites[spriteIdx].done = false;
							}
						}
						// With a nonzero `speedFrames`, a collected item returns as a fresh pickup
						// after `speedFrames + 1` frames. With 0 it stays gone.
						if (this.world.sprites[spriteIdx].actionId == 4 && this.world.sprites[spriteIdx].speedFrames != 0) {
							this.world.sprites[spriteIdx].tick++;
							if (this.world.sprites[spriteIdx].tick > this.world.sprites[spriteIdx].speedFrames) {
								this.world.sprites[spriteIdx].setAnimation(2, 0, 0, -1);
								this.world.sprites[spriteIdx].actionId = 12;
								this.world.sprites[spriteIdx].tick = 0;
							}
						}
						break;
					default:
						break;
					}
				}
			}

			// The level is won when every `wallPainted` entry is true, and the win is checked only
			// while looking at the last entry. With no type-11 sprites the loop body never runs,
			// so this path cannot win; level 8 is won by closing its opening popup instead.
			int remaining = 0;

			for (int slot = 0; slot < IntroScreen.wallPainted.length; ++slot) {
				if (!IntroScreen.wallPainted[slot]) {
					++remaining;
				}
				if (slot == IntroScreen.wallPainted.length - 1 && remaining == 0 && !GameplayScreen.won) {
					if (GameView.soundEnabled) {
						MediaGraphics.playTrack(MediaGraphics.trackNames.length - 1);
					}
					GameplayScreen.won = true;
				}
			}

			// At the end of play every sprite except the player is frozen and the banner slides
			// down. Loss is handled first, so if both flags are set, the loss screen wins out.
			if (GameplayScreen.lost || GameplayScreen.won) {
				for (int spriteIdx = 0; spriteIdx < GameWorld.MAX_ACTORS; ++spriteIdx) {
					if (this.world.sprites[spriteIdx] != null && spriteIdx != GameplayScreen.playerIndex) {
						this.world.sprites[spriteIdx].animSpeed = 0;
						this.world.sprites[spriteIdx].setLoopCount(0);
						this.world.sprites[spriteIdx].pause();
					}
				}
				if (GameplayScreen.lost) {
					System.out.println("lose");
					if (this.loseImage == null) {
						this.loseImage = MediaGraphics.loadImage("lose");
					}
					MediaGraphics.drawImageAnchored(this.loseImage, 120, endCounter += 4, 3);
					// Loss leaves for screen state 5 after 41 frames.
					if (endCounter > 160) {
						this.world.clearLevel();
						this.releaseAssets();
						GameView.screenState = 5;
						GameView.levelSelectScreen.loadImages();
						MediaGraphics.closeMusic();
						return;
					}
				}
				if (GameplayScreen.won) {
					System.out.println("win");
					if (this.winImage == null) {
						this.winImage = MediaGraphics.loadImage("win");
					}
					MediaGraphics.drawImageAnchored(this.winImage, 120, endCounter += 4, 3);
					if (endCounter > 160) {
						this.world.finishWin();
						this.releaseAssets();
						// After a win, level 4 returns to the main menu (state 2); other levels go
						// to the result screen (state 14).
						if (GameView.level == 4) {
							GameView.screenState = 2;
							GameView.mainMenu.loadImages();
						} else {
							GameView.screenState = 14;
							GameView.resultScreen.loadImages();
						}
						MediaGraphics.closeMusic();
						return;
					}
				}
			} else if (GameplayScreen.wallRoundPending) {
				GameplayScreen.state = 3;
				this.loadLoadingImage();
				return;
			}

			// Movement flags last one frame. Holding a direction works because the `handleKey`
			// call below sets them again from `GameView.keyState` for the next frame.
			GameplayScreen.stunRequested = false;
			GameplayScreen.selectHeld = false;
			GameplayScreen.movingRight = false;
			GameplayScreen.movingLeft = false;
			GameplayScreen.movingDown = false;
			GameplayScreen.movingUp = false;
			if (this.frameTick > this.aiPeriod) {
				this.frameTick = 0;
			}
			// Input is ignored while the world has a move pending and after the level has ended.
			if (!this.world.hasPendingMove && !GameplayScreen.won && !GameplayScreen.lost) {
				this.handleKey(GameView.keyState);
				// Select while standing at a hint opens its text.
				if (selectHeld && hintPending) {
					triggerTalkPopup(levelIds[GameView.level], pendingTarget);
				}
			}
			break;
		case 3:
			this.render();
			// `render` runs first so the bar shows the step. Step 0 frees the level in low-memory
			// mode, step 1 clears `energy`, and step 2 switches to screen 11 and resets
			// `IntroScreen`.
			switch (phaseStep) {
			case 0:
				if (GameView.lowMemoryMode) {
					this.world.clearLevel();
					this.releaseAssets();
					if (GameView.soundEnabled) {
						MediaGraphics.closeMusic();
					}
				}
				break;
			case 1:
				GameplayScreen.energy = 0;
				break;
			case 2:
				GameView.screenState = 11;
				GameView.introScreen.reset();
				this.releaseHudImages();
				break;
			default:
				break;
			}
			++phaseStep;
			break;
		default:
			break;
		}
	}

	private void movePlayerByEnergy(int index) {
		// Moves the player; `index` is the player slot. There are three cases. With no direction
		// held, the player glides. With a direction held outside a boost animation (1, 40, 27,
		// 14), the player walks and builds `energy`. During a boost, only the boost animation and
		// `facing` are updated.
		if (!movingLeft && !movingRight && !movingDown && !movingUp) {
			// no direction held: keep gliding, building speed only at the end of a stride
			if (world.sprites[index].getAnimId() != 13
					&& world.sprites[index].getAnimId() != 26
					&& world.sprites[index].getAnimId() != 0
					&& world.sprites[index].getAnimId() != 39 || !world.sprites[index].isNearEnd()) {
				// `&&` binds tighter than `||`, so `energy` decays by 2 unless a stride animation
				// (0, 13, 26, 39) is close to its end. At that point `energyRegen` is added,
				// capped at `maxEnergy`: 30 plus a regen of 8 becomes 38.
				if (energy > 0) {
					energy -= 2;
				}
				if (energy < 0) {
					energy = 0;
				}
			} else {
				energy += GameplayScreen.energyRegen;
				if (energy > GameplayScreen.maxEnergy) {
					energy = GameplayScreen.maxEnergy;
				}
			}

			// The length of animation 1 is used as the divisor in every direction.
			int seqLen = world.sprites[index].getSequenceLength(1);
			switch (facing) {
			case 0:
				// Glides `energy >> 4` pixels, and the camera moves with the player. `tryPush`
				// runs before and after the boost step so neither step leaves the player inside an
				// obstacle.
				world.sprites[index].posY -= (energy >> 4);
				world.cameraY -= (energy >> 4);
				tryPush(index);
				if (world.sprites[index].isAtEnd()) {
					world.sprites[index].setAnimation(2, 0, 6, -1);
				}
				if (world.sprites[index].getAnimId() == 1) {
					// On the first frame of a boost, the player's `getDuration()` goes up by one.
					// Collisions only match sprites with an equal value, so this changes which
					// sprites the player can hit.
					if (world.sprites[index].getElapsedFrames() == 1) {
						world.sprites[index].setDuration(world.sprites[index].getDuration() + 1);
						world.sprites[index].sequenceStarted = true;
					}
					world.sprites[index].posY -= (boostForce / seqLen);
					world.cameraY -= (boostForce / seqLen);
					GameplayScreen.lastPush = boostForce / seqLen;
				}
				tryPush(index);
				break;
			case 1:
				world.sprites[index].posX -= (energy >> 4);
				world.cameraX -= (energy >> 4);
				tryPush(index);
				if (world.sprites[index].isAtEnd()) {
					world.sprites[index].setAnimation(2, 0, 32, -1);
				}
				if (world.sprites[index].getAnimId() == 27) {
					if (world.sprites[index].getElapsedFrames() == 1) {
						world.sprites[index].setDuration(world.sprites[index].getDuration() + 1);
						world.sprites[index].sequenceStarted = true;
					}
					world.sprites[index].posX -= (boostForce / seqLen);
					world.cameraX -= (boostForce / seqLen);
					GameplayScreen.lastPush = boostForce / seqLen;
				}
				tryPush(index);
				break;
			case 2:
				world.sprites[index].posY += (energy >> 4);
				world.cameraY += (energy >> 4);
				tryPush(index);
				if (world.sprites[index].isAtEnd()) {
					world.sprites[index].setAnimation(2, 0, 45, -1);
				}
				if (world.sprites[index].getAnimId() == 40) {
					if (world.sprites[index].getElapsedFrames() == 1) {
						world.sprites[index].setDuration(world.sprites[index].getDuration() + 1);
						world.sprites[index].sequenceStarted = true;
					}
					world.sprites[index].posY += (boostForce / seqLen);
					world.cameraY += (boostForce / seqLen);
					GameplayScreen.lastPush = boostForce / seqLen;
				}
				tryPush(index);
				break;
			case 3:
				world.sprites[index].posX += (energy >> 4);
				world.cameraX += (energy >> 4);
				tryPush(index);
				if (world.sprites[index].isAtEnd()) {
					world.sprites[index].setAnimation(2, 0, 19, -1);
				}
				if (world.sprites[index].getAnimId() == 14) {
					if (world.sprites[index].getElapsedFrames() == 1) {
						world.sprites[index].setDuration(world.sprites[index].getDuration() + 1);
						world.sprites[index].sequenceStarted = true;
					}
					world.sprites[index].posX += (boostForce / seqLen);
					world.cameraX += (boostForce / seqLen);
					GameplayScreen.lastPush = boostForce / seqLen;
				}
				tryPush(index);
				break;
			default:
				break;
			}
		} else if (world.sprites[GameplayScreen.playerIndex].getAnimId() != 1
				&& world.sprites[GameplayScreen.playerIndex].getAnimId() != 40
				&& world.sprites[GameplayScreen.playerIndex].getAnimId() != 27
				&& world.sprites[GameplayScreen.playerIndex].getAnimId() != 14) {
			// While walking, `energy` decays by 2 only when above 1, so a value of 1 stays.
			if (energy > 1) {
				energy -= 2;
			}
			if (movingUp) {
				// Holding the current facing's direction adds regen at the end of a stride. It
				// picks the slow stride animation below 148 `energy` and the fast one from 148.
				if (energy <= GameplayScreen.maxEnergy && facing == 0) {
					if (world.sprites[index].getAnimId() == 0
							&& world.sprites[index].isNearEnd()) {
						energy += energyRegen;
						if (energy > GameplayScreen.maxEnergy) {
							energy = GameplayScreen.maxEnergy;
						}
					}
					if (world.sprites[index].getAnimId() != 1) {
						if (GameplayScreen.energy < 148) {
							world.sprites[index].setAnimation(2, 0, 0, -1);
						} else {
							world.sprites[index].setAnimation(2, 0, 6, -1);
						}
					}
				}
				// Turning from another facing plays a turn animation instead, then records the new
				// facing.
				if (facing == 3) {
					world.sprites[index].setAnimation(2, 0, 20, -1);
				} else if (facing == 1) {
					world.sprites[index].setAnimation(2, 0, 34, -1);
				} else if (facing == 2) {
					world.sprites[index].setAnimation(2, 0, 48, -1);
				}
				facing = 0;
				// A one-pixel nudge moves only the sprite. Unless `tryPush` reports a hit, it then
				// moves `energy >> 4` more with the camera. Example: at 64 `energy` the sprite
				// moves 5 pixels and the camera moves 4.
				world.sprites[index].posY--;
				if (!tryPush(index)) {
					world.sprites[index].posY -= (energy >> 4);
					world.cameraY -= (energy >> 4);
				}
			}
			if (movingDown) {
				if (energy <= GameplayScreen.maxEnergy && facing == 2) {
					if (world.sprites[index].getAnimId() == 39
							&& world.sprites[index].isNearEnd()) {
						energy += energyRegen;
						if (energy > GameplayScreen.maxEnergy) {
							energy = GameplayScreen.maxEnergy;
						}
					}
					if (world.sprites[index].getAnimId() != 40) {
						if (GameplayScreen.energy < 148) {
							world.sprites[index].setAnimation(2, 0, 39, -1);
						} else {
							world.sprites[index].setAnimation(2, 0, 45, -1);
						}
					}
				}
				if (facing == 3) {
					world.sprites[index].setAnimation(2, 0, 21, -1);
				} else if (facing == 1) {
					world.sprites[index].setAnimation(2, 0, 33, -1);
				} else if (facing == 0) {
					world.sprites[index].setAnimation(2, 0, 9, -1);
				}
				facing = 2;
				world.sprites[index].posY++;
				if (!tryPush(index)) {
					world.sprites[index].posY += (energy >> 4);
					world.cameraY += (energy >> 4);
				}
			}
			if (movingLeft) {
				if (energy <= GameplayScreen.maxEnergy && facing == 1) {
					if (world.sprites[index].getAnimId() == 26
							&& world.sprites[index].isNearEnd()) {
						energy += energyRegen;
						if (energy > GameplayScreen.maxEnergy) {
							energy = GameplayScreen.maxEnergy;
						}
					}
					if (world.sprites[index].getAnimId() != 27) {
						if (GameplayScreen.energy < 148) {
							world.sprites[index].setAnimation(2, 0, 26, -1);
						} else {
							world.sprites[index].setAnimation(2, 0, 32, -1);
						}
					}
				}
				if (facing == 0) {
					world.sprites[index].setAnimation(2, 0, 7, -1);
				} else if (facing == 2) {
					world.sprites[index].setAnimation(2, 0, 47, -1);
				} else if (facing == 3) {
					world.sprites[index].setAnimation(2, 0, 22, -1);
				}
				facing = 1;
				world.sprites[index].posX--;
				if (!tryPush(index)) {
					world.sprites[index].posX -= (energy >> 4);
					world.cameraX -= (energy >> 4);
				}
			}
			if (movingRight) {
				// For this direction the regen and stride choice also require that boost animation
				// 14 is not playing.
				if (energy <= GameplayScreen.maxEnergy && facing == 3
						&& world.sprites[index].getAnimId() != 14) {
					if (world.sprites[index].getAnimId() == 13
							&& world.sprites[index].isNearEnd()) {
						energy += energyRegen;
						if (energy > GameplayScreen.maxEnergy) {
							energy = GameplayScreen.maxEnergy;
						}
					}
					if (GameplayScreen.energy < 148) {
						world.sprites[index].setAnimation(2, 0, 13, -1);
					} else {
						world.sprites[index].setAnimation(2, 0, 19, -1);
					}
				}
				if (facing == 0) {
					world.sprites[index].setAnimation(2, 0, 8, -1);
				} else if (facing == 2) {
					world.sprites[index].setAnimation(2, 0, 46, -1);
				} else if (facing == 1) {
					world.sprites[index].setAnimation(2, 0, 35, -1);
				}
				facing = 3;
				world.sprites[index].posX++;
				if (!tryPush(index)) {
					world.sprites[index].posX += (energy >> 4);
					world.cameraX += (energy >> 4);
				}
			}
		} else {
			// During a boost, holding a direction restarts that boost animation and switches to
			// the stride animation on its last frame. Holding toward larger x also costs
			// `energyRegen` each frame.
			if (movingUp) {
				world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 1, 0);
				if (world.sprites[index].getElapsedFrames() == world.sprites[index]
						.getSequenceLength(1) - 1) {
					world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 0, 0);
				}
				facing = 0;
			}
			if (movingDown) {
				world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 40, 0);
				if (world.sprites[index].getElapsedFrames() == world.sprites[index]
						.getSequenceLength(40) - 1) {
					world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 39, 0);
				}
				facing = 2;
			}
			if (movingLeft) {
				world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 27, 0);
				if (world.sprites[index].getElapsedFrames() == world.sprites[index]
						.getSequenceLength(27) - 1) {
					world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 26, 0);
				}
				facing = 1;
			}
			if (movingRight) {
				GameplayScreen.energy -= GameplayScreen.energyRegen;
				world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 14, 0);
				if (world.sprites[index].getElapsedFrames() == world.sprites[index]
						.getSequenceLength(14) - 1) {
					world.sprites[index].setAnimation(2, world.sprites[index].getPartIndex(), 13, 0);
				}
				facing = 3;
			}
		}
	}

	/**
	 * When a stun was requested (key 1024), `energy` drops to 0 and the player takes the stun pose
	 * for its facing. The type-9 check in `update` treats those pose ids as hits.
	 */
	private void applyStunPose(int index) {
		if (stunRequested) {
			GameplayScreen.energy = 0;
			switch (GameplayScreen.facing) {
			case 0:
				world.sprites[index].setAnimation(2, 0, 10, -1);
				break;
			case 1:
				world.sprites[index].setAnimation(2, 0, 36, -1);
				break;
			case 2:
				world.sprites[index].setAnimation(2, 0, 49, -1);
				break;
			case 3:
				world.sprites[index].setAnimation(2, 0, 23, -1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * `keyMask` is matched against exact values, so a mask with two keys set matches no case.
	 * Direction keys do not call `clearKeyFlag`, unlike the others.
	 */
	public void handleKey(int keyMask) {
		switch (state) {
		case 0:
			switch (keyMask) {
			// 4096 skips the intro text and starts loading.
			case 4096:
				state = 1;
				this.releaseLevelImages();
				this.loadLoadingImage();
				TextPager.setAutoScroll(false);
				TextPager.setScrollLimit(0);
				break;
			// 262144 turns the page only once the page has finished typing; on the last page it
			// starts loading instead.
			case 262144:
				if (TextPager.getPageIndex() < TextPager.getPageCount() - 1) {
					if (TextPager.isPageDone()) {
						TextPager.nextPage();
					}
					break;
				}
				if (TextPager.isPageDone()) {
					state = 1;
					this.releaseLevelImages();
					this.loadLoadingImage();
				}
				break;
			default:
				break;
			}
			GameView.clearKeyFlag(GameView.keyState);
			break;
		case 2:
			if (talkActive) {
				switch (keyMask) {
				case 262144:
					// Text must be fully typed before the key turns the page. When the next page
					// has also finished, the popup closes and frozen type-9 enemies get their
					// speed back.
					if (TextPager.isDone()) {
						TextPager.nextPage();
						if (TextPager.isPageDone()) {
							talkActive = false;
							for (int i = 0; i < GameWorld.MAX_ACTORS; ++i) {
								if (this.world.sprites[i] != null
										&& GameWorld.matchesKind(this.world.sprites[i].actionId, 12)) {
									switch (this.world.sprites[i].animType) {
									case 9:
										this.world.sprites[i].animSpeed = GameView.policeSpeeds[0];
										break;
									default:
										break;
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
				GameView.clearKeyFlag(GameView.keyState);
			} else if (openingPopup) {
				switch (keyMask) {
				case 262144:
					if (TextPager.isDone()) {
						TextPager.nextPage();
						if (TextPager.isPageDone()) {
							openingPopup = false;
							// On level 8, closing the opening popup wins the level.
							if (GameView.level == 8) {
								GameplayScreen.won = true;
							}
							for (int i = 0; i < GameWorld.MAX_ACTORS; ++i) {
								if (this.world.sprites[i] != null
										&& GameWorld.matchesKind(this.world.sprites[i].actionId, 12)) {
									switch (this.world.sprites[i].animType) {
									case 9:
										this.world.sprites[i].animSpeed = GameView.policeSpeeds[0];
										break;
									default:
										break;
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
				GameView.clearKeyFlag(GameView.keyState);
			} else if (!this.world.isScrolling()) {
				switch (keyMask) {
				case 1:
					// Braking needs at least 16 `energy`, which is one pixel per frame. It zeroes
					// `energy` and plays a stop animation for the facing.
					if (energy >> 4 > 0) {
						switch (facing) {
						case 0:
							energy = 0;
							world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 52, -1);
							break;
						case 1:
							energy = 0;
							world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 54, -1);
							break;
						case 2:
							energy = 0;
							world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 55, -1);
							break;
						case 3:
							energy = 0;
							world.sprites[GameplayScreen.playerIndex].setAnimation(2, 0, 53, -1);
							break;
						default:
							break;
						}
					}
					break;
				case 512:
					minimapVisible = !minimapVisible;
					GameView.clearKeyFlag(GameView.keyState);
					break;
				case 1024:
					// A stun spends one collected item, lowering `paintLeft`. It also lowers
					// `paintUsed`, which makes room under the pickup cap checked in
					// `checkCollisions`.
					if (GameView.paintLeft > 0) {
						GameplayScreen.stunRequested = true;
						GameView.paintLeft--;
						GameView.paintUsed--;
					}
					GameView.clearKeyFlag(GameView.keyState);
					break;
				// 2048 opens screen 15 and 4096 opens the pause menu (screen 3). In low-memory
				// mode both free the level first.
				case 2048:
					if (GameView.lowMemoryMode) {
						world.clearLevel();
						releaseAssets();
					}
					GameView.screenState = 15;
					GameView.endingScreen.loadResources();
					GameView.clearKeyFlag(GameView.keyState);
					break;
				case 4096:
					if (GameView.lowMemoryMode) {
						world.clearLevel();
						releaseAssets();
					}
					if (GameView.soundEnabled) {
						MediaGraphics.pauseMusic();
					}
					GameView.screenState = 3;
					GameView.pauseMenuScreen.loadImages();
					PauseMenu.selectedRow = 0;
					GameView.clearKeyFlag(GameView.keyState);
					break;
				case 16384:
					movingUp = true;
					break;
				case 32768:
					movingLeft = true;
					break;
				case 65536:
					movingRight = true;
					break;
				case 131072:
					movingDown = true;
					break;
				case 262144:
					selectHeld = true;
					GameView.clearKeyFlag(GameView.keyState);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drops references to the HUD images, `spriteSheet` and `indicatorSprite`. `loadImages` or
	 * `initEnterScreen` must run again before `render` draws the HUD or the indicator.
	 */
	public void releaseAssets() {
		this.con0Image = null;
		this.con1Image = null;
		this.con3Image = null;
		this.penqigImage = null;
		this.noYellowImage = null;
		this.noRedImage = null;
		this.noBlueImage = null;
		this.noGreenImage = null;
		this.con4Image = null;
		this.con2Image = null;
		this.gangImage = null;
		this.loseImage = null;
		this.winImage = null;
		this.dialogImage = null;
		this.talkListImage = null;
		this.spriteSheet = null;
		this.indicatorSprite = null;
	}

	/**
	 * Drops the loader images; `loadLoadingImage` must run again before `render` enters state 1 or
	 * 3.
	 */
	private void releaseHudImages() {
		this.pauseImage = null;
		this.loadingImage = null;
		this.spareImage = null;
		this.hintImage = null;
	}

	/**
	 * Drops the intro art and `indicatorSprite` when leaving state 0; `loadImages` creates them again
	 * after loading.
	 */
	private void releaseLevelImages() {
		this.bgImage = null;
		this.coinImage = null;
		this.enterImage = null;
		this.timerImage = null;
		this.blueImage = null;
		this.barImage = null;
		this.heartImage = null;
		this.arrowImage = null;
		this.shieldImage = null;
		this.speedImage = null;
		this.slowImage = null;
		this.spriteSheet = null;
		this.indicatorSprite = null;
	}
}
