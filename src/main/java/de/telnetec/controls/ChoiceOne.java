package de.telnetec.controls;

/**
 * A filter choice of the toolbar editor's tool table; its text is a message.
 */
final class ChoiceOne {

    @Override
    public String toString() {
        return Messages.getString("toolbarchooser.choice.all");
    }
}
