/*
 * Checks that the game begins with no previous state, then reaches state 2 with its frame counter
 * reset and music started.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest extends GameHarness {

	@Test
	public void splashLeadsToMainMenuWithMusic() throws Exception {
		assertEquals(-1, GameScreen.previousState);
		waitForState(2);
		assertEquals(0, GameScreen.frameCounter);
		assertEquals(Player.STARTED, musicState());
	}
}
