// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

import javax.swing.Icon;

public interface CBookWidgetIF {
	CBookWidgetInstanceIF getInstance(CBookContext context);
	CBookWidgetEditIF getEditor(CBookContext context);
	Icon getIcon();
}
