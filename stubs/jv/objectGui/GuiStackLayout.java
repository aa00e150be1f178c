// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.objectGui;

import java.awt.GridLayout;

public class GuiStackLayout extends GridLayout {
	public GuiStackLayout() { super(0, 1); }
	public GuiStackLayout(int cols) { super(0, Math.max(1, cols)); }
}
