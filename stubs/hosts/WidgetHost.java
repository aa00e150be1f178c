// Stand-in for a digital-textbook host (on the stand-in API in org/cbook/cbookif): it makes the widget and
// an instance, sends it an input and a check, and reads the score and the state.
package hosts;

import de.telnetec.CindyWidget;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookEvent;
import org.cbook.cbookif.CBookWidgetInstanceIF;
import org.cbook.cbookif.rm.Resource;
import org.cbook.cbookif.rm.ResourceContainer;
import org.cbook.cbookif.rm.ResourceManager;

/**
 * {@code WidgetHost file.cdy answer}: the construction's scripts receive "input" with
 * {@code [["text", answer]]}, then "check"; the host prints what the widget sends it, the score, and
 * the score of a second instance made from the first one's state.
 */
public final class WidgetHost {

    private WidgetHost() {
    }

    /** The host's storage for a widget instance's files, kept in memory. */
    public static final class Container implements ResourceContainer {
        private final List<Resource> resources = new ArrayList<>();

        public String getName() { return "instance"; }
        public boolean isContainer() { return true; }
        public URL getURL() { return null; }
        public InputStream getStream() { return null; }
        public Resource[] list() { return resources.toArray(new Resource[0]); }

        public Resource create(final String name, InputStream data, String contentType) {
            final byte[] bytes;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                data.transferTo(out);
                bytes = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Resource r = new Resource() {
                public String getName() { return name; }
                public boolean isContainer() { return false; }
                public URL getURL() { return null; }
                public InputStream getStream() { return new ByteArrayInputStream(bytes); }
            };
            resources.add(r);
            return r;
        }
    }

    /** What the host hands a widget: a resource manager with an instance container of its own. */
    public static CBookContext context() {
        Container container = new Container();
        ResourceManager manager = () -> container;
        return key -> "resourceManager".equals(key) ? manager : null;
    }

    /** The launch data an editor gives for a construction file worth 10 points, with the check button. */
    public static Map<String, Object> launchData(byte[] file) {
        Map<String, Object> launch = new HashMap<>();
        launch.put("construction", Base64.getEncoder().encodeToString(file));
        launch.put("maxScore", 10);
        launch.put("showCheckButton", true);
        launch.put("showSaveButton", false);
        launch.put("logLevel", 1);
        return launch;
    }

    public static void main(String[] args) throws Exception {
        CindyWidget widget = new CindyWidget();
        CBookContext context = context();
        CBookWidgetInstanceIF instance = widget.getInstance(context);
        instance.init();
        instance.setLaunchData(launchData(Files.readAllBytes(Paths.get(args[0]))), Collections.<String, Number>emptyMap());
        CountDownLatch heard = new CountDownLatch(1);
        instance.addCBookEventListener(e -> {
            System.out.println("widget sends " + e.getCommand() + " " + e.getParameters());
            heard.countDown();
        }, null);
        if (!GraphicsEnvironment.isHeadless()) {
            JFrame frame = new JFrame("widget");
            frame.getContentPane().add(instance.asComponent());
            frame.setSize(400, 400);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        }

        instance.asEventListener().acceptCBookEvent(new CBookEvent(widget, "input", null,
                Collections.singletonMap("text", args.length > 1 ? args[1] : "")));
        instance.asEventListener().acceptCBookEvent(new CBookEvent(widget, "check", null, null));
        heard.await(20, TimeUnit.SECONDS);
        System.out.println("score " + instance.getScore() + " " + instance.getSuccessStatus());

        CBookWidgetInstanceIF restored = widget.getInstance(context);
        restored.init();
        restored.setState(instance.getState());
        System.out.println("restored score " + restored.getScore() + " " + restored.getSuccessStatus());
    }
}
