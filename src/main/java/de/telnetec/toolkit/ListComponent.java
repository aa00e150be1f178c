/*
 * Declares a text list that is filled item by item, watched through item listeners, and read or
 * set by selection index.
 */
package de.telnetec.toolkit;

import java.awt.event.ItemListener;

/**
 * A list of text items.
 */
public interface ListComponent extends ToolkitComponent {

    void addItem(String item);

    void addItemListener(ItemListener listener);

    int[] getSelectedIndices();

    void selectIndex(int index);

    void setEnabled(boolean enabled);
}
