/*
 * Base for every screen test: before each test it stores the application, gives every media source
 * a 200-second length and records each player the app creates. Tests open activities fully set up,
 * act on them with clicks, taps, typing and keys, and read the intents they started. Each action
 * except typing ends by running the main looper's due tasks, so posted work has happened before
 * the next assertion.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part for the tests: media, screens started from the intents the app sends, keys, the clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	protected Application app;
	/** Every media player that the app creates, in order. */
	protected final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// MediaInfo takes length and preparation delay in milliseconds: 200000 ms, ready at once;
		// a subclass's own @Before runs after this one and may replace it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		// Players go in by creation order, so players.get(0) is the first one made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	protected static DataSource raw(int id) {
		// Built in the form of the app's resource URI, so tests can compare it with a player's
		// data source by equals.
		return DataSource.toDataSource("android.resource://nl.raldero.NVB/" + id);
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs create, start, postCreate and resume and makes the screen visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The intent that the screen started last, checked to open the expected screen. */
	protected Intent started(Activity from, Class<? extends Activity> expected) {
		// Takes the next intent off the queue; a second call sees the one after.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The intent that the screen started last, checked to carry the expected action. */
	protected Intent started(Activity from, String action) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(action, intent.getAction());
		return intent;
	}

	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		return open(expected, started(from, expected));
	}

	protected void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Runs the tasks the click posted without moving the clock.
		idle(0);
	}

	/** A finger's tap on the middle of that view, given to whatever the screen shows there. */
	protected void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The middle in window coordinates: the view's left and top edges plus half its width and
		// height.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, so it reads as a tap rather
		// than a drag.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
	}

	protected void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected void key(Activity screen, int code) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(0);
	}

	protected void menuKey(Activity screen) {
		key(screen, KeyEvent.KEYCODE_MENU);
	}

	protected void idle(long millis) {
		// Moves the main looper's clock on by millis, running every task due by then; 0 runs only
		// what is due already.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The bitmap that the screen's photo view shows. */
	protected Bitmap photo(Activity screen) {
		// Expects the view with id foto to hold a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.foto)).getDrawable()).getBitmap();
	}

	/** A 40 x 20 JPEG, as a camera gives it. */
	protected static byte[] jpeg() {
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// Twice as wide as high, so a turn by 90 degrees shows as width and height swapping.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		return photo.toByteArray();
	}

	protected SharedPreferences prefs() {
		// The preferences the app's screens share, read here to check results and written to set
		// up state.
		return app.getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
	}
}
