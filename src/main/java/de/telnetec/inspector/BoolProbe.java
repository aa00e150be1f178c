/*
 * Probes an attribute's kind through accept: the visit methods overridden here set result to true,
 * and every other kind falls through to the interface defaults and leaves result false.
 */
package de.telnetec.inspector;

/**
 * Tells whether an attribute's control is small enough to stand on the row of its label.
 */
final class BoolProbe implements AttributeVisitor {

    boolean result;

    BoolProbe(final ControlBuilder builder, final byte unused) {
    }

    /**
     * result is only ever set to true, so the caller must reset before each probe or an earlier
     * true would carry over.
     */
    void reset() {
        result = false;
    }

    @Override
    public void visitIndexedColor(final IndexedColorAttribute attribute) {
        result = true;
    }

    @Override
    public void visitColor() {
        result = true;
    }

    @Override
    public void visitList(final ListAttribute attribute) {
        result = true;
    }

    @Override
    public void visitNarrowNumber(final AttributeBase attribute) {
        result = true;
    }

    @Override
    public void visitFont(final FontAttribute attribute) {
        result = true;
    }

    @Override
    public void visitTextField(final TextFieldAttribute attribute) {
        result = true;
    }

    @Override
    public void visitNumberField(final NumberFieldAttribute attribute) {
        result = true;
    }

    @Override
    public void visitLabel() {
        result = true;
    }
}
