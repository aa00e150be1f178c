package de.telnetec.ports;

import de.telnetec.controls.Messages;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window listing the media (images) of a construction with name and preview. Names can be edited
 * in place, and the button puts the selected image on every element that can show one.
 */
final class MediaBrowser extends JFrame {

    final Dispatcher project;

    final JTable table;

    MediaBrowser(Dispatcher project) {
        super(Messages.getString("mediabrowser"));
        this.project = project;
        MediaTableModel model = new MediaTableModel(this);
        table = new JTable(model);
        table.setRowHeight(48);
        JButton apply = new JButton(Messages.getString("mediabrowser.apply"));
        apply.addActionListener(new ImageChangeListener(this, (byte) 0));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(apply, BorderLayout.SOUTH);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
    }
}
