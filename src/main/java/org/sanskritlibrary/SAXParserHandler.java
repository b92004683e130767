package org.sanskritlibrary;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;

/**
 * What a class that reads an XML file with SAX handles.
 */
public interface SAXParserHandler
	extends ContentHandler, ErrorHandler
{
}
