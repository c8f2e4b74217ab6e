package nl.raldero.NVB;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Splash extends Activity {
	private static final String TAG = "Splash";

	/*
	 * Het scherm initialiseren. 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// VOLSCHERM
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// SCEHRMGROOTTE BEPALEN EN ORIENTATIE
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// telefoon
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// tablet
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// LAYOUT INITIALISEREN
		setContentView(R.layout.activity_splash);
		Log.d(TAG, "onCreate");
		// de openingsmuziek
		startService(new Intent(this, AudioService.class));
		
		// ga naar de intro activity na een kleine wachttijd
		gotoNextActHandler = new Handler();
		// Intro starts 2000 ms after creation unless onDestroy removes the callback first.
		gotoNextActHandler.postDelayed(gotoIntro, 2000L);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Removing the pending callback stops a destroyed splash from still opening Intro, for
		// example when the user leaves within the 2 seconds.
		gotoNextActHandler.removeCallbacks(gotoIntro);
	}
	
	//definieer niet lokale variabelen
	Handler gotoNextActHandler;
	
	//definieer lokale variabelen
	private final Activity act = this; 
	
	/*
	 * Start de intro activity
	 */
	private Runnable gotoIntro = new Runnable() {
		public void run() {			
			Log.d(TAG, "gotoIntro");
			Intent intent = new Intent(getApplicationContext(), Intro.class);
			// finish goes through act because this inside the Runnable refers to the Runnable.
			startActivity(intent);
			//kill deze activity zodat de gebruiker er niet mee terug kan komen.
			act.finish();	
		}
	};


	
}
