package app.ui;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeSequence;

abstract 
class KeyedAnalyzer implements Distiller 
{
    @Override
    public void attachTo(StrokeSequence stroke){
        // Removing first keeps a repeated attach from registering this listener twice.
        if (stroke != null) stroke.removeListener(this);
        stroke.addListener(this);
    }
 
    @Override
    public boolean equals(Object obj)
    {
        // Distillers with the same key compare equal, whatever their class.
        return getKey().equals(((Distiller)obj).getKey());
    }    
}
