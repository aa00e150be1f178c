package de.telnetec;

import de.telnetec.api.Main;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ExerciseModel;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.MediaItem;
import de.telnetec.ports.KeyHandler;
import de.telnetec.ports.ViewPort;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JPanel;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.rm.Resource;
import org.cbook.cbookif.rm.ResourceContainer;
import org.cbook.cbookif.rm.ResourceException;
import org.cbook.cbookif.rm.ResourceManager;

/**
 * Shared lifecycle for embedded widgets: builds a kernel in port, shows its view in panel, and
 * loads or saves constructions as base64-encoded zip data.
 */
public abstract class CindyWidgetBase {
	private final static Logger LOG = 
			Logger.getLogger(CindyWidgetBase.class.getName());
	
	protected JPanel panel = new JPanel(new BorderLayout());
	
	private String loadedPath;
	
	protected Dispatcher port; 
	
	protected ViewPort portView;
	
	private KeyHandler keyListener;
	
	private CBookContext context;
	
	/**
	 * Creates a new CindyWidgetBase
	 * @param context - Context provided by the CBook Rendering Service
	 */
	public CindyWidgetBase(CBookContext context) {
		this.context = context;
	}
	
	/**
	 * Initialize Engine and Kernel for two-way communication
	 */
	protected final void initialize() {
		Preferences.initLogging();
		Preferences.loadDefaultsRestricted();
		Application.launch();
		
		String instance = Main.startKernel();
		port = Main.getApi(instance).getKernel();

		// Any subclass that is not a CindyWidgetInstance is cast to CindyWidgetEditor, so a third
		// kind of subclass would fail here.
		if (this instanceof CindyWidgetInstance) {
			port.getWidgetSettings().setInstance((CindyWidgetInstance) this);
		} else {
			port.getWidgetSettings().setEditor((CindyWidgetEditor) this);
		}		
		port.updatesEnabled = true;
		
		port.inputHandler.clear();
		// Move is the primary mode, and the right-click popup menu mode is created with it as its
		// base.
		BaseMode mode = port.modeFactory.getMode("modes.Move()", null);
		port.mode.setValue(mode);
		mode.setPort(port);

		port.thirdMode.setValue(port.modeFactory.getMode("modes.PopupMenuMode()", mode));
		mode.enter();

		port.animationControl.state.setValue(0);
		Application.commandQueue.enqueue(port);
		port.repaint();
	}

	/**
	 * Initialize View for two-way communication on component side
	 */
	protected final void setupView() {
		portView = null;

		// Reuse the first view the kernel already has; otherwise create a Euclidean view by class
		// name and register it with the kernel.
		if (port.ports.count() > 0) {
			portView = port.ports.getWindow(0);
		} else {
            // get the default looking port
            try {
                Class<?> viewClazz = Class.forName("de.telnetec.ports.EuclideanPort");
                portView = (ViewPort) viewClazz.newInstance();
                port.addPort(portView);
            } catch (Exception e) {
            }
		}
		portView.attachModel(port);
		portView.attachDocument(port);
		keyListener = portView.createMouseHandler(port);
		port.tools = new Defaults(port);

		portView.addDocumentDockingStrategy(port);
		// Only widget instances refresh automatically; editors do not.
		port.autoRefresh = (this instanceof CindyWidgetInstance);

		port.fillPort(portView);
		port.getScriptAssignments().compileAndRun();
		// the construction's Init scripts run once it is loaded and compiled
		port.getScriptAssignments().runOccasion(1, portView);
		port.history.reset();
		port.construction.recomputeAll(); 

		// the host's buttons below the view stay
		panel.add(portView, BorderLayout.CENTER);
		panel.revalidate();
	}

	/**
	 * Enter the current mode of this Cinderella construction
	 */
	protected final void startMode() {
		LOG.log(Level.INFO, "Start CindyWidget");
        ((BaseMode) port.mode.value).enter();
    }

	/**
	 * Reset internal state of Engine and Kernel for two-way communication
	 */
	protected final void resetState() {
		LOG.log(Level.INFO, "Reset CindyWidget");
        port.construction.reset();
        // Sets the same value that loadConstruction treats as a failed load.
        port.loadStatus = 3;
        ExerciseModel model = port.getExercise();
        
        if (model != null) {
            model.finished = false;
        }
        
		port.ports.refreshViews();
	}

	/**
	 * Leave the current mode of this Cinderella construction
	 */
	protected final void stopMode() {
		LOG.log(Level.INFO, "Stop CindyWidget");
		((BaseMode) port.mode.value).exit();
	}

	/**
	 * Release and destroy all resources of this CindyWidget's underlying Kernel and View
	 */
	protected final void disposeKernel() {
		LOG.log(Level.INFO, "Destroy CindyWidget");
		// The view is only cleaned up if one was attached. Afterwards port and portView are null,
		// so initialize must run again before any other call.
		if (portView != null) {
	        if (keyListener != null) {
	        	portView.removeKeyListener(keyListener);
	        }
	        keyListener = null;
	        
	        portView.dispose();
            panel.remove(portView);
        }
		port.dispose();	
		
		portView = null;
		port = null;
	}
	
	/**
	 * Load a given construction
	 * @param base64 - literal construction data formatted in base64 format
	 */
	protected final void loadConstruction(String base64) {
		// A null input keeps the current kernel, for example on a reload before any load has
		// succeeded.
		if (base64 == null) {
			return;
		}
		
		// Every load starts from a fresh kernel. Images from the instance container are added
		// before the construction file is read.
		disposeKernel();
		initialize();

		try {
			ResourceContainer container = this.getResourceContainer();
			
			for (Resource resource : container.list()) {
				 if (!resource.isContainer()) {
					 this.port.addImage(new ImageMedia(resource.getName(), resource.getStream()));
				 }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		port.loadStatus = ExerciseFiles.loadConstruction(port, HashUtil.decode(base64));
		
		// On failure the new kernel has no view attached, and loadedPath keeps the data from the
		// last successful load.
		if (port.loadStatus == 3) {
			LOG.log(Level.SEVERE, "Failed to load Base64-File.");
			return;
		} else {
			setupView();
			loadedPath = base64;
		}
	}
	
	/**
	 * Serialize the current state of the underlying Kernel
	 * @return A string containing all construction elements and persistent data encoded as base64
	 */
	public final String serialize(Dispatcher port) {
		// Returns null if writing fails. The zip holds the construction at
		// private/de.telnetec/construction.cdy, followed by script, persistent and image
		// entries.
		String base64 = null;
	    	    
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
        
        try {
        	// New images are uploaded to the container and dropped from the kernel first, so only
        	// images with a path go into the zip.
        	addResources();
        	ZipOutputStream zout = new ZipOutputStream(outBuf);
            ZipEntry entry = new ZipEntry("private/de.telnetec/construction.cdy");
            entry.setMethod(ZipEntry.DEFLATED);
            zout.putNextEntry(entry);
                                    
            
            OutputStreamWriter writer = new OutputStreamWriter(zout, "UTF-8");
            ExerciseFiles.writeConstructionText(writer, port.construction, port);
            
            zout.closeEntry();
            
            port.saveScriptData(zout);
            port.savePersistData(zout);
            port.saveImages(zout);
            
            zout.close();
            
            base64 = HashUtil.encode(outBuf.toByteArray());
	            
            outBuf.close();
        } catch (IOException ie) {
        	ie.printStackTrace();
        }
        
        return base64;
	}
	
	/**
	 * Copies every image without a path into the instance container, then removes all path-less
	 * media from the kernel's list.
	 */
	private void addResources() throws ResourceException {
		ResourceContainer container = getResourceContainer();
		
		for (MediaItem media : port.getImages()) {
			if (media instanceof ImageMedia) {
				if (media.getPath() == null) {
					container.create(media.getName(), 
							new ByteArrayInputStream(media.getBytes()), 
							media.getContentType());
				}
			}
		}
		
		removeUnusedResources();
	}
	
    private void removeUnusedResources() {
		Iterator<MediaItem> it = port.getImages().iterator();
		
		while (it.hasNext()) {
			MediaItem media = it.next();
			
			if (media.getPath() == null) {
				it.remove();
			}
		}		
	}

	/**
	 * The container comes from the context's "resourceManager" property.
	 */
	protected final ResourceContainer getResourceContainer() {
		ResourceManager resourceManager = (ResourceManager) context.getProperty("resourceManager");
		return resourceManager.getInstanceContainer();
	}

	/**
	 * Reload construction using the last loaded construction data as input
	 */
	public final void reloadConstruction() {
		System.err.println("Reload construction...");
		// Repeats the last successful load on a fresh kernel; nothing happens if no load has
		// succeeded yet.
		loadConstruction(loadedPath);
	}
}
