/*
 * Builds a window for choosing the contents of one toolbar, named by toolbarId, of a Dispatcher
 * port. The left list offers available entries: builtin items and tokens (sorted), toolsets loaded
 * per kernel, and user toolbars, each group under a titled heading. The centre list holds the
 * items stored in preferences for the toolbar key the port currently maps to toolbarId. A combo
 * box of builtin and user toolbar options switches that mapping through ToolbarSelectionListener,
 * which reloads the list. storeList writes the list back, and the package-private fields give the
 * helper listeners access to this state.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.ResourceImages;

import app.ui.AppFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * Shows a toolbar chooser dialog.
 */
public final class ToolbarChooser {
	final static Logger log = Logger.getLogger("de.telnetec.controls.ToolbarChooser");
	private AppFrame dialog;
	JList list;
	DefaultListModel listModel;
	JList availableList;
	DefaultListModel availableModel;
	/** Identifier of the toolbar being configured. */
	String toolbarId;
	Dispatcher port;
	private JComboBox comboBox;
	JPopupMenu popupMenu;
	/**
	 * Never read or written after initialisation.
	 */
	private boolean modified = false;

	public ToolbarChooser(Dispatcher port, String toolbarId) {
		this.port = port;
		this.toolbarId = toolbarId;
		// port must already be set here, because building the available panel creates ToolbarItems
		// and functions from it.
		Component availablePanel = buildAvailablePanel();
		
		
		/** Build the panel for selected toolbar items. */
		listModel = new DefaultListModel();
		list = ComponentFactory.createStripedListView(listModel);
		popupMenu = new JPopupMenu();
		JMenuItem deleteItem = new JMenuItem("delete");
		popupMenu.add(deleteItem);
		deleteItem.addActionListener(new DeleteItemListener(this));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new ToolbarMouseListener(this));
		list.setCellRenderer(new ToolbarCellRenderer(this, (byte) 0));
		JScrollPane scrollPane = new JScrollPane(list);
		// Needs both listModel and port, so it runs only after both exist.
		reloadList();

		JPanel selectedPanel = new JPanel(new BorderLayout());
		selectedPanel.add("North", new JLabel(Messages.getString("toolbarchooser.selected.title")));
		selectedPanel.add("Center", scrollPane);

		String title = Messages.getString("toolbarchooser.title");
		String toolbarName = Messages.getString("toolbar.name.".concat(toolbarId));
		title=title.concat(" - ").concat(toolbarName);
		dialog = ComponentFactory.createWindowPane(title, "toolbarchooser".concat(toolbarId));
		dialog.getContentPane().setLayout(new BorderLayout());

		/** Build the combo box for selecting a toolbar combination. */
		comboBox = new JComboBox();

		// On macOS the combo box font is reset to 13 point, keeping its name and style.
		if (Preferences.macOs) {
			final Font font = comboBox.getFont();
			comboBox.setFont(new Font(font.getName(), font.getStyle(), 13));
		}

		comboBox.setEditable(false);
		// Builtin option names come from a ';'-separated preference with a fallback value; the
		// user list defaults to "", which yields no options.
		String[] builtins = splitNames(Preferences.getProperty("cinderella.available.toolbars.builtin", "default;port"));
		for (String builtin : builtins) {
			comboBox.addItem(new BuiltinToolbarOption(builtin));
		}
		String[] usernames = splitNames(Preferences.getProperty("cinderella.available.toolbars.user", ""));
		for (String username : usernames) {
			comboBox.addItem(new UserToolbarOption(username));
		}
		// The listeners are attached before the preselection loop, so selecting a different index
		// below notifies them.
		comboBox.addItemListener(new ToolbarSelectionListener(this, toolbarId));
		comboBox.addActionListener(new ToolbarComboListener(this));
		// Selects the option whose key equals the port's current toolbar key; if several match,
		// the last one wins, and with no match the combo box keeps its own selection.
		final int numberOfItems = comboBox.getItemCount();
		for (int i = 0; i < numberOfItems; i++) {
			ToolbarOption option = (ToolbarOption) comboBox.getItemAt(i);
			if (option != null && option.getKey().equals(port.getToolbar(toolbarId)))
				comboBox.setSelectedIndex(i);
		}
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new ConstraintLayout());
		comboPanel.add(comboBox, "*c*n");

		dialog.getContentPane().add("North", comboPanel);
		dialog.getContentPane().add("West", availablePanel);
		dialog.getContentPane().add("Center", selectedPanel);
	}






	/**
	 * Reads the same user-toolbar preference the constructor uses for the combo box.
	 */
	public static String[] getUserToolbarNames() {
		return splitNames(Preferences.getProperty("cinderella.available.toolbars.user", ""));
	}

	/**
	 * StringTokenizer skips empty tokens, so "a;;b" gives ["a","b"] and "" gives an empty array.
	 * countTokens is taken before the loop, so the array size always matches the number of tokens
	 * read.
	 */
	private static String[] splitNames(String allNames) {
		StringTokenizer tokenizer = new StringTokenizer(allNames, ";", false);
		String[] names = new String[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			names[i] = token;
			i++;
		}
		return names;
	}

	/** Reload the list of selected items. */
	final void reloadList() {
		StringTokenizer tokens;
		// Each ';'-separated token of the stored setting becomes one ToolbarItem. The model is
		// cleared first so repeated calls do not duplicate entries.
		String value = Preferences.getToolbarSetting(port.getToolbar(toolbarId));

		tokens = new StringTokenizer(value, ";");
		listModel.removeAllElements();
		while (tokens.hasMoreTokens()) {
			final String entry = tokens.nextToken();
			listModel.addElement(new ToolbarItem(entry, port));
		}

	}

	/** Stores the selected list as the toolbar's setting and rebuilds the toolbars. */
	final void storeList() {
		// The keys are joined with ';' in list order, for example items "a" and "b" give "a;b",
		// which reloadList splits back apart. An empty list stores "".
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < listModel.size(); i++) {
			if (i > 0) {
				value.append(';');
			}
			value.append(listModel.get(i).toString());
		}
		Preferences.setString("cinderella.toolbar." + port.getToolbar(toolbarId), value.toString());
		Application.getInstance().refreshMenus();
	}

	private Component buildAvailablePanel() {
		Vector entries = new Vector();
		// Each enumerated name gets the prefix "builtin."; the first five MAGIC_TOKENS are then
		// added, so that array needs at least five entries.
		String allBuiltins = Preferences.getProperty("toolbars.builtin.enumeration");
		StringTokenizer tokens = new StringTokenizer(allBuiltins, ";");
		while (tokens.hasMoreTokens()) {
			entries.add(new ToolbarItem("builtin." + tokens.nextToken(), port));
		}
		for (int i = 0; i < 5; i++) {
			entries.add(new ToolbarItem(ToolbarFactory.MAGIC_TOKENS[i], port));
		}
		/* Sort the entry list. */
		Collections.sort(entries, new ItemComparator(this));
		
		// The heading is inserted only after sorting so that it stays on top; the loaded and user
		// sections are appended afterwards and keep their own order.
		entries.insertElementAt(new TitledListEntry("toolbarchooser.subtitle.builtin"), 0);

		// For each kernel the keys "loaded.0", "loaded.1", and so on are probed until the display
		// name is null. The heading is added only before the first hit: two toolsets give heading,
		// loaded.0 and loaded.1, and the search stops at loaded.2.
		for (String key : Dispatcher.kernels.keySet()) {
			int index = 0;
			String toolbar;

			toolbar = ToolbarFactory.toolsetDisplayName("loaded." + index, Dispatcher.getInstance(key));

			log.debug("looking at " + key + "; " + index + " = " + toolbar);
			boolean first = true;
			while (toolbar != null) {

				if (first) {
					first = false;
					entries.add(new TitledListEntry("toolbarchooser.subtitle.loaded", Dispatcher.getInstance(key)));
				}
				entries.add(new ToolbarItem("loaded." + index, Dispatcher.getInstance(key)));
				index++;
				toolbar = ToolbarFactory.toolsetDisplayName("loaded." + index, Dispatcher.getInstance(key));
				log.debug("looking at " + key + "; " + index + " = " + toolbar);
			}
		}

		// The user heading is always added. Keys user.1 to user.maxIndex are skipped when their
		// display name is null, equal to the key itself, or blank.
		entries.add(new TitledListEntry("toolbarchooser.subtitle.user"));
		int maxIndex = Preferences.getInt("toolbar.maxusertoolbar", 0);
		for (int i = 1; i <= maxIndex; i++) {
			final String key = "user." + i;
			final String name = ToolbarFactory.toolsetDisplayName(key, port);
			if (name != null && !name.equals(key) && !name.trim().isEmpty())
				entries.add(new ToolbarItem(key, port));
		}
		registerItems(entries);
		availableModel = new DefaultListModel();

		for (int i = 0; i < entries.size(); i++){
			availableModel.addElement(entries.elementAt(i));
		}
		availableList = ComponentFactory.createStripedListView(availableModel);
		availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		availableList.setCellRenderer(new ToolbarCellRenderer(this, (byte) 0));
		availableList.addMouseListener(new AvailableItemListener(this));
		final JScrollPane scrollPane = new JScrollPane(availableList);

	
		JPanel component = new JPanel(new BorderLayout());
		component.add("North", new JLabel(Messages.getString("toolbarchooser.available.title")));
		component.add("Center", scrollPane);
		return component;
	}

	/**
	 * For every entry, headings included, the toolset value is resolved and createFunctions is
	 * called; its result is discarded, so the call is made only for its effect inside modeFactory.
	 */
	private void registerItems(Vector entries) {
		for (int i = 0; i < entries.size(); i++) {
			ListEntry entry = (ListEntry) entries.get(i);
			String toolbarId;
			toolbarId = ToolbarFactory.toolsetValue(entry.toString(), this.port);
			this.port.modeFactory.createFunctions(toolbarId, false);
		}
	}

	/**
	 * The window is packed right before it is shown; the result of getMainFrame is discarded.
	 */
	public final void show() {
		dialog.pack();
		ResourceImages.getMainFrame();
		dialog.setVisible(true);
	}

	/**
	 * A flavor for transferring objects only within this JVM, labelled "Mode".
	 */
	public final static DataFlavor modeFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "Mode");
}
