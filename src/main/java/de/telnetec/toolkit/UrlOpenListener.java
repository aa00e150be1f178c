/*
 * Action listener that opens the help address resolved from its stored topic in the system
 * browser.
 */
package de.telnetec.toolkit;

import de.telnetec.actions.Contents;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

final class UrlOpenListener implements ActionListener {
   private String url;

   UrlOpenListener(String url) {
      this.url = url;
   }

   public final void actionPerformed(ActionEvent event) {
      // Without Desktop support a click does nothing. Browse and URI errors are only printed.
      if(Desktop.isDesktopSupported()) {
         try {
            Desktop.getDesktop().browse(Contents.resolveHelpUrl(this.url).toURI());
         } catch (IOException e) {
            e.printStackTrace();
         } catch (URISyntaxException e) {
            e.printStackTrace();
         }

      }
   }
}
