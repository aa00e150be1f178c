/*
 * Entry point for a CBook host. Each call hands out a new widget instance or editor bound to the
 * given context, and the icon is loaded from the bundled images on every call.
 */
package de.telnetec;

import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.ResourceImages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.CBookWidgetIF;
import org.cbook.cbookif.CBookWidgetInstanceIF;

@Applet
public class CindyWidget implements CBookWidgetIF {

	@Override
	public CBookWidgetInstanceIF getInstance(CBookContext context) {
		return new CindyWidgetInstance(context);
	}

	@Override
	public CBookWidgetEditIF getEditor(CBookContext context) {
		return new CindyWidgetEditor(context);
	}

	@Override
	public Icon getIcon() {
		return new ImageIcon(ResourceImages.loadImage("icon.128.png"));
	}
	
	@Override
	public String toString() {
		return "CindyWidget";
	}

}
