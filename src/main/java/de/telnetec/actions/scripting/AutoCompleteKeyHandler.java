/*
 * Drives the completion popup of an Autocomplete from the keyboard: key presses open the list,
 * move its selection, insert the choice or close it, and key releases recompute the word being
 * typed so the list can filter. Both handlers read and write the owner's package-visible state
 * (list window, suggestion list, prefix, editor), so they only work when registered on that
 * owner's editor. keyPressed decides which keys the editor still sees: navigation keys are
 * consumed while the list is open, and ordinary typing passes through and is handled on release.
 */
package de.telnetec.actions.scripting;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.text.BadLocationException;

final class AutoCompleteKeyHandler extends KeyAdapter
{
    private Autocomplete owner;

    private AutoCompleteKeyHandler(Autocomplete autocomplete)
    {
        this.owner = autocomplete;
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent)
    {
        int selIx;
        // Ctrl plus the KeyEvent space code (32) reloads the provider and opens the list scrolled
        // to its top; the block below then also runs for this same press, because the window is
        // now visible.
        if (keyEvent.isControlDown() && keyEvent.getKeyCode() == 32)
        {
            this.owner.provider.reload();
            this.owner.suggestionList.ensureIndexIsVisible(0);
            Autocomplete.showItems(this.owner);
            this.owner.listWindow.setVisible(true);
        }
        if (this.owner.listWindow.isVisible())
        {
            selIx = this.owner.suggestionList.getSelectedIndex();
            // The codes are KeyEvent's Enter (10), Escape (27), Left (37), Right (39), Down (40)
            // and Up (38); Left and Right close the list and leave the event unconsumed, so the
            // caret still moves.
            if (keyEvent.getKeyCode() == 10) Autocomplete.insertSelected(this.owner);
            else if (keyEvent.getKeyCode() == 27) this.owner.listWindow.setVisible(false);
            else if (keyEvent.getKeyCode() == 37 || keyEvent.getKeyCode() == 39)
            {
                this.owner.listWindow.setVisible(false);
                return;
            }
            else if (keyEvent.getKeyCode() == 40)
            {
                if (selIx < this.owner.suggestionList.getModel().getSize())
                {
                    this.owner.suggestionList.setSelectedIndex(++selIx);
                    this.owner.suggestionList.ensureIndexIsVisible(selIx);
                }
                keyEvent.consume();
                return;
            }
            else
            {
                // Any other key returns unconsumed, so typed characters reach the editor and the
                // prefix is updated in keyReleased.
                if (keyEvent.getKeyCode() != 38) return;
                if (selIx > 0)
                {
                    this.owner.suggestionList.setSelectedIndex(--selIx);
                    this.owner.suggestionList.ensureIndexIsVisible(selIx);
                }
            }
            // Consumed so that Enter, Escape and Up do not also act in the editor.
            keyEvent.consume();
        }
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent)
    {
        String entireText;
        int lastStartIx;
        // Up and Down are skipped so that moving through the list does not filter it again.
        if (this.owner.listWindow.isVisible() && keyEvent.getKeyCode() != 38 && keyEvent.getKeyCode() != 40)
        {
            entireText = null;
            try
            {
                String code = this.owner.targetEditor.getDocument().getText(0, this.owner.targetEditor.getCaretPosition());
                entireText = code;
            }
            catch (BadLocationException sourceCode)
            {
                Autocomplete.LOG.log(Level.SEVERE, null, sourceCode);
            }
            Iterator<?> separators = this.owner.items.iterator();
            while (separators.hasNext())
            {
                String quoted;
                quoted = (String) separators.next();
                // Every string in the owner's items becomes a space and so ends a word; e.g. with
                // "(" among the items, the text "draw(A" before the caret becomes "draw A" and the
                // prefix below is "A".
                entireText = entireText.replace(quoted, " ");
            }
            // With no space at all, the whole text up to the caret is the prefix.
            if ((lastStartIx = entireText.lastIndexOf(" ")) == -1) this.owner.prefix = entireText;
            else this.owner.prefix = entireText.substring(lastStartIx + 1);
            this.owner.refresh();
            return;
        }
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    AutoCompleteKeyHandler(Autocomplete autocomplete, byte marker)
    {
        this(autocomplete);
    }
}
