/*
 * Modal dialog for choosing a collaboration peer found by multicast DNS service discovery. show
 * opens a JmDNS session, registers this object as listener for one service type, blocks while the
 * dialog is visible and then closes the session. Resolved services are kept in a map from name to
 * ServiceInfo and listed by name, and picking a list entry writes its host and port into the
 * address field. Button handling is handed to a ConnectButtonListener.
 */
package de.telnetec.toolkit;

import app.ui.AppDialog;
import app.ui.AppLabel;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.apache.log4j.Logger;

public final class RendezvousConnectDialog implements ItemListener, ServiceListener
{
        private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.ConnectDialog");
        AppDialog dialog;
        InputField address;
        private ListComponent serviceList;
        /**
         * Maps service name to ServiceInfo; each name in serviceList got an entry here, and a
         * removal drops the entry but leaves the list item.
         */
        private Hashtable services = new Hashtable(10);

        public final String getSelection()
        {
                return this.selection;
        }

        /**
         * Null until assigned; nothing in this class sets it.
         */
        String selection = null;

        public RendezvousConnectDialog(Frame parent, String lastAddress)
        {
                this.dialog = ComponentFactory.createDialogPanel(parent, "rendezvousConnect");
                this.dialog.setContentLayout(new ConstraintLayout());
                this.serviceList = ComponentFactory.createStripedList(5, false);
                this.serviceList.addItemListener(this);
                AppLabel label = ComponentFactory.createLabel("Rendezvous constructions found:");
                this.address = ComponentFactory.createTextField(40);
                // Holds the previous address until a picked list entry overwrites it.
                this.address.setText(lastAddress);
                app.ui.Button2 okButton = ComponentFactory.createButton("OK");
                app.ui.Button2 cancelButton = ComponentFactory.createButton("Cancel");
                this.dialog.addToContent("c*n", label);
                this.dialog.addToContent("c*n", this.serviceList);
                this.dialog.add("c+", ComponentFactory.createLabel("Connect to:"));
                this.dialog.addToContent("cn", this.address);
                this.dialog.addToContent("+c*", cancelButton);
                this.dialog.addToContent("c+n", okButton);

                // A single listener handles both buttons and is also given the cancel button.
                ActionListener listener = new ConnectButtonListener(this, cancelButton);

                cancelButton.addActionListener(listener);
                okButton.addActionListener(listener);
        }

        public final void show()
        {
                JmDNS jmdns = null;
                try
                {
                        // If the session cannot be created, the warning is logged and the dialog
                        // still opens, with an empty list.
                        jmdns = JmDNS.create();
                        jmdns.addServiceListener("_cindycollab._tcp.local.", this);
                }
                catch (IOException e)
                {
                        logger.warn("rendezvous problem", e);
                }

                dialog.setModal(true);
                dialog.pack();
                try
                {
                        // setVisible blocks here because the dialog is modal; the finally block
                        // closes the discovery session whether it returns or throws, and errors
                        // from close are only logged.
                        dialog.setVisible(true);
                }
                finally
                {
                        if (jmdns != null)
                        {
                                try
                                {
                                        jmdns.close();
                                }
                                catch (Exception e)
                                {
                                        logger.warn("rendezvous problem", e);
                                }
                        }
                }
        }

        @Override
        public void serviceAdded(ServiceEvent event) { }
        @Override
        public void serviceRemoved(ServiceEvent event)
        {
                // Only the map entry goes; the name stays in serviceList, and selecting it later
                // finds no info and leaves the address unchanged.
                this.services.remove(event.getName());
        }
        @Override
        public void serviceResolved(ServiceEvent event)
        {
                // A resolved service carries its address; it is listed under its name once.
                if (this.services.put(event.getName(), event.getInfo()) == null)
                {
                        // put returns the previous value, so a second resolution of the same name
                        // updates the stored info without listing the name twice.
                        this.serviceList.addItem(event.getName());
                }
        }

        @Override
        public void itemStateChanged(ItemEvent event)
        {
                ServiceInfo info = (ServiceInfo)this.services.get(event.getItem());
                if (info != null)
                {
                        this.address.setText(info.getHostAddress() + ":" + info.getPort());
                }
        }
}
