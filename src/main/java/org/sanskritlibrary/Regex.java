package org.sanskritlibrary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One pattern matched in turn against one input, which reset() replaces.
 */
public class Regex
{
	Matcher matcher;

	public Regex(String input, String pattern)
	{
		matcher = Pattern.compile(pattern).matcher(input);
	}

	public void reset(String input)
	{
		matcher.reset(input);
	}

	public boolean find()
	{
		return matcher.find();
	}

	public String getGroup(int group)
	{
		return matcher.group(group);
	}
}
