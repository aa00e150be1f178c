package de.telnetec.js;

import java.util.Map;

/**
 * How element attributes of the program appear in the web viewer: the attribute name as saved,
 * the property written for an element, and the value shared by all elements as default appearance.
 */
final class ArrowSheet extends AttributeSet2 {

    static final ArrowSheet INSTANCE = new ArrowSheet();

    private ArrowSheet() {
        createAttribute("size", 3.0).jsonName = "pointSize";
        Attribute line = createAttribute("linesize", 1);
        line.title = "size";
        line.jsonName = "lineSize";
        createAttribute("alpha", 1.0).jsonName = "alpha";
        createAttribute("fillalpha", 0.0).jsonName = "fillalpha";
        Attribute text = createAttribute("labelsize", 12);
        text.title = "textsize";
        text.jsonName = "textsize";
        createAttribute("showname", Boolean.TRUE).title = "labeled";
        createAttribute("pinning", Boolean.FALSE).title = "pinned";
        Attribute hidden = createAttribute("hidden", Boolean.FALSE).putMapping(Boolean.TRUE, Boolean.FALSE);
        hidden.title = "visible";
        Attribute dash = createAttribute("dashstyle", 0);
        dash.title = "dashtype";
        Attribute arrow = createAttribute("arrowstyle", 0);
        arrow.title = "arrowshape";
        arrow.putMapping(1, "line").putMapping(2, "full").putMapping(3, "jet");
        createAttribute("arrowwidth", 1.0).title = "arrowsize";
        Attribute clip = createAttribute("clip", 0).putMapping(0, "none").putMapping(1, "inci").putMapping(2, "end");
        clip.jsonName = "clip";
        Attribute overhang = createAttribute("overhang", 1.0);
        overhang.jsonName = "overhang";
    }

    /**
     * A fresh map on each call, so a caller may add entries such as "dimDependent".
     */
    Map<String, Object> defaultAppearance() {
        return toMap();
    }
}
