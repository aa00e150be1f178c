/*
 * Builds a standalone HTML page, or only its JSON data, from a Dispatcher's construction.
 * buildData gathers Euclidean ports, scripts, animation settings, geometry, images and display
 * options into a Data frame. toJson turns that frame into JSON with adapters for physics
 * simulations, constructions and CustomJsonSerializable values. writeHtml fills the template.html
 * placeholders with that JSON plus script tags, plugin tags and port divs. buildData also sets
 * singlePortHeight, which the construction adapter reads during toJson, so both writeHtml and
 * exportJson call it first.
 */
package de.telnetec.js;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import de.telnetec.HashUtil;
import de.telnetec.animations.PhysicsSimulation;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.MediaItem;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.toolkit.BooleanFlag;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class HtmlPageWriter {

    /**
     * Prefix for each plugin script's src and the value of the template's baseurl placeholder.
     */
    private String baseUrl = "https://cindyjs.org/dist/v0.8/";

    // the construction from where we get everything
    private Dispatcher construction;

    // export scripts?
    private boolean includeScripts = false;

    // compact JSON output instead of formatted output?
    private boolean compact = false;

    // mapping of image names to URLs
    private Map<String, URI> imageUris = null;

    // height of the only port, or null if there is not exactly one port
    Integer singlePortHeight = null;

    public HtmlPageWriter(Dispatcher construction) {
        this.construction = construction;
    }

    public final HtmlPageWriter withScripts(boolean b) {
        this.includeScripts = b;
        return this;
    }

    public final HtmlPageWriter setCompact(boolean b) {
        this.compact = b;
        return this;
    }

    /**
     * The map is created on first use; adding a name again replaces its earlier URI.
     */
    public final void addImage(String name, URI location) {
        if (imageUris == null)
            imageUris = new HashMap<>();
        imageUris.put(name, location);
    }

    public final void writeHtml(String file, boolean optimizeMobile) throws IOException, URISyntaxException {
        // Built before toJson so that singlePortHeight is current when the construction adapter
        // reads it.
        Data data = buildData();

        StringBuilder divs = new StringBuilder();
        for (Port port : data.ports)
            divs.append("<div id=\"")
                    .append(port.id)
                    .append("\"></div>");

        Collection<String> plugins = collectPlugins();
        // The 3D plugin needs its own canvas placed after the port divs.
        boolean using3D = plugins.contains("Cindy3D");
        StringBuilder postPortHtml = new StringBuilder();
        if (using3D)
            postPortHtml.append("<canvas id=\"Cindy3D\" width=\"640\" height=\"480\"></canvas>");

        // Mobile meta tags apply only to one port without the 3D plugin; two ports disable them
        // even when optimizeMobile is true.
        boolean optMobile = optimizeMobile && data.ports.size() == 1 && !using3D;

        Map<String, String> args = new HashMap<>();
        args.put("title", construction.fileName);
        args.put("scripts", buildScriptTags());
        args.put("plugins", pluginScriptTags(plugins));
        args.put("data", toJson(data));
        args.put("ports", divs.toString());
        args.put("postports", postPortHtml.toString());
        args.put("baseurl", baseUrl);
        if (optMobile)
            args.put("metatags",
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, "
                            + "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, minimal-ui\">\n"
                            + "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\">\n"
                            + "    <meta name=\"mobile-web-app-capable\" content=\"yes\">\n");
        else
            args.put("metatags", "");

        // Each entry in args replaces the matching named placeholder in the bundled template.
        String html = ExerciseFiles.readResource("template.html");
        String result = ExerciseFiles.substitutePlaceholders(html, args);

        // Writes the whole page to the given path in ExerciseFiles.UTF8.
        Files.write(Paths.get(file), result.getBytes(ExerciseFiles.UTF8));
    }

    /**
     * Script tags are emitted whenever scripts exist, independent of withScripts, which only
     * controls whether scripts also appear in the JSON. Each id is cs plus the event name, e.g.
     * csmousedown for the event key Mouse Down.
     */
    private String buildScriptTags() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> script : collectScripts().entrySet()) {
            sb.append("\n<script id=\"cs")
                    .append(script.getKey())
                    .append("\" type=\"text/x-cindyscript\">\n");
            sb.append(script.getValue()).append('\n');
            sb.append("</script>");
        }
        return sb.toString();
    }

    private Data buildData() {
        Data result = new Data();
        for (ViewPort vp : construction.ports.windows()) {
            if (vp instanceof EuclideanPort)
                result.ports.add(buildPort((EuclideanPort) vp));
        }

        // With several ports, each id gets its one-based index appended, so two ports with id x
        // become x1 and x2; a single port keeps its id.
        if (result.ports.size() > 1) {
            for (int i = 0; i < result.ports.size(); ++i) {
                StringBuilder id = new StringBuilder();
                Port p = result.ports.get(i);
                p.id = id.append(p.id).append(i + 1).toString();
            }
        }

        // Recomputed on every build, because lower-corner docking uses the height only when there
        // is exactly one port.
        if (result.ports.size() == 1)
            singlePortHeight = result.ports.get(0).height;
        else
            singlePortHeight = null;

        if (includeScripts) {
            Map<String, String> scripts = collectScripts();
            // An empty script map is stored as null.
            result.scripts = scripts.size() == 0 ? null : scripts;
        }

        // Animation settings are written only when the input handler is ready. Controls and
        // autoplay are stored both at top level and inside the animation object.
        if (construction.inputHandler.isReady()) {
            BooleanFlag anim = construction.animControllerFlag;
            result.animation = new Data.Animation();
            result.animcontrols = result.animation.controls = anim.value;
            result.autoplay = result.animation.autoplay =
                    Preferences.getBoolean("cinderella.autostartAnimations");
            result.animation.speed = construction.inputHandler.listener.value;

            if (construction.animationControl != null) {
                // accuracy is 2^(sizeLevel-1): sizeLevel 3 with timeStep 0.5 gives accuracy 4 and
                // gsPerSecond 8. Speed is then scaled by 8, and the range becomes 0 to 16.
                int accuracy = 1 << (construction.animationControl.sizeLevel - 1);
                double gsPerSecond = accuracy / construction.animationControl.timeStep;
                result.animation.accuracy = accuracy;
                result.animation.speed *= gsPerSecond;
                result.animation.speedRange = Arrays.asList(0.0, gsPerSecond * 2.0);
            }
        }

        result.geometry = construction.construction;
        result.behavior = construction.animator;
        result.defaultAppearance = ArrowSheet.INSTANCE.defaultAppearance();
        result.csconsole = false;

        // Dark color schemes dim the default appearance to 0.7; others keep 1.
        double dim = construction.colorScheme.isDark() ? 0.7 : 1;
        result.defaultAppearance.put("dimDependent", dim);

        // Format values outside 0 to 2 leave angleUnit unassigned here.
        switch (construction.observers.angleFormat.value) {
            case 0:
                result.angleUnit = "°";
                break;
            case 1:
                result.angleUnit = "";
                break;
            case 2:
                result.angleUnit = "π";
                break;
        }

        // An image with a path uses that path, with characters such as spaces quoted, as its URI.
        // Otherwise its bytes are embedded as a "data:" URI of the form type;base64,....
        for (MediaItem item : construction.getImages()) {
            try {
                if (item instanceof ImageMedia) {
                    URI location;
                    if (item.getPath() != null) {
                        location = new URI(null, item.getPath(), null);
                    } else {
                        String type = item.getContentType();
                        String b64 = HashUtil.encodeBase64(((ImageMedia) item).getBytes());
                        // Line breaks the encoder may insert are removed, so the data URI is one
                        // unbroken string.
                        b64 = b64.replace("\n", "");
                        location = new URI("data", type + ";base64," + b64, null);
                    }
                    addImage(item.getName(), location);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Holds every image added so far, including those from earlier calls or from addImage;
        // null if there were none.
        result.images = imageUris;

        return result;
    }

    public final String exportJson() {
        return toJson(buildData());
    }

    /**
     * A new builder and adapter set is made on each call, so the construction adapter's collection
     * numbering starts fresh.
     */
    private String toJson(Data frame) {

        GsonBuilder gb = JsonConfig.createBuilder();
        gb.registerTypeAdapter(PhysicsSimulation.class, new AnimationSerializer());
        // Passes this writer so the adapter can read the singlePortHeight set by buildData.
        gb.registerTypeAdapter(Construction2.class, new ConstructionJsonAdapter(this));
        gb.registerTypeAdapter(CustomJsonSerializable.class, new ValueSerializer());
        Gson gson = gb.create();

        JsonElement element = gson.toJsonTree(frame);

        // Compact output is Gson's single-line form; otherwise JsonFormatter lays it out.
        if (compact)
            return element.toString();
        else
            return JsonFormatter.format(element);
    }

    /**
     * Describes one Euclidean port: its size, background, visible world rectangle and optional
     * axes, grid and snap.
     */
    private Port buildPort(EuclideanPort ep) {
        Port result = new Port();
        Dimension portSize = ep.getPortSize();
        ViewTransform portTransform = ep.view;

        result.width = portSize.width;
        result.height = portSize.height;
        result.background = construction.colorScheme.background;

        // Converts the pixel edges to world coordinates of the upper-left and lower-right corners,
        // with y pointing up. Scale 25, origin (250, 200) and size 500×400 give dx 250.5 and dy
        // 200.5, so the corners are (-10.02, 8.02) and (9.98, -7.98).
        double a = portTransform.scale;
        double dx = portTransform.origin.x + 0.5;
        double dy = portTransform.origin.y + 0.5;

        double x1 = -dx / a;
        double y1 = +dy / a;
        double x2 = (result.width - dx) / a;
        double y2 = (dy - result.height) / a;

        result.transform = new ArrayList<>(1);
        result.transform.add(new ViewRect(x1, y1, x2, y2));

        // Each flag attribute is cast to Boolean, and grid and tgrid take the view's grid step. An
        // unsupported attribute is rethrown as an unchecked RuntimeException.
        try {
            if ((Boolean) ep.getAttributeValue(EuclideanPort.axesItem))
                result.axes = true;
            if ((Boolean) ep.getAttributeValue(EuclideanPort.meshItem))
                result.grid = portTransform.getGridStep();
            if ((Boolean) ep.getAttributeValue(EuclideanPort.tmeshItem))
                result.tgrid = portTransform.getGridStep();
            if ((Boolean) ep.getAttributeValue(EuclideanPort.snapItem))
                result.snap = true;
        } catch (UnsupportedAttributeException x) {
            throw new RuntimeException(x);
        }
        return result;
    }

    /**
     * Builds one script text per event key from its assigned sources. It is a HashMap, so the
     * order of entries, and of the script tags built from them, is unspecified.
     */
    private Map<String, String> collectScripts() {
        ScriptTreeModel model = construction.getScriptAssignments();

        Map<String, String> result = new HashMap<>();
        for (String key : model.getEventKeys()) {
            StringBuilder sb = new StringBuilder();
            for (Script s : model.getScriptList(key)) {
                String scr = s.getSource();
                // Each source is closed with a semicolon before joining, so a=1 and b=2 become
                // a=1;b=2;.
                if (!scr.endsWith(";"))
                    scr += ";";
                sb.append(scr);
            }
            String allScripts = sb.toString();
            // Events whose combined script text is empty produce no entry.
            if (!allScripts.isEmpty()) {
                String name;
                if (key == "Key typed")
                    name = "keydown";
                else if (key == "Key type")
                    name = "keytyped";
                else
                    name = key.toLowerCase().replace(" ", "");
                result.put(name, allScripts);
            }
        }

        return result;
    }

    /**
     * Gathers the names each formula script adds through collectNames, in first-seen order without
     * duplicates. These names become plugin script tags and decide whether the 3D canvas is added.
     */
    private Collection<String> collectPlugins() {
        Set<String> result = new LinkedHashSet<>();
        ScriptTreeModel model = construction.getScriptAssignments();
        for (String key : model.getEventKeys()) {
            for (Script s : model.getScriptList(key)) {
                Executable execSource = s.getExecutable();
                if (execSource instanceof Formula) {
                    Formula f = (Formula) execSource;
                    f.collectNames(result);
                }
            }
        }

        return result;
    }

    /**
     * Emits one external script tag per plugin, loaded from baseUrl plus the name and .js.
     */
    private String pluginScriptTags(Collection<String> plugins) {
        StringBuilder sb = new StringBuilder();
        for (String p : plugins) {

            sb.append("\n    <script type=\"text/javascript\" src=\"");
            sb.append(baseUrl)
                    .append(p)
                    .append(".js\"></script>");
        }
        return sb.toString();
    }
}
