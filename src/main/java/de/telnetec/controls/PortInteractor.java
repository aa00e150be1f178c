/*
 * Declares what an interactor over a port exposes: the view it works on, the mouse and
 * mouse-motion listeners for it, and a detach call. It is also an Inspectable2.
 */
package de.telnetec.controls;

import de.telnetec.inspector.Inspectable2;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public
interface PortInteractor
extends Inspectable2 {
    
    public
    ToolkitComponent getView();
        
    public
    MouseListener getMouseListener();
        
    public
    MouseMotionListener getMouseMotionListener();
        
    public
    void detach();
}
