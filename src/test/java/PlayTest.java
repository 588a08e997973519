/*
 * Plays levels 0 and 6 by holding keys on GameScreen while the MIDlet's own thread runs the game,
 * and checks player, prop and GameLogic fields rather than pixels. Props are reached by fixed
 * indices into GameLogic.enemies, most of them checked first by animationId, so a change to the
 * level data fails at that assert. Moves go through place on the display's event thread, and every
 * check polls through waitFor with its 60-second limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * Jobs 3 to 10 on the placeholder maps. Where a prop stands above the plain floor, the player is
 * placed where it is and the game's own update and collision code does the rest.
 */
public class PlayTest extends GameHarness {

	static Player player() {
		return GameLogic.player;
	}

	/** On the display's event thread, between two game updates, so no update writes it over. */
	static void place(int x, int y) {
		// A one-slot array lets the lambda flag that it has run, because a lambda cannot assign a
		// local.
		boolean[] placed = {false};
		Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
			player().x = x;
			player().y = y;
			placed[0] = true;
		});
		// Waiting here makes sure the move has happened before the caller's next condition is
		// tested.
		waitFor("player placed", () -> placed[0]);
	}

	/**
	 * The key stays down for as many game frames as the condition needs, then is released once.
	 */
	static void hold(int key, BooleanSupplier until) {
		GameScreen.instance.keyPressed(key);
		waitFor("key " + (char) key, until);
		GameScreen.instance.keyReleased(key);
	}

	/** Holds 5 and presses it again whenever the player stands idle (after a knock-back). */
	static void spray(BooleanSupplier until) {
		hold('5', () -> {
			if (player().state == 9) {
				// Only keyPressed is sent here, so the key stays held and hold still releases it
				// just once at the end.
				GameScreen.instance.keyPressed('5');
			}
			return until.getAsBoolean();
		});
	}

	static AnimationPlayer prop(int index) {
		return GameLogic.enemies[index];
	}

	@Test
	public void newGameLoadsLevelThenIntroAndWalkInLeadToPlay() {
		toMainMenu();
		GameScreen.frameCounter = 0;
		press(GameScreen.KEY_FIRE);
		List<Byte> seen = new ArrayList<Byte>();
		// The loop records each new state seen until play and drops repeats of the last one, so a
		// skipped or extra state shows up in the list.
		while (GameScreen.previousState != 7) {
			// The Byte from the list is unboxed, so != compares values.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != GameScreen.previousState) {
				seen.add(GameScreen.previousState);
			}
			Thread.yield();
		}
		// The expected path is level load (1), intro (14) and walk-in (16), then play.
		assertEquals("[1, 14, 16]", seen.toString());
		assertEquals(1971, prop(0).posX);
		assertEquals(6, game().lives);
		assertEquals(4, game().bombs);
		// y 338 is the floor height the other tests also wait for.
		waitFor("idle on the floor", () -> player().state == 9 && player().y == 338);
		assertTrue(player().x > 25);
	}

	@Test
	public void numberKeysWalkJumpAndTheCameraFollows() {
		startLevel(0);
		// Key 6 walks right, and once the player is past x 120 the camera's scrollX has to pass
		// 50.
		hold('6', () -> player().x > 120);
		assertFalse(player().facingLeft);
		waitFor("camera", () -> GameMap.scrollX > 50);
		waitFor("idle", () -> player().state == 9);
		int x = player().x;
		hold('4', () -> player().x < x - 30);
		assertTrue(player().facingLeft);
		waitFor("idle", () -> player().state == 9);
		press('2');
		// A y under 320 means the player has risen above the floor at 338.
		waitFor("rising", () -> player().y < 320);
		waitFor("landed", () -> player().state == 9 && player().y == 338);
		int before = player().x;
		// Key 3 jumps right, so both the height and x must change.
		press('3');
		waitFor("jumping right", () -> player().y < 320 && player().x > before);
		waitFor("landed", () -> player().state == 9 && player().y == 338);
	}

	@Test
	public void sprayPutsOutFiresAndTheHydrantRefillsTheGauge() {
		startLevel(0);
		hold('6', () -> player().x > 130);
		waitFor("idle", () -> player().state == 9);
		AnimationPlayer fire = prop(19);
		assertEquals(16, fire.animationId);
		// Holding 5 fires a bullet, and the fire's state leaves 0 when it is hit.
		hold('5', () -> game().bullets.size() > 0 && fire.currentState != 0);
		waitFor("impact effect", () -> GameLogic.effects.size() > 0 && ((int[]) GameLogic.effects.elementAt(0))[3] == 10);
		// Spraying goes on until the fire reaches 127, the state these tests treat as gone, and
		// the gauge has been spent below its full 500.
		spray(() -> fire.currentState == 127);
		assertTrue(game().gauge < 500);

		AnimationPlayer hydrant = prop(36);
		assertEquals(18, hydrant.animationId);
		// Standing on the hydrant at floor height refills the gauge to 500.
		place(hydrant.posX, 338);
		waitFor("refill", () -> game().gauge == 500);
	}

	@Test
	public void pickedUpAxeIsSwitchedInWithZeroAndBreaksCrates() {
		startLevel(0);
		AnimationPlayer axe = prop(34);
		assertEquals(19, axe.animationId);
		// Standing on the axe picks it up (state 127) and sets leftHeld, and key 0 then switches
		// it in as subState 1.
		place(axe.posX, axe.posY);
		waitFor("axe picked up", () -> axe.currentState == 127 && player().leftHeld);
		waitFor("idle", () -> player().state == 9);
		press('0');
		assertEquals(1, player().subState);

		AnimationPlayer crate = prop(38);
		assertEquals(9, crate.animationId);
		player().facingLeft = false;
		// Facing right 20 pixels left of the crate puts the crate just ahead of the player.
		place(crate.posX - 20, 338);
		waitFor("idle", () -> player().state == 9);
		press('5');
		waitFor("crate broken", () -> crate.currentState == 127);

		AnimationPlayer power = prop(42);
		assertEquals(14, power.animationId);
		int bombs = game().bombs;
		place(power.posX, power.posY);
		waitFor("power taken", () -> power.currentState == 127);
		// The power adds one to bombs, up to the starting value of 4.
		assertEquals(Math.min(4, bombs + 1), game().bombs);
	}

	@Test
	public void touchingACaptiveFreesIt() {
		startLevel(0);
		AnimationPlayer captive = prop(44);
		assertEquals(4, captive.animationId);
		// Starting 26 pixels left of the captive and walking right makes the touch (state 1), and
		// lives counts the captives still held, so 6 drops to 5.
		place(captive.posX - 26, 338);
		hold('6', () -> captive.currentState == 1);
		waitFor("captive out of view", () -> captive.currentState == 127);
		assertEquals(5, game().lives);
	}

	@Test
	public void fireHurtsUntilDeathThenCurtainsAndContinueMenu() {
		startLevel(0);
		prop(2).setState((byte) 127, (byte) 127); // fire 2 put out, as the spray leaves it
		AnimationPlayer fire = prop(21);
		// Walking into fire 21 hurts again and again, and bombs holds the energy, so each pass of
		// the loop ends at one change of energy or when play ends.
		place(fire.posX - 25, 338);
		while (GameScreen.previousState == 7) {
			int energy = game().bombs;
			hold('6', () -> game().bombs != energy || GameScreen.previousState != 7);
			assertEquals(127, prop(2).currentState); // and a hurt does not light it again
		}
		// Death leads to the curtains (15) and then the continue menu (8).
		waitForState(15);
		waitForState(8);
	}

	@Test
	public void freedCaptivesOpenTheAnchorAndTheLiftCarriesToTheNextLevel() {
		startLevel(0);
		for (AnimationPlayer captive : GameLogic.enemies) {
			// Captives are the props with animationId up to 5, and each one is freed by placing
			// the player on it.
			if (captive.animationId <= 5) {
				place(captive.posX, captive.posY);
				waitFor("captive freed", () -> captive.currentState != 0);
			}
		}
		// lives reaching 0 means every captive is free, and only then does the anchor (prop 0)
		// open to state 1.
		waitFor("all rescued", () -> game().lives == 0);
		AnimationPlayer anchor = prop(0);
		waitFor("anchor open", () -> anchor.currentState == 1);
		place(anchor.posX, anchor.posY - 25);
		// boxWidth is still 0 before the anchor has been in view, so the centring below waits for
		// it.
		waitFor("anchor in view", () -> anchor.boxWidth > 0);
		// This centres the player on the anchor; for example, posX 1971, boxWidth 40 and stepX 20
		// give x 1981.
		place(anchor.posX + anchor.boxWidth / 2 - player().stepX / 2, anchor.posY - 25);
		waitFor("lift down", () -> prop(1).currentState != 127);
		waitForState(15);
		// The level is already 1 during the curtains, and it stays 1 through loading (1) into
		// play.
		assertEquals(1, GameLogic.level);
		waitForState(1);
		waitForState(7);
		assertEquals(1, GameLogic.level);
	}

	@Test
	public void sprayingTheTowerRaisesItsStageLettingGoLowersItAndStageEightEndsTheGame() {
		startLevel(6);
		AnimationPlayer tower = prop(2);
		assertEquals(29, tower.animationId);
		player().facingLeft = true;
		// Level 6 puts the tower at prop 2, and the player faces it from 25 pixels to its right on
		// the ledge at y 194.
		place(tower.posX + 25, 194);
		waitFor("idle", () -> player().state == 9);
		// The camera keeps the player 160 pixels below its top, so y 194 gives scrollY 34.
		waitFor("camera 160 above the player", () -> GameMap.scrollY == 194 - 160);
		// With nextInt fixed at 1, the explosion falls on the right side at scrollX + 210, and a
		// real Random is put back afterwards.
		GameLogic.random = new Random() {
			public int nextInt() {
				return 1; // the right side
			}
		};
		waitFor("explosion", () -> !GameLogic.effects.isEmpty());
		assertEquals(GameMap.scrollX + 210, ((int[]) GameLogic.effects.firstElement())[0]);
		GameLogic.random = new Random();
		// Spraying raises the stage, and at 2 kills is 0 and the game is paused. Once the spray is
		// let go, the tower returns to rest and the stage sinks to 1.
		spray(() -> GameLogic.stage == 2);
		assertEquals(0, game().kills);
		assertTrue(game().paused);
		waitFor("tower back at rest", () -> tower.currentState == 0);
		waitFor("stage sinks while idle", () -> GameLogic.stage == 1);

		// kills 139 and stage 7 leave one rise to stage 8, which ends the game through the
		// curtains and state 18 back to the main menu.
		game().kills = 139;
		GameLogic.stage = 7;
		waitFor("idle", () -> player().state == 9);
		spray(() -> GameLogic.stage == 8);
		waitForState(15);
		waitForState(18);
		waitForState(2);
	}
}
