/*
 * Checks the rules under the jobs: how GrammarType sorts morphIDs, what InflectionTemplate puts in
 * its tables, transliteration through slp1, and the error for an unknown extraction. Each
 * configuration is built from inline XML in a temporary file. GrammarType's counters and writer
 * are static, so their values build up across every configuration made in the same JVM.
 */
package selvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.sanskritlibrary.huet.Configuration;
import org.sanskritlibrary.huet.Extractions;
import org.sanskritlibrary.huet.GrammarType;
import org.sanskritlibrary.huet.Utils;

/**
 * The rules that the jobs rest on, run in data/.
 */
public class RulesTest
{
	/**
	 * Wraps the values in a root with an empty server attribute and uses the current folder as the
	 * output directory.
	 */
	static Configuration config(String values)
		throws Exception
	{
		Path file = Files.createTempFile("config", ".xml");
		Files.writeString(file, String.format("<config server=''>%s</config>", values));
		return new Configuration(file.toString(), ".");
	}

	@Test
	public void morphIDIsRejectedDuplicateOrLegal()
		throws Exception
	{
		// GrammarType.row writes every rejected SH tag to this writer, so it has to be set before
		// any table is built.
		StringWriter rejected = new StringWriter();
		GrammarType.rejected = rejected;
		// The nominals give two combinations: m. nom. sg., whose SL parts joined with no separator
		// make m1s, and * nom. sg., which has no SL tag and is rejected. The indeclinable repeats
		// the first SH tag.
		String values = "<gender SH='m.' SL='m' UH='puM'/><gender SH='*' UH='a'/><case SH='nom.' SL='1' UH='pra'/>"
			+ "<nounNumber SH='sg.' SL='s' UH='eka'/><indeclinable SH='m. nom. sg.' SL='i' UH='avy'/>";
		Configuration config = config(values);
		assertEquals("<table>\n<tr><td>m. nom. sg.</td><td>m1s</td><td>puM pra eka</td></tr>\n</table>\n",
			config.getNominals());
		assertEquals("* nom. sg.\n", rejected.toString());
		// The nominals gave its SH tag already.
		assertEquals("<table>\n</table>\n", config.getIndeclinables());
		// A new configuration starts afresh.
		assertEquals("<table>\n<tr><td>m. nom. sg.</td><td>i</td><td>avy</td></tr>\n</table>\n",
			config(values).getIndeclinables());
		// legal is 1 from the nominals plus 1 from the fresh configuration's indeclinables; the
		// totals are 2 nouns plus 2 indeclinables, one from each getIndeclinables call.
		assertEquals(2, GrammarType.legal);
		assertEquals(1, GrammarType.constraintFailed);
		assertEquals(1, GrammarType.duplicates);
		assertEquals(4, GrammarType.totalNouns + GrammarType.totalIndeclinables);
	}

	@Test
	public void inflectionTemplateBranches()
		throws Exception
	{
		Utils.transcoderDirectory = "transcoders";
		// Two genders lack an SL tag, two indeclinables share one SH tag, and the only conjugation
		// has empty tags in every set.
		Configuration config = config("<gender SH='m.' SL='m' UH='puMliNga'/><gender SH='*' UH='a'/>"
			+ "<gender SH='**' UH='b'/><case SH='loc.' SL='7' UH='saptamI'/><case SH='voc.' SL='8' UH='samboDana'/>"
			+ "<indeclinable SH='ind.' SL='ind' UH='avyaya'/><indeclinable SH='ind.' SL='cnj' UH='nipAta'/>"
			+ "<conjugation SH='' SL='' UH=''/>");
		InflectionTemplate it = new InflectionTemplate("inflectionTemplate.xml", config, "roman");
		Path file = Files.createTempFile("inflections", ".html");
		it.createTable(file.toString(), "SL", false);
		String sl = Files.readString(file);
		it.createTable(file.toString(), "SH", false);
		String sh = Files.readString(file);
		it.createTable(file.toString(), "UH", true);
		// Only the first value with no SL gets a row.
		assertTrue(sl.contains("<caption>gender</caption><tr><td>1</td><td>m</td></tr><tr><td>2</td><td>?</td></tr></table>"));
		assertTrue(sl.contains("<caption>conjugation</caption></table>"));
		assertTrue(sh.contains("<caption>indeclinable</caption><tr><td>1</td><td>ind.</td></tr></table>"));
		// The first row takes 1, and the inserted row goes after SL value 7 whatever the tag set.
		assertTrue(sh.contains("<caption>case</caption><tr><th>1</th><th>vibhakti</th></tr><tr><td>2</td><td>loc.</td></tr>"
			+ "<tr><td></td><td>(address)</td></tr><tr><td>3</td><td>voc.</td></tr></table>"));
		// The file now holds the UH table, and the configured puMliNga appears there in roman
		// letters.
		assertTrue(Files.readString(file).contains("<td>puṃliṅga</td>"));
	}

	@Test
	public void romanConvertsThroughSlp1()
		throws Exception
	{
		Utils.transcoderDirectory = "transcoders";
		// Spaces and digits have no table entry, so they pass through unchanged in both
		// directions.
		assertEquals("kfzRaH Kaga Wa 12", Utils.convertWithPassThrough("kṛṣṇaḥ khaga ṭha 12", "roman", "slp1"));
		assertEquals("kṛṣṇaḥ khaga ṭha 12", Utils.convertWithPassThrough("kfzRaH Kaga Wa 12", "slp1", "roman"));
	}

	@Test
	public void unknownExtractionIsNamed()
		throws Exception
	{
		try
		{
			// fail() throws an AssertionError, which is not an Exception, so the catch below
			// cannot swallow it.
			new Extractions("extractions.xml").getExtraction("nope");
			fail();
		}
		catch (Exception ex)
		{
			assertTrue(ex.getMessage().contains("nope"));
		}
	}
}
