/*
 * Script function createmass(name, position, velocity) creates a named free point at a 2D position
 * and attaches a mass to it. When a velocity list is given, a second point is placed at position
 * plus velocity and linked to the mass by an arrow registered as its velocity. An existing element
 * with that name is returned unchanged. The document's defaultFlag gates the call: creation runs
 * only while the flag is true, and the flag is cleared during creation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Segment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.LineSegment;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.modes.AddFreeMass;
import de.telnetec.modes.AddVelocity;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;

@CindyScriptFunction(names = "createmass", arity = 3)
public class CreateMass extends FormulaNode {
    
    public CreateMass(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec2();
    }

    // creates a free point at the given position and registers it under the given name
    private PGPoint createPoint(String name, MathValue position) {
        // The vector stays at zero if the position does not convert to a Vec2.
        Vec vec = new Vec(0.0, 0.0, 0.0);
        MathValue geo = position.asGeometric();
        if (geo instanceof Vec2) {
            vec.setFromVec2((Vec2) geo).negateY();
        }
        FreePoint point = new FreePoint();
        // The free point's output is created and placed at vec, and its geometry, state and flags
        // are computed before that output is inserted.
        point.createElements(compiler.getDocument());
        point.setTransform(compiler.getDrawingModel().getGeometry());
        point.addElement(point.getOutputs()[0], vec);
        point.updateEndpoints();
        point.moveToTarget();
        point.updateGeometry();
        point.storeState();
        point.computeFlags();
        PGPoint created = (PGPoint) point.getOutputs()[0];
        created.appearance = PortStyle.defaultStyle;
        PGPoint inserted = (PGPoint) compiler.getDocument().insertElement(created);
        compiler.getDrawingModel().setLabel(inserted, name);
        // The point is fetched again by name after labelling, and the returned point is that
        // element with vec applied.
        PGPoint named = (PGPoint) compiler.getDrawingModel().getElement(name);
        named.applyVec(vec, compiler.getDrawingModel());
        return named;
    }

    @Override
    public final MathValue execute() {
        Dispatcher doc = compiler.getDocument();
        // With defaultFlag false, for example while another createmass is running, the call
        // returns a placeholder and creates nothing.
        if (!args[0].isMissing() && !args[1].isMissing() && doc.defaultFlag) {
            MathValue name = args[0].execute();
            MathValue position = args[1].execute();
            MathValue velocity = null;
            if (args.length == 3) {
                velocity = args[2].execute();
            }
            // type 13 is a string, 14 a list
            if (name.getType() == 13 && position.getType() == LIST
                    && (velocity == null || velocity.getType() == LIST)) {
                MathValue positionVec = ((ValueList) position).toVec2();
                Vec2 velocityVec = velocity != null ? ((ValueList) velocity).toVec2() : new Vec2(0.0, 0.0);
                // A position that does not convert to a 2D vector yields a placeholder.
                if (!positionVec.isMissing()) {
                    PGElement existing;
                    if ((existing = compiler.getDrawingModel().getElement(((StringValue) name).value)) == null) {
                        // The flag is cleared for the whole creation and set back to true only
                        // after the animator refresh.
                        doc.defaultFlag = false;
                        PGPoint point = createPoint(((StringValue) name).value, position);
                        AddFreeMass.attachMass(point, doc);
                        if (velocity != null) {
                            // The velocity tip sits at position plus velocity, element by element;
                            // position [1, 2] with velocity [3, 0] puts the point named name +
                            // "_Vel" at [4, 2].
                            PGElement velocityPoint = createPoint(((StringValue) name).value + "_Vel",
                                    ValueList.addElementwise((ValueList) position, (ValueList) velocity));
                            LineSegment arrow = (LineSegment) compiler.getDocument()
                                    .runAlgorithm(new Segment(), new PGElement[] { point, velocityPoint }, true);
                            // A point size of zero hides the tip, so only the arrow shows.
                            velocityPoint.appearance.pointSize = 0.0f;
                            arrow.appearance.dashed = false;
                            AddVelocity.createVelocity(arrow, doc, point, velocityPoint);
                        }
                        doc.animator.refresh();
                        doc.defaultFlag = true;
                        return point;
                    }
                    return existing;
                }
                return Placeholder.INSTANCE;
            }
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        return Placeholder.INSTANCE;
    }
    
}
