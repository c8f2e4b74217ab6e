package nl.raldero.NVB;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric as Android would: the launcher activity that the manifest
 * names, the services and screens that it starts, until the main menu; prints each one reached.
 * Run with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends Screens {

	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null && !(screen instanceof HoofdMenu)) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
				System.out.println("service: " + service.getComponent().getShortClassName());
			}
			idle(2000);
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}
}
