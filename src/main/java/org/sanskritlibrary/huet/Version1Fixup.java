package org.sanskritlibrary.huet;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * A version 1 sentence file: UTF-8 text, one word a line, "pada stem root tag" separated by
 * white space. Blank lines are skipped; any other line is not well-formed.
 */
public class Version1Fixup
{
	String encoding;
	String tagSet;
	String version;
	ArrayList<PadaStemRoot> words = new ArrayList<PadaStemRoot>();

	public Version1Fixup(String fileName, String encoding, String tagSet, String version)
		throws Exception
	{
		this.encoding = encoding;
		this.tagSet = tagSet;
		this.version = version;
		for (String line : Files.readAllLines(Paths.get(fileName)))
		{
			if (line.isBlank())
				continue;
			String []fields = line.trim().split("\\s+");
			if (fields.length != 4)
				throw new Exception(String.format("%s: not a word: %s", fileName, line));
			words.add(new PadaStemRoot(fields[0], fields[1], fields[2], fields[3]));
		}
	}

	/**
	 * @return the sentence as an XML document
	 */
	public String getXML()
		throws Exception
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append(String.format("<sentence encoding=\"%s\" tags=\"%s\" version=\"%s\">\n",
			encoding, tagSet, version));
		for (PadaStemRoot word : words)
			sb.append(word.toXML()).append("\n");
		return sb.append("</sentence>\n").toString();
	}
}
