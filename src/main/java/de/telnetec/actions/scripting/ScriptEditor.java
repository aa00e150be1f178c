/*
 * Builds and drives the script editing panel. A text pane with a line number ruler sits in a
 * scroll pane, below a toolbar holding the name field, the tab size, font size and language
 * combos, and the switch, interrupt, play and help buttons. Tree selection changes arrive through
 * handle(oldKey, ...), which hands a SetScriptRunnable to the event thread to load the new entry.
 * Compile results arrive through handle(script, compiled), whose ScriptStep gets this editor. Name
 * edits and language choices leave through textListeners and indexListeners, which the focus and
 * combo listeners walk.
 */
package de.telnetec.actions.scripting;

import app.ui.TextAreaWrapper;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.api.scripting.ScriptListener;
import de.telnetec.api.scripting.ScriptStep;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionComponent;
import app.ui.ComboBox;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.InputField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.log4j.Logger;

public final class ScriptEditor implements PairHandler, ScriptListener {
    private static final Logger logger = Logger
            .getLogger("de.telnetec.actions.scripting.ScriptEditor");
    /**
     * Row header for the pane; its width must be updated after a font change.
     */
    final LineNumberRuler lineNumbers;
    JTextPane textPane;
    InputField scriptField;
    /**
     * scriptChooser holds one extension per compiler in dispatcher order, so its selected index is
     * the value that indexListeners receive.
     */
    ComboBox scriptChooser,
            tabSizeCombo;
    private ActionComponent playButton,  interruptButton,  switchToCindyButton;
    private JPanel panel;
    private KeyListener keyListener = new GreekKeyListener();
    /**
     * Each of these is called with the trimmed name text when the name field loses focus.
     */
    LinkedList<StringCallback> textListeners = new LinkedList<StringCallback>();
    /**
     * Each of these is called with the new scriptChooser index on every SELECTED change.
     */
    LinkedList<IndexListener> indexListeners = new LinkedList<IndexListener>();
    /**
     * Set by SetScriptRunnable on each selection change, and null when no script is selected.
     */
    private Script currentScript;
    private ComboBox fontSizeCombo;

    public ScriptEditor(Dispatcher dispatcher) {
        textPane = new JTextPane();
        final Font font = Preferences.getFont("cinderella.mono.font");

        textPane.setFont(font);
        final KeyListener listener = keyListener;
        textPane.addKeyListener(listener);
        JScrollPane scrollPane = new JScrollPane(textPane);

        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        lineNumbers = new LineNumberRuler(textPane);
        scrollPane.setRowHeaderView(lineNumbers);

        textPane.requestFocusInWindow();
        // createToolbar must run after textPane exists, because setupTabSizeCombo calls
        // setTabSize, which reads the pane's font and document.
        Component scriptToolbar = createToolbar(dispatcher.getCompilers());
        panel = new JPanel(new BorderLayout());
        panel.add(scriptToolbar, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
    }

    public final void addTextListener(StringCallback l) {
        textListeners.add(l);
    }

    public final void addIndexListener(IndexListener l) {
        indexListeners.add(l);
    }

    public final Component getComponent() {
        return panel;
    }

    public final void addInterruptListener(ActionListener l) {
        interruptButton.addActionListener(l);
    }

    final void addPlayListener(ActionListener l) {
        playButton.addActionListener(l);
    }

    final void addSwitchToCindyListener(ActionListener l) {
        System.out.println("adding backtoCindy al = " + l);
        switchToCindyButton.addActionListener(l);
    }

    /**
     * Creates every button and combo and wires their listeners. Because of this, the
     * add...Listener methods only work once the constructor has run.
     */
    private Component createToolbar(ArrayList<ScriptEngine2> compilers) {
        playButton = ComponentFactory.createStyledButton(Messages
                .getString("playScript"), Messages.getIcon("playScript"));

        interruptButton = ComponentFactory.createStyledButton(Messages
                .getString("interruptScript"), Messages.getIcon("interruptScript"));

        final JButton helpButton = ComponentFactory
                .createHelpButton("scripteditor");

        scriptField = ComponentFactory.createTextField(10);
        scriptField.addFocusListener(new EditorFocusListener(this));

        fontSizeCombo = ComponentFactory.createComboBox();

        // Merges the fixed sizes with the stored size (default "8") and sorts them. A stored size
        // that is not a number makes Integer.valueOf throw here. For example, a stored 12 yields
        // 8, 10, 12, 12, 14 and so on before duplicates are skipped.
        List sizes = Arrays.asList(new Integer[] { 8, 10, 12, 14, 16, 18, 20,
                24, 32, Integer.valueOf(Preferences.getProperty(
                        "cinderella.mono.font.size", "8")) });

        Collections.sort(sizes);
        // Holds the previous size string; duplicates sit next to each other after sorting, so each
        // one is added only once.
        String last = null;
        for (Object sizeVal : sizes) {
            String size = String.valueOf(sizeVal);
            if (!size.equals(last))
                fontSizeCombo.addChoice(size);
            last = size;
        }
        // This selection happens before the FontSizeListener is attached, so it does not write the
        // preference back.
        fontSizeCombo.selectText(Preferences
                .getProperty("cinderella.mono.font.size"));

        fontSizeCombo.addItemListener(new FontSizeListener(this));

        switchToCindyButton = ComponentFactory.createStyledButton(Messages
                .getString("switchtocindy"), Messages.getIcon("InspectorGroup13"));

        scriptChooser = ComponentFactory.createComboBox();

        for (ScriptEngine2 compiler : compilers)
            scriptChooser.addChoice(compiler.getExtension());

        scriptChooser.addItemListener(new ScriptIndexListener(this));

        setupTabSizeCombo();

        JPanel toolbar = new JPanel(new ConstraintLayout(0));
        toolbar.add("C+", (java.awt.Component) scriptField);
        toolbar.add("c", new JLabel(Messages.getString("tabSize")));
        toolbar.add("c", tabSizeCombo);
        toolbar.add("c", fontSizeCombo);
        toolbar.add("c+", scriptChooser);
        toolbar.add("c", (java.awt.Component) switchToCindyButton);
        toolbar.add("c", (java.awt.Component) interruptButton);
        toolbar.add("c", (java.awt.Component) playButton);
        toolbar.add("c+n", helpButton);

        return toolbar;
    }

    /**
     * Builds 50 tab stops spaced tabSize space widths apart and sets them on every paragraph
     * currently in the document. For example, a 7 pixel space and size 4 give stops at 28, 56, and
     * so on up to 1400.
     */
    void setTabSize(int tabSize) {
        final Font font = textPane.getFont();
        int charWidth = Toolkit.getDefaultToolkit().getFontMetrics(font)
                .stringWidth(" ");
        int tabWidth = charWidth * tabSize;
        // Set tabs.

        TabStop[] tabs = new TabStop[50];

        for (int i = 0; i < tabs.length; i++) {
            int tab = i + 1;
            tabs[i] = new TabStop(tab * tabWidth);
        }

        TabSet tabSet = new TabSet(tabs);

        // Add attributes for entire document.

        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.TabSet, tabSet);

        StyledDocument doc = textPane.getStyledDocument();
        // Passing false merges the tab set into each paragraph's existing attributes instead of
        // replacing them.
        doc.setParagraphAttributes(0, doc.getLength(), aset, false);
    }

    /**
     * Inserts a single double quote at the caret in keywordStyle, and must be called on the event
     * thread. The caret always lies inside the document, so a BadLocationException is only logged.
     */
    public final void insertQuote() {
        GuiUtils.assertEventThread();
        final Document doc = textPane.getDocument();
        int dot = textPane.getCaretPosition();
        try {
            doc.insertString(dot, "\"", ParenHighlighter.keywordStyle);
        } catch (BadLocationException e) {
            logger.error("programming error while inserting quote", e);
        }
    }

    /**
     * Replaces the whole pane text on the event thread and calls TextAreaWrapper.installUndoRedo
     * on the pane after every load.
     */
    public final void setScriptText(String text) {
        GuiUtils.assertEventThread();
        textPane.setText(text);
        TextAreaWrapper.installUndoRedo(textPane);
    }

    /**
     * Offers the sizes 2, 3, 4 and 8. It applies the first size, 2, directly, since the listener
     * is attached after the choices are added.
     */
    private void setupTabSizeCombo() {
        tabSizeCombo = ComponentFactory.createComboBox();
        final String[] sizes = new String[] { "2", "3", "4", "8" };
        for (String size : sizes)
            tabSizeCombo.addChoice(size);
        tabSizeCombo.addItemListener(new TabSizeListener(this));
        setTabSize(Integer.valueOf(sizes[0]));
    }

    /**
     * Receives every tree selection change. Only the new key and script are used, and they reach
     * the pane through a SetScriptRunnable on the event thread.
     */
    @Override
    public final void handle(String oldKey, Script oldScript, String newKey,
            Script newScript) {
        Runnable r = new SetScriptRunnable(this, newScript, newKey);
        GuiUtils.runOnEventThread(r);
    }

    /** Marks the faulty part of a script that failed to compile, while the editor shows it. */
    @Override
    public final void handle(Script script, Executable compiled) {
        GuiUtils.runOnEventThread(new ScriptStep(script, compiled, this));
    }

    /**
     * Selects the specified region and applies alarmStyle to it.
     */
    public final void selectRange(int start, int end) {
        GuiUtils.assertEventThread();
        // First clears any earlier mark by giving the whole text whiteStyle. It then selects from
        // start to end, with the caret left at end, and marks that selection with alarmStyle. Both
        // values must be valid document offsets, or setCaretPosition throws.
        textPane.selectAll();
        textPane.setCharacterAttributes(ParenHighlighter.whiteStyle, false);
        textPane.setCaretPosition(start);
        textPane.moveCaretPosition(end);
        textPane.setCharacterAttributes(ParenHighlighter.alarmStyle, false);
    }

    /**
     * Affects only the name field; the text pane keeps its own enabled state.
     */
    public final void setEditorEnabled(boolean b) {
        scriptField.setEnabled(b);
    }

    public final Script getCurrentScript() {
        return currentScript;
    }

    public final void setCurrentScript(Script currentScript) {
        this.currentScript = currentScript;
    }

}
