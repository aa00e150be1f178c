/*
 * Records a EuclideanPort view's origin and scale so they can be written back later, compared with
 * the live view, or used to redraw the owner.
 */
package de.telnetec.ports;

import app.ui.Refresher;
import app.ui.ValueAccessor;

public final class EuclideanPortState implements ValueAccessor, Refresher
{
    private double m_offsetX;
    private double m_offsetY;
    private double m_rotation;
    /**
     * Set only by restore; refresh dereferences it, so restore must have run first.
     */
    private de.telnetec.ports.EuclideanPort m_owner;

    public EuclideanPortState( ) {
    }

    public EuclideanPortState(de.telnetec.ports.EuclideanPort a_agent )
    {
        restore(a_agent);
    }

    @Override
    public final void restore(Object a_agent)
    {
        de.telnetec.ports.EuclideanPort l_agent;

        l_agent        = (EuclideanPort)a_agent;
        m_offsetX      = l_agent.view.origin.x;
        m_offsetY      = l_agent.view.origin.y;
        // m_rotation holds the view's scale, not an angle.
        m_rotation     = l_agent.view.scale;
        m_owner        = l_agent;
    }

    @Override
    public final void apply(Object a_agent)
    {
        de.telnetec.ports.EuclideanPort l_agent;

        l_agent           = (EuclideanPort)a_agent;
        l_agent.view.origin.x = m_offsetX;
        l_agent.view.origin.y = m_offsetY;
        l_agent.view.scale    = m_rotation;
    }

    @Override
    public final boolean isCurrent(Object a_agent)
    {
        de.telnetec.ports.EuclideanPort l_agent;

        l_agent = (EuclideanPort)a_agent;

        // Uses exact double equality, so any change at all to the origin or scale makes the state
        // stale.
        if( l_agent.view.origin.x == m_offsetX &&
            l_agent.view.origin.y == m_offsetY &&
            l_agent.view.scale    == m_rotation )
            return true;

        return false;
    }

    @Override
    public final ValueAccessor snapshot()
    {
        // Returns a blank state whose fields stay zero and whose owner stays null until restore is
        // called on it.
        return new EuclideanPortState();
    }

    @Override
    public final boolean refresh()
    {
        m_owner.updateView();
        m_owner.markDirty();
        return true;
    }

}



//## end EuclideanPortState.java
