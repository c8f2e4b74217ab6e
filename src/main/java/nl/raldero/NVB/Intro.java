/*
 * Splash screen that shows its layout and, two seconds later, opens the main menu and finishes
 * itself. The delay runs through a Handler made in onCreate. onDestroy removes the pending
 * callback, so leaving the screen early doesn't open the menu later.
 */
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

public class Intro extends Activity {
	
	/**
	 * Kept so the runnable can finish this activity.
	 */
	private final Activity act = this;
	private static final String TAG = "Intro";
	Handler gotoNextActHandler;
	
	private Runnable gotoMenu = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "gotoMenu");
			Intent intent = new Intent(getApplicationContext(), HoofdMenu.class);
			startActivity(intent);
			act.finish();
		
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
    		< Configuration.SCREENLAYOUT_SIZE_LARGE)
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
		setContentView(R.layout.activity_intro);

		Log.d(TAG, "oncreate");
		
      	gotoNextActHandler = new Handler();
      	
      	// The Handler is made on the main thread in onCreate, so the runnable runs there after
      	// 2000 ms.
      	gotoNextActHandler.postDelayed(gotoMenu, 2000);
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.d(TAG, "onDestroy");
    	gotoNextActHandler.removeCallbacks(gotoMenu);
    }
}
