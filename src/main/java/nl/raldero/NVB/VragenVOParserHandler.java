package nl.raldero.NVB;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Vraag per Row element. Fields come from the Row attributes or from
 * Title and cqvraag child text.
 */
public class VragenVOParserHandler extends DefaultHandler 
{
	
	private VragenVOContent vragenContent = new VragenVOContent();
	/**
	 * Names of the open elements, innermost on top. characters() uses the top to choose the field.
	 */
	private Stack<String> elementStack = new Stack<String> ();
	/**
	 * The Vraag under construction. Only Row pushes here, so Title and cqvraag text must sit
	 * inside a Row.
	 */
	private Stack<Vraag> objectStack = new Stack<Vraag> ();
	/**
	 * The text of the innermost open element so far, as SAX may deliver it in several chunks.
	 */
	private StringBuilder text = new StringBuilder();
	
	@Override
	public void startDocument() throws SAXException 
	{
		// Nothing to do
	}

	@Override
	public void endDocument() throws SAXException 
	{
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml is like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		
		// Push it to element stack
		this.elementStack.push(qName);
		this.text.setLength(0);
			 
		// If this is start of a 'Row' then create a new Vraag
		if ("Row".equals(qName)) 
		{
			Vraag vraag = new Vraag();
			
			// Attributes are read by position, not by name: id, track, question, correct, answer
			// a, answer b, then answer c only when a seventh exists. The attribute order in the
			// file must match.
			if(atts != null && atts.getLength() >= 1)
			{
				vraag.setId(atts.getValue(0)); //omdat geen naam van kolomtitel opgegeven in xml is, werkt getValue() met intege waardes, de kolomtitel die bij die index hoort wordt opgehaald
				vraag.setTrack(atts.getValue(1));
				vraag.setVraag(atts.getValue(2));
				vraag.setCorrect(atts.getValue(3));
				vraag.setAntwa(atts.getValue(4));
				vraag.setAntwb(atts.getValue(5));
				
				if(atts.getLength() > 6)
					vraag.setAntwc(atts.getValue(6));
			}
	    
	    // Push it to the object stack for further updates as we
	    // get more events
	    this.objectStack.push(vraag);

	    }
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException 
	{		
		// Remove last added  element
		this.elementStack.pop();

		// Vraag complete
		if ("Row".equals(qName) || "Row".equals(localName))
		{
			// Remove the vraag from the object stack and add it to
		    // the vragen content list
		    Vraag object = this.objectStack.pop();
		    
		    // Rows are added in document order as they close, after any child text has been
		    // applied.
		    vragenContent.addItem(object);
		}
	}

	/** Gets be called on the following structure:
	 * <tag>value</tag> */
	@Override
	public void characters(char ch[], int start, int length) 
			throws SAXException 
	{
		// SAX may deliver text in several chunks. Each chunk is added to the element's text so
		// far, which then replaces the field, so a split value is kept whole.
		this.text.append(ch, start, length);
		String value = this.text.toString().trim();
		  
		if (value.length() == 0) return; // ignore white space
		  
		// Title text replaces any id taken from the Row attributes.
		if ("Title".equals(currentElement())) 
		{
			Vraag vraag = this.objectStack.peek();
			vraag.setId(value);
		}
		else if("cqvraag".equals(currentElement())) 
		{
			Vraag vraag = this.objectStack.peek();
			vraag.setVraag(value);
		}
	}
	
	private String currentElement() 
	{
		return this.elementStack.peek();
	}
	
	public VragenVOContent getVragen() 
	{
		return vragenContent;
	}
}
