package jv.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Inspector panel for a PgTexture. init builds the widgets, and setParent binds the texture and
 * adds its four corner inspectors.
 */
public class PgTexture_IP extends PsPanel implements ActionListener, 
											ItemListener {//Abstract TexturePanel

// Texture manipulated by this panel.
protected PgTexture m_texture;

/** 
 * Panel containing the size input panels.
 */
protected Panel		m_pSize;


// Panels to manipulate the existing textures and select new ones.

/** 
 * Checkbox for showing and hiding the texture image as side panel.
 */
protected Checkbox	m_cShowImage;

/** 
 * Text field for the image file name.
 */
protected TextField	m_tImage;

/** 
 * Name of current file.
 */
protected String	m_fileName;

/** 
 * Name of current directory.
 */
protected String	m_dirName;

/** 
 * Button for opening file dialog.
 */
protected Button	m_bBrowse;

/** 
 * Choice for predefined texture fit options.
 */
protected Choice	m_cImageFit;

/** 
 * Button to reset panel to defaults.
 */
protected Button	m_bReset;

// Texture display for images.

/**
 * Display showing texture image and texture coordinates.
 */
protected PvDisplayIf m_display;

/**
 * Geometry for manipulation of texture coordinates.
 */
protected PgElementSet m_texGeom;

/**
 * Image geometry for display.
 */
protected PgElementSet m_imgGeom;

/**
 * Boolean telling if update was already performed by this Inspector or if
 * update was done elsewhere.
 */
private boolean m_bUpdateFromHere = false;


// Constructors.
/** 
 * Creating a new PgTexture Inspector.
 */
public PgTexture_IP () {
	// Check if method is called by subclass.
	if (this.getClass()==PgTexture_IP.class)
		init();
}

/** ItemStateChanged() is called for the following GUI components.
 *
 */
public void itemStateChanged(ItemEvent ie) {
	Object source = ie.getSource();

	// The fit choice is disabled in init and triggers nothing.
	if ( source == m_cImageFit ) {// Fitting option.
	}

	else if ( source == m_cShowImage ) { // Texture display.
		if ( m_cShowImage.getState() ) {
			// Assumes the texture's father is a PgElementSet. Without vertex or element textures,
			// no display is opened.
			PgElementSet father = (PgElementSet)m_texture.getFather();
			if ( !father.hasVertexTextures() && !father.hasElementTextures() )
				return;

			// PgElementSet of texture coordinates.
			updateTextureGeometry(father);

			// Show texture coordinates of father.
			m_texGeom.showVertexTexture(false);
			// Texture coordinates are drawn as an untextured edge wireframe.
			m_texGeom.setTexture(null);
			m_texGeom.showElementTexture(false);
			m_texGeom.showElements(false);
			m_texGeom.showEdges(true);

			// Texture display.
			m_imgGeom = new PgElementSet(2);
			m_imgGeom.setName( PsConfig.getMessage(true, 15000, "TexImage of ") +
									   father.getName());
			// A 2x2-vertex unit square over [0,1]x[0,1] carries the image. Its texture coordinates
			// come from the bounding box.
			m_imgGeom.computePlane       (2,2,0.0,0.0,1.0,1.0);
			m_imgGeom.makeVertexTextureFromBndBox (0,1);
			m_imgGeom.setTexture         ( (PgTexture)m_texture.clone() );
			m_imgGeom.showVertexTexture  (true);

			// Create new display to show texture with texture coordinates.
			PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
			m_display = viewer.newDisplay(PsConfig.getMessage(true, 15000, "Texture"), true, false);
			// The display is removed from the viewer's list, so this panel owns it and disposes
			// its frame when the box is unchecked.
			viewer.removeDisplay( m_display );
			m_display.addGeometry(m_texGeom);
			m_display.addGeometry(m_imgGeom);
			m_display.setBackgroundColor(Color.red);
			m_display.setDrawingOrder(-1,m_imgGeom);
			m_display.setEnabledZBuffer(true);
			m_display.selectCamera(1);
			m_display.getFrame().setVisible(true);

		} else { // Remove texture display.
			// Dropping both geometries makes the next check rebuild them, and
			// updateTextureGeometry clones the father again.
			if (m_display == null)
				return;
			Frame frame = m_display.getFrame();
			if (frame != null) frame.dispose();
			m_display = null;
			m_texGeom = null;
			m_imgGeom = null;
		}
	}
	
	// Global update of texture.
	m_texture.update(this);
}

public void setParent( PsUpdateIf parent ) { 
	super.setParent(parent);
	// The parent must be a PgTexture. init must run first, since it creates m_pSize.
	m_texture = (PgTexture)parent;

	// Create dependant GUI panels.
	m_pSize.add ( m_texture.m_uMin.newInspector("_IP") );
	m_pSize.add ( m_texture.m_vMin.newInspector("_IP") );
	m_pSize.add ( m_texture.m_uMax.newInspector("_IP") );
	m_pSize.add ( m_texture.m_vMax.newInspector("_IP") );
}

/**
 * Copies texture coordinates of PgElementSet into texture geometry.
 */
protected void updateTextureGeometry(PgElementSet geom) {
	// The clone is made once and reused. It has this panel as parent, and update() handles its
	// events as event == m_texGeom.
	if ( m_texGeom == null ) {
		m_texGeom = (PgElementSet)geom.clone();
		m_texGeom.setParent(this);

		// Remove unnecessary vector fields and textures.
		m_texGeom.removeAllVectorFields();
		m_texGeom.setElementTextures(null);
		m_texGeom.setVertexTextures (null);
	}
	m_texGeom.setName( PsConfig.getMessage(true, 15000, "TexCoords of ") +
									   geom.getName());

	// Set texture coordinates as geometry.
	m_texGeom.setDimOfVertices( geom.getDimOfTextures() );
	if ( geom.hasVertexTextures() ) {
		m_texGeom.setNumVertices( geom.getNumVertices() );
		m_texGeom.setVertices   ( geom.getVertexTextures() );

		// Copy connectivity to be displayed in 2D.
		m_texGeom.copyConnectivity( geom );
	} else if ( geom.hasElementTextures() ){
		// Element textures hold one coordinate per element corner, so the vertex count equals the
		// total number of element indices.
		m_texGeom.setNumVertices( geom.getNumElementIndices() );
		PdVector[] texVert = m_texGeom.getVertices();
		PdVector[] elemTex = geom.getElementTextures();
		int dim = geom.getDimOfTextures();
				// Also copy textures indices.
		m_texGeom.setNumElements( geom.getNumElements() );
		PiVector[] texInd =	m_texGeom.getElements();
		// Connectivity.
		for ( int i = 0, k = 0, size = geom.getNumElements(); i < size; i++ ) {
			int subsize = texInd[i].getSize();
			for ( int j = 0; j < subsize; j++, k++ ) {
				texInd[i].m_data[j] = k;
				for ( int d = 0; d < dim; d++ )
					texVert[k].m_data[d] = elemTex[i].m_data[j*dim+d];
			}
		}
	} else
		// Remove Texture coordinates.
		m_texGeom = null;
}

public boolean update( Object event ) {
	// Check first if texture is set.
	if ( m_texture == null ) {
		PsDebug.warning("missing texture");
		return false;
	}

	// Set while m_texGeom.update(null) runs. Updates reaching this panel then return at once
	// instead of writing coordinates back into the father.
	if ( m_bUpdateFromHere )
		// Update was started from here.
		return true;

	if ( event == m_texture ) { // Texture change.

		// Change title?
		String name = m_texture.getName();
		if (name!=null && getTitle()!=null && !name.equals(getTitle()))
			setTitle(name);

		// Texture options.
		String sImage = m_texture.getImageName();
		// A null image name leaves the field as it is.
		if ( sImage != null && !sImage.equals(m_tImage.getText()))
			m_tImage.setText( m_texture.getImageName() );

		// Separate window for texture coordinates.
		if ( m_imgGeom != null ) {
		   // The image display switches from its cloned texture to the live one, so corner edits
		   // show there.
		   m_imgGeom.setTexture(m_texture); 
		   m_imgGeom.update(m_imgGeom);
		}
		// Texture coordinate geometry.
		PgElementSet father = (PgElementSet)m_texture.getFather();
		if ( father != null && ( father.hasVertexTextures() 
				|| father.hasElementTextures() ) ) {
			updateTextureGeometry(father);
			if ( m_texGeom != null ) {
				m_bUpdateFromHere = true;
				m_texGeom.update(null);
				m_bUpdateFromHere = false;
			}
		}
		return true;

	} else if ( event == m_texGeom ) {
		// Update of texture coordinates, save them to texture of father.
		PgElementSet father = (PgElementSet)m_texture.getFather();
		// Edited coordinates are stored as vertex or element textures of the father.
		if ( !father.hasVertexTextures() && father.hasElementTextures() ) {
			PdVector[] texVert = m_texGeom.getVertices();
			PdVector[] elemTex = father.getElementTextures();
			int dim = father.getDimOfTextures();
			for ( int i = 0, k = 0, size = father.getNumElements(); i < size; i++ ) {
				int subsize = father.getElement(i).getSize();
				for ( int j = 0; j < subsize; j++, k++ )
					for ( int d = 0; d < dim; d++ )
						elemTex[i].m_data[j*dim+d] = texVert[k].m_data[d];
			}
		} else
			father.setVertexTextures( m_texGeom.getVertices() );

		// Update geometry and display.
		father.update(father);

		return true;
	}

	return super.update(event);
}


/** Inspector action method for text input or button events.
 */
public void actionPerformed( ActionEvent ae ) {
	if (m_texture == null)
		return;

	Object source = ae.getSource();

	if (source == m_tImage) { // Auxiliary image file.
		// Trimmed before use. If loading fails, the name is cleared again while the previous image
		// stays.
		m_fileName = m_tImage.getText();
		m_fileName = m_fileName.trim();
		m_texture.setImageName(m_fileName);
		if (m_texture.loadImage(this) == null) {
			m_texture.setImageName(null);
			return;
		}
		m_texture.update(m_texture);
		return;

	} else if (source == m_bBrowse) { // Open File dialog(s).
		// Outside an application no file dialog opens, and the name is taken from the text field.
		if (PsConfig.isApplication() == false) { // Not an application: take file name from text field.
			m_fileName = m_tImage.getText();
			m_fileName = m_fileName.trim();
		} else {
			PgFileDialog fileDialog = new PgFileDialog(PsConfig.getFrame(), 
							PsConfig.getMessage(false, 24000, "OpenImage"), FileDialog.LOAD);
			if (m_dirName == null)
				m_dirName = PsConfig.getCodeBase() + "images";
			fileDialog.setDirectory(m_dirName);
			fileDialog.setVisible(true); 
			String fileName = fileDialog.getFile();	
			if (fileName == null)
				return;

			m_dirName = fileDialog.getDirectory();
			m_fileName = m_dirName + fileName;
			m_fileName = m_fileName.trim();
			m_tImage.setText(m_fileName);
		}
		m_texture.setImageName(m_fileName);
		if (m_texture.loadImage(this) == null)
			return; 
		m_texture.update(m_texture);
		return;

	} else if ( source == m_bReset ) { // Reset window.
		// init recomputes the bounds from the current image, so the region returns to the full
		// image.
		m_texture.init();
		m_texture.update(m_texture);
	}
}


public void init() {
	super.init();

	// Top part.
	PsPanel	pTop = new PsPanel(); pTop.setLayout(new GridLayout(3,2));
	pTop.addTitle (PsConfig.getMessage( false, 24000, "textureImage"));
	m_cShowImage= new Checkbox(
				 PsConfig.getMessage( false, 24000, "ShowTexture")); 
	m_cShowImage.addItemListener(this); pTop.add(m_cShowImage);

	// Tiling options.
	pTop.add(new Label(PsConfig.getMessage( false, 24000, "Tiling")));
	m_cImageFit = new Choice(); m_cImageFit.addItemListener(this);
	m_cImageFit.addItem(PsConfig.getMessage(false, 24000, "cCenter"));
	m_cImageFit.addItem(PsConfig.getMessage(false, 24000, "cTesselate"));
	m_cImageFit.addItem(PsConfig.getMessage(false, 24000, "cResize"));
	m_cImageFit.setEnabled(false);
	pTop.add(m_cImageFit);

	// File input.
	Panel pLine = new Panel(); pLine.setLayout (new PsSlotLayout(3));
	pLine.add("2", new Label(PsConfig.getMessage( false, 24000, "ImageFile")));
	m_bBrowse = new Button(PsConfig.getMessage( false, 24000, "Load"));
	m_bBrowse.addActionListener(this); pLine.add("1",m_bBrowse); 
	pTop.add(pLine);
	m_tImage = new TextField(); m_tImage.addActionListener(this); 
	pTop.add(m_tImage); add(pTop);	

	// Panel for size settings.
	addSubTitle( PsConfig.getMessage( false, 24000, "textureSize"));
	// Four rows, one for each corner inspector added in setParent.
	m_pSize = new Panel (); m_pSize.setLayout(new GridLayout(4,1)); add(m_pSize);

	// Reset button
	Panel pReset = new Panel(); pReset.setLayout(new FlowLayout()); 
	add(pReset);
	m_bReset   = new Button  (PsConfig.getMessage(false, 24000, "bReset"));
	m_bReset.addActionListener(this);		pReset.add(m_bReset);
}

}
