/*
 * Stacks the components of a container top to bottom at full inner width. The one component added
 * under the name "port" receives whatever vertical space the others leave. Components implementing
 * HeightForWidthComponent get their height from getHeightForWidth(inner width); all others get
 * their preferred height. layoutContainer first subtracts those heights from the inner height,
 * then places components in insertion order. The port receives the remainder, clamped to at least
 * 1.
 */
package de.telnetec.controls;

import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.PlaceholderComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;

public final
class PortFrameLayout
implements LayoutManager {

    /**
     * Insertion order is the top-to-bottom order used by every layout pass.
     */
    private ArrayList<Component> components
      =new ArrayList<Component>();
    
    private Component portComponent;

	public final
	void addLayoutComponent(String name, Component component) {
		
	    // A null component is replaced by a placeholder, so the list never holds null.
	    Component manageMe=(component==null)?new PlaceholderComponent():component;
		
		if (name.equals("port")) {
		    if (portComponent==null) {
		        portComponent=manageMe;
		    } else {
		        // The first port stays in place; any further "port" add throws.
		        throw new IllegalAccessError
		            ("Only one Port per Frame, please");
		    }
		}
			
        components.add(manageMe);
	}
	
	public final
	void removeLayoutComponent(Component component) {
	
		// With the port gone, both size methods report 0x0 until a new port is added.
		if (component==portComponent) {
			portComponent=null;
		}
		
		components.remove(component);
	}
	    
    public final
	Dimension preferredLayoutSize(Container parent) {
	
	    if (portComponent==null) {
			return new Dimension(0,0);
		}
			
	    // Width is the port's preferred width minus the side insets, e.g. 400 - 5 - 5 = 390, and
	    // that width is passed to the height-for-width components.
	    int computedWidth
          =portComponent.getPreferredSize().width -
	       parent.getInsets().left -
           parent.getInsets().right;
	       
		int computedHeight
	      =parent.getInsets().top +
	       parent.getInsets().bottom;
				
		for (Component component : components) {
		    
	    	Component current;
	    	
			if ((current=component)==portComponent) {
				computedHeight+=portComponent.getPreferredSize().height;
				
			} else if (current instanceof HeightForWidthComponent) {
				computedHeight+=((HeightForWidthComponent)current).getHeightForWidth(computedWidth);
				
			} else {
			    // getHeight() returns a double; the compound += narrows it back to int.
			    computedHeight+=current.getPreferredSize().getHeight();
			}
		}	
		
		return new Dimension(computedWidth,computedHeight);
	}
	  
	public final
	Dimension minimumLayoutSize(Container parent) {
	
	    if (portComponent==null) {
		    return new Dimension(0,0);
		}
		    
		// Uses the container's current width for height-for-width components, but the returned
		// minimum width is fixed at 200, and the port itself adds no height.
		int computedWidth
              =parent.getWidth() -
               parent.getInsets().left -
               parent.getInsets().right;
               
		int computedHeight
              =parent.getInsets().top +
               parent.getInsets().bottom;
		        
		for (Component component : components){
		    
		    Component current;
		    	
			if ((current=component)==portComponent) {
			    // do nothing
				
			} else if (current instanceof HeightForWidthComponent) {
				computedHeight+=((HeightForWidthComponent)current).getHeightForWidth(computedWidth);
				
			} else {
			    computedHeight+=current.getPreferredSize().getHeight();
			}
		}		
		
		// what about graphics constraints here?
		return new Dimension(200,computedHeight);
	}

	public final
	void layoutContainer(Container parent) {
	    
		int computedWidth
            =parent.getWidth() -
             parent.getInsets().left -
             parent.getInsets().right; 
            
	    int computedHeight
            =parent.getHeight() -
             parent.getInsets().top -
             parent.getInsets().bottom; 
            
		for (Component component : components) {
		    
		    Component current;
		    	
			if ((current=component)==portComponent) {
				//will be set in the second loop
				
			} else if (current instanceof HeightForWidthComponent) {
				// First pass: leaves in computedHeight the space remaining for the port. For
				// example, height 600 with insets 10+10, a 40-high toolbar and a 60-high panel
				// leaves 480.
				computedHeight-=((HeightForWidthComponent)current).getHeightForWidth
				                             (computedWidth);
				
			} else {
			    computedHeight-=current.getPreferredSize()
			                           .getHeight();
			}
		}
		
		int vPosition=parent.getInsets().top,
		
		    hPosition=parent.getInsets().left;
		
		for (Component component : components) {
			
		    Component current;
		    	
			if ((current=component)==portComponent) {
				// The clamp keeps the port at least 1x1 when the others need more than the
				// container has; in that case the later components are still placed at full height
				// below.
				portComponent.setBounds
				              (hPosition,
				               vPosition,
				               Math.max(computedWidth,1),
				               Math.max(computedHeight,1));
				
				vPosition+=computedHeight; 
				             
				             
			} else if (current instanceof HeightForWidthComponent){
				int auxHeight=((HeightForWidthComponent)current).getHeightForWidth
				                           (computedWidth);
								
				current.setBounds(hPosition,
				                  vPosition,
				                  computedWidth,
				                  auxHeight);
			                  
                vPosition+=auxHeight;
			} else {
				int intHeight
                  =current.getPreferredSize().height;
                  
				current.setBounds(hPosition,
				                  vPosition,
				                  computedWidth,
				                  intHeight);
			
		        vPosition+=intHeight;
			}
		}
	}
	
	public
	ViewPort getPort(){
	    // Assumes the port component is a ViewPort; returns null while no port is set.
	    return (ViewPort)portComponent;
	}
}
