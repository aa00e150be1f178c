package de.telnetec.algorithms;

import app.ui.ParserHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

/**
 * A base class that implements the {@link Algorithm2} interface.
 */
public abstract class Algorithm implements Algorithm2 {
    /**
     * A counter that starts at 1 and is increased by
     * {@link #update()}.
     */
    private int updateCount = 1;

    /** The output elements that this object creates. */
    protected PGElement[] points;

    /** The input elements that this object depends on. */
    protected PGElement[] inputs = PGElement.EMPTY;

    /** The basis element of the current style, or null if there is none. */
    public BasisElement parent;

    /**
     * The style that this algorithm uses. This can be null if there is no such
     * style.
     */
    protected Construction3 transform;

    /**
     * Plain flags with no side effects; they are only read and written through
     * isSelected/setSelected and isMarkedDirty/setDirty.
     */
    private boolean selected, dirty;

    /**
     * Holds the listeners that registerListener and unregisterListener add and remove.
     */
    private ChangeSet inspector = new ChangeSet();

    /**
     * Default implementation that returns 0.
     * 
     * @return 0
     */
    public int getKind() {
        return 0;
    }

    @Override
    public final void unregisterListener(GeometryListener l) {
        inspector.removeListener(l);
    }

    @Override
    public final void registerListener(GeometryListener l) {
        inspector.addListener(l);
    }

    /**
     * Not supported; always throws an {@link UnsupportedOperationException}.
     * 
     * @param key
     *            The name of the attribute.
     * @param o
     *            The value.
     */
    @Override
    public void setAttribute(StringPGPair key, StringPGPair o) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws an {@link UnsupportedOperationException}.
     * 
     * @param key
     *            The name of the attribute.
     * @param o
     *            The value.
     */
    @Override
    public final void setAttributeString(String key, String o) {
        throw new UnsupportedOperationException();
    }

    /**
     * Whether this element has reached its final state.
     * 
     * @return false
     */
    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * Sets the input elements of this algorithm to a copy of the given array.
     * 
     * @param elements
     *            The array of input elements.
     */
    @Override
    public void setElements(PGElement[] elements) {
        this.inputs = elements.clone();
    }

    /**
     * Updates the inputs and the extra arguments from the given arguments.
     * 
     * @param v
     *            The list of arguments.
     * @return true on success, and false if an input element is missing.
     */
    @Override
    public boolean accepts(Vector v) {
        // The last getExtraArgCount() entries of v are extras and the rest are element arguments,
        // so v must hold at least that many entries.
        int max = v.size() - getExtraArgCount();
        int eleCount = max;

        // The first pass only counts the non-BasisElement arguments, so the array below has
        // exactly one slot per ordinary input.
        for (int i = 0; i < max; i++) {
            PGElement e = toElement(v.get(i));
            if (e instanceof BasisElement) {
                eleCount--;
            }
        }
        PGElement[] elements = new PGElement[eleCount];
        for (int i = 0, col = 0; i < max; i++) {
            PGElement e = toElement(v.get(i));
            if (e instanceof BasisElement) {
                setTransform(((BasisElement) e).euclidean);
            } else {
                elements[col] = e;

                // A missing element returns before setElements and storeExtras, so the previous
                // inputs and extras stay in place.
                if (elements[col] == null) {
                    return false;
                }
                col++;
            }
        }
        setElements(elements);

        Vector extras = new Vector<>();
        for (int i = max; i < max + getExtraArgCount(); i++) {
            extras.addElement(v.elementAt(i));
        }
        storeExtras(extras);
        return true;
    }

    /**
     * Unwraps a StringPGPair to its element and passes a PGElement through; any other argument
     * yields null.
     */
    private static PGElement toElement(Object o) {
        PGElement e = null;
        if (o instanceof StringPGPair) {
            e = ((StringPGPair) o).element;
        } else if (o instanceof PGElement) {
            e = (PGElement) o;
        }
        return e;
    }

    /**
     * Sets the names of the Points according to the names in the given vector.
     * 
     * @param allnames
     *            The names for the Points
     * @param dir
     *            The vector that is used to order the Points.
     * @param usednames
     *            The names that have already been assigned
     * @param geom
     *            The construction.
     */
    @Override
    public final void labelPoints(
            Vector<String> allnames, Vec dir, Hashtable<String, String> usednames, Construction2 geom) {

        // Sorts a copy, so the order of points is unchanged. The entries are the same objects, so
        // names set on the copy land on the outputs.
        PGElement[] depending = new PGElement[points.length];
        int nat = points.length;
        System.arraycopy(points, 0, depending, 0, nat);

        // Without a direction, the outputs are ordered along (1,0,0).
        if (dir == null) {
            dir = new Vec(1, 0, 0);
        }
        try {
            // If the ordering fails, the names are handed out in the original output order.
            AlgorithmUtil.heapSort(dir, depending);
        } catch (AmbiguousOrderException nn) {
            // the unsorted order is used
        }

        // allnames must have at least as many entries as there are outputs.
        for (int i = 0; i < nat; i++) {
            String curr = allnames.elementAt(i);
            // This may be null when the name is missing or already used, and the output then loses
            // its name.
            String name = uniqueLabel(curr, geom, usednames, allnames, i);
            depending[i].name = name;
        }
    }

    /**
     * Derives a name from the given one that is not used in the construction,
     * by adding primes and then numbers, and records it in the table.
     * 
     * @return the new name, or null if the entry is missing or already taken
     */
    private static String uniqueLabel(String name, Construction2 geom, Hashtable<String, String> usednames,
            Vector<String> allnames, int i) {
        // Both callers pass allnames.get(i) as name. An entry that usednames already maps is
        // refused, so each original name is handed out once.
        if (allnames.get(i) != null && usednames.get(allnames.get(i)) == null) {
            if (name != null) {
                int count = 1;
                String base = name;
                // count is 1 plus the number of trailing primes, and base is the name without
                // them. For "A''", base is "A" and count is 3.
                while (base.endsWith("'")) {
                    base = base.substring(0, base.length() - 1);
                    count++;
                }
                while (geom.getElement(name) != null) {
                    // Up to two primes are added before switching to numbers. If "A", "A'" and
                    // "A''" are all taken, the next tries are "A3", "A4" and so on.
                    if (count < 3) {
                        name = name.concat("'");
                        count++;
                        continue;
                    }
                    name = base.concat(String.valueOf(count));
                    count++;
                }
                // Maps the requested name to the chosen one, which blocks a second use of the same
                // request.
                usednames.put(allnames.elementAt(i), name);
            }
            return name;
        }
        return null;
    }

    /**
     * Sets the names of the Points according to the names in the given vector.
     * 
     * @param allnames
     *            The names of the Points
     * @param usednames
     *            The names that have already been assigned
     * @param geom
     *            The construction.
     */
    @Override
    public final void assignNames(Vector<String> allnames, Hashtable<String, String> usednames, Construction2 geom) {
        // Runs over allnames, so points must have at least as many entries as allnames.
        int nat = allnames.size();
        for (int i = 0; i < nat; i++) {
            String curr = allnames.elementAt(i);
            String name = uniqueLabel(curr, geom, usednames, allnames, i);
            points[i].name = name;
        }
    }

    /**
     * Returns the simple class name of this object.
     * 
     * @return The raw name of this object. Do not localize.
     */
    @Override
    public final String getSimpleClassName() {
        final String className = getClass().getName();
        // With no dot, lastIndexOf gives -1 and the whole name is returned. A nested class keeps
        // its "Outer$Inner" form.
        return className.substring(className.lastIndexOf(".") + 1);
    }

    /**
     * The number of input elements the algorithm takes.
     */
    public int getArgumentCount() {
        return inputs == null ? 0 : inputs.length;
    }

    /**
     * The status of a selection as arguments of this algorithm; the Define modes pick their
     * message by it. Algorithms that are not built from a selection answer 0.
     */
    public int classifyArguments(de.telnetec.geometry.ElementCollection args) {
        return 0;
    }

    /**
     * Default implementation that returns 0.
     * 
     * @return 0
     */
    public int getExtraArgCount() {
        return 0;
    }

    /**
     * Returns all elements on that this algorithm depends on.
     * 
     * @return The dependencies.
     */
    @Override
    public final PGElement[] getInputs() {
        // Returns the internal array itself, so changes made by the caller change this algorithm's
        // inputs.
        return inputs;
    }

    /**
     * Returns all elements that this algorithm creates.
     * 
     * @return the array of created elements.
     */
    @Override
    public final PGElement[] getOutputs() {
        // Returns the internal array itself, not a copy.
        return points;
    }

    public void storeExtras(Vector v) {
    }

    /**
     * Reset this algorithm to its initial state.
     */
    @Override
    public void reset() {
    }

    /**
     * Reset this algorithm to its initial state.
     */
    @Override
    public void resetState() {
    }

    /**
     * Returns whether an input of this algorithm is locked.
     * 
     * @return true iff an input is actually locked.
     */
    @Override
    public final boolean isLocked() {
        // Every input must be non-null.
        for (PGElement element : inputs) {
            if (element.isLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Activates all outputs of this algorithm and selects them in the
     * construction. The flag is ignored.
     */
    @Override
    public final void showAll(boolean showing, Construction2 geom) {
        for (PGElement out : points) {
            out.setShown(true);
            out.setMarkedFlag(true);
            geom.setElementSelected(out, true);
        }
    }

    /**
     * Activates the inputs of this algorithm; an input outside the written part is reduced to a
     * free element. The flag is ignored.
     */
    @Override
    public final void activateInputs(boolean showing) {
        for (PGElement out : inputs) {
            out.setShown(true);
            if (!out.isLocked()) {
                out.reduceInput(transform);
            }
        }
    }

    /**
     * Marks all inputs of this algorithm as modified. The flag is ignored.
     */
    @Override
    public final void setInputsModified(boolean b) {
        for (PGElement out : inputs) {
            out.setMarkedFlag(true);
        }
    }

    /**
     * Returns a very short description of the result.
     * 
     * @return null by default
     */
    @Override
    public String describe(PGElement candidate, Construction3 s) {
        return null;
    }

    /**
     * Marks the inputs of this algorithm as modified.
     */
    @Override
    public void clearCache() {
        setInputsModified(true);
    }

    /**
     * Writes the definition of this algorithm and its outputs.
     */
    @Override
    public void write(PrintWriter out, boolean toplevel, ParserHelper h, ArrayList<PGElement> created) {
        // Outputs with a preamble (their building rule as a free element, stored by reduceInput)
        // are written by it instead of the definition; the preamble is used once.
        boolean reduced = false;
        if (toplevel) {
            for (PGElement element : points) {
                String pre = element.hitText();
                if (pre != null) {
                    out.println(pre);
                    writeElement(element, out, h, created);
                    element.clearLabelText();
                    reduced = true;
                }
            }
        }

        if (toplevel) {
            // at top level, nothing more is written unless an output needs it
            boolean needwriting = false;
            for (PGElement se2 : points) {
                if (!se2.isInMacro() && se2.isLocked() && se2.isShown()) {
                    needwriting = true;
                    break;
                }
            }
            if (!needwriting || reduced) {
                return;
            }
        }

        // findInitialVector sorts this copy in place. The definition lists the outputs in that
        // sorted order, while points keeps its own order.
        final PGElement[] unused = new PGElement[points.length];
        System.arraycopy(points, 0, unused, 0, points.length);
        Vec one = null;
        // A single output needs no sorting vector, and buildDefinition then uses parentheses
        // instead of braces.
        if (hasMultipleOutputs()) {
            one = findInitialVector(unused);
        }
        out.println(buildDefinition(unused, one) + ";");

        for (PGElement element : points) {
            // Unnamed outputs are left out of the written elements.
            if (element.name == null) {
                continue;
            }
            if (!toplevel) {
                writeElement(element, out, h, created);
                writeExtra(out, element);
            } else {
                // The shown state is changed only for writing and is restored below. In this
                // branch forceDraw is false, so an output is written as shown exactly when
                // it is neither forced hidden nor auxiliary.
                final boolean selected = element.isShown();
                if (!element.forceDraw) {
                    final boolean mayShow = !element.isInMacro();
                    element.setShown(!(element.forceDraw || element.neverShow) && mayShow);
                }

                writeElement(element, out, h, created);
                writeExtra(out, element);

                element.setShown(selected);
            }
        }
    }

    /**
     * When created is non-null, it collects every element written.
     */
    private static void writeElement(final PGElement element, PrintWriter out, ParserHelper h, ArrayList<PGElement> created) {
        element.writeTo(out, h);
        if (created != null) {
            created.add(element);
        }
    }

    /**
     * Finds a vector by which the given elements can be sorted. The basis
     * vectors are tried first, then up to ten random vectors.
     */
    private static Vec findInitialVector(final PGElement[] unused) {
        // Tries BASIS_VECTORS[0] through [6] first, then ten random vectors. If all fail, the last
        // random vector is returned anyway.
        boolean success = false;
        int rekCount = 0;
        Vec one = new Vec();
        int currbase = 0;
        one.assign(BASIS_VECTORS[currbase]);
        // The generator is unseeded, so after the basis vectors fail, the written vector can
        // differ from one save to the next.
        Random random = new java.util.Random();

        while (!success) {
            try {
                AlgorithmUtil.heapSort(one, unused);
                success = true;
            } catch (AmbiguousOrderException ex) {
                currbase++;
                if (currbase < 7) {
                    // Try further vector
                    one.assign(BASIS_VECTORS[currbase]);
                } else {
                    rekCount++;
                    if (rekCount > 10) {
                        success = true;
                    } else {
                        // All six components are drawn uniformly from [0, 1).
                        one.setComponents(random.nextDouble(),
                                random.nextDouble(),
                                random.nextDouble(),
                                random.nextDouble(),
                                random.nextDouble(),
                                random.nextDouble());

                    }
                }
            }
        }
        return one;
    }

    public void writeExtra(PrintWriter out, PGElement point) {
    }

    /**
     * Sets a complex value of this algorithm. Does nothing by default.
     * 
     * @param o
     *            A name.
     * @param c
     *            The complex value.
     */
    @Override
    public void setComplexValue(String o, Complex c) {
    }

    /**
     * Returns a string describing this element.
     * 
     * @return A description of this element.
     */
    @Override
    public String toString() {
        // Same layout as the written definition, but always with angle brackets and the short
        // class name.
        StringBuilder res = new StringBuilder();
        res.append('<');
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                res.append(points[i]);
                if (i < points.length - 1) {
                    res.append(",");
                }
            }
        }
        res.append(">:=");
        res.append(getSimpleClassName());

        res.append("(");
        Vector all = new Vector();
        if (parent != null) {
            all.addElement(parent);
        }
        for (PGElement element : inputs) {
            all.addElement(element);
        }
        collectArguments(all);
        for (int i = 0; i < all.size(); i++) {
            res.append(all.get(i));
            if (i < all.size() - 1) {
                res.append(',');
            }
        }
        res.append(')');
        return res.toString();
    }

    /**
     * Format: "{outputs,vector}:=Class(parent,inputs,extras)" for several outputs,
     * "(output):=Class(...)" for one. The parent comes first when there is one.
     */
    private String buildDefinition(PGElement[] unused, Vec one) {
        StringBuilder res = new StringBuilder();
        res.append(hasMultipleOutputs() ? '{' : '(');
        for (int i = 0; i < unused.length; i++) {
            res.append(unused[i]);
            if (i < unused.length - 1) {
                res.append(",");
            }
        }
        if (one != null) {
            res.append(",");
            res.append(one);
        }

        res.append(hasMultipleOutputs() ? '}' : ')');
        res.append(":=");

        String temp = getClass().getName();
        // Only classes directly in this package are written by their short name. A class in a
        // subpackage such as de.telnetec.algorithms.x.Foo keeps its full name.
        if (temp.startsWith("de.telnetec.algorithms.") && 
                temp.lastIndexOf(".") == "de.telnetec.algorithms.".lastIndexOf(".")) {
            res.append(temp.substring(temp.lastIndexOf(".") + 1));
        } else {
            res.append(temp);
        }

        res.append("(");
        Vector all = new Vector();
        if (parent != null) {
            all.addElement(parent);
        }
        for (PGElement element : inputs) {
            all.addElement(element);
        }
        collectArguments(all);
        for (int i = 0; i < all.size(); i++) {
            res.append(all.elementAt(i));
            if (i < all.size() - 1) {
                res.append(',');
            }
        }
        res.append(')');
        return res.toString();
    }

    /**
     * Adds any additional arguments to a given collection. By default, this
     * method does nothing.
     */
    @Override
    public void collectArguments(Collection<Object> v) {
    }

    /**
     * Updates this algorithm from the arguments on the stack and clears the
     * stack.
     * 
     * @param s
     *            The stack of arguments.
     */
    @Override
    public void collectFromStack(Stack<Object> s) {
        // A Vector built from a Stack lists the elements bottom first, so arguments keep the order
        // in which they were pushed. The stack is cleared even if the update fails.
        accepts(new Vector(s));
        s.clear();
    }

    /**
     * Replaces an input element in this algorithm.
     * 
     * @param from
     *            An element that should be removed from this object and
     *            replaced with the second argument.
     * @param to
     *            The element that replaces the previous element.
     */
    @Override
    public final void replaceElement(final PGElement from, final PGElement to) {
        // Every occurrence of from is replaced, using from's equals method. A null input would
        // throw here.
        for (int j = 0, scount = inputs.length; j < scount; j++) {
            PGElement sit = inputs[j];
            if (sit.equals(from)) {
                inputs[j] = to;
            }
        }
    }

    /**
     * Returns the label of this algorithm.
     */
    @Override
    public final String getLabel() {
        return Messages.getString(getClass().getName());
    }

    /**
     * Returns the names of all inputs that are not marked as never shown,
     * separated by semicolons.
     * 
     * @return A description of this element. Do not localize.
     */
    @Override
    public String getDescription(ExpressionFormatter desc) {
        StringBuilder res = new StringBuilder();
        boolean comma = false;
        for (PGElement element : inputs) {
            // Inputs marked neverShow are skipped without a separator, so ";" appears only between
            // names that are written.
            if (element.neverShow) {
                continue;
            }
            if (comma) {
                res.append(";");
            }
            comma = true;
            res.append(element.getNameOrDefault());
        }
        return res.toString();
    }

    /**
     * Returns a String describing the elements that were built by this
     * algorithm, in the format &lt;Outputs&gt;:=Algorithm(Inputs).
     * 
     * @return A string with the defining expression of this algorithm.
     */
    @Override
    public String getDescription() {
        StringBuilder res = new StringBuilder();
        res.append("<");
        for (int i = 0; i < points.length; i++) {
            res.append(points[i]);
            if (i < points.length - 1) {
                res.append(";");
            }
        }
        res.append(">:=");

        String t = getClass().getName();
        res.append(t.substring(t.lastIndexOf(".") + 1));
        res.append("(");
        for (int i = 0; i < inputs.length; i++) {
            res.append(inputs[i]);
            if (i < inputs.length - 1) {
                res.append(",");
            }
        }
        res.append(")");

        // Needs at least one output. Only a PGFlat first output adds its coordinates after " == ".
        if (this instanceof PointSetAlgorithm) {
            PGElement ppp = points[0];
            if (ppp instanceof PGFlat) {
                res.append(" == ");
                res.append(((PGFlat) ppp).coord.toString());
            }
        }

        return res.toString();
    }

    /**
     * Adds all outputs of this algorithm to the construction.
     * 
     * @param construction
     *            The context that this algorithm's elements should be added to.
     * @param undoOp
     *            Undo operation recorder.
     */
    @Override
    public void addToContext(TypeSevenElement construction, DefaultUndoOperation undoOp) {
        for (int i = 0, ocount = points.length; i < ocount; i++) {
            points[i].writeState(construction);
        }
    }

    /**
     * Removes all outputs of this algorithm from the construction.
     * 
     * @param construction
     *            The context that this algorithm's elements should be removed from.
     * @param op
     *            Undo operation recorder.
     */
    @Override
    public void removeFromContext(TypeSevenElement construction, DefaultUndoOperation op) {
        for (int i = 0, ocount = points.length; i < ocount; i++) {
            points[i].readState(construction);
        }
    }

    /**
     * Returns flags that describe the algorithm.
     * 
     * @return 0 by default
     */
    @Override
    public int computeFlags() {
        return 0;
    }

    /**
     * Returns the degree of this algorithm.
     * 
     * @return 0 by default
     */
    @Override
    public int getDegree() {
        return 0;
    }

    /**
     * Adds related algorithms to the given vector. Does nothing by default.
     */
    @Override
    public void addRelatedElements(Vector<TwoElementAlgorithm> elements, final PGElement c) {
    }

    /**
     * Whether there are multiple outputs of this algorithm.
     * 
     * @return true if there are multiple outputs
     */
    public boolean hasMultipleOutputs() {
        // Needs points to be set, which createElements does in the subclasses shown.
        return points.length > 1;
    }

    /**
     * Called to sync the state of this algorithm from its outputs.
     */
    @Override
    public void syncFromPoints() {
    }

    /**
     * Called to store the current state of this algorithm.
     */
    @Override
    public void storeState() {
    }

    /**
     * Always true.
     */
    @Override
    public final boolean isConstructed() {
        return true;
    }

    /**
     * Whether the given vector is acceptable for this algorithm.
     * 
     * @param v
     *            The vector to check.
     * @return true by default
     */
    @Override
    public boolean isAcceptable(Vec v) {
        return true;
    }

    /**
     * Called to indicate that the internal construction of this algorithm
     * should be updated.
     */
    @Override
    public void rebuild() {
    }

    /**
     * Returns false by default.
     */
    @Override
    public boolean isDirty() {
        return false;
    }

    /**
     * Gets the style of this algorithm, or null if there is none. Use
     * setTransform(Construction3 s) to set it.
     */
    @Override
    public final Construction3 getStyle() {
        return transform;
    }

    /**
     * Sets the style and takes the parent from it, if it has one.
     * 
     * @param s
     *            Will be stored in this algorithm object and made available by a call
     *            to getStyle().
     */
    @Override
    public void setTransform(Construction3 s) {
        this.transform = s;

        // The parent is cleared when the style has none, so a parent from an earlier style does
        // not remain.
        if (s != null && s.isBasis()) {
            this.parent = s.getBasis();
        } else {
            this.parent = null;
        }
    }

    /**
     * Returns the basis element of the style that this algorithm depends on.
     * 
     * @return the parent basis, or null if the style has none
     */
    @Override
    public final BasisElement getBasis() {
        return parent;
    }

    public final void update() {
        updateCount++;
    }

    public final int getUpdateCount() {
        return updateCount;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isMarkedDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Builds an element from the locked inputs and returns its definition up to
     * the first semicolon.
     * 
     * @return the definition, or null if all inputs are locked
     */
    protected final String buildReplacementDefinition(PGElement element, Construction3 s) {
        // Only locked inputs are passed to the factory. When every input is locked, nothing is
        // built and null is returned.
        ArrayList list = new ArrayList<>();
        boolean unlocked = false;
        for (PGElement input : inputs) {
            if (input.isLocked()) {
                list.add(input);
            } else {
                unlocked = true;
            }
        }
        if (!unlocked) {
            return null;
        }
        // element must be a PGPoint, or these casts throw.
        PGPoint point = (PGPoint) element.dispatcher.renderer.createFromSelection(list, ((PGPoint) element).coord, s);
        point.name = element.name;
        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);
        // Written as a non-top-level algorithm, so its definition is always printed first.
        point.algorithm.write(out, false, new ParserHelper(out), null);
        String text = buffer.toString();
        // Keeps everything up to and including the first ';'. If there is no ';', indexOf gives -1
        // and the result is "".
        return text.substring(0, text.indexOf(';') + 1);
    }

    /**
     * Returns false by default.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Prepares the update of this element. Does nothing by default.
     */
    @Override
    public void prepare() {
    }

    /**
     * @return false
     */
    @Override
    public final boolean isValid() {
        return false;
    }

    /**
     * Whether this object is a finished transform.
     * 
     * @return false
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    /**
     * Gives access to the construction that this algorithm is stored in.
     * 
     * @param g
     *            The construction.
     */
    @Override
    public void initialize(Construction2 g) {
    }

    /**
     * There are no children here.
     */
    @Override
    public final Inspectable2[] getChildren() {
        return Inspectable2.NO_CHILDREN;
    }

    /**
     * None.
     */
    @Override
    public Object getAttributeValue(Attribute a) {
        // sneakyThrow lets the checked UnsupportedAttributeException escape a method that does not
        // declare it.
        throw sneakyThrow(new UnsupportedAttributeException(this, a, null));
    }

    /**
     * None.
     */
    @Override
    public void setAttributeValue(Attribute a, AttributeValue value) throws InspectorException {
        throw sneakyThrow(new UnsupportedAttributeException(this, a, value));
    }

    /**
     * None.
     */
    @Override
    public Vector<Attribute> getAttributes() {
        return new Vector<Attribute>();
    }

    /**
     * Empty.
     */
    @Override
    public void finish() {
    }

    /**
     * Writes extra data of this algorithm to JSON. Does nothing by default.
     * 
     * @param obj
     *            The object to write to.
     * @param c
     *            The serialization context.
     */
    @Override
    public void writeJson(JsonObject obj, JsonSerializationContext c) {
    }

    /**
     * Throws the given exception without requiring it to be declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is rethrown unchanged.
        // The return type only lets callers write "throw".
        throw (T) thrown;
    }

}
