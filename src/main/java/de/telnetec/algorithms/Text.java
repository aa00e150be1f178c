/*
 * Drives a text element whose label is produced by a TextHelper. setText parses the text against
 * the element's dock target, records whether it holds a script, and makes the parsed elements this
 * algorithm's inputs. setGeometry renders the label through the helper, and updateGeometry moves
 * docked text to its host's point. prepare and finish both rerun setText on the helper's current
 * text, which rebuilds the inputs from it.
 */
package de.telnetec.algorithms;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextHelper;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class Text extends Algorithm implements InputHandler {

    private TextElement textElement;

    public Text() {
    }

    @Override
    public final PGElement[] createElements(Dispatcher engine) {
        textElement = new TextElement(engine);
        points = new PGElement[] {textElement};
        textElement.algorithm = this;
        // New text starts in floating mode, with Vec.unitX passed in.
        textElement.setFloating(Vec.unitX);
        return points;
    }

    public final String getTextLabel() {
        return textElement.label;
    }

    /**
     * updateGeometry
     *
     */
    @Override
    public final void updateGeometry() {
        // docked text follows the position of its host
        if (textElement.getDockMode() == 1) {
            textElement.floatPosition.assign(textElement.getDockTarget().getPoint());
        }
        textElement.label.length();
    }

    /**
     * setGeometry
     *
     * @param fmt ExpressionFormatter
     */
    @Override
    public final void setGeometry(ExpressionFormatter fmt) {
        textElement.label = helper.render(fmt);
    }

    /**
     * prepare
     */
    @Override
    public final void prepare() {
        setText(helper.getText());
    }

    private TextHelper helper = new TextHelper();

    /**
     * setText
     *
     * @param text String
     */
    @Override
    public final void setText(String text) {
        PGElement host = textElement.getDockTarget();
        // attach runs before every parse, so the helper always works with this element's
        // dispatcher.
        helper.attach(textElement.dispatcher);
        PGElement [] f = helper.parse(text ,host);
        textElement.scripted = helper.hasScript();
        // The parsed elements replace the inputs, so editing the text changes which elements this
        // algorithm depends on.
        setElements(f);
    }

    @Override
    public final void setIndex(int newIndex) {

    }

    @Override
    public final String getText() {
        return helper.getText();
    }

    /**
     * getDescription
     *
     * @return String
     */
    @Override
    public final String getDescription() {
        return new StringBuilder("Text: ").
             append(helper.getText()).
             append(" = ").append(textElement.label).toString();
    }

    public final AbstractDockablePG getPGElement() {
        return textElement;
    }

    @Override
    public final void finish() {
        setText(helper.getText());
    }

    @Override
    public final void writeJson(JsonObject json, JsonSerializationContext context) {
        // Only a pressed element writes the property; otherwise the JSON gets no pressed entry.
        if (textElement.isPressed())
            json.addProperty("pressed", true);
    }
}
