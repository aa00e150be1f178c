/*
 * Callback that sets the editor window title again to the localized label plus the current file
 * name. It needs editor.frame, which show creates before it registers this callback.
 */
package de.telnetec.controls;

import de.telnetec.ports.Callback;

final class ExerciseEditorTitleListener implements Callback
{
    private ExerciseEditor editor;

    ExerciseEditorTitleListener(ExerciseEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public final void invoke(final de.telnetec.ports.Dispatcher app)
    {
        editor.frame.setTitle(app.appendFileName(Messages.getString("exerciseeditor")));
    }
}
