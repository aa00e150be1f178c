/*
 * Reads the offline HTML documentation of the built-in script functions and turns it into
 * completion entries. The constructor fixes the documentation root, reads the stylesheet and the
 * alphabetic operator index, and starts a DocLoader thread when the index has content. loadEntries
 * walks every function class found by Reflect and finds that function's row in the index with a
 * regular expression, taking the link and a one-line summary from it. readPageSection then cuts
 * the linked section out of its page, reading each page through a cache. getEntries is
 * synchronized and loads only while the list is empty, so concurrent callers share one load.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Reflect;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyScriptFunction;
import de.telnetec.geometry.formula.Scope;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CindyDocParser {
	static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.CindyDocuParser");
	private String docRoot;
	/** Stays empty when the documentation is not installed; the entries then carry no pages. */
	private String indexHtml = "";
	/**
	 * Pages read so far, keyed by the whole link including its section anchor, so one page reached
	 * under two anchors is read twice.
	 */
	private Map<String, String> pageCache = new HashMap<>();
	private List<DocEntry> entries = new ArrayList<>();
	private String stylesheet;
	/** The folder of the documentation, below the resources or the program's folder. */
	private static final String DOCS = "Documentation/doc.telnetec.de/";

	public CindyDocParser() {
		// The documentation ships among the program's resources; an installed copy beside the
		// program is read when the resources hold none.
		URL shipped = Cindy.class.getClassLoader().getResource(DOCS);
		// The root ends with a slash, so resolvePath appends page names directly.
		docRoot = shipped != null ? shipped.toString() : "file:" + Application.getInstallDir() + "/" + DOCS;
		try {
			stylesheet = ExerciseFiles.readAllText(Cindy.class.getClassLoader().getResourceAsStream("autocomplete.css"));
			// If reading the stylesheet throws, the index is never read and stays empty, so no
			// loader thread starts.
			indexHtml = read("tiki-cindydoc.php@page=Alphabetic+Operator+Index.html");
		} catch (IOException e) {
			logger.log(Level.SEVERE, null, e);
		}
		if (indexHtml != null && !indexHtml.isEmpty())
			new Thread(new DocLoader(this)).start();
	}

	public final String getBaseUrl() {
		return docRoot;
	}

	public final synchronized List<DocEntry> getEntries() {
		// Loads lazily on the first call that finds the list empty. The background loader and the
		// completion list may ask at once: the later one waits for the whole list.
		if (entries.isEmpty())
			try {
				loadEntries();
			} catch (IOException e) {
				logger.log(Level.SEVERE, null, e);
			}
		return entries;
	}

	public final String getStylesheet() {
		return this.stylesheet;
	}

	private String resolvePath(String localPage) {
		return docRoot + localPage;
	}

	private String read(String localPage) throws IOException {
		try (InputStream in = new URL(resolvePath(localPage)).openStream()) {
			return new String(ExerciseFiles.readAllBytes(in), StandardCharsets.UTF_8);
		}
	}

	final void loadEntries() throws IOException {
		entries.clear();
		// Each class the lookup returns must carry a CindyScriptFunction annotation; only its
		// first name and its arity are used.
		for (Object found : Reflect
				.findServiceClasses(CindyScriptCompiler.class.getPackage().getName() + ".Term")) {
			Class<?> service = (Class<?>) found;
			CindyScriptFunction name = service.getAnnotation(CindyScriptFunction.class);
			FunctionEntry entry = new FunctionEntry(getBaseUrl(), stylesheet);
			String href = "";
			Pattern pattern = buildLinkPattern(name.names()[0]);
			Matcher matcher = pattern.matcher(this.indexHtml);
			// With no match the link stays empty, the entry gets no documentation, and its url is
			// the documentation root itself.
			if (matcher.find()) {
				href = matcher.group(1);
			}
			String content = readPageSection(href);
			String description = "";
			pattern = buildLinkPattern(name.names()[0]);
			matcher = pattern.matcher(this.indexHtml);
			if (matcher.find()) {
				// Group 2 is the summary text after the argument list, with inline tags removed.
				description = matcher.group(2).replaceAll("<.*?>", "").trim();
			}
			entry.setArity(name.arity());
			entry.setDocumentation(content);
			entry.setUrl(resolvePath(href));
			entry.setName(name.names()[0]);
			entry.setScope(Scope.Core);
			entry.setSummary(description);
			entries.add(entry);
		}
	}

	private String readPageSection(String link) throws IOException {
		String page;
		if (link.isEmpty())
			return "";
		// A non-empty link is expected in the form "page.html#id": the part before # names the
		// page and the part after it names the section anchor.
		String[] splitted = link.split("#");
		String localPage = splitted[0];
		String sectionId = splitted[1];
		if ((page = this.pageCache.get(link)) == null) {
			page = read(localPage);
			this.pageCache.put(link, page);
		}
		int section = -1;
		// The section runs from its anchor to the end of the page unless a rule below cuts it
		// short.
		if ((section = page.indexOf("<A NAME=\"" + sectionId + "\"></A>")) != -1) {
			page = page.substring(section, page.length());
			// cut the section off at the first horizontal rule
			int end = -1;
			// The forms are tried in this order and the first one present wins, not the nearest:
			// with "<HR>" at 50 and "<hr>" at 200, the section ends at 200.
			for (String rule : new String[] { "<hr>", "<hr />", "<HR>", "<HR />" }) {
				if ((end = page.indexOf(rule)) != -1) {
					break;
				}
			}
			if (end != -1) {
				page = page.substring(0, end);
			}
			// Links and line breaks are stripped, so the excerpt shows as plain formatted text.
			page = page.replaceAll("(?i)<a.*?>", "");
			page = page.replaceAll("(?i)<\\/a>", "");
			page = page.replaceAll("(?i)<br \\/>", "");
		} else {
			return "";
		}
		return page;
	}

	private static Pattern buildLinkPattern(String name) {
		StringBuilder pattern = new StringBuilder();
		// Group 1 captures the href in single quotes. The function name follows the link tag, then
		// come a parenthesized argument list, a space, and the summary up to "<br />" as group 2.
		pattern.append("<code><a (?:.*) href='(.*)' class(?:.*)>(?:\\s*)");
		pattern.append(name);
		pattern.append("<\\/a><\\/code>(?:\\s*)\\(.*\\) (.*)<br \\/>");
		return Pattern.compile(pattern.toString());
	}
}
