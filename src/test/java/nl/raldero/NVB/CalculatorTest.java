/*
 * Drives the savings calculator under Robolectric: the form in CAStart, the sum it sends to
 * CAResult, the help screen, and the photo that CAStart takes or picks and CAResult shows and
 * mails. Each test reaches the form from the main menu through calculator(), fills it with form(),
 * and presses the result button through result(). result() hands back the intent that opened
 * CAResult, so a test can check both its extras and the screen it opens. Media plays the device's
 * media store, so photo URIs resolve to files the test writes itself.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends Screens {

	/** The calculator as the main menu opens it. */
	private CAStart calculator() {
		HoofdMenu menu = open(HoofdMenu.class, new Intent());
		click(menu, R.id.calculator);
		return follow(menu, CAStart.class);
	}

	/** The host's media store: scans a file into a content URI, gives an image's path by its URI, and lists all images. */
	public static class Media extends ContentProvider {
		/**
		 * Content URI to file path; call fills it, tests also add entries by hand, and query reads
		 * every entry.
		 */
		final Map<Uri, String> files = new HashMap<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The number is the map's size plus one, so the first scanned file gets media/1; that
			// is why the test later registers its extra copy as media/2.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uri);
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection: DATA gets the path, SIZE the file's length
			// in bytes, and every other column 0.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map.Entry<Uri, String> file : files.entrySet()) {
				// A query on one file's URI gives that file's row; a query on the whole external
				// images table gives a row for every known file; any other URI gives an empty
				// cursor.
				if (uri.equals(file.getKey()) || uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? file.getValue()
								: projection[i].equals(MediaStore.MediaColumns.SIZE) ? new File(file.getValue()).length() : 0;
					}
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Fills the form; a period of null leaves the week/month buttons as they are. */
	private CAStart form(String goal, String price, String balance, String pocket, Integer pocketPeriod, String spending, Integer spendingPeriod) {
		CAStart calculator = calculator();
		int[] fields = {R.id.spaardoeledit, R.id.prijs, R.id.beginsaldo, R.id.zakgeld, R.id.bedrag};
		String[] values = {goal, price, balance, pocket, spending};
		for (int i = 0; i < fields.length; i++) {
			// An empty value skips typing, leaving the field as the screen filled it.
			if (!values[i].isEmpty()) {
				type(calculator, fields[i], values[i]);
			}
		}
		// A null period leaves the toggle at the screen's default, which a fresh form shows as
		// week for both.
		if (pocketPeriod != null) {
			click(calculator, pocketPeriod);
		}
		if (spendingPeriod != null) {
			click(calculator, spendingPeriod);
		}
		return calculator;
	}

	private Intent result(CAStart calculator) {
		click(calculator, R.id.result);
		return started(calculator, CAResult.class);
	}

	private boolean on(Activity screen, int button) {
		// Compares drawable constant states, so a button counts as on when its background came
		// from radio_btn_aan_calc.
		return screen.findViewById(button).getBackground().getConstantState()
				.equals(app.getResources().getDrawable(R.drawable.radio_btn_aan_calc).getConstantState());
	}

	private void photoFile(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(jpeg());
		}
	}

	@Test
	public void savingsSumGivesYearsAndWeeksToTheGoalAndToAMillion() {
		// 100 to save at 20 a week from 0 gives 100 / 20 = 5 weeks; 1,000,000 / 20 = 50,000 weeks
		// to a million.
		Intent sum = result(form("fiets", "100", "0", "20", R.id.btnZakgeldWeek, "", null));
		assertEquals(5, sum.getIntExtra("wekendoel", 0));
		assertEquals(50000, sum.getIntExtra("wekenmiljonair", 0));
		CAResult result = open(CAResult.class, sum);
		assertEquals("fiets", text(result, R.id.spaardoel));
		// Five weeks is under a year, so years show 0.
		assertEquals("0", text(result, R.id.jaren));
		assertEquals("5", text(result, R.id.weken));
		assertEquals("Over 50,000 weken ben je miljonair!", text(result, R.id.wekenmiljonair));

		// At 20 a month the goal takes 20 weeks, which is five months of four weeks each.
		assertEquals(20, result(form("fiets", "100", "0", "20", R.id.btnZakgeldMaand, "", null)).getIntExtra("wekendoel", 0));
	}

	@Test
	public void sumRules() {
		// 20 a week minus 40 a month, at four weeks a month, leaves 10 a week: 100 / 10 = 10
		// weeks.
		assertEquals(10, result(form("fiets", "100", "0", "20", null, "40", R.id.btnUitgavenMaand)).getIntExtra("wekendoel", 0));
		// The comma reads as a decimal point: 50 still to save at 7.5 a week is 6.67 weeks,
		// expected as 7, so part weeks round up.
		assertEquals(7, result(form("fiets", "100", "50", "7,5", null, "", null)).getIntExtra("wekendoel", 0));
		// A starting balance above the price already meets the goal, giving 0 weeks.
		assertEquals(0, result(form("fiets", "100", "150", "1", null, "5", null)).getIntExtra("wekendoel", 0));

		CAStart calculator = form("fiets", "100", "0", "10", null, "1.000", null);
		// The dot in 1.000 does not stay in the field, so spending becomes 1000 a week against 10
		// pocket money.
		assertEquals("1000", text(calculator, R.id.bedrag));
		Intent never = result(calculator);
		// Spending above income sends -1 for both counts; the result screen then hides years and
		// weeks and shows the never-a-millionaire line instead.
		assertEquals(-1, never.getIntExtra("wekendoel", 0));
		assertEquals(-1, never.getIntExtra("wekenmiljonair", 0));
		CAResult result = open(CAResult.class, never);
		assertEquals("Als je zo doorgaat word je geen miljonair.", text(result, R.id.wekenmiljonair));
		assertFalse(shown(result, R.id.weken) || shown(result, R.id.jaren));

		// Leaving out the goal, the price or the pocket money blocks the result: nothing starts
		// and the form stays open.
		for (CAStart incomplete : Arrays.asList(form("", "100", "0", "20", null, "", null),
				form("fiets", "", "0", "20", null, "", null), form("fiets", "100", "0", "", null, "", null))) {
			click(incomplete, R.id.result);
			assertNull(shadowOf(incomplete).getNextStartedActivity());
			assertFalse(incomplete.isFinishing());
		}
	}

	@Test
	public void resultSplitsWeeksIntoYears() {
		CAResult result = open(CAResult.class, result(form("brommer", "1300", "0", "10", null, "", null)));
		// 1300 / 10 = 130 weeks, split as 2 × 52 + 26.
		assertEquals("2", text(result, R.id.jaren));
		assertEquals("26", text(result, R.id.weken));
	}

	@Test
	public void photoFromTheCameraOrTheGalleryIsShownTurnedAndKept() throws IOException {
		// Camera feature on, storage mounted and one camera, facing back.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Registers Media under the authority media, where the media-store URIs go.
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		CAStart calculator = calculator();
		click(calculator, R.id.foto);
		// The photo button opens a menu, and sluitfoto closes it again.
		assertTrue(shown(calculator, R.id.fotomenu));
		click(calculator, R.id.sluitfoto);
		assertFalse(shown(calculator, R.id.fotomenu));

		click(calculator, R.id.foto);
		click(calculator, R.id.maakfoto);
		IntentForResult camera = shadowOf(calculator).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The capture intent's output Uri must be one that Media handed out; its path is where the
		// test writes the camera's JPEG.
		String output = media.files.get(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		photoFile(output);
		// A second file, registered as the next entry media/2, is gone after the camera result
		// while the output file stays.
		File copy = new File(Environment.getExternalStorageDirectory(), "kopie.jpg");
		photoFile(copy.getPath());
		media.files.put(Uri.parse("content://media/external/images/media/2"), copy.getPath());
		shadowOf(calculator).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertFalse(shown(calculator, R.id.fotomenu) || shown(calculator, R.id.fotoMasker));
		// The 40 × 20 JPEG shows twice as wide as high; after draaifoto it shows twice as high as
		// wide, and 90 is saved as the turn.
		assertEquals(photo(calculator).getWidth(), 2 * photo(calculator).getHeight());
		assertEquals(output, prefs().getString("calcphoto", null));
		assertTrue(new File(output).exists() && !copy.exists());
		click(calculator, R.id.draaifoto);
		assertEquals(photo(calculator).getHeight(), 2 * photo(calculator).getWidth());
		assertEquals(90, prefs().getInt("photodegree", 0));

		Bitmap turned = photo(calculator);
		click(calculator, R.id.foto);
		click(calculator, R.id.openfoto);
		// A cancelled gallery pick leaves the very same bitmap shown and not recycled.
		shadowOf(calculator).receiveResult(shadowOf(calculator).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertSame(turned, photo(calculator));
		assertFalse(turned.isRecycled());

		// A new screen from the same intent reads the photo and its turn from the preferences, and
		// CAResult shows it turned too, with the mask hidden.
		CAStart again = open(CAStart.class, calculator.getIntent());
		assertEquals(photo(again).getHeight(), 2 * photo(again).getWidth());
		type(again, R.id.spaardoeledit, "fiets");
		type(again, R.id.prijs, "100");
		type(again, R.id.zakgeld, "20");
		CAResult result = open(CAResult.class, result(again));
		assertFalse(shown(result, R.id.fotoMasker));
		assertEquals(photo(result).getHeight(), 2 * photo(result).getWidth());

		String picked = new File(Environment.getExternalStorageDirectory(), "gekozen.jpg").getPath();
		photoFile(picked);
		Uri content = Uri.parse("content://media/external/images/media/7");
		media.files.put(content, picked);
		calculator = calculator();
		// With storage unmounted, the camera choice only shows a toast, while the gallery still
		// opens through a chooser wrapping ACTION_GET_CONTENT.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(calculator, R.id.foto);
		click(calculator, R.id.maakfoto);
		assertEquals("Geen externe opslag (SD kaart) gevonden.", ShadowToast.getTextOfLatestToast());
		click(calculator, R.id.foto);
		click(calculator, R.id.openfoto);
		IntentForResult chooser = shadowOf(calculator).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(calculator).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(content));
		// The picked photo shows wide, without the earlier turn, and its path replaces the saved
		// one.
		assertEquals(photo(calculator).getWidth(), 2 * photo(calculator).getHeight());
		assertEquals(picked, prefs().getString("calcphoto", null));

		// A pick from a provider that gives no cursor keeps the photo.
		Bitmap shown = photo(calculator);
		click(calculator, R.id.foto);
		click(calculator, R.id.openfoto);
		chooser = shadowOf(calculator).getNextStartedActivityForResult();
		shadowOf(calculator).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://fotos/1")));
		assertSame(shown, photo(calculator));
		assertEquals(picked, prefs().getString("calcphoto", null));

		// The camera's file Uri reaches a screen made anew while the camera was open.
		CAStart recreated = calculator();
		// Called directly on a screen that never started the camera, with a file Uri as the
		// result's data.
		recreated.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(output))));
		assertFalse(shown(recreated, R.id.fotoMasker));
		assertEquals(output, prefs().getString("calcphoto", null));
	}

	@Test
	public void resultMailsTheMessageAndPhotoAndLeads() throws IOException {
		// The saved photo path is in place before the result screen opens, and the mail attaches
		// it as a file Uri.
		String path = new File(Environment.getExternalStorageDirectory(), "photocalc.jpg").getPath();
		photoFile(path);
		prefs().edit().putString("calcphoto", path).commit();
		CAResult result = open(CAResult.class, result(form("fiets", "100", "0", "20", null, "", null)));
		click(result, R.id.mail);
		Intent chooser = started(result, Intent.ACTION_CHOOSER);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("fiets, als je zo door spaart, dan heb je je doel bereikt over 5 weken"));
		assertEquals(Uri.fromFile(new File(path)), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// Start leads to a fresh form, with empty fields and both week toggles on, and finishes
		// the result screen.
		click(result, R.id.start);
		CAStart empty = follow(result, CAStart.class);
		assertTrue(result.isFinishing());
		assertEquals("", text(empty, R.id.spaardoeledit) + text(empty, R.id.prijs) + text(empty, R.id.zakgeld));
		assertTrue(on(empty, R.id.btnZakgeldWeek) && on(empty, R.id.btnUitgavenWeek));

		// Info keeps the result screen open; menu starts the main menu and finishes it, back leads
		// to the form and the menu key to the main menu.
		result = open(CAResult.class, result.getIntent());
		click(result, R.id.info);
		started(result, Samenwerking.class);
		assertFalse(result.isFinishing());
		click(result, R.id.menu);
		started(result, HoofdMenu.class);
		assertTrue(result.isFinishing());
		result = open(CAResult.class, result.getIntent());
		key(result, KeyEvent.KEYCODE_BACK);
		started(result, CAStart.class);
		result = open(CAResult.class, result.getIntent());
		menuKey(result);
		started(result, HoofdMenu.class);
	}

	@Test
	public void helpReturnsToTheCalculatorWithTheValuesKept() {
		// 0 stands for the back key; the other two are buttons on the help screen.
		int[] ways = {R.id.start, R.id.terug, 0};
		for (int way : ways) {
			CAStart calculator = form("fiets", "100", "5", "20", R.id.btnZakgeldMaand, "2", null);
			click(calculator, R.id.uitleg);
			CAUitleg help = follow(calculator, CAUitleg.class);
			if (way == 0) {
				key(help, KeyEvent.KEYCODE_BACK);
			} else {
				click(help, way);
			}
			assertTrue(help.isFinishing());
			CAStart back = follow(help, CAStart.class);
			assertEquals("fiets", text(back, R.id.spaardoeledit));
			// The numbers come back as doubles, so 100 shows as 100.0, while the goal is text and
			// stays as typed.
			assertEquals("100.0", text(back, R.id.prijs));
			assertEquals("5.0", text(back, R.id.beginsaldo));
			assertEquals("20.0", text(back, R.id.zakgeld));
			assertEquals("2.0", text(back, R.id.bedrag));
			// The month choice for pocket money survives the trip, and spending, left alone, stays
			// on week.
			assertTrue(on(back, R.id.btnZakgeldMaand) && on(back, R.id.btnUitgavenWeek));
			assertFalse(on(back, R.id.btnZakgeldWeek));
		}
		// Opened directly with just a price extra; unlike the result screen, its info button
		// finishes it.
		CAUitleg help = open(CAUitleg.class, new Intent().putExtra("prijs", 1.0));
		click(help, R.id.info);
		started(help, Samenwerking.class);
		assertTrue(help.isFinishing());
		help = open(CAUitleg.class, new Intent().putExtra("prijs", 1.0));
		menuKey(help);
		started(help, HoofdMenu.class);
	}
}
