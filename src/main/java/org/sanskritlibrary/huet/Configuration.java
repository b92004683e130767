package org.sanskritlibrary.huet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.sanskritlibrary.SAXParserHandler;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Read from the configuration file: the root's attribute server is the analysis server's URL, with
 * %s where the sentence goes; each child is one category value, its tags in the attributes SH, SL
 * and UH, and its name says which list it joins.
 */
public class Configuration
	extends DefaultHandler
	implements SAXParserHandler
{
	public String server;
	// The folder that the screen scraper writes its corpus file into.
	String directory;
	public Hashtable<String, String> tagMapSHtoSL;
	public Hashtable<String, String> tagMapSHtoUH;
	public ArrayList<GrammarType> nominalGender = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> nominalCase = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> nominalNumber = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> indeclinable = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsConjugation = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsTenseMoodAspect = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsClass = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsVoice = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsPerson = new ArrayList<GrammarType>();
	public ArrayList<GrammarType> verbsNumber = new ArrayList<GrammarType>();
	// Keyed by element name.
	Hashtable<String, ArrayList<GrammarType>> lists = new Hashtable<String, ArrayList<GrammarType>>();
	// The SH tags that the three tables have given so far.
	Hashtable<String, Boolean> given = new Hashtable<String, Boolean>();

	public Configuration(String fileName, String directory)
		throws Exception
	{
		this.directory = directory;
		lists.put("gender", nominalGender);
		lists.put("case", nominalCase);
		lists.put("nounNumber", nominalNumber);
		lists.put("indeclinable", indeclinable);
		lists.put("conjugation", verbsConjugation);
		lists.put("tense", verbsTenseMoodAspect);
		lists.put("class", verbsClass);
		lists.put("voice", verbsVoice);
		lists.put("person", verbsPerson);
		lists.put("verbNumber", verbsNumber);
		SAXParserFactory.newInstance().newSAXParser().parse(new File(fileName), this);
	}

	/**
	 * @return an HTML table of the legal nominal morphIDs: gender x case x number
	 */
	public String getNominals()
		throws IOException
	{
		StringBuilder sb = new StringBuilder("<table>\n");
		GrammarType.totalNouns += rows(sb, new ArrayList<GrammarType>(),
			nominalGender, nominalCase, nominalNumber);
		return sb.append("</table>\n").toString();
	}

	/**
	 * @return an HTML table of the legal indeclinable morphIDs
	 */
	public String getIndeclinables()
		throws IOException
	{
		StringBuilder sb = new StringBuilder("<table>\n");
		GrammarType.totalIndeclinables += rows(sb, new ArrayList<GrammarType>(), indeclinable);
		return sb.append("</table>\n").toString();
	}

	/**
	 * @return an HTML table of the legal verb morphIDs: conjugation x tense x class x voice x
	 * person x number
	 */
	public String getVerbs()
		throws IOException
	{
		StringBuilder sb = new StringBuilder("<table>\n");
		GrammarType.totalVerbs += rows(sb, new ArrayList<GrammarType>(), verbsConjugation,
			verbsTenseMoodAspect, verbsClass, verbsVoice, verbsPerson, verbsNumber);
		return sb.append("</table>\n").toString();
	}

	/**
	 * Appends the rows of the combinations that begin with parts and take one value from each
	 * list after them.
	 * @return how many combinations there were
	 */
	@SafeVarargs
	private int rows(StringBuilder sb, ArrayList<GrammarType> parts, ArrayList<GrammarType>... lists)
		throws IOException
	{
		if (parts.size() == lists.length)
		{
			sb.append(GrammarType.row(parts, given));
			return 1;
		}
		int count = 0;
		for (GrammarType gt : lists[parts.size()])
		{
			parts.add(gt);
			count += rows(sb, parts, lists);
			parts.remove(parts.size() - 1);
		}
		return count;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		ArrayList<GrammarType> list = lists.get(qName);
		if (list == null)
		{
			server = atts.getValue("server");
			return;
		}
		GrammarType gt = new GrammarType();
		for (String type : new String[] {"SH", "SL", "UH"})
		{
			if (atts.getValue(type) != null)
				gt.value.put(type, atts.getValue(type));
		}
		list.add(gt);
	}
}
