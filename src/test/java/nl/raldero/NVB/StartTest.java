/*
 * Checks the way into the app and its plain screens: the launcher's timed hand-over from Splash to
 * Intro to the main menu, the opening tune that Splash's service plays and fades, and the leads
 * from the main menu, info and legal screens. Screen timers run on the main looper's clock through
 * idle, while the tune test sleeps in real time and polls the recorded players.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.concurrent.Semaphore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class StartTest extends Screens {

	@Test
	public void launcherShowsSplashThenIntroThenMenu() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).create();
		// Nothing at 1990 ms, Intro by 2010 ms: the hand-over comes at about two seconds, and
		// Intro hands over to the menu on the same timing.
		idle(1990);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		idle(20);
		ActivityController<Intro> intro = Robolectric.buildActivity(Intro.class, started(splash.get(), Intro.class)).create();
		assertTrue(splash.get().isFinishing());
		idle(1990);
		assertNull(shadowOf(intro.get()).getNextStartedActivity());
		idle(20);
		open(HoofdMenu.class, started(intro.get(), HoofdMenu.class));
		assertTrue(intro.get().isFinishing());
	}

	@Test
	public void openingTunePlaysFadesFromFiveSecondsAndStopsItself() throws Exception {
		// Creating Splash starts AudioService; the test then runs that service by hand from the
		// intent.
		Robolectric.buildActivity(Splash.class).create();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
		// Stopped before its start thread has made the player and the timer; that thread plays on.
		Semaphore gate = new Semaphore(0);
		// Every data source lookup waits on the gate; taking the permit and putting it back lets
		// all later lookups pass once the test releases it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			gate.acquireUninterruptibly();
			gate.release();
			return new ShadowMediaPlayer.MediaInfo(200000, 0);
		});
		Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).destroy();
		gate.release();
		// The first player comes from the destroyed instance's start thread.
		while (players.isEmpty() || !players.get(0).isReallyPlaying()) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		long begin = System.currentTimeMillis();
		// A second instance makes the second player, and its start is the base for the timing
		// checks.
		AudioService service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1).get();
		while (players.size() < 2 || !players.get(1).isReallyPlaying()) {
			Thread.sleep(20);
		}
		ShadowMediaPlayer tune = players.get(1);
		assertEquals(raw(R.raw.verjaardagsspel_1), tune.getDataSource());
		float volume = tune.getLeftVolume();
		// The volume is unchanged at 4.5 s and lies strictly between 0 and 1 at 7 s, so the fade
		// starts after 4.5 s.
		Thread.sleep(4500 - (System.currentTimeMillis() - begin));
		assertEquals(volume, tune.getLeftVolume(), 0f);
		Thread.sleep(7000 - (System.currentTimeMillis() - begin));
		assertTrue(tune.getLeftVolume() > 0f && tune.getLeftVolume() < 1f);
		// Polls up to 20 s for the service to stop itself; the stop must come later than 10 s.
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() - begin < 20000) {
			Thread.sleep(50);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(System.currentTimeMillis() - begin > 10000);
	}

	@Test
	public void menuOpensGameEmptyCalculatorAndInfo() {
		HoofdMenu menu = open(HoofdMenu.class, new Intent());
		click(menu, R.id.ouderspel);
		started(menu, VOStart.class);
		click(menu, R.id.calculator);
		CAStart calculator = follow(menu, CAStart.class);
		assertEquals("", text(calculator, R.id.spaardoeledit));
		assertEquals("", text(calculator, R.id.prijs));
		assertEquals("", text(calculator, R.id.zakgeld));
		// Info leaves the menu open.
		click(menu, R.id.info);
		started(menu, Samenwerking.class);
		assertFalse(menu.isFinishing());
	}

	@Test
	public void infoScreenBackLegalsAndMenuKey() {
		Samenwerking info = open(Samenwerking.class, new Intent());
		// Back finishes the info screen; legals and the menu key start their screen and finish it
		// as well.
		click(info, R.id.terug);
		assertTrue(info.isFinishing());
		info = open(Samenwerking.class, new Intent());
		click(info, R.id.legals);
		started(info, Legal.class);
		assertTrue(info.isFinishing());
		info = open(Samenwerking.class, new Intent());
		menuKey(info);
		started(info, HoofdMenu.class);
		assertTrue(info.isFinishing());
	}

	@Test
	public void legalScreenShowsTextsAndLeads() {
		Legal legal = open(Legal.class, new Intent());
		// Both texts are the string resources unchanged.
		assertEquals(app.getString(R.string.titellegal), text(legal, R.id.titellegal));
		assertEquals(app.getString(R.string.legal), text(legal, R.id.legal));
		click(legal, R.id.info);
		started(legal, Samenwerking.class);
		assertFalse(legal.isFinishing());
		click(legal, R.id.menu);
		started(legal, HoofdMenu.class);
		assertTrue(legal.isFinishing());
		legal = open(Legal.class, new Intent());
		menuKey(legal);
		started(legal, HoofdMenu.class);
		assertTrue(legal.isFinishing());
	}
}
