/*
 * Multi-line text input built from a JTextArea inside a JScrollPane with no horizontal scroll bar.
 * Text, editing and caret calls are forwarded to the inner area, and listeners receive the text as
 * a StringAttribute when the area loses focus or notifyChange is called. Each instance also gets
 * keyboard undo and redo through installUndoRedo, whose listener groups typed characters into
 * words.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.controls.Preferences;
import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.StringAttribute;
import de.telnetec.toolkit.TextArea2;

public final class TextAreaWrapper extends JScrollPane implements TextArea2 {


    private final static Logger logger=Logger.getLogger("cinderella.toolkit.TextAreaWrapper");


    private JTextArea textArea;
    private Dimension prefSize;
    /**
     * The focus handler goes on the inner area, not the scroll pane, since the area is what
     * receives focus.
     */
    private ArrayList<Clickable> listeners=new ArrayList<>();

    @Override
    public final void addListener(Clickable l) {
	listeners.add(l);
	// Added for the first listener only; notifyChange already covers the whole list.
	if (listeners.size()==1) {
	    textArea.addFocusListener(new TextAreaFocusHandler(this));
	}
    }
    
    @Override
    public final void notifyChange() {
	Iterator it=listeners.iterator();
	while (it.hasNext()) {
	    ((Clickable)it.next()).valueChanged(new StringAttribute(getText()),
												false,
					  null);
	}
    }

 	@Override
 	public final void setValue(Object o) {
		// null clears the area; other values must be Strings. Replacing the text goes through the
		// document, so it is recorded as undoable edits.
		if (o==null) {
			setText("");
			setEditable(true);
		} else {
			setText((String)o);
			setEditable(true);
		}
	}    

    // Ignored for text areas.
    @Override
    public final void setCaretPosition(int level) {
    }

    
    @Override
    public final void append(String s) {
	textArea.append(s);
    }


    // Ignored for text areas.
    @Override
    public final void selectRange(int arg1, int arg2) {
    }



    /**
     * Only logs a warning; no tooltip is set on either component.
     */
    @Override
    public final void setToolTipText(String s) {
        logger.warn("TextAreaWrapper cannot have tooltip");
    }


    public TextAreaWrapper(String string, int rows, int columns) {
        super();
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		textArea = new JTextArea(string,rows, columns);
		textArea.setFont(AlgorithmUtil.dialogFont);
        setViewportView(textArea);
        // Preferred size is 10 pixels per column and per row, e.g. 40 columns and 5 rows give 400
        // by 50, and getPreferredSize returns this same object.
        prefSize = new Dimension(columns * 10, rows * 10);
        // Called after the area is built with its initial text, so that text is not an undoable
        // edit.
        installUndoRedo(textArea);
    }
    
    /**
     * Static: holds only the listener from the latest installUndoRedo call, whichever component
     * that was; UndoAction and RedoAction reset its lastType.
     */
    static UndoEditListener undoListener;

    public static UndoManager installUndoRedo(JTextComponent c) {
        UndoManager undo = new UndoManager();
        Document doc = c.getDocument();
        if (undoListener != null) {
            doc.removeUndoableEditListener(undoListener);
            c.getActionMap().remove("Undo");
            c.getActionMap().remove("Redo");
        }
        // Menu shortcut plus Z is Undo, e.g. Ctrl+Z or Command+Z.
        c.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
                .getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");
        // Redo is Shift, menu shortcut and Z on macOS, and Shift, menu shortcut and Y elsewhere;
        // the masks are distinct bits, so adding them equals OR-ing them.
        if (Preferences.macOs) {
            c.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.SHIFT_DOWN_MASK
                            + Toolkit.getDefaultToolkit()
                                    .getMenuShortcutKeyMask()), "Redo");
        } else {
            c.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.SHIFT_DOWN_MASK
                            + Toolkit.getDefaultToolkit()
                                    .getMenuShortcutKeyMask()), "Redo");
        }
        // The input map only links keys to the names "Undo" and "Redo"; the action map entries
        // below supply the actions under the same names, both sharing this UndoManager.
        undoListener = new UndoEditListener(undo);
        doc.addUndoableEditListener(undoListener);

        // Create an undo action and add it to the text component
        c.getActionMap().put("Undo", new UndoAction("Undo", undo));

        // Create a redo action and add it to the text component
        c.getActionMap().put("Redo", new RedoAction("Redo", undo));

        // Returned so callers can drive or inspect the same history.
        return undo;
    }

    @Override
    public final int getCaretPosition() {
        return textArea.getCaretPosition();
    }


    @Override
    public final void setEditable(boolean b) {
        textArea.setEditable(b);
    }


    @Override
    public final void setText(String s) {
        textArea.setText(s);
    }


    @Override
    public final String getText() {
        return textArea.getText();
    }


    @Override
    public final Dimension getPreferredSize() {
        return prefSize;
    }


    @Override
    public final Highlighter getHighlighter() {
        // Returns the inner area's highlighter, so highlights apply to the visible text.
        return textArea.getHighlighter();
    }
}
