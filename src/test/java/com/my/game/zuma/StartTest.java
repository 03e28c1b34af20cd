/*
 * Checks start-up: after one frame the cover shows LOGO, it later reaches MAIN_MENU within the
 * bound of 400 passed to until, the handler has recorded exactly hideSplash then laterInit, and
 * the cover is the current screen.
 */
package com.my.game.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void theLogoFadesIntoTheMainMenu() {
		GameHarness.Handler handler = new GameHarness.Handler();
		ZumaMain main = GameHarness.start(handler);
		GameHarness.frames(main, 1);
		assertEquals(ZumaCover.LOGO, main.game.cover.state);
		GameHarness.until(main, () -> main.game.cover.state == ZumaCover.MAIN_MENU, 400);
		assertEquals("[hideSplash, laterInit]", handler.calls.toString());
		assertTrue(main.game.currSubSys == main.game.cover);
	}
}
