package de.telnetec.controls;

import de.telnetec.toolkit.GuiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Collects the tools the toolbar editor offers, away from the event thread, then builds the
 * editor on the event thread. Without a given list, the tools of all builtin toolsets are offered.
 */
final class LoadTask implements Runnable {

    private final ToolbarEditor editor;

    LoadTask(final ToolbarEditor editor, final byte unused) {
        this.editor = editor;
    }

    @Override
    public void run() {
        ArrayList items = new ArrayList();
        if (editor.builtinItems != null) {
            items.addAll(editor.builtinItems);
        } else {
            StringTokenizer tokens = new StringTokenizer(
                    Preferences.getProperty("toolbars.builtin.enumeration", ""), ";");
            while (tokens.hasMoreTokens()) {
                String value = ToolbarFactory.toolsetValue("builtin." + tokens.nextToken(),
                        editor.port);
                if (value != null) {
                    items.addAll(Arrays.asList(editor.port.modeFactory.createFunctions(value, false)));
                }
            }
        }
        editor.items = items;
        GuiUtils.runOnEventThread(new BuildTask(editor));
    }

    /** Builds the editor's content. */
    private static final class BuildTask implements Runnable {

        private final ToolbarEditor editor;

        BuildTask(final ToolbarEditor editor) {
            this.editor = editor;
        }

        @Override
        public void run() {
            editor.build();
        }
    }
}
