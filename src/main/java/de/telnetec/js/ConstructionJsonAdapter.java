/*
 * Turns a Construction2 into a JSON array with one object per named output of each algorithm,
 * carrying name, type, args, position, angle, colors, algorithm-specific fields, attributes and
 * docking. serialize walks the algorithms in order, and addElements builds their objects, using
 * addArgs for input references and the inherited helpers for values. Algorithms with several
 * outputs first emit a Collection__n object that their outputs select from, while the two outputs
 * of PointOnCircle are linked directly. Lower-corner docking reads singlePortHeight from the
 * owning HtmlPageWriter, so that writer must set it before serialization.
 */
package de.telnetec.js;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Conic1P4L;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.AlphaParameter;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Complex;
import de.telnetec.ports.PortStyle;
import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.lang.reflect.Type;

final class ConstructionJsonAdapter extends AttributeJsonBase implements JsonSerializer<Object> {

    /**
     * Owning page writer; only its singlePortHeight is read here, for lower-corner dock offsets.
     */
    private HtmlPageWriter htmlExporter;

    ConstructionJsonAdapter(HtmlPageWriter htmlExporter) {
        this.htmlExporter = htmlExporter;
    }

    /**
     * Numbers the Collection__n objects and is never reset, so names stay unique across all
     * algorithms this adapter serializes. HtmlPageWriter creates a fresh adapter for each toJson
     * call, so each export starts at Collection__1.
     */
    private int collectionCounter = 0;

    /**
     * Appends to into the objects for one algorithm: possibly a collection object, then one object
     * per named output, in output order after any PointOnCircle reordering.
     */
    private void addElements(Algorithm2 freeAlg, JsonArray into, JsonSerializationContext context) {
        PGElement[] createdElements = freeAlg.getOutputs();

        // order the two points by name and appearance state
        if (freeAlg instanceof PointOnCircle) {
            PGElement a = createdElements[0];
            PGElement b = createdElements[1];

            // Decides whether to swap the two points. A named point goes before an unnamed one;
            // when both are named, a point not in inverted state goes first, and equal states keep
            // the order. For example, a inverted and b not gives invert = true.
            boolean invert;
            if (a.name == null || b.name == null)
                invert = a.name == null;
            else if (a.appearance.isInvertedState() == b.appearance.isInvertedState())
                invert = false;
            else
                invert = a.appearance.isInvertedState();

            if (invert)
                createdElements = new PGElement[]{createdElements[1], createdElements[0]};
        }

        String algName = AlgorithmNames.getAlgorithmName(freeAlg);
        String groupName = null;

        // A multi-output algorithm other than PointOnCircle is written once as a Collection__n
        // object carrying the real type and input args. Each output then references it by group
        // name.
        if (createdElements.length > 1 && !(freeAlg instanceof PointOnCircle)) {
            // need an extra object to put into the reference list
            JsonObject select = new JsonObject();
            groupName = "Collection__" + (++collectionCounter);
            select.addProperty("name", groupName);
            select.addProperty("type", algName);
            addArgs(freeAlg, null, select);
            into.add(select);

            // All outputs get the Select type chosen from the first output's class, e.g. SelectP
            // when the first is a PGPoint.
            PGElement first = createdElements[0];
            if (first instanceof PGPoint)
                algName = "SelectP";
            else if (first instanceof PGLine)
                algName = "SelectL";
            else if (first instanceof PGConic)
                algName = "SelectConic";
            else
                algName = "SelectUnknown";
        }

        for (PGElement elt : createdElements) {
            // Unnamed outputs produce no object, though they still belong to the collection.
            if (elt.name == null)
                continue;

            JsonObject intoElement = new JsonObject();
            intoElement.addProperty("name", elt.name);
            intoElement.addProperty("type", algName);

            {
                JsonElement pos = null;
                // pos is filled only for elements of a PointSetAlgorithm or of an algorithm with
                // other than one output. Flats give their coordinate vector, conics their six
                // quadratic-form coefficients, and anything else is added as null.
                if (elt.algorithm instanceof PointSetAlgorithm
                        || elt.algorithm.getOutputs().length != 1) {
                    if (elt instanceof PGFlat)
                        pos = vectorToJson(((PGFlat) elt).coord);
                    else if (elt instanceof PGConic) {
                        ComplexMatrix3 mx = ((PGConic) elt).conicMatrix;
                        JsonObject mxJson = new JsonObject();
                        mxJson.add("xx", complexToJson(mx.re00, mx.im00));
                        mxJson.add("yy", complexToJson(mx.re11, mx.im11));
                        mxJson.add("zz", complexToJson(mx.re22, mx.im22));
                        // Off-diagonal matrix entries are summed into one coefficient, so re01 =
                        // re10 = 1.5 gives xy = 3.0.
                        mxJson.add("xy", complexToJson(mx.re01 + mx.re10, mx.im01 + mx.im10));
                        mxJson.add("xz", complexToJson(mx.re02 + mx.re20, mx.im02 + mx.im20));
                        mxJson.add("yz", complexToJson(mx.re12 + mx.re21, mx.im12 + mx.im21));
                        pos = mxJson;
                    }
                }
                intoElement.add("pos", pos);
            }

            {
                JsonElement angleVal = null;
                if (elt.algorithm instanceof LineByFixedAngle) {
                    Complex deg = ((LineByFixedAngle) elt.algorithm).getAngle();
                    // The fixed angle is held in degrees and written in radians, so 90 gives about
                    // 1.5708; AlphaParameter values are written unchanged.
                    angleVal = complexToJson(deg.re * (Math.PI / 180), deg.im * (Math.PI / 180));
                } else if (elt instanceof AlphaParameter) {
                    Complex rad = ((AlphaParameter) elt).value;
                    angleVal = complexToJson(rad.re, rad.im);
                }
                intoElement.add("angle", angleVal);
            }

            {
                PortStyle app = elt.appearance;
                int cs = app.fillIndex;
                Color col = null;
                ColorTable colorScheme = elt.dispatcher.colorScheme;

                // fillIndex -1 means a custom fill color, which also marks the element
                // dimDependent; any other index looks up the dispatcher's color table.
                if (cs == -1) {
                    col = app.getFillColor();
                    intoElement.add("dimDependent", new JsonPrimitive(1));
                } else {
                    col = colorScheme.table[cs];
                }
                intoElement.add("color", colorToJson(col));

                // Stroke color and opacity are written only for nonzero stroke opacity, under the
                // keys fillcolor and fillalpha. The same rule applies: -1 means a custom color,
                // any other index a table entry.
                if (app.getStrokeOpacity() != 0.0) {
                    cs = app.strokeIndex;
                    if (cs == -1) {
                        col = app.getStrokeColor();
                    } else {
                        col = colorScheme.table[cs];
                    }
                    intoElement.add("fillcolor", colorToJson(col));
                    intoElement.addProperty("fillalpha", app.getStrokeOpacity());
                }
            }

            // Order matters: algorithm-specific fields come first, then args, then sheet
            // attributes. Each can replace a same-named key added before it.
            freeAlg.writeJson(intoElement, context);
            addArgs(freeAlg, groupName, intoElement);
            addAttributes(elt, intoElement, context, ArrowSheet.INSTANCE);

            if (elt instanceof AbstractDockablePG) {
                AbstractDockablePG dpg = (AbstractDockablePG) elt;
                JsonObject dock = new JsonObject();
                double dx = dpg.dockOffset.x;
                double dy = dpg.dockOffset.y;
                // Modes 1 to 5 fill a dock object with either a target element name or a corner.
                // Mode 0 replaces pos with the float position and drops the dock. Any other mode
                // leaves the dock with only its offset.
                switch (dpg.getDockMode()) {
                    case 0:
                        // floating: absolute position, no docking
                        intoElement.add("pos", vectorToJson(dpg.floatPosition));
                        dock = null;
                        break;
                    case 1:
                        dock.addProperty("to", dpg.getDockTarget().name);
                        break;
                    case 2:
                        dock.addProperty("corner", "UL");
                        break;
                    case 3:
                        dock.addProperty("corner", "UR");
                        break;
                    case 4:
                        dock.addProperty("corner", "LL");
                        break;
                    case 5:
                        dock.addProperty("corner", "LR");
                        break;
                }

                // lower corners: subtract the remainder of the port height modulo 20
                if (dpg.getDockMode() == 4 ||
                        dpg.getDockMode() == 5) {
                    // With a single port of height 437, ph is 420 and dy changes by -17; with
                    // several ports no adjustment is made.
                    if (htmlExporter.singlePortHeight != null) {
                        int h = htmlExporter.singlePortHeight;
                        int ph = h / 20 * 20;
                        dy += (ph - h);
                    }
                }

                if (dock != null) {
                    JsonArray offset = new JsonArray();
                    offset.add(new JsonPrimitive(dx));
                    // The y offset is written negated, matching the sign flip in vectorToJson.
                    offset.add(new JsonPrimitive(-dy));
                    dock.add("offset", offset);
                    intoElement.add("dock", dock);
                }
            }
            into.add(intoElement);

            // For PointOnCircle, the next output becomes OtherPointOnCircle with the point just
            // written as its only arg. If the first point is unnamed, the continue above skips
            // this, and the second point keeps the algorithm's own type.
            if (freeAlg instanceof PointOnCircle) {
                algName = "OtherPointOnCircle";
                groupName = elt.name;
            }
        }
    }

    /**
     * Fills args with either the single group name or the input names, reordered for the two
     * algorithms below.
     */
    private static void addArgs(Algorithm2 alg, String grp, JsonObject intoObject) {
        PGElement[] els;
        JsonArray args = new JsonArray();
        if (grp != null)
            args.add(new JsonPrimitive(grp));
        else {
            els = alg.getInputs();

            // A reversed Angle lists its first two inputs swapped.
            if (alg instanceof Angle) {
                boolean alternate = ((Angle) alg).reversed;
                if (alternate)
                    els = new PGElement[]{els[1], els[0]};
            }

            // Conic1P4L moves its fifth input to the front, giving inputs 4, 0, 1, 2, 3.
            if (alg instanceof Conic1P4L)
                els = new PGElement[]{els[4], els[0], els[1], els[2], els[3]};

            for (PGElement e : els)
                args.add(new JsonPrimitive(e.name));
        }

        // No args key is added when there is nothing to list.
        if (args.size() > 0)
            intoObject.add("args", args);
    }

    @Override
    public JsonElement serialize(Object construction, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray elements = new JsonArray();

        for (Algorithm2 algorithm : ((Construction2) construction).getAlgorithms())
            addElements(algorithm, elements, context);

        // An empty construction serializes to null instead of an empty array.
        if (elements.size() == 0)
            return null;

        return elements;
    }
}
