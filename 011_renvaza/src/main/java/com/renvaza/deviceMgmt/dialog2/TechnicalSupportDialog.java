/*
 * Gives a dialog with no load or write operations and only a help button, whose content is one
 * download button. Clicking it asks for a directory and, if one is chosen, runs SwitchDumpPanel in
 * the dialog's background with that path. The anonymous container exists only to give the
 * DataPanel a model whose component is the panel; its three action hooks do nothing.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The technical support dialog: saves the device's support information into a directory the
 * user chooses, as the report dialog's download does.
 */
public class TechnicalSupportDialog extends DataPanel {

    private static final long serialVersionUID = 1L;

    public TechnicalSupportDialog(String target) {
        // NO_OPERATIONS leaves nothing to load or write, so the panel has no device data to
        // refresh.
        super(Dialog2Utilities.getTitleString(target), Operation.NO_OPERATIONS, ButtonArea.Support.HELP_BUTTON_SET);
        setHelpName(target);
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JFileChooser chooser = new JFileChooser();
        // Only a directory is chosen, because SwitchDumpPanel builds the file name itself from the
        // device's address.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        JButton download = new JButton(Dialog2Utilities.getString("dialog.report.button"));
        download.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling or closing the chooser starts no download.
                if (chooser.showSaveDialog(TechnicalSupportDialog.this) == JFileChooser.APPROVE_OPTION) {
                    runInBackground(new SwitchDumpPanel(TechnicalSupportDialog.this,
                            chooser.getSelectedFile().getAbsolutePath()));
                }
            }
        });
        panel.add(download);
        // The model's hooks are empty since the panel has no values of its own.
        setModel(new AbstractContainer() {
            @Override
            public Container getComponent() {
                return panel;
            }

            @Override
            protected void preAction1(Action action) {
            }

            @Override
            protected void doAction1(Action action) throws Exception {
            }

            @Override
            protected void postAction1(Action action) {
            }
        });
        addMainModelComponent(panel, false);
    }
}
