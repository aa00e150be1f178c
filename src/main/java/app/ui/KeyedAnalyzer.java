/*
 * Base for distillers identified by getKey. equals and hashCode use only the key, so any two
 * Distillers with the same key compare equal, whatever their class.
 */
package app.ui;

import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeSequence;

abstract 
class KeyedAnalyzer implements Distiller 
{
    @Override
    public void attachTo(StrokeSequence stroke){
        if (stroke != null) stroke.removeListener(this);
        if (stroke != null) stroke.addListener(this);
    }
 
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Distiller)) return false;
        return getKey().equals(((Distiller)obj).getKey());
    }    

    @Override
    public int hashCode()
    {
        return getKey().hashCode();
    }
}
