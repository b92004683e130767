package org.sanskritlibrary.huet;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One category value with its tag in each tag set (SH, SL and UH), and the counts of the
 * morphIDs, the combinations of values, that the configuration's tables went through.
 */
public class GrammarType
{
	// Keyed by tag set; a tag set that cannot express the value has no entry.
	public Hashtable<String, String> value = new Hashtable<String, String>();
	// Gets the SH tag of each morphID that the SL tags cannot express.
	public static Writer rejected;
	// Leaves the nominals and indeclinables out of the help page.
	public static boolean debugHTML = false;
	public static int totalNouns;
	public static int totalIndeclinables;
	public static int totalVerbs;
	public static int legal;
	public static int constraintFailed;
	public static int duplicates;

	/**
	 * The rule that every morphID goes through.
	 * @param given : the SH tags given so far
	 * @return the morphID's table row, or "" where it is rejected or a duplicate
	 */
	static String row(ArrayList<GrammarType> parts, Hashtable<String, Boolean> given)
		throws IOException
	{
		String sh = join(parts, "SH", " ");
		String sl = join(parts, "SL", "");
		if (sl == null)
		{
			constraintFailed++;
			rejected.write(sh + "\n");
			return "";
		}
		if (given.put(sh, true) != null)
		{
			duplicates++;
			return "";
		}
		legal++;
		return String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>\n", sh, sl, join(parts, "UH", " "));
	}

	/**
	 * @return the parts' tags in one tag set joined by delim, empty ones left out, or null where
	 * a part has none
	 */
	private static String join(ArrayList<GrammarType> parts, String type, String delim)
	{
		ArrayList<String> tags = new ArrayList<String>();
		for (GrammarType part : parts)
		{
			String tag = part.value.get(type);
			if (tag == null)
				return null;
			if (!tag.isEmpty())
				tags.add(tag);
		}
		return String.join(delim, tags);
	}
}
