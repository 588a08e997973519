import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Public calls that no screen reaches (jobs 18 to 20): each is called on the running game.
 */
public class PublicCallsTest extends GameHarness {

	static void toPlay() {
		if (GameScreen.previousState != 7) {
			startLevel(0);
		}
	}

	@Test
	public void storyDialogsPageToTheirEndAndReturnToIdlePlay() {
		toPlay();
		GameScreen screen = GameScreen.instance;
		Player player = GameLogic.player;
		// The player walks (key 6 held) when the first dialog opens; closing it must make him idle.
		screen.keyPressed('6');
		waitFor("walking", () -> player.state == 1);
		for (int n = 1; n <= 10; n++) {
			game().setState(n);
			assertEquals(10, GameScreen.previousState);
			int presses = 0;
			while (!screen.textDone) {
				int frame = GameScreen.frameCounter;
				// each page is painted before the next press; a substring throw in paint stalls here
				waitFor("dialog " + n + " painted", () -> GameScreen.frameCounter > Math.max(frame, 4));
				assertEquals(2 * presses, screen.textScroll);
				screen.keyPressed(presses++ % 2 == 0 ? '5' : GameScreen.KEY_FIRE);
			}
			waitForState(7);
			if (n == 1) {
				int x = player.x;
				int frame = GameMIDlet.frameCount;
				waitFor("play frames", () -> GameMIDlet.frameCount > frame + 5);
				assertEquals(9, player.state);
				assertEquals(x, player.x);
			}
			if (n == 4) {
				assertEquals(4, presses); // 43 characters: rows 0-1, 2-3, 4-5, 6, then the close
			}
		}
		screen.keyReleased('6');
	}

	@Test
	public void storyTextScrollsThenLoadingLeadsToPlay() {
		toPlay();
		GameScreen screen = GameScreen.instance;
		GameScreen.setState((byte) 0);
		waitFor("story scrolling", () -> screen.endingScroll > 30);
		assertEquals(14, screen.endingLines.length);
		waitForState(1);
		assertEquals(0, screen.endingScroll);
		assertNull(screen.endingLines);
		waitForState(7);
	}

	@Test
	public void stageActorWalksTurnsAtWallAndLedgeAndReactsToPlayer() {
		toPlay();
		press(GameScreen.KEY_SOFT_RIGHT); // pause: the game stops updating, the world holds still
		waitForState(9);
		Player player = GameLogic.player;
		int w = GameMap.tileWidth;
		int rows = GameMap.mapSize[1];
		int floorRow = player.y / GameMap.tileHeight;
		int col = (player.x + 100) / w;
		byte[] tiles = GameMap.tiles.clone();
		// a wall three tiles to the left of the actor, a hole in the floor three tiles to its right
		GameMap.tiles[(col - 3) * rows + floorRow - 1] = GameMap.tiles[(col - 3) * rows + floorRow];
		GameMap.tiles[(col + 3) * rows + floorRow] = -1;
		try {
			StageActor actor = new StageActor(game());
			actor.applyFullConfig(new short[] {(short) (player.x + 400), (short) player.y, 0, 0, 0, 10});
			actor.update();
			assertEquals(9, actor.state); // player 400 away: waits
			actor.x = col * w + 2;
			actor.update();
			assertEquals(21, actor.state); // player within 200: sets off
			actor.update();
			actor.reset();
			assertEquals(col * w + 2 - 5, actor.x); // 5 to the left (faces left)
			assertEquals(10, actor.state); // on the player's row: chases at 7
			int turns = 0;
			for (int i = 0; i < 60; i++) {
				boolean left = actor.facingLeft;
				actor.update();
				actor.reset();
				turns += left != actor.facingLeft ? 1 : 0;
				assertTrue(actor.x >= (col - 2) * w && actor.x + actor.reach < (col + 3) * w);
				assertEquals(actor.animFrames[actor.timer == 0 ? 1 : 0], actor.frame2);
			}
			assertTrue("turns " + turns, turns >= 4);
			player.y -= 30; // player leaves its row: back to walking
			actor.update();
			player.y += 30;
			assertEquals(21, actor.state);
		} finally {
			GameMap.tiles = tiles;
			press(GameScreen.KEY_SOFT_RIGHT);
		}
		waitForState(7);
	}
}
