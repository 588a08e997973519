/*
 * Runs the game screen as a state machine. The static currentState byte decides what paint draws
 * and how keyPressed reacts, and changeState switches states while clearing the shared frame
 * counter and remembering previousState. Most screens queue sprites, text and rectangles in
 * SpriteRenderer during paint. flushSprites then sorts that queue by layer and draws it at the end
 * of every paint, after any direct Graphics calls. Timed screens (logos, loading bar, wipes,
 * fades, story box, game over) move on by counting frames and then calling changeState or
 * keyPressed themselves. During play the canvas hands keys, update and render to GameLogic, and
 * hideNotify and showNotify move between gameplay and pause.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas
{
    public static byte tickFlag = 0;

    /**
     * Display size in pixels; the halves 88 and 104 are used throughout as the horizontal and
     * vertical screen centre.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    
    /**
     * Shared system fonts; paint sets LARGE_FONT at the start of every frame, and a few screens
     * switch to SMALL_FONT before drawing.
     */
    protected static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected static final Font MEDIUM_FONT = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected static final Font LARGE_FONT = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_LARGE);
    
    /**
     * Negative codes for the navigation and soft keys as compared in keyPressed; the soft keys
     * confirm menu choices, and during gameplay they open the in-game menu or pause.
     */
    public static final int KEY_UP = -1; //up
    public static final int KEY_DOWN = -2; //down
    public static final int KEY_LEFT = -3; //left
    public static final int KEY_RIGHT = -4; //right
    public static final int KEY_SOFT_LEFT = -6; //left soft key
    public static final int KEY_SOFT_RIGHT = -7; //right soft key
    public static final int KEY_FIRE = -5; //center key


    public static final int KEY_CLEAR = -11;
    /**
     * Digit keys use their character codes, so '0' is 48; drawSplash passes '0' to keyPressed to
     * skip a logo, and only KEY_5 is matched, in the story state.
     */
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;

    ///////////////////////// DIFFERENT STATES OF THE CANVAS ////////////////
    /**
     * First of the three state for logo display.
     */
    protected static final byte STATE_LOGO_A = -3;
    /**
     * Second of the three state for logo display.
     */
    protected static final byte STATE_LOGO_B = -2;
    /**
     * Third of the three state for logo display.
     */
    protected static final byte STATE_LOGO_C = -1;
    /**
     * Scrolling story text shown before loading.
     */
    protected static final byte STATE_MENU = 0;
    /**
     * Loading state of the game.
     */
    protected static final byte STATE_PROGRESS = 1;
    /**
     * Main menu of the game.
     */
    protected static final byte STATE_MAIN_MENU = 2;
    /**
     * In-game menu.
     */
    protected static final byte STATE_PLAY = 3;
    /**
     * Setup screen.
     */
    protected static final byte STATE_SETUP = 4;
    /**
     * help screen.
     */
    protected static final byte STATE_HELP = 5;
    /**
     * Scrolling banner screen.
     */
    protected static final byte STATE_CREDITS = 6;

    /**
     * The game is running.
     */
    protected static final byte STATE_GAMEPLAY = 7;
    /**
     * Menu shown when no lives are left.
     */
    protected static final byte STATE_STAGE_SELECT = 8;

    /**
     * The game is paused.
     */
    protected static final byte STATE_PAUSE = 9;
    /**
     * Story dialogue shown over the game.
     */
    protected static final byte STATE_STORY = 10;

    /**
     * In this state paint renders the world with render(g, false) and counts frames, without
     * calling game.update.
     */
    protected static final byte STATE_FAIL = 11;

    /**Help second page*/
    protected static final byte STATE_HELP_PAGE = 13;

    /**Show scene*/
    protected static final byte STATE_SCENE = 14;
    /**Wipe scene*/
    protected static final byte STATE_WIPE = 15;
    /**into fade*/
    protected static final byte STATE_INTRO_FADE = 16;
    /**close wipe*/
    protected static final byte STATE_CLOSE_WIPE = 17;
    /**game over*/
    protected static final byte STATE_GAME_OVER = 18;
    /**thank you screen*/
    protected static final byte STATE_THANKS = 19;
    ////////// --- own variables

    //show the current state of the canvas
    static byte currentState = STATE_LOGO_B;

    //flag for indicating previous state
    static byte previousState = STATE_LOGO_B;

    //counts the frame count
    static int frame = 0;

    static int spareTimer = 0;

    static boolean firstRun = true;

    /**
     * Counts painted frames of the gameplay, story and fail states; drawProgress sets it back to 0
     * on every loading frame, so a new level starts counting from zero.
     */
    public static int frameCount = 0;
    public static int levelCount = 0;
    public static int rescuedCount = 0;
    public static int lostCount = 0;
    public static int scoreBonus = 0;
    public static int debugCounter = 0;

    public static int spareCounter = 0;

    public static boolean soundEnabled = false;
    public static boolean vibrationOn = false;

    public static boolean isLoaded = false;


    public static boolean isFinished = false;

    //logo flickering indicator
    boolean bobReversing = false;
    /**
     * Horizontal offset of the two menu arrows, moved up and down by drawBobbingArrows on every
     * menu frame.
     */
    byte bobOffset = 0;


    /**
     * Game world built in the constructor; gameplay, story, fail and scene states render it, and
     * gameplay also updates it and forwards keys to it.
     */
    GameLogic game;


    MusicPlayer music = new MusicPlayer();
    /**
     * Set once drawMainMenu starts track 0, so the menu does not restart it on every frame; the
     * setup screen clears it to allow that start again or sets it to block it.
     */
    boolean musicStarted = false;

    /**
     * Last constructed canvas, stored by the constructor for static access.
     */
    static GameCanvas instance;

    /**
     * Source regions for the menu button strip, four values per row, passed to addSpriteFromArray
     * with image 21; each menu picks a row by mapping the highlighted position in frame through
     * its own index table.
     */
    short[][] buttonFrames = new short[][]
    {
        new short[]
        {
            0, 0, 66, 12
        },
        new short[]
        {
            0, 13, 66, 11
        },
        new short[]
        {
            0, 25, 66, 11
        },
        new short[]
        {
            0, 37, 66, 12
        },
        new short[]
        {
            0, 49, 66, 12
        },
        new short[]
        {
            0, 62, 66, 11
        },
        new short[]
        {
            0, 74, 66, 11
        },
        new short[]
        {
            0, 86, 66, 12
        },
        new short[]
        {
            0, 99, 66, 12
        }

    };

  

    /**
     * Set to 3 when a main-menu choice is confirmed and to 0 when drawMainMenu sees
     * GameMap.scrollY at 120 or more.
     */
    byte menuSize = 3;


    static int GAME_OVER_FRAMES = 70;


    //story text display
    byte textScroll;
    /**
     * Selects which dialogue line drawStoryText loads and whether drawFrame adds an image region;
     * stages 1 to 10 return to gameplay after the box closes.
     */
    byte stage;
  

    
    /**
     * Rebuilt from stage on every full-size story frame; only element 0 is shown, wrapped into
     * seven-character lines.
     */
    String[] storyLines;
    /**
     * False while the box is opening or showing text; the fire key sets it true on the last page,
     * which makes drawStoryText shrink the box.
     */
    boolean textFinished = false;

    /**
     * Chooses between wrapped paging (false) and a single line followed by a fixed second line
     * (true); every stage case in drawStoryText sets it false.
     */
    boolean textSingleLine = true;
    byte textPage;
    /**
     * Three 95-pixel-tall regions stacked down image 26; drawIntroFade cycles through them with
     * its index table to animate the level 0 intro.
     */
    short[][] blinkFrames = new short[][]
    {
       new short[]{0, 0, 156, 95},
       new short[]{0, 95, 156, 95},
       new short[]{0, 190, 157, 95},

    };

    
    private final static String[] CONTACT_INFO =
    {
        "公司名称：",
        "示例软件有限公司",
        "客服电话：",
        "000-00000000",
        "客服信箱：",
        "support@vendor.example",
    };
    //scrolling banner position
    int scrollY = SCREEN_HEIGHT;
    final static String[] credits = new String[0];
    int spareIndex = 0;

    //int for checking scrolling position of credits
    int creditsScroll = 0;

    //lines of the scrolling story text
    String[] endingLines = null;

    //Help screen lines to display
    final static String[] HELP_LINES = new String[]
    {		
        "key 4)-left",
        "key 6)-right",
        "key 1)-left jump",
        "key 3)-right jump",
        "key 2)-jump",        
		"key 5)-water spray",
        "key 0)-switch prop",
    };
    /**
     * Computed by drawHelp on each help frame. keyPressed uses it to cap right-key paging, so it
     * holds 0 until the help screen has been painted once.
     */
    private int helpPageCount;

    //music setting(0=on,1=off)
    int musicSetting = 0;
    
    //key handler booleans
    static boolean keyHeld;
    /**
     * Last code passed to keyPressed, including the synthetic presses made by drawSplash and
     * drawEndingCredits.
     */
    int lastKeyCode;
    /**
     * Set by the arrow keys in menus and cleared by keyReleased in the main menu and in-game menu
     * states.
     */
    boolean leftPressed = false;
    boolean rightPressed = false;
    
    public static final int MARGIN = 16;
    /**
     * Set by showNotify when the game comes back; the next gameplay paint sees it and drops into
     * STATE_PAUSE, and the pause paint clears it.
     */
    boolean paused = false;


    /**########################################################################*/
    ///////////////////////// CONSTRUCTOR/////////////////////////////////////
    public GameCanvas()
    {
        // Full-screen mode gives paint the whole 176 by 208 display.
        setFullScreenMode(true);
        // The static instance is set before GameLogic is built, so any use of GameCanvas.instance
        // during that construction already sees this canvas.
        instance = this;
        game = new GameLogic();
    }
    /**########################################################################*/


    ///////////////////////// SWITCHING THE STATES /////////////////////////

    /**
     * Changes the current state, resets the frame counter and remembers
     * the state that was active before.
     *
     * @param nextState the next state of the game.
     */
    public static void changeState(byte nextState)
    {
        //sets frame to zero when current state changes
        frame = 0;

        //makes current state previous state as it changes
        previousState = currentState;
        // Every transition clears frame, which screens use as a timer, a menu cursor or a help
        // page. A caller that needs another start value must change frame after this call;
        // drawProgress and drawIntroFade increment it afterwards, so the next state starts at 1.
        GameCanvas.currentState = nextState;
    }
    /**########################################################################*/
    
    
    //////////////////////// VARIOUS PAINT FUNCTIONS /////////////////////////

    private void drawBackdrop(Graphics g)
    {
        // Queues image 19 at the scroll origin with layer value 0, so menu sprites queued on
        // layers 100 and above draw over it.
        SpriteRenderer.addSprite(19, GameMap.scrollX, GameMap.scrollY, 20, (byte)0, 0);
    }

    /**
     * Shows four text lines and quits the MIDlet on the eighth paint, when the pre-checked count
     * reaches 8 and exceeds 7.
     */
    private void drawThankYouScreen(Graphics g)
    {
        g.setFont(SMALL_FONT);
        String[] lines = new String[]
        {
            "感谢使用蓝星产品",
            "请访问www.vendor.example",
            "或手机访问wap.vendor.example",
            "获得更多娱乐！"
        };
        g.setFont(SMALL_FONT);
        for(int i = 0; i < lines.length; i++)
        {
            // Lines are centred at x 88 and spaced 20 pixels apart, at y 25, 45, 65 and 85.
            SpriteRenderer.addText((byte)4,lines[i], 88, 25 + i*20, Graphics.TOP | Graphics.HCENTER,
                             0x123456,1);
        }

        frame++;
        if(frame > 7)
        {
            GameMIDlet.quit();
        }
    }

    /**
     * Slides a column of items in from the right by 10 pixels per frame and then pins them. With
     * animationStep 0 the test holds while 176 - 10 * frame is at least 40, that is up to frame
     * 13. Item i sits at x 202 + 10i - 10 * frame plus x_offset, so item 0 moves from 202 at frame
     * 0 to 72 at frame 13 and rests at 66 from frame 14. Rows are 25 pixels apart, starting at y
     * 56.
     */
    private static void drawMenuItems(int whichMenu, short[][] itemFrames, int listIndex, int x_offset, int y_offset)
    {
        int ANIMATION_SPEED = 10;
        int animationStep = 0;
        int ANIMATION_DELAY = 40;
        int ITEM_TOP = 58;
        int ITEM_SPACING = 25;
        int startX = 176;
        for(int i = 0; i < itemFrames.length; i++)
        {
            // items slide in from the right until they reach their resting place
            if(startX-frame*ANIMATION_SPEED>=ANIMATION_DELAY-animationStep*i)
            {
                SpriteRenderer.addSpriteFromArray(whichMenu,startX-frame*ANIMATION_SPEED+26+ANIMATION_SPEED*i+x_offset,
                                 ITEM_TOP+i*ITEM_SPACING-2+y_offset,itemFrames[i],36,(byte)0,3);
            }
            else
            {
                SpriteRenderer.addSpriteFromArray(whichMenu,x_offset+ANIMATION_DELAY-animationStep*i+26,
                                 ITEM_TOP+i*ITEM_SPACING-2+y_offset,itemFrames[i],36,(byte)0,3);
            }
        }
    }
    private void drawMainMenu(Graphics g)
    {
        // Maps the six main-menu positions held in frame (0 new game, 1 load, 2 help, 3 credits, 4
        // setup, 5 exit, as handled in keyPressed) to rows of buttonFrames.
        byte[] indexes = {0, 8, 3, 2, 7, 4};

        drawBackdrop(g);
        // Track 0 starts only on the first main-menu frame after musicStarted was cleared.
        if(!musicStarted)
        {
            MusicPlayer.play(0);
            musicStarted = true;
        }
        drawBobbingArrows(g);

        // Image 34 is queued 10 pixels below the scroll origin on layer 101, above the arrow bar
        // on layer 100.
        SpriteRenderer.addSprite(34,GameMap.scrollX, GameMap.scrollY + 10, 20, (byte)0, 101);

        // The button queued below indexes the table directly with frame, so frame must stay within
        // 0 to 5, as the main-menu branch of keyPressed keeps it.
        if(GameMap.scrollY >= 120)
            menuSize = 0;

       
        // draw menu items
        SpriteRenderer.addSpriteFromArray(21,GameMap.scrollX + 88 - 30,
                         GameMap.scrollY + 184, buttonFrames[indexes[frame]], Graphics.BOTTOM | Graphics.LEFT, (byte)0, 101);
    }

    /**
     * Moves the arrows in and out. The offset rises by one per call until it hits 10; the
     * reversing block then steps it back to 9 in the same call, so 10 is never drawn.
     */
    public void drawBobbingArrows(Graphics g)
    {
        //draw arrows, bobbing
        if((bobOffset < 11 || bobOffset > 0) && !bobReversing)
            bobOffset++;
        if(bobOffset == 10)
            bobReversing = true;
        if(bobReversing)
        {
            bobOffset--;
            if(bobOffset < 0)
                bobReversing = false;
        }
        // Negation only changes the value below zero. Counting down, 1 becomes 0 and stays 0; on
        // the next call it drops to -1, bobReversing clears and it is flipped to 1. The drawn
        // offsets therefore run 1 up to 9, 9 again, down to 0, then 1.
        if(bobOffset >= 10 || bobOffset <= 0)
        {
            bobOffset=(byte)-bobOffset;
        }


        //always draw arrows
        SpriteRenderer.addSpriteRegion(22,
                         GameMap.scrollX + 88 - 58, GameMap.scrollY + 198, 0, 0, 114, 41, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 100);
        // The left arrow's left edge starts 48 pixels left of centre and moves further left as
        // bobOffset grows, cut from the first 8 pixels of image 23.
        SpriteRenderer.addSpriteRegion(23, GameMap.scrollX + 88 - 40 - 8 - bobOffset,
                         GameMap.scrollY + 185, 0, 0, 8, 13, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 101);
        // The right arrow mirrors it from 40 pixels right of centre, cut from x 9 of the same
        // image.
        SpriteRenderer.addSpriteRegion(23, GameMap.scrollX + 88 + 40 + bobOffset,
                         GameMap.scrollY + 185, 9, 0, 8, 13, Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 101);
    }


    /**
     * In-game menu: the same backdrop and arrows as the main menu, with indexSet mapping the four
     * positions in frame (0 resume, 1 save and resume, 2 help, 3 main menu) to button rows.
     */
    private void drawControlBar(Graphics g, final int offsetX, final int offsetY)
    {
        final byte[] indexSet =
        {
            5, 1, 3,6
        };

        drawBackdrop(g);
        drawBobbingArrows(g);

        SpriteRenderer.addSpriteFromArray(21,offsetX + 88 - 30,
                         offsetY + 184, buttonFrames[indexSet[frame]],
                         Graphics.BOTTOM | Graphics.LEFT, (byte)0, 101);
    }
    /**
     * Stage-select menu with three positions in frame (0 load again through STATE_PROGRESS, 1 main
     * menu, 2 quit); its button sits 10 pixels further right than in the other two menus.
     */
    private void drawLowerBar(Graphics g, final int offsetX, final int offsetY)
    {
        final byte[] indexSet =
        {
            5,6, 4
        };

        drawBackdrop(g);
        drawBobbingArrows(g);

        SpriteRenderer.addSpriteFromArray(21,offsetX + 88 - 20,
                         offsetY + 184, buttonFrames[indexSet[frame]],
                         Graphics.BOTTOM | Graphics.LEFT, (byte)0, 101);        
    }

    /**
     * Fills 176 by 220 pixels from the scroll origin. States that translate g by minus the scroll
     * get the rectangle at the screen's top-left, and the extra 12 rows reach past the 208-pixel
     * height.
     */
    public void fillScreen(Graphics g, int color)
    {
        g.setColor(color);
        g.fillRect(0 + GameMap.scrollX,
                   0 + GameMap.scrollY, SCREEN_WIDTH, SCREEN_HEIGHT+12);

    }
////////////////////////// SHOWING DURING GAMEOVER //////////////////////	
    private void drawGameOver()
    {
        // Pre-incrementing makes the text start at y 5 on the first frame. After 25 frames the
        // game is marked not started, the main menu becomes current, and then the level is reset.
        if (++frame > 25)
        {
            game.started = false;
            changeState(STATE_MAIN_MENU);
            game.resetLevel();

        }
        else
        {
            // The text drops 5 pixels per frame and stops at 104, the vertical centre, from frame
            // 21 on, where 21 * 5 = 105 is clamped.
            int distance = Math.min(frame * 5, 104);
            //scrolling effect for the game over
            SpriteRenderer.addText((byte)4,"game over", GameMap.scrollX + 88, GameMap.scrollY + distance, 
                              Graphics.TOP | Graphics.HCENTER, 0xF0F0FF, 0);

        }
    }
///////////////////////////////// LOADING SCREEN //////////////////////////		
    public final void drawLoadingScreen(Graphics g)
    {
        // Queues image 5 at the untranslated origin with layer value 0.
        SpriteRenderer.addSprite(5,
                         0, 0, 20, (byte)0, 0);

    }
/////////////////////////////////LOGO DISPLAY //////////////////////////////  
    private void drawSplash(Graphics g, int nextState)
    {
        // Picks the image for the current logo state; keyPressed unloads each image when its state
        // is left.
        Image logo = null;
        switch(nextState)
        {
            case STATE_LOGO_A:
                logo = SpriteRenderer.getImage(24);
                break;
            case STATE_LOGO_B:
                logo = SpriteRenderer.getImage(32);
                break;
            case STATE_LOGO_C:
                logo = SpriteRenderer.getImage(5);
                break;
        }
        // Each logo shows on the paints where the count is 1 to 14; when it reaches 15 the
        // synthetic '0' press runs the logo branch of keyPressed, which moves LOGO_A to B, B to C
        // and C to the main menu. currentState starts at STATE_LOGO_B, so from the start two logos
        // are shown.
        if(++frame < 15)
        {
            fillScreen(g, 0xFFFFFF);
            // Drawn directly rather than queued, centred on the screen middle over a white fill.
            g.drawImage(logo, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        }
        else
        {
            this.keyPressed('0');
        }
    }
    /**########################################################################*/
    //////////////////////////// PAINTING TO SCREEN ///////////////////////////
    /**
     * Codes for painting to the screen.
     * @param g the graphics object.
     */

    protected void paint(Graphics g)
    {
        // Large font is the default for every frame; direct drawString calls such as the pause
        // text use it unless a screen sets another font.
        g.setFont(LARGE_FONT);

        // Each case draws or queues one state's frame. Menu-like states first translate g by minus
        // the scroll, so their scroll-relative coordinates land on screen, and the translation
        // stays in effect for the sprite flush at the end.
        switch(currentState)
        {
            case STATE_LOGO_A:
            case STATE_LOGO_B:
            case STATE_LOGO_C:
                drawSplash(g, currentState);
                break;

            case STATE_MENU:
                g.translate(-GameMap.scrollX, -GameMap.scrollY);
                drawEndingCredits(g, true);
                break;
            case STATE_PROGRESS:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                drawProgress(g);
                break;
            case STATE_MAIN_MENU:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                fillScreen(g, 0);
                drawMainMenu(g);
                // Level and lives are cleared on every main-menu frame, so a new game from the
                // menu begins at level 0 unless loadState changes it.
                GameLogic.level  = 0;
                game.lives = 0;               
                break;
            case STATE_PLAY:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                drawControlBar(g, GameMap.scrollX, GameMap.scrollY);
                break;
            case STATE_SETUP:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                fillScreen(g, 0);
                drawSetup(g);
                break;

            case STATE_HELP:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                fillScreen(g, 0);
                drawHelp(g);
                break;


            case STATE_CREDITS:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);
                fillScreen(g, 0);
                drawScrollBanner(g);
                break;

            case STATE_GAMEPLAY:
                // Gameplay is the only state here that calls game.update before rendering; story,
                // fail and scene states render the world without it.
                game.update();
                game.render(g,true);
                frameCount++;
                // paused comes from showNotify. Switching by plain assignment instead of
                // changeState leaves frame and previousState untouched.
                if(paused)
                {
                    currentState = STATE_PAUSE;
                }
                break;
            case STATE_STAGE_SELECT:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);

                drawLowerBar(g, GameMap.scrollX, GameMap.scrollY);
                break;
            case STATE_PAUSE:
                // Pause draws only the word, centred, and clears paused; SOFT_RIGHT in keyPressed
                // returns to gameplay.
                g.setColor(0xFFFFFF);
                g.drawString("pause",88, 104, Graphics.TOP | Graphics.HCENTER);
                paused = false;
                break;
            case STATE_STORY:
                // The world is rendered without an update, so it stays still behind the dialogue
                // box.
                game.render(g, true);

                drawStoryText(g, GameMap.scrollX, GameMap.scrollY);
                frameCount++;
                break;


            case STATE_FAIL:
                game.render(g, false);

                frameCount++;
                break;
            case STATE_SCENE:
                game.render(g, false);
                // STATE_SCENE renders the world and then lays the intro animation and curtain over
                // it.
                drawIntroFade(g);
                break;
            case STATE_WIPE:
                // STATE_WIPE closes the screen with black bars and then picks the next state.
                drawSceneWipe(g);
                break;
            case STATE_INTRO_FADE:
                // STATE_INTRO_FADE walks the player into the level before play resumes.
                drawPlayScene(g);

                break;
            case STATE_GAME_OVER:
                g.translate( -GameMap.scrollX, -GameMap.scrollY);

                fillScreen(g, 0);

                drawGameOver();
                break;

            case STATE_THANKS:
                fillScreen(g, 0);
                drawThankYouScreen(g);
                break;
        }

        // draw the flagged sprites
        flushSprites(g);
    }
////////////////////////////////////////////// PLAY SCREEN ////////////////////////////////////////////////
    private void drawPlayScene(Graphics g)
    {
        // For levels 0 to 6 the player is held facing right in state 1 on each frame until
        // player.x exceeds 25; play then starts with isDead cleared and state 9. Other level
        // values go straight to the update and render below.
        switch(GameLogic.level)
        {
            
            case 0:
            case 1:
           case 2:
           case 3:
           case 4:
           case 5:
           case 6:
                GameLogic.player.facingLeft = false;
                if( GameLogic.player.state != 1)
                {
                  
                    GameLogic.player.setState((byte) 1);
                    
               	}
                if(GameLogic.player.x > 25)
                {
                    if(firstRun)
                    {
                        
                        GameCanvas.changeState(GameCanvas.STATE_GAMEPLAY);
                        
                        GameLogic.player.isDead=false;
                        GameLogic.player.setState((byte) 9);
                    }
                    else
                    {
                        changeState(GameCanvas.STATE_GAMEPLAY);
                        
                        GameLogic.player.isDead=false;
                        GameLogic.player.setState((byte) 9);
                    }
                }
                break;

        }

        // The player is updated on every walk-in frame, including the frame that switches to
        // gameplay. Horizontal scroll is pinned to 0 while vertical scroll is kept.
        GameLogic.player.update();

        GameMap.setScroll(0, GameMap.scrollY);
        
        this.game.render(g, true);
    }

////////////////////////////////////////////////////////// LOADING //////////////////////////////////////////////////
    /**
     * Paints the progress bar screen.
     * @param g the graphics object.
     */

    
 private void drawProgress(Graphics g)
    {

        // The loading screen is repainted black every frame, and frameCount is held at 0
        // throughout.
        fillScreen(g, 0);
        frameCount = 0;
        
        // GameLogic.onEvent is called with the current frame number, once for each frame from 0 to
        // 11 in order.
        game.onEvent(frame);

        // make sure all images are loaded at frame 9
        if(frame == 9)
        {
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

        // draw progress bar
        SpriteRenderer.addSpriteRegion(18,
                         GameMap.scrollX + 16, GameMap.scrollY+150, 0, 14,
                         148, 38, Graphics.BOTTOM |
                         Graphics.LEFT, (byte) 0, 200);
        // Bar fill width is 130 * frame / 10 with integer division: 0 at frame 0, 65 at frame 5,
        // 130 at frame 10 and 143 at frame 11, the last frame drawn before the state changes.
        SpriteRenderer.addSpriteRegion(18,
                         GameMap.scrollX + 23, GameMap.scrollY+144, 0, 0,
                         (130 * frame / 10), 13, Graphics.BOTTOM |
                         Graphics.LEFT, (byte) 0, 200);

        // jump to the scene state at end of animation

        if(frame == 11)
        {
            // changeState zeroes frame and the increment below makes it 1, so STATE_SCENE starts
            // its count at 1.
            changeState(STATE_SCENE);
        }
        frame++;
    }

    //////////////////////////////// STORY TEXT //////////////////////////////////////   
    private void drawStoryText(Graphics g, final int offsetX, final int offsetY)
    {
        if(!textFinished)
        {
            // While the box opens over frames 0 to 3 it rises 8 pixels and grows 10 pixels taller
            // per frame, from height 0 at y 200 to height 30 at y 176. The text position is reset
            // during this time.
            if(frame < 4)
            {
                drawFrame(g, offsetX, offsetY + SCREEN_HEIGHT-8-8*frame,
                             SCREEN_WIDTH-1, frame * 10);
                
                
                textScroll = 0;
                textPage = 0;
            }
            else
            {
                // From frame 4 on the box stays 40 pixels tall at y 168, and the line for the
                // current stage is loaded again on every frame.
                drawFrame(g, offsetX, offsetY + SCREEN_HEIGHT-8-32,
                             SCREEN_WIDTH-1, 40);

                    switch(stage)
                    {
                        case 0:
                           
                            textSingleLine = false;                            
                            storyLines = new String[]{"fdfsdfsfa"};
                            
                            
                            break;
                        case 1:
                           textSingleLine = false;
                           
                             storyLines =new String[]{"呼，终于把避雷针升起来了，这样小镇就安全了~~"};
                            break;
                        case 2:
                             textSingleLine = false;
                            
                             storyLines = new String[]{"只有把避雷针升起来才能使得小镇安全！我一定要做到！"};
                            break;
                        case 3:
                            textSingleLine = false;
                             storyLines = new String[]{"太好了，你可以告诉我我头上的指示图标是什么意思吗？"};
                            break;
                        case 4:
                            textSingleLine = false;
                            storyLines = new String[]{"这是水槽，如果水洒完了就需要去消防栓那里去补充水，不然你将无法救人，而且连自身都难保。"};
                            break;
                        case 5:
                             textSingleLine = false;
                            
                             storyLines = new String[]{"哇，要是不知道的话，我就惨了."};
                            break;
                        case 6:
                            textSingleLine = false;
                             storyLines = new String[]{"这是能量，目前是满的，能量越多，水枪的射程越大，被火烧到1下就会减少1个能量，当能量为0的时候就很危险了，再受到伤害就完了！！"};
                            break;
                        case 7:
                              textSingleLine = false;
                            storyLines = new String[]{"哦！是这样啊~"};
                            break;
                        case 8:
                            textSingleLine = false;
                            storyLines = new String[]{"这个表示你当前在使用的道具，当你拿到新的道具，例如绳枪，斧头时按0键就可以切换到使用该道具状态,斧头可以劈开箱子来开路，但小心别把用来垫脚的箱子都劈坏了哦，不然只能重新开始了。"};
                            break;
                        case 9:
                            textSingleLine = false;
                            storyLines = new String[]{"这是需要救的人的人数，当人全部救完后才算完成任务。好了，后面的就靠你自己了~"};
                            break;                            
                        case 10:
                            textSingleLine = false;
                            storyLines = new String[]{"嗯，我不会让大家失望的！"};
                            break;
                    }

                    //display two lines of seven characters each

                    int textX = offsetX + SCREEN_WIDTH / 2;
                    int textY = offsetY + SCREEN_HEIGHT - 36;
                    int indentHeight = 19;
                    if(textSingleLine == false)
                    {
                        // Shows two seven-character lines starting at textScroll. The line count
                        // is (length + 6) / 7, and the last line takes the rest of the string
                        // before the loop stops. A 22-character line gives 4 lines: textScroll 0
                        // shows characters 0-6 and 7-13, and textScroll 2 shows 14-20 and the
                        // single character 21.
                        for(int linNum = textScroll; linNum < 2+textScroll; linNum++)
                        {
                            if(linNum >= (storyLines[0].toCharArray().length+6)/7 -1)
                            {
                                SpriteRenderer.addText((byte)4,
                                                 storyLines[0].substring(linNum*7), textX, textY+indentHeight*(linNum-textScroll), Graphics.TOP |
                                                 Graphics.HCENTER,0xAABBCC, 103);
                                break;
                            }
                            else
                            {
                                SpriteRenderer.addText((byte)4,
                                                 storyLines[0].substring(linNum*7, linNum*7+7), textX, textY+indentHeight*(linNum-textScroll), Graphics.TOP |
                                                 Graphics.HCENTER,0xAABBCC, 103);
                            }
                        }
                    }
                    else
                    {
                        SpriteRenderer.addText((byte)4,
                                                 storyLines[0], textX, textY, Graphics.TOP |
                                                 Graphics.HCENTER,0xFFFFFF, 103);
                        SpriteRenderer.addText((byte)4,
                                                 "是          否", textX, textY+19, Graphics.TOP |
                                                 Graphics.HCENTER,0xFFFFFF, 103);
                    }
                }

            }
            else
            {
                // Once the fire key marks the text finished, the box shrinks over frames 0 to 3,
                // from 40 pixels tall at y 168 to 10 pixels at y 183.
                if(frame < 4)
                {
                    drawFrame(g, offsetX, offsetY + SCREEN_HEIGHT-20-5*(4-frame),
                                 SCREEN_WIDTH-1, (4-frame)*10);
                }
                else
                {
                     // Only stages 1 to 10 return to gameplay. For any other stage the state stays
                     // STORY, and because frame is already past 3 the full box reappears on the
                     // next frame.
                     if(stage==1||stage==2||stage==3||stage==4||stage==5||stage==6||stage==7||stage==8||stage==9||stage==10)
                        {
                            changeState(STATE_GAMEPLAY);
                            GameLogic.player.setState((byte) 9);
                    }
                    textFinished = false;
                }
        }
        // Dropping back to 5 once frame passes 100 keeps it in the full-box range, so the open
        // animation never replays during a long read.
        frame =(frame > 100) ? 5 : frame + 1;
    }
    
    /**
     * Black bars grow in from both edges by 4 pixels per frame. Because frame is incremented first
     * they run from width 4 to 92 over frames 1 to 23, meeting at the 88-pixel centre on frame 22.
     */
    private void drawSceneWipe(Graphics g)
    {
        frame++;
        GameMap.setScroll(0,0);
        if(frame < 24)
        {
            SpriteRenderer.addRect((byte)1,
                             0, 0, frame * 4, 220, true,
                             Graphics.TOP | Graphics.LEFT, 0, 200);

            SpriteRenderer.addRect((byte)1, 176 - frame * 4, 0,
                             frame * 4, 220, true, Graphics.TOP |
                             Graphics.LEFT, 0, 200);
        }
        else
        {
            // After the wipe, level 7 leads to game over, no bombs left leads to stage select, and
            // otherwise the next load starts.
            if(GameLogic.level == 7)
            {
                changeState(STATE_GAME_OVER);
            }
            else if(game.bombs <= 0)
            {
                changeState(STATE_STAGE_SELECT);
            }
            else
            {
                changeState(STATE_PROGRESS);
            }
        }
    }

    //scene entrance effect
    private void drawIntroFade(Graphics g)
    {
        

        if(GameLogic.level == 0)
        {
            // The scene count starts at 1, so the level 0 animation shows row 0 first and then
            // repeats the rows 1, 2, 1, 0 through frame 15.
            byte[] indicies = new byte[]{0, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2};

            if(frame < 16)
            {
                SpriteRenderer.getImage(26);

                fillScreen(g, 0xFFFFFF);
                // A black rectangle on layer 300 covers the whole screen, and the animation frame
                // is drawn above it on layer 301, 10 pixels in from the left and 56 down.
                SpriteRenderer.addRect((byte)1,
                                 GameMap.scrollX, GameMap.scrollY, SCREEN_WIDTH, SCREEN_HEIGHT, true,
                                 Graphics.TOP | Graphics.LEFT, 0, 300);
                SpriteRenderer.addSpriteFromArray(26,
                                 GameMap.scrollX + 10, GameMap.scrollY+56, blinkFrames[indicies[frame]],
                                 Graphics.TOP | Graphics.LEFT, (byte) 0, 301);

                if(frame == 15)
                {
                    // Image 26 is released on the last animation frame.
                    SpriteRenderer.unloadImage(26);
                }

            }
            else if(frame < 40)
            {
                // From frame 16 two black halves retreat from the centre by 4 pixels per frame.
                // Their width 88 - (frame - 17) * 4 is 92 at frame 16, 88 at 17 and 0 at 39, and
                // frame 40 starts the walk-in.
                SpriteRenderer.addRect((byte)1,
                                 GameMap.scrollX, GameMap.scrollY, (88-(frame-16-1)*4), 220,
                                 true, Graphics.TOP | Graphics.LEFT,
                                 0, 200);

                SpriteRenderer.addRect((byte)1,
                                 GameMap.scrollX+88+(frame-16-1)*4, GameMap.scrollY,
                                 (88-(frame-16-1)*4), 220, true,
                                 Graphics.TOP | Graphics.LEFT, 0, 201);
            }
            else
            {
                changeState(STATE_INTRO_FADE);
            }

        }
        else
        {
            // Other levels open the same curtain at once: the count starts at 1, giving width 88
            // at frame 1 and 0 at frame 23.
            if(frame < 24)
            {
                SpriteRenderer.addRect((byte)1,
                                 GameMap.scrollX, GameMap.scrollY, (88-(frame-1)*4), 220,
                                 true, Graphics.TOP | Graphics.LEFT,
                                 0, 200);

                SpriteRenderer.addRect((byte)1,
                                 GameMap.scrollX+88+(frame-1)*4, GameMap.scrollY,
                                 (88-(frame-1)*4), 220, true,
                                 Graphics.TOP | Graphics.LEFT, 0, 201);

            }
            else
            {
                changeState(STATE_INTRO_FADE);
            }
            

        }
        frame++;
    }


    //draws the scrolling banner screen
    private void drawScrollBanner(Graphics g)
    {
        // Image 37 moves up 2 pixels per frame over the fixed image 38, starting at y 208 and
        // restarting once it reaches -250, so one pass takes 229 frames.
        SpriteRenderer.addSprite(38,0,0,20,(byte)0,0);
        SpriteRenderer.addSprite(37, 0, scrollY-=2, 20, (byte)0, 0);
        if(scrollY<=-250)
        {
            scrollY=SCREEN_HEIGHT;
        }
    }

    public void drawCreditsList(Graphics g)
    {
        // Each entry is placed 20 pixels higher than the one before, the first 20 pixels above the
        // bottom edge, centred on x 60.
        g.setFont(SMALL_FONT);
        fillScreen(g, 0);

        // draw each line of the scrolling text
        for(int i = 0; i < credits.length; i++)
        {
            String s =credits[i];
            SpriteRenderer.addText((byte)4,
                             s, GameMap.scrollX + 60, GameMap.scrollY + SCREEN_HEIGHT - 20 -
                             i * 20, Graphics.TOP | Graphics.HCENTER,
                             0xF0F0FF, 111);
        }
    }

    /***** Scrolling Story Text ***********************************************/
    public void drawEndingCredits(Graphics g, boolean notFirst)
    {

        //simple scrolling text screen
        fillScreen(g, 0);
        // Text here is drawn straight to g in white rather than queued, so any queued sprites
        // would appear above it.
        g.setColor(0xFFFFFF);
        // Lines are built lazily and cleared when the scroll ends, so the next visit rebuilds
        // them; notFirst picks the story list, otherwise the list is empty.
        if (endingLines == null)
        {

            if (notFirst)
            {
                endingLines = new String[]
                {
                    "乔纳森在","经历了多次的拯","救行动后，被大","家公认为英雄。","但，邪恶的疯狂","科学家小雷却决","定要破坏这个城","市，他将自己改","造成一个闪电恶","魔，到处制造火","灾，我们的乔纳","森又一次披挂上","阵，解救城市的","危机！",
                };
            }
            else
            {
                endingLines = new String[]
                {
                   
                };
            }
        }
        int lineHeight = 20;

        // Scrolling continues while the last line has not passed the top. With 14 lines at 20
        // pixels, 188 - creditsScroll + 280 stays positive until creditsScroll reaches 468, which
        // takes 156 frames at 3 pixels each.
        if (188 - creditsScroll + endingLines.length * lineHeight > 0)
        {
            // draw each line of the scrolling text
            for (int i = 0; i < endingLines.length; i++)
            {
                String s = endingLines[i];

                // Line i starts at y 188 + 20i relative to the scroll and rises as creditsScroll
                // grows.
                g.drawString(s, GameMap.scrollX + SCREEN_WIDTH / 2,
                             GameMap.scrollY + SCREEN_HEIGHT - 20 -
                             creditsScroll + i * lineHeight,
                             Graphics.TOP | Graphics.HCENTER);
            }
            creditsScroll += 3;
        }
        else
        {

            endingLines = null;

            if (notFirst)
            {
                // The synthetic SOFT_LEFT runs the STATE_MENU branch of keyPressed, which clears
                // creditsScroll and switches to STATE_PROGRESS. The FIRE press that follows then
                // meets the loading state, which has no key handling.
                this.keyPressed(KEY_SOFT_LEFT);
                this.keyPressed(KEY_FIRE);
            }
            else
            {
                // On this path creditsScroll keeps its final value; only the STATE_MENU key branch
                // resets it.
                GameCanvas.changeState(STATE_PROGRESS);
            }
        }

        g.setColor(0);
        // Two black bands 30 pixels tall, at the top and the bottom of the current coordinate
        // space, cover lines as they enter and leave the middle area.
        g.fillRect(0, 0, SCREEN_WIDTH, 30);
        g.fillRect(0, 178, SCREEN_WIDTH, 30);

    }
    private void drawHelp(Graphics g)
    {
        int linesPerPage=6;
        this.helpPageCount=(HELP_LINES.length-1)/linesPerPage+1;
        // An out-of-range page wraps: frame -1 becomes 1 and frame 2 becomes 0.
        if(frame>=this.helpPageCount||frame<0)
        {
            frame=((frame+this.helpPageCount))%this.helpPageCount;
        }
        int startingLine=linesPerPage*frame;

        g.setFont(SMALL_FONT);
        SpriteRenderer.addText((byte)4, "help", GameMap.scrollX + 89, GameMap.scrollY + 30,
                          Graphics.TOP | Graphics.HCENTER,
                          0xF0F0FF, 111);


        for(int i = 0; i <linesPerPage&&startingLine+i<HELP_LINES.length; i++)
        {
            SpriteRenderer.addText((byte)4, HELP_LINES[startingLine+i], GameMap.scrollX + 88,GameMap.scrollY+
                             55 + i * 20, Graphics.TOP | Graphics.HCENTER,
                             0xF0F0FF, 111);
        }
        // The page arrows meet at the centre: << ends at x 87 and >> starts at x 89, each shown
        // only when an earlier or a later page exists.
        if(frame!=0)
        {
        SpriteRenderer.addText((byte)4, "<<", GameMap.scrollX + 87,GameMap.scrollY+
                         174 , Graphics.TOP | Graphics.RIGHT,
                         0xF0F0FF, 111);

        }
        if(frame!=this.helpPageCount-1)
        {
        SpriteRenderer.addText((byte)4, ">>", GameMap.scrollX + 89,GameMap.scrollY+
                               174 , Graphics.TOP | Graphics.LEFT,
                               0xF0F0FF, 111);

        }
    }
    /**Draw setup screen*/
    private void drawSetup(Graphics g)
    {
        fillScreen(g, 0);
        SpriteRenderer.addText((byte)4,"setup",GameMap.scrollX + 89, GameMap.scrollY + 30,
                       Graphics.TOP|Graphics.HCENTER,
                       0xF0F0FF, 1);

        g.setFont(SMALL_FONT);
        String[] setupLabels={"music"};
        String[] settings={"open", "close"};
        // Each setting puts its label at x 70 and its value at x 110, with rows 30 pixels apart
        // from y 90.
        for(int i = 0; i < setupLabels.length; i++)
        {
            // Label colour (255 << 8) | 255 is 0x00FFFF.
            SpriteRenderer.addText((byte)4,
                             setupLabels[i], GameMap.scrollX + 70, GameMap.scrollY + 90+30*i,
                             Graphics.TOP| Graphics.HCENTER,
                             (255<<8)|255, 1);


            // musicSetting indexes the value text directly; the value is drawn in 0xFFFF22 when it
            // is 0 (open) and 0xFF0000 when it is 1 (close).
            SpriteRenderer.addText((byte)4,
                             settings[musicSetting], GameMap.scrollX + 110, GameMap.scrollY + 90+30*i,
                             Graphics.TOP| Graphics.HCENTER,
                             musicSetting==0?(255<<16)|(255<<8)|34:(255<<16), 1);

        }
    }

    //////////////////////////////// KEY PRESSED FUNCTIONS /////////////////////////
    /**
     * Controlling the input of the screen
     * @param keyCode the key code of the pressed key.
     */
    public void keyPressed(int keyCode)
    {
        // Records the key and then dispatches on currentState. drawSplash and drawEndingCredits
        // call this method too, so each branch also receives synthetic presses.
        keyHeld = true;
        lastKeyCode = keyCode;
        switch(currentState)
        {
            // Any key skips a logo: the current logo image is unloaded and the next logo state, or
            // the main menu after the third, begins.
            case STATE_LOGO_A:
                SpriteRenderer.unloadImage(24);
                changeState(STATE_LOGO_B);
                break;
            case STATE_LOGO_B:
                SpriteRenderer.unloadImage(32);
                changeState(STATE_LOGO_C);
                break;
            case STATE_LOGO_C:
                SpriteRenderer.unloadImage(5);
                changeState(STATE_MAIN_MENU);


                break;
            case STATE_MENU:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        this.creditsScroll = 0;
                        GameCanvas.changeState(STATE_PROGRESS);
                        break;
                }
                break;
            //main menu control and functions
            case STATE_MAIN_MENU:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        menuSize = 3;
                        //decide options if decide key is pressed
                        switch(frame)
                        {
                            // New game: the backdrop image is released before loading starts.
                            case 0:
                                SpriteRenderer.unloadImage(19);
                                changeState(STATE_PROGRESS);
                               
                                break;
                            case 1:
                                // Load: loadState is called right after the switch, so the loading
                                // frames run after it has returned.
                                changeState(STATE_PROGRESS);
                                game.loadState();
                                break;



                            case 2://in-game help
                                changeState(STATE_HELP);
                                frame=0;
                                break;
                            case 3:
                                // Credits put the banner back at the bottom and free the menu
                                // images 21 and 34, which the credits screen does not draw.
                                changeState(STATE_CREDITS);
                                this.scrollY = SCREEN_HEIGHT;
                                SpriteRenderer.unloadImage(21);
                                SpriteRenderer.unloadImage(34);
                                break;
                            case 4://setup
                                changeState(STATE_SETUP);
                                break;
                            case 5://exit
                                // Music players are closed before the MIDlet quits.
                                MusicPlayer.closeAll();
                                GameMIDlet.quit();
                                break;
                        }
                        break;
                        //navigation keys
                    case KEY_RIGHT:
                        rightPressed = true;
                        // Right wraps from item 5 to 0 and left wraps from 0 to 5, keeping frame a
                        // valid index into the six-entry table in drawMainMenu.
                        if(frame < 5)
                        {
                            frame++;
                        }
                        else
                        {
                            frame = 0;
                        }
                        break;
                    case KEY_LEFT:
                        leftPressed = true;
                        //navigation keys
                        if(frame > 0)
                        {
                            frame--;
                        }
                        else
                        {
                            frame = 5;
                        }
                        break;
                }
                break;
            case STATE_PLAY:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // In-game menu choices follow the positions drawn by drawControlBar.
                        switch(frame)
                        {
                            case 0:
                           
                            changeState(STATE_GAMEPLAY);
                            
                                break;
                            case 1:
                            
                                changeState(STATE_GAMEPLAY);
                                 // A failed save is ignored and the game still resumes.
                                 try{
                                    game.saveState();
                                }
                                catch(Exception e){}
                                break;

                            case 2://in-game help
                                changeState(STATE_HELP);
                                frame=0;
                                break;
                            case 3:{//main menu
                                changeState(STATE_MAIN_MENU);
                                // Scroll goes back to the origin so the main menu is drawn at the
                                // screen's top-left.
                                GameMap.setScroll(0,0);
                                break;
                                }
                        }
                        break;
                        //navigation keys
                    case KEY_RIGHT:
                        rightPressed = true;
                        // The four choices wrap between 0 and 3, matching indexSet in
                        // drawControlBar.
                        if(frame < 3)
                        {
                            frame++;
                        }
                        else
                        {
                            frame = 0;
                        }
                        break;
                    case KEY_LEFT:
                        leftPressed = true;
                        //navigation keys
                        if(frame > 0)
                        {
                            frame--;
                        }
                        else
                        {
                            frame = 3;
                        }
                        break;
                }
                break;
            //setup screen
            case STATE_SETUP:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // Any confirm or soft key leaves setup for the main menu; the choice stays
                        // in musicSetting.
                        changeState(STATE_MAIN_MENU);
                        break;

                    case GameCanvas.KEY_RIGHT:
                        // Right turns music on. Clearing musicStarted lets drawMainMenu start
                        // track 0 again on its next frame, and play is also called here when
                        // switching from off.
                        this.musicStarted=false;
                        if(this.musicSetting==1)
                        {
                            this.musicSetting--;
                            MusicPlayer.play(0);
                        }
                        break;
                    case GameCanvas.KEY_LEFT:
                        // Left turns music off. Setting musicStarted stops drawMainMenu from
                        // starting the track, and all players are stopped.
                        this.musicStarted=true;
                        if(this.musicSetting==0)
                        {
                            this.musicSetting++;
                            MusicPlayer.stopAll();
                        }
                        break;
                }
                break;
            case STATE_HELP:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // Help returns to the state that opened it, and changeState puts that
                        // menu's cursor back at 0.
                        frame = 0;
                        changeState(previousState);
                        break;
                        //navigation keys
                    case KEY_RIGHT:
                        // Paging stops at the first and last pages rather than wrapping.
                        if(frame < this.helpPageCount - 1)
                            frame++;
                        break;
                    case KEY_LEFT:
                        if(frame > 0)
                            frame--;
                        break;
                }
                break;
            case STATE_CREDITS:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // Leaving credits returns to the previous state, puts the banner back at
                        // the bottom and frees the two banner images.
                        changeState(previousState);

                        this.scrollY = SCREEN_HEIGHT;
                        SpriteRenderer.unloadImage(37);
                        SpriteRenderer.unloadImage(38);
                        break;
                }
                break;
            case STATE_GAMEPLAY:
                // Every key reaches GameLogic first. The soft keys then also switch to pause or to
                // the in-game menu, whose cursor starts at 0.
                game.handleInput(keyCode);
                switch(keyCode)
                {
                    case KEY_SOFT_RIGHT:
                         changeState(STATE_PAUSE);
                         break;
                    case KEY_SOFT_LEFT:
                    changeState(STATE_PLAY);
                    break;
                }
                break;
            case STATE_STAGE_SELECT:
                switch(keyCode)
                {
                        //decision keys
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // Stage-select choices follow the three positions drawn by drawLowerBar.
                        switch(frame)
                        {
                            case 0:
                                changeState(STATE_PROGRESS);
                                break;
                            case 1:
                                changeState(STATE_MAIN_MENU);
                                break;


                            case 2:
                                MusicPlayer.closeAll();
                                GameMIDlet.quit();
                                break;
                        }
                        break;
                        //navigation keys
                    case KEY_RIGHT:
                        rightPressed = true;
                        if(frame < 2)
                        {
                            frame++;
                        }
                        else
                        {
                            frame = 0;
                        }
                        break;
                    case KEY_LEFT:
                        leftPressed = true;
                        //navigation keys
                        if(frame > 0)
                        {
                            frame--;
                        }
                        else
                        {
                            frame = 2;
                        }
                        break;
                }
                break;
            case STATE_PAUSE:
                switch(keyCode)
                {
                    case KEY_SOFT_RIGHT:
                        // Only the right soft key resumes from pause.
                        changeState(STATE_GAMEPLAY);
                        break;
                }
                break;
            case STATE_STORY:
                switch(keyCode)
                {
                    case KEY_5:
                    case KEY_FIRE:

                        // Fire or 5 pages the dialogue only once frame has passed 4, one frame
                        // after the box reaches full size.
                        if(!textFinished && frame > 4)
                        {
                            // The page limit is (length - 12) / 6, and each page advances two
                            // lines. For a 22-character line the limit is 1: the first press moves
                            // textScroll to 2, and the second ends the dialogue and restarts frame
                            // for the closing animation.
                            if(textScroll < (storyLines[0].toCharArray().length-12)/6)
                            {
                                textScroll = (byte)(textScroll+2);
                            }
                            else
                            {
                                textFinished = true;
                                frame = 0;
                            }
                        }
                        break;

                }

                break;
        }
    }


  

    
    public void keyReleased(int keyCode)
    {
        
        // Release during gameplay calls game.tick(); in the main menu and the in-game menu it
        // clears the arrow flags.
        keyHeld = false;
            if(currentState==STATE_GAMEPLAY)
            {
                game.tick();
            }
            else
            if((currentState == STATE_MAIN_MENU||currentState == STATE_PLAY))
            {
                leftPressed = false;
                rightPressed = false;
            }

    }

    public void drawFrame(Graphics g, final int x, final int y, final int w, final int h)
    {
        // Three rounded rectangles on layers 100 to 102 build the box: a white outline, a grey
        // outline one pixel inside, and a dark blue fill two pixels inside.
        SpriteRenderer.addRoundRect((byte)0, x, y, w, h,
                        3, 3, false, Graphics.TOP | Graphics.LEFT, 0xffffff, 100);

        SpriteRenderer.addRoundRect((byte)0, x + 1, y + 1, w - 2, h - 2,
                        3, 3, false, Graphics.TOP | Graphics.LEFT, 0x8A8A8A, 101);

        SpriteRenderer.addRoundRect((byte)0, x + 2, y + 2, w - 3, h - 3,
                        3, 3, true, Graphics.TOP | Graphics.LEFT, 0x124F70, 102);



        // Stages 1 and 2 also queue a 30 by 26 region of image 7 at the box's left edge on layer
        // 200, above the box. The anchor value 36 equals Graphics.BOTTOM | Graphics.LEFT.
        switch(stage)
        {
            case 1:
            case 2:
                SpriteRenderer.addSpriteRegion(7, x, y + 3, 0, 0, 30, 26, 36, (byte)0, 200);

                break;
        }

    }

    /**
     * Call this to make all currently-flagged sprites actually draw.
     */
    private void flushSprites(Graphics g)
    {
        // Sorting first makes lower layers draw first, so they end up underneath; resetting
        // queueTail empties the queue, so each paint starts with no entries.
        sortSprites();

        for(int i = 0; i < SpriteRenderer.queueTail; i++)
        {
            SpriteRenderer.drawEntry(g,SpriteRenderer.slotQueue[i]);
        }
        SpriteRenderer.queueTail = 0;
    }

    /**
     * Sorts sprite indices before drawing
     */
    private void sortSprites()
    {
        
        // Insertion sort of the queued slot indices by their layers value, done in place on
        // slotQueue.
        int v;
        int i, j;
        int[] sort = SpriteRenderer.slotQueue;
        short[] values = SpriteRenderer.layers;
        for(i = 1; i < SpriteRenderer.queueTail; i++)
        {
            // Entries move only past strictly higher layers, so entries on equal layers keep their
            // queue order. For layers 101, 100, 101 the result is 100, 101, 101, with the two 101
            // entries still in their original order.
            if(values[sort[i]] < values[sort[i - 1]])
            {
                v = sort[i];
                j = i - 1;
                do
                {
                    sort[j + 1] = sort[j];
                }
                while(--j >= 0 && values[v] < values[sort[j]]);
                sort[j + 1] = v;
            }
        }
    }

    /**
     * Draws a transition of shrinking tiles.
     */
    private void drawTileTransition(Graphics g, final int x, final int y)
    {
        // Covers the screen with a 13 by 14 grid of 16-pixel tiles, odd rows shifted 8 pixels
        // left. Each tile shrinks about its centre by 2 pixels per frame, from 16 wide at frame 0
        // to 0 at frame 8, and STATE_INTRO_FADE begins after that.
        int tileHeight = 16;
        int tileWidth = 16;
        if(this.frame > 8)
        {
            this.changeState(GameCanvas.STATE_INTRO_FADE);
        }
        else
        {
            for(int i = 0; i < 14; i++)
            {
                for(int j = 0; j < 13; j++)
                {
                    SpriteRenderer.addRect((byte)1,
                                     x + j * tileWidth - i % 2 * tileWidth / 2 +
                                     this.frame, y + i * tileHeight + this.frame,
                                     tileWidth - this.frame * 2, tileHeight -
                                     this.frame * 2, true, Graphics.TOP |
                                     Graphics.LEFT, 0, GameMap.scrollY+221);
                }
            }
        }
        this.frame++;
    }

    private void drawCloseWipe(Graphics g)
    {
        // The reverse grid effect: each full-height tile widens from its centre by 2 pixels per
        // frame, from 0 at frame 0 to 16 at frame 8, and loading starts after that.
        GameMap.setScroll(0,0);
        int tileWidth = 16;
        int tileHeight = 16;
        if(this.frame <= 8)
        {
            for(int i = 0; i < 14; i++)
            {
                for(int j = 0; j < 13; j++)
                {
                    SpriteRenderer.addRect((byte)1, j * tileWidth - i % 2 * tileWidth / 2 + (8-this.frame),tileHeight*i, this.frame*2, tileHeight , true, Graphics.TOP |
                                     Graphics.LEFT, 0, 200);
                }
            }

            this.frame++;
        }
        else
        {
            changeState(STATE_PROGRESS);
        }
    }

    /**
     * Resumes music and the paused game when the canvas is shown again.
     */
    public void showNotify()
    {
        // Music restarts on return only on the main menu with music set on.
        if(musicSetting == 0 && this.currentState == STATE_MAIN_MENU)
        {
            MusicPlayer.play(0);
        }
        // Returning to a paused game sets gameplay with paused true. The repaint then runs one
        // update and render before paint switches back to STATE_PAUSE, so the world is drawn once
        // before the pause text.
        if(this.currentState == STATE_PAUSE)
        {
            changeState(GameCanvas.STATE_GAMEPLAY);
            this.paused = true;
            repaint();
        }

    }

    public void hideNotify()
    {
        // All music stops whenever the canvas is hidden. Running gameplay is paused through
        // changeState, which records gameplay as previousState.
        MusicPlayer.stopAll();

        if(currentState == STATE_GAMEPLAY)
        {
            changeState(STATE_PAUSE);
        }

    }


}
