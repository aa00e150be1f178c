/*
 * An editable text variant of the text mode. A click in state 2 on an element whose algorithm is
 * EditableText opens its stored text. Otherwise a new EditableText is created. ActiveTextDialog3
 * receives the text and font size, and its confirmation reaches applyEditableText. That method
 * rewrites the text and font size, reinserts and docks the element, applies fixed styling, and
 * commits an undo entry.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.EditableText;
import de.telnetec.controls.ActiveTextDialog3;
import de.telnetec.geometry.ObjectCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextEditState;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

@Application
public class AddUIText extends AddText {
    private ElementFilter editableFilter = new ElementFilter();

    private String content;

    private EditableText editableText;

    private PGElement hoveredElement = null;

    @Override
    public final void mouseReleased(MouseEvent event, Vec position,
            ViewPort port) {
        ElementPort p;
        switch (state) {
        // Unlike the base mode, clicks while the dialog is open are ignored.
        case 1:
            break;
        case 2:
            
            hoveredElement = null;
            PGElement pge = null;
            if ((p = port.findFilteredPort(editableFilter, event.getX(), event.getY())) != null) {
                pge = p.element;
                editableText = null;
                if (pge.algorithm instanceof EditableText) {
                    editableText = (EditableText) pge.algorithm;
                }
            } else 
                editableText = null;
                
            state = 1;
            if (editableText != null) {
                content = editableText.getStoredText();
                // The existing element itself becomes newElement, so an edit removes and reinserts
                // the same object.
                newElement = editableText.getOutputs()[0];
            } else {

                state = 1;
                content = null;
                editableText = new EditableText();
                newElement = editableText.createElements(this.port)[0];
            }

            editor = ActiveTextDialog3.show("enterText", content, port, event,
                    this, interactive, editableText.getFontSize());
            startX = event.getX();
            startY = event.getY();
            hitTester = port;
            this.position = new Vec(position);
        }
    }

    @Override
    public final void closeEditor() {
        editor = null;
        state = 2;
    }

    /** The dialog's OK hands over the text and, from its width field, the font size. */
    @Override
    public final void enterText(String text, int pos) {
        // pos becomes a decimal string that applyEditableText parses back: for example, 14 becomes
        // "14" and then 14.
        applyEditableText(text, 0, String.valueOf(pos));
    }

    private int alignment = 0;

    final static private Logger logger = Logger
            .getLogger("de.telnetec.modes.AddText");

    public final void applyEditableText(String content, int style,
            String fontSize) {

        // The alignment is reset to 0 on every call and passed on as the algorithm's index.
        this.alignment = 0;

        ObjectCommand command = null;
        switch (state) {
        case 1:
            // For an edit, a TextEditState is taken before any change and wrapped in an
            // ObjectCommand for the history.
            if (this.content != null)
                if (newElement instanceof TextElement) {
                    TextEditState state = new TextEditState((TextElement) newElement,
                            port);
                    command = new ObjectCommand(state, state, newElement,
                            newElement, "TextChange");
                }

            if (this.content != null) {

                // An edit is anchored at the element's current position, converted to screen
                // pixels for the toWorld call below.
                position.assign(((TextElement) newElement).floatPosition);
                hitTester.toScreen(((TextElement) newElement).floatPosition
                        .normalizeZ(), tempVec);
                startX = (int) tempVec.x;
                startY = (int) tempVec.y;
            }
            hitTester.toWorld(startX, startY, ((TextElement) newElement).floatPosition);
     
            editableText.setText(content);
            editableText.setStoredText(content);
            // Integer.parseInt throws NumberFormatException on non-numeric input. Coming from
            // enterText, the string is always numeric.
            editableText.setFontSize(Integer.parseInt(fontSize));
            editableText.setIndex(alignment);
            editableText.updateGeometry();
            
            
            if (this.content != null) {
                port.construction.removeElement(
                        this.newElement, port);
            }

         
            TextElement result = (TextElement) port
                    .insertElement(newElement);
            
         
            hitTester.dockElement(result, startX, startY, position,
                    port.construction);
                       // This fixed fill, stroke and line style is applied on every insert and
                       // edit, overriding earlier styling.
                       result.appearance.setFillIndex(1);
                result.appearance.setStrokeIndex(8);
                result.appearance.lineStyle = 5;
            
            de.telnetec.Application.commandQueue.enqueue(port);
            port.construction.recomputeAll();
            // A new text commits a null operation, while an edit commits the TextChange command.
            if (this.content == null)
                this.port.history.commit((UndoOperation) null);
            else {
                this.port.history.commit(command);
            }

        }
        closeEditor();
    }
}
