/*
 * Holds one quiz question: an id, the question text, three answers a to c, the correct answer and
 * a track, kept in public fields with matching getters and setters. VragenVOParserHandler fills
 * one per Row element from its attributes, so _antwc stays null when a Row has no seventh
 * attribute.
 */
package nl.raldero.NVB;

import java.util.HashMap;
import java.util.Map;

public class Vraag 
{
	public static Map<String, Vraag> MESSAGE_MAP = new HashMap<String, Vraag>();
	
	public String _id;
	public String _vraag;
	public String _antwa;
	public String _antwb;
	public String _antwc;
	public String _correct;
	public String _track;
	
	public String getId() 
	{
		return _id;
	}

	public void setId(String id) 
	{
		this._id = id;
	}
	
	public String getVraag() 
	{
		return _vraag;
	}

	public void setVraag(String vraag) 
	{
		this._vraag = vraag;
	}
	
	public String getAntwa() 
	{
		return _antwa;
	}
	
	public void setAntwa(String antwa) 
	{
		this._antwa = antwa;
	}
	
	public String getAntwb() 
	{
		return _antwb;
	}
	
	public void setAntwb(String antwb) 
	{
		this._antwb = antwb;
	}
	
	public String getAntwc() 
	{
		return _antwc;
	}
	
	public void setAntwc(String antwc) 
	{
		this._antwc = antwc;
	}
	
	public String getCorrect() 
	{
		return _correct;
	}

	public void setCorrect(String correct) 
	{
		this._correct = correct;
	}
	
	public String getTrack() 
	{
		return _track;
	}
	
	public void setTrack(String track) 
	{
		this._track = track;
	}
	
	public Vraag() 
	{	
	}
	
	/**
	 * Arguments run id, question, answers a to c, correct, track, which differs from the Row
	 * attribute order id, track, question, correct, a, b, c used by the parser.
	 */
	public Vraag(String id, String vraag, String antwa, String antwb, String antwc, String correct, String track) 
	{	
		this._id = id;
		this._vraag = vraag;
		this._antwa = antwa;
		this._antwb = antwb;
		this._antwc = antwc;
		this._correct = correct;
		this._track = track;
	}
	
	@Override
 	public String toString() 
	{
 		return _id + ":" + _vraag + ":" + _antwa;
 	}
}
