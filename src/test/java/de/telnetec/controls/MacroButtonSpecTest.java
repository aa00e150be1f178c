/*
 * Checks macro buttons made from a construction. Two tests need no window:
 * ExerciseFiles.quoteString must make CindyFunctionFactory count the construction as one tool
 * inside a semicolon-separated toolset, and unquoteString must give the same text back. Two window
 * tests share the class-wide home. One loads a macro file through the command queue, then paints,
 * presses and deletes the toolbar ImageButton labelled with the script. The other opens the Make
 * Button dialog, checks its preview for red and compares the kernel count. Two depth-first find
 * helpers look components up by class or by label.
 */
package de.telnetec.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.BaseJob;
import app.ui.ImageButton;
import app.ui.PortActionJob;

import de.telnetec.Application;
import de.telnetec.MainWindowFixture;
import de.telnetec.SampleConstruction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job: macro buttons made from a construction. The construction text is quoted into the button's
 * toolset entry, so its semicolons and quotes do not split the toolset. Needs a display for the
 * main window (run under Xvfb).
 */
class MacroButtonSpecTest {

    @BeforeAll
    static void loadPreferences() {
        Preferences.loadDefaults();
    }

    @Test
    void aQuotedConstructionStaysOneToolOfTheToolset() {
        // The text holds three semicolons, a newline and backslash-escaped quotes, and one
        // semicolon sits inside the caption's quotes, so splitting the unquoted text on semicolons
        // would cut it into several pieces.
        String construction = "A=FreePoint([0,0,1]);\nA.caption=\"say \\\"hi\\\"; now\";";
        String button = "actions.MacroButton(" + ExerciseFiles.quoteString(construction) + ")";
        assertEquals(1, CindyFunctionFactory.countFunctions(button));
        // With one tool on each side of the button the count is three: the toolset's own
        // semicolons still separate tools, the quoted ones do not.
        assertEquals(3, CindyFunctionFactory.countFunctions(
                "actions.CopyTool;" + button + ";actions.LoadMacros"));
    }

    @Test
    void aConstructionWithAnEscapedBackslashComesBackFromItsQuotedForm() {
        // The caption holds an escaped backslash, two backslash characters in the text, which the
        // round trip must not collapse into one.
        String construction = "A=FreePoint([0,0,1]);\nA.caption=\"a\\\\b\";";
        assertEquals(construction, ExerciseFiles.unquoteString(ExerciseFiles.quoteString(construction)));
    }

    /**
     * Static, so JUnit creates one folder for the whole class and every window test starts on the
     * same home.
     */
    @TempDir
    static File home;

    /**
     * A macro file's action script becomes a toolbar button whose icon shows the script's
     * construction; a press adds that construction, and the button's delete action removes the
     * script again.
     */
    @Test
    void aLoadedMacroButtonAddsItsConstruction() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ApplicationWindow window = MainWindowFixture.start(home);
        Dispatcher d = window.getDispatcher();
        // The same text is the label that find looks for and the argument of the delete action
        // below, so all three must match exactly.
        String source = "(\"M\"):=FreePoint([-3.0+i*0.0,-2.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"N\"):=FreePoint([-1.0+i*0.0,-2.0+i*0.0,1.0+i*0.0]);\n"
                + "(\"c\"):=CircleMP(\"M\",\"N\");";
        File file = new File(home, "circle.cdym");
        // source.lines() gives three lines, so the file gets one quoted appendScript call per line
        // between newScript and endScript.
        Files.writeString(file.toPath(), "//Cindy-2.9 build 1901\n"
                + "kernel.newScript(\"customActionScripts\",\"Circle\");\n"
                + source.lines().map(l -> "kernel.appendScript(" + ExerciseFiles.quoteString(l) + ");\n")
                        .collect(Collectors.joining())
                + "kernel.setCompiler(\"de.telnetec.parser.CdyCompiler\");\nkernel.endScript();\n");
        // what Script > Load macros does with the chosen file
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                ExerciseFiles.loadFromSource(d, file, false, new Hashtable());
                Application.getInstance().refreshMenus();
            }
        });
        // The command queue and the event thread are drained twice in turn, so work that one of
        // them hands to the other after the first round is also done before the button is looked
        // up.
        MainWindowFixture.flush();
        EventQueue.invokeAndWait(() -> { });
        MainWindowFixture.flush();
        EventQueue.invokeAndWait(() -> { });

        ImageButton button = find(window.getFrame(), source);
        // TYPE_INT_RGB has no alpha: pixels the button leaves unpainted stay black (0, 0, 0) and
        // never count as red.
        BufferedImage icon = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> button.paint(icon.createGraphics()));
        boolean red = false;
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                Color c = new Color(icon.getRGB(x, y));
                // A pixel counts when red is above 200 and green and blue are below 60: (255, 0,
                // 0) counts, a pale (255, 128, 128) does not; once set, red stays true.
                red |= c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
            }
        }
        assertTrue(red, "the icon shows the red points of the construction");

        EventQueue.invokeAndWait(() -> {
            // The listener methods are called directly on the event thread, a left-button press at
            // (5, 5) and then a release, instead of posting events to the queue.
            button.mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            button.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        MainWindowFixture.flush();
        // c is the circle CircleMP makes from M and N, the last line of the script.
        assertTrue(d.construction.getElement("c") instanceof de.telnetec.geometry.PGConic);

        // The key quotes source the same way the file did, so it names the button's tool; executed
        // directly rather than queued, its effect is visible to the next line.
        d.modeFactory.getAction("actions.DeleteToolFromToolbar(" + ExerciseFiles.quoteString(source) + ")")
                .execute(window.getViewPort(), false);
        assertTrue(d.getScriptAssignments().getScriptList("customActionScripts").isEmpty());
    }

    /**
     * Edit > Make Button from Construction... shows the construction in its dialog's preview, and
     * the kernel that draws the preview is shut down again.
     */
    @Test
    void theMakeButtonDialogPreviewsTheConstructionAndShutsItsKernelDown() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ApplicationWindow window = MainWindowFixture.start(home);
        Dispatcher d = window.getDispatcher();
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                ExerciseFiles.loadConstruction(d, SampleConstruction.TWO_POINTS_AND_A_LINE);
                d.construction.selectAll();
            }
        });
        MainWindowFixture.flush();
        // Counted after the load and before the action, so equality afterwards means the preview's
        // kernel is gone again.
        int kernels = Dispatcher.kernels.size();
        // Unlike the delete above, this action runs as a queued job, and the dialog it opens is
        // found by polling.
        Application.commandQueue.enqueue(PortActionJob.create(
                d.modeFactory.getAction("actions.MakeButtonFromClipboard()"), window.getViewPort(), false, d));
        JDialog dialog = null;
        // Polls every 50 ms for up to 20 seconds for a showing dialog titled exactly "Make
        // Button"; if none shows, dialog stays null and the find below fails.
        for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Make Button".equals(((JDialog) w).getTitle())) {
                    dialog = (JDialog) w;
                }
            }
        }
        MainWindowFixture.flush();
        assertEquals(kernels, Dispatcher.kernels.size());
        // The preview is the first Settings component found depth-first; its icon must be an
        // ImageIcon over a BufferedImage or the casts throw.
        Settings preview = find(dialog, Settings.class);
        BufferedImage image = (BufferedImage) ((ImageIcon) preview.getIcon()).getImage();
        boolean red = false;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                red |= c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
            }
        }
        dialog.dispose();
        assertTrue(red, "the preview shows the red points of the construction");
    }

    /** The first component of the kind in the container. */
    private static <C extends Component> C find(Container parent, Class<C> kind) {
        // Pre-order: a matching container is returned before anything inside it is looked at; null
        // when nothing matches.
        for (Component c : parent.getComponents()) {
            if (kind.isInstance(c)) {
                return kind.cast(c);
            }
            if (c instanceof Container) {
                C k = find((Container) c, kind);
                if (k != null) {
                    return k;
                }
            }
        }
        return null;
    }

    /** The toolbar button labelled with the given text. */
    private static ImageButton find(Container parent, String label) {
        for (Component c : parent.getComponents()) {
            if (c instanceof ImageButton && label.equals(((ImageButton) c).getLabel())) {
                return (ImageButton) c;
            }
            if (c instanceof Container) {
                ImageButton b = find((Container) c, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
