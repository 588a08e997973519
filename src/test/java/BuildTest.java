/*
 * Checks that booting the MIDlet links one GameScreen as canvas and game scene, gives Player the
 * shared GameLogic, and that event 1 on level 0 fills GameLogic.enemies with the level's props as
 * AnimationPlayers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BuildTest extends GameHarness {

	@Test
	public void midletJoinsScreenGameMapPlayerAndBuildsLevelPropsAsAnimationPlayers() {
		GameScreen screen = GameScreen.instance;
		assertSame(screen, GameMIDlet.instance.canvas);
		assertSame(screen, screen.game.scene);
		assertNotNull(screen.game.viewport);
		assertSame(screen.game, Player.game);
		assertNotNull(GameLogic.player);

		GameLogic.level = 0;
		screen.game.onEvent(1);
		AnimationPlayer[] props = GameLogic.enemies;
		assertEquals(13, props[0].animationId);
		assertEquals(1971, props[0].posX);
		assertEquals(26, props[1].animationId);
		assertEquals(127, props[1].currentState);
	}
}
