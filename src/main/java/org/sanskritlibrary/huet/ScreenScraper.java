package org.sanskritlibrary.huet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.sanskritlibrary.IOAssistance;
import org.sanskritlibrary.Regex;

/**
 * Sends each sentence of an extraction to the analysis server, reads the analyses off the page
 * that it answers and writes those whose SH tag maps to an SL tag into the corpus file.
 */
public class ScreenScraper
{
	Configuration config;
	String corpus;
	// "pada SH-tag" of each analysis whose tag has no SL tag.
	ArrayList<String> notMapped = new ArrayList<String>();

	public ScreenScraper(Configuration config)
	{
		this.config = config;
	}

	public void setCorpus(String name)
	{
		corpus = name;
	}

	public ArrayList<String> getNotMapped()
	{
		return notMapped;
	}

	/**
	 * Writes the corpus file, <config directory>/<corpus>.xml.
	 */
	public void doScreenScrape(Extraction extraction)
		throws Exception
	{
		Regex row = new Regex("", "<tr><td>(.*?)</td><td>(.*?)</td><td>(.*?)</td><td>(.*?)</td></tr>");
		BufferedWriter bw = IOAssistance.openWriter(new File(config.directory, corpus + ".xml").getPath());
		bw.write(String.format("<corpus name=\"%s\" encoding=\"%s\" tags=\"SL\">\n",
			corpus, extraction.displayEncoding));
		for (String sentence : Files.readAllLines(Paths.get(extraction.file)))
		{
			sentence = Utils.convertWithPassThrough(sentence, extraction.inputEncoding, "slp1");
			URL url = new URL(String.format(config.server, URLEncoder.encode(sentence, "UTF-8")));
			try (InputStream in = url.openStream())
			{
				row.reset(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			bw.write("<sentence>\n");
			while (row.find())
			{
				String tag = config.tagMapSHtoSL.get(row.getGroup(4));
				if (tag == null)
					notMapped.add(String.format("%s %s", row.getGroup(1), row.getGroup(4)));
				else
					bw.write(new PadaStemRoot(row.getGroup(1), row.getGroup(2), row.getGroup(3), tag).toXML() + "\n");
			}
			bw.write("</sentence>\n");
		}
		bw.write("</corpus>\n");
		bw.close();
	}
}
