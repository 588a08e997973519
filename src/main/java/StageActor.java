/**
 * Runs the enemies and fixed objects of a stage, each picked by its layer, through a per-tick
 * state machine driven by the player's position in GameLogic. applyFullConfig or applyShortConfig
 * first sets position, facing, speed (direction), start state and a shared table of sprite
 * rectangles for the layer. Each tick update moves the actor and indexes its frame and offset
 * tables with timer, while reset turns a width at or below zero into state 7 and refreshes reach
 * and hp from the current frame. width works as an amount left out of stepX: it starts equal to
 * stepX, and the health bars fill in proportion to it. The static game is set by the first
 * constructor and supplies the map that the movement helpers probe.
 */
public final class StageActor extends Entity {
	boolean hidden = false;
	boolean visible;
	/**
	 * Index of the current frame in frameRects[layer]; reset reads entries 2 and 3 of that
	 * rectangle into reach and hp, and for layer 2 it is passed to applyFrameSize instead.
	 */
	byte frame2;
	byte nextKind;

	public StageActor(GameLogic screen) {
		super();
		// Only the first actor built stores its screen, and later screens are ignored while game
		// is non-null. moveHorizontal and stepWithGravity read game.viewport, so an actor must
		// exist before either runs.
		if (game == null) {
			game = screen;
		}
	}

	public static final void drawHealthBars(Entity ent) {
		// Draws a fixed bar 200 below scrollY with a 40-wide red background under a yellow fill.
		SpriteRenderer.addRect((byte) 1, GameMap.scrollX, 200 + GameMap.scrollY, 40, 5, true, 36, 0xff0000, 60);
		// Multiplying before dividing keeps the fill exact: width 15 of stepX 30 gives 40 * 15 /
		// 30 = 20, where 15 / 30 first would give 0.
		SpriteRenderer.addRect((byte) 1, GameMap.scrollX, 200 + GameMap.scrollY, 40 * ent.width / ent.stepX, 5, true,
				36, 0xffff00, 61);
	}

	public void applyShortConfig(short[] data) {
		// The fields are filled from data by position: 0 into x, 1 into y, 2 into
		// layer, 3 into facingLeft. data needs at least four entries.
		x = data[0];
		y = data[1];
		layer = (byte)data[2];
		// A zero in data[3] sets facingLeft to true; any other value sets it to false.
		if (data[3] == 0)
			facingLeft = true;
		else
			facingLeft = false;
		// Only layer 0 has a short setup. It fills the single frameRectsAlt slot once for all
		// actors with three 28 by 28 cells in a row.
		switch (layer) {
			case 0:
				if (frameRectsAlt[layer] == null) {
					frameRectsAlt[layer] = new short[][] {
							{0, 0, 28, 28},
							{28, 0, 28, 28},
							{56, 0, 28, 28},
					};
				}
				// direction is the horizontal step per tick that update passes on, and state 21
				// makes the actor walk from its first tick.
				direction = 5;
				offsetX = 15;
				state = 21;
				break;
		}
	}

	/**
	 * Reads six entries: the four of applyShortConfig plus spawnY from data[4] and stepX from
	 * data[5]. Layers 0 to 11 each copy stepX into width, so every actor starts full. State starts
	 * at 9 unless the layer's case replaces it. Other layer values keep no frame rectangles.
	 */
	public void applyFullConfig(short[] data) {
		x = data[0];
		y = data[1];
		layer = (byte)data[2];
		if (data[3] == 0)
			facingLeft = true;
		else
			facingLeft = false;
		spawnY = data[4];
		stepX = data[5];
		state = 9;
		// spawnX takes x, so it keeps the starting horizontal position.
		spawnX = (short)x;
		justSpawned = false;

		switch (layer) {
			case 0:
				// frameRects is static, so the first actor of each layer builds that layer's table
				// and later actors reuse it. Entries 2 and 3 of each rectangle become reach and hp
				// in reset.
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 3, 16, 9},
							{16, 0, 23, 12},
							{15, 12, 21, 12},
					};
				}
				width = stepX;
				direction = 5;
				offsetX = 1;
				break;
			case 1:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 0, 43, 41},
							{43, 0, 39, 32},
							{82, 0, 23, 33},
					};
				}
				width = stepX;
				direction = 6;
				offsetX = 1;
				break;
			case 2:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{2, 1, 19, 10},
							{1, 11, 28, 9},
							{31, 0, 26, 20},
							{57, 0, 27, 19},
							{84, 0, 22, 19},
							{0, 22, 21, 16},
							{21, 20, 30, 17},
							{51, 20, 19, 20},
							{70, 19, 18, 21},
							{88, 20, 19, 20},
					};
				}
				width = stepX;
				direction = 6;
				offsetX = 1;
				break;
			case 3:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 1, 28, 32},
							{28, 0, 32, 33},
							{59, 5, 27, 28},
							{86, 5, 14, 5},
							{93, 12, 7, 8},
							{86, 22, 14, 5},
							{86, 12, 7, 8},
					};
				}
				// Layer 3 starts in state 10 at once instead of waiting in state 9.
				state = 10;
				width = stepX;
				direction = 0;
				offsetX = 1;
				break;
			case 4:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 0, 37, 45},
							{37, 0, 28, 47},
							{65, 0, 29, 46},
							{28, 47, 27, 45},
							{0, 63, 28, 8},
							{0, 72, 28, 8},
							{0, 81, 28, 8},
							{3, 46, 16, 16},
							{55, 66, 24, 24},
							{66, 46, 28, 8},
							{56, 55, 32, 6},
							{58, 62, 26, 4},
							{80, 66, 14, 14},
							{79, 80, 16, 16},
					};
				}
				// Layer 4 starts in state 21, one of the states in which reset draws its health
				// bar.
				state = 21;
				width = stepX;
				direction = 5;
				offsetX = 1;
				break;
			case 5:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 1, 44, 49},
							{44, 0, 45, 38},
							{89, 0, 35, 38},
							{71, 38, 52, 40},
							{0, 50, 34, 26},
							{34, 55, 35, 26},
							{52, 38, 12, 12},
							{17, 76, 12, 16},
					};
				}
				width = stepX;
				direction = 5;
				offsetX = 1;
				state = 9;
				break;
			case 6:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 0, 29, 25},
					};
				}
				// Layers 6 to 10 hold one rectangle and a zero step, and update has no case for
				// them. reset sizes them from that single rectangle.
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
			case 7:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{24, 37, 24, 13},
					};
				}
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
			case 8:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{29, 0, 18, 24},
					};
				}
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
			case 9:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 25, 24, 24},
					};
				}
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
			case 10:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{30, 24, 14, 13},
					};
				}
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
			case 11:
				if (frameRects[layer] == null) {
					frameRects[layer] = new short[][] {
							{0, 0, 16, 13},
							{16, 0, 16, 13},
							{18, 13, 12, 7},
							{1, 13, 16, 7},
					};
				}
				// Layer 11's state 10 adds direction to x, so with 0 it only bobs vertically.
				width = stepX;
				direction = 0;
				offsetX = 0;
				break;
		}
	}

	public void setState(byte st) {
		// States index their frame tables with timer, so zeroing it makes the new state start at
		// index 0 instead of carrying over an index from a longer table.
		timer = 0;
		state = st;
	}

	// Walks one step, turning around when the way ahead is blocked.
	public static void moveHorizontal(Entity ent, int dir, int state) {
		// Example: at x 100 with reach 20, dir 5 probes x 125 for both tile checks, while dir -5
		// probes 95 for canStand and 70 for alwaysAllows.
		GameMap m = game.viewport;
		// Blocked when the tile at the leading edge fails canStand or alwaysAllows; then it steps
		// only if canWalk passes five units above, otherwise it flips facingLeft. Moving left probes
		// 25 units further back in the alwaysAllows check.
		if (!GameMap.canStand(ent.x + dir + (dir < 0 ? 0 : ent.reach), ent.y) ||
				!GameMap.alwaysAllows(ent.x + dir + (dir < 0 ? -25 : ent.reach), ent.y)) {
			// The probe sits five units above y, so the actor can walk along a surface it is
			// not standing inside.
			if (m.canWalk(ent.x + dir + (dir < 0 ? 0 : ent.reach), ent.y - 5)) {
				ent.x += dir;
			} else {
				ent.facingLeft = !ent.facingLeft;
			}
		} else {
			// Open ground ahead also flips facingLeft, so a walker turns back instead of walking off a
			// ledge.
			ent.facingLeft = !ent.facingLeft;
		}
	}

	// Moves one step and aligns the vertical position to the tile grid.
	public void stepWithGravity(Entity ent, int dir, int gravity) {
		// Example with reach 20: dir 5 puts the back probe at x - 10 + 5 = x - 5, and dir -5 puts
		// it at x + 10 + 5 + 20 = x + 35. setState here changes this actor, not ent.
		GameMap m = game.viewport;
		// Looks two steps back, offset by five; on a pass the state becomes 15 and y grows by
		// gravity before the walk check.
		if (m.canStand(ent.x - 2 * dir + 5 + (dir > 0 ? 0 : ent.reach),
				ent.y)) {
			setState((byte)15);
			ent.y += gravity;
			// Stepping back here means a walk check that passes below returns x to where it began,
			// so a falling step makes no net horizontal progress: 100 goes to 95, then back to
			// 100.
			ent.x -= dir;
		}
		if (m.canWalk(ent.x + dir + (dir < 0 ? 0 : ent.reach),
				ent.y - 5)) {
			ent.x += dir;
			// Uses this actor's y, not ent's, and snaps down to a tile row plus 2. Example:
			// with tileHeight 16, y 37 and gravity 0, 37/16 = 2, so 2*16+2 = 34.
			int y1 = y + gravity;
			int idx = y1 / GameMap.tileHeight;
			y1 = idx * GameMap.tileHeight;
			ent.y = (short) (y1 + 2);
		} else {
			ent.facingLeft = !ent.facingLeft;
		}
	}

	/**
	 * Centres come from reach and hp taken as half-sizes. Kind 21 switches to 10 within 50 across
	 * and 10 down. Kind 10 switches back past 60, or when facingLeft points the other way from the
	 * target.
	 */
	public void reactToTarget(Entity ent, Entity player) {
		// Example: ent at x 100 with reach 30 has centre 115, and the player at x 140 with reach
		// 20 has centre 150. The gap of 35 is under 50, so with a vertical gap under 10 kind 21
		// becomes 10.
		int x1 = ent.x + ent.reach / 2;
		int x2 = player.x + player.reach / 2;
		int y1 = ent.y + ent.hp / 2;
		int y2 = player.y + player.hp / 2;
		switch (ent.state) {
		case 21:
			if (Math.abs(x1 - x2) < 50 && Math.abs(y1 - y2) < 10) {
				ent.timer = 0;
				ent.state = 10;
				this.direction = 0;
			}
			break;
		case 10:
			// facingLeft true means the actor faces left, so the target on its right, with x1 < x2,
			// breaks off the pursuit.
			if (Math.abs(x1 - x2) > 60 || (x1 > x2 && !ent.facingLeft) || (x1 < x2 && ent.facingLeft)) {
				// Leaving state 10 sets timer to 1, so state 21 resumes on its second frame. The
				// direction changes go to this actor, not ent.
				ent.timer = 1;
				ent.state = 21;
				this.direction = 6;
			}
			break;
		case 9:
			// setState changes this actor's state and timer. update, the only caller, passes this
			// as ent.
			if (Math.abs(x1 - x2) < 300) {
				setState((byte)21);
			}
			break;
		}
	}

	public void scanTarget(Entity ent, Entity player) {
		int x1 = ent.x + ent.reach / 2;
		int x2 = player.x + player.reach / 2;
		int y1 = ent.y + ent.hp / 2;
		int y2 = player.y + player.hp / 2;
		switch (state) {
		default:
			return;
		}
	}

	boolean justSpawned;
	static byte[][] animData = new byte[12][];
	static byte[][] sheetBytes = new byte[12][];
	/**
	 * Shared by all actors and indexed by layer, then by frame. Each rectangle's entries 2 and 3
	 * feed reach and hp.
	 */
	static short[][][] frameRects = new short[12][][];
	/**
	 * Has a single slot, which applyShortConfig fills for layer 0.
	 */
	static short[][][] frameRectsAlt = new short[1][][];
	static byte[][] scriptBytes = new byte[12][];
	/**
	 * When false, update and reset return at once. The layer-2 respawn sets it back to true.
	 */
	boolean active2 = true;
	int auxValue;
	/**
	 * Horizontal shift of the layer-4 health bar while facing left.
	 */
	int drawOffset;
	/**
	 * Set by the first constructor only, and read through game.viewport by the movement helpers.
	 */
	static GameLogic game;


	/**
	 * timer doubles as the index into each state's frame and offset tables. px is the player's
	 * horizontal centre and py this actor's. Layers with no case here, such as 4 and 6 to 10, do
	 * nothing in this method.
	 */
	public void update() {
		if (!active2) {
			return;
		}
		int x2 = GameLogic.player.x;
		int px = x2 + GameLogic.player.reach / 2;
		int x1 = x;
		int py = x1 + reach / 2;
		int y2;
		switch (layer) {
			case 0:
				switch (state) {
					case 21: {
						frame2 = 0;
						if (facingLeft) {
							moveHorizontal(this, -direction, 0);
						} else {
							moveHorizontal(this, direction, 0);
						}
						y2 = y;
						// Coming within 10 of the player's y switches to state 10 with step 7.
						// State 10 restores step 5 once the gap passes 10.
						if (Math.abs(y2 - GameLogic.player.y) < 10) {
							setState((byte) 10);
							direction = 7;
						}
						break;
					}
					case 9: {
						x2 = x;
						// State 9 waits until the player's x is within 200.
						if (Math.abs(x2 - GameLogic.player.x) < 200) {
							setState((byte)21);
						}
						break;
					}
					case 10:
						// Frames 1 and 2 alternate while walking, and timer wraps at 2.
						animFrames = new byte[] {
								1, 2,
						};
						frame2 = animFrames[timer];
						if (facingLeft) {
							moveHorizontal(this, -direction, 0);
						} else {
							moveHorizontal(this, direction, 0);
						}
						++timer;
						if (timer >= animFrames.length) {
							timer = 0;
						}
						x2 = y;
						if (Math.abs(x2 - GameLogic.player.y) > 10) {
							setState((byte)21);
							direction = 5;
						}
						break;
					case 17:
						animFrames = new byte[] {
								0, 0,
						};
						frame2 = animFrames[timer];
						// GameScreen.scrollX acts as a static counter here. After two ticks it is
						// cleared and the actor returns to state 10. Every actor in this state
						// advances the same counter.
						++GameScreen.scrollX;
						if (GameScreen.scrollX == 2) {
							GameScreen.scrollX = 0;
							setState((byte)10);
						}
						break;
				}
				break;
			case 1:
				switch (state) {
					case 21: {
						// Each of frames 0, 1 and 2 shows for two ticks in a six-tick loop.
						int[] frames = new int[] {
								0, 0,
								1, 1,
								2, 2,
						};
						frame2 = (byte) frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						y2 = y;
						if (y2 < GameLogic.player.y - 20) {
							// In Java nextInt() % 4 lies between -3 and 3, so while the actor is
							// more than 20 above the player it drops 5 to 11 per tick.
							y += 8 + GameLogic.random.nextInt() % 4;
						}
						if (facingLeft) {
							// Moves by direction with no tile checks, unlike moveHorizontal.
							x -= direction;
						} else {
							x += direction;
						}
						break;
					}
					case 9: {
						x2 = x;
						// Wakes when within 200 horizontally and 150 vertically, then faces the
						// player and flies in state 21.
						if (Math.abs(x2 - GameLogic.player.x) < 200) {
							y2 = y;
							if (Math.abs(y2 - GameLogic.player.y) < 150) {
								x2 = x;
								if (x2 > GameLogic.player.x) {
									facingLeft = true;
								} else {
									facingLeft = false;
								}
								setState((byte)21);
							}
						}
						break;
					}
					case 17:
						// The effect sits 8 to the side the player faces from this actor's centre,
						// 8 above y - hp / 2. It is added each tick until timer reaches 2.
						x2 = GameLogic.player.facingLeft ? x + reach / 2 - 8 : (x + reach / 2 + 8);
						y2 = y - hp / 2 - 8;
						GameLogic.addEffect(x2, y2, 2, GameLogic.player.facingLeft ? 0 : 1);
						++timer;
						if (timer >= 2) {
							setState((byte)21);
						}
						break;
				}
				break;
			case 2:
				switch (state) {
					case 21: {
						byte[] frames = new byte[] {
								0, 1,
								0, 2
						};
						int[] dx1 = new int[] {
								0, 0,
								0, 0
						};
						int[] dx2 = new int[] {
								0, 0,
								0, -1
						};
						// On the fourth frame a left-facing actor moves one extra unit left on top
						// of the moveHorizontal step. All other offsets are zero.
						if (facingLeft) {
							x += dx2[timer];
						} else {
							x += dx1[timer];
						}
						frame2 = frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						if (facingLeft) {
							moveHorizontal(this, -direction, 0);
						} else {
							moveHorizontal(this, direction, 0);
						}
						break;
					}
					case 10: {
						// A five-tick loop of frames 2, 3, 3, 4, 2 with no extra offset.
						byte[] frames = new byte[] {
								2, 3,
								3, 4,
								2,
						};
						int[] dx1 = new int[] {
								0, 0,
								0, 0,
								0,
						};
						int[] dx2 = new int[] {
								0, 0,
								0, 0,
								0,
						};
						if (facingLeft) {
							x += dx2[timer];
						} else {
							x += dx1[timer];
						}
						frame2 = frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						if (facingLeft) {
							moveHorizontal(this, -direction, 0);
						} else {
							moveHorizontal(this, direction, 0);
						}
						break;
					}
					case 7:
						// On level 4 a respawn every 100 ticks happens only while the actor is off
						// screen; otherwise the counter just resets. Zero width is raised to 2 so
						// that reset does not set state 7 again at once.
						if (GameLogic.level == 4) {
							// waitTicks is static, so each layer-2 actor in state 7 on these
							// levels increments it. With several such actors, 100 is reached
							// sooner, and only the actor that sees exactly 100 acts.
							++GameScreen.waitTicks;
							// >>> binds tighter than &, so d is 0 or 1. On level 4, 0 respawns 10
							// left of scrollX and 1 respawns at scrollX + 400.
							int d = SpriteRenderer.random.nextInt() >>> 1 & 1;
							if (GameScreen.waitTicks == 100 && !SpriteRenderer.isOnScreen(x, y, reach, hp, 36)) {
								GameScreen.waitTicks = 0;
								if (width <= 0) {
									width = 2;
								}
								active2 = true;
								x = GameMap.scrollX + (d == 0 ? -10 : 400);
								facingLeft = false;
								setState((byte)21);
							} else if (GameScreen.waitTicks == 100 && SpriteRenderer.isOnScreen(x, y, reach, hp, 36)) {
								GameScreen.waitTicks = 0;
							}
						}
						if (GameLogic.level == 1) {
							++GameScreen.waitTicks;
							int d = SpriteRenderer.random.nextInt() >>> 1 & 1;
							if (GameScreen.waitTicks == 100) {
								GameScreen.waitTicks = 0;
								if (width <= 0) {
									width = 2;
								}
								active2 = true;
								// On level 1 both choices land behind scrollX, at 50 or 100, and
								// no on-screen check applies.
								x = GameMap.scrollX + (d == 0 ? -50 : -100);
								facingLeft = false;
								setState((byte)21);
							}
						}
						break;
					case 17:
						x2 = GameLogic.player.facingLeft ? x + reach / 2 - 8 : (x + reach / 2);
						y2 = y - hp / 2 - 8;
						GameLogic.addEffect(x2, y2, 2, GameLogic.player.facingLeft ? 0 : 1);
						byte[] frames = new byte[] {
								3, 3,
						};
						frame2 = frames[timer];
						if (GameLogic.player.facingLeft) {
							moveHorizontal(this, -2, 0);
							if (timer++ > 2) {
								timer = 0;
								state = 21;
							}
						} else {
							moveHorizontal(this, 2, 0);
							if (timer++ > 2) {
								timer = 0;
								state = 21;
							}
						}
						// Traced from timer 0: frame 3 shows, the actor is pushed 2 the way the
						// player faces, and timer++ makes 1. This check then sets state 21 with
						// step 6 and timer 0, and the wrap below makes timer 1. So the state lasts
						// one tick.
						if (timer == 1) {
							timer = 0;
							direction = 6;
							state = 21;
						}
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						break;
				}
				// This runs for every state on layer 2 after the state step, so proximity can
				// override the state just set.
				reactToTarget(this, GameLogic.player);
				break;
			case 3:
				switch (state) {
					case 10: {
						x2 = GameLogic.player.x;
						// Faces right only when the player's centre is more than 10 to the right;
						// otherwise it faces left.
						if (x2 + GameLogic.player.reach / 2 - (x + reach / 2) > 10) {
							this.facingLeft = false;
						} else {
							this.facingLeft = true;
						}
						// 27 ticks: frame 0, frame 1 twice, then frame 2 held for 24. At 27,
						// setState moves to state 9, which holds frame 0 for seven ticks and
						// returns here, so one cycle is 34 ticks.
						byte[] frames = new byte[] {
								0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
								2,
						};
						int[] dx1 = new int[] {
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
						};
						int[] dx2 = new int[] {
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0,
						};
						if (facingLeft) {
							x += dx2[timer];
						} else {
							x += dx1[timer];
						}
						x2 = GameLogic.player.x;
						if (x2 + GameLogic.player.reach / 2 - (x + reach / 2) > 10) {
							this.facingLeft = false;
						}
						x2 = x + reach / 2;
						if (x2 - (GameLogic.player.x + GameLogic.player.reach / 2) > 10) {
							this.facingLeft = true;
						}
						this.frame2 = frames[timer];
						++timer;
						if (timer >= frames.length) {
							this.setState((byte)9);
						}
						break;
					}
					case 9:
						animFrames = new byte[] {
								0, 0,
								0, 0,
								0, 0,
								0,
						};
						frame2 = animFrames[timer];
						++timer;
						if (timer >= animFrames.length) {
							this.setState((byte)10);
						}
						break;
				}
				break;
			case 5:
				switch (state) {
					case 9: {
						int[] frames = new int[]{
								0, 1, 2
						};
						int[] dx1 = new int[]{
								0, -2, 2
						};
						x1 = GameLogic.player.x;
						x2 = x;
						// y bobs by 0, -2 and +2 over three ticks, a net of zero each cycle.
						y += dx1[timer];
						frame2 = (byte) frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						// Compares raw x values, not centres, so the 150 range ignores both
						// widths.
						if (Math.abs(x1 - x2) < 150) {
							setState((byte)21);
						}
						break;
					}
					case 10: {
						// 21 ticks: frames 0 to 2 twice, then 3, 3, 0, 4, then frame 0 held, then
						// 0 to 2 twice. y uses the 0, -2, 2 bob throughout and ends where it
						// began. At 21 the actor returns to state 21.
						int[] frames = new int[]{
								0, 1, 2,
								0, 1, 2,
								3, 3, 0,
								4, 0, 0,
								0, 0, 0,
								0, 1, 2,
								0, 1, 2
						};
						int[] dx1 = new int[]{
								0, -2, 2,
								0, -2, 2,
								0, -2, 2,
								0, -2, 2,
								0, -2, 2,
								0, -2, 2,
								0, -2, 2
						};
						int[] dx2 = new int[]{
								0, -5, 0,
								5, -5, 0,
								0, 0, 5,
								-4, 4, -33,
								-24, -18, -22,
								-18, -27, -4,
								3, 138, 0,
						};
						int[] dx3 = new int[]{
								0, 4, 10,
								-14, 4, 10,
								-17, 0, 3,
								0, 0, 5,
								0, 0, 0,
								0, 4, 10,
								-14, 4, 10,
						};
						if (facingLeft) {
							x +=0;
						} else {
							x +=0;
						}
						y += dx1[timer];
						frame2 = (byte) frames[timer];
						if (timer == 11) {
						}
						++timer;
						if (timer >= frames.length) {
							timer = 0;
							setState((byte)21);
						}
						break;
					}
					case 21: {
						int[]	dx1 = new int[]{
								5, -5, 0
						};
						int[]	dx2 = new int[]{
								-14, 4, 10
						};
						int[] frames = new int[]{
								0, 1, 2
						};
						int[] dx3 = new int[]{
								0, -2, 2
						};
						if (facingLeft) {
							y += dx3[timer];
						} else {
							y += dx3[timer];
						}
						y2 = y;
						// Sinks 5 to 11 while more than 20 above the player, and otherwise rises
						// 3, so it hovers near 20 above.
						if (y2 < GameLogic.player.y - 20) {
							y += 8 + GameLogic.random.nextInt() % 4;
						} else {
							y -= 3;
						}
						if (facingLeft) {
							// A left-facing actor already left of the player's right edge keeps
							// moving left only while the player is more than 10 below it.
							// Right-facing actors always move.
							x2 = x;
							if (x2 < GameLogic.player.x + GameLogic.player.reach) {
								y2 = GameLogic.player.y - y;
								if (y2 > 10) {
									x -= direction;
								}
							} else {
								x -= direction;
							}
						} else {
							x += direction;
						}
						x2 = x;
						// The 20-unit margins on both sides keep it from turning every tick while
						// it is over the player.
						if (x2 > GameLogic.player.x + GameLogic.player.reach + 20) {
							facingLeft = true;
						}
						if (GameLogic.player.x > x + reach + 20) {
							facingLeft = false;
						}
						frame2 = (byte) frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						break;
					}
					case 17:
						// The first tick takes timer from 0 to 1 to 2 and only adds the effect.
						// From the second tick timer is 3 or more, and the actor rises 5 to 11 and
						// drifts 5 against its facing.
						if (timer == 0) {
						x2 = GameLogic.player.facingLeft ? x + reach / 2 - 8 : (x + reach / 2);
						y2 = y - hp / 2 - 8;

						GameLogic.addEffect(x2, y2, 2, GameLogic.player.facingLeft ? 0 : 1);

						timer = 1;
						}
						++timer;
						if (timer >= 3) {
						if (facingLeft) {
						y -= 8 + GameLogic.random.nextInt() % 4;
						x += 5;
						} else {
						y -= 8 + GameLogic.random.nextInt() % 4;
						x -= 5;
						}
						// Kept between scrollX and scrollX + 240 - reach, and no higher than
						// scrollY + 40 + hp on level 1 or scrollY + 20 + hp elsewhere. Example:
						// scrollY 100 and hp 30 on level 1 give a limit of 170.
						if (x <= GameMap.scrollX) {
							x = GameMap.scrollX;
						}
						if (GameLogic.level == 1) {
						if (y <= GameMap.scrollY + 40 + hp) {
						y = GameMap.scrollY + 40 + hp;
						}
						} else {
						if (y <= GameMap.scrollY + 20 + hp) {
						y = GameMap.scrollY + 20 + hp;
						}
						}
						if (x >= GameMap.scrollX + 240 - reach) {
							x = GameMap.scrollX + 240 - reach;
							y -= 8 + GameLogic.random.nextInt() % 4;
							if (GameLogic.level == 1) {
							if (y <= GameMap.scrollY + 40 + hp) {
							y = GameMap.scrollY + 40 + hp;
							}
							} else {
							if (y <= GameMap.scrollY + 20 + hp) {
							y = GameMap.scrollY + 20 + hp;
							}
							}
							// Reaching the right limit or the top ends the state through
							// setState(10), but the rest of this tick still runs on the new timer.
							setState((byte)10);
						}
						if (GameLogic.level == 1) {
						if (y <= GameMap.scrollY + 40 + hp) {
							y = GameMap.scrollY + 40 + hp;
							if (x <= GameMap.scrollX + 240 - reach) {
							x += direction;
							if (x >= GameMap.scrollX + 240 - reach) {
								x = GameMap.scrollX + 240 - reach;
							}
							}
							setState((byte)10);
						}
						// While x is non-negative and left of the player's x, it rises a further 5
						// to 11.
						if (x >= 0 && x < GameLogic.player.x) {
							y -= 8 + GameLogic.random.nextInt() % 4;
						}
						} else {
						if (y <= GameMap.scrollY + 20 + hp) {
							y = GameMap.scrollY + 20 + hp;
							if (x <= GameMap.scrollX + 240 - reach) {
							x += direction;
							if (x >= GameMap.scrollX + 240 - reach) {
								x = GameMap.scrollX + 240 - reach;
							}
							}
							setState((byte)10);
						}
						if (x >= 0 && x < GameLogic.player.x) {
							y -= 8 + GameLogic.random.nextInt() % 4;
						}
						}
						}
						break;
				}
				break;
			case 11:
				switch (state) {
					case 10: {
					// An eight-tick loop: frame 0 twice, 1 four times, 0 twice. y moves +6, +6,
					// then -6, -6 at the end, a net of zero.
					animFrames = new byte[] {
						0, 0,
						1, 1, 1, 1,
						0, 0
					};
					frame2 = animFrames[timer];
					int[] dx1 = new int[] {
						6, 6,
						0, 0, 0, 0,
						-6, -6
					};
					int dx2 = dx1[timer];
					// Faces right when the player's centre px is at or right of its own centre py.
					if (px - py >= 0) {
						facingLeft = false;
					} else {
						facingLeft = true;
					}
					// x grows by direction whatever the facing.
					x += direction;
					y += dx2;
					if (Math.abs(px - py) > 100) {
						if (Math.abs(GameLogic.player.y - y) >= 0) {
						setState((byte)9);
						}
					}
					if (timer == 3) {
					}
					++timer;
					// After setState(9), the ++timer above leaves timer at 1, which state 9 does
					// not read.
					if (timer >= animFrames.length) {
					timer = 0;
					}
					break;
					}
					case 9:
						frame2 = 0;
						if (Math.abs(px - py) < 100) {
							setState((byte)10);
						}
						break;
				}
				break;
		}
	}

	/**
	 * Advances layer 0 with stepWithGravity, which applies gravity 15 in state 15 and none in
	 * state 21. update has no layer-0 case for state 15, the state stepWithGravity sets, so that
	 * state moves only here. Both states loop frames 0 to 2.
	 */
	public void updateAttack() {
		byte[] frames;
		switch (layer) {
			case 0:
				switch (state) {
					case 15:
						frames = new byte[] {
								0, 1, 2
						};
						frame2 = frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						if (facingLeft) {
							// State 15 passes gravity 15 to stepWithGravity, which raises y
							// on each step over open ground.
							stepWithGravity(this, -direction, 15);
						} else {
							stepWithGravity(this, direction, 15);
						}
						break;
					case 21:
						frames = new byte[] {
								0, 1, 2
						};
						frame2 = frames[timer];
						timer = (timer + 1 >= frames.length ? 0 : (byte) (timer + 1));
						if (facingLeft) {
							stepWithGravity(this, -direction, 0);
						} else {
							stepWithGravity(this, direction, 0);
						}
						break;
				}
				break;
		}
	}

	/**
	 * Once width is at or below zero, state is forced to 7 a single time; the timer reset that
	 * comes with it lets the death effect fire once.
	 */
	public void reset() {
		if (!active2) {
			return;
		}
		if (justSpawned) {
			justSpawned = false;
		}
		if (width <= 0) {
			if (state != 7) {
				timer = 0;
				state = 7;
			}
		}
		switch (layer) {
			case 0:
				switch (state) {
					case 7:
						// Layer 0 returns right after adding its death effect, so that tick skips
						// the size refresh below. Layers 1, 2 and 3 add theirs and continue.
						if (timer == 0) {
							int effx = x;
							int effy = y;
							GameLogic.addEffect(effx, effy, 3, GameLogic.player.facingLeft ? 0 : 1);
							timer = 1;
							return;
						}
						break;
				}
				// reach and hp follow the current frame, so the centre calculations in update and
				// reactToTarget track the animation. For example, layer 0 frame 1, {16, 0, 23,
				// 12}, gives reach 23 and hp 12.
				this.reach = frameRects[layer][frame2][2];
				this.hp = frameRects[layer][frame2][3];
				break;
			case 1:
				switch (state) {
					case 7:
						if (timer == 0) {
							GameLogic.addEffect(x + reach / 2, y, 3, 0);
							timer = 1;
						}
						break;
				}
				this.reach = frameRects[layer][frame2][2];
				this.hp = frameRects[layer][frame2][3];
				break;
			case 3:
				switch (state) {
					case 7:
						if (timer == 0) {
							int tmp = (SpriteRenderer.random.nextInt() >>> 1) % 3;
							if (tmp == 2) {
							}
							GameLogic.addEffect(x + reach / 2, y - 10, 3, 0);
							timer = 1;
						}
						break;
				}
				this.reach = frameRects[layer][frame2][2];
				this.hp = frameRects[layer][frame2][3];
				break;
			case 5:
				switch (state) {
					case 7:
						if (timer == 0) {
							if (GameLogic.level == 1) {
							}
							int effx = x + reach / 2;
							int effy = y;
							GameLogic.addEffect(effx, effy, 3, 0);
							timer = 1;
						}
						break;
					case 9:
					case 10:
					case 15:
					case 17:
					case 21:
							// In these states the bar sits 52 above y: a 42 by 7 background one
							// unit left and one down, then a fill of 40 * width / stepX. Width 30
							// of stepX 60 fills 20.
							if (GameLogic.level == 1) {
								 // The level 1 bar draws only at an exact scroll of 2200. It sits
								 // 50 above y and needs a non-zero stepX.
								 if (GameMap.scrollX == 2200) {

									SpriteRenderer.addRect((byte) 1, x - 1, y - 50 - 2 + 1, 42, 7, false, 36, 0, 60);
									SpriteRenderer.addRect((byte) 1, x, y - 50 - 2, 40 * width / stepX, 5, true, 36, 0xffff00, 61);
									}
							}
							if (GameLogic.level == 4) {

							SpriteRenderer.addRect((byte) 1, x - 1, y - 50 - 2 + 1, 42, 7, false, 36, 0, 60);
							SpriteRenderer.addRect((byte) 1, x, y - 50 - 2, 40 * width / stepX, 5, true, 36, 0xffff00, 61);
							}
						break;
				}
				break;
			case 4:
				switch (state) {
					case 7:
						if (timer == 0) {
							GameLogic.addEffect(x + reach / 2, y - 10, 3, 0);
							timer = 1;
						}
						++timer;
						break;
					case 17:
					case 21:
					case 9:
					case 10:
						// The layer 4 bar shifts by drawOffset when facing left. This layer keeps
						// whatever reach and hp it already has.
						SpriteRenderer.addRect((byte) 1, x - 1 + (facingLeft ? drawOffset : 0), y - 50 + 1, 42, 7, false, 36, 0x000000, 60);
						SpriteRenderer.addRect((byte) 1, x + (facingLeft ? drawOffset : 0), y - 50, 40 * width / stepX, 5, true, 36, 0xffff00, 61);
						break;
				}
				break;
			case 11:
				switch (state) {
					default:
						break;
				}
				break;
			case 6:
			case 7:
				// Layers 6 to 10 have one frame, so their size always comes from rectangle 0.
				this.reach = frameRects[layer][0][2];
				this.hp = frameRects[layer][0][3];
				break;
			case 8:
			case 9:
			case 10:
				this.reach = frameRects[layer][0][2];
				this.hp = frameRects[layer][0][3];
				break;
			case 2:
				switch (state) {
					case 7:
						if (timer == 0) {
							int tmp = (SpriteRenderer.random.nextInt() >>> 1) % 3;
							if (tmp == 2) {
							}
							GameLogic.addEffect(x + reach / 2, y - 10, 3, 0);
							timer = 1;
						}
						break;
					case 9:
					case 17:
					case 21:
					case 10:
							// Layer 2 takes its size from applyFrameSize rather than frameRects.
							// Its update states use only frames 0 to 4, which is the range that
							// method handles.
							this.applyFrameSize(x, y, this.frame2, facingLeft);
						break;
				}
				break;
		}
	}

	/**
	 * Sets reach and hp for frames 0 to 4 from fixed values. Frame 4 is the widest, at 50 by 35.
	 */
	private void applyFrameSize(int x1, int y1, int frame, boolean facingLeft) {
		int[] data = null;
		switch (frame) {
			case 0:
				this.reach = 30;
				this.hp = 36;
				data = new int[] {
						6, 0, -19, 0, 0,
						8, 12, 0, 0, 0
				};
				break;
			case 1:
				this.reach = 30;
				this.hp = 35;
				data = new int[] {
						6, 0, -18, 0, 0,
						7, 11, 0, 0, 0
				};
				break;
			case 2:
				this.reach = 31;
				this.hp = 35;
				data = new int[] {
						6, 0, -18, 1, 0,
						9, 12, 0, 0, 0
				};
				break;
			case 3:
				this.reach = 36;
				this.hp = 48;
				data = new int[] {
						2, 10, -28, 0, 0,
						1, 0, -19, 8, 0,
						4, 10, 0, 4, 0
				};
				break;
			case 4:
				this.reach = 50;
				this.hp = 35;
				data = new int[] {
						0, 0, -25, 31, 0,
						5, 19, -19, 10, 0,
						3, 23, 0, 0, 0
				};
				break;
		}

        for (int i = 0; i < data.length; i += 5) {
		}
	}

	/**
	 * Sets reach and hp for frames 0 to 7 in the same way. Frame 7 is 18 by 3 and the rest range
	 * from 31 to 37 by 35 to 37.
	 */
	private void applyMediumFrameSize(int x1, int y1, int frame, boolean facingLeft) {
		byte[] data = null;
		switch (frame) {
			case 0:
				this.reach = 33;
				this.hp = 37;
				data = new byte[] {
						0, 0, -14, 11, 0,
						4, 4, 0, 10, 0,
						8, 22, -7, 0, 0
				};
				break;
			case 1:
				this.reach = 37;
				this.hp = 37;
				data = new byte[] {
						1, 0, -20, 10, 0,
						4, 8, 0, 10, 0,
						8, 26, -7, 0, 0
				};
				break;
			case 2:
				this.reach = 33;
				this.hp = 37;
				data = new byte[] {
						2, 0, -20, 9, 0,
						4, 4, 0, 10, 0,
						8, 22, -7, 0, 0,
						10, 3, -27, 21, 0
				};
				break;
			case 3:
				this.reach = 33;
				this.hp = 37;
				data = new byte[] {
						2, 0, -20, 9, 0,
						4, 4, 0, 10, 0,
						8, 22, -7, 0, 0
				};
				break;
			case 4:
				this.reach = 32;
				this.hp = 36;
				data = new byte[] {
						3, 0, -13, 11, 0,
						5, 8, 0, 11, 0,
						8, 21, -7, 0, 0
				};
				break;
			case 5:
				this.reach = 32;
				this.hp = 35;
				data = new byte[] {
						3, 0, -12, 11, 0,
						6, 9, 0, 10, 0,
						8, 21, -6, 0, 0
				};
				break;
			case 6:
				this.reach = 31;
				this.hp = 35;
				data = new byte[] {
						3, 0, -12, 10, 0,
						7, 6, 0, 7, 0,
						8, 20, -6, 0, 0
				};
				break;
			case 7:
				this.reach = 18;
				this.hp = 3;
				data = new byte[] {
						9, 0, 0, 0, 0
				};
				break;
		}

		for (int i = 0; i < data.length; i += 5) {
		}
	}

	/**
	 * Sets reach and hp for frames 0 to 3. Frames 1 and 2 share 39 by 62, and frame 3 is the
	 * widest and lowest, at 50 by 44.
	 */
	private void applyLargeFrameSize(int x1, int y1, int frame, boolean facingLeft) {
		byte[] data = null;
		switch (frame) {
			case 0:
				this.reach = 37;
				this.hp = 60;
				data = new byte[] {
						3, 6, 0, 0, 0,
						0, 0, -49, 25, 0
				};
				break;
			case 1:
				this.reach = 39;
				this.hp = 62;
				data = new byte[] {
						5, 18, 0, 1, 0,
						4, 0, -28, 0, 0,
						1, 16, -45, 4, 0
				};
				break;
			case 2:
				this.reach = 39;
				this.hp = 62;
				data = new byte[] {
						6, 18, 0, 1, 0,
						4, 0, -28, 0, 0,
						1, 16, -45, 4, 0
				};
				break;
			case 3:
				this.reach = 50;
				this.hp = 44;
				data = new byte[] {
						7, 27, 0, 0, 0,
						2, 0, -20, 23, 0
				};
				break;
		}

		for (int i = 0; i < data.length; i += 5) {
		}
	}

}
