/*
 * Creates or edits a transformation function. A click in state 2 takes the TrFunction under
 * hitTester2, or starts a new one, and opens a simple dialog with its text. Clicks while the
 * dialog is open insert element labels. enterText compiles the dialog text into a Formula, stores
 * formula and text on the function, and either inserts the new element or reinitializes the
 * existing function within the construction.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrFunction;
import de.telnetec.controls.ActiveTextDialog;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

@Application
public class AddTrFunction extends AddFunction {

    private TrFunction function;
    /**
     * Set only when the click hit an existing TrFunction. It decides in enterText whether to
     * insert a new element or reinitialize the existing function.
     */
    private boolean editingExisting;

    @Override
    public final int getLevel() {
        return 0;
    }

    @Override
    public final void mouseReleased(MouseEvent event, Vec position,
            ViewPort port) {
        ElementPort p;
        switch (state) {
        case 1:
            insertElementLabel(event, port);
            break;
        case 2:
            editingExisting = false;
            p = port.findFilteredPort(hitTester2, event.getX(), event
                    .getY());
            function = null;
            if (p != null) {
                PGElement el = p.element;
                // A hit whose algorithm is not a TrFunction is ignored, and a new function is
                // started.
                if (el.algorithm instanceof TrFunction) {
                    function = (TrFunction) el.algorithm;
                }
            }
            state = 1;
            if (function != null) {
                editingExisting = true;
                functionText = function.getText();
            } else {
                functionText = null;
                function = new TrFunction();
            }

            editor = ActiveTextDialog.createSimpleDialog("enterFunction",
                    functionText, port, event, this,
                    interactive);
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

    private int index = 0;

    @Override
    public final void enterText(String text, int pos) {
        // The result is cast to Formula. The raw text is also stored on the function so that a
        // later edit can show it again through getText.
        Formula f2 = (Formula) this.port
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                .compile(text, "Transformation");
        this.function.setFormula(f2);
        function.setText(text);
        newElement = function.createElements(this.port)[0];

        // An existing function's element is already in the construction, so it is only
        // reinitialized, not inserted again.
        if (!editingExisting)
            port.insertElement(newElement);
        else {
            function.initialize(this.port.construction);
        }
        de.telnetec.Application.commandQueue.enqueue(this.port);
        // Resets the mode the same way as closeEditor.
        editor = null;
        state = 2;
    }

    @Override
    public final void applyText(String text) {
        switch (state) {
        case 1:
            // Writes the text to the inherited calculation with index 0. When functionText is
            // non-null, the element is removed, with a delete command, and then inserted again.
            // With a null functionText, a null command is committed.
            hitTester.toWorld(startX, startY, ((TextElement) newElement).floatPosition);
            calculation.setText(text);
            calculation.setFormulaText(text);
            calculation.setIndex(0);
            calculation.updateGeometry();
            DeleteElementsCommand command = null;
            if (functionText != null) {
                java.util.List list = new ArrayList();
                list.add(newElement);
                command = new DeleteElementsCommand(this.port, new ArrayList<PGElement>(list));
                port.construction.removeElement(
                        this.newElement, port);
            }
            TextElement result = (TextElement) port
                    .insertElement(newElement);
            hitTester.dockElement(result, startX, startY, position,
                    port.construction);
            de.telnetec.Application.commandQueue.enqueue(port);
            port.construction.recomputeAll();
            port.history.commit(command);
        }
        closeEditor();
    }
}
