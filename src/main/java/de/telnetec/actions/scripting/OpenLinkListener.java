/*
 * Opens the documentation page of the selected completion in the system browser through Desktop.
 */
package de.telnetec.actions.scripting;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

final class OpenLinkListener implements ActionListener
{
    private Autocomplete owner;

    OpenLinkListener(Autocomplete autocomplete)
    {
        this.owner = autocomplete;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        DocEntry selected;
        if ((selected = Autocomplete.selectedEntry(this.owner)) != null) try
        {
            // Nothing happens when no entry is selected; a url that is not a valid URI, or a
            // browser failure, only prints a stack trace.
            Desktop.getDesktop().browse(new URI(selected.getUrl()));
        }
        catch (IOException | URISyntaxException e)
        {
            e.printStackTrace();
        }
    }
}
