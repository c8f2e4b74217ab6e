package nl.raldero.NVB;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the question list, which is filled only through addItem. init just reads the vo.xml asset.
 */
public class VragenVOContent 
{
	private static String TAG = "VragenVOContent";
	
	public List<Vraag> VRAGEN = new ArrayList<Vraag>();
	
	public void init(Context c)
	{
		Log.d(TAG, "init");
		getXML(c);
	}
	
	public void addItem(Vraag item) 
	{
		VRAGEN.add(item);
    }
	
	/**
	 * Reads vo.xml into one string with line breaks dropped. Returns null if the asset cannot be
	 * opened. The asset is closed again, also when reading fails.
	 */
	public String getXML(Context cntxt){
 	    String line = null;
 	    Log.d(TAG, "GETxml");
 		AssetManager assetManager = cntxt.getAssets();
 		InputStream in = null;
 		try {
 			in = assetManager.open("vo.xml");
 			
 			BufferedReader r = new BufferedReader(new InputStreamReader(in));
 		    StringBuilder total = new StringBuilder();
 		    while ((line = r.readLine()) != null) {
 		        total.append(line);
 		    }
 		    
 		   line = total.toString();
 			
		} 
 		catch (IOException e) {
			e.printStackTrace();
		}
 		finally {
 			if (in != null) {
 				try {
 					in.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 		}
 		return line;
 	}
}
