/*
 * Builds new geometry with a PortProvider algorithm whose class is set through setArgument and
 * instantiated by reflection. createAlgorithm prepares the pickers from the algorithm's port
 * count: with 0 both ends are free points, with 1 or 2 only the end is picked while the start
 * comes from what is anchored under the pointer. A press places the start and a provisional end
 * and builds a preview, moves drag the end, and a click after a move settles the end, inserts free
 * points and outputs, commits history and starts over with a fresh algorithm. Subclasses shape
 * this through the empty or constant hook methods.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.PointPicker;
import de.telnetec.algorithms.PortProvider;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

@Applet
public class MultiAdd	extends BaseMode {
    private static final Logger log4 = Logger.getLogger("de.telnetec.modes.MultiAdd");

    /**
     * True when that end is a new free point the click must insert, false when an existing element
     * was picked.
     */
    protected boolean startFree = true;
    protected boolean endFree = true;

    protected PGElement startElement;
    protected PGElement endElement;

    protected PortProvider algorithm;
    public Class algorithmClass;

    /**
     * Port count of the current algorithm; it picks the branch taken on press and whether the
     * click runs the same-position check.
     */
    private int mode;

    protected PointPicker startBuilder;
    protected PointPicker endBuilder;

    /**
     * Set once a press has a usable start; moves and clicks build nothing while it is false.
     */
    protected boolean ready;

    protected HotlistPort pointer;
    /**
     * False after a press and true after any move; a click builds only after a drag.
     */
    protected boolean dragged;

    /**
     * Algorithm class names this mode accepts as its argument.
     */
    private static final String[] legalParameterNames = new String[]{
        "algorithms.Join",
        "algorithms.Parallel",
        "algorithms.Orthogonal",
        "algorithms.CircleMP",
        "algorithms.Mid",
        "algorithms.Segment",
    };

    @Load
    public static String[] legalParameters(){
        return legalParameterNames;
    }

    protected void createAlgorithm() {
        // Without a port nothing happens; if the class cannot be instantiated the error is logged
        // and every field keeps its previous value.
        if (port == null) {
            return;
        }

        try {
            algorithm = (PortProvider)algorithmClass.newInstance();
        } catch (Exception e) {
            log4.error("could not instantiate"+algorithmClass,e);
            return;
        }
        algorithm.setTransform(port.construction.getGeometry());

        // Presses and releases collect anchored elements in the renderer's hotlist.
        pointer = port.renderer;

        mode = algorithm.portCount();
        switch (mode) {
        // With no ports both ends are free points and the mode is ready at once; the end picker
        // filters candidates through a port of the algorithm.
        case 0:
            startBuilder = new PointPicker();
            startElement = startBuilder.createElements(port)[0];

            endBuilder = new PointPicker();
            endBuilder.setFilter(algorithm.createPort());
            endElement = endBuilder.createElements(port)[0];
            ready = true;
            break;
        case 1:
        // With 1 or 2 ports only the end is picked, and ready stays false until a press supplies
        // the start.
        case 2:
            startBuilder = null;
            startElement = null;
            endBuilder = new PointPicker();
            endBuilder.setFilter(algorithm.createPort());
            endElement = endBuilder.createElements(port)[0];
            ready = false;

            break;
        // Other counts leave the pickers and ready untouched.
        default:
            break;
        }
    }


    @Override
    public void mousePressed(MouseEvent me, Vec endCoord, ViewPort vp) {
        dragged = false;
        // Each press clears the selection and reapplies the current geometry transform to the
        // algorithm.
        port.construction.deselectAll();
        algorithm.setTransform(port.construction.getGeometry());

        switch (mode) {
        case 0:
            ((PGPoint)startElement).coord.assign(endCoord);
            startBuilder.setDrawer(vp);
            startBuilder.setContext(port);
            startBuilder.moveTo(endCoord);
            startBuilder.updateGeometry();
            if (startBuilder.hasCandidate() &&
                canAddStart(startBuilder)) {
                startElement = startBuilder.findCandidate();
                if (!startElement.isLocked()) {
                  if (startElement != null) {
                    startElement.setShown(true);
                  }
                  port.ports.refreshViews();
                }
                startFree = false;
            } else {
                startElement = startBuilder.findElement(port.construction.getGeometry());
                port.addElement(startElement);
                onElementPlaced(startElement, 0);
                startFree = true;
            }
            break;
        case 1:
            vp.addAnchoredElement(pointer, me.getX(), me.getY());
            // With port count 1 (a line to start from), the press goes on only when exactly one
            // line is anchored; otherwise nothing is built.
            ready = pointer.countLines()==1;
            if (ready) {
                  startElement = pointer.getLine(0);
                  startFree = false;
            } else {
                return;
            }
            break;
        case 2:
            // With 2 ports the press anchors what lies under the pointer and goes on with the
            // start left as createAlgorithm set it.
            vp.addAnchoredElement(pointer, me.getX(), me.getY());
            ready = true;
            break;
        default:
            break;
        }

        // The provisional end starts at the press position as a free point, and each preview part
        // built from start and end passes onElementAdded.
        endBuilder.setDrawer(vp);
        endBuilder.setContext(port);
        endBuilder.moveTo(endCoord);
        endBuilder.updateGeometry();
        endFree = true;

        port.addElement(endElement);
        onElementPlaced(endElement, 1);

        ElementCollection coll = new ElementCollection();
        coll.add(startElement);
        coll.add(endElement);
        algorithm.createFromArguments(coll);

        PGElement[] res = algorithm.createElements(port);
        for (int i = 0; i < res.length; i++) {
            PGElement part = res[i];
            port.addElement(part);
            onElementAdded(part);
        }

        port.construction.refreshViews();
    }

    /**
     * Hook that lets subclasses refuse an existing element as start; here every candidate is
     * accepted.
     */
    boolean canAddStart(PointPicker pp) {
        return true;
    }

    protected void onElementAdded(PGElement part) {}

    protected void onElementPlaced(PGElement endEnd, int i) {}



    @Override
    public void      mouseMoved(MouseEvent me, Vec comp, ViewPort vp) {
        // The end follows the pointer only once a press made the mode ready, yet every move marks
        // the press as dragged.
        if (endElement != null) {
            if (ready) {
                endBuilder.moveTo(comp);
                port.construction.recalcChanged();
                port.construction.refreshViews();
            }
        }

        dragged = true;
    }

    @Override
    public void      mouseClicked(MouseEvent me, Vec comp, ViewPort vp) {
      // A click finishes a construction only after a press and a move.
      if (ready && dragged) {
        mouseMoved(me, comp, vp);
        // End choice order: the picker's default element when the subclass accepts step 2,
        // otherwise an existing candidate (not free), otherwise a new free point.
        if (isStepValid(2)) {
          port.construction.getGeometry();
          endElement = endBuilder.findDefault();
          endFree = true;
          endElement.algorithm.updateGeometry();
        } else if (endBuilder.hasCandidate()) {
          endElement = endBuilder.findCandidate();
          if (!endElement.isLocked()) {
            if (endElement != null) {
              endElement.setShown(true);
            }
            port.ports.refreshViews();
          }
          endFree = false;
        } else {
          endElement = endBuilder.findElement(port.construction.getGeometry());
          endFree = true;
          endElement.algorithm.updateGeometry();
        }

        port.clearConstruction();

        // We dont want to add a MultiAdd element
        // starting and ending on the same position
        if (mode != 2
            && (((PGFlat)startElement).coord.equalsComponents(((PGFlat)endElement).coord)
            || startElement == endElement)) {
            endElement = null;
            startElement = null;
            createAlgorithm();
            Application.commandQueue.enqueue(port);
            return;
        }

        // Free points become real elements only now, with the default style, and adjustElement may
        // swap in a different element.
        if (startFree && startElement != null) {
            startElement.appearance = PortStyle.defaultStyle;

            startElement = port.insertElement(startElement);
            startElement = adjustElement(startElement, 0);

            vp.resetLayers();
            endBuilder.moveTo(comp);
            port.construction.refreshViews();
        }
        if (endFree && endElement != null) {
            endElement.appearance = PortStyle.defaultStyle;

            endElement = port.insertElement(endElement);
            endElement = adjustElement(endElement, 1);
        }


        // Outputs are made only for distinct ends; with no start, as in the 2-port case, the
        // coordinate check is skipped.
        if (startElement != endElement &&
            (startElement == null || !((PGFlat)startElement).coord.
            equalsComponents(((PGFlat)endElement).coord))) {

            ElementCollection coll = new ElementCollection();
            coll.add(startElement);
            coll.add(endElement);
            algorithm.createFromArguments(coll);

            algorithm.updateGeometry();
            algorithm.storeState();
            algorithm.computeFlags();

            PGElement[] res = algorithm.getOutputs();
            ArrayList<PGElement> list = new ArrayList<PGElement>(res.length);
            // Each output gets the default style, passes onBeforeAdd, is replaced by what
            // insertElement returns and passes onElementCreated before its algorithm updates.
            for (PGElement output : res) {
                PGElement pge = output;
                pge.appearance = PortStyle.defaultStyle;

                onBeforeAdd(pge);

                pge = port.insertElement(pge);
                onElementCreated(pge);
                list.add(pge);

                pge.algorithm.update();
            }

            port.construction.setSelectionAll(list, true);
        }

        // One history step per finished construction, then a fresh algorithm for the next one.
        port.history.commit((UndoOperation)null);

        Application.commandQueue.enqueue(port);

        createAlgorithm();
      }

      // A click without a move throws away the provisional preview and restarts the algorithm.
      if (!dragged) {
        if (ready) {
            endBuilder.clearCandidates();
            port.clearConstruction();
            Application.commandQueue.enqueue(port);
            createAlgorithm();
        }
      }

    }


    /**
     * Hook: a subclass returning true for step 2 makes the click take the end picker's default
     * element.
     */
    protected boolean isStepValid(int i) {
        return false;
    }

    protected void onBeforeAdd(PGElement elem) {}

    protected void onElementCreated(PGElement elem) {}

    // if i is 0, this means we placed a new start element
    // if i is 1, this means we placed a new end element
    protected PGElement adjustElement(PGElement elem, int i) {
        return elem;
    }

    @Override
    public String getClassName() {
        // The name is multiadd. followed by the algorithm class name; the signature wraps the same
        // class name in this mode's class name.
        return "multiadd."+algorithmClass.getName();
    }

    @Override
    public String getSignature() {
        return getClass().getName()+"("+
          algorithmClass.getName()+")";
    }

    @Override
    public void enter() {
        super.enter();
        // An algorithm is made only once; then the mode tries to build at once from the current
        // selection.
        if (algorithm == null) {
            createAlgorithm();
        }
        refreshAlgorithm();
    }

    @Override
    public void exit() {
        super.exit();
    }

    // initialize the mode with a parameter
    @Override
    public Class getArgumentType() {
        return Class.class;
    }

    // define the type of algorithm to build
    @Override
    public void setArgument(Object arg) {
        log4.debug("set class info "+arg);
        // The class is only stored here; createAlgorithm instantiates it, on enter when no
        // algorithm exists yet.
        algorithmClass = (Class)arg;
    }

    @Override
    public final void mouseReleased(MouseEvent e, Vec comp, ViewPort vp) {
        // A release anchors what lies under the pointer and applies it to the construction's
        // selection.
        vp.addAnchoredElement(pointer, e.getX(), e.getY());
        port.construction.applySelection(pointer);
    }

    protected void refreshAlgorithm() {
        // When the selection fits the algorithm's arguments, the outputs are built and selected at
        // once, then a fresh instance replaces the used algorithm so the next press starts clean;
        // if instantiation fails the trace is printed and the used one stays.
        ElementCollection input = port.construction.elements.getSelected();
        if (algorithm.acceptsArguments(input)) {
            algorithm.createElements(port);
            algorithm.createFromArguments(input);
            algorithm.updateGeometry();
            algorithm.storeState();
            algorithm.computeFlags();

            PGElement[] res = algorithm.getOutputs();
            for (PGElement output : res) {
                PGElement pe = output;
                pe = port.insertElement(pe);
                port.construction.setElementSelected(pe, true);
            }

            try {
                algorithm = (PortProvider)algorithmClass.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            algorithm.setTransform(port.construction.getGeometry());

            port.history.commit((UndoOperation)null);
            Application.commandQueue.enqueue(port);
        }
    }

}
