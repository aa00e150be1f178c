/*
 * Static factory methods for the toolkit's widgets, most of them a single constructor call. A few
 * also set a look-and-feel client property (square or help button style, striped lists) before
 * returning the widget. The class also keeps a shared Refreshable list: addListener appends to it,
 * and notifyListeners runs CallbackNotifier on the AWT event thread to refresh every entry. The
 * lineSeparator field is read by WrappedTextLabel as a forced line break.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;
import de.telnetec.controls.ControlsPanel;
import de.telnetec.controls.PortFrame;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

import app.ui.AppDialog;
import app.ui.AppFrame;
import app.ui.AppLabel;
import app.ui.BooleanToggle;
import app.ui.Button2;
import app.ui.CheckBox;
import app.ui.ColorButton;
import app.ui.ComboBox;
import app.ui.ImageButton;
import app.ui.ImageSlider;
import app.ui.InspectorPanel;
import app.ui.ListScrollPane;
import app.ui.NumericTextField;
import app.ui.PasswordFieldWrapper;
import app.ui.RadioButton;
import app.ui.Slider;
import app.ui.TextAreaWrapper;
import app.ui.Toolbar;
import app.ui.WindowFrame;

public final class ComponentFactory {
   /**
    * The platform line separator, matched as a break token when label text is wrapped.
    */
   public static String lineSeparator = System.getProperty("line.separator");
   /**
    * Vector methods are synchronized, so listeners can be added from any thread. Nothing here
    * removes entries, and a listener added twice is refreshed twice.
    */
   static Vector<Refreshable> listeners = new Vector<>();

   /**
    * A null imageName gives a square-styled Button2. Otherwise an ImageButton is tried, and the
    * result falls back to a square text button when hasImage reports false.
    */
   public static ActionComponent createStyledButton(String label, String imageName) {
      if(imageName == null) {
         Button2 button;
         (button = new Button2(label)).putClientProperty("Quaqua.Button.style", "square");
         return button;
      } else {
         ImageButton imageButton;
         if((imageButton = new ImageButton(label, imageName)).hasImage()) {
            return imageButton;
         } else {
            // The fallback button shows only the label; the image name is dropped.
            Button2 button;
            (button = new Button2(label)).putClientProperty("Quaqua.Button.style", "square");
            return button;
         }
      }
   }

   public static Button2 createButton(String label) {
      return new Button2(label);
   }

   public static ToolkitButton createIntControl(IntSetting setting, int value) {
      return new RadioButton(setting, value);
   }

   public static ToolkitButton createObjectControl(StateHolder holder, Object value) {
      return new RadioButton(holder, value);
   }

   public static RadioButton createLabeledControl(StateHolder holder, Object value, String label, String imageName) {
      return new RadioButton(holder, value, label, imageName);
   }

   public static ToolkitButton createIndexedControl(ColorTable colors, int index, IntSetting setting) {
      return new ColorButton(colors, index, setting);
   }

   public static ToolkitButton createSettingControl(BooleanFlag flag) {
      return new BooleanToggle(flag);
   }

   public static SliderComponent createSlider(IntSetting setting) {
      return new ImageSlider(setting);
   }

   public static SliderControl createSlider(ModelListener listener) {
      return new Slider(listener);
   }

   public static AppLabel createLabel(String text) {
      return new AppLabel(text);
   }

   public static Toolbar createToolbar(String name, CindyAction[] actions) {
      return new Toolbar(name, actions);
   }

   public static NumericTextField createTextField(int columns) {
      return new NumericTextField(columns);
   }

   public static NumericTextField createTextField(String text, int columns) {
      return new NumericTextField(text, columns);
   }

   public static NumericTextField createTextField(ModelListener listener, int columns) {
      return new NumericTextField(listener, 5);
   }

   public static NumericTextField createTextField(IntSetting setting, int columns) {
      return new NumericTextField(setting, 4);
   }

   public static TextAreaWrapper createTextArea(String text, int rows, int columns) {
      return new TextAreaWrapper(text, rows, columns);
   }

   public static CheckBox createCheckBox(String text) {
      return new CheckBox(text);
   }

   public static CheckBox createCheckBox() {
      return new CheckBox();
   }

   public static Settings createImageLabel(String name) {
      return new Settings(ResourceImages.loadImage(name));
   }

   public static ComboBox createComboBox() {
      return new ComboBox(false);
   }

   public static ComboBox createIconComboBox() {
      return new ComboBox(true);
   }

   /**
    * The striped style is set on the scroll pane, not on an inner list.
    */
   public static ListComponent createStripedList(int rows, boolean multiple) {
      ListScrollPane list;
      (list = new ListScrollPane(rows, multiple)).setClientProperty("Quaqua.List.style", "striped");
      return list;
   }

   /**
    * On the event thread the refresh runs at once. From any other thread it is queued with
    * invokeLater, so the caller returns before the listeners run.
    */
   public static void notifyListeners() {
      GuiUtils.runOnEventThread(new CallbackNotifier());
   }

   public static void addListener(Refreshable listener) {
      listeners.addElement(listener);
   }

   public static PortFrame createPortFrame(String text) {
      return new PortFrame(text);
   }

   /**
    * Needs an active window. The panel is built on that window's port viewSettings color table.
    */
   public static ControlsPanel createBoundPanel() {
      ViewPort port = Application.getActiveWindow().getPort();
      ColorTable colors = port.viewSettings;
      return new ControlsPanel(colors);
   }

   public static Widget createNumberField(String name, int min, int max) {
      return new InspectorPanel(name, min, max);
   }

   public static AppDialog createDialogPanel(Frame owner, String title) {
      return new AppDialog(owner, title);
   }

   public static WindowFrame createFramePanel(Frame owner, String title) {
      return new WindowFrame(owner, title);
   }

   public static ActionComponent createImageButton(String label, BufferedImage image) {
      return new ImageButton(label, image);
   }

   public static Widget createColorSwatch(Color color) {
      return new ColorSwatch(color);
   }

   public static JTable createTable(TableModel model) {
      return new JTable(model);
   }

   /**
    * Here the striped style goes directly on the JList.
    */
   public static JList createStripedListView(ListModel model) {
      JList list;
      (list = new JList<>(model)).putClientProperty("Quaqua.List.style", "striped");
      return list;
   }

   public static AppFrame createWindowPane(String title, String name) {
      AppFrame frame;
      (frame = new AppFrame(title, name)).getRootPane();
      return frame;
   }

   /**
    * Button labelled "?" in the help style. A click opens the topic's resolved help address
    * through UrlOpenListener.
    */
   public static JButton createHelpButton(String topic) {
      Button2 button;
      (button = new Button2("?")).putClientProperty("Quaqua.Button.style", "help");
      button.addActionListener(new UrlOpenListener(topic));
      return button;
   }

   public static FontChooser createFontChooser() {
      return new FontChooser();
   }

   public static InputField createPasswordField(int columns) {
      return new PasswordFieldWrapper(10);
   }
}
