/*
 * A job that lowers an element's drawn thickness by one per run, starting from 15, and after each
 * run puts the element's port on the application command queue.
 */
package de.telnetec.geometry;

import app.ui.Job;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;

final class FadeTask extends Job
{

    private int remaining;

    private Dispatcher port;

    private PGElement element;

    public FadeTask(PGElement el, Dispatcher p)
    {
        super();
        element = el;
        port = p;
        remaining = 15;
    }

    @Override
    public final long getDelay()
    {
        // A delay of 250 is asked for only while more than 2 steps remain, otherwise -1; only
        // execute2 lowers the counter.
        if (remaining > 2)
        {
            return 250;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public final void execute2()
    {
        PortStyle appearance = element.appearance;
        // Post-decrement: the thickness takes the current count, and the counter drops afterwards.
        appearance.thickness = remaining--;
        Application.commandQueue.enqueue(port);
    }

    @Override
    public final void release()
    {
    }

}
