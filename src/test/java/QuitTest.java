import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * GameScreen.setState(19) ends the MIDlet, so it gets its own JVM. MicroEmulator's headless
 * notifyDestroyed does not exit the JVM (that needs --quit): it destroys the MIDlet's context and
 * makes its own launcher the current MIDlet, and the game is painted no more.
 */
public class QuitTest extends GameHarness {

	@Test
	public void closingLinesThenTheMidletQuits() {
		waitForState(2);
		GameMIDlet midlet = GameMIDlet.instance;
		GameScreen.setState((byte) 19);
		waitFor("quit", () -> GameMIDlet.instance == null);
		assertEquals(8, GameScreen.frameCounter); // the closing lines were painted 8 frames
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
