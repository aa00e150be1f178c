package de.telnetec.toolkit;

import app.ui.BaseJob;

import de.telnetec.inspector.Inspector;

/**
 * After a font was picked in the font dialog, shows the inspector again with its values brought
 * up to date.
 */
final class OtherFontJob extends BaseJob {

    OtherFontJob(final FontChooserListener listener) {
    }

    @Override
    public void execute2() {
        Inspector.createTabButtons();
    }
}
