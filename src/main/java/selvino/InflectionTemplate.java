package selvino;

import java.io.BufferedWriter;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.sanskritlibrary.IOAssistance;
import org.sanskritlibrary.SAXParserHandler;
import org.sanskritlibrary.huet.Configuration;
import org.sanskritlibrary.huet.GrammarType;
import org.sanskritlibrary.huet.Utils;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

//Provides overview of inflection tables based on templates and Huet's data
public class InflectionTemplate 
	extends DefaultHandler
	implements SAXParserHandler, Serializable
{
	/**
	 * Parse state is transient; only the collected templates and settings are meant to be kept
	 * when serialized.
	 */
	transient Locator locator; // Current location in XML file (useful error messages)
	transient ArrayList<String> pathStack = new ArrayList<String>(); // Keeps track of our XML file location
	transient Hashtable<String, StringBuilder> buffers = new Hashtable<String, StringBuilder>(); // Text nodes in our XML file
	
	String header;
	/**
	 * Keyed by the dotted element path from the root, e.g. <t><gender><row> gives "t.gender.row".
	 * Elements sharing a path share one buffer, so their text is concatenated.
	 */
	Hashtable<String, String> templates = new Hashtable<String, String>();
	String trailer;
	Configuration config;
	String inputEncoding;
	transient int colCount = 0;
	transient String valueSL;
	transient String valueSH;
	transient String valueUH;
	
	/**
	 * Reads the template structure from the template xml file
	 * @param fileName : the file to parse
	 * @throws Exception
	 */
	public InflectionTemplate(String fileName, Configuration config, String inputEncoding) 
		throws Exception
	{
		this.config = config;
		this.inputEncoding = inputEncoding;
		// Create XML parser related stuff. Usual boiler plate.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = factory.newSAXParser();
		try {
			saxParser.parse(new File(fileName), this);
		}
		catch(Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Create the specified HTML table
	 * @param tableName
	 * @param type : SL, SH or UH
	 * @param usesSanskrit
	 * @throws Exception
	 */
	public void createTable(String tableName, String type, boolean usesSanskrit) 
		throws Exception
	{
		BufferedWriter bw = IOAssistance.openWriter(tableName);
		
		// Start with the header
		bw.write(templates.get("t.header"));
		
		// Add each category
		write(bw, config.nominalGender, "gender", type, 0, usesSanskrit);
		write(bw, config.nominalCase, "case", type, 0, usesSanskrit);
		write(bw, config.nominalNumber, "nounNumber", type, 0, usesSanskrit);
		
		write(bw, config.indeclinable, "indeclinable", type, 0, usesSanskrit);
		
		// Starts at index 1, so the first conjugation entry is left out of the table.
		write(bw, config.verbsConjugation, "conjugation", type, 1, usesSanskrit);
		write(bw, config.verbsTenseMoodAspect, "tense", type, 0, usesSanskrit);
		write(bw, config.verbsClass, "class", type, 0, usesSanskrit);
		write(bw, config.verbsVoice, "voice", type, 0, usesSanskrit);
		
		write(bw, config.verbsPerson, "person", type, 0, usesSanskrit);
		write(bw, config.verbsNumber, "verbNumber", type, 0, usesSanskrit);
		
		// Close off the output
		bw.write(templates.get("t.trailer"));
		bw.close();
	}
	
	/**
	 * Helper method to create the pieces we need.
	 * @param bw
	 * @param grammarTypes
	 * @param templateName
	 * @param type
	 * @param start
	 * @param usesSanskrit
	 * @throws Exception
	 */
	private void write(BufferedWriter bw, ArrayList<GrammarType> grammarTypes, 
		String templateName, String type, int start, boolean usesSanskrit) 
		throws Exception
	{
		// Duplicates are only suppressed within one category.
		Hashtable<String, Boolean> dups = new Hashtable<String, Boolean>();
		
		// Pull the entries for this template name from the hashtable that's populated
		// while reading the template file. The "if" insures we don't put NULL in the output
		// if the template file doesn't have those fields defined.
		String before = templates.get(String.format("t.%s.before", templateName));
		if (before == null)
			before = "";
		bw.write(before); // Write to the document
		String insert = templates.get(String.format("t.%s.insertRow", templateName)); // Optional row
		String insertValue = null;
		String insertAfter = null;
		if (insert != null)
		{
			// Local parsing of the "(SL):(data)". The ":" is the separator.
			insert = insert.trim(); // So split works
			// Only the first colon separates, so the inserted text may hold colons:
			// "nom:<tr>..</tr>" gives insertAfter "nom". Without a colon the insert is ignored.
			String []fields = insert.split(":",2);
			if (fields.length == 2)
			{
				// Just to make using them later a bit easier
				insertAfter = fields[0];
				insertValue = fields[1];
			}
		}
		int len = grammarTypes.size(); // ArrayList
		// Row numbers start at 1.
		int rownum = 1;
		// Optional first row template.
		String firstrowTemplate = templates.get(
			String.format("t.%s.firstrow", templateName));
		if (firstrowTemplate != null)
		{
			// The row number is passed twice so the template can use it in two places. Row
			// templates also get the value as the third argument, and unused arguments are
			// ignored.
			bw.write(String.format(firstrowTemplate, rownum, rownum));
			rownum++;
		}
		String rowTemplate = templates.get(
			String.format("t.%s.row", templateName));
		for (int i = start; i < len; i++)
		{
			// Each GrammarType object has the strings that define each format.
			// These correspond to each row in a column in the final table.
			GrammarType gt = grammarTypes.get(i);
			String value = gt.value.get(type);
			if (value == null)
			{
				// No value for this type.
				value = "?";
			}
			else if (!inputEncoding.equals("slp1") && usesSanskrit)
			{
				// Transliterate from SLP1 to the input encoding.
				value = Utils.convertWithPassThrough(value, "slp1", inputEncoding);
			}
			// "?" is deduplicated too, so only the first missing value gets a row.
			if (dups.get(value) == null)
			{
				// Suppress duplicates.
				dups.put(value, true);
				try {
					// Do the row. Should never fail. 
					bw.write(String.format(rowTemplate, rownum, rownum, value));

					// Add the optional row after the matching SL entry
					if (insertValue != null)					
					{
						// The insert is matched on the SL value, whatever type the table uses.
						String key = gt.value.get("SL");
						if ((key != null) && key.equals(insertAfter))
							bw.write(insertValue);
					}
					// Make sure we always increment so the template
					// row output format statement (String.format) 
					// gets the expected values.
					rownum++;
				}
				catch(Exception ex) {
					// A failed row is only reported: rownum is not advanced, and its value stays
					// in dups so it is not retried.
					System.out.format("%s\n", ex.getMessage());
				}
			}
		}
		// Close off this category
		bw.write(templates.get(String.format("t.%s.after", templateName)));
	}
	

	// SaxParserHandler stuff
	/**
	 * Push the new element onto the parse stack
	 * @param qName : The element type.
	 */
	private void push(String qName) {
		pathStack.add(qName);
	}
	
	/**
	 * Pop the new element off the parse stack
	 * @return The element type of the popped element
	 */
	private String pop() {
		String s = null;
		// Returns null rather than throwing when the stack is empty.
		int last = pathStack.size()-1;
		if (last >= 0)
		{
			s = pathStack.get(last);
			pathStack.remove(last);
		}
		return s;
	}
	
	/**
	 * Find the element type of the top of the element stack
	 * @return The element type of the top of the element stack
	 */
	private String peek()
	{
		String s = null;
		int last = pathStack.size()-1;
		if (last >= 0)
			s = pathStack.get(last);
		return s;
	}
	

	
	/**
	 * @return The stack of elements as a period delimited string
	 */
	private String buildPath() {
		StringBuilder sb = new StringBuilder();
		String delim = "";
		for (String s : pathStack)
		{
			sb.append(String.format("%s%s", delim, s));
			delim = ".";
		}
		return sb.toString();
	}

	/**
	 * Display a message on the standard output along with
	 * the current line number.
	 * @param msg : The message to display
	 */
	private void displayError(String msg) {
		System.out.format("Line %d: %s\n", locator.getLineNumber(), msg);
	}
	
	// The following methods are standard SAX callbacks. 
	@Override
	public void warning(SAXParseException exception) 
		throws SAXException {
		displayError(exception.getMessage());
	}

	@Override
	public void error(SAXParseException exception) 
		throws SAXException {
		// Recoverable errors and warnings are only reported, so parsing goes on.
		displayError(exception.getMessage());
	}

	@Override
	public void fatalError(SAXParseException exception) 
		throws SAXException {
		displayError(exception.getMessage());
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public void startDocument() 
		throws SAXException {
	}

	@Override
	public void endDocument() 
		throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) 
		throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) 
		throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes atts) 
		throws SAXException {
		push(qName);
	}

	@Override
	public void endElement(String uri, String localName, 
		String qName) 
		throws SAXException { 
		if (qName.equals("insertRow"))
			qName = "insertRow";
		// Built before pop, so the path ends with the element being closed.
		String path = buildPath();
		StringBuilder sb = buffers.get(path);
		// An element with no text is stored as "", so its presence alone defines the template.
		if (sb == null)
			templates.put(path, "");
		else
		{
			String text = sb.toString();
			// Collapse duplicate newlines so that they don't pile up more than
			// 1 deep.
			text = text.replaceAll("\n\n", "\n");
			// One pass turns "\n\n\n" into "\n\n", so it repeats until none remain.
			while (text.contains("\n\n"))
				text = text.replaceAll("\n\n", "\n");
			templates.put(path, text);
		}
		pop();
	}

	@Override
	public void characters(char[] ch, int start, int length) 
		throws SAXException {
		String path = buildPath();

		StringBuilder sb = buffers.get(path);
		if (sb == null)
		{
			// First time: set it up.
			sb = new StringBuilder();
			buffers.put(path, sb);
		}
		// SAX may deliver one text node in several chunks; appending joins them.
		sb.append(new String(ch, start, length));
	}

}
