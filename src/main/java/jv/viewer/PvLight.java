package jv.viewer;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.project.PgJvxSrc;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;

/**
 * This class implements lights for the viewer. The light can represent an
 * ambient, point, direction or spot light.
 */
public final class PvLight extends PgJvxSrc {

//	Class constants.
	/**	Indicates type ambient.					*/
	public static final int LIGHT_AMBIENT	= 1;
	/**	Indicates type direction.				*/
	public static final int LIGHT_DIRECTION	= 2;
	/**	Indicates type point.					*/
	public static final int LIGHT_POINT		= 3;
	/**	Indicates type spot.					*/
	public static final int LIGHT_SPOT 		= 4;
	/**	Indicates type shadow.					*/
	public static final int LIGHT_SHADOW	= 5;

//	Instance variables.
	/** Light type, e.g. LIGHT_AMBIENT.			*/
	protected int		m_lightType;
	/** RGB color components of light.			*/
	protected PdColor   m_color;
	/** Light intensity.			*/
	protected PuDouble  m_intensity;
	/** Default light intensity.	*/
	protected double	m_defIntensity;
	/** Position of light.			*/
	protected PdVector  m_position;
	/** Direction of light.			*/
	protected PdVector  m_direction;
	/** Angle of spot light.		*/
	protected PuDouble  m_angle;
	/** Default spot angle.			*/
	protected double	m_defAngle;
	/** Corona of spot light.		*/
	protected PuDouble  m_corona;
	/** Default spot corona.		*/
	protected double	m_defCorona;
	/** Falloff of spot light.		*/
	protected PuDouble  m_falloff;
	/** Default spot falloff.		*/
	protected double	m_defFalloff;
	/** Associated display.			*/
	protected PvDisplayIf   m_display;

//	Constructors.
	/**
	 * Constructor for light.
	 * @param display associated display.
	 * @param lightType type of light e.g. LIGHT_AMBIENT.
	 */
	public PvLight(PvDisplayIf display, int lightType) {
		// The light is drawn as a two-vertex geometry. Vertex 0 is the position, vertex 1 the
		// interest point. m_position and m_direction are derived from them by project().
		super(3);
		this.setType(30);
		// The light icon is hidden until it is shown explicitly.
		this.setVisible(false);
		// For example, LIGHT_POINT gives the name "Light type=3".
		this.setName( "Light type=" + lightType);
		this.m_display = display;
		this.m_lightType = lightType;
		// The defaults must be assigned before init(), which copies them into the PuDouble
		// parameters.
		this.m_defIntensity = 0.80;
		this.m_defAngle = 45;
		this.m_defCorona = 5;
		this.m_defFalloff = 10;
		// All parameter objects must exist before init(), which configures each of them.
		this.m_color = new PdColor("Color", this);
		this.m_position = new PdVector(3);
		this.m_direction = new PdVector(3);
		this.m_intensity = new PuDouble (PsConfig.getMessage(true, 24000, "Intensity"), this);
		this.m_angle = new PuDouble (PsConfig.getMessage(true, 24000, "Angle"), this);
		this.m_corona = new PuDouble (PsConfig.getMessage(true, 24000, "Corona"), this);
		this.m_falloff = new PuDouble (PsConfig.getMessage(true, 24000, "Falloff"), this);
		this.init();
	}

//	Methods.
	/**
	 * Set light type.
	 * @param type type of light, e.g. LIGHT_AMBIENT.
	 */
	public void setLightType(int type) {
		this.m_lightType = type;
	}

	/**
	 * Return type of light.
	 * @return type of light.
	 */
	public int getLightType() {
		return m_lightType;
	}

	/**
	 * Set light color.
	 * @param color light color.
	 */
	public void setColor(Color color) {
		this.m_color.setColor(color);
		// Mirrors the light color onto the icon's vertices.
		this.setGlobalVertexColor( getColor());
	}

	/**
	 * Return light color.
	 */
	public Color getColor() {
		return this.m_color.getColor();
	}

	/**
	 * Return light color components as float values within range [0,1].
	 */
	public float[] getColorAsFloat() {
		float color[] = new float[3];
		// Channels 0 to 255 scale to [0,1]. For example, 255 gives 1.0 and 128 gives about 0.502.
		color[0] = this.m_color.getRed()/255.f;
		color[1] = this.m_color.getGreen()/255.f;
		color[2] = this.m_color.getBlue()/255.f;
		return color;
	}

	/**
	 * Set light intensity.
	 * @param val intensity in range [0.,1.]
	 */
	public void setIntensity(double val) {
		this.m_intensity.setValue(val);
	}

	/**
	 * Return light intensity.
	 * @return intensity of light [0.,1.]
	 */
	public double getIntensity() {
		return this.m_intensity.getValue();
	}

	/**
	 * Set light direction.
	 * @param out direction vector.
	 */
	public void setDirection(PdVector out) {
		// Interest = position + unit direction, as in the three-argument overload.
		this.m_vertex[1].copyArray(out);
		this.m_vertex[1].setLength( 1.);
		this.m_vertex[1].add( this.m_vertex[0]);
	}

	/**
	 * Calculate interest point and direction from position and new direction.
	 * @param nx,ny,nz coordinates of new direction.
	 */
	public void setDirection(double nx, double ny, double nz) {
		// Interest = position + unit direction. For example, position (0,-10,10) and n=(0,2,0)
		// give interest (0,-9,10).
		this.m_vertex[1].set( nx, ny, nz);
		this.m_vertex[1].setLength( 1.);
		this.m_vertex[1].add( this.m_vertex[0]);
	}

	/**
	 * Return light direction.
	 */
	public PdVector getDirection() {
		// Returns the internal vector as last computed by project(), not a fresh value from the
		// vertices. Changes made by the caller alter the light.
		return this.m_direction;
	}

	/**
	 * Set angle of spot light.
	 * @param angle angle in degree.
	 */
	public void setAngle(double angle)	{
		this.m_angle.setValue(angle);
	}

	/**
	 * Return angle of spot light in degrees.
	 * @return angle in degree.
	 */
	public double getAngle() {
		return this.m_angle.getValue();
	}

	/**
	 * Set corona of spot light.
	 * @param corona corona in degree.
	 */
	public void setCorona(double corona) {
		this.m_corona.setValue(corona);
	}

	/**
	 * Return corona of spot light in degrees.
	 * @return corona in degree.
	 */
	public double getCorona() {
		return this.m_corona.getValue();
	}

	/**
	 * Set falloff of spot light.
	 * @param falloff falloff ranged [0.,100.]
	 */
	public void setFalloff(double falloff)	{
		this.m_falloff.setValue( falloff);
	}

	/**
	 * Return falloff of spot light.
	 * @return falloff ranged [0.,100.]
	 */
	public double getFalloff() {
		return this.m_falloff.getValue();
	}

	/**
	 * Set light position.
	 * @param pos position of light.
	 */
	public void setPosition(PdVector pos)	{
		// Only moves vertex 0; getPosition() reflects the change after the next project().
		this.m_vertex[0].copyArray(pos);
	}

	/**
	 * Set light position.
	 * @param nx,ny,nz coordinates of new position.
	 */
	public void setPosition(double nx, double ny, double nz) {
		this.m_vertex[0].set( nx, ny, nz);
	}

	/**
	 * Return light position.
	 * @return position of light.
	 */
	public PdVector getPosition() {
		// Returns the internal vector as computed by project(), not vertex 0.
		return this.m_position;
	}
	/**
	 * Initialize geometry of light icon and its parameters.
	 */
	public void init() {
		super.init();
		// Exactly two vertices are required, since the methods index m_vertex[0] and m_vertex[1].
		this.setNumVertices(2);
		this.m_vertex[0].setName( "Position");
		this.m_vertex[1].setName( "Interest");
		// Initial derived values; the vertices are set from them below. The direction
		// (0,0.7071,-0.7071) has unit length and points from (0,-10,10) toward the origin. Both
		// values hold until project() overwrites them.
		this.m_position.set(0., -10., 10.);
		this.m_direction.set(0.0, 0.7071, -0.7071);
		this.m_vertex[0].copyArray(this.m_position);
		this.m_vertex[1].copyArray(this.m_position);
		this.m_vertex[1].add(this.m_direction);
		this.showVertices(true);
		this.setGlobalVertexSize(5.0);
		this.setGlobalVertexColor( this.getColor());
		// Intensity is limited to [0,1], angle and corona to [0,90] degrees, and falloff to
		// [0,100].
		this.m_intensity.setDefBounds( 0, 1, 0.01, 0.1);
		this.m_intensity.setDefValue( this.m_defIntensity);
		this.m_intensity.init();
		this.m_angle.setDefBounds( 0, 90, 1, 10);
		this.m_angle.setDefValue( this.m_defAngle);
		this.m_angle.init();
		this.m_corona.setDefBounds( 0, 90, 1, 5);
		this.m_corona.setDefValue( this.m_defCorona);
		this.m_corona.init();
		this.m_falloff.setDefBounds( 0, 100, 1, 10);
		this.m_falloff.setDefValue( this.m_defFalloff);
		this.m_falloff.init();
	}

	/**
	 * Update light conditions upon changes.
	 * @param event object issuing signal.
	 * @return communication status
	 */
	public boolean update(Object event) {
		// A color change is applied to the icon and then handled here. The superclass receives
		// null instead of the color event.
		if ( event == this.m_color) {
			this.setGlobalVertexColor( this.m_color.getColor());
			return super.update( null);
		}
		else return super.update( event);
	}

	/**
	 * Project actual position and direction of light object to 3d space.
	 */
	public void project() {
		if ( this.hasModelMatrix()) {
			// Both vertices are transformed first, so the direction is taken between transformed
			// points.
			this.m_position.leftMultAffin( this.m_modelMatrix, this.m_vertex[0], true);
			this.m_direction.leftMultAffin( this.m_modelMatrix, this.m_vertex[1], true);
			this.m_direction.sub(this.m_direction, this.m_position);
		} else {
			this.m_position.copyArray(this.m_vertex[0]);
			this.m_direction.sub(this.m_vertex[1], this.m_vertex[0]);
		}
		// Direction has unit length regardless of vertex distance. The two vertices must differ to
		// define a direction.
		this.m_direction.normalize();
		// Copies the icon color back into m_color, so edits of the vertex color become the light
		// color.
		this.setColor( this.getGlobalVertexColor());
	}
}
