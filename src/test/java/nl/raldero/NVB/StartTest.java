package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends Screens {

	@Test
	public void launcherShowsSplashThenIntroThenMenu() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).create();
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
}
