/*
 * Drives the menus through GameHarness.press and reads the cursor from GameScreen.frameCounter and
 * the screen from GameScreen.previousState right after each press, so key handling must change
 * them before press returns. All tests share one running MIDlet and its static state, including
 * the DLM record store, and each first reaches the main menu through toMainMenu or startLevel. The
 * name order fixes the run order, which matters because job12 deletes and recreates the store and
 * job17 leaves no MIDlet behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The menus driven by keys (jobs 2, 11 to 17). Each test starts from the main menu; they run in job
 * order because the last one ends the MIDlet (the main-menu exit is in ExitTest's own JVM).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {

	static final int LEFT = GameScreen.KEY_LEFT, RIGHT = GameScreen.KEY_RIGHT, FIRE = GameScreen.KEY_FIRE;
	static final int LSOFT = GameScreen.KEY_SOFT_LEFT, RSOFT = GameScreen.KEY_SOFT_RIGHT;

	/**
	 * Repeats press the given number of times; zero or a negative count presses nothing.
	 */
	static void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	@Test
	public void job02_mainMenuCursorWrapsOverSixEntriesAndLeftSoftPicks() {
		toMainMenu();
		// From entry 0, LEFT wraps to entry 5 and RIGHT wraps back to 0, which shows six entries.
		press(LEFT);
		assertEquals(5, GameScreen.frameCounter);
		press(RIGHT);
		assertEquals(0, GameScreen.frameCounter);
		// Two RIGHT presses reach entry 2, and the left soft key opens it as FIRE would.
		press(RIGHT, 2);
		press(LSOFT);
		assertEquals(5, GameScreen.previousState); // entry 2: help
		press(FIRE);
		assertEquals(2, GameScreen.previousState); // help returns to the main menu
	}

	@Test
	public void job11_inGameMenuWrapsOverFourEntriesContinueAndMainMenu() {
		startLevel(0);
		// Left soft in play opens the in-game menu (state 3); four RIGHT presses from entry 0 come
		// round to 0 again, which shows four entries.
		press(LSOFT);
		assertEquals(3, GameScreen.previousState);
		press(RIGHT, 4);
		assertEquals(0, GameScreen.frameCounter);
		press(FIRE); // continue
		assertEquals(7, GameScreen.previousState);
		press(LSOFT);
		// LEFT from entry 0 wraps to entry 3, the main-menu entry.
		press(LEFT);
		assertEquals(3, GameScreen.frameCounter);
		press(FIRE); // main menu
		assertEquals(2, GameScreen.previousState);
	}

	@Test
	public void job12_continueWithoutSaveStartsLevel0AndAfterSaveLoadsTheSavedLevel() throws Exception {
		toMainMenu();
		// Main-menu entry 1 is continue; before any save it falls back to level 0.
		press(RIGHT);
		press(FIRE);
		waitForState(7);
		assertEquals(0, GameLogic.level);
		// Deleting the store lets the save below start a fresh one, so its first record holds the
		// saved level.
		RecordStore.deleteRecordStore("DLM"); // the failed load closed the store it opened

		startLevel(2);
		press(LSOFT);
		// In-game entry 1 saves and leaves the game in play.
		press(RIGHT);
		press(FIRE); // save
		assertEquals(7, GameScreen.previousState);
		RecordStore store = RecordStore.openRecordStore("DLM", false);
		// The first byte of record 1 is the saved level, 2 here.
		assertEquals(2, store.getRecord(1)[0]);
		store.closeRecordStore();
		toMainMenu(); // the main menu resets the level to 0

		// Continue now loads level 2 even though the main menu reset the level to 0.
		press(RIGHT);
		press(FIRE);
		waitForState(7);
		assertEquals(2, GameLogic.level);
	}

	@Test
	public void job13_pauseByRightSoftAndByHidingTheScreenAndMusicOnShow() {
		startLevel(0);
		// The right soft key toggles between pause (9) and play (7).
		press(RSOFT);
		assertEquals(9, GameScreen.previousState);
		press(RSOFT);
		assertEquals(7, GameScreen.previousState);

		assertEquals(Player.STARTED, musicState()); // the menu music goes on into play
		Display display = Display.getDisplay(GameMIDlet.instance);
		// Showing another Displayable hides the canvas, and the game then pauses and stops the
		// music to PREFETCHED.
		display.setCurrent(new Form("call"));
		waitForState(9);
		assertEquals(Player.PREFETCHED, musicState());
		display.setCurrent(GameScreen.instance);
		waitFor("shown", () -> GameScreen.instance.isShown());
		// showNotify runs one game frame (state 7) before the pause screen shows again
		waitFor("pause after show", () -> GameScreen.previousState == 9 && !GameScreen.instance.paused);
		// The right soft key leaves that pause just as it leaves one opened by key.
		press(RSOFT);
		assertEquals(7, GameScreen.previousState);

		toMainMenu();
		// Hiding the canvas on the main menu stops the music as well, and showing it again
		// restarts the music.
		display.setCurrent(new Form("call"));
		waitFor("hidden", () -> !GameScreen.instance.isShown());
		assertEquals(Player.PREFETCHED, musicState());
		display.setCurrent(GameScreen.instance);
		waitFor("music again on the main menu", () -> musicState() == Player.STARTED);
	}

	@Test
	public void job14_helpReturnsToTheInGameMenuThatOpenedIt() {
		startLevel(0);
		press(LSOFT);
		// In-game entry 2 is help, and its right soft key returns to state 3 rather than to the
		// main menu as in job02.
		press(RIGHT, 2);
		press(FIRE);
		assertEquals(5, GameScreen.previousState);
		press(RSOFT);
		assertEquals(3, GameScreen.previousState);
		// LEFT then FIRE reaches the main menu as in job11, which needs the cursor back at entry 0
		// after help.
		press(LEFT);
		press(FIRE); // main menu
		waitForState(2);
	}

	@Test
	public void job15_aboutScrollsItsImageAndBackReturns() {
		toMainMenu();
		// Three RIGHT presses reach entry 3, the about screen (state 6).
		press(RIGHT, 3);
		press(FIRE);
		assertEquals(6, GameScreen.previousState);
		// The value is read once, so the wait passes only when the image has scrolled up more than
		// 10 pixels on the game's own frames.
		int y = GameScreen.instance.starScrollY;
		waitFor("about image scrolls", () -> GameScreen.instance.starScrollY < y - 10);
		press(RSOFT);
		assertEquals(2, GameScreen.previousState);
	}

	@Test
	public void job16_setupRightPlaysLeftStopsTheMusic() {
		toMainMenu();
		// Two LEFT presses wrap 0 to 5 and then to 4, the setup entry (state 4).
		press(LEFT, 2);
		press(FIRE);
		assertEquals(4, GameScreen.previousState);
		// In setup LEFT selects musicIndex 1 and stops the music, and RIGHT selects 0 and starts
		// it at once.
		press(LEFT);
		assertEquals(1, GameScreen.instance.musicIndex);
		assertEquals(Player.PREFETCHED, musicState());
		press(RIGHT);
		assertEquals(0, GameScreen.instance.musicIndex);
		assertEquals(Player.STARTED, musicState());
		press(FIRE);
		assertEquals(2, GameScreen.previousState);
	}

	@Test
	public void job17_exitFromTheContinueMenuAfterDeathClosesMusicAndEndsTheMidlet() {
		startLevel(0);
		GameMIDlet midlet = GameMIDlet.instance;
		// The proxy goes in before the death, so the close made on exit is recorded.
		List<String> music = recordMusicCalls();
		GameLogic.player.takeDamage(game().bombs + 1); // a hit the energy cannot take
		waitForState(8); // death, curtains (state 15), continue menu
		// On the continue menu LEFT from entry 0 wraps to entry 2, the exit entry, so this menu
		// has three entries.
		press(LEFT);
		assertEquals(2, GameScreen.frameCounter);
		press(FIRE);
		assertTrue(music.contains("close"));
		assertNull(GameMIDlet.instance);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
