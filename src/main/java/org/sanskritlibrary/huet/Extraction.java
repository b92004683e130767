package org.sanskritlibrary.huet;

/**
 * One corpus to read: its sentence file, the encoding of that file and the encoding to display in.
 */
public class Extraction
{
	public String id;
	public String file;
	public String inputEncoding;
	public String displayEncoding;
}
