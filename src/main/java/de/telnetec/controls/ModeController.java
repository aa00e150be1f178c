/*
 * Tracks transitions of the observed animation state. Each change is compared with the last seen
 * value in mode, and the matching branch saves or restores evaluator rows, stops, advances or
 * starts the physics simulation, and re-renders. observe must run first: it sets both the state
 * that drives update and the speed model that backs inspector attribute 42. addObject and
 * removeObject keep the object list and dock or undock the four overlay slots, whose handles are
 * built from this controller's app fields.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.animations.AnimationCollection;
import de.telnetec.animations.PhysicsSimulation;
import de.telnetec.animations.SimulationElement;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.GuiUtils;
import de.telnetec.toolkit.IntSetting;
import de.telnetec.toolkit.ModelListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Watches the state of one IntSetting and, on each change between states 0, 1 and 2, starts or
 * stops the simulation and updates the toolbar and the overlay slots.
 */
public final class ModeController implements Inspectable2, Observer {
	private InspectorControl leftSlot      = new LeftSlotLayout(this);
	private InspectorControl originSlot    = new OriginSlotLayout(this);
	/*package*/ InspectorControl rightSlot = new RightSlotLayout(this);
	private InspectorControl belowSlot = new BelowSlotLayout(this);
	/**
	 * Stays null until observe is called; dispose dereferences it and listener, so dispose needs
	 * observe to have run.
	 */
	private IntSetting observed = null;
	// last seen state of the observed entry
	private int mode = 2;
	/*package*/ Dispatcher app;
	private Vector<AnimatedElement> objects = new Vector<AnimatedElement>();
	private PhysicsSimulation animation = null;
	
	private static Vector<Attribute> properties;
	private Inspectable2[] children = {};
	private ChangeSet inspector = new ChangeSet();

	public final void registerListener(GeometryListener listener) {
		inspector.addListener(listener);
	}
	public final void unregisterListener(GeometryListener listener) {
		inspector.removeListener(listener);
	}
	public final Vector<Attribute> getAttributes() {
		return properties;
	}
	public final void setAttribute(StringPGPair key, StringPGPair value) {	
		throw new UnsupportedOperationException();
	}
	public final void setAttributeString(String key, String value) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Only attribute id 42 is answered, with the current speed value; any other id throws
	 * UnsupportedAttributeException. This needs listener, which observe sets.
	 */
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
			case 42 : return listener.value;
		}
		
		throw new UnsupportedAttributeException(this, attribute, null);
	}
	
	/**
	 * Id 42 writes the value, converted with asDouble, into the speed model; any other id throws
	 * UnsupportedAttributeException.
	 */
	public final void setAttributeValue (Attribute attribute, AttributeValue val) throws InspectorException {
		switch (attribute.getId()) {
		  case 42: listener.setValue(val.asDouble()); return;
		}
		
		throw new UnsupportedAttributeException(this, attribute, val);
	}
  
	public final Inspectable2[] getChildren() {
		return children;
	}
	
	public final void setAnimation(PhysicsSimulation animation) {
		this.animation = animation;
	}
	
	public ModeController(Dispatcher app) {
		super();
		this.app = app;
	}
	/**
	 * Binds the controller to the collection's speed model and state setting; from now on each
	 * state change reaches update.
	 */
	public final void observe(AnimationCollection animationControl) {
		listener = animationControl.animSpeed;
		observed = animationControl.state;
		observed.addObserver(this);
	}  
	public ModelListener listener = null;
	static Vector<Attribute> emptyProperties;
  
  static {
	new DoubleRangeAttribute(4, 1, 1, 42, -10.0, 10.0);
	properties = new Vector<Attribute>();
	emptyProperties = new Vector<Attribute>(0);
  }
  private void resetAnimationValue() {
	  app.simulationTime=0;
  }
/**
   * The <code>Observable</code> object has been changed.
   * @param o the observable object
   * @param arg an argument passed to the <code>notifyObservers()</code> method of the
   * <code>Observable</code>.
   */
  public final void update(Observable o, Object arg) {
	  GuiUtils.noop();
	  // Notifications from any observable other than the observed state are ignored.
	  if (o != observed)
	        return;
	  int newState = ((IntSetting)o).value;
      PhysicsSimulation anim;
      // Transition 1 to 2: the simulation, if present, is synced, stopped and advanced one step.
      // Then the time is reset and the current evaluator rows are saved by setStateTwo.
      if (newState == 2 && mode == 1) {
        if (animation != null) {
          anim = animation;
          anim.updateAll();
          anim.stopSimulation();
        }
        if (animation != null) {
          anim = animation;
          anim.advance();
        }
        resetAnimationValue();
        setStateTwo();
      }
      // Transition 0 to 2 undoes the snapshot taken by setStateTwo. Row 5 is restored and row 6 is
      // copied back into row 0, then everything is recomputed, the views are updated and the app
      // is queued for processing.
      if (newState == 2 && mode == 0) {
        app.render(5);
        if (animation != null) {
          anim = animation;
          anim.updateAll();
          anim.stopSimulation();
        }
        resetAnimationValue();
        app.construction.evaluator.restoreFrom(5);
        app.construction.evaluator.copyRow(6,0);
        
        app.construction.recomputeAll();
        
        app.ports.updateEuclidean();
        if (animation!=null) {
        	anim = animation;
        	anim.advance();
        }
        
        Application.commandQueue.enqueue(app);
        
      }
      // Transition 2 to 1 takes the same evaluator snapshot and resets the time, without touching
      // the simulation.
      if (newState == 1 && mode == 2) {
        setStateTwo();
        resetAnimationValue();
      }
      // Transition 0 to 1 only stops the simulation, if present.
      if (newState == 1 && mode == 0) {
        if (animation != null) {
          anim = animation;
          for(ArrayList each:anim.elementsByType) {
        	  for( Object element:each) {
        	  }
          }
          
          anim.stopSimulation();
        }
      }
      // Transition 2 to 0 runs only when objects are registered. It snapshots the rows, switches
      // the app to a Move mode if another mode is active, hands that mode to the simulation,
      // advances, resets the time and starts the simulation. If the same state arrives twice, no
      // branch matches and only mode is rewritten.
      if (newState == 0 && mode == 2 && !objects.isEmpty()) {
        app.render(4);
        setStateTwo();
        updateGeometries();
        app.tickCount++;
        if (!(app.mode.value instanceof Move))
          app.mode.setValue(app.modeFactory.getMode("modes.Move()", null));
        anim = animation;
        anim.movement = (Move)app.mode.value;
        anim.advance();
        resetAnimationValue();
        anim.startSimulation();
      }
      // Transition 1 to 0 resumes without a new snapshot: each simulation element is
      // re-initialized before the simulation restarts.
      if (newState == 0 && mode == 1) {
        updateGeometries();
        if (animation != null) {
          anim = animation;
          for(ArrayList each:anim.elementsByType)
        	  for(Iterator it=each.iterator();it.hasNext();) {
        		  SimulationElement act = (SimulationElement)it.next();
        		  act.initialize();
        	  }
          
          anim.startSimulation();
        } 
      }
      
      
      //now set the new state:
      mode = newState;
  }
  /**
   * Saves the last evaluator row into row 5 and row 0 into row 6; the 0-to-2 transition copies
   * them back.
   */
  private void setStateTwo() {
	app.construction.evaluator.copyLastTo(5);
	app.construction.evaluator.copyRow(0,6);
  }
  /**
   * Only conic animators are told that the running state changed; other animated elements are
   * skipped.
   */
  private void updateGeometries() {
	for(AnimatedElement element:objects)  {
		  if(element instanceof ConicAnimator) {
			  ConicAnimator animatedObject = (ConicAnimator)element;
			  animatedObject.onRunningChanged();
		  }
	  }
  }
  
  /**
   * Duplicates are not added. The slots are re-checked after every call, even when the object was
   * already present.
   */
  public final void addObject(AnimatedElement c) {
	if (!objects.contains(c))
      objects.addElement(c);
   attachListeners();
  }
  public final void attachListeners() {
    // The four slots are docked only when isReady holds and the app's controller flag is set.
    if (isReady() && app.animControllerFlag.value) {
      app.ports.addDockable(belowSlot);
      app.ports.addDockable(originSlot);
      app.ports.addDockable(leftSlot);
      app.ports.addDockable(rightSlot);
    }
  }
  public final void removeObject(AnimatedElement c) {
	if (objects.contains(c))
		objects.removeElement(c);
    detachListeners();
  }
  /**
   * Slots are undocked only once isReady no longer holds. For example, removing the second of two
   * objects with no large simulation makes isReady false, so the slots are undocked.
   */
  public final void detachListeners() {
    if ( !isReady() ) {
      app.ports.removeDockable(belowSlot);
      app.ports.removeDockable(originSlot);
      app.ports.removeDockable(leftSlot);
      app.ports.removeDockable(rightSlot);
    }
  }
  /**
   * Undocks all four slots regardless of isReady or the flag.
   */
  final public void detachAllListeners() {
    app.ports.removeDockable(belowSlot);
    app.ports.removeDockable(originSlot);
    app.ports.removeDockable(leftSlot);
    app.ports.removeDockable(rightSlot);
  }
  public final void clear() {
    objects.removeAllElements();
    inspector.clear();
    detachListeners();
  }
  /**
   * Ready means more than one object, or a simulation with more than two simulated entries. For
   * example, one object with three simulated entries is ready, while one object with two is not.
   */
  public final boolean isReady() {
	PhysicsSimulation anim;
    return 
    (objects.size() > 1) ||
      ( ((animation != null) &&
		( ((anim= animation).simulated != null) 
						&& (anim.simulated.size()>2)) 
		  )
       );
  }
  /**
   * Stops observing the state, drops all references and removes every observer from the speed
   * model, including sliders still bound to it. The controller is unusable afterwards.
   */
  public final void dispose() {
	  observed.deleteObserver(this);
	  app = null;
	    objects = null;
	    animation = null;
	    inspector = null;
	    leftSlot = null;
	    rightSlot = null;
	    originSlot = null;
	    belowSlot = null;
	    listener.deleteObservers();
	    listener = null;

  }
}
