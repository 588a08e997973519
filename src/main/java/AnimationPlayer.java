/**
 * Sprite animation player with a frame data table and renderer.
 */
public final class AnimationPlayer {
    /**
     * State ids select a sequence row in frameLengths[animationId] and frameDeltas[animationId],
     * so an id only works for an animation whose table has that many rows. For example, animation
     * 0 defines two sequences, so only STATE_IDLE (0) and STATE_WALK (1) index valid rows there.
     * Animation 10 defines one sequence, so only 0 is valid for it.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_WALK = 1;
    public static final byte STATE_JUMP = 2;
    public static final byte STATE_FALL = 3;
    public static final byte STATE_ATTACK = 4;
    public static final byte STATE_HURT = 5;
    public static final byte STATE_LAND = 6;
    public static final byte STATE_DEAD = 7;
    public static final byte STATE_GUARD = 8;
    public static final byte STATE_SLIDE = 9;
    public static final byte STATE_SKILL = 10;
    public static final byte STATE_STUN = 11;
    public static final byte STATE_CAST = 12;
    public static final byte STATE_CLIMB = 13;
    public static final byte STATE_WIN = 14;

    /**
     * Marks "nothing to show": render tests the literal 127 to skip drawing, and advanceFrame's
     * currentState < 40 check keeps it from indexing the tables.
     */
    public static final byte STATE_NONE = 127;

    /**
     * The state advanceFrame switches to when a sequence ends. The constructor overwrites this
     * initial STATE_NONE with 0, so a new player returns to sequence 0 until setState passes
     * another value.
     */
    public byte defaultState = AnimationPlayer.STATE_NONE;

    /**
     * Sets the first dimension of the five static tables once, at class initialization. Changing
     * it later does not resize them, so any animId of 40 or more, or below 0, is out of range for
     * every table.
     */
    static byte maxCategories = 40;
    /**
     * Per animation, a list of sequences indexed by state: each row lists the frame index shown at
     * each step. For example, animation 0's row 1 is {2, 3}, a two-step sequence showing frame 2
     * then frame 3. The [5][] inner arrays made here are replaced wholesale by the constructor.
     */
    static byte[][][] frameLengths = new byte[maxCategories][5][];
    /**
     * Per animation and state, movement per step, stored as three equal thirds of length n, where
     * n is that sequence's length. The first third is the x delta used when mirrored, the second
     * the x delta when not mirrored, and the third the y delta, so each row must hold exactly 3 *
     * n bytes.
     */
    static byte[][][] frameDeltas = new byte[maxCategories][5][];
    /**
     * Per animation and frame, the sprite parts to draw, packed 5 bytes each: rect index, x
     * offset, y offset, mirrored x offset, flip flag. A 10-byte row therefore draws two parts and
     * a 20-byte row four.
     */
    static byte[][][] frameSprites = new byte[maxCategories][][];
    /**
     * Per animation, one {width, height} row per frame, followed by one extra single-byte row.
     * That last row's [0] is the image id passed to SpriteRenderer, so frame indices must stay
     * below length - 1.
     */
    static byte[][][] frameTiming = new byte[maxCategories][][];
    /**
     * Per animation, source rectangles {x, y, width, height} within the image, indexed by the
     * first byte of each part in frameSprites.
     */
    static byte[][][] frameRects = new byte[maxCategories][][];
    byte flags;
    byte currentState = 0;
    byte animationId;
    byte layer;
    /**
     * Index into the current sequence row. advanceFrame increments it and wraps it to 0; setState
     * resets it.
     */
    byte currentFrame;
    byte frameStep;
    byte palette;
    byte zOrder;
    byte spare;
    /**
     * Current draw position; advanceFrame adds the per-step deltas to it, and render passes it to
     * drawFrame.
     */
    short posX;
    short posY;
    /**
     * Size of the last drawn frame, copied from frameTiming by drawFrame, so it only reflects a
     * frame after render has run at least once.
     */
    short boxWidth;
    short boxHeight;
    /**
     * The constructor sets these to the starting position; the shown code never moves them
     * afterwards.
     */
    short originX;
    short baseY;
    short speed;
    short frameWait;
    short tickDelay;
    short stepSize;
    short tickCount;
    short repeatCount;
    /**
     * Selects which x offset, x delta and flip sense are used, in both advanceFrame and drawFrame.
     */
    boolean mirrored = false;
    boolean facingLeft = false;
    short[] slots = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
    short primarySlot = -1;
    short secondarySlot = -1;
    short extraSlot = -1;
    short linkSlot = -1;
    short ownerSlot = -1;
    short targetSlot = -1;
    short effectSlot = -1;
    short soundSlot = -1;
    short eventSlot = -1;

    /**
     * @param x x position.
     * @param y y position.
     * @param animId animation id.
     * @param layerId layer id.
     * @param paletteId palette id.
     * @param initialState initial state.
     * @param mirror mirror.
     * @param speedOrZ speed/z-order.
     */
    public AnimationPlayer(short x, short y, byte animId, byte layerId, byte paletteId, byte initialState,
            boolean mirror, byte speedOrZ) {
        // Builds the tables first, from animId alone, since buildFrameData reads no instance
        // state. An id without a case in its switch yields five null tables, which then replace
        // any entries stored for that id.
        byte[][][] data = buildFrameData(animId);
        posX = x;
        originX = x;
        posY = y;
        baseY = y;
        frameWait = 8;
        repeatCount = 3;
        tickDelay = 10;
        tickCount = 10;
        stepSize = 3;
        animationId = animId;
        layer = layerId;
        palette = paletteId;
        currentState = initialState;
        // The same argument is stored both as draw order and as speed.
        zOrder = speedOrZ;
        speed = (short) speedOrZ;
        // Overrides the field's STATE_NONE initializer, so finished sequences fall back to
        // sequence 0 unless setState supplies a different default.
        defaultState = 0;
        mirrored = mirror;
        // The first store doubles as the range check. An animId outside 0..39 throws here, and the
        // catch prints a message and returns. The instance fields above are already set, but none
        // of the five tables gets an entry for this id.
        try {
            frameSprites[animId] = data[0];
        } catch (Exception ex) {
            System.out.println("PropCategoryNum is Too much!!!!!!!!!");
            return;
        }
        // The tables are static and keyed only by animId, so every player built with the same id
        // replaces the shared entries with freshly built arrays of identical content.
        frameLengths[animId] = data[1];
        frameDeltas[animId] = data[2];
        frameTiming[animId] = data[3];
        frameRects[animId] = data[4];
        data = null;
    }

    /**
     * Loads the sprite image of this animation when its layer bank is empty.
     */
    public void draw() {
        // Only requests the image when the bank for this player's layer is empty; otherwise
        // nothing happens. The image id is the single byte in frameTiming's trailing row; for
        // animation 0 that row is {25}, so id 25 is requested. No frame is drawn here; drawing
        // happens in render.
        if (SpriteRenderer.isBankEmpty(layer))
            SpriteRenderer.getImage(frameTiming[animationId][frameTiming[animationId].length - 1][0]);
    }

    /**
     * Draws the current frame at the current position unless the state is STATE_NONE (127). It
     * does not advance anything, so callers pair it with advanceFrame to animate.
     */
    public void render() {
        if (currentState != 127)
            drawFrame(posX, posY, currentFrame, mirrored, palette);
        if (animationId == 10)
            ;
    }

    /**
     * Moves by the current step's deltas and falls back to the default state at the end of the sequence.
     */
    public void advanceFrame() {
        // Only states below 40 are stepped, which excludes STATE_NONE (127). The state must still
        // be a valid row for this animation, or the lookups below index past the table.
        if (currentState < 40) {
            // When mirrored, the x delta comes from the first third of the delta row; otherwise
            // from the second third, offset by the sequence length n. Trace for animation 0, state
            // 1 (deltas {6, -6, -6, 6, 0, 0}, n = 2), step 0: mirrored adds 6, unmirrored reads
            // index 0 + 2 and adds -6.
            if (mirrored)
                posX += frameDeltas[animationId][currentState][frameStep];
            else
                posX += frameDeltas[animationId][currentState][frameStep + frameLengths[animationId][currentState].length];
            // The y delta always comes from the last third, at index step + 2n. In the trace
            // above, that is index 4, which holds 0, so the sprite only moves horizontally.
            posY += frameDeltas[animationId][currentState][frameStep + frameLengths[animationId][currentState].length * 2];
            // The frame shown is taken from the same step whose deltas were just applied, before
            // the step index advances.
            currentFrame = frameLengths[animationId][currentState][frameStep];
            frameStep++;
            // After the last step, the step index wraps to 0 and the state drops to defaultState.
            // Continuing the trace, step 1 adds -6 when mirrored or +6 when not, and shows frame
            // 3. The step index then reaches 2 = n, so the walk cycle ends with zero net
            // displacement and the default state takes over. If defaultState is STATE_NONE, later
            // calls do nothing and render draws nothing.
            if (frameStep >= frameLengths[animationId][currentState].length) {
                frameStep = 0;
                currentState = defaultState;
            }
        }
    }

    /**
     * @param x x position.
     * @param y y position.
     * @param frame animation frame.
     * @param mirror mirror.
     * @param palette palette id.
     */
    private void drawFrame(int x, int y, int frame, boolean mirror, int palette) {
        // Records the frame's box size from its frameTiming row. For animation 0, frame 2, that
        // row is {32, 40}.
        boxWidth = (short) frameTiming[animationId][frame][0];
        boxHeight = (short) frameTiming[animationId][frame][1];
        // each part: rect index, x, y, mirrored x, flip flag
        for (int index = 0; index < frameSprites[animationId][frame].length; index += 5)
            if (!mirrored) {
                SpriteRenderer.addSpriteRegion(frameTiming[animationId][frameTiming[animationId].length - 1][0],
                        x + frameSprites[animationId][frame][index + 1], y + frameSprites[animationId][frame][index + 2],
                        frameRects[animationId][frameSprites[animationId][frame][index]][0],
                        frameRects[animationId][frameSprites[animationId][frame][index]][1],
                        frameRects[animationId][frameSprites[animationId][frame][index]][2],
                        frameRects[animationId][frameSprites[animationId][frame][index]][3], 36,
                        frameSprites[animationId][frame][index + 4] != 0 ? (byte) 1 : (byte) 0,
                        palette);
            } else
                SpriteRenderer.addSpriteRegion(frameTiming[animationId][frameTiming[animationId].length - 1][0],
                        x + frameSprites[animationId][frame][index + 3], y + frameSprites[animationId][frame][index + 2],
                        frameRects[animationId][frameSprites[animationId][frame][index]][0],
                        frameRects[animationId][frameSprites[animationId][frame][index]][1],
                        frameRects[animationId][frameSprites[animationId][frame][index]][2],
                        frameRects[animationId][frameSprites[animationId][frame][index]][3], 36,
                        frameSprites[animationId][frame][index + 4] == 0 ? (byte) 1 : (byte) 0,
                        palette);
    }

    /**
     * @param aniID animation id.
     * @return frame data tables.
     */
    public byte[][][] buildFrameData(byte aniID) {
        // Slot order matches the constructor's stores: 0 sprite parts, 1 sequences, 2 deltas, 3
        // frame boxes plus image-id row, 4 source rects. For each id, the data[2] rows must be
        // three times the length of the matching data[1] rows, and data[3] must have one more row
        // than there are frames.
        byte[][][] data = new byte[5][][];
        switch (aniID) {
            // Two sequences: sequence 0 shows frame 0 three times, then frame 1 three times, with
            // no movement. Sequence 1 shows frames 2 and 3, moving 6 one way, then 6 back.
            case 0:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 1 },
                        { 1, 4, 0, 8, 0, 2, 0, -28, 0, 0 },
                        { 3, 4, -28, 0, 0, 1, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 6, -6, -6, 6, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 18, 29 },
                        { 18, 29 },
                        { 32, 40 },
                        { 20, 40 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 18, 29 },
                        { 18, 0, 20, 28 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Laid out like case 0, with the x deltas of sequence 1 in the opposite order and five
            // source rects instead of four.
            case 1:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0, 4, 2, -25, 3, 0 },
                        { 2, 5, 0, 6, 0, 3, 0, -25, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { -6, 6, 6, -6, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 21, 29 },
                        { 21, 29 },
                        { 32, 39 },
                        { 24, 39 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 38, 0, 21, 29 },
                        { 59, 0, 21, 29 },
                        { 80, 0, 21, 28 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Same sequence layout as cases 0 and 1, with a smaller horizontal sway of 3 in
            // sequence 1.
            case 2:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0, 4, 5, -28, 4, 0 },
                        { 3, 0, -28, 0, 0, 2, 3, 0, 4, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { -3, 3, 3, -3, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 32, 27 },
                        { 25, 26 },
                        { 25, 40 },
                        { 32, 40 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 0, 29, 32, 27 },
                        { 32, 29, 25, 26 },
                        { 57, 29, 25, 31 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Same sequence layout, but every delta is zero, so neither sequence moves the player.
            case 3:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 4, 0, 4, 0, 3, 0, -27, 0, 0 },
                        { 4, 3, -27, 5, 0, 2, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 23, 27 },
                        { 23, 27 },
                        { 32, 39 },
                        { 24, 39 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 0, 56, 23, 27 },
                        { 23, 56, 23, 27 },
                        { 46, 60, 24, 27 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Zero-movement layout like case 3. The part rows place a second rect above the first
            // (y offset -32).
            case 4:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0, 4, 4, -32, 1, 0 },
                        { 3, 0, -32, 0, 0, 2, 4, 0, 7, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 22, 32 },
                        { 22, 32 },
                        { 21, 44 },
                        { 32, 44 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 70, 60, 22, 32 },
                        { 82, 28, 22, 32 },
                        { 92, 60, 21, 32 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Same layout as case 0, swaying by 4 in sequence 1.
            case 5:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0, 4, 3, -28, 4, 0 },
                        { 3, 0, -28, 0, 0, 2, 4, 0, 5, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 0, 0, 1, 1, 1 },
                        { 2, 3 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { -4, 4, 4, -4, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 22, 27 },
                        { 22, 27 },
                        { 23, 40 },
                        { 32, 40 },
                        { 25 }
                };
                data[4] = new byte[][] {
                        { 0, 83, 22, 27 },
                        { 22, 83, 22, 27 },
                        { 44, 87, 23, 28 },
                        { 67, 92, 32, 12 },
                        { 101, 0, 16, 12 }
                };
                break;
            // Sequence 0 is frame 0 alone; sequence 1 plays frames 0, 1, 2. All deltas are zero,
            // and each frame draws a single part.
            case 9:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 },
                        { 0, 1, 2 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 32, 32 },
                        { 31, 29 },
                        { 57, 45 },
                        { 31 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 32, 32 },
                        { 33, 0, 31, 29 },
                        { 1, 32, 57, 45 }
                };
                break;
            // A single sequence alternating two frames, so only state 0 is valid for this id.
            case 10:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 27, 31 },
                        { 30, 32 },
                        { 20 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 27, 31 },
                        { 27, 0, 30, 32 }
                };
                break;
            // Sequence 0 plays frames 0 and 1; sequence 1 plays frames 2 through 5. Each frame is
            // one unshifted part with its own rect.
            case 11:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0 },
                        { 3, 0, 0, 0, 0 },
                        { 4, 0, 0, 0, 0 },
                        { 5, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1 },
                        { 2, 3, 4, 5 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 43, 44 },
                        { 44, 46 },
                        { 43, 42 },
                        { 50, 38 },
                        { 49, 38 },
                        { 52, 27 },
                        { 3 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 43, 44 },
                        { 43, 0, 44, 46 },
                        { 0, 44, 43, 42 },
                        { 43, 46, 50, 38 },
                        { 87, 0, 49, 38 },
                        { 93, 38, 52, 27 }
                };
                break;
            // Two frames of four parts each, drawn from only three rects. The parts differ only in
            // which of rects 1 and 2 appears at the two -71 offsets, giving an alternating detail
            // over an unchanged base.
            case 13:
                data[0] = new byte[][] {
                        { 0, 0, 0, 43, 0, 0, 43, 0, 0, 1, 2, 22, -71, 55, 0, 1, 55, -71, 22, 0 },
                        { 0, 0, 0, 43, 0, 0, 43, 0, 0, 1, 1, 22, -71, 55, 0, 2, 55, -71, 22, 0 }
                };
                data[1] = new byte[][] {
                        { 0 },
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 86, 78 },
                        { 86, 78 },
                        { 8 }
                };
                data[4] = new byte[][] {
                        { 0, 7, 43, 71 },
                        { 9, 0, 9, 7 },
                        { 18, 0, 9, 7 }
                };
                break;
            // In sequence 0's delta row {0, 0, 0, 1, -4, 3, 0, 0, 0}, n = 3. Mirrored steps add
            // nothing, while unmirrored steps add 1, then -4, then 3 to x, for zero net drift.
            case 14:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 0, 4, 0, 4, 0, 1, 0, -17, 0, 0 },
                        { 0, 1, 0, 2, 0, 2, 0, -21, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1, 2 },
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 1, -4, 3, 0, 0, 0 },
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 13, 16 },
                        { 21, 26 },
                        { 16, 28 },
                        { 14 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 13, 16 },
                        { 13, 0, 21, 9 },
                        { 13, 9, 16, 7 }
                };
                break;
            // Sequence 0's delta row {0, 0, 0, 0, 1, -1} has n = 2, so x never changes and y moves
            // down 1, then back up 1. Sequence 3 repeats sequence 0's frames without that bob.
            case 15:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0 },
                        { 3, 0, 0, 0, 0 },
                        { 4, 0, 0, 0, 0 },
                        { 5, 0, 0, 0, 0 },
                        { 6, 0, 0, 0, 0 },
                        { 7, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1 },
                        { 2, 3 },
                        { 4, 5, 6, 7 },
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 1, -1 },
                        { 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 27, 24 },
                        { 27, 20 },
                        { 30, 15 },
                        { 29, 16 },
                        { 23, 22 },
                        { 16, 26 },
                        { 10, 31 },
                        { 6, 29 },
                        { 9 }
                };
                data[4] = new byte[][] {
                        { 0, 32, 27, 24 },
                        { 0, 56, 28, 20 },
                        { 27, 32, 30, 15 },
                        { 28, 47, 29, 16 },
                        { 57, 41, 23, 22 },
                        { 80, 37, 16, 26 },
                        { 96, 32, 10, 31 },
                        { 106, 34, 6, 29 }
                };
                break;
            // Sequence 2 lists each of frames 6 to 9 twice, so each stays on screen for two
            // advanceFrame calls instead of one.
            case 16:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0 },
                        { 3, 0, 0, 0, 0 },
                        { 4, 0, 0, 0, 0 },
                        { 5, 0, 0, 0, 0 },
                        { 6, 0, 0, 0, 0 },
                        { 7, 0, 0, 0, 0 },
                        { 8, 0, 0, 0, 0 },
                        { 9, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1, 2, 3 },
                        { 4, 5 },
                        { 6, 6, 7, 7, 8, 8, 9, 9 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 28, 32 },
                        { 31, 32 },
                        { 30, 32 },
                        { 30, 32 },
                        { 26, 16 },
                        { 26, 16 },
                        { 23, 22 },
                        { 16, 26 },
                        { 10, 31 },
                        { 6, 29 },
                        { 9 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 28, 32 },
                        { 28, 0, 31, 32 },
                        { 59, 0, 30, 32 },
                        { 89, 0, 30, 32 },
                        { 27, 63, 25, 16 },
                        { 52, 63, 26, 16 },
                        { 57, 41, 23, 22 },
                        { 80, 37, 16, 26 },
                        { 96, 32, 10, 31 },
                        { 106, 34, 6, 29 }
                };
                break;
            // Two frames whose rects {27, 63, ...} and {52, 63, ...} match the ones frames 4 and 5
            // use in case 16, looping as a single sequence.
            case 17:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 26, 16 },
                        { 26, 16 },
                        { 9 }
                };
                data[4] = new byte[][] {
                        { 27, 63, 25, 16 },
                        { 52, 63, 26, 16 }
                };
                break;
            // Three parts per frame; only the third part has its flip byte set, so it is flipped
            // when unmirrored and unflipped when mirrored. The delta row {0, 0, -1, 1, 0, 0} moves
            // x only when unmirrored: -1, then +1.
            case 18:
                data[0] = new byte[][] {
                        { 0, 10, -2, 10, 0, 1, 0, 0, 35, 0, 1, 35, 0, 0, 1 },
                        { 0, 9, -2, 9, 0, 2, 0, 0, 34, 0, 2, 34, 0, 0, 1 }
                };
                data[1] = new byte[][] {
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, -1, 1, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 45, 27 },
                        { 43, 27 },
                        { 11 }
                };
                data[4] = new byte[][] {
                        { 10, 0, 25, 25 },
                        { 0, 3, 10, 11 },
                        { 1, 14, 9, 11 }
                };
                break;
            // Cases of this shape are one static frame: one part at the origin, a one-step
            // sequence and no movement. Only their box size and image id differ.
            case 19:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 17, 12 },
                        { 0 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 17, 12 }
                };
                break;
            case 20:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 26, 11 },
                        { 4 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 26, 11 }
                };
                break;
            case 23:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 },
                        { 2, 0, 0, 0, 0 },
                        { 3, 0, 0, 0, 0 },
                        { 4, 0, 0, 0, 0 },
                        { 5, 0, 0, 0, 0 },
                        { 6, 0, 0, 0, 0 },
                        { 7, 0, 0, 0, 0 },
                        { 8, 0, 0, 0, 0 },
                        { 9, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0, 1, 2, 3 },
                        { 4, 5 },
                        { 6, 6, 7, 7, 8, 8, 9, 9 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 28, 32 },
                        { 31, 32 },
                        { 30, 32 },
                        { 30, 32 },
                        { 26, 16 },
                        { 26, 16 },
                        { 23, 22 },
                        { 16, 26 },
                        { 10, 31 },
                        { 6, 29 },
                        { 9 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 28, 32 },
                        { 28, 0, 31, 32 },
                        { 59, 0, 30, 32 },
                        { 89, 0, 30, 32 },
                        { 27, 63, 25, 16 },
                        { 52, 63, 26, 16 },
                        { 57, 41, 23, 22 },
                        { 80, 37, 16, 26 },
                        { 96, 32, 10, 31 },
                        { 106, 34, 6, 29 }
                };
                break;
            // One frame of four parts. Sequence 1 repeats frame 0 ten times, with a delta row of
            // 30 zeros matching its length, so it holds the frame still for ten steps. The box
            // height of 127 comes straight from the table.
            case 26:
                data[0] = new byte[][] {
                        { 1, 21, 0, 0, 0, 1, 0, 0, 21, 1, 0, 19, -61, 20, 0, 0, 19, -91,
                                20, 0 }
                };
                data[1] = new byte[][] {
                        { 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 42, 127 },
                        { 12 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 3, 36 },
                        { 3, 0, 21, 61 }
                };
                break;
            case 27:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 9, 11 },
                        { 27 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 9, 11 }
                };
                break;
            case 28:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 26, 10 },
                        { 17 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 26, 10 }
                };
                break;
            // Sequence 1 alternates the two frames in place; sequence 0 holds frame 0.
            case 29:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 },
                        { 1, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 },
                        { 0, 1 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 },
                        { 0, 0, 0, 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 19, 19 },
                        { 19, 19 },
                        { 6 }
                };
                data[4] = new byte[][] {
                        { 14, 0, 19, 19 },
                        { 34, 0, 19, 19 }
                };
                break;
            case 30:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 33, 80 },
                        { 33 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 33, 80 }
                };
                break;
            case 31:
                data[0] = new byte[][] {
                        { 0, 0, 0, 0, 0 }
                };
                data[1] = new byte[][] {
                        { 0 }
                };
                data[2] = new byte[][] {
                        { 0, 0, 0 }
                };
                data[3] = new byte[][] {
                        { 32, 95 },
                        { 16 }
                };
                data[4] = new byte[][] {
                        { 0, 0, 32, 95 }
                };
                break;
            // Ids without a case, such as 6 to 8, 12 and 21, return five null slots. Storing those
            // nulls leaves every later lookup for that id failing with a null dereference.
            default:
                break;
        }
        return data;
    }

    /**
     * @param state new state.
     * @param defaultState default state.
     */
    public void setState(byte state, byte defaultState) {
        // Restarting at step 0 matters: a step index left over from a longer sequence could index
        // past the end of the new sequence's rows. The change takes effect on the next
        // advanceFrame; until then render keeps showing the old currentFrame.
        frameStep = 0;
        currentState = state;
        this.defaultState = defaultState;
    }
}
