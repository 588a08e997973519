/*
 * Runs a full-screen MIDP canvas as a screen state machine. previousState holds the current state.
 * setState copies the old value into savedState and zeroes frameCounter, which serves as each
 * state's animation clock and as the cursor in menus. paint switches on the state: menu screens
 * translate the Graphics by the GameMap scroll and queue sprites, text and rects through
 * SpriteRenderer, while play states call GameLogic update and render. Each paint ends by sorting
 * that queue by layer and drawing it. keyPressed switches on the same state to move cursors,
 * change state or pass keys to GameLogic, and showNotify and hideNotify pause and resume play.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas: draws every screen state and handles key input.
 */
public final class GameScreen extends Canvas {

    public static byte tickByte = 0;
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;

    protected static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    /**
     * Raw key codes that keyPressed compares directly with its argument, so they must equal what
     * the device reports for these keys.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;  // Left soft
    public static final int KEY_SOFT_RIGHT = -7;  // Right soft
    public static final int KEY_FIRE = -5;  // Fire button

    /**
     * Digit keys equal their character codes, which is how MIDP numbers KEY_NUM0 to KEY_NUM9;
     * keyPressed also matches the literal 53, the code of KEY_5.
     */
    public static final byte KEY_0 = '0';
    public static final byte KEY_1 = '1';
    public static final byte KEY_2 = '2';
    public static final byte KEY_3 = '3';
    public static final byte KEY_4 = '4';
    public static final byte KEY_5 = '5';
    public static final byte KEY_6 = '6';
    public static final byte KEY_7 = '7';
    public static final byte KEY_8 = '8';
    public static final byte KEY_9 = '9';

    /**
     * Values that paint and keyPressed switch on; the three negative ones form the startup splash
     * chain, and values with no paint case, such as STATE_TRANSITION and STATE_CONTINUE, draw
     * nothing but the flushed queue.
     */
    protected static final byte STATE_LOGO_A = -3;
    protected static final byte STATE_LOGO_B = -2;
    protected static final byte STATE_LOGO_C = -1;
    protected static final byte STATE_STORY = 0;
    protected static final byte STATE_LOADING = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_GAME_MENU = 3;
    protected static final byte STATE_SETUP = 4;
    protected static final byte STATE_HELP = 5;
    protected static final byte STATE_ABOUT = 6;
    protected static final byte STATE_PLAY = 7;
    protected static final byte STATE_CONTINUE_MENU = 8;
    protected static final byte STATE_PAUSE = 9;
    protected static final byte STATE_MESSAGE = 10;
    protected static final byte STATE_CREDITS = 11;
    protected static final byte STATE_TRANSITION = 13;
    protected static final byte STATE_LEVEL_INTRO = 14;
    protected static final byte STATE_CURTAINS = 15;
    protected static final byte STATE_ENTRY = 16;
    protected static final byte STATE_CONTINUE = 17;
    protected static final byte STATE_GAME_OVER = 18;
    protected static final byte STATE_THANKS = 19;

    /**
     * previousState is the state being shown now, and savedState is the one before the last
     * setState; HELP and ABOUT return to savedState when closed.
     */
    static byte previousState = -1;
    static byte savedState = -2;
    /**
     * Zeroed by every setState, so each state's animation starts at 0 and each menu's cursor
     * starts on its first item.
     */
    static int frameCounter = 0;
    static int lastState = 0;
    static boolean soundEnabled = true;
    /**
     * Counted up by the PLAY, MESSAGE and CREDITS paints and reset to 0 on every loading frame.
     */
    public static int tickCount = 0;

    public static int scrollX = 0;
    public static int scrollY = 0;

    public static int counterU = 0;
    public static int waitTicks = 0;
    public static int hitCount = 0;
    public static int holdCount = 0;

    public static boolean showHelpFlag = false;
    public static boolean fadeDone = false;
    public static boolean flagAs = false;
    public static boolean flagAr = false;
    /**
     * Oscillator for drawBlink: blinkPhase is the extra pixel spread of the two arrows and blinkUp
     * marks the falling half.
     */
    boolean blinkUp = false;
    byte blinkPhase = 0;
    GameLogic game;

    MusicPlayer sound = new MusicPlayer();
    boolean musicToggleHeld = false;

    /**
     * Set by the constructor, so it refers to the most recently built screen.
     */
    static GameScreen instance;

    public GameScreen()
	{
		// Full-screen mode is requested before anything draws, so the 240 by 320 layout fills the
		// display.
		this.setFullScreenMode(true);
		GameScreen.instance = this;
		this.game = new GameLogic();
	}

    /**
     * Each row of four shorts picks one label region from sprite 21; the three menu draw methods
     * map their cursor to a row through their own buttonIndex tables.
     */
    short[][] buttonRects = {{0, 0, 66, 12}, {0, 13, 66, 11}, {0, 25, 66, 11}, {0, 37, 66, 12}, {0, 49, 66, 12}, {0, 62, 66, 11}, {0, 74, 66, 11}, {0, 86, 66, 12}, {0, 99, 66, 12}};
    byte introOffsetY = 3;
    static int logoOffset = 70;
    /**
     * textScroll is the first of the two visible rows of the current message, and helpIndex
     * selects the message text and whether drawFrame adds sprite 7.
     */
    byte textScroll;
    byte helpIndex;
    String[] messageLines;
    boolean textDone = false;
    boolean singleMessage = true;
    byte fadeStep;

    /**
     * Three regions of image 26, stacked 134 pixels apart; the level 0 intro cycles through them
     * with its frameIndex table.
     */
    short[][] dialogRects = {{0, 0, 221, 134}, {0, 134, 221, 134}, {0, 268, 221, 134}};

    private static final String[] CONTACT_INFO = {"公司名称：", "示例科技有限公司", "客服电话：", "010-55501234", "客服信箱：", "kf@company.example"};

    /**
     * Top edge of the About sprite; drawAbout moves it up 2 pixels per paint and puts it back at
     * 320 once it reaches -250.
     */
    int starScrollY = 320;

    /**
     * Empty, so drawCreditsList queues no text.
     */
    static final String[] creditLines = new String[]{};

    /**
     * endingScroll is the upward scroll in pixels of the ending text, and endingLines is built on
     * first use and set back to null when the scroll ends.
     */
    int endingOffset = 0;
    int endingScroll = 0;
    String[] endingLines = null;

    /**
     * drawHelp shows nine entries per page, so these seven fit on one page.
     */
    static final String[] helpTexts = {"key 4)-left", "key 6)-right", "key 1)-left jump", "key 3)-right jump", "key 2)-jump", "key 5)-water spray", "key 0)-switch prop"};

    /**
     * Worked out in drawHelp and read by the HELP key handler; it stays 0 until the help screen
     * has been painted once.
     */
    private int pageCount;
    int musicIndex = 0;

    static boolean keyDown;
    int lastKey;
    /**
     * Set when a menu cursor moves left or right; keyReleased clears them only in the main and
     * game menu states.
     */
    boolean navPrev = false;
    boolean navNext = false;

    public static final int MARGIN = 16;
    /**
     * Set by showNotify so the next PLAY paint draws one frame of the game and then switches to
     * PAUSE without calling setState.
     */
    boolean paused = false;

    /**
     * Resets frameCounter and shifts the current state into savedState; two calls in a row lose
     * the older state, and callers that need a cursor value set frameCounter after this call.
     */
    public static void setState(byte state)
	{
		frameCounter = 0;
		GameScreen.savedState = GameScreen.previousState;
		GameScreen.previousState = state;
	}

    private void drawLogo(Graphics graphics)
	{
		// Sprite 19 is queued at the scroll origin with anchor 20 (TOP|LEFT) on layer 0, under
		// every menu element.
		SpriteRenderer.addSprite(19, GameMap.scrollX, GameMap.scrollY, 20, (byte) 0, 0);
	}

	private void drawThanks(Graphics graphics)
	{
		graphics.setFont(GameScreen.smallFont);
		final String[] lines = {"感谢使用示例产品", "请访问www.company.example", "或手机访问wap.company.example", "获得更多娱乐！"};
		graphics.setFont(GameScreen.smallFont);
		for (int i = 0; i < lines.length; ++i) {
			SpriteRenderer.addText((byte) 4, lines[i], 120, 25 + i * 20, (0x10) | Graphics.HCENTER, 1193046, 1);
		}
		// frameCounter starts at 0, so the text is queued on eight paints and the MIDlet quits on
		// the eighth.
		if (++GameScreen.frameCounter > 7) {
			GameMIDlet.quit();
		}
	}

    /**
     * Slides all rows in from the right edge at 10 pixels per frame until they settle at x 66.
     * With slope 0 the test is the same for every row: at frameCounter 5 it is 190 ≥ 40, so row 0
     * is drawn at 190 + 26 = 216 and each later row 10 pixels further right; from frameCounter 21
     * on (240 - 210 = 30 < 40) every row rests at 40 + 26.
     */
    private static void drawButtons(final int spriteType, final short[][] buttons, final int extra, final int offsetX, final int offsetY) {
		final int spacing = 10;
        final int slope = 0;
        final int baseX = 40;
        final int baseY = 58;
        final int rowGap = 25;
        final int right = 240;
        for (int row = 0; row < buttons.length; ++row) {
            // The row is still moving while its left edge would be right of baseX.
            if (right - GameScreen.frameCounter * spacing >= baseX - slope * row) {
				SpriteRenderer.addSpriteFromArray(spriteType, right - GameScreen.frameCounter * spacing + 26 + spacing * row + offsetX, baseY + row * rowGap - 2 + offsetY, buttons[row], 36, (byte) 0, 3);
            }
            else {
				SpriteRenderer.addSpriteFromArray(spriteType, offsetX + baseX - slope * row + 26, baseY + row * rowGap - 2 + offsetY, buttons[row], 36, (byte) 0, 3);
            }
        }
    }

    private void drawMainMenu(Graphics graphics)
	{
		// The cursor, kept in 0 to 5 by keyPressed, maps to a label row; cursor 0 starts a new
		// game, 1 loads a save, 2 opens help, 3 about, 4 setup and 5 quits.
		byte[] buttonIndex = {0, 8, 3, 2, 7, 4};
		drawLogo(graphics);
		drawBlink(graphics);
		SpriteRenderer.addSprite(34, GameMap.scrollX, GameMap.scrollY + 10, 20, (byte) 0, 101);
		// keyPressed puts this back to 3 whenever a main menu item is chosen.
		if (GameMap.scrollY >= 120)
		{
			introOffsetY = 0;
		}
		// The selected label sits at x 90 with its bottom at 254, between the two arrows that
		// drawBlink places at bottom 255.
		SpriteRenderer.addSpriteFromArray(21, GameMap.scrollX +  120 - 30, GameMap.scrollY + 184 + 70, buttonRects[buttonIndex[GameScreen.frameCounter]], 0x20 | 4, (byte) 0, 101);
    }

    public void drawBlink(Graphics graphics)
	{
		// Climbs one per paint while blinkUp is false. At 9 it rises to 10, which sets blinkUp,
		// and the same call takes it back to 9. It then falls one per paint to 0, and the step to
		// -1 clears blinkUp and is negated to 1. The spread therefore swings between 0 and 9.
		if ((blinkPhase < 11 || blinkPhase > 0) && !this.blinkUp) {
			++this.blinkPhase;
		}
		if (this.blinkPhase == 10) {
			this.blinkUp = true;
		}
		if (this.blinkUp) {
			--this.blinkPhase;
			if (this.blinkPhase < 0) {
				this.blinkUp = false;
			}
		}
		// Negation handles the bottom of the swing; a phase of 10 can't survive to this line
		// because the falling step has already run.
		if (this.blinkPhase >= 10 || this.blinkPhase <= 0) {
			this.blinkPhase = (byte)(-this.blinkPhase);
		}
		// Bar sprite 22 on layer 100, under the arrows and label on layer 101.
		SpriteRenderer.addSpriteRegion(22, GameMap.scrollX + 120 - 58, GameMap.scrollY + 198 + 70, 0, 0, 114, 41, 0x20 | 4, (byte) 0, 100);
		// Left arrow from the region at x 0 of sprite 23, moved left by blinkPhase.
		SpriteRenderer.addSpriteRegion(23, GameMap.scrollX + 120 - 40 - 8 - this.blinkPhase, GameMap.scrollY + 185 + 70, 0, 0, 8, 13, 0x20 | 4, (byte) 0, 101);
		// Right arrow from the region at x 9, moved right by the same amount, so the two spread
		// apart symmetrically.
		SpriteRenderer.addSpriteRegion(23, GameMap.scrollX + 120 + 40 + this.blinkPhase, GameMap.scrollY + 185 + 70, 9, 0, 8, 13, 0x20 | 4, (byte) 0, 101);
	}

    private void drawGameMenu(Graphics graphics, int x, int y)
	{
		// Cursor 0 to 3 means resume, save and resume, help, and back to the main menu, in the
		// order keyPressed handles them.
		byte[] buttonIndex = new byte[]{5, 1, 3, 6};
		this.drawLogo(graphics);
		this.drawBlink(graphics);
		SpriteRenderer.addSpriteFromArray(21, x + 120 - 30, y + 184 + 70, this.buttonRects[buttonIndex[GameScreen.frameCounter]], 0x20 | 4, (byte) 0, 101);
	}

    /**
     * Three-entry menu. The cursor is kept in 0-2 by the STATE_CONTINUE_MENU key handling.
     */
    private void drawContinueMenu(Graphics graphics, int x, int y)
	{
		// Cursor 0 reloads the level, 1 goes to the main menu and 2 quits; unlike the other menus
		// the label is drawn without the extra 70-pixel drop.
		byte[] buttonIndex = new byte[]{5, 6, 4};
		this.drawLogo(graphics);
		this.drawBlink(graphics);
		SpriteRenderer.addSpriteFromArray(21, x + 120 - 20, y + 184, this.buttonRects[buttonIndex[GameScreen.frameCounter]], 0x20 | 4, (byte) 0, 101);
	}

    public void fillScreen(Graphics graphics, int color)
	{
		graphics.setColor(color);
		// The scroll is added because paint has already translated by the negative scroll, so the
		// rectangle lands exactly on the visible screen.
		graphics.fillRect(0 + GameMap.scrollX, 0 + GameMap.scrollY, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private void drawGameOver() {
        // Runs for 25 paints before going back to the main menu; started is cleared and the level
        // reset after the state change.
        if (++GameScreen.frameCounter > 25) {
            this.game.started = false;
            setState(STATE_MAIN_MENU);
            this.game.resetLevel();
        }
		else {
			// The text drops 5 pixels per paint and stops at 160, for example 50 at frameCounter
			// 10 and 160 from frameCounter 32 on.
			int offset = Math.min(frameCounter * 5, 160);
			SpriteRenderer.addText((byte) 4, "game over", 120 + GameMap.scrollX, offset + GameMap.scrollY, 17, 15790335, 0);
		}
    }

    /** Queues the splash image at the top-left corner. */
    public final void drawSplash(Graphics graphics)
	{
		SpriteRenderer.addSprite(5, 0, 0, 20, (byte) 0, 0);
	}

    /**
     * Startup splash chain. Each of the three negative states shows its image for 14 frames, then
     * fakes a key press. keyPressed unloads that image and steps -3 to -2 to -1, and from -1 to
     * the main menu (STATE_MAIN_MENU) with music.
     */
    private void drawStartup(Graphics graphics, int state) {
		// Stays null for any other state, but paint calls this only with the three splash states.
		Image image = null;
		switch (state)
		{
			case STATE_LOGO_A:
				image = SpriteRenderer.getImage(24);
				break;
			case STATE_LOGO_B:
				image = SpriteRenderer.getImage(32);
				break;
			case STATE_LOGO_C:
				image = SpriteRenderer.getImage(5);
				break;
			default:
				break;
		}
		// show the image for 15 ticks, then move on
		if (++GameScreen.frameCounter < 15) {
		    fillScreen(graphics, 16777215);
			// Anchor 1|2 (HCENTER|VCENTER) centres the image on the middle of the 240 by 320
			// screen.
			graphics.drawImage(image, 120, 160, 1 | 2);
		}
		else {
			// A faked digit key press advances the chain, since the splash cases in keyPressed
			// ignore which key arrived; a real key press skips ahead the same way.
			keyPressed('0');
		}
    }

    protected void paint(Graphics graphics) {
		// Set on every paint because several draw methods switch to the small font.
		graphics.setFont(largeFont);
		switch(GameScreen.previousState) {
		case STATE_STORY:
			// Translating by the negative scroll means coordinates that include GameMap.scrollX
			// and scrollY come out at screen positions.
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			drawEnding(graphics, true);
			break;
		case STATE_LOADING:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			drawLoading(graphics);
			break;
		case STATE_MAIN_MENU:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			fillScreen(graphics, 0);
			drawMainMenu(graphics);
			// Level and lives are zeroed on every title frame, so a game started from here begins
			// at level 0.
			this.game.level = 0;
			this.game.lives = 0;
			break;
		case STATE_GAME_MENU:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			this.drawGameMenu(graphics, GameMap.scrollX, GameMap.scrollY);
			break;
		case STATE_SETUP:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			fillScreen(graphics, 0);
			drawSetup(graphics);
			break;
		case STATE_HELP:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			fillScreen(graphics, 0);
			drawHelp(graphics);
			break;
		case STATE_ABOUT:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			fillScreen(graphics, 0);
			drawAbout(graphics);
			break;
		case STATE_PLAY:
			// The game is updated and then rendered. A pending pause flag switches straight to
			// PAUSE without setState, so frameCounter and savedState keep their values.
			this.game.update();
			this.game.render(graphics, true);
			++tickCount;
			if(this.paused) {
				GameScreen.previousState = STATE_PAUSE;
			}
			break;
		case STATE_CONTINUE_MENU:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			this.drawContinueMenu(graphics, GameMap.scrollX, GameMap.scrollY);
			break;
		case STATE_PAUSE:
			// Drawn directly rather than queued; clearing paused here lets the next resume start
			// from a clean flag.
			graphics.setColor(16777215);
			graphics.drawString("pause", 120, 160, 16 | 1);
			this.paused = false;
			break;
		case STATE_MESSAGE:
			// The world is rendered but not updated, so play is frozen under the message box.
			this.game.render(graphics, true);
			this.drawMessage(graphics, GameMap.scrollX, GameMap.scrollY);
			++tickCount;
			break;
		case STATE_CREDITS:
			this.game.render(graphics, false);
			++tickCount;
			break;
		case STATE_LEVEL_INTRO:
			this.game.render(graphics, false);
			this.drawLevelIntro(graphics);
			break;
		case STATE_CURTAINS:
			drawCurtains(graphics);
			break;
		case STATE_ENTRY:
			drawEntry(graphics);
			break;
		case STATE_GAME_OVER:
			graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
			fillScreen(graphics, 0);
			drawGameOver();
			break;
		case STATE_THANKS:
			fillScreen(graphics, 0);
			drawThanks(graphics);
			break;
		case STATE_LOGO_A:
		case STATE_LOGO_B:
		case STATE_LOGO_C:
			drawStartup(graphics, GameScreen.previousState);
			break;
		default:
			break;
		}
		// Every state, including those with no case, ends by drawing and emptying the sprite
		// queue.
		flushDrawQueue(graphics);
	}

	private void drawEntry(Graphics graphics)
	{
		switch(this.game.level) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// In levels 0 to 6 the player is forced to face right in state 1 and walk in; once
				// x passes 25 play begins with the player in state 9, whatever soundEnabled is.
				this.game.player.facingLeft = false;
				if(this.game.player.state != 1) {
					this.game.player.setState((byte)1);
				}

				if(this.game.player.x > 25) {
					if(soundEnabled) {
						setState(STATE_PLAY);
						this.game.player.isDead = false;
						this.game.player.setState((byte)9);
					} else {
						setState(STATE_PLAY);
						this.game.player.isDead = false;
						this.game.player.setState((byte)9);
					}
				}
		}

		// The player keeps updating and the map's horizontal scroll is held at 0 while the entry
		// walk is shown.
		this.game.player.update();
		GameMap.setScroll(0, GameMap.scrollY);
		this.game.render(graphics, true);
    }

    /**
     * Runs for twelve paints. Each frame passes its number to GameLogic.onEvent so loading work
     * can be staged, and the bar grows to match.
     */
    private void drawLoading(Graphics graphics) {
        fillScreen(graphics, 0);
        GameScreen.tickCount = 0;
        this.game.onEvent(GameScreen.frameCounter);
        if (GameScreen.frameCounter == 9) {
            // preload the images used in play
            SpriteRenderer.getImage(15);
            SpriteRenderer.getImage(29);
            SpriteRenderer.getImage(8);
            SpriteRenderer.getImage(9);
            SpriteRenderer.getImage(11);
            SpriteRenderer.getImage(14);
            SpriteRenderer.getImage(25);
            SpriteRenderer.getImage(27);
            SpriteRenderer.getImage(1);
        }
		SpriteRenderer.addSpriteRegion(18, GameMap.scrollX + 16 + 30, GameMap.scrollY + 150 + 50, 0, 14, 148, 38, 0x20 | 4, (byte) 0, 200);
		// The top 13-pixel strip of image 18 grows as 130 * frameCounter / 10, for example 65
		// pixels at frame 5 and 130 at frame 10.
		SpriteRenderer.addSpriteRegion(18, GameMap.scrollX + 23 + 30, GameMap.scrollY + 144 + 50, 0, 0, 130 * frameCounter / 10, 13, (0x20) | 0x4, (byte) 0, 200);
        
        if (GameScreen.frameCounter == 11) {
            // setState zeroes frameCounter and the increment below then makes it 1, so the level
            // intro starts at frame 1.
            setState(STATE_LEVEL_INTRO);
        }
        ++GameScreen.frameCounter;
    }

    private void drawMessage(Graphics graphics, int x, int y)
	{
		if (!this.textDone) {
			// Opening phase: the box rises 8 pixels and grows 10 pixels per frame, for example top
			// at 288 and height 20 at frame 2, and the scroll counters are reset.
			if (frameCounter < 4) {
				drawFrame(graphics, x, y + 320 - 8 - 8 * frameCounter, 239, frameCounter * 10);
				this.textScroll = 0;
				this.fadeStep = 0;
			} else {
				drawFrame(graphics, x, y + 320 - 8 - 32, 239, 40);
				switch(this.helpIndex) {
					case 0:
						this.singleMessage = false;
						this.messageLines = new String[]{"fdfsdfsfa"};
						break;
					case 1:
						this.singleMessage = false;
						this.messageLines = new String[]{"呼，终于把避雷针升起来了，这样小镇就安全了~~"};
						break;
					case 2:
						this.singleMessage = false;
						this.messageLines = new String[]{"只有把避雷针升起来才能使得小镇安全！我一定要做到！"};
						break;
					case 3:
						this.singleMessage = false;
						this.messageLines = new String[]{"太好了，你可以告诉我我头上的指示图标是什么意思吗？"};
						break;
					case 4:
						this.singleMessage = false;
						this.messageLines = new String[]{"这是水槽，如果水洒完了就需要去消防栓那里去补充水，不然你将无法救人，而且连自身都难保。"};
						break;
					case 5:
						this.singleMessage = false;
						this.messageLines = new String[]{"哇，要是不知道的话，我就惨了."};
						break;
					case 6:
						this.singleMessage = false;
						this.messageLines = new String[]{"这是能量，目前是满的，能量越多，水枪的射程越大，被火烧到1下就会减少1个能量，当能量为0的时候就很危险了，再受到伤害就完了！！"};
						break;
					case 7:
						this.singleMessage = false;
						this.messageLines = new String[]{"哦！是这样啊~"};
						break;
					case 8:
						this.singleMessage = false;
						this.messageLines = new String[]{"这个表示你当前在使用的道具，当你拿到新的道具，例如绳枪，斧头时按0键就可以切换到使用该道具状态,斧头可以劈开箱子来开路，但小心别把用来垫脚的箱子都劈坏了哦，不然只能重新开始了。"};
						break;
					case 9:
						this.singleMessage = false;
						this.messageLines = new String[]{"这是需要救的人的人数，当人全部救完后才算完成任务。好了，后面的就靠你自己了~"};
						break;
					case 10:
						this.singleMessage = false;
						this.messageLines = new String[]{"嗯，我不会让大家失望的！"};
						break;
					default:
						break;
				}
				if (!this.singleMessage) {
					// seven characters per row, two rows at a time
					for (int line = this.textScroll; line < 2 + this.textScroll; ++line) {
						// (length + 6) / 7 - 1 is the index of the last 7-character row, which
						// takes the rest of the string. For a 23-character message the rows are 0
						// to 3, rows 0 to 2 take 7 characters each and row 3 takes characters 21
						// and 22.
						if (line >= (this.messageLines[0].toCharArray().length + 6) / 7 - 1) {
							SpriteRenderer.addText((byte) 4, this.messageLines[0].substring(line * 7), x + 120, y + 320 - 36 + 19 * (line - this.textScroll), (0x10) | Graphics.HCENTER, 11189196, 103);
							break;
						}

						SpriteRenderer.addText((byte) 4, this.messageLines[0].substring(line * 7, line * 7 + 7), x + 120, y + 320 - 36 + 19 * (line - this.textScroll), (0x10) | Graphics.HCENTER, 11189196, 103);
					}
				} else {
					// Shows the line with a yes/no prompt under it instead of wrapped rows.
					SpriteRenderer.addText((byte) 4, this.messageLines[0], x + 120, y + 320 - 36, (0x10) | Graphics.HCENTER, 16777215, 103);
					SpriteRenderer.addText((byte) 4, "是          否", x + 120, y + 320 - 36 + 19, (0x10) | Graphics.HCENTER, 16777215, 103);
				}
			}
		} else if (frameCounter < 4) {
			drawFrame(graphics, x, y + 320 - 20 - 5 * (4 - frameCounter), 239, (4 - frameCounter) * 10);
		} else {
			// Once the box is closed, messages 1 to 10 return to play with the player in state 9;
			// any other index leaves the state unchanged and the box opens again at full size.
			resumePlay: {
				switch (this.helpIndex) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
						break;
					default:
						break resumePlay;
				}

				setState(STATE_PLAY);
				this.game.player.setState((byte)9);
			}

			this.textDone = false;
		}

		// Wrapping from 101 back to 5 keeps the counter above the opening threshold while the box
		// stays up, and stops it growing without limit.
		GameScreen.frameCounter = GameScreen.frameCounter > 100 ? 5 : GameScreen.frameCounter + 1;
	}

    private void drawCurtains(Graphics graphics)
	{
		// Counted before drawing, so the first frame already shows two 4-pixel bars.
		++frameCounter;
		GameMap.setScroll(0, 0);
		// The two bars grow 4 pixels per frame from each side and meet at frame 30; frames 30 to
		// 35 hold the closed screen.
		if(frameCounter < 36) {
			SpriteRenderer.addRect((byte) 1, 0, 0, frameCounter * 4, 320, true, 0x10 | 4, 0, 200);
			SpriteRenderer.addRect((byte) 1, 240 - frameCounter * 4, 0, frameCounter * 4, 320, true, 0x10 | 4, 0, 200);
        } else if (game.level == 7) {
            setState(STATE_GAME_OVER);
        } else if (game.bombs <= 0) {
            setState(STATE_CONTINUE_MENU);
        } else {
            setState(STATE_LOADING);
        }
    }

	private void drawLevelIntro(Graphics graphics) {
        // Level 0 first plays image 26 frames on top of a full-screen rect on layer 300, then
        // opens curtains; other levels open curtains straight away.
        if (game.level == 0) {
            final byte[] frameIndex = {0, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2};
            if (GameScreen.frameCounter < 16) {
                SpriteRenderer.getImage(26);
                fillScreen(graphics, 16777215);
                SpriteRenderer.addRect((byte) 1, GameMap.scrollX, GameMap.scrollY, 240, 320, true, 0x10 | 4, 0, 300);
				// Starting at frame 1, the 0/1/2 table steps through the three dialogRects bands.
				SpriteRenderer.addSpriteFromArray(26, GameMap.scrollX + 10, GameMap.scrollY + 56, dialogRects[frameIndex[GameScreen.frameCounter]], (0x10) | 0x4, (byte) 0, 301);
                if (GameScreen.frameCounter == 15) {
                    // Image 26 is released on the last frame that queues it.
                    SpriteRenderer.unloadImage(26);
                }
            }
			else if (frameCounter < 50) {
                final int leftX = GameMap.scrollX;
				// Both halves start at width 124 on frame 16 and lose 4 pixels per frame, reaching
				// 0 at frame 47 as the picture opens from the middle.
				SpriteRenderer.addRect((byte) 1, leftX, GameMap.scrollY, 120 - (frameCounter - 16 - 1) * 4, 320, true, 0x10 | 4, 0, 200);
                final int rightX = GameMap.scrollX + 120 + (frameCounter - 16 - 1) * 4;
				SpriteRenderer.addRect((byte) 1, rightX, GameMap.scrollY, 120 - (frameCounter - 16 - 1) * 4, 320, true, 0x10 | 4, 0, 201);
            }
			else {
				setState(STATE_ENTRY);
			}
        }
		else if (frameCounter < 36) {
			final int leftX = GameMap.scrollX;
			// Frame 1 gives two 120-pixel halves that shrink 4 pixels per frame and reach 0 at
			// frame 31; the rects are 220 tall instead of the full screen.
			SpriteRenderer.addRect((byte) 1, leftX, GameMap.scrollY, 120 - (frameCounter - 1) * 4, 220, true, 0x10 | 4, 0, 200);
            final int rightX = GameMap.scrollX + 120 + (frameCounter - 1) * 4;
			SpriteRenderer.addRect((byte) 1, rightX, GameMap.scrollY, 120 - (frameCounter - 1) * 4, 220, true, 0x10 | 4, 0, 201);
        }
		else {
            setState(STATE_ENTRY);
        }
        // Also runs after setState to ENTRY, so the entry state starts at frame 1.
        ++GameScreen.frameCounter;
    }

	private void drawAbout(Graphics graphics) {
		// A filled background, then four nested outlines of one-pixel steps forming a border.
		SpriteRenderer.addRect((byte) 1, 0, 0, 240, 320, true, 20, 15127220, 0);
		SpriteRenderer.addRect((byte) 1, 0, 0, 240, 320, false, 20, 0, 0);
		SpriteRenderer.addRect((byte) 1, 1, 1, 238, 318, false, 20, 0, 1);
		
		SpriteRenderer.addRect((byte) 1, 2, 2, 236, 316, false, 20, 13148260, 1);
		SpriteRenderer.addRect((byte) 1, 3, 3, 234, 314, false, 20, 13148260, 1);

		// The decrement happens before queueing, so the first frame is drawn at 318; a full cycle
		// from 320 to -250 takes (320 + 250) / 2 = 285 paints.
		SpriteRenderer.addSprite(37, 0, starScrollY -= 2, 20, (byte) 0, 2);
        if (starScrollY <= -250) {
            starScrollY = 320;
        }
        
    }

    public void drawCreditsList(Graphics graphics) {
        graphics.setFont(smallFont);
        fillScreen(graphics, 0);
        for (int i = 0; i < creditLines.length; ++i) {
            final String text = creditLines[i];
				// Lines stack upward from 20 pixels above the bottom edge, 20 pixels apart.
				SpriteRenderer.addText((byte) 4, text, 0 + GameMap.scrollX + 60, 0 + GameMap.scrollY + 320 - 20 - i * 20, 17, 15790335, 111);
        }
    }

    public void drawEnding(Graphics graphics, boolean fullEnding)
	{
		fillScreen(graphics, 0);
		graphics.setColor(16777215);
		// Built lazily so a fresh text is chosen each time an ending starts; the non-full ending
		// uses an empty array and just waits out the scroll.
		if(this.endingLines == null) {
			if(fullEnding) {
				this.endingLines = new String[]{"乔纳森在", "经历了多次的拯", "救行动后，被大", "家公认为英雄。", "但，邪恶的疯狂", "科学家小雷却决", "定要破坏这个城", "市，他将自己改", "造成一个闪电恶", "魔，到处制造火", "灾，我们的乔纳", "森又一次披挂上", "阵，解救城市的", "危机！"};
			} else {
				this.endingLines = new String[0];
			}
		}

		// The text moves up 3 pixels per paint until its last line has passed. With 14 lines the
		// limit is 300 + 280 = 580, so it draws at scroll 0, 3, up to 579, which is 194 paints.
		if(300 - this.endingScroll + this.endingLines.length * 20 > 0) {
			for(int i = 0; i < this.endingLines.length; ++i) {
				String line = this.endingLines[i];
				graphics.drawString(line, 0 + GameMap.scrollX + 120, 0 + GameMap.scrollY + 320 - 20 - this.endingScroll + i * 20, 17);
			}

			this.endingScroll += 3;
		} else {
			this.endingLines = null;
			if(fullEnding) {
				// Fakes the keys that end the story; the first one already switches to LOADING and
				// resets endingScroll, and the second lands in LOADING, which has no key handling.
				this.keyPressed(KEY_SOFT_LEFT);
				this.keyPressed(KEY_FIRE);
			} else {
				setState(STATE_LOADING);
			}
		}

		graphics.setColor(0);
		// Bands drawn directly after the text cover the strips where lines enter and leave.
		graphics.fillRect(0, 0, 240, 30);
		graphics.fillRect(0, 290, 240, 30);
	}

    private void drawHelp(Graphics graphics)
	{
		String title = "help";
		int perPage = 9;
		// Page count is the ceiling of entries over nine, so seven entries give one page.
		pageCount = (helpTexts.length - 1) / 9 + 1;
		if (GameScreen.frameCounter >= pageCount || GameScreen.frameCounter < 0) {
			// Brings an out-of-range page back inside 0 to pageCount - 1; with two pages a value
			// of -1 becomes (-1 + 2) % 2 = 1.
			GameScreen.frameCounter = (GameScreen.frameCounter + pageCount) % pageCount;
		}
		int start = GameScreen.frameCounter * 9;
		graphics.setFont(smallFont);
		SpriteRenderer.addText((byte) 4, title, 121 + GameMap.scrollX, 30 + GameMap.scrollY, 17, 15790335, 111);
    
		int row;
		for(row = 0; row < 9 && start + row < helpTexts.length; ++row) {
			String text = helpTexts[start + row];
			SpriteRenderer.addText((byte) 4, text, GameMap.scrollX + 120, 55 + row * 20 + GameMap.scrollY, (0x10) | Graphics.HCENTER, 15790335, 111);
		}

		if(GameScreen.frameCounter != 0) {
			// Anchor 24 (TOP|RIGHT) ends the left marker at x 119, and anchor 20 below starts the
			// right marker at 121, so the two sit on each side of the centre.
			SpriteRenderer.addText((byte) 4, "<<", 119 + GameMap.scrollX, 274 + GameMap.scrollY, 24, 15790335, 111);
		}

		if(GameScreen.frameCounter != pageCount - 1) {
			SpriteRenderer.addText((byte) 4, ">>", 121 + GameMap.scrollX, 274 + GameMap.scrollY, 20, 15790335, 111);
        }
	}

    private void drawSetup(Graphics graphics)
	{
		fillScreen(graphics, 0);
		SpriteRenderer.addText((byte) 4, "setup", 121 + GameMap.scrollX, 30 + GameMap.scrollY, 17, 15790335, 1);
		graphics.setFont(GameScreen.smallFont);
		String[] title = new String[]{"music"};
		String[] something = new String[]{"open", "close"};
		for (int i = 0; i < title.length; ++i) {
			SpriteRenderer.addText((byte) 4, title[i], 70 + GameMap.scrollX, 90 + 30 * i + GameMap.scrollY, (0x10) | Graphics.HCENTER, 65535, 1);
			// musicIndex 0 shows the first word in one colour and 1 shows the second in another.
			SpriteRenderer.addText((byte) 4, something[this.musicIndex], 110 + GameMap.scrollX, 90 + 30 * i + GameMap.scrollY, (0x10) | Graphics.HCENTER, (this.musicIndex == 0) ? 16776994 : 16711680, 1);
		}
    }

    /**
     * In menu states frameCounter is the selection. KEY_LEFT and KEY_RIGHT move it and wrap at
     * both ends, and fire or soft-left acts on it.
     */
    public void keyPressed(final int key)
	{
		// keyDown and lastKey are recorded for every key before the state switch.
		GameScreen.keyDown = true;
		this.lastKey = key;
		switch (GameScreen.previousState) {
			case STATE_STORY:
				switch (key) {
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						this.endingScroll = 0;
						GameScreen.setState(STATE_LOADING);
						break;
					}
				}
				break;
			case STATE_MAIN_MENU:
				switch (key) {
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						// Picking any item restores the offset that drawMainMenu clears at scroll
						// 120.
						this.introOffsetY = 3;
						switch (GameScreen.frameCounter) {
							case 0: {
								SpriteRenderer.unloadImage(19);
								GameScreen.setState(STATE_LOADING);
								break;
							}
							case 1: {
								GameScreen.setState(STATE_LOADING);
								// The state changes first and the saved game is loaded into
								// GameLogic, so loading runs with the restored data.
								this.game.loadState();
								break;
							}
							case 2: {
								GameScreen.setState(STATE_HELP);
								GameScreen.frameCounter = 0;
								break;
							}
							case 3: {
								GameScreen.setState(STATE_ABOUT);
								this.starScrollY = 320;
								SpriteRenderer.unloadImage(19);
								SpriteRenderer.unloadImage(34);
								break;
							}
							case 4: {
								GameScreen.setState(STATE_SETUP);
								break;
							}
							case 5: {
								this.sound.closeAll();
								GameMIDlet.quit();
								break;
							}
						}
						break;
					}
					case KEY_RIGHT: {
						this.navNext = true;
						// The cursor wraps from 5 to 0 here and from 0 to 5 below.
						if (GameScreen.frameCounter < 5) {
							++GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 0;
						break;
					}
					case KEY_LEFT: {
						this.navPrev = true;
						if (GameScreen.frameCounter > 0) {
							--GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 5;
						break;
					}
				}
                break;
			case STATE_GAME_MENU:
				switch (key) {
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						switch (GameScreen.frameCounter) {
							case 0: {
								GameScreen.setState(STATE_PLAY);
								break;
							}
							case 1: {
								GameScreen.setState(STATE_PLAY);
								try {
									// Any exception from saveState is caught and ignored, and play
									// resumes either way.
									this.game.saveState();
                                }
                                catch (Exception ex) {
                                }
								break;
							}
							case 2: {
								GameScreen.setState(STATE_HELP);
								GameScreen.frameCounter = 0;
								break;
							}
							case 3: {
								GameScreen.setState(STATE_MAIN_MENU);
								// The scroll goes back to the map origin before the title screen
								// draws.
								GameMap.setScroll(0, 0);
								break;
							}
						}
						break;
					}
					case KEY_RIGHT: {
						this.navNext = true;
						if (GameScreen.frameCounter < 3) {
							++GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 0;
						break;
					}
					case KEY_LEFT: {
						this.navPrev = true;
						if (GameScreen.frameCounter > 0) {
							--GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 3;
						break;
					}
				}
				break;
			case STATE_SETUP:
				switch (key) {
					case KEY_SOFT_RIGHT:
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						GameScreen.setState(STATE_MAIN_MENU);
                        break;
					}
					case KEY_RIGHT: {
                        this.musicToggleHeld = false;
						// Right turns music on and left turns it off; each acts only when the
						// setting changes, so repeated presses don't restart or re-stop the music.
						if (this.musicIndex == 1) {
							--this.musicIndex;
							this.sound.play(0);
						}
						break;
					}
					case KEY_LEFT: {
                        this.musicToggleHeld = true;
						if (this.musicIndex == 0) {
							++this.musicIndex;
							this.sound.stopAll();
						}
						break;
					}
				}
				break;
			case STATE_HELP:
				switch (key) {
					case KEY_SOFT_RIGHT:
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						GameScreen.frameCounter = 0;
						// Returns to the screen that opened help, since savedState still holds the
						// state before HELP.
						GameScreen.setState(GameScreen.savedState);
						break;
					}
					case KEY_RIGHT: {
						// Page moves stop at the first and last pages instead of wrapping.
						if (this.pageCount - 1 > GameScreen.frameCounter) {
							++GameScreen.frameCounter;
							break;
						}
						break;
					}
					case KEY_LEFT: {
						if (0 < GameScreen.frameCounter) {
							--GameScreen.frameCounter;
							break;
						}
						break;
					}
				}
				break;
			case STATE_ABOUT:
				switch (key) {
					case KEY_SOFT_RIGHT:
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						GameScreen.setState(GameScreen.savedState);
                        SpriteRenderer.unloadImage(37);
						break;
					}
				}
				break;
			case STATE_PLAY:
				// GameLogic sees every key first; the soft keys then also pause or open the game
				// menu.
				this.game.handleInput(key);
				switch (key) {
					case KEY_SOFT_RIGHT: {
						GameScreen.setState(STATE_PAUSE);
						break;
					}
					case KEY_SOFT_LEFT: {
						GameScreen.setState(GameScreen.STATE_GAME_MENU);
						break;
					}
				}
				break;
			case STATE_CONTINUE_MENU:
				switch (key) {
					case KEY_SOFT_LEFT:
					case KEY_FIRE: {
						switch (GameScreen.frameCounter) {
							case 0: {
								GameScreen.setState(STATE_LOADING);
								break;
							}
							case 1: {
								GameScreen.setState(GameScreen.STATE_MAIN_MENU);
								break;
							}
							case 2: {
								this.sound.closeAll();
								GameMIDlet.quit();
								break;
							}
						}
						break;
					}
					case KEY_RIGHT: {
						this.navNext = true;
						if (GameScreen.frameCounter < 2) {
							++GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 0;
						break;
					}
					case KEY_LEFT: {
						this.navPrev = true;
						if (GameScreen.frameCounter > 0) {
							--GameScreen.frameCounter;
							break;
						}
						GameScreen.frameCounter = 2;
						break;
					}
				}
				break;
			case STATE_PAUSE:
				switch (key) {
					case KEY_SOFT_RIGHT: {
						GameScreen.setState(STATE_PLAY);
						break;
					}
				}
				break;
			case STATE_MESSAGE:
				switch (key) {
					case KEY_FIRE:
					case 53:
					{
						// Ignored during the opening animation and while the box is closing.
						// Otherwise each press scrolls two rows until textScroll reaches (length -
						// 12) / 6, then starts closing. A 23-character message gives 11 / 6 = 1,
						// so one press shows rows 2 and 3 and the next closes.
						if (this.textDone || GameScreen.frameCounter <= 4) {
							break;
						}
						if (this.textScroll < (this.messageLines[0].toCharArray().length - 12) / 6) {
							this.textScroll += 2;
						}
						else {
							this.textDone = true;
							GameScreen.frameCounter = 0;
						}
						break;
					}
				}
				break;
			// In the splash states any key unloads the current image and steps the chain; leaving
			// the last splash also starts music track 0.
			case STATE_LOGO_C:
				SpriteRenderer.unloadImage(5);
				setState(STATE_MAIN_MENU);
                this.sound.play(0);
				break;
            case STATE_LOGO_B:
                SpriteRenderer.unloadImage(32);
                setState(STATE_LOGO_C);
                break;
            case STATE_LOGO_A:
                SpriteRenderer.unloadImage(24);
                setState(STATE_LOGO_B);
                break;
        }
    }

    public void keyReleased(int key)
    {
		GameScreen.keyDown = false;
		switch (GameScreen.previousState)
		{
			case STATE_PLAY:
				// In play every key release ticks the game once.
				this.game.tick();
				break;
			case STATE_GAME_MENU:
			case STATE_MAIN_MENU:
				this.navPrev = false;
				this.navNext = false;
				break;
		}
	}
	
    public void drawFrame(Graphics graphics, int x, int y, int width, int height)
	{
		// Three nested rounded rects on layers 100 to 102, each inset by one pixel, with the
		// innermost filled.
		SpriteRenderer.addRoundRect((byte) 0, x, y, width, height, 3, 3, false, 0x10 | 4, 16777215, 100);
		SpriteRenderer.addRoundRect((byte) 0, x + 1, y + 1, width - 2, height - 2, 3, 3, false, 0x10 | 4, 9079434, 101);
		SpriteRenderer.addRoundRect((byte) 0, x + 2, y + 2, width - 3, height - 3, 3, 3, true, 0x10 | 4, 1199984, 102);

		switch (this.helpIndex) {
			case 1:
			case 2:
				// Messages 1 and 2 add sprite 7 at the box's top-left on layer 200, above the
				// frame.
				SpriteRenderer.addSpriteRegion(7, x, y + 3, 0, 0, 30, 26, 0x20 | 4, (byte) 0, 200);
				break;
			default:
				break;
		}
	}

	private void flushDrawQueue(Graphics graphics)
	{
		// Slots are sorted by layer and drawn lowest first; resetting queueTail empties the queue,
		// so anything queued outside paint is drawn on the next paint.
		sortDrawQueue();
		int i = 0;
		while (i < SpriteRenderer.queueTail)
		{
			SpriteRenderer.drawEntry(graphics, SpriteRenderer.slotQueue[i]);
			++i;
		}
		SpriteRenderer.queueTail = 0;
	}
	 
	// insertion sort of the queued slots by layer
	private void sortDrawQueue()
	{
		int j, i = 0;
		int temp;
		// Insertion sort over the queued slot numbers. The shift stops at the first entry whose
		// layer is not above the moved one, so equal layers keep their queue order and the later
		// one draws on top. For layers 1, 3, 2 the third slot moves between the first two.
		for (i = 1; i < SpriteRenderer.queueTail; ++i)
		{
			if (SpriteRenderer.layers[SpriteRenderer.slotQueue[i]] < SpriteRenderer.layers[SpriteRenderer.slotQueue[i - 1]])
			{
				temp = SpriteRenderer.slotQueue[i];
				for (j = i - 1; j >= 0; --j)
				{
					SpriteRenderer.slotQueue[j + 1] = SpriteRenderer.slotQueue[j];
					if (SpriteRenderer.layers[temp] >= SpriteRenderer.layers[SpriteRenderer.slotQueue[j]])
					{
						break;
					}
				}
				SpriteRenderer.slotQueue[j + 1] = temp;
			}
		}
	}

    private void drawTileWave(Graphics graphics, int x, int y)
	{
		if (GameScreen.frameCounter <= 8) {
			int row;
			int col;
			for(row = 0; row < 21; ++row) {
				for(col = 0; col < 17; ++col) {
					// A 21 by 17 grid of 16-pixel tiles with odd rows moved half a tile left; each
					// frame shrinks every tile by 2 pixels around its centre, so they vanish at
					// frame 8.
					int tileX = x + col * 16 - row % 2 * 16 / 2 + GameScreen.frameCounter;
					int tileY = y + row * 16 + GameScreen.frameCounter;
					int tileWidth = 16 - GameScreen.frameCounter * 2;
					int tileHeight = 16 - GameScreen.frameCounter * 2;
					SpriteRenderer.addRect((byte) 1, tileX, tileY, tileWidth, tileHeight, true, 0x10 | 4, 0, GameMap.scrollY + 221);
				}
			}
		} else {
			// The counter is still incremented after this, so the entry state starts at frame 1.
			setState(STATE_ENTRY);
		}

		GameScreen.frameCounter++;
	}

	private void drawTileWipe(Graphics graphics)
	{
		GameMap.setScroll(0, 0);
		if (GameScreen.frameCounter <= 8) {
			int row;
			int col;
			for(row = 0; row < 21; ++row) {
				for(col = 0; col < 17; ++col) {
					// Each tile's rect grows 2 pixels per frame from its centre column, width 2 at
					// x offset 7 on frame 1 up to the full 16 at frame 8.
					SpriteRenderer.addRect((byte) 1, col * 16 - row % 2 * 16 / 2 + (8 - GameScreen.frameCounter), row * 16, GameScreen.frameCounter * 2, 16, true, 0x10 | 4, 0, 200);
				}
			}
			++GameScreen.frameCounter;
		} else {
			setState(STATE_LOADING);
		}

	}

	public void showNotify() {
	// Music resumes on return only when it is switched on and the title screen is showing.
	if (this.musicIndex == 0 && GameScreen.previousState == STATE_MAIN_MENU) {
		this.sound.play(0);
	}
	if (GameScreen.previousState == STATE_PAUSE) {
		// Switching to PLAY with paused set makes the next paint run one update and render, then
		// fall back to PAUSE, so the game is shown under the pause text again.
		setState(STATE_PLAY);
		this.paused = true;
		this.repaint();
	}
	}

	public void hideNotify() {
		// Sound stops whenever the canvas is hidden, and a running game is moved to PAUSE.
		this.sound.stopAll();
		if(GameScreen.previousState == STATE_PLAY) {
			setState(STATE_PAUSE);
		}
	}

}
