/*
 * Builds the reflection of one selected element in another by running a chain of construction
 * algorithms on the viewport's construction. The first element picked acts as the mirror (a point,
 * a line or a circle), and the second is the object being reflected. When exactly two elements are
 * selected, constructReflection picks a recipe from their types and the current geometry. It runs
 * helper algorithms and then a final one, whose output takes the second element's style. Mouse
 * events go through toolPort into the construction's selection and then into constructReflection,
 * which also refreshes the status help text.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

/**
 * Mode state is the pair of picked elements plus the help suffix; enter must run before any mouse
 * event, because it is where toolPort gets assigned.
 */
@Applet
public class DefineReflection extends BaseMode {

	/**
	 * Appended to getClassName() to form the Messages key for the status line; reset to "_Startup"
	 * on enter and at the end of every constructReflection pass, then replaced according to
	 * firstElement's type.
	 */
	private String helpSuffix = "_Startup"; 
	
    /**
     * Taken from port.renderer in enter; the mouse handlers anchor the cursor position to it and
     * hand it to the construction's selection methods, so it is null until enter has run.
     */
    private HotlistPort toolPort;    
    
    /**
     * The mirror: set from a one-element selection, kept while a second element is added, and
     * cleared only when the selection becomes empty.
     */
    private PGElement firstElement;
    /**
     * The element to reflect: whichever entry of a two-element selection is not firstElement; its
     * appearance is copied onto the result.
     */
    private PGElement secondElement;

    /**
     * Holds the final algorithm output only within one constructReflection pass; it is nulled
     * right after styling, so a branch that builds nothing leaves it null.
     */
    private PGElement resultElement;
    
    
    @Override
	public final void enter() {
    	
   		super.enter();
   		   		
   		// Starting from an empty selection makes the first element the user picks become
   		// firstElement, the mirror.
   		port.construction.deselectAll();

    	// The renderer serves as the tool port that cursor positions are anchored to in both mouse
    	// handlers.
    	toolPort = port.renderer;
        
        // Queues the port with the application's command queue after the selection change, as
        // constructReflection also does at its end.
        Application.commandQueue.enqueue(port);
   		
        helpSuffix = "_Startup";
        
    	// Shows the startup help message, keyed by the class name plus "_Startup".
    	port.showStatus(Messages.getString(this.getClassName()+helpSuffix));
        
    }
    
    
    /**
     * A click anchors the cursor position, applies it to the selection and reruns
     * constructReflection; with one element selected this only records the mirror, and with two it
     * builds the reflection.
     */
    @Override
	public final void mouseClicked(MouseEvent toolCmd, Vec v, ViewPort cp) {

        cp.addAnchoredElement(toolPort, toolCmd.getX(), toolCmd.getY());
        
        port.construction.applySelection(toolPort);
        
        constructReflection();

    }
   

    /**
     * Hover updates the selection instead of applying it, then reruns the same construction logic.
     */
    @Override
	public final void mouseMoved(MouseEvent toolCmd, Vec v, ViewPort cp) { 

        cp.addAnchoredElement(toolPort, toolCmd.getX(), toolCmd.getY());
        
        
        // True unless Shift is held; handed to updateSelection as its second argument.
        boolean nclear = !toolCmd.isShiftDown();        
        port.construction.updateSelection(toolPort, nclear);
        
        
        // Rerunning here keeps the mirror, the help text and any two-element result in step with
        // the hovered selection.
        constructReflection();
        
    }
   
    
    /**
     * Empty selection clears both fields, one element becomes the mirror, and exactly two trigger
     * a construction; more than two leaves both fields as they were. Within the two-element case,
     * the type pair picks the recipe (point, line or conic in either role). For conics, the flags
     * euclideanMode, hyperbolic or elliptic are checked against the construction's geometry.
     * Helper steps run with false as the last argument and only the final step with true.
     */
    private  void constructReflection(){

		ElementCollection selec = port.construction.elements.getSelected();

		if (selec.isEmpty()){																
			secondElement = null;
			firstElement = null;
		}
		
		if (selec.size() == 1) {        	

			firstElement = selec.getElementAt(0);
		}
		if (selec.size() == 2) {        	
			// Collection order may not match pick order, so the entry equal to the stored mirror
			// is skipped: with the collection {B, A} and A as mirror, index 1 is A and
			// secondElement becomes B.
			PGElement el = selec.getElementAt(1);
			if ( el == firstElement)
				secondElement = selec.getElementAt(0);
			else
				secondElement = el;

		// second=line, first=point
		if ((firstElement instanceof PGPoint) && (secondElement instanceof PGLine)) {
			
			// orthogonal to second through first
			Orthogonal t0 = new Orthogonal();
			// Point mirror, line object: Orthogonal takes the line then the point, giving the
			// perpendicular to the line through the mirror point.
			PGElement[] es0 = {secondElement, firstElement};
			PGElement o0 = port.runAlgorithm(t0, es0, false);
			
			// meet of o0 and second
			Meet t = new Meet();
			PGElement[] es1 = {secondElement, o0};
			// m is the foot of that perpendicular on the line being reflected.
			PGElement m = port.runAlgorithm(t, es1, false);
			
			// circle around first through m
			CircleMP t1 = new CircleMP();
			PGElement[] es2 = {firstElement, m};
			// The circle's second cut with the perpendicular lies opposite m across the mirror
			// point.
			PGElement mid = port.runAlgorithm(t1, es2, false);
			
			// other intersection of mid and o0
			OtherIntersectionCL t2 = new OtherIntersectionCL();
			PGElement[] es3 = {mid, o0, m};
			// Passing m as the known intersection makes the step return the far one, 2·first − m;
			// mirror (0,0) and foot (1,2) give (−1,−2).
			PGElement other = port.runAlgorithm(t2, es3, false);

			// orthogonal to o0 through other
			Orthogonal t3 = new Orthogonal();
			PGElement[] es4 = {o0, other};
			// The perpendicular to o0 through that image point is parallel to the original line,
			// which is its point reflection.
			resultElement = port.runAlgorithm(t3, es4, true);	
		
			// A null entry is pushed onto the history once the construction's steps have run.
			port.history.push((UndoOperation) null);

		} 		
		// first=line, second=point 
		else if ((firstElement instanceof PGLine) && (secondElement instanceof PGPoint)) {

			 // Line mirror, point object: perpendicular to the mirror line through the point, then
			 // its foot m.
			 Orthogonal t0 = new Orthogonal();
			PGElement[] es0 = {firstElement, secondElement};
			PGElement o0 = port.runAlgorithm(t0, es0, false);
			
			Meet t = new Meet();
			PGElement[] es1 = {firstElement, o0};
			PGElement m = port.runAlgorithm(t, es1, false);

			
			CircleMP t1 = new CircleMP();
			PGElement[] es2 = {m, secondElement};
			// A circle centred at the foot through the point, cut again with the perpendicular
			// (excluding the point itself), gives the image: (3,4) over the x-axis has foot (3,0)
			// and image (3,−4).
			PGElement mid = port.runAlgorithm(t1, es2, false);

			OtherIntersectionCL t2 = new OtherIntersectionCL();
			PGElement[] es3 = {mid, o0, secondElement};
			resultElement = port.runAlgorithm(t2, es3, true);					
			
			
			
			port.history.push((UndoOperation) null);
		// only points	
		} else if ((firstElement instanceof PGPoint) && (secondElement instanceof PGPoint)) {
			
			// Point reflection of secondElement in firstElement: join the two and draw the circle
			// about the mirror through the object point.
			Join t0 = new Join();
			PGElement[] es0 = {firstElement, secondElement};
			PGElement o0 = port.runAlgorithm(t0, es0, false);

			CircleMP t1 = new CircleMP();
			PGElement[] es2 = {firstElement, secondElement};
			PGElement mid = port.runAlgorithm(t1, es2, false);

			OtherIntersectionCL t2 = new OtherIntersectionCL();
			// Excluding the object point leaves its image; mirror (1,1) and point (4,5) give
			// radius 5 and image (−2,−3).
			PGElement[] es3 = {mid, o0, secondElement};
			resultElement = port.runAlgorithm(t2, es3, true);

			
			port.history.push((UndoOperation) null);

		// only lines
		} else if ((firstElement instanceof PGLine) && (secondElement instanceof PGLine)) {


			Meet t0 = new Meet();
			PGElement[] es0 = {firstElement, secondElement};
			// s is where the mirror line meets the line being reflected; reflection fixes it, so
			// the image line passes through it.
			PGElement s = port.runAlgorithm(t0, es0, false);
			

			// a random line
			RandomLine t2 = new RandomLine();
			PGElement[] es2 = new PGElement[0];
			// RandomLine takes no inputs; its meet with secondElement supplies a second point r2
			// on that line.
			PGElement r1 = port.runAlgorithm(t2, es2, false);
			
			Meet t3 = new Meet();
			PGElement[] es2a = {r1, secondElement};
			PGElement r2 = port.runAlgorithm(t3, es2a, false);
			
			Orthogonal t4 = new Orthogonal();
			PGElement[] es2b = {firstElement, r2};
			// r2 is reflected in the mirror line by the same perpendicular, foot, circle and
			// other-intersection steps used for a single point.
			PGElement o0 = port.runAlgorithm(t4, es2b, false);
			

			Meet t5 = new Meet();
			PGElement[] es3 = {firstElement, o0};
			PGElement m = port.runAlgorithm(t5, es3, false);

			// circle around m through r2
			CircleMP t1 = new CircleMP();
			PGElement[] es4 = {m, r2};
			PGElement mid = port.runAlgorithm(t1, es4, false);
		
			
			// other intersection of mid and o0
			OtherIntersectionCL t6 = new OtherIntersectionCL();
			PGElement[] es5 = {mid, o0, r2};
			PGElement other = port.runAlgorithm(t6, es5, false);
			
			
			Join t7 = new Join();
			PGElement[] es6 = {s, other};
			// Joining the fixed point s with the image of r2 gives the reflected line.
			resultElement = port.runAlgorithm(t7, es6, true);			

			// Coordinate display is suppressed for the helpers derived from the random line.
			suppressCoordsOf( new PGElement[] {r1, r2, o0, m, mid, other});
			
			port.history.push((UndoOperation) null);

		} else if ((firstElement instanceof PGPoint) && (secondElement instanceof PGConic)) {

			//--- for euclidean circle
			if (((PGConic) secondElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN) {
				
				
				//center
				Center t0 = new Center();
				PGElement[] es0 = {secondElement};
				// Euclidean circle in Euclidean geometry: the centre is reflected in the point and
				// the radius is kept.
				PGElement mid = port.runAlgorithm(t0, es0, false);

				//radius
				RandomLine t3 = new RandomLine();
				PGElement[] es3 = new PGElement[0];
				// The random line cut with the circle at index 0 gives s, some point on the
				// circle, so the distance from mid to s is the radius.
				PGElement g = port.runAlgorithm(t3, es3, false);


 
				IntersectionConicLine t5 = new IntersectionConicLine();
				PGElement[] es5 = {secondElement, g};
				PGElement s = port.runAlgorithmAt(t5, es5, 0, false);
					
		
				Join t6 = new Join();
				PGElement[] es6 = {firstElement, mid};    
				// The centre is reflected in the mirror point by the join, circle and
				// other-intersection steps, with mid as the excluded intersection.
				PGElement h = port.runAlgorithm(t6, es6, false);
					
				//inverse rho
				CircleMP t1 = new CircleMP();
				PGElement[] es7 = {firstElement, mid};
				PGElement mid2 = port.runAlgorithm(t1, es7, false);
        
				OtherIntersectionCL t2 = new OtherIntersectionCL();
				PGElement[] es2 = {mid2, h, mid};
				PGElement other = port.runAlgorithm(t2, es2, false);
		            
				Compass t16 = new Compass();
				PGElement[] es16 = {mid, s, other};
				// Compass gets the original centre, the circle point s and the reflected centre; a
				// unit circle at (2,0) reflected in the origin ends up as a unit circle at (−2,0).
				resultElement = port.runAlgorithm(t16, es16, true);
		            
				// Only the random line and its circle point have their coordinates suppressed in
				// this branch.
				suppressCoordsOf(new PGElement[]{g, s});
			} 
			//--- for (hyperbolic) unit circle
	        else if ((((PGConic) secondElement).hyperbolic && port.construction.getGeometry() == Construction3.HYPERBOLIC) | (((PGConic) secondElement).elliptic && port.construction.getGeometry() == Construction3.ELLIPTIC)) {
	        	
	        	// random line
	        	RandomLine t1 = new RandomLine();
	        	PGElement[] s1 = new PGElement[0];
	        	// Branch for a conic flagged hyperbolic or elliptic that matches the current
	        	// geometry; both operands of | are evaluated. Cutting one random line with the
	        	// conic at indices 0 and 1 yields both of its intersection points.
	        	PGElement a = port.runAlgorithm(t1, s1, false);

	        	// intersection of a with unit circle
	        	IntersectionConicLine t2 = new IntersectionConicLine();
	        	PGElement[] s2 = {secondElement, a};
	        	PGElement d1 = port.runAlgorithmAt(t2, s2, 0, false);

	        	IntersectionConicLine t3 = new IntersectionConicLine();
	        	PGElement[] s3 = {secondElement, a};
	        	PGElement d2 = port.runAlgorithmAt(t3, s3, 1, false);
	        	d2.appearance.setFillOpacity(0);

	        	// now get the polars of the unit circle at d1 and d2:
	        	PolarPoint t4 = new PolarPoint();
	        	PGElement[] s4 = {d1, secondElement};
	        	// PolarPoint runs on each intersection point with respect to the conic, giving pd1
	        	// and pd2.
	        	PGElement pd1 = port.runAlgorithmAt(t4, s4, 0, false);
	        	PolarPoint t5 = new PolarPoint();
	        	PGElement[] s5 = {d2, secondElement};
	        	PGElement pd2 = port.runAlgorithmAt(t5, s5, 0, false);

	        	// now cut the orthogonals through d1 and d2
	        	Orthogonal t6 = new Orthogonal();
	        	PGElement[] s6 = {pd1, d1};
	        	// Orthogonals through d1 and d2, built in the construction's current geometry,
	        	// meet at cutPoint.
	        	PGElement polar1 = port.runAlgorithmAt(t6, s6, 0, false);
	        	Orthogonal t7 = new Orthogonal();
	        	PGElement[] s7 = {pd2, d2};
	        	PGElement polar2 = port.runAlgorithmAt(t7, s7, 0, false);
	        	Meet t8 = new Meet();
	        	PGElement[] s8 = {polar1, polar2};
	        	PGElement cutPoint = port.runAlgorithm(t8, s8, false);

	        	// now join that cutpoint with our point:
	        	Join t9 = new Join();
	        	PGElement[] s9 = {firstElement, cutPoint};
	        	// cutPoint is reflected in the mirror point by the join, circle and
	        	// other-intersection steps, excluding cutPoint itself.
	        	PGElement npj1 = port.runAlgorithm(t9, s9, false);

	        	CircleMP t10 = new CircleMP();
	        	PGElement[] s10 = {firstElement, cutPoint};
	        	PGElement circleCircle = port.runAlgorithm(t10, s10, false);

	        	OtherIntersectionCL t11 = new OtherIntersectionCL();
	        	PGElement[] s11 = {circleCircle, npj1, cutPoint};
	        	PGElement intersect1 = port.runAlgorithm(t11, s11, false);

	        	// draw the reflected circle with the compass:
	        	Compass t12 = new Compass();
	        	PGElement[] s12 = {cutPoint, d1, intersect1};
	        	// The result is drawn about intersect1, the image of cutPoint, with the distance
	        	// from cutPoint to d1 as the radius input.
	        	resultElement = port.runAlgorithm(t12, s12, true);

	        	// Helpers up to the polars get suppressed coordinates; the later reflection
	        	// helpers keep theirs.
	        	suppressCoordsOf( new PGElement[] {a, d1, d2, pd1, pd2, polar1, polar2});			
	        } else {
	
            // second=circle, first=point
    
            // random lines
            RandomLine t1 = new RandomLine();
            PGElement[] es0 = new PGElement[0];
            // A conic is fixed by five points, so five points on it are reflected and a conic is
            // passed through their images.
            PGElement random1 = port.runAlgorithm(t1, es0, false);
            
            RandomLine t01ab = new RandomLine();
            PGElement[] es01ab = new PGElement[0];
            PGElement random2 = port.runAlgorithm(t01ab, es01ab, false);
                    
            RandomLine t01ac = new RandomLine();
            PGElement[] es01ac = new PGElement[0];
            PGElement random3 = port.runAlgorithm(t01ac, es01ac, false);
    
    
            IntersectionConicLine t1b = new IntersectionConicLine();
            PGElement[] es1b = {secondElement, random1};
            // Index 0 and then OtherIntersectionCL, excluding s1, give both points where random1
            // cuts the conic; random2 gives two more and random3 one, five in all.
            PGElement s1 = port.runAlgorithmAt(t1b, es1b, 0, false);
            
    
            OtherIntersectionCL t1c = new OtherIntersectionCL();
            PGElement[] es1c = {secondElement, random1, s1};
            PGElement s11 = port.runAlgorithm(t1c, es1c, false);
            s11.appearance.setFillOpacity(0);
    
            IntersectionConicLine t1ab = new IntersectionConicLine();
            PGElement[] es1ab = {secondElement, random2};
            PGElement s2 = port.runAlgorithmAt(t1ab, es1ab, 0, false);
            
            
            OtherIntersectionCL t1ac = new OtherIntersectionCL();
            PGElement[] es1ac = {secondElement, random2, s2};
            PGElement s22 = port.runAlgorithm(t1ac, es1ac, false);
            s22.appearance.setFillOpacity(0);
    
            IntersectionConicLine t1ad = new IntersectionConicLine();
            PGElement[] es1ad = {secondElement, random3};
            PGElement s3 = port.runAlgorithmAt(t1ad, es1ad, 0, false);
                
    
            // through point
            Join t2x = new Join();
            PGElement[] es2x = {firstElement, s1};
            // Each of the five points is reflected in firstElement: join with the mirror, circle
            // about the mirror through the point, then the other intersection.
            PGElement h1 = port.runAlgorithm(t2x, es2x, false);
    
            //inverse rho
            CircleMP t4x = new CircleMP();
            PGElement[] es4x = {firstElement, s1};
            PGElement mid1x = port.runAlgorithm(t4x, es4x, false);
    
            OtherIntersectionCL t5x = new OtherIntersectionCL();
            PGElement[] es5x = {mid1x, h1, s1};
            PGElement other1x = port.runAlgorithm(t5x, es5x, false);
    
    
    
            Join t2y = new Join();
            PGElement[] es2y = {firstElement, s11};
            PGElement h2 = port.runAlgorithm(t2y, es2y, false);
    
            //inverse rho
            CircleMP t4y = new CircleMP();
            PGElement[] es4y = {firstElement, s11};
            PGElement mid1y = port.runAlgorithm(t4y, es4y, false);
    
            OtherIntersectionCL t5y = new OtherIntersectionCL();
            PGElement[] es5y = {mid1y, h2, s11};
            PGElement other2y = port.runAlgorithm(t5y, es5y, false);
    
            
    
            Join t2ab = new Join();
            PGElement[] es2ab = {firstElement, s2};
            PGElement h3 = port.runAlgorithm(t2ab, es2ab, false);
    
            //inverse rho
            CircleMP t4ab = new CircleMP();
            PGElement[] es4ab = {firstElement, s2};
            PGElement mid1ab = port.runAlgorithm(t4ab, es4ab, false);
    
            OtherIntersectionCL t5ab = new OtherIntersectionCL();
            PGElement[] es5ab = {mid1ab, h3, s2};
            PGElement other2ab = port.runAlgorithm(t5ab, es5ab, false);
    
    
            Join t2ac = new Join();
            PGElement[] es2ac = {firstElement, s22};
            PGElement h4 = port.runAlgorithm(t2ac, es2ac, false);
    
            //inverse rho
            CircleMP t4ac = new CircleMP();
            PGElement[] es4ac = {firstElement, s22};
            PGElement mid1ac = port.runAlgorithm(t4ac, es4ac, false);
    
            OtherIntersectionCL t5ac = new OtherIntersectionCL();
            PGElement[] es5ac = {mid1ac, h4, s22};
            PGElement other2ac = port.runAlgorithm(t5ac, es5ac, false);
    
    
            Join t2ad = new Join();
            PGElement[] es2ad = {firstElement, s3};
            PGElement h5 = port.runAlgorithm(t2ad, es2ad, false);
    
            //inverse rho
            CircleMP t4ad = new CircleMP();
            PGElement[] es4ad = {firstElement, s3};
            PGElement mid1ad = port.runAlgorithm(t4ad, es4ad, false);
    
            OtherIntersectionCL t5ad = new OtherIntersectionCL();
            PGElement[] es5ad = {mid1ad, h5, s3};
            PGElement other2ad = port.runAlgorithm(t5ad, es5ad, false);	
	            
            
            // 5 points for the conic:
            ConicBy5 t7x = new ConicBy5();
            PGElement[] es7x = {other1x, other2y, other2ab, other2ac, other2ad};
            // Point reflection maps conics to conics, so the conic through the five images is the
            // image of the whole conic.
            resultElement = port.runAlgorithm(t7x, es7x, true);	
    
            // Every helper, including the five image points, has its coordinates suppressed so
            // only the result shows them.
            suppressCoordsOf( new PGElement[] {random1, random2, random3, s1, s11, s2, s22, s3, h1, h2, h3, h4, h5, mid1x, mid1y, mid1ab, mid1ac, mid1ad, other1x, other2y, other2ab, other2ac, other2ad});			
	
			}
	
			// Pushed after whichever of the three conic sub-branches ran.
			port.history.push((UndoOperation) null);
		
		} else if ((firstElement instanceof PGLine) && (secondElement instanceof PGConic)) {
			
			//--- for euclidean circle
			if (((PGConic) secondElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN ) {
			
				//center
				Center t0 = new Center();
				PGElement[] es0 = {secondElement};
				// Euclidean circle: the centre is reflected in the line and the radius is kept.
				PGElement mid = port.runAlgorithm(t0, es0, false);

				//radius
				RandomLine t3 = new RandomLine();
				PGElement[] es3 = new PGElement[0];
				PGElement g = port.runAlgorithm(t3, es3, false);


				IntersectionConicLine t5 = new IntersectionConicLine();
				PGElement[] es5 = {secondElement, g};
				PGElement s = port.runAlgorithmAt(t5, es5, 0, false);


				Orthogonal t6 = new Orthogonal();
				PGElement[] es6 = {firstElement, mid};
				// Perpendicular to the mirror line through the centre, and its foot m on the line.
				PGElement h = port.runAlgorithm(t6, es6, false);

				Meet m0c = new Meet();
				PGElement[] es0c = {firstElement, h};
				PGElement m = port.runAlgorithm(m0c, es0c, false);

				//inverse rho
				CircleMP t4xy = new CircleMP();
				PGElement[] es4xy = {m, mid};
				// A circle about the foot through the centre, cut again with h (excluding mid),
				// gives the centre's image: centre (1,3) over the x-axis has foot (1,0) and image
				// (1,−3).
				PGElement mid1x = port.runAlgorithm(t4xy, es4xy, false);

				OtherIntersectionCL t5zy = new OtherIntersectionCL();
				PGElement[] es5zy = {mid1x, h, mid};
				PGElement other = port.runAlgorithm(t5zy, es5zy, false);


				Compass t16 = new Compass();
				PGElement[] es16 = {mid, s, other};
				// Compass gets the original centre, the circle point s and the reflected centre,
				// as in the point-mirror case.
				resultElement = port.runAlgorithm(t16, es16, true);	

				suppressCoordsOf( new PGElement[] {g, s}); 
				
				}
			
			//--- for (hyperbolic) unit circle
	        else if ((((PGConic) secondElement).hyperbolic && port.construction.getGeometry() == Construction3.HYPERBOLIC) | (((PGConic) secondElement).elliptic && port.construction.getGeometry() == Construction3.ELLIPTIC)) {
	        	
	        	// random line
	        	RandomLine t1 = new RandomLine();
	        	PGElement[] s1 = new PGElement[0];
	        	// Same chord, polar and cutPoint steps as the point-mirror branch; only the
	        	// reflection of cutPoint differs.
	        	PGElement a = port.runAlgorithm(t1, s1, false);
	
	        	// intersection of a with unit circle
	        	IntersectionConicLine t2 = new IntersectionConicLine();
	        	PGElement[] s2 = {secondElement, a};
	        	PGElement d1 = port.runAlgorithmAt(t2, s2, 0, false);
	        	IntersectionConicLine t3 = new IntersectionConicLine();
	        	PGElement[] s3 = {secondElement, a};
	        	PGElement d2 = port.runAlgorithmAt(t3, s3, 1, false);
	        	d2.appearance.setFillOpacity(0);
	
	        	// now get the polars of the unit circle at d1 and d2:
	        	PolarPoint t4 = new PolarPoint();
	        	PGElement[] s4 = {d1, secondElement};
	        	PGElement pd1 = port.runAlgorithmAt(t4, s4, 0, false);
	        	PolarPoint t5 = new PolarPoint();
	        	PGElement[] s5 = {d2, secondElement};
	        	PGElement pd2 = port.runAlgorithmAt(t5, s5, 0, false);
	
	        	// now cut the orthogonals through d1 and d2
	        	Orthogonal t6 = new Orthogonal();
	        	PGElement[] s6 = {pd1, d1};
	        	PGElement polar1 = port.runAlgorithmAt(t6, s6, 0, false);
	        	Orthogonal t7 = new Orthogonal();
	        	PGElement[] s7 = {pd2, d2};
	        	PGElement polar2 = port.runAlgorithmAt(t7, s7, 0, false);
	        	Meet t8 = new Meet();
	        	PGElement[] s8 = {polar1, polar2};
	        	PGElement cutPoint = port.runAlgorithm(t8, s8, false);
	
	        	// now intersect "ourLine" with its orthogonal through cutPoint
	        	Orthogonal t9 = new Orthogonal();
	        	PGElement[] s9 = {firstElement, cutPoint};
	        	// cutPoint is reflected in the line via its perpendicular, the foot pointOnLine,
	        	// and the circle about that foot.
	        	PGElement npj1 = port.runAlgorithm(t9, s9, false);
	
	        	Meet t10 = new Meet();
	        	PGElement[] s10 = {firstElement, npj1};
	        	PGElement pointOnLine = port.runAlgorithm(t10, s10, false);
	
	        	// now draw a circle around pointOnLine and cutPoint:
	        	CircleMP t11 = new CircleMP();
	        	PGElement[] s11 = {pointOnLine, cutPoint};
	        	PGElement circleCircle = port.runAlgorithm(t11, s11, false);
	        	// find second intersection:
	        	OtherIntersectionCL t12 = new OtherIntersectionCL();
	        	PGElement[] s12 = {circleCircle, npj1, cutPoint};
	        	PGElement intersect1 = port.runAlgorithm(t12, s12, false);
	
	        	// draw the reflected circle with the compass:
	        	Compass t13 = new Compass();
	        	PGElement[] s13 = {cutPoint, d1, intersect1};
	        	// The result is centred at the image of cutPoint, again with cutPoint and d1 as
	        	// the radius inputs.
	        	resultElement = port.runAlgorithm(t13, s13, true);
	
	        	suppressCoordsOf( new PGElement[] {a, d1, d2, pd1, pd2, polar1, polar2});			
	        } else {

				// second=circle, first=line
	
			RandomLine t1 = new RandomLine();
			PGElement[] si0 = new PGElement[0];
			// Same five-point scheme as for a point mirror; here s21 is random2's index-0 point
			// and s2 is its other intersection.
			PGElement random1 = port.runAlgorithm(t1, si0, false);
	
			RandomLine t11 = new RandomLine();
			PGElement[] si0r1 = new PGElement[0];
			PGElement random2 = port.runAlgorithm(t11, si0r1, false);

			RandomLine t111 = new RandomLine();
			PGElement[] si0r11 = new PGElement[0];
			PGElement random3 = port.runAlgorithm(t111, si0r11, false);
	
			
	
			IntersectionConicLine t1b = new IntersectionConicLine();
			PGElement[] es1b = {secondElement, random1};
			PGElement s1 = port.runAlgorithmAt(t1b, es1b, 0, false);
	
			
	
			OtherIntersectionCL t1c = new OtherIntersectionCL();
			PGElement[] es1c = {secondElement, random1, s1};
			PGElement s11 = port.runAlgorithm(t1c, es1c, false);
	        s11.appearance.setFillOpacity(0);

	    	
	    	IntersectionConicLine t1b1 = new IntersectionConicLine();
			PGElement[] es1b1 = {secondElement, random2};
			PGElement s21 = port.runAlgorithmAt(t1b1, es1b1, 0, false);
	    	
	    	OtherIntersectionCL t1c1 = new OtherIntersectionCL();
			PGElement[] es1c1 = {secondElement, random2, s21};
			PGElement s2 = port.runAlgorithm(t1c1, es1c1, false);
	        s2.appearance.setFillOpacity(0);

	    	
	    	IntersectionConicLine t1b11 = new IntersectionConicLine();
			PGElement[] es1b11 = {secondElement, random3};
			PGElement s3 = port.runAlgorithmAt(t1b11, es1b11, 0, false);
			
			
			// through point
			Orthogonal t2x = new Orthogonal();
			PGElement[] es2x = {firstElement, s1};
			// Each point is reflected in the line with perpendicular, foot, circle about the foot
			// through the point, and other intersection.
			PGElement h1 = port.runAlgorithm(t2x, es2x, false);
	
			Meet t3x = new Meet();
			PGElement[] es3x = {firstElement, h1};
			PGElement m1 = port.runAlgorithm(t3x, es3x, false);
	
			
	
			//inverse rho
			CircleMP t4x = new CircleMP();
			PGElement[] es4x = {m1, s1};
			PGElement mid1x = port.runAlgorithm(t4x, es4x, false);
	
			OtherIntersectionCL t5x = new OtherIntersectionCL();
			PGElement[] es5x = {mid1x, h1, s1};
			PGElement other1 = port.runAlgorithm(t5x, es5x, false);
	
			
			// through point
			Orthogonal t2y = new Orthogonal();
			PGElement[] es2y = {firstElement, s11};
			PGElement h1y = port.runAlgorithm(t2y, es2y, false);
	
			
			Meet t3y = new Meet();
			PGElement[] es3y = {firstElement, h1y};
			PGElement m1y = port.runAlgorithm(t3y, es3y, false);		
						
			//inverse rho
			CircleMP t4y = new CircleMP();
			PGElement[] es4y = {m1y, s11};
			PGElement mid1y = port.runAlgorithm(t4y, es4y, false);
	
			OtherIntersectionCL t5y = new OtherIntersectionCL();
			PGElement[] es5y = {mid1y, h1y, s11};
			PGElement other1y = port.runAlgorithm(t5y, es5y, false);

			
			// through point
			Orthogonal t2z = new Orthogonal();
			PGElement[] es2z = {firstElement, s21};
			PGElement h1z = port.runAlgorithm(t2z, es2z, false);
	
			
			Meet t3z = new Meet();
			PGElement[] es3z = {firstElement, h1z};
			PGElement m1z = port.runAlgorithm(t3z, es3z, false);		
						
			//inverse rho
			CircleMP t4z = new CircleMP();
			PGElement[] es4z = {m1z, s21};
			PGElement mid1z = port.runAlgorithm(t4z, es4z, false);
	
			OtherIntersectionCL t5z = new OtherIntersectionCL();
			PGElement[] es5z = {mid1z, h1z, s21};
			PGElement other1z = port.runAlgorithm(t5z, es5z, false);
			
			
			// through point
			Orthogonal t2za = new Orthogonal();
			PGElement[] es2za = {firstElement, s2};
			PGElement h1za = port.runAlgorithm(t2za, es2za, false);
	
		
			Meet t3za = new Meet();
			PGElement[] es3za = {firstElement,h1za};
			PGElement m1za = port.runAlgorithm(t3za, es3za, false);
		
					
			//inverse rho
			CircleMP t4za = new CircleMP();
			PGElement[] es4za = {m1za, s2};
			PGElement mid1za = port.runAlgorithm(t4za, es4za, false);
	
			OtherIntersectionCL t5za = new OtherIntersectionCL();
			PGElement[] es5za = {mid1za, h1za, s2};
			PGElement other1za = port.runAlgorithm(t5za, es5za, false);	
			
			
			// through point
			Orthogonal t2zb = new Orthogonal();
			PGElement[] es2zb = {firstElement, s3};
			PGElement h1zb = port.runAlgorithm(t2zb, es2zb, false);
	
		
			Meet t3zb = new Meet();
			PGElement[] es3zb = {firstElement, h1zb};
			PGElement m1zb = port.runAlgorithm(t3zb, es3zb, false);
		
					
			//inverse rho
			CircleMP t4zb = new CircleMP();
			PGElement[] es4zb = {m1zb, s3};
			PGElement mid1zb = port.runAlgorithm(t4zb, es4zb, false);
	
			OtherIntersectionCL t5zb = new OtherIntersectionCL();
			PGElement[] es5zb = {mid1zb, h1zb, s3};
			PGElement other1zb = port.runAlgorithm(t5zb, es5zb, false);	
			
			
			ConicBy5 t7x = new ConicBy5();
			PGElement[] es7x = {other1, other1y, other1z, other1za, other1zb};
			// The conic through the five mirror images is the reflected conic.
			resultElement = port.runAlgorithm(t7x, es7x, true);	
			
			suppressCoordsOf( new PGElement[] {random1, random2, random3, s1, s11, s21, s2, s3, h1, h1y, h1z, h1za, h1zb, m1, m1y, m1z, m1za, m1zb, mid1x, mid1y, mid1z, mid1za, mid1zb, other1, other1y, other1z, other1za, other1zb } );
			
	
	        }
	        
			// Pushed after whichever of the three conic sub-branches ran.
			port.history.push((UndoOperation) null);
		
		} else if ((firstElement instanceof PGConic) && (secondElement instanceof PGPoint)) {
			// Circle mirror, point object (circle inversion): only a Euclidean circle in Euclidean
			// geometry is handled; otherwise nothing is built and no history entry is pushed.
			if (((PGConic) firstElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN ) {
				
		    	PolarPoint t4 = new PolarPoint();
		    	PGElement[] s4 = {secondElement, firstElement};
		    	// PolarPoint yields a line, pdq, which Orthogonal and Meet then use as a line.
		    	PGElement pdq = port.runAlgorithm(t4, s4, false);
		    	
		    	Orthogonal t5 = new Orthogonal();
		    	PGElement[] s5 = {pdq, secondElement};
		    	PGElement polard = port.runAlgorithm(t5, s5, false);
		    	
		    	Meet t6 = new Meet();
		    	PGElement[] s6 = {pdq, polard};
		    	// The perpendicular through the point meets its polar at the inverse point: for
		    	// the unit circle at the origin, point (2,0) has polar x=1/2 and image (1/2,0).
		    	resultElement = port.runAlgorithm(t6, s6, true);
		    	
		    	port.history.push((UndoOperation) null);
				
			}
		} else if ((firstElement instanceof PGConic) && (secondElement instanceof PGLine)) {
			if (((PGConic) firstElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN ) {
				
				PolarLine t15 = new PolarLine();
				PGElement[] es15 = {secondElement, firstElement};
				// PolarLine's output is passed to Mid as a point, the line's pole with respect to
				// the circle.
				PGElement polar = port.runAlgorithm(t15, es15, false);
				
				Center t16 = new Center();
				PGElement[] es16 = {firstElement};
				PGElement center = port.runAlgorithm(t16, es16, false);
				
				Mid t17 = new Mid();
				PGElement[] es17 = {polar, center};
				// Inversion maps a line to a circle through the centre, with pole and centre as
				// ends of a diameter: the unit circle with line x=2 gives pole (1/2,0), midpoint
				// (1/4,0) and radius 1/4.
				PGElement third = port.runAlgorithm(t17, es17, false);
				
				CircleMP t18 = new CircleMP();
				PGElement[] es18 = {third, center};
				resultElement = port.runAlgorithm(t18, es18, true);
				
				port.history.push((UndoOperation) null);

		
			}
					
			
			
		} else if ((firstElement instanceof PGConic) && (secondElement instanceof PGConic)) {
			
			// Both circles must be Euclidean in Euclidean geometry; three points on the second are
			// inverted in the first and a circle is passed through the images.
			if ((((PGConic) firstElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN ) && (((PGConic) secondElement).euclideanMode && port.construction.getGeometry() == Construction3.EUCLIDEAN)) {
				
				
				FreeLine t0 = new FreeLine();
				// Randomizing the FreeLine's position before running it gives each of the three
				// picks its own line.
				t0.position.randomize();
				PGElement[] es0 = new PGElement[0];
				PGElement centrp = port.runAlgorithm(t0, es0, false);
				
				IntersectionConicLine t5 = new IntersectionConicLine();
				PGElement[] es5 = {secondElement, centrp};
				// Index 0 takes one of the line's intersections with the circle being reflected.
				PGElement h1 = port.runAlgorithmAt(t5, es5, 0, false);
				
				PolarPoint t4 = new PolarPoint();
		    	PGElement[] s4 = {h1, firstElement};
		    	// Each picked point is inverted with the same polar, perpendicular and meet steps
		    	// as the circle-point case.
		    	PGElement pdq = port.runAlgorithm(t4, s4, false);
		    	
				
				Orthogonal t6 = new Orthogonal();
				PGElement[] es6 = {pdq, h1};
				PGElement yup = port.runAlgorithm(t6, es6, false);
				
				Meet t7 = new Meet();
				PGElement[] es7 = {pdq, yup};
				PGElement point1 = port.runAlgorithm(t7, es7, false);
				
				
				FreeLine t0c = new FreeLine();
				t0c.position.randomize();
				PGElement[] es0c = new PGElement[0];
				PGElement centrpc = port.runAlgorithm(t0c, es0c, false);
				
				IntersectionConicLine t5c = new IntersectionConicLine();
				PGElement[] es5c = {secondElement, centrpc};
				PGElement h1c = port.runAlgorithmAt(t5c, es5c, 0, false);
				
				PolarPoint t4c = new PolarPoint();
		    	PGElement[] s4c = {h1c, firstElement};
		    	PGElement pdqc = port.runAlgorithm(t4c, s4c, false);
		    	
				
				Orthogonal t6c = new Orthogonal();
				PGElement[] es6c = {pdqc, h1c};
				PGElement yupc = port.runAlgorithm(t6c, es6c, false);
				
				Meet t7c = new Meet();
				PGElement[] es7c = {pdqc, yupc};
				PGElement point1c = port.runAlgorithm(t7c, es7c, false);
				
				
				FreeLine t0d = new FreeLine();
				t0d.position.randomize();
				PGElement[] es0d = new PGElement[0];
				PGElement centrpd = port.runAlgorithm(t0d, es0d, false);
				
				IntersectionConicLine t5d = new IntersectionConicLine();
				PGElement[] es5d = {secondElement, centrpd};
				PGElement h1d = port.runAlgorithmAt(t5d, es5d, 0, false);
				
				PolarPoint t4d = new PolarPoint();
		    	PGElement[] s4d = {h1d, firstElement};
		    	PGElement pdqd = port.runAlgorithm(t4d, s4d, false);
		    	
				
				Orthogonal t6d = new Orthogonal();
				PGElement[] es6d = {pdqd, h1d};
				PGElement yupd = port.runAlgorithm(t6d, es6d, false);
				
				Meet t7d = new Meet();
				PGElement[] es7d = {pdqd, yupd};
				PGElement point2 = port.runAlgorithm(t7d, es7d, false);
				
				
				CircleBy3 tstuv = new CircleBy3();
				PGElement[] es9uv = {point1, point1c, point2};
				// Three inverted points determine the image circle.
				resultElement = port.runAlgorithm(tstuv, es9uv, true);
				
				port.history.push((UndoOperation) null);
		        
			}
			
		} 
		// Only a branch that produced a result gets the reflected element's appearance copied; the
		// field is then cleared for the next pass.
		if(resultElement != null)
			resultElement.setStyle(new PortStyle(secondElement.appearance));
		resultElement = null;
		
		// Deselecting the reflected object leaves the mirror as the only selected element, so the
		// next pick again forms a pair with the same firstElement. This happens even when no
		// branch built anything.
		port.construction.setElementSelected(secondElement, false);
		}
		
		
    	// The help text follows the mirror's type; no mirror, or a conic mirror without
    	// euclideanMode, keeps "_Startup".
    	helpSuffix = "_Startup"; 
    	
		if ((firstElement instanceof PGPoint)){
			
			helpSuffix = "_PointReflection";
        }    	
		if ((firstElement instanceof PGLine)){
			
			helpSuffix = "_LineReflection";
        }    	
		if ((firstElement instanceof PGConic && (((PGConic)firstElement).euclideanMode))){
			
			helpSuffix = "_CircleReflection";
        }    	
        
    	port.showStatus(Messages.getString(this.getClassName()+helpSuffix));
    	

		// Queues the port once more after the selection, the construction and the status may have
		// changed.
		Application.commandQueue.enqueue(port);
        
    }
    

	/**
	 * Calls suppressCoords on every helper; each entry must be non-null, or a NullPointerException
	 * stops the loop partway.
	 */
	private static void suppressCoordsOf(PGElement[] els) {
		for (int i = 0; i < els.length; i++) {
			els[i].suppressCoords();
		}
	}


}
