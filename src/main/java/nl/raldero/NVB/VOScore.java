package nl.raldero.NVB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Final score screen. It reads names, scores and seconds from NVBPreferences and shows the winner,
 * the lowest score and the most seconds while coins fall to a sound.
 */
public class VOScore extends Activity {
	//definieer media player voor het afspelen van geluid
	//WAARSCHUWING GEEN REGUILERE INSTANTIE!!!!
	private static MediaPlayer player;
	//definieer alle losse handlers
	private Handler handlerCoins = new Handler();
	//definieer de lokale variabelen
	List<String> spelers;
	/**
	 * This counts the non-empty names in slots 1 to 6. winner, loser and longest loop over slots 1
	 * to this value, so it must be set before settexts runs.
	 */
	int nrOfPlayers;
	/**
	 * This is the 1-based player slot taken from the "loser" extra, and it must be read before
	 * settexts. A missing extra gives 0, which matches no slot, so winner then excludes nobody.
	 */
	int loser;

	
	/*
	 * Het scherm initialiseren. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//VOLSCHERM
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//SCEHRMGROOTTE BEPALEN EN ORIENTATIE
		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE){
			//telefoon
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			//tablet 
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		//LAYOUT INITIALISEREN
		setContentView(R.layout.activity_voscore);
		
		//VUL DE lokale spelers array
		nrOfPlayers = fillPlayers();
		
		//START HET GELUID
		player = MediaPlayer.create(this, getResources().getIdentifier("coinsnoize", "raw", getPackageName()));
		player.setLooping(false); // Set looping 
		// Coin spawning stops playerduration minus 500 ms after onCreate. A 3000 ms sound stops
		// coins at 2500 ms, which gives about (2500 - 400) / 25 = 84 coins.
		int playerduration = player.getDuration();
		// handlersound is already set here because field initializers run at construction, before
		// onCreate, even though it is declared at the end of the class.
		handlersound.postDelayed(new Runnable() {
     	   // The sound starts at 600 ms, 200 ms after the first coin falls at 400 ms.
     	   public void run() { 
     		  player.start(); 
     	   }
        }, 600L);
		
		//muntjes vallen
		handlerCoins.postDelayed(runnable, 400L );
		
		//stop de muntjes 
		Handler stopCoinsHandler = new Handler();
		stopCoinsHandler.postDelayed(new Runnable(){
		    public void run(){
		    	 handlerCoins.removeCallbacks(runnable);
		    }
		}, playerduration-500);
		
		//wat is de percentuele verliezer
		loser = getIntent().getExtras().getInt("loser");
		
		//ZET ALLE TEKSTEN EN FONTS
		settexts();
		
		//ALLE ON_CLICKS
		setClickListeners();
	}
	
	/*
	 * Dit is de game loop die elke 25 milliseconden een nieuw muntje laat vallen.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			coinFall(); 
			// Reposting itself every 25 ms keeps coins falling until its callbacks are removed
			// from handlerCoins.
			handlerCoins.postDelayed (this, 25);
		}
	};
	
	
	/*
	 * zet alle strings en fonts
	 */
	
	private void settexts() {
		//set winnaar en bijpassende score
		TextView winnaarspeler = (TextView) findViewById(R.id.speler);
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Black.ttf");
		winnaarspeler.setTypeface(typeFace);
		TextView winnaarpunten = (TextView) findViewById(R.id.gewonnen);
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Medium.ttf");
		winnaarpunten.setTypeface(typeFace);
		ArrayList<String> winnaar = winner();
		winnaarspeler.setText("winnaar " + winnaar.get(0));
		winnaarpunten.setText("heeft gewonnen met " + winnaar.get(1) + " punten");
		
		//set percentuele verliezer en bijpassende score
		TextView verliezerspeler = (TextView) findViewById(R.id.spelermeestfout);
		TextView verliezerpunten = (TextView) findViewById(R.id.meestefoutpunten);
		ArrayList<String> verliezer =  loser();
		verliezerspeler.setText(verliezer.get(0));
		verliezerpunten.setText(verliezer.get(1));
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		verliezerspeler.setTypeface(typeFace);
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-BoldItalic.ttf");
		verliezerpunten.setTypeface(typeFace);
		
		//set langste in bezit speler en bijbehorende score
		TextView longspeler = (TextView) findViewById(R.id.spelerlangst);
		TextView longpunten = (TextView) findViewById(R.id.langstinbezitpunten);
		ArrayList<String> langst =  longest();
		longspeler.setText(langst.get(0));
		longpunten.setText(langst.get(1));
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		longspeler.setTypeface(typeFace);
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-BoldItalic.ttf");
		longpunten.setTypeface(typeFace);
		
		//set labels van de persoonlijke scores
		TextView meestefout = (TextView) findViewById(R.id.meestefout);
		TextView langstinbezit = (TextView) findViewById(R.id.langstinbezit);
		typeFace=Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		meestefout.setTypeface(typeFace);
		langstinbezit.setTypeface(typeFace);
		
		// ZET FONT BLACK STYLE 
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
		Button btn = (Button) findViewById(R.id.terugnaarmenu);
		btn.setTypeface(typeFace);
	}

	/*
	 * Laat een willekeurig muntje naar beneden vallen
	 */
	private void coinFall() {	
		// pak de afbeeldingen, kies die willekeurig uit
		Random rand = new Random();
		//welke wordt het (gekozen uit de 3 mogelijkheden)
		int iRnd = rand.nextInt(3) + 1;
		String fileName = "";
		
		switch (iRnd) {
		case 1:
			fileName = "een_euro";
			break;
		case 2:
			fileName = "twee_euro";
			break;
		case 3:
			fileName = "vijftig_euro_cent";
			break;
		}

		//laten we aan de hand daarvan een nieuwe imageview maken en afbeelding toevoegen
		ImageView coinvw = new ImageView(this);
		coinvw.setImageResource(getResources().getIdentifier(fileName,"drawable", getPackageName()));
		
		//dimensies van de image bepalen en schalen
		BitmapDrawable bd =(BitmapDrawable) this.getResources().getDrawable(getResources().getIdentifier(fileName,"drawable", getPackageName()));
		float imgH = bd.getBitmap().getHeight();
		float imgW = bd.getBitmap().getWidth();
		
		// A 240 px bitmap at densityDpi 320 is 120 dp. For the one-euro coin, (100 / 120) * 120
		// gives 100, so a larger bitmap yields a smaller view.
		imgH = convertPixelsToDp(imgH, this);
		imgW = convertPixelsToDp(imgW, this);
		switch (iRnd) {
			case 1:
				imgH = (100 / imgH) * 120;
				imgW = (100 / imgW) * 120;
				break;
			case 2:
				imgH = (100 / imgH) * 180;
				imgW = (100 / imgW) * 180;
				break;
			case 3:
				imgH = (100 / imgH) * 150;
				imgW = (100 / imgW) * 150;
				break;
		}
		
		
		coinvw.setLayoutParams(new ViewGroup.LayoutParams((int)imgW, (int)imgH));
		//doe image aan hert grote frame toe om een effect te krijgen alsof ze naar beneden vallen
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);	
		content.addView(coinvw);
		//bepaal een random x positie
		int xpos;
		
		// Before the first layout pass the width is 0 and nextInt(0) throws, so a fixed 320 px
		// range is used instead.
		if (content.getWidth()>0)
		{
			xpos = rand.nextInt(content.getWidth());
		}
		else
		{
			xpos = rand.nextInt(320);
		}
		
		// Start and end x are equal, so the coin only falls. It stops half its height above the
		// bottom of the content frame.
		TranslateAnimation anim = new TranslateAnimation(xpos, xpos, 0, (content.getHeight() - (imgH / 2)));
		anim.setDuration(1500);
		// The coin stays at its end position after the 1500 ms animation and remains in the frame.
		anim.setFillAfter(true);
		coinvw.startAnimation(anim);	
		
	}
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();	   
	    float px = dp * ((float)metrics.densityDpi / 160f);
	    return px;
	}
	
	/**
	 * This divides by densityDpi / 160, so 300 px at 480 dpi gives 300 / 3 = 100 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();	   
	    float dp = px / ((float)metrics.densityDpi / 160f);
	    return dp;
	}
	/*
	 * Welke speler heeft het hoogste puntenaantal
	 */
	private ArrayList<String> winner() {
		//lees het parameter bestand uit 
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 
		int punteni = 0;
		int puntenj = 0;
		String speler = "";
		boolean islargest;
		ArrayList<String> returnarray = new ArrayList<String>();
		
		for (int i = 1; i <= nrOfPlayers; i++) {
			punteni = preferences.getInt("punten" + String.valueOf(i), 0);
			// The loser's own score becomes -99999 and the loser is skipped as a rival, so the
			// winner is the highest-scoring other player.
			if (i == loser) {
				punteni = -99999;
			}
			islargest = true;
			for (int j = 1; j <= nrOfPlayers; j++) {
				puntenj = preferences.getInt("punten" + String.valueOf(j), 0);
				if ( (puntenj > punteni) && (j != this.loser) ) {
					islargest = false;
				}
			}
			// Ties go to the lowest slot, because the loop breaks at the first player nobody
			// beats.
			if (islargest) {
				speler = preferences.getString("speler" + String.valueOf(i), "");
				returnarray.add(speler);
				returnarray.add(String.valueOf(punteni));
				break;
			}
		}
		
		// With at least one player some slot always qualifies, so this text appears only when
		// nrOfPlayers is 0.
		if (returnarray.size() == 0) {
			returnarray.add("meerdere spelers");
			returnarray.add("");
		}
		
		return returnarray;
	}

	
	/*
	 * Welke speler heeft het laagste puntenaantal
	 */
	private ArrayList<String> loser() {
		//lees het parameter bestand uit 
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 
		int punteni = 0;
		int puntenj = 0;
		String speler = "";
		boolean issmallest;
		ArrayList<String> returnarray = new ArrayList<String>();
		
		for (int i = 1; i <= nrOfPlayers; i++) {
			punteni = preferences.getInt("punten" + String.valueOf(i), 0);
			issmallest = true;
			for (int j = 1; j <= nrOfPlayers; j++) {
				puntenj = preferences.getInt("punten" + String.valueOf(j), 0);
				if (puntenj < punteni) {
					issmallest = false;
				}
			}
			// Ties for the lowest score go to the lowest slot.
			if (issmallest) {
				speler = preferences.getString("speler" + String.valueOf(i), "");
				returnarray.add(speler);
				returnarray.add(String.valueOf(punteni));
				break;
			}
		}
		
		if (returnarray.size() == 0) {
			returnarray.add("meerdere spelers");
			returnarray.add("");
		}
		
		return returnarray;
	}	
	
	/*
	 * Welke speler is het langst in bezit geweest
	 */
	private ArrayList<String> longest() {
		//lees het parameter bestand uit 
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 
		long secj = 0;
		long seci = 0;
		String speler = "";
		boolean islargest;
		ArrayList<String> returnarray = new ArrayList<String>();
		
		for (int i = 1; i <= nrOfPlayers; i++) {
			seci = preferences.getLong("seconds" + String.valueOf(i), 0);
			islargest = true;
			for (int j = 1; j <= nrOfPlayers; j++) {
				secj = preferences.getLong("seconds" + String.valueOf(j), 0);
				if (secj > seci) {
					islargest = false;
				}
			}
			// This compares the long "seconds" values, and ties go to the lowest slot.
			if (islargest) {
				speler = preferences.getString("speler" + String.valueOf(i), "");
				returnarray.add(speler);
				returnarray.add(String.valueOf(seci));
				break;
			}
		}
		
		if (returnarray.size() == 0) {
			returnarray.add("meerdere spelers");
			returnarray.add("");
		}
		
		return returnarray;
	}

	
	/*
	 * definieer alle onclick events
	 */
	private void setClickListeners() {
		ImageButton knop = (ImageButton) findViewById(R.id.menu);
		knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoMenu();
			}
		});
		ImageButton knop1 = (ImageButton) findViewById(R.id.info);
		knop1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoInfo();
			}
		});
		Button knopTerug = (Button) findViewById(R.id.terugnaarmenu);
		knopTerug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoMenu();
			}
		});
	}

	/*
	 * ga naar het info scherm
	 */
	private void gotoInfo() {	
		// This screen is not finished here, so closing Samenwerking returns to it.
		removePlayers();
		destroyall();
		Intent intent = new Intent(this, Samenwerking.class);
		startActivity(intent);		
	}
	
	/*
	 * ga naar het hoofdmenu
	 */
	private void gotoMenu() {	
		removePlayers();
		destroyall();
		Intent intent = new Intent(this, HoofdMenu.class);
		startActivity(intent);	
		finish();
	}
	
	/*
	 * ruim alles op
	 */
	private void destroyall(){
		// player is static and shared by all instances. Setting it to null makes a second call
		// skip this block.
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
		
		//destroy alle handlers
		handlerCoins.removeCallbacksAndMessages(null);
		// Removing every callback also cancels a pending player.start, which would otherwise run
		// after player has been set to null.
		handlersound.removeCallbacksAndMessages(null);
	}
	
	/*
	 * Verwijder alle spelers gedefineerd in het preferences bestand
	 */
	private void removePlayers() {
		//open het preferences bestand
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 		
		//Spelers van parameter bestand verwijderen
		SharedPreferences.Editor editor = preferences.edit();
		//tot 6 omdat dit het maximum aantal spelers is
		for (int i = 1; i <= 6; i++) {		
			String txtEditName = "speler" + String.valueOf(i);
			//als de naam bestaat verwijder alles
			if (preferences.contains(txtEditName)) {			
				// This clears the name, its "Cat" entry, score and seconds. Slots without a name
				// are left as they are.
				editor.remove(txtEditName);
				editor.remove(txtEditName + "Cat");
				editor.remove("punten" + String.valueOf(i));
				editor.remove("seconds" + String.valueOf(i));
			}
		}
		// commit writes before returning, so the screen opened next reads the cleared preferences.
		editor.commit();
	}
	
	
	/*
	 * Een scherm dat verdwijnt, ook bij het draaien, ruimt zijn geluid en handlers op
	 */
	@Override
	protected void onDestroy() {
		destroyall();
		super.onDestroy();
	}
	
	/*
	 * Definieer wat te doen als de gebruiker op back klikt
	 */
	@Override
	public void onBackPressed() {
		//ga terug naar het menu
		gotoMenu();
	}
	
	/*
	 * vul de lokale spelers array met alle ingelegde spelers 
	 */
	private int fillPlayers() {
		//open het preferences bestand
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 
		//lees eerst alle ingevulde spelers uit 
		spelers = new ArrayList<String>();
		//tot 6 omdat dit het maximum aantal spelers is
		for (int i = 1; i <= 6; i++) {		
			// Missing or empty names are not counted. The score methods read slots 1 to the count,
			// so filled names must occupy the lowest slots without gaps.
			String txtEditName = "speler" + String.valueOf(i);
			//If the text is already saved, fetch it 
			if (preferences.contains(txtEditName) && (!(preferences.getString(txtEditName, "").equals("")))) {		
				String spelernaam = preferences.getString(txtEditName, "");
				spelers.add(spelernaam);
			}
		}
		//return het aantal spelers
		return spelers.size();
	}
	
	/*
	 * Handler die het geluid met een kleine vertraging start
	 */
	private Handler handlersound = new Handler();

}
