package nl.raldero.NVB;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Reads the questions from the vo.xml asset with a SAX parser and VragenVOParserHandler.
 */
public class VragenVOXMLParser 
{
	private static final String TAG = "VragenVOXMLParser";
	
	/**
	 * Returns the parsed questions; a file that can't be read or parsed gives the rows read so far.
	 */
	public VragenVOContent parseXml(Context context)
	{
		VragenVOParserHandler handler = new VragenVOParserHandler();
		try 
		{
			String xml = new VragenVOContent().getXML(context);
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "vo.xml niet gelezen", e);
		}
		return handler.getVragen();
	}
}
