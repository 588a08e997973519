/*
 * Loads a tile map from a bundled resource into static arrays, queues the background and the
 * visible tiles to SpriteRenderer on each render, steers the static scroll offsets toward a
 * character, and answers point and box queries against tile property bits or against entities in
 * world.enemies. Most state is static, so every instance shares one loaded map, one view size and
 * one camera. setLevel (through loadMap) must run before drawTiles or the tile queries, which read
 * tiles, mapSize and the tile sizes. Cells are stored column by column: index = column *
 * mapSize[1] + row.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameMap {

    static final int FIRST_MAP = 0;
    static int viewWidth, viewHeight;

    /**
     * One byte per cell, column-major, where -1 marks an empty cell; null after clearMap or when
     * no level has loaded.
     */
    static byte[] tiles;

    int pixelY;
    int pixelX;
    /**
     * Must be assigned before any entity query, since those read world.enemies and world.player
     * with no null check on world.
     */
    static GameLogic world;
    
    short prevX, prevY;
    byte animTick = 0;
    boolean dirty;
    static byte fillValue = 0;
   
    short bufferX, bufferY;
    static byte flagMask = 0;
    /**
     * mapSize[0] is the number of columns and mapSize[1] the number of rows, each read as an
     * unsigned byte, so 0 to 255.
     */
    static int[] mapSize = new int[2];
    /**
     * Property bits for each tile image, indexed by the low six bits of a tile byte; the queries
     * test bit 3 (isDoor), 10 (isPassable), 11 (canStand) and 12 (canWalk).
     */
    static short[] tileProps;
    byte mapId;
    /**
     * Written by clearOfPickups and clearOfHazards on a hit; otherwise it keeps its last value.
     */
    short groundY;
    /**
     * Camera top-left in map pixels, shared by every drawing method.
     */
    static int scrollX, scrollY;
    
    short anchorX;
    /**
     * Written by snapToEntity only when it returns true.
     */
    short snapX;
    
    short anchorY;
    byte phase;
    
    static byte tileWidth, tileHeight;

    String[] tileNames;

    public void clearMap() {
        tiles = null;
    }

    /**
     * The view size is static, so constructing another GameMap replaces it for every instance.
     */
    public GameMap(int x, int y) {
        viewWidth = x;
        viewHeight = y;
        setScroll(0, 0);
    }

    public static void setScroll(int i, int j) {
        scrollX = i;
        scrollY = j;
    }

    /**
     * Each level first drops the old tiles, then sets a starting scroll and loads its resource,
     * and only then loads images, because tileNames is filled by loadMap. An id outside 0 to 6
     * leaves tiles null, so render draws no tiles.
     */
    public void setLevel(int aId) {
        
        mapId = (byte) aId;
        clearMap();
        phase = 0;
        
        switch (mapId) {
            case 0:
               scrollX = 0;
               scrollY = 40;
                loadMap("map0.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
            case 1:
                scrollX = 0;
                scrollY = 40;
                loadMap("map1.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
            case 2:
                scrollX = 0;
                // The negative start stays until followCamera clamps it to 0; until then drawTiles
                // computes negative indices, e.g. -80 / 16 = -5 with 16-pixel tiles, which its
                // bounds check skips.
                scrollY = -80;
                loadMap("map2.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
            case 3:
                scrollX = 0;
                scrollY = -80;
                loadMap("map3.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
            case 4:
                scrollX = 0;
                scrollY = 40;
               loadMap("map4.dat");
               SpriteRenderer.loadMapImages(tileNames,1);
               break;
            case 5:
                scrollX = 0;
                scrollY = 280;
                loadMap("map5.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
            case 6:
                scrollX = 0;
                scrollY = 280;
                loadMap("boss.dat");
                SpriteRenderer.loadMapImages(tileNames,1);
                break;
        }
    }

    public void drawBackground(Graphics g) {
        // Every listed level queues image 1 at the scroll position; any other id queues nothing.
        switch (mapId) {
            case 0:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
            case 1:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
            case 2:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
            case 3:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
            case 4:
               SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
               break;
            case 5:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
            case 6:
                SpriteRenderer.addSprite(1,scrollX, scrollY, 20, (byte) 0,0);
                break;
        }
    }

    public void drawTiles() {
        // First visible cell; for example scrollX 40, scrollY 40, 16-pixel tiles and 30 rows give
        // 2 * 30 + 2 = 62.
        int startIndex = (scrollX / tileWidth) * mapSize[1] + (scrollY / tileHeight);
        // Despite the names, numRows counts columns across the view and tilesPerRow counts cells
        // down each column; the +2 covers partial tiles at both edges, e.g. 240 / 16 + 2 = 17
        // columns.
        int numRows    = (viewWidth  / tileWidth)  + 2;
        int tilesPerRow = (viewHeight  / tileHeight)  + 2;

        for (int row = 0; row < numRows; ++row) {
            int rowStart = startIndex + row * mapSize[1];
            for (int idx = rowStart; idx < rowStart + tilesPerRow; ++idx) {
                // The bounds check keeps reads inside the array for scroll positions near or past
                // the map edges, and -1 cells are not drawn.
                if ((idx < tiles.length) && (idx >= 0) && (tiles[idx] != -1)) {
                    int imgIndex   = getTileIndex(tiles[idx]);
                    // pixelY holds the column times tileHeight and is passed as the x argument,
                    // while pixelX holds the row times tileWidth and is passed as y.
                    pixelY         = (idx / mapSize[1]) * tileHeight;
                    pixelX         = (idx % mapSize[1]) * tileWidth;
                    int transform = 0;
                    // getTileKind can only return 0 to 3, so transform always ends up equal to the
                    // kind taken from bits 6 and 7.
                    switch (getTileKind(tiles[idx])) {
                        case 0:
                            transform = 0;
                            break;
                        case 1:
                            transform = 1;
                            break;
                        case 2:
                            transform = 2;
                            break;
                        case 3:
                            transform = 3;
                            break;
                    }
                    // Tile images are looked up at 100 plus the tile's image index.
                    SpriteRenderer.addSpriteRegion(imgIndex+100, pixelY, pixelX, 
                            0, 0, tileWidth, tileHeight, 20, (byte) transform, 10);
                }
            }
        }
    }

    /**
     * The background is queued before the tiles, and update runs last; with tiles null only the
     * background is queued.
     */
    public void render(Graphics g) {
        drawBackground(g);
        if (tiles != null) {
            this.drawTiles();
            
        }
        update();
    }

    /**
     * Every level case breaks at once, so a call changes no state.
     */
    public void update() {
        switch (mapId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
        }
    }

    /**
     * Moves scrollX only while Player.onPlatform is set, and scrollY on every call, each by at
     * most a fixed step toward a target, so the view eases instead of jumping.
     */
    public void followCamera(int charX, int charY, boolean reversed) {
        int shiftHorizontal = 45;
        int shiftVertical = 160;
        int minMargin = 6;
        int tolerance = 12;

        // The target keeps charX shiftHorizontal pixels from the left edge, or from the right edge
        // when reversed; within minMargin the camera snaps to it, otherwise it moves minMargin
        // pixels. Example: charX 200, scrollX 100, not reversed: target 155, gap 55, so scrollX
        // becomes 106.
        if (Player.onPlatform) { //scroll in X mode
            if (reversed) {
                if (Math.abs(charX - (scrollX + viewWidth - shiftHorizontal)) <= minMargin) {
                    scrollX = charX - (viewWidth - shiftHorizontal);
                } else {
                    if ((charX - scrollX) < viewWidth - shiftHorizontal) {
                        scrollX -= minMargin;
                    }

                    if ((charX - scrollX) > (viewWidth - shiftHorizontal)) {
                        scrollX += minMargin;
                    }

                }
            } else {

                if (Math.abs(charX - (scrollX + shiftHorizontal)) <= minMargin) {
                    scrollX = charX - shiftHorizontal;
                } else {
                    if ((charX - scrollX) > shiftHorizontal) {
                        scrollX += minMargin;
                    }

                    if ((charX - scrollX) < shiftHorizontal) {
                        scrollX -= minMargin;
                    }

                }
            }
            // Clamped to 0 first and then to the last full view; because min runs last, a map
            // narrower than the view leaves scrollX negative.
            scrollX = (short) Math.max(scrollX, 0);
            scrollX = (short) Math.min(scrollX, mapSize[0] * tileWidth - viewWidth);

        }
        // The vertical camera steps by tolerance pixels until it is within tolerance of charY -
        // shiftVertical, and then snaps there. Upward steps are skipped while Player.invulnerable
        // is set.
        if (Math.abs(scrollY - charY) > shiftVertical) {
            Player player = world.player;
            if (!Player.invulnerable  ) {
                // Whether scrollY lies above or below the target, this branch adds tolerance.
                // Example: charY 400, scrollY 100: distance 300 > 160, target 240, gap 140, so
                // scrollY becomes 112.
                if (Math.abs((scrollY) - (charY - shiftVertical)) >= tolerance) {
                    scrollY += tolerance ;

                } else {
                    scrollY = (short) (charY - shiftVertical);
                }
            }
        }

        // When scrollY and charY are less than shiftVertical apart, scrollY drops by tolerance
        // each call until it is within tolerance of charY - shiftVertical, then snaps there.
        if (Math.abs(scrollY - charY) < shiftVertical) {
            if (Math.abs((scrollY) - (charY - shiftVertical)) >= tolerance) {
                scrollY -= tolerance ;

            } else {
                scrollY = (short) (charY - shiftVertical);
            }
        }
        // Same clamp order as scrollX, 0 first and then the bottom limit, so a map shorter than
        // the view ends negative.
        scrollY = (short) Math.max(scrollY, 0);
        scrollY = (short) Math.min(scrollY, mapSize[1] * tileHeight - viewHeight);
    }

    /**
     * Only a non-empty in-map tile with property bit 10 clear blocks; cells off the map read as -1
     * and pass. Unlike canStand there is no tiles == null check, so a map must be loaded.
     */
    public boolean isPassable(int aX, int aY) {

        boolean canPass = true;

        if ((tileAt(aX, aY) != -1) && !SpriteRenderer.testBit(tileProps[getTileIndex(tileAt(aX, aY))], (byte) 10)) {
            canPass = false;
        }
        return canPass;
    }

    public final boolean collidesRect(int aX, int aY, int aPxWidth, int aPxlHeight) {
        boolean result = false;

        return result;
    }

    public boolean hitsSolid(int aX, int aY, int aPxWidth, int aPxlHeight) {
        boolean solid = false;

        return solid;
    }

    public boolean isLocked(int aX) {
        boolean solid = false;

        return solid;
    }

    /**
     * True only for a non-empty tile with property bit 3 set; with no map loaded it returns false.
     */
    public final boolean isDoor(int aX, int aY) {
        if (tiles == null) {
            return false;
        }
        if (tileAt(aX, aY) == -1) {
            return false;
        }
        if (SpriteRenderer.testBit(tileProps[getTileIndex(tileAt(aX, aY))], (byte) 3)) {
            return true;
        }
        return false;
    }

    /**
     * True with no map loaded or off the map; otherwise the tile must be empty or have bit 11 set.
     */
    public final static boolean canStand(int aX, int aY) {
        if (tiles == null) {
            return true;
        }
        if ((tileAt(aX, aY) != -1) && !SpriteRenderer.testBit(tileProps[getTileIndex(tileAt(aX, aY))], (byte) 11)) {
            return false;
        }
        return true;
    }

    public final static boolean alwaysAllows(int aX, int aY) {
        return true;
    }

    /**
     * Any entity with animationId 15 can clear the result and nothing sets it back, so one
     * blocking entity is enough; a null enemies array gives true.
     */
    public final boolean isFreeOfBarriers(int aX, int aY) {
        boolean result = true;
        if (world.enemies != null) {
            for (int i = 0; i < world.enemies.length; i++) {
                if (world.enemies[i].animationId == 15) {
                    // Type 15 entities block a point inside their box (posX..posX+width,
                    // posY-boxHeight..posY), or a point whose right side, extended by the
                    // player's reach, overlaps that box. The bounds are strict.
                    if (aX > world.enemies[i].posX && aX < world.enemies[i].posX + world.enemies[i].boxWidth && aY > world.enemies[i].posY - world.enemies[i].boxHeight && aY < world.enemies[i].posY) {
                        result = false;
                    }
                    if (aX + world.player.reach > world.enemies[i].posX && aX < world.enemies[i].posX + world.enemies[i].boxWidth && aY > world.enemies[i].posY - world.enemies[i].boxHeight && aY < world.enemies[i].posY) {
                        result = false;

                    }
                }
            }
        }
        return result;
    }

    /**
     * Tests a 10 by 10 box at (aX + 5, aY) against a 10-pixel strip starting 10 below the top of
     * each animationId 9 entity. Example: posY 200, boxHeight 40 puts the strip at y 170, and a
     * hit sets groundY to 162. State 127 entities are ignored, and since the loop never stops
     * early, the last hit sets groundY.
     */
    public final boolean clearOfPickups(int aX, int aY) {
        boolean result = true;
        if (world.enemies != null) {
            for (int i = 0; i < world.enemies.length; i++) {
                if (world.enemies[i].animationId == 9) {
                    int pickPosX = world.enemies[i].posX;
                    int pickPosY = world.enemies[i].posY - world.enemies[i].boxHeight + 10;
                    if (SpriteRenderer.intersects(aX + 5, aY, 10, 10, pickPosX, pickPosY, world.enemies[i].boxWidth, 10)) {

                        if (world.enemies[i].currentState != 127) {
                            result = false;
                            groundY = (short) (world.enemies[i].posY - world.enemies[i].boxHeight + 2);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * For each animationId 13 entity, a 22 by 10 box at the point is tested against a strip 15
     * high starting 10 above posY; each hit sets groundY to posY - 25, so the last hit wins.
     */
    public final boolean clearOfHazards(int aX, int aY) {
        boolean result = true;
        if (world.enemies != null) {
            for (int i = 0; i < world.enemies.length; i++) {
                if (world.enemies[i].animationId == 13) {
                    int pickPosX = world.enemies[i].posX;
                    int pickPosY = world.enemies[i].posY - 10;
                    if (SpriteRenderer.intersects(aX, aY, 22, 10, pickPosX, pickPosY, world.enemies[i].boxWidth, 15)) {

                        groundY = (short) (world.enemies[i].posY - 25);
                        result = false;

                    }
                }
            }
        }
        return result;
    }

    /**
     * Same rule as canStand, but with property bit 12.
     */
    public boolean canWalk(int aX, int aY) {
        if (tiles == null) {
            return true;
        }
        if ((tileAt(aX, aY) != -1) && !SpriteRenderer.testBit(tileProps[getTileIndex(tileAt(aX, aY))], (byte) 12)) {
            return false;
        }
        return true;
    }

    /**
     * Tests a 28 by 32 box at the point against the full box of each animationId 8 or 9 entity and
     * returns on the first overlap; entity state is not checked.
     */
    public boolean hitsObstacle(int aX, int aY) {
        if (world.enemies != null) {
            for (int i = 0; i < world.enemies.length; i++) {
                if (world.enemies[i].animationId == 8 || world.enemies[i].animationId == 9) {
                    boolean result = SpriteRenderer.intersects(aX, aY, 28, 32, world.enemies[i].posX, world.enemies[i].posY, world.enemies[i].boxWidth, world.enemies[i].boxHeight);
                    if (result) {

                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * animationId 9 entities are tested with a 22 by 33 box against their full box, skipping state
     * 127; animationId 13 entities with a 2-pixel strip at aY + 5 against a 2-pixel strip at posY.
     * On the first hit snapX is set beside the entity: posX 100, width 30, reach 20 gives 79 when
     * aX is left of 100, else 130.
     */
    public boolean snapToEntity(int aX, int aY) {
        if (world.enemies != null) {
            for (int i = 0; i < world.enemies.length; i++) {
                if (world.enemies[i].animationId == 9 || world.enemies[i].animationId == 13) {
                    boolean result = true;
                    if (world.enemies[i].animationId == 9) {
                        result = SpriteRenderer.intersects(aX, aY, 22, 33, world.enemies[i].posX, world.enemies[i].posY, world.enemies[i].boxWidth, world.enemies[i].boxHeight);
                    } else {
                        result = SpriteRenderer.intersects(aX, aY + 5, 22, 2, world.enemies[i].posX, world.enemies[i].posY, world.enemies[i].boxWidth, 2);
                    }
                    if (result) {
                        if (world.enemies[i].animationId == 9 && world.enemies[i].currentState == 127) {
                            continue;

                        }
                        if (aX < world.enemies[i].posX) {

                            snapX = (short) (world.enemies[i].posX - world.player.reach - 1);
                        } else {
                            snapX = (short) (world.enemies[i].posX + world.enemies[i].boxWidth);

                        }
                        return true;

                    }
                }
            }
        }
        return false;

    }

    private static byte tileAt(int aX, int aY) {
        // This uses the same column-major indexing as drawTiles. Coordinates outside the map
        // return -1, which is treated as an empty cell.
        int idx = (aX / tileWidth) * mapSize[1] + (aY / tileHeight);
        // The aY limit is needed because a y past the bottom would otherwise index into the next
        // column; an aX past the right edge is caught by the length check instead. Example with
        // 16-pixel tiles and 30 rows: (35, 70) reads cell 2 * 30 + 4 = 64.
        if (aX >= 0 && aY >= 0 && aY < mapSize[1] * tileHeight && idx < tiles.length) {
            return tiles[idx];
        } else {
            return (byte) -1;
        }
    }

    // A tile byte keeps the transform in bits 6-7 and the image index in bits 0-5.
    public static int getTileKind(int aBitmap) {
        // The & 3 mask makes sign extension harmless: tile byte -128 gives kind 2.
        return (aBitmap >> 6) & 3;
    }

    public static int getTileBit(int aBitmap) {
        // Returns bit 6 of a tile byte, the low bit of the kind: 64 shifts to 128, then to 1.
        return ((aBitmap << 1) >> 7) & 1;
    }

    public static int getTileIndex(int aBitmap) {
        // Example: -128 gives index 0, and -1 gives 63.
        return aBitmap & 63;
    }

    static int toUnsigned(byte aByte) {
        // Example: -1 becomes 255, so map sizes above 127 are kept.
        return (aByte < 0) ? aByte + 256 : aByte;
    }

    /**
     * Draws a horizontally repeated image that moves at anOffsetScrollSpeed percent of the camera:
     * scrollX * speed * 10 / 1000 equals scrollX * speed / 100 in integer math. Example: scrollX
     * 300, speed 50, width 64 gives 150, and the loop advances it to 278, the first copy whose
     * right edge passes scrollX.
     */
    public static void drawRepeatedStrip(int anImageId, int posY, int anOffsetScrollSpeed, int aLayer) {

        int posX = 0;
        int w = SpriteRenderer.getImage(anImageId).getWidth();
        int h = SpriteRenderer.getImage(anImageId).getHeight();
        final int extra = 100;
        // A zero image width makes this division throw ArithmeticException; the 100 extra copies
        // carry the strip well past the view.
        int repeats = viewWidth / w + extra;
        posX  = scrollX * anOffsetScrollSpeed * 10/ 1000;
        while (scrollX - posX >= w){
            posX += w;
        };
        for (int i = 0; i < repeats; i++) {
            SpriteRenderer.addSpriteRegion(anImageId, posX + i * w, posY, 0, 0, w, h, 20, (byte) 0, aLayer);

        }
    }

    /**
     * Objects must be sorted by ascending x, because the loop returns at the first object that
     * starts past the right edge. Positions are scaled by aScale, but the image size is not.
     */
    public void drawScaledSprites(int anImageId, short[][] objCoords, boolean isDecoll, int aLayer,int aScale) {

        int objWidth = (short) SpriteRenderer.getImage(anImageId).getWidth();
        int objHeight = (short) SpriteRenderer.getImage(anImageId).getHeight();
        for (int i = 0; i < objCoords.length; i++) {
            int posX = objCoords[i][0] * aScale;
            int posY = objCoords[i][1] * aScale;
            if (posX > scrollX + viewWidth) {
                return;
            }
            if (posX + objWidth >= scrollX) {
                SpriteRenderer.addSpriteRegion(anImageId, posX, posY, 0, 0, objWidth, objHeight, 20, (byte) 0, aLayer);
            }

        }
    }

    public void drawSprites(int anImageId, short[][] objCoords, boolean isDecoll, int aLayer) {
        int min = 0;

        int objWidth = (short) SpriteRenderer.getImage(anImageId).getWidth();
        int objHeight = (short) SpriteRenderer.getImage(anImageId).getHeight();
        for (int i = 0; i < objCoords.length; i++) {
            byte mult;
            // The row shape is read from the first entry only: two values mean each object is
            // drawn once, and a third gives a repeat count tiled to the right. Example: {100, 50,
            // 3} with a 32-pixel image draws at x 100, 132 and 164.
            if (objCoords[0].length == 2) {
                mult = 1;
            } else {

                mult = (byte) objCoords[i][2];

            }
            int posX = objCoords[i][0];
            int posY = objCoords[i][1];
            // As in drawScaledSprites, this return requires the list to be sorted by x.
            if (posX > scrollX + viewWidth) {
                return;
            }
            if (posX + objWidth * mult >= scrollX) {
                for (int j = 0; j < mult; j++) {
                    SpriteRenderer.addSpriteRegion(anImageId, posX + j * objWidth, posY, 0, 0, objWidth, objHeight, 36, (byte) 0, aLayer);
                }
            }

        }
    }

    /**
     * Reads, in order: column and row counts as unsigned bytes, tile width and height as signed
     * bytes, the column-major tile bytes, a short entry count, then for each entry a length byte,
     * that many name bytes decoded with the platform default charset, and a short of property
     * bits.
     */
    public void loadMap(String aResource) {
        tiles = null;
        tileProps = null;
        // getResourceAsStream returns null for a missing resource; the first read then throws
        // NullPointerException, which the IOException handler does not catch.
        DataInputStream inp = new DataInputStream(this.getClass().getResourceAsStream(aResource));
        try {
            mapSize[0] = toUnsigned(inp.readByte());
            mapSize[1] = toUnsigned(inp.readByte());
            tileWidth = inp.readByte();
            tileHeight = inp.readByte();
            tiles = new byte[mapSize[0] * mapSize[1]];
            inp.readFully(tiles);

            short tablSize = inp.readShort();
            tileNames = new String[tablSize];
            tileProps = new short[tablSize];

            for (int i = 0; i < tablSize; i++) {
                // The length byte is signed, so a name longer than 127 bytes gives a negative size
                // and NegativeArraySizeException.
                byte[] temp = new byte[inp.readByte()];
                inp.readFully(temp);
                tileNames[i] = new String(temp);
                tileProps[i] = inp.readShort();
            }
            inp.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads only the header and tiles in loadMap's format; tileNames and tileProps keep their
     * previous contents.
     */
    private void loadHeader(String aResource) {
        DataInputStream inp = new DataInputStream(this.getClass().getResourceAsStream(aResource));
        try {
            mapSize[0] = toUnsigned(inp.readByte());
            mapSize[1] = toUnsigned(inp.readByte());
            tileWidth = inp.readByte();
            tileHeight = inp.readByte();
            tiles = new byte[mapSize[0] * mapSize[1]];
            inp.readFully(tiles);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads a name table with no header in front of it; any exception is swallowed, leaving the
     * arrays unchanged or partly filled.
     */
    private void loadNames(String aResource) {
        try {
            DataInputStream inp = new DataInputStream(this.getClass().getResourceAsStream(aResource));
            short tablSize = inp.readShort();
            tileNames = new String[tablSize];
            tileProps = new short[tablSize];

            for (int i = 0; i < tablSize; i++) {
                byte[] temp = new byte[inp.readByte()];
                inp.readFully(temp);
                tileNames[i] = new String(temp);
                tileProps[i] = inp.readShort();
            }
        } catch (Exception e) {
        }
    }
}
