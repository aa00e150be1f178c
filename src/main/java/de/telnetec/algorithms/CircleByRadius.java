/*
 * Builds a circle around one input point from a stored complex value, which the code treats as the
 * squared radius, and lets that value be edited by dragging. updateGeometry writes the circle
 * straight into the output conic's matrix, which createElements aliases, so both createElements
 * and setElements must run before it. During a drag, updateEndpoints saves the current value and
 * picks a target, setOffset blends between the two, and moveToTarget commits the target. Every
 * path that changes the squared radius also refreshes its square root, and that root is what the
 * description and the JSON report.
 */
package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ScriptAssignmentAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import lombok.SneakyThrows;

import java.util.Collection;
import java.util.Vector;

@Load
public class CircleByRadius extends Algorithm implements SemiMultiAddable, PointSetAlgorithm
{
    private PGConic conic;
    private PGPoint centerPoint;
    /**
     * Alias of the output conic's matrix, set in createElements; writing it changes the conic
     * directly.
     */
    private ComplexMatrix3 conicMatrix;
    /**
     * Same Vec object as the center point's coord, so moving the point reaches updateGeometry
     * without calling setElements again.
     */
    private Vec center;

    /**
     * When true, updateEndpoints takes a jittered copy of the saved value instead of a mouse
     * distance; useJitterTarget sets it and addElement clears it.
     */
    private boolean dragging;
    private Vec dragOffset = new Vec(0, 0, 0);

    /**
     * Holds the squared radius passed to circleFromSquaredRadius; despite its name it is not a
     * position.
     */
    private Complex centerComplex = new Complex();
    /**
     * Square root of centerComplex, which setOffset, moveToTarget and storeExtras keep in step;
     * for example, a squared radius of 9 gives 3.
     */
    private Complex radiusPoint = new Complex();
    /**
     * Value at the start of a drag; updateEndpoints copies it from centerComplex before choosing
     * dragTarget.
     */
    private Complex savedCenter = new Complex();
    private Complex dragTarget = new Complex();

    @Override
    public final void updateGeometry()
    {
        transform.circleFromSquaredRadius(center, centerComplex, conicMatrix);
        conicMatrix.invertOrZero(center.state);
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            // The only input is the center; its coord is bound below so later updates read it
            // directly.
            centerPoint = (PGPoint) inputs[0];
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        center = centerPoint.coord;
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        points = new PGElement[1];
        points[0] = new PGConic(dispatcher);
        conic = (PGConic) points[0];
        conicMatrix = conic.conicMatrix;
        points[0].algorithm = this;
        ((PGConic) points[0]).setGeometry(transform);
        return points;
    }

    @Override
    public final Class getAddableType()
    {
        return CircleMP.class;
    }

    @Override
    public final void createFromArguments(ElementCollection array)
    {
        setElements(new PGElement[]
        {
            array.getPoint(0)
        });
    }

    @Override
    public final boolean acceptsArguments(ElementCollection array)
    {
        // Exactly one point is required, and createFromArguments takes that first point as the
        // center.
        if (array.countPoints() == 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public final int portCount()
    {
        return 0;
    }

    @Override
    public final ElementFilter createPort()
    {
        return PointElementFilter.getInstance();
    }

    @Override
    public final void setOffset(Complex xo)
    {
        centerComplex.setLerp(savedCenter, dragTarget, xo);
        radiusPoint.assign(centerComplex).sqrt();
    }

    @Override
    public final void moveToTarget()
    {
        centerComplex.assign(dragTarget);
        radiusPoint.assign(centerComplex).sqrt();
    }

    @Override
    public final void addElement(PGElement e, Vec mouse)
    {
        // Records the mouse position. Clearing dragging makes the next updateEndpoints measure the squared
        // distance from the center to this position.
        dragOffset.assign(mouse);
        dragging = false;
    }

    @Override
    public final void updateEndpoints()
    {
        savedCenter.assign(centerComplex);

        if (dragging)
        {
            // Once useJitterTarget has set dragging, the target is the saved value jittered by
            // 2.0E-2 instead of a mouse distance.
            dragTarget.assign(savedCenter).jitter(2.0E-2);
        }
        else
        {
            transform.squaredDistance(center, dragOffset, dragTarget);
        }
    }

    @Override
    public final void useJitterTarget()
    {
        dragging = true;
    }

    @Override
    public final void addToContext(TypeSevenElement c, DefaultUndoOperation u)
    {
        super.addToContext(c, u);
        // Both values go into the context and the undo operation, and removeFromContext removes
        // exactly the same two in the same order, so the two methods must stay in step.
        c.add(centerComplex);
        u.add(centerComplex);
        c.add(radiusPoint);
        u.add(radiusPoint);
    }

    @Override
    public final void removeFromContext(TypeSevenElement c, DefaultUndoOperation u)
    {
        super.removeFromContext(c, u);
        c.remove(centerComplex);
        u.remove(centerComplex);
        c.remove(radiusPoint);
        u.remove(radiusPoint);
    }

    @Override
    public final int getExtraArgCount()
    {
        return 1;
    }

    @Override
    public final void storeExtras(Vector arguments)
    {
        // The single extra argument is the squared radius; for example, 4 is stored as 4 and
        // radiusPoint becomes 2, which getDescription then appends after a semicolon. CircleMP's
        // describe output supplies a squared distance for this slot.
        centerComplex.assign((Complex) arguments.elementAt(0));
        radiusPoint.assign(centerComplex).sqrt();
    }

    @Override
    public final void collectArguments(Collection<Object> collection)
    {
        collection.add(centerComplex);
    }

    @Override
    public final String getDescription(ExpressionFormatter formatter)
    {
        StringBuilder description = new StringBuilder();
        description.append(super.getDescription(formatter));
        description.append(";");
        description.append(radiusPoint.format());
        return description.toString();
    }

    @Override
    public final boolean accepts(Algorithm2 algorithm)
    {
        // Matches only another CircleByRadius whose center is the very same element object,
        // because the inputs are compared by reference and not by position.
        if ((algorithm instanceof CircleByRadius) && (algorithm.getInputs()[0] == inputs[0]))
        {
            return true;
        }
        return false;
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        return 0;
    }

    @Override
    public final void writeJson(JsonObject json, JsonSerializationContext context)
    {
        // Only the real part of the root is written, under "radius"; neither the squared value nor
        // the imaginary part is serialized.
        json.add("radius", context.serialize(radiusPoint.re));
    }

    private static Vector<Attribute> inspectorFields;
    private static Attribute radiusField;

    @Override
    public final Vector<Attribute> getAttributes()
    {
        return inspectorFields;
    }

    @Override
    @SneakyThrows
    public final Object getAttributeValue(Attribute a)
    {
        switch (a.getId())
        {
            case 109:
                // Id 109 is the id the static block gives radiusField, and its value comes from
                // attribute 5 of the output conic rather than from radiusPoint; any other id
                // throws UnsupportedAttributeException.
                return points[0].getAttribute(5);
        }
        throw new UnsupportedAttributeException(this, a, null);
    }

    static
    {
        // Built once when the class loads, so every instance returns this same shared vector from
        // getAttributes.
        inspectorFields = new Vector<>();
        radiusField = new ScriptAssignmentAttribute(0, 0, 1, 109, "radius");
        inspectorFields.add(radiusField);
    }
}
