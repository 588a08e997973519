import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Main menu entry 5 ends the MIDlet, so it has its own JVM (MenuTest ends its MIDlet from the
 * continue menu). MicroEmulator without --quit does not exit the JVM on notifyDestroyed: it calls
 * destroyApp, stops the MIDlet's context and makes its launcher the current MIDlet.
 */
public class ExitTest extends GameHarness {

	@Test
	public void mainMenuExitClosesMusicAndEndsTheMidlet() {
		waitForState(2);
		GameMIDlet midlet = GameMIDlet.instance;
		List<String> music = recordMusicCalls();
		press(GameScreen.KEY_LEFT); // wraps to entry 5
		assertEquals(5, GameScreen.frameCounter);
		press(GameScreen.KEY_FIRE);
		assertTrue(music.contains("close"));
		assertNull(GameMIDlet.instance);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
