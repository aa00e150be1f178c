/*
 * Font-family attribute that wraps strings as StringAttribute values, reports itself as text, and
 * offers a modal chooser dialog, the installed family names and the favourite families from the
 * preferences. The installed names are read once, when the class loads, and are shared by
 * getFontFamilies and chooseFont.
 */
package de.telnetec.inspector;

import app.ui.AppLabel;
import app.ui.Button2;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import app.ui.ComboBox;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Attribute holding a font family name, edited like a text attribute.
 */
public final class FontAttribute extends Attribute {

/**
 * Filled once in the static block; getFontFamilies returns this same array, so a caller that
 * changes it changes it for every later use.
 */
private static String fonts[];

static {
    GraphicsEnvironment env =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
    fonts = env.getAvailableFontFamilyNames();
}

public FontAttribute(int i, int j, int k, int l) {
    super(i,j,k,l);
}

public FontAttribute(int a,int b,int c, int d,boolean needsOldValue) {
    super(a,b,c,d,needsOldValue);
}

@Override
public final void accept(AttributeVisitor visitor,String localizedKey) {
    visitor.visitFont(this);
}

@Override
public final AttributeValue wrap(Object data) {
    return new StringAttribute((String)data);
}

@Override
public final String describe() {
    return "String";
}

@Override
public final boolean isText() {
    return true;
}

public static String[] getFontFamilies () {
    return fonts;
}

/**
 * Blocks until the modal dialog closes, then returns choice[0], which starts as value and which
 * the preview, cancel and confirm listeners given the array may replace.
 */
public static String chooseFont(String value) {
    Frame frame = null;
    JDialog dialog = ComponentFactory.createDialogPanel(frame,"fontchooser");
    dialog.setTitle(Messages.getString("choosefonttitle"));
    dialog.setModal(true);
    
    final ComboBox list = ComponentFactory.createComboBox();
    list.setEditable(true);
    for ( int i = 0; i < fonts.length; i++) {
        list.addItem(fonts[i]);
    }
    // Preselects the current family in the list.
    list.selectText(value);
    
    AppLabel explanation = ComponentFactory.createLabel(
        "ABCD abcd 1234 \u2211\u03b1+\u03c0");
    // The preview shows letters, digits and a few symbols in the current family at 18 points.
    explanation.setFont(new Font(value,Font.PLAIN,18));
    // A one-element array lets the listener objects write the result back to this method.
    final String choice[] = {value};
    list.addItemListener(new FontPreviewListener(explanation,
        choice,dialog));
    
    dialog.add("*CN*",explanation);
    dialog.add("*CN*",list);
    
    final Button2 add = ComponentFactory.createButton(">");
    add.addActionListener(new AddFontListener(list));
    final Button2 remove = ComponentFactory.createButton("<");
    remove.addActionListener(new RemoveFontListener(list));
    dialog.add("+C",remove);
    dialog.add("C",add);
    
    final JButton cancel = ComponentFactory.createButton(Messages.getString("cancel"));
    dialog.add("*C*",cancel);
    cancel.addActionListener(new CancelFontListener(choice,value,dialog));
    
    final JButton ok = ComponentFactory.createButton(Messages.getString("OK"));
    dialog.add("*C+N",ok);
    ok.addActionListener(new ConfirmFontListener(choice,dialog));
    
    dialog.pack(); 
    // Must run on the event thread; the check runs just before the modal dialog opens.
    GuiUtils.assertEventThread();
    dialog.setVisible(true);
    return choice[0];
}

/**
 * @return the favourite font families from the preferences
 */
static String[] getFavoriteFonts() {
    // Without a stored preference the default string splits into three names: SansSerif, Serif and
    // Monospaced.
    String favorites = Preferences.getProperty(
        "cinderella.fontfavorites",
        "SansSerif;Serif;Monospaced");
    return favorites.split(";");
}

}
