package de.telnetec.inspector;

/**
 * Visits an attribute by its kind, to build or probe the control that edits it. Kinds a visitor
 * does not care about are ignored.
 */
public interface AttributeVisitor {

    default void visitDoubleRange(DoubleRangeAttribute attribute) {
    }

    default void visitIntRange(IntRangeAttribute attribute) {
    }

    default void visitNumberField(NumberFieldAttribute attribute) {
    }

    default void visitIndexedColor(IndexedColorAttribute attribute) {
    }

    default void visitNarrowNumber(AttributeBase attribute) {
    }

    default void visitTextArea(AttributeBase attribute) {
    }

    default void visitWideNumber(AttributeBase attribute) {
    }

    default void visitLabel() {
    }

    default void visitBoolean(BooleanAttribute attribute, String title) {
    }

    default void visitColor() {
    }

    default void visitButton(ButtonAttribute attribute) {
    }

    default void visitFont(FontAttribute attribute) {
    }

    default void visitFile(FileButtonAttribute attribute) {
    }

    default void visitTextField(TextFieldAttribute attribute) {
    }

    default void visitList(ListAttribute attribute) {
    }

    /** A refresh attribute is edited like any other plain attribute. */
    default void visitRefresh(RefreshAttribute attribute) {
        visitWideNumber(attribute);
    }
}
