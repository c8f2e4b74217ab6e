/*
 * Runs a timed quiz round in which the players stored in the NVBPreferences store take turns
 * answering questions with up to three choices. The round lasts longer the more players there are,
 * and whoever has the turn when the time runs out loses. onCreate builds two shuffled question
 * lists and loads the players. It also starts a background track set to end with the countdown,
 * and schedules handlers that shake the screen, start the camera and photograph the loser. A right
 * answer adds points and passes the turn through zetVolgendeSpeler, while a wrong one costs a
 * point and only draws a new question through zetVolgendeVraag. Points, play seconds and the ids
 * of asked questions persist in the preferences store across screens and rounds, and destroyall
 * cancels every handler and releases the track before the activity leaves.
 */
package nl.raldero.NVB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VOVragen extends Activity {

	Activity activity;
	
	Camera camera;
	
	private VragenVOXMLParser vxp;
	/**
	 * Both lists are filled by createVragenList: questions whose _track is "KIN" go to
	 * kinvragenlijst, every other track goes to volvragenlijst, and ids already recorded as asked
	 * are left out.
	 */
	private List<Vraag> volvragenlijst = new ArrayList<Vraag>();
	private List<Vraag> kinvragenlijst = new ArrayList<Vraag>();
	private Vraag curVraag;
	private static final String TAG = "VoVragen";
	/**
	 * qkin and qvol are cursors into the two lists; they start at 1 and are advanced before use.
	 * curSpeler is 1-based and is 0 only before the first turn. punten holds the current player's
	 * points, loaded from and saved to "punten" plus curSpeler.
	 */
	private int qkin = 1, qvol = 1,curSpeler = 0, punten = 0, nrOfPlayers, iRnd;
	
	/**
	 * The value -1, which is also the default when the extra is missing, means no camera is used;
	 * any other value adds the preview and allows the photo.
	 */
	private int cameraAanw = 0;
	/**
	 * Static, so the field is shared by every instance of this activity rather than owned by one
	 * screen.
	 */
	private static MediaPlayer player;
	private static MediaPlayer feedbackplayer;
	private ArrayList<String> spelers;
    private Handler handlerShake = new Handler();
    private Handler handlerTakePicture = new Handler();
    private Handler handlerStartCamera = new Handler();
    private Handler colorAnswers = new Handler();
    private Handler handlerVerliezer = new Handler();
    private Time starttime,endtime;
    /**
     * Set by the first answer and cleared 400 ms later by setAnswersDefault, so a second tap in
     * that window is not scored again.
     */
    private boolean isanswering;
    
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Devices smaller than the extra-large size class are locked to portrait, and extra-large
		// screens are locked to landscape.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)< Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.activity_vovragen);
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		
		cameraAanw = extras.getInt("cameraAanw",-1);
		
		isanswering = false;
		starttime = new Time();
		endtime = new Time();
		
		// The order matters here: the question lists must exist before zetVolgendeVraag indexes
		// them, and fillPlayers must fill spelers before zetVolgendeSpeler reads names from it.
		createVragenList();
		activity = this;
		nrOfPlayers = fillPlayers();
		zetVolgendeVraag();
		
		// The round length is 20 seconds per player plus 60. For 3 players that gives 120 seconds,
		// so delay is 120000 ms.
		int secondstobom = (nrOfPlayers * 20) + 60;
		int delay = secondstobom * 1000;
		
		final Random rand = new Random();
		// iRnd, which is 1, 2 or 3, picks one of three raw tracks and also sets how early the
		// shaking starts.
		iRnd=rand.nextInt(3)+1;
		String fileName ="verjaardagsspel_" + String.valueOf(iRnd);
		
		// Shaking starts iRnd times 10 seconds before the end. With 3 players and iRnd 2, that is
		// (120 - 20) * 1000 = 100000 ms.
		int secondstoshakequickly = (secondstobom - (iRnd * 10)) * 1000;
		handlerShake.postDelayed(runnable,secondstoshakequickly);
		player = MediaPlayer.create(this, getResources().getIdentifier(fileName, "raw", getPackageName()));
		player.setLooping(false);
		int duration = player.getDuration();
		// Seeking to the track length minus delay makes the audio finish when the countdown does.
		// For example, a 150000 ms track with a 120000 ms delay starts playing at 30000 ms.
		int audioMilliSeconds = duration - delay;
		player.seekTo(audioMilliSeconds);
		player.start();
		if (cameraAanw>-1) {
			preview = new Preview(activity);
			((FrameLayout) findViewById(R.id.fotoprev)).addView(preview);
		}
		// The camera starts 5 seconds before the end, which gives the preview 2 seconds before the
		// picture is taken.
		handlerStartCamera.postDelayed(new Runnable() {
            public void run() {
            	if (cameraAanw>-1) {
            		preview.startCamera();
            	}
            }
        }, (delay -5000));
		// If the preview and camera are ready, the picture is taken and jpegCallback shows the
		// loser. Otherwise the loser screen appears one second later without a photo.
		handlerTakePicture.postDelayed(new Runnable() {
            public void run() {
            	if (cameraAanw>-1 && preview != null && preview.mHolder != null && preview.camera != null && preview.iscamerafound) {
            		preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            	} else {
            		handlerTakePicture.postDelayed(new Runnable() {
            	        public void run() {
            	        	ShowVerliezer();
            	        }
            	    }, 1000);
            	}
            }
        }, (delay -3000));
		// curSpeler is still 0 here, so this call saves nothing; it only starts the timer and
		// advances to player 1, drawing a fresh question.
		zetVolgendeSpeler();
		setTypeFacesViews();
	}

	/**
	 * Applies three Roboto weights from the assets: medium for the question and the result line,
	 * regular for the answers, and black for the player names and the score button. aandebeurt is
	 * null-checked; the other views are used without a check.
	 */
	private void setTypeFacesViews() {
		TextView txt;
		Typeface typeFace;
		
		txt = (TextView) findViewById(R.id.vraag);
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Medium.ttf");
		txt.setTypeface(typeFace);
		txt = (TextView) findViewById(R.id.verloren);
		txt.setTypeface(typeFace);
		
		typeFace= Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
		txt = (TextView) findViewById(R.id.txtantwa);
		txt.setTypeface(typeFace);
		txt = (TextView) findViewById(R.id.txtantwb);
		txt.setTypeface(typeFace);
		txt = (TextView) findViewById(R.id.txtantwc);
		txt.setTypeface(typeFace);
		
		typeFace= Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Black.ttf");
		txt = (TextView) findViewById(R.id.speler);
		txt.setTypeface(typeFace);
		txt = (TextView) findViewById(R.id.volgendespeler);
		txt.setTypeface(typeFace);
		txt = (TextView) findViewById(R.id.spelerverl);
		txt.setTypeface(typeFace);
		
		Button btn = (Button) findViewById(R.id.naarscore);
		btn.setTypeface(typeFace);
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-MediumItalic.ttf");
		txt = (TextView) findViewById(R.id.aandebeurt);
		if (txt != null) {
			txt.setTypeface(typeFace);
		}
	}

	
	/**
	 * Each call creates a new player and overwrites the static field. The completion listener
	 * stops and releases the player that finished, not whatever the field holds at that moment.
	 */
	private void playFeedBackSound(boolean isGoed) {
		String fileName = "goed";
		if (!isGoed) {
			fileName = "fout";
		}
		feedbackplayer = MediaPlayer.create(this, getResources().getIdentifier(fileName, "raw", getPackageName()));
		feedbackplayer.setLooping(false);
		feedbackplayer.start();
		feedbackplayer.setOnCompletionListener(new OnCompletionListener() { 
		    @Override 
		    public void onCompletion(MediaPlayer mediaPlayer) { 
		        mediaPlayer.stop(); 
		        if (mediaPlayer != null) { 
		            mediaPlayer.release(); 
		        } 
		    } 
		});
	}
	
	/**
	 * Makes the next-player banner visible and slides it right by the full screen width over 2
	 * seconds, so it leaves the screen.
	 */
	private void moveVolgendeView() {
		RelativeLayout vwVolgende = (RelativeLayout)findViewById(R.id.viewVolgende);
		vwVolgende.setVisibility(View.VISIBLE);
		
    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 	 
		 int newX=displaymetrics.widthPixels;
		   
		 TranslateAnimation anim = new TranslateAnimation(0,newX,0,0);
		   
		 anim.setDuration(2000);
		 // Fill-after keeps the banner at its end position off screen. The next call restarts the
		 // animation from 0, so the banner appears again for each new player.
		 anim.setFillAfter(true);
		 vwVolgende.startAnimation(anim);
	}
	
	/**
	 * The NewApi suppression covers hasVibrator, which is only called on Honeycomb and later;
	 * older devices vibrate for 200 ms without the check.
	 */
	@SuppressLint("NewApi")
	private void shakeView(){
		int duration = 100;
		int height = 20;
		RelativeLayout vwToShake = (RelativeLayout)findViewById(R.id.viewToShake);
		
    	Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		if (v.hasVibrator()) {
    			v.vibrate(200);
    			Log.v("Can Vibrate", "YES");
    		} else {
    			Log.v("Can Vibrate", "NO");
    		}
    	} else {
    		v.vibrate(200);
    		Log.v("Can Vibrate", "YES");
    	}
        
        AnimationSet as = new AnimationSet(true);
        
        as.setInterpolator( new BounceInterpolator() );
       
        // The first move shifts the view 20 px right and down over 100 ms. The second, offset by
        // 100 ms, shifts it 20 px left and up. The set shares one bounce interpolator and plays
        // once per call to shakeView.
        TranslateAnimation ta = new TranslateAnimation(0, height, 0, height);
        ta.setDuration(duration);
        as.addAnimation(ta);
        
        TranslateAnimation ta2 = new TranslateAnimation(0, -height, 0, -height);
        ta2.setDuration(duration);
        ta2.setStartOffset(duration);
        as.addAnimation(ta2);
        vwToShake.startAnimation(as);
	}

	
	public void clickMenu(View v) {
		gotoMenu();
	}
	
	public void clickInfo(View v) {
		gotoInfo();
	}
	
	/**
	 * _correct is compared as the string "A", "B" or "C". The tapped answer is colored green or
	 * red right away, even if an earlier tap is still being processed.
	 */
	public void clickAntwoordA(View v) {
		if ((String.valueOf(curVraag._correct)).equals("A")) {
			TextView txt = (TextView) findViewById(R.id.txtantwa);
			txt.setTextColor(getResources().getColor(R.color.green));
			doAntwoordGoed();
		} else {
			TextView txt = (TextView) findViewById(R.id.txtantwa);
			txt.setTextColor(getResources().getColor(R.color.red));
			doAntwoordFout();
		}
	}

	public void clickAntwoordB(View v) {
		if ((String.valueOf(curVraag._correct)).equals("B")) {
			TextView txt = (TextView) findViewById(R.id.txtantwb);
			txt.setTextColor(getResources().getColor(R.color.green));
			doAntwoordGoed();
		} else {
			TextView txt = (TextView) findViewById(R.id.txtantwb);
			txt.setTextColor(getResources().getColor(R.color.red));
			doAntwoordFout();
		}
	}
	
	public void clickAntwoordC(View v) {
		if ((String.valueOf(curVraag._correct)).equals("C")) {
			TextView txt = (TextView) findViewById(R.id.txtantwc);
			txt.setTextColor(getResources().getColor(R.color.green));
			doAntwoordGoed();
		} else {
			TextView txt = (TextView) findViewById(R.id.txtantwc);
			txt.setTextColor(getResources().getColor(R.color.red));
			doAntwoordFout();
		}
	}

	/**
	 * A right answer adds 5 points and plays the right-answer sound. After 400 ms the colors are
	 * reset and the turn passes, which saves these points under the current player.
	 */
	private void doAntwoordGoed() {
		if (!isanswering) {
			isanswering = true;
			punten = punten + 5;
			playFeedBackSound(true);
			colorAnswers.postDelayed(new Runnable() {
		        public void run() {
		        	setAnswersDefault();
		        	zetVolgendeSpeler();
		        }
		    }, 400);
		}
	}

	/**
	 * Restores the default text color on all three answers and reopens answering by clearing
	 * isanswering.
	 */
	private void setAnswersDefault() {
		isanswering = false;
		TextView txt = (TextView) findViewById(R.id.txtantwa);
		txt.setTextColor(getResources().getColor(R.color.purpletext));
		txt = (TextView) findViewById(R.id.txtantwb);
		txt.setTextColor(getResources().getColor(R.color.purpletext));
		txt = (TextView) findViewById(R.id.txtantwc);
		txt.setTextColor(getResources().getColor(R.color.purpletext));
	}
	
	/**
	 * Stored player names, categories, points and seconds are removed before leaving, so a new
	 * game must enter players again and starts every player at 0.
	 */
	private void gotoInfo() {
		removePlayers();
		destroyall();
		Intent intent = new Intent(this,Samenwerking.class);
		startActivity(intent);
		finish();
	}
	
	private void gotoMenu() {
		removePlayers();
		destroyall();
		Intent intent = new Intent(this,HoofdMenu.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Unlike the menu and info paths, this path keeps the stored players and points. It passes the
	 * 1-based index of the losing player as the "loser" extra.
	 */
	public void clickGotoScore(View v) {
		destroyall();
		Intent intent = new Intent(this,VOScore.class);
		intent.putExtra("loser",curSpeler);
		startActivity(intent);
		finish(); 
	}
		
	/**
	 * A wrong answer costs 1 point and plays the wrong-answer sound. The correct answer is
	 * highlighted in green next to the red tap, and after 400 ms the same player gets a new
	 * question.
	 */
	private void doAntwoordFout() {
		if (!isanswering) {
			isanswering = true;
			punten = punten - 1;
			playFeedBackSound(false);
			if ((String.valueOf(curVraag._correct)).equals("A")) {
				TextView txt = (TextView) findViewById(R.id.txtantwa);
				txt.setTextColor(getResources().getColor(R.color.green));
			} else if ((String.valueOf(curVraag._correct)).equals("B")) {
				TextView txt = (TextView) findViewById(R.id.txtantwb);
				txt.setTextColor(getResources().getColor(R.color.green));
			} else if ((String.valueOf(curVraag._correct)).equals("C")) {
				TextView txt = (TextView) findViewById(R.id.txtantwc);
				txt.setTextColor(getResources().getColor(R.color.green));
			}
			colorAnswers.postDelayed(new Runnable() {
		        public void run() {
		        	setAnswersDefault();
		        	zetVolgendeVraag();
		        }
		    }, 400);
		}
	}
	
	/**
	 * Closes the current player's turn, then hands the turn to the next player. It loads that
	 * player's stored points, fills in the name labels, draws a question and slides the banner.
	 */
	private void zetVolgendeSpeler() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if (curSpeler > 0) {
			String prefName;
			prefName = "punten" + String.valueOf(curSpeler);
			editor.putInt(prefName, punten);
			endtime.setToNow();
			prefName = "seconds" + String.valueOf(curSpeler);
			long sec = preferences.getLong(prefName, 0);
			long endMillis = endtime.toMillis(true);
			long startMillis = starttime.toMillis(true);
			// The seconds of this turn are added to the stored total. For example, if 80 seconds
			// are stored and the turn lasted 45 seconds, 125 is saved, and the clock restarts for
			// the next player.
			sec = sec + ((endMillis - startMillis)/1000);
			starttime.setToNow();
			editor.putLong(prefName,sec);
			editor.commit();
		} else {
			starttime.setToNow();		
		}
		TextView txt;
		
		curSpeler++;
		
		// The turn wraps around: with 3 players, curSpeler goes 3 to 4, which is reset to 1.
		if (curSpeler > nrOfPlayers) {
			curSpeler = 1;
		}
		
		txt = (TextView) findViewById(R.id.speler);
		txt.setText(spelers.get(curSpeler -1));
		txt = (TextView) findViewById(R.id.volgendespeler);
		txt.setText(spelers.get(curSpeler -1));
		txt = (TextView) findViewById(R.id.spelerverl);
		txt.setText(spelers.get(curSpeler -1));
		
		String prefName;
		 
		prefName = "punten" + String.valueOf(curSpeler);
		// Players start at 0 points unless an earlier turn saved a value. The "verloren" text is
		// prepared now so it already shows the right name and points if time runs out.
		punten = preferences.getInt(prefName,0);
		txt = (TextView) findViewById(R.id.verloren);
		txt.setText(String.format("%s %d %s", "heeft verloren met",punten ,"punten"));
		
		zetVolgendeVraag();
		moveVolgendeView();		
	}
	
	/**
	 * Picks the next question for the current player's category, shows it with its answers, and
	 * appends its id to the comma-separated "VoVragenGesteld" list in the preferences.
	 */
	private void zetVolgendeVraag() {
		// Drops any pending answer-feedback callback, so it cannot run after the question has
		// changed.
		colorAnswers.removeCallbacksAndMessages(null);
		
		TextView txt;
		
		txt = (TextView) findViewById(R.id.txtpunten);
		txt.setText(String.valueOf(punten));
		
		txt = (TextView) findViewById(R.id.vraag);
		
		curVraag = new Vraag();
		
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		String vrgn = preferences.getString("VoVragenGesteld","");
		SharedPreferences.Editor editor = preferences.edit();
		
		String txtEditName = "speler" + String.valueOf(curSpeler);
		
		// Only a player whose stored category is "VOL" draws from volvragenlijst; any other value,
		// including a missing one, uses kinvragenlijst. Before the first turn, the key read is
		// "speler0Cat".
		if (!(preferences.getString(txtEditName + "Cat", "")).equals("VOL")) {
			// When the cursor reaches size - 1, it resets to 1 and the asked list is cleared. For
			// example, with 10 questions the cursor runs 2 to 9, and the call after 9 shows index
			// 1 with an empty list.
			if (qkin >= kinvragenlijst.size() - 1){
				qkin = 1;
				vrgn = "";
			} else {
				qkin++;
				// The first id is written without a leading comma, and later ids are joined with
				// ",". This is the format createVragenList splits on.
				if (vrgn.equals("") && kinvragenlijst.get(qkin)._track.equals("KIN")) {
					vrgn = vrgn + kinvragenlijst.get(qkin)._id;
				} else {
					vrgn = vrgn + "," + kinvragenlijst.get(qkin)._id;
				}
			}
			// createVragenList puts only "KIN" questions in this list, so this check passes. If it
			// did not, curVraag would stay the empty new Vraag().
			if (kinvragenlijst.get(qkin)._track.equals("KIN")) {
				curVraag = kinvragenlijst.get(qkin);
			}
			
		} else {
			if (qvol >= volvragenlijst.size() - 1){
				qvol = 1;
				vrgn = "";
			} else {
				qvol++;
				if (vrgn.equals("")) {
					vrgn = vrgn + volvragenlijst.get(qvol)._id;
				} else {
					vrgn = vrgn + "," + volvragenlijst.get(qvol)._id;
				}
			}
				curVraag = volvragenlijst.get(qvol);
		}

		txt.setText(curVraag._vraag);
		
		txt = (TextView) findViewById(R.id.txtantwa);
		txt.setText(curVraag._antwa);
		
		txt = (TextView) findViewById(R.id.txtantwb);
		txt.setText(curVraag._antwb);
		
		txt = (TextView) findViewById(R.id.txtantwc);
		// The third answer and its button are shown only when _antwc is non-null and non-empty;
		// otherwise the button is hidden, leaving two choices.
		if ((curVraag._antwc != null) && (!curVraag._antwc.equals(""))) {
			txt.setText(curVraag._antwc);
			Button btn = (Button) findViewById(R.id.antwoordc);
			btn.setVisibility(View.VISIBLE);
		} else {
			txt.setText("");
			Button btn = (Button) findViewById(R.id.antwoordc);
			btn.setVisibility(View.INVISIBLE);
		}
		editor.putString("VoVragenGesteld", vrgn);
		editor.commit();
	}
	
	/**
	 * Reads the names in player slots 1 to 6 and skips missing or empty ones. Gaps close up: if
	 * slots 1, 2 and 4 are filled, spelers has 3 names, with slot 4's name at index 2.
	 */
	private int fillPlayers() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		spelers = new ArrayList<String>();
		
		for (int i=1;i<=6;i++) {
			String txtEditName = "speler" + String.valueOf(i);
			if (preferences.contains(txtEditName)){
				if (!(preferences.getString(txtEditName, "")).equals("")) {
					String spelernaam = preferences.getString(txtEditName, "");
					spelers.add(spelernaam);
				}
			}
		}
		return spelers.size();
	}

	/**
	 * Loads every question through the parser and splits them by track, leaving out ids already
	 * asked. Both lists are then shuffled, so each round asks questions in a new order.
	 */
	private void createVragenList() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		String vrgn = preferences.getString("VoVragenGesteld","");
		vxp = new VragenVOXMLParser();
		VragenVOContent vragenContent = vxp.parseXml(getApplicationContext());
		
		if (!vrgn.equals("")) {
			String[] vragenGesteld = vrgn.split(",");
			// When fewer than 4 questions remain unasked, the asked list is cleared so all
			// questions are used again. For example, with 50 questions and 47 asked ids, 3 are
			// left, so the list is reset.
			if ((vragenContent.VRAGEN.size() - vragenGesteld.length) < 4) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("VoVragenGesteld","");
				editor.commit();
				vrgn = "";
			}
		}
		
		// Each question's id is compared with every asked id as a string. A match keeps the
		// question out of both lists for this round.
		for (Vraag vrg : vragenContent.VRAGEN) {
			if (vrg._track.equals("KIN")) {
				if (!vrgn.equals("")) {
					String[] vragenGesteld = vrgn.split(",");
					boolean add = true;
					for (String vraagGesteld : vragenGesteld) {
						if (vraagGesteld.equals(vrg._id)) {
							add = false;
						}
					}
					if (add) {
						kinvragenlijst.add(vrg);
					}
				} else {
					kinvragenlijst.add(vrg);
				}
			} else {
				if (!vrgn.equals("")) {
					String[] vragenGesteld = vrgn.split(",");
					boolean add = true;
					for (String vraagGesteld : vragenGesteld) {
						if (vraagGesteld.equals(vrg._id)) {
							add = false;
						}
					}
					if (add) {
						volvragenlijst.add(vrg);
					}
				} else {
					volvragenlijst.add(vrg);
				}
			}
		}
		
		Collections.shuffle(kinvragenlijst);
		Collections.shuffle(volvragenlijst);
	}
	
	/**
	 * Shakes the view and reposts itself every 1.5 seconds. It keeps going until the callbacks on
	 * handlerShake are removed by ShowVerliezer or destroyall.
	 */
	private Runnable runnable = new Runnable() {
        public void run() {
        	shakeView();
            handlerShake.postDelayed(this, 1500);
        }
    };
    
    /**
     * Stops the shaking for good. The handler is nulled, so later calls to destroyall skip it. The
     * loser's points as they stand are shown and saved for the score screen.
     */
    private void ShowVerliezer() {
    	((RelativeLayout) findViewById(R.id.verliezer)).setVisibility(View.VISIBLE);
    	((TextView) findViewById(R.id.verloren)).setText(String.format("%s %d %s", "heeft verloren met",punten ,"punten"));
    	// The points are committed under the loser's slot before the shaking stops, so the score
    	// screen entered through clickGotoScore finds them stored.
    	getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE).edit().putInt("punten" + String.valueOf(curSpeler), punten).commit();
    	if (handlerShake != null) {
    		handlerShake.removeCallbacksAndMessages(null);
    		handlerShake = null;
    		runnable = null;
    	}
    }
    
    Preview preview = null;
    
	/**
	 * Each tap on the rotate control turns the shown photo 90 degrees clockwise and replaces
	 * mPhoto with the rotated bitmap, so four taps return it to its first orientation.
	 */
	public void onClick(View v) {
		if (v.getId()==R.id.draaifoto) {
			if (mPhoto != null) {
				Matrix matrix = new Matrix();
		        matrix.postRotate(90);
		        mPhoto = Bitmap.createBitmap(mPhoto, 0, 0,mPhoto.getWidth(), mPhoto.getHeight(), matrix,true);
	        	((ImageView) findViewById(R.id.foto)).setImageBitmap(mPhoto);
			}
		}
	}

	Bitmap mPhoto;
	
 
 	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()	 {
 		public void onShutter() {
 			Log.d(TAG, "onShutter'd");
 		}
 	};

 	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

 		public void onPictureTaken(byte[] data, Camera camera)	 {
 			Log.d(TAG, "onPictureTaken - raw");
 		}
 	};
 	
 	/**
 	 * Runs once the camera delivers the JPEG bytes. It stops the preview, writes the bytes to a
 	 * file, records the file path, shows a reduced copy in place of the preview and then the loser
 	 * screen.
 	 */
 	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

 		public void onPictureTaken(byte[] data, Camera camera) {
 			camera.stopPreview();
 			FileOutputStream outStream = null;
 			try {
 				// The file goes in the root of external storage, named after the current time in
 				// milliseconds. Each round therefore writes a new file, and the path is stored
 				// under "fotovo".
 				String fotoPath = String.format(Environment.getExternalStorageDirectory().getPath() + "/%d.jpg", System.currentTimeMillis());
 				Log.d(TAG, "onPictureTaken - file: " + fotoPath);
 				outStream = new FileOutputStream(fotoPath);
 				outStream.write(data); 				
 				outStream.close();
 				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length);
	 			SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
	 			SharedPreferences.Editor editor = preferences.edit();
	 			editor.putString("fotovo", fotoPath);
	 			editor.commit();
 				Log.d(TAG, "url geschreven naar prefs: " + fotoPath);

		 		// The path is wrapped in a Uri and read back through getPath. If decoding fails,
		 		// mPhoto is null, and the preview stays visible with no photo shown.
		 		mPhoto = readBitmap(Uri.parse(fotoPath));
 				
				if (mPhoto != null) {
	        		((FrameLayout) findViewById(R.id.fotoprev)).setVisibility(FrameLayout.INVISIBLE);
	 				((ImageView) findViewById(R.id.foto)).setImageBitmap(mPhoto);
				}		
 				
 				ShowVerliezer();

 			} catch (FileNotFoundException e)	{
 				e.printStackTrace();
 				// Without a photo the round still ends.
 				ShowVerliezer();
 			} catch (IOException e)	{
 				e.printStackTrace();
 				try {
 					outStream.close();
 				} catch (IOException closing) {
 					closing.printStackTrace();
 				}
 				ShowVerliezer();
 			}
 			Log.d(TAG, "onPictureTaken - jpeg");
 		}
 	};
 	
 	public Bitmap readBitmap(Uri selectedImage) {
 	     Bitmap bm = null;
 	     BitmapFactory.Options options = new BitmapFactory.Options();
 	     // A sample size of 10 asks the decoder for a bitmap much smaller in each dimension than
 	     // the camera image, which keeps memory use low for the on-screen copy.
 	     options.inSampleSize = 10;  
 	     
 	     bm = BitmapFactory.decodeFile(selectedImage.getPath(), options);
 	     
 	     return bm;
 	     
 	}
 	
   /**
    * Recycles the bitmap's pixel memory and hints the garbage collector. The bitmap must not be
    * drawn after this call.
    */
   public static void clearBitmap(Bitmap bm) {
     if (bm != null) {
         bm.recycle();      
         System.gc();
     }
 }
  
  /**
   * Stops and releases the background track, then cancels and nulls every handler. Because the
   * handlers are nulled, any of their callbacks still pending when the activity leaves can no
   * longer run.
   */
  private void destroyall() {
		player.stop();
		player.release();
    	if (handlerShake != null) {
    		handlerShake.removeCallbacksAndMessages(null);
    		handlerShake = null;
    	}
    	runnable = null;
    	if (handlerTakePicture != null) {
    		handlerTakePicture.removeCallbacksAndMessages(null);
    		handlerTakePicture = null;
    	}
    	if (handlerStartCamera != null) {
    		handlerStartCamera.removeCallbacksAndMessages(null);
    		handlerStartCamera = null;
    	}
    	if (handlerVerliezer != null) {
    		handlerVerliezer.removeCallbacksAndMessages(null);
    		handlerVerliezer = null;
    	}
    	if (colorAnswers != null) {
    		colorAnswers.removeCallbacksAndMessages(null);
    		colorAnswers = null;
    	}
    	runnable = null;
  }
 
	/**
	 * For each filled slot from 1 to 6, removes the name, category, points and seconds keys. The
	 * "VoVragenGesteld" list is kept, so questions already asked stay excluded in the next round.
	 */
	private void removePlayers() {
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		for (int i=1;i<=6;i++) {
			String txtEditName = "speler" + String.valueOf(i);
			if (preferences.contains(txtEditName)){
				editor.remove(txtEditName);
				editor.remove(txtEditName + "Cat");
				editor.remove("punten" + String.valueOf(i));
				editor.remove("seconds" + String.valueOf(i));
			}
		}
		editor.commit();
	}

	/**
	 * Back and the hardware menu key both go to the main menu, which removes the players and stops
	 * the round.
	 */
	@Override
	public void onBackPressed() {
		gotoMenu();
	}
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_MENU:
            gotoMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
