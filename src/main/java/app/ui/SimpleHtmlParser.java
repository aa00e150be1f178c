package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This is just a simple HTML parser, something that extracts the
 * constructions from applet tags in HTML.
 */

public final class SimpleHtmlParser {

	private static final Logger LOG = Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");

	private Reader reader;
	private String documentBase;
	private AppletContainer appletParams;
	private int current;
	
	public SimpleHtmlParser(Reader reader, String documentBase) {
		this.reader = reader;
		this.documentBase = documentBase;
	}
	
	private String paramName;
	private String paramValue;
	
	/**
	 * Appends the text between applets as string sources and each applet as a container source, in
	 * document order.
	 */
	public final void parse(ArrayList<AppletSource> sources) throws IOException {
		int state = 0;
		StringBuilder buffer = new StringBuilder();
		StringBuilder word = new StringBuilder();
		boolean commentCandidate = false;
		boolean hyphen = false;
		
		/* states:
		 * 		0 => in text
		 * 		1 => in applet definition (until closing tag)
		 * 		2 => in applet body (after closing tag)
		 *      3 => in (intermediate, parameter definition until closing tag)
		 * 		4 => in /applet (waiting for closing tag
		 */
		
		current = reader.read(); // Read first character
		
		LOG.debug("Reading file");
		while (current != -1) {
			switch (state) {
				// Outside applets 
				case 0 : 
					if (current == '<') {
						// Possibly beginning of an applet definition
						// read the next word into `word'
						word = new StringBuilder();
						word.append((char)current);
						current = reader.read();

						// The tag and any whitespace go into word, so a tag that is not recognised
						// can be copied back into the text unchanged.
						String wordString = readWord(word);
						// Check if this was an applet start tag
						if (wordString.equalsIgnoreCase("applet")) {
							state = 1; // Go to attribute mode
							appletParams = new AppletContainer(documentBase);
							// The text read so far is flushed before the applet, which keeps
							// sources in order.
							sources.add(new AppletSource(buffer.toString()));
							buffer = new StringBuilder();							
						}
						// If not, check for a comment
						else if (wordString.equals("!")) {
							buffer.append(word);
							buffer.append("--");
							commentCandidate = true;
						} else {
							// If that's all not, simply append to buffer
							buffer.append(word);
						}
					} else {
						// Check for comment
						if (commentCandidate && current == '>') {
							// Found end of comment
							buffer.append("--");
							commentCandidate = false;
						}
						else if (current == '-' && !hyphen) { // possible comment
							hyphen = true;
						} else if (current == '-') {
							commentCandidate = false;
						} else {
							hyphen = false;
						}
						// Otherwise copy read character into buffer
						buffer.append((char)current);
						current = reader.read();
					}
					break;
					
					// Inside applet definition
				case 1 :

					if (current == '>') {
						// End of applet definition 
						state = 2; // go to applet body
						current = reader.read();
					} else {
						// Get the next attribute
						String s = readWord(word);
						LOG.debug("inside parameter " + s);
						String value = readAttributeValue();
						
						// A name without '=' gets the value "invalid".
						appletParams.setAttribute(s, value);
					}
					break;
					
					// inside applet body
				case 2 :
					if (current == '<') {
						word = new StringBuilder();
						word.append((char)current);
						current = reader.read();
						String s = readWord(word);
						if (s.equalsIgnoreCase("param")) {
							state = 3;
						} else if (s.equalsIgnoreCase("/applet")) {
							state = 4;
						} else {
							appletParams.appendBody(word.toString());
						}
						
					} else {
						appletParams.appendBody(String.valueOf((char)current));
						current = reader.read();
					}
					break;
					
					// Inside param 
				case 3 :
					if (current == '>') {
						// end of parameter definition
						System.out.println("paramName = " + paramName);
						System.out.println("paramValue = " + paramValue);
						if (paramName != null && paramValue != null) {
							appletParams.setParam(paramName, paramValue);
							paramName = null;
							paramValue = null;
						}
						state = 2;
						nextChar();
					} else {
						String s = readWord(word);
						LOG.debug("read s = " + s);
						if (s.equalsIgnoreCase("name"))
							paramName = readAttributeValue();
						else if (s.equalsIgnoreCase("value"))
							paramValue = readAttributeValue();
						// Skips an '=' that readAttributeValue left behind when it returned
						// "invalid".
						if (current == '=')
							current = reader.read();
					}
					break;
					
					// "waiting for /applet"
					// Looking for end tag
				case 4 :
					if (current == '>') {
						state = 0;
						sources.add(new AppletSource(appletParams));
						nextChar();
					} else {
						current = reader.read();
					}
					break;
					
			}
		}
		LOG.debug("Cleaning up");
		LOG.debug("state = " + state);
		// clean up remaining characters in buffer
		switch (state) {
			case 0 :
				LOG.debug("adding buffer = " + buffer);
				sources.add(new AppletSource(buffer.toString()));
				break;
		}
	}
	
	/**
	 * Quotes toggle unless preceded by a backslash, and the backslash is kept. Outside quotes, the
	 * value ends at whitespace or '>'. Example: ="a b"/ yields a b, because the surrounding quote
	 * and the trailing "/ are removed.
	 */
	private String readAttributeValue() throws IOException {
		String result = null;
		boolean inquotes = false;
		boolean prevbs = false;
		
		skipWhitespace();
		if (current != '=') {
			return "invalid";
		}
		nextChar();

		StringBuilder b = new StringBuilder();
		while (current != -1 && (inquotes || (!Character.isWhitespace((char)current) && current != '>'))) {
			if (current == '"' && !prevbs) {
				inquotes = !inquotes;
			}
			prevbs = (current == '\\');
			b.append((char)current);
			current = reader.read();
		}
		result = b.toString();
		if (result.startsWith("\"")) result = result.substring(1);
		if (result.endsWith("\"/")) result = result.substring(0, result.length()-2);
		else if (result.endsWith("\"")) result = result.substring(0,result.length()-1);
		
		return result;		
	}
	
	private void nextChar() throws IOException {
		current = reader.read();
		skipWhitespace();
	}
	
	private void skipWhitespace() throws IOException {
		while (Character.isWhitespace((char)current)) {
			current = reader.read();
		}
	}
	
	/**
	 * Leading whitespace goes only into first. The returned word stops at whitespace, '>', '=' or
	 * end of input, none of which is consumed. Example: "<  param x" gives first "<  param" and
	 * returns "param".
	 */
	private String readWord (StringBuilder first) throws IOException {
		StringBuilder b = new StringBuilder(10);

		while (current != -1 
				&& current != '>' 
				&& current != '=' 
				&& Character.isWhitespace((char)current)) {
			first.append((char)current);
			current = reader.read();
		}
		while (current != -1 
				&& current != '>' 
				&& current != '=' 
				&& !Character.isWhitespace((char)current)) {
			first.append((char)current);
			b.append((char)current);
			current = reader.read();
		}
		
		return b.toString();
	}
}
