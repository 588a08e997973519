import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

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

	/** State of the menu music player (MusicPlayer.players is private). */
	static int musicState() {
		return musicPlayers()[0].getState();
	}

	/**
	 * Wraps the music player so that the names of the calls the game makes on it are recorded.
	 * (MicroEmulator's player lets stop() turn a closed player back to PREFETCHED, and hiding the
	 * screen after exit stops it, so getState cannot show that exit closed it.)
	 */
	static List<String> recordMusicCalls() {
		Player[] players = musicPlayers();
		Player real = players[0];
		List<String> calls = new Vector<>();
		players[0] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
				(proxy, method, args) -> {
					calls.add(method.getName());
					return method.invoke(real, args);
				});
		return calls;
	}

	private static Player[] musicPlayers() {
		try {
			Field players = MusicPlayer.class.getDeclaredField("players");
			players.setAccessible(true);
			return (Player[]) players.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static GameLogic game() {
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

	/** From play (in-game menu) or the continue menu back to the main menu. */
	static void toMainMenu() {
		if (GameScreen.previousState == 7) {
			press(GameScreen.KEY_SOFT_LEFT);
			GameScreen.frameCounter = 3;
			press(GameScreen.KEY_FIRE);
		} else if (GameScreen.previousState == 8) {
			GameScreen.frameCounter = 1;
			press(GameScreen.KEY_FIRE);
		}
		waitFor("main menu painted", () -> GameScreen.previousState == 2 && GameLogic.level == 0);
	}

	/** Main menu entry 0 (new game) on the given level, up to play (state 7). */
	static void startLevel(int level) {
		toMainMenu();
		GameScreen.frameCounter = 0;
		press(GameScreen.KEY_FIRE);
		GameLogic.level = (byte) level;
		waitForState(7);
	}
}
