/*
 * Runs the player setup screen before a quiz round: up to six name rows, each with an adult/child
 * toggle, plus a camera toggle. On creation, fillPlayers restores names and categories saved in
 * the NVBPreferences shared preferences and reveals rows through add(), which keeps nrOfPlayers as
 * the count of visible rows. The on/off state of every toggle lives only in the button's
 * background drawable, compared against radio_btn_aan. Leaving for the game or the explanation
 * saves the rows with storePlayers and passes the saved count as the nrOfPlayers extra; leaving
 * for the menu or info screen clears the saved players with removePlayers.
 */
package nl.raldero.NVB;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Controller for the view activity_vostart.xml
 * 
 * Here the user can add players, select if a player is adult (VOL) or child (KIN),
 * enable the camera (optional) and then move on to the game (gotoVragen) or to the game 
 * explanation (gotoSpeluitleg).
 */

public class VOStart extends Activity 
{
	/**
	 * Number of player rows shown, from 3 to 6; add() raises it by one and storePlayers walks rows
	 * 1 to this value. It only drops below 3 for a moment inside fillPlayers.
	 */
	private int nrOfPlayers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, as Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        //change the orientation based on the size of the user's screen
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) 
        {
            // Masked size values rise from small through normal and large to xlarge, so every size
            // below extra large, large tablets included, is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } 
        else 
	    { //extra large screens use landscape mode
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
		
		setContentView(R.layout.activity_vostart);
		// Three rows are the default; fillPlayers may reveal more from saved names, so it must run
		// after setContentView and after this value is set.
		nrOfPlayers = 3;
		fillPlayers();
		setClickListeners();
		
		if(checkCamera(false)) //button only set to on if camera is present, otherwise keep button off
		{
			// cameraButtonSet toggles rather than sets, so this turns the button on only when the
			// layout's starting background is not radio_btn_aan.
			cameraButtonSet();
		}
		
		setTypeFacesViews();
	}
 
	/**
	 * Returns true only when the device reports a camera, external storage is mounted and a
	 * front-facing camera exists. Each failing case sets the button to radio_btn_uit and, when
	 * showToast is true, shows a Dutch message naming what is missing. The suppression covers
	 * setBackground, which exists from API 16 (Jelly Bean) and is reached only past the version
	 * check.
	 */
	@SuppressLint("NewApi")
	private boolean checkCamera(boolean showToast)
	{
		boolean returnsTrue = false;
		Button btn = (Button) findViewById(R.id.btnCamera);
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		//check if hardware supports camera
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
		{
			// setBackground arrived in API 16; older versions use the deprecated
			// setBackgroundDrawable, a pattern repeated in each toggle method.
			if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
		    {
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit));
		    } 
		    else 
		    {
		    	btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit));
		    }
			
			if(showToast) Toast.makeText(this, "Geen camera gevonden." , Toast.LENGTH_LONG).show();
		} 
		else 
		{
			//check if external storage is present
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
			{
				//check if front camera is present
				int cameraId = findFrontFacingCamera();
				// Index 0 is a valid camera id, so only -1 means no front camera was found.
				if(cameraId >= 0) 
				{
			        // Front facing camera was found
					returnsTrue = true;
				} 
				else //front facing camera not found
				{
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
				    {
						btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit));
				    } 
				    else 
				    {
				    	btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit));
				    }
					
					if(showToast) Toast.makeText(this, "Geen camera aan de voorkant gevonden." , Toast.LENGTH_LONG).show();
				}
			} 
			else //external storage not found
			{
				if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			    {
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit));
			    } 
			    else 
			    {
			    	btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit));
			    }
				
				if(showToast) Toast.makeText(this, "Geen externe opslag (SD kaart) gevonden." , Toast.LENGTH_LONG).show();
			}
		}
		
		return returnsTrue;
	}
	
	/**
	 * Returns the index of the first camera whose CameraInfo reports front facing, or -1; with a
	 * back camera at 0 and a front one at 1 it returns 1.
	 */
	private int findFrontFacingCamera() 
	{
		int cameraId = -1;
	    // Search for the front facing camera
	    int numberOfCameras = Camera.getNumberOfCameras();
	    for (int i = 0; i < numberOfCameras; i++) 
	    {
	      CameraInfo info = new CameraInfo();
	      Camera.getCameraInfo(i, info);
	      if (info.facing == CameraInfo.CAMERA_FACING_FRONT) 
	      {
	    	Log.d("VOSTART", "Camera found");
	        cameraId = i;
	        break;
	      }
	    }
	    return cameraId;
	}
	
	/**
	 * Applies Roboto Medium to the six name fields and the camera label, Medium Italic to the
	 * adult explanation text, and Black to the start and explanation buttons, each loaded from the
	 * app's assets.
	 */
	private void setTypeFacesViews()
	{
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Medium.ttf");
		
		EditText txted = (EditText) findViewById(R.id.speler1);
		txted.setTypeface(typeFace);
		
		txted = (EditText) findViewById(R.id.speler2);
		txted.setTypeface(typeFace);
		
		txted = (EditText) findViewById(R.id.speler3);
		txted.setTypeface(typeFace);
		
		txted = (EditText) findViewById(R.id.speler4);
		txted.setTypeface(typeFace);
		
		txted = (EditText) findViewById(R.id.speler5);
		txted.setTypeface(typeFace);
		
		txted = (EditText) findViewById(R.id.speler6);
		txted.setTypeface(typeFace);
		
		TextView txt = (TextView) findViewById(R.id.txtCamera);
		txt.setTypeface(typeFace);
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-MediumItalic.ttf");
		
		txt = (TextView) findViewById(R.id.txtUitlegVolwassene);
		txt.setTypeface(typeFace);
		
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Black.ttf");
		
		Button btn = (Button) findViewById(R.id.start);
		btn.setTypeface(typeFace);
		
		btn = (Button) findViewById(R.id.speluitleg);
		btn.setTypeface(typeFace);
	}
	
	/**
	 * Wires the add, explanation, start, menu and info buttons. The camera and adult toggles get
	 * no listener here; cameraOnOff and btnVolwClick take a View in the form an android:onClick
	 * layout attribute calls.
	 */
	private void setClickListeners()
	{
		Button knop = (Button) findViewById(R.id.add);
		knop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View btn) 
			{
				add();
			}
        });
		
		knop = (Button) findViewById(R.id.speluitleg);
		knop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View btn) 
			{
				gotoSpeluitleg();
			}
        });
		
		knop = (Button) findViewById(R.id.start);
		knop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View btn) 
			{
				gotoVragen();
			}
        });
		
		ImageButton imgknop = (ImageButton) findViewById(R.id.menu);
        imgknop.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View btn) 
			{
				gotoMenu();
			}
        });
        
        imgknop = (ImageButton) findViewById(R.id.info);
        imgknop.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View btn) 
			{
				gotoInfo();
			}
        });
	}
	
	private void add()
	{
		if(nrOfPlayers < 6) //only 6 players allowed to join at the same time
		{
			nrOfPlayers ++;
			// View ids are built from the new count, so going from 3 to 4 players reveals speler4,
			// imagetext4 and btnVolw4, looked up by name through getIdentifier.
			String txtEditName = "speler" + String.valueOf(nrOfPlayers);
			String txtImageName = "imagetext" + String.valueOf(nrOfPlayers);
			String btnVolwName = "btnVolw" + String.valueOf(nrOfPlayers);
			EditText speler = (EditText) findViewById(getResources().getIdentifier(txtEditName, "id", getPackageName()));
			ImageView img = (ImageView) findViewById(getResources().getIdentifier(txtImageName, "id", getPackageName()));
			Button btn = (Button) findViewById(getResources().getIdentifier(btnVolwName, "id", getPackageName()));
			btn.setVisibility(View.VISIBLE);
			speler.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			
			// Focus moves to the new name field so the player can type at once; a failure is only
			// logged.
			boolean getFocus = speler.requestFocus();
			if(!getFocus)
			{
				speler.isFocusable();
				speler.isFocusableInTouchMode();
				getFocus = speler.requestFocus();
				if(!getFocus)
				{
					Log.d("VOStart", "speler heeft geen focus");
				}
			}
		}
	}
	
	private void gotoSpeluitleg()
	{	    
	    // Saves the rows before the explanation screen starts, so the shared preferences already
	    // hold the current names, then finishes this activity so it is not left on the back stack.
	    Intent intent = new Intent(this, VOSpeluitleg.class);
	    int players = storePlayers();
	    intent.putExtra("nrOfPlayers", players);
	    startActivity(intent);
	    finish();
	}
	
	/**
	 * Restores rows 1 to 6 from the saved speler<n> and speler<n>Cat keys. Example: with speler1
	 * to speler5 saved, row 1 sets the count to 1, then add() raises it one step per row up to 5,
	 * revealing rows 4 and 5.
	 */
	private void fillPlayers()
	{
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		
		for(int i = 1; i <= 6; i++)
		{
	    	String txtEditName = "speler" + String.valueOf(i);
	    	EditText speler = (EditText) findViewById(getResources().getIdentifier(txtEditName, "id", getPackageName()));
	    	String spelernaam = "";
	    	
	    	if(prefs.contains(txtEditName))
	    	{
	    		spelernaam = prefs.getString(txtEditName, "");
	    	}
	    	
			if(!spelernaam.equals(""))
			{
				// Row 1 resets the count to 1, so later add() calls reveal every row up to row i,
				// also one before it whose name was not saved.
				if(i > 1) while(nrOfPlayers < i) add();
				else nrOfPlayers = 1;
				
				//add preferred name, only if spelernaam unequals hintname!
				if(prefs.getString(txtEditName, "").equals(speler.getHint()))
				{
					// storePlayers saves the hint for an empty row 1 to 3, so a saved value equal
					// to the hint comes back as an empty field with its hint showing.
					speler.setText("");
				}
				else
				{
					speler.setText(prefs.getString(txtEditName,""));
				}
				
				//set adult button if necesary
				if(prefs.getString(txtEditName + "Cat", "").equals("VOL"))
				{
					// Only VOL switches the adult button on; KIN or a missing category leaves the
					// layout's default background.
					String buttonName = "btnVolw" + String.valueOf(i);
					Button btn2 = (Button) findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
					setVolwButtonAan(btn2);
				}
			}
		}
		
		// Rows 1 to 3 always count, so a save holding only speler1 (count 1), or nothing at all,
		// still ends at 3.
		if(nrOfPlayers < 3) nrOfPlayers = 3;
	}
	
	
	/**
	 * The button's background is the only record of the camera setting. When it matches
	 * radio_btn_aan it is switched off without checks; otherwise it is switched on only if
	 * checkCamera passes, with a toast explaining any failure.
	 */
	public void cameraOnOff(View v)
	{
		Button btn = (Button) findViewById(R.id.btnCamera);
		if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState())) //on, so turn off
		{
			cameraButtonSet(); //set to off
		}
		else //camera was off, so switch to on
		{
			//check if camera is ready for use
			if(checkCamera(true)) //if camera is true, switch button ON
			{
				cameraButtonSet(); //set to on
			}
		}
	}
	
	/**
	 * Forces an adult button to on, used when restoring a saved VOL category; unlike btnVolwClick
	 * it does not toggle.
	 */
	@SuppressLint("NewApi")
	private void setVolwButtonAan(Button btn)
	{
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	    {
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan));
	    } 
	    else 
	    {
	    	btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan));
	    }
	}
	
	/**
	 * Flips the camera button between radio_btn_aan and radio_btn_uit. The current state is found
	 * by comparing drawable constant states, since drawables loaded separately are distinct
	 * objects that share one constant state.
	 */
	@SuppressLint("NewApi")
	private void cameraButtonSet()
	{
		Button btn = (Button) findViewById(R.id.btnCamera);
		
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	    {
			if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
			{
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit));
			}
			else //turn on
			{
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan));
			}
	    } 
	    else 
	    {
	    	if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
			{
				btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit));
			}
			else //turn on
			{
				btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan));
			}
	    }
	}
	
	/**
	 * Toggles the clicked adult button; storePlayers later reads an on background as VOL and
	 * anything else as KIN.
	 */
	@SuppressLint("NewApi")
	public void btnVolwClick(View v)
	{
		Button btn = (Button) v;
		
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
	    {
			if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
			{
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit));
			}
			else //turn on
			{
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan));
			}
	    } 
	    else 
	    {
	    	if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
			{
				btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit));
			}
			else //turn on
			{
				btn.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan));
			}
	    }
	}
	
	/**
	 * Saves rows 1 to nrOfPlayers and returns how many were saved. Rows 1 to 3 are always saved,
	 * with the hint as name when left empty. Rows 4 to 6 are saved only when text was entered, in
	 * the next free slot, as the quiz and the score screen count the players from slot 1 on.
	 * Example: five rows shown with row 4 empty gives 4, with row 5 saved as speler4.
	 */
	private int storePlayers()
	{
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit(); 
	    
	    // Counts the saved players and, for rows 4 to 6, also gives the next slot number, so
	    // filled rows close up over empty ones.
	    int nrOfPlayersFilled = 0;
	    
	    for(int i = 1; i <= nrOfPlayers; i++)
	    {
	    	String txtEditName = "speler" + String.valueOf(i);
	    	String buttonName = "btnVolw" + String.valueOf(i);
	    	EditText speler = (EditText) findViewById(getResources().getIdentifier(txtEditName, "id", getPackageName()));
	    	Button btn = (Button) findViewById(getResources().getIdentifier(buttonName, "id", getPackageName()));
	    	
	    	if(i <= 3)
	    	{
	    		nrOfPlayersFilled++;
	    		
	    		if(speler.getText().toString().equals(""))
	    		{
	    			// Rows 1 to 3 always yield a player, falling back to the hint, which
	    			// fillPlayers turns back into an empty field.
	    			editor.putString(txtEditName, speler.getHint().toString());
	    		}
	    		else
	    		{
	    			editor.putString(txtEditName, speler.getText().toString());
	    		}
	    		
	    		if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
	    		{
	    			editor.putString(txtEditName + "Cat", "VOL");
	    		}
	    		else
	    		{
	    			editor.putString(txtEditName + "Cat", "KIN");
	    		}
	    	}
	    	else if(!speler.getText().toString().equals("")) //only edited text is stored
	    	{
	    		nrOfPlayersFilled++;
	    		// The key is rebuilt from the filled count rather than from i, which moves the row
	    		// up past empty ones.
	    		txtEditName = "speler" + String.valueOf(nrOfPlayersFilled);
	    		editor.putString(txtEditName, speler.getText().toString());
	    		
	    		if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
	    		{
	    			editor.putString(txtEditName + "Cat", "VOL");
	    		}
	    		else
	    		{
	    			editor.putString(txtEditName + "Cat", "KIN");
	    		}
	    	}
	    }
	    
	    // A name that was cleared or moved up is not shown again from its old slot.
	    for(int i = nrOfPlayersFilled + 1; i <= nrOfPlayers; i++)
	    {
	    	editor.remove("speler" + String.valueOf(i));
	    	editor.remove("speler" + String.valueOf(i) + "Cat");
	    }
	    
	    // commit writes synchronously, so the values are stored before the caller starts the next
	    // activity.
	    editor.commit(); 
	    return nrOfPlayersFilled;
	}
	
	/**
	 * Deletes every saved speler1 to speler6 name and its category, so fillPlayers finds nothing
	 * to restore on the next visit. A category is removed only when its name key exists.
	 */
	private void removePlayers()
	{
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit(); 
	    
	    for(int i = 1; i <= 6; i++)
	    {
	    	String txtEditName = "speler" + String.valueOf(i);
	    	if(prefs.contains(txtEditName))
	    	{
	    		editor.remove(txtEditName);
	    		editor.remove(txtEditName + "Cat");
	    	}
	    }
	    editor.commit();
	}
	
	private void gotoVragen() 
	{
	    // Saves the rows, then passes the saved count, and cameraAanw as 1 when the camera button
	    // shows radio_btn_aan or -1 otherwise, and finishes this activity.
	    Intent intent = new Intent(this, VOVragen.class);
	    int players = storePlayers();
	    intent.putExtra("nrOfPlayers", players);
	    Button btn = (Button) findViewById(R.id.btnCamera);
	    if(btn.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan).getConstantState()))
		{
	    	intent.putExtra("cameraAanw", 1);
		}
		else
		{
			intent.putExtra("cameraAanw", -1);
		}
	    startActivity(intent);
	    finish();
	}
	
	private void gotoMenu()
	{
	    Intent intent = new Intent(this, HoofdMenu.class);
	    removePlayers();
	    startActivity(intent);
	    finish();
	}
	
	private void gotoInfo()
	{
	    // Clears the saved players like gotoMenu but does not call finish, so this activity stays
	    // on the back stack with its fields as typed.
	    Intent intent = new Intent(this, Samenwerking.class);
	    removePlayers();
	    startActivity(intent);
	}
	
	/**
	 * The hardware menu key leaves for the main menu and clears the saved players. Any other key
	 * goes to the default handling; when handled is true, the method returns true.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	boolean handled = false;
    	switch (keyCode) 
    	{
    		case KeyEvent.KEYCODE_MENU:
    		{
    			gotoMenu();
    			handled = true;
    		}
    	    break;
    	}

    	return handled ? handled : super.onKeyUp(keyCode, event);
    }
}
