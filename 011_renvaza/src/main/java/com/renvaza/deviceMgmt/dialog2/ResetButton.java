package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button that triggers an action of the device, such as flushing a table, by writing the
 * action value to its scalar, and then loads the dialog again.
 */
class ResetButton extends JButton {

    ResetButton(final String text, final DataPanel dataPanel, final String attributeName, final Integer value) {
        super(text);
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dataPanel.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dataPanel) {
                    @Override
                    public Void doInBackground() throws Exception {
                        MibTableUtilities.setScalarVariable(dataPanel.getAgent(), attributeName, value);
                        return null;
                    }

                    @Override
                    public void done(final Void result) {
                        dataPanel.load();
                    }
                });
            }
        });
    }
}
