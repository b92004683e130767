package org.sanskritlibrary.huet;

import java.io.IOException;

/**
 * One analysed word: the form (pada), its stem, its root ("-" where there is none) and its SL tag,
 * all but the tag in slp1.
 */
public class PadaStemRoot
{
	// The encoding that toXML() writes words in; null leaves them as they are.
	public static String targetEncoding;
	String pada;
	String stem;
	String root;
	String tag;

	public PadaStemRoot(String pada, String stem, String root, String tag)
	{
		this.pada = pada;
		this.stem = stem;
		this.root = root;
		this.tag = tag;
	}

	/**
	 * @return the word as a w element
	 */
	public String toXML()
		throws IOException
	{
		return String.format("<w pada=\"%s\" stem=\"%s\" root=\"%s\" tag=\"%s\"/>",
			convert(pada), convert(stem), convert(root), tag);
	}

	private String convert(String text)
		throws IOException
	{
		if (targetEncoding == null)
			return text;
		return Utils.convertWithPassThrough(text, "slp1", targetEncoding);
	}
}
