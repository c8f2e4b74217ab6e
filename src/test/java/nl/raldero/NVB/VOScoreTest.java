/*
 * Checks the score screen against the scores the quiz leaves in the preferences: who wins once the
 * loser given in the intent is left out, who had the lowest points and the longest time, the
 * falling coins with their sound, and that every way out clears the saved players.
 */
package nl.raldero.NVB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class VOScoreTest extends Screens {

	/** Names, points and seconds as the quiz saves them. */
	private void played(String[] names, int[] points, long[] seconds) {
		for (int i = 0; i < names.length; i++) {
			// Keys count players from 1: speler1, speler1Cat, punten1, seconds1, and so on.
			prefs().edit().putString("speler" + (i + 1), names[i]).putString("speler" + (i + 1) + "Cat", "KIN")
					.putInt("punten" + (i + 1), points[i]).putLong("seconds" + (i + 1), seconds[i]).commit();
		}
	}

	@Before
	public void coinSound() {
		// A 2.5 s coin sound; this runs after the base class's @Before and replaces its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
	}

	private VOScore score(int loser) {
		return open(VOScore.class, new Intent(app, VOScore.class).putExtra("loser", loser));
	}

	@Test
	public void winnerLeavesTheLoserOutLowestAndLongestAreShownAndCoinsFall() {
		// Loser 2 is Bob with the top score, so Anna's 10 beats Cor's -2; Cor has the lowest
		// points, and Bob still counts for the longest time with 50.
		played(new String[] {"Anna", "Bob", "Cor"}, new int[] {10, 20, -2}, new long[] {30, 50, 40});
		VOScore score = score(2);
		assertEquals("winnaar Anna", text(score, R.id.speler));
		assertEquals("heeft gewonnen met 10 punten", text(score, R.id.gewonnen));
		assertEquals("Cor", text(score, R.id.spelermeestfout));
		assertEquals("-2", text(score, R.id.meestefoutpunten));
		assertEquals("Bob", text(score, R.id.spelerlangst));
		assertEquals("50", text(score, R.id.langstinbezitpunten));

		ViewGroup content = score.findViewById(android.R.id.content);
		idle(500);
		// The layout is child 0 and every later child is a coin image: more than 10 by 500 ms, and
		// none added in the next second.
		int coins = content.getChildCount() - 1;
		assertTrue(coins > 10 && content.getChildAt(coins) instanceof ImageView);
		idle(1000);
		assertEquals(coins, content.getChildCount() - 1);
		assertEquals(raw(R.raw.coinsnoize), players.get(0).getDataSource());
		assertEquals(State.PLAYBACK_COMPLETED, players.get(0).getState());
	}

	@Test
	public void tiesGoToTheFirstPlayerAndTheWinnerMayBeBelowTheLoser() {
		// All tie on 5: with Anna out as loser, Bob wins as the first one left; the lowest-points
		// and longest-time ties go to Anna, the first player.
		played(new String[] {"Anna", "Bob", "Cor"}, new int[] {5, 5, 5}, new long[] {7, 7, 3});
		VOScore score = score(1);
		assertEquals("winnaar Bob", text(score, R.id.speler));
		assertEquals("Anna", text(score, R.id.spelermeestfout));
		assertEquals("Anna", text(score, R.id.spelerlangst));
	}

	@Test
	public void everyWayOutClearsThePlayersAndTheirScores() {
		// 0 stands for the back key; only info leaves the screen open.
		int[] ways = {R.id.menu, R.id.terugnaarmenu, 0, R.id.info};
		for (int way : ways) {
			played(new String[] {"Anna", "Bob", "Cor"}, new int[] {1, 2, 3}, new long[] {4, 5, 6});
			VOScore score = score(3);
			if (way == 0) {
				key(score, KeyEvent.KEYCODE_BACK);
			} else {
				click(score, way);
			}
			started(score, way == R.id.info ? Samenwerking.class : HoofdMenu.class);
			assertEquals(way != R.id.info, score.isFinishing());
			assertFalse(prefs().contains("speler1") || prefs().contains("speler2Cat") || prefs().contains("punten3") || prefs().contains("seconds3"));
		}
	}
}
