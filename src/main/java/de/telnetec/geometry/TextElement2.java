package de.telnetec.geometry;

import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A text element the user edits in place (shown with an input port instead of a label).
 */
public class TextElement2 extends TextElement {

    public String text = "";
    public boolean editable;
    /** The value of the source number, taken over on each update of kind 1 texts. */
    public final AtomicReference<MathValue> binding = new AtomicReference<>();

    private int size;

    public TextElement2(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /** The text's type: 1 for a text bound to a number. */
    public final int getKind() {
        return getTypeCode();
    }

    /** The number the text shows. */
    public final PGNumber getSource() {
        return findFirstNumber();
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }
}
