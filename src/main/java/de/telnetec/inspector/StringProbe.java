package de.telnetec.inspector;

/**
 * Tells whether an attribute's control carries its own title (check boxes and buttons), so no
 * separate label is shown.
 */
final class StringProbe implements AttributeVisitor {

    boolean result;

    StringProbe(final ControlBuilder builder, final byte unused) {
    }

    void reset() {
        result = false;
    }

    @Override
    public void visitBoolean(final BooleanAttribute attribute, final String title) {
        result = true;
    }

    @Override
    public void visitButton(final ButtonAttribute attribute) {
        result = true;
    }

    @Override
    public void visitFile(final FileButtonAttribute attribute) {
        result = true;
    }
}
