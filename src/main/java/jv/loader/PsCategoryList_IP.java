package jv.loader;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsPanel;
import jv.objectGui.PsSlotLayout;

/**
 * This class is to select an entry from lists grouped by category.
 */
public class PsCategoryList_IP extends PsPanel implements ActionListener,
													 ItemListener {
/*---------------------------------------------------------------
 * Member variables
 */ 
	protected String m_category[];
	protected String m_entry[][];	
	protected static int NUM_ROWS=10;
	protected int m_currCatInd=0;
	/**
	 * The list containing all categories.
	 */
	protected List m_lCategory;

	/**
	 * The list containing the entries of the current category.
	 */
	protected List m_lEntry;
	
	/**
	 * The text field showing the selected entry.
	 */
	protected TextField m_tSelectedEntry;

	/**
	 * The check box control to close the current project. 
	 */
	protected Checkbox m_cClose;

	/**
	 * The check box control to add to the current project. 
	 */
	protected Checkbox m_cAdd;

/*---------------------------------------------------------------------------
*	Constructor
*/
	/**
	 * Create a list panel.
	 */
	public PsCategoryList_IP() {	
		// init() runs here only when the object is exactly this class; a subclass has to call
		// init() itself.
		if (getClass()==PsCategoryList_IP.class)
			init();
	}
	
/*---------------------------------------------------------------------------
*	Event methods.
*/

	/**
	 * Selection change in the category or entry list.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source= e.getSource();
		// With an empty entry list there is no item to copy into the text field.
		if ((source==m_lEntry) && m_lEntry.getItemCount()>0) {
			m_tSelectedEntry.setText(m_lEntry.getSelectedItem());
			
		} else if (source==m_lCategory) {
			selectCategory(m_lCategory.getSelectedIndex());
		}
	}
	
	/**
	 * Set option to close current project.
	 */
	public void setClosing(boolean close) {
		// Precondition: addProjectCheckboxes() has been called, otherwise m_cClose is null. The
		// same holds for isClosing().
		m_cClose.setState(close);
	}

	/**
	 * Add a checkbox option to close the current project (default)
	 * or to add to the current project.
	 */
	public void addProjectCheckboxes() {
		// Define combined panel layout.
		Panel combPan= new Panel();
		combPan.setLayout(new PsSlotLayout(3));		
		// The empty label fills slot 1, so the checkboxes line up under the entry list in slot 2.
		combPan.add("1", new Label("", Label.LEFT));
		// Define panel for check boxes.
		Panel checkPan= new Panel();
		checkPan.setLayout( new GridLayout( 2, 1));
		// The group makes the two boxes mutually exclusive, with closing selected first.
		CheckboxGroup group= new CheckboxGroup();
		m_cClose= new Checkbox(PsConfig.getMessage(
			true,15000,"Close current project"), group, true);
		m_cClose.addItemListener(this);
		checkPan.add(m_cClose);
		m_cAdd= new Checkbox(PsConfig.getMessage(
			true,15000,"Add to current project"), group, false);
		m_cAdd.addItemListener(this);		
		checkPan.add(m_cAdd);
		combPan.add("2", checkPan);
		add(combPan);
	}
	
	/**
	 * This method defines the categories and their entries as String arrays.
	 */
	public void setCategories(String category[], String entry[][]) {
		// The arrays are kept as given, and entry[i] holds the items of category[i]. init() must
		// have run, because the lists are created there.
		m_category= category;
		m_entry= entry;
		// Fill the category list.
		m_lCategory.removeAll();
		for (int i= 0; i<m_category.length; i++) {
			m_lCategory.add(m_category[i]);
		}
		// Shows the entries of the first category but leaves the selection text unchanged.
		selectCategory(0);
	}
	
	/**
	 * Enter in the entry list or text field; no further action is taken.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source= e.getSource();
		if (source!=m_lEntry && source!=m_tSelectedEntry
			|| "".compareTo(m_tSelectedEntry.getText())==0
		) {
			return;
		}
	}
	
	/**
	 * Check whether to close current project.
	 */
	public boolean isClosing() {
		return m_cClose.getState();
	}
	
/*---------------------------------------------------------------------------
*	Public methods.
*/
	/**
	 * Select category in category list.
	 */
	public void selectCategory(int index) {
		if (m_entry==null)
			return;
		m_currCatInd= index;
		// An index beyond the entry table is still recorded, but the entry list keeps its old
		// items.
		if (index >= m_entry.length)
			return;
		// Clears the previous category's items before the new ones are added.
		m_lEntry.removeAll();
		for (int i= 0; i<m_entry[index].length; i++) {
			m_lEntry.add(m_entry[index][i]);
		}	
	}
	
	/**
	 * Return currently selected entry.
	 */
	public String getSelectedEntry() {
		return m_tSelectedEntry.getText();
	}
	
	/**
	 * Initialize main panel.
	 */
	public void init() {
		super.init();
		addTitle("");

		// Panel with the list titles.
		Panel combPan= new Panel();
		combPan.setLayout(new PsSlotLayout(3));
		combPan.add("1", new Label(PsConfig.getMessage(false,15000,"Category")));
		combPan.add("2", new Label(PsConfig.getMessage(true,15000,"Item")));
		add(combPan);
		
		// Define combined panel layout.
		combPan= new Panel();
		combPan.setLayout(new PsSlotLayout(3));		
		// Create lists for categories and entries.
		m_lCategory= new List( NUM_ROWS, false);
		m_lCategory.addItemListener(this);
		combPan.add("1", m_lCategory);
		m_lEntry= new List(NUM_ROWS, false);
		// An AWT List fires an action event on double-click or Enter.
		m_lEntry.addActionListener(this);
		m_lEntry.addItemListener(this);
		combPan.add("2", m_lEntry);
		add(combPan);
		
		// Panel with the selected entry.
		combPan= new Panel();
		combPan.setLayout(new PsSlotLayout(3));
		combPan.add("1", new Label("Selection: ", Label.LEFT));
		m_tSelectedEntry= new TextField(25);
		m_tSelectedEntry.addActionListener(this);
		combPan.add("2", m_tSelectedEntry);
		add(combPan);
	}

	/**
	 * Get name of currently selected category.
	 */
	public String getSelectedCategory() {
		// Precondition: setCategories() has been called with m_currCatInd inside m_category.
		return m_category[m_currCatInd];
	}
	
}
