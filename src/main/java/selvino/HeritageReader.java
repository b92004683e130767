package selvino;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.sanskritlibrary.IOAssistance;
import org.sanskritlibrary.Regex;
import org.sanskritlibrary.huet.Configuration;
import org.sanskritlibrary.huet.Extraction;
import org.sanskritlibrary.huet.Extractions;
import org.sanskritlibrary.huet.GrammarType;
import org.sanskritlibrary.huet.HTMLParser;
import org.sanskritlibrary.huet.PadaStemRoot;
import org.sanskritlibrary.huet.ScreenScraper;
import org.sanskritlibrary.huet.Utils;
import org.sanskritlibrary.huet.Version1Fixup;

/**
 * Command-line driver; args[0] is the extraction ID, or "xx" to convert the version 1 sentence
 * files instead.
 */
public class HeritageReader {
	Configuration config;
	static public void main(String []args) 
		throws Exception
	{
		new HeritageReader(args);
	}
	public HeritageReader(String []args)
	throws Exception
	{
		// Whether to regenerate the morphID help page and the inflection tables.
		boolean createHelp = true;
		
		if (args.length == 0)
		{
			// Normal use needs an argument to know which document
			// to examine.
			System.out.println("You forgot the extraction ID\n");
			return;
		}
		// Checked before any configuration is loaded, so conversion needs none of the files below.
		if (args[0].equals("xx"))
		{
			// Convert the version 1 sentence files to XML and stop.
			System.out.println("Converting version 1");
			convertVersion1("/Users/user/Downloads/PT-sentences/");
			return;
		}
	
		// Where to find the encoders
		Utils.transcoderDirectory = "transcoders";

		// These are configuration files. Take a look to see what I've
		// done to make things work on my system, but you'll probably
		// need to tweak them for your installation.
		config = new Configuration("config.xml", ".");
		Extractions extractions = new Extractions("extractions.xml");
		if (createHelp)
		{
			// Step 1: make an HTML table with the morphIDs
			BufferedWriter bw = IOAssistance.openWriter("helpmorphids.html");
			
			// Doesn't have to be this string. If your pages are
			// UTF-8, then the VM default is this anyway.
			bw.write("<html><head>"
				+ "<meta http-equiv='content-type' content='text/html;charset=UTF-8' />"
				+ "<title></title>"
				+ "</head><body>");
			
			// For debugging purposes. Any nominal/indeclinable forms
			// that can't be decoded into your local attributes should
			// be written to here.
			GrammarType.rejected = IOAssistance.openWriter("rejected.txt");
			
			if (!GrammarType.debugHTML)
			{
				// Nominals and indeclinables are skipped while debugging the HTML.
				bw.write(config.getNominals());
				bw.write(config.getIndeclinables());
			}
			bw.write(config.getVerbs());
			// Closed only after all three configuration calls, any of which may write rejected
			// forms.
			GrammarType.rejected.close();
			bw.write("\n</body></html>");
			bw.close();
			
			// Some simple stats.
			System.out.format("%d nouns + %d indeclinables + %d verbs = %d\n", 
				GrammarType.totalNouns,
				GrammarType.totalIndeclinables,
				GrammarType.totalVerbs,
				GrammarType.totalNouns+GrammarType.totalIndeclinables+GrammarType.totalVerbs);
			System.out.format("%d legal, %d rejected, %d duplicates = %d\n", 
				GrammarType.legal,
				GrammarType.constraintFailed,
				GrammarType.duplicates,
				GrammarType.legal+GrammarType.constraintFailed+GrammarType.duplicates);
	
			// Step 2: Process the HTML file to make objects out of each line
			HTMLParser hp = new HTMLParser("helpmorphids.html");
	
			// Step 3: Persist the hp structure to save restarting the above
			// every time.
			FileOutputStream fos = new FileOutputStream("morphids.obj");
			// Writing hp this way requires HTMLParser and everything it holds to be Serializable.
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(hp);
			oos.close();
		
			// Report how many duplicates were removed.
			System.out.format("#duplicates removed: %d\n", GrammarType.duplicates);
	
			// Copy the two maps we'll care about to the master
			// configuration.
			config.tagMapSHtoSL = hp.getSHtoSL();
			config.tagMapSHtoUH = hp.getSHtoUH();
		
			
			// Step 4: Use a template and the maps we just built
			// to create the inflection table.
			InflectionTemplate it = new InflectionTemplate("inflectionTemplate.xml", 
				config, extractions.getExtraction(args[0]).inputEncoding);
			
			// Generate the tables. We need the table names, and since
			// the encoding (UH versus non-UH) isn't known from the
			// namespace, we need to explicitly pass that.
			it.createTable("inflectionsSH.html", "SH", false);
			it.createTable("inflectionsSL.html", "SL", false);
			// Only the UH table is flagged as using Sanskrit text.
			it.createTable("inflectionsUH.html", "UH", true);
		}
		
		// Step 5: This is where things really start to happen
		ScreenScraper master = new ScreenScraper(config);
		// The times printed before and after the scrape bracket its run.
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		System.out.println(dateFormat.format(date));

		// Use Extractions instead of args directly because then we
		// don't have to specify displayencoding, etc. We then tell the
		// screen scraper about the extraction using setCorpus().
		Extraction extraction = extractions.getExtraction(args[0]);
		
		// Set the encoding used for display.
		PadaStemRoot.targetEncoding = extraction.displayEncoding;
		
		master.setCorpus(args[0]);
		master.doScreenScrape(extraction);
		dateFormat = new SimpleDateFormat("HH:mm:ss");
		date = new Date();
		System.out.println(dateFormat.format(date));
		// Write a report about the words we found that didn't make
		// it into the database.
		ArrayList<String> notMapped = master.getNotMapped();
		for (String s: notMapped)
		{
			System.out.println(s);
		}
	}
	
	private void convertVersion1(String dir)
		throws Exception
	{
		Hashtable<String, Boolean> found = new Hashtable<String, Boolean>();
		Regex sentenceRegex = new Regex("", "PT-sentence-(\\d+)");
		// dir must end in a separator: "/a/b/" gives "/a/b/xml".
		String xmlDirectory = String.format("%sxml", dir);
		// Create the output directory if it does not exist
		File xmlDirectoryFile = new File(xmlDirectory);
		xmlDirectoryFile.mkdirs();
		
		// List the input folder
		File directory = new File(dir);
		// dir must be an existing directory; listFiles returns null otherwise.
		File[] files = directory.listFiles();
		for (File file : files) {
			String filename = file.getName();
			Version1Fixup version1 = null;
			if (filename.endsWith(".txt")) {
				try {
			      version1 = new Version1Fixup(file.getAbsolutePath(), 
			                    "roman", "SL", "1.0");
				}
				catch(Exception ex) {
					// Files that fail to parse are never added to found, so they show up as "u" in
					// the index.
					System.out.format("%s not well-formed\n", filename);
					continue;
				}
			}
			else {
				continue;
			}
			sentenceRegex.reset(filename);
			// A .txt file whose name lacks the sentence number is parsed but neither written nor
			// counted.
			if (sentenceRegex.find()) {
				String number = sentenceRegex.getGroup(1);
				found.put(number, true);
				String outfile = String.format("%s/sentence%s.xml", xmlDirectory, number);
				BufferedWriter bw = IOAssistance.openWriter(outfile);
				String xml = version1.getXML();
				bw.write(xml);
				bw.close();
			}
		}
		ArrayList<Integer> sorted = new ArrayList<Integer>();
		// Hashtable keys come back in no set order, so they are parsed and sorted numerically,
		// which also puts 10 after 9.
		Enumeration<String> keys = found.keys();
		while (keys.hasMoreElements()) {
			String number = keys.nextElement();
			// Group 1 matches only digits, so parseInt fails only on a number beyond int range.
			sorted.add(Integer.parseInt(number));
		}
		Collections.sort(sorted);
		// "d" marks a sentence that was converted, "u" one that is missing
		StringBuilder sb = new StringBuilder();
		// Builds one marker per sentence number from 1 up to the highest found, so position k
		// stands for sentence k. Example: sentences 1, 2 and 5 give "dduud". Numbers past the
		// highest get no marker.
		int current = 1;
		for (Integer n : sorted) {
			for (; n > current; current++) {
				sb.append("u");
			}
			sb.append("d");
			current++;
		}
		String outfile = String.format("%s/indexSupp.txt", xmlDirectory);
		BufferedWriter bw = IOAssistance.openWriter(outfile);
		bw.write(sb.toString());
		bw.close();
	}
}
