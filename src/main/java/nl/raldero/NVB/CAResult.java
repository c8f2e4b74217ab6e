/*
 * Shows the outcome of the savings calculation. It reads the goal name, price and week counts from
 * the launching intent, shows the price tilted, splits the weeks to the goal into years and weeks,
 * and picks one of two goal images. A photo path stored under "calcphoto" in the shared
 * "NVBPreferences" file is decoded and shown, rotated by the degree stored under "photodegree",
 * and the key is then removed. The message text and the path kept in onCreate are what sendmail
 * later hands to a share chooser. Each way off this screen clears "calcphoto" again.
 */
package nl.raldero.NVB;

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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.NumberFormat;

public class CAResult extends Activity
{
	/**
	 * The decoded and possibly rotated photo; it stays null when no photo is shown.
	 */
	private Bitmap mPhoto;
	/**
	 * Set in both branches of onCreate, so sendmail has text once the screen is built.
	 */
	private String mailMessage;
	/** The photo path read in onCreate, which removes its key; sendmail attaches it. */
	private String fotoUriStr;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// Screens smaller than large are locked to portrait, and large or bigger ones to
    	// landscape; the same test later picks the tilt of the price.
    	if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
    		< Configuration.SCREENLAYOUT_SIZE_LARGE)
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    	else
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
        setContentView(R.layout.activity_caresult);
        
        SharedPreferences mPrefs  = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
        // The default is an empty string when no photo path was stored.
        fotoUriStr = mPrefs.getString("calcphoto", "");
        if (fotoUriStr != "")
        {
        	Uri fotoUri = Uri.parse(fotoUriStr);
        	// Decodes a reduced copy of the file; when that gives null, the layout's own images
        	// stay as they are.
        	Bitmap fb = readBitmap(fotoUri);
        	if (fb != null)
        	{
        		mPhoto = fb;
        		if (mPhoto != null) {
        			ImageView foto = (ImageView) findViewById(R.id.fotoMasker);
        			// The mask is hidden but keeps its place in the layout.
        			foto.setVisibility(View.INVISIBLE);
        			foto = (ImageView) findViewById(R.id.foto);
        			foto.setImageBitmap(mPhoto);
    			}
        		
        		int degree = mPrefs.getInt("photodegree", 0);
        		// Any positive stored degree rotates the photo by that many degrees, as on CAStart.
        		if (degree > 0)
        		{
        			Matrix matrix = new Matrix();
        			matrix.postRotate(degree);
        			// createBitmap with the matrix builds a new, rotated bitmap; at 90 degrees
        			// width and height swap, so a 300 by 400 copy becomes 400 by 300.
        			mPhoto = Bitmap.createBitmap(mPhoto, 0, 0,
        										mPhoto.getWidth(), mPhoto.getHeight(), matrix, true);
        			ImageView foto = (ImageView) findViewById(R.id.foto);
                	foto.setImageBitmap(mPhoto);
        		}
        	}
        }
        
        SharedPreferences.Editor ed = mPrefs.edit();
        // With the key removed, a later opening of this screen shows no photo unless a new one is
        // stored, while fotoUriStr still holds the path for the mail.
        ed.remove("calcphoto");
        ed.commit();
        
        // getExtras is used without a null check, so this screen must be started with these
        // extras.
        int wekendoel = getIntent().getExtras().getInt("wekendoel");
        int wekenmiljonair = getIntent().getExtras().getInt("wekenmiljonair");
        String spaardoel = getIntent().getExtras().getString("spaardoel");
        TextView txtSpaardoel = (TextView) findViewById(R.id.spaardoel);
        txtSpaardoel.setText(spaardoel);
        TextView wekenmiljonairtxt = (TextView) findViewById(R.id.wekenmiljonair);
        
        TextView tv=(TextView)findViewById(R.id.prijs);
        // The -1 is used only when "prijs" is missing from the extras.
        Double prijs = getIntent().getExtras().getDouble("prijs", -1);
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        tv.setText(numberFormat.format(prijs));
        // Currency text longer than seven characters keeps its first seven characters and gets a
        // period, so a nine-character amount shows as eight characters.
        if (tv.getText().toString().length() > 7)
        {
        	tv.setText(tv.getText().toString().subSequence(0, 7) + ".");
        }
        
        // Rotate Prijs
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
        		< Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
        	// The start and end angles are equal and the duration is zero, so the price simply
        	// shows tilted 13 degrees around its top-left corner; fill-after keeps that tilt.
        	RotateAnimation rotate= new RotateAnimation(-13, -13, 0,0);
            rotate.setFillAfter(true); 
            rotate.setDuration(0);
        	tv.setAnimation(rotate);
        }
        else
        {
        	// The same fixed tilt, at 30 degrees for large screens.
        	RotateAnimation rotate= new RotateAnimation(-30, -30, 0,0);
            rotate.setFillAfter(true); 
            rotate.setDuration(0);
        	tv.setAnimation(rotate);
        }
        
        ImageView imgDoel = (ImageView) findViewById(R.id.doelbereikt);
        // A negative week count marks a goal that is never reached, and zero or more marks one
        // that is reached.
        if (wekendoel >= 0){
        	mailMessage = "Hallo spaarder,\n\n Je spaardoel is ";
        	mailMessage += spaardoel;
        	mailMessage += ", als je zo door spaart, dan heb je je doel bereikt over ";
        	mailMessage += String.valueOf(wekendoel);
        	mailMessage += " weken.\n Koop je er niets mee, dan ben je over ";
        	mailMessage += String.valueOf(wekenmiljonair);
        	mailMessage += " weken miljonair!";
        	Log.d("log", mailMessage);
        	TextView wekenvw = (TextView) findViewById(R.id.weken);
        	TextView jarenvw = (TextView) findViewById(R.id.jaren);
        	// Splits the weeks into whole years of 52 weeks plus the weeks left over: 130 weeks
        	// gives floor(2.5) = 2 years and 130 - 104 = 26 weeks.
        	double jaardbl = Math.floor(wekendoel / 52.0);
        	int jaarint = (int) jaardbl;
        	int weekint = wekendoel - jaarint * 52;
        	String jaarText, weekText;
        	jaarText = String.valueOf(jaarint);
        	weekText = String.valueOf(weekint);
            wekenvw.setText(weekText);
            jarenvw.setText(jaarText);
            // The integer format adds the locale's grouping separators to large week counts.
            wekenmiljonairtxt.setText("Over " + NumberFormat.getIntegerInstance().format(wekenmiljonair) + " weken ben je miljonair!");
            imgDoel.setImageDrawable(this.getResources().getDrawable(R.drawable.input_field_uitkomst_doel_calcres));
        } else {
        	mailMessage = "Hallo spaarder,\n\n Je spaardoel is ";
        	mailMessage += spaardoel;
        	mailMessage += ", als je zo door spaart, dan haal je je spaardoel nooit en wordt je nooit miljonair!";
        	Log.d("log", mailMessage);
        	wekenmiljonairtxt.setText("Als je zo doorgaat word je geen miljonair.");
        	TextView wekenvw = (TextView) findViewById(R.id.weken);
        	TextView jarenvw = (TextView) findViewById(R.id.jaren);
            // Hidden but not removed, so the layout keeps its shape.
            wekenvw.setVisibility(View.INVISIBLE);
            jarenvw.setVisibility(View.INVISIBLE);
            imgDoel.setImageDrawable(this.getResources().getDrawable(R.drawable.input_field_uitkomst_doel3_calcres));
        }
        // Listeners and fonts go on views that already exist from setContentView.
        setClickListeners();
        setTypeFacesVws();
    }
    
    /**
     * Loads each font from the assets every time the screen is created and applies it view by
     * view; the Black weight is used only for the start and mail buttons.
     */
    private void setTypeFacesVws(){
        Typeface typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Medium.ttf");
        TextView txtVw;
    	txtVw = (TextView) findViewById(R.id.weken);
        txtVw.setTypeface(typeFace);
    	txtVw = (TextView) findViewById(R.id.jaren);
        txtVw.setTypeface(typeFace);
        Typeface typeFaceBtns = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Black.ttf");
        Button btn;
    	txtVw = (TextView) findViewById(R.id.spaardoel);
        txtVw.setTypeface(typeFace);
        txtVw = (TextView) findViewById(R.id.wistjedat);
        txtVw.setTypeface(typeFace);
        btn = (Button) findViewById(R.id.start);
        btn.setTypeface(typeFaceBtns);
        btn = (Button) findViewById(R.id.mail);
        btn.setTypeface(typeFaceBtns);
        
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Italic.ttf");
    	txtVw = (TextView) findViewById(R.id.wekenmiljonair);
        txtVw.setTypeface(typeFace);
        
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/WebLettererBB/WebLettererBB.ttf");
        txtVw = (TextView) findViewById(R.id.prijs);
        txtVw.setTypeface(typeFace);
    }
    
    /**
     * Decodes the path part of the Uri with inSampleSize 10, which asks the decoder for an image
     * much smaller than the file to save memory; decodeFile gives null when the file can't be
     * decoded.
     */
    public Bitmap readBitmap(Uri selectedImage) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 10;
        bm = BitmapFactory.decodeFile(selectedImage.getPath(), options);
        return bm;
    }
    
    /**
     * Wires the menu, info, start and mail buttons to the navigation and mail methods below.
     */
    private void setClickListeners(){
        ImageButton knopBoven = (ImageButton) findViewById(R.id.menu);
    	knopBoven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoMenu();
			}
		});
        knopBoven = (ImageButton) findViewById(R.id.info);
    	knopBoven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoInfo();
			}
		});
    	
		Button knop = (Button) findViewById(R.id.start);
    	knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				gotoStart();
			}
		});
		knop = (Button) findViewById(R.id.mail);
    	knop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				sendmail();
			}
		});
	}
    
    /**
     * Opens CAStart with the same empty set HoofdMenu sends for a new calculation, clears the
     * stored photo, and finishes so back doesn't return here.
     */
    private void gotoStart()
    {
    	Intent intent = new Intent(this, CAStart.class);
    	// destroy photo
    	SharedPreferences mPrefs  = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.remove("calcphoto");
        ed.commit();
      //empty all
        intent.putExtra("spaardoel", "");
		intent.putExtra("beginsaldo", -1);
		intent.putExtra("prijs", -1);
		intent.putExtra("uitgaven", -1);
		intent.putExtra("zakgeld", -1);
		intent.putExtra("zakgeldPeriode", "week");
		intent.putExtra("uitgavenPeriode", "week");
    	startActivity(intent);
    	finish();
    }
    /**
     * The photo is attached only when one was stored when this screen opened.
     */
    private void sendmail(){
    		// A plain send intent carrying a subject and the message built in onCreate; the
    		// chooser lets the user pick the app that sends it.
    		Intent emailIntent = new Intent(Intent.ACTION_SEND);
    		emailIntent.setType("text/html");
    		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "spaardoel");
    		emailIntent.putExtra(Intent.EXTRA_TEXT, mailMessage);
    	    if (fotoUriStr != ""){
    	    	// Here the stored value is used as a file path and wrapped as a file Uri for the
    	    	// attachment.
    	    	Uri fotoUri = Uri.fromFile(new File(fotoUriStr));
    	    	emailIntent.putExtra(Intent.EXTRA_STREAM, fotoUri);
    	    }
    	    startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }
    
    /**
     * Starts the main menu, clears the stored photo and finishes this screen.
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
     * Opens the partners screen and clears the photo key but does not finish, so back returns here
     * with the photo loaded earlier still shown.
     */
    private void gotoInfo()
    {
    	Intent intent = new Intent(this, Samenwerking.class);
    	startActivity(intent);
    	SharedPreferences mPrefs  = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.remove("calcphoto");
        ed.commit();
    }
    
    /**
     * Back works like the start button and begins a new calculation instead of returning to the
     * screen before.
     */
    @Override
    public void onBackPressed() {
    	gotoStart();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        // The hardware menu key jumps to the main menu, and returning true marks the key as
        // handled.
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
