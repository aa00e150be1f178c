/*
 * Recognizes hand-drawn symbols from mouse strokes, and also drags elements that can be dragged. A
 * press either starts moving the draggable element under the cursor or opens a new stroke in a
 * PathCollection attached to a scribble point; a press within one second of the previous press or
 * click adds another stroke to the same collection. mouseMoved extends the stroke or moves the
 * element, and mouseClicked does one of three things: it ends a move as one undo step, treats a
 * tiny stroke as a click that selects or creates a point, or starts a worker thread. The worker
 * waits until a second passes without input, sorts each stroke into a shape on a 3x3 grid, counts
 * the shapes, looks the counts up in the symbol table and places the symbol's name as text below
 * the strokes.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Text;
import de.telnetec.api.Main;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.animations.PathCollection;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.BooleanFlag;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

@Application
public class ScribbleDiagram extends BaseMode implements Runnable
{
    @Override
    public final int getLevel() { return 0; }

    private static final Logger log = Logger.getLogger("de.telnetec.modes.ScribbleDiagram");

    /**
     * Read once when the class loads; when true, each move of a dragged element is also broadcast
     * through the collaboration server.
     */
    private static boolean commEnabled = Preferences.getBoolean("cinderella.comm");
    /**
     * When set, presses and moves return before any dragging or stroke handling.
     */
    private BooleanFlag scribbleAll = new BooleanFlag("scribbleAll", false);
    /**
     * Screen position of the first press of the current symbol; stroke points are stored relative
     * to it and divided by scale.
     */
    private Point startPoint = new Point();
    private Point lastPoint = new Point();
    /**
     * Screen bounding box of all points since the symbol began; it separates a click from a stroke
     * by comparison with tolerance, and it places the recognized text.
     */
    private int minX, maxX, minY, maxY;
    private PGElement curveElement;
    private Main api;
    private PGElement dragElement;
    private boolean movingElement = false;
    private int pressX;
    private int pressY;
    private int lastX;
    private int lastY;
    private int moveCount;
    /**
     * Raw screen points of the current symbol, reset together with animation.
     */
    private Vector points = new Vector();
    /**
     * Bounding-box size in pixels above which input counts as a stroke rather than a click.
     */
    private int tolerance = 2;
    private ViewPort viewPort;
    private Vec origin = new Vec(0,0,0);
    /**
     * Strokes of the current symbol, one path per press; null means the next press starts a new
     * symbol.
     */
    private PathCollection animation;
    private UndoOperation undoAction;
    /**
     * Zoom of the EuclideanPort at press time, used to turn pixel offsets into the stored stroke
     * coordinates.
     */
    private double scale;
    private long eventTime;
    /**
     * Time of the last press or click; the event thread writes it and the worker reads it to
     * decide when input has stopped, hence volatile.
     */
    private volatile long lastEventTime;
    private ElementCollection activeAction;
    private boolean finished;
    private Thread worker = new Thread(this);
    /**
     * Stop flag for the worker: clearing it makes run() leave its wait loop and skip recognition.
     */
    private volatile boolean running = false;

    public ScribbleDiagram() {
        // Fills the symbol table before any stroke can be recognized.
        testSymbols();
    }

    @Override
    public final boolean isSelectionOnly() { return true; }
    @Override
    public final void enter()
    {
        super.enter();
        // The next press starts a new symbol instead of extending an old one.
        animation = null;
    }
    /**
     * Empties the current selection if one was taken, then commits a null undo entry to the port's
     * history.
     */
    private void clearActiveAction()
    {
        if (activeAction != null)
        {
            activeAction.clear();
        }
        port.history.commit((UndoOperation) null);
    }
    @Override
    public final void mousePressed(final MouseEvent e, Vec world, ViewPort port)
    {
        viewPort = port;
        finished = false;
        pressX = e.getX();
        pressY = e.getY();
        lastX = pressX;
        lastY = pressY;
        moveCount = 0;
        // The cast requires a EuclideanPort; any other port type throws ClassCastException here.
        scale = ((EuclideanPort) port).view.scale;
        // Stops a running recognizer before shared state is touched: clearing running ends run()'s
        // wait within one 160 ms sleep, and this loop polls every 10 ms until the thread has
        // exited.
        while (worker.isAlive())
        {
            running = false;
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ie){}
        }
        eventTime = System.currentTimeMillis();
        // More than a second since the last press or click starts a new symbol; otherwise this
        // press adds another stroke to the same one, e.g. the second stroke of an X.
        if (eventTime - lastEventTime > 1000)
        {
            this.port.construction.recalcChanged();
            animation = null;
        }
        lastEventTime = eventTime;
        if (scribbleAll.value)
        {
            return;
        }
        // A draggable element under the cursor switches to move handling; a non-draggable one is
        // still kept in dragElement, but a stroke begins.
        ElementPort ep = port.getTopPortAt(e.getX(), e.getY());
        if (ep != null)
        {
            dragElement = ep.element;
            if (ep.element.isDraggable())
            {
                log.info(dragElement);
                movingElement = true;
                PGElement element = this.dragElement;
                // The undo action is built before any move happens, so the click that ends the
                // drag can apply and record it.
                ScribbleDiagramCleanupAction scda = new ScribbleDiagramCleanupAction(this, element);
                undoAction = new MoveAction(this.port, scda, this.dragElement);
                api = Main.getApi(this.port.kernelId);
                return;
            }
        }
        movingElement = false;
        // First stroke of a symbol: resets the point list and the bounding box and creates a free
        // point at the press position to carry the scribble, which later strokes reuse.
        if (animation == null)
        {
            points = new Vector();
            startPoint.x = e.getX();
            startPoint.y = e.getY();
            lastPoint.x = startPoint.x;
            lastPoint.y = startPoint.y;
            points.addElement(new java.awt.Point(startPoint.x, startPoint.y));
            minX = startPoint.x;
            maxX = startPoint.x;
            minY = startPoint.y;
            maxY = startPoint.y;
            // origin receives the world position of the press, where the free point is placed.
            port.toWorld(startPoint, origin);
            FreePoint fp;
            (fp = new FreePoint()).createElements(this.port);
            fp.addElement(fp.getOutputs()[0], origin);
            fp.updateEndpoints();
            fp.resetState();
            fp.updateGeometry();
            fp.storeState();
            fp.computeFlags();
            PGElement[] outs = fp.getOutputs();
            animation = new PathCollection();
            // Attaches the stroke collection to the new point so the drawn paths render with it.
            outs[0].attachScribble(animation, this.port);
            curveElement = this.port.insertElement(outs[0]);
            outs[0].appearance.shadow = true;
            outs[0].appearance.fillIndex = 0;
        }
        // Each press opens a new path whose first point is the press position relative to
        // startPoint, in units of 1/scale pixels; a press 30 px right of startPoint at scale 2
        // gives x = 15.
        animation.startPath();
        animation.addPoint(new Point2D2((e.getX() - startPoint.x) / scale, (e.getY() - startPoint.y) / scale));
        de.telnetec.Application.commandQueue.enqueue(port);
    }
    @Override
    public final void mouseMoved(final MouseEvent e, Vec world, ViewPort port)
    {
        // Counts only moves that change the pixel position, for the jitter filter below.
        if (e.getX() != lastX || e.getY() != lastY)
        {
            moveCount++;
        }
        int dx = pressX - e.getX();
        int dy = pressY - e.getY();
        int squareDistance = dx*dx + dy*dy;
        lastX = e.getX();
        lastY = e.getY();
        // Ignores jitter right after a press, and returns only when the squared distance is under
        // 10 and there have been fewer than 3 distinct moves; a 3 px move along one axis has
        // squared distance 9 and is dropped while moveCount is below 3.
        if ((squareDistance < 10) && (moveCount < 3))
        {
            // mouse hasn't moved far enough.
            return;
        }
        if (lastPoint.x == e.getX() && lastPoint.y == e.getY())
        {
            // mouse hasn't moved.
            return;
        }
        if (scribbleAll.value)
        {
            return;
        }
        // Dragging: sets draw mode 1 for the drag, moves the element to the world position and
        // repaints.
        if (movingElement)
        {
            this.port.drawMode.value = 1;
            // world is normalized so its real x and y can be passed as plain coordinates.
            world.normalizeZ();
            api.moveElementTo(dragElement.name, world.realX, world.realY );
            this.port.ports.refreshViews();
            de.telnetec.Application.commandQueue.enqueue(port);
            // Each update sends "move", the element name, then the six coordinate parts in the
            // order realX, imagX, realY, imagY, realZ, imagZ.
            if (commEnabled)
            {
                this.port.getCollabServer().broadcast("move");
                this.port.getCollabServer().broadcast(dragElement.name);
                this.port.getCollabServer().broadcast(Double.toString(world.realX));
                this.port.getCollabServer().broadcast(Double.toString(world.imagX));
                this.port.getCollabServer().broadcast(Double.toString(world.realY));
                this.port.getCollabServer().broadcast(Double.toString(world.imagY));
                this.port.getCollabServer().broadcast(Double.toString(world.realZ));
                this.port.getCollabServer().broadcast(Double.toString(world.imagZ));
            }
            return;
        }
        lastPoint.x = e.getX();
        lastPoint.y = e.getY();
        // Grows the bounding box to include the new point.
        if (minX > lastPoint.x)
        {
            minX = lastPoint.x;
        }
        if (maxX < lastPoint.x)
        {
            maxX = lastPoint.x;
        }
        if (minY > lastPoint.y)
        {
            minY = lastPoint.y;
        }
        if (maxY < lastPoint.y)
        {
            maxY = lastPoint.y;
        }
        // The point is kept both in screen pixels and, relative to startPoint and divided by
        // scale, in the current path.
        points.addElement(new Point(lastPoint.x, lastPoint.y));
        animation.addPoint(new Point2D2((lastPoint.x - startPoint.x) / scale, (lastPoint.y - startPoint.y) / scale));
        this.port.construction.recalcChanged();
        // Once the box exceeds tolerance in either direction, every element is marked against the
        // renderer.
        if (maxX - minX > tolerance || maxY - minY > tolerance)
        {
            this.port.construction.markAll(this.port.renderer, true);
        }
        this.port.ports.refreshViews();
        de.telnetec.Application.commandQueue.enqueue(port);
    }
    @Override
    public final void mouseClicked(final MouseEvent e, Vec world, ViewPort port)
    {
        // Restarts the one-second quiet period the worker waits for, so a press inside it adds to
        // the same symbol.
        lastEventTime = System.currentTimeMillis();
        // Ends a drag: resets draw mode, deselects the element, applies the prepared move, commits
        // it to history as one undo step, then broadcasts the final position in the same format as
        // mouseMoved.
        if (movingElement)
        {
            this.port.drawMode.value = 0;
            movingElement = false;
            this.port.construction.setElementSelected(dragElement, false);
            this.port.ports.refreshViews();
            ((MoveAction) undoAction).applyMove();
            this.port.history.commit(undoAction);
            if (commEnabled)
            {
                this.port.getCollabServer().broadcast("move");
                this.port.getCollabServer().broadcast(dragElement.name);
                this.port.getCollabServer().broadcast(Double.toString(world.realX));
                this.port.getCollabServer().broadcast(Double.toString(world.imagX));
                this.port.getCollabServer().broadcast(Double.toString(world.realY));
                this.port.getCollabServer().broadcast(Double.toString(world.imagY));
                this.port.getCollabServer().broadcast(Double.toString(world.realZ));
                this.port.getCollabServer().broadcast(Double.toString(world.imagZ));
            }
            return;
        }

        // Adds the last moved-to position once more as the end of the current path.
        points.addElement(new Point(lastPoint.x, lastPoint.y));
        animation.addPoint(new Point2D2((lastPoint.x - startPoint.x) / scale, (lastPoint.y - startPoint.y) / scale));
        // A box wider or taller than tolerance means a stroke, so the final position is handled as
        // a move and the recognizer restarts; otherwise the input is a click, e.g. a press and
        // release within 2 px.
        if ((maxX - minX > tolerance) || maxY - minY > tolerance)
        {
            mouseMoved(e, world, port);
            startWorker();
        }
        else
        {
            // Click handling: the scribble point is removed and whatever is anchored at the cursor
            // becomes the selection.
            finished = true;
            dragElement = null;
            this.port.construction.setElementSelected(curveElement, false);
            scale = ((EuclideanPort) port).view.scale;
            this.port.removeElement(curveElement);
            this.port.renderer.clear();
            port.addAnchoredElement(this.port.renderer, e.getX(), e.getY());
            this.port.construction.applySelection(this.port.renderer);
            activeAction = this.port.construction.elements.getSelected();
            // Nothing was selected: a fresh closed one-point path is made and a point is created
            // at the cursor from the construction geometry, and it is inserted with default style,
            // the path and thickness 3 only when the renderer's point count is not one.
            if (activeAction.isEmpty())
            {
                animation = new PathCollection();
                animation.closed = true;
                animation.startPath();
                animation.addPoint(new Point2D2(0, 0));
                this.port.construction.recalcChanged();
                port.addAnchoredElement(this.port.renderer, e.getX(), e.getY());
                port.toWorld(e.getX(), e.getY(), this.port.renderer.getTempVec());
                this.port.renderer.remove(curveElement);
                PGElement element = this.port.renderer.createPoint(this.port.construction.getGeometry());
                if (this.port.renderer.countPoints() != 1)
                {
                    element.appearance = PortStyle.defaultStyle;
                    element = this.port.insertElement(element);
                    element.attachScribble(animation, this.port);
                    this.port.removeElement(element);
                    this.port.insertElement(element);
                    element.appearance.thickness = 3;
                }
                // Clears the selection and commits, so the click is its own history step.
                clearActiveAction();
            }
            de.telnetec.Application.commandQueue.enqueue(port);
        }
    }
    /**
     * Waits for any earlier worker to exit the same way mousePressed does, then starts a new
     * Thread, because a Thread object can be started only once.
     */
    private void startWorker()
    {
        while (worker.isAlive())
        {
            running = false;
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ie){}
        }
        if (! worker.isAlive())
        {
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }
    @Override
    public void run()
    {
        // Sleeps in 160 ms steps until a second has passed since lastEventTime; each new press or
        // click moves that time forward, and a press also clears running, so recognition happens
        // only after input pauses.
        while (running && System.currentTimeMillis() < lastEventTime + 1000)
        {
            try
            {
                Thread.sleep(160);
            }
            catch (InterruptedException ie)
            {
                log.debug("end interrupt");
                return;
            }
        }
        // Recognition runs only if no press has stopped the worker.
        if (running)
        {
            ViewPort port = viewPort;
            analyseShape();
            // Sets the scribble point's fill index to 2; it was created with 0.
            curveElement.appearance.fillIndex = 2;
            PathCollection animation1 = animation;
            {
                // Count of each shape class over all strokes, indexed by the SHAPE_ constants,
                // which match the positions in symbolChars.
                int num_shapes = 11;
                int[] shapes = new int[num_shapes];
                {
                    int i;
                    for (i = 0; i < num_shapes; i++)
                    {
                        shapes[i] = 0;
                    }
                }
                {
                    int i;
                    // Each path is one stroke, made from one press and its moves.
                    for (i = 0; i < animation1.paths.size(); i++)
                    {
                        // 3x3 grid over the bounding box of the stroke
                        int num_cells = 9;
                        boolean[] cells = new boolean[num_cells];
                        {
                            int j;
                            for (j = 0; j < num_cells; j++)
                            {
                                cells[j] = false;
                            }
                        }
                        // Bounding box of the stroke in stored units; the first point replaces the
                        // ±1000 start values.
                        double minx = 1000.0;
                        double maxx = -1000.0;
                        double miny = 1000.0;
                        double maxy = -1000.0;
                        Vector p;
                        {
                            int j;
                            for (p = (Vector) animation1.paths.elementAt(i), j = 0; j < p.size(); j++)
                            {
                                Point2D2 p1 = (Point2D2) p.elementAt(j);
                                double x = p1.x;
                                double y = p1.y;
                                if (x > maxx)
                                {
                                    maxx = x;
                                }
                                if (y > maxy)
                                {
                                    maxy = y;
                                }
                                if (x < minx)
                                {
                                    minx = x;
                                }
                                if (y < miny)
                                {
                                    miny = y;
                                }
                            }
                        }
                        // Grid lines at one third and two thirds of the box; minx 0 and maxx 30
                        // give x1 = 9.99 and x2 = 19.98.
                        double x1 = minx * .666 + maxx * .333;
                        double x2 = minx * .333 + maxx * .666;
                        double y1 = miny * .666 + maxy * .333;
                        double y2 = miny * .333 + maxy * .666;

                        {
                            int j;
                            // Samples points in steps of 0.1 along each segment between
                            // consecutive points and marks every cell holding a sample, so a
                            // segment crossing a cell marks it even with no stored point inside.
                            // Cells are numbered row by row from the top-left, with y growing
                            // downward as on screen; a sample on a grid line marks both
                            // neighbouring cells.
                            for (j = 0; j < p.size() - 1; j++)
                            {
                                Point2D2 p1 = (Point2D2) p.elementAt(j);
                                Point2D2 p2 = (Point2D2) p.elementAt(j + 1);
                                {
                                    double frac;
                                    for (frac = 0; frac <= 1; frac += 0.1)
                                    {
                                        double x = p1.x * frac + p2.x * (1 - frac);
                                        double y = p1.y * frac + p2.y * (1 - frac);
                                        if (minx <= x && x <= x1 && miny <= y && y <= y1)
                                        {
                                            cells[0] = true;
                                        }
                                        if (x1 <= x && x <= x2 && miny <= y && y <= y1)
                                        {
                                            cells[1] = true;
                                        }
                                        if (x2 <= x && x <= maxx && miny <= y && y <= y1)
                                        {
                                            cells[2] = true;
                                        }
                                        if (minx <= x && x <= x1 && y1 <= y && y <= y2)
                                        {
                                            cells[3] = true;
                                        }
                                        if (x1 <= x && x <= x2 && y1 <= y && y <= y2)
                                        {
                                            cells[4] = true;
                                        }
                                        if (x2 <= x && x <= maxx && y1 <= y && y <= y2)
                                        {
                                            cells[5] = true;
                                        }
                                        if (minx <= x && x <= x1 && y2 <= y && y <= maxy)
                                        {
                                            cells[6] = true;
                                        }
                                        if (x1 <= x && x <= x2 && y2 <= y && y <= maxy)
                                        {
                                            cells[7] = true;
                                        }
                                        if (x2 <= x && x <= maxx && y2 <= y && y <= maxy)
                                        {
                                            cells[8] = true;
                                        }
                                    }
                                }
                            }
                        }

                        // determine shape name of stroke.
                        {
                            // Thin boxes are lines first: a box more than six times taller than
                            // wide is vertical, e.g. 2 wide by 20 tall since 12 < 20. Otherwise
                            // the cell patterns are tested in this order, and a stroke matching
                            // none counts as a dot.
                            int shape = SHAPE_DOT; // assume dot
                            if ((maxx - minx) * 6 < (maxy - miny))
                            {
                                shape = SHAPE_VERT_LINE;
                            }
                            else
                                if ((maxy - miny) * 6 < (maxx - minx))
                            {
                                shape = SHAPE_HORIZ_LINE;
                            }
                            else
                                if (cells[1] && cells[7] && cells[3] && cells[5] && !cells[4])
                            {
                                // The four edge-middle cells are hit and the centre is empty; the
                                // same pattern with the centre hit is a dot.
                                shape = SHAPE_CIRCLE;
                            }
                            else
                                if (cells[1] && cells[7] && cells[3] && cells[5] && cells[4])
                            {
                                shape = SHAPE_DOT;
                            }
                            else
                                if (cells[0] && cells[8] && !cells[6] && !cells[2])
                            {
                                // Top-left and bottom-right corners without the other two corners;
                                // BACKSLASH below is the mirror pattern.
                                shape = SHAPE_SLASH;
                            }
                            else
                                if (!cells[0] && !cells[8] && cells[6] && cells[2])
                            {
                                shape = SHAPE_BACKSLASH;
                            }
                            else
                                if (cells[0] && cells[6] && cells[5] && !cells[3])
                            {
                                // Both left corners and the right middle cell without the left
                                // middle; SMALLER below is the mirror pattern.
                                shape = SHAPE_LARGER;
                            }
                            else
                                if (cells[2] && cells[8] && cells[3] && !cells[5])
                            {
                                shape = SHAPE_SMALLER;
                            }
                            else
                                if (cells[0] && cells[2] && cells[7] && !cells[1])
                            {
                                // Both top corners and the bottom middle without the top middle;
                                // CAP below is the same pattern turned upside down.
                                shape = SHAPE_CUP;
                            }
                            else
                                if (cells[6] && cells[8] && cells[1] && !cells[7])
                            {
                                shape = SHAPE_CAP;
                            }
                            // add shape.
                            shapes[shape]++;
                        }
                    }
                }
                // detect symbol.
                {
                    // Stays empty unless some table entry matches.
                    String newSymbol = "";
                    {
                        int i;
                        // symbolTable alternates name and count array, so each entry is read as
                        // the pair at i and i + 1, and the i++ at the end plus the loop's step
                        // moves to the next pair. The first entry whose counts equal the histogram
                        // in every position wins; e.g. two dots, one circle and one cap match
                        // "Frowny".
                        for (i = 0; i < symbolTable.size(); i++)
                        {
                            int[] sym = (int[]) symbolTable.elementAt(i + 1);
                            int j;
                            for (j = 0; j < sym.length; j++)
                            {
                                if (sym[j] != shapes[j])
                                {
                                    break;
                                }
                            }
                            if (j == sym.length)
                            {
                                newSymbol = (String) symbolTable.elementAt(i);
                                break;
                            }
                            i++; // skip the encoded entry of this symbol.
                        }
                    }
                    recognizedSymbol = newSymbol;
                }
            }
            // Shows the result in the title and places it as a text element at the left edge of
            // the symbol's box, 20 px below its lowest point.
            this.port.setTitleText(recognizedSymbol);
            Text tal = new Text();
            PGElement[] elements = tal.createElements(this.port);
            port.toWorld(minX, maxY + 20, ((TextElement) elements[0]).floatPosition);
            tal.setText(recognizedSymbol);
            tal.updateGeometry();
            this.port.insertElement(elements[0]);
            de.telnetec.Application.commandQueue.enqueue(port);
            clearActiveAction();
            de.telnetec.Application.commandQueue.enqueue(port);
        }
        // Cleared on every path out of run(), so startWorker and mousePressed see the worker as
        // finished.
        running = false;
    }
    private void analyseShape()
    {
        animation.paths.size();
        animation.paths.lastElement();
    }

    /**
     * Counts each character of symbol at its position in symbolChars, giving the same layout as
     * the shape histogram; "()" gives 1 at index 2 and 1 at index 3. A character not in
     * symbolChars makes indexOf return -1, which throws ArrayIndexOutOfBoundsException.
     */
    private int[] encodeSymbol(String symbol)
    {
        int[] primes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        {
            int i;
            for (i = 0; i < symbol.length(); i++)
            {
                primes[symbolChars.indexOf(symbol.charAt(i))]++;
            }
        }
        return primes;
    }
    /**
     * Indices into the shape histogram; each equals the position of a character in symbolChars, so
     * index 2 is "(" and index 9 is "o".
     */
    private static int SHAPE_HORIZ_LINE = 0;
    private static int SHAPE_VERT_LINE = 1;
    private static int SHAPE_SLASH = 2;
    private static int SHAPE_BACKSLASH = 3;
    private static int SHAPE_SMALLER = 4;
    private static int SHAPE_LARGER = 5;
    private static int SHAPE_CAP = 6;
    private static int SHAPE_CUP = 7;
    private static int SHAPE_DOT = 8;
    private static int SHAPE_CIRCLE = 9;

    /**
     * Pairs of entries: a display name followed by its shape-count array.
     */
    private Vector symbolTable = new Vector();
    private String symbolChars;
    private String recognizedSymbol;

    /**
     * Each name is followed by the counts of its character string, so the order of characters does
     * not matter; "X" needs exactly one stroke of index 2 and one of index 3, and no other
     * strokes.
     */
    private void testSymbols()
    {
        symbolChars = "-|()<>^v*o"; // all possible symbol subshapes.
        symbolTable.addElement("BackSlash");
        symbolTable.addElement(encodeSymbol("("));
        symbolTable.addElement("Slash");
        symbolTable.addElement(encodeSymbol(")"));
        symbolTable.addElement("Horiz");
        symbolTable.addElement(encodeSymbol("-"));
        symbolTable.addElement("Vert");
        symbolTable.addElement(encodeSymbol("|"));
        symbolTable.addElement("Vee");
        symbolTable.addElement(encodeSymbol("v"));
        symbolTable.addElement("Wedge");
        symbolTable.addElement(encodeSymbol("^"));
        symbolTable.addElement("Circ");
        symbolTable.addElement(encodeSymbol("o"));
        symbolTable.addElement("Full");
        symbolTable.addElement(encodeSymbol("*"));
        symbolTable.addElement("Larger");
        symbolTable.addElement(encodeSymbol(">"));
        symbolTable.addElement("Smaller");
        symbolTable.addElement(encodeSymbol("<"));
        symbolTable.addElement("Frowny");
        symbolTable.addElement(encodeSymbol("**o^"));
        symbolTable.addElement("Smily");
        symbolTable.addElement(encodeSymbol("**ov"));
        symbolTable.addElement("X");
        symbolTable.addElement(encodeSymbol("()"));
        symbolTable.addElement("Y");
        symbolTable.addElement(encodeSymbol("|v"));
        symbolTable.addElement("Twinckle");
        symbolTable.addElement(encodeSymbol("*-ov"));
        symbolTable.addElement("Terribly Angry");
        symbolTable.addElement(encodeSymbol("**o^()"));
        symbolTable.addElement("Zynic");
        symbolTable.addElement(encodeSymbol("**ov()"));
    }
}
