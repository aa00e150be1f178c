/*
 * Keeps one trail child for each path of the attached animation and forwards refresh and change
 * calls to every child. The animation field must be set before onChange runs, and onChange only
 * ever appends trails.
 */
package de.telnetec.ports;

import de.telnetec.animations.PathCollection;

import java.util.Vector;

public final class AnimatedGroupPort extends GroupPort
{
    public PathCollection animation;

    public AnimatedGroupPort()
    {
    }

    @Override
    public final void refresh()
    {
        int i;

        for (i = 0; i < children.size(); i ++)
        {
            ((PortHandler) children.elementAt(i)).refresh();
        }
    }

    @Override
    public final void onChange()
    {
        int i;
        TrailPort tp;

        // adds a trail for every path not yet covered
        for (i = children.size(); i < animation.paths.size(); i ++)
        {
            tp = new TrailPort();
            // New trails copy the group's current type and owner, because setType and setOwner on
            // the group only reach children that already exist.
            tp.setType(type);
            tp.setOwner(owner);
            tp.points = (Vector)animation.paths.elementAt(i);
            children.addElement(tp);
        }

        for (i = 0; i < children.size(); i ++)
        {
            ((PortHandler) children.elementAt(i)).onChange();
        }
    }
}
