/*
 * Shows an explanation screen for the calculator and carries the calculator's inputs through it
 * unchanged. onCreate copies the goal, amounts and periods from the launching intent into fields.
 * gotoStart puts the same values back into a new intent for CAStart, so the inputs survive the
 * detour. The start button, the top back button and the device back button all return that way.
 * The menu key leads to the main menu and the info button to the partners screen, and both clear
 * the stored "calcphoto" key.
 */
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

public class CAUitleg extends Activity
{
	/**
	 * These defaults hold only until onCreate overwrites every field from the extras.
	 */
	private double prijs = 0.0;
	private double beginsaldo = 0.0;
	private double zakgeld = 0.0;
	private double uitgaven = 0.0;
	private String doel="";
	private String zakgeldPeriode = "";
	private String uitgavenPeriode = "";
	/** Called when the activity is first created. */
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
        setContentView(R.layout.activity_cauitleg);
        
        // Missing amounts become 0.0; getExtras is used without a null check, so this screen needs
        // extras to start.
        prijs = getIntent().getExtras().getDouble("prijs", 0.0);
        beginsaldo = getIntent().getExtras().getDouble("beginsaldo", 0.0);
        zakgeld = getIntent().getExtras().getDouble("zakgeld", 0.0);
        uitgaven = getIntent().getExtras().getDouble("uitgaven", 0.0);
        // The strings have no default here, so they are null when absent, and gotoStart passes
        // that null on.
        doel = getIntent().getExtras().getString("spaardoel");
        zakgeldPeriode = getIntent().getExtras().getString("zakgeldPeriode");
        uitgavenPeriode = getIntent().getExtras().getString("uitgavenPeriode");
        
        setClickListeners();
        setTypeFacesViews();
        
    }
    
    private void setClickListeners()
    {
	    Button knop = (Button) findViewById(R.id.start);
		knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoStart();
			}
		});	
		ImageButton knopBoven = (ImageButton) findViewById(R.id.terug);
	    knopBoven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoStart();
			}
		});
	    knopBoven = (ImageButton) findViewById(R.id.info);
	    knopBoven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoInfo();
			}
		});
    }
    
	/**
	 * Sends all seven values back under the keys they were read from, then finishes so this screen
	 * doesn't stay on the back stack.
	 */
	private void gotoStart()
	{
    	Intent intent = new Intent(this, CAStart.class);
    	intent.putExtra("spaardoel", doel);
		intent.putExtra("beginsaldo", beginsaldo);
		intent.putExtra("prijs", prijs);
		intent.putExtra("uitgaven", uitgaven);
		intent.putExtra("zakgeld", zakgeld);
		intent.putExtra("zakgeldPeriode", zakgeldPeriode);
		intent.putExtra("uitgavenPeriode", uitgavenPeriode);
		startActivity(intent);
		finish();
	}
    
	/**
	 * Bold goes on texts 1, 3, 7 and 9, regular on 2, 4, 6, 8 and 10, and Black on the start
	 * button.
	 */
	private void setTypeFacesViews(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Bold.ttf");
        TextView txtVw;
        txtVw = (TextView) findViewById(R.id.txtUitleg1);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg3);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg7);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg9);
        txtVw.setTypeface(typeFace);
        
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Regular.ttf");
        txtVw = (TextView) findViewById(R.id.txtUitleg2);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg4);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg6);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg8);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.txtUitleg10);
        txtVw.setTypeface(typeFace);
        
        Button btn;
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
        btn = (Button) findViewById(R.id.start);
        btn.setTypeface(typeFace);
    }
	
	/**
	 * Reached only through the menu key in onKeyUp.
	 */
	private void gotoMenu()
    {
    	Intent intent = new Intent(this, HoofdMenu.class);
    	startActivity(intent);
    	SharedPreferences mPrefs  = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.remove("calcphoto");
        ed.commit();
    	finish();
    }
    
    /**
     * Unlike gotoInfo in CAResult, this one finishes the screen, so back from the partners screen
     * doesn't return here and the inputs held here are not passed on.
     */
    private void gotoInfo()
    {
    	Intent intent = new Intent(this, Samenwerking.class);
    	startActivity(intent);
    	SharedPreferences mPrefs  = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.remove("calcphoto");
        ed.commit();
        finish();
    }
    
    /**
     * Back returns to CAStart with the inputs instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
    	gotoStart();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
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
