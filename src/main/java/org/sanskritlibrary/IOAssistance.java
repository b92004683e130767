package org.sanskritlibrary;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File helpers.
 */
public class IOAssistance
{
	/**
	 * @return a writer of UTF-8 text that creates or overwrites fileName
	 */
	public static BufferedWriter openWriter(String fileName)
		throws IOException
	{
		return Files.newBufferedWriter(Paths.get(fileName));
	}
}
