/*
 * Main menu of the app. It fixes the orientation by screen size, then sets the font and click
 * handler of its two text buttons and its info button. Each handler starts another screen without
 * finishing the menu, so back returns here.
 */
package nl.raldero.NVB;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

public class HoofdMenu extends Activity 
{
	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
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
	    setContentView(R.layout.activity_menu);
	    setButtons();
    }
	
	/**
	 * One Roboto Black typeface is loaded once and shared by both text buttons.
	 */
	private void setButtons()
	{
		Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
		Button knop = (Button) findViewById(R.id.ouderspel);
		knop.setTypeface(typeFace);
	    knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
					gotoOuderspel();
			}
		});
		knop = (Button) findViewById(R.id.calculator);
		knop.setTypeface(typeFace);
	    knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
					gotoCalculator();
			}
		});
	    
	    ImageButton knopInfo = (ImageButton) findViewById(R.id.info);
	    knopInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoInfo();
			}
		});
	}
	
	private void gotoInfo()
    {
		Intent intent = new Intent(this, Samenwerking.class);
    	startActivity(intent);
    }
	
	private void gotoOuderspel()
    {
    	Intent intent = new Intent(this, VOStart.class);
    	startActivity(intent);
    }
    
    /**
     * Starts CAStart with an empty goal, an int -1 for each amount and "week" for both periods,
     * the same set CAResult sends when a new calculation starts.
     */
    private void gotoCalculator()
    {
    	Intent intent = new Intent(this, CAStart.class);
    	//empty all
        intent.putExtra("spaardoel", "");
		intent.putExtra("beginsaldo", -1);
		intent.putExtra("prijs", -1);
		intent.putExtra("uitgaven", -1);
		intent.putExtra("zakgeld", -1);
		intent.putExtra("zakgeldPeriode", "week");
		intent.putExtra("uitgavenPeriode", "week");
    	startActivity(intent);
    }
}
