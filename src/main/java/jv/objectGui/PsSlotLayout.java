/*
 * Lays out components left to right in one row, each taking a whole number of equal-width slots
 * given by its layout name string. addLayoutComponent parses the slot count and records the
 * component until the fixed capacity is used up. preferredLayoutSize and layoutContainer walk the
 * recorded count but fetch components from the container by index, so they rely on the container's
 * order matching the order of acceptance.
 */
package jv.objectGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

import jv.object.PsDebug;

/**
*   Layout manager which keeps the ratio between different components.
*/
public final class PsSlotLayout implements LayoutManager, Serializable
{
    private int         m_maxNumSlots;  // maximum number of slots we can register
    private int         m_currNumSlots; // current number of registered slots
    /**
     * Number of accepted components; m_comp and m_slot are filled at the indexes below it.
     */
    private int         m_numComp;
    private Component[] m_comp;         // refs to components to layout
    private int[]       m_slot;         // how many slots each component should be given

    /**
     * The minimum size is the preferred size.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public PsSlotLayout(int numslots) {
        m_maxNumSlots = numslots;
        m_currNumSlots = 0;
        m_comp = new Component[m_maxNumSlots];
        m_slot = new int[m_maxNumSlots];
        m_numComp = 0;
    }

    /**
     * Counts and slot assignments are kept, so after a removal the layout methods report a
     * differing number of components.
     */
    public void removeLayoutComponent(Component comp) { }

    public Dimension preferredLayoutSize(Container target) {
        int maxCompPrefWidth = 0;
        int maxCompPrefHeight = 0;
        Dimension prefsize;

        if (target.getComponentCount() != m_numComp)
            PsDebug.warning("number of components differ");

        for (int x=0;x<m_numComp;x++) {
            prefsize = target.getComponent(x).getPreferredSize();
            // Width per slot, by integer division: e.g. 90 pixels over 2 slots gives 45.
            maxCompPrefWidth = Math.max(maxCompPrefWidth, prefsize.width/m_slot[x]);
            maxCompPrefHeight = Math.max(maxCompPrefHeight, prefsize.height);
        }

        // Scaled by the capacity, not by the slots in use: e.g. 45 per slot with 4 slots gives 180
        // plus insets.
        maxCompPrefWidth *= m_maxNumSlots;

        Insets insets = target.getInsets();

        return new Dimension(insets.left+insets.right+maxCompPrefWidth,
                            insets.top+insets.bottom+maxCompPrefHeight);
    }

    public void layoutContainer(Container target) {
        int xpos;
        int yavail;
        int xavail;
        int slotwidth;

        Insets insets = target.getInsets();

        xpos = insets.left;

        xavail = target.getSize().width-(insets.left+insets.right);
        yavail = target.getSize().height-(insets.top+insets.bottom);

        // Example: 200 pixels over 3 used slots gives 66 each, leaving 2 pixels unused at the
        // right.
        slotwidth = m_currNumSlots > 0 ? xavail/m_currNumSlots : 0;

        if (target.getComponentCount() != m_numComp)
            PsDebug.warning("number of components differ");

        for (int x=0;x<m_numComp;x++) {
            Component c = target.getComponent(x);
            c.getPreferredSize();

            // Every component spans the full available height.
            c.setBounds(xpos, insets.top, slotwidth*m_slot[x], yavail);

            xpos += slotwidth*m_slot[x];
        }
    }

    public void addLayoutComponent(String name, Component comp) {
        int wantslots = 1;

        try {
            // The constraint string is the slot count; if it is not a number, the default of 1 is
            // used after a warning.
            wantslots = Integer.parseInt(name);
        } catch (NumberFormatException ex) {
            PsDebug.warning("wrong number of slots, name = " + name);
        }

        // A rejected component is not counted, and it is not stored in m_comp.
        if (m_currNumSlots+wantslots > m_maxNumSlots) {
            PsDebug.warning("too many slots required");
            return;
        }

        // Example: with capacity 4 and 3 slots taken, a request for 2 is rejected above, while a
        // request for 1 fills the last slot.
        m_currNumSlots += wantslots;
        m_comp[m_numComp] = comp;
        m_slot[m_numComp] = wantslots;
        m_numComp++;
    }
}
