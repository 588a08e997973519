/*
 * Serves two roles: an image cache and a per-frame draw list. Images load lazily from
 * /images/<name>.png into slots indexed like IMAGE_NAMES, and map tiles load into numbered banks,
 * each tile with four orientation variants. The add methods cull items through isOnScreen against
 * GameMap.scrollX, GameMap.scrollY and a 240 by 320 view, then write the item's fields into
 * parallel arrays at spriteCursor. releaseSlot queues that slot number and advances the cursor,
 * and drawEntry later reads one slot back and turns it into Graphics calls or a drawSprite call.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer {
	public static Random random = new Random();

	/**
	 * Equals the divisor getMapImage uses to split a map id into bank and tile.
	 */
	public static final int BANK_SIZE = 100;

	//图像文件名称
	public static final String[] IMAGE_NAMES = { "ax", "bg", "box", "che", "cord",
			"cp", "daoju", "dog", "end_tran", "enemy", "fire_pole",
			"firfighting_tap", "flat_roof", "girl", "hp", "interface", "jiaotongdeng",
			"ladder", "loading", "logo", "luntai", "menu", "menukuang",
			"menupoint", "monternet", "npc", "open", "pengtou", "pointer", "role",
			"shandian", "shitou", "sp", "zhong", "menuchar", "yun", "about",
			"zi" };

	// 图像编号
	public static final byte TYPE_ROUND_RECT = 0;
	public static final byte TYPE_RECT = 1;
	public static final byte TYPE_ARC = 2;
	public static final byte TYPE_LINE = 3;
	public static final byte TYPE_TEXT = 4;
	public static final byte TYPE_IMAGE = 5;
	public static final byte TYPE_6 = 6;
	public static final byte TYPE_7 = 7;
	public static final byte TYPE_8 = 8;
	public static final byte TYPE_9 = 9;
	public static final byte TYPE_11 = 11;
	public static final byte TYPE_12 = 12;
	public static final byte TYPE_13 = 13;
	public static final byte TYPE_14 = 14;
	public static final byte TYPE_15 = 15;
	public static final byte TYPE_16 = 16;
	public static final byte TYPE_17 = 17;
	public static final byte TYPE_18 = 18;
	public static final byte TYPE_19 = 19;
	public static final byte TYPE_20 = 20;
	public static final byte TYPE_21 = 21;
	public static final byte TYPE_22 = 22;
	public static final byte TYPE_23 = 23;
	public static final byte TYPE_24 = 24;
	public static final byte TYPE_25 = 25;
	public static final byte TYPE_26 = 26;
	public static final byte TYPE_27 = 27;
	public static final byte TYPE_29 = 29;
	public static final byte TYPE_30 = 30;
	public static final byte TYPE_31 = 31;
	public static final byte TYPE_32 = 32;
	public static final byte TYPE_33 = 33;
	public static final byte TYPE_34 = 34;
	public static final byte TYPE_35 = 35;
	public static final byte TYPE_36 = 36;
	public static final byte TYPE_37 = 37;

	/**
	 * isOnScreen accepts only this anchor and ANCHOR_BOTTOM_LEFT; items with any other anchor are
	 * culled by the add methods that test visibility.
	 */
	public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int ANCHOR_BOTTOM_LEFT = Graphics.BOTTOM
			| Graphics.LEFT;

	/**
	 * A null entry means the image is not loaded yet or its last load failed; either way the next
	 * getImage call tries the file again.
	 */
	private static Image[] images = new Image[SpriteRenderer.IMAGE_NAMES.length];
	/**
	 * Separate cache indexed by id % 4000, filled by drawSprite for ids of 4000 and above.
	 */
	private static Image[] extraImages = new Image[SpriteRenderer.IMAGE_NAMES.length];
	/**
	 * Indexed as mapImages[bank][tile][variant], with variant 0 the plain tile and 1 to 3 its
	 * mirrored, flipped and rotated copies; with 40 banks, a map id passed to getMapImage needs id
	 * / 100 below 40.
	 */
	private static Image[][][] mapImages = new Image[40][][];

	/**
	 * Returns null if the file could not be read; an id outside IMAGE_NAMES throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Image getImage(int id) {
		Image image = images[id];

		if (image == null) {
			image = loadImageFile(IMAGE_NAMES[id]);
			images[id] = image;
		}

		return images[id];
	}
	
	public static Image mirrorImage(Image im) {
		return Image.createImage(im, 0, 0, im.getWidth(), im.getHeight(),
				Sprite.TRANS_MIRROR);
	}

	/**
	 * TRANS_MIRROR_ROT180 mirrors and then turns the image half round, which reflects it top to
	 * bottom.
	 */
	public static Image flipVertical(Image image) {
		return Image.createImage(image, 0, 0, image.getWidth(),
				image.getHeight(), Sprite.TRANS_MIRROR_ROT180);
	}

	public static Image rotate180Image(Image image) {
		return Image.createImage(image, 0, 0, image.getWidth(),
				image.getHeight(), Sprite.TRANS_ROT180);
	}

	/**
	 * Loads image id if needed and returns the cached entry, as getImage does.
	 */
	public static Image ensureImage(int id, int type) {
		getImage(id);

		return images[id];
	}

	/**
	 * Splits a combined map id into bank and tile: 1203 gives bank 12, tile 3; state chooses
	 * variant 0 to 3 as built by loadMapImages.
	 */
	public static Image getMapImage(int type, int state) {
		int bank = type / 100;
		int loc = type % 100;

		return mapImages[bank][loc][state];
	}

	/**
	 * 用于指定bank读图
	 */
	public static Image[] loadMapImages(String[] filenames, int bank) {
		// Releasing the old bank's reference first lets its images be reclaimed before the new set
		// is allocated.
		mapImages[bank] = null;
		// 1->镜像
		// 2->地面倒置
		// 3->旋转180度
		mapImages[bank] = new Image[filenames.length][4];

		// A file that fails to load leaves all four variants of that tile null, and loading
		// carries on with the next name.
		for (int i = 0; i < filenames.length; i++) {
			try {
				mapImages[bank][i][0] = Image.createImage("/images/map/"
						+ filenames[i] + ".png");

				// 镜像图片
				mapImages[bank][i][1] = mirrorImage(mapImages[bank][i][0]);

				//地面倒置
				mapImages[bank][i][2] = flipVertical(mapImages[bank][i][0]);

				//旋转180度
				mapImages[bank][i][3] = rotate180Image(mapImages[bank][i][0]);
			} catch (IOException e) {
			}
		}

		return null;
	}

	public static Image createBlankImage(int width, int height) {
		return Image.createImage(width, height);
	}

	/**
	 * Any failure is printed and reported as null, so callers get null instead of an exception.
	 */
	public static Image loadImageFile(String imageName) {
		try {
			return Image.createImage("/images/" + imageName + ".png");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Only drops the cache entry; the next getImage reloads the file from disk.
	 */
	public static void unloadImage(int id) {
		images[id] = null;
	}

	/**
	 * Swaps all three caches for empty ones of the same sizes, so every image and every map bank
	 * loads again on its next use.
	 */
	public static void clearImageCache() {
		images = null;
		extraImages = null;
		mapImages = null;
		images = new Image[IMAGE_NAMES.length];
		extraImages = new Image[IMAGE_NAMES.length];
		mapImages = new Image[40][][];
	}

	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	public static final byte STATE_2 = 2;
	public static final byte STATE_3 = 3;

	public static final byte SHAPE_0 = 0;
	public static final byte SHAPE_1 = 1;
	public static final byte SHAPE_2 = 2;
	public static final byte SHAPE_3 = 3;
	public static final byte SHAPE_4 = 4;
	public static final byte SHAPE_5 = 5;

	//游戏中所有图片。文字的最大数量
	public static final int MAX_SPRITES = 500;
	/**
	 * Next slot the add methods write; releaseSlot wraps it from 499 back to 0, so after 500
	 * additions older entries are overwritten.
	 */
	static int spriteCursor = 0;
	//所有图像的id 相当于精灵的一个标识索引
	public static int[] slotQueue= new int[MAX_SPRITES];
	/**
	 * Position where releaseSlot writes the next slot number into slotQueue.
	 */
	public static short queueTail = 0;

	//精灵的来源宽度高度
	static short[] srcXs = new short[MAX_SPRITES];
	static short[] srcYs = new short[MAX_SPRITES];
	static short[] srcWidths = new short[MAX_SPRITES];
	static short[] srcHeights = new short[MAX_SPRITES];

	//精灵的坐标 宽度 高度 圆弧 层
	static short[] xs = new short[MAX_SPRITES];
	static short[] ys = new short[MAX_SPRITES];
	static short[] widths = new short[MAX_SPRITES];
	static short[] heights = new short[MAX_SPRITES];
	static short[] arcWidths = new short[MAX_SPRITES];
	static short[] arcHeights = new short[MAX_SPRITES];
	static short[] layers = new short[MAX_SPRITES];

	static short[] imageIds = new short[MAX_SPRITES];

	//锚点
	static int[] anchors = new int[MAX_SPRITES];
	
	/**
	 * Per-slot transform code that drawSprite maps to a Sprite transform: 1 mirror, 2 vertical
	 * flip, 3 half turn.
	 */
	static byte[] transforms = new byte[MAX_SPRITES];

    /**
     * True for a filled shape, false for an outline; its size of 500 matches MAX_SPRITES.
     */
    static boolean [ ] filled=new boolean[500];
    /**
     * For text slots this value also selects the style in drawText, where 0x00ffffff means
     * two-tone.
     */
    static int[] colors=new int[MAX_SPRITES];
    static String[] texts=new String[MAX_SPRITES];
    /**
     * drawEntry draws only the codes TYPE_ROUND_RECT through TYPE_IMAGE; a slot holding any other
     * code draws nothing.
     */
    static byte[] types=new byte[MAX_SPRITES];
	
	public static final byte ANCHOR_15 = 15;
	public static final byte ANCHOR_14 = 14;
	public static final byte ANCHOR_13 = 13;
	public static final byte ANCHOR_12 = 12;
	public static final byte ANCHOR_11 = 11;
	public static final byte ANCHOR_10 = 10;
	public static final byte ANCHOR_9 = 9;
	public static final byte ANCHOR_8 = 8;
	public static final byte ANCHOR_7 = 7;
	public static final byte ANCHOR_6 = 6;
	public static final byte ANCHOR_5 = 5;
	public static final byte ANCHOR_4 = 4;
	public static final byte ANCHOR_3 = 3;
	public static final byte ANCHOR_2 = 2;
	public static final byte ANCHOR_1 = 1;
	public static final byte ANCHOR_0 = 0;
	
	/**
	 * Text is queued without an isOnScreen check, and drawEntry renders it only when type is
	 * TYPE_TEXT.
	 */
	public static void addText(byte type, String value, int x, int y,
                               int anchor, int color,int layer) {
        texts[spriteCursor] = value;
        types[spriteCursor] = type;
        xs[spriteCursor] = (short) x;
        ys[spriteCursor] = (short) y;
        anchors[spriteCursor] = anchor;
        colors[spriteCursor] = color;
        layers[spriteCursor] = (short)layer;
        releaseSlot();
    }

    /**
     * Culls with the same x, y, width and height it stores; with a bottom-left anchor drawEntry
     * treats y as the bottom edge.
     */
    public static void addRect(byte type, int x, int y, int width,
                               int height, boolean fill, int anchor, int color,int layer) {


        if ( !isOnScreen(x, y, width, height,anchor) ) {
            return;
        }
        types[spriteCursor] = type;
        xs[spriteCursor] = (short) x;
        ys[spriteCursor] = (short) y;
        widths[spriteCursor] = (short) width;
        heights[spriteCursor] = (short) height;
        anchors[spriteCursor] = anchor;
        colors[spriteCursor] = color;
        filled[spriteCursor] = fill;
        layers[spriteCursor] = (short)layer;
        releaseSlot();
    }


    public static void addRoundRect(byte type, int x, int y, int width,
                                    int height, int arcWidth, int arcHeight,
                                    boolean filled, int anchor, int color,int layer) {

        if ( !isOnScreen(x, y, width, height,anchor) ) {
            return;
        }

        types[spriteCursor] = type;
        xs[spriteCursor] = (short) x;
        ys[spriteCursor] = (short) y;
        widths[spriteCursor] = (short) width;
        heights[spriteCursor] = (short) height;
        arcWidths[spriteCursor] = (short) arcWidth;
        arcHeights[spriteCursor] = (short) arcHeight;
        // The parameter named filled hides the static array, so the array is reached through the
        // class name here.
        SpriteRenderer.filled[spriteCursor] = filled;
        anchors[spriteCursor] = anchor;
        colors[spriteCursor] = color;
        layers[spriteCursor] = (short)layer;
        releaseSlot();
    }
	
	/**
	 * Culls against the whole image size and records the whole image as the source region, so the
	 * image is loaded here if it is not cached yet.
	 */
	public static void addSprite(int id, int x, int y, int anchor,
			byte transform,int layer) {


		if ( !isOnScreen(x, y, getImage(id).getWidth(), getImage(id).getHeight(),anchor) ) {
			return;
		}

		imageIds[spriteCursor] = (short) id;
		xs[spriteCursor] = (short) x;
		ys[spriteCursor] = (short) y;
		srcXs[spriteCursor] = (short) 0;
		srcYs[spriteCursor] = (short) 0;
		srcWidths[spriteCursor] = (short) getImage(id).getWidth();
		srcHeights[spriteCursor] = (short) getImage(id).getHeight();
		anchors[spriteCursor] = anchor;
		transforms[spriteCursor] = transform;
		layers[spriteCursor] = (short)layer;
		types[spriteCursor] = TYPE_IMAGE;
		releaseSlot();
	}

	/**
	 * x0 and y0 give the region's corner inside the image; width and height size both the culled
	 * box and the source region.
	 */
	public static void addSpriteRegion(int id, int x, int y, int x0, int y0,
			int width, int height, int anchor, byte transform,int layer) {


		if ( !isOnScreen(x, y, width, height,anchor) ) {
			return;
		}

		imageIds[spriteCursor] = (short) id;
		xs[spriteCursor] = (short) x;
		ys[spriteCursor] = (short) y;
		srcXs[spriteCursor] = (short) x0;
		srcYs[spriteCursor] = (short) y0;
		srcWidths[spriteCursor] = (short) width;
		srcHeights[spriteCursor] = (short) height;
		anchors[spriteCursor] = anchor;
		transforms[spriteCursor] = transform;
		layers[spriteCursor] = (short)layer;
		types[spriteCursor] = TYPE_IMAGE;
		releaseSlot();
	}

	/**
	 * spriteData holds a source region as x, y, width and height in its first four entries; any
	 * later entries are ignored.
	 */
	public static void addSpriteFromArray(int id, int x, int y,
			short[] spriteData, int anchor, byte transform,int layer) {


		if ( !isOnScreen(x, y, spriteData[2], spriteData[3],anchor) ) {
			return;
		}

		imageIds[spriteCursor] = (short) id;
		xs[spriteCursor] = (short) x;
		ys[spriteCursor] = (short) y;
		srcXs[spriteCursor] = (short) (spriteData[0]);
		srcYs[spriteCursor] = (short) (spriteData[1]);
		srcWidths[spriteCursor] = (short) (spriteData[2]);
		srcHeights[spriteCursor] = (short) (spriteData[3]);
		anchors[spriteCursor] = anchor;
		transforms[spriteCursor] = transform;
		layers[spriteCursor] = (short)layer;
		types[spriteCursor] = TYPE_IMAGE;
		releaseSlot();
	}

	/**
	 * Resolves the image from the id, culls the destination box, clamps the source region to the
	 * image and draws it with the given anchor; a trans of 0 or anything other than 1 to 3 draws
	 * the region untransformed.
	 */
	public static void drawSprite(Graphics g, int id, int x, int y, int x0,
			int y0, int width, int height, int anchor, int trans) {
		Image image;
		// ids 100 to 3999 are map bank images (variant 0, transformed later by drawRegion); 4000
		// and up index extraImages by id % 4000, loaded on first use like getImage.
		if (id >= 100) {
			if (id < 4000) {
				image = getMapImage(id, 0);
			} else {
				if (extraImages[id % 4000] == null) {
					extraImages[id % 4000] = loadImageFile(IMAGE_NAMES[id % 4000]);
				}
				image = extraImages[id % 4000];
			}
		} else {
			image = getImage(id);
		}

		

				if ( !isOnScreen(x, y, width, height,anchor) ) {
					return;
				}

				//各绘制状态转为指定的绘制状态
				{

					int tern = 0;
					// Codes 1 to 3 follow the variant order of loadMapImages: mirror, vertical
					// flip, half turn.
					switch (trans) {
					case 1:
						tern = Sprite.TRANS_MIRROR;
						break;
					case 2:
						tern = Sprite.TRANS_MIRROR_ROT180;
						break;
					case 3:
						tern = Sprite.TRANS_ROT180;
						break;
					}

					// Trims the region at the image's right edge: x0 40 with width 30 on a 60-wide
					// image leaves width 20.
					if (x0 + width >= image.getWidth()) {
						width = image.getWidth() - x0;
					}
					if (y0 + height >= image.getHeight()) {
						height = image.getHeight() - y0;
					}

					// A region starting at or beyond the image edge ends with zero or negative
					// size and is skipped.
					if (width <= 0 || height <= 0) {
						return;
					}

					// Negative offsets are rejected rather than clamped.
					if (x0 < 0 || y0 < 0)
						return;

					g.drawRegion(image, x0, y0, width, height, tern, x, y,
							anchor);
				}

	}

	/**
	 * testBit(5, 2) is true because 5 is binary 101 and bit 2 is set.
	 */
	public static boolean testBit(short bits, byte pos) {
		return ((bits >> pos) & 1) == 1;
	}

	/*
	 * 检查图片是否屏幕上 左和上
	 */
	public final static boolean isOnScreen(int x,int y,int w,int h,int anchor)
	{
		// Shifts the box by the scroll position into view coordinates and tests it against a 240
		// by 320 view; with scrollX 0, an item at x -10 and width 20 still passes because -10 is
		// greater than -20.
		switch(anchor) {
		case ANCHOR_TOP_LEFT:
		    return ( ( (x - GameMap.scrollX) >  -w ) && 
		    		 ( (x - GameMap.scrollX) < 240 ) && 
		             ( (y - GameMap.scrollY) >  -h ) &&
		             ( (y - GameMap.scrollY) < 320) );
		
		// Here y is the bottom edge, so the box shows when that edge lies below the view's top and
		// its top edge, y minus h, lies above the view's bottom.
		case ANCHOR_BOTTOM_LEFT:
		    return ( ( (x - GameMap.scrollX) >  -w ) && 
		    		 ( (x - GameMap.scrollX) < 240  ) && 
		             ( (y - GameMap.scrollY) >  0 ) &&
		             ( (y - GameMap.scrollY) < 320 + h) );
		
		}
		
		// Any other anchor counts as off-screen, so the add methods that test visibility drop the
		// item.
		return false;
	}

    /**
     * Treats each y as a bottom edge, taking the top as y minus height, then tests overlap on both
     * axes inclusively; boxes that only touch count, since x 0 width 10 and x 10 give 0 <= 20 and
     * 10 <= 10.
     */
    public static boolean intersects( int src1x, int src1y,
                                      int src1w, int src1h, int src2x,
                                      int src2y, int src2w, int src2h ) {
        int src1y0 = src1y - src1h;
        int src2y0 = src2y - src2h;
        return src1x <= src2x + src2w && src2x <= src1x + src1w
            && src1y0 <= src2y0 + src2h && src2y0 <= src1y0 + src1h;
    }
    public static boolean collides( Entity a, Entity b ) {
        int w1 = a.reach;
        int h1 = a.hp;
        int w2 = b.reach;
        int h2 = b.hp;
        
        // The fields are passed as they stand: x, y, reach as width, hp as
        // height.
        if ( intersects(a.x, a.y, w1, h1, b.x, b.y, w2, h2) ) {
            return true;
        }  
        return false;
    }

	/*
	 * 绘制文本
	 */
	public static void drawText(Graphics g, String text, int x, int y,
			int anchor, int type) {

		// Any colour other than exactly 0x00ffffff draws plain text in that colour.
		if (type != 0X00ffffff) {
			g.setColor(type);
			g.drawString(text, x, y, anchor);
		}

		else {
			// The first clip band lets the string draw whole in the light shade; the second starts
			// 8 pixels lower, so rows from y + 8 down are redrawn in the darker shade, giving two
			// tones.
			g.setClip(GameMap.scrollX, y, 240, 20);
			g.setColor(0xFFB415);
			g.drawString(text, x, y, anchor);
			
			g.setClip(GameMap.scrollX, y + 8, 240, 20);
			g.setColor(0xD98000);
			g.drawString(text, x, y, anchor);
			
			// Resets the clip to the full 240 by 320 view at the current scroll position.
			g.setClip(GameMap.scrollX, GameMap.scrollY, 240, 320);
		}
	}

	/**
	 * Called last by each add method once the slot's fields are written: records the slot number
	 * in slotQueue, then moves the cursor on, wrapping 499 to 0.
	 */
	private static void releaseSlot() {
		slotQueue[queueTail++] = spriteCursor;

		if (++spriteCursor == MAX_SPRITES) {
			spriteCursor = 0;
		}

	}

	/**
	 * Shapes and text draw straight from the stored fields; images go through drawSprite, which
	 * checks visibility again and trims the source region.
	 */
	public static void drawEntry(Graphics g, int entry) {

		switch (types[entry]) {
		case TYPE_ROUND_RECT:

			int y0 = ys[entry];
			// Any anchor other than top-left makes the stored y the bottom edge, so the top
			// becomes y minus height.
			if ((anchors[entry] != (Graphics.TOP | Graphics.LEFT))) {
				y0 = ys[entry] - heights[entry];
			}
			g.setColor(colors[entry]);
			if (filled[entry]) {
				g.fillRoundRect(xs[entry], y0, widths[entry], heights[entry],
						arcWidths[entry], arcHeights[entry]);
			} else {
				g.drawRoundRect(xs[entry], y0, widths[entry], heights[entry],
						arcWidths[entry], arcHeights[entry]);
			}
			break;

		case TYPE_RECT:

			int y1 = ys[entry];
			if ((anchors[entry] != (Graphics.TOP | Graphics.LEFT))) {
				y1 = ys[entry] - heights[entry];
			}
			g.setColor(colors[entry]);
			if (filled[entry]) {
				g.fillRect(xs[entry], y1, widths[entry], heights[entry]);
			} else {
				g.drawRect(xs[entry], y1, widths[entry], heights[entry]);
			}
			break;

		case TYPE_ARC:

			int y3 = ys[entry];
			if ((anchors[entry] != ANCHOR_TOP_LEFT)) {
				y3 = ys[entry] - heights[entry];
			}
			g.setColor(colors[entry]);
			if (filled[entry]) {
				// For arcs the two arc fields are passed as the start angle and the arc angle in
				// degrees.
				g.fillArc(xs[entry], y3, widths[entry], heights[entry],
						arcWidths[entry], arcHeights[entry]);
			} else {
				g.drawArc(xs[entry], y3, widths[entry], heights[entry],
						arcWidths[entry], arcHeights[entry]);
			}
			break;

		case TYPE_LINE:

			g.setColor(colors[entry]);
			// For lines the width and height fields are passed as the end point, not as a size.
			g.drawLine(xs[entry], ys[entry], widths[entry], heights[entry]);
			break;

		case TYPE_TEXT:

			// The stored colour becomes drawText's type, so 0x00ffffff picks the two-tone style.
			drawText(g, texts[entry], xs[entry], ys[entry], anchors[entry],colors[entry]);
			break;

		case TYPE_IMAGE:

			drawSprite(g, imageIds[entry], xs[entry], ys[entry], srcXs[entry],
					srcYs[entry], srcWidths[entry], srcHeights[entry],
					anchors[entry], transforms[entry]);
			break;
		}
	}

	/**
	 * 判断指定地图编号图片是否为空
	 * @param index 地图编号
	 * @return 是否为空
	 */
	public static boolean isBankEmpty(byte index) {
		// True until loadMapImages fills the bank, and true again once clearBanksExcept or
		// clearImageCache drops it.
		return mapImages[index] == null;
	}
              
	/**
	 * 清空所有地图图片, 正在使用的除外
	 * @param indexs 正在使用的图片编号
	 */
	public static void clearBanksExcept(int[] indexs) {
		// Keeps each bank whose number appears in indexs and drops every other; numbers outside 0
		// to 39 match nothing, and an empty array drops all banks.
		for (int i = 0; i < mapImages.length; i++) {
			boolean del = true;
			for (int j = 0; j < indexs.length; j++) {
				if (indexs[j] == i) {
					del = false;
					break;
				}
			}
              
			if (del) {
				mapImages[i] = null;
			}
		}
	}
}
