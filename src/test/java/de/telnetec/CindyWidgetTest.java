/*
 * Tests the textbook widget host. task builds a zipped file holding a segment PQ of length 3 and
 * an Init script that stores the input and, on check, sets a score and sends a checked command.
 * One test runs the host's main on that file with input 3 and reads what it prints. The other
 * opens the editor and an instance and inspects their Swing components. find walks a component
 * tree recursively to collect the components of one kind.
 */
package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

import hosts.WidgetHost;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.CBookWidgetInstanceIF;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The textbook host's part: a task whose Init script answers the host's "input" and "check"
 * commands is scored, tells the host its result and is handed on through its state; the editor
 * shows its options and the view of the launch data.
 */
class CindyWidgetTest {

    /** A segment of length 3; the input "3" solves the task. */
    private static byte[] task() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The construction and the script sit under fixed paths in the zip, and the script's
            // entry path places it under Init.
            zip.putNextEntry(new ZipEntry("private/de.telnetec/construction.cdy"));
            zip.write(("(\"P\"):=FreePoint([0.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
                    + "(\"Q\"):=FreePoint([3.0+i*0.0,0.0+i*0.0,1.0+i*0.0]);\n"
                    + "(\"s\"):=Segment(\"P\",\"Q\");\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("private/de.telnetec/scripts/Init/0/Init.cs"));
            // answer starts empty, and the input command's value reaches it through params_1_2. On
            // check, the score is 10 only when answer is "3", and the checked command carries the
            // answer, the distance from P to Q and whether the task is solved.
            zip.write(("answer = \"\";\n"
                    + "receiveXWidgetCommand(cmd, params) := (\n"
                    + "  if(cmd == \"input\", answer = params_1_2);\n"
                    + "  if(cmd == \"check\",\n"
                    + "    setscore(if(answer == \"3\", 10, 0));\n"
                    + "    sendxwidgetcommand(\"checked\", [[\"answer\", answer], [\"length\", |P, Q|],"
                    + " [\"solved\", answer == \"3\"]]);\n"
                    + "  );\n"
                    + ");\n").getBytes(StandardCharsets.UTF_8));
        }
        // The archive is read only after the try block has closed the zip stream, since closing
        // writes the zip's central directory; without it the bytes would not form a complete
        // archive.
        return bytes.toByteArray();
    }

    @Test
    void hostScoresASolvedInputAndHandsTheStateOn(@TempDir Path dir) throws Exception {
        Preferences.headless = true;
        Path file = dir.resolve("task.cdy");
        Files.write(file, task());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is replaced so that everything WidgetHost.main prints is captured, and
        // the finally block puts it back even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // The arguments are the task file and the input 3, which the printed answer=3
            // reflects.
            WidgetHost.main(new String[] {file.toString(), "3"});
        } finally {
            System.setOut(stdout);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed.contains("widget sends checked {"), printed);
        assertTrue(printed.contains("answer=3"), printed);
        // a number and a truth value reach the host as their Java values
        assertTrue(printed.contains("length=3.0") && printed.contains("solved=true"), printed);
        // The score is 10 because the answer is 3. The leading newline makes each match start a
        // line, and the restored line shows that the score survives the hand-on through the state.
        assertTrue(printed.contains("\nscore 10 PASSED"), printed);
        assertTrue(printed.contains("\nrestored score 10 PASSED"), printed);
    }

    @Test
    void editorShowsItsOptionsAndTheLaunchDataAndTheInstanceKeepsItsCheckButton() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Preferences.headless = true;
        CBookContext context = WidgetHost.context();
        CindyWidget widget = new CindyWidget();

        CindyWidgetEditor editor = (CindyWidgetEditor) widget.getEditor(context);
        // find is recursive, so check boxes nested in panels count as well.
        assertEquals(2, find(editor.asComponent(), JCheckBox.class).size());
        JFrame frame = new JFrame("editor");
        frame.getContentPane().add(editor.asComponent());
        frame.setSize(400, 400);
        frame.setVisible(true);
        try {
            ((CBookWidgetEditIF) editor).setLaunchData(WidgetHost.launchData(task()));
            long end = System.currentTimeMillis() + 10000;
            // The view gets its width only after the frame has laid it out, so the test polls for
            // up to 10 s.
            while (editor.portView.getWidth() == 0 && System.currentTimeMillis() < end)
                Thread.sleep(20);
            assertTrue(editor.portView.isShowing() && editor.portView.getWidth() > 0);
            assertTrue(editor.port.construction.getElement("Q") != null);
        } finally {
            frame.dispose();
        }

        CBookWidgetInstanceIF instance = widget.getInstance(context);
        instance.init();
        // An empty map is passed as the state, so the instance starts fresh.
        instance.setLaunchData(WidgetHost.launchData(task()), Collections.<String, Number>emptyMap());
        boolean check = false;
        // check becomes true if any visible button carries the localized check text, and |= keeps
        // it true once seen.
        for (AbstractButton b : find(instance.asComponent(), AbstractButton.class))
            check |= b.getText().equals(Messages.getString("widget.check")) && b.isVisible();
        assertTrue(check);
    }

    private static <T> List<T> find(Container c, Class<T> kind) {
        List<T> found = new ArrayList<>();
        // getComponents lists only direct children. The recursion reaches nested ones, and a match
        // that is itself a container is searched too.
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k))
                found.add(kind.cast(k));
            if (k instanceof Container)
                found.addAll(find((Container) k, kind));
        }
        return found;
    }
}
