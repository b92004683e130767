package org.sanskritlibrary.huet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

/**
 * Transliteration. Text is held in slp1; each other encoding has a table
 * <transcoderDirectory>/<encoding>.txt, a line a letter: the slp1 letter, a tab, that encoding's
 * letters. Only the letters that differ are listed.
 */
public class Utils
{
	public static String transcoderDirectory;
	// Keyed by "from>to", one side being slp1; each table is read once.
	static Hashtable<String, Hashtable<String, String>> maps = new Hashtable<String, Hashtable<String, String>>();

	/**
	 * Converts text from one encoding to another through slp1. At each place the longest match
	 * is replaced; a character that matches nothing passes through unchanged.
	 */
	public static String convertWithPassThrough(String text, String from, String to)
		throws IOException
	{
		if (from.equals(to))
			return text;
		if (!from.equals("slp1"))
			text = convert(text, map(from, "slp1"));
		if (!to.equals("slp1"))
			text = convert(text, map("slp1", to));
		return text;
	}

	/**
	 * @return the table from one encoding to another, one of them slp1
	 */
	private static Hashtable<String, String> map(String from, String to)
		throws IOException
	{
		String key = String.format("%s>%s", from, to);
		if (maps.get(key) == null)
		{
			String encoding = from.equals("slp1") ? to : from;
			Hashtable<String, String> fromSlp1 = new Hashtable<String, String>();
			Hashtable<String, String> toSlp1 = new Hashtable<String, String>();
			for (String line : Files.readAllLines(Paths.get(transcoderDirectory, encoding + ".txt")))
			{
				String []fields = line.split("\t");
				if (fields.length == 2)
				{
					fromSlp1.put(fields[0], fields[1]);
					toSlp1.put(fields[1], fields[0]);
				}
			}
			maps.put(String.format("slp1>%s", encoding), fromSlp1);
			maps.put(String.format("%s>slp1", encoding), toSlp1);
		}
		return maps.get(key);
	}

	private static String convert(String text, Hashtable<String, String> map)
	{
		int longest = 0;
		for (String letters : map.keySet())
			longest = Math.max(longest, letters.length());
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length())
		{
			int n = Math.min(longest, text.length() - i);
			while (n > 0 && map.get(text.substring(i, i + n)) == null)
				n--;
			if (n == 0)
			{
				sb.append(text.charAt(i));
				i++;
			}
			else
			{
				sb.append(map.get(text.substring(i, i + n)));
				i += n;
			}
		}
		return sb.toString();
	}
}
