/*
 * Checks the setup screen of the party game: how many name rows show, how names, categories and
 * the camera choice are saved to the preferences and passed to VOVragen, and which ways out clear
 * the saved players. What was saved is read back by opening the screen anew on the same
 * preferences.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VOStartTest extends Screens {

	/**
	 * A button counts as showing a drawable when its background's constant state equals that
	 * drawable's.
	 */
	private boolean on(VOStart start, int button, int drawable) {
		return start.findViewById(button).getBackground().getConstantState()
				.equals(app.getResources().getDrawable(drawable).getConstantState());
	}

	@Test
	public void threeRowsAndAddShowsRowsFourToSixOnly() {
		VOStart start = open(VOStart.class, new Intent());
		assertTrue(shown(start, R.id.speler3) && shown(start, R.id.btnVolw3));
		assertFalse(shown(start, R.id.speler4) || shown(start, R.id.imagetext4) || shown(start, R.id.btnVolw4));
		// Each add shows one more row, with name, picture text and toggle, up to six.
		click(start, R.id.add);
		assertTrue(shown(start, R.id.speler4) && shown(start, R.id.imagetext4) && shown(start, R.id.btnVolw4));
		assertFalse(shown(start, R.id.speler5));
		click(start, R.id.add);
		click(start, R.id.add);
		click(start, R.id.add);
		assertTrue(shown(start, R.id.speler6) && shown(start, R.id.btnVolw6));
		// Only row 5 gets a name; row 4 stays empty.
		type(start, R.id.speler5, "Opa");
		click(start, R.id.start);
		start = open(VOStart.class, new Intent());
		// After start, the name comes back in row 4, and row 5 stays hidden.
		assertEquals("Opa", text(start, R.id.speler4));
		assertFalse(shown(start, R.id.speler5));

		// With a saved fifth name but no fourth, rows up to 5 show and the name stays in its own
		// row.
		prefs().edit().remove("speler4").putString("speler5", "Opa").commit();
		start = open(VOStart.class, new Intent());
		assertTrue(shown(start, R.id.speler4) && shown(start, R.id.speler5));
		assertEquals("Opa", text(start, R.id.speler5));
		assertFalse(shown(start, R.id.speler6));
	}

	@Test
	public void playersAndCategoriesAreSavedForTheGameAndShownAgain() {
		VOStart start = open(VOStart.class, new Intent());
		type(start, R.id.speler1, "Anna");
		type(start, R.id.speler3, "Cor");
		// Two clicks turn row 1 back to child, saved as KIN; row 4, clicked once, is saved as VOL.
		click(start, R.id.btnVolw1);
		click(start, R.id.btnVolw1);
		click(start, R.id.add);
		click(start, R.id.add);
		type(start, R.id.speler4, "Oma");
		click(start, R.id.btnVolw4);
		assertTrue(on(start, R.id.btnVolw4, R.drawable.radio_btn_aan));
		click(start, R.id.start);
		Intent game = started(start, VOVragen.class);
		// Four rows were shown, so four players; -1 marks the camera as off.
		assertEquals(4, game.getIntExtra("nrOfPlayers", 0));
		assertEquals(-1, game.getIntExtra("cameraAanw", 0));
		assertTrue(start.isFinishing());
		assertEquals("Anna", prefs().getString("speler1", null));
		assertEquals("KIN", prefs().getString("speler1Cat", null));
		// An empty name is saved as the default name string, yet shows empty when the screen opens
		// again.
		assertEquals(app.getString(R.string.speler2), prefs().getString("speler2", null));
		assertEquals("VOL", prefs().getString("speler4Cat", null));
		assertFalse(prefs().contains("speler5"));

		VOStart again = open(VOStart.class, new Intent());
		assertEquals("Anna", text(again, R.id.speler1));
		assertEquals("", text(again, R.id.speler2));
		assertEquals("Oma", text(again, R.id.speler4));
		assertTrue(shown(again, R.id.speler4));
		assertFalse(shown(again, R.id.speler5));
		assertTrue(on(again, R.id.btnVolw4, R.drawable.radio_btn_aan));
		assertFalse(on(again, R.id.btnVolw1, R.drawable.radio_btn_aan));
	}

	@Test
	public void cameraToggleChecksCameraStorageAndFrontCamera() {
		VOStart start = open(VOStart.class, new Intent());
		// By default the device has no camera feature, so the toggle shows a toast and stays off.
		click(start, R.id.btnCamera);
		assertEquals("Geen camera gevonden.", ShadowToast.getTextOfLatestToast());
		assertTrue(on(start, R.id.btnCamera, R.drawable.radio_btn_uit));

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(start, R.id.btnCamera);
		assertEquals("Geen externe opslag (SD kaart) gevonden.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo camera = new Camera.CameraInfo();
		camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Only a back camera exists, so the front-camera check fails and the toggle stays off.
		ShadowCamera.addCameraInfo(0, camera);
		click(start, R.id.btnCamera);
		assertEquals("Geen camera aan de voorkant gevonden.", ShadowToast.getTextOfLatestToast());
		assertTrue(on(start, R.id.btnCamera, R.drawable.radio_btn_uit));

		camera = new Camera.CameraInfo();
		camera.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// With a front camera at index 1 the new screen starts with the camera on; toggling off
		// and on again sends 1.
		ShadowCamera.addCameraInfo(1, camera);
		start = open(VOStart.class, new Intent());
		assertTrue(on(start, R.id.btnCamera, R.drawable.radio_btn_aan));
		click(start, R.id.btnCamera);
		assertTrue(on(start, R.id.btnCamera, R.drawable.radio_btn_uit));
		click(start, R.id.btnCamera);
		click(start, R.id.start);
		assertEquals(1, started(start, VOVragen.class).getIntExtra("cameraAanw", 0));
	}

	@Test
	public void menuAndInfoClearTheSavedPlayers() {
		// Start saves the players; menu from a new screen removes them, and info does the same
		// while leaving the screen open.
		VOStart start = open(VOStart.class, new Intent());
		click(start, R.id.start);
		start = open(VOStart.class, new Intent());
		click(start, R.id.menu);
		started(start, HoofdMenu.class);
		assertFalse(prefs().contains("speler1") || prefs().contains("speler1Cat"));

		start = open(VOStart.class, new Intent());
		click(start, R.id.start);
		start = open(VOStart.class, new Intent());
		click(start, R.id.info);
		started(start, Samenwerking.class);
		assertFalse(start.isFinishing());
		assertFalse(prefs().contains("speler3"));
	}

	@Test
	public void rulesScreenStartKeepsTheNamesMenuAndInfoClearThem() {
		VOStart start = open(VOStart.class, new Intent());
		type(start, R.id.speler1, "Anna");
		click(start, R.id.speluitleg);
		VOSpeluitleg rules = follow(start, VOSpeluitleg.class);
		// The rules screen gets the three shown rows as nrOfPlayers.
		assertEquals(3, rules.getIntent().getIntExtra("nrOfPlayers", 0));
		click(rules, R.id.start);
		assertTrue(rules.isFinishing());
		// Its start button finishes it and returns to the setup screen with the typed name kept.
		start = follow(rules, VOStart.class);
		assertEquals("Anna", text(start, R.id.speler1));

		click(start, R.id.speluitleg);
		rules = follow(start, VOSpeluitleg.class);
		// Menu and info from the rules screen both clear the saved names.
		click(rules, R.id.menu);
		started(rules, HoofdMenu.class);
		assertFalse(prefs().contains("speler1"));

		start = open(VOStart.class, new Intent());
		type(start, R.id.speler1, "Anna");
		click(start, R.id.speluitleg);
		rules = follow(start, VOSpeluitleg.class);
		click(rules, R.id.info);
		started(rules, Samenwerking.class);
		assertFalse(prefs().contains("speler1"));
	}
}
