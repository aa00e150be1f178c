/*
 * Runs the program's main window as a user would. Each test picks a tool through the mode factory
 * and feeds synthetic mouse events straight into the view's GenericListener. It then checks the
 * construction's elements, their screen positions through toScreen, or the pixels of renderImage.
 * One window is started and kept in a static field, and before each test its document, view and
 * listener are fetched again and the construction is cleared. Every input is followed by flush,
 * which waits for the command queue and then the event thread, so results are read only after both
 * have handled it. Log appenders and an uncaught exception handler catch errors that never reach
 * the test thread.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.MainWindowFixture;
import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.EditableText;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TrFunction;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.ObjectValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.RotationMatrix;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.FormatMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tools of the main window used as a user does: a mode is chosen through the dispatcher's
 * mode factory and the mouse events go through the view's listener and the command queue.
 * Needs a display (run under Xvfb).
 */
class MainWindowToolsTest {

    /**
     * One temporary home folder for the whole class, handed to the fixture each time the window is
     * started.
     */
    @TempDir
    static File home;

    /**
     * Kept across tests, so later tests keep working on the first window even after others have
     * opened further views.
     */
    private static ApplicationWindow mainWindow;

    private Dispatcher document;
    private ViewPort view;
    private GenericListener mouse;

    @BeforeEach
    void openMainWindow() throws Exception {
        // Skips every test when no display is present.
        assumeFalse(GraphicsEnvironment.isHeadless());
        // Called before every test; only its first result is stored.
        ApplicationWindow first = MainWindowFixture.start(home);
        // the window opened at start; tests open more views later
        if (mainWindow == null) {
            mainWindow = first;
        }
        ApplicationWindow window = mainWindow;
        document = window.getDispatcher();
        view = window.getViewPort();
        mouse = GenericListener.forView(document);
        // The window is shared, so the construction is emptied before each test instead of opening
        // a new window.
        action("actions.ClearAll()");
    }

    /**
     * Drains the command queue through the fixture, then posts an empty task to the event thread.
     * The event queue runs in order, so its return means all earlier events there have run.
     */
    private void flush() throws InterruptedException {
        MainWindowFixture.flush();
        // and the views take the changes on the event thread
        try {
            EventQueue.invokeAndWait(() -> { });
        } catch (java.lang.reflect.InvocationTargetException e) {
            // The empty task throws nothing; this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private void tool(String name) throws InterruptedException {
        // The mode factory builds the tool from its name; the second argument is null throughout
        // this class.
        document.mode.setValue(document.modeFactory.getMode(name, null));
        flush();
    }

    private void action(String name) throws InterruptedException {
        CindyAction action = document.modeFactory.getAction(name);
        // The view is the event source and the action's name doubles as its command string.
        action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, name));
        flush();
    }

    private MouseEvent event(int id, int x, int y) {
        // Button 1 held, one click, not a popup trigger, stamped with the current time.
        return new MouseEvent(view, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
            x, y, 1, false, MouseEvent.BUTTON1);
    }

    /**
     * Sends a press, five drag events and a release. The steps are fifths of the way with integer
     * division: drag(100, 100, 260, 180) passes (132, 116), (164, 132), (196, 148), (228, 164) and
     * (260, 180), then releases there.
     */
    private void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x1, y1));
        for (int i = 1; i <= 5; i++) {
            mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5));
        }
        mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x2, y2));
        flush();
    }

    private void click(int x, int y) throws InterruptedException {
        // Still sends five drag events, all on the same spot, whereas tap sends none.
        drag(x, y, x, y);
    }

    /** A click without any motion between press and release. */
    private void tap(int x, int y) throws InterruptedException {
        mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y));
        mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y));
        flush();
    }

    /** Taps the view's play (0), pause (1) or stop (2) control. */
    private void animationControl(int state) throws InterruptedException {
        // The fixture gives the screen spot of the control for the state.
        java.awt.Point at = MainWindowFixture.animationControl(document, view, state);
        tap(at.x, at.y);
    }

    /** Runs a line of script on the command queue, as the command line does. */
    private void script(String code) throws InterruptedException {
        // The job runs the script on the command queue as the command line would, and flush waits
        // for it to finish.
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                document.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler")
                    .compile(code, "CommandLine").execute();
            }
        });
        flush();
    }

    /**
     * Types into the text field of the tool's open dialog and presses return, or presses the
     * dialog's button of the given label.
     */
    private void typeIntoDialog(String text, String buttonLabel) throws Exception {
        // One-element arrays let the lambdas on the event thread hand back what they found.
        JTextComponent[] field = new JTextComponent[1];
        AbstractButton[] button = new AbstractButton[1];
        EventQueue.invokeAndWait(() -> {
            // Searches every showing dialog. The field kept is the first showing text component
            // found; the button kept is the last one with the label.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    find(w, field, button, buttonLabel);
                }
            }
        });
        EventQueue.invokeAndWait(() -> {
            field[0].setText(text);
            // With no label, the field must be a JTextField, whose posted action event stands for
            // pressing return.
            if (buttonLabel == null) {
                ((JTextField) field[0]).postActionEvent();
            } else {
                button[0].doClick();
            }
        });
        flush();
    }

    private static void find(Component c, JTextComponent[] field, AbstractButton[] button, String label) {
        // Depth-first search. The guard keeps the first text component, while a later matching
        // button replaces an earlier one. A null label never matches, since equals(null) is false.
        if (field[0] == null && c instanceof JTextComponent && c.isShowing()) {
            field[0] = (JTextComponent) c;
        }
        if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(label)) {
            button[0] = (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                find(child, field, button, label);
            }
        }
    }

    /**
     * Matches on the element's algorithm, not its own class, and returns the first hit in
     * construction order or null.
     */
    private PGElement made(Class<?> algorithm) {
        for (PGElement e : document.construction.elements) {
            if (algorithm.isInstance(e.algorithm)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches on the element's own class, unlike made.
     */
    private int count(Class<?> kind) {
        int n = 0;
        for (PGElement e : document.construction.elements) {
            if (kind.isInstance(e)) {
                n++;
            }
        }
        return n;
    }

    private PGPoint firstPoint() {
        for (PGElement e : document.construction.elements) {
            if (e instanceof PGPoint) {
                return (PGPoint) e;
            }
        }
        return null;
    }

    @Test
    void pointToolPlacesAFreePointAndReusesAnExistingOne() throws Exception {
        tool("modes.SingleAdd()");
        // A second click on the same spot reuses the point, so the count stays at one.
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        click(300, 220);
        assertEquals(2, count(PGPoint.class));
    }

    @Test
    void aPlacedPointIsDrawnInTheView() throws Exception {
        tool("modes.SingleAdd()");
        java.awt.image.BufferedImage before = view.renderImage(1.0);
        click(200, 150);
        java.awt.image.BufferedImage after = view.renderImage(1.0);
        // The pixel under the new point must change, while one far away stays the same.
        assertTrue(before.getRGB(200, 150) != after.getRGB(200, 150));
        assertEquals(before.getRGB(300, 220), after.getRGB(300, 220));
    }

    @Test
    void lineToolDrawsALineBetweenTwoNewPoints() throws Exception {
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 260, 180);
        // A drag between empty spots makes both end points as well as the line.
        assertEquals(2, count(PGPoint.class));
        assertEquals(1, count(PGLine.class));
    }

    @Test
    void lineToolJoinsTwoExistingPoints() throws Exception {
        tool("modes.SingleAdd()");
        click(100, 100);
        click(260, 180);
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 260, 180);
        // A drag that starts and ends on the existing points reuses them, so no further points
        // appear.
        assertEquals(2, count(PGPoint.class));
        assertEquals(1, count(PGLine.class));
    }

    @Test
    void aSegmentFromTheOriginIsDrawn() throws Exception {
        // the origin where a new view puts it, one third across and two thirds down
        EventQueue.invokeAndWait(view::onShow);
        // P and Q share world y = 0, so the segment is level on screen; its midpoint is checked in
        // a 5 by 5 box at P's screen height.
        script("createpoint(\"P\", [0, 0]); createpoint(\"Q\", [3, 0])");
        Point2D2 p = new Point2D2(), q = new Point2D2();
        view.toScreen(((PGPoint) document.construction.getElement("P")).coord, p);
        view.toScreen(((PGPoint) document.construction.getElement("Q")).coord, q);
        tool("modes.MultiAdd(algorithms.Segment)");
        BufferedImage before = view.renderImage(1.0);
        drag((int) p.x, (int) p.y, (int) q.x, (int) q.y);
        // Two points means the drag snapped to P and Q instead of making new ones.
        assertEquals(2, count(PGPoint.class));
        int x = (int) (p.x + q.x) / 2, y = (int) p.y;
        assertTrue(changed(before, view.renderImage(1.0), x - 2, y - 2, x + 2, y + 2));
    }

    @Test
    void theStatusLineShowsAToolWithoutItsMenuGroup() throws Exception {
        tool("modes.MultiAdd(algorithms.Segment)");
        assertEquals("Segment", document.statusBar.value);
    }

    @Test
    void moveToolDragsAFreePoint() throws Exception {
        tool("modes.SingleAdd()");
        click(200, 150);
        tool("modes.Move()");
        // The point's screen position must follow the drag to (280, 210) within 3 pixels.
        drag(200, 150, 280, 210);
        Point2D2 at = new Point2D2();
        view.toScreen(firstPoint().coord, at);
        assertEquals(280, at.x, 3);
        assertEquals(210, at.y, 3);
    }

    @Test
    void rubberBandSelectsAndShiftDragMovesALabel() throws Exception {
        tool("modes.SingleAdd()");
        click(100, 100);
        click(200, 150);
        click(400, 300);
        tool("modes.Move()");
        // The band from (50, 50) to (250, 200) holds the points at (100, 100) and (200, 150) but
        // not the one at (400, 300).
        drag(50, 50, 250, 200);
        assertEquals(2, document.construction.elements.getSelected().size());
        PGPoint a = firstPoint();
        int labelX = a.label.type;
        // The shift press at (111, 86) lies 11 right of and 14 above point A. Dragging from there
        // 39 to the right must raise label.type by more than 20, while A itself stays at x 100.
        mouse.mousePressed(shifted(MouseEvent.MOUSE_PRESSED, 111, 86));
        mouse.mouseDragged(shifted(MouseEvent.MOUSE_DRAGGED, 150, 70));
        mouse.mouseReleased(shifted(MouseEvent.MOUSE_RELEASED, 150, 70));
        flush();
        assertTrue(a.label.type > labelX + 20, "label at " + a.label.type);
        Point2D2 at = new Point2D2();
        view.toScreen(a.coord, at);
        assertEquals(100, at.x, 1);
    }

    private MouseEvent shifted(int id, int x, int y) {
        // Same as event, with the shift key also held.
        return new MouseEvent(view, id, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void undoRedoAndDeleteFromTheEditMenu() throws Exception {
        tool("modes.SingleAdd()");
        click(200, 150);
        assertEquals(1, count(PGPoint.class));
        action("actions.Undo()");
        assertEquals(0, count(PGPoint.class));
        // The image after undo is kept so that redo can be seen to draw the point again.
        BufferedImage undone = view.renderImage(1.0);
        action("actions.Redo()");
        assertEquals(1, count(PGPoint.class));
        // the point is drawn again
        assertTrue(changed(undone, view.renderImage(1.0), 198, 148, 202, 152));
        // Delete acts on the selection, so the point is selected first.
        document.construction.selectSingle(firstPoint());
        action("actions.Delete()");
        assertEquals(0, count(PGPoint.class));
    }

    @Test
    void viewsOpenAndTheSphereTurnsBack() throws Exception {
        // Counted first, since earlier tests may have left views open.
        int windows = Application.getInstance().getWindows().size();
        action("actions.OpenPort(HyperbolicPort)");
        action("actions.OpenPort(SphericalPort)");
        assertEquals(windows + 2, Application.getInstance().getWindows().size());
        SphericalPort sphere = null;
        boolean hyperbolic = false;
        for (ApplicationWindow w : Application.getInstance().getWindows()) {
            hyperbolic |= w.getViewPort() instanceof HyperbolicPort;
            if (w.getViewPort() instanceof SphericalPort) {
                sphere = (SphericalPort) w.getViewPort();
            }
        }
        assertTrue(hyperbolic);
        // Turns the sphere 30 about x so that the reset has something to undo.
        sphere.sphere.rotation.rotateX(30);
        action("actions.ResetSpherical()");
        assertTrue(sphere.sphere.rotation.sameAs(new RotationMatrix()));
    }

    @Test
    void zoomToFitBringsAllPointsIntoTheViewAndTheMeshGetsFiner() throws Exception {
        tool("modes.SingleAdd()");
        // Points near the top-left and bottom-right corners, 20 pixels in.
        click(20, 20);
        click(view.getWidth() - 20, view.getHeight() - 20);
        // move the view so that the second point is far off screen, then fit
        ((EuclideanPort) view).addOriginScale(new Point2D2(0, 0), 8);
        ((EuclideanPort) view).zoomTo(1.0);
        // Fetch must bring every point back into the view. Only points exist here, which the cast
        // below relies on.
        action("actions.Fetch()");
        Point2D2 at = new Point2D2();
        for (PGElement e : document.construction.elements) {
            view.toScreen(((PGPoint) e).coord, at);
            assertTrue(at.x >= 0 && at.x <= view.getWidth() && at.y >= 0 && at.y <= view.getHeight(),
                "point " + e + " at " + at.x + "," + at.y);
        }
        double step = ((EuclideanPort) view).view.getGridStep();
        // A finer mesh has a smaller grid step, and LessMesh must restore the old step exactly.
        action("actions.MoreMesh()");
        assertTrue(((EuclideanPort) view).view.getGridStep() < step);
        action("actions.LessMesh()");
        assertEquals(step, ((EuclideanPort) view).view.getGridStep(), 1e-12);
    }

    @Test
    void theGeometryMenuSwitchesTheKindOfTheConstruction() throws Exception {
        // Menu items bound to the construction's geometry setting, each standing for one value.
        FormatMenuItem hyperbolic = new FormatMenuItem(document.construction.mode, Construction3.HYPERBOLIC);
        FormatMenuItem euclidean = new FormatMenuItem(document.construction.mode, Construction3.EUCLIDEAN);
        hyperbolic.doClick();
        flush();
        assertTrue(document.construction.getGeometry() == Construction3.HYPERBOLIC);
        assertTrue(hyperbolic.isSelected());
        euclidean.doClick();
        flush();
        assertTrue(document.construction.getGeometry() == Construction3.EUCLIDEAN);
        assertTrue(!hyperbolic.isSelected());
        // a click on the chosen item keeps it chosen
        euclidean.doClick();
        flush();
        assertTrue(euclidean.isSelected());
        assertTrue(document.construction.getGeometry() == Construction3.EUCLIDEAN);
    }

    @Test
    void pointLabelsAreDrawnBesideTheirPoints() throws Exception {
        BufferedImage before = view.renderImage(1.0);
        tool("modes.SingleAdd()");
        click(200, 150);
        click(320, 240);
        BufferedImage after = view.renderImage(1.0);
        // The boxes lie 4 to 16 pixels right of and 4 to 20 pixels above each point. The corner
        // box from (15, 5) to (60, 30) must stay unchanged.
        assertTrue(changed(before, after, 204, 130, 216, 146), "no label beside the first point");
        assertTrue(changed(before, after, 324, 220, 336, 236), "no label beside the second point");
        assertTrue(!changed(before, after, 15, 5, 60, 30), "a label is drawn at the view's corner");
    }

    /**
     * Compares the inclusive box pixel by pixel and stops at the first difference; the box must
     * lie inside both images.
     */
    private static boolean changed(BufferedImage a, BufferedImage b, int x1, int y1, int x2, int y2) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void pointToolPutsAPointOnACircle() throws Exception {
        tool("modes.MultiAdd(algorithms.CircleMP)");
        // A circle with centre (200, 150) through (260, 150) has radius 60. (200, 210) lies 60
        // below the centre, on the circle, so the point tool binds the new point to it.
        drag(200, 150, 260, 150);
        tool("modes.SingleAdd()");
        tap(200, 210);
        assertTrue(made(de.telnetec.algorithms.PointOnCircle.class) != null);
    }

    @Test
    void distanceAngleAndAreaToolsMeasure() throws Exception {
        tool("modes.SingleAdd()");
        tap(100, 100);
        tap(300, 100);
        tap(200, 250);
        tool("modes.DefineMeasure()");
        // Dragging from one point to the other measures their distance, adding a Dist and a Text
        // that shows it.
        drag(100, 100, 300, 100);
        assertTrue(made(Dist.class) != null);
        TextElement distance = (TextElement) made(Text.class);
        // Configuration > distance format gives the unit of the measured distance
        String units = distance.label;
        // Format 1 appends the unit cm to the text, and format 0 removes it again.
        new FormatMenuItem(document.observers.distanceFormat, 1).doClick();
        flush();
        assertEquals(units + "cm", distance.label);
        new FormatMenuItem(document.observers.distanceFormat, 0).doClick();
        flush();
        assertEquals(units, distance.label);

        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 300, 300, 300);
        // The second line runs from (100, 400) to (300, 340); at x 200 it is at y 370, where the
        // second tap lands.
        drag(100, 400, 300, 340);
        tool("modes.DefineAngle()");
        tap(150, 300);
        tap(200, 370);
        assertTrue(made(Angle.class) != null);
        // the angle's text shows degrees, the default angle format
        boolean degrees = false;
        for (PGElement e : document.construction.elements) {
            degrees |= e.algorithm instanceof Text && ((TextElement) e).label.contains("\u00b0");
        }
        assertTrue(degrees, "no angle text in degrees");

        tool("modes.DefineSequence(algorithms.Poly)");
        tap(100, 100);
        tap(300, 100);
        tap(200, 250);
        // The fourth tap, on the first point, closes the triangle. (200, 150) lies inside it, so
        // the area tool picks that polygon.
        tap(100, 100);
        tool("modes.DefineArea(algorithms.Area)");
        tap(200, 150);
        assertTrue(made(Area.class) != null);
    }

    @Test
    void textCalculationAndFunctionToolsTakeTheTypedText() throws Exception {
        tool("modes.SingleAdd()");
        tap(400, 300);
        BufferedImage before = view.renderImage(1.0);
        tool("modes.AddText()");
        // The tap opens the text dialog for a text at (200, 150).
        tap(200, 150);
        // a click on an element while the dialog is open puts its name into the text
        tap(400, 300);
        // setText replaces the whole field, so the name the click put in is gone and the text is
        // exactly Hello.
        typeIntoDialog("Hello", null);
        assertEquals("Hello", ((Text) made(Text.class).algorithm).getText());
        Point2D2 at = new Point2D2();
        view.toScreen(((TextElement) made(Text.class)).floatPosition, at);
        assertEquals(200, at.x, 1);
        assertEquals(150, at.y, 1);
        // The box from (200, 138) to (230, 150) lies above and right of the text's position, where
        // its glyphs are drawn.
        assertTrue(changed(before, view.renderImage(1.0), 200, 138, 230, 150), "the text is not drawn");
        tool("modes.AddFunction()");
        tap(200, 250);
        // The calculation 1+2 is confirmed with the calc.text button and must show 3.
        typeIntoDialog("1+2", Messages.getString("calc.text"));
        assertEquals("3", ((TextElement) made(Calculation.class)).label);
        tool("modes.AddTrFunction()");
        tap(400, 250);
        typeIntoDialog("z^2", Messages.getString("calc.ok"));
        assertTrue(made(TrFunction.class) != null);
        tool("modes.AddUIText()");
        tap(300, 400);
        typeIntoDialog("Hi", Messages.getString("ok"));
        assertEquals("Hi", ((TextElement) made(EditableText.class)).label);
    }

    @Test
    void reflectionAndTranslationTools() throws Exception {
        tool("modes.MultiAdd(algorithms.Join)");
        // Line y = 200 from x 100 to 300, and a point 100 above it at (200, 100).
        drag(100, 200, 300, 200);
        tool("modes.SingleAdd()");
        tap(200, 100);
        tool("modes.DefineReflection()");
        // Tapping the mirror line, then the point, gives an image 100 below the line, at (200,
        // 300).
        tap(150, 200);
        tap(200, 100);
        PGElement image = made(de.telnetec.algorithms.OtherIntersectionCL.class);
        Point2D2 at = new Point2D2();
        view.toScreen(((PGPoint) image).coord, at);
        assertEquals(200, at.x, 1);
        assertEquals(300, at.y, 1);

        tool("modes.DefineTranslationTrans()");
        // Taps the line's left end point, then the free point.
        tap(100, 200);
        tap(200, 100);
        assertTrue(made(TrProjection.class) != null);
    }

    /** A point on a circle at (200, 210), the midpoint of it and (400, 150), and the midpoint's locus. */
    private void locusOfAMidpoint() throws InterruptedException {
        // Circle with centre (200, 150) and radius 60.
        tool("modes.MultiAdd(algorithms.CircleMP)");
        drag(200, 150, 260, 150);
        tool("modes.SingleAdd()");
        // (200, 210) is on the circle, so this point moves on it; (400, 150) is free.
        tap(200, 210);
        tap(400, 150);
        tool("modes.MultiAdd(algorithms.Mid)");
        // The midpoint of the two lands at (300, 180), where the locus tool's second tap goes.
        drag(200, 210, 400, 150);
        tool("modes.DefineLocus()");
        // The moving point is tapped first, then the point whose path is traced.
        tap(200, 210);
        tap(300, 180);
    }

    @Test
    void locusAndAnimationToolsOnAPointOnACircle() throws Exception {
        locusOfAMidpoint();
        assertTrue(made(Locus.class) != null);
        tool("modes.AnimationModeNew()");
        tap(200, 210);
        assertTrue(made(AnimationAlg.class) != null);
        // play moves the point round its circle, pause holds it, stop puts it back
        PGPoint mover = (PGPoint) made(de.telnetec.algorithms.PointOnCircle.class);
        Point2D2 start = screen(mover);
        // Play, one second of motion, then pause. A move of more than 5 pixels counts, since
        // distanceSquared must exceed 25.
        animationControl(0);
        Thread.sleep(1000);
        animationControl(1);
        Point2D2 paused = screen(mover);
        assertTrue(paused.distanceSquared(start) > 25, paused + " " + start);
        Thread.sleep(500);
        flush();
        // Half a second later, the paused point has not moved at all.
        assertEquals(0, screen(mover).distanceSquared(paused), 1e-9);
        animationControl(0);
        Thread.sleep(500);
        animationControl(2);
        // Stop after a second run puts the point back where it started.
        assertEquals(0, screen(mover).distanceSquared(start), 1e-6);
    }

    @Test
    void animationMovesAPointAlongAnArc() throws Exception {
        // the upper half of the circle around (300, 200) with radius 100, and a point on it
        defineOn("modes.DefineArc(algorithms.Arc)", 200, 200, 300, 100, 400, 200);
        tool("modes.SingleAdd()");
        // (371, 129) is 71 right of and 71 above (300, 200), about 100.4 away, so the tap lands on
        // the arc.
        tap(371, 129);
        PGPoint mover = (PGPoint) made(de.telnetec.algorithms.PointOnArc.class);
        tool("modes.AnimationModeNew()");
        tap(371, 129);
        assertTrue(made(AnimationAlg.class) != null);
        Point2D2 start = screen(mover);
        animationControl(0);
        Thread.sleep(1000);
        animationControl(1);
        Point2D2 moved = screen(mover);
        assertTrue(moved.distanceSquared(start) > 25, moved + " " + start);
        // Wherever the animation pauses, the point keeps its distance of 100 from the centre,
        // within a pixel.
        assertEquals(100, Math.hypot(moved.x - 300, moved.y - 200), 1);
    }

    @Test
    void aClickOnALineOfTwoPointsLeavesTheAnimationToolReady() throws Exception {
        tool("modes.MultiAdd(algorithms.CircleMP)");
        drag(200, 250, 260, 250);
        tool("modes.SingleAdd()");
        tap(200, 310);
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 300, 100);
        tool("modes.AnimationModeNew()");
        // The animation tool takes the line first, then the point on the circle.
        tap(200, 100);
        tap(200, 310);
        assertTrue(made(AnimationAlg.class) != null);
    }

    @Test
    void theDistanceMarkerIsLabelledWithTheDistance() throws Exception {
        tool("modes.SingleAdd()");
        tap(100, 100);
        tap(300, 100);
        tool("modes.DefineMeasure()");
        drag(100, 100, 300, 100);
        PGElement measured = made(Dist.class);
        // The text form of the measured value is the string the marker is expected to show
        // already.
        String distance = ((de.telnetec.geometry.DistanceFunction) measured).value.toText();
        DistanceMarkerPainter marker = DistanceMarkerPainter.getInstance();
        PGElement[] points = measured.algorithm.getInputs();
        java.awt.Point[] ends = { new java.awt.Point(), new java.awt.Point() };
        for (int i = 0; i < 2; i++) {
            // Screen ends of the two measured points, used to place the string by hand.
            view.getViewTransform().projectToPoint(((PGPoint) points[i]).coord, ends[i]);
        }
        marker.setStart(((PGPoint) points[0]).coord, view.getViewTransform());
        marker.setEnd(((PGPoint) points[1]).coord, view.getViewTransform());
        // Two equal canvases, each filled and then painted with the same marker.
        BufferedImage[] drawn = { new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB),
            new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB) };
        for (BufferedImage image : drawn) {
            java.awt.Graphics2D g = image.createGraphics();
            g.fillRect(0, 0, 400, 200);
            marker.paintHighlight(g, view);
        }
        // the distance written once more over its label, below the level marker, changes no pixel
        java.awt.Graphics2D g = drawn[1].createGraphics();
        g.setColor(java.awt.Color.black);
        // Draws the text 10 right and 20 below the ends' midpoint; for the taps at (100, 100) and
        // (300, 100) that is (210, 120). The images stay equal only if the marker put the same
        // text in the same place.
        g.drawString(distance, (ends[0].x + ends[1].x) / 2 + 10, (ends[0].y + ends[1].y) / 2 + 20);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                assertEquals(drawn[0].getRGB(x, y), drawn[1].getRGB(x, y), distance + " at " + x + "," + y);
            }
        }
    }

    private Point2D2 screen(PGPoint p) {
        Point2D2 at = new Point2D2();
        view.toScreen(p.coord, at);
        return at;
    }

    @Test
    void aToolButtonPlacedByAScriptSelectsItsToolWhichThenBuildsItsCircle() throws Exception {
        tool("modes.SingleAdd()");
        tap(200, 200);
        tap(300, 150);
        tap(300, 250);
        tool("modes.Move()");
        // The script places a tool button at (10, 10) in the view, and the tap at (15, 15) lands
        // on it.
        script("createtool(\"Circle by 3\", 10, 10)");
        tap(15, 15);
        // The button's tool is a Define mode whose algorithm class is CircleBy3.
        assertEquals(de.telnetec.algorithms.CircleBy3.class, ((Define) document.mode.value).algorithmClass);
        tap(200, 200);
        tap(300, 150);
        tap(300, 250);
        assertTrue(made(de.telnetec.algorithms.CircleBy3.class) != null);
        // the button stays in the view after the construction is cleared
        document.controls.values().forEach(document.ports::removeDockable);
        document.controls.clear();
    }

    @Test
    void aTextStaysWholeWhileALocusIsRedrawnAndItsDriverDragged() throws Exception {
        // the view redraws the locus on the event thread, moving its driver and updating the texts,
        // while the command queue moves the driver too
        java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Keeps a throwable only if one of its stack frames is in TextHelper or GenericLocusPort,
        // so unrelated errors are ignored. The list is copy-on-write because several threads add
        // to it.
        java.util.function.Consumer<Throwable> keep = thrown -> {
            for (StackTraceElement at : thrown.getStackTrace()) {
                if (at.getClassName().equals(de.telnetec.geometry.TextHelper.class.getName())
                        || at.getClassName().equals(de.telnetec.ports.GenericLocusPort.class.getName())) {
                    errors.add(String.valueOf(thrown));
                    return;
                }
            }
        };
        // Passes logged throwables to keep. It is attached only once the scene is built, so setup
        // logs do not count.
        org.apache.log4j.AppenderSkeleton collect = appender(e -> {
            if (e.getThrowableInformation() != null) {
                keep.accept(e.getThrowableInformation().getThrowable());
            }
        });
        locusOfAMidpoint();
        tool("modes.AddText()");
        tap(100, 400);
        typeIntoDialog("Hello", null);
        Text text = (Text) made(Text.class).algorithm;
        tool("modes.Move()");
        org.apache.log4j.Logger.getRootLogger().addAppender(collect);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the event thread rebuilds the locus while the command queue may rebuild it too
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> keep.accept(e));
        try {
            // The press is on the moving point; the drags then lead it round its circle.
            mouse.mousePressed(event(MouseEvent.MOUSE_PRESSED, 200, 210));
            try {
                // Up to 80 steps of pi/20 each, two full turns, starting at pi/2, which is the
                // press spot (200, 210). The loop ends early as soon as the text changes or an
                // error is kept.
                for (int i = 1; i <= 80 && "Hello".equals(text.getText()) && errors.isEmpty(); i++) {
                    double a = Math.PI / 2 + i * Math.PI / 20;
                    mouse.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 200 + (int) (60 * Math.cos(a)),
                        150 + (int) (60 * Math.sin(a))));
                    // Each step asks for a repaint and sleeps 5 ms, so the event thread redraws
                    // the locus while the queue moves the driver.
                    view.repaint();
                    Thread.sleep(5);
                }
            } finally {
                // Released in finally, so a failing step does not leave the button held.
                mouse.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 200, 210));
            }
            assertEquals("Hello", text.getText());
            flush();
        } finally {
            // The appender and the old handler are restored even when the test fails.
            org.apache.log4j.Logger.getRootLogger().removeAppender(collect);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        java.io.StringWriter saved = new java.io.StringWriter();
        // The saved construction must still carry the text Hello.
        de.telnetec.controls.ExerciseFiles.writeConstructionText(saved, document.construction, document);
        assertEquals("[]", errors.toString());
        assertTrue(saved.toString().contains(".setText(\"Hello\");"), saved.toString());
    }

    @Test
    void secondPolarAndTextViewsOpenAndTheSphereTurnsByDragging() throws Exception {
        int windows = Application.getInstance().getWindows().size();
        action("actions.OpenPort(EuclideanPort)");
        // Opens a second Euclidean view, a polar one, a text view and a sphere: four windows more.
        action("actions.OpenPolarPort(EuclideanPort)");
        action("actions.OpenPort(TextPort)");
        action("actions.OpenPort(SphericalPort)");
        assertEquals(windows + 4, Application.getInstance().getWindows().size());
        int euclidean = 0;
        boolean polar = false;
        boolean text = false;
        SphericalPort sphere = null;
        for (ApplicationWindow w : Application.getInstance().getWindows()) {
            ViewPort v = w.getViewPort();
            if (v instanceof EuclideanPort) {
                euclidean++;
                polar |= v.isPolar();
            }
            text |= v instanceof TextPort;
            if (v instanceof SphericalPort) {
                sphere = (SphericalPort) v;
            }
        }
        // At least three Euclidean views are expected: the main one, the new one and the polar
        // one.
        assertTrue(euclidean >= 3 && polar && text);
        action("actions.ResetSpherical()");
        tool("modes.Rotate()");
        // After the reset, one drag with the rotate tool must turn the sphere away from the
        // identity.
        sphereDrag(sphere, 100, 100, 160, 130);
        assertTrue(!sphere.sphere.rotation.sameAs(new RotationMatrix()));
    }

    @Test
    void aPointMovedToAnotherLayerIsStillDeleted() throws Exception {
        BufferedImage empty = view.renderImage(1.0);
        tool("modes.SingleAdd()");
        click(200, 150);
        PGPoint point = firstPoint();
        CountDownLatch done = new CountDownLatch(1);
        // Sets the attribute with id 296 to 5 on the command queue. The latch lets the test wait
        // up to 20 seconds for the job.
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                try {
                    for (Attribute a : point.getAttributes()) {
                        if (a.getId() == 296) {
                            point.setAttributeValue(a, ObjectValue.of(5));
                        }
                    }
                } catch (InspectorException e) {
                    throw new IllegalStateException(e);
                }
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The alpha is read only after the latch, so it shows the job's change, 5 + 32.
        assertEquals(5 + 32, point.appearance.getAlpha());
        document.construction.selectSingle(point);
        action("actions.Delete()");
        assertEquals(0, count(PGPoint.class));
        // After the delete, the pixel under the point matches the empty view again, so nothing is
        // left drawn there.
        assertEquals(empty.getRGB(200, 150), view.renderImage(1.0).getRGB(200, 150));
    }

    @Test
    void everyToolOfTheToolbarsAndMenusTakesClicksAndDragsWithoutAnError() throws Exception {
        java.util.List<String> errors = new java.util.ArrayList<>();
        // Only events at level ERROR or above that carry a throwable are gathered.
        org.apache.log4j.AppenderSkeleton collect = appender(e -> {
            if (e.getLevel().isGreaterOrEqual(org.apache.log4j.Level.ERROR) && e.getThrowableInformation() != null) {
                errors.add(String.valueOf(e.getThrowableInformation().getThrowable()));
            }
        });
        // the tools of the toolbars and menus, and those a script can place
        java.util.Set<String> tools = new java.util.TreeSet<>();
        java.util.Properties p = new java.util.Properties();
        // Tool names come from every value of the bundled cinderella2.properties, split at
        // semicolons.
        try (java.io.InputStream in = Cindy.class.getResourceAsStream("/cinderella2.properties")) {
            p.load(in);
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        for (String key : p.stringPropertyNames()) {
            names.addAll(java.util.Arrays.asList(p.getProperty(key).split(";")));
        }
        new de.telnetec.geometry.formula.CreateToolFunction(null);
        // The private TOOL_MODES map is read through reflection to add the tools a script can
        // place.
        java.lang.reflect.Field table = de.telnetec.geometry.formula.CreateToolFunction.class.getDeclaredField("TOOL_MODES");
        table.setAccessible(true);
        names.addAll(((java.util.Map<?, String>) table.get(null)).values());
        for (String name : names) {
            // the animation tool takes a plain line's two points as mover and road (left open)
            if (name.startsWith("modes.") && !name.equals("modes.AnimationModeNew()")) {
                // Only mode names are kept. The TreeSet drops duplicates and runs the tools in
                // sorted order.
                tools.add(name);
            }
        }
        // views other tests opened would be redrawn at every step
        EventQueue.invokeAndWait(() -> {
            // Iterates over a copy, since closing frames changes the window list; the main window
            // stays open.
            for (ApplicationWindow w : new java.util.ArrayList<>(Application.getInstance().getWindows())) {
                if (w != mainWindow) {
                    Application.getInstance().closeFrameOfWindow(w.getViewPort().getParentWindow());
                }
            }
        });
        flush();
        org.apache.log4j.Logger.getRootLogger().addAppender(collect);
        try {
            for (String name : tools) {
                // Each tool starts on the same scene: points at (100, 100) and (300, 100), a line
                // from (100, 300) to (300, 300), and a circle centred at (450, 200) with radius
                // 60.
                action("actions.ClearAll()");
                tool("modes.SingleAdd()");
                tap(100, 100);
                tap(300, 100);
                tool("modes.MultiAdd(algorithms.Join)");
                drag(100, 300, 300, 300);
                tool("modes.MultiAdd(algorithms.CircleMP)");
                drag(450, 200, 510, 200);
                int before = document.construction.elements.size();
                // Errors are cleared after the scene is built, so only the tool's own errors
                // count.
                errors.clear();
                tool(name);
                // an empty spot, the points, the line, the circle, then drags between them
                for (int[] at : new int[][] { { 200, 200 }, { 100, 100 }, { 300, 100 }, { 200, 300 }, { 450, 260 },
                    { 100, 300 }, { 450, 200 } }) {
                    // Taps an empty spot, both points, the line's middle, the circle's lowest
                    // point 60 below its centre, the line's left end and the circle's centre.
                    tap(at[0], at[1]);
                }
                drag(150, 420, 260, 440);
                drag(100, 100, 300, 100);
                drag(300, 300, 450, 260);
                drag(200, 300, 220, 420);
                // Dialogs a tool opened are closed before and after switching back to Move, so
                // none is left waiting when the next tool starts.
                closeDialogs();
                tool("modes.Move()");
                closeDialogs();
                assertEquals("[]", errors.toString(), name);
                // A tool whose name contains Add( must add at least one element.
                if (name.contains("Add(")) {
                    assertTrue(document.construction.elements.size() > before, name + " made nothing");
                }
            }
        } finally {
            org.apache.log4j.Logger.getRootLogger().removeAppender(collect);
        }
    }

    /** A log appender that hands each event to the given consumer. */
    private static org.apache.log4j.AppenderSkeleton appender(
            java.util.function.Consumer<org.apache.log4j.spi.LoggingEvent> each) {
        // requiresLayout returns false so that log4j takes the appender without a layout; close
        // has nothing to free.
        return new org.apache.log4j.AppenderSkeleton() {
            @Override
            protected void append(org.apache.log4j.spi.LoggingEvent e) {
                each.accept(e);
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
    }

    private static void closeDialogs() throws Exception {
        // Runs on the event thread, where the Swing dialogs are disposed.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    @Test
    void aTextInTheHyperbolicViewAppearsAtTheClick() throws Exception {
        action("actions.OpenPort(HyperbolicPort)");
        HyperbolicPort disk = null;
        // Keeps the last hyperbolic view in the list, since earlier tests may have opened others.
        for (ApplicationWindow w : Application.getInstance().getWindows()) {
            if (w.getViewPort() instanceof HyperbolicPort) {
                disk = (HyperbolicPort) w.getViewPort();
            }
        }
        tool("modes.AddText()");
        BufferedImage before = disk.renderImage(1.0);
        int x = disk.getWidth() / 2 + 30;
        int y = disk.getHeight() / 2 + 20;
        // The events go through the main document's listener but name the disk as their source.
        // The click lies 30 right of and 20 below the disk's centre.
        mouse.mousePressed(new MouseEvent(disk, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        mouse.mouseReleased(new MouseEvent(disk, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        flush();
        typeIntoDialog("Hello", null);
        Point2D2 at = new Point2D2();
        disk.toScreen(((TextElement) made(Text.class)).floatPosition, at);
        assertEquals(x, at.x, 1);
        assertEquals(y, at.y, 1);
        // The text's ink is looked for in a box 30 wide and 12 high above the click.
        assertTrue(changed(before, disk.renderImage(1.0), x, y - 12, x + 30, y), "the text is not drawn");
    }

    @Test
    void rotationToolTurnsTheFirstLineOntoTheSecond() throws Exception {
        tool("modes.MultiAdd(algorithms.Join)");
        // The lines y = 200 and x + y = 400 cross at (200, 200).
        drag(100, 200, 300, 200);
        drag(100, 300, 300, 100);
        tool("modes.DefineRotationLL()");
        tap(150, 200);
        // moving onto the second line shows the turn as a hint
        for (int i = 1; i <= 5; i++) {
            // Moves from (170, 190) to (250, 150), with x + y rising from 360 to 400, ending on
            // the second line; no button is held and the click count is 0.
            mouse.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                150 + 20 * i, 200 - 10 * i, 0, false, 0));
        }
        tap(250, 150);
        de.telnetec.geometry.MatrixElement m = (de.telnetec.geometry.MatrixElement) made(de.telnetec.algorithms.TrRotationLL.class);
        de.telnetec.math.Vec w = new de.telnetec.math.Vec(0, 0, 0);
        view.toWorld(300, 200, w);
        Point2D2 at = new Point2D2();
        // The world point under (300, 200) is transformed and mapped back to the screen.
        view.toScreen(new de.telnetec.math.Vec(m.transformPoint(w)), at);
        // (300, 200) lies on the first line, 100 from the lines' crossing (200, 200); its image lies on the second
        assertEquals(400, at.x + at.y, 1e-6);
        assertEquals(100, Math.hypot(at.x - 200, at.y - 200), 1e-6);
    }

    @Test
    void rotationToolTakesAClickWhereTwoLinesCross() throws Exception {
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 200, 300, 200);
        drag(100, 300, 300, 100);
        tool("modes.DefineRotationLL()");
        tap(200, 200);
        // one of the two lines is taken as the first
        assertEquals(1, document.construction.elements.getSelected().size());
        assertEquals(1, document.construction.elements.getSelected().countLines());
    }

    @Test
    void projectiveTransformationToolTakesTheCursorOverALine() throws Exception {
        java.util.List<String> errors = new java.util.ArrayList<>();
        org.apache.log4j.AppenderSkeleton collect = appender(e -> {
            if (e.getThrowableInformation() != null) {
                errors.add(String.valueOf(e.getThrowableInformation().getThrowable()));
            }
        });
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 200, 300, 200);
        tool("modes.DefineProjectiveTrans()");
        org.apache.log4j.Logger.getRootLogger().addAppender(collect);
        try {
            // A move with no button over the line; any throwable logged while the tool handles it
            // fails the test.
            mouse.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                200, 200, 0, false, 0));
            flush();
        } finally {
            org.apache.log4j.Logger.getRootLogger().removeAppender(collect);
        }
        assertEquals("[]", errors.toString());
    }

    /** Points placed with the point tool, then the Modes menu's tool given, clicking them in turn. */
    private BufferedImage defineOn(String name, int... xy) throws Exception {
        // Taken before any point is placed, so later pixel checks see both the points and the
        // curve as new.
        BufferedImage before = view.renderImage(1.0);
        tool("modes.SingleAdd()");
        for (int i = 0; i < xy.length; i += 2) {
            tap(xy[i], xy[i + 1]);
        }
        // Deselected so that the placed points do not feed the tool before its own taps.
        document.construction.deselectAll();
        tool(name);
        for (int i = 0; i < xy.length; i += 2) {
            tap(xy[i], xy[i + 1]);
        }
        return before;
    }

    /**
     * Asserts that the view inks the curve g = 0 (screen coordinates) within two pixels wherever a
     * row or a column of the view crosses it.
     */
    private void assertDrawnAlong(BufferedImage before, java.util.function.DoubleBinaryOperator g, String what) {
        // Scans rows and columns 9 pixels apart, 6 pixels in from every edge, and looks at each
        // pair of neighbouring pixels along them. Where g changes sign between the two (product at
        // most 0), ink must appear within 2 pixels. For g = dist to (300, 200) - 100, the row y =
        // 204 is crossed near x 200 and x 400.
        BufferedImage after = view.renderImage(1.0);
        int crossings = 0;
        for (int a = 6; a < Math.max(view.getWidth(), view.getHeight()) - 6; a += 9) {
            for (int b = 6; b < Math.max(view.getWidth(), view.getHeight()) - 7; b++) {
                for (int[] at : new int[][] { { b, a, b + 1, a }, { a, b, a, b + 1 } }) {
                    // A NaN from g makes the comparison false, so the pair is skipped; this is how
                    // a check is limited to part of a curve.
                    if (at[2] < view.getWidth() - 6 && at[3] < view.getHeight() - 6
                            && g.applyAsDouble(at[0], at[1]) * g.applyAsDouble(at[2], at[3]) <= 0) {
                        crossings++;
                        assertTrue(changed(before, after, at[0] - 2, at[1] - 2, at[2] + 2, at[3] + 2),
                            what + " is not drawn at " + at[0] + "," + at[1]);
                    }
                }
            }
        }
        // More than 40 crossings are required, so a curve that mostly lies outside the view cannot
        // pass on a few points.
        assertTrue(crossings > 40, what + " crosses the view " + crossings + " times");
    }

    private static double dist(double x, double y, double px, double py) {
        return Math.hypot(x - px, y - py);
    }

    @Test
    void conicsAndArcsAreDrawnAlongTheirCurves() throws Exception {
        // an ellipse by its foci (250, 200) and (370, 260) and the point (330, 150)
        BufferedImage before = defineOn("modes.DefineEllipseFFP(algorithms.ConicFoci)", 250, 200, 370, 260, 330, 150);
        // The ellipse's constant sum of distances to the foci is taken at the third point.
        double sum = dist(330, 150, 250, 200) + dist(330, 150, 370, 260);
        assertDrawnAlong(before, (x, y) -> dist(x, y, 250, 200) + dist(x, y, 370, 260) - sum, "the ellipse");
        // The centre (310, 230), halfway between the foci, lies inside the ellipse and must stay
        // unchanged.
        assertTrue(!changed(before, view.renderImage(1.0), 305, 225, 315, 235), "ink at the ellipse's center");

        action("actions.ClearAll()");
        before = defineOn("modes.DefineHyperbolaFFP(algorithms.ConicFociH)", 250, 200, 370, 200, 330, 120);
        // At (330, 120) the distances are about 113.1 and 89.4, so the constant difference is
        // about 23.7; abs covers both branches.
        double difference = dist(330, 120, 250, 200) - dist(330, 120, 370, 200);
        assertDrawnAlong(before, (x, y) -> Math.abs(dist(x, y, 250, 200) - dist(x, y, 370, 200)) - difference,
            "the hyperbola");

        // a parabola by the line y = 300 and the focus (600, 220), far from the origin of the world
        action("actions.ClearAll()");
        before = view.renderImage(1.0);
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 300, 500, 300);
        tool("modes.SingleAdd()");
        tap(600, 220);
        document.construction.deselectAll();
        // Taps the line, then the focus.
        tool("modes.Define(algorithms.ConicParabolaPL)");
        tap(200, 300);
        tap(600, 220);
        // Above the line y = 300, a point of the parabola is as far from the focus as from the
        // line, 300 - y; its vertex is at (600, 260).
        assertDrawnAlong(before, (x, y) -> dist(x, y, 600, 220) - (300 - y), "the parabola");

        // five points of the ellipse with center (300, 200) and half axes 150 and 100
        action("actions.ClearAll()");
        // Each of the five points fits ((x-300)/150)^2 + ((y-200)/100)^2 = 1; (390, 280) gives
        // 0.36 + 0.64.
        before = defineOn("modes.Define(algorithms.ConicBy5)", 450, 200, 300, 100, 150, 200, 300, 300, 390, 280);
        assertDrawnAlong(before, (x, y) -> Math.pow((x - 300) / 150, 2) + Math.pow((y - 200) / 100, 2) - 1,
            "the conic by five points");

        // the arc from (200, 200) over (300, 100) to (400, 200) is the upper half of a circle
        action("actions.ClearAll()");
        before = defineOn("modes.DefineArc(algorithms.Arc)", 200, 200, 300, 100, 400, 200);
        // Rows below y 195 give NaN, so only the upper half is checked, and the bottom of the full
        // circle near (300, 300) must stay unchanged.
        assertDrawnAlong(before, (x, y) -> y > 195 ? Double.NaN : dist(x, y, 300, 200) - 100, "the arc");
        assertTrue(!changed(before, view.renderImage(1.0), 295, 295, 305, 305), "the arc is drawn as a circle");
    }

    @Test
    void lineThroughCircleByRadiusRegularPolygonAndLocusBuildTheirElements() throws Exception {
        // a drag from an empty spot to another makes a line through a new point towards the release
        tool("modes.SemiMultiAdd(algorithms.Through)");
        // One new point at (100, 300), with the line pointing toward (300, 200).
        drag(100, 300, 300, 200);
        assertEquals(1, count(PGPoint.class));
        PGLine line = (PGLine) made(de.telnetec.algorithms.Through.class);
        de.telnetec.math.Vec w = new de.telnetec.math.Vec(0, 0, 0);
        view.toWorld(500, 100, w);
        // (500, 100) lies on the same line, with slope -1/2 from (100, 300). The line's
        // coordinates dotted with the point, scaled to a distance, must give 0.
        assertEquals(0, (line.coord.realX * w.realX + line.coord.realY * w.realY + line.coord.realZ * w.realZ)
            / Math.hypot(line.coord.realX, line.coord.realY) / w.realZ, 1e-9);
        // released on an existing point it joins the two
        tool("modes.SingleAdd()");
        tap(400, 100);
        tool("modes.SemiMultiAdd(algorithms.Through)");
        // Released on the point at (400, 100), the drag joins the start point to it, leaving two
        // points in all.
        drag(100, 300, 400, 100);
        assertTrue(made(de.telnetec.algorithms.Join.class) != null);
        assertEquals(2, count(PGPoint.class));

        action("actions.ClearAll()");
        BufferedImage before = view.renderImage(1.0);
        tool("modes.SemiMultiAdd(algorithms.CircleByRadius)");
        // Centre (300, 200); the release at (360, 280) is hypot(60, 80) = 100 away, which becomes
        // the radius, and only the centre is a point.
        drag(300, 200, 360, 280);
        assertEquals(1, count(PGPoint.class));
        assertTrue(made(de.telnetec.algorithms.CircleByRadius.class) != null);
        assertDrawnAlong(before, (x, y) -> dist(x, y, 300, 200) - 100, "the circle by radius");

        action("actions.ClearAll()");
        tool("modes.MultiAddRegularPolygon(algorithms.PolygonMP5)");
        drag(300, 200, 360, 200);
        // A pentagon from centre (300, 200) and the release point makes 6 points and 5 segments.
        assertEquals(6, count(PGPoint.class));
        assertEquals(5, count(de.telnetec.geometry.LineSegment.class));

        // the locus of the midpoint of (300, 100) and a point on the segment from (100, 300) to (500, 300)
        action("actions.ClearAll()");
        tool("modes.MultiAdd(algorithms.Segment)");
        drag(100, 300, 500, 300);
        tool("modes.SingleAdd()");
        tap(200, 300);
        tap(300, 100);
        tool("modes.MultiAdd(algorithms.Mid)");
        drag(200, 300, 300, 100);
        tool("modes.DefineLocus()");
        tap(200, 300);
        // Taps the mover on the segment, then the midpoint at (250, 200).
        tap(250, 200);
        assertTrue(made(de.telnetec.algorithms.LocusInterval.class) != null);

        // the center of a circle through (300, 100) redefined as a point on the line y = 300
        action("actions.ClearAll()");
        tool("modes.MultiAdd(algorithms.Join)");
        drag(100, 300, 500, 300);
        tool("modes.MultiAdd(algorithms.CircleMP)");
        drag(300, 150, 300, 100);
        tool("modes.RedefinePoint()");
        // Drags the circle's centre from (300, 150) onto the line at (300, 300), where it becomes
        // a point on the line.
        drag(300, 150, 300, 300);
        // Four points: the line's two, the centre and the circle's point at (300, 100).
        assertEquals(4, count(PGPoint.class));
        PGElement center = made(de.telnetec.algorithms.PointOnLine.class);
        Point2D2 at = new Point2D2();
        view.toScreen(((PGPoint) center).coord, at);
        assertEquals(300, at.y, 1e-6);
        // The circle keeps that same element as its centre input.
        assertEquals(center, made(de.telnetec.algorithms.CircleMP.class).algorithm.getInputs()[0]);

        // a click of the diagram tool takes back the point that its press put down
        action("actions.ClearAll()");
        tool("modes.SingleAdd()");
        tap(100, 100);
        tool("modes.ScribbleDiagram()");
        tap(400, 250);
        // Only the earlier point is left.
        assertEquals(1, count(PGPoint.class));
    }

    @Test
    void newFreePointsTakeNoExistingPointOver() throws Exception {
        tool("modes.SingleAdd()");
        tap(100, 100);
        tap(300, 100);
        tool("modes.MultiAdd(algorithms.Segment)");
        drag(100, 100, 300, 100);
        tool("modes.SingleAdd()");
        // A point on the segment at (200, 100).
        tap(200, 100);
        PGPoint a = firstPoint();
        Point2D2 at = new Point2D2();
        // a script's createpoint
        de.telnetec.geometry.formula.CindyScriptCompiler compiler = (de.telnetec.geometry.formula.CindyScriptCompiler) document
            .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        CountDownLatch done = new CountDownLatch(1);
        Application.commandQueue.enqueue(new BaseJob() {
            @Override
            public void execute2() {
                // The script point is created on the command queue, as is makeVertex below; the
                // latch waits up to 20 seconds.
                compiler.compile("createpoint(\"P\", [2, 3])", "test").execute();
                // the point on the segment becomes a vertex: a free point at its place
                de.telnetec.api.visage.GraphAlgorithm.makeVertex(document.construction.getElement("C"), document, null);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        flush();
        PGPoint p = (PGPoint) document.construction.getElement("P");
        assertEquals(2, p.coord.realX / p.coord.realZ, 1e-9);
        // The stored y is -3 for the script's 3.
        assertEquals(-3, p.coord.realY / p.coord.realZ, 1e-9);
        // A keeps its name and its place although new free points are made.
        assertEquals("A", a.name);
        view.toScreen(a.coord, at);
        assertEquals(100, at.x, 1e-6);
        int vertices = 0;
        for (PGElement e : document.construction.elements) {
            if (e instanceof PGPoint && e.algorithm instanceof de.telnetec.algorithms.FreePoint) {
                view.toScreen(((PGPoint) e).coord, at);
                vertices += Math.hypot(at.x - 200, at.y - 100) < 1e-6 ? 1 : 0;
            }
        }
        // Exactly one free point sits at (200, 100): the new vertex, with none stacked on it.
        assertEquals(1, vertices);
        // a press of the scribble tool puts its point at the press
        int points = count(PGPoint.class);
        tool("modes.ScribbleBB()");
        tap(400, 250);
        // The scribble press adds one point, and A still stays at x 100.
        assertEquals(points + 1, count(PGPoint.class));
        view.toScreen(a.coord, at);
        assertEquals(100, at.x, 1e-6);
    }

    /**
     * Press, one drag straight to the end, then release, with the sphere view as the event source.
     */
    private void sphereDrag(SphericalPort sphere, int x1, int y1, int x2, int y2) throws InterruptedException {
        mouse.mousePressed(new MouseEvent(sphere, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
        mouse.mouseDragged(new MouseEvent(sphere, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
        mouse.mouseReleased(new MouseEvent(sphere, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
            InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
        flush();
    }
}
