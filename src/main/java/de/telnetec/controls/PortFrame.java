/*
 * A JFrame whose content pane is laid out by PortFrameLayout, stacking one port component,
 * toolbars and an optional input panel vertically. toggleInput attaches or detaches a lazily built
 * panel holding a text field, a "Permanent" checkbox and an output label. On attach it registers a
 * PortStatusListener with the dispatcher's script assignments, so script messages appear in
 * outputField; on detach it unregisters that listener. setKeyListener and isPermanent rely on
 * fields that exist only after the first attach. The frame's own close operation does nothing.
 */
package de.telnetec.controls;

import app.ui.AppLabel;
import app.ui.CheckBox;
import app.ui.Toolbar;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.GreekKeyListener;
import de.telnetec.toolkit.PersistentWindow;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Component;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public final
class PortFrame
extends JFrame
implements PersistentWindow {

    private static final Logger log
      =Logger.getLogger("de.telnetec.controls.PortFrame");
    
    private JTextField input;
    private JPanel panel;
    private boolean inputAttached;    
    private CheckBox permanentBox;
    AppLabel outputField;
    private PortStatusListener statusListener;

	@Override
	public final
    String getBoundsKey(){
        return null;
    }
    
    public final ViewPort getPort(){
        // The constructor's setLayout is forwarded by JFrame to the content pane, which makes this
        // cast hold; the result is null while no component was added under the name "port".
        PortFrameLayout layout=(PortFrameLayout)getContentPane().getLayout();
        return layout.getPort();
    }

	/**
	 * Unused private constructor; frames are created with a title.
	 */
	private
	PortFrame(){}

	/**
	 * Scans the content pane, where the toolbars are added. Returns the first Toolbar with that
	 * name, or null.
	 */
	public final
	Toolbar findToolbar(String name) {
	
		Component[] components=getContentPane().getComponents();
		for (int i=0; i<components.length; i++) {
			Component candidate;
			
			if ((candidate=components[i]) instanceof Toolbar) {
				Toolbar toolbar=(Toolbar)candidate;
				
				if (toolbar.getToolbarName().equals(name)) {
					return toolbar;
				}
			}
		}
		
		return null;
	}

	public
	PortFrame(String title){
	    super(title);
        // Closing the window has no effect by itself; any close handling must come from a window
        // listener.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        log.debug("portframe instantiation"); 
	    setLayout(new PortFrameLayout());
	}
	    
    public final
    void removeAll(){
        getContentPane().removeAll();
    }

    public final
    void addPort(String name, ToolkitComponent component) {
        // The name becomes the layout constraint: "port" makes the component the frame's single
        // port, and a second "port" is rejected by PortFrameLayout.
        add((Component)component,name);
    }

    public final
    boolean isPermanent() {
        // The inputAttached test comes first and short-circuits, which matters because
        // permanentBox is null until the first attach.
        return inputAttached &&
               permanentBox.isSelected();
    }
    
	public final
	boolean toggleInput(Dispatcher scriptingDispatcher) {
		if (inputAttached) {
		    
		    if (inputAttached) {
		        remove(panel);
		        scriptingDispatcher.getScriptAssignments().removeOutputListener(statusListener);
		        
				// Strips every key listener, including those set by setKeyListener, so a later
				// re-attach needs setKeyListener again.
				for (KeyListener listener : input.getKeyListeners()) {
				    input.removeKeyListener(listener);
				}
				
				inputAttached=false;
			}
			
		} else {
		
			if (!inputAttached) {
			
				// The panel is built once and reused on later attaches, so the same input field,
				// checkbox state and outputField carry over.
				if (panel==null) {
				    input=ComponentFactory.createTextField(80);
				
					JPanel auxPanel=new JPanel();
					auxPanel.setLayout(new ConstraintLayout());
					panel=auxPanel;
					panel.add("C",input);
					
					permanentBox=ComponentFactory.createCheckBox
					                                  ("Permanent");
					panel.add("cN",permanentBox);
					
					outputField=ComponentFactory.createLabel
					                                 ("Output");
					panel.add("CN",outputField);
				}
				
				// Appended after the components already present, so PortFrameLayout stacks it
				// below them.
				add("CN",panel);
		
				// A fresh listener per attach; the previous one was unregistered on detach.
				statusListener=new PortStatusListener(this);
				scriptingDispatcher.getScriptAssignments().addOutputListener(statusListener);      
				
				inputAttached=true;
				validate();
			}
		}
		
		// Reports the new state: true after attaching, false after detaching.
		return inputAttached;
	}
	    
	/**
	 * input exists only after toggleInput has attached once. Every existing key listener is replaced
	 * by a GreekKeyListener plus the given one.
	 */
	public final
	void setKeyListener(KeyListener listener) {
	
		for (KeyListener old : input.getKeyListeners()) {
		    input.removeKeyListener(old);
		}
		
		input.addKeyListener(new GreekKeyListener());
		input.addKeyListener(listener);
	}
	
	public final
	JTextField getInput() {
	    return input;
	}
}
