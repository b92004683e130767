/*
 * Fills two tables from a whole HTML file, SH to SL and SH to UH, keyed by the first cell of each
 * three-cell row.
 */
package org.sanskritlibrary.huet;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.sanskritlibrary.Regex;

/**
 * The morphIDs of the help page, read from its rows of SH, SL and UH tags.
 */
public class HTMLParser
	implements Serializable
{
	Hashtable<String, String> SHtoSL = new Hashtable<String, String>();
	Hashtable<String, String> SHtoUH = new Hashtable<String, String>();

	public HTMLParser(String fileName)
		throws IOException
	{
		// The lazy groups stop at the first </td>, and . does not cross line ends, so each row
		// must sit on one line; a repeated SH tag keeps its last row.
		Regex row = new Regex(Files.readString(Paths.get(fileName)),
			"<tr><td>(.*?)</td><td>(.*?)</td><td>(.*?)</td></tr>");
		while (row.find())
		{
			SHtoSL.put(row.getGroup(1), row.getGroup(2));
			SHtoUH.put(row.getGroup(1), row.getGroup(3));
		}
	}

	public Hashtable<String, String> getSHtoSL()
	{
		return SHtoSL;
	}

	public Hashtable<String, String> getSHtoUH()
	{
		return SHtoUH;
	}
}
