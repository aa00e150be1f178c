package de.telnetec.api;

import app.ui.Job;
import app.ui.PortActionJob;
import app.ui.ParserHelper;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.Colors;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class provides an Api that can be used to access an instance of Cinderella.
 */
@API
public class Main {
    /**
     * Shared logger; the load and read tasks in this package log through it as well.
     */
    static final Logger log = Logger.getLogger(Main.class.getName());

    /**
     * Label map handed to the construction parser when a construction is read.
     */
    Hashtable<String, String> nameMap= new Hashtable<String, String>();

    /**
     * The Dispatcher this wrapper drives; every queued job and repaint from this class targets it.
     */
    Dispatcher kernel;

    private Construction2 construction;

    /**
     * The actual constructor is private.
     */
    private Main(Dispatcher dispatcher, Construction2 construction) {
        this.kernel=dispatcher;
        this.construction = construction;
    }

    /**
     * Returns null when no dispatcher is registered under key. Each call builds a new wrapper, and
     * it keeps the construction the dispatcher holds at this moment. Methods using construction
     * keep that object, while those going through kernel.construction read the current one.
     */
    @API
    public static Main getApi(String key) {
       Dispatcher dispatchert = Dispatcher.kernels.get(key);
       if(dispatchert==null)
    	   return null;
       else
    	   return new Main(dispatchert, dispatchert.construction);
    }
    
    @API
    public static Enumeration<String> getKernelIDs() {
        return Dispatcher.kernels.keys();
    }

    @API
    public static Frame getFrame(String key) {
    	return ResourceImages.getMainFrame();
        
    }
    
    /**
     * The command queue is application wide and shared by all kernels. Starting it is needed
     * because runAction, loadConstruction and shutdown only enqueue jobs.
     */
    @API
    public static String startKernel() {
       Dispatcher dispatcher = new Dispatcher();
    	 
       Application.commandQueue.startIfNeeded();

        return dispatcher.kernelId;
    }
    
    /**
     * True only when the key has a registered dispatcher.
     */
    @API
    public static boolean isRunningKernel(String key) {
    	if(Dispatcher.kernels.get(key)!=null)
    		return true;
    	else
    		return false;
    	
    }
    
    /**
     * Asynchronous: the action is wrapped in a job and queued, so its effects are not visible when
     * this method returns.
     */
    @API
    public void runAction(String menuID) {
        CindyAction action = kernel.modeFactory.getAction(menuID);

        Job job = PortActionJob.create(action, null, false, kernel);
        Application.commandQueue.enqueue(job);
    }

    /**
     * Get the coordinates of the element argument.
     */
    @API
    public Complex[] getCoordOf(final String name) {
        return construction.getCoordinates(name);
    }
    
    /**
     * Move labeled element to new projective coordinates.
     */
    @API
    public void moveElementTo(String name, Complex[] coords) {
    	// Only the first three entries are used, as homogeneous coordinates; a shorter array
    	// throws ArrayIndexOutOfBoundsException. Unlike the Vec overload, this does not request a
    	// redraw.
    	construction.moveLabeled(name, new Vec(coords[0],coords[1],coords[2]));
    }

    /**
     * Move labeled element to new Euclidean coordinates and redraw.
     */
    @API
    public void moveElementTo(String name,Vec newLocation) {
      	// Unlike the moveLabeled overloads, this queues a repaint of this kernel.
      	construction.dragLabeled(name, newLocation);
      	Application.commandQueue.enqueue(kernel);
    }
    

    /**
     * Clear the undo list. After this operation it is no longer possible to undo old commands. 
     */
    @API
    public void clearUndos(){
    	kernel.history.reset();
    }

    /**
     * Move a point named name to given Euclidean coordinates.
     */
    @API
    public void moveElementTo(String name, double x, double y) {
    	// Euclidean (x, y) becomes homogeneous (x, y, 1), e.g. (2, 3) -> (2, 3, 1). No redraw is
    	// requested.
    	construction.moveLabeled(name, new Vec(x,y,1.0));
    }

    /**
     * @param algorithmName The simple class name of an algorithm in the package de.telnetec.algorithms.
     * 
     * @return The created algorithm object.
     */
    @API
    public Algorithm2 addAlgorithm(String algorithmName, Vector args,
	    Vector<String> newElementNames, ElementCallback callMe) 
    throws ClassNotFoundException, IllegalAccessException,
	    InstantiationException {

	log.debug("adding ".concat(algorithmName));
	// The simple name is appended to the package, e.g. "Segment" ->
	// de.telnetec.algorithms.Segment. The class needs an accessible no-argument constructor and
	// must be an Algorithm2, or the cast fails.
	Class algoclass = Class
		.forName("de.telnetec.algorithms."
			.concat(algorithmName));
	Algorithm2 algorithm = (Algorithm2) algoclass.newInstance();

	algorithm.setTransform(kernel.construction.getGeometry());

	// Text algorithms bypass accepts. For all others, elements are created and labelled only when
	// accepts takes args.
	if ((algorithm instanceof Text || algorithm.accepts(args))
		|| algorithm instanceof Text) {

	    log.debug("setInput worked");
	    algorithm.createElements(kernel);

	    algorithm.updateGeometry();

	    algorithm.updateGeometry();
	    algorithm.computeFlags();

	    algorithm.assignNames(newElementNames, new Hashtable<String, String>(), construction);
	}
	int outputLength = newElementNames.size();

	log.debug("labels: " + newElementNames);
	log.debug("outputLength: " + outputLength);

	PGElement[] outs = algorithm.getOutputs();
	// Only outputs that carry a label are inserted into the kernel.
	for (int i = 0; outs != null && i < outputLength && i < outs.length; i++) {

	    String label = outs[i].name;
	    log.debug(label);
	    if (label != null) {
		log.debug("loading " + outs[i]);

		PGElement output = kernel.insertElement(outs[i]);

		log.debug("added " + output.getNameOrDefault() + ":="
			+ output.algorithm.getLabel() + "("
			+ output.algorithm.getDescription(kernel.observers)
			+ ") @ " + output.formatLabel(kernel.observers));

		if (callMe != null) {
		    String outputLabel = output.name;
		}
	    }
	}

	// The algorithm is returned even when accepts rejected the arguments.
	return algorithm;
    }

    /**
     * Set the status text.
     */
    @API
    public void message(String text) {
        kernel.showStatus(text);
    }

    /**
     * @return A CindyObject.
     */
    @API
    public CindyObject getObjectForName(String name) {
        // A new CindyObject is created on every call.
        return new CindyObject(kernel, getElementForName(name));
    }

    /**
     * Remove a selection listener from the construction.
     *
     * @param cjt Listener to remove.
     */
    @API
    public void removeSelectionListener(ConstructionObserver cjt)
    {
	construction.removeView(cjt);
    }

    /**
     * Call this method when you changed something and the drawing in Cinderella should reflect the change.
     */
    @API
    public void redraw() {
        Application.commandQueue.enqueue(kernel);
    }

    @API
    public PGElement getElementForName(String name) {
        return construction.getElement(name);
    }

    /**
     * Only the dashed flag is cleared, on every element of the kernel's current construction.
     */
    public final void resetElementFlags() {
	for(int i=0;i<kernel.construction.elements.size();i++)
	    kernel.construction.elements.elementAt(i).appearance.dashed=false;
    }

    /**
     * Load a construction written in the CDY file format. This is an asynchronous call
     *  and the methods returns when the construction is scheduled for loading.
     */
    @API
    public void loadConstruction(Reader in) {
	// The reader is consumed later by the queued task, so the caller must keep it open after this
	// returns.
	LoadConstructionTask task = new LoadConstructionTask(this, in);
	Application.commandQueue.enqueue(task);
    }

    public final Dispatcher getKernel() {
	return kernel;
    }


    /**
     * Load a construction and redraw.
     */
    public final void loadConstructionNow(Reader in) {
	// Also only queued. Unlike loadConstruction, the task does not reset the kernel, so the parsed
	// elements join the current construction.
	ReadConstructionTask task = new ReadConstructionTask(this, in);
	Application.commandQueue.enqueue(task);
	Application.commandQueue.enqueue(kernel);

     }

    /**
     * Store the construction in the given writer instance.
     */
    public final void saveConstruction(PrintWriter out) {
    	// Writes synchronously on the calling thread.
    	kernel.construction.writeScriptSimple(out, false, new ParserHelper(out));
    }

    /**
     * Render the current construction to an image. This method zooms the current construction so that
     * it completely fits into the image and will then create an image of the given size.
     */
    @API
    public BufferedImage getConstructionAsEuclideanImage(int width, int height,
	    boolean transparentBackground) {
	EuclideanPort path = new EuclideanPort();
        ColorTable ct = new ColorTable();
        if(transparentBackground)
          {
            ct.setBackground(Colors.TRANSPARENT);
          }

	path.attachDocument(kernel);
	if (transparentBackground)
	    path.viewSettings = ct;
	// The size is set before zoomToFit so the fit uses the target width and height.
	path.setSize(width, height);
	kernel.fillPort(path);
	path.markDirty();
	path.zoomToFit();

	BufferedImage bi = path.renderImage(1.0);

	return bi;
    }

    /**
     * Shutdown this Cinderella instance.
     * </p><p>
     * This is an asynchronous call, that is, the method returns before 
     * Cinderella is actually shut down.
     */
    @API
    public void shutdown() {
       // The kernel is disposed later, by the queued ShutdownTask.
       Application.commandQueue.enqueue(new ShutdownTask(this));
    }

    /**
     * Stop the command queue thread.
     */
    @API
    public void stopThread() {
       // Stops the queue shared by all kernels. Jobs still waiting, including a pending
       // ShutdownTask, are then not processed by it.
       Application.commandQueue.stop();
    }

    public final String getDocumentName() {
        return kernel.getMacroName();
    }

    public final String getDocumentPath() {
      return kernel.getMacroTooltip();
    }
    }
