/*
 * Runs the per-level game rules of a MIDP game: it builds entity arrays from hard-coded spawn
 * rows, moves them and resolves contacts with the player and with bullets each update, queues
 * sprites and the HUD through SpriteRenderer, and keeps the reached level in a RecordStore. Setup
 * comes through onEvent: event 1 clears level state and calls loadLevel, event 3 sets lives, bombs
 * and gauge and requests images, and events 5 and 7 hand the level to GameMap and Player. Each
 * update() runs updateEnemies then handleCollisions once enemies exists, steps the level-6 ending,
 * advances animations, draws then moves bullets, and moves the camera; render() culls entities and
 * queues the HUD and effects before GameMap renders. Much state is static (player, enemies,
 * effects, frames, offset tables, stage, level, frame) and is shared by instance methods and the
 * static effect helpers, and bullets only exists after event 1, so that event must come before the
 * first update().
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameLogic
{
    /**
     * Screen singleton captured at construction; setState writes its helpIndex, so
     * GameScreen.instance must be set before a GameLogic is created.
     */
    GameScreen scene;
    /**
     * Fixed 240 by 320 map view that supplies the scroll position used for culling and HUD
     * placement, the terrain tests for bullets and walkers, camera following and the final render
     * pass.
     */
    GameMap viewport;
    /**
     * Single player held statically; the constructor creates it, so a second GameLogic replaces
     * the player every reader of GameLogic.player sees.
     */
    static Player player;
    boolean started = false;
    boolean paused = false;
    /**
     * Level-6 progress from 1 to 8: every 20th hit on an animationId-29 entity raises it, idle
     * updates with no kills lower it, it sets the height of that entity's column, and reaching 8
     * starts the closing timer. Event 3 resets it to 1 for level 6.
     */
    static int stage = 1;
    /**
     * ticks paces animationIds 21 and 22; timer counts updates once stage is 8 and ends level 6 at
     * 50; lives is set per level by event 3, shown as HUD pips, lowered as animationIds 0 to 5
     * leave the view, and releases animationId 13 at zero; bombs is shown as HUD icons and capped
     * at 4 by animationId-14 pickups.
     */
    int pendingCount = 0, ticks = 0, timer = 0, lives = 0, bombs = 0;
    /**
     * spawnChance is overwritten from column 7 of each spawn row while loadLevel builds entities,
     * so afterwards it holds the last row's value.
     */
    static byte spareFlag, spawnChance;
    static StageActor[] tiles;
    /**
     * One entity per spawn row, in row order; positions matter because handleCollisions and
     * updateEnemies address enemies[0] and enemies[1] directly and level 6's effects reuse
     * enemies[3] to enemies[5]. Null until loadLevel succeeds, which turns off enemy updates,
     * collisions and entity rendering.
     */
    static AnimationPlayer[] enemies;
    /**
     * spawnTable only lives inside loadLevel and is dropped once entities are built; its rows are
     * eight shorts wide, the same width loadPropTable reads.
     */
    short[][] spawnTable, reserveTable;
    /**
     * Source rectangles {x, y, w, h} replaced by drawEffects for the effect being drawn;
     * drawFrames indexes the same array, so it relies on drawEffects having just installed the
     * kind-4 table.
     */
    static short[][] frames;
    /**
     * Bullet records of nine ints from addEntry; resetLevel creates the vector, so event 1 must
     * run before update(), which draws and moves bullets every frame.
     */
    Vector bullets;
    boolean warning = false;
    /**
     * kills counts hits on animationId-29 entities and is not cleared by resetLevel; spawnTick
     * counts level-6 updates since the last such hit and only advances while kills is zero; bossX
     * and bossY record the top of that entity's column at stage 8.
     */
    int kills, spawnTick, bossX, bossY;
    /**
     * Current level index, 0 to 6 for the spawn tables and image sets; saved as one byte by
     * saveState, restored by loadState, and raised by the level-6 timer and by the animationId-26
     * exit.
     */
    static byte level;
    static Random random = new Random();
    /**
     * Static update counter behind level 6's cadences: a drop every 40 updates and, at stage 8, an
     * effect every 5.
     */
    public static int frame = 0;
    byte cooldown;
    int lifeLimit = 15;
    /**
     * Gauge from 0 to 500: event 3 fills it, each update of contact with an animationId-18 entity
     * in state 0 adds 20 up to 500, and drawHud scales its bar by gauge over player.timeLimit.
     */
    short gauge = 500;
    public static final byte STATE_TITLE = 0;
    public static final byte STATE_PLAY = 1;
    public static final byte STATE_OVER = 2;
    int lastKey;
    /**
     * Named kinds used as case labels: drawFrames switches on KIND_ZERO and KIND_ONE step numbers
     * and drawEffects on KIND_TEN for the hit spark.
     */
    public static final byte KIND_ZERO = 0;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_FIVE = 5;
    public static final byte KIND_SIX = 6;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    public static final byte KIND_FOUR = 4;
    public static final byte KIND_NINE = 9;
    /**
     * Per-step displacement tables that drawEffects swaps in for each effect; kind 4 adds them to
     * the effect's origin per step, kind 10 accumulates them into the stored position, and
     * altOffsetX replaces offsetX when the effect's mirror flag is set.
     */
    public static short[] offsetX = null;
    public static short[] offsetY = null;
    public static short[] altOffsetX = null;
    public static final byte KIND_SEVEN = 7;
    public static final byte KIND_EIGHT = 8;
    public static final byte KIND_TEN = 10;
    /**
     * Pending effects as int[5] {x, y, step, kind, mirror}; static so bullet handling and level-6
     * logic can both call addEffect, and replaced by resetLevel.
     */
    public static Vector effects = new Vector();
    static short temp;
    static final byte KIND_NONE = 0;
    
    /**
     * Opened by openRecord for each save or load and closed at the end of a successful save or
     * load; loadState also closes it on failure.
     */
    RecordStore recordStore;

    /**
     * Requires GameScreen.instance to exist first, since setState later writes through scene.
     */
    public GameLogic()
    {
        scene = GameScreen.instance;
        viewport = new GameMap(240, 320);
        player = new Player(this);
    }

    public void tick()
    {
        // On this path the player's onAnimationEnd runs before its update, whereas update() calls
        // only player.update.
        player.onAnimationEnd();
        player.update();
    }

    // Packs a bullet entry: x, y, kind, direction (-1 left / 1 right), speed, vertical step, width, height, frame.
    public static Vector addEntry(int n, int n2, byte b, boolean bl, int n3, int n4, int n5, int n6, int n7, Vector vector)
    {
        int[] array = new int[9];
        array[0] = n;
        array[1] = n2;
       array[2] = b;
        // Direction is inverted from the flag: true stores -1, which updateBullets turns into
        // leftward motion and drawBullets into a mirrored frame. Only entries with 29 at index 2
        // are moved and drawn.
        array[3] = bl ? -1 : 1;
        array[4]=n3;
        array[5] = n4;
        array[6] = n5;
        array[7] = n6;
        array[8] = n7;
        // Returns the same vector so calls can chain. Example: addEntry(100, 50, 29, true, 6, 0,
        // 13, 8, 0, bullets) stores {100, 50, 29, -1, 6, 0, 13, 8, 0}; the next updateBullets
        // drops speed to 5, moves x to 95 and sets frame 1.
        vector.addElement(array);
        return vector;
    }

    public void handleInput(int n)
    {
        player.handleKey(n);
    }

    public void render(Graphics graphics, boolean bl)
    {
        // Shifts drawing into world coordinates, so everything below, the HUD placed at scrollX
        // and scrollY included, is given in map space.
        graphics.translate(-GameMap.scrollX, -GameMap.scrollY);
        
        onResume();
        player.reset();
        if (enemies != null)
        {
            for (int i = 0; i < enemies.length; i++)
            {
                short x = enemies[i].posX;
                short y = enemies[i].posY;
                short width = enemies[i].boxWidth;
                short height = enemies[i].boxHeight;
                int n = GameMap.scrollX - 100;
                
                // Entities are rendered only when their box meets the 376 by 408 rectangle built
                // here from the scroll position, starting 100 px left of scrollX; skipped ones are
                // still updated each frame.
                if (SpriteRenderer.intersects(x, y, width, height, n, GameMap.scrollY + GameMap.viewHeight + 100, 376, 408))
                {
                    enemies[i].render();
                }
            }
        }
        // At the end of level 6 a fixed column is drawn from the pieces the animationId-29 branch
        // of updateEnemies uses for an entity at (50, 188) at stage 8: 50-14 = 36 and 188+6 = 194
        // for the base, 188-19 = 169 for the eight segments of height 13*i, and 188-19-91 = 78 for
        // the cap at x 39.
        if (level == 6 && stage == 8)
        {
            SpriteRenderer.addSpriteRegion(6, 36, 194, 0, 0, 14, 25, 36,(byte)0, 0x14);
            for (int i = 0; i < 8; i++)
            {
                SpriteRenderer.addSpriteRegion(6, 40, 169, 60, 0, 5, 13 * i, 36, (byte)0, 0x14);
            }
            SpriteRenderer.addSpriteRegion(6, 39, 78, 53, 0, 7, 19, 36, (byte)0, 0x14);
        }
        // HUD anchors at the scroll origin, which the translate above maps to the screen's
        // top-left corner.
        int n2 = GameMap.scrollX;
        drawHud(graphics, n2, GameMap.scrollY);
        drawEffects(graphics);
        this.viewport.render(graphics);
    }

    public void update() {
        ++ticks;
        ++frame;
        // Enemy behaviour and player contacts run only once loadLevel has built enemies; movement
        // runs before collisions, so a state change made by movement is seen by the contact checks
        // in the same update.
        if (enemies != null) {
            updateEnemies();
            updateWorld();
        }
        // Level-6 sequence, active while the player's y is 194 or less; warning is only ever set
        // to true here.
        if (level == 6 && player.y <= 194) {
            warning = true;
            // With no kill yet, every 40th such update lowers stage by one, stopping at 1.
            if (stage < 8 && kills == 0) {
                ++spawnTick;
                if (spawnTick % 40 == 0 && stage > 1) {
                    --stage;
                }
            }
            // Every 40th update below stage 8 a drop is queued at scrollX+30 or scrollX+210 and a
            // kind-4 effect starts at the same x. random.nextInt() % 2 is 0 for even values and 1
            // or -1 for odd ones, so only even draws pick the left side.
            if (stage < 8 && frame % 40 == 0) {
                int n2 = random.nextInt() % 2 == 0 ? (GameMap.scrollX + 30) : (GameMap.scrollX + 210);
                SpriteRenderer.addSpriteRegion(3, n2, 44, 0, 0, 100, 100, 36, (byte) 0, 200);
                addEffect(n2, 44, 4, 0);
            }
            // At stage 8 the timer counts updates and a kind-4 effect starts at (35, -90) every 5
            // frames; when the timer equals 50 the level advances and the curtain state is
            // requested. Kind-4 effects that finish now park enemies[3] to enemies[5] in state 127
            // instead of reviving them.
            if (stage == 8) {
                ++timer;
                if (frame % 5 == 0) {
                    addEffect(35, -90, 4, 0);
                }
                if (timer == 50) {
                    ++level;
                    GameScreen.setState(GameScreen.STATE_CURTAINS);
                }
            }
        }
        // Every entity's animation advances each update, whatever its state.
        if (enemies != null) {
            for (int i = 0; i < enemies.length; ++i) {
                enemies[i].advanceFrame();
            }
        }
        // Bullets are queued for drawing at their current position before updateBullets moves
        // them, so the drawn frame lags the movement by one update.
        drawBullets();
        updateBullets();
        player.update();
        // Camera target is the player's horizontal centre, x + stepX/2; while player.blocked is
        // set, as during animationId-26 contact, the view is not moved.
        if (!player.blocked) 
        {
            viewport.followCamera(player.x + player.stepX / 2, player.y, player.facingLeft);
        }
    }
    /**
     * Prepares the message screen: frameCounter restarts, previousState becomes STATE_MESSAGE and
     * the index is narrowed to a byte, so values above 127 wrap negative.
     */
    public void setState(int paramInt)
    {
        GameScreen.frameCounter = 0;
        GameScreen.previousState = GameScreen.STATE_MESSAGE;
        scene.helpIndex = (byte)paramInt;
    }
    /**
     * Empty hook, called at the start of every render.
     */
    public void onResume()
    {
    }
    public void updateWorld()
    {
        handleCollisions();
    }
   /**
    * Queues the HUD at (paramInt1, paramInt2), which render passes as the scroll origin. Gauge bar
    * example: with timeLimit 500 and gauge 250 the bar is 33*250/500 = 16 px tall and starts 9 +
    * 16 = 25 px down, so it shrinks toward its bottom; timeLimit must not be zero.
    */
   final void drawHud(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    SpriteRenderer.addSpriteRegion(15, paramInt1, paramInt2, 0, 0, 12, 44, 0x10|0x4, (byte)0, 100);
    SpriteRenderer.addSpriteRegion(15, paramInt1+2, paramInt2 + 9 + 33 * (player.timeLimit-gauge) / player.timeLimit, 12, 0, 8, 33 * gauge / player.timeLimit, 0x10|0x4, (byte)0, 103);
    SpriteRenderer.addSpriteRegion(15, paramInt1+15, paramInt2+5, 20, 13, 8, 13, 0x10|0x4, (byte)0, 103);
    SpriteRenderer.addSpriteRegion(15, paramInt1+25, paramInt2+5, 20, 13, 8, 13, 0x10|0x4, (byte)0, 103);
    SpriteRenderer.addSpriteRegion(15, paramInt1+35, paramInt2+5, 20, 13, 8, 13, 0x10|0x4, (byte)0, 103);
    SpriteRenderer.addSpriteRegion(15, paramInt1+45, paramInt2+5, 20, 13, 8, 13, 0x10|0x4, (byte)0, 103);
    SpriteRenderer.addSpriteRegion(15, paramInt1+130, paramInt2+10, 29, 1, 11, 13, 0x10|0x4, (byte) 0, 103);
    // One 2 px pip per life at x offsets 145, 150 and onward; zero or negative lives draw none.
    for(int i=1;i<=lives;i++)
    	SpriteRenderer.addSpriteRegion(15, paramInt1 + 140+i*5, paramInt2 +15, 29, 15, 2, 4, 0x10|0x4, (byte) 0, 103);
    // Bomb icons land at x offsets 15, 25, 35 and 45 for bombs 1 to 4, the same spots as the four
    // frames queued above.
    for(int i=1;i<=bombs;i++)
    SpriteRenderer.addSpriteRegion(15, paramInt1+i*10+5, paramInt2+5, 20, 0, 8, 12, 0x10|0x4, (byte)0, 103);
    
    // Player subState 0 to 3 picks the image shown at (+60, +15); any other value shows none.
    switch(player.subState)
    {
    case 0:
    	SpriteRenderer.addSpriteRegion(27, paramInt1+60, paramInt2+15, 0, 0, 9, 11, 36, (byte)0, 200);break;
    case 1:SpriteRenderer.addSpriteRegion(0, paramInt1+60, paramInt2+15, 0, 0, 17, 12, 36, (byte)0, 200);break;
    case 2:SpriteRenderer.addSpriteRegion(4, paramInt1+60, paramInt2+15, 0, 0, 26, 11, 36, (byte)0, 200);break;
    case 3:SpriteRenderer.addSpriteRegion(17, paramInt1+60, paramInt2+15, 0, 0, 26, 10, 36, (byte)0, 200);break;
    }
  }
   
   
   /**
    * Clears per-level data before loadLevel: only image bank 2 is kept, effects and bullets start
    * empty and lives drops to 0 until event 3 sets it. kills and timer keep their values.
    */
   public void resetLevel()
   {
       tiles = null;
       SpriteRenderer.clearBanksExcept(new int[] {2});
       effects = new Vector();
       effects.removeAllElements();
       lives=0;
       bullets = new Vector();
   }

   /**
    * Setup dispatcher keyed by event number; codes other than 1, 3, 5 and 7 do nothing.
    */
   public void onEvent(int event)
   {
       switch (event)
       {
           // Event 3 refills the gauge, clears GameScreen.holdCount and sets per-level lives and
           // bombs while requesting images with getImage; a level above 6 gets only the first two
           // steps.
           case 3:
               GameScreen.holdCount=0;
               gauge=500;
               // Levels 1 to 5 request the same eight images and level 0 six of them; lives and
               // bombs for levels 0 to 5 are 6/4, 6/4, 2/3, 2/3, 6/2 and 4/2.
               switch (level)
               {
                   case 0:
                   {
                       lives=6;
                       bombs=4;

                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(16);
                       break;
                   }
                   case 1:
                   {
                       bombs=4;
                       lives=6;
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(33);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(16);

                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(3);
                       break;
                   }
                   case 2:
                   {
                       lives=2;
                       bombs=3;
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(33);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(16);

                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(3);

                       break;
                   }
                   case 3:
                   {
                       lives=2;
                       bombs=3;
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(33);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(16);

                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(3);
                       break;
                   }
                   case 4:
                   {
                       lives=6;
                       bombs=2;
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(33);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(16);

                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(3);
                       break;
                   }
                   case 5:
                   {
                       lives=4;
                       bombs=2;
                       SpriteRenderer.getImage(0);
                       SpriteRenderer.getImage(4);
                       SpriteRenderer.getImage(31);
                       SpriteRenderer.getImage(33);
                       SpriteRenderer.getImage(17);
                       SpriteRenderer.getImage(16);

                       SpriteRenderer.getImage(20);
                       SpriteRenderer.getImage(3);
                       break;
                   }
                   // Level 6 starts with no lives, 4 bombs and stage 1, requesting three images.
                   case 6:
                   {
                	   lives=0;
                	   stage=1;
                	   bombs=4;
                	   SpriteRenderer.getImage(4);
                	   SpriteRenderer.getImage(30);
                	   SpriteRenderer.getImage(6);
                	   break;
                   }
               }
               break;
           // Event 1 rebuilds the level from scratch; if it runs after event 3, lives is zero
           // again.
           case 1:
           {
               resetLevel();
               loadLevel(level);
               break;
           }
           // Events 5 and 7 pass the current level to the map and the player.
           case 5:
               viewport.setLevel(level);
               break;
           case 7:
               player.initStage(level);
               break;
       }
   }
    /**
     * Advances and queues every pending effect once per call, so calling it more than once per
     * frame speeds effects up. Kind 4 runs nine steps through drawFrames at origin plus that
     * step's offset; kind 10 is a two-frame spark from image 29 whose offsets add into its stored
     * position. Finished entries are removed in place, with i stepped back so the next entry is
     * not skipped.
     */
    public static void drawEffects(Graphics graphics)
    {
       for (int i = 0; i < effects.size(); i++)
       {
           int[] array = (int[])effects.elementAt(i);
            int n = -1;
            byte[] array2 = null;
            switch (array[3])
            {
                // Tables are rebuilt on every call. Steps 0 to 5 alternate x offsets of 0 and -200
                // with no y shift; steps 6 to 8 add 150 to y with small x shifts.
                case 4:
                    frames = new short[][]{{0, 0, 11, 58}, {11, 0, 19, 87}, {30, 0, 38, 79}, {68, 0, 23, 65}, {91, 0, 22, 90}, {69, 65, 15, 54},{30, 80, 36, 15}};
                    offsetY = new short[]{0, 0, 0, 0, 0, 0, 150, 150, 150};
                    offsetX = new short[]{0, -200, 0, -200, 0, -200, 6, -5, 3};
                    altOffsetX = new short[]{0, -200, 0, -200, 0, -200, 11, -14, 13};
                    n = 30;
                    drawFrames(array[0] + offsetX[array[2]], array[1] + offsetY[array[2]], array[2]);
                    array[2]++;
                    // After step 8 the effect is done; below stage 8 it wakes the first of
                    // enemies[3], [4] and [5] still in state 127 and places it at (x + 3 - 5, y +
                    // 150) from the last offsets, so an effect at (120, 44) revives one at (118,
                    // 194). If none is in state 127, nothing is revived.
                    if (array[2] == offsetX.length)
                    {
                        effects.removeElementAt(i);
                        i--;
                        if (stage < 8)
                        {
                            if (enemies[3].currentState == 127)
                            {
                                enemies[3].setState((byte)0, (byte)0);
                                enemies[3].posX = (short)(array[0] + offsetX[offsetX.length - 1] - 5);
                                enemies[3].posY =(short) (array[1] + offsetY[offsetY.length - 1]);
                            }
                            else if (enemies[4].currentState == 127)
                            {
                                enemies[4].setState((byte)0, (byte)0);
                                enemies[4].posX = (short)(array[0] + offsetX[offsetX.length - 1] - 5);
                                enemies[4].posY =(short)(array[1] + offsetY[offsetY.length - 1]);
                            }
                            else if (enemies[5].currentState == 127)
                            {
                                enemies[5].setState((byte)0, (byte)0);
                                enemies[5].posX =(short) (array[0] + offsetX[offsetX.length - 1] - 5);
                                enemies[5].posY =(short)(array[1] + offsetY[offsetY.length - 1]);
                            }
                        }
                        else
                        {
                            // At stage 8 and above all three are parked in state 127 instead.
                            enemies[3].setState((byte)127, (byte)127);
                            enemies[4].setState((byte)127, (byte)127);
                            enemies[5].setState((byte)127, (byte)127);
                        }
                    }
                    break;
                // Spark with zero offsets: it stays where it was created, shows frame 0 and then
                // frame 1, and is removed after its second call.
                case KIND_TEN:
                    frames = new short[][]{{75, 66, 14, 13}, {70, 79, 15, 15}};
                    array2 = new byte[]{0, 1};
                    offsetY = new short[]{0, 0};
                    offsetX = new short[]{0, 0};
                    altOffsetX = new short[]{0, 0};
                    n = 29;
            }
            // Path for kinds other than 4: offsets accumulate into x and y, and mirror flag 0
            // selects offsetX and an unflipped sprite.
            if (array[3] != 4)
            {
                array[0] += ((array[4] == 0) ? offsetX[array[2]] : altOffsetX[array[2]]);
                array[1] += offsetY[array[2]];
                SpriteRenderer.addSpriteFromArray(n, array[0], array[1], frames[array2[array[2]]], 36, (array[4] == 0) ? (byte)0 : (byte)1, 50);
                array[2]++;
                if (array[2] == array2.length)
                {
                    effects.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Draws one step of the kind-4 sequence at (n, n2), reading each group of five bytes as a
     * frames index at position 0 and a y offset at position 2; the other bytes are not read. Steps
     * 0 to 5 yield one piece and steps 6 to 8 two, all from image 30 unmirrored.
     */
    public static void drawFrames(int n, int n2, int n3)
    {
        byte[] array = null;
        switch (n3)
        {
            case KIND_ZERO:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case KIND_ONE:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case 2:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case 3:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case 4:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case 5:
                array = new byte[]{6, 0, 0, 0, 0};
                break;
            case 6:
                array = new byte[]{0, 2, -87, 6, 0, 1, 0, 0, 0, 0};
                break;
            case 7:
                array = new byte[]{2, 0, -65, 0, 0, 3, 5, 0, 10, 0};
                break;
            case 8:
                array = new byte[]{5, 2, -90, 5, 0, 4, 0, 0, 0, 0};
                break;
        }
        for (int i = 0; i < array.length; i += 5)
        {
            SpriteRenderer.addSpriteFromArray(30, n, n2 + array[i + 2], frames[array[i]], 36, (byte)0, 29);
        }
    }

    /**
     * Queues an effect at step 0; n3 is the kind (4 and 10 are handled by drawEffects) and n4 the
     * mirror flag, which for kind 10 also selects altOffsetX.
     */
    public static void addEffect(int n, int n2, int n3, int n4)
    {
        effects.addElement(new int[]{n, n2, 0, n3, n4});
    }

    /**
     * Reads one block of /initprop.dat: the index picks a byte offset to skip, then a short row
     * count c is read and c rows of eight big-endian shorts, so a block spans 2 + 16*c bytes and
     * every offset must land on a count. Unknown indices read from offset 0.
     */
    public short[][] loadPropTable(int n)
    {
        DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream("/initprop.dat"));
        int n2 = 0;
        short[][] array = null;
        switch (n)
        {
            case 0:
                n2 = 0;
                break;
            case 1:
            	n2 = 754;
                break;
            case 2:
            	n2 = 2276;
                break;
            case 3:
            	n2 = 2950;
                break;
            case 4:
            	n2 = 3944;
                break;
            case 5:
                n2 = 5386;
                break;
        }
        try
        {
        	// An IOException is printed and the array is returned as far as it was filled; a
        	// missing resource or any other exception is swallowed, leaving null if it came before
        	// the array was allocated.
        	dataInputStream.skip(n2);
        	int j = 0;
            try
            {
                j = dataInputStream.readShort();
                array = new short[j][8];
                for (int i = 0; i < j; ++i)
                {
                    for (int k = 0; k < 8; ++k)
                    {
                        array[i][k] = dataInputStream.readShort();
                    }
                }
                dataInputStream.close();
            }
            catch (IOException ex3)
            {
                ex3.printStackTrace();
            }
        }
        catch (Exception ex)
        {
        }
        return array;
    }

    /**
     * Builds enemies for level index 0 to 6 from its hard-coded rows; any other index leaves
     * enemies null and only prints a message, which turns off enemy updates, collisions and entity
     * rendering.
     */
    public void loadLevel(int n)
    {
        enemies = null;
        spawnTable = null;
        switch (n)
        {
            // Each row holds x, y and six values passed on to AnimationPlayer. In levels 0 to 5
            // the first row becomes enemies[0], whose centre animationId-13 logic measures, and
            // the second, at (1207, 0) with 127 as its sixth value, becomes the enemies[1] that
            // logic wakes.
            case 0:
                //stage 1
                spawnTable = new short[][]{{1971, 168, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {312, 72, 17, 25, 20, 0, 0, 50}, {351, 337, 17, 25, 20, 0, 0, 50},
                        {373, 337, 17, 25, 20, 0, 0, 50}, {456, 289, 17, 25, 20, 0, 0, 50},
                        {480, 121, 17, 25, 20, 0, 0, 50}, {989, 336, 17, 25, 20, 0, 0, 50},
                        {1110, 49, 17, 25, 20, 0, 0, 50}, {1187, 48, 17, 25, 20, 0, 0, 50},
                        {1350, 48, 17, 25, 20, 0, 0, 50}, {1434, 247, 17, 25, 20, 0, 0, 50},
                        {1117, 248, 17, 25, 20, 0, 0, 50}, {1771, 241, 17, 25, 20, 0, 0, 50},
                        {1804, 241, 17, 25, 20, 0, 0, 50}, {2061, 169, 17, 25, 20, 0, 0, 50},
                        {2038, 169, 17, 25, 20, 0, 0, 50}, {2022, 170, 17, 25, 20, 0, 0, 50},
                        {1074, 48, 5, 13, 20, 0, 0, 10}, {176, 336, 16, 24, 20, 0, 0, 20},
                        {203, 337, 16, 24, 20, 0, 0, 20}, {228, 337, 16, 24, 20, 0, 0, 20},
                        {260, 72, 16, 24, 20, 0, 0, 20}, {288, 72, 16, 24, 20, 0, 0, 20},
                        {627, 336, 16, 24, 20, 0, 0, 20}, {650, 336, 16, 24, 20, 0, 0, 20},
                        {452, 288, 16, 24, 20, 0, 0, 20}, {1012, 336, 16, 24, 20, 0, 0, 20},
                        {1036, 336, 16, 24, 20, 0, 0, 20}, {1137, 48, 16, 24, 20, 0, 0, 20},
                        {1162, 48, 16, 24, 20, 0, 0, 20}, {1320, 264, 16, 24, 20, 0, 0, 20},
                        {1309, 265, 16, 24, 20, 0, 0, 20}, {1265, 192, 2, 10, 20, 0, 0, 20},
                        {300, 281, 19, 27, 20, 0, 0, 20}, {2064, 330, 28, 36, 20, 0, 0, 20},
                        {1552, 339, 18, 26, 20, 0, 0, 20}, {234, 72, 0, 8, 20, 0, 0, 20},
                        {1996, 313, 9, 17, 20, 0, 0, 20}, {1996, 281, 9, 17, 20, 0, 0, 20},
                        {2128, 168, 1, 9, 20, 0, 0, 20}, {1707, 241, 3, 11, 20, 0, 0, 20},
                        {1670, 304, 14, 22, 20, 0, 0, 20}, {856, 282, 14, 22, 20, 0, 0, 20},
                        {288, 338, 4, 12, 20, 0, 0, 20}, {1077, 331, 10, 18, 20, 0, 1, 20},
                        {142, 337, 31, 39, 20, 0, 0, 10}, {952, 336, 31, 39, 20, 0, 0, 10},
                        {1583, 336, 31, 39, 20, 0, 0, 10}};
                break;
             
            case 1:
                //stage 2
                spawnTable = new short[][]{{5, 168, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {457, 291, 16, 24, 20, 0, 0, 75}, {297, 289, 16, 24, 20, 0, 0, 75},
                        {1110, 248, 16, 24, 20, 0, 0, 75}, {1312, 152, 16, 24, 20, 0, 0, 75},
                        {1431, 249, 16, 24, 20, 0, 0, 75}, {1285, 248, 16, 24, 20, 0, 0, 75},
                        {1210, 249, 16, 24, 20, 0, 0, 75}, {1714, 241, 16, 24, 20, 0, 0, 75},
                        {1740, 241, 16, 24, 20, 0, 0, 75}, {2122, 169, 16, 24, 20, 0, 0, 75},
                        {2099, 337, 16, 24, 20, 0, 0, 75}, {2086, 338, 16, 24, 20, 0, 0, 75},
                        {156, 169, 16, 24, 20, 0, 0, 75}, {133, 169, 16, 24, 20, 0, 0, 75},
                        {1116, 49, 16, 24, 20, 0, 0, 75}, {1136, 49, 16, 24, 20, 0, 0, 75},
                        {1842, 337, 16, 24, 20, 0, 0, 75}, {617, 144, 16, 24, 20, 0, 0, 75},
                        {636, 145, 16, 24, 20, 0, 0, 75}, {2133, 337, 5, 13, 20, 0, 0, 75},
                        {289, 288, 17, 25, 20, 0, 0, 50}, {310, 288, 17, 25, 20, 0, 0, 50},
                        {454, 289, 17, 25, 20, 0, 0, 50}, {355, 72, 17, 25, 20, 0, 0, 50},
                        {382, 72, 17, 25, 20, 0, 0, 50}, {2074, 168, 17, 25, 20, 0, 0, 50},
                        {2097, 168, 17, 25, 20, 0, 0, 50}, {2122, 168, 17, 25, 20, 0, 0, 50},
                        {1456, 49, 17, 25, 20, 0, 0, 50}, {1428, 49, 17, 25, 20, 0, 0, 50},
                        {1404, 49, 17, 25, 20, 0, 0, 50}, {185, 169, 2, 10, 20, 0, 0, 50},
                        {273, 68, 28, 36, 20, 0, 0, 50}, {992, 339, 18, 26, 20, 0, 0, 50},
                        {587, 144, 0, 8, 20, 0, 0, 50}, {10, 241, 23, 31, 20, 0, 0, 50},
                        {325, 72, 23, 31, 20, 0, 0, 50}, {720, 145, 23, 31, 20, 0, 0, 50},
                        {1957, 168, 23, 31, 20, 0, 0, 50}, {1768, 240, 23, 31, 20, 0, 0, 50},
                        {2010, 336, 23, 31, 20, 0, 0, 50}, {1207, 97, 23, 31, 20, 0, 0, 50},
                        {799, 217, 23, 31, 20, 0, 0, 50}, {1096, 48, 23, 31, 20, 0, 0, 50},
                        {1067, 48, 1, 9, 20, 0, 0, 50}, {1488, 48, 3, 11, 20, 0, 0, 50},
                        {494, 62, 14, 22, 20, 0, 0, 50}, {1269, 278, 14, 22, 20, 0, 0, 50},
                        {1251, 43, 14, 22, 20, 0, 0, 50}, {2060, 315, 14, 22, 20, 0, 0, 50},
                        {416, 338, 11, 19, 20, 0, 0, 10}, {798, 337, 11, 19, 20, 0, 0, 10},
                        {1241, 337, 11, 19, 20, 0, 0, 10}, {1872, 336, 4, 12, 20, 0, 0, 10},
                        {637, 140, 10, 18, 20, 0, 1, 10}, {1898, 164, 10, 18, 20, 0, 1, 10},
                        {1021, 336, 31, 39, 20, 0, 0, 10}, {215, 336, 31, 39, 20, 0, 0, 10},
                        {549, 336, 30, 38, 20, 0, 0, 10}, {1596, 336, 30, 38, 20, 0, 0, 10}};
                break;               
                
            case 2:
                //stage 3
            	spawnTable = new short[][]{{2045, 217, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {392, 217, 16, 24, 20, 0, 0, 75}, {959, 218, 16, 24, 20, 0, 0, 75},
                        {1611, 218, 16, 24, 20, 0, 0, 75}, {1694, 217, 16, 24, 20, 0, 0, 75},
                        {1652, 217, 16, 24, 20, 0, 0, 75}, {1978, 217, 16, 24, 20, 0, 0, 75},
                        {407, 216, 17, 25, 20, 0, 0, 75}, {383, 216, 17, 25, 20, 0, 0, 75},
                        {370, 217, 17, 25, 20, 0, 0, 75}, {934, 216, 17, 25, 20, 0, 0, 75},
                        {960, 217, 17, 25, 20, 0, 0, 75}, {1633, 217, 17, 25, 20, 0, 0, 75},
                        {1671, 216, 17, 25, 20, 0, 0, 75}, {1964, 216, 17, 25, 20, 0, 0, 75},
                        {1989, 216, 17, 25, 20, 0, 0, 75}, {1348, 218, 2, 10, 20, 0, 0, 75},
                        {1134, 220, 18, 26, 20, 0, 0, 75}, {317, 216, 23, 31, 20, 0, 0, 50},
                        {1573, 216, 23, 31, 20, 0, 0, 50}, {443, 206, 20, 28, 20, 0, 0, 50},
                        {1913, 212, 10, 18, 20, 0, 1, 50}, {908, 217, 4, 12, 20, 0, 0, 50}};
            	 break;
            case 3:
                //stage 4
            	spawnTable = new short[][]{{2004, 217, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {214, 217, 16, 24, 20, 0, 0, 80}, {318, 168, 16, 24, 20, 0, 0, 80},
                        {1695, 216, 16, 24, 20, 0, 0, 80}, {1628, 217, 16, 24, 20, 0, 0, 80},
                        {1350, 217, 16, 24, 20, 0, 0, 80}, {1330, 217, 16, 24, 20, 0, 0, 80},
                        {921, 219, 16, 24, 20, 0, 0, 80}, {949, 217, 16, 24, 20, 0, 0, 80},
                        {970, 218, 16, 24, 20, 0, 0, 80}, {769, 168, 16, 24, 20, 0, 0, 80},
                        {792, 168, 16, 24, 20, 0, 0, 80}, {755, 168, 16, 24, 20, 0, 0, 80},
                        {213, 216, 17, 25, 20, 0, 0, 80}, {335, 168, 17, 25, 20, 0, 0, 80},
                        {1639, 217, 17, 25, 20, 0, 0, 80}, {1719, 216, 17, 25, 20, 0, 0, 80},
                        {1343, 217, 17, 25, 20, 0, 0, 80}, {972, 217, 17, 25, 20, 0, 0, 80},
                        {949, 217, 17, 25, 20, 0, 0, 80}, {925, 217, 17, 25, 20, 0, 0, 80},
                        {913, 217, 17, 25, 20, 0, 0, 80}, {360, 216, 2, 10, 20, 0, 0, 80},
                        {1090, 219, 18, 26, 20, 0, 0, 80}, {1667, 216, 0, 8, 20, 0, 0, 80},
                        {1557, 216, 23, 31, 20, 0, 0, 50}, {171, 210, 20, 28, 20, 0, 0, 50}};
            	 break;
            	
            case 4:
                //stage 5
            	spawnTable = new short[][]{{715, 145, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {572, 336, 16, 24, 20, 0, 0, 85}, {527, 336, 16, 24, 20, 0, 0, 85},
                        {1435, 338, 16, 24, 20, 0, 0, 85}, {1412, 339, 16, 24, 20, 0, 0, 85},
                        {1812, 337, 16, 24, 20, 0, 0, 85}, {1790, 337, 16, 24, 20, 0, 0, 85},
                        {947, 336, 16, 24, 20, 0, 0, 85}, {822, 145, 16, 24, 20, 0, 0, 85},
                        {1096, 144, 16, 24, 20, 0, 0, 85}, {1124, 144, 16, 24, 20, 0, 0, 85},
                        {1941, 96, 16, 24, 20, 0, 0, 85}, {1936, 96, 16, 24, 20, 0, 0, 85},
                        {1722, 193, 16, 24, 20, 0, 0, 85}, {1895, 192, 5, 13, 20, 0, 0, 85},
                        {554, 336, 17, 25, 20, 0, 0, 85}, {530, 336, 17, 25, 20, 0, 0, 85},
                        {508, 336, 17, 25, 20, 0, 0, 85}, {486, 336, 17, 25, 20, 0, 0, 85},
                        {837, 145, 17, 25, 20, 0, 0, 85}, {813, 145, 17, 25, 20, 0, 0, 85},
                        {2124, 216, 2, 10, 20, 0, 0, 85}, {888, 227, 19, 27, 20, 0, 0, 85},
                        {1949, 329, 28, 36, 20, 0, 0, 85}, {1633, 340, 18, 26, 20, 0, 0, 85},
                        {2010, 72, 0, 8, 20, 0, 0, 85}, {1910, 339, 9, 17, 20, 0, 0, 85},
                        {1911, 307, 9, 17, 20, 0, 0, 85}, {861, 145, 9, 17, 20, 0, 0, 85},
                        {861, 113, 9, 17, 20, 0, 0, 85}, {225, 337, 23, 31, 20, 0, 0, 50},
                        {393, 336, 23, 31, 20, 0, 0, 50}, {1101, 195, 23, 31, 20, 0, 0, 50},
                        {1686, 96, 23, 31, 20, 0, 0, 50}, {706, 241, 1, 9, 20, 0, 0, 50},
                        {902, 144, 3, 11, 20, 0, 0, 50}, {1200, 299, 14, 22, 20, 0, 0, 50},
                        {2074, 205, 14, 22, 20, 0, 0, 50}, {1808, 74, 14, 22, 20, 0, 0, 50},
                        {1205, 177, 14, 22, 20, 0, 0, 50}, {1831, 337, 11, 19, 20, 0, 0, 10},
                        {499, 337, 11, 19, 20, 0, 0, 10}, {1520, 339, 11, 19, 20, 0, 0, 10},
                        {1582, 331, 10, 18, 20, 0, 0, 10}, {1317, 333, 10, 18, 20, 0, 0, 10},
                        {1753, 192, 4, 12, 20, 0, 0, 10}, {581, 336, 30, 38, 20, 0, 0, 10},
                        {1926, 336, 30, 38, 20, 0, 0, 10}};
            	 break;
            case 5:
                //stage 6
                spawnTable = new short[][]{{59, 265, 13, 21, 20, 0, 0, 100}, {1207, 0, 26, 34, 20, 127, 0, 100},
                        {657, 578, 16, 24, 20, 0, 0, 90}, {631, 579, 16, 24, 20, 0, 0, 90},
                        {467, 579, 16, 24, 20, 0, 0, 90}, {492, 578, 16, 24, 20, 0, 0, 90},
                        {726, 481, 16, 24, 20, 0, 0, 90}, {741, 481, 16, 24, 20, 0, 0, 90},
                        {775, 385, 16, 24, 20, 0, 0, 90}, {436, 386, 16, 24, 20, 0, 0, 90},
                        {332, 337, 16, 24, 20, 0, 0, 90}, {263, 361, 16, 24, 20, 0, 0, 90},
                        {117, 360, 16, 24, 20, 0, 0, 90}, {889, 385, 16, 24, 20, 0, 0, 90},
                        {863, 385, 5, 13, 20, 0, 0, 90}, {799, 385, 17, 25, 20, 0, 0, 90},
                        {823, 385, 17, 25, 20, 0, 0, 90}, {381, 337, 2, 10, 20, 0, 0, 90},
                        {701, 474, 19, 27, 20, 0, 0, 90}, {1572, 567, 28, 36, 20, 0, 0, 90},
                        {1263, 579, 18, 26, 20, 0, 0, 90}, {95, 385, 0, 8, 20, 0, 0, 90},
                        {1530, 576, 9, 17, 20, 0, 0, 90}, {1530, 547, 9, 17, 20, 0, 0, 90},
                        {498, 579, 23, 31, 20, 0, 0, 50}, {856, 576, 23, 31, 20, 0, 0, 50},
                        {1815, 578, 23, 31, 20, 0, 0, 50}, {1322, 505, 23, 31, 20, 0, 0, 50},
                        {6, 384, 23, 31, 20, 0, 0, 50}, {1109, 385, 23, 31, 20, 0, 0, 50},
                        {1132, 433, 23, 31, 20, 0, 0, 50}, {743, 385, 23, 31, 20, 0, 0, 50},
                        {779, 515, 14, 22, 20, 0, 0, 90}, {2129, 570, 14, 22, 20, 0, 0, 90},
                        {1186, 420, 14, 22, 20, 0, 0, 90}, {2038, 579, 11, 19, 20, 0, 0, 10},
                        {1759, 580, 11, 19, 20, 0, 0, 10}, {1481, 579, 11, 19, 20, 0, 0, 10},
                        {348, 577, 11, 19, 20, 0, 0, 10}, {642, 580, 11, 19, 20, 0, 0, 10},
                        {1762, 572, 10, 18, 20, 0, 0, 10}, {2098, 576, 4, 12, 20, 0, 0, 10},
                        {1615, 576, 30, 38, 20, 0, 0, 10}, {528, 576, 30, 38, 20, 0, 0, 10}};
                break;
            // Level 6 has its three identical rows at indices 3 to 5 with 127 as their sixth
            // value, which drawEffects revives one at a time; its row at (50, 188) matches the
            // coordinates render uses for the stage-8 column.
            case 6:
                //stage 7
                spawnTable = new short[][]{{305, 577, 16, 24, 20, 0, 0, 90}, {282, 577, 16, 24, 20, 0, 0, 90},
                        {50, 188, 29, 37, 20, 0, 0, 20}, {150, 572, 23, 31, 20, 127, 0, 50},
                        {150, 572, 23, 31, 20, 127, 0, 50}, {150, 572, 23, 31, 20, 127, 0, 50},
                        {264, 577, 16, 24, 20, 0, 0, 90}, {251, 265, 16, 24, 20, 0, 0, 90},
                        {202, 266, 16, 24, 20, 0, 0, 90}, {274, 577, 17, 25, 20, 0, 0, 90},
                        {247, 577, 17, 25, 20, 0, 0, 90}, {57, 264, 17, 25, 20, 0, 0, 90},
                        {81, 264, 17, 25, 20, 0, 0, 90}, {168, 265, 17, 25, 20, 0, 0, 90},
                        {192, 265, 17, 25, 20, 0, 0, 90}, {213, 265, 17, 25, 20, 0, 0, 90},
                        {233, 265, 17, 25, 20, 0, 0, 90}, {10, 468, 28, 36, 20, 0, 0, 90},
                        {155, 195, 18, 26, 20, 0, 0, 90}, {21, 480, 23, 31, 20, 0, 0, 90},
                        {21, 409, 23, 31, 20, 0, 0, 90}, {392, 518, 20, 28, 20, 0, 0, 90},
                        {244, 129, 14, 22, 20, 0, 0, 90}, {184, 129, 14, 22, 20, 0, 0, 90},
                        {154, 129, 14, 22, 20, 0, 0, 90}, {124, 129, 14, 22, 20, 0, 0, 90},
                        {214, 129, 14, 22, 20, 0, 0, 90}, {336, 409, 11, 19, 20, 0, 0, 90}};
                break;
        }

        if (spawnTable != null)
        {
            enemies = new AnimationPlayer[spawnTable.length];
            for (int i = 0; i < spawnTable.length; ++i)
            {
                // Columns 2 to 7 are narrowed to byte, which holds every value in these tables
                // including 127; column 6 becomes true only when it equals 1. draw() is called
                // once per entity as it is built.
                enemies[i] = new AnimationPlayer(spawnTable[i][0], spawnTable[i][1], (byte)spawnTable[i][2], (byte)spawnTable[i][3], (byte)spawnTable[i][4], (byte)spawnTable[i][5],((byte)spawnTable[i][6] == 1), (byte)spawnTable[i][7]);
                // Overwritten per row, so it ends with the last row's column 7.
                spawnChance = (byte)spawnTable[i][7];
                enemies[i].draw();
            }
        }
        else
        {
            System.out.println("Load prop Data Fail");
        }
        // Only the entities keep the data; the table itself is dropped.
        spawnTable = null;
    }
    public void onPointer(int mouseX, int mouseY) {
    }
    /**
     * Moves and resolves bullets, walking the vector from the end so removals do not shift entries
     * still to visit. Only entries of kind 29 are processed; a hit on an entity or leaving valid
     * terrain removes the bullet and adds a kind-10 spark.
     */
    public void updateBullets()
{
   for (int k = this.bullets.size() - 1; k >= 0; k--)
     {
       int[] bullet = (int[])this.bullets.elementAt(k);
       switch (bullet[2])
       {
       case 29:
       {
        	// Speed loses one per update and stops at 0, so a bullet fired with speed 6 travels
        	// 5+4+3+2+1 = 15 px horizontally before stalling.
        	bullet[4]--;
          	if (bullet[4] < 0) {
            	bullet[4] = 0;
            }
        	if (bullet[3] == -1)
            {
              bullet[0] -= bullet[4];
            } else {
                bullet[0] += bullet[4];
              }
            // From 0 the frame runs 1, 2, 3, 4, 3, 4, 3 and so on, since reaching 5 drops it back
            // to 3.
            bullet[8]++;
            if (bullet[8] >= 5)
            {
                bullet[8] = 3;
              }
            
            bullet[1] += bullet[5];
            boolean bl = false;
            if (enemies != null) {
                for (int i = 0; i < enemies.length; ++i) {
                    byte b = enemies[i].currentState;
                    byte b2 = enemies[i].animationId;
                    if (bl) break;
                    // Each overlapping entity reacts by its animationId; b holds its state from
                    // before this hit, so the later check still spends the bullet on the hit that
                    // changes the state.
                    if (SpriteRenderer.intersects(bullet[0], bullet[1], bullet[6], bullet[7], enemies[i].posX, enemies[i].posY, enemies[i].boxWidth, enemies[i].boxHeight)) {
                        switch (b2) {
                            // animationId 11 loses 5 speed per hit and goes to state 1 at zero;
                            // the bullet is spent and the method returns at once, leaving bullets
                            // at lower indices for the next update.
                            case 11: {
                                if (b != 127 && b != 1) {
                                    enemies[i].speed -= 5;
                                    if (enemies[i].speed <= 0) {
                                        enemies[i].setState((byte)1, (byte)127);
                                    }
                                    this.bullets.removeElementAt(k);
                                    addEffect(bullet[0], bullet[1], 10, 0);
                                    return;
                                }
                                break;
                            }
                            // animationId 15 is knocked into state 2; the bullet is spent only if
                            // the entity was not already in state 2.
                            case 15: {
                                if (b != 127 && b != 2) {
                                    enemies[i].setState((byte)2, (byte)127);
                                }
                                break;
                            }
                            // animationIds 16 and 23 lose 10 speed per hit: in state 0 they go to
                            // state 1 at half their zOrder, in state 1 to state 2 at zero. With
                            // zOrder 40 and speed 40, hits leave 30, 20 (state 1), 10, then 0
                            // (state 2). updateEnemies restores speed only for animationId 16.
                            case 16:
                            case 23: {
                                ++GameScreen.hitCount;
                                switch (b) {
                                    case 0: {
                                        enemies[i].speed -= 10;
                                        if (enemies[i].speed <= enemies[i].zOrder / 2) {
                                            enemies[i].setState((byte)1, (byte)1);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        enemies[i].speed -= 10;
                                        if (enemies[i].speed <= 0) {
                                            enemies[i].speed = 0;
                                            enemies[i].setState((byte)2, (byte)127);
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // animationId 17 is removed outright with state 127 and the bullet is
                            // spent.
                            case 17: {
                                enemies[i].setState((byte)127, (byte)127);
                                break;
                            }
                            // animationId 29 counts kills; every 20th raises stage, so kills 20,
                            // 40 and on up to 140 take it from 1 to 8. Unless paused, the entity
                            // enters state 1.
                            case 29: {
                                ++kills;
                                spawnTick = 0;
                                if (kills % 20 == 0 && stage < 8) {
                                    ++stage;
                                }
                                if (b != 1 && !paused) {
                                    enemies[i].setState((byte)1, (byte)1);
                                }
                                break;
                            }
                        }
                        // An entity already in state 127 when hit does not spend the bullet;
                        // animationId 11 has already returned above.
                        if (b != 127) {
                            switch (b2) {
                                case 15: {
                                    if (b != 2) {
                                        this.bullets.removeElementAt(k);
                                        addEffect(bullet[0], bullet[1], 10, 0);
                                        bl = true;
                                    }
                                    break;
                                }
                                case 16:
                                case 17:
                                case 23:
                                case 29: {
                                    this.bullets.removeElementAt(k);
                                    addEffect(bullet[0], bullet[1], 10, 0);
                                    bl = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A bullet not spent on an entity survives only while all three GameMap tests pass at
            // its point; otherwise it is removed with a spark and the method returns. A spent
            // bullet skips this so it is not removed twice.
            if (GameMap.canStand(bullet[0], bullet[1]) && viewport.isPassable(bullet[0], bullet[1]) && viewport.isFreeOfBarriers(bullet[0], bullet[1]) || bl) {
                break;
            }
            this.bullets.removeElementAt(k);
            addEffect(bullet[0], bullet[1], 10, 0);
            return;
       }
       }
    }
   
}
  
   /**
    * Queues each kind-29 bullet with the rectangle picked by its frame index, flipped when its
    * direction is -1. Entries 8 and 9 equal the spark frames drawEffects uses for kind 10, both
    * taken from image 29.
    */
   public void drawBullets()
   {
     int size = this.bullets.size();
     for (int k = 0; k < size; k++)
     {
       int[] bullet = (int[])this.bullets.elementAt(k);
       switch (bullet[2])
       {
       case 29:
         // Frame index must stay within 0 to 9; starting anywhere in that range, the first move in
         // updateBullets leaves it between 1 and 4.
         short[][] gunFrames = {{89, 66, 13, 8}, {95, 74, 10,8}, {91, 82, 7, 7}, {91, 82, 7, 7}, {91, 82,7, 7}, {91, 82, 7, 7}, {102, 66, 2, 2}, {102, 68, 2,2}, {75, 66, 14, 13}, {70, 79, 15, 15}};
         SpriteRenderer.addSpriteFromArray(bullet[2], bullet[0], bullet[1], gunFrames[bullet[8]], 36, bullet[3] == 1 ? (byte)0 : (byte)1, 22);
         
         break;
       }
     }

}
   /**
    * Runs each entity's per-update behaviour by animationId, mostly only in specific states; ids
    * without a case do nothing here.
    */
   public void updateEnemies()
   {
   	for (int i = 0; i < enemies.length; i++) {
   		switch (enemies[i].animationId) {
   		// animationIds 0 to 5 in state 1, entered on player contact, rise 10 px per update; once
   		// above the view top they go to state 127 and lives drops by one, which at zero releases
   		// animationId 13.
   		case 0:
   		case 1:
   		case 2:
   		case 3:
   		case 4:
   		case 5:
   			switch (enemies[i].currentState) {
   			case 1:
   				enemies[i].posY -= 10;
   				if (enemies[i].posY < GameMap.scrollY) {
   					enemies[i].setState((byte)127, (byte)127);
   					lives--;
   				}
   				continue;
   			default:
   				continue;
   			}
   		// animationId 9 in state 0 goes to state 1 only when the player's box, widened by 20 px on
   		// the side the player faces, overlaps it while player.state is 10, subState is 1 and
   		// currentFrame is 10.
   		case 9:
   			switch (enemies[i].currentState) {
   			case 0:
   				if (SpriteRenderer.intersects(player.facingLeft ? player.x - 20 : player.x, player.y, player.stepX + 20, player.reach, enemies[i].posX, enemies[i].posY, enemies[i].boxWidth, enemies[i].boxHeight) && player.currentFrame == 10 && player.subState == 1) {
   					byte form = player.state;
   					if (form == 10) {
   						enemies[i].setState((byte)1, (byte)127);
   					}
   				}
   				continue;
   			default:
   				continue;
   			}
   		// animationId 10 hops: tickDelay moves it sideways, frameWait is its vertical speed, grows
   		// by repeatCount each update and is reset to -18 whenever posY passes baseY. With
   		// repeatCount 2 it rises 18+16+...+2 = 90 px over nine updates before falling.
   		case 10:
   			switch (enemies[i].currentState) {
   			case 0:
   				enemies[i].posX += enemies[i].tickDelay;
   				enemies[i].posY += enemies[i].frameWait;
   				enemies[i].frameWait += enemies[i].repeatCount;
   				if (enemies[i].posY > enemies[i].baseY) {
   					enemies[i].frameWait = -18;
   				}
   				// It turns and flips its mirror flag when more than 200 px right of originX or at
   				// or left of originX; Player.disabled removes it.
   				if ((enemies[i].posX - enemies[i].originX > 200) || (enemies[i].posX <= enemies[i].originX)) {
   					enemies[i].tickDelay = (short)-enemies[i].tickDelay;
   					enemies[i].mirrored = !enemies[i].mirrored;
   				}
   				if (Player.disabled) {
   					enemies[i].setState((byte)127, (byte)127);
   				}
   				continue;
   			default:
   				continue;
   			}
   		// animationId 11 in state 0 slides 8 px left per update while less than 200 px right of
   		// the player, or anywhere left of it, and within 10 px vertically; it is removed at the
   		// view's left edge and goes to state 1 when canWalk fails or snapToEntity returns true.
   		case 11:
   			switch (enemies[i].currentState) {
   			case 0:
   				if ((enemies[i].posX - player.x < 200) && (Math.abs(enemies[i].posY - player.y) < 10)) {
   					enemies[i].posX -= 8;
   				}
   				if (enemies[i].posX <= GameMap.scrollX)
   					enemies[i].setState((byte)127, (byte)127);
   				if (viewport.canWalk(enemies[i].posX, enemies[i].posY) && !viewport.snapToEntity(enemies[i].posX, enemies[i].posY)) {
   					continue;
   				}
   				enemies[i].setState((byte)1, (byte)127);
   				continue;
   			default:
   				continue;
   			}
   		// animationId 13 waits in state 0 until lives reaches 0, then goes to state 1, where
   		// handleCollisions checks the player standing at enemies[0]'s centre.
   		case 13:
   			switch (enemies[i].currentState) {
   			case 0:
   				if (lives == 0) {
   					enemies[i].setState((byte)1, (byte)1);
   				}
   				continue;
   			default:
   				continue;
   			}
   		// animationId 14 in state 1, after player contact, flies up and left by 10 and 3 px per
   		// update; once past the view's left edge or within 12 px of its top it is removed and
   		// grants one bomb and one power level, each capped at 4.
   		case 14:
   			switch (enemies[i].currentState) {
   			case 1:
   				enemies[i].posX -= 3;
   				enemies[i].posY -= 10;
   				if (enemies[i].posX >= GameMap.scrollX && enemies[i].posY >= GameMap.scrollY + 12) {
   					continue;
   				}
   				enemies[i].setState((byte)127, (byte)127);
   				this.bombs += 1;
   				if (this.bombs >= 4) this.bombs = 4;
   				Player.powerLevel += 1;
   				if (Player.powerLevel >= 4) Player.powerLevel = 4; 
   				continue;
   			default:
   				continue;
   			}
   		// animationId 16 regains one speed per update up to zOrder unless in state 127, and is set
   		// to state 0 on every update its speed equals half of zOrder by integer division, 20 for
   		// zOrder 40 or 41.
   		case 16:
   			if ((enemies[i].speed < enemies[i].zOrder) && (enemies[i].currentState != 127)) {
   				enemies[i].speed += 1;
   			}
   			if (enemies[i].speed == enemies[i].zOrder / 2) {
   				enemies[i].setState((byte)0, (byte)0);
   			}
   			break;
   		// animationIds 21 and 22 cycle on their own: in state 0 they wait for ticks to be a
   		// multiple of 50 (21) or 30 (22), then setState(1,1); from state 1 at frame 2
   		// setState(2,3); from state 3 at frame 11 (21) or 2 (22) setState(4,5); from state 5 at
   		// frame 2 setState(6,0).
   		case 21:
   		case 22:
   			switch (enemies[i].currentState) {
   			case 0:
   				if (enemies[i].animationId == 21 ? ticks % 50 == 0 : ticks % 30 == 0) {
   					enemies[i].setState((byte)1, (byte)1);
   				}
   				continue;
   			case 1:
   				if (enemies[i].currentFrame == 2) {
   					enemies[i].setState((byte)2, (byte)3);
   				}
   				continue;
   			case 3:
   				if (enemies[i].animationId == 21 ? enemies[i].currentFrame == 11 : enemies[i].currentFrame == 2) {
   					enemies[i].setState((byte)4, (byte)5);
   				}
   				continue;
   			case 5:
   				if (enemies[i].currentFrame == 2) {
   					enemies[i].setState((byte)6, (byte)0);
   				}
   				continue;
   			default:
   				continue;
   			}
   		// animationId 23 patrols in states 0 and 1, moving stepSize px per update.
   		case 23:
   			switch (enemies[i].currentState) {
   			case 0:
   			case 1:
   				// Turn around at the edge of the walkable area or at an obstacle.
   				if (GameMap.canStand(enemies[i].posX + enemies[i].stepSize + (enemies[i].stepSize < 0 ? (short)0 : enemies[i].boxWidth), enemies[i].posY)
   						|| !viewport.canWalk(enemies[i].posX + enemies[i].stepSize + (enemies[i].stepSize < 0 ? (short)0 : enemies[i].boxWidth), enemies[i].posY - 5)
   						|| viewport.hitsObstacle(enemies[i].posX + enemies[i].stepSize + (enemies[i].stepSize < 0 ? (short)0 : enemies[i].boxWidth), enemies[i].posY - 5)) {
   					// The probe x is the leading edge after the step: posX + stepSize + boxWidth
   					// when moving right, posX + stepSize when moving left; posX 100 and width 20
   					// give 122 for step 2 and 98 for step -2.
   					enemies[i].stepSize = (short)-enemies[i].stepSize;
   				}
   				enemies[i].posX += enemies[i].stepSize;
   				continue;
   			default:
   				continue;
   			}
   		// animationId 26 queues two pieces from image 12 above itself every update, 110 and 146 px
   		// higher, before its state logic; state 0 moves it down 5 px per update.
   		case 26:
   			SpriteRenderer.addSpriteRegion(12, enemies[i].posX + 19, enemies[i].posY - 110, 0, 0, 3, 36, 36, (byte)0, 200);
   			SpriteRenderer.addSpriteRegion(12, enemies[i].posX + 19, enemies[i].posY - 146, 0, 0, 3, 36, 36, (byte)0, 200);
   			switch (enemies[i].currentState) {
   			case 0:
   				enemies[i].posY += 5;
   				continue;
   			// State 2 rises 5 px per update, carrying the player 22 px above it and clearing
   			// Player.disabled; at the view top level is raised, requesting the curtain state up to
   			// level 6 and game over beyond.
   			case 2:
   				enemies[i].posY -= 5;
   				Player.disabled = false;
   				player.y = enemies[i].posY - 22;
   				if (enemies[i].posY <= GameMap.scrollY) {
   					level++;
   					if (level <= 6) {
   						GameScreen.setState(GameScreen.STATE_CURTAINS);
   						continue;
   					}
   					GameScreen.setState(GameScreen.STATE_GAME_OVER);
   				}
   				continue;
   			// State 127 keeps it parked at the view top, 22 px right of enemies[0], so state 0
   			// starts its descent from there.
   			case 127:
   				enemies[i].posX = (short)(enemies[0].posX + 22);
   				enemies[i].posY = (short)GameMap.scrollY;
   				continue;
   			default:
   				continue;
   			}
   		// animationId 29 queues a base, segments of height 0, 13, up to 13*(stage-1), and a cap
   		// 13*(stage-1) px higher, so the column grows with stage. At stage 8 bossX and bossY
   		// record the cap position plus its 19 px height: posY 188 gives bossY 188-19-91+19 = 97.
   		case 29:
   			SpriteRenderer.addSpriteRegion(6, enemies[i].posX - 14, enemies[i].posY + 6, 0, 0, 14, 25, 36, (byte)0, 20);
   			for (int j = 0; j < stage; j++) {
   				SpriteRenderer.addSpriteRegion(6, enemies[i].posX - 10, enemies[i].posY - 19, 60, 0, 5, 13 * j, 36, (byte)0, 20);
   				SpriteRenderer.addSpriteRegion(6, enemies[i].posX - 11, enemies[i].posY - 19 - 13 * (stage - 1), 53, 0, 7, 19, 36, (byte)0, 20);
   				if (stage == 8) {
   					this.bossX = enemies[i].posX - 11;
   					this.bossY = enemies[i].posY - 19 - 13 * (stage - 1) + 19;
   				}
   			}
   			// Its state 1 returns to state 0 only while paused is set.
   			switch (enemies[i].currentState) {
   			case 1:
   				if (paused) {
   					enemies[i].setState((byte)0, (byte)0);
   				}
   				continue;
   			default:
   				continue;
   			}
   		default:
   			break;
   		}
   	}
   }
    /**
     * Checks every entity whose box overlaps the player's (x, y, stepX, reach) and applies contact
     * effects by animationId; damage repeats on each overlapping update, and the usual exemption
     * is player.state 10 with subState 3.
     */
    public void handleCollisions()
    {
    	for (int i = 0; i < enemies.length; i++) {
    		if (!(SpriteRenderer.intersects(player.x, player.y, player.stepX, player.reach, enemies[i].posX, enemies[i].posY, enemies[i].boxWidth, enemies[i].boxHeight))) {
    			continue;
    		}
    		switch (enemies[i].animationId) {
    		case 0:
    		case 1:
    		case 2:
    		case 3:
    		case 4:
    		case 5:
    			switch (enemies[i].currentState) {
    			// animationIds 0 to 5 are taken (state 1) only when the player is within 10 px
    			// vertically and not showing frame 4, 11 to 14, 34 or 35.
    			case 0:
    				if ((player.currentFrame != 11) && (player.currentFrame != 12) && (player.currentFrame != 13) && (player.currentFrame != 14) && (player.currentFrame != 34) && (player.currentFrame != 35) && (player.currentFrame != 4) && (Math.abs(player.y - enemies[i].posY) < 10))
    					enemies[i].setState((byte)1, (byte)1);
    				continue;
    			default:
    				continue;
    			}
    		// The condition reduces to state 10 with subState 3, the one case that avoids damage.
    		case 10:
    			if (player.state == 10 && (player.state != 10 || player.subState == 3))
    				break;
    			player.takeDamage(1);
    			break;
    		// These ids hurt unless in state 127 or the player has the state-10, subState-3
    		// exemption; contact also moves animationId 11 to state 1.
    		case 11:
    		case 16:
    		case 17:
    		case 23:
    			if ((enemies[i].currentState != 127) && ((player.state != 10) || ((player.state == 10) && (player.subState != 3))))
    				player.takeDamage(1);
    			switch (enemies[i].animationId) {
    			case 11:
    				if (enemies[i].currentState != 127 && enemies[i].currentState != 1) {
    					enemies[i].setState((byte)1, (byte)127);
    				}
    				continue;
    			default:
    				continue;
    			}
    		// animationId 13 in state 1 compares the player's centre with enemies[0]'s centre, not
    		// its own; within 5 px and not blocked, the player is disabled and holdCount grows,
    		// and on exactly the 10th such update enemies[1] is set to state 0. A centre of 2000
    		// accepts player centres 1996 to 2004.
    		case 13:
    			switch (enemies[i].currentState) {
    			case 1:
    				if ((player.x + player.stepX / 2 > enemies[0].posX + enemies[0].boxWidth / 2 - 5) && (player.x + player.stepX / 2 < enemies[0].posX + enemies[0].boxWidth / 2 + 5) && (!player.blocked)) {
    					Player.disabled = true;
    					GameScreen.holdCount += 1;
    					if (GameScreen.holdCount == 10) {
    						enemies[1].setState((byte)0, (byte)0);
    					}
    				}
    				continue;
    			default:
    				continue;
    			}
    		// Touching animationId 14 launches it into state 1; updateEnemies then flies it away
    		// and grants the reward.
    		case 14:
    			if (enemies[i].currentState != 1 && enemies[i].currentState != 127) {
    				enemies[i].setState((byte)1, (byte)1);
    			}
    			break;
    		// animationId 15 only hurts in states 1 and 3.
    		case 15:
    			switch (enemies[i].currentState) {
    			case 1:
    			case 3:
    				if (player.state == 10 && (player.state != 10 || player.subState == 3))
    					continue;
    				player.takeDamage(1);
    				continue;
    			default:
    				continue;
    			}
    		// Each update of contact with animationId 18 in state 0 adds 20 to gauge, capped at
    		// 500.
    		case 18:
    			switch (enemies[i].currentState) {
                case 0:
                    this.gauge += 20;
                    if (this.gauge >= 500) {
                        this.gauge = 500;
                    }
                    continue;
                default:
                	continue;
               }
    		// animationIds 19, 20 and 28 are one-shot pickups: contact in state 0 removes them and
    		// sets player.leftHeld, rightHeld or shotHeld.
    		case 19:
    		case 20:
    		case 28:
    			switch (enemies[i].currentState) {
    			case 0:
    				enemies[i].setState((byte)127, (byte)127);
    				switch (enemies[i].animationId) {
    				case 19:
    					player.leftHeld = true;
    					continue;
    				case 20:
    					player.rightHeld = true;
    					continue;
    				case 28:
    					player.shotHeld = true;
    					continue;
    				default:
    					continue;
    				}
    			default:
    				continue;
    			}
    		// animationIds 21 and 22 hurt in any state other than their idle state 0.
    		case 21:
    		case 22:
    			if ((enemies[i].currentState != 0) && ((player.state != 10) || ((player.state == 10) && (player.subState != 3))))
    				player.takeDamage(1);
    			break;
    		// animationId 26 in state 0 calls setState(1,2) once its posY reaches enemies[0].posY
    		// - 17 or lower.
    		case 26:
    			switch (enemies[i].currentState) {
    			case 0:
    				if (enemies[i].posY >= enemies[0].posY - 17) {
    					enemies[i].setState((byte)1, (byte)2);
    				}
    				continue;
    			// In state 1 it holds the player: blocked stops camera following, Player.disabled
    			// is cleared and the player's y is pinned 22 px above it.
    			case 1:
    				player.blocked = true;
    				Player.disabled = false;
    				player.y -= 1;
    				player.y = (enemies[i].posY - 22);
    				continue;
    			default:
    				continue;
    			}
    		default:
    			break;
    		}
    	}
    }	
    /**
     * Removes the whole DLM store; the exception thrown when it does not exist is printed and
     * ignored.
     */
    public void deleteRecord()
    {
        try
        {
            RecordStore.deleteRecordStore("DLM");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens DLM, creating it if absent; on failure recordStore keeps its previous value.
     */
    private void openRecord()
    {
        try
        {
            this.recordStore = RecordStore.openRecordStore("DLM", true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the level as a single byte into a freshly created store and closes it; errors from
     * addRecord and closeRecordStore are thrown to the caller.
     */
    public void saveState() throws Exception
    {
        // Deleting first means the new store holds only this record.
        deleteRecord();
        openRecord();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        dataOutputStream.writeByte(level);
        byte[] array = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        dataOutputStream.close();
        this.recordStore.addRecord(array, 0, array.length);
        this.recordStore.closeRecordStore();
    }

    public boolean loadState()
    {
        openRecord();
        try
        {
            // Reads record id 1 only; saveState deletes and recreates the store before its single
            // addRecord, so the saved level is expected to sit in the first record. Any failure,
            // including a missing store or record, is caught and reported as false, leaving level
            // unchanged if the read never happened; the store is closed either way.
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dataInputStream = new DataInputStream(arrayInputStream);
            // Level comes back as the signed byte saveState wrote, so values 0 to 6 round-trip
            // unchanged.
            level = dataInputStream.readByte();
            arrayInputStream.close();
            dataInputStream.close();
            recordStore.closeRecordStore();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Closing is tried again in its own try because it can fail as well, for instance with
            // a NullPointerException when the store never opened and recordStore is null.
            try
            {
                recordStore.closeRecordStore();
            }
            catch (Exception ex2)
            {
            }
            return false;
        }
    }
}
