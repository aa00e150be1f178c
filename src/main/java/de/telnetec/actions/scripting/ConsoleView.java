/*
 * Holds a read-only styled text pane for the script console, with five named styles in its
 * document for the kinds of text it prints. The document and styles are package-visible for use by
 * ConsoleWriteTask. append does not edit the document itself; it passes the text to such a task
 * run through GuiUtils.runOnEventThread.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;

final class ConsoleView
{
    static final Logger logger = Logger.getLogger("de.telnetec.actions.scripting.Console");
    private JTextPane pane = new JTextPane();
    DefaultStyledDocument document = new DefaultStyledDocument();
    Style ioStyle;
    Style meStyle;
    Style cindyStyle;
    Style errorStyle;
    Style sepStyle;

    public ConsoleView()
    {
        this.pane.setStyledDocument(this.document);
        // Not editable, so the user cannot change printed output.
        this.pane.setEditable(false);
        this.pane.setFont(new Font("Osaka-Mono", Font.PLAIN, 16));
        // Every style is added with no parent and a white background, so none inherits from
        // another; IO is light gray, Me bold dark blue, Cindy dark red, Error italic blue.
        this.ioStyle = this.document.addStyle("IO", null);
        StyleConstants.setItalic(this.ioStyle, false);
        StyleConstants.setBold(this.ioStyle, false);
        StyleConstants.setBackground(this.ioStyle, Color.white);
        StyleConstants.setForeground(this.ioStyle, Color.lightGray);
        this.meStyle = this.document.addStyle("Me", null);
        StyleConstants.setItalic(this.meStyle, false);
        StyleConstants.setBold(this.meStyle, true);
        StyleConstants.setBackground(this.meStyle, Color.white);
        StyleConstants.setForeground(this.meStyle, Color.blue.darker());
        this.cindyStyle = this.document.addStyle("Cindy", null);
        StyleConstants.setItalic(this.cindyStyle, false);
        StyleConstants.setBold(this.cindyStyle, false);
        StyleConstants.setBackground(this.cindyStyle, Color.white);
        StyleConstants.setForeground(this.cindyStyle, Color.red.darker());
        this.errorStyle = this.document.addStyle("Error", null);
        StyleConstants.setItalic(this.errorStyle, true);
        StyleConstants.setBold(this.errorStyle, false);
        StyleConstants.setBackground(this.errorStyle, Color.white);
        StyleConstants.setForeground(this.errorStyle, Color.blue);
        // The sep style shares Cindy's dark red but uses an 8 point font, against the pane's 16.
        this.sepStyle = this.document.addStyle("sep", null);
        StyleConstants.setItalic(this.sepStyle, false);
        StyleConstants.setBold(this.sepStyle, false);
        StyleConstants.setBackground(this.sepStyle, Color.white);
        StyleConstants.setForeground(this.sepStyle, Color.red.darker());
        StyleConstants.setFontSize(this.sepStyle, 8);
        ParenHighlighter.initStyles(this.pane);
    }

    public final void append(String label)
    {
        GuiUtils.runOnEventThread(new ConsoleWriteTask(this, label));
    }

    public final JComponent getComponent()
    {
        return this.pane;
    }
}
