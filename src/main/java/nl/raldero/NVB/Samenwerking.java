package nl.raldero.NVB;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Info screen with a back button, which closes it, and a legals button, which replaces it with
 * Legal.
 */
public class Samenwerking extends Activity {

	/*
	 * Het scherm initialiseren. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//VOLSCHERM
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, because requesting it later
		// throws.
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
		setContentView(R.layout.activity_samenwerking);
		
		//ONCLICK DEFINIEREN		
		setClickListeners();	
		
		//ZET FONT BLACK STYLE 
		Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
		Button btn = (Button) findViewById(R.id.legals);
		btn.setTypeface(typeFace);
	}
	
	/*
	 * Definieer alle onclick events van de knoppen in het scherm.
	 * Alleen een terug knop en legals knop
	 */
	private void setClickListeners() {
		ImageButton knop = (ImageButton) findViewById(R.id.terug);
		knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
					// This only closes this screen. When VOScore opened it, VOScore is still on
					// the stack and shows again.
					finish();
			}
		});
		Button knoptwee = (Button) findViewById(R.id.legals);
		knoptwee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoLegals();
			}
		});		
	}

	/* 
	 * ga naar het Legals scherm
	 */
	private void gotoLegals() {
		Intent intent = new Intent(this, Legal.class);
		startActivity(intent);		
		// This screen is finished, so going back from Legal does not return here.
		finish();	
	}
	
	/* 
	 * ga naar het Hoofdmenu
	 */
	private void gotoMenu() {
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
			// The menu key opens the main menu and is consumed. All other keys keep the default
			// handling.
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
	
}
