/*
 * Runs one player character as a per-tick state machine: initStage places it for a stage,
 * handleKey turns key codes into requested states, update adopts the request and steps that
 * state's frame list, and reset draws the current frame. setState only records nextState and
 * rewinds timer and stepOffset, so a new state takes hold at the start of the next update, and state
 * 7 ignores such requests. All movement goes through moveBy, which applies gravity and collision
 * against GameMap and game.viewport and may request idle or falling itself. setBodySize supplies
 * per-frame offsets and drawPose builds each frame from frameRects regions.
 */
import java.util.Vector;

/**
 * The inherited x and y are the position: update adds them to drawX and drawY, and moveBy tests
 * them against map columns and ground rows. A true facingLeft means facing toward negative x, since
 * the left-walk state 0 is entered with facingLeft set and moves by -6 each tick.
 */
public final class Player extends Entity {

    static byte phase = 0;
    /**
     * Static, so shared by all instances; each level adds 2 to the damage of the shots fired in
     * attack subState 0.
     */
    static byte powerLevel = 1;
    /**
     * Cleared together with jumping by moveBy whenever the viewport's clearOfHazards test passes
     * at the settled position.
     */
    boolean grounded = false;
    boolean jumping = false;
    boolean blocked = false;
    /**
     * These three held flags pick which forms key 48 cycles through; initStage clears them.
     */
    boolean leftHeld = false;
    boolean rightHeld = false;
    boolean shotHeld = false;
    /**
     * Static and replaced by every constructor call, so all instances talk to the screen passed
     * last.
     */
    public static GameLogic game;
    public static boolean onPlatform = false;
    public static boolean paused = false;
    byte dashCount = 0;
    Vector activeObjects = new Vector();
    /**
     * drawPose looks up every part here by its first byte, so initStage has to run before the
     * first reset.
     */
    short[][] frameRects;
    /**
     * Both static. setState copies the current state here before recording the request.
     */
    public static byte prevState;
    /**
     * The requested state; update copies it into state at the start of a tick unless state is 7,
     * zeroing timer when it does.
     */
    public static byte nextState;
    public static int cameraX;
    public static int cameraY;
    public static final byte MODE_IDLE = 0;
    public static final byte MODE_RUN = 1;
    public static final byte MODE_JUMP = 2;
    public static final byte MODE_FALL = 3;
    short stepSize;
    short defaultWidth;
    /**
     * Rebuilt from zero on every update as the position plus the state's offsets; reset draws at
     * this point.
     */
    int drawX;
    int drawY;
    /**
     * Sideways step per tick used by the jump states 29 and 46. setState zeroes it, so a caller
     * that wants a sideways jump sets it after calling setState.
     */
    byte stepOffset = 0;
    byte stage;
    static byte attackTimer;
    byte animTimer;
    /**
     * Updates left before takeDamage applies another hit; set to 9 on a hit and lowered by one per
     * update.
     */
    byte cooldown;
    /**
     * Static; set by key 55 in idle, and cleared in idle by update's key-release branch and by
     * onAnimationEnd.
     */
    static boolean invulnerable = false;
    int velocityX;
    int velocityY;
    /**
     * Charge built while attack subState 0 runs, capped at 4; each point adds 1 to shot damage,
     * and idle drains it by one per tick in update's key-release branch, never below 0.
     */
    int chargeLevel;
    byte weaponType;
    byte shieldLevel;
    byte jumpForce;
    /**
     * Frame list of the current state, indexed by timer; each state case rebuilds it before
     * reading it, so timer must stay below its length.
     */
    byte[] animFrames;
    byte[] moveOffsets;
    boolean isDead;
    int hitCount = 0;
    int comboCount = 0;
    int scoreBonus = 0;
    int delayCounter = 0;
    int damageDealt = 0;
    int timeLimit = 0;
    /**
     * Static; while set, update and handleKey return at once, freezing the character.
     */
    static boolean disabled = false;
    /**
     * Frame number taken from animFrames; it selects the pose drawn by drawPose and the offsets
     * loaded by setBodySize.
     */
    byte currentFrame;
    byte[] yOffsets;
    /**
     * formIndex picks the idle frames of state 9 and subState the attack of state 10; key 48
     * always moves both by the same rule with the same limits, so starting equal at 0 they stay
     * paired.
     */
    byte formIndex = 0;
    byte subState;
    /**
     * Snapshot of GameMap.scrollY taken each time the character is sent back to idle; key 55
     * lowers the scroll only while scrollY has not dropped below it.
     */
    int savedScroll;

    public Player(GameLogic scr) {
        game = scr;
    }

    /**
     * Resets flags, timers and the form choice for a stage. stageNum 0 to 6 also set the start
     * position, time limit and stage number; any other value keeps stage 1 and leaves the position
     * as it was.
     */
    public void initStage(int stageNum) {

        // x, y, width, height of each sprite sheet region
        frameRects = new short[][]{{0, 0, 20, 20}, {20, 0, 25, 16}, {45, 0, 18, 5}, {45, 5, 11, 13}, {56, 5, 15, 10}, {56, 15, 16, 12}, {0, 20, 25, 15}, {0, 35, 25, 16}, {25, 17, 24, 33}, {49, 18, 6, 5}, {49, 23, 6, 6}, {55, 27, 21, 11}, {76, 0, 30, 33}, {106, 0, 11, 5}, {0, 51, 23, 15}, {28, 50, 28, 24}, {56, 39, 19, 12}, {56, 51, 20, 13}, {56, 64, 20, 14}, {43, 78, 27, 14}, {23, 74, 20, 20}, {7, 66, 21, 8}, {0, 74, 23, 26}, {76, 33, 24, 33}, {76, 66, 13, 13}, {89, 66, 13, 8}, {89, 74, 16, 8}, {85, 82, 13, 7}, {70, 79, 15, 15}, {106, 5, 23, 22}, {114, 27, 16, 26}, {100, 34, 14, 31}, {102, 66, 3, 2}, {102, 68, 2, 2}, {106, 71, 26, 23}, {23, 94, 100, 2}, {23, 96, 92, 9}, {0, 101, 34, 9}, {23, 94, 62, 2}, {23, 94, 17, 2}, {130, 0, 30, 11}, {130, 17, 14, 31}, {144, 17, 13, 31}, {157, 17, 10, 31}, {132, 48, 25, 30}, {123, 97, 22, 13}, {145, 81, 22, 29},
            {0, 0, 20, 20}, {20, 0, 25, 16}, {0, 20, 25, 15},
        };
        state = 9;
        offsetX = 1;
        isDead = false;
        animTimer = 0;
        cooldown = 0;

        stepSize = 9;
        stage = 1;
        state = 1;
        nextState = 1;
        timer = 0;
        timeLimit = 500;
        blocked = false;
        disabled = false;
        leftHeld = false;
        rightHeld = false;
        shotHeld = false;

        formIndex = 0;
        subState = 0;

        // x -20 starts the character just left of x 0, and y is the starting height.
        // Case 0 leaves defaultWidth unchanged, and cases 5 and 6 are identical, both giving stage
        // 5.
        switch (stageNum) {
            case 0:
                x = -20;
                y = 336;

                timeLimit = 500;
                stage = 1;
                break;
            case 1:
                x = -20;
                y = 336;

                timeLimit = 500;
                defaultWidth = 15;
                stage = 2;
                break;
            case 2:
                x = -20;
                y = 216;

                timeLimit = 500;
                defaultWidth = 15;
                stage = 3;
                break;
            case 3:
                x = -20;
                y = 216;

                timeLimit = 500;
                defaultWidth = 15;
                stage = 4;
                break;
            case 4:
                x = -20;
                y = 336;

                timeLimit = 500;
                defaultWidth = 15;
                stage = 5;
                break;
            case 5:
                x = -20;
                y = 576;

                timeLimit = 500;
                defaultWidth = 15;
                stage = 5;
                break;
            case 6:
                x = -20;
                y = 576;
                timeLimit = 500;
                defaultWidth = 15;
                stage = 5;
                break;
            default:
                break;
        }
        // Copied after the switch, so width holds the stage's value or, for stage 0 and unknown
        // stages, whatever defaultWidth already held.
        width = defaultWidth;
    }
    public static final short MAX_SPEED = 6;

    /**
     * Landing hook called by moveBy: only the falling state 15 and states 6 and 20 return to idle
     * here, so a landing during the jump states 29 and 46 does not cut their frame lists short.
     */
    private void resetToIdle() {
        if (state == 15 || state == 6 || state == 20) {
            setState((byte) 9);
            stepOffset = 0;

            savedScroll = GameMap.scrollY;
        }
    }

    /**
     * Moves by moveX, moveY with collision. Vertical motion is settled first and horizontal
     * second, so the wall tests see the new height. A positive moveY is gravity and may land the
     * character; a negative one rises only if the head point is passable.
     */
    public void moveBy(int moveX, int moveY) {
        // Refreshes stepX (18), reach (33), frame and ticks for the current frame; every test
        // below uses these.
        setBodySize(currentFrame);

        // headX is the leading edge offset: the left edge when facing negative x, the right edge
        // stepX (18) further on otherwise. Moving +6 facing positive x gives 24; moving -6 facing
        // negative x gives -6.
        int headX = moveX + (facingLeft ? 0 : stepX);

        // Landing tests run in order and the first hit wins: ground under the leading foot, ground
        // under the other foot, then the two viewport tests, which take their height from
        // viewport.landY. The third test is skipped for state 41, the others while blocked is set.
        if (moveY > 0) {

            // The landing height rounds the new height down to a multiple of GameMap.tileHeight and
            // adds 2: with groundY 24, y 70 and moveY 5, 75 / 24 = 3, so y becomes 74.
            if (!GameMap.canStand(x + moveX, y + moveY) && !blocked) {
                // snap onto the ground row
                y = (short) (((y + moveY) / GameMap.tileHeight) * GameMap.tileHeight + 2);
                stepOffset = 0;

                resetToIdle();
            } else if (!GameMap.canStand(x + (moveX + stepX), y + moveY) && !blocked) {

                y = (short) (((y + moveY) / GameMap.tileHeight) * GameMap.tileHeight + 2);
                stepOffset = 0;

                resetToIdle();
            } else if (!game.viewport.clearOfPickups(x + moveX, y + moveY) && state != 41) {
                stepOffset = 0;

                y = game.viewport.groundY;
                resetToIdle();
            } else if (!game.viewport.clearOfHazards(x, y) && !blocked) {
                stepOffset = 0;

                y = game.viewport.groundY;
                resetToIdle();
            } else {
                y += moveY;
                if (state != 15 && state != 10 && state != 7) {
                    setState((byte) 15);
                }
            }
        } else if (moveY < 0) {
            // Rising checks one point: the body's middle (stepX / 2 = 9 past x) at the
            // head, reach 33 above the feet plus the rise. From y 200 with moveY -10 that
            // point is at 157; if it is not passable the rise is dropped with no bounce.
            int headTileX = x + stepX / 2;

            if (game.viewport.isPassable(headTileX, y + moveY - reach)) {
                y += moveY;
            }

        }

        if (game.viewport.clearOfHazards(x, y)) {
            grounded = false;
            jumping = false;
        }


        // When the viewport snaps to an entity, its snapX replaces the horizontal position and the
        // method returns, skipping the wall tests and the map clamp.
        if (game.viewport.snapToEntity(x + moveX, y - 5)) {
            x = game.viewport.snapX;
            return;
        }

        // push back out of walls to the nearest tile edge
        if (!game.viewport.canWalk(x + headX, y - 5)) {

            if (facingLeft) {
                // Facing negative x, the position moves to the right edge of the tile holding the
                // leading edge.
                x = (short) ((((x + headX) / GameMap.tileWidth) * GameMap.tileWidth) + GameMap.tileWidth);
            } else {
                // Facing positive x, the position moves to that tile's left edge minus stepX, plus
                // 3. With tileWidth 24, x 40 and moveX 6, headX is 24, (64 / 24) * 24 =
                // 48, so x becomes 33.
                x = (short) ((((x + headX) / GameMap.tileWidth) * GameMap.tileWidth) - stepX + 3);
            }
        } else if (!game.viewport.canWalk(x + headX, y - reach) && state != 10) {
            onPlatform = false;

            if (facingLeft) {
                x = (short) ((((x + headX) / GameMap.tileWidth) * GameMap.tileWidth) + GameMap.tileWidth);
            } else {
                x = (short) ((((x + headX) / GameMap.tileWidth) * GameMap.tileWidth) - stepX);
            }
        } else {
            // Only a move clear at both heights applies moveX and sets onPlatform.
            x += moveX;
            onPlatform = true;
        }

        // While GameScreen.previousState is 7, the position is kept between 0 and mapSize[0] * 24
        // - 20; for mapSize[0] of 40 that upper bound is 940.
        if (GameScreen.previousState == GameScreen.STATE_PLAY) {
            x = (short) Math.max(0, x);
            x = (short) Math.min(x, GameMap.mapSize[0] * 24 - 20);
        }
    }

    /**
     * Draws the current frame at drawX, drawY with the facing flag and draw mode 30; every state
     * takes the same path.
     */
    public void reset() {
        switch (state) {
            default:
                drawPose(drawX, drawY, currentFrame, facingLeft, 30);
                break;
        }

    }

    /**
     * One tick: adopt the pending state, run the key-release branch, count down cooldown, check
     * for death, then run the current state's frame step, which moves the character through moveBy
     * and builds drawX and drawY. Requests made during this tick take effect at the next update.
     */
    public void update() {

        if (disabled) {
            return;
        }

        // state 7 is excluded so that no request can leave that state once entered.
        if (nextState != state && state != 7) {
            timer = 0;
            state = nextState;
        }

        // Branch taken while GameScreen.previousState is 7 and no key is down. The walk states and
        // attack subState 0 request idle; idle clears invulnerable and drains chargeLevel. These
        // requests change state only on the next update.
        if (GameScreen.previousState == GameScreen.STATE_PLAY && !GameScreen.keyDown) {
            if (state == 0 || state == 1) {

                savedScroll = GameMap.scrollY;
                setState((byte) 9);
            }

            if (state == 9) {
                invulnerable = false;
                chargeLevel--;
                if (chargeLevel <= 0) {
                    chargeLevel = 0;

                }


            }

            if (state == 10 && subState == 0) {

                savedScroll = GameMap.scrollY;
                setState((byte) 9);

            }

        }
        drawX = 0;
        drawY = 0;

        // Falls by one per update, so the 9 set by takeDamage blocks hits for nine updates.
        if (cooldown > 0) {
            cooldown--;
        }

        // takeDamage lowers game.bombs; 0 still counts as alive, but a negative value, or a fall
        // past mapSize[1] * 24 + 20 (308 for mapSize[1] of 12), sets state 7 directly, zeroing
        // bombs and timer without going through setState.
        if (state != 7) {

            if (game.bombs > -1) {
                // fell below the map
                if (y > GameMap.mapSize[1] * 24 + 20) {
                    game.bombs = 0;
                    timer = 0;
                    state = 7;
                }
            } else {
                game.bombs = 0;
                timer = 0;
                state = 7;
            }
        }

        // Each case picks a frame from animFrames by timer, moves through moveBy, adds the
        // position into drawX and drawY, and advances timer.
        switch (state) {// animation

            case 0:
                animFrames = new byte[]{20, 22, 21, 23};

                currentFrame = animFrames[timer];
                // Left walk: 6 to the left per tick with 5 of gravity, so stepping off a ledge
                // drops into state 15; the walk loops until update's release branch or
                // onAnimationEnd requests idle.
                moveBy(-6, 5);
                drawX += x;
                drawY += y;

                ++timer;
                if (timer >= animFrames.length) {
                    timer = 0;
                }

                break;

            case 1:
                animFrames = new byte[]{20, 22, 21, 23};

                currentFrame = animFrames[timer];
                moveBy(6, 5);
                drawX += x;
                drawY += y;

                ++timer;
                if (timer >= animFrames.length) {
                    timer = 0;
                }
                break;

            // state 7 runs its seven frames with gravity and after the last one asks the screen,
            // not this character, to enter state 15; timer then restarts, so the frames repeat if
            // updates continue.
            case 7:
                animFrames = new byte[]{16, 17, 16, 17, 18, 19, 19};

                currentFrame = animFrames[timer];
                moveBy(0, 5);
                drawX += x;
                drawY += y;

                timer++;
                if (timer == animFrames.length) {
                    timer = 0;
                    GameScreen.setState(GameScreen.STATE_CURTAINS);
                }
                break;

            case 9:

                // formIndex 0 to 3 chooses a four-frame idle loop in which each pose shows for two
                // ticks.
                switch (formIndex) {
                    case 0:
                        animFrames = (new byte[]{0, 0, 1, 1});

                        break;

                    case 1:
                        animFrames = (new byte[]{2, 2, 3, 3});

                        break;
                    case 2:
                        animFrames = (new byte[]{4, 4, 5, 5});

                        break;
                    case 3:
                        animFrames = (new byte[]{36, 36, 37, 37});
                        break;
                    default:
                        break;
                }

                // Here the position is added before moveBy, so the idle pose is drawn where the
                // character stood before this tick's 10 of gravity.
                drawX += x;
                drawY += y;

                currentFrame = animFrames[timer];
                moveBy(0, 10);

                timer++;

                if (timer >= animFrames.length) {
                    timer = 0;
                }

                break;

            // Attack state; subState chooses the move and follows the form choice made by key 48.
            case 10:
                switch (subState) {

                    case 0:

                        animFrames = (new byte[]{6, 7, 7, 7, 7, 7, 7, 7, 7});
                        // A shot on every update with an even game.ticks. It starts at the leading
                        // edge (x facing negative x, x + stepX otherwise), 16
                        // above the feet, with damage 5 + chargeLevel + 2 * powerLevel: 7 with no
                        // charge and power 1, 11 at full charge.
                        if (game.ticks % 2 == 0) {
                            GameLogic.addEntry(facingLeft ? x : x + stepX, y - 16, (byte) 29, facingLeft, 5 + chargeLevel + powerLevel * 2, 3, 10, 10, 0, game.bullets);
                        }
                        // pendingCount rises every tick and chargeLevel on every second one, so
                        // charge reaches the cap of 4 after eight ticks, where pendingCount is
                        // zeroed.
                        if (subState == 0) {
                            game.pendingCount++;
                            if (game.pendingCount % 2 == 0) {
                                chargeLevel++;
                            }

                            if (chargeLevel >= 4) {
                                chargeLevel = 4;
                                game.pendingCount = 0;
                            }
                        }

                        // game.gauge drains by one per tick of this attack, and reaching 0 ends it
                        // with a return to idle; handleKey only starts this subState while the
                        // gauge is above 0.
                        if (game.gauge > 0) {
                            game.gauge--;

                            if (game.gauge == 0) {

                                savedScroll = GameMap.scrollY;
                                setState((byte) 9);

                            }
                        }

                        break;

                    case 1:

                        animFrames = (new byte[]{31, 31, 8, 9, 10, 9, 8, 31, 31});
                        break;

                    case 2:

                        animFrames = (new byte[]{4, 12, 13, 14, 34, 35, 15, 4, 4});
                        break;

                    case 3:

                        animFrames = (new byte[]{38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 38, 38});

                        // One vertical shift per frame of subState 3, read by the same timer, so
                        // both arrays must keep equal length (17); negative values rise through
                        // moveBy's head test.
                        yOffsets = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -13, -13, -13, -18, -11, 0};
                        break;

                    default:
                        break;
                }

                currentFrame = animFrames[timer];

                // setBodySize here and again inside moveBy fixes frame and ticks for this frame
                // before the door probe and the final draw shift read them.
                setBodySize(currentFrame);

                if (subState != 3) {
                    moveBy(0, 5);
                } else {
                    // subState 3 always faces positive x.
                    facingLeft = false;
                    moveBy(0, yOffsets[timer]);
                }

                drawX += x;
                drawY += y;
                timer++;

                // subState 2 always stops at frame 13, its third frame, either passing into state
                // 45, which continues with frames 14, 34, 35, 15, or returning to idle.
                if (subState == 2) {

                    // The probe uses ticks of frame 13 (113) and stepX 18: facing positive x it
                    // tests x + 131, facing negative x, x - 113, both 18 above
                    // the feet. break leaves the state switch so the idle request below is not
                    // made.
                    if (game.viewport.isDoor(x + (facingLeft ? -ticks : stepX + ticks), y - 18) && subState == 2 && currentFrame == 13) {
                        setState((byte) 45);
                        break;
                    }

                    if (currentFrame == 13) {

                        savedScroll = GameMap.scrollY;
                        setState((byte) 9);
                    }

                } else if (subState == 0) {

                    // keep looping the held shot, skipping the first frame
                    if (timer >= animFrames.length) {
                        timer = 1;
                    }
                } else if (timer >= animFrames.length) {

                    // subStates 1 and 3 play once and then return to idle.
                    savedScroll = GameMap.scrollY;
                    setState((byte) 9);
                }

                break;

            // Falling uses a fixed frame and 12 per tick of gravity, and leaves on landing through
            // moveBy's call to resetToIdle.
            case 15:
                currentFrame = 21;

                moveBy(0, 12);
                drawX += x;
                drawY += y;

                break;

            case 17:
                animFrames = new byte[]{16, 17};

                currentFrame = animFrames[timer];

                // Knockback of one pixel per frame against the facing for two frames, then back to
                // idle.
                if (facingLeft) {
                    moveBy(1, 5);
                } else {
                    moveBy(-1, 5);
                }

                drawX += x;
                drawY += y;

                ++timer;
                if (timer >= animFrames.length) {

                    savedScroll = GameMap.scrollY;
                    setState((byte) 9);

                    game.viewport.animTick = 0;

                }
                break;

            // Standing jump: frame 0 holds still, four frames rise 10 each and three fall 10 each.
            // stepOffset, 0 after setState, becomes 8 or -8 when key 54 or 52 is pressed mid-jump.
            // After eight frames the falling state finishes the landing.
            case 29:
                animFrames = new byte[]{0, 20, 20, 20, 20, 21, 21, 21};

                yOffsets = new byte[]{0, -10, -10, -10, -10, 10, 10, 10};

                currentFrame = animFrames[timer];
                moveBy(stepOffset, yOffsets[timer]);

                drawX += x;
                drawY += y;

                timer++;

                if (timer >= animFrames.length) {
                    setState((byte) 15);
                }
                break;

            // Continues subState 2's frames from 14: the position shifts by 0, 26, 45, 45, 0, 0
            // without moveBy, so with no collision or gravity, 116 in all toward the facing.
            case 45:
                animFrames = new byte[]{14, 34, 35, 15, 4, 4};

                moveOffsets = new byte[]{0, 26, 45, 45, 0, 0};

                if (facingLeft) {
                    x += -moveOffsets[timer];
                } else {
                    x += moveOffsets[timer];
                }

                currentFrame = animFrames[timer];

                // The facing flips on frame 15, after that frame's 45 shift has been applied, so
                // the character ends the move turned around.
                if (currentFrame == 15) {
                    facingLeft = !facingLeft;
                }

                setBodySize(currentFrame);

                drawX += x;
                drawY += y;

                ++timer;
                if (timer >= animFrames.length) {

                    savedScroll = GameMap.scrollY;
                    setState((byte) 9);
                }
                break;

            // Running jump started by keys 49 and 51: 8 per tick toward the facing for seven
            // frames, rising 40 and dropping 30 before the falling state takes over.
            case 46:
                animFrames = new byte[]{20, 20, 20, 20, 21, 21, 21};

                yOffsets = new byte[]{-10, -10, -10, -10, 10, 10, 10};

                currentFrame = animFrames[timer];
                moveBy(facingLeft ? -stepOffset : stepOffset, yOffsets[timer]);

                drawX += x;
                drawY += y;

                timer++;

                if (timer >= animFrames.length) {
                    setState((byte) 15);
                }
                break;

            default:
                break;
        }

        // Final draw shift from setBodySize: ticks when facing negative x, frame otherwise; for
        // frame 13 that is -113 or -3.
        drawX += facingLeft ? -ticks : -frame;

    }

    /**
     * Maps key codes to requests; most keys act only in idle (state 9). Because setState leaves
     * state unchanged until the next update, every key within one tick sees the same state. 48 to 55
     * are the character codes of the digits '0' to '7'.
     */
    public void handleKey(int keyCode) {
        if (disabled) {
            return;
        }
        switch (keyCode) {
            case -5:
            case 53: {
                switch (state) {
                    case 9:

                        // Equal to subState != 0 || gauge > 0: the held-shot attack needs gauge,
                        // the other attacks start freely.
                        if (subState != 0 || (subState == 0 && game.gauge > 0)) {
                            setState((byte) 10);
                            game.paused = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            break;

            // Walk toward positive x. During a standing jump the key only sets a sideways step of
            // 8, without restarting the jump.
            case -4:
            case 54: {
                switch (state) {

                    case 9:
                        facingLeft = false;
                        setState((byte) 1);
                        break;
                    case 29:
                        facingLeft = false;
                        stepOffset = 8;
                        break;
                    default:
                        break;
                }
            }
            break;

            // Mirror of the previous key: walk toward negative x, or steer a standing jump by -8.
            case -3:
            case 52: {
                switch (state) {
                    case 9:
                        facingLeft = true;
                        setState((byte) 0);

                        break;

                    case 29:
                        facingLeft = true;
                        stepOffset = -8;
                        break;
                    default:
                        break;
                }
            }
            break;

            // Starts the standing jump with no sideways step.
            case -1:
            case 50: { // jump
                switch (state) {
                    case 9:

                        setState((byte) 29);
                        break;
                    default:
                        break;
                }

            }
            break;

            case 48: { // cycle through the unlocked forms
                switch (state) {

                    case 9:

                        // Each held combination walks its own cycle, traced from 0: left only 0,
                        // 1; right only 0, 2; shot only 0, 3; left and right 0, 1, 2; left and
                        // shot 0, 1, 3; right and shot 0, 2, 3; all three 0, 1, 2, 3. With nothing
                        // held no form changes.
                        if (leftHeld && !rightHeld && !shotHeld) {
                            formIndex++;
                            subState++;
                            if (formIndex >= 2) {
                                formIndex = 0;
                            }

                            if (subState >= 2) {
                                subState = 0;
                            }

                        } else if (!leftHeld && rightHeld && !shotHeld) {
                            formIndex += 2;
                            subState += 2;
                            if (formIndex >= 3) {
                                formIndex = 0;
                            }

                            if (subState >= 3) {
                                subState = 0;
                            }

                        } else if (shotHeld && !leftHeld && !rightHeld) {
                            formIndex += 3;
                            subState += 3;
                            if (formIndex >= 4) {
                                formIndex = 0;
                            }

                            if (subState >= 4) {
                                subState = 0;
                            }

                        } else if (leftHeld && rightHeld && !shotHeld) {
                            formIndex++;
                            subState++;
                            if (formIndex >= 3) {
                                formIndex = 0;
                            }

                            if (subState >= 3) {
                                subState = 0;
                            }

                        } else if (leftHeld && shotHeld && !rightHeld) {

                            // Adds 1 below form 1 and 2 from there, giving the cycle 0, 1, 3.
                            if (formIndex < 1) {
                                formIndex++;
                            } else if (formIndex >= 1) {
                                formIndex += 2;
                            }

                            if (subState < 1) {
                                subState++;
                            } else if (subState >= 1) {
                                subState += 2;
                            }

                            if (formIndex >= 4) {
                                formIndex = 0;
                            }

                            if (subState >= 4) {
                                subState = 0;
                            }

                        } else if (!leftHeld && shotHeld && rightHeld) {

                            // Adds 2 below form 2 and 1 from there, giving the cycle 0, 2, 3.
                            if (formIndex < 2) {
                                formIndex += 2;
                            } else if (formIndex >= 2) {
                                formIndex++;
                            }

                            if (subState < 2) {
                                subState += 2;
                            } else if (subState >= 2) {
                                subState++;
                            }

                            if (formIndex >= 4) {
                                formIndex = 0;
                            }

                            if (subState >= 4) {
                                subState = 0;
                            }

                        } else if (shotHeld && leftHeld && rightHeld) {

                            formIndex++;
                            subState++;

                            if (formIndex >= 4) {
                                formIndex = 0;
                            }

                            if (subState >= 4) {
                                subState = 0;
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
            break;

            // Running jump toward negative x; stepOffset is set after setState because setState
            // zeroes it.
            case 49: {
                switch (state) {

                    case 9:
                        facingLeft = true;
                        setState((byte) 46);

                        stepOffset = 8;
                        break;
                    default:
                        break;
                }

            }
            break;

            // Same running jump toward positive x.
            case 51: {
                switch (state) {

                    case 9:
                        facingLeft = false;
                        setState((byte) 46);
                        stepOffset = 8;
                        break;
                    default:
                        break;

                }
            }
            break;

            case 55: {

                switch (state) {

                    case 9:

                        // Lowers GameMap.scrollY by 40 only while it has not dropped below
                        // savedScroll: with both at 100 the first press gives 60, and later
                        // presses do nothing until the next return to idle refreshes savedScroll.
                        // invulnerable is set either way.
                        if (savedScroll <= GameMap.scrollY) {
                            GameMap.scrollY -= 40;
                        }
                        invulnerable = true;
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
     * Ends the current move: walking returns to idle, state 23 requests 4, a standing jump loses
     * its sideways step, idle drops invulnerable, and the held-shot attack returns to idle, sets
     * game.paused and zeroes game.kills.
     */
    public void onAnimationEnd() {

        if (state == 0 || state == 1) {

            savedScroll = GameMap.scrollY;
            setState((byte) 9);
        } else if (state == 23) {
            setState((byte) 4);

        } else if (state == 29) {
            stepOffset = 0;

        } else if (state == 9 && invulnerable) {
            invulnerable = false;
        } else if (state == 10 && subState == 0) {

            savedScroll = GameMap.scrollY;
            setState((byte) 9);

            game.paused = true;
            if (game.kills != 0) {
                game.kills = 0;
            }
        }
    }

    /**
     * Loads per-frame offsets from a table of four bytes per frame (frames 0 to 54): frame takes
     * byte i * 4 and ticks byte i * 4 + 1, after stepX and reach are reset to 18 and 33. Frame
     * 13 gives frame 3 and ticks 113.
     */
    public void setBodySize(byte i) {

        stepX = 18;
        reach = 33;
        frame = 0;
        ticks = 0;
        // four values per frame; only the first two are used
        byte[] sizes = {0, 7, 0, 0,
            0, 7, -1, 0,
            0, 13, 0, 0,
            0, 13, -1, 0,
            0, 17, 0, 0,
            0, 16, -1, 0,
            3, 4, 0, 0,
            3, 4, -1, 0,
            3, 10, 1, 0,
            2, 18, -1, 0,
            2, 24, -1, 0,
            3, 112, 0, 0,
            3, 105, 0, 0,
            3, 113, 0, 0,
            -2, 113, -5, 5,
            0, 23, 0, 11,
            2, 4, 0, 0,
            1, 5, 0, 0,
            0, 9, 1, 0,
            0, 10, -9, 0,
            0, 2, -1, 0,
            1, 8, -1, 0,
            0, 2, 0, 0,
            0, 2, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 10, 0, 0,
            -2, 25, -5, 5,
            0, 0, 0, 0,
            -2, 90, -5, 5,
            -2, 45, -5, 5,
            3, 9, 0, 0,
            2, 10, 1, 0,
            4, 1, -2, 0,
            7, 3, 9, 0,
            6, 2, 22, 0,
            7, 3, 35, 0,
            6, 1, 35, 0,
            5, 2, 35, 0,
            5, 2, 35, 0,
            4, 3, 35, 0,
            5, 2, 44, 0,
            4, 3, 53, 0,
            4, 1, 53, 0,
            4, 1, 53, 0,
            4, 1, 40, 0,
            4, 1, 27, 0,
            4, 1, 9, 0,
            4, 1, -2, 0,
            4, 1, -2, 0,};

        frame = sizes[i * 4];
        ticks = sizes[i * 4 + 1];
    }

    /**
     * Draws a pose as a list of sprite regions, five bytes per part, handed to SpriteRenderer in
     * order; poses 0 to 52 each have a list.
     */
    public void drawPose(int px, int py, int pose, boolean facing, int drawMode) {
        // each part: rect index, x when not facing, y, x when facing, mirror flag
        byte[] parts = null;
        switch (pose) {
            case 0:
                parts = new byte[]{0, 0, -13, 5, 0,
                    1, 0, 0, 0, 0,
                    10, 19, -16, 0, 0};
                break;
            case 1:
                parts = new byte[]{0, 0, -12, 5, 0,
                    6, 0, 0, 0, 0,
                    10, 19, -15, 0, 0};
                break;
            case 2:
                parts = new byte[]{
                    2, 13, -16, 0, 0,
                    1, 0, 0, 6, 0,
                    0, 0, -13, 11, 0,
                };
                break;

            case 3:
                parts = new byte[]{
                    2, 13, -15, 0, 0,
                    6, 0, 0, 6, 0,
                    0, 0, -12, 11, 0,
                };
                break;

            case 4:
                parts = new byte[]{
                    11, 8, -11, 6, 0,
                    1, 0, 0, 10, 0,
                    0, 0, -13, 15, 0,
                    9, 29, -15, 0, 0,
                };
                break;

            case 5:
                parts = new byte[]{
                    11, 7, -11, 6, 0,
                    6, 0, 0, 9, 0,
                    0, 0, -12, 14, 0,
                    9, 28, -15, 0, 0,
                };
                break;

            case 6:
                parts = new byte[]{0, 0, -13, 5, 0,
                    7, 0, 0, 0, 0,
                    10, 19, -16, 0, 0};
                break;

            case 7:
                parts = new byte[]{0, 0, -12, 5, 0,
                    14, 2, 0, 0, 0,
                    10, 19, -15, 0, 0};
                break;
            case 8:
                parts = new byte[]{
                    2, 13, -16, 0, 0,
                    7, 0, 0, 6, 0,
                    20, 0, -13, 11, 0,
                    3, 18, -21, 2, 0,
                };
                break;

            case 9:
                parts = new byte[]{
                    2, 12, -15, 8, 0,
                    14, 1, 0, 14, 0,
                    20, 0, -12, 18, 0,
                    4, 23, -19, 0, 0
                };
                break;

            case 10:

                parts = new byte[]{
                    2, 12, -15, 16, 0,
                    14, 1, 0, 22, 0,
                    20, 0, -12, 26, 0,
                    5, 30, -9, 0, 0
                };

                break;

            case 11:
                parts = new byte[]{
                    11, 7, -12, 105, 0,
                    7, 0, 0, 108, 0,
                    20, 0, -13, 113, 0,
                    29, 28, -10, 82, 0,
                    30, 51, -6, 66, 0,
                    34, 67, -5, 40, 0,
                    37, 93, -19, 6, 0,
                    9, 127, -18, 0, 0,
                };
                break;

            case 12:
                parts = new byte[]{
                    11, 7, -12, 98, 0,
                    7, 0, 0, 101, 0,
                    20, 0, -13, 106, 0,
                    36, 28, -13, 6, 0,
                    9, 120, -16, 0, 0,
                };
                break;

            case 13:
                parts = new byte[]{
                    11, 7, -12, 106, 0,
                    7, 0, 0, 109, 0,
                    20, 0, -13, 114, 0,
                    35, 28, -17, 6, 0,
                    9, 127, -16, 0, 0,
                };
                break;
            case 14:
                parts = new byte[]{
                    35, 23, -22, 6, 0,
                    11, 23, -17, 85, 0,
                    13, 30, -16, 88, 0,
                    12, 0, 0, 99, 0,
                    9, 123, -21, 0, 0,
                };
                break;

            case 15:
                parts = new byte[]{
                    11, 7, -23, 13, 0,
                    1, 0, -11, 16, 0,
                    20, 0, -24, 21, 0,
                    31, 27, -1, 0, 0,
                    9, 33, 0, 2, 0,
                };
                break;

            case 16:

                parts = new byte[]{
                    8, 0, 0, 0, 0
                };
                break;

            case 17:
                parts = new byte[]{23, 0, 0, 0, 0};
                break;

            case 18:
                parts = new byte[]{22, 0, 0, 4, 0,
                    21, 6, -26, 0, 0};
                break;

            case 19:
                parts = new byte[]{15, 0, 0, 0, 0};

                break;

            case 20:
                parts = new byte[]{16, 0, 0, 1, 0,
                    0, 0, -12, 0, 0};
                break;

            case 21:
                parts = new byte[]{0, 1, -12, 6, 0,
                    19, 0, 0, 0, 0,};

                break;

            case 22:
                parts = new byte[]{
                    0, 0, -13, 0, 0,
                    17, 0, 0, 0, 0
                };
                break;

            case 23:
                parts = new byte[]{
                    0, 0, -13, 0, 0,
                    18, 0, 0, 0, 0
                };

                break;

            case 24:
                parts = new byte[]{
                    24, 0, 0, 0, 0
                };
                break;
            case 25:
                parts = new byte[]{
                    25, 0, 0, 0, 0
                };
                break;
            case 26:
                parts = new byte[]{
                    26, 0, 0, 0, 0
                };
                break;
            case 27:
                parts = new byte[]{
                    27, 0, 0, 0, 0
                };
                break;
            case 28:
                parts = new byte[]{
                    28, 0, 0, 0, 0
                };
                break;

            case 29:
                parts = new byte[]{
                    32, 0, 0, 0, 0
                };
                break;

            case 30:
                parts = new byte[]{
                    33, 0, 0, 0, 0
                };
                break;

            case 31:

                parts = new byte[]{
                    2, 10, -15, 0, 0,
                    20, 0, -12, 8, 0,
                    3, 15, -20, 2, 0,
                    1, 0, 0, 3, 0,};

                break;

            case 32:
                parts = new byte[]{
                    12, 0, 0, 11, 0,
                    13, 30, -16, 0, 0,
                };
                break;

            case 33:
                parts = new byte[]{
                    35, 0, -1, 5, 0,
                    9, 99, 0, 0, 0,};
                break;

            case 34:
                parts = new byte[]{
                    12, 0, 0, 76, 0,
                    13, 29, -16, 66, 0,
                    38, 39, -17, 5, 0,
                    9, 100, -16, 0, 0,
                };
                break;

            case 35:
                parts = new byte[]{
                    12, 0, 0, 31, 0,
                    13, 29, -16, 21, 0,
                    39, 39, -17, 5, 0,
                    9, 55, -16, 0, 0,};

                break;

            case 36:
                parts = new byte[]{
                    40, 0, -15, 0, 0,
                    47, 4, -13, 6, 0,
                    48, 3, 0, 2, 0,};
                break;

            case 37:
                parts = new byte[]{
                    40, 0, -14, 0, 0,
                    47, 3, -12, 7, 0,
                    49, 2, 0, 3, 0
                };

                break;

            case 38:
                parts = new byte[]{
                    46, 0, 0, 0, 0,
                    43, 1, 0, 12, 0,
                    43, 11, 0, 2, 1,
                };
                break;

            case 39:
                parts = new byte[]{
                    46, 3, -13, 2, 0,
                    45, 3, 0, 3, 0,
                    41, 0, 0, 14, 0,
                    41, 14, 0, 0, 1,};
                break;

            case 40:
                parts = new byte[]{
                    46, 2, -26, 1, 0,
                    45, 2, -13, 2, 0,
                    45, 2, 0, 2, 0,
                    42, 0, 0, 13, 0,
                    42, 13, 0, 0, 1,};

                break;

            case 41:
                parts = new byte[]{
                    46, 3, -39, 2, 0,
                    45, 3, -26, 3, 0,
                    45, 3, -13, 3, 0,
                    45, 3, 0, 3, 0,
                    41, 0, 0, 14, 0,
                    41, 14, 0, 0, 1,
                };
                break;

            case 42:
                parts = new byte[]{
                    46, 2, -39, 0, 0,
                    45, 2, -26, 1, 0,
                    45, 2, -13, 1, 0,
                    45, 2, 0, 1, 0,
                    44, 0, -4, 0, 0};
                break;

            case 43:
                parts = new byte[]{
                    46, 1, -39, 1, 0,
                    45, 1, -26, 2, 0,
                    45, 1, -13, 2, 0,
                    45, 1, 0, 2, 0,
                    44, 0, -8, 0, 1};
                break;

            case 44:
                parts = new byte[]{
                    46, 1, -39, 1, 0,
                    45, 1, -26, 2, 0,
                    45, 1, -13, 2, 0,
                    45, 1, 0, 2, 0,
                    44, 0, -21, 0, 0};
                break;

            case 45:
                parts = new byte[]{
                    46, 0, -39, 2, 0,
                    45, 0, -26, 3, 0,
                    45, 0, -13, 3, 0,
                    45, 0, 0, 3, 0,
                    44, 0, -34, 0, 1,};

                break;
            case 46:
                parts = new byte[]{
                    46, 1, -39, 1, 0,
                    45, 1, -26, 2, 0,
                    45, 1, -13, 2, 0,
                    45, 1, 0, 2, 0,
                    44, 0, -47, 0, 0

                };

                break;
            case 47:
                parts = new byte[]{
                    46, 0, -39, 2, 0,
                    45, 0, -26, 3, 0,
                    45, 0, -13, 3, 0,
                    45, 0, 0, 3, 0,
                    44, 0, -61, 0, 1
                };
                break;

            case 48:
                parts = new byte[]{
                    46, 0, -39, 0, 0,
                    45, 0, -26, 1, 0,
                    45, 0, -13, 1, 0,
                    45, 0, 0, 1, 0,
                    43, 1, -68, 12, 0,
                    43, 11, -68, 2, 1,
                };
                break;

            case 49:
                parts = new byte[]{
                    46, 0, -26, 0, 0,
                    45, 0, -13, 1, 0,
                    45, 0, 0, 1, 0,
                    43, 1, -55, 12, 0,
                    43, 11, -55, 2, 1,
                };
                break;

            case 50:
                parts = new byte[]{
                    46, 0, -13, 0, 0,
                    45, 0, 0, 1, 0,
                    43, 1, -42, 12, 0,
                    43, 11, -42, 2, 1,
                };
                break;

            case 51:
                parts = new byte[]{
                    46, 0, 0, 0, 0,
                    43, 1, -29, 12, 0,
                    43, 11, -29, 2, 1,
                };
                break;

            case 52:
                parts = new byte[]{
                    46, 0, 0, 0, 0,
                    43, 1, -11, 12, 0,
                    43, 11, -11, 2, 1,};
                break;

            default:
                break;
        }

        byte f = 0;
        while (f < parts.length) {

            // facing chooses the x column and inverts the flag. Pose 0 at 100, 50 with facing
            // false puts rect 0 at 100, 37, rect 1 at 100, 50 and rect 10 at 119, 34, flag 0; with
            // facing true they go to 105, 37, 100, 50 and 100, 34, flag 1.
            SpriteRenderer.addSpriteRegion(29, px + parts[f + (!facing ? 1 : 3)], py + parts[f + 2],
                    frameRects[parts[f]][0], frameRects[parts[f]][1], frameRects[parts[f]][2], frameRects[parts[f]][3],
                    36,
                    !facing ? parts[f + 4] == 0 ? (byte) 0 : (byte) 1 : parts[f + 4] == 0 ? (byte) 1 : (byte) 0, drawMode);
            f += 5;
        }
    }

    /**
     * Records a request rather than switching: state changes at the next update. timer, stepOffset
     * and viewport.animTick are zeroed at once, so any frame step still run for the old state this
     * tick reads its frame 0.
     */
    public void setState(byte newState) {
        timer = 0;
        prevState = state;
        nextState = newState;
        stepOffset = 0;
        game.viewport.animTick = 0;
    }

    public static final byte STATE_WALK = 2;

    /**
     * Applies a hit unless cooldown is running: lowers game.bombs by dmg, which update treats as
     * death once negative (2 minus a hit of 2 leaves 0 and survives; a hit of 3 kills), then
     * starts nine updates of cooldown.
     */
    public void takeDamage(int dmg) {

        if (cooldown == 0) {
            game.bombs -= dmg;

            // enemies[2] is the boss tower on level 6, which a hit sends back to rest.
            if (GameLogic.level == 6) {
                GameLogic.enemies[2].setState((byte) 0, (byte) 0);
            }

            cooldown = 9;

            // States 4, 35, 36 and 43 request state 44; all others request the knockback state 17,
            // a request that state 7 ignores.
            switch (state) {
                case 4:
                case 35:
                case 36:
                case 43:
                    setState((byte) 44);
                    break;

                default:
                    setState((byte) 17);
            }
        }
    }
}
