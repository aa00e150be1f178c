package app.ui;

import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.controls.Messages;
import de.telnetec.controls.PortFrame;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ActionComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * An image button that can react on hover.<p>
 * 
 */
public class ImageButton
extends JComponent
implements
ActionComponent,
FocusListener,
KeyListener,
MouseListener,
MouseMotionListener
{

	
	static final Logger log = Logger.getLogger("de.telnetec.toolkit.awtimpl.ImageButton");
	/**
	 * dispatch in mouseReleased iterates over a copy, so listeners added during dispatch don't
	 * join the current round.
	 */
	private final Vector listeners = new Vector();

	
	Color pressedColor = new Color(152, 152, 152);
	Color normalColor = new Color(192, 192, 192);

	Dimension size = new Dimension();
	boolean selected = false;
	boolean armed = false;
	boolean focused = false;
	private Image pressedImage;
	Image normalImage;
	private Image hoverImage;

	private String actionCommand;
	private Font font;
	boolean hovered = false;
	boolean pressed = false;

	/**
	 * Every public constructor chains here, so each button is its own mouse, motion, focus and key
	 * listener.
	 */
	protected ImageButton()
	{
		font = AlgorithmUtil.dialogFont;
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);
	}
	
	/**
	 * Create an image button with the given label text or the given image.
	 * @param label Label text.
	 * @param imageName Image name; used instead of the label if not empty.
	 */
	public ImageButton(String label, String imageName)
	{
		this();
		// A null or empty image name falls back to a text label.
		if (imageName != null && !imageName.isEmpty())
		{
			loadImage(imageName);
		}
		else
		{
			setLabelText(label);
		}
	}
	

	/**
	 * The label sets a text size first. Each image setter then overwrites it, so the image size
	 * wins.
	 */
	public ImageButton(String label, Image smallImage)
	{
		this(label);
		setNormalImage(de.telnetec.toolkit.ResourceImages.scaledEmpty(smallImage));
		setPressedImage(de.telnetec.toolkit.ResourceImages.scaledFront(smallImage));
		setHoverImage(de.telnetec.toolkit.ResourceImages.scaledDisabled(smallImage));
		invalidate();
		repaint();


	}


	private ImageButton(String label)
	{
		this();
		setLabelText(label);
	}



	/**
	 * @return label of this button
	 */	
	@Override
	public String getLabel() { return label; }

	/**
	 * Set label and determine needed size for the label text.
	 * @param text label text
	 */	
	public final void setLabelText(String text)
	{
		label = text;
		FontMetrics metrics = AlgorithmUtil.dialogMetrics;
		// The text gets 7 pixels of padding on each side. Example: a 50-pixel string gives a width
		// of 64, with textX 7.
		size.width = metrics.stringWidth(text)+14;
		size.height = AlgorithmUtil.dialogAscent + AlgorithmUtil.dialogDescent + 14;
		textX = 7;
		textY = AlgorithmUtil.dialogAscent + 7;
		// The action command defaults to the first label only. Later labels keep the earlier
		// command or the one set through setActionCommand.
		if (actionCommand == null)
			actionCommand = text;
	}

	String label;
	private int textX;
	private int textY;

	/**
	 * Load the normal, pressed and hover images.
	 * @param imageURL Image name.
	 */
	public final void loadImage(String imageURL)
	{
		setNormalImage(de.telnetec.toolkit.ResourceImages.emptyImage(imageURL));
		setPressedImage(de.telnetec.toolkit.ResourceImages.frontImage(imageURL));
		setHoverImage(de.telnetec.toolkit.ResourceImages.disabledImage(imageURL));
		invalidate();
		repaint();
	}

	/**
	 * Paint the image button.
	 * @param g Graphics context
	 */
	@Override
	public void paint(Graphics g)
	{
		int cx = size.width;
		int cy = size.height;

		
		if (normalImage != null)
		{
			// Selected or armed shows the pressed image. Otherwise hover shows the hover image,
			// else the normal image.
			Image toDraw = (selected || armed) ? pressedImage : (hovered ? hoverImage : normalImage );
			g.drawImage(toDraw, 0, 0, cx, cy, this);
		}
		else
		{
			g.setFont(font);
			// fill with colour
			if (!selected && !armed)
				g.setColor(normalColor);
			else
				g.setColor(pressedColor);
			g.fillRect(0, 0, cx, cy);
			// draw a small border around
			g.setColor(Color.lightGray);
			// The border is drawn when there is a label or the button is down.
			if (label != null || selected || armed)
			{
				g.draw3DRect(0, 0, cx-1, cy-1, false);
				g.draw3DRect(1, 1, cx-3, cy-3, true);
			}
			if (label != null)
			{
				g.setColor(Color.black);
				g.drawString(label, textX, textY);
			}
			
		}
		// A disabled button gets a translucent black overlay (alpha 100 of 255) over whatever was
		// drawn.
		if (!isEnabled())
		{
			g.setColor(shadowColor);
			g.fillRect(0, 0, cx, cy);
		}
		if (focused)
		{
			g.setColor(Color.white);
			g.drawRect(2, 2, size.width-4, size.height-4);
		}
	}

	/**
	 * @param image The pressedImage to set.
	 */
	private void setPressedImage(Image image)
	{
		this.pressedImage = image;
		updateSize(image);
	}

	/**
	 * A null image leaves the size unchanged. Each setter overwrites size, so the last non-null
	 * image sets it. Example: a 24-pixel image at scale 1.5 gives 36.
	 */
	private void updateSize(Image image)
	{
		if (image != null)
		{
			size.width = (int)(image.getWidth(this) * imageScale);
			size.height = (int)(image.getHeight(this) * imageScale);
			setSize(size);
		}
	}

	/**
	 * @param image The hoverImage to set.
	 */
	private void setHoverImage(Image image)
	{
		this.hoverImage = image;
		updateSize(image);
	}

	/**
	 * @param image The normalImage to set.
	 */
	private void setNormalImage(Image image)
	{
		this.normalImage = image;

		updateSize(image);
	}

	/**
	 * Field initializers run before any constructor body, so this scale is ready when the
	 * constructors call updateSize.
	 */
	private double imageScale = Preferences.getDouble("cinderella.imagebutton.scale", 1.0);

	@Override
	public void mousePressed(MouseEvent event)
	{
		// A press that arrives while still pressed first completes the old press as a release.
		// That release can fire listeners if it lands inside.
		if (pressed) mouseReleased(event);
		if (!isEnabled())
		{
			log.warn("pressed while not enabled");
			return;
		}
		// Focus is taken before the popup check, so a popup press focuses the button too.
		requestFocus();
		if (event.isPopupTrigger())
		{
			showPopup(event);
			return;
		}
		if (!pressed)
		{
			pressed = true;
			armed = true;
			repaint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
		if (!isEnabled())
		{
			log.warn("dragged while not enabled");
			return;
		}
		// A drag with no recorded press starts one, keeping pressed and armed consistent.
		if (!pressed)
			mousePressed(event);
		if (event.isPopupTrigger())
		{
			showPopup(event);
			return;
		}
		// armed follows whether the pointer is inside, so releasing outside fires nothing.
		if (armed != contains(event.getPoint()))
		{
			armed = !armed;
			repaint();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		if (!isEnabled())
		{
			log.warn("released while not enabled");
			return;
		}
		// The popup trigger is checked on release as well as press, because platforms report it on
		// either.
		if (event.isPopupTrigger())
		{
			showPopup(event);
			pressed = false;
			repaint();
			return;
		}
		// A release with no recorded press synthesizes one first.
		if (!pressed)
			mousePressed(event);
		pressed = false;
		armed = contains(event.getPoint());
		if (armed)
		{
			armed = false;
			Vector clone;
			synchronized (listeners)
			{
				clone = (Vector)this.listeners.clone();
			}
			for (int j = 0; j < clone.size(); j++)
			{
				ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand, event.getModifiers());
				ActionListener l = (ActionListener)clone.elementAt(j);
				l.actionPerformed(evt);
			}
		}
		repaint();
	}

	/**
	 * Set selected state.<p>
	 * 
	 * @param on selected
	 */
	public final void setSelected(boolean on)
	{
		// Both branches return early when nothing would change, and both clear armed.
		if (on)
		{
			if (selected
			&& !this.armed)
				return;
			this.selected = true;
			this.armed = false;
			this.repaint();
		}
		else
		{
			if (!this.selected && !this.armed)
				return;
			this.selected = false;
			this.armed = false;
			this.repaint();
		}
	}

	/**
	 * Return preferred size.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		// Returns the live size object. The setters and updateSize change it in place.
		return size;
	}

	/**
	 * Sets the current action command.
	 * @param command command
	 */	
	@Override
	public void setActionCommand(String command)
	{
		this.actionCommand = command;
	}

	/**
	 * Add action listener.
	 * @param listener listener
	 */	
	@Override
	public void addActionListener(ActionListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Enable or disable the button.<p>
	 * 
	 * @param enabled enabled
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.repaint();
	}

	/**
	 * The owning window is looked up on the first mouse entry and kept afterwards.
	 */
	private Window window;

	/**
	 * Callback for mouse enter.
	 * Sets the hovered flag and repaints.
	 * @param event Mouse event object.
	 */
	@Override
	public void mouseEntered(MouseEvent event)
	{
		// get owning window
		if (window == null)
			window = de.telnetec.toolkit.GuiUtils.windowOfMouse(event);
		hovered = true;
		// In a PortFrame, the status bar text is saved and replaced by the tooltip, unless button
		// 1 is down.
		if (window instanceof PortFrame && event.getButton() != MouseEvent.BUTTON1)
		{
			// set tooltip
			this.tooltipState = ((PortFrame)window).getPort().document.statusBar.value;
			((PortFrame)window).getPort().document.statusBar.setValue(getToolTipText());
		}
		else
		{
			this.tooltipState = null;
		}
		repaint();
	}
	
	private Object tooltipState;

	/**
	 * Callback for mouse click.<p>
	 * (Ignored.)
	 * @param event Mouse event object.
	 */
	@Override
	public void mouseClicked(MouseEvent event)
	{}

	/**
	 * Callback for mouse exit.<p>
	 * Clears the hovered flag, restores the tooltip and repaints.
	 * @param event Mouse event object.
	 */
	@Override
	public void mouseExited(MouseEvent event)
	{
		hovered = false;
		// The saved text is restored only while the status bar still shows this tooltip. Text set
		// by others in the meantime is kept.
		if ((window instanceof PortFrame || this.tooltipState != null)
		&& java.util.Objects.equals(((PortFrame)window).getPort().document.statusBar.value, getToolTipText()))
		{
			((PortFrame)window).getPort().document.statusBar.setValue(this.tooltipState);
		}
		this.tooltipState = null;
		repaint();
	}

	/**
	 * Callback for mouse move.<p>
	 * (Ignored.)
	 * @param event Mouse event object.
	 */
	@Override
	public void mouseMoved(MouseEvent event)
	{}

	/**
	 * Was this button traversable with TAB
	 * @return always true
	 */
	@Override
	public boolean isFocusTraversable()
	{
		return true;
	}

	/**
	 * Callback for focus acquired.<p>
	 * Sets the focused flag and repaints.
	 * @param event Focus event object.
	 */
	@Override
	public void focusGained(FocusEvent event)
	{
		this.focused = true;
		this.repaint();
	}

	/**
	 * Callback for focus lost.<p>
	 * Clears the focused flag and repaints.<p>
	 * 
	 * @param event Focus event object.
	 */
	@Override
	public void focusLost(FocusEvent event)
	{
		this.focused = false;
		this.repaint();
	}

	/**
	 * Callback for key pressed.<p>
	 * 
	 * @param event Key event object.
	 */
	@Override
	public void keyPressed(KeyEvent event)
	{
		event.getKeyCode();
	}

	/**
	 * Callback for key released.<p>
	 * 
	 * @param event Key event object.
	 */
	@Override
	public void keyReleased(KeyEvent event)
	{
		event.getKeyCode();
	}

	/**
	 * Callback for key typed.<p>
	 * (Ignored.)
	 * 
	 * @param event Key event object.
	 */
	@Override
	public void keyTyped(KeyEvent event)
	{}

	/**
	 * Shadow color for disabled state.
	 */
	private static Color shadowColor = new Color(0, 0, 0, 100);

	private CindyAction[] actions;
	
	PopupMenu popupMenu;

	@Override
	public final void setActions(CindyAction[] actions)
	{
		this.actions = actions;
	}
	
	private void showPopup(MouseEvent evt)
	{
		// The menu is built once, at the first trigger that finds actions set. Later setActions
		// calls don't rebuild it.
		if (popupMenu == null && actions != null)
		{
			popupMenu = new PopupMenu();
			for (CindyAction act: actions)
			{
				MenuItem item = new MenuItem(Messages.getString(act.getClassName()));
				item.addActionListener(new PopupItemListener(this, act));
				popupMenu.add(item);				
			}
		}
		if (popupMenu == null)
			return;
		
		// An AWT PopupMenu needs a parent component before it can be shown, so it is attached to
		// the main frame.
		de.telnetec.toolkit.ResourceImages.getMainFrame().add(popupMenu);
		// The popup is shown on the event thread.
		de.telnetec.toolkit.GuiUtils.runOnEventThread(new PopupShower(this,evt));
	}

	public final boolean hasImage()
	{
		return (normalImage != null);
	}
}
