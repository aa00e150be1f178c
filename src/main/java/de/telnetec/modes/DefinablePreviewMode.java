/*
 * Builds a preview of a definable's elements and paints them as a highlight layer. The constructor
 * gives the definable the construction's transform, feeds it arguments from the history, creates
 * its elements, styles each one and wraps it in a view port kept in handles. Each highlight pass
 * rebuilds and paints those ports, but only in views that support zoom. The commit method asks the
 * definable to update its geometry, and detach removes this painter from the view it was built
 * for.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.util.ArrayList;

public
final class DefinablePreviewMode
    implements HintPainter {
    
    private Definable        definable;
    private ViewPort         view;
    private ArrayList<ElementPort> handles;
    private PGElement[]        elements;
    
    public DefinablePreviewMode (Definable definable,
                                 Construction3      construction,
                                 ElementCollection     history,
                                 Defaults             defaults,
                                 ViewPort             view,
                                 Dispatcher          dispatcher) {
        
        this.handles      = new ArrayList<ElementPort> ();
        this.definable    = definable;
        this.view         = view;
        
        definable.setTransform (construction);
        definable.createFromArguments (history);
        
        elements     = definable.createElements (dispatcher);
        
        for (PGElement element : elements) {
            element.applyStyle (defaults);
            // Applied after the defaults, so every preview element ends up with fill index 22
            // whatever the defaults set.
            element.appearance.setFillIndex(22);
            ElementPort elementPort = view.createPort (element);
            elementPort.element = element;
            handles.add (elementPort);
        }
        
    }
    
    @Override
    public final void paint (Graphics2D graphics, ViewPort view) {
    }
    
    @Override
    public final void paintHighlight (Graphics2D graphics, ViewPort view) {
        if (view.supportsZoom ()) {
            // Each pass rebuilds every port before painting its buffer, so the preview follows
            // changes made since the last paint.
            for (ElementPort elementPort : handles) {
                elementPort.rebuild ();
                elementPort.paintBuffer (graphics);
            }
        }
    }
    
    public final void detach () {
        // Removes this painter from the view given to the constructor, not from one passed to a
        // paint call.
        view.removePainter (this);
    }
    
  /**
     Update the geometry of the definable.
  */
    
    public final void commit () {
        definable.updateGeometry ();
    }

}
