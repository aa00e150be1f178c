/*
 * Draws combo entries with an icon looked up through Messages when one exists, and with the item
 * text passed through Messages.getString.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.toolkit.ResourceImages;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class ListRenderer extends DefaultListCellRenderer {
	/**
	 * Does not keep the combo box, so rendering depends only on each cell's value.
	 */
	ListRenderer(ComboBox comboBox) {
	}

	public final Component getListCellRendererComponent(JList list,
			Object value, // value to display
			int index,
			// cell index
			boolean iss, // is the cell selected
			boolean chf) {
		JLabel result = (JLabel) super.getListCellRendererComponent(list,
				value, index, iss, chf);
		BufferedImage icon = null;
		String s;
		// The raw item text is the lookup key for the icon.
		if ((s = Messages.getIcon(result.getText())) != null)
			icon = ResourceImages.loadImage(s);
		if (icon != null) {
			result.setIcon(new ImageIcon(icon));
			String t = result.getText();
			// When the text has no translation of its own (the lookup gives the text back
			// unchanged), the text is dropped and the icon stands alone.
			if (Messages.getString(t).equals(result.getText()))
				result.setText("");
		}

		result.setText(Messages.getString(result.getText()));
		return result;
	}
}
