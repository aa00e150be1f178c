/*
 * Puts a graph algorithm into a document. execute looks the argument up in ALGORITHMS: a known key
 * is built by create and handed to install, and any other value, the empty default included, opens
 * a modal chooser. The chooser's checkboxes and browse buttons feed listener classes that receive
 * this action and its controls. After OK, directoryEnabled and fileEnabled both set means a plugin
 * class is loaded from a directory; otherwise the selected built-in key goes through create.
 * install runs preLoad, attach, reloadGraph and postLoad in that order.
 */
package de.telnetec.actions;

import app.ui.CheckBox;
import app.ui.ComboBox;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Puts a graph algorithm into the construction. The argument names the algorithm by its key
 * (BFS, Dijkstra, ...); without one a dialog lets the user choose a built-in algorithm, or a
 * plugin class from a directory.
 */
@Application
public class CreateGraphAlgorithm extends CindyAction {

    /**
     * Records plugin load failures at debug level.
     */
    static final Logger logger = Logger.getLogger(CreateGraphAlgorithm.class.getName());

    /** the built-in algorithms by key, in menu order */
    private static final Map<String, String> ALGORITHMS = new LinkedHashMap<String, String>();

    static {
        // Keys are what setArgument and the chooser use; values are class names loaded by
        // reflection in create, so a wrong name shows only when that key is used.
        ALGORITHMS.put("BFS", "de.telnetec.api.examples.BFS");
        ALGORITHMS.put("DFS", "de.telnetec.api.examples.DFS");
        ALGORITHMS.put("Dijkstra", "de.telnetec.api.examples.Dijkstra");
        ALGORITHMS.put("bellmanFord", "de.telnetec.api.examples.BellmanFord");
        ALGORITHMS.put("EulerTour", "de.telnetec.api.examples.EulerTour");
        ALGORITHMS.put("FordFulkerson", "de.telnetec.api.examples.FordFulkerson");
        // Two keys share one class; create passes true or false to its boolean constructor
        // depending on the key.
        ALGORITHMS.put("ExploreAdjMatrix(false)", "de.telnetec.api.examples.ExploreAdjacencyMatrix");
        ALGORITHMS.put("ExploreAdjMatrix(true)", "de.telnetec.api.examples.ExploreAdjacencyMatrix");
        ALGORITHMS.put("BipartiteMatching", "de.telnetec.visage.BipartiteMatching");
        ALGORITHMS.put("Turtle", "app.ui.TurtleGraphAlg");
    }

    /** whether the algorithm comes from a plugin directory instead of the built-in list */
    boolean directoryEnabled;

    /** whether a single class file in that directory is named */
    boolean fileEnabled;

    /**
     * The empty default matches no key, so without an argument execute opens the chooser.
     */
    private String algorithmName = "";

    public static Vector<String> getAlgorithmNames() {
        // A copy of the keys in insertion order; changing the vector leaves the map alone.
        return new Vector<String>(ALGORITHMS.keySet());
    }

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(Object arg) {
        // null becomes the empty string; a non-String argument fails the cast.
        algorithmName = arg == null ? "" : (String) arg;
    }

    @Override
    public final void execute(ViewPort port, boolean shiftDown) {
        Dispatcher dispatcher = port.document;
        // The match is exact and case-sensitive: "bellmanFord" is built directly, while
        // "BellmanFord" opens the chooser.
        if (ALGORITHMS.containsKey(algorithmName)) {
            install(dispatcher, create(algorithmName));
        } else {
            showChooser(port);
        }
    }

    /** A new instance of the built-in algorithm with this key. */
    static GraphAlgorithm create(String name) {
        try {
            // name must be a key of ALGORITHMS for this lookup to give a class name.
            Class<?> c = Class.forName(ALGORITHMS.get(name));
            // For example, "ExploreAdjMatrix(true)" contains "true", so it gives
            // ExploreAdjacencyMatrix(true), and the "(false)" key gives false.
            if (name.startsWith("ExploreAdjMatrix")) {
                return (GraphAlgorithm) c.getConstructor(boolean.class)
                        .newInstance(name.contains("true"));
            }
            // Every other algorithm needs a no-argument constructor that newInstance can call.
            return (GraphAlgorithm) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception carrying the key and the cause.
            throw new IllegalStateException("cannot create graph algorithm " + name, e);
        }
    }

    /**
     * The algorithm replaces the document's current one, as if it had been loaded. Its graph is
     * read from the construction before postLoad starts it.
     */
    static void install(Dispatcher dispatcher, GraphAlgorithm algorithm) {
        dispatcher.preLoad(algorithm);
        algorithm.attach(dispatcher);
        // The graph is read only after attach has given the algorithm the dispatcher and before
        // postLoad.
        algorithm.reloadGraph();
        dispatcher.postLoad(algorithm);
    }

    private void showChooser(final ViewPort port) {
        // Modal dialog owned by the nearest Frame above the port; setVisible later blocks until
        // the dialog is hidden.
        final JDialog dialog = new JDialog(
                (Frame) SwingUtilities.getAncestorOfClass(Frame.class, port),
                Messages.getString("creategraphalgorithm.title"), true);
        // the choices show their names (ListRenderer), the keys stay the items
        final ComboBox names = new ComboBox(true);
        // Every key is offered, in map order.
        for (String name : ALGORITHMS.keySet()) {
            names.addChoice(name);
        }
        // The key saved under visage.defaultAlgorithm is preselected only if it is a known key;
        // otherwise the combo box keeps its own first selection.
        String preset = Preferences.getProperty("visage.defaultAlgorithm", "");
        if (ALGORITHMS.containsKey(preset)) {
            names.selectText(preset);
        }
        final CheckBox directoryBox = new CheckBox(Messages.getString("creategraphalgorithm.directory"));
        // The directory field starts as the install directory plus separator plus "plugin".
        final JTextField pathField = new JTextField(
                de.telnetec.Application.getInstallDir() + File.separator + "plugin", 24);
        final JButton browseButton = new JButton(Messages.getString("creategraphalgorithm.browse"));
        final CheckBox fileBox = new CheckBox(Messages.getString("creategraphalgorithm.file"));
        final JTextField classField = new JTextField(24);
        final JButton classButton = new JButton(Messages.getString("creategraphalgorithm.browse"));

        // The flags are reset on each opening so a previous chooser's choices do not carry over,
        // and all plugin controls start disabled.
        directoryEnabled = false;
        fileEnabled = false;
        pathField.setEnabled(false);
        browseButton.setEnabled(false);
        fileBox.setEnabled(false);
        classField.setEnabled(false);
        classButton.setEnabled(false);

        directoryBox.addItemListener(new AlgorithmSourceListener(this, directoryBox, pathField,
                browseButton, names, fileBox, classField, classButton));
        fileBox.addItemListener(new AlgorithmFileToggleListener(this, fileBox, classField,
                classButton));
        // Both browse buttons read the directory from pathField; the last argument is the field
        // that receives the chosen path.
        browseButton.addActionListener(new LoadPluginsListener(this, pathField, dialog, pathField));
        classButton.addActionListener(new LoadPluginsListener(this, pathField, dialog, classField));

        JPanel rows = new JPanel(new GridLayout(0, 1));
        rows.add(names);
        rows.add(directoryBox);
        JPanel pathRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pathRow.add(pathField);
        pathRow.add(browseButton);
        rows.add(pathRow);
        rows.add(fileBox);
        JPanel classRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        classRow.add(classField);
        classRow.add(classButton);
        rows.add(classRow);

        JButton ok = new JButton(Messages.getString("OK"));
        JButton cancel = new JButton(Messages.getString("Cancel"));
        // A one-element array lets the OK lambda record approval, since captured locals must be
        // effectively final.
        final boolean[] approved = new boolean[1];
        ok.addActionListener(e -> {
            approved[0] = true;
            dialog.setVisible(false);
        });
        cancel.addActionListener(e -> dialog.setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancel);
        buttons.add(ok);

        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(new JLabel(Messages.getString("creategraphalgorithm.message")),
                BorderLayout.NORTH);
        dialog.getContentPane().add(rows, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(port);
        // Blocks here until OK or Cancel hides the dialog; closing it by the window frame leaves
        // approved false, so nothing is installed.
        dialog.setVisible(true);
        dialog.dispose();
        if (!approved[0]) {
            return;
        }

        GraphAlgorithm algorithm;
        // The plugin path is used only when both flags are set; a ticked directory without a
        // ticked file falls back to the combo box selection.
        if (directoryEnabled && fileEnabled) {
            algorithm = loadPlugin(pathField.getText(), classField.getText());
        } else {
            algorithm = create((String) names.getSelectedItem());
        }
        // null comes only from a failed loadPlugin; create throws instead.
        if (algorithm != null) {
            install(port.document, algorithm);
        }
    }

    /**
     * Loads the class in the file from the plugin directory; the path below the directory gives
     * the class name. Reports a failure in a message box and returns null.
     */
    private GraphAlgorithm loadPlugin(String directory, String classFile) {
        try {
            File dir = new File(directory);
            // For example, directory /home/u/plugin and file /home/u/plugin/my/Alg.class give
            // my/Alg.class, and so the class name my.Alg.
            String relative = dir.toPath().relativize(new File(classFile).toPath()).toString();
            String className = relative.replaceAll("\\.class$", "")
                    .replace(File.separatorChar, '.');
            // The parent loader is GraphAlgorithm's own, so the plugin sees the same
            // GraphAlgorithm type and the cast can succeed.
            URLClassLoader loader = new URLClassLoader(new URL[]{dir.toURI().toURL()},
                    GraphAlgorithm.class.getClassLoader());
            return (GraphAlgorithm) loader.loadClass(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            logger.debug("cannot load plugin " + classFile, e);
            JOptionPane.showMessageDialog(null, e.toString(),
                    Messages.getString("creategraphalgorithm.title"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    @Override
    public final int getLevel() {
        return 0;
    }
}
