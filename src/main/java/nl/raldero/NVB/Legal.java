/*
 * Shows a legal text under a title, fixing the orientation by screen size and setting Roboto Black
 * on the title and Roboto Regular on the body. Its menu button and the menu key both open the main
 * menu and finish this screen. The info button opens the partners screen and keeps this one on the
 * back stack.
 */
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
import android.widget.ImageButton;
import android.widget.TextView;

public class Legal extends Activity {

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
    	setContentView(R.layout.activity_legal);
    	// Runs right after setContentView, so the buttons exist by then.
    	setClickListeners();
    	TextView txtTitel = (TextView) findViewById(R.id.titellegal);
    	TextView txtLegal = (TextView) findViewById(R.id.legal);
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
        txtTitel.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Regular.ttf");
        txtLegal.setTypeface(typeFace);
	}
	
    private void setClickListeners(){
    	
    	ImageButton knop = (ImageButton) findViewById(R.id.menu);
		knop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View btn) 
			{
				gotoMenu();
			}  
		});
		ImageButton knop1 = (ImageButton) findViewById(R.id.info);
		knop1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View btn) 
			{
				gotoSamenwerking();
			}
		});
	}
    private void gotoSamenwerking()
    {
    	Intent intent = new Intent(this, Samenwerking.class);
    	startActivity(intent);
    }
    /**
     * The finish call removes this screen, so back from the menu doesn't return to it.
     */
    private void gotoMenu()
    {
    	Intent intent = new Intent(this, HoofdMenu.class);
    	startActivity(intent);
    	finish();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        // The menu key is handled and consumed; all other keys go to the default handling.
        if(keyCode == KeyEvent.KEYCODE_MENU)
        {    
        	gotoMenu();
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }
}
