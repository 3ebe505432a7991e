package com.tordedex.ggbond.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import common.Globe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import screens.InfoScreen;

@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class GameMidletTest {

	@Test
	public void theGameStartsOnTheTvAndReachesTheMenuWithItsMusic() {
		GameHost host = GameHost.start();
		assertTrue(host.describe(), host.toMenu());
		assertTrue(Globe.isZoom);
		assertEquals(2f, Globe.scaleWidht, 0);
		assertEquals("bgm_mainmenu.mp3", Sound.currentBgSound);
		assertTrue(Globe.sound.bgmp.isPlaying());

		// the music pauses with the surface and comes back with it
		ScreenSurface.Holder surface = ((ScreenSurface) Shadow.extract(GameMidlet.GC)).holder();
		surface.drop();
		assertFalse(Globe.sound.bgmp.isPlaying());
		assertTrue(Globe.isPause);
		// a paused track is released when another one starts
		MediaPlayer menu = Globe.sound.bgmp;
		Globe.sound.startBgPlay("bgm_battle.mp3", true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
		surface.raise();
		assertTrue(Globe.sound.bgmp.isPlaying());

		Globe.sound.play(R.raw.sfx_attack, 1);
		assertTrue(shadowOf(Globe.sound.soundPoolMap.get(R.raw.sfx_attack).soundPool).wasResourcePlayed(R.raw.sfx_attack));
		// closing the activity ends the game, and every screen is let go
		InfoScreen tip = new InfoScreen(3);
		tip.setString("tip");
		GameCanvas.addScreen(tip);
		host.stop();
		assertTrue(GameHost.exited());
		assertTrue(GameCanvas.currentScreenVer.isEmpty());
	}
}
