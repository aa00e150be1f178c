package de.telnetec.actions.scripting;

/**
 * Hears which entry of the script editor's language chooser was selected.
 */
interface IndexListener {
    void indexChanged(int index);
}
