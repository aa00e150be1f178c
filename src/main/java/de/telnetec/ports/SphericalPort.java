/*
 * Renders the scene on a sphere drawn as a disc centered in the port. relayout sizes the disc from
 * the port size and rebuilds the draw queue. paintContent and printPage first paint content
 * reflected through the disc center, dim it with a translucent black disc, then paint the scene
 * again unreflected on top. An inspector flag picks the order of the reflected pass, and a toolbar
 * slider drives the scaleSphere setting.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.RotationMatrix;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.IntSetting;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.util.Vector;

@Applet
/** defines a viewport modeling a view on a sphere.
 *  The mirror flag controls in which order the layers behind the
 *  sphere's surface are drawn.
 */
public final class SphericalPort extends ViewPort {
	/**
	 * Starts at 500, the middle of the slider's 0 to 1000 range set in fillToolbar; changes reach
	 * the port through the observer added in the constructor.
	 */
	public IntSetting scaleSphere = 
        new IntSetting("scaleSphere",500, true);
  public SphereTransform sphere;

  private static Attribute scaleItem;
	static {
  	scaleItem = new BooleanAttribute(20, 46, 30, 297);
	}

  private Vector<Attribute> inspectorItems2;

  @Override
  public final Vector<Attribute> getAttributes() {
    // Built once on the first call and then reused, so attributes the superclass adds later are
    // not picked up.
    if (inspectorItems2 == null) {
      inspectorItems2=new Vector<Attribute>();
      inspectorItems2.addAll(super.getAttributes());
      inspectorItems2.add(scaleItem);
    }
    return inspectorItems2;
  }

  /**
   * When true, the reflected pass paints the overlay buffer first, walks layers from 255 down to 0
   * and ends with the main buffer; when false, it paints the main buffer first, layers 0 up to
   * 255, and the overlay buffer last.
   */
  private boolean inverted = true;

  @Override
  public final void setAttributeValue(Attribute a, AttributeValue value)
    throws InspectorException {
    switch(a.getId()) {
    // Id 297 is handled here for both set and get; every other id falls through to the superclass.
    case 297:
	inverted = value.asBoolean();
	break;

    default:
	super.setAttributeValue(a, value);
	break;
    }
  }

	@Override
	public final Object getAttributeValue(Attribute a) {
    switch (a.getId()) {
    case 297:
      return inverted ? Boolean.TRUE : Boolean.FALSE;
		default:
			return super.getAttributeValue(a);
		}
  }

	@Override
	protected final Renderer createRenderer() {
		return new AngleArcPort(this);
	}


	public SphericalPort() {
		sphere = new SphereTransform(1.0);
		viewTransform = sphere;

		scaleSphere.addObserver(new SphericalPortObserver(this));

	}
        private PrimitiveWrapper mode = 
        new SphericalPortFactory(this);

	@Override
	final PrimitiveWrapper createElementFactory() {
		return mode;
	}

	@Override
	public final void setPolarMode(boolean b) {
		// The swap must come before super.setPolarMode, since isPolar still reports the old state
		// here; the factory is replaced only when the state actually changes.
		if(isPolar()!=b) {
			if (b) mode = new AltSphericalPortFactory(this);
			else mode = new SphericalPortFactory(this);
		}

		super.setPolarMode(b);
	}


	@Override
	public final void relayout() {
		super.relayout();
		/* Some safety checks */
		if(getWidth() <= 0 || getHeight() <= 0) return;

		int radius;
		// The radius is half the shorter side less 7 percent of that side: for 400 by 300 it is
		// 150 - 21 = 129, centered at (200, 150).
		if(getWidth() < getHeight())
			radius = (int) (getWidth()/2 - getWidth()*0.07);
		else
			radius = (int) (getHeight()/2 - getHeight()*0.07);

		sphere.radius = radius;
		sphere.center.x = getWidth()/2;
		sphere.center.y = getHeight()/2;

		drawQueue.resetAll(getWidth(), getHeight());
		drawQueue.rebuildAll();
		elementList.resetAll();
	}

	@Override
	public final void paintContent(Graphics2D g) {

		drawQueue.rebuildChanged();
		drawQueue.rebuildChangedPinned();

		g.setColor(Color.gray);
		g.fillRect(0,0,getWidth(),getHeight());

		g.setColor(Color.white);
		g.fillOval(sphere.center.x-sphere.radius,
			   sphere.center.y-sphere.radius,
			   2*sphere.radius,
			   2*sphere.radius);
		AffineTransform saved = g.getTransform();

		// The three transforms reflect each point through the disc center, mapping (x, y) to (2cx
		// - x, 2cy - y); with center (200, 150), (250, 170) becomes (150, 130).
		g.transform(AffineTransform.getTranslateInstance( sphere.center.x, sphere.center.y ));
		g.transform(AffineTransform.getScaleInstance(-1.0, -1.0));
		g.transform(AffineTransform.getTranslateInstance( -sphere.center.x, -sphere.center.y ));

		drawQueue.paintAllBuckets(g);

		renderer.setOrigin(Vec.unitZ);
		(inverted ? document.overlayBuffer : document.mainBuffer).paintWith(renderer, g);

		int from = inverted ? 255 : 0;
		int dir = inverted ? -1 : 1;
		// show solid objects faded through the sphere's surface
		for (int _startIdx = 0; _startIdx <= 255; _startIdx = _startIdx + 1) {

			renderer.setOrigin(Vec.unitZ);
			document.drawLayer(renderer, g, from+dir*_startIdx);
			// Each layer is first drawn from the document, then draw modes 0, 1 and 3 paint bucket
			// middles, mode 2 paints bucket backs, and any other value paints no bucket.
			switch (drawMode.value) {
			case 0:
			case 1:
			case 3:
			    drawQueue.paintBucketMiddle(g, from+dir*_startIdx);
			    break;
				
			case 2:
			    drawQueue.paintBucketBack(g, from+dir*_startIdx);
			    break;
			default:
			  break;
			}
		    }

		renderer.setOrigin(Vec.unitZ);
		(inverted ? document.mainBuffer : document.overlayBuffer).paintWith(renderer, g);

		g.setTransform(saved);

			g.setColor(Color.black);
			g.setStroke(new BasicStroke(3));
			g.drawOval(sphere.center.x-sphere.radius,
				   sphere.center.y-sphere.radius,
				   2*sphere.radius,
				   2*sphere.radius);
			g.setStroke(new BasicStroke(1));

			g.setComposite(AlphaComposite.SrcOver);
			// The reflected content is dimmed by a black disc whose alpha is 1 - zoomStep, so a
			// larger zoomStep lets more of it show through.
			g.setColor(viewSettings.blackWithAlpha(1.0-zoomStep));

			g.fillOval(sphere.center.x-sphere.radius,
				   sphere.center.y-sphere.radius,
				   2*sphere.radius,
				   2*sphere.radius);

		// The unreflected pass draws elements, updates trails, paints buckets and highlights, then
		// layers in ascending order, hint painters, bucket fronts and finally the overlay buffer
		// on top.
		drawElements(g);
		elementList.updateTrails();
		drawQueue.paintAllBuckets(g);
		renderer.setOrigin(Vec.unitZ);
		document.mainBuffer.paintWith(renderer, g);

			for (HintPainter p : painters) 
				p.paintHighlight(g, this);

			for (int _startIdx = 0; _startIdx <= 255; _startIdx = _startIdx + 1) {
				switch (drawMode.value) {
				case 0:
				case 1:
				case 3:
				    drawQueue.paintBucketMiddle(g, _startIdx);
				    break;
					
				case 2:
				    drawQueue.paintBucketBack(g, _startIdx);
				    break;
				default:
				  break;
				}
			}

			for (HintPainter p : painters) {
				p.paint(g, this);
			}
			
		for (int i=0;i<256;i++) {
			drawQueue.paintBucketFront(g, i);
		}
		renderer.setOrigin(Vec.unitZ);
		document.overlayBuffer.paintWith(renderer, g);
			
	}

	@Override
	public final void printPage(Graphics g, PageFormat format, double scale) {
		Graphics2D g2=(Graphics2D)g;
		// A 20-unit margin is removed on each side of the imageable area, and the port image is
		// centered within what is left.
		double px = format.getImageableWidth() - 2*20;
		double py = format.getImageableHeight() - 2*20;
		g2.translate(20,20);
		g2.translate( (px - getWidth())/2, (py-getHeight())/2  );

		g2.setColor(Color.black);
		g2.setClip(0, 0, getWidth(), getHeight());

		g2.setFont(AlgorithmUtil.labelFont);

		markDirty();

		/* First we draw the part of the scene inside the sphere.
		 */
		
		g2.setColor(Color.white);
		g2.fillOval(sphere.center.x-sphere.radius,
			   sphere.center.y-sphere.radius,
			   2*sphere.radius,
			   2*sphere.radius);
		AffineTransform saved = g2.getTransform();
		g2.transform(AffineTransform.getTranslateInstance( sphere.center.x, sphere.center.y ));
		g2.transform(AffineTransform.getScaleInstance(-1.0, -1.0));
		g2.transform(AffineTransform.getTranslateInstance( -sphere.center.x, -sphere.center.y ));


		// Printing uses bucket middles for every layer regardless of draw mode, once reflected and
		// once more unreflected after the dimming disc.
		for (int i=0;i<256;i++) {
			drawQueue.paintBucketMiddle(g2, i);
		}

		g2.setTransform(saved);
		g2.setColor(Color.blue);
		g2.drawOval(sphere.center.x-sphere.radius,
			   sphere.center.y-sphere.radius,
			   2*sphere.radius,
			   2*sphere.radius);
		
		g2.setComposite(AlphaComposite.SrcOver);
		g2.setColor(viewSettings.blackWithAlpha(1.0-zoomStep));

		g2.fillOval(sphere.center.x-sphere.radius,
			   sphere.center.y-sphere.radius,
			   2*sphere.radius,
			   2*sphere.radius);
		
		for (int i=0;i<256;i++) {
		  drawQueue.paintBucketMiddle(g2, i);
		}
			for (int i=0;i<256;i++) {
				drawQueue.paintBucketFront(g2, i);
			}

			g2.dispose();
	}


	@Override
	public final void addFormula(ValueList vl) {}

	@Override
	public final boolean isAnimated() {
		return true;
	}

	@Override
	public final boolean acceptsClick(int x, int y) {
		// Only points strictly inside the disc are accepted: with center (200, 150) and radius
		// 129, the point (329, 150) gives exactly 129 squared, which is not less, so points on the
		// rim are rejected.
		if ( (x - sphere.center.x)*(x - sphere.center.x) + (y - sphere.center.y)*(y - sphere.center.y) < sphere.radius*sphere.radius)
			return true;
		return false;
	}

	@Override
	public final boolean supportsDocking() {
		return false;
	}
	
	@Override
	public final void clearElements() {
		super.clearElements();
		// Clearing also returns the sphere to unit scale and identity rotation.
		sphere.scale = 1.0;
		sphere.inverseScale = 1.0;
		sphere.rotation.setIdentity();
	}
	
	@Override
	public final String getPortName() {
		return "SphericalPort";
	}

  @Load
  public final void setScale(Complex complex){
    // Only the real part is used; a zero real part gives an infinite inverseScale through double
    // division rather than an exception.
    sphere.scale = complex.re;
    sphere.inverseScale = 1/sphere.scale;
  }


  @Load
  public final void setInverseScal(Complex complex) {}

  
  @Override
  protected final void fillToolbar(app.ui.Toolbar n, Dispatcher ctrl) {
    de.telnetec.toolkit.SliderComponent c
      = ComponentFactory.createSlider(scaleSphere);
    n.addComponent(c);
    // The 0 to 1000 range bounds the values this slider feeds into scaleSphere, and
    // PortStateListener handles its changes together with the dispatcher.
    c.setMinValue(0);
    c.setMaxValue(1000);
    c.addChangeListener(new PortStateListener(this, ctrl));		
  }

}
