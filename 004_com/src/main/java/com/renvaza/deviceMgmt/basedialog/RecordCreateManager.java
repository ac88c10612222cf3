package com.renvaza.deviceMgmt.basedialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Connects a table dialog with the dialog that creates its entries: a create button in the table
 * dialog opens the create dialog ("next"); closing it returns ("back"). The load set says on which
 * of the two steps the dialog shown next is loaded.
 */
public class RecordCreateManager {

    public static final int LOAD_ON_NEXT = 0;
    public static final int LOAD_ON_BACK = 1;

    public static final BitSet LOAD_ON_NEXT_AND_BACK_SET = new BitSet();

    static {
        LOAD_ON_NEXT_AND_BACK_SET.set(LOAD_ON_NEXT);
        LOAD_ON_NEXT_AND_BACK_SET.set(LOAD_ON_BACK);
    }

    /**
     * @param tablePanel the dialog with the table
     * @param createPanel the dialog that creates an entry
     * @param loadSet LOAD_ON_NEXT and LOAD_ON_BACK bits
     * @param buttonPosition position of the create button among the main buttons of the table
     *        dialog
     */
    public RecordCreateManager(final DataPanel tablePanel, final DataPanel createPanel, final BitSet loadSet,
            final int buttonPosition) {
        final JButton createButton = new JButton(BaseDialogUtilities.getString("button.create.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(tablePanel));
                dialog.setModal(true);
                dialog.add(createPanel);
                dialog.pack();
                dialog.setLocationRelativeTo(tablePanel);
                if (loadSet.get(LOAD_ON_NEXT) && createPanel.getAgent() != null) {
                    createPanel.load();
                }
                dialog.setVisible(true);
                dialog.remove(createPanel);
                dialog.dispose();
                if (loadSet.get(LOAD_ON_BACK)) {
                    tablePanel.load();
                }
            }
        });
        tablePanel.getButtonArea().addToMainButtons(createButton, buttonPosition);
    }
}
