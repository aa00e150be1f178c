/*
 * Script function load reads the whole text of a file or URL into a string value. A path starting
 * with http:, https:, ftp: or file: is opened as a URL. Any other path is prefixed with the
 * loaddirectory variable, when that exists, and read as a file. Any failure is printed to stderr,
 * and the new string value is returned without its text assigned.
 */
package de.telnetec.geometry.formula;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="load", arity=1)
public class LoadFile extends FormulaNode {
  private String lastPath = "";
  private InputStream stream;
  
  public LoadFile(CindyScriptCompiler compiler) {
    super(compiler);
    new Vector();
  }
  
  @Override
  public final MathValue execute() {
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue arg;
    // Only an argument of type 13 is loaded; any other type is reported as a mismatch and yields
    // the placeholder.
    if (((arg = args[0].execute()).getType() == 13)) {
      // A path equal to lastPath skips loading and falls through to the placeholder at the end.
      if (!(this.lastPath.equals(arg.toText()))) {
        StringValue stringValue;
        String path = arg.toText();
        // Paths with one of these schemes are loaded as URLs, everything else as a file.
        boolean isUrl = false;
        {
          if (path != null) {
            String[] schemes = {"http", "https", "ftp", "file"};
            for (int index =0; index<4; index++) {
              String scheme = schemes[index];
              if (path.startsWith(scheme+":")) {
                isUrl = true;
                break;
              }
            }
          }
        }
        Object o = null;
        stringValue =  new StringValue(this.compiler);
        if (isUrl) {
          try {
            o = new URL(path);
          } catch (MalformedURLException e) {
            System.err.println("FILE LOAD ERROR");
            System.err.println(e);
          }
        } else {
          StringValue dir = this.compiler.symbolTable.lookup("loaddirectory", StringValue.class, null);
          // The directory is joined without a separator: loaddirectory "data/" and path "a.txt"
          // give "data/a.txt", but "data" gives "dataa.txt".
          String dirName = (dir == null) ? "" : dir.value;
          o = new File(dirName + path);
        }
        try {
          System.out.println("file = " +  o);
          if (o instanceof File) {
            this.stream = new FileInputStream((File) o);
          } else if (o instanceof URL) {
            this.stream = ((URL) o).openStream();
          } else if (o instanceof String) {
            this.stream = new StringBufferInputStream((String) o);
          } else {
            throw new FileNotFoundException(
              "Could not create Stream for " +  o);
          }
          BufferedInputStream bis = new BufferedInputStream(this.stream);
          // Content is always decoded as UTF-8, whatever the source.
          BufferedReader br = new BufferedReader(new InputStreamReader(bis, "UTF8"));
          StringBuilder content = new StringBuilder(65536);
          String line;
          String separator = "";
          // readLine drops line terminators and lines are rejoined with "\n", so "a\r\nb\n"
          // becomes "a\nb".
          while ((line = br.readLine()) != null) {
            content.append(separator).append(line);
            separator = "\n";
          }
          String text = content.toString();
          stringValue.value = text;
        } catch (Exception e) {
          System.err.println("FILE LOAD ERROR");
          System.err.println(e);
        } finally {
          // The stream is closed and the field cleared even after an error, so no open stream is
          // kept between calls.
          if (this.stream != null) {
            try {
              this.stream.close();
            } catch (Exception e) {
              System.err.println(e);
            }
            this.stream = null;
          }
        }
        return stringValue;
      }
    } else {
      reportTypeMismatch();
    }
    return Placeholder.INSTANCE;
  }
}
