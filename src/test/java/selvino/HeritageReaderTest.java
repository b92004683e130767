/*
 * Runs the program's main with given arguments, captures what it prints, and checks the files it
 * writes into the working directory. runDemo starts the analysis server script as a separate JVM,
 * waits for its port, runs the demo job once and keeps the output. Several tests then read that
 * output and the files it wrote, so they depend on that single run.
 */
package selvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sanskritlibrary.huet.HTMLParser;

/**
 * The program's jobs, run in data/. The demo extraction runs once, with the analysis server's
 * stand-in started as a process.
 */
public class HeritageReaderTest
{
	static String demoOutput;

	/**
	 * System.out is swapped for a UTF-8 buffer and restored in finally, so a main that throws does
	 * not leave later tests printing into the buffer.
	 */
	static String run(String... args)
		throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			HeritageReader.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	static String read(String fileName)
		throws IOException
	{
		return Files.readString(Paths.get(fileName));
	}

	@BeforeClass
	public static void runDemo()
		throws Exception
	{
		// inheritIO sends the server's own messages to the test console; the script and lexicon
		// paths are relative to data/.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"../stubs/AnalysisServer.java", "8090", "../stubs/lexicon.txt").inheritIO().start();
		try
		{
			// Tries to connect up to 151 times, 200 ms apart (about 30 seconds in all), and
			// rethrows the last refusal once i reaches 150.
			for (int i = 0; ; i++)
			{
				try (Socket socket = new Socket("localhost", 8090))
				{
					break;
				}
				catch (IOException ex)
				{
					if (i == 150)
						throw ex;
					Thread.sleep(200);
				}
			}
			demoOutput = run("demo");
		}
		finally
		{
			// The server process is ended even when the demo run throws, so port 8090 is free for
			// the next run.
			server.destroy();
		}
	}

	@Test
	public void noArgument()
		throws Exception
	{
		assertEquals("You forgot the extraction ID\n\n", run());
	}

	@Test
	public void convertsVersion1()
		throws Exception
	{
		Path dir = Files.createTempDirectory("PT-sentences");
		// The blank line and the double space in file 1 are accepted, file 2 has only three
		// fields, and file 4 shows that sentence numbers may skip.
		Files.writeString(dir.resolve("PT-sentence-1.txt"), "vanam vana - n2s\n\nca  ca - ind\n");
		Files.writeString(dir.resolve("PT-sentence-2.txt"), "vanam vana n2s\n");
		Files.writeString(dir.resolve("PT-sentence-4.txt"), "ca ca - ind\n");
		// convertVersion1 is private, so it is reached by reflection; an exception inside it
		// arrives wrapped in InvocationTargetException.
		Method convert = HeritageReader.class.getDeclaredMethod("convertVersion1", String.class);
		convert.setAccessible(true);
		convert.invoke(new HeritageReader(new String[0]), dir + File.separator);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<sentence encoding=\"roman\" tags=\"SL\" version=\"1.0\">\n"
			+ "<w pada=\"vanam\" stem=\"vana\" root=\"-\" tag=\"n2s\"/>\n"
			+ "<w pada=\"ca\" stem=\"ca\" root=\"-\" tag=\"ind\"/>\n"
			+ "</sentence>\n", read(dir + "/xml/sentence1.xml"));
		assertFalse(new File(dir + "/xml/sentence2.xml").exists());
		assertTrue(new File(dir + "/xml/sentence4.xml").exists());
		assertEquals("duud", read(dir + "/xml/indexSupp.txt"));
	}

	@Test
	public void writesMorphIDHelpPage()
		throws Exception
	{
		// Both sums come to 242 because GrammarType.row counts each morphID exactly once, as
		// legal, rejected or duplicate.
		assertTrue(demoOutput.startsWith("96 nouns + 2 indeclinables + 144 verbs = 242\n"
			+ "217 legal, 24 rejected, 1 duplicates = 242\n"));
		String page = read("helpmorphids.html");
		assertTrue(page.contains("<tr><td>ca. impft. [4] md. 1 pl.</td><td>cip4m1p</td>"
			+ "<td>Rijanta laN divAdi Atmanepada uttamapuruza bahuvacana</td></tr>"));
		assertTrue(read("rejected.txt").startsWith("* nom. sg.\n* nom. du.\n"));
		// morphids.obj holds a serialized HTMLParser, so its two tables are read back without
		// parsing the page again.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("morphids.obj")))
		{
			HTMLParser hp = (HTMLParser) in.readObject();
			assertEquals("ind", hp.getSHtoSL().get("ind."));
			assertEquals("puMliNga praTamA ekavacana", hp.getSHtoUH().get("m. nom. sg."));
		}
	}

	@Test
	public void writesInflectionTables()
		throws Exception
	{
		// Each row gives a tag set, then the expected tense values for table rows 1 and 2.
		String [][]tenses = {{"SH", "pr.", "impft."}, {"SL", "pr", "ip"}, {"UH", "laṭ", "laṅ"}};
		for (String []tense : tenses)
		{
			String table = read(String.format("inflections%s.html", tense[0]));
			assertTrue(table.startsWith("<html>") && table.endsWith("</body></html>"));
			assertTrue(table.contains(String.format("<caption>tense</caption><tr><td>1</td><td>%s</td></tr>"
				+ "<tr><td>2</td><td>%s</td></tr></table>", tense[1], tense[2])));
		}
	}

	@Test
	public void screenScrapesDemo()
		throws Exception
	{
		// One w element per analysis whose SH tag has an SL tag, in the server's order, so vanam
		// appears twice; words are written in the roman display encoding.
		assertEquals("<corpus name=\"demo\" encoding=\"roman\" tags=\"SL\">\n<sentence>\n"
			+ "<w pada=\"rāmaḥ\" stem=\"rāma\" root=\"-\" tag=\"m1s\"/>\n"
			+ "<w pada=\"vanam\" stem=\"vana\" root=\"-\" tag=\"n1s\"/>\n"
			+ "<w pada=\"vanam\" stem=\"vana\" root=\"-\" tag=\"n2s\"/>\n"
			+ "<w pada=\"gacchati\" stem=\"gam\" root=\"gam\" tag=\"pr1a3s\"/>\n"
			+ "</sentence>\n<sentence>\n<w pada=\"ca\" stem=\"ca\" root=\"-\" tag=\"ind\"/>\n"
			+ "</sentence>\n</corpus>\n", read("demo.xml"));
		// The analysis whose tag has no SL tag is printed last as "pada SH-tag".
		assertTrue(demoOutput.endsWith("\naham * nom. sg.\n"));
	}
}
