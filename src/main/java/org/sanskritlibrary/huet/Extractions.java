/*
 * Parses an XML file with SAX as soon as it is constructed and keeps one Extraction per extraction
 * element, keyed by its id attribute; getExtraction then looks one up and throws, naming the ID,
 * where none matches.
 */
package org.sanskritlibrary.huet;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.sanskritlibrary.SAXParserHandler;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The extractions of a file of extraction elements, by ID.
 */
public class Extractions
	extends DefaultHandler
	implements SAXParserHandler
{
	Hashtable<String, Extraction> extractions = new Hashtable<String, Extraction>();

	public Extractions(String fileName)
		throws Exception
	{
		SAXParserFactory.newInstance().newSAXParser().parse(new File(fileName), this);
	}

	public Extraction getExtraction(String id)
		throws Exception
	{
		Extraction extraction = extractions.get(id);
		if (extraction == null)
			throw new Exception(String.format("There is no extraction with the ID %s", id));
		return extraction;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		if (qName.equals("extraction"))
		{
			Extraction extraction = new Extraction();
			extraction.id = atts.getValue("id");
			extraction.file = atts.getValue("file");
			extraction.inputEncoding = atts.getValue("inputEncoding");
			extraction.displayEncoding = atts.getValue("displayEncoding");
			// A later element with the same ID replaces the earlier one; an absent attribute
			// leaves its field null, and an absent id makes put throw.
			extractions.put(extraction.id, extraction);
		}
	}
}
