package nl.raldero.NVB;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Game explanation screen. Start opens VOStart, while the menu and info buttons first clear the
 * stored player names.
 */
public class VOSpeluitleg extends Activity {

	/*
	 * Het scherm initialiseren. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//VOLSCHERM
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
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
		setContentView(R.layout.activity_vospeluitleg);
		
		//AANTAL SPELERS VAN VORIG SCHERM OVERHALEN 
		nrOfPlayers = getIntent().getIntExtra("nrOfPlayers", 0);
		
		//ONCLICK DEFINIEREN		
		setClickListeners();		
		
		//SET FONTS (STANDAARD FONT)
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Regular.ttf");
		TextView txt  = (TextView) findViewById(R.id.txtUitleg2);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg4);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg6);
		txt.setTypeface(typeFace);
		
		//SET BOLD FONTS
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Bold.ttf");
		txt  = (TextView) findViewById(R.id.txtUitleg1);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg3);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg5);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg7);
		txt.setTypeface(typeFace);
		
		Button knopstart = (Button) findViewById(R.id.start);
		knopstart.setTypeface(typeFace);
		
		//ZET FONT MEDIUM ITALIC
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-MediumItalic.ttf");
		txt  = (TextView) findViewById(R.id.txtUitleg8);
		txt.setTypeface(typeFace);
		
		txt  = (TextView) findViewById(R.id.txtUitleg9);
		txt.setTypeface(typeFace);
		
		// ZET FONT BLACK STYLE 
		typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
		// The start button got the bold font above, and this call replaces it with Black. The last
		// setTypeface call wins.
		Button btn = (Button) findViewById(R.id.start);
		btn.setTypeface(typeFace);
	}
	
	/*
	 * Definieer alle onclick events van de knoppen in het scherm
	 */
	private void setClickListeners() {
		
		ImageButton knop = (ImageButton) findViewById(R.id.menu);
		knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				//ga naar het hoofdmenu
				gotoMenu();
			}
		});
		
		ImageButton knop1 = (ImageButton) findViewById(R.id.info);
		knop1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				//ga naar het info scherm
				gotoInfo();
			}
		});
		
		Button startknop = (Button) findViewById(R.id.start);
		startknop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				//start het spel
				gotoStart();
			}
		});	
	}
	
	/* 
	 * start het spel
	 */
	private void gotoStart() {
		// Unlike menu and info, starting the game keeps the stored names, and this screen is
		// finished.
		Intent intent = new Intent(this, VOStart.class);
		startActivity(intent);		
		finish();	
	}
	
	private void removePlayers(){
		//open het preferences bestand
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE); 	
		//Spelers van parameter bestand verwijderen
		SharedPreferences.Editor editor = preferences.edit();
		
		// Only the names in slots 1 to nrOfPlayers are removed, and scores and other keys stay. If
		// the extra is missing, nrOfPlayers is 0 and nothing is removed.
		for (int i = 1; i <= nrOfPlayers; i++) {
			String txtEditName = "speler" + String.valueOf(i);
			editor.remove(txtEditName);
		}
		editor.commit();
	}
	
	/* 
	 * ga naar het info scherm
	 */
	private void gotoInfo() {
		Intent intent = new Intent(this, Samenwerking.class);
		// Names are removed before the info screen opens. This screen is not finished, so
		// returning from Samenwerking shows it again, but without the names.
		removePlayers();
		startActivity(intent);		
	}
	
	/* 
	 * ga naar het Hoofdmenu
	 */
	private void gotoMenu() {
		removePlayers();
		Intent intent = new Intent(this, HoofdMenu.class);
		startActivity(intent);		
		finish();
	}

	/*
	 * Definieer alle onkeyup events van de knoppen in het scherm
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consume;

		switch (keyCode) {
			// The menu key clears the names, opens the main menu and is consumed. Other keys keep
			// the default handling.
			case KeyEvent.KEYCODE_MENU:
				//ga naar hoofdmenu als de menuknop is ingedrukt
				gotoMenu();
				consume = true;
				break;

			default:
				consume = super.onKeyUp(keyCode, event);
		}

		return consume;
	}
	
	//definieer de lokale variabelen
	int nrOfPlayers;
	
}
