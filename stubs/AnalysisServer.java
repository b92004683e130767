// A stand-in for the morphological analysis web server that the screen scraper reads; it is no
// analyser, it looks each word up in a lexicon file: a line an analysis, "pada stem root SH-tag"
// separated by tabs, in slp1.
// Run as: java stubs/AnalysisServer.java [port] [lexicon], by default 8090 and stubs/lexicon.txt.
// GET /analyse?text=<slp1 words separated by spaces> answers an HTML page with a row
// <tr><td>pada</td><td>stem</td><td>root</td><td>SH tag</td></tr> for each analysis of each word.
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public class AnalysisServer
{
	public static void main(String []args)
		throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		List<String> lexicon = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/lexicon.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/analyse", exchange -> {
			String text = "";
			for (String param : exchange.getRequestURI().getRawQuery().split("&"))
			{
				if (param.startsWith("text="))
					text = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8);
			}
			StringBuilder sb = new StringBuilder("<html><body><table>\n");
			for (String word : text.split(" "))
			{
				for (String line : lexicon)
				{
					String []fields = line.split("\t");
					if (fields[0].equals(word))
						sb.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n",
							(Object[]) fields));
				}
			}
			byte []page = sb.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		System.out.format("Analysis server stand-in on port %d\n", port);
	}
}
