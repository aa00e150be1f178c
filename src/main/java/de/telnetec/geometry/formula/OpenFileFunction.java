/*
 * Opens a file for UTF-8 writing under the script's load directory and returns a buffered
 * PrintWriter wrapped in an ObjectValue. The directory comes from the loaddirectory symbol, with
 * "." used when that symbol is absent or empty. The name is resolved against the directory and
 * rejected if its canonical path lies outside it. Failures give warnings and the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

@CindyScriptFunction(names = { "openfile" }, arity = 1)
public class OpenFileFunction extends FormulaNode {

    public OpenFileFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    // Compared with the requested name; a match returns the placeholder without opening anything.
    // While this field holds its initial value, an empty name matches.
    private String currentPath = "";

    // Holds the stream of the most recently opened file, which the returned writer writes through.
    private FileOutputStream fos;

    @Override
    public final MathValue execute() {
        if (args[0].isMissing())
            return Placeholder.INSTANCE;

        MathValue a0;
        // type 13: string
        if ((a0 = args[0].execute()).getType() == 13) {

            StringValue sLD = compiler.symbolTable.lookup("loaddirectory", StringValue.class, null);
            String lD = (sLD == null || "".equals(sLD.value) ? "." : sLD.value);

            if (!currentPath.equals(a0.getText())) {
                String filename = a0.getText();

                System.err.println(lD);

                File datain = new File(lD, filename);
                try {

                    // Canonical paths resolve ".." and symbolic links, so "a/../../x" ends up
                    // above the base and fails the prefix test. Path.startsWith compares whole
                    // name elements.
                    File base = new File(lD, ".").getCanonicalFile();
                    if (!datain.getCanonicalFile().toPath().startsWith(base.toPath())) {
                        throw new IOException("File lies outside the load directory: " + filename);
                    }

                    // Opening truncates any existing file of that name.
                    fos = new FileOutputStream(datain);
                    OutputStreamWriter fw = new OutputStreamWriter(fos, "UTF-8");
                    PrintWriter pw = new PrintWriter(new BufferedWriter(fw));

                    return new ObjectValue(pw);

                } catch (Exception ex) {
                    warn("DATA SAVE ERROR in export(): " + ex.getMessage());
                    warn("Cannot load " + datain.getAbsoluteFile());
                    System.err.println(ex);
                    return Placeholder.INSTANCE;
                }

            }

            return Placeholder.INSTANCE;
        }

        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
