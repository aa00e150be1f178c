package de.telnetec.actions.scripting;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Completion for a script editor: ctrl-space opens a list of the functions whose names start
 * with the word before the caret, typing narrows it, enter or a double click inserts the
 * selected one, and the documentation of the selected entry is shown beside the list.
 */
final class Autocomplete {

    static final Logger LOG = Logger.getLogger(Autocomplete.class.getName());

    /** The characters that end a word; the word before the caret is the prefix. */
    final List<String> items = Arrays.asList("(", ")", "[", "]", "{", "}", ",", ";", "+", "-", "*",
            "/", "^", "=", "<", ">", "!", "&", "%", "|", "\"", "\n", "\t", ".", ":");

    final JTextComponent targetEditor;
    final CompletionPanel provider;
    final JList<DocEntry> suggestionList = new JList<DocEntry>(new DefaultListModel<DocEntry>());
    final JWindow listWindow;
    final JEditorPane docPane = new JEditorPane("text/html", "");
    final JWindow docWindow;
    String prefix = "";

    Autocomplete(JTextComponent editor, CompletionPanel provider) {
        this.targetEditor = editor;
        this.provider = provider;
        Window owner = SwingUtilities.getWindowAncestor(editor);
        listWindow = new JWindow(owner);
        // owned by the list, so the documentation hides whenever the list is hidden
        docWindow = new JWindow(listWindow);
        suggestionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        suggestionList.addMouseListener(new DoubleClickListener(this, (byte) 0));
        suggestionList.addListSelectionListener(new ListSelectionHandler(this, (byte) 0));
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JScrollPane(suggestionList), BorderLayout.CENTER);
        listPanel.add(provider.getPanel(), BorderLayout.SOUTH);
        listWindow.getContentPane().add(listPanel);
        listWindow.setSize(420, 240);
        docPane.setEditable(false);
        JPanel docPanel = new JPanel(new BorderLayout());
        docPanel.add(new JScrollPane(docPane), BorderLayout.CENTER);
        JButton open = new JButton("www");
        open.addActionListener(new OpenLinkListener(this));
        docPanel.add(open, BorderLayout.SOUTH);
        docWindow.getContentPane().add(docPanel);
        docWindow.setSize(420, 240);
        provider.setListener(this::refresh);
        editor.addKeyListener(new AutoCompleteKeyHandler(this, (byte) 0));
    }

    /** Lists the entries whose names start with the prefix. */
    final void refresh() {
        DefaultListModel<DocEntry> model = (DefaultListModel<DocEntry>) suggestionList.getModel();
        model.clear();
        String p = prefix.toLowerCase();
        for (DocEntry e : provider.getEntries()) {
            if (e.getName().toLowerCase().startsWith(p)) {
                model.addElement(e);
            }
        }
        if (model.isEmpty()) {
            listWindow.setVisible(false);
            docWindow.setVisible(false);
        } else if (suggestionList.getSelectedIndex() < 0) {
            suggestionList.setSelectedIndex(0);
        }
    }

    /** Places the list below the caret. */
    static void showItems(Autocomplete a) {
        a.refresh();
        try {
            Rectangle r = a.targetEditor.modelToView(a.targetEditor.getCaretPosition());
            if (r != null && a.targetEditor.isShowing()) {
                Point p = new Point(r.x, r.y + r.height);
                SwingUtilities.convertPointToScreen(p, a.targetEditor);
                a.listWindow.setLocation(p);
            }
        } catch (BadLocationException e) {
            LOG.log(Level.FINE, null, e);
        }
        resizePopup(a);
    }

    /** Puts the documentation window beside the list. */
    static void resizePopup(Autocomplete a) {
        if (a.listWindow.isShowing()) {
            Point p = a.listWindow.getLocationOnScreen();
            a.docWindow.setLocation(p.x + a.listWindow.getWidth(), p.y);
        }
    }

    static DocEntry selectedEntry(Autocomplete a) {
        return a.suggestionList.getSelectedValue();
    }

    /** Replaces the prefix before the caret by the selected entry and closes the list. */
    static void insertSelected(Autocomplete a) {
        DocEntry e = selectedEntry(a);
        a.listWindow.setVisible(false);
        a.docWindow.setVisible(false);
        if (e == null) {
            return;
        }
        int caret = a.targetEditor.getCaretPosition();
        int start = Math.max(0, caret - a.prefix.length());
        try {
            a.targetEditor.getDocument().remove(start, caret - start);
            a.targetEditor.getDocument().insertString(start, e.getCompletion(), null);
        } catch (BadLocationException ex) {
            LOG.log(Level.SEVERE, null, ex);
        }
        a.prefix = "";
    }
}
