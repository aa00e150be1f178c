import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PvDisplayLoader;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsUtil;
import jv.objectGui.GuiStackLayout;
import jv.project.PgGeometry;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.project.PvPickListenerIf;
import jv.viewer.PvViewer;

/**
 * Works both as an applet and as a standalone application through main(). init() starts a thread
 * on this Runnable, so all model loading in run() happens off the caller's thread.
 */
public class      javaview
	extends       Applet
	implements    Runnable
{	
	protected Frame       			m_frame = null;
	protected Point       			m_framePosition = null;
	protected Dimension   			m_frameSize = null;
	protected PvViewer      		m_viewer;
	protected volatile PvDisplayIf  m_disp;
	protected PvDisplayOption[] 	m_dispOption = null;
	
	protected java.awt.Color    	m_backgroundColor = null;
	private String m_drawString = "Initializing ...";

	
	/**
	 * Stop view application.
	 */
	public void stop() {	
		if (m_viewer!=null) m_viewer.stop();
	}

	/**
	 * Start this viewer and viewer thread.
	 */
	public void startFromThread() {
		if (m_viewer!=null) m_viewer.start();
	}
	
	/**
	 * Paint method which shows a title and comments,
	 * useful for viewer application without graphic,
	 * or if model is still loading.
	 */
	public void paint(Graphics g) {
		if (m_backgroundColor!=null) {
			g.setColor(m_backgroundColor);
			Dimension d = getSize();
			g.fillRect(0,0,d.width,d.height);
		}
		g.setColor(Color.blue);
		g.drawString(PsConfig.getProgram()+" v."+PsConfig.getVersion(),20, 40);
		g.drawString(m_drawString,20, 60);
    }

    public void destroy() {
    	if (m_viewer!=null) m_viewer.destroy();
    }

    /**
     * Returns viewer object
     * @return Returns viewer object
     */
    public PvViewer getViewer() {
    	return m_viewer;
    }
	
	/**
	 * Manager for display pick listeners.
	 * Registration of pick listeners for a display
	 *  which the listener will receive updates of
	 * user selections.
	 * @param ppli pick listener to be removed.
	 */
	 public boolean removePickListener(PvPickListenerIf ppli) {
	 	// Unlike addPickListener, this does not wait for the display and returns false at once if
	 	// run() has not assigned it yet.
	 	if (m_disp==null) {
	 		PsDebug.warning("missing display, could not remove listener");
	 		return false;
	 	}
	 	return m_disp.removePickListener(ppli);
	 }

    /**
     * Show the string on the viewer screen,
     * useful for verboise granularity of loading,
     * realizing etc.
     */
    private void drawMessage(String s) {
    	m_drawString = s;
    	this.repaint();
    }
        
    
    /**
     * Main method for application.
     */
	static public void main(String[] args) {
		javaview app = new javaview();
		PsMainFrame frame = new PsMainFrame(app, args); 
		frame.pack();

		app.m_frame = frame;
		// The viewer is created before any parameter is read because all parameters are fetched
		// through it. init() reuses this instance instead of creating a new one.
		app.m_viewer = new PvViewer(app, frame);

		app.m_framePosition   = new Point(375,5);
		app.m_frameSize   = new Dimension(640,512);
		
		 
		String s = app.m_viewer.getParameter("displayFile");
		if (s!=null) {
			app.m_dispOption = PvDisplayLoader.read(PsConfig.getCodeBase()+s);
			// On a failed read the options are reset to null, so the Size/Position overrides below
			// do not write into them and run() tries the read again.
			if (app.m_dispOption == null || app.m_dispOption.length==0 || app.m_dispOption[0] == null) {
				app.m_dispOption = null;
				PsDebug.warning("reading of display configuration failed, file = "+s);
			} else {
				// Window geometry from the display file replaces the defaults, but Size and
				// Position parameters given below still override it.
				app.m_framePosition = app.m_dispOption[0].getWindowPosition();
				app.m_frameSize     = app.m_dispOption[0].getWindowSize();
			}
		} 
		else {
			String name = System.getProperty("os.name");
			if (name != null && name.toLowerCase().startsWith("win")) {
				app.m_framePosition = new Point(375,5);
			}
		}
		 
		 
		 if (app.m_viewer !=null) {
			// size and position given as parameters override
			try {
				
				// Size and Position share one try block, so a number error in Size also skips
				// Position. The format is "WIDTHxHEIGHT", e.g. "640x512" gives Dimension(640,512);
				// any other part count only logs a warning.
				s = app.m_viewer.getParameter("Size");
				if  (s != null) {
					 String[] num = PuString.splitString(s,'x');
					 if (num != null && num.length==2) {
					 	 int width  = Integer.parseInt(num[0]);
					 	 int height = Integer.parseInt(num[1]);
					 	 app.m_frameSize = new Dimension(width, height);
					 	 if (app.m_dispOption != null) {
					 	 	app.m_dispOption[0].setWindowSize(width, height);
					 	 }
					 }
					 else {
					 	PsDebug.warning("wrong format in size of display = "+s);
					 }
				}
			
				s = app.m_viewer.getParameter("Position");
				if (s != null) {
					 String[] num = PuString.splitString(s,'x');
					 if (num != null && num.length==2) {
					 	 int posX  = Integer.parseInt(num[0]);
					 	 int posY  = Integer.parseInt(num[1]);
					 	 app.m_framePosition = new Point(posX, posY);
					 	 if (app.m_dispOption != null) {
					 	 	app.m_dispOption[0].setWindowPosition(posX, posY);
					 	 }
					 }
					 else {
					 	PsDebug.warning("wrong format in size of display = "+s);
					 }
				}
			}
			catch (NumberFormatException e) {
			 	PsDebug.warning("wrong format in size/position of display");
			}
		 }
		 if (app.m_framePosition != null) {
			 app.m_frame.setBounds(new Rectangle(app.m_framePosition, app.m_frameSize));
		 }
		 else {
			 app.m_frame.setSize(app.m_frameSize);
		 }
		 // m_frame is already set here, so init() skips its applet-only repaint. The frame is
		 // shown only after init() has started the loading thread.
		 app.init();
		 frame.setVisible(true);
	}

	
		
	/**
	 * Manager for display pick listeners.
	 * Registration of pick listeners for a display
	 *  which the listener will receive updates of
	 * user selections.
	 * @param ppli pick listener to be registered
	 */
	public void addPickListener(PvPickListenerIf ppli) {
		// the display may not exist yet while the applet is still
		// loading, so poll for it until the timeout is reached
		try {
			// Waits up to timeout/sleep = 5000/100 = 50 rounds, about 5 seconds, for run() to
			// assign m_disp. An interrupt ends the wait early and falls through to the null check
			// below.
			final int sleep = 100;
			final int timeout = 5000;
			for (int i=0; m_disp==null && i< timeout/sleep; ++i)
				Thread.sleep(sleep); 
		}
		catch (InterruptedException e) {}
			
		if (m_disp==null ) {
	 		PsDebug.warning("missing display, could not register pick listener.");
	 		return;
	 	}
		
		m_disp.addPickListener(ppli);
	}

        
    /** 
     * @return Returns applet informations.
     */
    public String getAppletInfo() {
        return "Name: " + this.getClass().getName() + "\r\n"
             + "Author: " + "Alex Sample\r\n"
             + "Version: " + "4.00\r\n"
             + "Applet/Application for loading most JavaView projects,\r\n"
			 + "and optional Maple/Mathematica/DXF/WRL/etc parsing"+"\r\n";
    }
    
     
    /**
     * Initialize application when called from thread.
     */
    public synchronized void run() {
    	
    	// start() might be called before init(), so check first
    	if (m_viewer == null) {
    		PsDebug.error("must call init() before invoking this method, viewer not instantiated.");
			return;
    	}
		
		// an external "CodeBase" parameter is only used when running as an application
		String s;
		
		s = m_viewer.getParameter("CodeBase");
		// Only main() sets m_frame, so the CodeBase parameter takes effect only in application
		// mode. An empty value is ignored.
		if (m_frame != null && s!=null && !s.equals("")) {
			PsDebug.message("encountered external parameter: codebase = "+s, false);
			PsConfig.setCodeBase(s);
		}

		// check for overriden display, given in external file
		s = m_viewer.getParameter("displayFile");
			
		// now, show the display and clear the status message
		m_disp = m_viewer.getDisplay();
		if (m_backgroundColor!=null) {
			m_disp.setBackgroundColor(m_backgroundColor);
		}

		// disable auto-center if a saved display configuration is given
		if (s != null) {
			m_disp.setAutoCenter(false);
		}
		

	
		// if geometry was loaded from a file or URL, return after loading
		// otherwise add a snail as a default model
		boolean showSnail = true;
		boolean useTightLayout = true;
		
		// check for animation option in parameters
		String modeAnimate = null;
		String geomName      = null;
		String geomProject   = null;
		String geomFile		 = null;
		String firstKeyString= null;
		String lastKeyString = null;
		
        modeAnimate = m_viewer.getParameter("Animate");
        // Animation loading is enabled only for "show", but it is reset to false after loading
        // whenever Animate is given at all.
        if (modeAnimate!=null && modeAnimate.equalsIgnoreCase("show")) {
        	PsDebug.message("Animation parameter encountered...", false);
        	PgLoader.setAnimation(true);
        }
		
        // get the parameter for the displayed geometry
        // name can be "model" or "project"
        geomName = m_viewer.getParameter("Model");
        if (geomName != null) {
        	PsDebug.message("Parameter encountered: model   = "+geomName, false);
		}
        geomProject = m_viewer.getParameter("Project");
        if (geomProject!= null) {
        	PsDebug.message("Parameter encountered: project = "+geomProject, false);
		}
        // file name parameter, "stdin" reads geometry from a stream
        geomFile = m_viewer.getParameter("file");
        if (geomFile != null) {
        	PsDebug.message("Parameter encountered: file    = "+geomFile, false);
		}
        
        // check case if we have a .*. animation
        if (geomName!=null && geomName.indexOf(".*.")>-1) {
      
			// only load one keyframe into viewer without running animation
			PgLoader.setAnimation(false);
			
			// check for first key option in parameters
			int firstKey = 1;
			int lastKey  = 1;
			firstKeyString = m_viewer.getParameter("FirstKey");
			lastKeyString  = m_viewer.getParameter("LastKey");
			try {
				if (firstKeyString != null) 
					firstKey = Integer.parseInt(firstKeyString);
				if (lastKeyString != null) 
					lastKey = Integer.parseInt(lastKeyString);
			}
			catch (NumberFormatException e) {
			 	PsDebug.warning("wrong format in FirstKey="+firstKeyString+", or in LastKey="+lastKeyString);
			}


			PsKeyframe[] keys = PgLoader.readAnimation(null, firstKey, lastKey, geomName);
			if (keys == null || keys.length==0) {
				PsDebug.warning("failed loading animation = "+geomName);
			}
			else {
				int numGeoms = keys.length;
				for (int i=0; i<numGeoms; ++i) {
					// Every keyframe geometry is added to the display, and the first one is
					// selected.
					m_disp.addGeometry(keys[i].getDynamic());
				}
				m_disp.selectGeometry(keys[0].getDynamic());
				
				String animName = PsUtil.getFileName(geomName);
				PsAnimation anm = new PsAnimation();
				anm.setName(animName);
				anm.enableKeys(true);
				for (int i=0; i<numGeoms; ++i) {
					anm.addTimeListener(keys[i]);
				}
				String animation = m_viewer.getParameter("Animation");
				// The animation panel is shown unless an Animation parameter is given with a value
				// other than "show".
				if (animation==null || animation.equalsIgnoreCase("show")) {
					anm.getAnimationPanel().setVisible(true);
				}
				anm.update(anm);
				
				showSnail=false;
			}
			
        }
        else if (geomName != null) {
        			       
            PjImportModel importModel = new PjImportModel();

			// a given display configuration must not be changed by auto fitting
			if (s!=null) {
				importModel.setEnabledAutoFit(false);
			}
        	
            m_viewer.addProject(importModel);
            // unveil the content
            m_viewer.selectProject(importModel.getName());

			// Load model
			drawMessage("Loading "+geomName+" ...");
			
			
			// in application, directly load geometry data
			// in applets, show panel to load a project
			if (!PsConfig.isApplication()) {				
				// does this model start with explicit url marks of any kind,
				// then nothing to prepend here, otherwise prepend
				if (!geomName.startsWith("http:") &&
					!geomName.startsWith("ftp:")  &&
					!geomName.startsWith("file:")) {
					geomName = PsConfig.getCodeBase()+geomName;
				}
	            importModel.setFileName(geomName);
	            // ProjectPanel=Show builds its own layout: Small puts the panel south of the
	            // display, otherwise a stack with weights 5 to 4. useTightLayout is cleared so the
	            // display is not added a second time below.
	            if ("Show".equalsIgnoreCase(getParameter("ProjectPanel"))) {
	            	if ("Small".equalsIgnoreCase(getParameter("ProjectPanelType"))) {
		            	importModel.setTypeOfInfoPanel(PjImportModel.SMALL_INFO_PANEL);
						setLayout(new BorderLayout());
						add((Component) m_disp, BorderLayout.CENTER);
						add(m_viewer.getPanel(10), BorderLayout.SOUTH);
					}
					else {
		            	setLayout(new GuiStackLayout(0));
						add("FILL WIDE*5", (Component) m_disp);
						add("FILL WIDE*4", m_viewer.getPanel(10));
					}
					m_viewer.showPanel(13);
					
					useTightLayout = false;
	            }
			}
			else {
				importModel.setFileName(geomName);
				// The frame title changes only on a successful load. The file name is cleared
				// afterwards in either case.
				if (importModel.load(geomName)) {
					PsConfig.getFrame().setTitle(geomName);
				}
				importModel.setFileName(null);
			}
			           
            // Set even when loading fails, so a failed model never falls back to the snail.
            showSnail=false;
		}
        // check for any project, like a plugin,
        else if (geomProject != null) {        	
        	// in this case the project was not added to the menu
            PjProject project = (PjProject) PsUtil.newInstance(geomProject); 
            if (project==null) {
            	PsDebug.warning("cannot find project = "+geomProject);
            }
            else {
            	m_viewer.addProject(project);
        		m_viewer.selectProject(project.getName());
        		m_viewer.showPanel(10);
    			showSnail=false;
            }
        }
		// in an application, file=stdin reads the geometry from stdin
		// or from the file given by the parameter stdin
		else if (geomFile != null && geomFile.equalsIgnoreCase("stdin") && m_frame != null) {
			 
		    String   streamFile = null;
		    BufferedReader reader = null;
		    streamFile = m_viewer.getParameter("stdin");
		    if (streamFile != null) {	
		    	reader = PsUtil.open(streamFile);
				if (reader == null) {
					PsDebug.warning("could not open file = "+streamFile);
				}
		    }
		    else {
		    	streamFile = "System.in";
		    	reader = new BufferedReader(new InputStreamReader(System.in));
		    }
		    String format = m_viewer.getParameter("format");
		    if (format == null) {
		    	PsDebug.warning("Format of geometry model not supplied, assuming JVX format.\n"+
		    	                "\tAdd command line parameter: format=jvx");
		    	format = "jvx";
		    }

		    if (reader!= null) {
				PsDebug.message("Reading from stdin = "+streamFile+", format = "+format, false);
		    	PgGeometry[] geoms = PgLoader.load(null,reader,format);
		    	if (geoms != null) {
		    		for (int i=0; i<geoms.length; ++i) {
		    			m_disp.addGeometry(geoms[i]);
		    		}
		    		showSnail=false;
					PvDisplayOption dispOption = PgLoader.getDisplayOption();
					if (dispOption != null)
						dispOption.configure(m_disp);
		    	}
				else {
					PsDebug.warning("failed reading from stdin.");
				}
				if (m_viewer.getParameter("stdin") != null) {
					try {
						reader.close();
					}
					catch (IOException e) {}
				}
		    }
		}
        else {
        	
        	// check for a geometry appearing as a parameter, like in Mathem.
        	String[][] knownParFileTypes = { 
				{"mathematica","mgs"},
				{"maple","mpl"},
				{"javaview","jvx"}
			};
			for (int i = 0; i < knownParFileTypes.length; ++i) {
				String data = m_viewer.getParameter(knownParFileTypes[i][0]);
				if (data != null) {
					PsDebug.message("Parameter encountered: "+data, false);
					StringReader stringReader = new StringReader(data);
					BufferedReader reader = new BufferedReader(stringReader);
					if (reader == null) {
						PsDebug.warning("Geometry encountered, type = "+knownParFileTypes[i][0]+
										"\n\tbut failed to open stream.");
					}
					else {
						PgGeometry[] geoms = PgLoader.load(null,reader,knownParFileTypes[i][1]);
						if (geoms != null) {
							for (int j=0; j<geoms.length; ++j) {
								m_disp.addGeometry(geoms[j]);
							}
							showSnail=false;
							// check for given display configuration in parameters
							// and use this; otherwise defaults are used
							PvDisplayOption dispOption = PgLoader.getDisplayOption();
							if (dispOption != null)
								dispOption.configure(m_disp);
						}
						else {
							PsDebug.warning("Geometry as parameter encountered, type = "+knownParFileTypes[i][0]+
											"\n\tbut loading of geometry failed");
						}
					}
				}
        	}
		}
        // restore animation state after loading
        if (modeAnimate!=null) PgLoader.setAnimation(false);
        
        // initial model; show a default snail
    	if (showSnail) {
  			// Default model, added and selected only when no other branch loaded anything.
  			PgElementSet es = new PgElementSet(3);
  			es.setName("Snail");
  			es.computeSnail(20,15,2.0);
  			es.makeVertexNormals();
  			es.makeElementNormals();
  			es.makeElementColorsFromXYZ();
  			es.showElementColors(true);
  			m_disp.addGeometry(es);
  			m_disp.selectGeometry(es);
    	}

		// default layout, unless the project panel layout was set up above
		if (useTightLayout) {
			setLayout(new BorderLayout());
	    	this.add("Center", (Component) m_disp);
	    }
		
		// apply a display configuration file, if given
        if (s!=null) {
			// main() may already have read the configuration; applets read it here.
			if (m_dispOption == null) {
				m_dispOption = PvDisplayLoader.read(PsConfig.getCodeBase()+s);
			}
			if (m_dispOption == null || m_dispOption.length==0 || m_dispOption[0] == null) {
				PsDebug.warning("reading of display configuration failed, file = "+s);
			}
			else {
				// Applied after the geometries and the layout are in place, then the display is
				// updated once.
				m_dispOption[0].configure(m_disp);
				m_disp.update(m_disp);
			}
        }
		
		// Needed after the layout and its components changed at runtime.
		this.validate();
				
		m_viewer.showPanel(13);
		// start the viewer
		startFromThread();
    }

    
    /** 
     * Initialize the viewer and start the loading thread.
	 */
    public void init() {
    	
		// Only in applet mode, to paint the status text before the viewer exists.
		if (m_frame == null) {
			this.repaint();	
		}
		drawMessage("Loading viewer ...");

		// create the viewer unless main() already did
		if (m_viewer == null) {
			m_viewer = new PvViewer(this, m_frame);
		}
			
       	String s=null;
		// get the background color option
        if ((s = m_viewer.getParameter("Background")) != null) {
        	// Used both by paint() while loading and by run() for the display background.
        	m_backgroundColor = PdColor.parseColor(s);
        }

		// load the geometry in a separate thread
		Thread thread = new Thread(this,"JavaView: inititialize applet");
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
    }

}
