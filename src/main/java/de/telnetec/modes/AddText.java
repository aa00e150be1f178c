/*
 * Creates a text element, re-edits an existing one, or renames any element's label, all through a
 * text dialog. A click in idle state 2 decides the action. A text element under the pointer is
 * opened for editing (state 1). Any other element is opened for renaming (state 0). Empty space
 * starts a new text (state 1). While the dialog is open, further clicks insert references to the
 * clicked elements into it. The dialog calls back into enterText or applyText, which commits the
 * change to the undo history and returns the mode to state 2 through closeEditor.
 */
package de.telnetec.modes;

import app.ui.UndoGroup;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.ActiveTextDialog2;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.LabelUndoOperation;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.TextElementFilter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Application
public class AddText extends BaseMode {
    private final static Logger logger = Logger
            .getLogger("de.telnetec.modes.AddText");

    /**
     * Checked before the general element search in state 2, so a text under the pointer is opened
     * for editing rather than renamed.
     */
    private TextElementFilter hitFilter = new TextElementFilter();

    protected ActiveTextDialog2 editor;

    /**
     * A null value marks a new text. A non-null value holds the text of oldElement, which the new
     * element replaces when the dialog is confirmed.
     */
    private String initialText;

    private Text textAlgorithm;

    /**
     * 2 means no dialog is open, 1 means the text dialog is open, and 0 means the label rename
     * dialog is open.
     */
    protected int state;

    protected PGElement newElement;

    protected int startX, startY;

    protected ViewPort hitTester;

    protected Vec position;

    private PGElement labelElement;

    protected boolean interactive = false;

    @Override
    public void mouseReleased(MouseEvent e, Vec position, ViewPort port) {
        ElementPort p;
        switch (state) {
        // While a label is being renamed, clicking another element inserts its bare name into the
        // dialog.
        case 0:
            if ((p = port.findPort(PGElement.class, e.getX(),
                    e.getY(), true)) != null) {
                PGElement el = p.element;
                if (el != null)
                    editor.insertText(el.name);
            }
            break;
        // While a text is being edited, clicking another text copies its content (Text or
        // Calculation). Any other element is inserted as a quoted @$"name" reference.
        case 1:
            if ((p = port.findPort(PGElement.class, e.getX(),
                    e.getY(), true)) != null) {
                PGElement el = p.element;
                if (el != null) {
                    if (el instanceof TextElement) {
                        if (el.algorithm instanceof Text) {
                            editor
                                    .insertText(((Text) el.algorithm)
                                            .getText());
                        } else if (el.algorithm instanceof Calculation) {
                            editor
                                    .insertText(((Calculation) el.algorithm)
                                            .getText());
                        }
                    } else {
                        editor.insertText("@$\"" + el.name + "\"");
                    }
                }
            }

            break;
        case 2:
            if ((p = port.findFilteredPort(this.hitFilter, e.getX(), e
                    .getY())) != null) {
                state = 1;
                // The cast assumes that hitFilter only passes elements whose algorithm is a Text.
                initialText = ((Text) p.element.algorithm).getText();
                if (logger.isDebugEnabled())
                    logger.debug("Editing old Text: "+initialText);
                oldElement = p.element;
                textAlgorithm = new Text();
                // A fresh Text element is built even when editing. On commit it takes the old
                // element's place and name.
                newElement = textAlgorithm.createElements(this.port)[0];
            } else if ((p = port.findPort(PGElement.class, e
                    .getX(), e.getY(), true)) != null) {
                labelElement = p.element;
                if (labelElement != null) {
                    state = 0;

                    if (logger.isDebugEnabled())
                        logger.debug("Editing label: "+labelElement.name);
                    editor = ActiveTextDialog2.showDialog("changeName", labelElement.name, port, e, this, interactive);
                }
                // The early return skips the position capture below, because a rename needs no
                // placement.
                return;
            } else {
                logger.debug("creating new Text");
                state = 1;
                initialText = null;
                textAlgorithm = new Text();
                newElement = textAlgorithm.createElements(this.port)[0];
            }
            editor = ActiveTextDialog2.showDialog("enterText", initialText, port, e, this, interactive);
            // Stored for placing a new text. When editing, applyText overwrites these from the old
            // element's screen position.
            startX = e.getX();
            startY = e.getY();
            hitTester = port;
            this.position = new Vec(position);
        }
    }

    @Override
    public void enter() {
        super.enter();
        state = 2;
    }

    @Override
    public void exit() {
        // In state 2 no dialog is open and editor may be null, so it is only closed in the other
        // states.
        if (state != 2)
            editor.close();
    }

    public void closeEditor() {
        editor = null;
        state = 2;
    }

    public void enterText(String text, int pos) {
        applyText(text);
    }

    private PGElement oldElement;

    Point2D2 tempVec = new Point2D2();

    public void applyText(String text) {
        GuiUtils.noop();
        switch (state) {
        case 0:
            // A null or unchanged name does nothing. A name containing a double quote is refused
            // with a message.
            if (text != null && !text.equals(this.labelElement.name)) {
                if (text.indexOf('"') != -1) {
                    MessageDialog.showMessage(Messages.getString("illegalCharTitle"), Messages.getString("illegalCharMessage"), null, 0);
                } else {
                    this.port.refresh();
                    PGElement el;
                    if ((el = this.port.construction.getElement(text)) != null) {
                        int ret;
                        // Button 1 is "exchange". For example, renaming P to Q when Q already
                        // exists: P becomes QTMP (or QTMPX and so on while that name is taken), Q
                        // becomes P, then the first element becomes Q. All three steps go into one
                        // UndoGroup, so a single undo reverts the swap.
                        if ((ret = MessageDialog.showButtonDialog(
                                "alreadyKnownTitle", "alreadyKnownMessage",
                                "cancel", "exchange", 1, 0)) == 1) {
                           
                            // swap the names through a temporary name that is not in use
                            String tmp=text + "TMP";
                            String old =this.labelElement.name;
                            while (this.port.construction.getElement(tmp) != null) {
                                tmp = tmp + "X";
                            }

                        
                            UndoGroup group = new UndoGroup();
                            renameElement(tmp, group, this.labelElement);
                            renameElement(old, group, el);
                            renameElement(text, group, this.labelElement);
                            this.port.history.commit(group);
                        }
                        // The port is queued whether the user cancelled or exchanged. The break
                        // skips the plain rename below.
                        de.telnetec.Application.commandQueue.enqueue(this.port);
                        break;
                    }
                    // The undo operation is created before the label changes, in the same order as
                    // renameElement.
                    LabelUndoOperation op = new LabelUndoOperation(
                            this.port.construction,
                            this.labelElement);
                    this.port.construction.setLabel(this.labelElement,
                            text);
                    this.port.history.commit(op);
                    de.telnetec.Application.commandQueue.enqueue(this.port);
                }
            }
            break;
        case 1:
            // A null text means the dialog was cancelled.
            if (text == null)
                break;
            DeleteElementsCommand command = null;
            // When editing, the new text is anchored at the old element's world position,
            // converted back to screen pixels for toWorld below.
            if (this.initialText != null) {
                position.assign(((TextElement) oldElement).floatPosition);
                hitTester.toScreen(((TextElement) oldElement).floatPosition
                        .normalizeZ(), tempVec);
                startX = (int) tempVec.x;
                startY = (int) tempVec.y;
            }
            hitTester.toWorld(startX, startY, ((TextElement) newElement).floatPosition);
            newElement.dispatcher = this.port;
            textAlgorithm.setText(text);
            textAlgorithm.updateGeometry();
            // The old element is removed and recorded in a delete command, and its name passes to
            // the replacement.
            if (this.initialText != null) {
                ArrayList list = new ArrayList();
                list.add(this.oldElement);
                newElement.name = oldElement.name;
                command = new DeleteElementsCommand(port, list);
                this.port.removeElement(this.oldElement);
            }
            TextElement result = (TextElement) this.port.insertElement(this.newElement);
            // Edits keep the old element's docking and appearance. New texts are docked at the
            // clicked point instead.
            if (this.initialText != null)
                copyAttributes((TextElement) oldElement, result);
            else {
                hitTester.dockElement(result, startX, startY, position,
                        port.construction);
            }
            port.construction.recomputeAll();
            // The command is null for a new text, so the commit then carries no delete step.
            this.port.history.commit(command);
            de.telnetec.Application.commandQueue.enqueue(this.port);
        }
        // Reached on every path, including a cancelled dialog and state 0, so the mode always
        // returns to idle state 2.
        closeEditor();
    }

    /**
     * Carries docking, font, fill and stroke, selection, type code, flags and script from the
     * replaced text element to its successor.
     */
    protected static void copyAttributes(TextElement src, TextElement dst) {
        dst.setDockMode(src.getDockMode());
        dst.dockRatio = src.dockRatio;
        dst.dockOffset.set(src.dockOffset.x, src.dockOffset.y);
        dst.setDockTarget(src.getDockTarget());
        dst.appearance.setFontSizeValue(src.appearance.getFontSize());
        dst.appearance.setFontFamily(src.appearance.getFontFamily());
        dst.appearance.setFillIndex(src.appearance.fillIndex);
        dst.appearance.setBold(src.appearance.isBold());
        dst.appearance.setStrokeIndex(src.appearance.strokeIndex);
        dst.appearance.selected = src.appearance.selected;
        dst.appearance.setItalic(src.appearance.isItalic());
        dst.appearance.setFillOpacity(src.appearance.getFillOpacity());
        dst.setTypeCode(src.getTypeCode());
        dst.setFirstFlag(src.isFirstFlag());
        dst.setSecondFlag(src.isSecondFlag());
        dst.setScript(src.getScript());
    }

    /**
     * Captures a label undo step, sets the new name, updates the element's algorithm and adds the
     * step to the caller's group. Nothing is committed here.
     */
    private void renameElement(String newName, UndoGroup group,
            PGElement element) {

        LabelUndoOperation undo = new LabelUndoOperation(
                this.port.construction, element);
        this.port.construction.setLabel(element, newName);
        element.algorithm.update();
        group.add(undo);
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public final boolean isInteractive() {
        return interactive;
    }
}
