import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once per test JVM on MicroEmulator's real MIDP classes (headless, 240x320,
 * record stores in memory) and lets its own thread paint the frames; tests press keys as the
 * phone would and wait for what the game shows.
 */
public abstract class GameHarness {

	@BeforeClass
	public static void boot() {
		if (GameScreen.instance == null) {
			Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
			GameMIDlet.sleepMillis = 30;
		}
	}

	static GameScreen2 game() {
		return GameScreen.instance.game;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + GameScreen.previousState + ")");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void press(int key) {
		GameScreen.instance.keyPressed(key);
		GameScreen.instance.keyReleased(key);
	}

	static void waitForState(int state) {
		waitFor("state " + state, () -> GameScreen.previousState == state);
	}

	/** Main menu entry 0 (new game) on the given level, up to play (state 7). */
	static void startLevel(int level) {
		waitForState(2);
		GameScreen.frameCounter = 0;
		press(GameScreen.KEY_FIRE);
		GameScreen2.level = (byte) level;
		waitForState(7);
	}
}
