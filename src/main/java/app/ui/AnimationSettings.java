package app.ui;

import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.toolkit.ModelListener;

import java.util.Vector;

/**
 * A recurring job that carries the animation speed settings: the accuracy and frame levels with
 * their factors 2^(level-1), and the observable animation speed. It is one of the document's
 * inspectables, without attributes of its own.
 */
public abstract class AnimationSettings extends BaseJob implements Inspectable2 {

    /** accuracy level; sizeFactor is 2^(sizeLevel-1) */
    public int sizeLevel = 1;

    public double sizeFactor = 1.0;

    /** frames level; speedFactor is 2^(speedLevel-1) */
    public int speedLevel = 1;

    public double speedFactor = 1.0;

    /** seconds between two runs of the job, matching getDelay's 20 ms */
    public double timeStep = 0.02;

    public ModelListener animSpeed = new ModelListener("AnimSpeed", 1.0);

    private ChangeSet listeners = new ChangeSet();

    @Override
    public final Vector<Attribute> getAttributes() {
        return NO_ATTRIBUTES;
    }

    @Override
    public final void setAttribute(StringPGPair key, StringPGPair value) {
        InspectableAttributes.loadAttribute(this, key, value);
    }

    @Override
    public final void setAttributeString(String key, String value) {
        InspectableAttributes.loadAttributeText(this, key, value);
    }

    @Override
    public final void setAttributeValue(Attribute attribute, AttributeValue value) {
        throw new UnsupportedAttributeException(this, attribute, value);
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        throw new UnsupportedAttributeException(this, attribute, null);
    }

    @Override
    public final Inspectable2[] getChildren() {
        return NO_CHILDREN;
    }

    @Override
    public final void registerListener(GeometryListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public final void unregisterListener(GeometryListener listener) {
        listeners.removeListener(listener);
    }
}
