package de.telnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.telnetec.api.ScriptStringTask;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.GuiUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.cbook.cbookif.CBookContext;
import org.cbook.cbookif.CBookEvent;
import org.cbook.cbookif.CBookWidgetEditIF;
import org.cbook.cbookif.CBookWidgetInstanceIF;
import org.cbook.cbookif.rm.Resource;
import org.cbook.cbookif.rm.ResourceContainer;
import org.cbook.cbookif.rm.ResourceManager;

import org.junit.jupiter.api.Test;

/**
 * The textbook host's part: it makes the widget, opens the editor, hands the editor's launch
 * data to an instance, sends the instance an event and reads the score back.
 */
class CindyWidgetTest {

    /** The host's storage for a widget instance's files, kept in memory. */
    private static final class Container implements ResourceContainer {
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

    @Test
    void instanceRunsItsScriptOnAnEventAndReportsTheScore() throws Exception {
        Preferences.headless = true;
        final Container container = new Container();
        final ResourceManager manager = () -> container;
        final Map<String, Object> properties = new HashMap<>();
        properties.put("resourceManager", manager);
        CBookContext context = properties::get;

        CindyWidget widget = new CindyWidget();

        CBookWidgetEditIF editor = widget.getEditor(context);
        JComponent editorView = editor.asComponent();
        assertNotNull(editorView);
        CindyWidgetEditor cindyEditor = (CindyWidgetEditor) editor;
        assertEquals(1, ExerciseFiles.loadConstruction(cindyEditor.port,
                "(\"A\"):=FreePoint([1.0+i*0.0,2.0+i*0.0,1.0+i*0.0]);\n"));
        Map<String, ?> launchData = editor.getLaunchData();

        CBookWidgetInstanceIF instance = widget.getInstance(context);
        instance.init();
        instance.setLaunchData(launchData, Collections.<String, Number>emptyMap());
        CindyWidgetInstance cindyInstance = (CindyWidgetInstance) instance;
        assertNotNull(cindyInstance.port.construction.getElement("A"));

        GuiUtils.runBlocking(new ScriptStringTask("receiveXWidgetCommand(cmd, params) := (setscore(7));",
                cindyInstance.port, cindyInstance.portView, "test"));
        instance.asEventListener().acceptCBookEvent(new CBookEvent(this, "check", "go", null));

        long end = System.currentTimeMillis() + 10000;
        while (instance.getScore() != 7 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(7, instance.getScore());
    }
}
