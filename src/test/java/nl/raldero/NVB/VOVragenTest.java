/*
 * Robolectric tests for the VO quiz screen (VOVragen). Each test builds a game through the VOStart
 * form with game(), then clicks answers and advances the clock to check colours, whose turn it is,
 * scores kept in shared preferences, music, vibration, the loser panel and the loser photo. game()
 * records the creation time in created, and until() measures from that time, so until() is only
 * meaningful after game(). A separate test feeds XML straight to VragenVOParserHandler.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

public class VOVragenTest extends Screens {
	/** The clock when the game screen was created. */
	private long created;

	/** Lets the clock run on to that many milliseconds after the game screen was created. */
	private void until(long millis) {
		// idle takes a duration, so the time already passed is subtracted from the target to make
		// offsets absolute. For example, with created 1000 and uptime 5000, until(89000) idles
		// 85000 ms, so successive calls must use growing targets.
		idle(created + millis - SystemClock.uptimeMillis());
	}

	/** Names typed on VOStart; a name starting with "+" is an adult. Start opens the game. */
	private VOVragen game(String... names) {
		VOStart start = open(VOStart.class, new Intent());
		for (int i = 0; i < names.length; i++) {
			// From the fourth name (index 3) on, add is clicked first, because only three rows are
			// filled without it.
			if (i >= 3) {
				click(start, R.id.add);
			}
			// Row ids are looked up by name from the 1-based index, e.g. speler4 for the fourth
			// name.
			int row = app.getResources().getIdentifier("speler" + (i + 1), "id", app.getPackageName());
			type(start, row, names[i].replace("+", ""));
			if (names[i].startsWith("+")) {
				click(start, app.getResources().getIdentifier("btnVolw" + (i + 1), "id", app.getPackageName()));
			}
		}
		click(start, R.id.start);
		// Taken right after the start click and before following to VOVragen, so it is the
		// baseline for every until() offset.
		created = SystemClock.uptimeMillis();
		return follow(start, VOVragen.class);
	}

	/** The question on screen, looked up in vo.xml. */
	private Vraag question(VOVragen game) {
		// Parses vo.xml afresh on each call and matches on the exact question text shown. fail
		// throws, so the null return is never reached.
		for (Vraag vraag : new VragenVOXMLParser().parseXml(app).VRAGEN) {
			if (vraag._vraag.equals(text(game, R.id.vraag))) {
				return vraag;
			}
		}
		fail("not in vo.xml: " + text(game, R.id.vraag));
		return null;
	}

	private int button(String letter) {
		// Any letter other than A or B maps to C.
		return letter.equals("A") ? R.id.antwoorda : letter.equals("B") ? R.id.antwoordb : R.id.antwoordc;
	}

	private int answerText(String letter) {
		return letter.equals("A") ? R.id.txtantwa : letter.equals("B") ? R.id.txtantwb : R.id.txtantwc;
	}

	private String wrong(Vraag vraag) {
		// Always yields A or B, which every question in these tests has, so the wrong button is
		// always visible.
		return vraag._correct.equals("A") ? "B" : "A";
	}

	private int color(VOVragen game, int id) {
		return ((TextView) game.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void rightAnswerScoresFiveAndPassesTheTurnWrongCostsOneAndShowsTheRightAnswer() {
		// Anna and Cor are children and Bob is an adult, so the track of each question shows whose
		// turn it is.
		VOVragen game = game("Anna", "+Bob", "Cor");
		assertEquals("Anna", text(game, R.id.speler));
		Vraag vraag = question(game);
		assertEquals("KIN", vraag._track);
		assertEquals(vraag._antwa, text(game, R.id.txtantwa));
		click(game, button(vraag._correct));
		assertEquals(app.getResources().getColor(R.color.green), color(game, answerText(vraag._correct)));
		// The turn change happens after a delay, so the clock is run on before checking.
		idle(400);
		assertEquals("Bob", text(game, R.id.speler));
		// punten1 is the score of the first player, Anna.
		assertEquals(5, prefs().getInt("punten1", 0));

		vraag = question(game);
		assertEquals("VOL", vraag._track);
		click(game, button(wrong(vraag)));
		assertEquals(app.getResources().getColor(R.color.red), color(game, answerText(wrong(vraag))));
		assertEquals(app.getResources().getColor(R.color.green), color(game, answerText(vraag._correct)));
		idle(400);
		// A wrong answer costs Bob one point, yet the turn stays with him and a new question
		// appears with answer colours reset.
		assertEquals("Bob", text(game, R.id.speler));
		assertEquals("-1", text(game, R.id.txtpunten));
		assertFalse(vraag._vraag.equals(text(game, R.id.vraag)));
		assertEquals(app.getResources().getColor(R.color.purpletext), color(game, R.id.txtantwa));
	}

	@Test
	public void answerCIsHiddenForTwoAnswerQuestions() {
		VOVragen game = game("Anna", "Bob", "Cor");
		boolean two = false, three = false;
		// At most 20 questions; it stops once both a two-answer and a three-answer question have
		// been seen.
		for (int i = 0; i < 20 && !(two && three); i++) {
			Vraag vraag = question(game);
			boolean hasC = vraag._antwc != null;
			assertEquals(hasC, shown(game, R.id.antwoordc));
			assertEquals(hasC ? vraag._antwc : "", text(game, R.id.txtantwc));
			two |= !hasC;
			three |= hasC;
			click(game, button(wrong(vraag)));
			idle(400);
		}
		assertTrue(two && three);
	}

	@Test
	public void roundPlaysMusicShakesAndEndsWithTheLoserPanel() {
		VOVragen game = game("Anna", "Bob", "Cor");
		ShadowMediaPlayer music = players.get(0);
		assertTrue(Arrays.asList(raw(R.raw.verjaardagsspel_1), raw(R.raw.verjaardagsspel_2), raw(R.raw.verjaardagsspel_3))
				.contains(music.getDataSource()));
		assertTrue(music.isReallyPlaying());
		// The expected position is 80000 ms plus the time since creation, with 50 ms tolerance.
		assertEquals(200000 - 120000 + SystemClock.uptimeMillis() - created, music.getCurrentPositionRaw(), 50);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// No vibration by 89 s, but by 111 s a 200 ms vibration is recorded.
		until(89000);
		assertFalse(shadowOf(vibrator).isVibrating());
		Vraag vraag = question(game);
		click(game, button(vraag._correct));
		until(111000);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		click(game, button(wrong(question(game))));
		until(117900);
		// The loser panel must appear between 117.9 s and 118.1 s.
		assertFalse(shown(game, R.id.verliezer));
		until(118100);
		assertTrue(shown(game, R.id.verliezer));
		// Anna has 5, Cor 0 and Bob -1, so Bob has the lowest score.
		assertEquals("Bob", text(game, R.id.spelerverl));
		assertEquals("heeft verloren met -1 punten", text(game, R.id.verloren));
		assertEquals(-1, prefs().getInt("punten2", 0));
		// Answering after the panel shows must not change the loser.
		tap(game, button(question(game)._correct));
		idle(400);
		assertEquals("Bob", text(game, R.id.spelerverl));
		click(game, R.id.naarscore);
		// The loser extra is Bob's 1-based player number.
		assertEquals(2, started(game, VOScore.class).getIntExtra("loser", 0));
		assertTrue(game.isFinishing());
		assertEquals("Bob", prefs().getString("speler2", null));
		assertFalse(music.isReallyPlaying());
	}

	@Test
	public void menuInfoAndBackLeaveTheGameAndClearThePlayers() {
		// 0 stands for the back key instead of a view id.
		int[] leave = {R.id.menu, R.id.info, 0};
		List<Class<? extends Activity>> to = Arrays.asList(HoofdMenu.class, Samenwerking.class, HoofdMenu.class);
		for (int i = 0; i < leave.length; i++) {
			VOVragen game = game("Anna", "Bob", "Cor");
			// The newest player belongs to the game just opened in this pass.
			ShadowMediaPlayer music = players.get(players.size() - 1);
			assertEquals("0", text(game, R.id.txtpunten));
			click(game, button(question(game)._correct));
			idle(400);
			// The first answer stores both a score and a positive time for player 1 before
			// leaving.
			assertTrue(prefs().getInt("punten1", 0) == 5 && prefs().getLong("seconds1", 0) > 0);
			if (leave[i] == 0) {
				key(game, KeyEvent.KEYCODE_BACK);
			} else {
				click(game, leave[i]);
			}
			started(game, to.get(i));
			assertTrue(game.isFinishing());
			assertFalse(prefs().contains("speler1") || prefs().contains("speler1Cat"));
			assertFalse(prefs().contains("punten1") || prefs().contains("seconds1"));
			assertFalse(music.isReallyPlaying());
		}
	}

	@Test
	public void questionsAskedInOneGameAreSkippedInTheNext() {
		VOVragen game = game("Anna", "Bob", "Cor");
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Vraag vraag = question(game);
			seen.add(vraag._id);
			click(game, button(wrong(vraag)));
			idle(400);
		}
		click(game, R.id.menu);
		// The asked question ids are stored comma-separated and must include every id seen, with
		// no "null" entry.
		List<String> asked = Arrays.asList(prefs().getString("VoVragenGesteld", "").split(","));
		assertTrue(asked + " lacks " + seen, asked.containsAll(seen));
		assertFalse(asked.contains("null"));

		game = game("Anna", "Bob", "Cor");
		List<String> next = new ArrayList<>();
		// Traced: with 3 ids asked, left is 5 and the loop checks 3 questions, each new and none
		// repeated.
		int left = 8 - asked.size();
		for (int i = 0; i < left - 2; i++) {
			Vraag vraag = question(game);
			assertFalse("asked again: " + vraag._id, asked.contains(vraag._id));
			assertFalse("twice in one round: " + vraag._id, next.contains(vraag._id));
			next.add(vraag._id);
			click(game, button(wrong(vraag)));
			idle(400);
		}
	}

	@Test
	public void handlerReadsRowAttributesByPositionAndTitleAndQuestionText() throws Exception {
		// The second row uses unknown attribute names, so values are read by position. The Title
		// element then overrides the id and cqvraag overrides the question text, with &amp;
		// decoded to &.
		String xml = "<Vragen><Row id=\"1\" track=\"KIN\" vraag=\"Twee?\" correct=\"B\" antwa=\"ja\" antwb=\"nee\"/>"
				+ "<Row z=\"9\" y=\"VOL\" x=\"Drie?\" w=\"C\" v=\"a\" u=\"b\" t=\"c\"><Title>T7</Title><cqvraag>Wat kost &amp; geeft het?</cqvraag></Row></Vragen>";
		VragenVOParserHandler handler = new VragenVOParserHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		List<Vraag> vragen = handler.getVragen().VRAGEN;
		assertEquals(2, vragen.size());
		Vraag two = vragen.get(0);
		assertEquals(Arrays.asList("1", "KIN", "Twee?", "B", "ja", "nee", null),
				Arrays.asList(two._id, two._track, two._vraag, two._correct, two._antwa, two._antwb, two._antwc));
		Vraag three = vragen.get(1);
		assertEquals(Arrays.asList("T7", "VOL", "Wat kost & geeft het?", "C", "a", "b", "c"),
				Arrays.asList(three._id, three._track, three._vraag, three._correct, three._antwa, three._antwb, three._antwc));
	}

	/** A front camera whose pictures are a real 40 x 20 JPEG. */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * The real Camera is passed back to the picture callback.
		 */
		@RealObject private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter and raw callbacks are ignored; only the JPEG callback gets data.
			jpeg.onPictureTaken(jpeg(), camera);
		}
	}

	@Test
	@Config(shadows = PhotoCamera.class)
	public void loserPhotoIsTakenWithTheFrontCameraSavedShownAndTurned() {
		// One front camera at index 0, the camera feature and mounted storage must all be set up
		// before the game opens.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		VOVragen game = game("Anna", "Bob", "Cor");
		FrameLayout preview = game.findViewById(R.id.fotoprev);
		assertTrue(preview.getChildAt(0) instanceof Preview);
		// The camera is opened between 114.9 s and 115.1 s, and its preview is running.
		until(114900);
		assertEquals(null, ((Preview) preview.getChildAt(0)).camera);
		until(115100);
		Camera camera = ((Preview) preview.getChildAt(0)).camera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertFalse(shown(game, R.id.verliezer));
		// With a camera, the panel shows by 117.1 s and the preview has stopped.
		until(117100);
		assertTrue(shown(game, R.id.verliezer));
		assertFalse(shadowOf(camera).isPreviewing());
		// Cleared so the next check sees only vibrations after this point; none occur up to 119 s.
		ShadowVibrator.reset();
		until(119000);
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// fotovo holds the saved file's path, which must be a non-empty file directly in external
		// storage.
		File saved = new File(prefs().getString("fotovo", ""));
		assertTrue(saved.getParentFile().equals(Environment.getExternalStorageDirectory()) && saved.length() > 0);
		Bitmap shown = photo(game);
		// The 40 x 20 picture is shown unrotated, and draaifoto swaps width and height.
		assertEquals(shown.getWidth(), 2 * shown.getHeight());
		click(game, R.id.draaifoto);
		Bitmap turned = photo(game);
		assertEquals(shown.getWidth(), turned.getHeight());
		assertEquals(shown.getHeight(), turned.getWidth());

		game = game("Anna", "Bob", "Cor");
		// Leaving through the menu before 115 s means no camera is ever opened.
		click(game, R.id.menu);
		until(116000);
		assertEquals(null, ((Preview) ((FrameLayout) game.findViewById(R.id.fotoprev)).getChildAt(0)).camera);

		// A photo that can't be saved still ends the round.
		ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "weg").toPath());
		// External storage now points at a folder that does not exist.
		game = game("Anna", "Bob", "Cor");
		until(117100);
		assertTrue(shown(game, R.id.verliezer));
	}
}
