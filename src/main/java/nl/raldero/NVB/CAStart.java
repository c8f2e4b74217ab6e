/*
 * Runs one Android screen of a savings calculator: the user enters a goal name, a price, a
 * starting balance, pocket money and spending, picks week or month for the last two, and may
 * attach a photo from the camera or the gallery. Text watchers copy the typed amounts into double
 * fields. The period choice lives only in the toggle buttons' backgrounds, which gotoResult and
 * gotoUitleg read back. The photo path and a rotation in degrees are kept in the "NVBPreferences"
 * keys calcphoto and photodegree, so onCreate can restore them. gotoResult turns the fields into
 * week counts and hands them to CAResult.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * onClick dispatches on the clicked view's id (maakfoto, draaifoto, sluitfoto, foto); the menu,
 * info, result, uitleg and openfoto buttons get their own listeners in setClickListeners.
 */
public class CAStart extends Activity implements View.OnClickListener {
	public static final String DEBUG_TAG        = "CaStart";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult's switch.
	 */
	private static final int TAKE_PICTURE       = 0;
	private static final int PICK_IMAGE         = 1;
	/**
	 * One million, the target amount for wekenmiljonair in gotoResult.
	 */
	private static final double MILJOEN         = 1000000;

	/**
	 * Set by findRearFacingCamera before each capture; a negative value means no back camera.
	 */
	private int  cameraId                       = 0;
	/**
	 * True from the moment the camera is launched until onActivityResult ends; while true, the
	 * gallery branch at the end of onActivityResult is skipped.
	 */
	private boolean takePhoto                   = false;

	/**
	 * Wall-clock milliseconds taken just before the camera starts; onActivityResult divides it by
	 * 1000 to compare with the media library's DATE_ADDED seconds.
	 */
	private long mCaptureTime;
	private Uri mUri;
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT, used when the camera result carries no data
	 * URI.
	 */
	private Uri mTargetUri;
	/**
	 * The bitmap currently shown in the foto view; it is recycled through clearBitmap before a
	 * newly read photo replaces it, and again in onDestroy.
	 */
	private Bitmap mPhoto;

	/**
	 * Each amount is kept equal to its edit field by the text watchers and is 0 when the field is
	 * empty or unparsable.
	 */
	private double prijs                        = 0;
	private double beginsaldo                   = 0;
	private double zakgeld                      = 0;
	private double uitgaven                     = 0;
	/**
	 * Outputs of gotoResult; -1 means the count could not be computed because nothing is saved per
	 * week.
	 */
	private int    wekendoel                    = -1;
	private int    wekenmiljonair               = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Check the Screen orientation and set the orientation accordingly.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.activity_castart);

		EditText editText;
		// A default of -1 marks a missing extra; the checks further down show only positive values
		// and turn everything else into 0.
		prijs                  = getIntent().getExtras().getDouble("prijs", -1);
		beginsaldo             = getIntent().getExtras().getDouble("beginsaldo", -1);
		zakgeld                = getIntent().getExtras().getDouble("zakgeld", -1);
		uitgaven               = getIntent().getExtras().getDouble("uitgaven", -1);
		String spaardoel       = getIntent().getExtras().getString("spaardoel");
		String zakgeldPeriode  = getIntent().getExtras().getString("zakgeldPeriode");
		String uitgavenPeriode = getIntent().getExtras().getString("uitgavenPeriode");

		// This reduces the period to exactly "week" or "maand"; any other non-empty value counts
		// as month.
		if (zakgeldPeriode==null || zakgeldPeriode.equals("") || zakgeldPeriode.equals("week")) {
			zakgeldPeriode = "week";
		} else { zakgeldPeriode = "maand"; }

		if (uitgavenPeriode==null || uitgavenPeriode.equals("") || uitgavenPeriode.equals("week")) {
			uitgavenPeriode = "week";
		} else { uitgavenPeriode = "maand"; }

		// These paint the toggle pair; from here on the painted background is the only record of
		// the chosen period.
		setPeriodZakgeld(zakgeldPeriode);
		setPeriodUitgaven(uitgavenPeriode);

		// Retrieve preferences
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		// An empty default means no photo was stored, and nothing is restored.
		String uriPath = prefs.getString("calcphoto", "");
		if(uriPath != "") {
			Uri uri = Uri.parse(uriPath);
			// readBitmap returns null when the stored file can no longer be decoded, and then the
			// mask stays visible.
			Bitmap photo = this.readBitmap(uri);
			if(photo != null) {
				mPhoto = photo;
				if (mPhoto != null) {
					((ImageView) findViewById(R.id.fotoMasker)).setVisibility(View.INVISIBLE);
					ImageView img = (ImageView) findViewById(R.id.foto);
					img.setImageBitmap(mPhoto);
				}

				// Any stored value above 0 rotates the restored photo by that many degrees.
				int degrees = prefs.getInt("photodegree", 0);
				// Only draaifoto writes this key, always a multiple of 90, so a restored photo is
				// turned to the last angle the user chose.
				if(degrees > 0) {
					//set the photo view
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					// createBitmap with a rotation matrix returns a new bitmap; for 90 or 270
					// degrees its width and height are swapped.
					mPhoto= Bitmap.createBitmap(mPhoto, 0, 0,mPhoto.getWidth(), mPhoto.getHeight(), matrix, true);
					ImageView img = (ImageView) findViewById(R.id.foto);
					img.setImageBitmap(mPhoto);
				}
			}			
		}

		editText = (EditText) findViewById(R.id.spaardoeledit);
		if(spaardoel != null && spaardoel != "") {
			editText.setText(spaardoel);
		}

		editText = (EditText) findViewById(R.id.prijs);
		// Each amount is shown only when positive; else the field is set to 0 so that a missing -1
		// never reaches the calculation.
		if(prijs > 0) {
			editText.setText(String.valueOf(prijs));
		} else {
			prijs = 0;
		}

		editText = (EditText) findViewById(R.id.beginsaldo);
		if(beginsaldo > 0) {
			editText.setText(String.valueOf(beginsaldo));
		} else {
			beginsaldo = 0;
		}

		editText = (EditText) findViewById(R.id.zakgeld);
		if(zakgeld > 0) {
			editText.setText(String.valueOf(zakgeld));
		} else {
			zakgeld = 0;
		}

		editText = (EditText) findViewById(R.id.bedrag);
		if(uitgaven > 0) {
			editText.setText(String.valueOf(uitgaven));
		} else {
			uitgaven = 0;
		}

		// The watchers are added after the fields are filled, so the setText calls above do not
		// trigger them; the fields already hold the parsed values.
		setTypeFacesTexts();
		setClickListeners();
		setTextChangeListeners();
	}

	/**
	 * Loads the medium weight face for the five inputs and four labels, then the black weight face
	 * for the two action buttons.
	 */
	private void setTypeFacesTexts() {
		Typeface tfcalc;
		TextView tv;

		String roboto = "fonts/Roboto/Roboto-Medium.ttf";	
		tfcalc = Typeface.createFromAsset(getAssets(), roboto);

		EditText inputPlain;
		inputPlain = (EditText)findViewById(R.id.spaardoeledit);
		inputPlain.setTypeface(tfcalc);

		inputPlain = (EditText)findViewById(R.id.prijs);
		inputPlain.setTypeface(tfcalc);

		inputPlain = (EditText)findViewById(R.id.beginsaldo);
		inputPlain.setTypeface(tfcalc);

		inputPlain = (EditText)findViewById(R.id.zakgeld);
		inputPlain.setTypeface(tfcalc);

		inputPlain = (EditText)findViewById(R.id.bedrag);
		inputPlain.setTypeface(tfcalc);

		tv = (TextView) findViewById(R.id.inkomsten);
		tv.setTypeface(tfcalc);

		tv = (TextView) findViewById(R.id.zgpw);
		tv.setTypeface(tfcalc);

		tv = (TextView) findViewById(R.id.zgpm);
		tv.setTypeface(tfcalc);

		tv = (TextView) findViewById(R.id.ugpw);
		tv.setTypeface(tfcalc);

		tv = (TextView) findViewById(R.id.ugpm);
		tv.setTypeface(tfcalc);

		String robotoblack = "fonts/Roboto/Roboto-Black.ttf";
		tfcalc = Typeface.createFromAsset(getAssets(), robotoblack);

		Button b;
		b = (Button)findViewById(R.id.uitleg);
		b.setTypeface(tfcalc);

		b = (Button)findViewById(R.id.result);
		b.setTypeface(tfcalc);
	}

	/**
	 * Returns the index of the first back-facing camera, or -1 when there is none or the device
	 * reports no cameras; the local cameraId hides the field of that name.
	 */
	private int findRearFacingCamera() {
		int cameraId               = -1;
		int numberOfCameras        = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Log.d(DEBUG_TAG, "Camera found");
				cameraId           = i;
				break;
			}
		}
		return cameraId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The photo menu is closed first, whatever the request or result.
		LinearLayout menu = (LinearLayout)findViewById(R.id.fotomenu);
		menu.setVisibility(View.GONE);

		super.onActivityResult(requestCode, resultCode, data);

		// Unknown request codes return at once, skipping the gallery branch, the takePhoto reset
		// and the closing super call.
		switch (requestCode) {

		case TAKE_PICTURE:
			String LOG_TAG         = "take picture";
			if (resultCode == Activity.RESULT_OK) {
				Log.v(LOG_TAG, "Camera intent succeeded");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.i(LOG_TAG, "Camera intent aborted");
			} else {
				Log.e(LOG_TAG, "Camera intent failed with result code: " + resultCode);
			}

			// A camera given EXTRA_OUTPUT may return no data URI, so the URI stored at launch is
			// the fallback.
			Uri targetUri          = null;
			if (data != null) {
				targetUri          = data.getData();
			}
			if (targetUri == null) {
				Log.w(LOG_TAG,      "Camera intent returned empty result.");
				targetUri          = mTargetUri;
			}

			if (targetUri != null) {
				String targetFilePath = targetUri.getPath();
				File targetFile    = new File(targetFilePath);

				// The result code only chooses the log message; whether the file exists decides if
				// the photo is loaded.
				if (targetFile.exists() == true) {
					Log.i(LOG_TAG,  "Image saved to: " + targetUri.toString());
					
					int degree = -1;
					String copyPath = null;
					long targetFileSize = targetFile.length();
					
					// Rows added from one second before the capture onward, newest first; a
					// capture at 5,000,500 ms gives the threshold 4999 seconds.
					Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATA},
							MediaStore.Images.ImageColumns.DATE_ADDED + ">=?", new String[]{String.valueOf(mCaptureTime / 1000 - 1)}, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

					if (cursor != null) {
						// A zero capture time means no capture was recorded, and the rows are not
						// scanned.
						if (mCaptureTime != 0 && cursor.moveToFirst()) {
							do {
								long size = cursor.getLong(1);
								final String dataPath = cursor.getString(2);
								Uri uri = Uri.parse(dataPath);
								// The first other row whose byte size equals the saved file is its
								// copy and supplies the orientation.
								if (size == targetFileSize && !uri.getPath().equals(targetFilePath)) {
									degree = cursor.getInt(0);
									copyPath = dataPath;
									break;
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
					// When a matching row's orientation equals the stored photodegree, the copy
					// in the media library is deleted.
					if (degree != -1 && degree == prefs.getInt("photodegree", 0)) {
						Log.w(LOG_TAG,  "Duplicate image found for " + targetUri.toString() + " in media library. Deleting the copy.");
						if (!new File(copyPath).delete()) {
							Log.e(LOG_TAG, "Failed to delete duplicate image.");
						}
					}

					// The new bitmap replaces the old one only after it decoded, so a failed read
					// keeps the old photo on screen.
					Bitmap photo = this.readBitmap(targetUri);
					if (photo != null) {
						clearBitmap(mPhoto);
						mPhoto = photo;
						((ImageView) findViewById(R.id.fotoMasker)).setVisibility(View.INVISIBLE);
						ImageView img = (ImageView) findViewById(R.id.foto);
						img.setImageBitmap(mPhoto);
					}
					SharedPreferences.Editor editor = prefs.edit();
					// The file that was read, so the next onCreate reloads it. The stored rotation is
					// reset to 0.
					editor.putString("calcphoto", targetUri.getPath());
					editor.putInt("photodegree", 0);
					editor.commit();
				}	
			}
		// PICK_IMAGE has no case-specific work; its result is handled by the shared branch below
		// the switch.
		break;
		case PICK_IMAGE:
			break;
		default:
			return;
		}

		// This branch handles gallery picks; after a camera launch takePhoto is still true here,
		// so the camera's data URI is not read a second time.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && takePhoto != true) {
			Uri uri                = data.getData();
			// Only the DATA column is asked for, so column 0 below is that file path.
			Cursor cursor          = getContentResolver().query(uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			// Column 0 is the file path from DATA. It is stored and read back as a path, not as a
			// content URI. A provider that gives no cursor or no path leaves the photo as it was.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				final String imageFilePath = cursor.getString(0);
				Uri imgUri             = Uri.parse(imageFilePath);
				mUri                   = imgUri;
				Bitmap photo           = this.readBitmap(imgUri);
				if (photo != null) {
					clearBitmap(mPhoto);
					mPhoto             = photo;
					((ImageView) findViewById(R.id.fotoMasker)).setVisibility(View.INVISIBLE);
					ImageView img      = (ImageView) findViewById(R.id.foto);
					img.setImageBitmap(mPhoto);
				}

				SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("calcphoto", imageFilePath);
				editor.putInt("photodegree", 0);
				editor.commit();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reset so the next result is read as a gallery pick unless another capture starts.
		takePhoto              = false;

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Decodes the file at the URI's path with inSampleSize 10, which the decoder rounds down to 8,
	 * so a 4000 by 3000 photo loads at about 500 by 375; the result is null when the path cannot
	 * be decoded.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
	 BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	 bitmapOptions.inSampleSize = 10;
	 Bitmap bitmap = BitmapFactory.decodeFile(selectedImage.getPath(), bitmapOptions);
	 return bitmap;
	}

	/**
	 * A null bitmap is ignored. A recycled bitmap can no longer be drawn, so callers replace the
	 * view's image right after.
	 */
	public static void clearBitmap(Bitmap bm) {
	    if(bm != null) {
	    	bm.recycle();
	        System.gc();
	    }
	}
	
	@Override
	public void onDestroy() {
	    clearBitmap(mPhoto);
	    super.onDestroy();
	}

	public void onClick(View v) {
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View view              = this.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.getId()          == R.id.maakfoto) {
			// The checks run in order: camera feature, mounted external storage, then a rear
			// camera. takePhoto is set only when the camera is launched.
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Toast.makeText(this, "Geen camera gevonden.", Toast.LENGTH_LONG).show();
			} else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Toast.makeText(this, "Geen externe opslag (SD kaart) gevonden.", Toast.LENGTH_LONG).show();
			} else {
				cameraId       = findRearFacingCamera();
				if (cameraId < 0) {
					Toast.makeText(this, "Geen camera aan de achterkant gevonden.", Toast.LENGTH_LONG).show();
				} else {
					Intent i   = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Always the same file name on external storage, so each capture overwrites
					// the last one.
					File file  = new File(Environment.getExternalStorageDirectory(), "photocalc.jpg");
					// Taken before the camera starts, so the DATE_ADDED query in onActivityResult
					// covers the new photo.
					mCaptureTime = System.currentTimeMillis();
					mTargetUri = Uri.fromFile(file);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					mUri       = Uri.fromFile(file);
					takePhoto  = true;
					startActivityForResult(i, TAKE_PICTURE);
				}
			}
		} else if (v.getId()   == R.id.draaifoto) {
			// A rotation is not a capture, so any pending camera flag is cleared.
			takePhoto          = false;
			// Rotates the photo
			if(mPhoto != null) {
				Matrix matrix  = new Matrix();
				matrix.postRotate(90);
				mPhoto         = Bitmap.createBitmap(mPhoto, 0, 0, mPhoto.getWidth(), mPhoto.getHeight(), matrix, true);
				ImageView img  = (ImageView) findViewById(R.id.foto);
				img.setImageBitmap(mPhoto);

				SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
				int degrees    = prefs.getInt("photodegree", 0);
				SharedPreferences.Editor editor = prefs.edit();
				// Each tap adds a quarter turn to the stored value: 0, 90, 180, 270, then 0 again.
				degrees        = (degrees + 90) % 360;
				editor.putInt("photodegree", degrees);
				editor.commit();
			}
		} else if (v.getId()   == R.id.sluitfoto) {
			// sluitfoto closes the photo menu and a tap on the photo opens it.
			LinearLayout menu  = (LinearLayout)findViewById(R.id.fotomenu);
			menu.setVisibility(View.GONE);
		} else if (v.getId()   == R.id.foto) {
			LinearLayout menu  = (LinearLayout)findViewById(R.id.fotomenu);
			menu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Paints the tapped button with the "aan" drawable and the other with "uit". Below Jelly Bean
	 * setBackgroundDrawable is used because setBackground only exists from that API level on.
	 */
	@SuppressLint("NewApi")
	public void periodZakgeldClicked(View v) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (v.getId()        == R.id.btnZakgeldWeek) {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else if (v.getId() == R.id.btnZakgeldMaand) {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		} else {
			if (v.getId()      == R.id.btnZakgeldWeek) {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else if (v.getId() == R.id.btnZakgeldMaand) {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		}
	}

	/**
	 * Same painting as periodZakgeldClicked, for the spending toggle pair.
	 */
	@SuppressLint("NewApi")
	public void periodUitgavenClicked(View v) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (v.getId()        == R.id.btnUitgavenWeek) {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else if (v.getId() == R.id.btnUitgavenMaand) {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		} else {
			if (v.getId()      == R.id.btnUitgavenWeek) {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else if (v.getId() == R.id.btnUitgavenMaand) {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		}
	}

	/**
	 * Paints the week button on for "week" and the month button for anything else; onCreate passes
	 * only the normalized literals.
	 */
	@SuppressLint("NewApi")
	public void setPeriodZakgeld(String zakgeldPeriode) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (zakgeldPeriode   == "week") {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		} else {
			if (zakgeldPeriode   == "week") {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else {
				Button btnLeft = (Button)findViewById(R.id.btnZakgeldWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnZakgeldMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		}
	}

	/**
	 * Same rule as setPeriodZakgeld, for the spending toggle pair.
	 */
	@SuppressLint("NewApi")
	public void setPeriodUitgaven(String uitgavenPeriode) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (uitgavenPeriode  == "week") {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		} else {
			if (uitgavenPeriode  == "week") {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));
			} else {
				Button btnLeft = (Button)findViewById(R.id.btnUitgavenWeek);
				btnLeft.setBackground(getResources().getDrawable(R.drawable.radio_btn_uit_calc));

				Button btnRight = (Button)findViewById(R.id.btnUitgavenMaand);
				btnRight.setBackground(getResources().getDrawable(R.drawable.radio_btn_aan_calc));
			}
		}
	}

	/**
	 * Attaches one watcher to each amount field. prijs and beginsaldo parse with the
	 * default-locale number format; bedrag and zakgeld strip dots and read a comma as the decimal
	 * sign.
	 */
	private void setTextChangeListeners() {
		EditText prijstxt      = (EditText)findViewById(R.id.prijs);
		prijstxt.addTextChangedListener(new TextWatcher() {
			/**
			 * This listener updates the variable prijs directly.
			 */
			public void afterTextChanged(Editable edittext_amount) {
				if (edittext_amount != null) {
					try {
						String amount        = edittext_amount.toString();
						// This parses with the default locale, so in a Dutch locale "12,50" gives
						// 12.5. Parsing stops at the first character that is not part of a number.
						// Empty text throws ParseException and sets prijs to 0.
						NumberFormat number_format = NumberFormat.getNumberInstance();
						prijs          = number_format.parse(amount).doubleValue();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						prijs          = 0;
						e.printStackTrace();
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		EditText bedragtxt     = (EditText) findViewById(R.id.bedrag);
		bedragtxt.addTextChangedListener(new TextWatcher() {
			/**
			 * This listener updates the variable uitgaven directly.
			 */
			public void afterTextChanged(Editable edittext_amount) {
				if (edittext_amount != null) {
					Resources resources = getApplicationContext().getResources();
					Configuration config = resources.getConfiguration();

					// A dot is removed by rewriting the text, which runs this watcher again on the
					// cleaned text and so reaches the parse branch: "12.5" becomes "125" and
					// uitgaven becomes 125.0.
					if(edittext_amount.toString().toLowerCase(config.locale).contains(".")) {
						// Dot is not allowed, it's a comma or nothing
						String amount = edittext_amount.toString().replace(".", "");
						EditText editText              = (EditText)findViewById(R.id.bedrag);
						editText.setText(amount);

						// setText moves the cursor to the start, so it is put back at the end for
						// further typing.
						editText.setSelection(editText.getText().length());
					} else {
						try {
							// A comma is treated as the decimal sign: "7,5" gives 7.5. Empty text
							// throws and sets uitgaven to 0.
							uitgaven = Double.parseDouble(edittext_amount.toString().replace(",", "."));
						} catch(NumberFormatException e) {
							uitgaven = 0;
							e.printStackTrace();
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		EditText zakgeldtxt    = (EditText) findViewById(R.id.zakgeld);
		zakgeldtxt.addTextChangedListener(new TextWatcher() {
			/**
			 * This listener updates the variable zakgeld directly.
			 */
			public void afterTextChanged(Editable edittext_amount) {
				if (edittext_amount != null) {
					Resources resources = getApplicationContext().getResources();
					Configuration config = resources.getConfiguration();

					// Same dot rule as bedrag: "10.5" is rewritten to "105" and zakgeld becomes
					// 105.0.
					if(edittext_amount.toString().toLowerCase(config.locale).contains(".")) {
						// Dot is not allowed, it's a comma or nothing
						String amount = edittext_amount.toString().replace(".", "");
						EditText editText              = (EditText)findViewById(R.id.zakgeld);
						editText.setText(amount);

						editText.setSelection(editText.getText().length());
					} else {
						try {
							// "7,5" gives 7.5. Empty text throws and sets zakgeld to 0.
							zakgeld = Double.parseDouble(edittext_amount.toString().replace(",", "."));
						} catch(NumberFormatException e) {
							zakgeld = 0;
							e.printStackTrace();
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		EditText beginsaldotxt = (EditText) findViewById(R.id.beginsaldo);
		beginsaldotxt.addTextChangedListener(new TextWatcher() {
			/**
			 * This listener updates the variable beginsaldo directly.
			 */
			public void afterTextChanged(Editable edittext_amount) {
				if (edittext_amount != null) {
					try {
						String amount        = edittext_amount.toString();
						// This follows the same locale rule as prijs; empty text sets beginsaldo
						// to 0.
						NumberFormat number_format = NumberFormat.getNumberInstance();
						beginsaldo          = number_format.parse(amount).doubleValue();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						beginsaldo          = 0;
						e.printStackTrace();
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});
	}

	/**
	 * Wires the five buttons that are not routed through onClick.
	 */
	private void setClickListeners() {
		ImageButton menuButton  = (ImageButton) findViewById(R.id.menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoMenu();
			}
		});

		ImageButton infoButton = (ImageButton) findViewById(R.id.info);
		infoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoInfo();
			}
		});

		Button resultButton = (Button) findViewById(R.id.result);
		resultButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoResult();
			}
		});

		Button uitlegButton = (Button) findViewById(R.id.uitleg);
		uitlegButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoUitleg();
			}
		});

		Button openFotoButton = (Button) findViewById(R.id.openfoto);
		openFotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickImage();
			}
		});
	}

	/**
	 * Does nothing, with no message, unless a goal name is typed and both prijs and zakgeld are
	 * positive.
	 */
	private void gotoResult() {
		// check if variables are set
		EditText editTextDoel  = (EditText) findViewById(R.id.spaardoeledit);
		if (editTextDoel.getText().toString().equals("") || prijs <= 0 || zakgeld <= 0) {
		} else {
			Intent resultIntent = new Intent(this, CAResult.class);

			// Month is detected by comparing the button's background constant state with that of
			// the "aan" drawable.
			if(((Button)findViewById(R.id.btnZakgeldMaand)).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan_calc).getConstantState())) {
				// This divides the field itself, so gotoResult must not compute twice. It finishes
				// right after starting the result screen. A monthly amount becomes a weekly one:
				// for example, 20 becomes 5.0.
				zakgeld = zakgeld / 4.0;
			}

			if(((Button)findViewById(R.id.btnUitgavenMaand)).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan_calc).getConstantState())) {
				// A value of 0 or less becomes 0, so monthly spending is never negative.
				if(uitgaven > 0) {
					uitgaven = uitgaven / 4.0;
				} else {
					uitgaven = 0;
				}
			}

			// Net weekly saving. With prijs 100, beginsaldo 20, zakgeld 10 and uitgaven 2 it is 8,
			// so wekendoel is ceil(80 / 8) = 10 and wekenmiljonair is ceil(999980 / 8) = 124998.
			double zakgeldMinUitgaven = zakgeld - uitgaven;
			wekendoel      = -1;
			wekenmiljonair = -1;
			if (zakgeldMinUitgaven > 0) {
				wekendoel             = (int) Math.ceil((prijs - beginsaldo) / zakgeldMinUitgaven);
				wekenmiljonair        = (int) Math.ceil((MILJOEN - beginsaldo) / zakgeldMinUitgaven);
			}
			// A starting balance that already covers the price gives 0 weeks, even when nothing is
			// saved per week; wekenmiljonair can still be -1 then.
			if ((beginsaldo - prijs) >= 0) {
				wekendoel             = 0;
			}
			// Only the two counts, the price and the goal name are passed; the other amounts are
			// not.
			resultIntent.putExtra("wekendoel", wekendoel);
			resultIntent.putExtra("wekenmiljonair", wekenmiljonair);
			resultIntent.putExtra("prijs", prijs);
			resultIntent.putExtra("spaardoel", editTextDoel.getText().toString());
			startActivity(resultIntent);
			finish();
		}
	}

	/**
	 * Removing calcphoto makes the next calculator screen start without a photo; photodegree is
	 * left in place.
	 */
	private void gotoMenu() {
		Intent menuIntent = new Intent(this, HoofdMenu.class);
		startActivity(menuIntent);
		// Clear last image preference
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("calcphoto");
		editor.commit();
		finish();
	}

	/**
	 * This activity is not finished, so the photo stays on screen here while the stored path is
	 * already removed.
	 */
	private void gotoInfo() {
		Intent infoIntent = new Intent(this, Samenwerking.class);
		startActivity(infoIntent);

		// Clear last image preference
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("NVBPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("calcphoto");
		editor.commit();
	}

	/**
	 * Asks for any image type through a chooser; the pick arrives in onActivityResult under
	 * PICK_IMAGE.
	 */
	private void pickImage() {
		// The old photo stays shown until a new one is read, so a cancelled pick keeps it.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
	}

	/**
	 * Sends the current form with the extra keys that onCreate reads, then finishes. zakgeld and
	 * uitgaven are sent as typed, without the month division that gotoResult applies.
	 */
	private void gotoUitleg() {
		Intent uitlegIntent = new Intent(this, CAUitleg.class);

		// Save the settings
		EditText editText = (EditText)findViewById(R.id.spaardoeledit);

		// The period label comes from the week button's background, the same state check that
		// gotoResult uses.
		if(((Button)findViewById(R.id.btnZakgeldWeek)).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan_calc).getConstantState())) {
			uitlegIntent.putExtra("zakgeldPeriode", "week");
		} else {
			uitlegIntent.putExtra("zakgeldPeriode", "maand");
		}

		if(((Button)findViewById(R.id.btnUitgavenWeek)).getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.radio_btn_aan_calc).getConstantState())) {
			uitlegIntent.putExtra("uitgavenPeriode", "week");
		} else {
			uitlegIntent.putExtra("uitgavenPeriode", "maand");
		}
		
		uitlegIntent.putExtra("spaardoel", editText.getText().toString());
		uitlegIntent.putExtra("beginsaldo", beginsaldo);
		uitlegIntent.putExtra("prijs", prijs);
		uitlegIntent.putExtra("uitgaven", uitgaven);
		uitlegIntent.putExtra("zakgeld", zakgeld);

		// Start activity
		startActivity(uitlegIntent);
		finish();
	}

	/**
	 * The hardware menu key leaves for the main menu and is reported as handled; other keys go to
	 * the default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean wasHandled;
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			gotoMenu();
			wasHandled = true;
		} else {
			wasHandled = super.onKeyUp(keyCode, event);
		}
		return wasHandled;
	}
}
