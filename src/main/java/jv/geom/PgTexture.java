package jv.geom;

import java.awt.Component;
import java.awt.Image;

import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;

/**
 * Texture image plus a rectangular region of it, from (uMin,vMin) to (uMax,vMax). The image comes
 * from m_image, and its file name is m_imageName.
 */
public class PgTexture extends PsObject  {//jv.object.PsObject

/////////////////////////////////////////////////////////////////////////////
//    INSTANCE VARIABLES
/////////////////////////////////////////////////////////////////////////////

/** 
 * File name of image.
 */
protected String				m_imageName;

/** 
 * Image file to be used as texture.
 */
protected Image					m_image;

/**
 * Top left corner of region to be used as texture.
 */
protected PuInteger				m_uMin;
/**
 * Top left corner of region to be used as texture.
 */
protected PuInteger				m_vMin;
/**
 * Bottom right corner of region to be used as texture.
 */
protected PuInteger				m_uMax;
/**
 * Bottom right corner of region to be used as texture.
 */
protected PuInteger				m_vMax;


/////////////////////////////////////////////////////////////////////////////
//    CONSTRUCTORS
/////////////////////////////////////////////////////////////////////////////

/**
 * Construct a new texture.
 */
public PgTexture() {
	// The corner values are created with this texture as parent, so their changes arrive in
	// update() and are forwarded as a change of the texture.
	m_uMin      = new PuInteger( PsConfig.getMessage( false, 24000, "textureUMin"), this ); 
	m_vMin      = new PuInteger( PsConfig.getMessage( false, 24000, "textureVMin"), this ); 
	m_uMax      = new PuInteger( PsConfig.getMessage( false, 24000, "textureUMax"), this );  
	m_vMax      = new PuInteger( PsConfig.getMessage( false, 24000, "textureVMax"), this );  
	m_imageName = null;
	m_image		= null;
	// Subclasses call init() themselves.
	if( this.getClass() == PgTexture.class)
		init();
}


/////////////////////////////////////////////////////////////////////////////
//    PUBLIC METHODS
/////////////////////////////////////////////////////////////////////////////

//////////////////////////////////////////////////////////////
//			CLONING                                         //
//////////////////////////////////////////////////////////////

/** 
 * Set up PgTexture as copy of another texture.
 * Use clone() for cloning purposes.
 * @param texture 	texture to be copied.
 */
public void copy(PgTexture texture )   {
	super.copy(texture);
	
	// Name and image are assigned by reference. Corner values are copied into this texture's own
	// PuInteger objects.
	m_imageName  = texture.m_imageName;
	m_image		 = texture.m_image;
	m_uMin.copy (texture.m_uMin);
	m_vMin.copy (texture.m_vMin);
	m_uMax.copy (texture.m_uMax);
	m_vMax.copy (texture.m_vMax);
}

/**
 * Clone method.
 */
public Object clone()  {//Generate copy of current object.
	// The four corner objects are replaced below. Image and name stay as super.clone left them.
	PgTexture texture  = (PgTexture)super.clone();
	if( texture == null )	return null;

	// Clone contained inspector objects to prevent shared objects.
	texture.m_uMin = (PuInteger)m_uMin.clone();
	texture.m_vMin = (PuInteger)m_vMin.clone();
	texture.m_uMax = (PuInteger)m_uMax.clone();
	texture.m_vMax = (PuInteger)m_vMax.clone();
	return texture;
}


//////////////////////////////////////////////////////////////
//			GETTER / SETTER METHODS							//
//////////////////////////////////////////////////////////////

public String getImageName() {
	return m_imageName;
}

/** Specify file name of image. */
public void setImageName(String fileName) {
	m_imageName = fileName;
}

/** Return Image connected to this entity. */
public Image getImage() {
	return m_image;
}

/** Specify file name of image. */
public void setImage(String pathFileName) {
	// Only records the name; it neither loads the image nor resets the region. loadImage does
	// both.
	m_imageName = pathFileName;
}

/** Set Image connected to this entity and reset the texture region. */
public void setImage(Image image) {
	m_image = image;
	// init() resets the region to the full new image, so any earlier uMin..vMax choice is lost.
	init();
}

/** Return width of image: width=uMax-uMin */
public int getWidth() {
	// Can be negative if uMax is below uMin. With the default region of a 640-pixel-wide image,
	// 640-0 = 640.
	return(m_uMax.getValue()-m_uMin.getValue());
}

/** Return height of image: height=vMax-vMin */
public int getHeight() {
	return(m_vMax.getValue()-m_vMin.getValue());
}

/** Get UMax defining the right border of the region to be used as texture.
 */
public int getUMax() {
	
	return(m_uMax.getValue());
}

/** Specify UMax defining the right border of the region to be used as texture.
 */
public void setUMax(int uMax) {
	m_uMax.setValue(uMax);
}

/** Get VMax defining the bottom border of the region to be used as texture.
 */
public int getVMax() {
	
	return(m_vMax.getValue());
}

/** Specify VMax.
 */
public void setVMax(int vMax) {
	m_vMax.setValue(vMax);
}

/** Get UMin defining the left border of the region to be used as texture.
 */
public int getUMin() {
	
	return(m_uMin.getValue());
}

/** Specify UMin defining the left border of the region to be used as texture.
 */
public void setUMin(int uMin) {
	m_uMin.setValue(uMin);
}

/** Get VMin defining the top border of the region to be used as texture.
 */
public int getVMin() {
	
	return(m_vMin.getValue());
}

/** Specify VMin defining the top border of the region to be used as texture.
 */
public void setVMin(int vMin) {
	m_vMin.setValue(vMin);
}



//////////////////////////////////////////////////////////////
//				UTILITIES									//
//////////////////////////////////////////////////////////////

/**
 * Load image into memory.
 * @param component component used to load the image.
 */
protected Image loadImage(Component component) {
	Image image = PsImage.getImage(m_imageName);
	
	// A null component falls back to the application frame for loading.
	if (component == null )
		component = PsConfig.getFrame();
	// On failure, m_image and the region stay unchanged and null is returned.
	if( PsImage.loadImage(component, image)==false) {
		PsDebug.warning("failed loading image = "+m_imageName);  
		return null;
	}
	// Stores the image and resets the region to its full size.
	setImage(image);
	return(image); 
}

/**
 * Submit an update event. Changes of the corner points are forwarded
 * as update of this texture.
 * 
 * @param event 	Scope of the update, which is usually the object that has changed,
 *					but might also be some event object.
 * @return  true  	if parent object was updated, 
 *			false 	otherwise.
 */
public boolean update(Object event) {
	if (event == null)
		return super.update(event);

	// Update local data structures if corner points were changed.
	if (event == m_uMin )		return super.update(this);
	if (event == m_vMin )		return super.update(this);
	if (event == m_uMax )		return super.update(this);
	if (event == m_vMax )		return super.update(this);
	
	// Inform Observer about changes required to be displayed.
	return( super.update(event));
}

/** Fill texture with default values.  
 */
public void init() {
	super.init();

	// The 1280x1024 default applies only when no image is set. AWT returns -1 for a dimension that
	// is not yet known, so the image should be fully loaded before this runs.
	int	width  = 1280, height = 1024;
	if ( m_image != null ) {
		width  = m_image.getWidth(null);
		height = m_image.getHeight(null);
	}

	// Min corners range over 0..size with default 0, and max corners default to the size, so the
	// region covers the whole image. A 640x480 image gives u 0..640 and v 0..480.
	m_uMin.setDefBounds(0, width , 5, 10);
	m_uMin.setDefValue ( 0		 			);
	m_uMin.init();

	m_vMin.setDefBounds(0, height, 5, 10); 
	m_vMin.setDefValue ( 0					);
	m_vMin.init();

	m_uMax.setDefBounds(0, width , 5, 10); 
	m_uMax.setDefValue ( width				);
	m_uMax.init();

	m_vMax.setDefBounds(0, height, 5, 10); 
	m_vMax.setDefValue ( height				);
	m_vMax.init();
}

}
