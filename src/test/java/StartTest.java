import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest extends GameHarness {

	static int musicState() throws Exception {
		Field players = MusicPlayer.class.getDeclaredField("players");
		players.setAccessible(true);
		return ((Player[]) players.get(null))[0].getState();
	}

	@Test
	public void splashLeadsToMainMenuWithMusic() throws Exception {
		assertEquals(-1, GameScreen.previousState);
		waitForState(2);
		assertEquals(0, GameScreen.frameCounter);
		assertEquals(Player.STARTED, musicState());
	}
}
